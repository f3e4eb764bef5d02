/*
 * Page adapter for the points list; it behaves exactly like MyYoumikaPagerAdapter and serves the
 * given fragments in order.
 */
package com.ixvenor.hengyoumi.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class MyJifenListPagerAdapter extends MyYoumikaPagerAdapter {

	public MyJifenListPagerAdapter(FragmentManager fm, List<Fragment> views) {
		super(fm, views);
	}
}
