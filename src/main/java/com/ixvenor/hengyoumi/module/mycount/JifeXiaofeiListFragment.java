/*
 * Shows the signed-in member's points consumption records as a paged grid, fetched 10 at a time
 * over HTTP. onCreate requests page one, and each response appends rows to jifenInfos; updateView
 * then switches between the grid and the empty layout. The scroll callbacks share mLastItem.
 * onScroll records how far the grid reaches, and onScrollStateChanged, once scrolling stops at the
 * end of the list, bumps mPageNumber and calls getData until mTotalpageNumber is reached.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.adapter.JifenXiaofeiListAdapter;
import com.ixvenor.hengyoumi.common.util.JsonAnaUtils;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.modle.entity.JifenInfo;
import com.ixvenor.hengyoumi.modle.entity.JifenXiaofeiInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分消费记录列表
 *
 */
@SuppressLint("ValidFragment")
public class JifeXiaofeiListFragment extends Fragment implements AbsListView.OnScrollListener{
	
	private Context mContext;
	private GridView lv_jifen;
	private TextView tv_empty;
	private RelativeLayout loadingLayout;
	/**
	 * Position just past the bottom of the visible window, set by onScroll and compared with
	 * jifenInfos.size() to tell that the last row is showing.
	 */
	private int mLastItem;
	private RelativeLayout none_layout;
	private List<JifenInfo> mListyouhui = new ArrayList<JifenInfo>();
	private JifenXiaofeiListAdapter adapter;
	/**
	 * Holds every row loaded so far across pages; responses only ever append to it.
	 */
	private List<JifenXiaofeiInfo> jifenInfos = new ArrayList<JifenXiaofeiInfo>();
	// ----------------------分页
	private int mTotalpageNumber;
	private int mPageNumber = 1;
	private int mPageSize = 10;//一页10个数据
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Stays zero until the first response computes it, so mPageNumber < mTotalpageNumber is
		// false before then.
		mTotalpageNumber = 0;
		getData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_jifen_list, container, false);
		lv_jifen = (GridView) view.findViewById(R.id.lv_jifen);
		tv_empty = (TextView) view.findViewById(R.id.novalue_tv);
		loadingLayout = (RelativeLayout) view.findViewById(R.id.loadmore);
		none_layout = (RelativeLayout) view.findViewById(R.id.none_layout);
		tv_empty.setText(getString(R.string.jifen_xiaofei_no));
		return view;
	}
	
	private void updateView() {
		loadingLayout.setVisibility(View.GONE);
		// The scroll listener is attached only here, after a response has been handled, so paging
		// cannot start before page one returns.
		lv_jifen.setOnScrollListener(this);
		if(jifenInfos.size() == 0) {
			none_layout.setVisibility(View.VISIBLE);
			lv_jifen.setVisibility(View.GONE);
		}else{
			none_layout.setVisibility(View.GONE);
			lv_jifen.setVisibility(View.VISIBLE);
			// Page one builds the adapter over jifenInfos; later pages reuse it and only notify,
			// since the list has grown in place.
			if (mPageNumber == 1) {
				adapter = new JifenXiaofeiListAdapter(mContext, jifenInfos);
				lv_jifen.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取积分消费记录
	 */
	private void getData() {
		String userId = PageUtil.getUserinfo(getActivity()).id;
		String url  = "http://www.shop.example/mobile/point/consumptionLogs.jhtml?memberId="+ userId+"&pageSize="+mPageSize+"&pageNumber="+ mPageNumber;
		MainApplication.client.get(url, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject resultValue) {
				super.onSuccess(resultValue);
				ProgressDialogUtil.dismissProgressDialog();
				try {
					boolean success = resultValue.getBoolean("success");
					if (success) {
						JSONObject jsonObject = resultValue.getJSONObject("returnValue");
						int total = jsonObject.getInt("total");
						List<JifenXiaofeiInfo> tlpDataList = new ArrayList<JifenXiaofeiInfo>();
						// Rounds the page count up: total 25 gives 25 / 10 = 2, plus 1, so 3
						// pages, while total 20 gives exactly 2.
						if(total % mPageSize == 0) {
							mTotalpageNumber = total /mPageSize;
						}else{
							int result = total /mPageSize;
							mTotalpageNumber = result + 1;
						}
						if (total != 0) {
							tlpDataList = JsonAnaUtils.jsonToList(JifenXiaofeiInfo.class ,  jsonObject.getJSONArray("pointConsumptionLogs"));
							if(tlpDataList.size() != 0) {
								// Appends only while fewer than total rows are held, so a response
								// that arrives once everything is loaded adds no duplicates.
								if(jifenInfos.size() != total) {
									jifenInfos.addAll(tlpDataList);
								}else{
									loadingLayout.setVisibility(View.GONE);
								}
							}else{
								loadingLayout.setVisibility(View.GONE);
							}
						}
					}else{
						String errReson = resultValue.getString("errorReason");
						LogUtil.showTost(errReson);
					}
				} catch (JSONException e) {
						e.printStackTrace();
						LogUtil.showTost(R.string.http_error);
				}catch (Exception e) {
					e.printStackTrace();
					LogUtil.showTost(R.string.http_error);
				}
				// Runs after success, server error and parse failure alike, so the loading footer
				// is hidden and the empty layout appears whenever nothing has been loaded.
				updateView();
			}
			
			@Override
			public void onFailure(Throwable throwable, String arg1) {
				super.onFailure(throwable, arg1);
				LogUtil.showFailureTost();
				loadingLayout.setVisibility(View.GONE);
				// Undoes the increment made in onScrollStateChanged, so the next scroll to the end
				// asks for the same page again.
				mPageNumber--;
			}
		});	
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: firstVisibleItem 5 and visibleItemCount 5 give mLastItem 10; with 10 rows
		// loaded and the grid at rest, the next page is requested.
		if (mLastItem == jifenInfos.size() &&  scrollState == SCROLL_STATE_IDLE) {
			if (mPageNumber < mTotalpageNumber) {
					loadingLayout.setVisibility(View.VISIBLE);
					mPageNumber++;
					getData();
			}else{
					loadingLayout.setVisibility(View.GONE);
					LogUtil.showTost(R.string.refresh_all);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		mLastItem = firstVisibleItem + visibleItemCount;
	}
}
