/*
 * Shows a paged grid of every product from the shop's list endpoint, sorted by sales or by price
 * in either direction. onActivityCreated binds the adapter to dataList and requests page one; a
 * successful reply with products appends them to dataList, which the adapter shares, and
 * updateView restyles the two sort tabs to match desc. Tapping a sort tab resets the paging
 * counters and refetches with isChange true, so the reply clears the old rows first. Scrolling to
 * the end while idle asks for the next page with isChange false, and a failed page request steps
 * mPageNumber back so the same page is asked for again.
 */
package com.ixvenor.hengyoumi.module.product;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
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

@SuppressLint("NewApi")
public class ProductionFragment extends Fragment implements View.OnClickListener,
		AbsListView.OnScrollListener {
	private Context context;
	private GridView product_gv;
	private TextView title_tv;
	private RelativeLayout xiaoliang_layout, jiage_layout, loadingLayout;
	private TextView xiaoliang_tv, jiage_tv;
	private View xiaoliang_line_view, jiage_line_view;
	/**
	 * mPageNumber is the 1-based page last requested, mTotalpageNumber the page count from the
	 * latest successful reply (0 until one arrives), and mPageSize is sent with every request and
	 * used to compute that count.
	 */
	private int mPageNumber = 1;
	private int mPageSize = 10;
	private int mTotalpageNumber;
	/**
	 * Set by onScroll to the number of items up to the last visible one, so it equals
	 * dataList.size() when the final row is on screen.
	 */
	private int mLastItem;
	/**
	 * Starts at 0, not 1, so the first tap on the sales tab still refetches even though desc
	 * already starts as salesDesc.
	 */
	private int type = 0;
	private String desc = "salesDesc";
	/**
	 * Remembers the last price direction across switches to the sales tab; it is empty only until
	 * the first price tap, which picks priceDesc.
	 */
	private String tempDesc = "";
	private List<ProductInfo> dataList = new ArrayList<ProductInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		mTotalpageNumber = 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_product, container, false);
		title_tv = (TextView) v.findViewById(R.id.title_tv);
		xiaoliang_layout = (RelativeLayout) v
				.findViewById(R.id.xiaoliang_layout);
		jiage_layout = (RelativeLayout) v.findViewById(R.id.jiage_layout);
		xiaoliang_tv = (TextView) v.findViewById(R.id.xiaoliang_tv);
		xiaoliang_line_view = v.findViewById(R.id.xiaoliang_line);
		jiage_tv = (TextView) v.findViewById(R.id.jiage_tv);
		jiage_line_view = v.findViewById(R.id.jiage_line);
		product_gv = (GridView) v.findViewById(R.id.gv_product);
		loadingLayout = (RelativeLayout) v.findViewById(R.id.loadmore);
		loadingLayout.setVisibility(View.GONE);
		title_tv.setText("所有产品");
		xiaoliang_layout.setOnClickListener(this);
		jiage_layout.setOnClickListener(this);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		getData(true);
	}

	private AllProductAdapter allProductAdapter;

	private void initData() {
		allProductAdapter = new AllProductAdapter(context, dataList);
		product_gv.setAdapter(allProductAdapter);
		product_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ActivityGoodsDetail.class);
				// position indexes dataList directly, because it is the same list the adapter
				// displays.
				intent.putExtra("id", dataList.get(position).getGoodsId());
				intent.putExtra("type", "more");
				intent.putExtra("typeId", dataList.get(position).getId());
				startActivity(intent);
			}
		});
	}

	private void updateView() {
		loadingLayout.setVisibility(View.GONE);
		// The scroll listener is attached only once a reply with products reaches this method, so
		// paging cannot start before the first page has loaded.
		product_gv.setOnScrollListener(this);

		if ("salesDesc".equals(desc)) {
			xiaoliang_line_view.setVisibility(View.VISIBLE);
			jiage_line_view.setVisibility(View.GONE);
			xiaoliang_tv.setTextColor(getResources().getColor(
					R.color.color_black));
			jiage_tv.setTextColor(getResources().getColor(
					R.color.color_tab_text));
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.icon_xiaoliang);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			// In sales mode the sales icon is drawn on the left of the price label, replacing any
			// arrow left from price mode.
			jiage_tv.setCompoundDrawables(drawable, null, null, null);

		} else if ("priceAsc".equals(desc) || "priceDesc".equals(desc)) {
			if ("priceAsc".equals(desc)) {
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.arrow_asc);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				// 画在右边
				jiage_tv.setCompoundDrawables(null, null, drawable, null);
			} else if ("priceDesc".equals(desc)) {
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.arrow_desc);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				jiage_tv.setCompoundDrawables(null, null, drawable, null);
			}
			xiaoliang_line_view.setVisibility(View.GONE);
			jiage_line_view.setVisibility(View.VISIBLE);
			xiaoliang_tv.setTextColor(getResources().getColor(
					R.color.color_tab_text));
			jiage_tv.setTextColor(getResources().getColor(R.color.color_black));
		}
		allProductAdapter.notifyDataSetChanged();
	}

	private void getData(final boolean isChange) {
		if (HttpUtil.haveInternet(context)) {
			ProgressDialogUtil.showProgressDialog(context);
			String url = "http://www.shop.example/mobile/product/list.jhtml" + "?productCategoryId="
					+ "" + "&orderType=" + desc + "&pageNumber="
					+ mPageNumber + "&pageSize=" + mPageSize + "&memberId="
					+ PageUtil.getUserinfo(context).id;
			// Every reply dismisses the progress dialog shown above, whether it succeeds or fails.
			MainApplication.client.get(url, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject jsonReslut) {
					super.onSuccess(jsonReslut);
					ProgressDialogUtil.dismissProgressDialog();
					// On a sort change the old rows stay on screen until the new first page's
					// reply arrives, and are cleared when it does, even a failed one. A request
					// that gets no reply leaves the previous list in place.
					if (isChange) {
						dataList.clear();
						allProductAdapter.notifyDataSetChanged();
					}
					try {
						boolean success = jsonReslut.getBoolean("success");
						if (success) {
							JSONObject jsonObject = jsonReslut
									.getJSONObject("returnValue");
							int total = jsonObject.getInt("total");
							List<ProductInfo> templistall = new ArrayList<ProductInfo>();
							// Page count is a ceiling division: total 25 with size 10 gives 25 %
							// 10 = 5, so 25 / 10 + 1 = 3 pages; total 20 gives exactly 2.
							if (total % mPageSize == 0) {
								mTotalpageNumber = total / mPageSize;
							} else {
								int i = total / mPageSize;
								mTotalpageNumber = i + 1;
							}
							// With total 0 nothing is appended and updateView is not reached, so
							// the tabs keep their previous styling.
							if (total != 0) {
								List<ProductInfo> tlpDataList = JsonAnaUtils
										.jsonToList(ProductInfo.class,
												jsonObject.getJSONArray("products"));
								if (tlpDataList.size() != 0) {
									// Once dataList holds total items, a further page is not
									// appended; with total 25 and size 10, pages one to three fill
									// it to 25.
									if (dataList.size() != total) {
										dataList.addAll(tlpDataList);
									} else {
										loadingLayout.setVisibility(View.GONE);
									}
									updateView();
								} else {
									loadingLayout.setVisibility(View.GONE);
								}
							}
						}else {
							// Only a paging request rolls back the page number; a sort change has
							// already set it to 1.
							if (!isChange)
								mPageNumber--;
							LogUtil.showFailureTost();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						LogUtil.showFailureTost();
                    }catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.showFailureTost();
                    }
				}

				@Override
				public void onFailure(Throwable throwable, String message) {
					super.onFailure(throwable, message);
					ProgressDialogUtil.dismissProgressDialog();
					// A failed paging request undoes the increment made in onScrollStateChanged,
					// so the next scroll to the end asks for the same page.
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
		case R.id.xiaoliang_layout:
			// Tapping the sales tab while it is already active does nothing.
			if (1 != type) {
				type = 1;
				desc = "salesDesc";
				mPageNumber = 1;
				mTotalpageNumber = 0;
				mLastItem = 0;
				getData(true);
			}
			break;
		case R.id.jiage_layout:
			if (2 != type) {
				type = 2;
				// Coming from the sales tab, the first ever price tap sorts by priceDesc; later
				// ones flip the remembered direction, so returning to price does not restore the
				// previous order.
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
				// Tapping the price tab while it is active flips between priceDesc and priceAsc
				// and reloads from page one.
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
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A next page is requested only when scrolling stops with the last row visible: with 10
		// rows loaded and rows 5 to 10 on screen, mLastItem is 5 + 5 = 10, equal to
		// dataList.size().
		if (mLastItem == dataList.size()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (mPageNumber < mTotalpageNumber) {
				loadingLayout.setVisibility(View.VISIBLE);
				// The page number is raised before the request goes out; the reply handlers roll
				// it back if that request fails.
				mPageNumber++;
				getData(false);
			} else {
				loadingLayout.setVisibility(View.GONE);
				LogUtil.showTost(R.string.refresh_all);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Recomputed on every scroll event, so it reflects the position at the moment scrolling
		// goes idle.
		mLastItem = firstVisibleItem + visibleItemCount;
	}

	/**
	 * Paging counters are reset here only while no rows are shown; dataList and the chosen sort
	 * order are kept, and paging goes on after the return.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (dataList.isEmpty()) {
			mPageNumber = 1;
			mTotalpageNumber = 0;
			mLastItem = 0;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// All three paging counters return to their starting values; dataList itself is left as it
		// is.
		mPageNumber = 1;
		mTotalpageNumber = 0;
		mLastItem = 0;
	}
}
