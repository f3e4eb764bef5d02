/*
 * Checks the home tab of FragmentMainActivity and provides helpers that other screen tests import.
 * text reads a TextView's string, opens taps a view and returns the intent it started after
 * checking the target class, and banner builds a pager page. The first test fills the home page
 * from the store, with product images blanked to reach each picture case, and taps every entry
 * point. The second drives the location client to choose the region, then switches region through
 * the popup. noLocation runs after each test to clear the province.
 */
package com.ixvenor.hengyoumi.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.ixvenor.hengyoumi.FragmentMainActivity;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.module.login.LoginActivity;
import com.ixvenor.hengyoumi.module.sweep.SweepActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopstub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Taps the view and returns the screen it started, checking its class. */
	public static Intent opens(Activity from, View tapped, Class<?> screen) {
		tapped.performClick();
		// getNextStartedActivity returns null when nothing was started, so a tap that opens no
		// screen fails on the next line with a NullPointerException instead of an assertion
		// message.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The banner page of that position, as the pager shows it. */
	public static View banner(Activity main, int position) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
		// instantiateItem builds the page the adapter would give the pager at that position, so a
		// banner can be tapped without scrolling to it.
		return (View) pager.getAdapter().instantiateItem(pager, position);
	}

	@After
	public void noLocation() {
		// The province is set through a static call and so outlives a test; clearing it here stops
		// one test's location leaking into the next.
		LocationClient.setProvince(null);
	}

	@Test
	public void homePageShowsTheStoreAndEachTapOpensItsScreen() {
		AppHost.serve();
		// Blanking medium on product 1, and both image and medium on product 11, sets up the three
		// picture cases checked below.
		AppHost.server.store.byId("products", 1).put("medium", "");
		AppHost.server.store.byId("products", 11).put("image", "");
		AppHost.server.store.byId("products", 11).put("medium", "");
		FragmentMainActivity main = AppHost.open(FragmentMainActivity.class);
		assertEquals("优惠活动", text(main, R.id.tv_act_name));
		assertEquals("看一粒好米的诞生", text(main, R.id.tv_eye_des));
		assertEquals("盘锦蟹田大米 5kg", text(main, R.id.tv_food_item1_name));
		assertEquals("￥45.80", text(main, R.id.tv_food_item1_price));
		assertEquals("非转基因菜籽油 5L", text(main, R.id.tv_oil_item1_name));
		GridView hot = (GridView) main.findViewById(R.id.main_product_gv);
		View first = hot.getAdapter().getView(0, null, hot);
		assertEquals("盘锦蟹田大米", text(first, R.id.tv_name));
		assertEquals("￥41.22", text(first, R.id.tv_price));
		assertEquals("￥58.00", text(first, R.id.tv_old_privce));
		ImageView picture = (ImageView) first.findViewById(R.id.iv_product);
		// The loading URI is compared with startsWith, so anything the loader appends after the
		// URL is ignored.
		assertTrue(MainApplication.imageLoader.getLoadingUriForView(picture).startsWith(
				"http://www.shop.example/upload/image/p3.jpg"));
		hot.getAdapter().getView(1, first, hot);
		assertTrue(MainApplication.imageLoader.getLoadingUriForView(picture).startsWith(
				"http://www.shop.example/upload/image/p1.jpg"));
		hot.getAdapter().getView(2, first, hot);
		// With image and medium both empty, the recycled row has no loading URI left, so a reused
		// view does not keep the previous row's picture.
		assertNull(MainApplication.imageLoader.getLoadingUriForView(picture));

		opens(main, main.findViewById(R.id.rl_act), ActivityAct.class);
		opens(main, main.findViewById(R.id.rl_eye), ActivityEye.class);
		opens(main, main.findViewById(R.id.tv_sweep), SweepActivity.class);
		// The home page was opened without a login, so the card entry goes to LoginActivity with
		// from set to MyYoumiKa.
		assertEquals("MyYoumiKa", opens(main, main.findViewById(R.id.tv_youmika), LoginActivity.class)
				.getStringExtra("from"));
		Intent more = opens(main, main.findViewById(R.id.rl_food_more), ProductActivity.class);
		assertEquals("粮油", more.getStringExtra("titleName"));
		assertEquals("1", more.getStringExtra("typeId"));
		// The first food card opens goods 2 in the "more" form, with product 3 as typeId.
		Intent card = opens(main, main.findViewById(R.id.ll_food_item1), ActivityGoodsDetail.class);
		assertEquals("2", card.getStringExtra("id"));
		assertEquals("more", card.getStringExtra("type"));
		assertEquals("3", card.getStringExtra("typeId"));
		// A hot-grid tap at position 1 opens the detail with typeId "1", the product whose row
		// showed p1.jpg above.
		hot.performItemClick(hot.getAdapter().getView(1, null, hot), 1, 1);
		assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("typeId"));

		// Each of the four banners opens a different screen, keyed by activityid, id or adId.
		assertEquals("4", opens(main, banner(main, 0), MidAutumnActivity.class).getStringExtra("activityid"));
		assertEquals("1", opens(main, banner(main, 1), ActivityActDetail.class).getStringExtra("id"));
		Intent product = opens(main, banner(main, 2), ActivityGoodsDetail.class);
		assertEquals("9", product.getStringExtra("id"));
		assertEquals("one", product.getStringExtra("type"));
		assertEquals("2", opens(main, banner(main, 3), ProductActivity.class).getStringExtra("adId"));
	}

	@Test
	public void regionIsHdUnlessLocatedAndTheSwitchReloadsTheHomePageWithIt() {
		AppHost.serve();
		MainApplication app = (MainApplication) AppHost.context();
		// With the province null, the region label reads 华东 and the home page shows that region's
		// food item.
		LocationClient.setProvince(null);
		app.mLocationClient.start();
		shadowOf(Looper.getMainLooper()).idle();
		FragmentMainActivity main = AppHost.open(FragmentMainActivity.class);
		assertEquals("华东", text(main, R.id.tv_location));
		assertEquals("盘锦蟹田大米 5kg", text(main, R.id.tv_food_item1_name));

		// A located province of 广东省 maps to 华南 and a different first food item; the home screen is
		// reopened so that it loads with the new region.
		LocationClient.setProvince("广东省");
		app.mLocationClient.start();
		shadowOf(Looper.getMainLooper()).idle();
		main = AppHost.open(FragmentMainActivity.class);
		assertEquals("华南", text(main, R.id.tv_location));
		assertEquals("五常稻花香大米 5kg", text(main, R.id.tv_food_item1_name));

		main.findViewById(R.id.tv_location).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		// Choosing tv_db closes the popup, sets getLocArea() to "db" and reloads the same
		// activity, as the new oil item and the four banners show.
		popup.getContentView().findViewById(R.id.tv_db).performClick();
		AppHost.settle();
		assertFalse(popup.isShowing());
		assertEquals("东北", text(main, R.id.tv_location));
		assertEquals("db", app.getLocArea());
		assertEquals("压榨一级花生油 5L", text(main, R.id.tv_oil_item1_name));
		assertEquals(4, ((ViewPager) main.findViewById(R.id.vp_main)).getAdapter().getCount());
	}
}
