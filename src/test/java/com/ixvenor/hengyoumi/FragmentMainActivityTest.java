/*
 * Robolectric tests that drive the main shell activity against the AppHost stub server. They check
 * the badges painted on the bottom tabs and the birthday-points popup. They also cover the update
 * flow: the installed versionName is compared with the appVersion in the settings row, the apk is
 * downloaded to external storage and an install intent is started. The drawn and drawsText helpers
 * render a view onto an offscreen canvas and read the recording shadow, because the badges are
 * painted rather than set as view text. Between steps the tests change server state (the settings
 * row, the chunked flag, routes), and each new shell reads that state when it opens.
 */
package com.ixvenor.hengyoumi;

import static com.ixvenor.hengyoumi.module.main.MainFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;

import com.ixvenor.hengyoumi.common.view.MyRadioButtonNoText;
import com.ixvenor.hengyoumi.common.view.MyRadioButtonWithText;
import com.ixvenor.hengyoumi.common.view.UpdateAppDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import shopstub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class FragmentMainActivityTest {

	/** What the view draws. */
	static ShadowLegacyCanvas drawn(View v) {
		// The bitmap only gives draw a target. The legacy canvas shadow records drawText and
		// drawCircle calls whatever the size.
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
		v.draw(canvas);
		// Returns the shadow that holds the recorded draw calls, so callers can ask which text and
		// circles were painted.
		return Shadow.extract(canvas);
	}

	static boolean drawsText(View v, String text) {
		ShadowLegacyCanvas canvas = drawn(v);
		// Scans every recorded drawText event and stops at the first exact match. Asking for "4"
		// is satisfied by a drawn "4" but not by "14".
		for (int i = 0; i < canvas.getTextHistoryCount(); i++)
			if (text.equals(canvas.getDrawnTextEvent(i).text))
				return true;
		return false;
	}

	@Test
	public void shellBadgesTheCartAndTheAccountAndPopsTheBirthdayPoints() {
		AppHost.serve();
		Map<String, Object> member = AppHost.server.store.byId("members", 1);
		// The birthday is set to today's month and day in a fixed year, so the shell's birthday
		// check matches on whatever day the test runs.
		member.put("birth", "1988." + new SimpleDateFormat("MM.dd").format(new Date()));
		AppHost.loginAs("zhangwei");
		// These are static setters on the tab button classes, so badge state left from other code
		// is cleared before the shell draws.
		MyRadioButtonWithText.setNumber("0");
		MyRadioButtonNoText.setNumber(false);
		FragmentMainActivity main = AppHost.open(FragmentMainActivity.class);

		// The cart tab must paint the stub's cart count for this member as text, while the account
		// tab shows only a dot.
		assertTrue(drawsText(main.findViewById(R.id.rb_shopbasket), "4"));
		assertTrue(drawn(main.findViewById(R.id.rb_mycount)).hasDrawnCircle());
		// The popup is not reachable from the activity's views, so it is taken from the
		// application shadow's latest popup window.
		PopupWindow birthday = shadowOf((Application) AppHost.context()).getLatestPopupWindow();
		assertEquals("100积分", text(birthday.getContentView(), R.id.birth_jifen_tv));
		// The test holds the same map the store uses, so the awarded points show here without a
		// reload.
		assertEquals(1380L, member.get("point"));
		birthday.getContentView().findViewById(R.id.btn_sure).performClick();
		assertFalse(birthday.isShowing());
	}

	@Test
	public void aNewerVersionIsOfferedAndDownloadedTheSameOneIsNot() throws Exception {
		AppHost.serve();
		AppHost.open(FragmentMainActivity.class);
		// With the seeded settings nothing newer is offered, so no update dialog may appear.
		assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);

		shadowOf(AppHost.context().getPackageManager())
				.getInternalMutablePackageInfo(AppHost.context().getPackageName()).versionName = "1.9";
		// "1.10" against "1.9" would sort lower as plain strings. The dialog asserted next shows
		// the comparison works on numeric parts, where 10 beats 9.
		AppHost.server.store.table("settings").get(0).put("appVersion", "1.10");
		AppHost.open(FragmentMainActivity.class);
		assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);
		// Clears the dialog history so the next getLatestDialog can only return the third shell's
		// dialog.
		ShadowDialog.reset();
		shadowOf(AppHost.context().getPackageManager())
				.getInternalMutablePackageInfo(AppHost.context().getPackageName()).versionName = "1.0";

		AppHost.server.store.table("settings").get(0).put("appVersion", "1.1");
		FragmentMainActivity main = AppHost.open(FragmentMainActivity.class);
		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(update instanceof UpdateAppDialog);
		assertEquals("https", AppHost.server.schemes.get("/mobile/version/getVersionInfo.jhtml"));
		// The dialog body is the server's release notes, one line per entry.
		assertEquals("优化首页加载速度\n修复购物车数量显示问题\n", text(update.getWindow().getDecorView(), R.id.content_tv));
		// The back option stays visible, so this update can be declined.
		assertEquals(View.VISIBLE, update.findViewById(R.id.tv_back).getVisibility());

		// The download writes to external storage, so it must report mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		update.findViewById(R.id.login_agin_tv).performClick();
		Intent install = null;
		// The download runs off the main thread. The loop polls up to 50 times at 100 ms (about 5
		// s), settling the main looper each time so posted callbacks run, until the installer
		// start is recorded.
		for (int i = 0; i < 50 && install == null; i++) {
			Thread.sleep(100);
			AppHost.settle();
			install = shadowOf(main).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Environment.getExternalStorageDirectory(), "mall.apk");
		assertEquals(apk.getPath(), install.getData().getPath());
		// The stub serves a 128 KiB body, so the whole file (131072 bytes) must have been written.
		assertEquals(128 * 1024, apk.length());
		// The shell closes itself once it hands the apk to the installer.
		assertTrue(main.isFinishing());
	}

	/** Confirms the offered update on a new shell and waits until the download is over. */
	private static FragmentMainActivity download() throws Exception {
		// Opens a new shell each time, so it reads the current settings row; that row must offer a
		// newer version or no dialog exists to confirm.
		FragmentMainActivity main = AppHost.open(FragmentMainActivity.class);
		ShadowDialog.getLatestDialog().findViewById(R.id.login_agin_tv).performClick();
		AppHost.settle();
		// Waits up to about 5 s while the progress dialog is showing. It returns even if the
		// dialog never closes, so callers assert the outcome themselves.
		for (int i = 0; i < 50 && main.downloadProcessing.isShowing(); i++) {
			Thread.sleep(100);
			AppHost.settle();
		}
		return main;
	}

	@Test
	public void aDownloadWithoutLengthInstallsAndAFailedOneSaysSo() throws Exception {
		AppHost.serve();
		AppHost.server.store.table("settings").get(0).put("appVersion", "1.1");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With chunked responses no content length is sent, yet the download must still complete
		// and install.
		AppHost.server.chunked = true;
		FragmentMainActivity main = download();
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(128 * 1024, new File(Environment.getExternalStorageDirectory(), "mall.apk").length());

		AppHost.server.chunked = false;
		// The stub has nothing at this path, so the download fails: a failure toast appears and
		// the shell stays open.
		AppHost.server.store.table("settings").get(0).put("appUrl", "http://appd.mall.example/mallapp/down/package/android/gone.apk");
		main = download();
		assertFalse(main.downloadProcessing.isShowing());
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		// The toast history is reset so this assertion cannot pass on the previous failure's
		// toast.
		ShadowToast.reset();
		AppHost.server.store.table("settings").get(0).put("appUrl", "http://appd.mall.example/mallapp/down/package/android/mall.apk");
		// A route returning zero bytes must also count as a failed download.
		AppHost.server.route("/mallapp/down/package/android/mall.apk", req -> new byte[0]);
		main = download();
		assertFalse(main.downloadProcessing.isShowing());
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		ShadowToast.reset();
		// With storage removed there is nowhere to write, and that is reported with the same
		// failure toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		main = download();
		assertFalse(main.downloadProcessing.isShowing());
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
	}
}
