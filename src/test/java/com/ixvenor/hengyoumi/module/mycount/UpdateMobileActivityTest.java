/*
 * Covers changing the mobile number in two verified rounds. A code sent to the current number
 * unlocks the field for a new number, and a second code sent to that number commits it. Codes are
 * read from the stub server's sms map keyed by number, and the result is checked on the member row
 * and in the https schemes of the three calls.
 */
package com.ixvenor.hengyoumi.module.mycount;

import static com.ixvenor.hengyoumi.module.login.LoginActivityTest.text;
import static com.ixvenor.hengyoumi.module.login.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.ixvenor.hengyoumi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopstub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class UpdateMobileActivityTest {

	/**
	 * OLD is lifang's stored mobile, passed in as the oldMobile extra; NEW is the replacement.
	 */
	private static final String OLD = "13987654321", NEW = "13900002222";

	/**
	 * Opens the screen for lifang and requests a code for OLD, settling so the code is in the
	 * server's sms map when this returns.
	 */
	private static UpdateMobileActivity openWithCode() {
		AppHost.serve();
		AppHost.loginAs("lifang");
		UpdateMobileActivity up = AppHost.open(UpdateMobileActivity.class,
				new Intent(AppHost.context(), UpdateMobileActivity.class).putExtra("oldMobile", OLD));
		up.findViewById(R.id.bt_sendphonema).performClick();
		AppHost.settle();
		return up;
	}

	/**
	 * Enters a code, presses confirm and settles; the screen's state decides whether it checks OLD
	 * or submits NEW.
	 */
	private static void confirm(UpdateMobileActivity up, String code) {
		type(up, R.id.verification_code_view, code);
		up.findViewById(R.id.sure_bt).performClick();
		AppHost.settle();
	}

	/**
	 * First round: the field shows OLD and is disabled until OLD's code is confirmed. It is then
	 * emptied, re-enabled and hinted for a new number, which gets a code of its own.
	 */
	@Test
	public void oldNumberIsCheckedByCodeThenTheNewOneReplacesIt() {
		UpdateMobileActivity up = openWithCode();
		EditText mobile = (EditText) up.findViewById(R.id.mobile_et);
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		assertEquals(OLD, text(up, R.id.mobile_et));
		assertFalse(mobile.isEnabled());
		// The code is taken from what the server sent to OLD, so it matches whatever the server
		// generated.
		confirm(up, AppHost.server.sms.get(OLD));

		assertEquals("", text(up, R.id.mobile_et));
		assertEquals("请输入新手机号码", mobile.getHint().toString());
		assertTrue(mobile.isEnabled());
		type(up, R.id.mobile_et, NEW);
		up.findViewById(R.id.bt_sendphonema).performClick();
		AppHost.settle();
		confirm(up, AppHost.server.sms.get(NEW));

		assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(up.isFinishing());
		assertEquals(NEW, AppHost.server.store.byId("members", 2).get("mobile"));
		for (String path : new String[] { "sendUpdateMobileVerificationCode", "checkMobile", "updateMobile" })
			assertEquals("https", AppHost.server.schemes.get("/mobile/member/" + path + ".jhtml"));
	}

	/**
	 * An empty code and a wrong code are each refused and keep the screen in the first round.
	 * After that, a 10-digit new number is refused before any code is sent, and the stored mobile
	 * stays OLD.
	 */
	@Test
	public void wrongOrEmptyCodeAndAMalformedNewNumberAreRefused() {
		UpdateMobileActivity up = openWithCode();
		confirm(up, "");
		assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());
		confirm(up, "12345");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(OLD, text(up, R.id.mobile_et));

		confirm(up, AppHost.server.sms.get(OLD));
		type(up, R.id.mobile_et, "1390000222");
		// No settle here: the malformed-number toast appears straight from the click.
		up.findViewById(R.id.bt_sendphonema).performClick();
		assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertEquals(OLD, AppHost.server.store.byId("members", 2).get("mobile"));
	}
}
