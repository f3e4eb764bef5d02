/*
 * Robolectric tests that drive the cart tab of FragmentMainActivity through its views, against the
 * backend that AppHost.serve() starts. They check rows, totals, the tab badge, toasts, stored cart
 * rows and the intent that checkout sends. Every test calls serve() and then openCart(), which
 * sets main and list for the helpers. Each click is followed by AppHost.settle() before anything
 * is read. The served cart has four lines, and the tests rely on them keeping row order 0 to 3:
 * rice, the 139.00 line, a line at 32.50 a unit, and a sold-out line.
 */
package com.ixvenor.hengyoumi.module.shopbasket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvenor.hengyoumi.FragmentMainActivity;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.view.MyListDialog;
import com.ixvenor.hengyoumi.common.view.MyRadioButtonWithText;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ShopBasketFragmentTest {

	/**
	 * Both fields are set only by openCart(), so the helpers below fail with a
	 * NullPointerException if it has not run.
	 */
	private FragmentMainActivity main;
	private ListView list;

	/** The cart tab of a member, as the shell opens it. */
	private void openCart(String username) {
		// The member is logged in before the activity opens, and shop_listview is looked up only
		// after the cart tab has been clicked.
		AppHost.loginAs(username);
		main = AppHost.open(FragmentMainActivity.class);
		click(main.findViewById(R.id.rb_shopbasket));
		list = (ListView) main.findViewById(R.id.shop_listview);
	}

	private View row(int i) {
		// Builds a fresh row with no recycled view, so it shows the adapter's current data. A
		// click on it reaches listeners the adapter set on the row, not a ListView item-click
		// handler.
		return list.getAdapter().getView(i, null, list);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void click(View v) {
		v.performClick();
		AppHost.settle();
	}

	private static String badge() throws Exception {
		// get(null) below only works because number is static, and the cast means the badge text
		// is kept as a String.
		Field number = MyRadioButtonWithText.class.getDeclaredField("number");
		number.setAccessible(true);
		return (String) number.get(null);
	}

	@Test
	public void cartListsItsLinesAndTellsOfThoseTakenOffSale() throws Exception {
		AppHost.serve();
		// Product 1 is taken off sale before the cart opens, so the cart load finds it. Its line,
		// the rice, goes into the notice dialog and out of the list, which leaves 3 of the 4
		// lines.
		AppHost.server.store.byId("products", 1).put("isMarketable", false);
		openCart("zhangwei");

		Dialog dialog = null;
		// Keeps the last MyListDialog shown; if none was shown, dialog stays null and the next
		// line throws.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof MyListDialog)
				dialog = d;
		assertEquals("已下架商品提示", text(dialog.getWindow().getDecorView(), R.id.taocan_title_tv));
		ListView gone = (ListView) dialog.findViewById(R.id.product_listview);
		assertTrue(gone.getAdapter().getItem(0).toString().contains("五常稻花香大米"));
		click(dialog.findViewById(R.id.btn_chongzhi_sure));
		assertEquals("3", badge());

		assertEquals(3, list.getAdapter().getCount());
		assertEquals("压榨一级花生油", text(row(0), R.id.producat_name));
		assertEquals("规格：5L", text(row(0), R.id.producat_no));
		assertEquals("￥139.00", text(row(0), R.id.product_price));
		// Row 2 is the sold-out line, marked by shouqin_view; nothing is selected yet, so the
		// count is 0.
		View soldOut = row(2);
		assertEquals("泰国茉莉香米", text(soldOut, R.id.producat_name));
		assertEquals(View.VISIBLE, soldOut.findViewById(R.id.shouqin_view).getVisibility());
		assertEquals("结算(0)", text(R.id.next_btn));
	}

	@Test
	public void selectingItemsTotalsThemAndShowsTheirGiftsAndFreeShipping() {
		AppHost.serve();
		openCart("zhangwei");
		// Selecting the 139.00 line adds its gift rows after the lines: 4 lines plus 2 gifts give
		// 6 rows, with the gifts at rows 4 and 5.
		click(row(1));
		assertEquals("￥139.00", text(R.id.shop_allprice_view));
		assertEquals("结算(1)", text(R.id.next_btn));
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("有机黑米", text(row(4), R.id.producat_name));
		assertEquals("X1", text(row(4), R.id.product_count));
		assertEquals("10元代金券", text(row(5), R.id.producat_name));

		// Row 2, 3 units at 32.50, adds 97.50: 139.00 + 97.50 = 236.50.
		click(row(2));
		assertEquals("￥236.50", text(R.id.shop_allprice_view));
		// Row 3 is the sold-out line, so clicking it leaves the count at 2.
		click(row(3));
		assertEquals("结算(2)", text(R.id.next_btn));

		// Select-all picks only the three lines that can be bought. 344.32 − 236.50 leaves 107.82
		// for the rice, which is 2 × 53.91. A second click clears every selection.
		click(main.findViewById(R.id.layout_allselect));
		assertEquals("结算(3)", text(R.id.next_btn));
		assertEquals("￥344.32", text(R.id.shop_allprice_view));
		click(main.findViewById(R.id.layout_allselect));
		assertEquals("结算(0)", text(R.id.next_btn));
	}

	@Test
	public void editingAQuantityOrDeletingALineChangesTheCartAndTheBadge() throws Exception {
		AppHost.serve();
		openCart("zhangwei");
		click(main.findViewById(R.id.bt_edit));
		View rice = row(0);
		// The rice starts at quantity 2. The first minus takes it to 1; the second is refused with
		// a toast, and the stored quantity (a Long) stays at 1.
		click(rice.findViewById(R.id.minus_btn));
		click(rice.findViewById(R.id.minus_btn));
		assertEquals("商品数量不能少于1件", ShadowToast.getTextOfLatestToast());
		assertEquals(1L, AppHost.server.store.byId("cartItems", 1).get("quantity"));
		// Row 2 is cart item 3, so its quantity goes from 3 to 4.
		click(row(2).findViewById(R.id.add_btn));
		assertEquals(4L, AppHost.server.store.byId("cartItems", 3).get("quantity"));

		// Row 3 is cart item 4. Deleting it removes it from the store and leaves 3 rows and a
		// badge of 3.
		click(row(3).findViewById(R.id.delete_btn));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.server.store.byId("cartItems", 4));
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("3", badge());

		click(main.findViewById(R.id.bt_edit));
		// Row 2 now holds 4 × 32.50 = 130.00. Its price shows icon_free at index 2 of the compound
		// drawables, which is the right-hand side in the order left, top, right, bottom.
		click(row(2));
		assertEquals("￥130.00", text(R.id.shop_allprice_view));
		assertEquals(R.drawable.icon_free, shadowOf(((TextView) row(2).findViewById(R.id.product_price))
				.getCompoundDrawables()[2]).getCreatedFromResId());
	}

	@Test
	public void checkingOutOpensTheOrderReviewOfTheSelectedLines() {
		AppHost.serve();
		openCart("zhangwei");
		// Row 0 is the rice line, cart item 1, so ids carries "1".
		click(row(0));
		click(main.findViewById(R.id.next_btn));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(FromInitActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("from"));
		assertEquals("1", next.getStringExtra("ids"));

		// The review is opened with the captured intent, so it gets the same extras. Its total of
		// 130.82 is the rice's 107.82 plus 23.00 freight.
		FromInitActivity review = AppHost.open(FromInitActivity.class, next);
		View v = review.getWindow().getDecorView();
		assertEquals("收货人：张伟", text(v, R.id.tv_name));
		assertEquals("收货地址：上海市浦东新区张杨路500号", text(v, R.id.tv_addressqu));
		assertEquals("￥23.00", text(v, R.id.tv_youfei));
		assertEquals("总价：￥130.82", text(v, R.id.tv_totalmoney));
		ListView items = (ListView) review.findViewById(R.id.listview);
		View rice = items.getAdapter().getView(0, null, items);
		assertEquals("五常稻花香大米", text(rice, R.id.producat_name));
		assertEquals("￥53.91", text(rice, R.id.product_price));
		assertEquals("X2", text(rice, R.id.tv_number));
	}

	@Test
	public void nothingSelectedCannotBeCheckedOut() {
		AppHost.serve();
		openCart("zhangwei");
		assertFalse(main.findViewById(R.id.next_btn).isEnabled());
		// performClick runs the listener even on a disabled view, so this still tests the
		// handler's own refusal: a toast and no activity started.
		click(main.findViewById(R.id.next_btn));
		assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
