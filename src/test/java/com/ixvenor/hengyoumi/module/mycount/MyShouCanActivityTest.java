/*
 * Covers the favourites grid: the seeded favourite's name, spec and price, opening its product
 * from the image, and removing it in edit mode until the empty layout shows and the server holds
 * no favourites for member 1. The second test blanks the product's spec before opening, so the row
 * must keep its 规格： label with nothing after it.
 */
package com.ixvenor.hengyoumi.module.mycount;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.module.main.ActivityGoodsDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopstub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MyShouCanActivityTest {

	@Test
	public void favouritesAreListedOneOpensItsProductAndIsRemoved() {
		AppHost.serve();
		AppHost.loginAs("zhangwei");
		MyShouCanActivity page = AppHost.open(MyShouCanActivity.class);
		GridView grid = (GridView) page.findViewById(R.id.gv_shoucan);
		assertEquals(1, grid.getAdapter().getCount());
		View row = grid.getAdapter().getView(0, null, grid);
		assertEquals("压榨一级花生油", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("规格：5L", ((TextView) row.findViewById(R.id.tv_productNO)).getText().toString());
		assertEquals("\uffe5139.00", ((TextView) row.findViewById(R.id.tv_privce)).getText().toString());

		row.findViewById(R.id.iv_shoucan).performClick();
		ActivityGoodsDetail detail = AppHost.open(ActivityGoodsDetail.class, shadowOf(page).getNextStartedActivity());
		assertEquals("压榨一级花生油", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());

		// The delete button is only reachable once edit mode is on, so the row is rebuilt from the
		// adapter after the toggle before it is clicked.
		page.findViewById(R.id.tv_edit).performClick();
		AppHost.settle();
		row = grid.getAdapter().getView(0, null, grid);
		row.findViewById(R.id.iv_delete).performClick();
		AppHost.settle();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_empty).getVisibility());
		assertEquals(0, AppHost.server.store.where("favorites", "memberId", 1).size());
	}

	@Test
	public void aFavouriteWithoutSpecShowsNoSpec() {
		AppHost.serve();
		AppHost.loginAs("zhangwei");
		// Product 9 is the product behind the seeded favourite, so blanking its spec changes that
		// row.
		AppHost.server.store.byId("products", 9).put("spec", "");
		MyShouCanActivity page = AppHost.open(MyShouCanActivity.class);
		GridView grid = (GridView) page.findViewById(R.id.gv_shoucan);
		View row = grid.getAdapter().getView(0, null, grid);
		assertEquals("规格：", ((TextView) row.findViewById(R.id.tv_productNO)).getText().toString());
	}
}
