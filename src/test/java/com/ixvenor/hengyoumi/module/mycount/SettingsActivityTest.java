/*
 * Checks the settings screen: each row starts its screen, the rows shown depend on whether the
 * member is staff, and failed profile or logout requests leave the screen usable and the member
 * logged in. Each test serves the stub shop, logs in a known member, then reads the intents the
 * screen records.
 */
package com.ixvenor.hengyoumi.module.mycount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.PageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/**
	 * Confirms each row's target by the class name in the intent it records. The about-us row
	 * passes its title as an extra, and the about-app screen shows the version label.
	 */
	@Test
	public void rowsOpenTheirScreensAndAboutAppShowsTheVersion() {
		AppHost.serve();
		AppHost.loginAs("zhangwei");
		SettingsActivity settings = AppHost.open(SettingsActivity.class);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_modifypass).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_aplay_hdoner).getVisibility());

		settings.findViewById(R.id.layout_personmessage).performClick();
		assertEquals(PersonMessageActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.layout_modifypass).performClick();
		assertEquals(ModifyPwdActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.layout_aboutme).performClick();
		// The about-us row is checked only through its title extra, not through the class it
		// starts.
		Intent about = shadowOf(settings).getNextStartedActivity();
		assertEquals("关于我们", about.getStringExtra("title"));

		settings.findViewById(R.id.layout_aboutapp).performClick();
		AboutAppActivity app = AppHost.open(AboutAppActivity.class, shadowOf(settings).getNextStartedActivity());
		assertEquals("版本号：V1.0", ((TextView) app.findViewById(R.id.version_tv)).getText().toString());
	}

	/**
	 * ems1001 is a staff account: the password and homeowner rows are GONE, while the profile and
	 * about-app rows stay visible.
	 */
	@Test
	public void staffDoNotGetThePasswordAndHomeownerRows() {
		AppHost.serve();
		AppHost.loginAs("ems1001");
		SettingsActivity settings = AppHost.open(SettingsActivity.class);
		assertEquals(View.GONE, settings.findViewById(R.id.layout_modifypass).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.layout_aplay_hdoner).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_personmessage).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_aboutapp).getVisibility());
	}

	/**
	 * Both the profile and logout paths are marked failing before the screen opens, so the profile
	 * load fails from the start.
	 */
	@Test
	public void whenRequestsFailTheHomeownerRowWaitsForTheProfileAndTheLogoutSaysSo() {
		AppHost.serve();
		AppHost.loginAs("zhangwei");
		AppHost.server.failing.add("/mobile/member/info.jhtml");
		AppHost.server.failing.add("/mobile/auth/loginOut.jhtml");
		SettingsActivity settings = AppHost.open(SettingsActivity.class);
		settings.findViewById(R.id.layout_aplay_hdoner).performClick();
		// Without a loaded profile, tapping the homeowner row starts no screen.
		assertNull(shadowOf(settings).getNextStartedActivity());

		settings.findViewById(R.id.layout_tuichu).performClick();
		AppHost.settle();
		assertEquals("网络请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		// A failed logout shows the network toast and closes its progress dialog, yet keeps the
		// login and leaves the screen open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(PageUtil.isLogined(settings));
		assertFalse(settings.isFinishing());
	}
}
