/*
 * Redeems a prepaid card against the signed-in member's account in two server round trips. A
 * submit click checks that both fields are filled, disables the button, checks connectivity, and
 * GETs the card details from info.jhtml. A successful lookup opens a non-cancelable confirmation
 * dialog that holds a reference to handler. The handler's SURESUBMIT case performs the recharge
 * through bindCard, or opens login first. The recharge result appears in a dialog, and handler's
 * CZFAIL and CZSUCCESS cases clear the fields or close the screen. cardStr and pswStr are captured
 * at click time and read by both requests.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.CharactorUtils;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.JsonAnaUtils;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.common.view.UinonShowDialog;
import com.ixvenor.hengyoumi.common.view.YouMiKaDialog;
import com.ixvenor.hengyoumi.modle.entity.YoumikaInfo;
import com.ixvenor.hengyoumi.module.login.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class RechargeActivity extends Activity {

    private Context context;
    private Button btnSubmit;
    private RelativeLayout backLayout;
    private EditText etCard, etPsw;
    /**
     * Request code for the login screen; onActivityResult matches it together with result code
     * 101.
     */
    public static final int REQUEST_CODE_MYACCOUNT = 106;
    private YoumikaInfo info;
    private String userId = "";
    private UinonShowDialog dialog;
    /**
     * Message codes for handler: SURESUBMIT starts the recharge, CZFAIL clears the inputs and
     * CZSUCCESS finishes the activity.
     */
    public static final int SURESUBMIT = 0;
    public static final int CZFAIL = 1;
    public static final int CZSUCCESS = 2;
    private String cardStr;
    private String pswStr;

    /**
     * Created on the main thread during construction, so messages are handled on the UI thread and
     * may touch the views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SURESUBMIT:
                    // When the user is not logged in, only the login screen opens; nothing
                    // resubmits on return, so the user has to confirm again.
                    if (PageUtil.isLogined(context)){
                        ProgressDialogUtil.showProgressDialog(context);
                        bindCard();
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_MYACCOUNT);
                    }
                    break;
                case CZFAIL:
                    // After a failed recharge both fields are emptied so the user must type the
                    // card number and password again.
                    etCard.setText("");
                    etPsw.setText("");
                    break;
                case CZSUCCESS:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.fragment_chongzhi);
        info = new YoumikaInfo();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /*
     * 获取控件信息
     */
    private void initViews() {

        backLayout = (RelativeLayout) findViewById(R.id.layout_back);
        etCard = (EditText) findViewById(R.id.card_edit);
        etPsw = (EditText) findViewById(R.id.password_edit);
        btnSubmit = (Button) findViewById(R.id.btn_chongzhi);
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Captured here rather than at request time, so later edits do not change a lookup
                // or recharge already in progress.
                cardStr = etCard.getText().toString().trim();
                pswStr = etPsw.getText().toString().trim();
                // Order of checks: both filled submits; an empty card number shows the card
                // message even if the password is also empty; only an empty password shows the
                // password message.
                if (TextUtils.isEmpty(cardStr) == false
                        && TextUtils.isEmpty(pswStr) == false) {
                    // Disabled to stop repeat submits while the lookup runs; it is re-enabled by
                    // the no-network branch, onFailure, bindData2Views and bindFail.
                    btnSubmit.setEnabled(false);
                    doSubmit();
                } else if (TextUtils.isEmpty(cardStr)) {
                    LogUtil.showTost(R.string.chongzhi_no_card);
                } else if (TextUtils.isEmpty(pswStr)) {
                    LogUtil.showTost(R.string.chongzhi_no_psw);
                }
            }
        });

        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void doSubmit() {
        // Without a connection the button is simply re-enabled and no message is shown.
        if (HttpUtil.haveInternet(context)) {
            getCardData();
        } else {
            ProgressDialogUtil.dismissProgressDialog();
            btnSubmit.setEnabled(true);
        }
    }

    // 获取卡信息
    private void getCardData() {
        ProgressDialogUtil.showProgressDialog(context);
        // Card lookup is a GET; the card number and password travel as the "code" and "password"
        // query parameters.
        String url= "https://www.shop.example/mobile/youMiKa/info.jhtml";
        // card number and password are URL-encoded as query parameters
        RequestParams queryParams = new RequestParams();
        queryParams.put("code", cardStr);
        queryParams.put("password", pswStr);
        MainApplication.client.get(url, queryParams, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject jsonObj) {
                super.onSuccess(jsonObj);
                try {
                    boolean success = jsonObj.getBoolean("success");
                    if (success) {
                        JSONObject cardObject = jsonObj.getJSONObject("returnValue");
                        // Replaces the empty YoumikaInfo from onCreate; bindData2Views reads its
                        // code and money fields.
                        info = JsonAnaUtils.jsonToObject(YoumikaInfo.class, cardObject);
                        bindData2Views();
                    } else {
                        String errorMsg = jsonObj.getString("errorReason");
                        bindFail(errorMsg);
                    }
                } catch (JSONException e) {
                    ProgressDialogUtil.dismissProgressDialog();
                    e.printStackTrace();
                    // An empty message makes bindFail fall back to its default text.
                    bindFail("");
                } catch (Exception e) {
                    ProgressDialogUtil.dismissProgressDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String errorMsg) {
                super.onFailure(throwable, errorMsg);
                ProgressDialogUtil.dismissProgressDialog();
                btnSubmit.setEnabled(true);
                LogUtil.showTost(errorMsg);
            }

        });
        // This runs as soon as the request is queued, before either callback; the callbacks
        // dismiss the dialog again on their own paths.
        ProgressDialogUtil.dismissProgressDialog();
    }

    protected void bindData2Views() {
        ProgressDialogUtil.dismissProgressDialog();
        btnSubmit.setEnabled(true);
        // For a card "A100" the text reads "卡号：A100", a line break, then "充值金额：", the value
        // CharactorUtils.subStrToint returns for info.money, and "元".
        String content = "卡号：" + info.code + "\n充值金额："
                + CharactorUtils.subStrToint(info.money) + "元";
        YouMiKaDialog youMiKaDialog = new YouMiKaDialog(context, content, "充值信息确认",
                "youmika", handler, false);
        // Not cancelable, so the user must leave through the dialog's own buttons, which hold
        // handler.
        youMiKaDialog.setCancelable(false);
        youMiKaDialog.show();
    }

    // 充值
    private void bindCard() {
        RequestParams params = new RequestParams();
        // Sent as a POST with memberId taken from the stored user info; bindCard is reached only
        // through SURESUBMIT after PageUtil.isLogined succeeds.
        params.put("memberId", PageUtil.getUserinfo(context).id);
        params.put("code", cardStr);
        params.put("password", pswStr);
        String url= "https://www.shop.example/mobile/youMiKa/recharge.jhtml?";
        MainApplication.client.post(url, params, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(JSONObject jsonObj) {
                        super.onSuccess(jsonObj);
                        try {
                            boolean success = jsonObj.getBoolean("success");
                            if (success) {
                                // On success the dialog is shown instead of finishing at once;
                                // finishing happens through the CZSUCCESS case.
                                bindSuccess();
                            } else {
                                String errorMsg = jsonObj
                                        .getString("errorReason");
                                bindFail(errorMsg);
                            }
                        } catch (JSONException e) {
                            // Parse errors and transport failures show the generic failure toast
                            // rather than a dialog.
                            ProgressDialogUtil.dismissProgressDialog();
                            e.printStackTrace();
                            LogUtil.showFailureTost();
                        } catch (Exception e) {
                            ProgressDialogUtil.dismissProgressDialog();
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
    }

    // 充值成功弹框
    protected void bindSuccess() {
        ProgressDialogUtil.dismissProgressDialog();
        String content = "恭喜您，充值成功!\n请到我的充值卡中查看";
        // The "CZSuccess" tag and handler are given to the dialog; handler's CZSUCCESS case closes
        // this screen.
        dialog = new UinonShowDialog(this, "CZSuccess", content, "充值提醒",
                handler);
        dialog.setCancelable(false);
        dialog.show();
    }

    protected void bindFail(String errorMsg) {
        ProgressDialogUtil.dismissProgressDialog();
        btnSubmit.setEnabled(true);
        String content;
        // Null or "" selects the default text; for example, the lookup's JSONException path passes
        // "" and gets "请填写正确的信息".
        if (errorMsg != null && !"".equals(errorMsg)) {
            content = "充值失败!\n" + errorMsg;
        } else {
            content = "充值失败!\n请填写正确的信息";
        }
        // The "CZFail" tag pairs with handler's CZFAIL case, which clears both inputs.
        dialog = new UinonShowDialog(this, "CZFail", content, "充值提醒", handler);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code first; only 101 coming back from the login request refreshes
        // userId, and RESULT_OK is ignored.
        switch (resultCode){
            case RESULT_OK:
                break;
            case 101:
                if (requestCode == REQUEST_CODE_MYACCOUNT) {
                    userId = PageUtil.getUserinfo(context).id;
                }
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity itself, outside the inputs, hides the soft keyboard
        // before normal handling.
        PageUtil.hideSoftKeyboard(event, this);
        return super.onTouchEvent(event);
    }
}
