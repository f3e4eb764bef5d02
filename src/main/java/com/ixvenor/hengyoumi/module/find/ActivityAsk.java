/*
 * Collects the text of a question for the category passed in the "type" extra and posts it as a
 * form to the question-adding endpoint, together with the logged-in member id. onCreate reads the
 * category and the user id. initViews maps "oil" or "rice" to the request type and icon. The
 * submit button then runs a content check, a login check, submitData and submitAnswer in that
 * order. A successful reply closes the screen; if the user is not logged in, LoginActivity is
 * opened and onActivityResult refreshes userId afterwards.
 */
package com.ixvenor.hengyoumi.module.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.module.login.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAsk extends Activity {
	/**
	 * Request code used when starting LoginActivity; onActivityResult matches on it to know the
	 * result came from login.
	 */
	public static final int REQUEST_CODE_MYACCOUNT = 106;
	private Context mContext;
	private ImageView ask_iv;
	private String paramType = "";
	private String content = "";
	private EditText etContent;
	private ImageView ivBack;
	private TextView tvSubmit;
	private String type;
	private String userId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask);
		mContext = this;
		userId = PageUtil.getUserinfo(mContext).id;
		// Requires a non-null extras bundle and a non-null "type" string, since initViews calls
		// equals on it.
		type = getIntent().getExtras().getString("type");
		initViews();
	}

	private void initViews() {
		ask_iv = (ImageView) findViewById(R.id.ask_iv);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvSubmit = (TextView) findViewById(R.id.tv_submit);
		etContent = (EditText) findViewById(R.id.et_content);
		// Any other type leaves paramType as "" and keeps the layout's default icon.
		if (type.equals("oil")) {
			paramType = "oil";
			ask_iv.setBackgroundResource(R.drawable.food_oil_s);
		} else if (type.equals("rice")) {
			ask_iv.setBackgroundResource(R.drawable.icon_liang_s);
			paramType = "rice";
		}
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed, so input made only of whitespace counts as empty and is
				// rejected.
				content = etContent.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					LogUtil.showTost(R.string.str_ask_content);
				} else {
					if (PageUtil.isLogined(ActivityAsk.this)) {
						submitData();
					} else {
						// The question is not sent after login; the user must tap submit again
						// once userId has been refreshed.
						Intent intent = new Intent(ActivityAsk.this, LoginActivity.class);
						startActivityForResult(intent, REQUEST_CODE_MYACCOUNT);
					}
				}
			}
		});

	}

	protected void submitData() {
		ProgressDialogUtil.showProgressDialog(mContext);
		// Without network the dialog is dismissed again, and nothing is sent or shown.
		if (HttpUtil.haveInternet(mContext)) {
			submitAnswer();
		} else {
			ProgressDialogUtil.dismissProgressDialog();
		}
	}

	private void submitAnswer() {
		RequestParams params = new RequestParams();
		params.put("type", paramType);
		params.put("memberId", userId);
		params.put("content", content);
		MainApplication.client.post("http://www.shop.example/mobile/question/addQuestion.jhtml", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonObj) {
				super.onSuccess(jsonObj);
				ProgressDialogUtil.dismissProgressDialog();
				try {
					// A false flag keeps the screen open and shows the server's errorReason; a
					// reply lacking success or errorReason lands in the JSONException branch.
					boolean success = jsonObj.getBoolean("success");
					if (success) {
						LogUtil.showTost(R.string.str_ask_success);
						finish();
					} else {
						String errorMsg = jsonObj.getString("errorReason");
						LogUtil.showTost(errorMsg);
					}
				} catch (JSONException e) {
					ProgressDialogUtil.dismissProgressDialog();
					e.printStackTrace();
					LogUtil.showFailureTost();
				}catch(Exception e){
					e.printStackTrace();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a login result carrying resultCode 101 updates userId; any other result code leaves
		// the old value in place.
		if (resultCode == 101) {
			switch (requestCode) {
			case REQUEST_CODE_MYACCOUNT:
				userId = PageUtil.getUserinfo(mContext).id;
				break;
			default:
				break;
			}
		}
	}

}
