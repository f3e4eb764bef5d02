/*
 * Tests the staff login reached from the member login. A first try fails while the server is
 * stopped; the retry succeeds and stores a staff user of type 1 with no saved password. Both
 * screens then finish with result 101. Destroying both must leave no receiver registered for the
 * finish broadcast, so whatever the screens register is undone on destroy.
 */
package com.ixvenor.hengyoumi.module.login;

import static com.ixvenor.hengyoumi.module.login.LoginActivityTest.gate;
import static com.ixvenor.hengyoumi.module.login.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.PageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import shopstub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class LoginOaActivityTest {

	@Test
	public void staffLogsInFromTheMemberLoginAfterAFailedTryAndBothScreensCloseAndLetGo() {
		AppHost.serve();
		LoginActivity login = gate();
		login.findViewById(R.id.hdoa_tv).performClick();
		// The staff screen is opened with the intent the member login started, so it runs as the
		// gate would.
		LoginOaActivity oa = AppHost.open(LoginOaActivity.class, shadowOf(login).getNextStartedActivity());
		type(oa, R.id.username_view, "ems1001");
		type(oa, R.id.user_pwd, "oa1001");
		AppHost.server.stop();
		oa.findViewById(R.id.login_view).performClick();
		AppHost.settle();
		assertEquals("网络请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Serving again makes the same button work on retry without reopening the screen.
		AppHost.serve();
		oa.findViewById(R.id.login_view).performClick();
		AppHost.settle();

		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("3", PageUtil.getUserinfo(oa).id);
		assertEquals("1", PageUtil.getUserinfo(oa).type);
		assertEquals("https", AppHost.server.schemes.get("/mobile/auth/emsLogin.jhtml"));
		// The password is blank both in the stored user and in the remembered credentials, so a
		// staff password is never kept.
		assertEquals("", PageUtil.getUserinfo(oa).password);
		assertEquals("", PageUtil.isRemeber(oa).password);
		assertTrue(oa.isFinishing());
		assertTrue(login.isFinishing());
		// 101 is the success code the shell and the other screens check for.
		assertEquals(101, shadowOf(login).getResultCode());

		Instrumentation host = ShadowInstrumentation.getInstrumentation();
		host.callActivityOnDestroy(oa);
		host.callActivityOnDestroy(login);
		// A non-empty list would mean a receiver outlived its activity.
		assertTrue(shadowOf((Application) AppHost.context())
				.getReceiversForIntent(new Intent(LoginActivity.FINISH_RECEIVER)).isEmpty());
	}
}
