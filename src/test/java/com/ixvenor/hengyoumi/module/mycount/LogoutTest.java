/*
 * Logs out from the settings screen, reached through the account tab, and checks that the member
 * is cleared and that the main screen comes back on its home tab. The main activity is kept in an
 * ActivityController, so the intent that settings starts can be delivered to that same instance
 * with newIntent.
 */
package com.ixvenor.hengyoumi.module.mycount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import com.ixvenor.hengyoumi.FragmentMainActivity;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.PageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopstub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	@Test
	public void loggingOutInSettingsClearsTheMemberAndShowsTheHomeTab() {
		AppHost.serve();
		AppHost.loginAs("zhangwei");
		ActivityController<FragmentMainActivity> shell = Robolectric.buildActivity(FragmentMainActivity.class).setup();
		FragmentMainActivity main = shell.get();
		main.findViewById(R.id.rb_mycount).performClick();
		// Settling lets the account tab's requests finish before the settings button is used.
		AppHost.settle();
		main.findViewById(R.id.btn_set).performClick();
		SettingsActivity settings = AppHost.open(SettingsActivity.class, shadowOf(main).getNextStartedActivity());
		settings.findViewById(R.id.layout_tuichu).performClick();
		AppHost.settle();

		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
		assertFalse(PageUtil.isLogined(settings));
		// Settings finishes itself and starts the main screen. That intent is then fed to the
		// existing main activity, so the tab must switch when a new intent arrives and not only on
		// a fresh start.
		assertTrue(settings.isFinishing());
		Intent home = shadowOf(settings).getNextStartedActivity();
		assertEquals(FragmentMainActivity.class.getName(), home.getComponent().getClassName());
		shell.newIntent(home);
		AppHost.settle();
		// Both buttons are checked: after logout the home tab must be selected and the account tab
		// must no longer be.
		assertTrue(((RadioButton) main.findViewById(R.id.rb_main)).isChecked());
		assertFalse(((RadioButton) main.findViewById(R.id.rb_mycount)).isChecked());
	}
}
