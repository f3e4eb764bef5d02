/*
 * Tests registration opened from the login gate. The helper fills name, mobile and both passwords.
 * The first test reads the agreement, sends a code, checks the box and registers: the member is
 * stored with 50 points, is logged in, and both screens close. The second test shows the order of
 * the checks (mobile, then passwords, then agreement, then the server's code) and that a failed
 * login after a successful registration leaves the member stored but not logged in.
 */
package com.ixvenor.hengyoumi.module.login;

import static com.ixvenor.hengyoumi.module.login.LoginActivityTest.gate;
import static com.ixvenor.hengyoumi.module.login.LoginActivityTest.text;
import static com.ixvenor.hengyoumi.module.login.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.CheckBox;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.module.mycount.ProtocolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import shopstub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class RegisteActivityTest {

	private static final String MOBILE = "13600001111";

	/**
	 * Starts registration from the given login screen, so that screen is the one expected to
	 * finish later.
	 */
	private static RegisteActivity fill(LoginActivity login, String mobile, String password, String again) {
		login.findViewById(R.id.btn_regist).performClick();
		RegisteActivity reg = AppHost.open(RegisteActivity.class, shadowOf(login).getNextStartedActivity());
		type(reg, R.id.username_view, "王五_2024");
		type(reg, R.id.phone_view, mobile);
		type(reg, R.id.password_view, password);
		type(reg, R.id.aginpassword_view, again);
		return reg;
	}

	@Test
	public void newMemberReadsTheAgreementRegistersAndIsLoggedIn() {
		AppHost.serve();
		LoginActivity login = gate();
		RegisteActivity reg = fill(login, MOBILE, "ww1234", "ww1234");
		reg.findViewById(R.id.register_protocol).performClick();
		ProtocolActivity agreement = AppHost.open(ProtocolActivity.class, shadowOf(reg).getNextStartedActivity());
		assertEquals("注册协议", text(agreement, R.id.title_view));
		WebView web = (WebView) agreement.findViewById(R.id.protocol_webview);
		// The agreement arrives as HTML loaded through loadDataWithBaseURL, so its text is read
		// from that call.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("会员注册时须填写真实的手机号码"));

		reg.findViewById(R.id.bt_sendphonema).performClick();
		AppHost.settle();
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.verification_code_view, AppHost.server.sms.get(MOBILE));
		((CheckBox) reg.findViewById(R.id.register_checkBox)).setChecked(true);
		reg.findViewById(R.id.regist_sure).performClick();
		AppHost.settle();

		// The registration toast is followed by the login toast, so it is looked up in the full
		// toast history.
		assertTrue(ShadowToast.showedToast("注册成功，赠送您50积分"));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> m = AppHost.server.store.find("members", "username", "王五_2024");
		assertEquals("ww1234", m.get("password"));
		assertEquals("https", AppHost.server.schemes.get("/mobile/auth/register.jhtml"));
		assertEquals("https", AppHost.server.schemes.get("/mobile/auth/login.jhtml"));
		assertEquals(MOBILE, m.get("mobile"));
		// The 50 points are stored on the new member row by the server.
		assertEquals(50L, m.get("point"));
		assertEquals(String.valueOf(m.get("id")), PageUtil.getUserinfo(reg).id);
		assertTrue(reg.isFinishing());
		assertTrue(login.isFinishing());
		assertEquals(101, shadowOf(login).getResultCode());
	}

	@Test
	public void wrongCodeMalformedMobileDifferentPasswordsAndNoAgreementAreStoppedAndAFailedLoginSaysSo() {
		AppHost.serve();
		// The mobile has ten digits, so both the code button and the submit refuse it, each with
		// its own message.
		RegisteActivity reg = fill(gate(), "1360000111", "ww1234", "ww4321");
		reg.findViewById(R.id.bt_sendphonema).performClick();
		assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());

		type(reg, R.id.verification_code_view, "12345");
		reg.findViewById(R.id.regist_sure).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.phone_view, MOBILE);
		reg.findViewById(R.id.regist_sure).performClick();
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());

		// The mobile is valid now, so a code is actually sent and the stub holds one for it later.
		reg.findViewById(R.id.bt_sendphonema).performClick();
		AppHost.settle();

		type(reg, R.id.aginpassword_view, "ww1234");
		reg.findViewById(R.id.regist_sure).performClick();
		AppHost.settle();
		// The passwords match by now, so the unchecked agreement is the next check to fail.
		assertEquals("请阅读并同意《用户注册协议》", ShadowToast.getTextOfLatestToast());
		((CheckBox) reg.findViewById(R.id.register_checkBox)).setChecked(true);
		reg.findViewById(R.id.regist_sure).performClick();
		AppHost.settle();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// A wrong code must create no member.
		assertNull(AppHost.server.store.find("members", "mobile", MOBILE));
		assertFalse(PageUtil.isLogined(reg));

		// registered, but the login after it gets an error page
		AppHost.server.failing.add("/mobile/auth/login.jhtml");
		type(reg, R.id.verification_code_view, AppHost.server.sms.get(MOBILE));
		reg.findViewById(R.id.regist_sure).performClick();
		AppHost.settle();
		assertEquals("网络请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(MOBILE, AppHost.server.store.find("members", "username", "王五_2024").get("mobile"));
		assertFalse(PageUtil.isLogined(reg));
	}
}
