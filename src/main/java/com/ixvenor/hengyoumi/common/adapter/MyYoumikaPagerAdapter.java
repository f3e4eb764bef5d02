/*
 * Feeds a ViewPager from a list of fragments owned by the caller. Page n is element n, and the
 * page count equals the list size.
 */
package com.ixvenor.hengyoumi.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyYoumikaPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> views;

	public MyYoumikaPagerAdapter(FragmentManager fm, List<Fragment> views) {
		super(fm);
		this.views = views;
	}

	@Override
	public Fragment getItem(int position) {
		return views.get(position);
	}

	@Override
	public int getCount() {
		return views.size();
	}
}
