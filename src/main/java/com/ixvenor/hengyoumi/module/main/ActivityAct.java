/*
 * Shows a paged list of promotions fetched as JSON from the shop server, appending each page to
 * actList and refreshing one adapter. Every onResume resets the list to page 1, rebinds the
 * ListView and fetches again, so returning to the screen reloads from the start. Stopping a scroll
 * at the bottom asks for the next page if the last page came back full. Tapping a promotion that
 * is not overdue opens ActivityActDetail with it.
 */
package com.ixvenor.hengyoumi.module.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.adapter.ActAdapter;
import com.ixvenor.hengyoumi.common.util.JsonAnaUtils;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.modle.entity.ActInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部活动
 */
public class ActivityAct extends Activity implements AbsListView.OnScrollListener {

	private ImageView ivBack;
	private ListView lvContent;
	private TextView novalueTv;

	/**
	 * Shared with the adapter built in initViews; initData replaces it, so it must run first for
	 * the adapter to hold the new list.
	 */
	private List<ActInfo> actList;
	private BaseAdapter adapter;

	private Context context;
	/**
	 * Page the next request asks for: bumped before a scroll load and stepped back one when that
	 * load fails.
	 */
	private int pageNumber = 1;
	private int pageSize = 10;
	private int mTotalpageNumber = 10;
	/**
	 * One past the index of the last visible row, kept by onScroll for onScrollStateChanged.
	 */
	private int mLastItem;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act);
		context = this;
	}

	protected void onResume() {
		super.onResume();
		initData();
		initViews();
		getAllData(pageNumber);
	}

	private void initData() {
		actList = new ArrayList<ActInfo>();
		pageNumber = 1;
	}

	private void initViews() {
		ivBack = (ImageView) findViewById(R.id.iv_back);

		lvContent = (ListView) findViewById(R.id.lv_content);
		novalueTv = (TextView) findViewById(R.id.enpy_tv);
		adapter = new ActAdapter(this, actList);
		lvContent.setAdapter(adapter);
		lvContent.setOnScrollListener(this);
		ivBack.setOnClickListener(backOnClickListener);
		lvContent.setOnItemClickListener(lvOnItemClickListener);
	}

	private void getAllData(int pageNumber) {
		ProgressDialogUtil.showProgressDialog(this);
		String url;
		// Logged-in users send their member id; others send an empty memberId parameter.
		if (PageUtil.isLogined(context)) {
			url = "http://www.shop.example/mobile/promotion/list.jhtml?pageNumber=" + pageNumber
					+ "&pageSize=" + pageSize + "&memberId="
					+ PageUtil.getUserinfo(context).id;
		} else {
			url = "http://www.shop.example/mobile/promotion/list.jhtml?pageNumber=" + pageNumber
					+ "&pageSize=" + pageSize + "&memberId=";
		}
		MainApplication.client.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonObj) {
				super.onSuccess(jsonObj);
				try {
					boolean success = jsonObj.getBoolean("success");
					// returnValue is read before success is checked, so a reply without it goes to
					// the JSONException branch.
					JSONArray productArr = jsonObj.getJSONArray("returnValue");
					if (success) {
						actList.addAll(JsonAnaUtils.jsonToList(ActInfo.class,
								productArr));
						bindData2Views();
					} else {
						ProgressDialogUtil.dismissProgressDialog();
						// Rolls the field back to one below the page that was requested, so the
						// next scroll to the bottom asks for that page again.
						ActivityAct.this.pageNumber = pageNumber - 1;
						String errorMsg = jsonObj.getString("errorReason");
						LogUtil.showTost(errorMsg);
					}
				} catch (JSONException e) {
					ProgressDialogUtil.dismissProgressDialog();
					e.printStackTrace();
					LogUtil.showFailureTost();
				} catch (Exception e) {
					ProgressDialogUtil.dismissProgressDialog();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable throwable, String errorMsg) {
				super.onFailure(throwable, errorMsg);
				ProgressDialogUtil.dismissProgressDialog();
				ActivityAct.this.pageNumber = pageNumber - 1;
				LogUtil.showFailureTost();
			}
		});
	}

	private void bindData2Views() {
		ProgressDialogUtil.dismissProgressDialog();
		// An empty list swaps the ListView for the empty-state text.
		if (actList.size() == 0) {
			novalueTv.setVisibility(View.VISIBLE);
			lvContent.setVisibility(View.GONE);
		} else {
			novalueTv.setVisibility(View.GONE);
			lvContent.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mLastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The end is reached when the last visible position equals the item count, e.g. first row
		// 4 plus 6 visible equals 10 items; the load waits until scrolling stops.
		if (mLastItem == actList.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// A count that is a multiple of ten means the last page was full, so another may
			// exist: 20 items loads page 3, while 15 shows the no-more-data toast.
			if (actList.size() % 10 == 0) {
				pageNumber++;
				getAllData(pageNumber);
			} else {
				LogUtil.showTost(R.string.no_more_data);
			}
		}
	}

	// 监听ListView中Item点击事件
	AdapterView.OnItemClickListener lvOnItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ActInfo actInfo = (ActInfo) parent.getItemAtPosition(position);
			// Overdue promotions ignore taps. The whole ActInfo goes along so the detail screen
			// can skip its own request, which means it must be Serializable or Parcelable for
			// putExtra.
			if (!actInfo.isOverdue()) {
				Intent intent = new Intent();
				intent.setClass(ActivityAct.this,
						ActivityActDetail.class);
				intent.putExtra("id", actInfo.getId());
				intent.putExtra("actInfo", actInfo);
				startActivity(intent);
			}
		}
	};

	View.OnClickListener backOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
