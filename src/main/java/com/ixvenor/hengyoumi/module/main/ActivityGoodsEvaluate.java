/*
 * Shows the reviews of one product in a list, fetching them ten per page from the shop's review
 * endpoint for the product id passed in the intent. onCreate builds the list and requests page 1,
 * and each successful response appends its reviews to infoList, which the adapter shares.
 * Scrolling to the last row while idle asks for the next page. The field pageNumber tracks the
 * last page requested and is stepped back when a request fails, so the same page is asked for
 * again on the next scroll.
 */
package com.ixvenor.hengyoumi.module.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.adapter.EvaluateAdapter;
import com.ixvenor.hengyoumi.common.util.JsonAnaUtils;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.modle.entity.ReviewInfo;
import com.ixvenor.hengyoumi.modle.entity.ReviewItemInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGoodsEvaluate extends Activity implements AbsListView.OnScrollListener{
	private ImageView ivBack;
	private ReviewInfo info;
	private ListView lvContent;
	private Context mContext;
	private BaseAdapter adapter;
	/**
	 * Owned by this activity and handed to EvaluateAdapter, so rows are added here and the adapter
	 * is only told to refresh.
	 */
	private List<ReviewItemInfo> infoList;
	private String id="";
	/**
	 * Index one past the last visible row, updated on every scroll and compared with the list size
	 * to detect the bottom.
	 */
	private int mLastItem;
	private int pageNumber = 1;
	private int pageSize = 10;
	private int mTotalpageNumber = 10;
	private RelativeLayout rlEmpty;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_evaluate);
		// getExtras() must be non-null here, and the id goes into the query string unchanged.
		id = getIntent().getExtras().getString("id");
		mContext=this;
		info=new ReviewInfo();
		infoList=new ArrayList<ReviewItemInfo>();
		initViews();
		getAllData(pageNumber);
	}
	
	 /**初始化视图**/
	private void initViews() {
		ivBack=(ImageView)findViewById(R.id.iv_back);
		lvContent=(ListView)findViewById(R.id.lv_content);
		rlEmpty=(RelativeLayout)findViewById(R.id.ll_empty);
		adapter=new EvaluateAdapter(this, infoList);
		lvContent.setAdapter(adapter);
		lvContent.setOnScrollListener(this);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
    }
	
	/**
	 * 获得产品评价
	 * @param pageNumber 当前页
	 */
	private void getAllData(int pageNumber) {
		ProgressDialogUtil.showProgressDialog(mContext);
		// Example: id 42 on page 2 gives productId=42&pageNumber=2&pageSize=10.
		String url="http://www.shop.example/mobile/review/reviewList.jhtml?productId="+id+"&pageNumber="+pageNumber+"&pageSize="+pageSize;
		MainApplication.client.get(url,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject jsonObj) {
				super.onSuccess(jsonObj);
				try {
					boolean success=jsonObj.getBoolean("success");
					JSONObject obj=jsonObj.getJSONObject("returnValue");
					if(success){
						info=JsonAnaUtils.jsonToObject(ReviewInfo.class, obj);
						// A response with no reviews shows the empty layout and hides the list,
						// unless reviews of earlier pages are already shown.
						if(info!=null&&info.getReviews()!=null&&info.getReviews().size()>0){
							bindData2Views();
						}else{
							ProgressDialogUtil.dismissProgressDialog();
							if(infoList.size()==0){
								rlEmpty.setVisibility(View.VISIBLE);
								lvContent.setVisibility(View.GONE);
							}
						}
					}else{
						ProgressDialogUtil.dismissProgressDialog();
						// Uses the parameter, not the field: a failed page 3 puts the field back
						// to 2, so the next idle scroll at the bottom increments it to 3 and
						// retries.
						ActivityGoodsEvaluate.this.pageNumber=pageNumber-1;
						String errorMsg=jsonObj.getString("errorReason");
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
				ActivityGoodsEvaluate.this.pageNumber=pageNumber-1;
				LogUtil.showTost(errorMsg);
			}
		});
	}
	
	/**
	 * 绑定数据
	 */
	private void bindData2Views() {
		ProgressDialogUtil.dismissProgressDialog();
		rlEmpty.setVisibility(View.GONE);
		lvContent.setVisibility(View.VISIBLE);
		// Appends rather than replaces, so pages accumulate in the order their responses arrive.
		infoList.addAll(info.getReviews());
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 滚动事件
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mLastItem = firstVisibleItem + visibleItemCount;
	}
	
	/**
	 * 滚动事件
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// mLastItem equals the list size only when the last row is on screen, and the fetch waits
		// until scrolling stops, so one fling triggers at most one request.
		if (mLastItem == infoList.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// A count that is a multiple of ten is taken to mean the last page was full: 20
			// reviews requests page 3, while 23 shows the no-more-data toast.
			if (infoList.size() % 10 == 0) {
				pageNumber++;
				getAllData(pageNumber);
			} else {
				LogUtil.showTost(R.string.no_more_data);
			}
		}
	}
}
