/*
 * Lets the user add a new delivery address or edit an existing one, then saves it to the server.
 * The province list is loaded once, and each level's selection fills the next level's spinner from
 * that item's children; a level with no children becomes the final choice and supplies areaId.
 * When editing, the names passed in the Intent preselect each level once as the cascade runs. A
 * save click validates the form, builds the request parameters and posts them. On success the
 * activity either returns the edited entry to the address list or re-reads the member's addresses
 * and returns the first one to the caller.
 */
package com.ixvenor.hengyoumi.module.shopbasket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.HelpUtil;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.JsonAnaUtils;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.common.view.MyEditText;
import com.ixvenor.hengyoumi.modle.entity.AreaInfo;
import com.ixvenor.hengyoumi.modle.entity.ReceiverInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveAddressActivity extends Activity implements View.OnClickListener {

	private Context context = SaveAddressActivity.this;
	/**
	 * Replaced by the entry passed in the Intent when editing. Otherwise it stays an empty
	 * placeholder.
	 */
	private ReceiverInfo receiverIntent = new ReceiverInfo();
	private TextView mAddressUpTextView, tvPostCode;
	private RelativeLayout mCancerLayout;
	private EditText mNameEditText, mTelEditText, mAddressEditText;
	private MyEditText etPostCode;
	private Spinner mShengSpinner, mShiSpinner, mQuSpinner;
	/**
	 * Display arrays for the three spinners. Index 0 is always a "please choose" prompt, so list
	 * item i sits at spinner position i + 1.
	 */
	private String[] areaSheng = null, areaShi = null, areaXian = null;
	/**
	 * The province list comes from the server. The city and district lists are the children of the
	 * currently selected parent and are swapped on each selection.
	 */
	private List<AreaInfo> areaList_sheng = new ArrayList<AreaInfo>(), areaList_shi = new ArrayList<AreaInfo>(), areaList_qu = new ArrayList<AreaInfo>();
	/**
	 * Id of the deepest level chosen so far. It is reset to "" whenever any visible level is back
	 * on its prompt, and checkView rejects an empty value.
	 */
	private String areaId = null;
	// 是否设为默认地址
	private String checkstate = "1";
	private RequestParams params = new RequestParams();
	private CheckBox mcheckBox;
	/**
	 * Id of the address being edited. It stays "" for a new address and is always sent as the "id"
	 * parameter.
	 */
	private String id = "";
	private ScrollView contentLayout;
	// 是否为修改地址
	private boolean updateId = false;
	private LinearLayout ly_address_spinner_shi, ly_address_spinner_qu, ll_address;
	// 传过来的省，市，县地址
	private String sheng = null, shi = null, qu = null;
	/**
	 * Matched list index for the pending preselection. -1 means no match, which selects the prompt
	 * at position 0.
	 */
	private int shengPostion = -1, shiPostion = -1, quPostion = -1;
	// 判断保存页面的来源
	private String action = null;
	private TextView addressTextView, mobileTextView, nameTextView;
	private Animation shake;
	private ReceiverInfo receiverInfoFrom = null;
	/**
	 * Both are read from the Intent. upState is passed back with the result and picks the toast,
	 * and defaultState locks the default checkbox on.
	 */
	private boolean upState = false, defaultState = false;
	private List<ReceiverInfo> listaddress = new ArrayList<ReceiverInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		initView();
		initData();
	}

	private void initView() {
		contentLayout = (ScrollView) findViewById(R.id.content_layout);
		// The form stays hidden until the province spinner has been filled in updateSpinner.
		contentLayout.setVisibility(View.GONE);
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		mCancerLayout = (RelativeLayout) findViewById(R.id.iv_cancer);
		ly_address_spinner_shi = (LinearLayout) findViewById(R.id.ly_address_spinner_shi);
		ly_address_spinner_qu = (LinearLayout) findViewById(R.id.ly_address_spinner_qu);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		mNameEditText = (EditText) findViewById(R.id.tv_content_name);
		mTelEditText = (EditText) findViewById(R.id.tv_content_tel);
		mAddressEditText = (EditText) findViewById(R.id.tv_content_address);
		etPostCode = (MyEditText) findViewById(R.id.tv_content_postcode);
		tvPostCode = (TextView) findViewById(R.id.tv_saveaddress_postcode);
		addressTextView = (TextView) findViewById(R.id.tv_saveaddress_address);
		mobileTextView = (TextView) findViewById(R.id.tv_saveaddress_mobile);
		nameTextView = (TextView) findViewById(R.id.tv_saveaddress_name);
		mAddressUpTextView = (TextView) findViewById(R.id.tv_address_edit);
		mShengSpinner = (Spinner) findViewById(R.id.tv_content_sheng);
		mShiSpinner = (Spinner) findViewById(R.id.tv_content_shi);
		mQuSpinner = (Spinner) findViewById(R.id.tv_content_town);
		mcheckBox = (CheckBox) findViewById(R.id.register_checkBox);
		mAddressUpTextView.setOnClickListener(this);
		mCancerLayout.setOnClickListener(this);
		// Listeners are attached before any adapter is set, so every selection, including the
		// programmatic preselection, goes through the cascade logic.
		SpinnerListener();
	}

	private void initData() {
		updateId = getIntent().getBooleanExtra("updateId", false);
		action = getIntent().getStringExtra("action");
		upState = getIntent().getBooleanExtra("upState", false);
		defaultState = getIntent().getBooleanExtra("defaultState", false);
		if (updateId) {
			// Editing requires a ReceiverInfo extra under "receiverInfor". Its fields prefill the
			// text boxes and the names used for preselection.
			receiverIntent = (ReceiverInfo) getIntent().getExtras().get("receiverInfor");
			mNameEditText.setText(receiverIntent.getConsignee());
			mTelEditText.setText(receiverIntent.getPhone());
			mAddressEditText.setText(receiverIntent.getAddress());
			// 保存省市区
			sheng = receiverIntent.getProvinceName();
			shi = receiverIntent.getCityName();
			qu = receiverIntent.getAreaName();
			id = receiverIntent.getId();
			// With no province name, the stored names are shifted up one level, so the city is
			// matched in the province spinner and the area in the city spinner. Because qu then
			// becomes null, updateSpinner hides the district row.
			if (sheng == null) {
				sheng = shi;
				shi = qu;
				qu = null;
			}

			boolean checkboxState = receiverIntent.isDefault();
			if (checkboxState)
				mcheckBox.setChecked(true);
		}
		// A forced default overrides the stored flag, and disabling the box keeps isDefault at "1"
		// on every save.
		if (defaultState) {
			mcheckBox.setChecked(true);
			mcheckBox.setEnabled(false);
		}
		// The spinners can only be filled after the area tree arrives, so preselection happens in
		// the response callback.
		getArea();

	}

	/**
	 * 获取地区
	 */
	private void getArea() {
		// Without a connection no request is made, and the form stays hidden because contentLayout
		// is only shown in updateSpinner.
		if (HttpUtil.haveInternet(context)) {
			ProgressDialogUtil.showProgressDialog(context);
			getAreahttp();
		} else {
			LogUtil.showTost(R.string.no_internet);
		}
	}

	public void getAreahttp() {
		String url = "http://www.shop.example/mobile/receiver/area.jhtml";
		MainApplication.client.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject resultjson) {
				ProgressDialogUtil.dismissProgressDialog();
				try {
					boolean success = resultjson.getBoolean("success");
					if (success) {
						JSONArray areaArry = resultjson.getJSONObject("returnValue").getJSONArray("areaList");
						try {
							// If parsing fails, the exception is printed and the previous list is
							// kept. Initially that list is empty, leaving only the prompt.
							areaList_sheng = JsonAnaUtils.jsonToList(AreaInfo.class, areaArry);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Reached only when "success" is true, so the form is shown only after a
						// successful response.
						updateSpinner(areaList_sheng);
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
			public void onFailure(Throwable throwable, String responseString) {
				super.onFailure(throwable, responseString);
				ProgressDialogUtil.dismissProgressDialog();
				LogUtil.showFailureTost();
			}

		});

	}

	/**
	 * 更新省份下拉列表
	 * 
	 * @param areaList_sheng
	 */
	public void updateSpinner(List<AreaInfo> areaList_sheng) {
		// The array has one extra slot for the prompt. For example, 3 provinces give an array of
		// length 4.
		areaSheng = new String[areaList_sheng.size() + 1];
		areaSheng[0] = "请选择省";
		for (int i = 0; i < areaList_sheng.size(); i++) {
			// Matching by display name only happens in edit mode. If two provinces had the same
			// name, the last one would win.
			if (updateId && sheng != null && sheng.equals(areaList_sheng.get(i).getName())) {
				shengPostion = i;
			}
			areaSheng[i + 1] = areaList_sheng.get(i).getName();
		}
		ArrayAdapter<String> shengAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, areaSheng);
		shengAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mShengSpinner.setAdapter(shengAdapter);
		// Example: a match at index 2 selects position 3. No match leaves shengPostion at -1 and
		// selects the prompt at position 0.
		mShengSpinner.setSelection(shengPostion + 1);
		// Cleared so the province name is used only once. The city and district names are still
		// needed by the cascade listeners.
		sheng = "";
		shengPostion = -1;
		contentLayout.setVisibility(View.VISIBLE);
		// When editing an address with only two levels, qu is null and the district row starts
		// hidden.
		if (qu == null)
			ly_address_spinner_qu.setVisibility(View.GONE);
	}

	/**
	 * 设置省市区下拉框的选择监听
	 */
	private void SpinnerListener() {
		mShengSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// The prompt hides every lower level and the detail-address row, so a save is
				// blocked until a real choice is made.
				if (position == 0) {
					ly_address_spinner_qu.setVisibility(View.GONE);
					ly_address_spinner_shi.setVisibility(View.GONE);
					ll_address.setVisibility(View.GONE);
					areaId = "";
				} else {

					// A province with children fills the city spinner and returns. A province
					// without children is itself the final choice, and its id becomes areaId.
					if (areaList_sheng.get(position - 1).getChildrens() != null) {
						ly_address_spinner_shi.setVisibility(View.VISIBLE);
						areaList_shi = areaList_sheng.get(position - 1).getChildrens();
						areaShi = new String[areaList_shi.size() + 1];
						areaShi[0] = "请选择市";
						for (int i = 0; i < areaList_shi.size(); i++) {
							// shi is null for a new address, so nothing is matched and the city
							// spinner starts on its prompt.
							if (shi != null && shi.equals(areaList_shi.get(i).getName())) {
								shiPostion = i;
							}
							areaShi[i + 1] = areaList_shi.get(i).getName();
						}
						ArrayAdapter<String> shiAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, areaShi);
						shiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						mShiSpinner.setAdapter(shiAdapter);
						// This selection in turn fires the city listener below, which carries the
						// cascade on to the district level.
						mShiSpinner.setSelection(shiPostion + 1);
						shi = "";
						shiPostion = -1;
						return;
					}
					// A leaf province hides both lower rows. fillParams checks visibility, so it
					// then sends only the province name in areaName.
					ly_address_spinner_shi.setVisibility(View.GONE);
					ly_address_spinner_qu.setVisibility(View.GONE);
					ll_address.setVisibility(View.VISIBLE);
					areaId = areaList_sheng.get(position - 1).getId();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		mShiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Going back to the city prompt clears areaId even if a district had been chosen
				// before.
				if (position == 0) {
					ly_address_spinner_qu.setVisibility(View.GONE);
					ll_address.setVisibility(View.GONE);
					areaId = "";
				} else {
					// This follows the same pattern as the province level, preselecting with qu
					// and then clearing it.
					if (areaList_shi.get(position - 1).getChildrens() != null) {
						ly_address_spinner_qu.setVisibility(View.VISIBLE);
						areaList_qu = areaList_shi.get(position - 1).getChildrens();
						areaXian = new String[areaList_qu.size() + 1];
						areaXian[0] = "请选择区县";
						for (int i = 0; i < areaList_qu.size(); i++) {
							if (qu != null && qu.equals(areaList_qu.get(i).getName())) {
								quPostion = i;
							}
							areaXian[i + 1] = areaList_qu.get(i).getName();
						}
						ArrayAdapter<String> quAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, areaXian);
						quAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						mQuSpinner.setAdapter(quAdapter);
						mQuSpinner.setSelection(quPostion + 1);
						qu = "";
						quPostion = -1;
						return;
					}
					// A city without children is the final choice, and its id is used as areaId.
					ly_address_spinner_qu.setVisibility(View.GONE);
					ll_address.setVisibility(View.VISIBLE);
					areaId = areaList_shi.get(position - 1).getId();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		mQuSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position p maps to list index p - 1, since position 0 is the prompt.
				if (position != 0) {
					ll_address.setVisibility(View.VISIBLE); // 省市区有选择就显示详细地址
					areaId = areaList_qu.get(position - 1).getId();
				} else {
					ll_address.setVisibility(View.GONE);
					mAddressEditText.setText("");// 省市区无选择情况下清空详细地址
					areaId = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which is flagged with a red,
	 * shaking label and a toast. Labels are first reset to black so that earlier errors are
	 * cleared.
	 */
	private boolean checkView() {
		String name = mNameEditText.getText().toString();
		String tel = mTelEditText.getText().toString();
		String address = mAddressEditText.getText().toString();
		String postCode = etPostCode.getText().toString().trim();
		TextView[] textView = { nameTextView, mobileTextView, addressTextView };
		for (int i = 0; i < textView.length; i++) {
			textView[i].setTextColor(Color.BLACK);
		}

		if (TextUtils.isEmpty(name)) {
			nameTextView.startAnimation(shake);
			nameTextView.setTextColor(Color.RED);
			LogUtil.showTost("姓名不能为空");
			return false;

		} else if (TextUtils.isEmpty(tel)) {
			mobileTextView.startAnimation(shake);
			mobileTextView.setTextColor(Color.RED);
			LogUtil.showTost("手机号码不能为空");
			return false;
		} else if (!isMobile(tel)) {
			mobileTextView.startAnimation(shake);
			mobileTextView.setTextColor(Color.RED);
			LogUtil.showTost("请输入正确的手机号");
			return false;
		} else if (TextUtils.isEmpty(areaId)) {
			LogUtil.showTost("请选择省市区");
			return false;
		} else if (TextUtils.isEmpty(address)) {
			addressTextView.startAnimation(shake);
			addressTextView.setTextColor(Color.RED);
			LogUtil.showTost("详细地址不能为空");
			return false;
		} else if (!TextUtils.isEmpty(postCode) && !HelpUtil.judgePostCode(postCode)) {
			LogUtil.showTost("邮编应为6位数字");
			return false;
		}
		return true;
	}

	/**
	 * 验证手机号
	 * 
	 * @param mobiles
	 * @return 是否为合法的手机号
	 */
	private boolean isMobile(String mobiles) {
		// The number must be exactly 11 digits, starting with 1 and then one of 3, 4, 5, 7 or 8.
		// For example, "13812345678" passes, while "12812345678" and "1381234567" fail.
		String telRegex = "[1][34578]\\d{9}";
		return mobiles.matches(telRegex);

	}

	/**
	 * 添加或者更新的参数
	 */
	private void fillParams() {

		// This fresh, empty object is what the non-"FROM" path returns as the "receiverInfor"
		// result. The "FROM" path replaces it with the first entry of the re-read list.
		receiverInfoFrom = new ReceiverInfo();
		String name = mNameEditText.getText().toString();
		String tel = mTelEditText.getText().toString();
		String address = mAddressEditText.getText().toString();
		String postCode = etPostCode.getText().toString().trim();
		String shiParames = "", xianParames = "";
		// The province spinner always has a selection here, because checkView has passed and so an
		// area was chosen.
		String shengParames = mShengSpinner.getSelectedItem().toString();
		// Hidden levels add nothing to the name. For example, province "A" and city "B" with the
		// district row hidden give the areaName "AB".
		if (ly_address_spinner_qu.getVisibility() == View.VISIBLE)
			xianParames = mQuSpinner.getSelectedItem().toString();
		if (ly_address_spinner_shi.getVisibility() == View.VISIBLE)
			shiParames = mShiSpinner.getSelectedItem().toString();
		// The params field is reused across clicks. Each put replaces the previous value under the
		// same key, so a retry sends the current form.
		params.put("memberId", PageUtil.getUserinfo(context).id);
		params.put("consignee", name);
		params.put("phone", tel);
		params.put("areaName", shengParames + shiParames + xianParames);
		params.put("address", address);
		params.put("areaId", areaId);
		// 更新
		params.put("id", id);
		params.put("isDefault", checkstate);
		params.put("zipCode", postCode);
	}

	private void postInfo() {
		// The request is sent without re-checking connectivity, and a failure only shows a toast,
		// so the user can retry.
		MainApplication.client.post("http://www.shop.example/mobile/receiver/save.jhtml?", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				try {
					boolean isSuccess = jsonObject.getBoolean("success");
					if (isSuccess) {
						// In this branch the progress dialog is dismissed by getAddress's
						// callback, and the activity closes only after the list is re-read.
						if (action != null && action.equals("FROM")) {
							getAddress();
							LogUtil.showTost(R.string.save_secces);

						} else {
							ProgressDialogUtil.dismissProgressDialog();
							Intent intentList = new Intent();
							intentList.putExtra("receiverInfor", receiverInfoFrom);
							intentList.putExtra("upState", upState);
							// The result uses the request code constant defined by
							// AddressListActivity and passes upState back to it.
							setResult(AddressListActivity.ADDRESSLIST_UPDATE_SUCCESS, intentList);
							if (upState)
								LogUtil.showTost(R.string.save_secces);
							else
								LogUtil.showTost(R.string.update_secces);
							finish();
						}

					} else {
						// On a reported failure the activity stays open with the form intact.
						String errorReason = jsonObject.getString("errorReason");
						LogUtil.showTost(errorReason);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable throwable, JSONObject jsonObject) {

				super.onFailure(throwable, jsonObject);
				ProgressDialogUtil.dismissProgressDialog();
				LogUtil.showTost(R.string.http_failure);

			}
		});
	}

	/**
	 * Touches that reach the activity itself, outside any view that consumes them, hide the soft
	 * keyboard first.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		PageUtil.hideSoftKeyboard(event, this);
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_cancer:
			finish();
			break;
		case R.id.tv_address_edit:
			// The checkbox is read at click time, so the latest state is the one that is saved.
			if (mcheckBox.isChecked()) {
				checkstate = "1";
			} else {
				checkstate = "0";
			}
			// Parameters are built and posted only after every check passes, so invalid input
			// never reaches the server.
			if (checkView()) {
				fillParams();
				postInfo();
			}
			break;
		}

	}

	/**
	 * 重新获取地址列表，并返回第一个地址
	 */
	private void getAddress() {
		// The address list is fetched for the logged-in member, and the first entry is returned as
		// the new selection.
		if (HttpUtil.haveInternet(context)) {
			String url = "http://www.shop.example/mobile/receiver.jhtml?memberId=" + PageUtil.getUserinfo(context).id;
			MainApplication.client.get(url, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject resultjson) {
					ProgressDialogUtil.dismissProgressDialog();
					try {
						boolean success = resultjson.getBoolean("success");
						if (success) {
							JSONArray jsonArray = resultjson.getJSONArray("returnValue");
							try {
								listaddress = JsonAnaUtils.jsonToList(ReceiverInfo.class, jsonArray);
								// This assumes the list is non-empty. An empty list throws here,
								// which the catch below prints, and the activity stays open.
								receiverInfoFrom = listaddress.get(0);
								Intent intentFrom = new Intent();
								intentFrom.putExtra("receiverInfor", receiverInfoFrom);
								setResult(FromInitActivity.ADD_ADDRESS, intentFrom);
								finish();

							} catch (Exception e) {
								// When parsing or indexing fails, no result is set and the
								// activity does not finish.
								e.printStackTrace();
							}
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
				public void onFailure(Throwable throwable, String responseString) {
					super.onFailure(throwable, responseString);
					ProgressDialogUtil.dismissProgressDialog();
					throwable.printStackTrace();
					LogUtil.showFailureTost();
				}

			});
		} else {
			LogUtil.showTost(R.string.no_internet);
		}
	}
}
