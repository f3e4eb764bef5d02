/*
 * Reuses the update layout as a titled message dialog whose confirm button posts
 * RechargeActivity.SURESUBMIT to the supplied handler before cancelling. onCreate fills in the
 * title and the content, and type and isSure adjust the look. The type youmika swaps the top image
 * and left-aligns the message, and isSure hides the back button so that only confirm remains.
 */
package com.ixvenor.hengyoumi.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.module.mycount.RechargeActivity;

public class YouMiKaDialog extends AlertDialog implements android.view.View.OnClickListener {

	private TextView mBackTv, mLoginAgainTv, mContentTv, title_tv;
	private ImageView mTopIv;
	private String content, title, type;
	private Handler handler;
	private Context context;
	private boolean isSure = false;

	public YouMiKaDialog(Context context, String content, String title, String type, Handler handler, boolean isSure) {
		super(context);
		this.context = context;
		this.content = content;
		this.handler = handler;
		this.type = type;
		this.title = title;
		this.isSure = isSure;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		title_tv = (TextView) findViewById(R.id.title_tv);
		mBackTv = (TextView) findViewById(R.id.tv_back);
		mLoginAgainTv = (TextView) findViewById(R.id.login_agin_tv);
		mContentTv = (TextView) findViewById(R.id.content_tv);
		mTopIv = (ImageView) findViewById(R.id.iv_top);
		title_tv.setText(title);
		mContentTv.setText(content);

		mBackTv.setOnClickListener(this);
		mLoginAgainTv.setOnClickListener(this);
		// Other type values keep the layout's default top image and content gravity.
		if ("youmika".equals(type)) {
			mTopIv.setImageResource(R.drawable.icon_xinxi_sure);
			mContentTv.setGravity(Gravity.LEFT);
		}
		
		if(isSure){
			mBackTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			cancel();
			break;
		case R.id.login_agin_tv:
			// The handler must be non-null whenever confirm can be clicked; the message carries no
			// payload beyond its what code.
			handler.obtainMessage(RechargeActivity.SURESUBMIT).sendToTarget();
			cancel();
			break;

		default:
			break;
		}
	}

}
