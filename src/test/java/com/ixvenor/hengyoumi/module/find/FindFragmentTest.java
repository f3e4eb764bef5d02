package com.ixvenor.hengyoumi.module.find;

import static com.ixvenor.hengyoumi.module.main.MainFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ixvenor.hengyoumi.FragmentMainActivity;
import com.ixvenor.hengyoumi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import shopstub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

	@Test
	public void findTabListsAnsweredQuestionsByTypeAndOpensAnAnswer() {
		AppHost.serve();
		ActivityController<FragmentMainActivity> shell = Robolectric.buildActivity(FragmentMainActivity.class).setup();
		FragmentMainActivity main = shell.get();
		AppHost.settle();
		main.findViewById(R.id.rb_find).performClick();
		AppHost.settle();
		ListView list = (ListView) main.findViewById(R.id.lv_content);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("小米熬粥为什么不出米油？", text(list.getAdapter().getView(0, null, list), R.id.tv_question));

		main.findViewById(R.id.ll_oil).performClick();
		AppHost.settle();
		list = (ListView) main.findViewById(R.id.lv_content);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Intent answer = shadowOf(main).getNextStartedActivity();
		assertEquals("oil", answer.getStringExtra("type"));
		ActivityAnswerDetail detail = AppHost.open(ActivityAnswerDetail.class, answer);
		assertEquals("花生油开封后能放多久？", text(detail, R.id.tv_question));
		assertEquals("开封后拧紧瓶盖避光存放，建议三个月内用完。", text(detail, R.id.tv_answer));

		shell.pause().resume();
		AppHost.settle();
		assertEquals(2, ((ListView) main.findViewById(R.id.lv_content)).getAdapter().getCount());
	}
}
