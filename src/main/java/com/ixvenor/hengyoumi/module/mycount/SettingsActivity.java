/*
 * Settings screen for the signed-in member, mixing navigation rows with two server calls. initView
 * wires every row to onClick and hides the password and hd-owner rows for users whose stored type
 * is "1". onResume calls initData, which reloads the member profile into info each time the screen
 * returns to the front. onClick reads that shared info to decide how the hd-owner row behaves. The
 * logout row posts the member id, then clears the stored user, returns to FragmentMainActivity and
 * broadcasts a message update.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.hengyoumi.FragmentMainActivity;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.JsonAnaUtils;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.common.view.ApplyOwnerSuccessDialog;
import com.ixvenor.hengyoumi.modle.entity.PersonMessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends Activity implements View.OnClickListener {
	private Context context;
	private RelativeLayout layout_back, layout_personmessage,
			layout_modifypass, layout_aboutus, layout_aboutapp,
			layout_aplay_hdoner;
	private View view_line,view_line_two;
    private Button layout_tuichu;
    /**
     * Holds the dialog shown for a pending application, so onClickListener can dismiss that same
     * instance.
     */
    ApplyOwnerSuccessDialog dialog;
    /**
     * Filled by initData; it stays null until the first successful profile response, and onClick
     * checks for that.
     */
    private PersonMessageInfo info;
    /**
     * Status values matched by index against info.hdOwnerStatus in onClick: 0 unapply, 1 unaudit,
     * 2 pass, 3 unpass.
     */
    private String[] hdOwnerStatus = {"unapply","unaudit","pass","unpass"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		context = this;
		initView();
	}

    /**
     * The profile is fetched on every resume, not only on create, so returning from
     * ApplyHdOwnerActivity or PersonMessageActivity picks up a changed status.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initView() {
		layout_back = (RelativeLayout) findViewById(R.id.settings_back);
		layout_personmessage = (RelativeLayout) findViewById(R.id.layout_personmessage);
		layout_modifypass = (RelativeLayout) findViewById(R.id.layout_modifypass);
        view_line = findViewById(R.id.view_line);
		layout_aboutus = (RelativeLayout) findViewById(R.id.layout_aboutme);
		layout_aboutapp = (RelativeLayout) findViewById(R.id.layout_aboutapp);
        layout_tuichu = (Button)findViewById(R.id.layout_tuichu);
        layout_aplay_hdoner = (RelativeLayout) findViewById(R.id.layout_aplay_hdoner);
        view_line_two = findViewById(R.id.view_line_two);
		layout_back.setOnClickListener(this);
		layout_personmessage.setOnClickListener(this);
		layout_modifypass.setOnClickListener(this);
		layout_aboutus.setOnClickListener(this);
		layout_aboutapp.setOnClickListener(this);
        layout_tuichu.setOnClickListener(this);
        layout_aplay_hdoner.setOnClickListener(this);
        // For users whose stored type is exactly "1", the password and hd-owner rows and their
        // divider lines are removed. Calling equals on the literal keeps a null type from
        // throwing.
        if ("1".equals(PageUtil.getUserinfo(context).type)){
            layout_modifypass.setVisibility(View.GONE);
            layout_aplay_hdoner.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
            view_line_two.setVisibility(View.GONE);
        }
	}

    /**
     * Without connectivity only a toast appears and info keeps its previous value. Otherwise a
     * progress dialog is shown and a GET for member info is sent with the stored member id.
     */
    private void initData(){
        if (HttpUtil.haveInternet(context)){
            ProgressDialogUtil.showProgressDialog(context);
            String url ="http://www.shop.example/mobile/member/info.jhtml?memberId=" +PageUtil.getUserinfo(context).id;
            MainApplication.client.get(url,new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(JSONObject jsonObj) {
                    super.onSuccess(jsonObj);
                    ProgressDialogUtil.dismissProgressDialog();
                    try{
                        boolean success = jsonObj.getBoolean("success");
                        if (success){
                            JSONObject jsonObject=jsonObj.getJSONObject("returnValue");
                            // A blank instance is assigned first, so if jsonToObject throws, info
                            // is a non-null empty object rather than null, and the hd-owner row no
                            // longer ignores clicks.
                            info = new PersonMessageInfo();
                            try{
                                info=JsonAnaUtils.jsonToObject(PersonMessageInfo.class,
                                        jsonObject);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else{
                            // When success is false, info is left untouched and the server's
                            // errorReason is shown. A missing success or errorReason key lands in
                            // the catch below.
                            String errorMsg = jsonObj.getString("errorReason");
                            LogUtil.showTost(errorMsg);
                        }
                    }catch (JSONException e){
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
        }else{
            LogUtil.showTost(R.string.no_internet);
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings_back:
			finish();
			break;

		case R.id.layout_personmessage:
			Intent intent = new Intent(context, PersonMessageActivity.class);
			startActivity(intent);
			break;
            case R.id.layout_aplay_hdoner:
            // Clicks before the profile has loaded do nothing.
            if (info == null){
                break;
            }
            // The constants are the receivers of equals, so a null status falls through to the
            // last branch.
            if (hdOwnerStatus[0].equals(info.hdOwnerStatus)){
                Intent hdIntent = new Intent(context,ApplyHdOwnerActivity.class);
                hdIntent.putExtra("hdOwnerId",info.hdOwnerId);
                startActivity(hdIntent);
            }else if (hdOwnerStatus[1].equals(info.hdOwnerStatus)){
                dialog = new ApplyOwnerSuccessDialog(this,false,
                        getResources().getString(R.string.str_apply_owner_success_title),
                        getResources().getString(R.string.str_apply_owner_shenghez),onClickListener);
                dialog.show();
            }else if (hdOwnerStatus[2].equals(info.hdOwnerStatus)){
                Intent hdIntent = new Intent(context,ApplyHdOwnerActivity.class);
                hdIntent.putExtra("hdOwnerId",info.hdOwnerId);
                hdIntent.putExtra("isclear",false);
                hdIntent.putExtra("isLook",true);
                startActivity(hdIntent);
            }else {
                Intent hdIntent = new Intent(context,ApplyHdOwnerActivity.class);
                hdIntent.putExtra("hdOwnerId",info.hdOwnerId);
                hdIntent.putExtra("isclear",true);
                hdIntent.putExtra("isLook",false);
                startActivity(hdIntent);
            }
                break;
		case R.id.layout_modifypass:
			Intent intent1 = new Intent(context, ModifyPwdActivity.class);
			startActivity(intent1);
			break;
		case R.id.layout_aboutme:
			Intent intent4 = new Intent(context, MessageHelpActivity.class);
            // MessageHelpActivity receives a title and a page url as extras.
            intent4.putExtra("title","关于我们");
            intent4.putExtra("url", "http://www.shop.example/mobile/article/aboutUs.jhtml");
            startActivity(intent4);
			break;
		case R.id.layout_aboutapp:
			Intent intent5 = new Intent(context, AboutAppActivity.class);
			startActivity(intent5);
			break;
            case R.id.layout_tuichu:
                // 注销功能
                if(HttpUtil.haveInternet(this)){
                    ProgressDialogUtil.showProgressDialog(context);
                    RequestParams params=new RequestParams();
                    params.put("memberId", PageUtil.getUserinfo(context).id);
                    MainApplication.client.post("http://www.shop.example/mobile/auth/loginOut.jhtml?", params,new JsonHttpResponseHandler(){
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            super.onSuccess(jsonObject);
                            ProgressDialogUtil.dismissProgressDialog();
                            try {
                                boolean isSuccess=jsonObject.getBoolean("success");
                                if (isSuccess) {
                                    //clear UserInfo
                                    PageUtil.clearUserInfo(SettingsActivity.this);
                                    Intent intenthome =new Intent(SettingsActivity.this,FragmentMainActivity.class);
                                    intenthome.putExtra("from", "setting");
                                    startActivity(intenthome);
                                    //Update message
                                    Intent intent1 = new Intent("update_message");
                                    intent1.putExtra("isShow",false);
                                    sendBroadcast(intent1);
                                    LogUtil.showTost("注销成功");
                                    finish();
                                }else{
                                    String errorReason=jsonObject.getString("errorReason");
                                    // A null or empty errorReason falls back to the generic
                                    // failure toast.
                                    if (errorReason==null || errorReason.equalsIgnoreCase("")) {
                                        LogUtil.showFailureTost();
                                    }else{
                                        LogUtil.showTost(errorReason);
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed response only prints the stack trace; the progress
                                // dialog was already dismissed above.
                                e.printStackTrace();
                            }
                        }
                        // Both onFailure overloads are overridden, so a failure with a JSON body
                        // and one with a text body each close the dialog and show the generic
                        // toast.
                        @Override
                        public void onFailure(Throwable throwable, JSONObject jsonObject) {
                            super.onFailure(throwable, jsonObject);
                            ProgressDialogUtil.dismissProgressDialog();
                            LogUtil.showFailureTost();
                        }
                        @Override
                        public void onFailure(Throwable throwable, String errorMsg) {
                            super.onFailure(throwable, errorMsg);
                            ProgressDialogUtil.dismissProgressDialog();
                            LogUtil.showFailureTost();
                        }
                    });
                }else{
                    LogUtil.showTost(R.string.no_internet);
                }
			break;
		default:
			break;
		}
	}

    /**
     * Passed to every ApplyOwnerSuccessDialog built in onClick; dimiss closes the instance
     * currently held in dialog.
     */
    ApplyOwnerSuccessDialog.OnSureDialogListener onClickListener = new ApplyOwnerSuccessDialog.OnSureDialogListener() {
        @Override
        public void dimiss() {
            dialog.dismiss();
        }
    };
}
