/*
 * Static about screen that shows the installed version name from HelpUtil.getVersionName and
 * closes when the back bar is tapped.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.HelpUtil;

/**
 * 关于软件
 */
public class AboutAppActivity extends Activity {
	private RelativeLayout layout_back;
	private TextView version_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_app);
		layout_back = (RelativeLayout) findViewById(R.id.layout_back);
		version_tv = (TextView) findViewById(R.id.version_tv);
		// The label is the prefix, then V, then the version name, so a version name of 2.1 ends
		// the label in V2.1.
		version_tv.setText("版本号：V" + HelpUtil.getVersionName(this));
		layout_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
