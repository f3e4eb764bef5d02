/*
 * Checks a pay card and lists the packages it can be exchanged for. A submit click checks that
 * both fields are filled, checks connectivity, and POSTs the card number and secret to
 * payCardAvaliable.jhtml. A successful reply fills taocanList with the first data entry's
 * exchangeData items. TaocanListActivity then starts with the card, the password, the list and the
 * server's payCardNo. This screen stays underneath it until a broadcast with the FINISH action
 * arrives. The receiver is registered in onCreate and unregistered in onDestroy, so those two
 * calls must stay paired.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.entity.ExchangeYoumikaInfo;
import com.ixvenor.hengyoumi.tool.PublicVariables;
import com.ixvenor.hengyoumi.tool.TaocanList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"NewApi", "ShowToast"})
public class RechargeTaocanActivity extends Activity {

    private Context context;
    private Button btnSubmit;
    private RelativeLayout backLayout;
    private EditText etCard, etPsw;
    // Broadcast action that closes this screen; any sender using the same string triggers it.
    public static final String FINISH = "finish";
    public static final int REQUEST_CODE_MYACCOUNT = 106;
    private TaocanList taocanList;
    private String userId = "";
    String cardStr;
    String pswStr;
    private String payCardNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_taocan);
        context = this;
        taocanList = new TaocanList();
        new ExchangeYoumikaInfo();
        initViews();
        IntentFilter filter = new IntentFilter();
        filter.addAction(FINISH);
        // Registered for the whole lifetime of the activity, matched by the unregisterReceiver
        // call in onDestroy.
        registerReceiver(receiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen comes back to the front, for example returning from
        // TaocanListActivity, so the card field is emptied while the password stays.
        etCard.setText("");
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
                cardStr = etCard.getText().toString().trim();
                pswStr = etPsw.getText().toString().trim();
                if (TextUtils.isEmpty(cardStr) == false
                        && TextUtils.isEmpty(pswStr) == false) {
                    // The progress dialog is shown here and again in getCardData.
                    ProgressDialogUtil.showProgressDialog(context);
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
        if (HttpUtil.haveInternet(context)) {
            getCardData();
        } else {
            // Without a connection the dialog is only dismissed; no message tells the user why
            // nothing happened.
            ProgressDialogUtil.dismissProgressDialog();
        }
    }

    // 获取卡信息
    private void getCardData() {
        ProgressDialogUtil.showProgressDialog(context);
        RequestParams params = new RequestParams();
        // Parameter names are those the server endpoint reads, spelled exactly as sent.
        params.put("payCardNo", cardStr);
        params.put("payCardSecrt", pswStr);
        String url = "https://www.shop.example/mobile/exchangeYouMiKa/payCardAvaliable.jhtml";
        MainApplication.client.post(url, params, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(JSONObject jsonObj) {
                        super.onSuccess(jsonObj);
                        // 解析数据
                        try {
                            boolean success = jsonObj.getBoolean("success");
                            if (success) {
                                // The same taocanList is reused across lookups, so it is cleared
                                // first; otherwise items from an earlier card would stay in the
                                // list.
                                taocanList.exchangeData.clear();
                                Gson gson = new Gson();
                                JSONObject json_data = jsonObj
                                        .getJSONArray("data").getJSONObject(0);
                                // A payCardNo that is not a JSON string fails this cast with
                                // ClassCastException, which the generic catch handles by
                                // dismissing the dialog only.
                                payCardNo = (String) json_data
                                        .get("payCardNo");
                                JSONArray jsonArrayExchangeData = json_data
                                        .getJSONArray("exchangeData");
                                for (int i = 0; i < jsonArrayExchangeData.length(); i++) {
                                    JSONObject obj = jsonArrayExchangeData
                                            .getJSONObject(i);
                                    // Each item is round-tripped through its JSON text so Gson
                                    // maps its keys onto PublicVariables fields.
                                    PublicVariables publicVariables = gson
                                            .fromJson(obj.toString(),
                                                    PublicVariables.class);
                                    taocanList.exchangeData
                                            .add(publicVariables);
                                }
                                Intent intent = new Intent(context,
                                        TaocanListActivity.class);
                                intent.putExtra("cardStr", cardStr);
                                intent.putExtra("pswStr", pswStr);
                                // Intent.putExtra has no overload for a plain Object, so
                                // TaocanList must be Serializable or Parcelable for this call to
                                // compile.
                                intent.putExtra("taocanList", taocanList);
                                intent.putExtra("payCardNo", payCardNo);
                                startActivity(intent);
                            } else {
                                String errorMsg = jsonObj
                                        .getString("errorMessage");
                                LogUtil.showTost(errorMsg);
                            }
                        } catch (JSONException e) {
                            ProgressDialogUtil.dismissProgressDialog();
                            e.printStackTrace();
                            LogUtil.showFailureTost();
                        } catch (Exception e) {
                            ProgressDialogUtil.dismissProgressDialog();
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

        // This runs right after the request is queued, before either callback.
        ProgressDialogUtil.dismissProgressDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code; only 101 together with the login request code refreshes
        // userId.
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
        // A touch outside the inputs hides the soft keyboard before default handling.
        PageUtil.hideSoftKeyboard(event, this);
        return super.onTouchEvent(event);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context mContext, Intent intent) {
            // Any broadcast with the FINISH action closes this screen, whatever its extras.
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate, so the receiver does not
        // outlive the activity.
        unregisterReceiver(receiver);
    }
}
