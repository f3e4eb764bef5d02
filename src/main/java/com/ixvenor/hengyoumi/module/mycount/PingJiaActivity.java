/*
 * Lets the member write a review for the ProductInfo passed in the "OBJECT" extra and posts it
 * with their member id. onClick stores the trimmed text in content, and submitForHttp reads it
 * from there. A successful reply may announce reward points in a toast and then closes the screen.
 * A rejection shows the server's reason and keeps the screen open for another try.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
import com.ixvenor.hengyoumi.modle.entity.ProductInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品评价  编辑界面
 */
public class PingJiaActivity extends Activity implements View.OnClickListener{
    private RelativeLayout back_layout;
    private Button submit_btn;
    private EditText editText;
    private Context context;
    /**
     * This is set only in onClick, just before submitForHttp reads it.
     */
    private String content;
    private ProductInfo productInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pingjia);
        context = this;
        // The extra must be a ProductInfo; its id is sent to the server as orderItemId.
        productInfo = (ProductInfo) getIntent().getExtras().get("OBJECT");
        initView();
    }
    private void initView(){
        back_layout = (RelativeLayout) this.findViewById(R.id.layout_back);
        submit_btn = (Button) this.findViewById(R.id.submit_btn);
        editText = (EditText) this.findViewById(R.id.pingjia_et);
        back_layout.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }
    //提交到服务器
    private void submitForHttp(){
        // Only sends when a connection is present; the dialog shown here is dismissed in both
        // reply callbacks.
        if(HttpUtil.haveInternet(context)){
            ProgressDialogUtil.showProgressDialog(context);
            RequestParams requestParams = new RequestParams();
            requestParams.put("memberId", PageUtil.getUserinfo(context).id);
            requestParams.put("orderItemId", productInfo.getId());
            requestParams.put("content", content);
            MainApplication.client.post("http://www.shop.example/mobile/review/addReview.jhtml", requestParams, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(JSONObject resultJson) {
                    super.onSuccess(resultJson);
                    ProgressDialogUtil.dismissProgressDialog();
                    try {
                        boolean success = resultJson.getBoolean("success");
                        if (success) {
                            JSONObject returnObj = resultJson.getJSONObject("returnValue");
                            // This is a substring test on the serialized object, so any key or
                            // value text containing "id" passes it.
                            if(returnObj.toString().contains("id")){
                                // getJSONObject throws when "point" is absent; the catch below
                                // then shows the failure toast, and finish is not reached.
                                JSONObject jsonObject = returnObj.getJSONObject("point");
                                if(jsonObject != null){
                                    int point = jsonObject.getInt("onsumptionValue");
                                    // With zero or negative points no toast appears, but the
                                    // screen still closes.
                                    if(point > 0){
                                        LogUtil.showTost("评价成功,获得" + point + "积分");
                                    }
                                }
                            }
                            // Any success reply that parses without an exception closes the
                            // screen, with or without a points message.
                            finish();
                        }else{
                            String msg = resultJson.getString("errorReason");
                            if(msg != null && !"".equals(msg)){
                                LogUtil.showTost(msg);
                            }else{
                                LogUtil.showTost("评价失败");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.showTost(R.string.http_failure);
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String responseString) {
                    super.onFailure(throwable, responseString);
                    // On a transport failure the dialog is closed and the screen stays open with
                    // the typed text kept.
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showTost(R.string.http_failure);
                }
            });
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_back:
                finish();
                break;
            case R.id.submit_btn:
                // Trimming makes input of only whitespace count as empty; only non-empty text
                // reaches submitForHttp.
                content = editText.getText().toString().trim();
                if(!content.isEmpty()){
                    submitForHttp();
                }else{
                    LogUtil.showTost("无网络");
                }
                break;
            default:
                break;
        }
    }
}
