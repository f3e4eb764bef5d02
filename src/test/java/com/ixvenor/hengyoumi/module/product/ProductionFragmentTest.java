/*
 * Checks that the products tab in the main screen pages its grid until the server's total is
 * reached. It also checks that paging continues after the screen pauses and resumes, that a failed
 * page can be fetched again, and that a refused sort empties the grid. Scrolling is simulated by
 * calling the grid's own scroll listener with a window that ends at the last row.
 */
package com.ixvenor.hengyoumi.module.product;

import static org.junit.Assert.assertEquals;

import android.widget.AbsListView;
import android.widget.GridView;

import com.ixvenor.hengyoumi.FragmentMainActivity;
import com.ixvenor.hengyoumi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import shopstub.AppHost;
import shopstub.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ProductionFragmentTest {

	/** Scrolls the grid to its last row and lets it come to rest there. */
	public static void scrollToEnd(GridView grid) {
		// Reads the listener the grid holds in its private field, so the screen's own paging logic
		// receives the scroll events.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(grid, "mOnScrollListener");
		int rows = grid.getAdapter().getCount();
		// With 10 rows this reports first row 6, 4 visible, 10 in total, so the last visible row
		// is the last one loaded.
		scroll.onScroll(grid, rows - 4, 4, rows);
		scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppHost.settle();
	}

	/**
	 * The first page holds 10 products and the next brings the total to 13. A third scroll-to-end
	 * shows the all-loaded toast and fetches nothing more.
	 */
	@Test
	public void productsTabPagesUntilTheTotal() {
		AppHost.serve();
		FragmentMainActivity main = AppHost.open(FragmentMainActivity.class);
		main.findViewById(R.id.rb_product).performClick();
		AppHost.settle();
		GridView grid = (GridView) main.findViewById(R.id.gv_product);
		assertEquals(10, grid.getAdapter().getCount());
		scrollToEnd(grid);
		assertEquals(13, grid.getAdapter().getCount());
		scrollToEnd(grid);
		assertEquals("已加载全部数据", ShadowToast.getTextOfLatestToast());
		assertEquals(13, grid.getAdapter().getCount());
	}

	/**
	 * After a pause and resume, a scroll whose page request fails leaves the grid as it was. Once
	 * AppHost.serve runs again, the next scroll still loads to 13. A sort refused by the server
	 * then leaves the grid with no rows.
	 */
	@Test
	public void pagingGoesOnAfterAReturnAndAFailedPageAndARefusedSortEmptiesTheGrid() {
		AppHost.serve();
		ActivityController<FragmentMainActivity> shell = Robolectric.buildActivity(FragmentMainActivity.class).setup();
		FragmentMainActivity main = shell.get();
		AppHost.settle();
		main.findViewById(R.id.rb_product).performClick();
		AppHost.settle();
		GridView grid = (GridView) main.findViewById(R.id.gv_product);
		assertEquals(10, grid.getAdapter().getCount());
		shell.pause().resume();
		AppHost.settle();

		AppHost.server.failing.add("/mobile/product/list.jhtml");
		scrollToEnd(grid);
		AppHost.serve();
		scrollToEnd(grid);
		assertEquals(13, grid.getAdapter().getCount());

		// Every later product list request is answered with a failure message, so the sort tapped
		// next gets a refusal.
		AppHost.server.route("/mobile/product/list.jhtml", req -> ShopServer.fail("系统繁忙"));
		main.findViewById(R.id.jiage_layout).performClick();
		AppHost.settle();
		assertEquals(0, grid.getCount());
	}
}
