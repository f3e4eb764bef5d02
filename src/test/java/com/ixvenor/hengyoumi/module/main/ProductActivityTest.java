package com.ixvenor.hengyoumi.module.main;

import static com.ixvenor.hengyoumi.module.main.MainFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.ixvenor.hengyoumi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopstub.AppHost;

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

		grid.performItemClick(null, 0, 0);
		Intent detail = shadowOf(products).getNextStartedActivity();
		assertEquals(ActivityGoodsDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("id"));
		assertEquals("3", detail.getStringExtra("typeId"));
	}
}
