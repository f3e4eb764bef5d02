/*
 * Runs a two-stage phone number change. In the first stage the field shows the current number,
 * locked, and the user requests an SMS code for it and confirms it through checkMobile against the
 * check endpoint. On success isNewMobile turns true, the form is cleared and the field is
 * unlocked. In the second stage the user requests a code for the new number, and confirming posts
 * it with the member id to the update endpoint, which closes the screen on success. The shared
 * timer locks the send button for 60 seconds after each successful send. Both the back icon and
 * the back key return from the second stage to the first instead of closing.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.HelpUtil;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.view.MyEditText;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName: UpdateMobileActivity 
 * @Description: 修改手机号 
 */
public class UpdateMobileActivity extends Activity implements View.OnClickListener  
{
	private Context context; //上下文
	private ImageView mBackIv; //返回键
	private MyEditText mMobileEt;//手机号码
	private MyEditText mVerificationCodeEt;//验证码
	private Button mSureBt;//确认修改
	private Button mSendphonemaBt;//发送验证码
	/**
	 * False while the current number is being verified and true once checkMobile succeeds; it
	 * selects the endpoint and parameters in checkMobile and decides whether back resets the form
	 * or finishes.
	 */
	private boolean isNewMobile=false;//是不是第二次修改
	private String oldMobile="";//老的手机号码
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_mobile);
		context=this;
		// getExtras() returns null when the intent carries no extras, so this line throws unless
		// the caller sets at least one extra; a missing key falls back to "".
		oldMobile=getIntent().getExtras().getString("oldMobile","");
		findView();
	}
	/** 
	 * @Title: findView 
	 * @Description: 找到控件
	 */
	private void findView()
	{
		mBackIv=(ImageView) findViewById(R.id.iv_back);
		mMobileEt=(MyEditText) findViewById(R.id.mobile_et);
		mVerificationCodeEt=(MyEditText) findViewById(R.id.verification_code_view);
		mSureBt=(Button) findViewById(R.id.sure_bt);
		mSendphonemaBt=(Button) findViewById(R.id.bt_sendphonema);
		
		mBackIv.setOnClickListener(this);
		mSureBt.setOnClickListener(this);
		mSendphonemaBt.setOnClickListener(this);
		// Prefilling and disabling the field makes the first-stage code go to, and be checked
		// against, the current number only.
		mMobileEt.setText(oldMobile);
		mMobileEt.setEnabled(false);
	}
	
	/** 
	 * @Description: 短信验证
	 */
	private void sendVerificationCode(String phone) 
	{
		RequestParams params=new RequestParams();
		params.put("mobile", phone);
		String url = "https://www.shop.example/mobile/member/sendUpdateMobileVerificationCode.jhtml";
		MainApplication.client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject resultJson) {
				super.onSuccess(resultJson);
				try {
					boolean success = resultJson.getBoolean("success");
					if (success) {
						// The countdown starts only after the server reports success, so a
						// rejected send leaves the button usable; the timer's onFinish re-enables
						// it.
						timer.start();
						mSendphonemaBt.setEnabled(false);
						mSendphonemaBt.setEnabled(false);
						mSendphonemaBt.setBackgroundResource(R.drawable.shape_bg_rect_gray);
						LogUtil.showTost("验证码已发送");
					} else {
						// getString throws JSONException when the key is absent, which lands in
						// the catch below with only a stack trace and no toast.
						String msg = resultJson.getString("errorReason");
						if(msg != null) {
							LogUtil.showTost(msg);
						} else {
							LogUtil.showFailureTost();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable throwable, String responseString) {
				super.onFailure(throwable, responseString);	
			}
		});
	}
	
	private void checkMobile(String mobile,String code){
		RequestParams params=new RequestParams();
		String url = "";
		// The second stage adds memberId from PageUtil.getUserinfo and posts to the update
		// endpoint; the first stage sends only mobile and code to the check endpoint.
		if(isNewMobile){
			url= "https://www.shop.example/mobile/member/updateMobile.jhtml";
			params.put("mobile", mobile);
			params.put("memberId",PageUtil.getUserinfo(context).id);
			params.put("code", code);
		}else{
			params.put("mobile", mobile);
			params.put("code", code);
			url = "https://www.shop.example/mobile/member/checkMobile.jhtml";
		}
		MainApplication.client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject resultJson) {
				super.onSuccess(resultJson);
				try {
					boolean success = resultJson.getBoolean("success");
					if (success) {
						if(isNewMobile){
							LogUtil.showTost("手机号修改成功");
							finish();
						}else{
							// The timer is cancelled so the send button can be used at once for
							// the new number instead of waiting out the first countdown; the old
							// number and code are cleared before the flag flips.
							timer.cancel();
							mSendphonemaBt.setEnabled(true);
							mSendphonemaBt.setText("获取验证码");
							mSendphonemaBt.setBackgroundResource(R.drawable.shape_bg_rect_red);
							mVerificationCodeEt.setText("");
							mMobileEt.setText("");
							mMobileEt.setHint(R.string.geren_new_phone);
							isNewMobile=true;
							mMobileEt.setEnabled(true);
						}
					} else {
						String msg = resultJson.getString("errorReason");
						if(msg != null) {
							LogUtil.showTost(msg);
						} else {
							LogUtil.showFailureTost();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable throwable, String responseString) {
				super.onFailure(throwable, responseString);	
			}
		});
	}
	

	@Override
	public void onClick(View v) {
		// Both values are read and trimmed before the switch, so a number typed with surrounding
		// spaces still passes the emptiness and format checks.
		String phone = mMobileEt.getText().toString().trim();
		String code = mVerificationCodeEt.getText().toString().trim();
		switch (v.getId()) {
		case R.id.iv_back:
			// Mirrors the back key handling in onKeyDown: from the second stage it restores the
			// locked old number and resets the button and flag.
			if(isNewMobile){
				timer.cancel();
				mSendphonemaBt.setEnabled(true);
				mSendphonemaBt.setEnabled(true);
				mSendphonemaBt.setText("获取验证码");
				mSendphonemaBt.setBackgroundResource(R.drawable.shape_bg_rect_red);
				mVerificationCodeEt.setText("");
				mMobileEt.setText(oldMobile);
				mMobileEt.setEnabled(false);
				isNewMobile=false;
			}else{
				finish();
			}
			break;
		case R.id.bt_sendphonema:
			// The emptiness check comes first so an empty field gets its own message rather than
			// the format error from HelpUtil.isMobile.
			if (!phone.isEmpty()) {
				if(HelpUtil.isMobile(phone)){
					sendVerificationCode(phone);
				}else {
					LogUtil.showTost("请填写正确的手机号码");
				}
			}else {
				LogUtil.showTost("请填写手机号码");
			}
			break;
		case R.id.sure_bt:
			if (!phone.isEmpty()) {
				// The order of checks is number present, code present, then number format, and
				// each failure shows only its own message.
				if(!code.isEmpty()){
					if(HelpUtil.isMobile(phone)){
						checkMobile(phone,code);
					}else {
						LogUtil.showTost("请填写正确的手机号码");
					}
				}else {
					LogUtil.showTost("请填写验证码");
				}
			}else {
				LogUtil.showTost("请填写手机号码");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode==event.KEYCODE_BACK)
		{
			// Only the first-stage branch consumes the key by returning true; after a second-stage
			// reset the method falls through and returns false.
			if(isNewMobile){
				timer.cancel();
				mSendphonemaBt.setEnabled(true);
				mSendphonemaBt.setEnabled(true);
				mSendphonemaBt.setText("获取验证码");
				mSendphonemaBt.setBackgroundResource(R.drawable.shape_bg_rect_red);
				mVerificationCodeEt.setText("");
				mMobileEt.setText(oldMobile);
				mMobileEt.setEnabled(false);
				isNewMobile=false;
			}else{
				finish();
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * 验证码60秒
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) 
	{
		@Override
		public void onTick(long millisUntilFinished) 
		{
			// Shows whole seconds left; for example 59500 ms becomes "59秒". The timer is created
			// once with the activity and restarted by each successful send.
			mSendphonemaBt.setText(millisUntilFinished / 1000 + "秒");
		}
	
		@Override
		public void onFinish() {
			// When the 60 seconds run out, the button is re-enabled with resend text and the red
			// background that the send handler had replaced with gray.
			mSendphonemaBt.setEnabled(true);
			mSendphonemaBt.setEnabled(true);
			mSendphonemaBt.setText("重新发送");
			mSendphonemaBt.setBackgroundResource(R.drawable.shape_bg_rect_red);
			
		}
	};
	
}
