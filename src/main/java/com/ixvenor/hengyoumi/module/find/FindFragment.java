/*
 * Shows a paged list of questions for one of two categories, "rice" or "oil", fetched from the
 * question list endpoint, and lets the user open a question or ask a new one. onResume resets to
 * page 1 (defaulting to "rice") and calls getAllData. getAllData appends each page's AnswerInfo
 * items to mSNSs and calls bindData2Views. The category buttons clear the list and restart at page
 * 1, and scrolling to the end of a full page requests the next page. type, pageNumber and mSNSs
 * are shared by the listeners, the request callbacks and the scroll handler.
 */
package com.ixvenor.hengyoumi.module.find;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.adapter.AnswerMainAdapter;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.JsonAnaUtils;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.modle.entity.AnswerInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：问答界面布局
 */
@SuppressLint("NewApi")
public class FindFragment extends Fragment implements AbsListView.OnScrollListener {
	private TextView tvAsk;
	private ListView lvContent;
	private BaseAdapter adapter;
	private LinearLayout llOil;
	private LinearLayout llFood;
	/**
	 * Holds all pages loaded so far for the current type, in load order; the adapter and the
	 * scroll check both read it.
	 */
	private List<AnswerInfo> mSNSs;
	/**
	 * One past the index of the last visible row, updated on every scroll.
	 */
	private int mLastItem;
	private int pageNumber = 1;
	private int pageSize = 10;
	private String type = "";
	private RelativeLayout rlEmpty;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_find, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		tvAsk = (TextView) view.findViewById(R.id.tv_ask);
		lvContent = (ListView) view.findViewById(R.id.lv_content);
		llOil = (LinearLayout) view.findViewById(R.id.ll_oil);
		llFood = (LinearLayout) view.findViewById(R.id.ll_food);
		rlEmpty = (RelativeLayout) view.findViewById(R.id.ll_empty);
		lvContent.setOnScrollListener(this);
		tvAsk.setOnClickListener(askListener);
		llOil.setOnClickListener(oilListener);
		llFood.setOnClickListener(foodListener);
		mSNSs = new ArrayList<AnswerInfo>();
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("answer", (AnswerInfo) parent.getItemAtPosition(position));
				bundle.putString("type", type);
				Intent intent = new Intent();
				intent.setClass(getActivity(), ActivityAnswerDetail.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Field initializers run during construction, before onCreateView, so these listeners already
	 * exist when initViews attaches them.
	 */
	View.OnClickListener askListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), ActivityAsk.class);
			// ActivityAsk calls equals on this extra, so it must be non-null; onResume sets
			// "rice", or keeps the chosen category, before any tap is possible.
			intent.putExtra("type", type);
			startActivity(intent);
		}
	};
	
	View.OnClickListener oilListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tapping the category that is already selected does nothing. Switching clears the
			// rows and notifies the adapter first, so stale rows vanish before the new page
			// arrives.
			if (!"oil".equals(type)) {
				mSNSs.clear();
				if (adapter != null)
					adapter.notifyDataSetChanged();
				pageNumber = 1;
				type = "oil";
				getAllData(pageNumber, type);
			}

		}
	};
	
	View.OnClickListener foodListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!"rice".equals(type)) {
				mSNSs.clear();
				if (adapter != null)
					adapter.notifyDataSetChanged();
				pageNumber = 1;
				type = "rice";
				getAllData(pageNumber, type);
			}
		}
	};

	/**
	 * 获取所有的问答
	 * 
	 * @param pageNumber
	 *            当前页
	 * @param paramType
	 *            oil -食用油问答 rice -稻米问答
	 */
	private void getAllData(int pageNumber, String paramType) {
		if (HttpUtil.haveInternet(getActivity())) {
			ProgressDialogUtil.showProgressDialog(getActivity());
			// Example: page 2 of "oil" with pageSize 10 requests
			// type=oil&pageNumber=2&pageSize=10.
			String url = "http://www.shop.example/mobile/question/questionList.jhtml" + "?type=" + paramType + "&pageNumber=" + pageNumber + "&pageSize="
					+ pageSize;
			MainApplication.client.get(url, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject jsonObj) {
					super.onSuccess(jsonObj);
					try {
						boolean success = jsonObj.getBoolean("success");
						JSONArray productArr = jsonObj.getJSONArray("returnValue");
						if (success) {
							// Items are appended, so a list holding 20 rows becomes 30 after a
							// full third page.
							mSNSs.addAll(JsonAnaUtils.jsonToList(AnswerInfo.class, productArr));
							// The empty view appears only when the list is still empty after
							// appending; an empty later page keeps the existing rows and rebuilds
							// them.
							if (null == mSNSs || mSNSs.size() == 0) {
								ProgressDialogUtil.dismissProgressDialog();
								rlEmpty.setVisibility(View.VISIBLE);
								lvContent.setVisibility(View.GONE);
							} else {
								bindData2Views();
							}
						} else {
							ProgressDialogUtil.dismissProgressDialog();
							// The parameter shadows the field, so the qualified name is needed to
							// roll the field back to the page before the failed one; the next
							// scroll to the end then retries that page.
							FindFragment.this.pageNumber = pageNumber - 1;
							String errorMsg = jsonObj.getString("errorReason");
							LogUtil.showTost(errorMsg);
						}
					} catch (JSONException e) {
						ProgressDialogUtil.dismissProgressDialog();
						e.printStackTrace();
						LogUtil.showFailureTost();
					}catch (Exception e) {
						ProgressDialogUtil.dismissProgressDialog();
						e.printStackTrace();
						LogUtil.showFailureTost();
					}
				}

				@Override
				public void onFailure(Throwable throwable, String errorMsg) {
					super.onFailure(throwable, errorMsg);
					ProgressDialogUtil.dismissProgressDialog();
					FindFragment.this.pageNumber = pageNumber - 1;
					LogUtil.showFailureTost();
				}
			});
		} else {
			ProgressDialogUtil.dismissProgressDialog();
		}

	}

	private void bindData2Views() {
		ProgressDialogUtil.dismissProgressDialog();
		rlEmpty.setVisibility(View.GONE);
		lvContent.setVisibility(View.VISIBLE);
		// A new adapter is built on every successful page, which resets the list to the top;
		// setSelection then returns to mLastItem for later pages.
		adapter = new AnswerMainAdapter(getActivity(), mSNSs, type);
		lvContent.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		if (pageNumber > 1) {
			lvContent.setSelection(mLastItem);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fresh list and page 1 on each resume reload the current category from scratch, for
		// example after returning from asking a question.
		mSNSs = new ArrayList<AnswerInfo>();
		pageNumber = 1;
		if (null == type || "".equals(type)) {
			type = "rice";
			getAllData(pageNumber, "rice");
		} else {
			getAllData(pageNumber, type);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mLastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mLastItem == mSNSs.size() && scrollState == SCROLL_STATE_IDLE) {
			// The literal 10 is compared here, not pageSize. With 20 rows at the bottom, page 3 is
			// requested; with 23 rows, the last page was short and the no-more-data toast appears.
			if (mSNSs.size() % 10 == 0) {
				pageNumber++;
				getAllData(pageNumber, type);
			} else {
				LogUtil.showTost(R.string.no_more_data);
			}
		}
	}
}
