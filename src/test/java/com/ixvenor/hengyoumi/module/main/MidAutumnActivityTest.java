/*
 * Follows the first home banner to the mid-autumn event screen. It checks the event's title, its
 * text content with every line ending in "\n", a product price, and that a product tap opens
 * detail 13. The event is opened with the very intent the banner tap started, using the
 * MainFragmentTest helpers.
 */
package com.ixvenor.hengyoumi.module.main;

import static com.ixvenor.hengyoumi.module.main.MainFragmentTest.banner;
import static com.ixvenor.hengyoumi.module.main.MainFragmentTest.opens;
import static com.ixvenor.hengyoumi.module.main.MainFragmentTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;

import com.ixvenor.hengyoumi.FragmentMainActivity;
import com.ixvenor.hengyoumi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopstub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MidAutumnActivityTest {

	@Test
	public void midAutumnBannerOpensTheEventWithItsProducts() {
		AppHost.serve();
		FragmentMainActivity main = AppHost.open(FragmentMainActivity.class);
		MidAutumnActivity event = AppHost.open(MidAutumnActivity.class,
				opens(main, banner(main, 0), MidAutumnActivity.class));
		assertEquals("中秋团圆季", text(event, R.id.tv_title));
		assertEquals("中秋佳节，食用调和油85折。\n团圆饭桌，好油相伴。\n", text(event, R.id.tv_content));
		GridView grid = (GridView) event.findViewById(R.id.gv_act);
		View oil = grid.getAdapter().getView(0, null, grid);
		assertEquals("￥46.75", text(oil, R.id.tv_price));
		assertEquals("13", opens(event, oil.findViewById(R.id.ll_item), ActivityGoodsDetail.class)
				.getStringExtra("id"));
	}
}
