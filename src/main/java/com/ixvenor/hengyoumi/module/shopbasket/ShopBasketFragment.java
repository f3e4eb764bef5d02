/*
 * Shows the signed-in member's shopping cart, lets the user select items to see a running total
 * and the gifts or coupons the server attaches to that selection, delete items in edit mode, and
 * go on to checkout. Button taps arrive in onClick, while network callbacks and the adapter post
 * codes to one Handler whose handleMessage recomputes totals, refreshes the list, opens the dialog
 * or starts checkout. The selection lives in ShopBasKetAdapter's static selectList, which the
 * adapter, onClick and handleMessage all read and change. datalist is what the adapter draws;
 * savelist keeps the cart rows without gift rows so the gifts can be rebuilt for each selection.
 * initData must run (from onActivityCreated) before onResume's fetch, because it creates the
 * handler, lists and adapter that the callbacks use.
 */
package com.ixvenor.hengyoumi.module.shopbasket;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.adapter.ShopBasKetAdapter;
import com.ixvenor.hengyoumi.common.util.CharactorUtils;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.common.view.MyListDialog;
import com.ixvenor.hengyoumi.modle.entity.FormMessageInfo;
import com.ixvenor.hengyoumi.modle.entity.ShopmaketInfo;
import com.ixvenor.hengyoumi.modle.entity.SpecificationProduct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and Handler callback, so every tap and every posted message is
 * handled by this one object on the UI thread.
 */
@SuppressLint("NewApi")
public class ShopBasketFragment extends Fragment implements View.OnClickListener,
		Handler.Callback {

	/**
	 * Codes carried in msg.what and dispatched by handleMessage; they are public, and the adapter
	 * is built with this fragment's Handler.
	 */
	public static final int EDIT_ITEM = 0x01;//编辑每个物品的数量
	public static final int DELETE_ITEM = 0x03;//删除每个物品
	public static final int SELECT_ITEM = 0x04;//选中单个物品
	/**
	 * Posted by setListview after a fresh load; it disables checkout and redraws the list.
	 */
	public static final int SELECT_SHOU = 0x05;
	/**
	 * Posted only after the order-info request succeeds and messageInfo has been parsed; its
	 * handler starts checkout.
	 */
	public static final int CART_NUM_ENOUGH = 0x07;
	/**
	 * Posted when the cart response has a non-empty "msg" array; its handler shows those strings
	 * in a dialog.
	 */
	public static final int XIAJIA_DIALOG = 0x06;

	private Handler handler;

	private Button goshop_btn;// 去逛逛
	private Button next_btn;// 去结算
	private TextView edit_view;// 编辑
	private Button cancel_btn;// 取消编辑
	private ListView listview;// listview
	private RelativeLayout shopbasket_layout;//购物车有数据时候的布局
	private ImageView all_select;
	private TextView product_allprice_view;// 未加邮费
	private LinearLayout nomessage_layout;// 无消息布局
	private LinearLayout layout_allselect;
	/**
	 * Rows the adapter draws: cart rows, plus gift and coupon rows that getGift appends after a
	 * selection. It is changed in place (clear, addAll, remove) because the adapter holds this
	 * same list object.
	 */
	private List<ShopmaketInfo> datalist = null;
	private ShopBasKetAdapter adpater;
	/**
	 * Gift and coupon rows built from the gift response; cleared before each new gift request,
	 * then appended to datalist.
	 */
	private List<ShopmaketInfo> giftList;// 赠品list

	/**
	 * Sum of quantity × price over the selected rows, e.g. 2 × 9.5 + 1 × 3.0 = 22.0; rebuilt from
	 * zero on each calculation.
	 */
	private double price_count = 0;// 产品总价格
	/**
	 * Refreshed from PageUtil before each cart, order and gift request; deletion reuses whatever
	 * value was stored last.
	 */
	public String id;// 用户ID
	private Gson gson;
	private Context context;

	/**
	 * Copy of datalist taken right after a load, before any gift rows are added. SELECT_ITEM
	 * restores datalist from it so gifts from an earlier selection don't pile up, and deletion
	 * removes from both lists.
	 */
	private List<ShopmaketInfo> savelist;
	private MyListDialog dialog;
	/**
	 * Strings from the cart response's "msg" array; rebuilt on each load and handed to the dialog.
	 */
	private List<String> xiaJiaList = new ArrayList<String>();
	/**
	 * State of the select-all icon: reset on resume and on leaving edit mode, toggled by its tap,
	 * and set by SELECT_ITEM when every selectable row is selected.
	 */
	private boolean isAllSelect = false;//全选
	/**
	 * Order info parsed by judgeCartNum; checkout starts only when it is non-null.
	 */
	private FormMessageInfo messageInfo;

	public ShopBasketFragment() {
		// Created here so setListview and deletion always have a list to work on.
		savelist = new ArrayList<ShopmaketInfo>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gson = new Gson();
		// Kept for the progress dialog, broadcasts, toasts' callers and the dialog that the
		// network callbacks open later.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shopbasket, container,
				false);
		cancel_btn = (Button) view.findViewById(R.id.bt_cancel);
		edit_view = (TextView) view.findViewById(R.id.bt_edit);
		nomessage_layout = (LinearLayout) view
				.findViewById(R.id.nomessage_layout);
		goshop_btn = (Button) view.findViewById(R.id.goshop_btn);
		shopbasket_layout = (RelativeLayout) view
				.findViewById(R.id.shopbasket_layout);
		listview = (ListView) view.findViewById(R.id.shop_listview);
		product_allprice_view = (TextView) view
				.findViewById(R.id.shop_allprice_view);
		next_btn = (Button) view.findViewById(R.id.next_btn);
		layout_allselect = (LinearLayout) view
				.findViewById(R.id.layout_allselect);
		all_select = (ImageView) view.findViewById(R.id.all_select);
		// Starts unchecked, matching isAllSelect = false.
		all_select.setBackgroundResource(R.drawable.icon_check_gray);

		edit_view.setOnClickListener(this);
		goshop_btn.setOnClickListener(this);
		next_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
		layout_allselect.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here, after onCreateView has found listview, so the adapter can be attached to it.
		initData();

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Created on the UI thread with this fragment as callback, so posted codes are handled
		// later on that thread, after the current work returns.
		handler = new Handler(this);
		giftList = new ArrayList<ShopmaketInfo>();
		datalist = new ArrayList<ShopmaketInfo>();

		// The adapter gets the same datalist object and the handler, so changes here show after
		// notifyDataSetChanged.
		adpater = new ShopBasKetAdapter(getActivity(), datalist, handler);
		listview.setAdapter(adpater);
	}

	/**
	 * Called after each successful cart load: snapshots datalist into savelist, then shows either
	 * the empty layout (with the edit button hidden) or the list.
	 */
	private void setListview() {
		savelist.clear();
		savelist.addAll(datalist);
		if (datalist.size() == 0) {
			nomessage_layout.setVisibility(View.VISIBLE);
			shopbasket_layout.setVisibility(View.GONE);
			edit_view.setVisibility(View.GONE);
		} else {
			edit_view.setVisibility(View.VISIBLE);
			nomessage_layout.setVisibility(View.GONE);
			shopbasket_layout.setVisibility(View.VISIBLE);
			// Reloaded rows are new objects with isCheck false, so any earlier selection is
			// dropped to match them.
			ShopBasKetAdapter.selectList.clear();
			next_btn.setEnabled(false);
			// Posted instead of run inline, so the redraw happens after the current network
			// callback finishes.
			handler.sendEmptyMessage(SELECT_SHOU);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every visit starts with nothing selected: total zero, select-all unchecked, checkout
		// label showing a count of 0.
		product_allprice_view.setText("￥0.00");
		isAllSelect = false;
		all_select.setBackgroundResource(R.drawable.icon_check_gray);
		ShopBasKetAdapter.selectList.clear();
		next_btn.setText(String.format(getString(R.string.shopbasket_jiesuan),
				ShopBasKetAdapter.selectList.size()));

		// In edit mode the list is left as it is; leaving edit mode in onClick triggers the
		// reload.
		if (!adpater.isEditable()) {
			getNetData();
		}

	}

	/**
	 * 获取购物车数据
	 */
	private void getNetData() {

		// The progress dialog is dismissed in each callback path below.
		ProgressDialogUtil.showProgressDialog(context);
		id = PageUtil.getUserinfo(context).id;
		String url = "http://www.shop.example/mobile/cart/cartList.jhtml?memberId=" + id;
		MainApplication.client.get(url, new JsonHttpResponseHandler() {
			public void onSuccess(JSONObject jsonObj) {
				super.onSuccess(jsonObj);
				ProgressDialogUtil.dismissProgressDialog();

				try {
					boolean success = jsonObj.getBoolean("success");
					// Cleared before parsing so the response fully replaces the old rows.
					datalist.clear();
					if (success) {
						int i;
						// A missing "cart" key or an empty array leaves datalist empty, and
						// setListview then shows the empty layout.
						if (jsonObj.getJSONObject("returnValue").has("cart")) {
							JSONArray array = jsonObj
									.getJSONObject("returnValue").getJSONArray(
											"cart");
							if (array.length() > 0) {
								for (i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									ShopmaketInfo productionInfo = new ShopmaketInfo();
									productionInfo = gson.fromJson(
											object.toString(),
											ShopmaketInfo.class);
									// Every loaded row starts unchecked, in step with the cleared
									// selection.
									productionInfo.isCheck = false;
									datalist.add(productionInfo);
								}
							}
						}
						// setListview runs before the redraw so savelist and the layout visibility
						// are already set when the adapter draws.
						setListview();
						adpater.notifyDataSetChanged();

						if (jsonObj.getJSONObject("returnValue").has("msg")) {
							JSONArray msgArray = jsonObj.getJSONObject(
									"returnValue").getJSONArray("msg");
							xiaJiaList.clear();
							// The dialog is posted only when at least one message string arrived.
							if (msgArray != null && msgArray.length() > 0) {
								for (i = 0; i < msgArray.length(); i++) {
									String msg = msgArray.getString(i);
									xiaJiaList.add(msg);
								}
								handler.obtainMessage(XIAJIA_DIALOG)
										.sendToTarget();// 商品下架时提示
							}
						}

					} else {
						String errorReason = jsonObj.getString("errorReason");
						LogUtil.showTost(errorReason);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed response ends with the generic failure toast instead of an
					// uncaught exception.
					ProgressDialogUtil.dismissProgressDialog();
					LogUtil.showTost(R.string.http_failure);
				}

			}

			public void onFailure(Throwable throwable, String errorMsg) {
				super.onFailure(throwable, errorMsg);
				ProgressDialogUtil.dismissProgressDialog();
				LogUtil.showTost(R.string.http_failure);

			}
		});

	}

	/**
	 * 获取订单，判断购物车数量
	 */
	private void judgeCartNum() {
		ProgressDialogUtil.showProgressDialog(context);
		id = PageUtil.getUserinfo(context).id;
		// Selected cart ids and product ids go in as comma-joined lists in selectList order, e.g.
		// "12,15".
		String url = "http://www.shop.example/mobile/order/orderInfo.jhtml?memberId=" + id + "&cartItemIds="
				+ getSelectIds(ShopBasKetAdapter.selectList) + "&productIds="
				+ getSelectProIds(ShopBasKetAdapter.selectList);
		MainApplication.client.get(url, new JsonHttpResponseHandler() {
			public void onSuccess(JSONObject jsonobj) {
				super.onSuccess(jsonobj);
				ProgressDialogUtil.dismissProgressDialog();
				try {
					boolean success = jsonobj.getBoolean("success");
					if (success) {
						MainApplication.isXiaJia = false;
						JSONObject jsonObj = jsonobj
								.getJSONObject("returnValue");
						messageInfo = gson.fromJson(jsonObj.toString(),
								FormMessageInfo.class);
						// Checkout is started through the handler rather than from inside this
						// callback.
						handler.obtainMessage(CART_NUM_ENOUGH).sendToTarget();
					} else {
						String errorMsg = jsonobj.getString("errorReason");
						LogUtil.showTost(errorMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ProgressDialogUtil.dismissProgressDialog();
					LogUtil.showTost(R.string.http_failure);
				}
			}

			public void onFailure(Throwable throwable, String errorMsg) {
				super.onFailure(throwable, errorMsg);
				ProgressDialogUtil.dismissProgressDialog();
				LogUtil.showFailureTost();

			}
		});

	}

	/**
	 * 获取赠送的商品
	 * 
	 * @param productIds
	 *            已选择商品的ProductId
	 * @param quantitys
	 *            已选择的商品数量
	 */
	private void getGift(String productIds, String quantitys) {
		id = PageUtil.getUserinfo(context).id;
		// Product ids and quantities are parallel comma lists, e.g. productIds "7,9" with
		// quantitys "2,1".
		String url = "http://www.shop.example/mobile/cart/showGift.jhtml?memberId=" + id + "&productIds="
				+ productIds + "&quantitys=" + quantitys;
		ProgressDialogUtil.showProgressDialog(context);
		MainApplication.client.get(url, new JsonHttpResponseHandler() {
			public void onSuccess(JSONObject resultJson) {
				super.onSuccess(resultJson);
				ProgressDialogUtil.dismissProgressDialog();
				try {
					boolean success = resultJson.getBoolean("success");
					if (success) {
						ShopmaketInfo shopmaketInfo;
						JSONObject returnValue = resultJson
								.getJSONObject("returnValue");

						// getJSONArray throws when "gifts" or "freeShippings" is absent, which
						// lands in the catch below and shows the failure toast.
						JSONArray giftsArray = returnValue
								.getJSONArray("gifts");// 赠品::这里的gifts和ObjOut不是同一个
						JSONArray freeShippingsArray = returnValue
								.getJSONArray("freeShippings");// 免邮
						// freeShippings 免邮商品ID-----》

						//增加是否有赠品或者优惠券,先添加是否免邮判断
						int n;
						// Each row's flag is reset first, then set when any freeShippings entry,
						// as a string, equals its productId; e.g. ["7"] marks the row with
						// productId "7" and clears the one with "9".
						for (n = 0; n < datalist.size(); n++) {
							datalist.get(n).freeShippings = false;
							for (int i = 0; i < freeShippingsArray
									.length(); i++) {
								if (freeShippingsArray.get(i).toString()
										.equals(datalist.get(n).productId)) {
									datalist.get(n).freeShippings = true;
								}
							}
						}
						// Each gift entry may carry giftProducts and giftVirtualCoupons; every
						// product or coupon becomes its own row flagged isGift or iscoupon.
						for (n = 0; n < giftsArray.length(); n++) {
							JSONObject ObjOut = giftsArray.getJSONObject(n);
							if (ObjOut == null || "".equals(ObjOut))
								continue;
							int i;
							if (ObjOut.has("giftProducts")) {
								JSONArray productArray = ObjOut
										.getJSONArray("giftProducts");
								if (productArray != null
										&& !"".equals(productArray)
										&& productArray.length() > 0) {
									for (i = 0; i < productArray.length(); i++) {
										JSONObject shopmaketObj = productArray
												.getJSONObject(i);
										shopmaketInfo = new ShopmaketInfo();
										// Given an empty list first so gift rows always have one,
										// even when the response has no specificationValues.
										shopmaketInfo.specificationValues = new ArrayList<SpecificationProduct>();
										shopmaketInfo.appImage = shopmaketObj
												.getString("thumbnail");
										shopmaketInfo.name = shopmaketObj
												.getString("name");
										shopmaketInfo.quantity = productArray
												.getJSONObject(i).getInt(
														"quantity");
										shopmaketInfo.isGift = true;
										if (shopmaketObj
												.has("specificationValues")
												&& shopmaketObj
														.getJSONArray(
																"specificationValues")
														.length() > 0) {
											for (int k = 0; k < shopmaketObj
													.getJSONArray(
															"specificationValues")
													.length(); k++) {
												JSONObject spObj = shopmaketObj
														.getJSONArray(
																"specificationValues")
														.getJSONObject(k);
												SpecificationProduct Spt = new SpecificationProduct();
												Spt.value = spObj
														.getString("value");
												Spt.specificationName = spObj
														.getString("specificationName");
												shopmaketInfo.specificationValues
														.add(Spt);
											}
										}
										giftList.add(shopmaketInfo);

									}
								}
							}

							if (ObjOut.has("giftVirtualCoupons")) {
								JSONArray couponArray = ObjOut
										.getJSONArray("giftVirtualCoupons");
								if (couponArray != null
										&& !"".equals(couponArray)
										&& couponArray.length() > 0) {
									for (i = 0; i < couponArray.length(); i++) {
										JSONObject couponObj = couponArray
												.getJSONObject(i);
										shopmaketInfo = new ShopmaketInfo();
										shopmaketInfo.couponttype = couponObj
												.getString("type");
										// For the "vouchers" type the row's name holds "par"; for
										// any other type it holds "discountValue".
										if ("vouchers".equals(couponObj
												.getString("type")))
											shopmaketInfo.name = couponObj
													.getString("par");
										else
											shopmaketInfo.name = couponObj
													.getString("discountValue");

										shopmaketInfo.quantity = couponObj
												.getInt("quantity");
										shopmaketInfo.iscoupon = true;
										giftList.add(shopmaketInfo);
									}
								}
							}

						}
						// Gift rows go after all cart rows, so the cart rows keep their positions.
						if (giftList != null && giftList.size() > 0) {
							for (int k = 0; k < giftList.size(); k++) {
								datalist.add(giftList.get(k));// 把赠品添加到数组里面
							}
						}
						adpater.notifyDataSetChanged();

					} else {
						String errorMsg = resultJson.getString("errorReason");
						LogUtil.showTost(errorMsg);
					}
				} catch (JSONException e) {
					LogUtil.showTost("获取赠品失败");
					e.printStackTrace();
				}

			}

			public void onFailure(Throwable throwable, String errorMsg) {
				super.onFailure(throwable, errorMsg);
				ProgressDialogUtil.dismissProgressDialog();
			}
		});
	}

	/**
	 * 计算产品的总价（不计算邮费）
	 * 
	 * @param datas
	 */
	private void calculateProducat(List<ShopmaketInfo> datas) {
		// Starts from zero each time; an empty selection gives a total of 0.
		price_count = 0;
		for (ShopmaketInfo data : datas) {
			price_count = price_count + data.quantity * data.price;
		}
	}

	/**
	 * 删除产品
	 * 
	 * @param info
	 */

	private boolean deletNetForPro(final ShopmaketInfo info) {
		RequestParams params = new RequestParams();
		// Sends the stored member id and the cart row's id as form fields.
		params.put("memberId", id);
		params.put("id", String.valueOf(info.id));

		MainApplication.client.post("http://www.shop.example/mobile/cart/cartDelete.jhtml", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject jsonObj) {
						super.onSuccess(jsonObj);
						ProgressDialogUtil.dismissProgressDialog();

						try {
							boolean success = jsonObj.getBoolean("success");
							if (success) {
								ProgressDialogUtil.dismissProgressDialog();
								// Tells receivers of the "update_cartnumb" action that the cart
								// count changed.
								Intent intent1 = new Intent(
										"update_cartnumb");
								context.sendBroadcast(intent1);

								// Removed from both lists so savelist keeps matching the cart
								// rows; List.remove(Object) drops the first element that equals
								// info.
								datalist.remove(info);
								savelist.remove(info);
								// When the last row is gone, a reload lets setListview switch to
								// the empty layout.
								if (datalist.size() == 0) {
									getNetData();
								}
								adpater.notifyDataSetChanged();
								LogUtil.showTost(R.string.shopbasket_edit_success);
							} else {
								ProgressDialogUtil.dismissProgressDialog();
								String errorMesg = jsonObj
										.getString("errorReason");
								LogUtil.showTost(errorMesg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							ProgressDialogUtil.dismissProgressDialog();
							LogUtil.showTost(R.string.http_failure);
						}
					}

					@Override
					public void onFailure(Throwable throwable, String errorMsg) {
						super.onFailure(throwable, errorMsg);
						ProgressDialogUtil.dismissProgressDialog();
						LogUtil.showTost(errorMsg);
					}
				});

		// The request runs asynchronously, so this return value says nothing about whether the
		// deletion worked.
		return false;

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case SELECT_ITEM:
			// Selectable rows are those not isSalled, not gifts and not coupons; e.g. 3 rows with
			// one isSalled and 2 selected gives 2 == 2, so select-all shows checked.
			int selectable = 0;
			for (ShopmaketInfo info : datalist)
				if (!info.isSalled && !info.isGift && !info.iscoupon)
					selectable++;
			if (ShopBasKetAdapter.selectList.size() == selectable) {
				isAllSelect = true;
				all_select.setBackgroundResource(R.drawable.icon_shopmaket_selsect);
			} else {
				isAllSelect = false;
				all_select.setBackgroundResource(R.drawable.icon_check_gray);
			}
			// The total is taken from the selection before the gift rows are touched.
			calculateProducat(ShopBasKetAdapter.selectList);
			for (int i = 0; i < datalist.size(); i++) {
				if (datalist.get(i).iscoupon || datalist.get(i).isGift) {
					// Decrementing i keeps the row that shifts into slot i from being skipped.
					datalist.remove(i);
					i--;
				}
			} 
			if (ShopBasKetAdapter.selectList.size() == 0) {
				next_btn.setEnabled(false);
				adpater.notifyDataSetChanged();
			} else {
				// datalist is rebuilt from the snapshot and giftList emptied, then getGift fetches
				// gifts for the new selection; its callback appends them and redraws.
				datalist.clear();
				datalist.addAll(savelist);
				giftList.clear();
				next_btn.setEnabled(true);
				getGift(getSelectProIds(ShopBasKetAdapter.selectList),
						getSelectProQuantity(ShopBasKetAdapter.selectList));

			}
			next_btn.setText(String.format(
					getString(R.string.shopbasket_jiesuan),
					ShopBasKetAdapter.selectList.size()));
			// CharactorUtils formats the total for display.
			product_allprice_view.setText(CharactorUtils.subStr(price_count));

			break;
		case SELECT_SHOU:
			next_btn.setEnabled(false);
			adpater.notifyDataSetChanged();
			break;
		case DELETE_ITEM:

			// Whoever posts DELETE_ITEM must put the ShopmaketInfo to delete in msg.obj.
			ShopmaketInfo shopmaketInfo = (ShopmaketInfo) msg.obj;

			if (HttpUtil.haveInternet(context)) {
				deletNetForPro(shopmaketInfo);
			} else {
				LogUtil.showTost("无网络");

			}

			break;

		case XIAJIA_DIALOG:
			// The dialog is not cancelable, so only its back() callback closes it, and that
			// callback also sends the "update_cartnumb" broadcast.
			dialog = new MyListDialog(context,
					new MyListDialog.OnCustomDialogListener() {
						public void back() {
							dialog.dismiss();

							Intent intentUpdate = new Intent(
									"update_cartnumb");
							context.sendBroadcast(intentUpdate);

						}
					}, xiaJiaList);
			dialog.setCancelable(false);
			dialog.show();
			break;
		case CART_NUM_ENOUGH:

			if (messageInfo != null) {
				// The checkout screen gets "from" set to "2", comma lists of cart ids, product
				// ids, quantities and line totals in selectList order, and the parsed messageInfo.
				Intent intent = new Intent(context, FromInitActivity.class);
				intent.putExtra("from", "2");
				intent.putExtra("ids",
						getSelectIds(ShopBasKetAdapter.selectList));
				intent.putExtra("productIds",
						getSelectProIds(ShopBasKetAdapter.selectList));
				intent.putExtra("numbers",
						getSelectProQuantity(ShopBasKetAdapter.selectList));
				intent.putExtra("prices",
						getSelectPrices(ShopBasKetAdapter.selectList));
				intent.putExtra("messageInfo", messageInfo);
				startActivity(intent);

			}
			break;
		}
		// Returning false tells Handler this callback did not fully consume the message.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goshop_btn:// 去逛逛 跳到原来的首页
			Intent intent1 = new Intent("back_home");
			getActivity().sendBroadcast(intent1);

			break;
		case R.id.bt_edit: // 编辑
			// Leaving edit mode: the selection is reset, SELECT_ITEM is queued to zero the total,
			// the bottom bar is shown again and the cart is reloaded.
			if (adpater.isEditable()) {
				isAllSelect = false;
				all_select.setBackgroundResource(R.drawable.icon_check_gray);
				ShopBasKetAdapter.selectList.clear();
				handler.sendEmptyMessage(SELECT_ITEM);
				next_btn.setText(String.format(
						getString(R.string.shopbasket_jiesuan),
						ShopBasKetAdapter.selectList.size()));
				product_allprice_view.setText(CharactorUtils
						.subStr(price_count));
				layout_allselect.setVisibility(View.VISIBLE);
				product_allprice_view.setVisibility(View.VISIBLE);
				next_btn.setEnabled(true);

				edit_view.setText(R.string.shopbasket_edit);
				adpater.setEditable(false);
				getNetData();
			} else {
				// Entering edit mode hides select-all and the total, disables checkout, and strips
				// gift and coupon rows so only cart rows show while editing.
				layout_allselect.setVisibility(View.GONE);
				product_allprice_view.setVisibility(View.GONE);
				next_btn.setEnabled(false);

				edit_view.setText(R.string.shopbasket_edited);

				adpater.setEditable(true);

				for (int i = 0; i < datalist.size(); i++) {
					if (datalist.get(i).isGift || datalist.get(i).iscoupon) {
						datalist.remove(i);
						i--;
					}
				}

			}
			adpater.notifyDataSetChanged();

			break;
		case R.id.layout_allselect: // 全选按钮（点击图标进行状态切换）
			// Flips the select-all state.
			isAllSelect = !isAllSelect ? true : false;
			if (isAllSelect) {
				all_select.setBackgroundResource(R.drawable.icon_shopmaket_selsect);
			} else {
				all_select.setBackgroundResource(R.drawable.icon_check_gray);
			}
			// The selection is rebuilt from scratch: only selectable rows are marked, and
			// unselecting clears isCheck on those same rows.
			ShopBasKetAdapter.selectList.clear();
			for (ShopmaketInfo info : datalist) {

				if (!info.isSalled && !info.isGift && !info.iscoupon) {
					info.isCheck = isAllSelect;
					if (isAllSelect) {
						ShopBasKetAdapter.selectList.add(info);
					}
				}
			}

			// SELECT_ITEM then recomputes the total, the checkout label and the gift rows for the
			// new selection.
			handler.sendEmptyMessage(SELECT_ITEM);
			adpater.notifyDataSetChanged();

			break;
		case R.id.next_btn:// 去结算：有网状态下，判断购物车数量

			// Checkout begins with the order-info request, and only when a network connection is
			// present.
			if (HttpUtil.haveInternet(context)) {
				judgeCartNum();
			} else {
				LogUtil.showTost(R.string.no_internet);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 获取选中数据的购物车ID
	 * 
	 * @param list
	 * @return
	 */
	private String getSelectIds(List<ShopmaketInfo> list) {
		// Joins the ids with commas and no trailing comma, e.g. ids 12 and 15 give "12,15"; an
		// empty list gives an empty string.
		String ids = "";
		for (int i = 0; i < list.size(); i++) {
			String select_id = "";
			if (i == list.size() - 1) {
				select_id = list.get(i).id;
			} else {
				select_id = list.get(i).id + ",";
			}
			ids = ids + select_id;
		}
		return ids;
	}

	/**
	 * 获取选中商品的ID
	 * 
	 * @param list
	 * @return
	 */
	private String getSelectProIds(List<ShopmaketInfo> list) {
		// Same joining rule, applied to productId.
		String productIds = "";
		for (int i = 0; i < list.size(); i++) {
			String select_id = "";
			if (i == list.size() - 1) {
				select_id = list.get(i).productId;
			} else {
				select_id = list.get(i).productId + ",";
			}
			productIds = productIds + select_id;
		}
		return productIds;
	}

	/**
	 * 获取选中商品的数量
	 * 
	 * @param list
	 * @return
	 */
	private String getSelectProQuantity(List<ShopmaketInfo> list) {
		// Same joining rule, applied to quantity, e.g. quantities 2 and 1 give "2,1".
		String productIds = "";
		for (int i = 0; i < list.size(); i++) {
			String select_id = "";
			if (i == list.size() - 1) {
				select_id = list.get(i).quantity + "";
			} else {
				select_id = list.get(i).quantity + ",";

			}
			productIds = productIds + select_id;
		}

		return productIds;
	}

	/**
	 * 获取选择商品的价格
	 * 
	 * @param list
	 * @return
	 */
	private String getSelectPrices(List<ShopmaketInfo> list) {
		// Same joining rule, but each entry is the line total price × quantity, not the unit
		// price.
		String productIds = "";
		for (int i = 0; i < list.size(); i++) {
			String select_id = "";
			if (i == list.size() - 1) {
				select_id = list.get(i).price * list.get(i).quantity + "";
			} else {
				select_id = list.get(i).price * list.get(i).quantity + ",";

			}
			productIds = productIds + select_id;
		}

		return productIds;
	}
}
