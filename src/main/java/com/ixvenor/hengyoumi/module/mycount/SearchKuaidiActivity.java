/*
 * Shows the tracking history for one shipment. onCreate reads the mail number and status from the
 * launching intent, builds the views, then calls loadData to request the trace list for that
 * number. The response handler replaces infos with the parsed traces and calls updateView.
 * updateView fills the header labels, then either binds the reversed trace list to the ListView or
 * shows the empty-message view.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.adapter.SearchKuaidiAdapter;
import com.ixvenor.hengyoumi.common.util.JsonAnaUtils;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.modle.entity.LogisticsInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchKuaidiActivity extends Activity {

    private RelativeLayout layout_back;
    private TextView tvKuaidiName,tvKuaidiNum,tvKuaidiStatus,nomessage_tv;
    private ListView lvContent;
    private SearchKuaidiAdapter adapter;

    private List<LogisticsInfo> infos = new ArrayList<>();

    private Context context;

    private String mailNo;
    private String status;
    private String kuaidiNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_kuaidi);
        context = this;
        // The extras bundle must carry "mailno" and "status"; if getExtras() returns null, this
        // line throws before any view is built.
        mailNo = getIntent().getExtras().getString("mailno");
        status = getIntent().getExtras().getString("status");
        initViews();
        loadData();
    }

    private void initViews() {
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        tvKuaidiName = (TextView) findViewById(R.id.tv_kuaidi_name);
        tvKuaidiNum = (TextView) findViewById(R.id.tv_kuaidi_num);
        tvKuaidiStatus = (TextView) findViewById(R.id.tv_kuaidi_status);
        lvContent = (ListView) findViewById(R.id.lv_content);
        nomessage_tv=(TextView) findViewById(R.id.nomessage_tv);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs only after a successful parse. The header labels are set before the empty checks, so
     * the number and status appear even when there are no traces.
     */
    private void updateView(){
        tvKuaidiNum.setText(mailNo);

        tvKuaidiStatus.setText(status);

        if (infos.size() == 0){
            lvContent.setVisibility(View.GONE);
            nomessage_tv.setVisibility(View.VISIBLE);
            return;
        }
        // A first entry whose remark and acceptTime are both blank after trimming counts as no
        // data, so a single placeholder trace with empty fields still shows the empty message.
        if(TextUtils.isEmpty(infos.get(0).remark.trim())&&TextUtils.isEmpty(infos.get(0).acceptTime.trim())){
            lvContent.setVisibility(View.GONE);
            nomessage_tv.setVisibility(View.VISIBLE);
            return;
        }
        // Reverses in place, so the last trace the server returned becomes the first row; every
        // call builds a new adapter around the reordered list.
        Collections.reverse(infos);
        lvContent.setVisibility(View.VISIBLE);
        nomessage_tv.setVisibility(View.GONE);
        adapter = new SearchKuaidiAdapter(context,infos);
        lvContent.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void loadData(){
        String url = "http://www.shop.example/mobile/ems/QueryTraceRequest.jhtml?mailNo=" +mailNo;
        MainApplication.client.get(url,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(JSONObject resultJson) {
                super.onSuccess(resultJson);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    // The traces array sits under returnValue and then QueryTraceRequest. A
                    // missing key throws JSONException, and anything updateView throws is caught
                    // by the second catch; in both cases the screen keeps its initial state.
                    infos = JsonAnaUtils.jsonToList(LogisticsInfo.class,resultJson.getJSONObject("returnValue").getJSONObject("QueryTraceRequest").getJSONArray("traces"));
                    updateView();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                super.onFailure(arg0, arg1);
                ProgressDialogUtil.dismissProgressDialog();
                LogUtil.showFailureTost();
            }
        });
    }
}
