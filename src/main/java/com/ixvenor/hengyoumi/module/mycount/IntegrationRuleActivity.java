/*
 * Shows the points-rules page in a WebView with a back button that closes the screen. initViews
 * sets up the view's settings (JavaScript, UTF-8 text, built-in zoom, wide viewport with overview
 * mode, single-column layout, high render priority, scrollbars over the content), then starts
 * loading only when url is non-empty, with a progress dialog that closes when the page finishes
 * loading; otherwise it shows a no-data toast.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;

/**
 * 积分说明
 */
public class IntegrationRuleActivity extends Activity {

	/**
	 * Decides which branch of initViews runs: a non-empty value starts loading, an empty one leads
	 * to the no-data toast.
	 */
	private String url = "";

	private WebView wvMain;

	private ImageView ivBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integration_rule);
		initViews();
	}

	private void initViews() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		wvMain = (WebView) findViewById(R.id.wv_main);

		WebSettings webSettings = wvMain.getSettings();
		webSettings.setJavaScriptEnabled(true);// 设置webview支持javascript脚本
		webSettings.setDefaultTextEncodingName("UTF-8");// 设置文本编码
		// 是否使用内置缩放机制
		webSettings.setBuiltInZoomControls(true);
		// 是否支持viewport属性，默认值 false
		webSettings.setUseWideViewPort(true);
		// 是否使用overview mode加载页面 默认值false
		webSettings.setLoadWithOverviewMode(true);
		// 单列布局
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 提高渲染优先级
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// 滚动条覆盖在内容内部
		wvMain.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		if (!TextUtils.isEmpty(url)) {
			ProgressDialogUtil.showProgressDialog(this);
			wvMain.loadDataWithBaseURL(null, "http://www.mall.example/mobile/article/pointRules.jhtml",
					"text/html", "UTF-8", null);
			// The client is set right after loading begins; its onPageFinished is the only place
			// the progress dialog opened above gets dismissed.
			wvMain.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					ProgressDialogUtil.dismissProgressDialog();
				}
			});
		} else {
			LogUtil.showTost(R.string.str_no_data);
		}
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
