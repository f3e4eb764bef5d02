/*
 * Lists the products of one category in a grid, sorted by sales or by price, and pages through
 * them ten at a time as the user scrolls. getData builds the query from the sort key desc and page
 * mPageNumber; passing true clears dataList so the response replaces the grid, while false appends
 * the next page. The sort tabs reset paging and reload with true, and updateView keeps the tab
 * highlight in step with desc and binds the adapter. Scrolling to the last cell while idle
 * advances mPageNumber only while it is below mTotalpageNumber, which each response recomputes.
 */
package com.ixvenor.hengyoumi.module.main;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener {
	private ImageView back_iv; // 返回
	private TextView title_tv; // title
	private RelativeLayout xiaoliang_layout; // 销量布局
	private RelativeLayout jiage_layout; // 价格布局
	private TextView xiaoliang_tv; // 销量
	private View xiaoliang_line_view; // 销量线
	private TextView jiage_tv; // 价格
	private View jiage_line_view; // 价格线
	private GridView product_gv; // 商品列表
	private RelativeLayout loadingLayout;
	private AllProductAdapter allProductAdapter;
	private Context context;
	private String typeId;// 栏目ID
	private int mLastItem;
	private int mPageNumber = 1;
	private int mPageSize = 10;
	/**
	 * Stays 0 until a response arrives, so no further page is requested before the first one
	 * returns.
	 */
	private int mTotalpageNumber; // 总页数
	private String desc = "salesDesc"; // 排序方式(销量 降序)
	private String name;// 标题名称
	private String adId;
	/**
	 * 0 until a tab is tapped, then 1 for sales and 2 for price; since it starts at 0, the first
	 * tap on sales reloads even though desc already starts as salesDesc.
	 */
	private int type = 0;
	/**
	 * Remembers the last price direction so that returning to the price tab, or tapping it again,
	 * flips it; it is empty until price is first chosen.
	 */
	private String tempDesc = "";

	private List<ProductInfo> dataList = new ArrayList<ProductInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_product);
		context = this;
		mTotalpageNumber = 0;
		// Missing extras default to empty strings, which still go into the query.
		name = getIntent().getExtras().getString("titleName", "");
		typeId = getIntent().getExtras().getString("typeId", "");
		adId = getIntent().getExtras().getString("adId", "");
		initView();
		getData(true);
	}

	/**
	 * 加载布局
	 */
	private void initView() {
		back_iv = (ImageView) findViewById(R.id.iv_back);
		title_tv = (TextView) findViewById(R.id.title_tv);
		xiaoliang_layout = (RelativeLayout) findViewById(R.id.xiaoliang_layout);
		jiage_layout = (RelativeLayout) findViewById(R.id.jiage_layout);
		xiaoliang_tv = (TextView) findViewById(R.id.xiaoliang_tv);
		xiaoliang_line_view = findViewById(R.id.xiaoliang_line);
		jiage_tv = (TextView) findViewById(R.id.jiage_tv);
		jiage_line_view = findViewById(R.id.jiage_line);
		product_gv = (GridView) findViewById(R.id.gv_product);
		loadingLayout = (RelativeLayout) findViewById(R.id.loadmore);

		loadingLayout.setVisibility(View.GONE);
		title_tv.setText(name);
		back_iv.setVisibility(View.VISIBLE);
		back_iv.setOnClickListener(this);
		xiaoliang_layout.setOnClickListener(this);
		jiage_layout.setOnClickListener(this);
	}

	/**
	 * 更新布局信息
	 */
	private void updateView() {
		loadingLayout.setVisibility(View.GONE);
		// The scroll listener is attached only once data is shown, so scrolling before the first
		// response loads nothing.
		product_gv.setOnScrollListener(this);
		// 销量降序
		if ("salesDesc".equals(desc)) {
			xiaoliang_line_view.setVisibility(View.VISIBLE);
			jiage_line_view.setVisibility(View.GONE);
			xiaoliang_tv.setTextColor(getResources().getColor(R.color.color_black));
			jiage_tv.setTextColor(getResources().getColor(R.color.color_tab_text));
			Drawable drawableRightTop = context.getResources().getDrawable(R.drawable.icon_xiaoliang);
			drawableRightTop.setBounds(0, 0, drawableRightTop.getMinimumWidth(), drawableRightTop.getMinimumHeight());
			// Sales sorting drops any price arrow from the right of the price label and puts the
			// icon_xiaoliang drawable on its left.
			jiage_tv.setCompoundDrawables(drawableRightTop, null, null, null);
		}
		// 价格升序和降序
		else if ("priceAsc".equals(desc) || "priceDesc".equals(desc)) {
			// 价格升序
			if ("priceAsc".equals(desc)) {
				Drawable asc = context.getResources().getDrawable(R.drawable.arrow_asc);
				asc.setBounds(0, 0, asc.getMinimumWidth(), asc.getMinimumHeight());
				jiage_tv.setCompoundDrawables(null, null, asc, null);
			}
			// 降序
			else if ("priceDesc".equals(desc)) {
				Drawable desc_ = context.getResources().getDrawable(R.drawable.arrow_desc);
				desc_.setBounds(0, 0, desc_.getMinimumWidth(), desc_.getMinimumHeight());
				jiage_tv.setCompoundDrawables(null, null, desc_, null);
			}
			xiaoliang_line_view.setVisibility(View.GONE);
			jiage_line_view.setVisibility(View.VISIBLE);
			xiaoliang_tv.setTextColor(getResources().getColor(R.color.color_tab_text));
			jiage_tv.setTextColor(getResources().getColor(R.color.color_black));
		}
		// A fresh load or a new sort starts the grid anew at its top; a further page is added below
		// the rows already shown, where the grid stays.
		if (mPageNumber == 1) {
			allProductAdapter = new AllProductAdapter(context, dataList);
			product_gv.setAdapter(allProductAdapter);
		} else {
			allProductAdapter.notifyDataSetChanged();
		}
		// Reads dataList at click time, so the position maps to the current rows; goodsId goes out
		// as id and the product's own id as typeId.
		product_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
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
	 * 获取数据
	 */
	private void getData(final boolean isChange) {
		if (HttpUtil.haveInternet(context)) {
			ProgressDialogUtil.showProgressDialog(context);
			String url = "http://www.shop.example/mobile/product/list.jhtml?productCategoryId=" + typeId + "&orderType=" + desc
					+ "&pageNumber=" + mPageNumber + "&pageSize=" + mPageSize + "&memberId="
					+ PageUtil.getUserinfo(context).id + "&adId=" + adId;
			MainApplication.client.get(url, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject jsonReslut) {
					super.onSuccess(jsonReslut);
					ProgressDialogUtil.dismissProgressDialog();
					// The clear happens only when the response arrives, so the old rows stay
					// visible while loading, and it runs even when success is false.
					if (isChange) {
						dataList.clear();
						if (allProductAdapter != null)
							allProductAdapter.notifyDataSetChanged();
					}
					try {
						boolean jsonFlag = jsonReslut.getBoolean("success");
						// 如果返回的数据正确
						if (jsonFlag) {
							JSONObject jsonObject = jsonReslut.getJSONObject("returnValue");
							int total = jsonObject.getInt("total");
							List<ProductInfo> tlpDataList = new ArrayList<ProductInfo>();
							// 计算总共的页数
							if (total % mPageSize == 0) {
								mTotalpageNumber = total / mPageSize;
							} else {
								int result = total / mPageSize;
								mTotalpageNumber = result + 1;
							}

							// With total 0 nothing is added, and the grid shows whatever the clear
							// above left in it.
							if (total != 0) {
								tlpDataList = JsonAnaUtils.jsonToList(ProductInfo.class, jsonObject.getJSONArray("products"));
								if (tlpDataList.size() != 0) {
									// 如果数据尚未加载完毕
									if (dataList.size() != total) {
										dataList.addAll(tlpDataList);
									} else {
										loadingLayout.setVisibility(View.GONE);
									}
									// On page 1 this creates a fresh adapter on the new rows;
									// later pages only refresh the existing adapter.
									updateView();
								} else {
									loadingLayout.setVisibility(View.GONE);
								}
							}
						} else {
							// Only a failed further page steps the counter back so the next scroll
							// retries it; a reload stays at page 1.
							if (!isChange)
								mPageNumber--;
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
				public void onFailure(Throwable throwable, String errorMsg) {
					super.onFailure(throwable, errorMsg);
					ProgressDialogUtil.dismissProgressDialog();
					if (!isChange)
						mPageNumber--;
					LogUtil.showFailureTost();
				}
			});
		} else {
			LogUtil.showTost(R.string.no_internet);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.iv_back:
			finish();
			break;
		// 销量降序
		case R.id.xiaoliang_layout:
			// 当前排序不是销量降序
			if (1 != type) {
				// Resetting mLastItem to 0 keeps the old scroll position from matching the new
				// list size before the grid reports a scroll.
				type = 1;
				desc = "salesDesc";
				mPageNumber = 1;
				mTotalpageNumber = 0;
				mLastItem = 0;
				getData(true);
			}
			break;
		// 价格升序和价格降序
		case R.id.jiage_layout:
			// 当前排序不是价格
			if (2 != type) {
				type = 2;
				// tempDesc 为空的时候
				if ("".equals(tempDesc)) {
					tempDesc = "priceDesc";
					desc = "priceDesc";
					mPageNumber = 1;
					mTotalpageNumber = 0;
					mLastItem = 0;
					getData(true);
				} else {
					if ("priceDesc".equals(tempDesc)) {
						tempDesc = "priceAsc";
					} else {
						tempDesc = "priceDesc";
					}
					desc = tempDesc;
					mPageNumber = 1;
					mTotalpageNumber = 0;
					mLastItem = 0;
					getData(true);
				}
			} else {
				// Already on price: each tap flips between priceDesc and priceAsc and reloads from
				// page 1.
				if ("priceDesc".equals(tempDesc)) {
					tempDesc = "priceAsc";
				} else {
					tempDesc = "priceDesc";
				}
				desc = tempDesc;
				mPageNumber = 1;
				mTotalpageNumber = 0;
				mLastItem = 0;
				getData(true);
			}
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int scrollState) {
		if (mLastItem == dataList.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 如果当前页面小于总页数加载数据
			if (mPageNumber < mTotalpageNumber) {
				loadingLayout.setVisibility(View.VISIBLE);
				mPageNumber++;
				getData(false);

			} else {
				loadingLayout.setVisibility(View.GONE);
				LogUtil.showTost(R.string.refresh_all);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// firstVisibleItem plus visibleItemCount is one past the last visible cell, equal to the
		// list size when the final cell is on screen.
		mLastItem = firstVisibleItem + visibleItemCount;
	}
}
