/*
 * Lets the user edit their profile name and submit it to the member update endpoint. Save checks
 * connectivity and shows a progress dialog, then postMessage rejects names containing digits
 * before building the request from the intent's profile with only the name replaced. Every
 * outcome, including that rejection, dismisses the dialog; success closes the screen and anything
 * else shows a toast.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.common.view.MyEditText;
import com.ixvenor.hengyoumi.modle.entity.PersonMessageInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ModifyPersonNameActivity extends Activity {

	private PersonMessageInfo info;
	private ImageView iv_back;
	private MyEditText name_et;
	private Context context;
	private Button save_bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_name);
		context = this;
		// The launching intent must carry a PersonMessageInfo under the key obj, otherwise
		// getExtras() returns null and this line throws.
		info = (PersonMessageInfo) getIntent().getExtras().get("obj");
		initView();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		save_bt = (Button) findViewById(R.id.save_iv);
		name_et = (MyEditText) findViewById(R.id.name_et);
		name_et.setText(info.name);

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		save_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is shown before postMessage validates the name, so the rejection
				// branch there has to dismiss it itself.
				if (HttpUtil.haveInternet(context)) {
					ProgressDialogUtil.showProgressDialog(context);
					postMessage();
				} else {
					LogUtil.showTost(R.string.no_internet);
				}
			}
		});
	}

	private void postMessage() {
		
		// The trimmed name is tested for digits before any request is built, so a rejected name
		// never reaches the network.
		if (isNumeric(name_et.getText().toString().trim())) {
			ProgressDialogUtil.dismissProgressDialog();
			LogUtil.showTost("姓名不能包含数字");
		} else {
			RequestParams params = new RequestParams();
			params.put("memberId", PageUtil.getUserinfo(context).id);
			// Every profile field is repeated from info with only the name taken from the editor,
			// so the server receives the full profile.
			params.put("email", info.email);
			params.put("name", name_et.getText().toString().trim());
			params.put("address", info.address);
			params.put("areId", info.areaId);
			params.put("gender", info.gender);
			params.put("familyMember", info.familyMember);
			String url = "https://www.shop.example/mobile/member/update.jhtml";
			MainApplication.client.post(url, params, new JsonHttpResponseHandler() {
				
				@Override
				public void onSuccess(JSONObject resultjson) {
					ProgressDialogUtil.dismissProgressDialog();
					try {
						// A missing or non-boolean success field throws and falls to the catch,
						// which shows the generic failure toast without closing the screen.
						boolean success = resultjson.getBoolean("success");
						if (success) {
							finish();
						} else {
							LogUtil.showTost(resultjson.getString("errorReason"));
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, R.string.http_failure, Toast.LENGTH_SHORT).show();
					}
				};
				
				@Override
				public void onFailure(Throwable arg0, String arg1) {
					super.onFailure(arg0, arg1);
					ProgressDialogUtil.dismissProgressDialog();
					arg0.printStackTrace();
					LogUtil.showFailureTost();
				};
			});
		}
	}
	
	/**
	 * Returns true when the string contains at least one digit anywhere, because find(0) searches
	 * from index 0 rather than matching the whole string: "Li3" gives true, "Li" gives false, and
	 * an empty string gives false.
	 */
	public boolean isNumeric(String str){
		Pattern pattern = Pattern.compile("[0-9]+");
		Matcher isNum = pattern.matcher(str);
		if (isNum.find(0)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		PageUtil.hideSoftKeyboard(event, this);
		return super.onTouchEvent(event);
	}
}
