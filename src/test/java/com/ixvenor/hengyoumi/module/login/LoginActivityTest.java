/*
 * Tests the member login screen. The shared helpers type into or read a TextView by id, and gate
 * opens the login with the extras the shell's gate uses. A successful login returns a result that
 * the shell turns into the account tab, and remembered credentials refill the form. Failures
 * (missing password, wrong password, server down) stay on the screen, and closing the screen
 * returns the shell to home.
 */
package com.ixvenor.hengyoumi.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvenor.hengyoumi.FragmentMainActivity;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.PageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The login screen as the shell's login gate opens it. */
	public static LoginActivity gate() {
		// The from and base extras reproduce the shell's gate, which other tests use without going
		// through the shell.
		return AppHost.open(LoginActivity.class, new Intent(AppHost.context(), LoginActivity.class)
				.putExtra("from", "main").putExtra("base", true));
	}

	@Test
	public void memberLogsInAtTheGateAndIsRemembered() {
		AppHost.serve();
		FragmentMainActivity main = AppHost.open(FragmentMainActivity.class);
		main.findViewById(R.id.rb_mycount).performClick();
		Intent gate = shadowOf(main).getNextStartedActivity();
		LoginActivity login = AppHost.open(LoginActivity.class, gate);
		type(login, R.id.username_view, "zhangwei");
		type(login, R.id.user_pwd, "zw123456");
		((CheckBox) login.findViewById(R.id.check_savepwd)).setChecked(true);
		login.findViewById(R.id.login_view).performClick();
		AppHost.settle();

		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The auth message is the progress text stored for the login request.
		assertEquals("正在登录，请稍候", PageUtil.getAuthMsg(login));
		assertTrue(login.isFinishing());
		assertEquals("1", PageUtil.getUserinfo(login).id);
		assertEquals("https", AppHost.server.schemes.get("/mobile/auth/login.jhtml"));
		// Hands the login's own result code to the shell as the gate's result, so the shell reacts
		// exactly as it would on return.
		shadowOf(main).receiveResult(gate, shadowOf(login).getResultCode(), null);
		AppHost.settle();
		assertTrue(((RadioButton) main.findViewById(R.id.rb_mycount)).isChecked());
		assertEquals("zhangwei", text(main, R.id.person_name));

		// Only the logged-in user is cleared; the remembered name and password survive and refill
		// a new login screen.
		PageUtil.clearUserInfo(main);
		LoginActivity again = AppHost.open(LoginActivity.class, gate);
		assertEquals("zhangwei", text(again, R.id.username_view));
		assertEquals("zw123456", text(again, R.id.user_pwd));
	}

	@Test
	public void wrongPasswordEmptyFieldsAndAFailedRequestAreRefusedAndClosingGoesHome() {
		AppHost.serve();
		FragmentMainActivity main = AppHost.open(FragmentMainActivity.class);
		main.findViewById(R.id.rb_mycount).performClick();
		Intent gate = shadowOf(main).getNextStartedActivity();
		LoginActivity login = AppHost.open(LoginActivity.class, gate);
		type(login, R.id.username_view, "13812345678");
		// No password is typed, so the screen stops before sending any request, and no settle is
		// needed.
		login.findViewById(R.id.login_view).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		type(login, R.id.user_pwd, "zw000000");
		login.findViewById(R.id.login_view).performClick();
		AppHost.settle();
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(PageUtil.isLogined(login));

		// With the server stopped the request fails at the network level: the generic error toast
		// shows and the progress dialog must close.
		AppHost.server.stop();
		login.findViewById(R.id.login_view).performClick();
		AppHost.settle();
		assertEquals("网络请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		login.findViewById(R.id.close_view).performClick();
		assertTrue(login.isFinishing());
		// The closing result sends the shell back to the home tab rather than the account tab.
		shadowOf(main).receiveResult(gate, shadowOf(login).getResultCode(), null);
		AppHost.settle();
		assertTrue(((RadioButton) main.findViewById(R.id.rb_main)).isChecked());
	}
}
