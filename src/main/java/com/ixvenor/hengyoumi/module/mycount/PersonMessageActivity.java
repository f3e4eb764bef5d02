/*
 * Profile screen for the logged-in member. Views are wired once in onCreate, and each onResume
 * fetches the member info again and repaints, so changes made in the edit screens show on return.
 * The parsed PersonMessageInfo is kept in info. Each edit screen receives it as the obj extra,
 * except the mobile screen, which gets only the old number. updateView ends by making the content
 * layout visible.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.JsonAnaUtils;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.common.view.CircalImageView;
import com.ixvenor.hengyoumi.modle.entity.PersonMessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class PersonMessageActivity extends Activity implements View.OnClickListener {
	private Context context;
	private RelativeLayout layout_back;
	private LinearLayout content_layout;
	private CircalImageView head_img;
	private RelativeLayout layout_nickname, layout_name, layout_mobile, layout_mail,
			layout_familycount, layout_address, layout_tuijianren;
	private TextView nickname_tv, name_tv, mobile_tv, birth_tv, mail_tv,
			familycount_tv, address_tv, tuijianren_tv;
	/**
	 * Null until the first successful load and replaced on every resume.
	 */
	private PersonMessageInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_message);
		context = this;
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	private void initView() {
		layout_back = (RelativeLayout) findViewById(R.id.layout_back);
		content_layout = (LinearLayout) findViewById(R.id.content_layout);
		head_img = (CircalImageView) findViewById(R.id.person_touxiang);
		layout_nickname = (RelativeLayout) findViewById(R.id.layout_nickname);
		layout_name = (RelativeLayout) findViewById(R.id.layout_name);
		layout_mobile = (RelativeLayout) findViewById(R.id.layout_mobile);
		layout_mail = (RelativeLayout) findViewById(R.id.layout_mail);
		layout_familycount = (RelativeLayout) findViewById(R.id.layout_familycount);
		layout_address = (RelativeLayout) findViewById(R.id.layout_address);
		layout_tuijianren = (RelativeLayout) findViewById(R.id.layout_tuijianren);
		nickname_tv = (TextView) findViewById(R.id.nickname_tv);
		name_tv = (TextView) findViewById(R.id.name_tv);
		mobile_tv = (TextView) findViewById(R.id.mobile_tv);
		birth_tv = (TextView) findViewById(R.id.birth_tv);
		mail_tv = (TextView) findViewById(R.id.mail_tv);
		familycount_tv = (TextView) findViewById(R.id.familycount_tv);
		address_tv = (TextView) findViewById(R.id.address_tv);
		tuijianren_tv = (TextView) findViewById(R.id.tuijianren_tv);

		layout_back.setOnClickListener(this);
		layout_nickname.setOnClickListener(this);
		layout_name.setOnClickListener(this);
		layout_mobile.setOnClickListener(this);
		layout_mail.setOnClickListener(this);
		layout_familycount.setOnClickListener(this);
		layout_address.setOnClickListener(this);
		layout_tuijianren.setOnClickListener(this);
	}

	private void updateView() {
		// An empty headPic leaves the image view as it was; a non-empty one is loaded by the
		// shared image loader.
		if (!info.headPic.isEmpty()) {
			MainApplication.imageLoader.displayImage(info.headPic, head_img);
		}
		nickname_tv.setText(info.username);
		name_tv.setText(info.name);
		mobile_tv.setText(info.mobile);
		birth_tv.setText(info.birth);
		mail_tv.setText(info.email);
		familycount_tv.setText(info.familyMember);
		// The address line joins province, city, area and street with no separators.
		address_tv.setText(info.provinceName + info.cityName + info.areaName + info.address);
		tuijianren_tv.setText(info.recommended);
		content_layout.setVisibility(View.VISIBLE);
	}

	private void initData() {
		// With no connection only a toast is shown, and the previous info and views stay as they
		// were.
		if (HttpUtil.haveInternet(context)) {
			ProgressDialogUtil.showProgressDialog(context);
			// The member id from the stored login info is appended as the memberId query value.
			String url = "http://www.shop.example/mobile/member/info.jhtml?memberId=" + PageUtil.getUserinfo(context).id;
			MainApplication.client.get(url, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject jsonObj) {
					super.onSuccess(jsonObj);
					// The dialog is closed before parsing, so it goes away whatever the outcome.
					ProgressDialogUtil.dismissProgressDialog();
					try {
						boolean success = jsonObj.getBoolean("success");
						if (success) {
							JSONObject jsonObject = jsonObj.getJSONObject("returnValue");
							// This inner catch takes any exception from parsing or updateView,
							// logs the stack trace and shows no toast. A JSONException from the
							// outer reads shows the failure toast instead.
							try {
								info = JsonAnaUtils.jsonToObject(PersonMessageInfo.class, jsonObject);
								// A null result skips the repaint and leaves the previous values
								// on screen.
								if (info != null) {
									updateView();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							String errorMsg = jsonObj.getString("errorReason");
							LogUtil.showTost(errorMsg);
						}
					} catch (JSONException e) {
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
		} else {
			LogUtil.showTost(R.string.no_internet);
		}
	}

	/**
	 * Each edit screen receives the current info object as the obj extra.
	 */
	private void startEdit(Class<?> cls) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("obj", info);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.layout_nickname:
			startEdit(ModifyNickNameActivity.class);
			break;
		case R.id.layout_name:
			startEdit(ModifyPersonNameActivity.class);
			break;
		case R.id.layout_mobile:
			// The mobile screen gets only the current number under oldMobile, not the whole info
			// object.
			Intent intent = new Intent(context, UpdateMobileActivity.class);
			intent.putExtra("oldMobile", info.mobile);
			startActivity(intent);
			break;
		case R.id.layout_mail:
			startEdit(ModifyPersonMailActivity.class);
			break;
		case R.id.layout_familycount:
			startEdit(ModifyFamilyCountActivity.class);
			break;
		case R.id.layout_address:
			startEdit(ModifyPersonAddressActivity.class);
			break;
		case R.id.layout_tuijianren:
			startEdit(BindTuijianrenActivity.class);
			break;
		default:
			break;
		}
	}
}
