/*
 * Pages a list of VideoInfo items in a ViewPager, each page showing the video's name over its
 * thumbnail, which Universal Image Loader fetches with caching and a fade-in. initItem replaces
 * the backing list that getCount and instantiateItem read. Each inflated page view is also its own
 * key for isViewFromObject and destroyItem. Tapping a page opens ShowVedioActivity with "video"
 * and "title" extras: straight away on Wi-Fi, and otherwise only after the user confirms in a
 * dialog.
 */
package com.ixvenor.hengyoumi.common.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.modle.entity.VideoInfo;
import com.ixvenor.hengyoumi.module.main.ShowVedioActivity;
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
 * 视频界面轮播图
 */
public class EyeBannerAdapter extends PagerAdapter {

	private List<VideoInfo> imageObjList = new ArrayList<VideoInfo>();

	private Context context;

	private LayoutInflater inflater;

	protected ImageLoader imageLoader;

	private DisplayImageOptions options;

	private ImageLoaderConfiguration configuration;

	/**
	 * Obtained from the application context rather than the adapter's context, and queried on
	 * every tap by isWiFi.
	 */
	private ConnectivityManager connectivityManager;

	public EyeBannerAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Each load resets the image view, shows default_pic until the bitmap arrives, caches in
		// memory and on disc, and decodes as RGB_565, which takes two bytes per pixel instead of
		// four.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading()
				.showStubImage(R.drawable.default_pic)
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(
						new FadeInBitmapDisplayer(1000))
				.build();
		// Initialises the process-wide ImageLoader singleton with the library defaults before any
		// page calls displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		connectivityManager = (ConnectivityManager) MainApplication
				.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * A null list is ignored and keeps the current pages; otherwise the contents are replaced,
	 * e.g. three videos give getCount 3. notifyDataSetChanged is not called here, so a pager
	 * already showing this adapter sees the new count only once that is called.
	 */
	public void initItem(List<VideoInfo> items) {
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
	public Object instantiateItem(ViewGroup view, int position) {
		// Inflated with attachToRoot false and added to the pager explicitly below; the same view
		// is returned as the page key.
		View imageLayout = inflater.inflate(R.layout.item_pager_image, view,
				false);
		final VideoInfo item = imageObjList.get(position);
		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
		TextView tv = (TextView) imageLayout.findViewById(R.id.title);
		tv.setText(item.getName());

		imageLoader.displayImage(item.getThumbnail(), imageView, options,
				animateFirstListener);
		((ViewPager) view).addView(imageLayout, 0);
		// item is final, so the listener keeps the VideoInfo this page was built for even if
		// initItem later refills the list.
		imageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The network is checked at tap time, not when the page is built, so changing
				// networks changes what the next tap does.
				if (isWiFi()) {
					Intent intent = new Intent(context,
							ShowVedioActivity.class);
					intent.putExtra("video", item.getVideo());
					intent.putExtra("title", item.getName());
					context.startActivity(intent);
				} else {
					// Cancel has no listener and only dismisses; the continue button builds the
					// same intent as the Wi-Fi path.
					AlertDialog dialog = new AlertDialog.Builder(context)
							.setTitle("提示")
							.setMessage("您当前网络为非WIFI，是否选择继续播放？")
							.setNegativeButton("取消", null)
							.setPositiveButton("继续播放",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(context,
													ShowVedioActivity.class);
											intent.putExtra("video",
													item.getVideo());
											intent.putExtra("title",
													item.getName());
											context.startActivity(intent);
										}
									}).create();
					dialog.show();
				}

			}
		});
		return imageLayout;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so one list of URIs that have already faded in is shared by
		 * every EyeBannerAdapter and by the loader's threads.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A failed load leaves the view untouched. The first completed load of a URI fades in
			// over 500 ms and records it, so scrolling back to a banner already seen shows its
			// cached image without animating again.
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

	/**
	 * 是否wifi
	 * 
	 * @return boolean
	 */
	private boolean isWiFi() {
		boolean isWiFi = false;
		// With no active network the result is null, which counts as not Wi-Fi, so a tap still
		// brings up the confirmation dialog.
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null) {
			if (ConnectivityManager.TYPE_WIFI == info.getType()) {
				isWiFi = true;
			} else {
				isWiFi = false;
			}
		} else {
			isWiFi = false;
		}
		return isWiFi;
	}
}
