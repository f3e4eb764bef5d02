/*
 * Changes the logged-in user's password. A shared click listener handles back and save. Save
 * checks that all three fields are filled and that the two new entries match, then loads the
 * cached UserInfo. requestData then posts the old and new passwords. On a success reply the new
 * password is written into the cached user records before the screen closes; failure replies and
 * transport errors show toasts.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.modle.entity.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：修改登录密码
 */
public class ModifyPwdActivity extends Activity {

	private static final String TAG = "ModifyPwdActivity";
	private RelativeLayout mBackImageView;// 返回
	private Button saveview;// 保存
	private EditText mOldPwdEditText, mNewPwdEditText, mSureNewPwdEditText;// 旧密码，新密码,确认新密码
	/**
	 * Set in the save branch just before requestData runs; requestData and its success callback
	 * read it, so it must be loaded first.
	 */
	private UserInfo userInfo;// 当前用户登录信息实体类
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_settings_modify_pwd);
		context = this;
		initView();

	}

	private void initView() {
		mBackImageView = (RelativeLayout) findViewById(R.id.modifypwd_back);
		saveview = (Button) findViewById(R.id.save_view);
		mOldPwdEditText = (EditText) findViewById(R.id.modifypwd_oldpwd);
		mNewPwdEditText = (EditText) findViewById(R.id.modifypwd_newpwd);
		mSureNewPwdEditText = (EditText) findViewById(R.id.modifypwd_sure_newpwd);

		mBackImageView.setOnClickListener(modifyPwdOnClickListener);
		saveview.setOnClickListener(modifyPwdOnClickListener);

	}

	// 点击事件监听
	private View.OnClickListener modifyPwdOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.modifypwd_back:
				finish();
				break;
			case R.id.save_view:
				// Passwords are compared and sent untrimmed, so leading or trailing spaces count
				// as characters.
				String oldPaw = mOldPwdEditText.getText().toString();
				String newPsw = mNewPwdEditText.getText().toString();
				String aginNewPsw = mSureNewPwdEditText.getText().toString();
				if (oldPaw.isEmpty() || newPsw.isEmpty() || aginNewPsw.isEmpty()) {
					LogUtil.showTost(R.string.resetpwd_allmsg);
					// Each break leaves the switch early, so a failed check stops before the
					// connectivity test and the request.
					break;
				}
				// 前后新密码两次必须相同
				if (!newPsw.equals(aginNewPsw)) {
					LogUtil.showTost(R.string.resetpwd_msgnotsame);
					break;
				}
				if (HttpUtil.haveInternet(ModifyPwdActivity.this)) {
					userInfo = PageUtil.getUserinfo(ModifyPwdActivity.this);
					requestData(newPsw);// 请求服务器更新
				} else {
					LogUtil.showTost(R.string.no_internet);
				}
				break;
			}
		}
	};

	/**
	 * 请求服务器端（post）修改密码
	 */
	private void requestData(final String newpassword) {
		ProgressDialogUtil.showProgressDialog(context);
		RequestParams params = new RequestParams();
		params.put("memberId", userInfo.id);
		// The old password is read again from its field at send time rather than passed in.
		params.put("currentPassword", mOldPwdEditText.getText().toString());
		params.put("password", newpassword);
		String url = "https://www.shop.example/mobile/auth/updatePassword.jhtml";
		MainApplication.client.post(url, params, new JsonHttpResponseHandler() {
			// 当前请求成功时执行
			@Override
			public void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				Log.i(TAG, jsonObject.toString());
				ProgressDialogUtil.dismissProgressDialog();
				try {
					boolean isSuccess = jsonObject.getBoolean("success");
					if (isSuccess) {
						// Both caches are updated, the user info first and then the remember
						// record. The remember record's isRemerner flag is copied from what
						// PageUtil.isRemeber returns, so saving the new password keeps the
						// previous remember choice.
						userInfo.password = newpassword;
						// 更新缓存在本地用户信息表
						PageUtil.saveUserInfo(ModifyPwdActivity.this, userInfo);
						userInfo.isRemerner = PageUtil.isRemeber(ModifyPwdActivity.this).isRemerner;
						PageUtil.saveUserRemeberInfo(ModifyPwdActivity.this, userInfo);
						LogUtil.showTost(R.string.modifypwd_successed);
						finish();
					} else {
						String errorReason = jsonObject.getString("errorReason");
						LogUtil.showTost(errorReason);
					}
				} catch (JSONException e) {
					// A reply without success or errorReason only prints the stack trace; the
					// dialog is already dismissed and the screen stays open.
					e.printStackTrace();
				}
			}

			// 当前请求失败后
			@Override
			public void onFailure(Throwable throwable, JSONObject jsonObject) {
				// This overload and the one below cover error bodies parsed as JSON and as plain
				// text; both dismiss the dialog and show the same failure toast.
				super.onFailure(throwable, jsonObject);
				ProgressDialogUtil.dismissProgressDialog();
				LogUtil.showTost(R.string.http_failure);
			}

			@Override
			public void onFailure(Throwable throwable, String errorMsg) {
				super.onFailure(throwable, errorMsg);
				ProgressDialogUtil.dismissProgressDialog();
				LogUtil.showTost(R.string.http_failure);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		PageUtil.hideSoftKeyboard(event, this);
		return super.onTouchEvent(event);
	}

}
