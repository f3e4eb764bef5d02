/*
 * Shows the delivery details of one package order. onCreate reads the order number and card number
 * from the launching intent. Every onResume requests the record by order number. A successful
 * response is mapped by Gson onto TaocanDetail, and setViewValue then fills the four text views.
 * The card number on screen always comes from the intent, never from the response.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.modle.entity.TaocanDetail;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 套餐详情
 */
public class TaocanDetailActivity extends Activity {
    private RelativeLayout mBackViewRl;
    private TextView mCardTv,mNameTv,mMobileTv,mAddressTv;
    private String dingDanHao,KaHao;
    /**
     * Starts as an empty instance and is replaced whole by each successful response; setViewValue
     * is only called after that replacement.
     */
    private TaocanDetail taocanDetail = new TaocanDetail();
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taocan_detail);
        // getExtras() must be non-null or onCreate throws; a missing key falls back to "", and the
        // request is then sent with an empty orderNo.
        dingDanHao = getIntent().getExtras().getString("dingDanHao","");
        KaHao = getIntent().getExtras().getString("KaHao","");
        context = this;
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate re-requests the record each time the screen comes
        // back to the foreground, not only on first launch.
        getCardData();
    }


    private void initViews() {
        mBackViewRl = (RelativeLayout)findViewById(R.id.back_view);
        mCardTv = (TextView)findViewById(R.id.taocan_card);
        mNameTv = (TextView)findViewById(R.id.taocan_name);
        mMobileTv = (TextView)findViewById(R.id.taocan_mobile);
        mAddressTv = (TextView)findViewById(R.id.taocan_address);

        mBackViewRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void setViewValue() {
        // The card text is the intent extra; it is not read from the response.
        mCardTv.setText(KaHao);
        mNameTv.setText(taocanDetail.getConsignee());
        mMobileTv.setText(taocanDetail.getPhone());
        mAddressTv.setText(taocanDetail.getAddress());
    }


    private void getCardData(){
        // The order number is the only query parameter.
        String url = "http://www.mall.example/mobile/exchangeYouMiKa/getWmsMailNo.jhtml" + "?orderNo=" + dingDanHao;

        MainApplication.client.get(url, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject jsonObj) {
                super.onSuccess(jsonObj);
                try {
                    boolean success = jsonObj.getBoolean("success");

                    if(success){
                        Gson gson = new Gson();
                        // Gson maps the entire response object, success flag included, onto
                        // TaocanDetail; response keys with no matching field are ignored, and
                        // fields absent from the response stay at their defaults.
                        taocanDetail = gson.fromJson(jsonObj.toString(),TaocanDetail.class);
                        setViewValue();
                    }else{
                        // getString throws JSONException when errorReason is absent, which lands
                        // in the catch below and shows the generic failure toast instead.
                        String errorMsg = jsonObj.getString("errorReason");
                        LogUtil.showTost(errorMsg);
                    }
                } catch (JSONException e) {
                    // Any parse or mapping error ends here: the progress dialog is dismissed, the
                    // trace is printed and the generic failure toast is shown, leaving the views
                    // unchanged.
                    ProgressDialogUtil.dismissProgressDialog();
                    e.printStackTrace();
                    LogUtil.showFailureTost();
                }catch (Exception e){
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
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
