/*
 * Opens the article screens and checks that each shows its title and the expected text from the
 * stub store's article. The HTML is read from the WebView's last loadDataWithBaseURL call, so the
 * screens must load the fetched article as data and not just point the WebView at the URL.
 */
package com.ixvenor.hengyoumi.module.mycount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopstub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MessageHelpActivityTest {

	/**
	 * Builds the intent the article screens read, with the title and the article URL as string
	 * extras.
	 */
	private static Intent article(Class<? extends Activity> cls, String title, String url) {
		return new Intent(AppHost.context(), cls).putExtra("title", title).putExtra("url", url);
	}

	private static void assertShows(Activity page, String title, String text) {
		assertEquals(title, ((TextView) page.findViewById(R.id.title_view)).getText().toString());
		String html = shadowOf((WebView) page.findViewById(R.id.protocol_webview)).getLastLoadDataWithBaseURL().data;
		// The HTML is also the failure message, so a mismatch prints what the page actually
		// loaded.
		assertTrue(html, html.contains(text));
	}

	@Test
	public void articlePagesShowTheStoresArticles() {
		AppHost.serve();
		ShoppingHelpActivity help = AppHost.open(ShoppingHelpActivity.class);
		help.findViewById(R.id.rl_shopping_help).performClick();
		// The shopping-help row must start MessageHelpActivity with its own title and URL; the
		// started intent is opened unchanged.
		assertShows(AppHost.open(MessageHelpActivity.class, shadowOf(help).getNextStartedActivity()), "购物帮助", "购物流程");

		assertShows(AppHost.open(MessageHelpActivity.class, article(MessageHelpActivity.class, "关于我们",
				"http://www.shop.example/mobile/article/aboutUs.jhtml")), "关于我们", "好粮好油");
		assertShows(AppHost.open(MessageHelpActivity.class, article(MessageHelpActivity.class, "积分说明",
				"http://www.mall.example/mobile/article/pointRules.jhtml")), "积分说明", "评价均可获得积分");
		// ProtocolActivity takes the same extras and uses the same title and WebView ids, so the
		// same helper checks it.
		assertShows(AppHost.open(ProtocolActivity.class, article(ProtocolActivity.class, "注册协议",
				"http://www.shop.example/mobile/article/registrationGreement.jhtml")), "注册协议", "真实的手机号码");
	}
}
