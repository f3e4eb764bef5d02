/*
 * Tests the order review screen reached from the cart or from buy-now. It covers its items and
 * gifts, freight by address and weight, balance, points, coupons, the staff price and its terms,
 * payment choice and submission. Helpers open each started screen from the recorded intent and
 * hand its result back with receiveResult, because the review reloads only on that result. Each
 * test reads totals as shown and then checks the stored order, member, coupon and stock rows.
 * PayService stands in for the payment step: setPaid decides whether a payment succeeds, and
 * getLastAmount returns the amount last sent to it.
 */
package com.ixvenor.hengyoumi.module.shopbasket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.billing.PayService;
import com.ixvenor.hengyoumi.FragmentMainActivity;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.view.ApplyOwnerSuccessDialog;
import com.ixvenor.hengyoumi.common.view.OrderPayDialog;
import com.ixvenor.hengyoumi.module.main.ActivityGoodsDetail;
import com.ixvenor.hengyoumi.module.mycount.MyCouponActivity;
import com.ixvenor.hengyoumi.module.mycount.MyOrderListActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class FromInitActivityTest {

	/** The review of cart rows of a member, reached as the cart reaches it. */
	private static FromInitActivity checkout(String username, int... rows) {
		// Logs in and goes from the main screen's cart tab to the review. Each index given is a
		// cart row clicked before pressing next, so checkout("ems1001", 0, 1) reviews two rows.
		AppHost.loginAs(username);
		FragmentMainActivity main = AppHost.open(FragmentMainActivity.class);
		click(main.findViewById(R.id.rb_shopbasket));
		ListView list = (ListView) main.findViewById(R.id.shop_listview);
		for (int r : rows)
			click(list.getAdapter().getView(r, null, list));
		click(main.findViewById(R.id.next_btn));
		return AppHost.open(FromInitActivity.class, shadowOf(main).getNextStartedActivity());
	}

	/** The buy-now review of a product, reached from its detail screen. */
	private static FromInitActivity buyNow(String username, String productId, int quantity) {
		// Opens the product detail with the id used for id and typeId. Plus is tapped quantity
		// minus one times, since the detail starts at one.
		AppHost.loginAs(username);
		ActivityGoodsDetail detail = AppHost.open(ActivityGoodsDetail.class,
				new Intent(AppHost.context(), ActivityGoodsDetail.class).putExtra("id", productId)
						.putExtra("type", "one").putExtra("typeId", productId));
		for (int i = 1; i < quantity; i++)
			click(detail.findViewById(R.id.iv_plus));
		click(detail.findViewById(R.id.tv_buy));
		return AppHost.open(FromInitActivity.class, shadowOf(detail).getNextStartedActivity());
	}

	/** Taps a view of the review and opens the screen it starts. */
	private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		// Asserts the started screen's class before opening it, so a tap that starts the wrong
		// screen fails here.
		click(from.findViewById(id));
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return AppHost.open(cls, next);
	}

	/** Hands the result a started screen set back to the screen that started it. */
	private static void back(Activity from, Activity started) {
		// Passes back the request intent, result code and result intent the started screen set,
		// then settles so the review's reload finishes.
		shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
				shadowOf(started).getResultIntent());
		AppHost.settle();
	}

	/**
	 * Picks a payment row: row 0 shows 支付宝 and row 1 shows 银联在线支付. If the list does not close at
	 * once, a popup asks for confirmation and its sure button is pressed before the result is
	 * handed back.
	 */
	private static void choosePayment(FromInitActivity review, int row) {
		PayMentActivity pay = open(review, R.id.layout_payment, PayMentActivity.class);
		ListView methods = (ListView) pay.findViewById(R.id.listview);
		methods.performItemClick(methods.getAdapter().getView(row, null, methods), row, row);
		AppHost.settle();
		if (!pay.isFinishing()) {
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			click(popup.getContentView().findViewById(R.id.btn_sure));
		}
		back(review, pay);
	}

	/**
	 * Taps a coupon row in the coupon list opened from the review, then returns that list's result
	 * to the review.
	 */
	private static void chooseCoupon(FromInitActivity review, int row) {
		MyCouponActivity coupons = open(review, R.id.tv_youhuiq, MyCouponActivity.class);
		ListView list = (ListView) coupons.findViewById(R.id.lv_coupon);
		click(list.getAdapter().getView(row, null, list));
		back(review, coupons);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(View v) {
		v.performClick();
		AppHost.settle();
	}

	/**
	 * The last row of the orders table, which is the order the latest submission created.
	 */
	private static Map<String, Object> lastOrder() {
		List<Map<String, Object>> orders = AppHost.server.store.table("orders");
		return orders.get(orders.size() - 1);
	}

	/**
	 * A finished order opens the order list and closes the review.
	 */
	private static void assertOrderListOpened(Activity review) {
		assertEquals(MyOrderListActivity.class.getName(),
				shadowOf(review).getNextStartedActivity().getComponent().getClassName());
		assertTrue(review.isFinishing());
	}

	/**
	 * Buy-now of product 9 lists three items: the product, a gift and a voucher. The total is the
	 * 139.00 price plus 14.00 freight, 153.00. Submitting leaves the order awaiting payment, takes
	 * the gift's stock from 60 to 59, and leaves the member's cart untouched.
	 */
	@Test
	public void buyNowReviewsTheProductWithItsGiftsAndOrdersIt() {
		AppHost.serve();
		FromInitActivity review = buyNow("zhangwei", "9", 1);
		ListView items = (ListView) review.findViewById(R.id.listview);
		assertEquals(3, items.getAdapter().getCount());
		assertEquals("有机黑米", ((TextView) items.getAdapter().getView(1, null, items).findViewById(R.id.producat_name))
				.getText().toString());
		assertEquals("￥14.00", text(review, R.id.tv_youfei));
		assertEquals("总价：￥153.00", text(review, R.id.tv_totalmoney));

		choosePayment(review, 0);
		click(review.findViewById(R.id.btn_sure));
		assertEquals("订单提交成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> order = lastOrder();
		assertEquals("等待付款", order.get("orderStatus"));
		assertEquals(153.0, order.get("amount"));
		assertEquals("https", AppHost.server.schemes.get("/mobile/order/liJiGouMaiOrderOrderCreate.jhtml"));
		assertEquals(3, ((List<?>) order.get("orderItems")).size());
		assertEquals(59L, AppHost.server.store.byId("products", 6).get("stock"));
		assertEquals(1L, AppHost.server.store.byId("cartItems", 2).get("quantity"));
		assertOrderListOpened(review);
	}

	@Test
	public void pickingAnotherAddressTakesItsFreight() {
		AppHost.serve();
		FromInitActivity review = checkout("zhangwei", 0);
		AddressListActivity addresses = open(review, R.id.address_content, AddressListActivity.class);
		ListView rows = (ListView) addresses.findViewById(R.id.lv_address);
		// choose_sure is visible only when the book was opened from the review, and it marks the
		// address the review currently uses.
		assertEquals(View.VISIBLE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.choose_sure).getVisibility());
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		back(review, addresses);

		assertEquals("收货人：张敏", text(review, R.id.tv_name));
		assertEquals("收货地址：江苏省南京市鼓楼区中山北路88号", text(review, R.id.tv_addressqu));
		assertEquals("￥48.00", text(review, R.id.tv_youfei));
		assertEquals("总价：￥155.82", text(review, R.id.tv_totalmoney));
	}

	@Test
	public void theFirstAddressAddedInTheReviewBecomesTheOrdersAddress() {
		AppHost.serve();
		FromInitActivity review = checkout("lifang", 0);
		assertEquals(View.VISIBLE, review.findViewById(R.id.addadrees_view).getVisibility());
		click(review.findViewById(R.id.btn_sure));
		assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());

		SaveAddressActivity add = open(review, R.id.addadrees_view, SaveAddressActivity.class);
		((EditText) add.findViewById(R.id.tv_content_name)).setText("李芳");
		((EditText) add.findViewById(R.id.tv_content_tel)).setText("13987654321");
		select(add, R.id.tv_content_sheng, "上海市");
		select(add, R.id.tv_content_shi, "上海市");
		select(add, R.id.tv_content_town, "徐汇区");
		((EditText) add.findViewById(R.id.tv_content_address)).setText("漕溪北路1号");
		click(add.findViewById(R.id.tv_address_edit));
		back(review, add);

		assertEquals("收货人：李芳", text(review, R.id.tv_name));
		assertEquals("收货地址：上海市上海市徐汇区漕溪北路1号", text(review, R.id.tv_addressqu));
		assertEquals("￥14.00", text(review, R.id.tv_youfei));
		assertEquals("总价：￥93.90", text(review, R.id.tv_totalmoney));

		AddressListActivity addresses = open(review, R.id.address_content, AddressListActivity.class);
		ListView rows = (ListView) addresses.findViewById(R.id.lv_address);
		assertEquals(View.VISIBLE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.choose_sure).getVisibility());
	}

	/**
	 * Package-visible so the address book tests reuse it; as in RedeemPackageTest, the last item
	 * equal to the name wins and an absent name changes nothing.
	 */
	static void select(Activity a, int spinnerId, String name) {
		Spinner spinner = (Spinner) a.findViewById(spinnerId);
		for (int i = 0; i < spinner.getCount(); i++)
			if (name.equals(spinner.getItemAtPosition(i)))
				spinner.setSelection(i);
		AppHost.settle();
	}

	@Test
	public void balanceCoveringTheOrderLeavesNothingToPay() {
		AppHost.serve();
		FromInitActivity review = checkout("zhangwei", 0);
		assertEquals("余额：￥150.00", text(review, R.id.tv_cupon));
		click(review.findViewById(R.id.layout_youmika));
		assertEquals("总价：￥0.00", text(review, R.id.tv_totalmoney));
		assertEquals("充值卡支付", text(review, R.id.tv_pay));

		click(review.findViewById(R.id.btn_sure));
		Map<String, Object> order = lastOrder();
		assertEquals(0.0, order.get("amount"));
		assertEquals(130.82, order.get("youMiKaMoney"));
		assertEquals("等待发货", order.get("orderStatus"));
		assertEquals("19.18", AppHost.server.store.byId("members", 1).get("youMiKaBalance"));
		assertNull(AppHost.server.store.byId("cartItems", 1));
		assertOrderListOpened(review);
	}

	@Test
	public void pointsTakeTheirWorthOffAndTheRestIsLeftToPay() {
		AppHost.serve();
		PayService.setPaid(false);
		FromInitActivity review = checkout("zhangwei", 0);
		assertEquals("可兑换积分：1280", text(review, R.id.tv_duihuan_jifen));
		assertEquals("￥6.40", text(review, R.id.tv_jifen_money));
		click(review.findViewById(R.id.layout_jifen));
		assertEquals("总价：￥124.42", text(review, R.id.tv_totalmoney));
		click(review.findViewById(R.id.btn_sure));
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

		choosePayment(review, 0);
		assertEquals("支付宝", text(review, R.id.tv_pay));
		click(review.findViewById(R.id.btn_sure));
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm instanceof OrderPayDialog);
		assertEquals("未支付：￥124.42", ((TextView) confirm.findViewById(R.id.none_tv)).getText().toString());
		click(confirm.findViewById(R.id.go_pay_tv));

		Map<String, Object> order = lastOrder();
		assertEquals(124.42, order.get("amount"));
		assertEquals("https", AppHost.server.schemes.get("/mobile/order/createOrder.jhtml"));
		assertEquals("https", AppHost.server.schemes.get("/mobile/order/calculateAmount.jhtml"));
		assertEquals(1280L, order.get("point"));
		assertEquals(0L, AppHost.server.store.byId("members", 1).get("point"));
		assertEquals(124.42, PayService.getLastAmount(), 0);
		assertEquals("等待付款", order.get("orderStatus"));
		assertOrderListOpened(review);
	}

	@Test
	public void anOrderPaidIsMarkedPaid() {
		AppHost.serve();
		PayService.setPaid(true);
		try {
			FromInitActivity review = checkout("zhangwei", 1);
			choosePayment(review, 0);
			click(review.findViewById(R.id.btn_sure));
			assertEquals("等待发货", lastOrder().get("orderStatus"));
			assertOrderListOpened(review);
		} finally {
			PayService.setPaid(false);
		}
	}

	@Test
	public void aCouponChosenFromTheCouponListIsTakenOffAndUsedUp() {
		AppHost.serve();
		FromInitActivity review = checkout("zhangwei", 0);
		chooseCoupon(review, 0);
		assertEquals("代金券：10元", text(review, R.id.tv_youhuiq));
		assertEquals("总价：￥120.82", text(review, R.id.tv_totalmoney));

		choosePayment(review, 1);
		assertEquals("银联在线支付", text(review, R.id.tv_pay));
		click(review.findViewById(R.id.btn_sure));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.go_pay_tv));
		assertEquals(120.82, lastOrder().get("amount"));
		assertEquals("used", AppHost.server.store.byId("coupons", 1).get("status"));
	}

	@Test
	public void freightIsTheFirstWeightThenEachFurtherWeightBegunUntilTheFreeShippingAmount() {
		AppHost.serve();
		assertEquals("￥8.00", text(buyNow("zhangwei", "6", 1), R.id.tv_youfei));
		assertEquals("￥11.00", text(buyNow("zhangwei", "6", 2), R.id.tv_youfei));
		FromInitActivity free = buyNow("zhangwei", "9", 2);
		assertEquals("包邮", text(free, R.id.tv_youfei));
		assertEquals("总价：￥278.00", text(free, R.id.tv_totalmoney));
		assertEquals("￥16.00", text(buyNow("lifang", "6", 2), R.id.tv_youfei));
	}

	@Test
	public void aCouponGivenUpForPointsIsNotSpent() {
		AppHost.serve();
		FromInitActivity review = checkout("zhangwei", 0);
		chooseCoupon(review, 0);
		click(review.findViewById(R.id.layout_jifen));
		assertEquals("总价：￥124.42", text(review, R.id.tv_totalmoney));

		choosePayment(review, 0);
		click(review.findViewById(R.id.btn_sure));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.go_pay_tv));
		assertEquals(124.42, lastOrder().get("amount"));
		assertEquals("", lastOrder().get("virtualCouponItemId"));
		assertEquals("noUsed", AppHost.server.store.byId("coupons", 1).get("status"));
	}

	@Test
	public void aGiftThatWentOffSaleIsNeitherGivenNorTakenFromStock() {
		AppHost.serve();
		FromInitActivity review = buyNow("zhangwei", "9", 1);
		AppHost.server.store.byId("products", 6).put("isMarketable", false);
		choosePayment(review, 0);
		click(review.findViewById(R.id.btn_sure));
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("赠品“有机黑米 1kg”已赠完，本单将不再赠送",
				((TextView) notice.findViewById(R.id.content_tv)).getText().toString());
		click(notice.findViewById(R.id.sure_tv));

		List<?> items = (List<?>) lastOrder().get("orderItems");
		assertEquals(2, items.size());
		assertEquals("vouchers", ((Map<?, ?>) items.get(1)).get("type"));
		assertEquals(60L, AppHost.server.store.byId("products", 6).get("stock"));
	}

	@Test
	public void staffMemberChecksOutTwoProductsAtTheStaffPrice() {
		AppHost.serve();
		PayService.setPaid(false);
		AppHost.loginAs("ems1001");
		click(AppHost.open(ActivityGoodsDetail.class, new Intent(AppHost.context(), ActivityGoodsDetail.class)
				.putExtra("id", "5").putExtra("type", "one").putExtra("typeId", "5")).findViewById(R.id.tv_add_cart));
		FromInitActivity review = checkout("ems1001", 0, 1);
		assertEquals("￥56.00", text(review, R.id.tv_youfei));
		assertEquals("￥182.00", text(review, R.id.tv_totalmoney_strip));
		assertEquals("员工专享价(待支付)：￥169.40", text(review, R.id.tv_ems_totalmoney));
		click(review.findViewById(R.id.layout_jifen));
		assertEquals("员工专享价(待支付)：￥167.90", text(review, R.id.tv_ems_totalmoney));

		choosePayment(review, 0);
		click(review.findViewById(R.id.btn_sure));
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("未支付：￥167.90", ((TextView) confirm.findViewById(R.id.none_tv)).getText().toString());
		click(confirm.findViewById(R.id.go_pay_tv));
		Map<String, Object> order = lastOrder();
		assertEquals(167.9, order.get("amount"));
		assertEquals(true, order.get("isEmsDiscount"));
		assertEquals(2, ((List<?>) order.get("orderItems")).size());
		assertEquals(167.9, PayService.getLastAmount(), 0);
		assertEquals("等待付款", order.get("orderStatus"));
		assertOrderListOpened(review);
	}

	/** The refusal that a tap on the review shows, closed; null when the tap went through. */
	private static String refusal(FromInitActivity review, int id) {
		click(review.findViewById(id));
		Dialog shown = ShadowDialog.getLatestDialog();
		if (shown == null || !shown.isShowing())
			return null;
		shown.dismiss();
		return ((TextView) shown.findViewById(R.id.content_tv)).getText().toString();
	}

	@Test
	public void theStaffPriceTakesOnlyThePointsOrCouponsItsTermsAllow() {
		AppHost.serve();
		String noPoints = "该订单已享受优惠，不能再使用积分抵扣", noCoupon = "该订单已享受优惠，不能再使用优惠券";
		String[][] refusals = { { "", noPoints, noCoupon }, { "point", null, noCoupon }, { "virtualCoupon", noPoints, null } };
		for (String[] terms : refusals) {
			AppHost.server.store.table("settings").get(0).put("emsPreferentialType", terms[0]);
			FromInitActivity review = checkout("ems1001", 0);
			assertEquals(terms[0], terms[1], refusal(review, R.id.layout_jifen));
			assertEquals(terms[0], terms[2], refusal(review, R.id.tv_youhuiq));
			assertEquals(terms[0], terms[2] == null, shadowOf(review).getNextStartedActivity() != null);
		}
	}

	@Test
	public void aRowShownAgainForAnotherItemKeepsNothingOfTheItemBefore() {
		AppHost.serve();
		ListView items = (ListView) checkout("zhangwei", 0, 1).findViewById(R.id.listview);
		ListAdapter rows = items.getAdapter();
		View row = rows.getView(0, null, items);
		assertEquals(View.VISIBLE, row.findViewById(R.id.discount_tv).getVisibility());
		// price is taken from the view returned for position 1, and the later checks read it as
		// the rows are recycled.
		TextView price = (TextView) rows.getView(1, row, items).findViewById(R.id.product_price);
		assertNull(price.getCompoundDrawables()[2]);
		for (int other : new int[] { 2, 3 }) {
			row = rows.getView(other, rows.getView(0, row, items), items);
			assertEquals(View.GONE, row.findViewById(R.id.discount_tv).getVisibility());
			assertEquals(View.GONE, row.findViewById(R.id.old_price_tv).getVisibility());
			assertNull(price.getCompoundDrawables()[2]);
		}
		row = rows.getView(1, row, items);
		assertEquals(View.VISIBLE, price.getVisibility());
		assertEquals("￥139.00", price.getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.producat_no).getVisibility());
	}

	/** Submits the review and closes the refusal the server answers with, which reloads the review. */
	private static void refusedOrder(FromInitActivity review, String reason) {
		click(review.findViewById(R.id.btn_sure));
		if (ShadowDialog.getLatestDialog() instanceof OrderPayDialog)
			click(ShadowDialog.getLatestDialog().findViewById(R.id.go_pay_tv));
		Dialog refusal = ShadowDialog.getLatestDialog();
		assertTrue(refusal instanceof ApplyOwnerSuccessDialog);
		assertEquals(reason, ((TextView) refusal.findViewById(R.id.content_tv)).getText().toString());
		click(refusal.findViewById(R.id.btn_sure));
	}

	@Test
	public void anOrderRefusedStartsTheReviewAfresh() {
		AppHost.serve();
		Map<String, Object> member = AppHost.server.store.byId("members", 1);
		member.put("youMiKaBalance", "200.00");
		FromInitActivity review = buyNow("zhangwei", "9", 1);
		click(review.findViewById(R.id.layout_youmika));
		assertEquals("充值卡支付", text(review, R.id.tv_pay));
		member.put("youMiKaBalance", "100.00");
		refusedOrder(review, "优米卡余额不足");
		assertEquals("请选择支付方式", text(review, R.id.tv_pay));
		choosePayment(review, 0);

		click(review.findViewById(R.id.layout_jifen));
		choosePayment(review, 0);
		member.put("point", 1000L);
		refusedOrder(review, "积分不足");
		assertEquals("总价：￥153.00", text(review, R.id.tv_totalmoney));
		assertEquals("支付宝", text(review, R.id.tv_pay));

		AppHost.server.store.byId("products", 6).put("isMarketable", false);
		click(review.findViewById(R.id.btn_sure));
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("赠品“有机黑米 1kg”已赠完，本单将不再赠送",
				((TextView) notice.findViewById(R.id.content_tv)).getText().toString());
		click(notice.findViewById(R.id.sure_tv));
		Map<String, Object> order = lastOrder();
		assertEquals(153.0, order.get("amount"));
		assertEquals(0L, order.get("point"));
		assertEquals(0.0, order.get("youMiKaMoney"));
		assertEquals(1000L, member.get("point"));
	}

	@Test
	public void aFreeShippingOrderPaidByBalanceStaysSoAtAnotherAddress() {
		AppHost.serve();
		AppHost.server.store.byId("members", 1).put("youMiKaBalance", "300.00");
		FromInitActivity review = buyNow("zhangwei", "9", 2);
		click(review.findViewById(R.id.layout_youmika));
		AddressListActivity addresses = open(review, R.id.address_content, AddressListActivity.class);
		ListView rows = (ListView) addresses.findViewById(R.id.lv_address);
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		back(review, addresses);
		assertEquals("收货人：张敏", text(review, R.id.tv_name));
		assertEquals("充值卡支付", text(review, R.id.tv_pay));

		click(review.findViewById(R.id.btn_sure));
		Map<String, Object> order = lastOrder();
		assertEquals(0.0, order.get("amount"));
		assertEquals(278.0, order.get("youMiKaMoney"));
		assertEquals("等待发货", order.get("orderStatus"));
		assertOrderListOpened(review);
	}

	@Test
	public void aStaffOrderThatPointsCoverIsPaidByJustThePointsItNeeds() {
		AppHost.serve();
		AppHost.server.store.byId("members", 3).put("point", 27000L);
		FromInitActivity review = checkout("ems1001", 0);
		assertEquals("￥141.50", text(review, R.id.tv_totalmoney_strip));
		assertEquals("员工专享价(待支付)：￥132.15", text(review, R.id.tv_ems_totalmoney));
		click(review.findViewById(R.id.layout_jifen));
		assertEquals("员工专享价(待支付)：￥0.00", text(review, R.id.tv_ems_totalmoney));
		assertEquals("积分支付", text(review, R.id.tv_pay));

		click(review.findViewById(R.id.btn_sure));
		Map<String, Object> order = lastOrder();
		assertEquals(26430L, order.get("point"));
		assertEquals(0.0, order.get("amount"));
		assertEquals("等待发货", order.get("orderStatus"));
		assertOrderListOpened(review);
	}

	@Test
	public void aGiftCheckThatGetsNoReplyLeavesTheReviewUsable() {
		AppHost.serve();
		FromInitActivity review = checkout("zhangwei", 0);
		choosePayment(review, 0);
		AppHost.server.stop();
		click(review.findViewById(R.id.btn_sure));
		assertEquals("网络请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
