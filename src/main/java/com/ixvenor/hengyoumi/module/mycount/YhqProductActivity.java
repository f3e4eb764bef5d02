/*
 * Lists the products usable with the coupon whose virtualCouponId arrives in the intent, in a
 * paged grid with a sales tab and a price tab. getData requests one page for the current sort and
 * page number and computes the page count from the reported total. It then replaces or extends
 * dataList and calls updateView, which restyles the tabs and binds the adapter. The scroll
 * callbacks track the last visible position and ask for the next page when the grid comes to rest
 * at the end. Each tab click resets the paging fields and reloads from page 1 with isChange true.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.adapter.AllProductAdapter;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.JsonAnaUtils;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.modle.entity.ProductInfo;
import com.ixvenor.hengyoumi.module.main.ActivityGoodsDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YhqProductActivity extends Activity implements View.OnClickListener,AbsListView.OnScrollListener{
	private Context context;
	private ImageView back_iv;
	
	private TextView null_product,title_tv,xiaoliang_tv,jiage_tv;
	private View xiaoliang_line_view,jiage_line_view;
	private RelativeLayout xiaoliang_layout,jiage_layout,loadingLayout;
	private GridView product_gv;//商品列表
	private LinearLayout type_product_ly;//商品类别
	private AllProductAdapter allProductAdapter;
	
	/**
	 * Holds firstVisibleItem plus visibleItemCount from onScroll; when it equals dataList.size()
	 * the grid is at its end.
	 */
	private int mLastItem;//滚动到的最后可见位置
	private int mPageNumber = 1;// 当前页码
	private int mTotalpageNumber;// 总页数
	private int mPageSize = 10;// 每页展示的商品数量
	
	/**
	 * Sent as orderType; the code sets it only to "salesDesc", "priceAsc" or "priceDesc", and
	 * updateView styles the tabs from it.
	 */
	private String desc="salesDesc";
	/**
	 * 0 before any tab click, 1 for sales and 2 for price. Because it starts at 0, the first tap
	 * on the sales tab reloads even though desc is already salesDesc.
	 */
	private int type=0;
	/**
	 * Remembers the last price direction while the sales tab is active, so returning to price can
	 * flip it; "" means price was never chosen.
	 */
	private String tempDesc="";
	private String virtualCouponId;
	
	private List<ProductInfo> dataList = new ArrayList<ProductInfo>();
	private String name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_product);
		context = this;
		// Stays 0 until the first response, so onScrollStateChanged cannot request another page
		// before then.
		mTotalpageNumber = 0;
		// getExtras() is null when no extras were put, which would throw here; both keys are
		// expected from the caller.
		virtualCouponId = this.getIntent().getExtras().getString("virtualCouponId");
		name = this.getIntent().getExtras().getString("name");
		initView();
		getData(true);
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		back_iv = (ImageView)findViewById(R.id.iv_back);
		type_product_ly = (LinearLayout)findViewById(R.id.type_product_ly);
		null_product = (TextView)findViewById(R.id.null_product);
		title_tv=(TextView) findViewById(R.id.title_tv);
		
		xiaoliang_layout = (RelativeLayout)findViewById(R.id.xiaoliang_layout);
		jiage_layout = (RelativeLayout)findViewById(R.id.jiage_layout);
		xiaoliang_tv = (TextView)findViewById(R.id.xiaoliang_tv);
		xiaoliang_line_view = findViewById(R.id.xiaoliang_line);
		jiage_tv = (TextView)findViewById(R.id.jiage_tv);
		jiage_line_view = findViewById(R.id.jiage_line);
		product_gv = (GridView)findViewById(R.id.gv_product);
		loadingLayout=(RelativeLayout) findViewById(R.id.loadmore);
		loadingLayout.setVisibility(View.GONE);
		title_tv.setText(name);
		back_iv.setVisibility(View.VISIBLE);
		back_iv.setOnClickListener(this);
		xiaoliang_layout.setOnClickListener(this);
		jiage_layout.setOnClickListener(this);
	}
	
	
	/**
	 * 更新视图
	 */
	private void updateView(){
		loadingLayout.setVisibility(View.GONE);
		// The scroll listener is attached only after a successful load, so paging cannot begin
		// before the first page exists.
		product_gv.setOnScrollListener(this);
		if("salesDesc".equals(desc)){//销量
			xiaoliang_line_view.setVisibility(View.VISIBLE);
			jiage_line_view.setVisibility(View.GONE);
			xiaoliang_tv.setTextColor(this.getResources().getColor(R.color.color_black));
			jiage_tv.setTextColor(this.getResources().getColor(R.color.color_tab_text));
			Drawable drawable= context.getResources().getDrawable(R.drawable.icon_xiaoliang);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
			jiage_tv.setCompoundDrawables(drawable, null, null, null);
		}else if("priceAsc".equals(desc)||"priceDesc".equals(desc)){//价格
			if("priceAsc".equals(desc)){
				Drawable drawable= context.getResources().getDrawable(R.drawable.arrow_asc);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
				jiage_tv.setCompoundDrawables(null, null, drawable, null);
			}else if("priceDesc".equals(desc)){
				Drawable drawable= context.getResources().getDrawable(R.drawable.arrow_desc);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
				jiage_tv.setCompoundDrawables(null, null, drawable, null);
			}
			xiaoliang_line_view.setVisibility(View.GONE);
			jiage_line_view.setVisibility(View.VISIBLE);
			xiaoliang_tv.setTextColor(this.getResources().getColor(R.color.color_tab_text));
			jiage_tv.setTextColor(this.getResources().getColor(R.color.color_black));
		}
		
		// The adapter is recreated only for page 1, after a new sort or at first load; later pages
		// just notify it after dataList grows.
		if(mPageNumber==1){
			allProductAdapter = new AllProductAdapter(context,dataList);
			product_gv.setAdapter(allProductAdapter);
		}
		allProductAdapter.notifyDataSetChanged();
		
		// Reinstalled on every update, but it reads dataList at click time, so the position maps
		// to the current list; it passes the goods id and the product id as separate extras.
		product_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(context, ActivityGoodsDetail.class);
				intent.putExtra("id", dataList.get(position).getGoodsId());
				intent.putExtra("type", "more");
				intent.putExtra("typeId", dataList.get(position).getId());
				startActivity(intent);
			}

		});
	}
	
	/**
	 * 获取商品列表
	 * @param isChange
	 */
	private void getData(final boolean isChange){
		if(HttpUtil.haveInternet(context)){
			ProgressDialogUtil.showProgressDialog(context);
			// The query is built from desc, mPageNumber and mPageSize at call time, so callers
			// must update those fields before calling.
			String url = "http://www.shop.example/mobile/product/listForCoupon.jhtml?virtualCouponId="+virtualCouponId+"&orderType="+desc+"&pageNumber="+mPageNumber+"&pageSize="+mPageSize+"&memberId="+PageUtil.getUserinfo(context).id;
			MainApplication.client.get(url, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject jsonReslut) {
					super.onSuccess(jsonReslut);
					ProgressDialogUtil.dismissProgressDialog();
					try {
						boolean success = jsonReslut.getBoolean("success");
						if (success) {
							JSONObject jsonObject = jsonReslut.getJSONObject("returnValue");
							int total = jsonObject.getInt("total");
							List<ProductInfo> tlpDataList = new ArrayList<ProductInfo>();
							// Ceiling division: total 25 with page size 10 gives 2 remainder 5, so
							// 3 pages; total 20 gives exactly 2.
							if(total%mPageSize==0){
								mTotalpageNumber=total/mPageSize;
							}else {
								mTotalpageNumber=(total/mPageSize)+1;
							}
							if (total != 0) {
								tlpDataList.clear();
								tlpDataList = JsonAnaUtils.jsonToList(ProductInfo.class, jsonObject.getJSONArray("products"));
								// An empty page hides the footer and returns before updateView,
								// leaving the list and the adapter unchanged.
								if(tlpDataList.size()==0){
									loadingLayout.setVisibility(View.GONE);
									return;
								}
								// isChange true means a new sort or first load, so old items are
								// dropped; false appends the next page.
								if(isChange)dataList.clear();
								// Once dataList already holds total items, the page is not
								// appended again; for example with total 25 the list stops growing
								// at 25.
								if(dataList.size()!=total){
									dataList.addAll(tlpDataList);
									
								}else {
									loadingLayout.setVisibility(View.GONE);
								}
								updateView();
							}else {
								// A total of 0 shows the empty message and hides both the grid and
								// the sort bar.
								null_product.setVisibility(View.VISIBLE);
								product_gv.setVisibility(View.GONE);
								type_product_ly.setVisibility(View.GONE);
							}
						} else {
							LogUtil.showFailureTost();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						LogUtil.showFailureTost();
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.showFailureTost();
					}
						
				}
				
				@Override
				public void onFailure(Throwable throwable, String responseString) {
					super.onFailure(throwable, responseString);	
					ProgressDialogUtil.dismissProgressDialog();
					LogUtil.showFailureTost();
					loadingLayout.setVisibility(View.GONE);
					// Rolls back the increment made in onScrollStateChanged so the next scroll to
					// the end requests the same page again.
					mPageNumber--;
				}
			});
			
		}else{
			LogUtil.showTost(R.string.no_internet);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.xiaoliang_layout:
			// Tapping sales while it is already active does nothing; otherwise paging is reset and
			// page 1 is fetched sorted by sales.
			if(1!=type){
				type=1;
				desc="salesDesc";
				mPageNumber=1;mTotalpageNumber=0;mLastItem=0;
				getData(true);
			}
			break;
		case R.id.jiage_layout:
			if(2!=type){
				type=2;
				// The first tap on price always picks descending. Coming back from sales flips the
				// remembered direction: after priceDesc it becomes priceAsc, otherwise priceDesc.
				if("".equals(tempDesc)){
					tempDesc="priceDesc";
					desc="priceDesc";
					mPageNumber=1;mTotalpageNumber=0;mLastItem=0;
					getData(true);
				}else if("priceDesc".equals(tempDesc)){
					tempDesc="priceAsc";
					desc=tempDesc;
					mPageNumber=1;mTotalpageNumber=0;mLastItem=0;
					getData(true);
				}else {
					tempDesc="priceDesc";
					desc=tempDesc;
					mPageNumber=1;mTotalpageNumber=0;mLastItem=0;
					getData(true);
				}
			}else {
				// Tapping price while it is already active toggles between priceDesc and priceAsc
				// and reloads from page 1.
				if("priceDesc".equals(tempDesc)){
					tempDesc="priceAsc";
					desc=tempDesc;
					mPageNumber=1;mTotalpageNumber=0;mLastItem=0;
					getData(true);
				}else {
					tempDesc="priceDesc";
					desc=tempDesc;
					mPageNumber=1;mTotalpageNumber=0;mLastItem=0;
					getData(true);
				}
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging needs both conditions: the last item is visible (for example first 6 plus 4
		// visible equals 10 items) and scrolling has stopped.
		if (mLastItem == dataList.size() && scrollState == SCROLL_STATE_IDLE) {  
            // For example, page 2 of 3 loads page 3; at page 3 the footer is hidden and a toast
            // says everything is loaded.
            if(mPageNumber<mTotalpageNumber){
            	loadingLayout.setVisibility(View.VISIBLE);
    			mPageNumber++;
    			getData(false); 
    		}else{
    			loadingLayout.setVisibility(View.GONE);
    			LogUtil.showTost(R.string.refresh_all);
    		}
        }
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mLastItem = firstVisibleItem + visibleItemCount;
	}
}
