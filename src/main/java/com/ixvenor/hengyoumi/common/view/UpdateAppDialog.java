/*
 * Shows an update prompt with caller-supplied text and lets the user confirm or, unless isSure is
 * set, dismiss it. Confirming posts FragmentMainActivity.UPDATE_OK to the handler and then cancels
 * the dialog, while the back button only cancels.
 */
package com.ixvenor.hengyoumi.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ixvenor.hengyoumi.FragmentMainActivity;
import com.ixvenor.hengyoumi.R;

public class UpdateAppDialog extends AlertDialog implements android.view.View.OnClickListener {

	private TextView mBackTv, mLoginAgainTv, mContentTv;
	private String content, updateUrl;
	private Handler handler;
	private Context context;
	private TextView title_tv;
	private String type, title;
	private boolean isSure = false;

	public UpdateAppDialog(Context context, String content, String updateUrl, Handler handler,boolean isSure) {
		super(context);
		this.context = context;
		this.content = content;
		this.handler = handler;
		this.updateUrl = updateUrl;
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
		mContentTv.setText(content);

		mBackTv.setOnClickListener(this);
		mLoginAgainTv.setOnClickListener(this);
		
		// When isSure is true the back button is set to GONE, which leaves confirm as the only
		// button; the dialog's other ways of cancelling, such as the back key, are not changed
		// here.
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
			handler.obtainMessage(FragmentMainActivity.UPDATE_OK).sendToTarget();
			cancel();
			break;

		default:
			break;
		}
	}

}
