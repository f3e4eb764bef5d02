/*
 * Shows the member's favourite products in a grid and lets them be removed. getAllView wires the
 * views and creates a single MyShoucanAdapter with a Handler bound to this activity. getAllData
 * fetches the favourites, and updateView switches between the grid and the empty layout.
 * handleMessage receives DELETE_ITEM messages on that Handler and calls delete. delete posts the
 * removal and, on success, drops the item from mListshoucan. Edit mode is shared through the
 * static MyShoucanAdapter.isDelet flag, which the tv_edit click flips together with mIsDelete.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.hengyoumi.FragmentMainActivity;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.adapter.MyShoucanAdapter;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.JsonAnaUtils;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.modle.entity.ProductDetailInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyShouCanActivity extends Activity implements View.OnClickListener,Handler.Callback{
	/**
	 * Message.what value that handleMessage acts on. The message's obj must then be the
	 * ProductDetailInfo to remove.
	 */
	public static final int DELETE_ITEM = 1;   //删除收藏项
	private RelativeLayout layout_back;
	private RelativeLayout loadingLayout;
	private Button btn_liulan;
	private TextView tv_edit;
	private GridView gv_shoucan;//收藏列表
	private MyShoucanAdapter gridAdapter = null;
	private LinearLayout shoucang_ly;
	/**
	 * Mirrors the static MyShoucanAdapter.isDelet, and the tv_edit click always sets both
	 * together.
	 */
	private boolean mIsDelete;
	private LinearLayout layout_empty;//空的时候布局BUtton
	private LinearLayout btn_liulan_more;//回到主页面
	private RelativeLayout liulan_more_ly;//回到主页面
	
	/**
	 * getAllData replaces this reference with a newly parsed list, which is why updateView calls
	 * initData before notifying the adapter.
	 */
	private List<ProductDetailInfo> mListshoucan=null;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_shoucan);
		mContext=this;
		mIsDelete=false;
		getAllView();
		getAllData();
	}
	private void getAllView() {
		btn_liulan=(Button) findViewById(R.id.btn_liulan);
		layout_back=(RelativeLayout) findViewById(R.id.layout_back);
		liulan_more_ly=(RelativeLayout) findViewById(R.id.liulan_more_ly);
		tv_edit=(TextView) findViewById(R.id.tv_edit);
		gv_shoucan=(GridView) findViewById(R.id.gv_shoucan);
		btn_liulan_more=(LinearLayout)findViewById(R.id.btn_liulan_more);
		shoucang_ly=(LinearLayout) findViewById(R.id.shoucang_ly);
		layout_empty=(LinearLayout) findViewById(R.id.layout_empty);
		loadingLayout=(RelativeLayout) findViewById(R.id.loadmore);
		loadingLayout.setVisibility(View.GONE);
		
		btn_liulan_more.setOnClickListener(this);
		layout_back.setOnClickListener(this);
		btn_liulan.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		mListshoucan=new ArrayList<ProductDetailInfo>();
		// getAllView runs only from onCreate, so one adapter and one Handler serve the activity's
		// whole lifetime.
		if (gridAdapter==null) {
			gridAdapter = new MyShoucanAdapter(mContext,mListshoucan,new Handler(this));
		}
		
		// isDelet is static and outlives any one activity, so it is reset here to start outside
		// edit mode.
		MyShoucanAdapter.isDelet=false;
		// Starts the grid with the empty list until the first response arrives.
		gridAdapter.initData(mListshoucan);
		gv_shoucan.setAdapter(gridAdapter);
	}
	private void updateView(){
		// An empty or missing list hides the grid, the edit button and the bottom bar, and shows
		// only layout_empty.
		if(mListshoucan==null ||mListshoucan.size()==0){
			tv_edit.setVisibility(View.GONE);
			gv_shoucan.setVisibility(View.GONE);
			shoucang_ly.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			layout_empty.setVisibility(View.VISIBLE);
			liulan_more_ly.setVisibility(View.GONE);
		}else {
			// initData is needed because mListshoucan may now be a different list object from the
			// one the adapter was built with.
			gridAdapter.initData(mListshoucan);
			gridAdapter.notifyDataSetChanged();
			shoucang_ly.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			layout_empty.setVisibility(View.GONE);
			liulan_more_ly.setVisibility(View.VISIBLE);
		}

	}
	
	private void getAllData() {
		String userID=PageUtil.getUserinfo(mContext).id;
		if (HttpUtil.haveInternet(mContext)) {
			ProgressDialogUtil.showProgressDialog(mContext);
			String url="http://shop.example/mobile/product/favorite.jhtml?memberId="+userID;
			MainApplication.client.get(url, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject resultjson) {
					ProgressDialogUtil.dismissProgressDialog();
					try {
						boolean success = resultjson.getBoolean("success");
						if (success) {
							//ローカル用データをクリア
							mListshoucan.clear();
								try {
									mListshoucan = JsonAnaUtils.jsonToList(ProductDetailInfo.class,
											resultjson.getJSONArray("returnValue"));
								} catch (Exception e) {
									e.printStackTrace();
								}
							updateView();
						} else {
							String msg = resultjson.getString("errorReason");
							if (msg != null && !"".equals(msg)) {
								LogUtil.showTost(msg);
							} else {
								LogUtil.showFailureTost();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						LogUtil.showFailureTost();
					}
				}

				@Override
				public void onFailure(Throwable arg0, String arg1) {
					super.onFailure(arg0, arg1);
					ProgressDialogUtil.dismissProgressDialog();
					arg0.printStackTrace();
					LogUtil.showFailureTost();
				}
				
			});
		}else {
			LogUtil.showTost(R.string.no_internet);
		}
	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_back:
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out); 
				break;
			// Entering edit mode only redraws the grid. Leaving it also reloads the favourites
			// from the server with getAllData.
			case R.id.tv_edit:
				if (!mIsDelete) {
					mIsDelete=true;
					liulan_more_ly.setVisibility(View.VISIBLE);
					tv_edit.setText("完成");
					MyShoucanAdapter.isDelet=true;
					gridAdapter.notifyDataSetChanged();
				}else {
					liulan_more_ly.setVisibility(View.VISIBLE);
					tv_edit.setText("管理");
					mIsDelete=false;
					MyShoucanAdapter.isDelet=false;
					gridAdapter.notifyDataSetChanged();
					getAllData();
				}
				break;
			// This button and btn_liulan both open FragmentMainActivity and close this screen with
			// the same left-push animation.
			case R.id.btn_liulan_more:
				Intent intentHome =new Intent(this,FragmentMainActivity.class);
				startActivity(intentHome);
				finish();
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);  
				break;
			case R.id.btn_liulan:
				Intent intenthome =new Intent(this,FragmentMainActivity.class);
				startActivity(intenthome);
				finish();
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);  
				break;
		}
	}
	private void delete(final ProductDetailInfo info) {
		String userId=PageUtil.getUserinfo(mContext).id;
		if (HttpUtil.haveInternet(mContext)) {
			ProgressDialogUtil.showProgressDialog(mContext);
			RequestParams params=new RequestParams();
			params.put("productId", info.getId());
			params.put("memberId", userId);
			// Uses the same path as the list request, but sent as a POST with productId and
			// memberId in the form parameters.
			String url="http://shop.example/mobile/product/favorite.jhtml?";
			MainApplication.client.post(url, params,new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject resultjson) {
					ProgressDialogUtil.dismissProgressDialog();
					try {
						boolean success = resultjson.getBoolean("success");
						if (success) {
							// Removes the element equal to info from the local list and redraws,
							// without refetching while items remain.
							mListshoucan.remove(info);
							gridAdapter.notifyDataSetChanged();
							// When the last favourite goes, getAllData reloads so that updateView
							// can switch to the empty layout.
							if (mListshoucan.size()==0) {
									getAllData();
							}
							LogUtil.showTost("取消收藏成功");
						} else {
							String msg = resultjson.getString("errorReason");
							if (msg != null && !"".equals(msg)) {
								LogUtil.showTost(msg);
							} else {
								LogUtil.showFailureTost();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						LogUtil.showFailureTost();
					}
				}
				
				@Override
				public void onFailure(Throwable arg0, String arg1) {
					super.onFailure(arg0, arg1);
					ProgressDialogUtil.dismissProgressDialog();
					arg0.printStackTrace();
					LogUtil.showFailureTost();
				}
			});
		}else {
			LogUtil.showTost(R.string.no_internet);
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case DELETE_ITEM:
			
			final ProductDetailInfo info=(ProductDetailInfo) msg.obj;
			// Network is checked here and again inside delete. This check shows its own offline
			// text instead of the no_internet resource.
			if (HttpUtil.haveInternet(mContext)) {
				delete(info);
			}else {
				LogUtil.showTost("无网络");
			}

			
			break;
		}
		// Returns false for every message, DELETE_ITEM included.
		return false;
	}

	
	
}
