/*
 * Opens the account tab of the main screen for different seeded members. It checks the name, the
 * balances, the medal and membership badges, the new-item flags, the once-only hint dialog and the
 * customer-service dial. accountTab restarts the stub server and builds a new main activity each
 * time, so calling it twice for one member tests what survives a fresh start. The last test holds
 * the server's store lock so the reply arrives only after the tab has been left.
 */
package com.ixvenor.hengyoumi.module.mycount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvenor.hengyoumi.FragmentMainActivity;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.view.MyCountDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import shopstub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MyCountFragmentTest {

	/** The account tab of a fresh start, the member logged in; resume it to come back to it. */
	static ActivityController<FragmentMainActivity> accountTab(String username) {
		AppHost.serve();
		AppHost.loginAs(username);
		ActivityController<FragmentMainActivity> main = Robolectric.buildActivity(FragmentMainActivity.class).setup();
		// The first settle lets the main screen's own start-up work finish before the account tab
		// is tapped.
		AppHost.settle();
		main.get().findViewById(R.id.rb_mycount).performClick();
		AppHost.settle();
		return main;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the drawable resource id the view's background was created from, so badges are
	 * compared by resource and not by drawable object.
	 */
	static int bg(Activity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void accountPageShowsTheMembersBalancesBadgesAndNewFlags() {
		FragmentMainActivity main = accountTab("zhangwei").get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.allcontent_layout).getVisibility());
		assertEquals("zhangwei", text(main, R.id.person_name));
		assertEquals("150.00", text(main, R.id.youmika_ch_count));
		assertEquals("1280", text(main, R.id.jifen_tv));
		assertEquals(R.drawable.medals_yes, bg(main, R.id.gradeone_iv));
		assertEquals(R.drawable.union_ok, bg(main, R.id.persontype_iv));
		assertEquals(View.VISIBLE, main.findViewById(R.id.message_flag_iv).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.youhq_flag_iv).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.jifen_flag_iv).getVisibility());
		// This member is not shown the MyCountDialog hint; if there is a latest dialog, it is of
		// another type.
		assertFalse(ShadowDialog.getLatestDialog() instanceof MyCountDialog);

		main.findViewById(R.id.layout_kefu).performClick();
		MyLianxikefuActivity kefu = AppHost.open(MyLianxikefuActivity.class, shadowOf(main).getNextStartedActivity());
		kefu.findViewById(R.id.btn_call).performClick();
		Intent dial = shadowOf(kefu).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL only opens the dialer with the number filled in; it places no call.
		assertEquals("tel:400-000-0000", dial.getDataString());
	}

	@Test
	public void hintForANonUnionMemberShowsOnceAndStaffGetsTheEmsMedal() {
		FragmentMainActivity main = accountTab("lifang").get();
		assertEquals(R.drawable.medals_no, bg(main, R.id.gradeone_iv));
		assertEquals(R.drawable.union_no, bg(main, R.id.persontype_iv));
		assertEquals(View.GONE, main.findViewById(R.id.message_flag_iv).getVisibility());
		// This member gets the MyCountDialog hint on the first visit, and sure_tv closes it.
		Dialog hint = ShadowDialog.getLatestDialog();
		assertTrue(hint instanceof MyCountDialog && hint.isShowing());
		hint.findViewById(R.id.sure_tv).performClick();
		assertFalse(hint.isShowing());

		// A second fresh start for the same member, with a new server and a new activity, must not
		// bring the hint back, so the shown-once mark outlives both.
		accountTab("lifang");
		assertFalse(ShadowDialog.getLatestDialog() instanceof MyCountDialog);

		main = accountTab("ems1001").get();
		assertEquals(R.drawable.medals_ems, bg(main, R.id.gradeone_iv));
		assertEquals(View.GONE, main.findViewById(R.id.persontype_iv).getVisibility());
		// This member's badge row uses the EMS medal, hides the membership icon and shows the
		// points flag.
		assertEquals(View.VISIBLE, main.findViewById(R.id.jifen_flag_iv).getVisibility());
	}

	@Test
	public void leavingTheTabBeforeItsReplyComes() {
		AppHost.serve();
		AppHost.loginAs("lifang");
		ActivityController<FragmentMainActivity> main = Robolectric.buildActivity(FragmentMainActivity.class).setup();
		AppHost.settle();
		// The member used here is one who gets the hint, so a reply handled after the tab was left
		// would show up as a MyCountDialog.
		synchronized (AppHost.server.store) { // the server answers once the tab is left
			main.get().findViewById(R.id.rb_mycount).performClick();
			// Idling the main looper runs the tab clicks and their UI work while the lock still
			// holds back the server's reply.
			shadowOf(Looper.getMainLooper()).idle();
			main.get().findViewById(R.id.rb_main).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Settling after the lock is released lets the late reply arrive; the checks then prove it
		// neither switched the tab back nor opened the hint.
		AppHost.settle();
		assertTrue(((RadioButton) main.get().findViewById(R.id.rb_main)).isChecked());
		assertFalse(ShadowDialog.getLatestDialog() instanceof MyCountDialog);
	}
}
