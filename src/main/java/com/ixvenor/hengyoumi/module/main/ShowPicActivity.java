/*
 * Pages through the image strings passed in the intent extra productDetailBannerImages in a
 * ViewPager, with a row of dots marking the current page. initViews closes the screen with a toast
 * when the list is missing or empty; otherwise it binds PicAdapter and builds one dot per image,
 * but only when there are two or more. The page-change listener recolours the dots from pageIndex,
 * and the handler, which is passed to PicAdapter, closes the activity on any message whose what is
 * 0.
 */
package com.ixvenor.hengyoumi.module.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.adapter.PicAdapter;
import com.ixvenor.hengyoumi.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ShowPicActivity extends Activity{
	private ViewPager vpMain;
	private List<String> data;
	private ImageView ivBack;
	private ImageView[] imageViews;
	private PicAdapter adapter;
	private int pageIndex = 0;
	private Context mContext;
	private LinearLayout llIndicator;
	
	/**
	 * Created on the main thread, so its messages run there; only what 0 has an effect and every
	 * other message is ignored.
	 */
	private Handler handler = new Handler() {  
        @Override
        public void handleMessage(Message msg) {   
             if(msg.what==0){
            	 finish();
             }
        }	
	};  
   
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_show_pic);
			mContext=this;
			data=new ArrayList<String>();
			// Replaces the empty list just made; the result is null when the extra is absent,
			// which initViews checks.
			data=getIntent().getStringArrayListExtra("productDetailBannerImages");
			initViews();
		}
		
		/**
		 * 初始化布局
		 */
		private void initViews() {
			ivBack=(ImageView)findViewById(R.id.iv_back);
			llIndicator=(LinearLayout)findViewById(R.id.ll_indicator);
			vpMain=(ViewPager)findViewById(R.id.vp_main);
			ivBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			if(data!=null&&data.size()>0){
				adapter=new PicAdapter(mContext, data, handler);
			}else{
				LogUtil.showTost(R.string.str_no_data);
				// The return is needed because finish() does not stop this method, and the code
				// below would otherwise bind a null adapter.
				finish();
				return;
			}
			vpMain.setAdapter(adapter);
			vpMain.setCurrentItem(pageIndex);
			vpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int index) {
					pageIndex = index;
					for (int i = 0; i < imageViews.length; i++) {
						// Every dot is set to focus, then all but the selected one are reset; e.g.
						// selecting page 1 of 3 leaves dot 1 focused and dots 0 and 2 normal.
						imageViews[i].setBackgroundResource(R.drawable.circle_focus);
						if (pageIndex != i) {
							imageViews[i]
									.setBackgroundResource(R.drawable.circle_normal);
						}
					}
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}
				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
			});
			// Clears any dots left from an earlier build before the array is refilled.
			llIndicator.removeAllViews();
	        int imageCount = data.size();
	        imageViews = new ImageView[imageCount];
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, 
			LinearLayout.LayoutParams.WRAP_CONTENT);  
			// These margins are in pixels, and the same params object is shared by every dot.
			params.setMargins(5, 0, 5, 0);
			// With a single image no dots are added, so the indicator row stays empty.
			if(imageCount>1){
				for (int i = 0; i < imageCount; i++) {
			    	ImageView imageView = new ImageView(mContext);
			        imageView.setPadding(5, 0, 5, 10);
			        imageView.setLayoutParams(params);
			        imageViews[i] = imageView;
			        if (i == 0) {
			                imageViews[i].setBackgroundResource(R.drawable.circle_focus);
			        } else {
			                imageViews[i].setBackgroundResource(R.drawable.circle_normal);
			        }  
			            llIndicator.addView(imageViews[i]);
				}
			}
		}
}
