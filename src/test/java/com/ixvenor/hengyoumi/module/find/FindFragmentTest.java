/*
 * Tests the find tab of the shell. It lists answered questions, filters them by type, opens an
 * answer detail and keeps the filter across pause and resume. It also covers paging through a
 * scroll listener taken from the ListView by reflection, and how a refused page or a refused type
 * switch leaves the list.
 */
package com.ixvenor.hengyoumi.module.find;

import static com.ixvenor.hengyoumi.module.main.MainFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ixvenor.hengyoumi.FragmentMainActivity;
import com.ixvenor.hengyoumi.R;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import shopstub.AppHost;
import shopstub.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

	@Test
	public void findTabListsAnsweredQuestionsByTypeAndOpensAnAnswer() {
		AppHost.serve();
		// Built with a controller rather than AppHost.open, so the test can pause and resume the
		// same shell later.
		ActivityController<FragmentMainActivity> shell = Robolectric.buildActivity(FragmentMainActivity.class).setup();
		FragmentMainActivity main = shell.get();
		AppHost.settle();
		main.findViewById(R.id.rb_find).performClick();
		AppHost.settle();
		ListView list = (ListView) main.findViewById(R.id.lv_content);
		// All four seeded answered questions show before any type is chosen.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("小米熬粥为什么不出米油？", text(list.getAdapter().getView(0, null, list), R.id.tv_question));

		main.findViewById(R.id.ll_oil).performClick();
		AppHost.settle();
		list = (ListView) main.findViewById(R.id.lv_content);
		assertEquals(2, list.getAdapter().getCount());
		// Clicking the first row starts the answer detail; the chosen type travels in the intent.
		list.performItemClick(null, 0, 0);
		Intent answer = shadowOf(main).getNextStartedActivity();
		assertEquals("oil", answer.getStringExtra("type"));
		ActivityAnswerDetail detail = AppHost.open(ActivityAnswerDetail.class, answer);
		assertEquals("花生油开封后能放多久？", text(detail, R.id.tv_question));
		assertEquals("开封后拧紧瓶盖避光存放，建议三个月内用完。", text(detail, R.id.tv_answer));

		// After pause and resume the list still holds the two oil questions, not all four, so the
		// filter is kept.
		shell.pause().resume();
		AppHost.settle();
		assertEquals(2, ((ListView) main.findViewById(R.id.lv_content)).getAdapter().getCount());
	}

	/** Answered rice questions, eight more than the seeded four. */
	private static void moreRiceQuestions() {
		// Creation times fall by one per index, so the order of the new rows is fixed whichever
		// way the list sorts.
		for (int i = 0; i < 8; i++)
			AppHost.server.store.insert("questions", ShopServer.map("type", "rice", "memberId", 2L, "content", "问题" + i,
					"answer", "回答" + i, "createDate", 1700000000000L - i));
	}

	@Test
	public void aRefusedPageClosesTheProgressAndIsAskedForAgainAndARefusedSwitchEmptiesTheList() {
		AppHost.serve();
		moreRiceQuestions();
		FragmentMainActivity main = AppHost.open(FragmentMainActivity.class);
		main.findViewById(R.id.rb_find).performClick();
		AppHost.settle();
		ListView list = (ListView) main.findViewById(R.id.lv_content);
		// Twelve rice rows exist, and the first page shows ten.
		assertEquals(10, list.getAdapter().getCount());
		// ListView has no getter for its scroll listener, so the private field is read to drive
		// paging directly.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		// Reports the last of ten rows as visible (first 0, ten visible, ten total), so the next
		// idle state asks for another page.
		scroll.onScroll(list, 0, 10, 10);
		Map<String, Object> refused = ShopServer.fail("系统繁忙");
		// The refused reply still carries an empty list, so the handler must rely on the failure
		// flag, not on a missing body.
		refused.put("returnValue", new ArrayList<Object>());
		AppHost.server.route("/mobile/question/questionList.jhtml", req -> refused);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppHost.settle();
		assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		AppHost.serve();
		moreRiceQuestions();
		// After serving again, the same idle event asks for page two and the list grows to 12. The
		// refused attempt therefore did not advance the page.
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppHost.settle();
		assertEquals(12, list.getAdapter().getCount());

		AppHost.server.route("/mobile/question/questionList.jhtml", req -> refused);
		main.findViewById(R.id.ll_oil).performClick();
		AppHost.settle();
		// A refused type switch leaves an empty list instead of the previous type's rows.
		assertEquals(0, list.getCount());
	}
}
