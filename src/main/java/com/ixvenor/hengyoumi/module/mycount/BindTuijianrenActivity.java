/*
 * Lets the signed-in member enter a referrer's mobile number. The launching intent carries the
 * member's PersonMessageInfo under "obj". Saving checks the number, then posts the member's
 * existing profile fields together with the number as "recommended" to the member update endpoint,
 * and closes the screen on success. The progress dialog opened in the click handler is closed in
 * both response callbacks.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.HelpUtil;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.common.view.MyEditText;
import com.ixvenor.hengyoumi.modle.entity.PersonMessageInfo;

import org.json.JSONObject;

//推荐人
public class BindTuijianrenActivity extends Activity{
	private Button save_bt;
	private MyEditText number_et;
	private Context context;
	private ImageView backImageView;
	private PersonMessageInfo info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_recommended);
		context=this;
		// The intent must carry extras with "obj"; the profile fields read from it are sent back
		// with the referrer number.
		info= (PersonMessageInfo) getIntent().getExtras().get("obj");
		initView();
	}

	private void initView() {
		backImageView=(ImageView) findViewById(R.id.iv_back);
		save_bt=(Button) findViewById(R.id.save_iv);
		number_et=(MyEditText) findViewById(R.id.phonenumber);
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		save_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number is checked in order: not empty, valid mobile format, then network
				// available. The progress dialog is shown only when a request is actually sent.
				String phonenumber=number_et.getText().toString().trim();
				if(phonenumber.isEmpty()){
					LogUtil.showTost("请填写推荐人手机号码");
				}else if(!HelpUtil.isMobile(phonenumber)){
					LogUtil.showTost("请填写正确的手机号码");
				}else if (HttpUtil.haveInternet(context)) {
					ProgressDialogUtil.showProgressDialog(context);
					postMessage(phonenumber);
				}else{
					LogUtil.showTost(R.string.no_internet);
				}
			}
		});
	}

	//推荐人
	private void postMessage(String phonenumber) {
		// Every profile field from info is sent along with the referrer, so the update carries the
		// member's current values; the area goes under the key "areId".
		RequestParams params = new RequestParams();
		params.put("memberId", PageUtil.getUserinfo(context).id);
		params.put("email", info.email);
		params.put("name", info.name);
		params.put("address", info.address);
		params.put("areId", info.areaId);
		params.put("gender", info.gender);
		params.put("familyMember", info.familyMember);
		params.put("recommended", phonenumber);
		String url="https://www.shop.example/mobile/member/update.jhtml";
		MainApplication.client.post(url, params, new JsonHttpResponseHandler() {
			// Any exception reading the response, such as a missing "success" key, is caught and
			// reported with the http_failure toast. A true "success" closes the screen, and false
			// shows the server's "errorReason".
			@Override
			public void onSuccess(JSONObject resultjson) {
				ProgressDialogUtil.dismissProgressDialog();
				try {
					boolean success=resultjson.getBoolean("success");
					if(success){
						finish();
					}else{
						LogUtil.showTost(resultjson.getString("errorReason"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, R.string.http_failure, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				ProgressDialogUtil.dismissProgressDialog();
				arg0.printStackTrace();
				LogUtil.showFailureTost();
			}
		});
	}
}
