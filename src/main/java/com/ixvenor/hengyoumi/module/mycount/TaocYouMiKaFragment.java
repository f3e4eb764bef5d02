/*
 * Pages through the member's exchanged card orders into a ListView. Two parallel lists are shared
 * with the Base_TaocYouMiKa adapter: list_payCardNo holds one DingDanHao per order, and list holds
 * that order's item maps at the same index. onResume clears both lists and loads page 1. onScroll
 * tracks the last visible position, and onScrollStateChanged requests the next page once the list
 * rests at its end and the loaded count is a full multiple of pageSize. Each getData response
 * appends to both lists and notifies the adapter.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.adapter.Base_TaocYouMiKa;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.entity.DingDanHao;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaocYouMiKaFragment extends Fragment implements
		AbsListView.OnScrollListener {
	private LinearLayout lly_null;
	/**
	 * Indexed in step with list: the same position in both refers to one order.
	 */
	private ArrayList<DingDanHao> list_payCardNo;
	/**
	 * One entry per order; an entry is null when that order has no items.
	 */
	private ArrayList<ArrayList<HashMap<String, String>>> list;
	private Context mContext;
	private ListView lv;
	private Base_TaocYouMiKa base;
	/**
	 * Next page to request, starting at 1; decremented on failure so the next scroll requests the
	 * same page again.
	 */
	private int pageNumber = 1;
	private int pageSize = 5;
	/**
	 * One past the last visible position, updated by onScroll.
	 */
	private int mLastItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zhw_ymk_taocanxing, container,
				false);
		lly_null = (LinearLayout) view.findViewById(R.id.lly_null);
		lv = (ListView) view.findViewById(R.id.lv);
		pageNumber = 1;
		mLastItem = 0;
		list_payCardNo = new ArrayList<DingDanHao>();
		list = new ArrayList<ArrayList<HashMap<String, String>>>();
		// The adapter keeps these list references, so later appends only need
		// notifyDataSetChanged.
		base = new Base_TaocYouMiKa(mContext, list, list_payCardNo);
		lv.setAdapter(base);
		lv.setOnScrollListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resetting here means every return to the fragment reloads from page 1 rather than
		// appending the same orders again.
		pageNumber = 1;
		mLastItem = 0;
		if (list_payCardNo != null) {
			list_payCardNo.clear();
		}
		if (list != null) {
			list.clear();
		}
		getData(pageNumber);
	}

	/**
	 * The parameter shadows the field; onFailure decrements the field, not this value.
	 */
	private void getData(final int pageNumber) {

		String url = "http://www.shop.example/mobile/exchangeYouMiKa/list.jhtml?memberId="
				+ PageUtil.getUserinfo(getActivity()).id + "&pageNumber="
				+ pageNumber + "&pageSize=" + pageSize;
		MainApplication.client.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonObj) {
				super.onSuccess(jsonObj);
				System.out.println("页数--->"+pageNumber);
				System.out.println("第"+pageNumber+"次----->"+jsonObj);
				try {
					boolean success = jsonObj.getBoolean("success");
					if (success) {
						JSONArray jsonArray = jsonObj.getJSONObject(
								"returnValue").getJSONArray(
								"exchangeYouMiKaOrders");// 获取到订单集
						int total = jsonObj.getJSONObject("returnValue")
								.getInt("total");
						// The empty-state view appears only when nothing came back and nothing was
						// loaded earlier.
						if ((jsonArray == null || jsonArray.length() == 0) && list.isEmpty()) {
							lv.setVisibility(View.GONE);
							lly_null.setVisibility(View.VISIBLE);
						} else {
							// If the loaded order count already equals the server's total, nothing
							// is appended; for example, total 10 with 10 orders loaded shows the
							// no-more-data toast.
							if (list.size() == total) {
								LogUtil.showTost(R.string.no_more_data);
							} else {
								for (int i = 0; i < jsonArray.length(); i++) {// 遍历订单
									JSONObject json = (JSONObject) jsonArray
											.get(i);
									DingDanHao dingDanHao = new DingDanHao();
									dingDanHao.setOrderId(json
											.getString("orderId"));// 获取orderId
									dingDanHao.setPayCardNo(json
											.getString("payCardNo"));// 获取payCardNo
									list_payCardNo.add(dingDanHao);
									JSONArray json_o2oYouMiKaOrderItems = json
											.getJSONArray("o2oYouMiKaOrderItems");// 获取对应订单detail
									if (json_o2oYouMiKaOrderItems == null
											|| json_o2oYouMiKaOrderItems
													.length() == 0) {
										// Adding null keeps list aligned with list_payCardNo for
										// orders without items.
										list.add(null);
									} else {
										ArrayList<HashMap<String, String>> list_hm = new ArrayList<HashMap<String, String>>();
										for (int j = 0; j < json_o2oYouMiKaOrderItems
												.length(); j++) {// 遍历订单内产品
											JSONObject jsonObject = json_o2oYouMiKaOrderItems
													.getJSONObject(j);
											// Each item field is copied as a string under its JSON
											// key. A missing key throws into the catch below, and
											// the orders of this page that were already processed
											// stay appended.
											HashMap<String, String> hm = new HashMap<String, String>();
											hm.put("id",
													jsonObject.getString("id"));
											hm.put("model",
													jsonObject
															.getString("model"));
											hm.put("itemName",
													jsonObject
															.getString("itemName"));
											hm.put("itemNo",
													jsonObject
															.getString("itemNo"));
											hm.put("price",
													jsonObject
															.getString("price"));
											hm.put("customerId", jsonObject
													.getString("customerId"));
											hm.put("order",
													jsonObject
															.getString("order"));
											hm.put("quantity",
													jsonObject
															.getString("quantity"));
											hm.put("payCardNo", jsonObject
													.getString("payCardNo"));
											hm.put("modifyDate", jsonObject
													.getString("modifyDate"));
											hm.put("createDate", jsonObject
													.getString("createDate"));
											hm.put("orderId", jsonObject
													.getString("orderId"));
											list_hm.add(hm);// 加入对应订单的产品集合
										}
										list.add(list_hm);// 加入所有订单集合
									}
								}
								lv.setVisibility(View.VISIBLE);
								base.notifyDataSetChanged();
							}
						}
					} else {
						String errorMsg = jsonObj.getString("errorReason");
						LogUtil.showTost(errorMsg);
						base.notifyDataSetChanged();
					}
				} catch (Exception e) {
					ProgressDialogUtil.dismissProgressDialog();
					e.printStackTrace();
					LogUtil.showFailureTost();
					base.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(Throwable throwable, String errorMsg) {
				super.onFailure(throwable, errorMsg);
				ProgressDialogUtil.dismissProgressDialog();
				LogUtil.showFailureTost();
				// Undoes the increment from onScrollStateChanged, so the same page number is
				// requested again.
				TaocYouMiKaFragment.this.pageNumber--;
				base.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, first visible 3 with 7 visible gives 10, which matches 10 loaded orders
		// when the last row is showing.
		mLastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mLastItem == list_payCardNo.size()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// A full multiple of pageSize means another page may exist: 10 loaded with pageSize 5
			// requests page 3, while 7 loaded shows the no-more-data toast without a request.
			if ((list_payCardNo.size() % pageSize) == 0) {
				pageNumber++;
				getData(pageNumber);
			} else {
				LogUtil.showTost(R.string.no_more_data);
			}
		}
	}
}
