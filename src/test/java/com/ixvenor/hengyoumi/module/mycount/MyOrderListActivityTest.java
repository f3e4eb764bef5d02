/*
 * Drives the member's order list screen against the served shop data: rows and their per-status
 * buttons, tab filtering with 20-row paging, cancel, delete and confirm actions with their effect
 * on the server store and member points, navigation to the logistics, detail and evaluation
 * screens, and a failed first load. Each test calls AppHost.serve() first and then opens the
 * screen through orders(), so every index and count below assumes the five seeded orders. The
 * helpers read rows through the adapter's getView, not the ListView's children, so every row is
 * reachable whether or not layout has placed it on screen. Actions go through click(), which
 * settles after the click so that toasts, server changes and the rebuilt list can be asserted at
 * once.
 */
package com.ixvenor.hengyoumi.module.mycount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.modle.entity.MyOrderInfo;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.AppHost;
import shopstub.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MyOrderListActivityTest {

	/** zhangwei's orders, all tab, newest first: 0 待发货 …05, 1 待付款 …02, 2 已发货 …03, 3 已取消 …04, 4 待评价 …01. */
	static MyOrderListActivity orders() {
		AppHost.loginAs("zhangwei");
		return AppHost.open(MyOrderListActivity.class);
	}

	/**
	 * Builds row i fresh, with no recycled view, so it reflects the adapter's data at this moment;
	 * a row taken before an action does not change afterwards, which is why the tests call row()
	 * again after every click.
	 */
	static View row(Activity a, int i) {
		ListView list = (ListView) a.findViewById(R.id.lv_order);
		return list.getAdapter().getView(i, null, list);
	}

	static int rows(Activity a) {
		return ((ListView) a.findViewById(R.id.lv_order)).getAdapter().getCount();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * The tests read toasts, dialogs and server rows straight after click(), so the settle step
	 * must follow every click.
	 */
	static void click(View v) {
		v.performClick();
		AppHost.settle();
	}

	static Map<String, Object> order(String sn) {
		return AppHost.server.store.find("orders", "sn", sn);
	}

	/**
	 * Member id 1 is the logged-in member whose points move when its orders are cancelled or
	 * confirmed; the value compares equal to a Long.
	 */
	static Object points() {
		return AppHost.server.store.byId("members", 1).get("point");
	}

	/**
	 * Calls the activity's own scroll callbacks: a window ending at the last row, then the idle
	 * state, which together ask for the next page; with 20 rows loaded, onScroll reports first 0,
	 * visible 20, total 20.
	 */
	private static void scrollToEnd(MyOrderListActivity a) {
		ListView list = (ListView) a.findViewById(R.id.lv_order);
		a.onScroll(list, 0, rows(a), rows(a));
		a.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppHost.settle();
	}

	@Test
	public void theMembersOrdersAreListedNewestFirstWithTheButtonsOfTheirStatus() {
		AppHost.serve();
		MyOrderListActivity a = orders();
		assertEquals(5, rows(a));
		View ready = row(a, 0);
		assertEquals("单号:20250922000005", text(ready, R.id.tv_goodnode));
		assertEquals("待发货", text(ready, R.id.tv_status));
		assertEquals("2025-09-22", text(ready, R.id.tv_time));
		assertEquals("1件商品", text(ready, R.id.tv_numbers));
		assertEquals("￥43.90", text(ready, R.id.tv_price));
		// A 待发货 order offers no action, so its whole button strip is hidden.
		assertEquals(View.GONE, ready.findViewById(R.id.status_ly).getVisibility());
		View unpaid = row(a, 1);
		assertEquals("待付款", text(unpaid, R.id.tv_status));
		assertEquals("取消订单", text(unpaid, R.id.del_order_tv));
		assertEquals("付款", text(unpaid, R.id.more_status_tv));
		View shipped = row(a, 2);
		// The shipped order reads 待收货 in the list and offers both logistics and confirm.
		assertEquals("待收货", text(shipped, R.id.tv_status));
		assertEquals("查看物流", text(shipped, R.id.logistics_tv));
		assertEquals("确认收货", text(shipped, R.id.more_status_tv));
	}

	@Test
	public void eachTabListsOnlyItsOrdersAndPagingRestartsWithTheTab() {
		AppHost.serve();
		// Adds 21 unpaid orders for member 1, numbered 10 to 30 after the prefix, for 26 orders in
		// all and 22 on the unpaid tab together with the seeded one; their server status 等待付款
		// shows as 待付款.
		for (int i = 0; i < 21; i++)
			AppHost.server.store.insert("orders", ShopServer.map("sn", "2025070100" + (10 + i), "memberId", 1L,
					"orderStatus", "等待付款", "createDate", "2025-07-01 10:00:00", "amount", 10.0,
					"totalItemQuantity", 1L, "imgs", new ArrayList<Object>()));
		MyOrderListActivity a = orders();
		// The first page holds 20 rows and one scroll to the end brings the other 6 of 26.
		assertEquals(20, rows(a));
		scrollToEnd(a);
		assertEquals(26, rows(a));

		// Changing tab restarts paging from the first page: 20 of the 22 unpaid orders, then the
		// last 2; a further scroll only toasts that everything is loaded.
		click(a.findViewById(R.id.order_status_no_pay_tv));
		assertEquals(20, rows(a));
		scrollToEnd(a);
		assertEquals(22, rows(a));
		for (int i = 0; i < 22; i++)
			assertEquals("待付款", text(row(a, i), R.id.tv_status));
		scrollToEnd(a);
		assertEquals("已加载全部数据", ShadowToast.getTextOfLatestToast());
		assertEquals(22, rows(a));

		// Each remaining tab holds exactly one seeded order, and none of the added orders appears
		// on them.
		click(a.findViewById(R.id.order_status_ready_send_tv));
		assertEquals(1, rows(a));
		assertEquals("单号:20250922000005", text(row(a, 0), R.id.tv_goodnode));
		click(a.findViewById(R.id.order_status_wait_forgoods_tv));
		assertEquals(1, rows(a));
		assertEquals("单号:20250910000003", text(row(a, 0), R.id.tv_goodnode));
		click(a.findViewById(R.id.order_status_wait_evaluate_tv));
		assertEquals(1, rows(a));
		assertEquals("单号:20250601000001", text(row(a, 0), R.id.tv_goodnode));
	}

	@Test
	public void anOrderIsCancelledDeletedAndConfirmedFromTheList() {
		AppHost.serve();
		MyOrderListActivity a = orders();
		// Row 1 is unpaid order …02; cancelling it changes the row and the server status, and the
		// member's points rise from the seeded 1280 to 1680.
		click(row(a, 1).findViewById(R.id.del_order_tv));
		assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已取消", text(row(a, 1), R.id.tv_status));
		assertEquals("已取消", order("20250920000002").get("orderStatus"));
		assertEquals(1680L, points());

		// A cancelled row's left button deletes it: the list drops from 5 to 4 rows and the server
		// row is gone, so shipped order …03 moves up to index 1.
		click(row(a, 1).findViewById(R.id.del_order_tv));
		assertEquals("删除订单成功", ShadowToast.getTextOfLatestToast());
		assertEquals(4, rows(a));
		assertEquals(null, order("20250920000002"));

		// Confirming receipt of …03 awards the 278 points named in the dialog, taking 1680 to
		// 1958.
		click(row(a, 1).findViewById(R.id.more_status_tv));
		assertEquals("待评价", text(row(a, 1), R.id.tv_status));
		assertEquals("待评价", order("20250910000003").get("orderStatus"));
		assertEquals("确认收货成功，本次购物为您赢得278积分",
				text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.content_tv));
		assertEquals(1958L, points());
	}

	@Test
	public void theListsButtonsActOnTheOrderTapped() {
		AppHost.serve();
		MyOrderListActivity a = orders();
		click(row(a, 2).findViewById(R.id.logistics_tv));
		Intent logistics = shadowOf(a).getNextStartedActivity();
		assertEquals(LogisticsListActivity.class.getName(), logistics.getComponent().getClassName());
		assertEquals("20250910000003", logistics.getStringExtra("sn"));

		// For an unpaid order the 付款 button opens the detail screen with the whole MyOrderInfo
		// serialized under MYORDER_OBJ rather than just its number.
		click(row(a, 1).findViewById(R.id.more_status_tv));
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(MyOrderDetailActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("20250920000002", ((MyOrderInfo) pay.getSerializableExtra("MYORDER_OBJ")).getSn());
	}

	@Test
	public void anOrderIsCancelledOnlyWhileUnpaidAndConfirmedOnlyOnceShipped() {
		AppHost.serve();
		MyOrderListActivity a = orders();
		// The server statuses change after the list has loaded, so the rows still offer cancel and
		// confirm; the refusal therefore depends on the server's status, and rows, server status
		// and points must stay as they were.
		order("20250920000002").put("orderStatus", "等待发货");
		order("20250910000003").put("orderStatus", "待评价");

		click(row(a, 1).findViewById(R.id.del_order_tv));
		assertEquals("只有待付款的订单可以取消", ShadowToast.getTextOfLatestToast());
		assertEquals("待付款", text(row(a, 1), R.id.tv_status));
		assertEquals("等待发货", order("20250920000002").get("orderStatus"));
		assertEquals(1280L, points());

		click(row(a, 2).findViewById(R.id.more_status_tv));
		assertEquals("只有已发货的订单可以确认收货", ShadowToast.getTextOfLatestToast());
		assertEquals("待收货", text(row(a, 2), R.id.tv_status));
		assertEquals(1280L, points());
	}

	@Test
	public void evaluatingAnOrderOpensItsItemsToReview() {
		AppHost.serve();
		MyOrderListActivity a = orders();
		// Row 4 is the 待评价 order; its button opens the evaluation screen with the order number,
		// and that screen lists the order's two items.
		click(row(a, 4).findViewById(R.id.more_status_tv));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("20250601000001", next.getStringExtra("sn"));
		MyPingjiaActivity items = AppHost.open(MyPingjiaActivity.class, next);
		assertEquals(2, ((ListView) items.findViewById(R.id.listview)).getAdapter().getCount());

		ListView list = (ListView) a.findViewById(R.id.lv_order);
		// Tapping the row itself opens the detail screen, whose main button for this status reads
		// 评价 and leads to the same evaluation screen with the same number.
		list.performItemClick(row(a, 4), 4, 4);
		MyOrderDetailActivity detail = AppHost.open(MyOrderDetailActivity.class, shadowOf(a).getNextStartedActivity());
		assertEquals("评价", text(detail, R.id.btn_sure));
		click(detail.findViewById(R.id.btn_sure));
		next = shadowOf(detail).getNextStartedActivity();
		assertEquals(MyPingjiaActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("20250601000001", next.getStringExtra("sn"));
	}

	@Test
	public void aListThatFailsToComeClosesTheWaitAndSaysSo() {
		AppHost.serve();
		// The list endpoint fails before the screen opens, so the very first load fails; the
		// waiting dialog must still be dismissed and an error toast shown.
		AppHost.server.failing.add("/mobile/order/orderAppNew.jhtml");
		orders();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("网络请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
	}
}
