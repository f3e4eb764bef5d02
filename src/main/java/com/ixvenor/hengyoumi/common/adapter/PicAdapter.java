/*
 * Pages through full-size product images. Each page is an ImageView created on demand and removed
 * when the pager discards it. A tap on any image sends an empty message with what 0 to the given
 * handler.
 */
package com.ixvenor.hengyoumi.common.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvenor.hengyoumi.MainApplication;

import java.util.List;

/**
 * 商品大图，点击图片发送 what=0 关闭界面
 */
public class PicAdapter extends PagerAdapter {

	private Context context;
	private List<String> urls;
	private Handler handler;

	public PicAdapter(Context context, List<String> urls, Handler handler) {
		this.context = context;
		this.urls = urls;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the ImageView itself, so comparing identity is enough to match it.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		// The view is added to the container before its image loads, and destroyItem removes this
		// same object.
		container.addView(imageView);
		MainApplication.imageLoader.displayImage(urls.get(position), imageView, MainApplication.options);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(0);
			}
		});
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
