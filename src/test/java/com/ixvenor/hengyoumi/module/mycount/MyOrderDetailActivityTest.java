/*
 * Opens order details from the order list and checks what they show and what their buttons do:
 * cancel, delete, confirm receipt, and paying an unpaid order after changing its address and
 * payment method. Row numbers follow the seeded order list of MyOrderListActivityTest. Changes to
 * an order are read back from the stub store through order, and the member's points through
 * points. choose covers the round trip to a picker screen. PayService's static paid flag decides
 * whether payment succeeds, so the test that sets it resets it in a finally block.
 */
package com.ixvenor.hengyoumi.module.mycount;

import static com.ixvenor.hengyoumi.module.mycount.MyOrderListActivityTest.click;
import static com.ixvenor.hengyoumi.module.mycount.MyOrderListActivityTest.order;
import static com.ixvenor.hengyoumi.module.mycount.MyOrderListActivityTest.points;
import static com.ixvenor.hengyoumi.module.mycount.MyOrderListActivityTest.row;
import static com.ixvenor.hengyoumi.module.mycount.MyOrderListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.example.billing.PayService;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.module.shopbasket.AddressListActivity;
import com.ixvenor.hengyoumi.module.shopbasket.PayMentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.AppHost;
import shopstub.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MyOrderDetailActivityTest {

	/** The detail of a row of the order list (rows as MyOrderListActivityTest.orders says). */
	private static MyOrderDetailActivity detail(int i) {
		MyOrderListActivity list = MyOrderListActivityTest.orders();
		((ListView) list.findViewById(R.id.lv_order)).performItemClick(row(list, i), i, i);
		return AppHost.open(MyOrderDetailActivity.class, shadowOf(list).getNextStartedActivity());
	}

	/** Opens the screen a view of the detail starts, does the choice in its list, and hands its result back. */
	private static void choose(MyOrderDetailActivity d, int viewId, Class<? extends Activity> cls, int listId, int i) {
		click(d.findViewById(viewId));
		// The started intent is opened as a real activity so its list can be tapped.
		Activity started = AppHost.open(cls, shadowOf(d).getNextStartedActivity());
		ListView list = (ListView) started.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		AppHost.settle();
		// Passing the picker's own starting intent lets receiveResult match it to the request the
		// detail made, so the detail's result handler gets the right request code.
		shadowOf(d).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
				shadowOf(started).getResultIntent());
		// The second settle waits for the request the detail sends after the new choice, such as
		// the one for the new freight.
		AppHost.settle();
	}

	@Test
	public void theDetailShowsReceiverGoodsFreightDiscountAndTotal() {
		AppHost.serve();
		MyOrderDetailActivity d = detail(2);
		assertEquals("待收货订单", text(d, R.id.tv_title));
		assertEquals("收货人：张伟", text(d, R.id.tv_name));
		assertEquals("联系方式：13812345678", text(d, R.id.tv_telephone));
		assertEquals("收货地址：上海市浦东新区张杨路500号", text(d, R.id.tv_addressqu));
		ListView goods = (ListView) d.findViewById(R.id.listview);
		assertEquals(1, goods.getAdapter().getCount());
		assertEquals("压榨一级花生油", text(goods.getAdapter().getView(0, null, goods), R.id.producat_name));
		assertEquals("支付宝", text(d, R.id.tv_pay));
		assertEquals("包邮", text(d, R.id.tv_youfei));
		assertEquals("代金券：20元", text(d, R.id.tv_youhuiq));
		// The total is shown with a currency sign and two decimals.
		assertEquals("￥258.00", text(d, R.id.tv_totalmoney));
		assertEquals("查看物流", text(d, R.id.btn_cancel));
		assertEquals("确认收货", text(d, R.id.btn_sure));
	}

	@Test
	public void anOrderIsCancelledDeletedAndConfirmedFromItsDetail() {
		AppHost.serve();
		MyOrderDetailActivity unpaid = detail(1);
		assertEquals("取消订单", text(unpaid, R.id.btn_cancel));
		click(unpaid.findViewById(R.id.btn_cancel));
		assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
		assertTrue(unpaid.isFinishing());
		// Cancelling an unpaid order changes its stored status and closes the detail.
		assertEquals("已取消", order("20250920000002").get("orderStatus"));

		MyOrderDetailActivity cancelled = detail(3);
		assertEquals("交易已取消", text(cancelled, R.id.btn_sure));
		click(cancelled.findViewById(R.id.btn_cancel));
		assertEquals("删除订单记录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(cancelled.isFinishing());
		// Deleting a cancelled order removes it from the store, so order returns null.
		assertEquals(null, order("20250815000004"));

		MyOrderDetailActivity shipped = detail(2);
		click(shipped.findViewById(R.id.btn_sure));
		Dialog points = ShadowDialog.getLatestDialog();
		assertEquals("确认收货成功，本次购物为您赢得278积分", text(points.getWindow().getDecorView(), R.id.content_tv));
		assertEquals("待评价", order("20250910000003").get("orderStatus"));
		// 1958 matches 1280, plus the 400 points of the cancelled order's payment, plus the 278
		// earned here.
		assertEquals(1958L, points());
		click(points.findViewById(R.id.btn_sure));
		// The detail finishes only after the points dialog is confirmed.
		assertTrue(shipped.isFinishing());
	}

	@Test
	public void anUnpaidOrderIsPaidFromItsDetailAfterAChangeOfAddressAndPayment() {
		AppHost.serve();
		// The payment service is set to leave the order unpaid, so the first attempt leaves the
		// order awaiting payment.
		PayService.setPaid(false);
		MyOrderDetailActivity d = detail(1);
		assertEquals("待付款订单", text(d, R.id.tv_title));
		assertEquals("支付积分：400", text(d, R.id.tv_zhifu_jifen));
		assertEquals("剩余积分：1280", text(d, R.id.tv_shengyu_jifen));
		assertEquals("￥11.00", text(d, R.id.tv_youfei));
		assertEquals("￥62.60", text(d, R.id.tv_totalmoney));
		assertEquals("银联在线支付", text(d, R.id.tv_pay));

		choose(d, R.id.address_content, AddressListActivity.class, R.id.lv_address, 1);
		assertEquals("收货人：张敏", text(d, R.id.tv_name));
		assertEquals("￥16.00", text(d, R.id.tv_youfei));
		// Choosing the second address raises the freight from 11.00 to 16.00, and the total rises
		// by the same 5, from 62.60 to 67.60.
		assertEquals("￥67.60", text(d, R.id.tv_totalmoney));
		choose(d, R.id.layout_payment, PayMentActivity.class, R.id.listview, 0);
		assertEquals("支付宝", text(d, R.id.tv_pay));

		click(d.findViewById(R.id.btn_sure));
		assertTrue(d.isFinishing());
		// PayService receives the total shown after the changes, 67.6, and both the order request
		// and the amount request went over https.
		assertEquals(67.6, PayService.getLastAmount(), 0);
		assertEquals("https", AppHost.server.schemes.get("/mobile/order/createOrder.jhtml"));
		assertEquals("https", AppHost.server.schemes.get("/mobile/order/calculateAmount.jhtml"));
		assertEquals("等待付款", order("20250920000002").get("orderStatus"));
		assertEquals("张敏", order("20250920000002").get("consignee"));
		// The new consignee and payment method are saved on the order even though payment did not
		// complete.
		assertEquals("支付宝", order("20250920000002").get("paymentMethodName"));

		PayService.setPaid(true);
		// The try/finally puts the static paid flag back to false even when an assertion fails, so
		// later tests do not pay by accident.
		try {
			d = detail(1);
			// The reopened detail keeps the address chosen before.
			assertEquals("收货人：张敏", text(d, R.id.tv_name));
			click(d.findViewById(R.id.btn_sure));
			assertEquals("等待发货", order("20250920000002").get("orderStatus"));
			assertTrue(d.isFinishing());
		} finally {
			PayService.setPaid(false);
		}
	}

	@Test
	public void pointsThatCoverTheOrderStillCoverItWhenANewAddressRaisesTheFreight() {
		AppHost.serve();
		order("20250920000002").put("point", 20000L);
		MyOrderDetailActivity d = detail(1);
		// With 20000 points on the order, the amount left to pay is 0.00.
		assertEquals("￥0.00", text(d, R.id.tv_totalmoney));
		choose(d, R.id.address_content, AddressListActivity.class, R.id.lv_address, 1);
		assertEquals("￥16.00", text(d, R.id.tv_youfei));
		// The higher freight of the new address is still covered by the points, so the total stays
		// at zero and does not show the extra freight.
		assertEquals("￥0.00", text(d, R.id.tv_totalmoney));

		Map<String, Object> stamped = order("20250920000002");
		stamped.put("point", 10000L);
		stamped.put("isEmsDiscount", true);
		// These two fields make the detail use its EMS total field. With 10000 points that total
		// is 0.00 both before and after the address change, while the strip total shows 19.60.
		stamped.put("emsDiscountValue", 0.5);
		d = detail(1);
		assertEquals("￥0.00", text(d, R.id.tv_ems_totalmoney));
		choose(d, R.id.address_content, AddressListActivity.class, R.id.lv_address, 1);
		assertEquals("￥0.00", text(d, R.id.tv_ems_totalmoney));
		assertEquals("￥19.60", text(d, R.id.tv_totalmoney_strip));
		Map<String, String> sent = new HashMap<String, String>();
		// The route replaces the createOrder handler. It records the parameters the detail sends
		// and answers with a failure, so no order is placed.
		AppHost.server.route("/mobile/order/createOrder.jhtml", req -> {
			sent.putAll(req.params);
			return ShopServer.fail("已记下");
		});
		click(d.findViewById(R.id.btn_sure));
		// The points value is sent as a string; 8560 is less than the 10000 stored on the order.
		assertEquals("8560", sent.get("pointValue"));
	}

	@Test
	public void theFreightOfANewAddressCountsThePaidGoodsAroundAGift() {
		AppHost.serve();
		@SuppressWarnings("unchecked")
		List<Object> items = (List<Object>) order("20250920000002").get("orderItems");
		items.clear();
		// The order's items are replaced by a paid 139.0 item, a gift at 0.0 and a paid 29.9 item,
		// which puts the gift between the two paid items.
		items.add(ShopServer.map("productId", "9", "name", "压榨一级花生油", "thumbnail",
				"http://www.shop.example/upload/image/p9-t.jpg", "price", 139.0, "quantity", 1L, "isGift", false));
		items.add(ShopServer.map("productId", "6", "name", "有机黑米", "thumbnail",
				"http://www.shop.example/upload/image/p6-t.jpg", "price", 0.0, "quantity", 1L, "isGift", true));
		items.add(ShopServer.map("productId", "8", "name", "高筋小麦粉", "thumbnail",
				"http://www.shop.example/upload/image/p8-t.jpg", "price", 29.9, "quantity", 1L, "isGift", false));
		MyOrderDetailActivity d = detail(1);
		choose(d, R.id.address_content, AddressListActivity.class, R.id.lv_address, 1);
		assertEquals("收货人：张敏", text(d, R.id.tv_name));
		// The freight and total checked here are what the detail computes for the new address from
		// that list, with paid items on both sides of the gift.
		assertEquals("￥48.00", text(d, R.id.tv_youfei));
		assertEquals("￥214.90", text(d, R.id.tv_totalmoney));
	}
}
