package com.ixvenor.hengyoumi.module.product;

import static org.junit.Assert.assertEquals;

import android.widget.AbsListView;
import android.widget.GridView;

import com.ixvenor.hengyoumi.FragmentMainActivity;
import com.ixvenor.hengyoumi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import shopstub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ProductionFragmentTest {

	/** Scrolls the grid to its last row and lets it come to rest there. */
	static void scrollToEnd(GridView grid) {
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(grid, "mOnScrollListener");
		int rows = grid.getAdapter().getCount();
		scroll.onScroll(grid, rows - 4, 4, rows);
		scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppHost.settle();
	}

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
}
