package com.ixvenor.hengyoumi.module.login;

import static com.ixvenor.hengyoumi.module.login.LoginActivityTest.gate;
import static com.ixvenor.hengyoumi.module.login.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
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
public class LoginOaActivityTest {

	@Test
	public void staffLogsInFromTheMemberLoginAndBothScreensClose() {
		AppHost.serve();
		LoginActivity login = gate();
		login.findViewById(R.id.hdoa_tv).performClick();
		LoginOaActivity oa = AppHost.open(LoginOaActivity.class, shadowOf(login).getNextStartedActivity());
		type(oa, R.id.username_view, "ems1001");
		type(oa, R.id.user_pwd, "oa1001");
		oa.findViewById(R.id.login_view).performClick();
		AppHost.settle();

		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("3", PageUtil.getUserinfo(oa).id);
		assertEquals("1", PageUtil.getUserinfo(oa).type);
		assertEquals("https", AppHost.server.schemes.get("/mobile/auth/emsLogin.jhtml"));
		assertEquals("", PageUtil.getUserinfo(oa).password);
		assertEquals("", PageUtil.isRemeber(oa).password);
		assertTrue(oa.isFinishing());
		assertTrue(login.isFinishing());
		assertEquals(101, shadowOf(login).getResultCode());
	}
}
