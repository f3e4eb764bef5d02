/*
 * Checks the member's question list: four seeded questions load, tapping one opens its answer
 * page, and a failed reload leaves the loaded list in place. The second test builds the activity
 * with an ActivityController so it can pause and resume it after routing the list endpoint to a
 * failure.
 */
package com.ixvenor.hengyoumi.module.mycount;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.module.find.ActivityAnswerDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import shopstub.AppHost;
import shopstub.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MyQuestionActivityTest {

	@Test
	public void myQuestionsAreListedAndOneOpensWithItsAnswer() {
		AppHost.serve();
		AppHost.loginAs("zhangwei");
		MyQuestionActivity page = AppHost.open(MyQuestionActivity.class);
		ListView list = (ListView) page.findViewById(R.id.listview);
		assertEquals(4, list.getAdapter().getCount());

		// Position 1 is the second question; the started intent is opened as ActivityAnswerDetail
		// to read its question and answer.
		shadowOf(list).performItemClick(1);
		ActivityAnswerDetail detail = AppHost.open(ActivityAnswerDetail.class, shadowOf(page).getNextStartedActivity());
		assertEquals("花生油开封后能放多久？", ((TextView) detail.findViewById(R.id.tv_question)).getText().toString());
		assertEquals("开封后拧紧瓶盖避光存放，建议三个月内用完。",
				((TextView) detail.findViewById(R.id.tv_answer)).getText().toString());
	}

	@Test
	public void aReloadThatIsRefusedKeepsTheQuestionsShown() {
		AppHost.serve();
		AppHost.loginAs("zhangwei");
		ActivityController<MyQuestionActivity> page = Robolectric.buildActivity(MyQuestionActivity.class).setup();
		AppHost.settle();
		ListView list = (ListView) page.get().findViewById(R.id.listview);
		assertEquals(4, list.getCount());
		// From here the list endpoint replies with a 系统繁忙 failure; after the resume both the
		// adapter's count and the ListView's own count must still be 4, so a refused reload must
		// not clear the rows already shown.
		AppHost.server.route("/mobile/question/questionList.jhtml", req -> ShopServer.fail("系统繁忙"));
		page.pause().resume();
		AppHost.settle();
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(4, list.getCount());
	}
}
