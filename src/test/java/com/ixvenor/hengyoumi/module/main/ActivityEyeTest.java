/*
 * Drives the video screen along two paths: a list that loads and leads to playback, and a refused
 * list followed by teardown. The first test goes from a grid row, through the non-WIFI
 * confirmation dialog, to the player screen started by the resulting intent. The second installs a
 * route that rejects the list, then destroys the activity and probes its banner timer. Each test
 * calls AppHost.serve() before any screen is opened.
 */
package com.ixvenor.hengyoumi.module.main;

import static com.ixvenor.hengyoumi.module.main.MainFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.VideoView;

import com.ixvenor.hengyoumi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import shopstub.AppHost;
import shopstub.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityEyeTest {

	@Test
	public void videosPageListsTheVideosAndPlaysOneAfterTheMobileNetworkPrompt() {
		AppHost.serve();
		ActivityEye eye = AppHost.open(ActivityEye.class);
		assertEquals(4, ((ViewPager) eye.findViewById(R.id.vp_main)).getAdapter().getCount());
		GridView grid = (GridView) eye.findViewById(R.id.gv_eye);
		assertEquals(2, grid.getAdapter().getCount());
		View row = grid.getAdapter().getView(1, null, grid);
		assertEquals("花生油是怎样压榨的", text(row, R.id.tv_name));

		// The tap does not start playback; it only raises the prompt, and the player intent
		// appears after the positive button.
		row.findViewById(R.id.fl_video).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您当前网络为非WIFI，是否选择继续播放？", shadowOf(prompt).getMessage());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The main looper is idled before the next started activity is read, so any work the
		// button posted to the main thread has run.
		shadowOf(Looper.getMainLooper()).idle();
		Intent play = shadowOf(eye).getNextStartedActivity();
		ShowVedioActivity player = AppHost.open(ShowVedioActivity.class, play);
		assertEquals("花生油是怎样压榨的", text(player, R.id.tv_title));
		assertEquals("http://www.shop.example/upload/video/v2.mp4",
				shadowOf((VideoView) player.findViewById(R.id.videoview)).getVideoPath());
		// Tapping the top bar ends the player, which the finishing flag confirms.
		player.findViewById(R.id.rl_top).performClick();
		assertTrue(player.isFinishing());
	}

	@Test
	public void aRefusedListClosesTheProgressAndLeavingStopsTheBannerTimer() {
		AppHost.serve();
		Map<String, Object> refused = ShopServer.fail("系统繁忙");
		// The refused reply still carries returnValue with empty video and hot-video lists, so it
		// has the shape of a good reply and only its failure status differs.
		refused.put("returnValue", ShopServer.map("videos", new ArrayList<Object>(), "hotVideos", new ArrayList<Object>()));
		AppHost.server.route("/mobile/video/list.jhtml", req -> refused);
		ActivityController<ActivityEye> eye = Robolectric.buildActivity(ActivityEye.class).setup();
		// The toast and the progress dialog are read after settle(); the dialog must be dismissed
		// even though the list was refused.
		AppHost.settle();
		assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Running pause, stop and destroy in order lets the test see what full teardown leaves in
		// the timer field.
		eye.pause().stop().destroy();
		Timer banners = ReflectionHelpers.getField(eye.get(), "autoScrollTimer");
		try {
			// java.util.Timer.schedule throws IllegalStateException once the timer has been
			// cancelled, so a schedule that succeeds means the timer outlived the screen.
			banners.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 60000);
			fail("the banner timer still runs after the screen is gone");
		} catch (IllegalStateException cancelled) {
			// cancelled with the screen
		}
	}
}
