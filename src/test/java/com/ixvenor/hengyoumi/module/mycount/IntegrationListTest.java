/*
 * Drives IntegrationListActivity against the stub shop server and checks the points screen: the
 * total and expiring amounts, the birthday-gift popup and its credit on the server, the rules
 * link, the earned and spent pages, and recovery after failed requests. Each test starts a fresh
 * server with AppHost.serve and logs in before opening the screen, because the screen sends its
 * requests as soon as it opens. The private points helper supplies the same intent extras every
 * time and varies only the birth value.
 */
package com.ixvenor.hengyoumi.module.mycount;

import static com.ixvenor.hengyoumi.module.mycount.MyCouponTest.page;
import static com.ixvenor.hengyoumi.module.mycount.MyYouMiKaTest.nextPageAfterAFailure;
import static com.ixvenor.hengyoumi.module.mycount.MyYouMiKaTest.row;
import static com.ixvenor.hengyoumi.module.mycount.MyYouMiKaTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.ixvenor.hengyoumi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;

import shopstub.AppHost;
import shopstub.ShopServer;

/** The points: the total, what expires, the birthday gift, the rules, and the points earned and spent. */
@RunWith(RobolectricTestRunner.class)
public class IntegrationListTest {

	@Test
	public void pointsOverviewWithTheBirthdayGift() {
		ShopServer server = AppHost.serve();
		// The month and day come from today's date, so the stored birthday always matches the run
		// date whatever day the test runs; the year only fills the format.
		String birth = "1988." + new SimpleDateFormat("MM.dd").format(new Date());
		// The birth value is stored on the server before the screen opens, because the gift is
		// granted from the server's reply.
		server.store.byId("members", 1).put("birth", birth);
		AppHost.loginAs("zhangwei");
		IntegrationListActivity points = points(birth);
		assertEquals("1280", text(points, R.id.jifen_cout_tv));
		assertEquals("1280", text(points, R.id.jifen_daoqi_tv));
		PopupWindow gift = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("100积分", text(gift.getContentView(), R.id.birth_jifen_tv));
		// 1380 is the 1280 passed in the intent plus the 100-point gift, which proves the gift was
		// credited on the server and not only shown.
		assertEquals(1380L, server.store.byId("members", 1).get("point"));

		points.findViewById(R.id.jifen_info_tv).performClick();
		Intent rules = shadowOf(points).getNextStartedActivity();
		assertEquals(MessageHelpActivity.class.getName(), rules.getComponent().getClassName());
		assertEquals("http://www.mall.example/mobile/article/pointRules.jhtml", rules.getStringExtra("url"));
	}

	@Test
	public void pointsEarnedAndSpent() {
		AppHost.serve();
		AppHost.loginAs("zhangwei");
		// An empty birth value is passed here; only the first test supplies one that matches
		// today.
		IntegrationListActivity points = points("");
		GridView earned = (GridView) page(points, "暂无积分获取记录").findViewById(R.id.lv_jifen);
		assertEquals(4, earned.getAdapter().getCount());
		assertEquals("生日送积分", text(row(earned, 0), R.id.jifen_title));
		assertEquals("+100", text(row(earned, 0), R.id.jifen_value));
		assertEquals("+50", text(row(earned, 3), R.id.jifen_value));

		// Tapping the spending header switches the pager to page 1, the spent page.
		points.findViewById(R.id.xiaofei_ly).performClick();
		assertEquals(1, ((ViewPager) points.findViewById(R.id.viewpager)).getCurrentItem());
		GridView spent = (GridView) page(points, "暂无积分消费记录").findViewById(R.id.lv_jifen);
		assertEquals(2, spent.getAdapter().getCount());
		assertEquals("购买商品", text(row(spent, 0), R.id.jifen_title));
		assertEquals("-100", text(row(spent, 0), R.id.jifen_value));
		assertEquals("-120", text(row(spent, 1), R.id.jifen_value));
	}

	@Test
	public void aFailedRequestLeavesNoDialogAndAFailedPageIsAskedAgain() {
		ShopServer server = AppHost.serve();
		// Even i copies log 1 and odd i copies log 4, which adds 13 and 12 rows. The 17 and 14
		// below equal the 4 earned and 2 spent rows of the seeded data plus those copies.
		for (int i = 0; i < 25; i++)
			server.store.insert("pointLogs", new LinkedHashMap<String, Object>(server.store.byId("pointLogs", i % 2 == 0 ? 1 : 4)));
		AppHost.loginAs("zhangwei");
		String[] paths = { "/mobile/point/toExpire.jhtml", "/mobile/point/pluslist.jhtml", "/mobile/point/consumptionLogs.jhtml" };
		// While all three point requests fail, the first opening only has to end with its latest
		// dialog closed.
		server.failing.addAll(Arrays.asList(paths));
		points("");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		server.failing.clear();

		// A second screen opened after the failures are cleared pages both lists through the
		// shared helper, passing the path of each list's own request; the spent list is reached by
		// tapping its header first.
		IntegrationListActivity points = points("");
		nextPageAfterAFailure(paths[1], (GridView) page(points, "暂无积分获取记录").findViewById(R.id.lv_jifen), 17);
		points.findViewById(R.id.xiaofei_ly).performClick();
		nextPageAfterAFailure(paths[2], (GridView) page(points, "暂无积分消费记录").findViewById(R.id.lv_jifen), 14);
	}

	/**
	 * The fixed 1280 passed as jifenvalue is why the total and expiring fields both read 1280; the
	 * birth extra is passed as given.
	 */
	private static IntegrationListActivity points(String birth) {
		return AppHost.open(IntegrationListActivity.class, new Intent(AppHost.context(), IntegrationListActivity.class)
				.putExtra("jifenvalue", "1280").putExtra("birth", birth));
	}
}
