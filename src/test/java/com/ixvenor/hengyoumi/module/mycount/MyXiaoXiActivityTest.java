/*
 * Checks the message list: two messages load newest first, message 2's server row reads as read
 * once the list is shown, and in edit mode a row's delete button removes it from both the list and
 * the server store. Rows are rebuilt from the adapter after each toggle because the delete button
 * stays hidden until edit mode.
 */
package com.ixvenor.hengyoumi.module.mycount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopstub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MyXiaoXiActivityTest {

	@Test
	public void messagesAreListedNewestFirstAndOneIsDeleted() {
		AppHost.serve();
		AppHost.loginAs("zhangwei");
		MyXiaoXiActivity page = AppHost.open(MyXiaoXiActivity.class);
		ListView list = (ListView) page.findViewById(R.id.lv_xiaoxi);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("优惠券到账", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.btn_delete).getVisibility());
		// Boolean.TRUE.equals treats a missing isRead flag as false, so the flag must really be
		// true.
		assertTrue(Boolean.TRUE.equals(AppHost.server.store.byId("messages", 2).get("isRead")));

		page.findViewById(R.id.edit_btn).performClick();
		AppHost.settle();
		assertEquals("完成", ((Button) page.findViewById(R.id.edit_btn)).getText().toString());
		row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.btn_delete).performClick();
		AppHost.settle();
		// After deletion the other message is the only row, and message 2 is gone from the server.
		assertEquals("消息删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("订单已发货", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_title)).getText().toString());
		assertEquals(null, AppHost.server.store.byId("messages", 2));
	}
}
