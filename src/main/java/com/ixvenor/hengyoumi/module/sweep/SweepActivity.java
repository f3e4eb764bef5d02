/*
 * Scanner screen: scanning runs only while the activity is resumed. Each scanned code is matched
 * against a product-link pattern or checked for plain digits to build the goods detail intent. On
 * a match the detail screen opens and this one finishes; otherwise a toast shows the code and this
 * screen stays open.
 */
package com.ixvenor.hengyoumi.module.sweep;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.camera.scanner.CodeScanner;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.module.main.ActivityGoodsDetail;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 扫一扫：扫到商品链接(.../product/detail/product/商品id 或 .../product/detail/商品组id)或商品id时打开商品详情
 */
public class SweepActivity extends Activity implements CodeScanner.Callback {

	/**
	 * Group 1 is the optional product/ segment and group 2 is an id made of word characters. For
	 * example, /product/detail/product/88 gives id 88 with type one, and /product/detail/7 gives
	 * id 7 with type more.
	 */
	private static final Pattern PRODUCT_URL = Pattern.compile("/product/detail/(product/)?(\\w+)");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sweep);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starting here and stopping in onPause keeps the scanner off while another screen is in
		// front.
		CodeScanner.start(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CodeScanner.stop();
	}

	@Override
	public void onScanned(String code) {
		Matcher m = PRODUCT_URL.matcher(code);
		Intent intent = new Intent(this, ActivityGoodsDetail.class);
		// find searches anywhere in the code, so a full link with a host before the path and a
		// query after it still matches.
		if (m.find()) {
			intent.putExtra("id", m.group(2));
			intent.putExtra("type", m.group(1) != null ? "one" : "more");
		} else if (code.matches("\\d+")) {
			intent.putExtra("id", code);
			intent.putExtra("type", "one");
		} else {
			LogUtil.showTost("无法识别：" + code);
			return;
		}
		// typeId is always empty, so a group link loads the group with an empty productId.
		intent.putExtra("typeId", "");
		startActivity(intent);
		finish();
	}
}
