/*
 * Collects a recipient, phone and cascading province/city/district address, then submits an
 * exchange order for the card passed in through the launching Intent. On first resume it fetches
 * the member's saved address and then loads the province list. Each spinner selection that has
 * children fetches the next level, and the saved zone ids are matched through Handler messages so
 * the saved address is preselected level by level. The spinner listeners keep the chosen ids and
 * names in fields, which feiKong validates and the exchange button serializes into a JSON POST.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.common.view.MyEditText;
import com.ixvenor.hengyoumi.tool.GlobalVariables;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class ExchangeActivity extends Activity {

	/**
	 * Set to this activity in onCreate; used for toasts, progress dialogs, HTTP calls and the
	 * broadcast.
	 */
	private Context context;

	private RelativeLayout rry_back;// 返回按钮
	private MyEditText edt_address;// 详细地址
	private MyEditText edt_user;// 收货人
	private MyEditText edt_tel;// 收货手机号
	private Spinner sp_sheng, sp_shi, sp_xian;// 省，市，县区
	/**
	 * Both row and divider stay GONE until the selected parent zone reports children.
	 */
	private LinearLayout lly_shi, lly_xian, lly_fenGeXian_shi,
			lly_fenGeXian_xian;// 市,县区，市和县区的分割线
	/**
	 * Display lists for the spinners; index 0 is always a placeholder label, and index i lines up
	 * with index i of the matching list_hm_* list.
	 */
	private ArrayList<String> list_sheng, list_shi, list_xian;// 省，市，县的数据源
	private ArrayAdapter<String> adapter_sheng, adapter_shi, adapter_xian;// 省，市，县的适配器
	private Button btn_duiHuan;// 兑换按钮

	/**
	 * Parallel zone maps with keys zoneId, zoneName, zoneLevel and hasChild, where hasChild is
	 * "true", "false" or "-1" for the placeholder. list_hm_sheng also serves as the loaded-once
	 * flag checked in onResume.
	 */
	private ArrayList<HashMap<String, String>> list_hm_sheng;// 省，市，县的数据源
	private ArrayList<HashMap<String, String>> list_hm_shi;
	private ArrayList<HashMap<String, String>> list_hm_xian;

	/**
	 * Selected zone ids sent as province, city and district; set to null when the chosen province
	 * has no children.
	 */
	private String sheng_id;// 省，市，县的id
	private String shi_id;
	private String xian_id;

	/**
	 * Concatenated in order province, city, district into the request's address field.
	 */
	private String sheng_name;// 省，市，县的Name
	private String shi_name;
	private String xian_name;
	/**
	 * Only logged by the exchange button; the request body uses the three name fields instead.
	 */
	private String sheng_shi_xian = "";// 全部的名字
	/**
	 * Read from the Intent extras in onCreate and forwarded unchanged in the order body.
	 */
	private String payCardNo;
	private String payCardSecrt;
	/**
	 * Saved-address zone ids, compared against zoneId values to preselect spinners; they stay
	 * empty until the saved-address request returns a province, which skips the preselect
	 * messages.
	 */
	private String province = "";
	private String city = "";
	private String district = "";
	private String address = "";
	/**
	 * Read from the Intent extras and forwarded as itemIndex in the order body.
	 */
	private String itemIndex = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taocan_duihuang);
		context = this;
		// getExtras() is dereferenced directly, so the activity must be started with an extras
		// Bundle.
		payCardNo = getIntent().getExtras().getString("payCardNo");
		System.out.println("payCards---->" + payCardNo);
		payCardSecrt = getIntent().getExtras().getString("payCardSecrt");
		itemIndex = getIntent().getExtras().getString("itemIndex");
		lly_shi = (LinearLayout) findViewById(R.id.lly_shi);
		lly_xian = (LinearLayout) findViewById(R.id.lly_xian);
		lly_fenGeXian_shi = (LinearLayout) findViewById(R.id.lly_fenGeXian_shi);
		lly_fenGeXian_xian = (LinearLayout) findViewById(R.id.lly_fenGeXian_xian);
		// City and district rows start hidden because no province is selected yet.
		lly_shi.setVisibility(View.GONE);
		lly_xian.setVisibility(View.GONE);
		lly_fenGeXian_shi.setVisibility(View.GONE);
		lly_fenGeXian_xian.setVisibility(View.GONE);
		rry_back = (RelativeLayout) findViewById(R.id.rry_back);
		edt_user = (MyEditText) findViewById(R.id.edt_user);
		edt_address = (MyEditText) findViewById(R.id.edt_address);
		edt_tel = (MyEditText) findViewById(R.id.edt_tel);
		// Restricts input to digits; feiKong separately requires exactly 11 of them.
		edt_tel.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
		sp_sheng = (Spinner) findViewById(R.id.sp_sheng);
		sp_shi = (Spinner) findViewById(R.id.sp_shi);
		sp_xian = (Spinner) findViewById(R.id.sp_xian);
		btn_duiHuan = (Button) findViewById(R.id.btn_duiHuan);
		// Listeners are attached before any data arrives; the first selection events come once the
		// lists are loaded.
		sp_sheng.setOnItemSelectedListener(new sp_sheng_listener());
		sp_shi.setOnItemSelectedListener(new sp_shi_listener());
		sp_xian.setOnItemSelectedListener(new sp_xian_listener());
		btn_duiHuan.setOnClickListener(new btn_duiHuan_Listener());
		rry_back.setOnClickListener(new rry_back_listener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// list_hm_sheng is assigned only after a successful province load, so returning to the
		// screen after success does not refetch, while a failed load is retried on the next
		// resume.
		if (list_hm_sheng == null) {
			initAddressData();
		}
	};

	private void initAddressData() {
		// Without a connection only a toast is shown; GETCITY is never sent, so the province list
		// stays empty until a later resume.
		if (HttpUtil.haveInternet(context)) {
			ProgressDialogUtil.showProgressDialog(context);
			String url = "http://www.shop.example/mobile/exchangeYouMiKa/getAddress.jhtml?"
					+ "memberId=" + PageUtil.getUserinfo(context).id;
			MainApplication.client.get(url, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(JSONObject jsonObj) {
					super.onSuccess(jsonObj);
					ProgressDialogUtil.dismissProgressDialog();
					try {
						boolean success = jsonObj.getBoolean("success");
						JSONObject obj = jsonObj
								.getJSONObject("returnValue");
						// returnValue is read before success is checked, so a missing returnValue
						// throws into the catch block, which still sends GETCITY.
						if (success) {
							if (obj.has("province")) {
								province = obj.getString("province");
								city = obj.getString("city");
								district = obj.getString("district");
								address = obj.getString("address");
							}
						} else {
							String errorMsg = jsonObj
									.getString("errorReason");
							LogUtil.showTost(errorMsg);
						}
						// GETCITY is sent on success, error and parse failure alike, so the
						// province list always loads even when no saved address is available.
						handler.obtainMessage(GETCITY).sendToTarget();
					} catch (JSONException e) {
						handler.obtainMessage(GETCITY).sendToTarget();
						e.printStackTrace();
						LogUtil.showFailureTost();
					}

				}

				@Override
				public void onFailure(Throwable throwable, String errorMsg) {
					super.onFailure(throwable, errorMsg);
					ProgressDialogUtil.dismissProgressDialog();
					LogUtil.showFailureTost();
					handler.obtainMessage(GETCITY).sendToTarget();
				}
			});
		} else {
			LogUtil.showTost(R.string.no_internet);
		}
	}

	/**
	 * Serializes the preselect chain: GETCITY loads provinces, getSheng sends SETPROVINCE,
	 * selecting a province fetches cities and getShi sends SETCITY, and getXian sends SETDISTRICT.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The detail-address field is filled before the province request so it shows even if
			// zone matching fails.
			case GETCITY:
				edt_address.setText(address);
				getSheng();
				break;
			// Linear search for the saved province id. For example, if zoneId "11" sits at index
			// 3, setSelection(3, true) fires sp_sheng_listener, which calls getShi("11"). With no
			// match the spinner stays on the placeholder at index 0.
			case SETPROVINCE:
				if (list_hm_sheng != null && list_hm_sheng.size() > 0) {
					for (int i = 0; i < list_hm_sheng.size(); i++) {
						if (province.equals(list_hm_sheng.get(i).get(
								"zoneId"))) {
							sp_sheng.setSelection(i, true);
							break;
						}
					}
				}
				break;
			case SETCITY:
				// Runs after every city load, including manual province changes; the saved city id
				// is simply not found in a different province's list.
				if (list_hm_shi != null && list_hm_shi.size() > 0) {
					for (int i = 0; i < list_hm_shi.size(); i++) {
						if (city.equals(list_hm_shi.get(i).get(
								"zoneId"))) {
							sp_shi.setSelection(i, true);
							break;
						}
					}
				}
				break;
			case SETDISTRICT:
				if (list_hm_xian != null && list_hm_xian.size() > 0) {
					for (int i = 0; i < list_hm_xian.size(); i++) {
						if (district.equals(list_hm_xian.get(i).get(
								"zoneId"))) {
							sp_xian.setSelection(i, true);
							break;
						}
					}
				}
				break;
			}
		}

	};
	private static final int GETCITY = 1;
	private static final int SETPROVINCE = 2;
	private static final int SETCITY = 3;
	private static final int SETDISTRICT = 4;

	/**
	 * 兑换商品
	 */
	class btn_duiHuan_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			System.out.println("payCardNo---->" + payCardNo);
			System.out.println("sheng:" + sheng_id + "    shi:" + shi_id
					+ "    xian:" + xian_id);
			System.out.println("sheng_shi_xian:    " + sheng_shi_xian);
			boolean wk = feiKong();
			if (wk) {
				// payCards is a one-element array wrapping payCardNo; payCardNo is also referenced
				// elsewhere only through this array.
				JSONArray jsonArray = new JSONArray();
				JSONObject jsonObject2 = new JSONObject();
				try {
					jsonObject2.put("payCardNo", payCardNo);
					jsonArray.put(0, jsonObject2);

					JSONObject jsonObject = new JSONObject();

					jsonObject.put("memberId", PageUtil.getUserinfo(context).id);
					jsonObject
							.put("buyerName", edt_user.getText().toString()
									.trim());
					jsonObject.put("phone", edt_tel.getText().toString().trim());

					// org.json's put with a null value removes the key, so when the province has
					// no children the city and district keys are left out of the body.
					jsonObject.put("province", sheng_id);
					jsonObject.put("city", shi_id);
					jsonObject.put("district", xian_id);
					jsonObject.put("street",
							edt_address.getText().toString().trim());
					jsonObject.put("payCardSecrt", payCardSecrt);
					jsonObject.put("payCards", jsonArray);
					jsonObject.put("itemIndex", itemIndex);
					jsonObject.put("address", new StringBuilder(String.valueOf(sheng_name))
							.append(shi_name).append(xian_name).toString());

					// The body is sent as a UTF-8 JSON string entity rather than as form
					// parameters.
					StringEntity se = new StringEntity(jsonObject.toString(),
							"UTF-8");
					se.setContentType("application/json");

					// With no connection the request is skipped without any message to the user.
					if (HttpUtil.haveInternet(context)) {

						MainApplication.client
								.post(context,
										"https://www.shop.example/mobile/exchangeYouMiKa/orderCreate.jhtml",
										se, null, new JsonHttpResponseHandler() {

											@Override
											public void onSuccess(
													JSONObject jsonObj) {
												super.onSuccess(jsonObj);
												try {
													boolean success = jsonObj
															.getBoolean("success");
													// On success the activity sends a broadcast with
													// action "finish" for any registered receivers and
													// then closes itself.
													if (success) {
														Toast.makeText(
																context,
																"兑换成功",
																1000).show();
														Intent intent = new Intent(
																"finish");
														context.sendBroadcast(intent);
														finish();
													} else {
														String msg = jsonObj
																.getString("errorMessage");
														LogUtil.showTost(msg);
													}
												} catch (JSONException e) {
													e.printStackTrace();
													ProgressDialogUtil
															.dismissProgressDialog();
													LogUtil.showTost(R.string.http_failure);
												}
											}

											@Override
											public void onFailure(
													Throwable throwable,
													String errorMag) {
												super.onFailure(throwable,
														errorMag);
												ProgressDialogUtil
														.dismissProgressDialog();
												LogUtil.showTost(R.string.http_failure);
											}
										});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	class rry_back_listener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * Checks the fields in the order name, province, city, district, detail address, phone; the
	 * first failure shows its toast and returns false, and true is returned only from the
	 * phone-length check.
	 */
	public boolean feiKong() {
		if (GlobalVariables.is_not_empty(edt_user.getText().toString().trim())) {
			if (sheng_name != null && !sheng_name.equals("请选择省/直辖市")) {
				if (shi_name != null && !shi_name.equals("请选择市")) {
					// Once loaded, the district list always holds at least the placeholder, so any
					// successful district load makes the district selection mandatory; otherwise
					// the else branch skips the district check.
					if (list_hm_xian != null && list_hm_xian.size() != 0) {
						if (xian_name != null && !xian_name.equals("请选择区县")) {

							if (GlobalVariables.is_not_empty(edt_address.getText()
									.toString().trim())) {
								if (edt_tel.getText().toString() != null
										&& !"".equals(edt_tel.getText()
												.toString().trim())) {
									// Length is measured after trimming; digits-only input comes
									// from the key listener set in onCreate.
									if (edt_tel.getText().toString().trim()
											.length() != 11) {
										Toast.makeText(context, "手机号码必须为11位",
												1000).show();
										return false;
									} else {
										return true;
									}
								} else {
									Toast.makeText(context, "请输入手机号码", 1000)
											.show();
								}
							} else {
								Toast.makeText(context, "请输入详细地址", 1000).show();
							}
						} else {
							Toast.makeText(context, "请选择区县", 1000).show();
						}
					} else {
						// Same address and phone checks as the district branch above, minus the
						// district requirement.
						if (GlobalVariables.is_not_empty(edt_address.getText()
								.toString().trim())) {
							if (edt_tel.getText().toString() != null
									&& !"".equals(edt_tel.getText().toString()
											.trim())) {
								if (edt_tel.getText().toString().trim()
										.length() != 11) {
									Toast.makeText(context, "手机号码必须为11位",
											1000).show();
									return false;
								} else {
									return true;
								}
							} else {
								Toast.makeText(context, "请输入手机号码", 1000).show();
							}
						} else {
							Toast.makeText(context, "请输入详细地址", 1000).show();
						}

					}
				} else {
					Toast.makeText(context, "请选择市", 1000).show();
				}
			} else {
				Toast.makeText(context, "请选择省/直辖市", 1000).show();
			}
		} else {
			Toast.makeText(context, "请输入姓名", 1000).show();
		}
		// Reached by every branch that showed a toast without returning.
		return false;
	}

	/*
	 * 获取省的数据
	 */
	private void getSheng() {
		String URL = "http://www.shop.example/mobile/exchangeYouMiKa/getZone.jhtml?"
				+ "parentZone=";
		MainApplication.client.get(URL, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonObj) {
				super.onSuccess(jsonObj);
				try {
					boolean success = jsonObj.getBoolean("success");
					if (success) {
						JSONArray jsonArray = jsonObj
								.getJSONArray("data");
						// Both lists are rebuilt from scratch, and the placeholder goes first so
						// spinner positions line up with list_hm_sheng indexes.
						list_sheng = new ArrayList<String>();
						list_sheng.add("请选择省/直辖市");
						list_hm_sheng = new ArrayList<HashMap<String, String>>();
						HashMap<String, String> hMap = new HashMap<String, String>();
						// The placeholder's hasChild is "-1", not "true", so selecting it takes
						// the listener's no-children branch.
						hMap.put("zoneId", "-1");
						hMap.put("zoneName", "请选择省/直辖市");
						hMap.put("zoneLevel", "-1");
						hMap.put("hasChild", "-1");
						list_hm_sheng.add(hMap);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray
									.getJSONObject(i);
							HashMap<String, String> hm = new HashMap<String, String>();
							hm.put("zoneId",
									jsonObject.getString("zoneId"));
							hm.put("zoneName",
									jsonObject.getString("zoneName"));
							hm.put("zoneLevel",
									jsonObject.getString("zoneLevel"));
							// Stored as the string "true" or "false" because the listeners compare
							// with equals("true").
							hm.put("hasChild", jsonObject
									.getBoolean("hasChild") + "");
							list_hm_sheng.add(hm);
							list_sheng.add(jsonObject
									.getString("zoneName"));
						}
						GlobalVariables.adapterList(context, adapter_sheng,
								list_sheng, sp_sheng);
						// Preselection is sent only after the lists are rebuilt, because
						// SETPROVINCE indexes list_hm_sheng.
						if (province != null && !"".equals(province)) {
							handler.obtainMessage(SETPROVINCE).sendToTarget();
						}
					} else {
						String errorMsg = jsonObj
								.getString("errorReason");
						LogUtil.showTost(errorMsg);
					}
				} catch (JSONException e) {
					// Error paths close any progress dialog still open from initAddressData.
					ProgressDialogUtil.dismissProgressDialog();
					e.printStackTrace();
					LogUtil.showFailureTost();
				} catch (Exception e) {
					ProgressDialogUtil.dismissProgressDialog();
					e.printStackTrace();
					LogUtil.showFailureTost();
				}
			}

			@Override
			public void onFailure(Throwable throwable, String errorMsg) {
				super.onFailure(throwable, errorMsg);
				ProgressDialogUtil.dismissProgressDialog();
				LogUtil.showFailureTost();
			}
		});
	}

	/*
	 * 获取市的数据
	 */
	private void getShi(String sheng_id) {
		String URL = "http://www.shop.example/mobile/exchangeYouMiKa/getZone.jhtml?"
				+ "parentZone=" + sheng_id;
		MainApplication.client.get(URL, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonObj) {
				super.onSuccess(jsonObj);
				try {
					boolean success = jsonObj.getBoolean("success");
					if (success) {
						JSONArray jsonArray = jsonObj
								.getJSONArray("data");
						list_shi = new ArrayList<String>();
						list_shi.add("请选择市");
						list_hm_shi = new ArrayList<HashMap<String, String>>();
						HashMap<String, String> hMap = new HashMap<String, String>();
						hMap.put("zoneId", "-1");
						hMap.put("zoneName", "请选择市");
						hMap.put("zoneLevel", "-1");
						hMap.put("hasChild", "-1");
						list_hm_shi.add(hMap);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray
									.getJSONObject(i);
							HashMap<String, String> hm = new HashMap<String, String>();
							hm.put("zoneId",
									jsonObject.getString("zoneId"));
							hm.put("zoneName",
									jsonObject.getString("zoneName"));
							hm.put("zoneLevel",
									jsonObject.getString("zoneLevel"));
							hm.put("hasChild", jsonObject
									.getBoolean("hasChild") + "");
							list_hm_shi.add(hm);
							list_shi.add(jsonObject
									.getString("zoneName"));
						}
						GlobalVariables.adapterList(context, adapter_shi,
								list_shi, sp_shi);
						// Triggers the saved-city lookup each time a city list arrives.
						if (city != null && !"".equals(city)) {
							handler.obtainMessage(SETCITY).sendToTarget();
						}
					} else {
						String errorMsg = jsonObj
								.getString("errorReason");
						LogUtil.showTost(errorMsg);
					}
				} catch (JSONException e) {
					ProgressDialogUtil.dismissProgressDialog();
					e.printStackTrace();
					LogUtil.showFailureTost();
				} catch (Exception e) {
					ProgressDialogUtil.dismissProgressDialog();
					e.printStackTrace();
					LogUtil.showFailureTost();
				}
			}

			@Override
			public void onFailure(Throwable throwable, String errorMsg) {
				super.onFailure(throwable, errorMsg);
				ProgressDialogUtil.dismissProgressDialog();
				LogUtil.showFailureTost();
			}
		});
	}

	/*
	 * 获取县区的数据
	 */
	private void getXian(String shi_id) {
		String URL = "http://www.shop.example/mobile/exchangeYouMiKa/getZone.jhtml?"
				+ "parentZone=" + shi_id;
		MainApplication.client.get(URL, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonObj) {
				super.onSuccess(jsonObj);
				try {
					boolean success = jsonObj.getBoolean("success");
					if (success) {
						JSONArray jsonArray = jsonObj
								.getJSONArray("data");
						list_hm_xian = new ArrayList<HashMap<String, String>>();
						list_xian = new ArrayList<String>();
						list_xian.add("请选择区县");
						list_hm_xian = new ArrayList<HashMap<String, String>>();
						HashMap<String, String> hMap = new HashMap<String, String>();
						hMap.put("zoneId", "-1");
						hMap.put("zoneName", "请选择区县");
						hMap.put("zoneLevel", "-1");
						hMap.put("hasChild", "-1");
						list_hm_xian.add(hMap);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray
									.getJSONObject(i);
							HashMap<String, String> hm = new HashMap<String, String>();
							hm.put("zoneId",
									jsonObject.getString("zoneId"));
							hm.put("zoneName",
									jsonObject.getString("zoneName"));
							hm.put("zoneLevel",
									jsonObject.getString("zoneLevel"));
							hm.put("hasChild", jsonObject
									.getBoolean("hasChild") + "");
							list_hm_xian.add(hm);
							list_xian.add(jsonObject
									.getString("zoneName"));
						}
						GlobalVariables.adapterList(context, adapter_xian,
								list_xian, sp_xian);
						// Triggers the saved-district lookup each time a district list arrives.
						if (district != null && !"".equals(district)) {
							handler.obtainMessage(SETDISTRICT).sendToTarget();
						}
					} else {
						String errorMsg = jsonObj
								.getString("errorReason");
						LogUtil.showTost(errorMsg);
					}
				} catch (JSONException e) {
					ProgressDialogUtil.dismissProgressDialog();
					e.printStackTrace();
					LogUtil.showFailureTost();
				} catch (Exception e) {
					ProgressDialogUtil.dismissProgressDialog();
					e.printStackTrace();
					LogUtil.showFailureTost();
				}
			}

			@Override
			public void onFailure(Throwable throwable, String errorMsg) {
				super.onFailure(throwable, errorMsg);
				ProgressDialogUtil.dismissProgressDialog();
				LogUtil.showFailureTost();
			}
		});
	}

	/*
	 * 省的Spinner监听
	 */
	class sp_sheng_listener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Child spinners are cleared first so stale cities and districts from the previous
			// province cannot be picked while the new list loads.
			GlobalVariables.spinner_clear(context, adapter_shi, sp_shi);
			GlobalVariables.spinner_clear(context, adapter_xian, sp_xian);
			HashMap<String, String> hm = list_hm_sheng.get(position);
			sheng_name = list_sheng.get(position);
			// Only a province whose server data said hasChild true shows the city row and starts
			// the city request.
			if (hm.get("hasChild").equals("true")) {// 有子类
				lly_shi.setVisibility(View.VISIBLE);
				lly_fenGeXian_shi.setVisibility(View.VISIBLE);
				getShi(list_hm_sheng.get(position).get("zoneId"));
				sheng_id = list_hm_sheng.get(position).get("zoneId");

				// Restarts the accumulated name from this province; the city and district
				// listeners append to it.
				sheng_shi_xian = "";
				sheng_shi_xian += list_hm_sheng.get(position).get(
						"zoneName");
				sheng_name = list_hm_sheng.get(position).get(
						"zoneName");
			} else {// 没有子类
				lly_fenGeXian_shi.setVisibility(View.GONE);
				lly_fenGeXian_xian.setVisibility(View.GONE);
				lly_shi.setVisibility(View.GONE);
				lly_xian.setVisibility(View.GONE);
				// A province without children clears the city and district state, so feiKong's
				// city check and the request body see null there.
				sheng_id = hm.get("zoneId");
				shi_id = null;
				xian_id = null;
				shi_name = null;
				xian_name = null;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	/*
	 * 市的Spinner监听
	 */
	class sp_shi_listener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Clears the district spinner before a new district list is requested.
			GlobalVariables.spinner_clear(context, adapter_xian, sp_xian);
			HashMap<String, String> hm = list_hm_shi.get(position);
			shi_name = list_shi.get(position);
			if (hm.get("hasChild").equals("true")) {// 有子类
				lly_xian.setVisibility(View.VISIBLE);
				lly_fenGeXian_xian.setVisibility(View.VISIBLE);
				getXian(list_hm_shi.get(position).get("zoneId"));
				shi_name = list_hm_shi.get(position).get("zoneName");
				shi_id = list_hm_shi.get(position).get("zoneId");
				xian_id = list_hm_shi.get(position).get("zoneId");
				sheng_shi_xian += list_hm_shi.get(position).get(
						"zoneName");
			} else {// 没有子类
				lly_xian.setVisibility(View.GONE);
				lly_fenGeXian_xian.setVisibility(View.GONE);
				// A city without children stands in for the district: xian_id takes the city id
				// and xian_name is empty, so the address string ends at the city name.
				shi_id = list_hm_shi.get(position).get("zoneId");
				shi_name = list_hm_shi.get(position).get("zoneName");
				xian_id = shi_id;
				xian_name = "";
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	/*
	 * 县区的Spinner监听
	 */
	class sp_xian_listener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			xian_id = list_hm_xian.get(position).get("zoneId");
			sheng_shi_xian += list_hm_xian.get(position).get(
					"zoneName");
			xian_name = list_hm_xian.get(position).get("zoneName");
			xian_name = list_xian.get(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}
}
