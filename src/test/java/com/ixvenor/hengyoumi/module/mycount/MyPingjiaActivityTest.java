/*
 * Follows one purchased item from the order's evaluation list through submitting an evaluation to
 * its appearance on the product page. MyPingjiaActivity is opened with the order number as the
 * "sn" extra, the first item's evaluate button starts PingJiaActivity, and each started intent is
 * opened to continue. An empty submission is refused; a filled one earns points and finishes the
 * screen. The product detail and its evaluation list are then opened and read through their
 * adapters.
 */
package com.ixvenor.hengyoumi.module.mycount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.module.main.ActivityGoodsDetail;
import com.ixvenor.hengyoumi.module.main.ActivityGoodsEvaluate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopstub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MyPingjiaActivityTest {

	@Test
	public void aBoughtItemIsReviewedAndTheReviewShowsOnTheProduct() {
		AppHost.serve();
		AppHost.loginAs("zhangwei");
		MyPingjiaActivity items = AppHost.open(MyPingjiaActivity.class,
				new Intent(AppHost.context(), MyPingjiaActivity.class).putExtra("sn", "20250601000001"));
		ListView list = (ListView) items.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("五常稻花香大米", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		row.findViewById(R.id.btn_pingjia).performClick();
		PingJiaActivity review = AppHost.open(PingJiaActivity.class, shadowOf(items).getNextStartedActivity());

		// Submitting with no text shows the 无网络 toast, keeps the screen open and adds no row: the
		// evaluation table still holds 3.
		review.findViewById(R.id.submit_btn).performClick();
		AppHost.settle();
		assertEquals("无网络", ShadowToast.getTextOfLatestToast());
		assertFalse(review.isFinishing());
		assertEquals(3, AppHost.server.store.table("reviews").size());

		((EditText) review.findViewById(R.id.pingjia_et)).setText("米粒饱满，煮饭很香");
		// A filled submission adds 10 points, taking the member from 1280 to 1290, and finishes
		// the screen.
		review.findViewById(R.id.submit_btn).performClick();
		AppHost.settle();
		assertEquals("评价成功,获得10积分", ShadowToast.getTextOfLatestToast());
		assertTrue(review.isFinishing());
		assertEquals(1290L, AppHost.server.store.byId("members", 1).get("point"));

		// Product id 1 now reports 3 evaluations, and the newly submitted text is row 0 of its
		// evaluation list.
		ActivityGoodsDetail detail = AppHost.open(ActivityGoodsDetail.class, new Intent(AppHost.context(),
				ActivityGoodsDetail.class).putExtra("id", "1").putExtra("type", "more").putExtra("typeId", "1"));
		assertEquals("商品评价（3）", ((TextView) detail.findViewById(R.id.tv_evaluate)).getText().toString());
		detail.findViewById(R.id.rl_evaluate).performClick();
		ActivityGoodsEvaluate reviews = AppHost.open(ActivityGoodsEvaluate.class, shadowOf(detail).getNextStartedActivity());
		ListView lv = (ListView) reviews.findViewById(R.id.lv_content);
		assertEquals("米粒饱满，煮饭很香",
				((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_content)).getText().toString());
	}
}
