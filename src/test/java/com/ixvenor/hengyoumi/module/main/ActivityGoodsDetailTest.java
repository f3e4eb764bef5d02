/*
 * Exercises the product detail screen: how it loads under its two launch forms, and where its
 * picture, review, cart, favourite and buy-now taps lead. The helpers more and one build the two
 * launch intents, click taps a view and settles, and badge reads the cart count straight from a
 * static field. Results are checked on the screens that follow, opened from the intents the detail
 * screen started, and on the store tables read back after each action. Several tests log in first
 * with AppHost.loginAs. The logged-out and missing-product tests check that taps leave the cart
 * table at 6 rows.
 */
package com.ixvenor.hengyoumi.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvenor.hengyoumi.FragmentMainActivity;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.view.MyRadioButtonWithText;
import com.ixvenor.hengyoumi.module.login.LoginActivity;
import com.ixvenor.hengyoumi.module.mycount.MyShouCanActivity;
import com.ixvenor.hengyoumi.module.shopbasket.FromInitActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import shopstub.AppHost;
import shopstub.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityGoodsDetailTest {

	/** As the product grids start it: the goods group, and the product chosen in it. */
	private static Intent more(String goodsId, String productId) {
		// In the "more" form, id names the goods group and typeId the product inside it, so
		// more("1", "2") shows product 2, as the cart test below confirms through productId 2.
		return new Intent(AppHost.context(), ActivityGoodsDetail.class).putExtra("id", goodsId)
				.putExtra("type", "more").putExtra("typeId", productId);
	}

	/** As the banners and promotions start it: the product itself. */
	private static Intent one(String productId) {
		// In the "one" form both extras carry the same product id.
		return new Intent(AppHost.context(), ActivityGoodsDetail.class).putExtra("id", productId)
				.putExtra("type", "one").putExtra("typeId", productId);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void click(View parent, int id) {
		parent.findViewById(id).performClick();
		// Each tap is followed by AppHost.settle(), and the assertions after click rely on that
		// before they read toasts, views or the store.
		AppHost.settle();
	}

	@Test
	public void showsTheProductOfEitherType() {
		AppHost.serve();
		// one("9") and more("1", "2") arrive through different extras but fill the same views, so
		// the same ids are read for both.
		View one = AppHost.open(ActivityGoodsDetail.class, one("9")).getWindow().getDecorView();
		assertEquals("压榨一级花生油", text(one, R.id.tv_name));
		assertEquals("规格：5L", text(one, R.id.tv_des));
		assertEquals("￥139.00", text(one, R.id.tv_price));
		assertEquals("商品评价（1）", text(one, R.id.tv_evaluate));
		assertEquals("精选花生物理压榨，不添加防腐剂，浓香醇厚。", text(one, R.id.tv_introduction));

		View more = AppHost.open(ActivityGoodsDetail.class, more("1", "2")).getWindow().getDecorView();
		assertEquals("五常稻花香大米", text(more, R.id.tv_name));
		assertEquals("规格：10kg", text(more, R.id.tv_des));
		assertEquals("￥98.10", text(more, R.id.tv_price));
		assertEquals("商品评价（0）", text(more, R.id.tv_evaluate));
	}

	@Test
	public void productPictureOpensTheViewerWhichATapCloses() {
		AppHost.serve();
		ActivityGoodsDetail detail = AppHost.open(ActivityGoodsDetail.class, one("9"));
		click(detail.getWindow().getDecorView(), R.id.iv_product);
		// The viewer is handed only the product picture URL, as a one-element string list under
		// productDetailBannerImages.
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(Arrays.asList("http://www.shop.example/upload/image/p9.jpg"),
				next.getStringArrayListExtra("productDetailBannerImages"));

		ShowPicActivity pic = Robolectric.buildActivity(ShowPicActivity.class, next).setup().get();
		((ViewPager) pic.findViewById(R.id.vp_main)).getChildAt(0).performClick();
		// The looper is idled after the page tap so that the finish the tap triggers has taken
		// effect.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pic.isFinishing());
	}

	@Test
	public void reviewsListNewestFirstWithIdCardNamesMasked() {
		AppHost.serve();
		ActivityGoodsDetail detail = AppHost.open(ActivityGoodsDetail.class, one("1"));
		// The reviews screen is opened from the intent the detail screen started, so it receives
		// exactly the extras the detail screen passes.
		click(detail.getWindow().getDecorView(), R.id.rl_evaluate);
		ActivityGoodsEvaluate reviews = AppHost.open(ActivityGoodsEvaluate.class,
				shadowOf(detail).getNextStartedActivity());

		ListView list = (ListView) reviews.findViewById(R.id.lv_content);
		assertEquals(2, list.getAdapter().getCount());
		View newest = list.getAdapter().getView(0, null, list);
		// The newest review shows its name masked, while the older review shows its plain username
		// unchanged.
		assertEquals("320****2X", text(newest, R.id.tv_name));
		assertEquals("物流快，包装完好", text(newest, R.id.tv_content));
		assertEquals("zhangwei", text(list.getAdapter().getView(1, null, list), R.id.tv_name));
	}

	/** Reviews of product 1 up to that many in all, older than the seeded two. */
	private static void reviewsInAll(int count) {
		// Starting at 2 counts the two seeded reviews, so count 12 inserts ten rows (i from 2 to
		// 11). reviewDate falls by one per row, so later rows sort after earlier ones when the
		// newest come first.
		for (int i = 2; i < count; i++)
			AppHost.server.store.insert("reviews", ShopServer.map("productId", 1L, "username", "lifang",
					"headPic", "", "content", "好评" + i, "reviewDate", 1700000000000L - i));
	}

	@Test
	public void reviewsPageAgainAfterAFailedPageAndStayOnAnEmptyLastPage() {
		AppHost.serve();
		// 12 reviews in all gives a full first page of 10, checked below.
		reviewsInAll(12);
		ActivityGoodsDetail detail = AppHost.open(ActivityGoodsDetail.class, one("1"));
		click(detail.getWindow().getDecorView(), R.id.rl_evaluate);
		ActivityGoodsEvaluate reviews = AppHost.open(ActivityGoodsEvaluate.class,
				shadowOf(detail).getNextStartedActivity());
		ListView list = (ListView) reviews.findViewById(R.id.lv_content);
		assertEquals(10, list.getAdapter().getCount());
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		// onScroll reports first visible row 0, 10 visible and 10 in total, so the listener sees
		// the end of the list; the following idle state then asks for the next page.
		scroll.onScroll(list, 0, 10, 10);
		// The review list is made to fail before the idle callback, so that next-page request is
		// refused.
		AppHost.server.failing.add("/mobile/review/reviewList.jhtml");
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppHost.settle();

		// serve() runs again before reseeding with reviewsInAll(20). The next idle callback is
		// sent without a fresh onScroll, so the listener still acts on the end it saw before.
		AppHost.serve();
		reviewsInAll(20);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppHost.settle();
		// 20 rows means the retry asked for the second page again and got ten more; had the failed
		// request moved the page on, the retry would have fetched an empty third page and the
		// count would have stayed at 10.
		assertEquals(20, list.getAdapter().getCount());
		// At row 20 of 20, the next idle asks for a third page, which is empty.
		scroll.onScroll(list, 10, 10, 20);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppHost.settle();
		// An empty later page must not hide the list, show the empty view or drop the 20 rows
		// already shown.
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, reviews.findViewById(R.id.ll_empty).getVisibility());
		assertEquals(20, list.getAdapter().getCount());
	}

	@Test
	public void addToCartCountsOnTheCartBadge() throws Exception {
		AppHost.serve();
		AppHost.loginAs("zhangwei");
		AppHost.open(FragmentMainActivity.class);
		// One add of a single unit moves the badge from "4" to "5".
		assertEquals("4", badge());

		ActivityGoodsDetail detail = AppHost.open(ActivityGoodsDetail.class, more("1", "2"));
		click(detail.getWindow().getDecorView(), R.id.tv_add_cart);
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
		assertEquals("5", badge());
		// The new cart row for product 2 holds quantity 1, since no plus was tapped.
		assertEquals(1L, AppHost.server.store.find("cartItems", "productId", 2).get("quantity"));
	}

	private static String badge() throws Exception {
		// The badge count is a static field, so it is read with get(null) and is shared by every
		// MyRadioButtonWithText.
		Field number = MyRadioButtonWithText.class.getDeclaredField("number");
		number.setAccessible(true);
		return (String) number.get(null);
	}

	@Test
	public void favouriteShowsInTheFavouritesAndASecondTapTakesItOut() {
		AppHost.serve();
		AppHost.loginAs("lifang");
		View detail = AppHost.open(ActivityGoodsDetail.class, one("1")).getWindow().getDecorView();
		click(detail, R.id.tv_collect);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		// The favourites grid is opened after the tap, so its single row is the favourite just
		// added.
		GridView grid = (GridView) AppHost.open(MyShouCanActivity.class).findViewById(R.id.gv_shoucan);
		assertEquals(1, grid.getAdapter().getCount());
		View row = grid.getAdapter().getView(0, null, grid);
		assertEquals("五常稻花香大米", text(row, R.id.tv_name));
		assertEquals("规格：5kg", text(row, R.id.tv_productNO));

		// A second tap on the same view removes the favourite, leaving member 2 with no favorites
		// rows.
		click(detail, R.id.tv_collect);
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.server.store.where("favorites", "memberId", 2).isEmpty());
	}

	@Test
	public void buyNowOpensTheOrderReviewForTheProductAlone() {
		AppHost.serve();
		AppHost.loginAs("zhangwei");
		ActivityGoodsDetail detail = AppHost.open(ActivityGoodsDetail.class, one("9"));
		// One plus tap takes the quantity to 2, so prices is 2 × 139 = 278, passed as the string
		// "278.0".
		click(detail.getWindow().getDecorView(), R.id.iv_plus);
		click(detail.getWindow().getDecorView(), R.id.tv_buy);
		Intent next = shadowOf(detail).getNextStartedActivity();
		// The extras carry the product id, quantity and total as strings, with from set to "1" on
		// this path.
		assertEquals("1", next.getStringExtra("from"));
		assertEquals("9", next.getStringExtra("proId"));
		assertEquals("2", next.getStringExtra("quantity"));
		assertEquals("278.0", next.getStringExtra("prices"));

		FromInitActivity review = AppHost.open(FromInitActivity.class, next);
		// The order review shows its content and lists the one product with quantity X2.
		assertEquals(View.VISIBLE, review.findViewById(R.id.content_layout).getVisibility());
		ListView items = (ListView) review.findViewById(R.id.listview);
		View item = items.getAdapter().getView(0, null, items);
		assertEquals("压榨一级花生油", text(item, R.id.producat_name));
		assertEquals("X2", text(item, R.id.tv_number));
	}

	@Test
	public void addingTheSameProductAgainAddsToItsQuantity() {
		AppHost.serve();
		AppHost.loginAs("lifang");
		View detail = AppHost.open(ActivityGoodsDetail.class, one("11")).getWindow().getDecorView();
		// The minus tap leaves the quantity at 1; one plus tap comes between the two adds.
		click(detail, R.id.iv_minus);
		assertEquals("1", text(detail, R.id.tv_quantity));
		click(detail, R.id.tv_add_cart);
		click(detail, R.id.iv_plus);
		click(detail, R.id.tv_add_cart);

		List<Map<String, Object>> cart = AppHost.server.store.where("cartItems", "memberId", 2);
		// Member 2 still has a single cart row, now holding 4, so the second add merged into the
		// existing row instead of inserting another.
		assertEquals(1, cart.size());
		assertEquals(4L, cart.get(0).get("quantity"));
	}

	@Test
	public void loggedOutAddToCartOpensTheLogin() {
		AppHost.serve();
		ActivityGoodsDetail detail = AppHost.open(ActivityGoodsDetail.class, one("1"));
		click(detail.getWindow().getDecorView(), R.id.tv_add_cart);
		// Without a login, the add opens LoginActivity and the cart table keeps its 6 rows.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertEquals(6, AppHost.server.store.table("cartItems").size());
	}

	@Test
	public void tapsOnAProductThatIsNotThereDoNothing() {
		AppHost.serve();
		AppHost.loginAs("zhangwei");
		// Product 14 raises the not-found toast on opening, and none of the five taps below starts
		// a screen or writes to the cart.
		ActivityGoodsDetail detail = AppHost.open(ActivityGoodsDetail.class, one("14"));
		assertEquals("商品不存在或已下架", ShadowToast.getTextOfLatestToast());
		for (int id : new int[] { R.id.iv_product, R.id.rl_evaluate, R.id.tv_collect, R.id.tv_add_cart, R.id.tv_buy })
			click(detail.getWindow().getDecorView(), id);
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
		assertEquals(6, AppHost.server.store.table("cartItems").size());
	}
}
