/*
 * Shows a form for an owner application (name, phone, city area, community name, door number, and
 * an auto-generate-address checkbox) and submits it to the server. A non-empty "hdOwnerId" extra
 * means an existing application: "isLook" makes the form read-only, and "isclear" skips fetching
 * the saved values. onCreate reads the flags, initViews sets up read-only or editable mode, and
 * initData either loads the record or shows the form at once. The area comes back from
 * HDYzCityActivity through onActivityResult. A submit is checked by isStrNull, posted to the
 * update or the create endpoint, and on success a non-cancelable dialog is shown whose listener
 * closes the screen.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.ixvenor.hengyoumi.common.view.ApplyOwnerSuccessDialog;
import com.ixvenor.hengyoumi.common.view.MyEditText;
import com.ixvenor.hengyoumi.modle.entity.AreaInfo;
import com.ixvenor.hengyoumi.modle.entity.HdOwnerInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyHdOwnerActivity extends Activity implements
		View.OnClickListener {
	private RelativeLayout rlBack;
	private TextView tv_title, tvCity;
	private MyEditText etName, etPhone, etLiveArea,etDoor;
	private Button btnCommit;
	private CheckBox cbChoice;
	private AreaInfo areaInfo = new AreaInfo();
	/**
	 * Created only after a successful submit; onClickListener uses this field to dismiss it.
	 */
	ApplyOwnerSuccessDialog dialog;

	/**
	 * areaId is filled either from a loaded record in updateView or from the city picker result,
	 * and stays null until then, which isStrNull rejects.
	 */
	private String name, phone, areaId, xiaoqiName, houseNumber,hdOwnerId;
	private Context context;
	private LinearLayout content_layout,check_layout;
	private ImageView arrow_iv;
	/**
	 * Both flags are read only when hdOwnerId is non-empty; otherwise they keep their default
	 * false.
	 */
	private boolean isLook,isclear;//是否是查看我的业主信息
	private HdOwnerInfo hdOwnerInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_hd_owner);
		context = this;
		// The launching intent must carry extras, since getExtras() returns null otherwise and
		// this line would throw.
		hdOwnerId=getIntent().getExtras().getString("hdOwnerId");
		if (null!=hdOwnerId&&!"".equals(hdOwnerId)) {
			isLook=getIntent().getExtras().getBoolean("isLook");
			isclear=getIntent().getExtras().getBoolean("isclear");
		}
		initViews();
		initData();
	}

	private void initViews() {
		rlBack = (RelativeLayout) findViewById(R.id.rl_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		content_layout = (LinearLayout)findViewById(R.id.content_layout);

		etName = (MyEditText) findViewById(R.id.et_name);
		etPhone = (MyEditText) findViewById(R.id.et_phone);
		tvCity = (TextView) findViewById(R.id.tv_city);
		etLiveArea = (MyEditText) findViewById(R.id.et_livearea);
		etDoor=(MyEditText) findViewById(R.id.et_door);
		cbChoice = (CheckBox) findViewById(R.id.cb_choice);
		btnCommit = (Button) findViewById(R.id.btn_commit);
		arrow_iv=(ImageView) findViewById(R.id.arrow_iv);
		check_layout=(LinearLayout)findViewById(R.id.check_layout);
		// In read-only mode no click listeners are attached to the city label or commit button, so
		// nothing can change areaId or send the form; only the back row stays active.
		if (isLook) {
			tv_title.setText(context.getResources().getText(R.string.str_applied_owner_title));
			etName.setEnabled(false);
			etName.setFocusable(false);
			etPhone.setEnabled(false);
			tvCity.setEnabled(false);
			etLiveArea.setEnabled(false);
			etDoor.setEnabled(false);
			cbChoice.setEnabled(false);
			btnCommit.setVisibility(View.GONE);
			btnCommit.setEnabled(false);
			arrow_iv.setVisibility(View.GONE);
			check_layout.setVisibility(View.GONE);//隐藏 是否生成暖家管家地址
		} else {
			tv_title.setText(context.getResources().getText(R.string.str_apply_owner_title));
			tvCity.setOnClickListener(this);
			btnCommit.setOnClickListener(this);
		}
		rlBack.setOnClickListener(this);
	}

	/**
	 * An existing id without isclear loads from the server, and updateView runs in the callback.
	 * Every other case calls updateView at once with hdOwnerInfo still null, which only reveals
	 * the form with empty fields.
	 */
	private void initData() {
		if (null!=hdOwnerId&&!"".equals(hdOwnerId)) {
			if (!isclear) {
				loadData();
			}else {
				updateView();
			}
		}else {
			updateView();
		}

	}

	/**
	 * 更新数据
	 */
	private void updateView() {
		// Worked case: isAutoGenerateAddress "0" leaves the box unchecked, while any other value,
		// null included, checks it. areaInfo is rebuilt from the loaded city and area names so the
		// picker opens on the current choice.
		if (hdOwnerInfo!=null) {
			etName.setText(hdOwnerInfo.name);
			etPhone.setText(hdOwnerInfo.phone);
			etLiveArea.setText(hdOwnerInfo.houseName);
			etDoor.setText(hdOwnerInfo.houseNumber);
			tvCity.setText(hdOwnerInfo.cityName + hdOwnerInfo.areaName);
			cbChoice.setChecked("0".equals(hdOwnerInfo.isAutoGenerateAddress)? false : true);
			areaId = hdOwnerInfo.areaId;
			areaInfo = new AreaInfo();
			areaInfo.sheng = hdOwnerInfo.cityName;
			areaInfo.shi = hdOwnerInfo.areaName;
		}
		// This is the only place content_layout is made visible. When loadData fails or returns
		// success false, it is never called.
		content_layout.setVisibility(View.VISIBLE);
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// The progress dialog opened here is dismissed first in both the success and the failure
		// callback.
		ProgressDialogUtil.showProgressDialog(context);
		String url = "http://www.shop.example/mobile/member/getOwnerApplyInfo.jhtml?hdOwnerId="+hdOwnerId;
		MainApplication.client.get(url, new JsonHttpResponseHandler() {
			// 成功
			@Override
			public void onSuccess(JSONObject resultJson) {
				super.onSuccess(resultJson);
				ProgressDialogUtil.dismissProgressDialog();
				try {
					boolean success = resultJson.getBoolean("success");
					if (success == true) {
						// The "returnValue" object is turned into hdOwnerInfo before updateView
						// reads its fields; any exception here is printed and leaves the form
						// untouched.
						hdOwnerInfo=JsonAnaUtils.jsonToObject(HdOwnerInfo.class,resultJson.getJSONObject("returnValue"));
						updateView();//更新界面
				    } else {
						String errorReason = resultJson
								.getString("errorReason");
						LogUtil.showTost(errorReason);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// 失败
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				ProgressDialogUtil.dismissProgressDialog();
				LogUtil.showFailureTost();
			}
		});
	}

	// 弹出成功 dialog
	ApplyOwnerSuccessDialog.OnSureDialogListener onClickListener = new ApplyOwnerSuccessDialog.OnSureDialogListener() {
		public void dimiss() {
			// 关闭此界面
			dialog.dismiss();
			finish();
		}
	};

	private void getValue() {
		name = etName.getText().toString().trim();
		phone = etPhone.getText().toString().trim();
		xiaoqiName = etLiveArea.getText().toString().trim();
		houseNumber = etDoor.getText().toString().trim();
	}

	/**
	 * Returns true when the input is invalid. Checks run in order, and only the first failure is
	 * shown; for example, name "张三" with an empty phone toasts "请填写联系电话" and returns true.
	 * getValue is called first so the checks see the current, trimmed field text.
	 */
	private boolean isStrNull() {
		boolean isStrNll = true;
		getValue();
		if (name.isEmpty()) {
			LogUtil.showTost("请填写真实姓名");
		}else if (isNumeric(name)) {
			LogUtil.showTost("姓名不能包含数字");
		} else if (phone.isEmpty()) {
			LogUtil.showTost("请填写联系电话");
		} else if (!HelpUtil.isMobile(phone)) {
			LogUtil.showTost("请填写正确的联系电话");
		} else if (areaId == null || areaId.isEmpty()) {
			LogUtil.showTost("请选择居住城市");
		} else if (xiaoqiName.isEmpty()) {
			LogUtil.showTost("请填写小区名称");
		} else if (houseNumber.isEmpty()) {
			LogUtil.showTost("请填写单元门牌号");
		} else {
			isStrNll = false;
		}
		return isStrNll;
	}
	/**
	 * find(0) searches for a digit run anywhere in the string, so "Li2" returns true and such a
	 * name is rejected, not only an all-digit one.
	 */
	public boolean isNumeric(String str){
	     Pattern pattern = Pattern.compile("[0-9]+");
	     Matcher isNum = pattern.matcher(str);
	     return isNum.find(0);
	   }

	/**
	 * 提交
	 */
	private void postData() {
		// 验证数据
		if (HttpUtil.haveInternet(context)) {
			// Validation runs only when a network is available, and the request is built only from
			// values that passed it.
			if (!isStrNull()) {
				ProgressDialogUtil.showProgressDialog(context);
				RequestParams params = new RequestParams();
				params.put("memberId", PageUtil.getUserinfo(context).id);
				params.put("hdOwnerId", hdOwnerId);
				params.put("name", name);
				params.put("phone", phone);
				params.put("areaId", areaId);
				params.put("houseName", xiaoqiName);
				params.put("houseNumber", houseNumber);
				// The checkbox goes out as "1" or "0", the same encoding updateView reads back
				// through isAutoGenerateAddress.
				params.put("autoGenerateAddress",cbChoice.isChecked() ? "1" : "0");
				String url;
				// The same non-empty hdOwnerId test used in onCreate decides between the update
				// and the create endpoint.
				if(null!=hdOwnerId&&!"".equals(hdOwnerId)){
					url = "https://www.shop.example/mobile/member/updateOwnerApply.jhtml";
				}else {
					url = "https://www.shop.example/mobile/member/ownerApply.jhtml";
				}
				MainApplication.client.post(url, params,new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject resultJson) {
						super.onSuccess(resultJson);
						ProgressDialogUtil.dismissProgressDialog();
						try {
							boolean success = resultJson.getBoolean("success");
							if (success == true) {
								// 弹出申请成功的Dialog
								dialog = new ApplyOwnerSuccessDialog(
										ApplyHdOwnerActivity.this,
										true,
										getResources().getString(
												R.string.str_apply_owner_success_title),
										getResources()
												.getString(
														R.string.str_apply_owner_success_content),
										onClickListener);
								// Because the dialog can't be cancelled, its listener is the only
								// way out, and that listener also finishes this screen.
								dialog.setCancelable(false);// 点击屏幕不消失
								dialog.show();
							} else {
								String errorStr = resultJson
										.getString("errorReason");
								LogUtil.showTost(errorStr);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// 失败
					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						ProgressDialogUtil.dismissProgressDialog();
						LogUtil.showFailureTost();
					}
				});
			}
		} else {
			LogUtil.showTost(R.string.no_internet);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		// The current areaInfo is passed so the picker can start from the present selection; its
		// answer arrives in onActivityResult.
		case R.id.tv_city:
			// 弹出地区
			Intent intent = new Intent(this, HDYzCityActivity.class);
			intent.putExtra("obj", areaInfo);
			startActivityForResult(intent, REQUEST);
			break;
		case R.id.btn_commit:
			postData();
			break;
		default:
			break;
		}
	}

	/**
	 * Inside this class RESULT_OK means 101, not Activity.RESULT_OK (-1), so a pick is applied
	 * only when the picker returns result code 101.
	 */
	public static final int REQUEST = 100;
	public static final int RESULT_OK = 101;
	public static final int RESULT_FAILED = 102;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so any result with code 101 counts as an area pick and must
		// carry an AreaInfo under "obj". Its id becomes areaId, its name fills the label, and it
		// is kept for the next picker launch.
		if (resultCode == RESULT_OK) {
			AreaInfo info = (AreaInfo) data.getExtras().get("obj");
			areaId = info.getId();
			tvCity.setText(info.getName());
			areaInfo = info;
		}
	}
}
