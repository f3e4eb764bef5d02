/*
 * Reuses the activity detail screen by copying the activityid extra into id, which must happen
 * before super.onCreate reads it.
 */
package com.ixvenor.hengyoumi.module.main;

import android.os.Bundle;

/**
 * 中秋活动界面：首页广告带来的活动id（activityid），按活动详情展示
 */
public class MidAutumnActivity extends ActivityActDetail {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("id", getIntent().getStringExtra("activityid"));
		super.onCreate(savedInstanceState);
	}
}
