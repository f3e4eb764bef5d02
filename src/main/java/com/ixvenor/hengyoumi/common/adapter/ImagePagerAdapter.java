/*
 * Pages BannerInfo items in a ViewPager, each page showing the banner title over its image, which
 * Universal Image Loader fetches with caching and a fade-in. initItem replaces the backing list
 * read by getCount and instantiateItem. Each inflated page is its own key for isViewFromObject and
 * destroyItem. A tap routes to a screen chosen by the banner: MidAutumnActivity first, otherwise
 * by category code "1" to "4". Category "0" or any other code does nothing.
 */
package com.ixvenor.hengyoumi.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.modle.entity.BannerInfo;
import com.ixvenor.hengyoumi.module.main.ActivityActDetail;
import com.ixvenor.hengyoumi.module.main.ActivityGoodsDetail;
import com.ixvenor.hengyoumi.module.main.MidAutumnActivity;
import com.ixvenor.hengyoumi.module.main.ProductActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 页面轮播图
 */
public class ImagePagerAdapter extends PagerAdapter {

	private List<BannerInfo> imageObjList = new ArrayList<BannerInfo>();

	private Context context;

	private LayoutInflater inflater;

	protected ImageLoader imageLoader;

	private DisplayImageOptions options;

	private ImageLoaderConfiguration configuration;

	public ImagePagerAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Same loading rules as the video banner: reset before loading, default_pic stub, memory
		// and disc cache, RGB_565 decoding and a 1000 ms fade.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading()
				.showStubImage(R.drawable.default_pic)
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(
						new FadeInBitmapDisplayer(1000))
				.build();
		// Initialises the process-wide ImageLoader singleton with library defaults before any page
		// loads.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	/**
	 * A null list keeps the current banners. This method does not notify the pager, so an attached
	 * ViewPager sees the new count only after notifyDataSetChanged.
	 */
	public void initItem(List<BannerInfo> items) {
		if (items != null) {
			imageObjList.clear();
			imageObjList.addAll(items);
		}
	}

	@Override
	public int getCount() {
		return imageObjList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Not attached here; it is added at index 0 below and returned as the page key.
		View imageLayout = inflater.inflate(R.layout.item_pager_image,
				container, false);
		// Final, so the click listener keeps this page's banner even if the list is later
		// refilled.
		final BannerInfo item = imageObjList.get(position);
		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
		TextView tv = (TextView) imageLayout.findViewById(R.id.title);
		tv.setText(item.getTitle());

		imageLoader.displayImage(item.getImage(), imageView, options,
				animateFirstListener);
		((ViewPager) container).addView(imageLayout, 0);
		imageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isMidAutumn is checked before the category, so a mid-autumn banner always opens
				// MidAutumnActivity, passing its goods id as "activityid".
				if(item.isMidAutumn()){
					//中秋活动界面
					Intent intent = new Intent();
					intent.setClass(context, MidAutumnActivity.class);
					intent.putExtra("activityid", item.getGoodsId());
					context.startActivity(intent);
				}else if ("1".equals(item.getCategory())) { // 活动
					Intent intent = new Intent();
					intent.setClass(context, ActivityActDetail.class);
					intent.putExtra("id", item.getGoodsId());
					context.startActivity(intent);
				} else if ("2".equals(item.getCategory())) { // 产品
					Intent intent = new Intent(context,
							ActivityGoodsDetail.class);
					intent.putExtra("id", item.getBindId());
					intent.putExtra("type", "one");
					intent.putExtra("typeId", "");
					context.startActivity(intent);
				} else if ("3".equals(item.getCategory())) { // 所有产品
					Intent intent = new Intent(context, ProductActivity.class);
					intent.putExtra("titleName", "所有产品");
					intent.putExtra("typeId", "");
					context.startActivity(intent);
				} else if ("4".equals(item.getCategory())) { // 活动产品列表
					Intent intent = new Intent(context, ProductActivity.class);
					intent.putExtra("titleName", "活动产品");
					intent.putExtra("adId", item.getAdId());
					context.startActivity(intent);
				} else if ("0".equals(item.getCategory())) {
					// none
				}

			}
		});
		return imageLayout;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized: a single record of faded-in URIs shared by all
		 * ImagePagerAdapter instances and the loader's threads.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Fades in over 500 ms only on the first completed load of each URI; a failed load
			// leaves the view as it is.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
}
