/*
 * Customer service screen with a back bar and a call button, both handled in the shared onClick.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ixvenor.hengyoumi.R;

/**
 * 联系客服
 */
public class MyLianxikefuActivity extends Activity implements View.OnClickListener {
	private RelativeLayout layout_back;
	private Button btn_call;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lianxikefu);
		layout_back = (RelativeLayout) findViewById(R.id.layout_back);
		btn_call = (Button) findViewById(R.id.btn_call);
		layout_back.setOnClickListener(this);
		btn_call.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.btn_call:
			// ACTION_DIAL only opens the dialer with the kefu_tel number filled in. No call
			// permission is needed, and the user still places the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.kefu_tel)));
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
