/*
 * Shows an HTML page named by the "title" and "url" extras. The title goes into the header, the
 * url is fetched as JSON, and the HTML in returnValue.content is rendered in a WebView. initView
 * must run before getData, because the response handler calls setView, which needs
 * mProtocolWebView.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageHelpActivity extends Activity {
	
	private static final String TAG = "UserProtocolActivity";

	private WebView mProtocolWebView = null;
	private TextView title_view;
	private RelativeLayout  mBackImageView = null;
	private Context context;
	private String title;
	private String url;
	private String mContent = "";
	private ImageView imageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_message);
		context = this;
		title = getIntent().getExtras().getString("title");
		url =  getIntent().getExtras().getString("url");
		initView();
		getData();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		title_view = (TextView) findViewById(R.id.title_view);
		mProtocolWebView = (WebView) findViewById(R.id.protocol_webview);
		mBackImageView = (RelativeLayout) findViewById(R.id.protocol_back);
		title_view.setText(title);
		WebSettings webSettings = mProtocolWebView.getSettings();  
		// JavaScript is on, and the page is laid out to the screen width in a single column with
		// zoom controls, so server-provided HTML renders as a readable mobile page.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		mProtocolWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void setView() {
		// With a null base URL, relative links and images in the content are not resolved against
		// any site; the text is decoded as UTF-8.
		mProtocolWebView.loadDataWithBaseURL(null,mContent, "text/html", "UTF-8", null); 
	}
	
	private void getData(){
		ProgressDialogUtil.showProgressDialog(context);
		MainApplication.client.get(url, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject resultJson) {
				super.onSuccess(resultJson);
				ProgressDialogUtil.dismissProgressDialog();
				try {
					boolean success = resultJson.getBoolean("success");
					if(success){
						// Only the success path loads anything. On a server error the WebView
						// stays blank and a toast shows errorReason.
						mContent = resultJson.getJSONObject("returnValue").getString("content");
						setView();
					}else{
						String erronMsg = resultJson.getString("errorReason");
						LogUtil.showTost(erronMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.showTost(R.string.http_failure);
				}
			}

			@Override
			public void onFailure(Throwable throwable, String message) {
				super.onFailure(throwable, message);
				ProgressDialogUtil.dismissProgressDialog();
				LogUtil.showTost(R.string.http_failure);
			}
		});
	}
	   
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back finishes the activity directly instead of stepping through the WebView's
				// history.
				finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
