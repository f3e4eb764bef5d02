/*
 * Shows a video screen: a banner ViewPager of videos with dot indicators that pages itself on a
 * timer, and a grid of hot videos below it. onCreate sets up state, then views, then loads data.
 * One request returns both lists, after which bindData2Views feeds the banner adapter and asks the
 * handler to build the dots and attach the pager. The timer thread never touches views: ScrollTask
 * only advances pageIndex and posts a message, and the handler on the UI thread moves the pager.
 * Dragging cancels the timer and releasing starts a new one.
 */
package com.ixvenor.hengyoumi.module.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.adapter.EyeAdapter;
import com.ixvenor.hengyoumi.common.adapter.EyeBannerAdapter;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.JsonAnaUtils;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.modle.entity.VideoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 明眸
 */
public class ActivityEye extends Activity {

	private ImageView ivBack;
	private ImageView ivPlay;
	private GridView gvContent;
	private ViewPager vpMain;
	private FrameLayout flBanner;

	/**
	 * Hot videos shown in the grid.
	 */
	private List<VideoInfo> gvList;
	/**
	 * Banner videos; a successful response replaces this list rather than refilling it.
	 */
	private List<VideoInfo> videoList;

	private Context context;

	private BaseAdapter gvAdapter;

	private EyeBannerAdapter adapter;

	private LinearLayout llIndicator;
	private ImageView[] imageViews;
	private int imageCount = 0;
	/**
	 * Public and static, so the pixel size set in initData is reachable without this instance.
	 */
	public static int index;
	/**
	 * Current banner page, written both by ScrollTask on the timer thread and by onPageSelected on
	 * the UI thread.
	 */
	private int pageIndex = 0;
	private Timer autoScrollTimer;
	private Handler handler;
	/**
	 * True from the start of a drag until the pager settles and a new timer is started.
	 */
	private boolean sleep;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eye);
		initData();
		initViews();
		loadData();
	}

	private void loadData() {
		// Relies on context from initData. With no connection the dialog is closed and nothing is
		// requested.
		ProgressDialogUtil.showProgressDialog(context);
		videoList.clear();
		if (HttpUtil.haveInternet(context)) {
			getVideosData();
		} else {
			ProgressDialogUtil.dismissProgressDialog();
		}
	}

	private void getVideosData() {
		MainApplication.client.get("http://www.shop.example/mobile/video/list.jhtml",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject jsonObj) {
						super.onSuccess(jsonObj);
						videoList.clear();
						gvList.clear();
						try {
							boolean success = jsonObj.getBoolean("success");
							// Both arrays are read before success is checked, so a reply without
							// them goes to the JSONException branch.
							JSONArray productArr = jsonObj.getJSONObject(
									"returnValue").getJSONArray("videos");
							JSONArray gvArr = jsonObj.getJSONObject(
									"returnValue").getJSONArray("hotVideos");
							if (success) {
								videoList = JsonAnaUtils.jsonToList(
										VideoInfo.class, productArr);
								gvList = JsonAnaUtils.jsonToList(
										VideoInfo.class, gvArr);
								if (videoList.size() == 0 && gvList.size() == 0) {
									LogUtil.showTost(R.string.str_no_data);
								}
								// Binding still happens when both lists are empty, after the
								// no-data toast.
								bindData2Views();
							} else {
								ProgressDialogUtil.dismissProgressDialog();
								String errorMsg = jsonObj
										.getString("errorReason");
								LogUtil.showTost(errorMsg);
							}
						} catch (JSONException e) {
							ProgressDialogUtil.dismissProgressDialog();
							e.printStackTrace();
							LogUtil.showFailureTost();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable throwable, String errorMsg) {
						super.onFailure(throwable, errorMsg);
						ProgressDialogUtil.dismissProgressDialog();
						LogUtil.showTost(errorMsg);
					}
				});
	}

	protected void bindData2Views() {
		ProgressDialogUtil.dismissProgressDialog();
		ivPlay.setVisibility(View.VISIBLE);
		adapter.initItem(videoList);
		// Message 2 hands adReload to the handler, so the dots are built after the banner adapter
		// holds the new items.
		handler.sendEmptyMessage(2);
		gvAdapter = new EyeAdapter(context, gvList);
		gvContent.setAdapter(gvAdapter);
	}

	private void adReload() {
		// One dot per banner page, with the first dot marked focused; setCurrentItem then restores
		// whatever page pageIndex has reached.
		imageCount = adapter.getCount();
		imageViews = new ImageView[imageCount];
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 0, 5, 0);
		for (int i = 0; i < imageCount; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setPadding(5, 0, 10, 10);
			imageView.setLayoutParams(params);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.circle_focus);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.circle_normal);
			}
			llIndicator.addView(imageViews[i]);
		}
		vpMain.setAdapter(adapter);
		vpMain.setCurrentItem(pageIndex);
		vpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				pageIndex = index;
				// Every dot is set to focused, then all but the selected one are reset, leaving
				// exactly one focused.
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[i]
							.setBackgroundResource(R.drawable.circle_focus);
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
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {// 用户拖动中
					sleep = true;
					// A cancelled java.util.Timer cannot schedule again, so release creates a new
					// Timer. After a drag the period is 3 seconds instead of the first 4.
					autoScrollTimer.cancel();
				} else {
					if (sleep) {
						autoScrollTimer = new Timer();
						autoScrollTimer.schedule(new ScrollTask(), 3000, 3000);
					}
					sleep = false;
				}
			}
		});
	}

	private void initData() {
		context = this;
		gvList = new ArrayList<VideoInfo>();
		videoList = new ArrayList<VideoInfo>();
		adapter = new EyeBannerAdapter(context);
		// Stores the dp_ten dimension converted to pixels.
		index = getResources().getDimensionPixelSize(R.dimen.dp_ten);
	}

	private void initViews() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		vpMain = (ViewPager) findViewById(R.id.vp_main);
		flBanner = (FrameLayout) findViewById(R.id.fl_banner);
		llIndicator = (LinearLayout) findViewById(R.id.ll_indicator);
		gvContent = (GridView) findViewById(R.id.gv_eye);
		ivPlay = (ImageView) findViewById(R.id.iv_video_play);

		// Starts before any data arrives: first tick after four seconds, then every four.
		autoScrollTimer = new Timer();
		autoScrollTimer.schedule(new ScrollTask(), 4000, 4000);

		// Created here on the UI thread, so handleMessage runs there: message 1 jumps the pager
		// without animation to the page in msg.obj, and message 2 builds the dots.
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					vpMain.setCurrentItem((Integer) msg.obj, false);
					break;
				case 2:
					adReload();
					break;
				default:
					break;
				}
			}
		};

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		flBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer thread so ScrollTask does not keep posting once the activity is gone.
		autoScrollTimer.cancel();
	}

	private class ScrollTask extends TimerTask {
		@Override
		public void run() {
			// Wraps from the last page to the first: with three pages the order is 0, 1, 2, then 0
			// again.
			if (pageIndex == adapter.getCount() - 1) {
				pageIndex = 0;
			} else {
				pageIndex++;
			}
			// pageIndex is boxed into msg.obj, and the handler casts it back to Integer.
			handler.obtainMessage(1, pageIndex).sendToTarget();
		}
	};
}
