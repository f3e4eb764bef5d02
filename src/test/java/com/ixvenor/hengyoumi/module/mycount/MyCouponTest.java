/*
 * Covers the coupon screen opened from the account page and from checkout, and the product list a
 * voucher applies to. MyCouponActivity follows its COUPON_FROM extra. With MYCOUNT it lists all of
 * the member's coupons. With FROM, together with COUPON_CHECK, COUPON_MONEY, productIds and
 * prices, it offers coupons for the order and returns the one picked as its result. The voucher
 * and discount pages sit in one ViewPager and are found by their empty-list text through page,
 * which other test classes reuse.
 */
package com.ixvenor.hengyoumi.module.mycount;

import static com.ixvenor.hengyoumi.module.mycount.MyYouMiKaTest.nextPageAfterAFailure;
import static com.ixvenor.hengyoumi.module.mycount.MyYouMiKaTest.row;
import static com.ixvenor.hengyoumi.module.mycount.MyYouMiKaTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.modle.entity.CouponInfo;
import com.ixvenor.hengyoumi.module.main.ActivityGoodsDetail;
import com.ixvenor.hengyoumi.module.shopbasket.FromInitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;

import shopstub.AppHost;
import shopstub.ShopServer;

/** My coupons, picking one at checkout, and the products a voucher is good for. */
@RunWith(RobolectricTestRunner.class)
public class MyCouponTest {

	@Test
	public void myVoucherAndDiscountTabs() {
		AppHost.serve();
		AppHost.loginAs("zhangwei");
		MyCouponActivity coupons = AppHost.open(MyCouponActivity.class,
				new Intent(AppHost.context(), MyCouponActivity.class).putExtra("COUPON_FROM", "MYCOUNT"));
		assertEquals("我的优惠券", text(coupons, R.id.title_tv));
		ListView vouchers = (ListView) page(coupons, "暂无代金券").findViewById(R.id.lv_coupon);
		assertEquals(3, vouchers.getAdapter().getCount());
		// The first voucher shows 10 with a 100 threshold and the second a 199 threshold; the
		// discount page's one coupon shows 9.0.
		assertEquals("10", text(row(vouchers, 0), R.id.coupon_value_tv));
		assertEquals("满100可用", text(row(vouchers, 0), R.id.coupon_condition_tv));
		assertEquals("满199可用", text(row(vouchers, 1), R.id.coupon_condition_tv));
		ListView discounts = (ListView) page(coupons, "暂无折扣券").findViewById(R.id.lv_coupon);
		assertEquals(1, discounts.getAdapter().getCount());
		assertEquals("9.0", text(row(discounts, 0), R.id.coupon_value_tv));

		row(vouchers, 1).performClick();
		// Tapping the second voucher starts nothing, while tapping the first opens its product
		// list with its id as a string extra.
		assertNull(shadowOf(coupons).getNextStartedActivity());
		row(vouchers, 0).performClick();
		Intent products = shadowOf(coupons).getNextStartedActivity();
		assertEquals(YhqProductActivity.class.getName(), products.getComponent().getClassName());
		assertEquals("1", products.getStringExtra("virtualCouponId"));
	}

	@Test
	public void moreCouponsPageOnBelowThePlaceKept() {
		ShopServer server = AppHost.serve();
		for (int i = 0; i < 20; i++)
			server.store.insert("coupons", new LinkedHashMap<String, Object>(server.store.byId("coupons", i % 2 + 1)));
		AppHost.loginAs("zhangwei");
		MyCouponActivity coupons = AppHost.open(MyCouponActivity.class,
				new Intent(AppHost.context(), MyCouponActivity.class).putExtra("COUPON_FROM", "MYCOUNT"));
		String path = "/mobile/virtualCoupon/myVirtualCoupon.jhtml";
		// Both pages page on through the same request path, and each keeps its own count.
		nextPageAfterAFailure(path, (ListView) page(coupons, "暂无代金券").findViewById(R.id.lv_coupon), 13);
		nextPageAfterAFailure(path, (ListView) page(coupons, "暂无折扣券").findViewById(R.id.lv_coupon), 11);
	}

	@Test
	public void aCouponPickedAtCheckoutGoesBackToTheOrderReview() {
		AppHost.serve();
		AppHost.loginAs("zhangwei");
		// For a 246.82 order only one voucher is offered, already marked as checked, plus one
		// discount.
		MyCouponActivity pick = checkout("1,9", "107.82,139.0", "246.82");
		assertEquals("请选择优惠券", text(pick, R.id.title_tv));
		ListView vouchers = (ListView) page(pick, "暂无代金券").findViewById(R.id.lv_coupon);
		assertEquals(1, vouchers.getAdapter().getCount());
		assertEquals(View.VISIBLE, row(vouchers, 0).findViewById(R.id.coupon_check_iv).getVisibility());
		ListView discounts = (ListView) page(pick, "暂无折扣券").findViewById(R.id.lv_coupon);
		assertEquals(1, discounts.getAdapter().getCount());

		// Picking a discount ends the screen with EDIT_COUPON and the CouponInfo in the
		// serializable obj extra. Its discountValue 0.9 is the 9.0 shown on the row expressed as a
		// fraction.
		row(discounts, 0).performClick();
		assertTrue(pick.isFinishing());
		assertEquals(FromInitActivity.EDIT_COUPON, shadowOf(pick).getResultCode());
		CouponInfo picked = (CouponInfo) shadowOf(pick).getResultIntent().getSerializableExtra("obj");
		assertEquals("2", picked.virtualCouponItemId);
		assertEquals("discount", picked.couponType);
		assertEquals("0.9", picked.discountValue);
	}

	@Test
	public void aCouponWhoseQuotaTheOrderDoesNotReachCannotBePicked() {
		AppHost.serve();
		AppHost.loginAs("zhangwei");
		// At 198.9 both pages show their empty layouts and hide the list, while the 246.82 order
		// above found one coupon of each kind.
		MyCouponActivity pick = checkout("1,9", "59.9,139.0", "198.9");
		View vouchers = page(pick, "暂无代金券"), discounts = page(pick, "暂无折扣券");
		assertEquals(View.VISIBLE, vouchers.findViewById(R.id.none_layout).getVisibility());
		assertEquals(View.GONE, vouchers.findViewById(R.id.lv_coupon).getVisibility());
		assertEquals(View.VISIBLE, discounts.findViewById(R.id.none_layout).getVisibility());
	}

	@Test
	public void productsAVoucherIsGoodForSortedBySalesAndPrice() {
		AppHost.serve();
		AppHost.loginAs("zhangwei");
		YhqProductActivity products = AppHost.open(YhqProductActivity.class, new Intent(AppHost.context(),
				YhqProductActivity.class).putExtra("virtualCouponId", "1").putExtra("name", "活动产品"));
		assertEquals("活动产品", text(products, R.id.title_tv));
		GridView grid = (GridView) products.findViewById(R.id.gv_product);
		// The grid starts in ascending price order. Each tap on the price header flips the order
		// and is followed by a settle so the new reply is in place.
		assertPrices(grid, "￥41.22", "￥53.91", "￥98.10");
		products.findViewById(R.id.jiage_layout).performClick();
		AppHost.settle();
		assertPrices(grid, "￥98.10", "￥53.91", "￥41.22");
		products.findViewById(R.id.jiage_layout).performClick();
		AppHost.settle();
		assertPrices(grid, "￥41.22", "￥53.91", "￥98.10");

		// performItemClick with a null view still reaches the item listener. Position 2 is the
		// 98.10 product, and its detail is opened with id and typeId extras.
		grid.performItemClick(null, 2, 2);
		Intent detail = shadowOf(products).getNextStartedActivity();
		assertEquals(ActivityGoodsDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("id"));
		assertEquals("2", detail.getStringExtra("typeId"));
	}

	@Test
	public void productsPageOnAndKeepTheirRowsWhenASortIsRefused() {
		ShopServer server = AppHost.serve();
		AppHost.loginAs("zhangwei");
		YhqProductActivity products = AppHost.open(YhqProductActivity.class, new Intent(AppHost.context(),
				YhqProductActivity.class).putExtra("virtualCouponId", "2").putExtra("name", "全场"));
		GridView grid = (GridView) products.findViewById(R.id.gv_product);
		// The first page holds 10 products, and the helper pages on to 13.
		assertEquals(10, grid.getAdapter().getCount());
		nextPageAfterAFailure("/mobile/product/listForCoupon.jhtml", grid, 13);

		// Removing coupon 2 from the store makes the next request for its products fail, and the
		// price sort sends that request.
		server.store.table("coupons").remove(server.store.byId("coupons", 2));
		products.findViewById(R.id.jiage_layout).performClick();
		AppHost.settle();
		assertEquals("网络请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		// A refused sort leaves all 13 rows in place, and the last row, which came from the second
		// page, still opens its detail.
		assertEquals(13, grid.getAdapter().getCount());
		grid.performItemClick(null, 12, 12);
		assertEquals(ActivityGoodsDetail.class.getName(),
				shadowOf(products).getNextStartedActivity().getComponent().getClassName());
	}

	private static void assertPrices(GridView grid, String... prices) {
		// The count is checked first, so a longer or shorter grid fails even when the leading
		// prices match.
		assertEquals(prices.length, grid.getAdapter().getCount());
		for (int i = 0; i < prices.length; i++)
			assertEquals(prices[i], text(row(grid, i), R.id.tv_price));
	}

	/**
	 * Builds the checkout intent. productIds and prices are comma-joined lists in the same order,
	 * and the callers pass their sum as the amount: 107.82 + 139.0 = 246.82 and 59.9 + 139.0 =
	 * 198.9.
	 */
	private static MyCouponActivity checkout(String productIds, String prices, String amount) {
		return AppHost.open(MyCouponActivity.class, new Intent(AppHost.context(), MyCouponActivity.class)
				.putExtra("COUPON_FROM", "FROM").putExtra("COUPON_CHECK", "1").putExtra("COUPON_MONEY", amount)
				.putExtra("productIds", productIds).putExtra("prices", prices));
	}

	/** The pager's page whose empty-list text is the one given. */
	static View page(android.app.Activity a, String emptyText) {
		ViewGroup pager = (ViewGroup) a.findViewById(R.id.viewpager);
		// Pages are told apart by their novalue_tv text, so the lookup does not depend on the
		// order in which the pager keeps its children.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (emptyText.equals(text(pager.getChildAt(i), R.id.novalue_tv)))
				return pager.getChildAt(i);
		// A missing page fails with its empty text named, instead of a NullPointerException
		// further on.
		throw new AssertionError("no page " + emptyText);
	}
}
