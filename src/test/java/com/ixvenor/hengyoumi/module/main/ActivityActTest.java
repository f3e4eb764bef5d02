/*
 * Tests the promotions list and promotion detail. The list shows running and expired promotions,
 * refuses to open an expired one and pages ten at a time through the scroll listener, which the
 * tests call directly. A detail opened from the list or by id shows its text and a product grid;
 * product items open the goods detail, and the gift item does not.
 */
package com.ixvenor.hengyoumi.module.main;

import static com.ixvenor.hengyoumi.module.main.MainFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.ixvenor.hengyoumi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Map;

import shopstub.AppHost;
import shopstub.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityActTest {

	@Test
	public void promotionsListOpensRunningPromotionsWithTheirTextAndProducts() {
		AppHost.serve();
		ActivityAct act = AppHost.open(ActivityAct.class);
		ListView list = (ListView) act.findViewById(R.id.lv_content);
		// The stub seeds five promotions, and the last one is expired.
		assertEquals(5, list.getAdapter().getCount());
		View expired = list.getAdapter().getView(4, null, list);
		assertEquals("已过期", text(expired, R.id.tv_time));
		// An expired row starts nothing, so its click is ignored.
		list.performItemClick(expired, 4, 4);
		assertNull(shadowOf(act).getNextStartedActivity());

		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		// Five rows with the last one visible is fewer than a full page. The end toast shows
		// without settle, so no page request is made.
		scroll.onScroll(list, 0, 5, 5);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

		// The row's view is passed because the click handler may read it; the id sent is the
		// promotion's id as text.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals("1", next.getStringExtra("id"));
		ActivityActDetail detail = AppHost.open(ActivityActDetail.class, next);
		assertEquals("大米节 指定大米九折", text(detail, R.id.tv_title));
		assertEquals("活动期间指定大米一律9折。\n折扣商品数量有限，售完即止。\n", text(detail, R.id.tv_content));
		GridView grid = (GridView) detail.findViewById(R.id.gv_act);
		assertEquals(3, grid.getAdapter().getCount());
		View rice = grid.getAdapter().getView(0, null, grid);
		assertEquals("规格：5kg", text(rice, R.id.tv_des));
		// The grid shows the promotion price, formatted to two decimals with the currency sign.
		assertEquals("￥53.91", text(rice, R.id.tv_price));
	}

	@Test
	public void aPageRefusedByTheServerClosesTheProgressAndIsAskedForAgain() {
		AppHost.serve();
		for (int i = 0; i < 10; i++)
			AppHost.server.store.insert("promotions", ShopServer.map("title", "促销" + i));
		ActivityAct act = AppHost.open(ActivityAct.class);
		ListView list = (ListView) act.findViewById(R.id.lv_content);
		// Fifteen promotions exist, and the first page holds ten.
		assertEquals(10, list.getAdapter().getCount());
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		Map<String, Object> refused = ShopServer.fail("系统繁忙");
		refused.put("returnValue", new ArrayList<Object>());
		AppHost.server.route("/mobile/promotion/list.jhtml", req -> refused);
		// The last of ten visible rows makes the next idle state ask for page two.
		scroll.onScroll(list, 0, 10, 10);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppHost.settle();
		assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		AppHost.serve();
		for (int i = 0; i < 10; i++)
			AppHost.server.store.insert("promotions", ShopServer.map("title", "促销" + i));
		// After serving again with the same fifteen, the repeated idle event loads page two; the
		// total of 15 shows the refused page was asked for again, not skipped.
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppHost.settle();
		assertEquals(15, list.getAdapter().getCount());
	}

	@Test
	public void promotionDetailByIdOpensItsProductsButNotItsGift() {
		AppHost.serve();
		// Empty specs must still show the label with nothing after it.
		AppHost.server.store.byId("products", 9).put("spec", "");
		Map<String, Object> noName = AppHost.server.store.byId("products", 10);
		noName.put("name", "");
		noName.put("spec", "");
		Intent byId = new Intent(AppHost.context(), ActivityActDetail.class).putExtra("id", "2");
		ActivityActDetail detail = AppHost.open(ActivityActDetail.class, byId);
		assertEquals("买油送米", text(detail, R.id.tv_title));
		assertEquals("购买压榨一级花生油任一规格即赠有机黑米1kg。\n赠品随订单一同发货，送完为止。\n",
				text(detail, R.id.tv_content));
		GridView grid = (GridView) detail.findViewById(R.id.gv_act);
		assertEquals("规格：", text(grid.getAdapter().getView(0, null, grid), R.id.tv_des));
		assertEquals("规格：", text(grid.getAdapter().getView(1, null, grid), R.id.tv_des));
		// The third item is the promotion's gift product, and tapping it must start nothing.
		View gift = grid.getAdapter().getView(2, null, grid);
		assertEquals("有机黑米", text(gift, R.id.tv_name));
		gift.findViewById(R.id.ll_item).performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());

		// A product with an empty name still opens its detail, keyed by its id, with type one.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.ll_item).performClick();
		Intent product = shadowOf(detail).getNextStartedActivity();
		assertEquals(ActivityGoodsDetail.class.getName(), product.getComponent().getClassName());
		assertEquals("10", product.getStringExtra("id"));
		assertEquals("one", product.getStringExtra("type"));
	}
}
