/*
 * Binds a list of products to grid item views, loading each image asynchronously and showing the
 * name, a description cut from the full name, and the discount price. Tapping an item opens the
 * goods detail screen for that product unless it is a gift. The nested listener remembers which
 * image URIs have already been shown, so the extra fade animation runs only on an image's first
 * completed load.
 */
package com.ixvenor.hengyoumi.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.CharactorUtils;
import com.ixvenor.hengyoumi.modle.entity.ProductInfo;
import com.ixvenor.hengyoumi.module.main.ActivityGoodsDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ActDetailAdapter extends BaseAdapter {

	private Context mContext;
	private List<ProductInfo> data;
	/** 加载图片引擎 **/
	protected ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	/**
	 * Builds its own display options with a default stub picture, and calls init on the shared
	 * ImageLoader singleton with the default configuration every time an adapter is constructed.
	 */
	public ActDetailAdapter(Context mContext, List<ProductInfo> data) {
		this.mContext = mContext;
		this.data = data;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading()
				.showStubImage(R.drawable.default_pic)
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(1000)).build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		if (null == data) {
			return 0;
		} else {
			return data.size();
		}
	}
	
	@Override
	public Object getItem(int position) {
		if (null == data) {
			return null;
		} else {
			return data.get(position);
		}
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled views are reused as they are, because every field below is rebound on each call
		// whenever data is non-null.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gv_act_detail, null);
		}
		
		LinearLayout llAct = (LinearLayout) convertView.findViewById(R.id.ll_item);
		ImageView ivAct = (ImageView) convertView.findViewById(R.id.iv_act_detail);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tvDes = (TextView) convertView.findViewById(R.id.tv_des);
		TextView tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
		
		if (null != data) {
			imageLoader.displayImage(data.get(position).getMedium(), ivAct, options, animateFirstListener);
			tvName.setText(data.get(position).getName());
			
			String tempDes = "";
			String fullName = data.get(position).getFullName();
			// The description is the text from just after the first "[" up to, but not including,
			// the last character. For "Tea [green 500g]", indexOf returns 4, start is 5 and the
			// substring is "green 500g". With no "[", indexOf returns -1, start becomes 0 and the
			// description stays empty.
			int start = fullName.indexOf("[")+1;
			if (start > 0) {
				tempDes = fullName.substring(start, fullName.length()-1);
			}
			tvDes.setText(mContext.getResources().getString(R.string.tv_goods_des)+tempDes);
			tvPrice.setText(CharactorUtils.subStr(data.get(position).getDiscountPrice()));
		}
		
		// The listener captures position and reads data at click time, so it uses the list
		// contents at that moment, not at bind time.
		llAct.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (!data.get(position).isGift()) {
					Intent intent = new Intent();
					intent.setClass(mContext, ActivityGoodsDetail.class);
					intent.putExtra("id", data.get(position).getId());
					// The product id is passed both as "id" and as "typeId", with the type fixed
					// to "one".
					intent.putExtra("type", "one");
					intent.putExtra("typeId", data.get(position).getId());
					mContext.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Because the list is static and synchronized, the record of shown URIs is shared by every
		 * adapter instance and never has entries removed.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				// Only the first completed load of a URI gets the 500 ms fade; later loads of the
				// same URI display without it.
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
