/*
 * Hosts two coupon list fragments in a pager under two tab headers, and restyles the headers so
 * the active one shows its coloured icon, red text and visible bar while the other is greyed.
 * onCreate builds both fragments, reads the launch extras and prepares the icon drawables, then
 * calls getAllView before initData, because initData styles views that getAllView looks up. When
 * launched with COUPON_FROM equal to "FROM", the fragments first receive the current selection and
 * limits from the intent; otherwise only the title differs. Tab taps and page selections later
 * repeat the same styling for page 0 or page 1.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.adapter.MyYoumikaPagerAdapter;
import com.ixvenor.hengyoumi.common.adapter.MyyouhuiAdapter;
import com.ixvenor.hengyoumi.common.view.MyTitleTextView;
import com.ixvenor.hengyoumi.common.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyCouponActivity extends FragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
	/**
	 * Pager pages in tab order: index 0 is the daijin fragment and index 1 the zhekou fragment,
	 * and the positions used in onClick and onPageSelected depend on this order.
	 */
	private List<Fragment> views=new ArrayList<>();
	private RelativeLayout zhekou_ly,daijin_ly;
	private LinearLayout cz_line,dh_line;
	private NoScrollViewPager viewPager;
	private Drawable daiCheck;
	private Drawable daiDisCheck;
	private Drawable zheCheck;
	private Drawable zheDisCheck;
	private LinearLayout content_layout;
	private MyTitleTextView daijin_tv,zhekou_tv;
	private ImageView layout_back;
	private FragmentManager fm;
	/**
	 * type picks the first tab in initData: "1" selects page 0 and anything else page 1; it is not
	 * reassigned in this class, so page 0 is shown first.
	 */
	private String type="1",couponId,limitMoney,form,prices,productIds;
	private Context mContext;
	private MyyouhuiAdapter adapter;
	private TextView title_tv;
	private String title;
	private CouponDaijinFragment couponDaijinFragment;
	private CouponZhekouFragment couponZhekouFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_couponlist);
		mContext=this;
		fm=getSupportFragmentManager();
		couponDaijinFragment = new CouponDaijinFragment();
		couponZhekouFragment = new CouponZhekouFragment();
		// getExtras() returns null when the intent carries no extras, so the launcher must supply
		// at least one; a missing COUPON_FROM key only yields null, which takes the else branch.
		form=getIntent().getExtras().getString("COUPON_FROM");
		if("FROM".equals(form)){
			title = getResources().getString(R.string.form_select_coupon);
			couponId=getIntent().getExtras().getString("COUPON_CHECK");
			limitMoney=getIntent().getExtras().getString("COUPON_MONEY");
			productIds=getIntent().getExtras().getString("productIds");
			prices=getIntent().getExtras().getString("prices");
			// init runs before initData hands the fragments to the pager adapter, so the values
			// are set before the fragments are attached; only the daijin fragment also receives
			// prices and productIds.
			couponDaijinFragment.init(form, couponId, limitMoney, prices, productIds);
			couponZhekouFragment.init(form, couponId, limitMoney);
		}else{
			title = getResources().getString(R.string.my_youhuiquan);
		}
		// setCompoundDrawables draws each icon at its current bounds, so every icon gets bounds
		// from its minimum size here; without this the icons would be drawn with zero size.
		daiCheck=getResources().getDrawable(R.drawable.icon_dai);
		daiCheck.setBounds(0, 0, daiCheck.getMinimumWidth(), daiCheck.getMinimumHeight());
		daiDisCheck=getResources().getDrawable(R.drawable.icon_dai_gray);
		daiDisCheck.setBounds(0, 0, daiDisCheck.getMinimumWidth(), daiDisCheck.getMinimumHeight());
		zheCheck=getResources().getDrawable(R.drawable.icon_zhe);
		zheCheck.setBounds(0, 0, zheCheck.getMinimumWidth(), zheCheck.getMinimumHeight());
		zheDisCheck=getResources().getDrawable(R.drawable.icon_zhe_gray);
		zheDisCheck.setBounds(0, 0, zheDisCheck.getMinimumWidth(), zheDisCheck.getMinimumHeight());
		// getAllView must run first, because initData uses the pager and header views it assigns.
		getAllView();
		initData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	/**
	 * Looks up every view used later, routes the two tab headers and the back arrow to onClick,
	 * and shows the title chosen in onCreate.
	 */
	private void getAllView() {
		layout_back = (ImageView) findViewById(R.id.iv_back);
		title_tv =  (TextView) findViewById(R.id.title_tv);
		daijin_ly=(RelativeLayout) findViewById(R.id.daijin_ly);
		zhekou_ly=(RelativeLayout) findViewById(R.id.zhekou_ly);
		cz_line=(LinearLayout) findViewById(R.id.cz_line);
		dh_line=(LinearLayout) findViewById(R.id.dh_line);
		content_layout=(LinearLayout) findViewById(R.id.content_layout);
		daijin_tv=(MyTitleTextView) findViewById(R.id.daijin_tv);
		zhekou_tv=(MyTitleTextView) findViewById(R.id.zhekou_tv);
		viewPager=(NoScrollViewPager) findViewById(R.id.viewpager);
		daijin_ly.setOnClickListener(this);
		zhekou_ly.setOnClickListener(this);
		layout_back.setOnClickListener(this);
		title_tv.setText(title);
	}
	private void initData() {
		views.add(couponDaijinFragment);
		views.add(couponZhekouFragment);

		// The adapter uses the support fragment manager fetched in onCreate; pages are then
		// changed only through setCurrentItem calls from the tab handlers.
		viewPager.setAdapter(new MyYoumikaPagerAdapter(fm,views));
		viewPager.setNoScroll(true);
		// The branch sets the page and styles both headers together: the active header gets its
		// coloured icon, red text and visible bar, the other the grey icon and grey text.
		if("1".equals(type)){
			viewPager.setCurrentItem(0);
			daijin_tv.setCompoundDrawables(daiCheck, null, null, null);
			zhekou_tv.setCompoundDrawables(zheDisCheck, null, null, null);
			daijin_tv.setIsHorizontaline(false);
			cz_line.setVisibility(View.VISIBLE);
			dh_line.setVisibility(View.GONE);
			daijin_tv.setTextColor(getResources().getColor(R.color.color_red));
			zhekou_tv.setIsHorizontaline(false);
			zhekou_tv.setTextColor(getResources().getColor(R.color.color_black_gray));
		}else{
			viewPager.setCurrentItem(1);
			daijin_tv.setCompoundDrawables(daiDisCheck, null, null, null);
			zhekou_tv.setCompoundDrawables(zheCheck, null, null, null);
			zhekou_tv.setIsHorizontaline(false);
			cz_line.setVisibility(View.GONE);
			dh_line.setVisibility(View.VISIBLE);
			zhekou_tv.setTextColor(getResources().getColor(R.color.color_red));
			daijin_tv.setIsHorizontaline(false);
			daijin_tv.setTextColor(getResources().getColor(R.color.color_black_gray));
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// overridePendingTransition right after finish replaces the default closing animation with
		// the slide-right pair.
		case R.id.iv_back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		// The styling in this case, in initData and in onPageSelected must stay the same for each
		// page, or a header would look different depending on how its page was reached.
		case R.id.daijin_ly:
			daijin_tv.setIsHorizontaline(false);
			cz_line.setVisibility(View.VISIBLE);
			dh_line.setVisibility(View.GONE);
			daijin_tv.setCompoundDrawables(daiCheck, null, null, null);
			zhekou_tv.setCompoundDrawables(zheDisCheck, null, null, null);
			daijin_tv.setTextColor(getResources().getColor(R.color.color_red));
			zhekou_tv.setIsHorizontaline(false);
			zhekou_tv.setTextColor(getResources().getColor(R.color.color_black_gray));
			viewPager.setCurrentItem(0);
			break;
			
		// Same styling as the daijin case with the roles swapped: page 1, bar under zhekou, zhekou
		// icon coloured and text red, daijin greyed.
		case R.id.zhekou_ly:
			viewPager.setCurrentItem(1);
			cz_line.setVisibility(View.GONE);
			dh_line.setVisibility(View.VISIBLE);
			daijin_tv.setCompoundDrawables(daiDisCheck, null, null, null);
			zhekou_tv.setCompoundDrawables(zheCheck, null, null, null);
			zhekou_tv.setIsHorizontaline(false);
			zhekou_tv.setTextColor(getResources().getColor(R.color.color_red));
			daijin_tv.setIsHorizontaline(false);
			daijin_tv.setTextColor(getResources().getColor(R.color.color_black_gray));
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
		// Position 0 highlights the daijin header; any other position, which with two pages means
		// 1, highlights the zhekou header.
		if(position==0){
			cz_line.setVisibility(View.VISIBLE);
			dh_line.setVisibility(View.GONE);
			daijin_tv.setCompoundDrawables(daiCheck, null, null, null);
			zhekou_tv.setCompoundDrawables(zheDisCheck, null, null, null);
			daijin_tv.setIsHorizontaline(false);
			daijin_tv.setTextColor(getResources().getColor(R.color.color_red));
			zhekou_tv.setIsHorizontaline(false);
			zhekou_tv.setTextColor(getResources().getColor(R.color.color_black_gray));
		}else{
			cz_line.setVisibility(View.GONE);
			dh_line.setVisibility(View.VISIBLE);
			zhekou_tv.setIsHorizontaline(false);
			daijin_tv.setCompoundDrawables(daiDisCheck, null, null, null);
			zhekou_tv.setCompoundDrawables(zheCheck, null, null, null);
			zhekou_tv.setTextColor(getResources().getColor(R.color.color_red));
			daijin_tv.setIsHorizontaline(false);
			daijin_tv.setTextColor(getResources().getColor(R.color.color_black_gray));
		}
	}
}
