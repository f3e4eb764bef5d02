/*
 * Starts the shell through the package manager's launch intent and checks what a guest sees. The
 * home tab shows the hot products grid and the banner pager filled from the stub server. Tapping
 * the account tab sends the guest to the login screen.
 */
package com.ixvenor.hengyoumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvenor.hengyoumi.module.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopstub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsTheStoreAndSendsTheGuestToLogin() {
		AppHost.serve();
		// The intent comes from the package's launcher entry, so this exercises the same start
		// path a launcher would use.
		Intent launch = AppHost.context().getPackageManager()
				.getLaunchIntentForPackage(AppHost.context().getPackageName());
		FragmentMainActivity main = AppHost.open(FragmentMainActivity.class, launch);

		GridView hot = (GridView) main.findViewById(R.id.main_product_gv);
		// Four hot products and five banners are what the stub serves for the home page.
		assertEquals(4, hot.getAdapter().getCount());
		assertEquals("盘锦蟹田大米 5kg", ((TextView) main.findViewById(R.id.tv_food_item1_name)).getText().toString());
		ViewPager banners = (ViewPager) main.findViewById(R.id.vp_main);
		assertEquals(5, banners.getAdapter().getCount());

		main.findViewById(R.id.rb_mycount).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The base extra marks the login as opened by the shell's gate, which the login screen
		// uses to decide how to return.
		assertTrue(next.getBooleanExtra("base", false));
	}
}
