/*
 * Hosts two fixed pages in a pager: a recharge page at index 0 and a package/exchange page at
 * index 1. Above them sit tab headers and one action button whose label, icon and target activity
 * follow the current page. The caller's string extra "type" picks the starting page: "2" means
 * recharge, and any other value means the second page. onCreate prepares bounded icons and reads
 * type, then getAllView wires the clicks and initData builds the pager and styles the tabs. Tab
 * clicks later rewrite type, so the action button opens the activity that matches the visible
 * page.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.adapter.MyYoumikaPagerAdapter;
import com.ixvenor.hengyoumi.common.adapter.MyyouhuiAdapter;
import com.ixvenor.hengyoumi.common.view.MyTitleTextView;
import com.ixvenor.hengyoumi.common.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的友米卡页面
 */
public class MyYouMiKaActivity extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	/** 返回布局 */
	private ImageView layout_back;
	/** 充值 */
	private Button chongzhi_bt;
	private LinearLayout content_layout;
	private MyyouhuiAdapter adapter;
	/** 充值 */
	private RelativeLayout chongz_ly;
	private RelativeLayout taoc_ly;
	private MyTitleTextView chongz_tv, taoc_tv;
	private LinearLayout cz_line, dh_line;
	/**
	 * Holds "2" for recharge or "1" after a package tab click; the value from the Intent may be
	 * anything else, since every check tests only for "2".
	 */
	private String type;
	/**
	 * drawableCZ and drawableDH are the action button's top icons; each Sure/No pair holds the
	 * selected (red) and unselected (gray) left icon of one tab title.
	 */
	private Drawable drawableCZ, drawableDH, CZymkSure, CZymkNo, DHymkSure,
			DHymkNo;

	private List<Fragment> views = new ArrayList<Fragment>();
	private NoScrollViewPager viewPager;
	private FragmentManager fm;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youmikalist);

		// setCompoundDrawables draws each drawable within its own bounds, and a Drawable's bounds
		// start empty, so every icon is sized from its minimum width and height before use.
		drawableCZ = getResources().getDrawable(R.drawable.nav_chongzhi);
		// 调用setBounds函数来设置这个Drawable的高和宽
		drawableCZ.setBounds(0, 0, drawableCZ.getMinimumWidth(),
				drawableCZ.getMinimumHeight());
		drawableDH = getResources().getDrawable(R.drawable.icon_exchange);
		// 调用setBounds函数来设置这个Drawable的高和宽
		drawableDH.setBounds(0, 0, drawableDH.getMinimumWidth(),
				drawableDH.getMinimumHeight());

		CZymkSure = getResources().getDrawable(R.drawable.icon_chongzhi);
		// 调用setBounds函数来设置这个Drawable的高和宽
		CZymkSure.setBounds(0, 0, CZymkSure.getMinimumWidth(),
				CZymkSure.getMinimumHeight());
		CZymkNo = getResources().getDrawable(R.drawable.icon_chongzhi_gray);
		// 调用setBounds函数来设置这个Drawable的高和宽
		CZymkNo.setBounds(0, 0, CZymkNo.getMinimumWidth(),
				CZymkNo.getMinimumHeight());
		DHymkSure = getResources().getDrawable(R.drawable.icon_taocan);
		// 调用setBounds函数来设置这个Drawable的高和宽
		DHymkSure.setBounds(0, 0, DHymkSure.getMinimumWidth(),
				DHymkSure.getMinimumHeight());
		DHymkNo = getResources().getDrawable(R.drawable.icon_taocan_gray);
		// 调用setBounds函数来设置这个Drawable的高和宽
		DHymkNo.setBounds(0, 0, DHymkNo.getMinimumWidth(),
				DHymkNo.getMinimumHeight());

		mContext = this;
		// getExtras() is dereferenced directly, so the launching Intent must carry extras; a
		// missing "type" is null and falls through to the second page in initData.
		type = this.getIntent().getExtras().getString("type");
		// The support FragmentManager is handed to the pager adapter, which owns the two
		// fragments.
		fm = this.getSupportFragmentManager();
		getAllView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getAllView() {
		layout_back = (ImageView) findViewById(R.id.iv_back);
		content_layout = (LinearLayout) findViewById(R.id.content_layout);
		cz_line = (LinearLayout) findViewById(R.id.cz_line);
		dh_line = (LinearLayout) findViewById(R.id.dh_line);
		chongzhi_bt = (Button) findViewById(R.id.bt_chongzhi);
		taoc_ly = (RelativeLayout) findViewById(R.id.taoc_ly);
		chongz_ly = (RelativeLayout) findViewById(R.id.chongz_ly);
		chongz_tv = (MyTitleTextView) findViewById(R.id.chongz_tv);
		taoc_tv = (MyTitleTextView) findViewById(R.id.taoc_tv);
		viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);

		layout_back.setOnClickListener(this);
		chongzhi_bt.setOnClickListener(this);
		taoc_ly.setOnClickListener(this);
		chongz_ly.setOnClickListener(this);
	}

	private void initData() {
		// The order of these adds fixes the indices used by setCurrentItem: 0 is the recharge
		// fragment and 1 is the package fragment.
		views.add(new ChongzYouMiKaFragment());
		views.add(new TaocYouMiKaFragment());
		viewPager.setAdapter(new MyYoumikaPagerAdapter(fm, views));
		viewPager.setNoScroll(true);
		// This styling repeats the chongz_ly and taoc_ly click cases; a change to one must be
		// copied to the others to keep the initial state and the clicked state identical.
		if ("2".equals(type)) {
			chongzhi_bt.setText("充值");
			chongzhi_bt.setCompoundDrawables(null, drawableCZ, null, null);
			viewPager.setCurrentItem(0);
			chongz_tv.setIsHorizontaline(false);
			chongz_tv.setTextColor(getResources().getColor(R.color.color_red));
			chongz_tv.setCompoundDrawables(CZymkSure, null, null, null);
			taoc_tv.setIsHorizontaline(false);
			taoc_tv.setTextColor(getResources().getColor(
					R.color.color_black_gray));
			taoc_tv.setCompoundDrawables(DHymkNo, null, null, null);
			cz_line.setVisibility(View.VISIBLE);
			dh_line.setVisibility(View.GONE);
		} else {
			chongzhi_bt.setText("兑换");
			chongzhi_bt.setCompoundDrawables(null, drawableDH, null, null);
			viewPager.setCurrentItem(1);
			taoc_tv.setIsHorizontaline(false);
			taoc_tv.setTextColor(getResources().getColor(R.color.color_red));
			taoc_tv.setCompoundDrawables(DHymkSure, null, null, null);
			chongz_tv.setCompoundDrawables(CZymkNo, null, null, null);
			chongz_tv.setIsHorizontaline(false);
			chongz_tv.setTextColor(getResources().getColor(
					R.color.color_black_gray));
			cz_line.setVisibility(View.GONE);
			dh_line.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.bt_chongzhi:
			// Because tab clicks update type, this opens RechargeActivity while the recharge page
			// is shown and RechargeTaocanActivity otherwise.
			if ("2".equals(type)) {
				intent = new Intent(this, RechargeActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(this, RechargeTaocanActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.chongz_ly:// 充值
			// Selecting the recharge tab sets type to "2" first, so a later action-button click
			// goes to the recharge activity, then restyles both titles and the indicator lines.
			type = "2";
			chongzhi_bt.setText("充值");
			chongzhi_bt.setCompoundDrawables(null, drawableCZ, null, null);
			viewPager.setCurrentItem(0);
			chongz_tv.setIsHorizontaline(false);
			chongz_tv.setTextColor(getResources().getColor(R.color.color_red));
			chongz_tv.setCompoundDrawables(CZymkSure, null, null, null);
			taoc_tv.setIsHorizontaline(false);
			taoc_tv.setTextColor(getResources().getColor(
					R.color.color_black_gray));
			taoc_tv.setCompoundDrawables(DHymkNo, null, null, null);
			cz_line.setVisibility(View.VISIBLE);
			dh_line.setVisibility(View.GONE);
			break;
		case R.id.taoc_ly:
			// Selecting the package tab sets type to "1", so the action button switches to the
			// exchange label, icon and activity.
			type = "1";
			chongzhi_bt.setText("兑换");
			chongzhi_bt.setCompoundDrawables(null, drawableDH, null, null);
			viewPager.setCurrentItem(1);
			taoc_tv.setIsHorizontaline(false);
			taoc_tv.setTextColor(getResources().getColor(R.color.color_red));
			taoc_tv.setCompoundDrawables(DHymkSure, null, null, null);
			chongz_tv.setCompoundDrawables(CZymkNo, null, null, null);
			chongz_tv.setIsHorizontaline(false);
			chongz_tv.setTextColor(getResources().getColor(
					R.color.color_black_gray));
			cz_line.setVisibility(View.GONE);
			dh_line.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Position 0 underlines the recharge title in the tab_text color and grays the other; any
		// other position does the reverse. Unlike the click handlers, this turns the underline on
		// and leaves the icons unchanged.
		if (position == 0) {
			chongz_tv.setIsHorizontaline(true);
			chongz_tv.setTextColor(getResources().getColor(R.color.tab_text));
			taoc_tv.setIsHorizontaline(false);
			taoc_tv.setTextColor(getResources().getColor(
					R.color.color_black_gray));
		} else {
			taoc_tv.setIsHorizontaline(true);
			taoc_tv.setTextColor(getResources().getColor(R.color.tab_text));
			chongz_tv.setIsHorizontaline(false);
			chongz_tv.setTextColor(getResources().getColor(
					R.color.color_black_gray));
		}
	}
}
