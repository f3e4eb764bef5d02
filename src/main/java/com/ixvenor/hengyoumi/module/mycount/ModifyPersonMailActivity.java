/*
 * Lets the user edit their profile email and submit it to the member update endpoint. onCreate
 * reads the profile passed in the intent, and initView fills the editor and wires the buttons. The
 * save handler validates the text and checks connectivity before postMessage sends the request. A
 * progress dialog is shown before the request and each response callback dismisses it; success
 * closes the screen, anything else shows a toast.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.MotionEvent;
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

public class ModifyPersonMailActivity extends Activity {

	private PersonMessageInfo info;
	private ImageView iv_back;
	private MyEditText mail_et;
	private Button save_bt;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_mail);
		context = this;
		// The launching intent must carry a PersonMessageInfo under the key obj; getExtras()
		// returns null when no extras are set, so this line would then throw.
		info = (PersonMessageInfo) getIntent().getExtras().get("obj");
		initView();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		save_bt = (Button) findViewById(R.id.save_iv);
		mail_et = (MyEditText) findViewById(R.id.mail_et);
		mail_et.setText(info.email);
		CharSequence text = mail_et.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		save_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order: blank input, then the format test in HelpUtil.isEmail, then
				// connectivity; only when all pass is the dialog shown and the request sent.
				String mail = mail_et.getText().toString().trim();
				if(mail.isEmpty()){
					Toast.makeText(context, "请输入电子邮箱", Toast.LENGTH_SHORT).show();				
				}else if (!HelpUtil.isEmail(mail)) {
					Toast.makeText(context, "请输入正确格式电子邮箱",
							Toast.LENGTH_SHORT).show();
				}
				else {
					if (HttpUtil.haveInternet(context)) {
						ProgressDialogUtil.showProgressDialog(context);
						postMessage();
					}else {
						LogUtil.showTost(R.string.no_internet);
					}
				}	
			}
		});
	}

	private void postMessage() {
		RequestParams params = new RequestParams();
		// Only email comes from the editor; the other profile fields are re-sent as received in
		// info, so the update carries the full profile.
		params.put("memberId", PageUtil.getUserinfo(context).id);
		params.put("email", mail_et.getText().toString().trim());
		params.put("name", info.name);
		params.put("address", info.address);
		params.put("areId", info.areaId);
		params.put("gender", info.gender);
		params.put("familyMember", info.familyMember);
		String url = "https://www.shop.example/mobile/member/update.jhtml";
		MainApplication.client.post(url, params, new JsonHttpResponseHandler(){
			public void onSuccess(JSONObject resultjson) {
				ProgressDialogUtil.dismissProgressDialog();
				try {
					// getBoolean throws if success is missing or not a boolean; the catch below
					// then shows the generic failure toast and the screen stays open.
					boolean success = resultjson.getBoolean("success");
					if (success) {
						finish();
					}else {
						LogUtil.showTost(resultjson.getString("errorReason"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, R.string.http_failure, Toast.LENGTH_SHORT).show();
				}
			};
			
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				ProgressDialogUtil.dismissProgressDialog();
				arg0.printStackTrace();
				LogUtil.showFailureTost();
			};
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		PageUtil.hideSoftKeyboard(event, this);
		return super.onTouchEvent(event);
	}

}
