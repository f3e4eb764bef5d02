/*
 * Tests password recovery. A failed login opens the forgot-password screen with the mobile carried
 * over. A code is sent, read back from the stub's sms map and used to set a new password, which
 * then logs in. The second test shows the order of checks: password format, then match, then the
 * code on the server.
 */
package com.ixvenor.hengyoumi.module.login;

import static com.ixvenor.hengyoumi.module.login.LoginActivityTest.gate;
import static com.ixvenor.hengyoumi.module.login.LoginActivityTest.text;
import static com.ixvenor.hengyoumi.module.login.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.PageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopstub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {

	private static final String MOBILE = "13987654321";

	/**
	 * Opens the login gate, types the fixed mobile and the given password, submits and settles so
	 * the server's answer is shown.
	 */
	private static LoginActivity loginWith(String password) {
		LoginActivity login = gate();
		type(login, R.id.username_view, MOBILE);
		type(login, R.id.user_pwd, password);
		login.findViewById(R.id.login_view).performClick();
		AppHost.settle();
		return login;
	}

	/**
	 * Follows the forgot link from an existing login screen and requests a code at once, so the
	 * stub holds a code for the mobile.
	 */
	private static FindPasswordActivity forgotten(LoginActivity login) {
		login.findViewById(R.id.forget_password_view).performClick();
		FindPasswordActivity find = AppHost.open(FindPasswordActivity.class, shadowOf(login).getNextStartedActivity());
		find.findViewById(R.id.bt_sendphonema).performClick();
		AppHost.settle();
		return find;
	}

	@Test
	public void forgottenPasswordIsResetByCodeAndTheNewOneLogsIn() {
		AppHost.serve();
		LoginActivity login = loginWith("lf000000");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		FindPasswordActivity find = forgotten(login);
		assertEquals(MOBILE, text(find, R.id.phone_view));
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		// The code is taken from the stub's record of sent messages, so it always matches.
		type(find, R.id.verification_code_view, AppHost.server.sms.get(MOBILE));
		type(find, R.id.password_view, "lf888888");
		type(find, R.id.aginpassword_view, "lf888888");
		find.findViewById(R.id.regist_sure).performClick();
		AppHost.settle();

		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals("https", AppHost.server.schemes.get("/mobile/auth/resetPassword.jhtml"));
		assertTrue(find.isFinishing());
		// The stored password itself changed, not only the client's view of it.
		assertEquals("lf888888", AppHost.server.store.find("members", "mobile", MOBILE).get("password"));
		loginWith("lf888888");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The member with this mobile has id 2, and the fresh login stores that id.
		assertEquals("2", PageUtil.getUserinfo(login).id);
	}

	@Test
	public void wrongCodeBadPasswordAndDifferentPasswordsAreRefused() {
		AppHost.serve();
		FindPasswordActivity find = AppHost.open(FindPasswordActivity.class);
		type(find, R.id.phone_view, MOBILE);
		find.findViewById(R.id.bt_sendphonema).performClick();
		AppHost.settle();
		type(find, R.id.verification_code_view, "12345");
		// The space makes the format check fail before the two passwords are compared.
		type(find, R.id.password_view, "lf 888");
		find.findViewById(R.id.regist_sure).performClick();
		assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());
		type(find, R.id.password_view, "lf8888");
		type(find, R.id.aginpassword_view, "lf8889");
		find.findViewById(R.id.regist_sure).performClick();
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());

		type(find, R.id.aginpassword_view, "lf8888");
		// Both local checks pass now, so only the server can refuse; the wrong code must leave the
		// stored password at its seeded value.
		find.findViewById(R.id.regist_sure).performClick();
		AppHost.settle();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(find.isFinishing());
		assertEquals("lf654321", AppHost.server.store.find("members", "mobile", MOBILE).get("password"));
	}
}
