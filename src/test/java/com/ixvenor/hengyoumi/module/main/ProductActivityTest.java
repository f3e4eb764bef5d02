/*
 * Tests the product grid of ProductActivity: sort toggles, paging as the grid scrolls, and what a
 * refused sort does. first reads the name and price of row 0. layOut gives the grid a fixed
 * 480×800 size so that scrolling and first-visible positions have meaning under the test runner.
 * Paging is driven through scrollToEnd from ProductionFragmentTest.
 */
package com.ixvenor.hengyoumi.module.main;

import static com.ixvenor.hengyoumi.module.main.MainFragmentTest.text;
import static com.ixvenor.hengyoumi.module.product.ProductionFragmentTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.ixvenor.hengyoumi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import shopstub.AppHost;
import shopstub.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

	static String first(GridView grid) {
		return text(grid.getAdapter().getView(0, null, grid), R.id.tv_name) + " "
				+ text(grid.getAdapter().getView(0, null, grid), R.id.tv_price);
	}

	@Test
	public void categoryGridSortsBySalesAndTogglesThePriceOrder() {
		AppHost.serve();
		Intent fromHome = new Intent(AppHost.context(), ProductActivity.class).putExtra("titleName", "粮油")
				.putExtra("typeId", "1");
		ProductActivity products = AppHost.open(ProductActivity.class, fromHome);
		assertEquals("粮油", text(products, R.id.title_tv));
		GridView grid = (GridView) products.findViewById(R.id.gv_product);
		assertEquals(8, grid.getAdapter().getCount());
		// Sales order puts 盘锦蟹田大米 first. The first price tap puts the dearest first (98.10), the
		// second the cheapest (26.80), and the sales tab restores the first order.
		assertEquals("盘锦蟹田大米 ￥41.22", first(grid));

		products.findViewById(R.id.jiage_layout).performClick();
		AppHost.settle();
		assertEquals("五常稻花香大米 ￥98.10", first(grid));
		products.findViewById(R.id.jiage_layout).performClick();
		AppHost.settle();
		assertEquals("有机黑米 ￥26.80", first(grid));
		products.findViewById(R.id.xiaoliang_layout).performClick();
		AppHost.settle();
		assertEquals("盘锦蟹田大米 ￥41.22", first(grid));

		// The item click needs no view: row 0 opens goods 2 with product 3 as typeId, the same
		// pair the home page card uses.
		grid.performItemClick(null, 0, 0);
		Intent detail = shadowOf(products).getNextStartedActivity();
		assertEquals(ActivityGoodsDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("id"));
		assertEquals("3", detail.getStringExtra("typeId"));
	}

	/** Lays the grid out on a phone's screen, as the window would. */
	static void layOut(GridView grid) {
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		// measure alone places no children; layout at the measured size is needed before
		// scrollListBy and getFirstVisiblePosition give useful results.
		grid.layout(0, 0, 480, 800);
	}

	@Test
	public void allProductsPageOnWhereTheGridIsAfterAFailedPageAndARefusedSortEmptiesIt() {
		AppHost.serve();
		// Touch mode is set before the screen opens, so the grid starts in it.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		ProductActivity products = AppHost.open(ProductActivity.class,
				new Intent(AppHost.context(), ProductActivity.class).putExtra("titleName", "全部商品"));
		GridView grid = (GridView) products.findViewById(R.id.gv_product);
		assertEquals(10, grid.getAdapter().getCount());
		layOut(grid);
		grid.scrollListBy(600);
		layOut(grid);
		assertTrue(grid.getFirstVisiblePosition() > 0);

		AppHost.server.failing.add("/mobile/product/list.jhtml");
		scrollToEnd(grid);
		AppHost.serve();
		// While the route fails, the first scrollToEnd gets no page; after serve(), the second
		// loads it, and 13 = 10 + 3 shows the failed attempt skipped no page.
		scrollToEnd(grid);
		assertEquals(13, grid.getAdapter().getCount());
		layOut(grid);
		// The first visible position stays above 0 after the append, so loading a page does not
		// scroll the grid back to the top.
		assertTrue(grid.getFirstVisiblePosition() > 0);

		AppHost.server.route("/mobile/product/list.jhtml", req -> ShopServer.fail("系统繁忙"));
		products.findViewById(R.id.jiage_layout).performClick();
		AppHost.settle();
		// A refused reply to the price sort leaves the grid with no rows rather than the 13 it
		// held.
		assertEquals(0, grid.getCount());
	}
}
