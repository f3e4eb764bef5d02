/*
 * Resets a password by phone: the user requests an SMS code, then submits the phone, the code and
 * the new password entered twice. getVerificationCode checks the number and asks the server to
 * send a code. When the server reports success, a 60-second countdown starts on the send button.
 * registForHttp first reads all fields through getMessage and validates them in isStrNull, then
 * posts the reset and closes the screen on success. A number saved under "findPD_tel" prefills the
 * phone field.
 */
package com.ixvenor.hengyoumi.module.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.HelpUtil;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.common.view.MyEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends Activity implements View.OnClickListener{

	private Context context;
	private RelativeLayout back_view;
	private MyEditText mPhonenumber_et;
	private MyEditText mVerificationcode_et;
	private MyEditText mPassword_et;
	private MyEditText mAginPass_et;
	private String verificationCode;//验证码
	private String password;//密码
	private String aginpassword;//确认密码
	private String phonenumber;
	private Button bt_getcode;
	private Button bt_sure;
	
	/**
	 * Ticks once a second for 60 seconds. The button shows whole seconds left (59999 ms remaining
	 * shows 59秒) and stays disabled until onFinish re-enables it.
	 */
	private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) { // 设置倒计时1分钟

		@Override
		public void onTick(long millisUntilFinished) {
			bt_getcode.setClickable(false); // 让获取验证码按钮不可用
			bt_getcode.setEnabled(false);
			bt_getcode.setText(millisUntilFinished / 1000 + "秒");
		}

		@Override
		public void onFinish() {
			bt_getcode.setClickable(true);
			bt_getcode.setEnabled(true);
			bt_getcode.setText("重新验证");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		context = FindPasswordActivity.this;
		initview();
	}

	private void initview() {
		back_view = (RelativeLayout) findViewById(R.id.back_view);
		mPhonenumber_et = (MyEditText) findViewById(R.id.phone_view);
		mVerificationcode_et = (MyEditText) findViewById(R.id.verification_code_view);
		mPassword_et = (MyEditText) findViewById(R.id.password_view);
		mAginPass_et = (MyEditText) findViewById(R.id.aginpassword_view);
		bt_getcode = (Button) findViewById(R.id.bt_sendphonema);
		bt_sure = (Button) findViewById(R.id.regist_sure);
		
		back_view.setOnClickListener(this);
		bt_getcode.setOnClickListener(this);
		bt_sure.setOnClickListener(this);
		
		String tel = PageUtil.getTel(context, "findPD_tel");
		// Only a non-empty saved value is copied in; getMessage overwrites phonenumber on submit
		// anyway.
		if ((tel != null) && !"".equals(tel)) {
			phonenumber = tel;
			mPhonenumber_et.setText(phonenumber);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_view:
			finish();
			break;
		case R.id.bt_sendphonema:
			getVerificationCode();
			break;
		case R.id.regist_sure:
			registForHttp();
			break;
		default:
			break;
		}
		
	}
	
	//获取验证码
	private void getVerificationCode() {
		String  phone= mPhonenumber_et.getText().toString().trim();
		// The phone is validated here independently of isStrNull, so a code can be requested
		// before the other fields are filled.
		if(phone.isEmpty()){
			LogUtil.showTost("请输入手机号码");
		}else {
			if(!HelpUtil.isMobile(phone)){//验证手机号码
				LogUtil.showTost("输入正确手机号码");
			}else {
				String url="http://www.shop.example/mobile/auth/sendResetPasswordVerificationCode.jhtml"+"?mobile="+phone;
				MainApplication.client.get(url, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject resultJson) {
					super.onSuccess(resultJson);
					try {
						boolean success = resultJson.getBoolean("success");
						// A false success or a network failure shows nothing and leaves the button
						// enabled, so the user can tap again.
						if(success){
							timer.start();
							LogUtil.showTost("验证码已发送");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Throwable throwable, String errorMsg) {
					super.onFailure(throwable, errorMsg);
				}
			});
			}
		}
	}
	
	//重置密码
	private void registForHttp() {
		// isStrNull returns false only when every check passed; by then it has already shown the
		// message for the first check that failed.
		if(!isStrNull()){
			RequestParams params=new RequestParams();
			params.put("password",password);
			params.put("mobile", phonenumber);
			params.put("code", verificationCode);
			String url="https://www.shop.example/mobile/auth/resetPassword.jhtml";
			// Both callbacks below dismiss the progress dialog before reporting the outcome.
			ProgressDialogUtil.getInstance(context);
			MainApplication.client.post(url, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject resultJson) {
					super.onSuccess(resultJson);
					ProgressDialogUtil.dismissProgressDialog();
					try {
						// A reply missing success or errorReason ends in the JSONException branch
						// with the failure toast.
						boolean success = resultJson.getBoolean("success");
						if(success){
							LogUtil.showTost("修改密码成功");
							FindPasswordActivity.this.finish();
						}else{
							String errorMsg = resultJson.getString("errorReason");
							LogUtil.showTost(errorMsg);
						}
					} catch (JSONException e) {
						LogUtil.showTost("修改密码失败");
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Throwable throwable, String errorMsg) {
					super.onFailure(throwable, errorMsg);
					ProgressDialogUtil.dismissProgressDialog();
					LogUtil.showTost(R.string.http_failure);
				}
			});
		}
	}
			
			
	private boolean isStrNull() {
		boolean isnull=true;
		// Must run first so the checks see the current field text, trimmed.
		getMessage();
		// Checks run in a fixed order and stop at the first failure: phone present, phone format,
		// code, password present, length, characters, confirmation present, match.
		if (!phonenumber.isEmpty()) {
			if (!HelpUtil.isMobile(phonenumber)) {//验证手机号码
				LogUtil.showTost("请输入正确的手机号码");
			} else {
				if (verificationCode.isEmpty()) {
					LogUtil.showTost("请输入验证码");
				} else {
					if (!password.isEmpty()) {
						// Length is counted after trimming and the range is inclusive: "abc" (3)
						// fails, while "abcd" (4) and a 20-character password pass.
						if(password.length()<4||password.length()>20){
							LogUtil.showTost("密码长度长度为4-20");
						}else {
							// Example: "ab cd" passes the length check at 5 characters but fails
							// here because of the inner space.
							if(!passwordYZ(password)){
								LogUtil.showTost("密码格式不正确");
							}else {
								if(!aginpassword.isEmpty()){
									if(!password.equals(aginpassword)){
										LogUtil.showTost("两次密码不一致");
									}else {
										isnull=false;
									}
								}else {
									LogUtil.showTost("请再次输入密码");
								}
								
							}
						}
					} else {
						LogUtil.showTost("请输入密码");
					}
				}
			}
		} else {
			LogUtil.showTost("请输入手机号");
		}
		return isnull;
	}
	private void getMessage() {
		phonenumber = mPhonenumber_et.getText().toString().trim();
		verificationCode = mVerificationcode_et.getText().toString().trim();
		password = mPassword_et.getText().toString().trim();
		aginpassword = mAginPass_et.getText().toString().trim();
	}
	
	// 密码不能含空白字符及 & < >
	private boolean passwordYZ(String value) {
		String yanzheng="^[^\\s&<>]+$";
		// matches tests the whole string, so one forbidden character anywhere, as in "pass&1",
		// makes it false; the + also rejects an empty string.
		return value.matches(yanzheng);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reached only for touches that no view consumed, such as taps on empty space; these hide
		// the keyboard before the default handling runs.
		PageUtil.hideSoftKeyboard(event, FindPasswordActivity.this);
		return super.onTouchEvent(event);
	}
}
