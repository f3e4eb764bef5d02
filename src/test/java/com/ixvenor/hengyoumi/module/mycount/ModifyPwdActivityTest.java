/*
 * Changes the member's password through ModifyPwdActivity against the stub server. It checks the
 * stored password, the https scheme of the request, the remembered login afterwards and each
 * refusal. The modify helper opens a fresh screen for every attempt, so each refusal is judged on
 * its own screen and no typed text carries over to the next attempt.
 */
package com.ixvenor.hengyoumi.module.mycount;

import static com.ixvenor.hengyoumi.module.login.LoginActivityTest.gate;
import static com.ixvenor.hengyoumi.module.login.LoginActivityTest.text;
import static com.ixvenor.hengyoumi.module.login.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.module.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ModifyPwdActivityTest {

	/**
	 * Fills the old, new and repeat fields in that order, taps save, and settles so the server
	 * reply and its toast are in place when the helper returns.
	 */
	private static ModifyPwdActivity modify(String old, String password, String again) {
		ModifyPwdActivity mod = AppHost.open(ModifyPwdActivity.class);
		type(mod, R.id.modifypwd_oldpwd, old);
		type(mod, R.id.modifypwd_newpwd, password);
		type(mod, R.id.modifypwd_sure_newpwd, again);
		mod.findViewById(R.id.save_view).performClick();
		AppHost.settle();
		return mod;
	}

	@Test
	public void changedPasswordIsTheOneTheNextRememberedLoginTakes() {
		AppHost.serve();
		LoginActivity login = gate();
		type(login, R.id.username_view, "zhangwei");
		type(login, R.id.user_pwd, "zw123456");
		((CheckBox) login.findViewById(R.id.check_savepwd)).setChecked(true);
		login.findViewById(R.id.login_view).performClick();
		AppHost.settle();

		ModifyPwdActivity mod = modify("zw123456", "zw999999", "zw999999");
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(mod.isFinishing());
		assertEquals("zw999999", AppHost.server.store.byId("members", 1).get("password"));
		assertEquals("https", AppHost.server.schemes.get("/mobile/auth/updatePassword.jhtml"));

		// Clearing the user info logs the member out but leaves the remembered password, so the
		// next gate shows the new password and logs in with it.
		PageUtil.clearUserInfo(mod);
		LoginActivity again = gate();
		assertEquals("zw999999", text(again, R.id.user_pwd));
		again.findViewById(R.id.login_view).performClick();
		AppHost.settle();
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyFieldsDifferentPasswordsAndAWrongOldPasswordAreRefused() {
		AppHost.serve();
		AppHost.loginAs("zhangwei");
		// The refusals are checked in this order: an empty new password, then two new passwords
		// that differ, then an old password the server rejects. After all three the stored
		// password is still the old one.
		modify("zw123456", "", "zw999999");
		assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
		modify("zw123456", "zw999999", "zw999998");
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		ModifyPwdActivity mod = modify("zw000000", "zw999999", "zw999999");
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(mod.isFinishing());
		assertEquals("zw123456", AppHost.server.store.byId("members", 1).get("password"));

		// A path in failing makes the stub server answer that request with a failure. The screen
		// must then show the network toast, close its dialog and stay open.
		AppHost.server.failing.add("/mobile/auth/updatePassword.jhtml");
		mod = modify("zw123456", "zw999999", "zw999999");
		assertEquals("网络请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(mod.isFinishing());
	}
}
