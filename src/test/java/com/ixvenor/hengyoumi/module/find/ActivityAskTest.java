/*
 * Exercises the consult screen end to end. An empty submit is stopped locally; a guest submit
 * opens the login screen; after a login result comes back, the same submit posts the question,
 * which is checked in the stub's questions table.
 */
package com.ixvenor.hengyoumi.module.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.module.login.LoginActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopstub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ActivityAskTest {

	@Test
	public void askingNeedsATextAndALoginThenReachesTheShop() {
		AppHost.serve();
		ActivityAsk ask = AppHost.open(ActivityAsk.class,
				new Intent(AppHost.context(), ActivityAsk.class).putExtra("type", "oil"));
		// Nothing is typed, so the empty check fires before any login or request.
		ask.findViewById(R.id.tv_submit).performClick();
		assertEquals("请输入您要咨询的内容", ShadowToast.getTextOfLatestToast());

		((TextView) ask.findViewById(R.id.et_content)).setText(" 花生油可以反复使用吗？ ");
		ask.findViewById(R.id.tv_submit).performClick();
		Intent login = shadowOf(ask).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		AppHost.loginAs("lifang");
		// Result code 101 is what the login screens set on success, so the ask screen treats the
		// login as done and the next tap submits.
		shadowOf(ask).receiveResult(login, 101, null);

		ask.findViewById(R.id.tv_submit).performClick();
		// Lets the request callback run on the main looper before the toast and finish are
		// checked.
		AppHost.settle();
		assertEquals("提交成功，我们会尽快回复您", ShadowToast.getTextOfLatestToast());
		assertTrue(ask.isFinishing());
		List<Map<String, Object>> questions = AppHost.server.store.table("questions");
		// The new question is the last row, since the insert appends to the table.
		Map<String, Object> asked = questions.get(questions.size() - 1);
		assertEquals("花生油可以反复使用吗？", asked.get("content"));
		assertEquals("oil", asked.get("type"));
		// Compared as a string because the stored id may be numeric; 2 is the id of the member
		// logged in above.
		assertEquals("2", String.valueOf(asked.get("memberId")));
	}
}
