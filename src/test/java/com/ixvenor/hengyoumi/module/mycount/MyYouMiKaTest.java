/*
 * Exercises the 优米卡 screens: MyYouMiKaActivity opened with type "2" shows the balance and its
 * recharge and consumption logs, and with type "1" the package cards; RechargeActivity redeems a
 * card number and password through a confirm dialog; and a package row leads to the waybill,
 * receiver and empty-waybill screens. Every test calls AppHost.serve() first and logs in, then
 * finds each tab's views inside the ViewPager by id. The paging helpers drive whatever scroll
 * listener a list carries, so they work for either tab.
 */
package com.ixvenor.hengyoumi.module.mycount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import shopstub.AppHost;
import shopstub.ShopServer;

/** 优米卡: the balance and its log, recharging a card, the package cards and their waybill. */
@RunWith(RobolectricTestRunner.class)
public class MyYouMiKaTest {

	@Test
	public void balanceAndItsRechargeAndConsumptionLogs() {
		AppHost.serve();
		AppHost.loginAs("zhangwei");
		// The recharge log shows first, with the seeded card's 200.00 entry against a 150.00
		// balance.
		View page = cards("2").findViewById(R.id.viewpager);
		assertEquals("150.00", text(page, R.id.youmik_yue));
		ListView log = (ListView) page.findViewById(R.id.lv_youhui);
		assertEquals(1, log.getAdapter().getCount());
		assertEquals("卡号：YM20250001", text(row(log, 0), R.id.code_tv));
		assertEquals("200.00元", text(row(log, 0), R.id.money_tv));

		// Tapping 消费 refills the same ListView with consumption entries, keyed by order number
		// instead of card number.
		page.findViewById(R.id.xiaofei_tv).performClick();
		AppHost.settle();
		assertEquals(1, log.getAdapter().getCount());
		assertEquals("订单号：20250315093001", text(row(log, 0), R.id.code_tv));
		assertEquals("50.00元", text(row(log, 0), R.id.money_tv));
	}

	@Test
	public void theLogPagesOnBelowThePlaceKept() {
		ShopServer server = AppHost.serve();
		// Copies log entry 1 twenty-five times for 26 entries: 20 on the first page and all 26
		// once the failed next page is retried.
		for (int i = 0; i < 25; i++)
			server.store.insert("youMiKaLogs", new LinkedHashMap<String, Object>(server.store.byId("youMiKaLogs", 1)));
		AppHost.loginAs("zhangwei");
		ListView log = (ListView) cards("2").findViewById(R.id.viewpager).findViewById(R.id.lv_youhui);
		assertEquals(20, log.getAdapter().getCount());
		nextPageAfterAFailure("/mobile/youMiKa/youMiKaList.jhtml", log, 26);
	}

	@Test
	public void aReloadThatFailsOnComingBackLeavesNoRowsOfTheEmptiedLists() {
		AppHost.serve();
		AppHost.loginAs("zhangwei");
		// Built with a controller rather than AppHost.open so the test can pause and resume it
		// later.
		ActivityController<MyYouMiKaActivity> c = Robolectric.buildActivity(MyYouMiKaActivity.class,
				new Intent(AppHost.context(), MyYouMiKaActivity.class).putExtra("type", "1")).setup();
		AppHost.settle();
		View page = c.get().findViewById(R.id.viewpager);
		ListView cards = (ListView) page.findViewById(R.id.lv), log = (ListView) page.findViewById(R.id.lv_youhui);
		// getChildCount counts row views laid out on screen, not adapter items, so it checks what
		// is actually drawn: one card row and one log row.
		assertEquals(1, cards.getChildCount());
		assertEquals(1, log.getChildCount());
		// Both list endpoints fail from here; after the resume the emptied lists must have no
		// stale rows drawn.
		AppHost.server.failing.addAll(Arrays.asList("/mobile/exchangeYouMiKa/list.jhtml", "/mobile/youMiKa/youMiKaList.jhtml"));
		c.pause().resume();
		AppHost.settle();
		assertEquals(0, cards.getChildCount());
		assertEquals(0, log.getChildCount());
	}

	@Test
	public void aRechargedCardGrowsTheBalanceAndCannotBeUsedAgain() {
		ShopServer server = AppHost.serve();
		AppHost.loginAs("zhangwei");
		// The card and password are accepted: the confirm dialog names the card and its 100 yuan,
		// its confirm button leads to the success dialog, and that dialog's button finishes the
		// screen.
		RechargeActivity recharge = recharge("YM20250002", "502917");
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("卡号：YM20250002\n充值金额：100元", text(confirm, R.id.content_tv));
		confirm.findViewById(R.id.login_agin_tv).performClick();
		AppHost.settle();
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("恭喜您，充值成功!\n请到我的充值卡中查看", text(done, R.id.content_tv));
		done.findViewById(R.id.sure_tv).performClick();
		AppHost.settle();
		assertTrue(recharge.isFinishing());
		// 150.00 + 100 gives 250.00, held as a string; both the card lookup and the recharge call
		// must have used https.
		assertEquals("250.00", server.store.byId("members", 1).get("youMiKaBalance"));
		assertEquals("https", server.schemes.get("/mobile/youMiKa/info.jhtml"));
		assertEquals("https", server.schemes.get("/mobile/youMiKa/recharge.jhtml"));
		View page = cards("2").findViewById(R.id.viewpager);
		assertEquals("250.00", text(page, R.id.youmik_yue));
		assertEquals("卡号：YM20250002", text(row((ListView) page.findViewById(R.id.lv_youhui), 0), R.id.code_tv));

		// The used card is refused with 该卡已被使用; dismissing the dialog clears the card field and
		// the balance stays at 250.00.
		RechargeActivity again = recharge("YM20250002", "502917");
		Dialog refused = ShadowDialog.getLatestDialog();
		assertEquals("充值失败!\n该卡已被使用", text(refused, R.id.content_tv));
		refused.findViewById(R.id.sure_tv).performClick();
		AppHost.settle();
		assertEquals("", text(again, R.id.card_edit));
		assertEquals("250.00", server.store.byId("members", 1).get("youMiKaBalance"));
	}

	@Test
	public void anUnknownCardIsRefusedAndAMissingNumberAskedFor() {
		ShopServer server = AppHost.serve();
		AppHost.loginAs("zhangwei");
		// An empty card number is stopped with a toast before any dialog; an unknown number gets
		// the 卡号或密码错误 dialog and leaves the 150.00 balance.
		recharge("", "502917");
		assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		recharge("YM20259999", "502917");
		assertEquals("充值失败!\n卡号或密码错误", text(ShadowDialog.getLatestDialog(), R.id.content_tv));
		assertEquals("150.00", server.store.byId("members", 1).get("youMiKaBalance"));
	}

	@Test
	public void packageCardsComeFiveAPage() {
		ShopServer server = AppHost.serve();
		AppHost.loginAs("zhangwei");
		// Clones exchange order 1 nine times with order ids ending 2 to 10 and distinct createDate
		// values, giving 10 package orders, two pages of five.
		for (int i = 2; i <= 10; i++) {
			Map<String, Object> order = new LinkedHashMap<String, Object>(server.store.byId("exchangeOrders", 1));
			order.put("orderId", "YMK20250401000" + i);
			order.put("createDate", 1743465600000L + i);
			server.store.insert("exchangeOrders", order);
		}
		View page = cards("1").findViewById(R.id.viewpager);
		ListView list = (ListView) page.findViewById(R.id.lv);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("卡号：O2O80000001", cell(kaHao(list, 0), 0));

		nextPageAfterAFailure("/mobile/exchangeYouMiKa/list.jhtml", list, 10);
		// A scroll past the last of the 10 rows only toasts; the list stays visible and the
		// lly_null empty placeholder stays hidden.
		scrollToEnd(list);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(10, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.lly_null).getVisibility());
	}

	@Test
	public void aPackagesWaybillAndReceiver() {
		ShopServer server = AppHost.serve();
		AppHost.loginAs("zhangwei");
		MyYouMiKaActivity cards = cards("1");
		ListView list = (ListView) cards.findViewById(R.id.viewpager).findViewById(R.id.lv);
		View row = row(list, 0);
		assertEquals("五常稻花香大米 5kg", text(row, R.id.tv_mingcheng));
		assertEquals("x 2", text(row, R.id.tv_num));

		((ViewGroup) row.findViewById(R.id.lly_kaHao)).getChildAt(1).performClick();
		AppHost.settle();
		// The card strip's second child is the waybill link; with a mail number it opens
		// YouMiKaWuLiu showing that number.
		Intent next = shadowOf(cards).getNextStartedActivity();
		assertEquals(YouMiKaWuLiu.class.getName(), next.getComponent().getClassName());
		assertEquals("当前的订单号为：1190000000101", text(AppHost.open(YouMiKaWuLiu.class, next), R.id.tv_mailno));

		row.findViewById(R.id.taocan_detail).performClick();
		TaocanDetailActivity detail = AppHost.open(TaocanDetailActivity.class, shadowOf(cards).getNextStartedActivity());
		assertEquals("O2O80000001", text(detail, R.id.taocan_card));
		assertEquals("张伟", text(detail, R.id.taocan_name));
		assertEquals("13812345678", text(detail, R.id.taocan_mobile));
		assertEquals("上海市上海市浦东新区张杨路500号", text(detail, R.id.taocan_address));

		// With mailno blanked, tapping the same row view opens YouMiKaWuLiuNull instead, so the
		// choice follows the current order data rather than what the row was built with.
		server.store.byId("exchangeOrders", 1).put("mailno", "");
		((ViewGroup) row.findViewById(R.id.lly_kaHao)).getChildAt(1).performClick();
		AppHost.settle();
		assertEquals(YouMiKaWuLiuNull.class.getName(),
				shadowOf(cards).getNextStartedActivity().getComponent().getClassName());

		// CopyOfYouMiKaWuLiu opens with no extras, and its back control finishes it.
		CopyOfYouMiKaWuLiu copy = AppHost.open(CopyOfYouMiKaWuLiu.class);
		copy.findViewById(R.id.rry_back).performClick();
		assertTrue(copy.isFinishing());
	}

	private static MyYouMiKaActivity cards(String type) {
		return AppHost.open(MyYouMiKaActivity.class,
				new Intent(AppHost.context(), MyYouMiKaActivity.class).putExtra("type", type));
	}

	/**
	 * Fills both fields, taps 充值 and settles; callers then read the resulting toast or dialog from
	 * ShadowToast or ShadowDialog.
	 */
	private static RechargeActivity recharge(String card, String password) {
		RechargeActivity r = AppHost.open(RechargeActivity.class);
		((EditText) r.findViewById(R.id.card_edit)).setText(card);
		((EditText) r.findViewById(R.id.password_edit)).setText(password);
		r.findViewById(R.id.btn_chongzhi).performClick();
		AppHost.settle();
		return r;
	}

	/** Scrolls a list to its last row and lets it rest, as a finger does. */
	static void scrollToEnd(AbsListView list) {
		// mOnScrollListener is AbsListView's private listener field, read by reflection to call
		// the listener the activity installed; with n rows onScroll reports first 0, visible n,
		// total n, and the idle state then asks for the next page.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		int n = list.getAdapter().getCount();
		l.onScroll(list, 0, n, n);
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppHost.settle();
	}

	/**
	 * Scrolls a list to its end while the next page's request fails, then once more: no loading row is left, and
	 * the page comes in below the row the user had scrolled to, which stays in sight.
	 */
	static void nextPageAfterAFailure(String path, AbsListView list, int rows) {
		// The loading footer is looked up beside the list in its parent; null is allowed for lists
		// that have none.
		View loading = ((View) list.getParent()).findViewById(R.id.loadmore);
		int last = list.getAdapter().getCount() - 1;
		// Selecting the last loaded row first lets the final check confirm that this row still
		// lies between the first and last visible positions after the new page arrives.
		list.setSelection(last);
		AppHost.server.failing.add(path);
		scrollToEnd(list);
		// The failure is lifted right after the first attempt so the second scroll succeeds; no
		// loading row may remain visible from the failed one.
		AppHost.server.failing.remove(path);
		assertTrue(loading == null || loading.getVisibility() == View.GONE);
		scrollToEnd(list);
		assertEquals(rows, list.getAdapter().getCount());
		assertTrue(list.getFirstVisiblePosition() <= last && last <= list.getLastVisiblePosition());
	}

	static View row(AbsListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static View kaHao(ListView list, int i) {
		return row(list, i).findViewById(R.id.lly_kaHao);
	}

	private static String cell(View kaHao, int child) {
		return ((TextView) ((ViewGroup) kaHao).getChildAt(child)).getText().toString();
	}

	/**
	 * Accepts an Activity, a Dialog or a View and looks the id up in it; any other object fails
	 * the cast to View.
	 */
	static String text(Object in, int id) {
		View v = in instanceof Activity ? ((Activity) in).findViewById(id)
				: in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}
}
