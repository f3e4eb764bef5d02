/*
 * Lists the shipment details of one order, named by the "sn" extra, and lets a row open
 * SearchKuaidiActivity for that parcel's mailno. When the device is online, onCreate fires two
 * independent requests. loadData fills infos and redraws the list, while getStatus fetches the
 * order's warehouse status code and stores its display label in status. The two responses can
 * arrive in either order, so status stays null until getStatus succeeds, and a row tapped before
 * then passes null as the "status" extra.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.adapter.LogisticsAdapter;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.JsonAnaUtils;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.modle.entity.LogisticsInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsListActivity extends Activity {

	private Context context;
	private ListView listView;
	private LogisticsAdapter adapter;
	private RelativeLayout layout_back;
	private TextView nomessage_tv;
	private List<LogisticsInfo> infos = new ArrayList<LogisticsInfo>();
	private String orderSn;
	private String status;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics_list);
		context = this;
		// Throws if the intent carries no extras, so callers must supply "sn".
		orderSn = getIntent().getExtras().getString("sn");
		initView();
		if(HttpUtil.haveInternet(context)){
			// Only loadData's callbacks dismiss this dialog; getStatus never touches it.
			ProgressDialogUtil.showProgressDialog(context);
			loadData();
			getStatus();
		}else{
			LogUtil.showTost(R.string.no_internet);
		}
	}
	
	private void initView() {
		layout_back = (RelativeLayout) findViewById(R.id.layout_back);
		listView = (ListView) findViewById(R.id.listview);
		nomessage_tv = (TextView) findViewById(R.id.nomessage_tv);
		layout_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes infos directly, which matches the rows because updateView
				// builds the adapter from this same list.
				LogisticsInfo info = infos.get(position);
				Intent intent = new Intent(context, SearchKuaidiActivity.class);
				intent.putExtra("mailno", info.mailno);
				intent.putExtra("status", status);
				startActivity(intent);
			}
		});
	}
	
	private void updateView(){
		if(infos.size() == 0){
			listView.setVisibility(View.GONE);
			nomessage_tv.setVisibility(View.VISIBLE);
		}else{
			listView.setVisibility(View.VISIBLE);
			nomessage_tv.setVisibility(View.GONE);
			// A fresh adapter is built on each call, since loadData replaces infos with a new list
			// rather than filling the old one.
			adapter = new LogisticsAdapter(context,infos);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void loadData(){
		String url = "http://www.shop.example/mobile/ems/omsStockOutfirms.jhtml?orderId=" + orderSn;
		MainApplication.client.get(url, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject resualtjson) {
				super.onSuccess(resualtjson);
				ProgressDialogUtil.dismissProgressDialog();
				try {
					boolean success = resualtjson.getBoolean("success");
					if(success){
						JSONObject jsonObject = resualtjson.getJSONObject("returnValue");
						// Reads returnValue.omsStockOutfirms.shipDetails. A missing key throws
						// JSONException, which is only logged, so updateView is skipped and the
						// views keep their layout defaults.
						infos = JsonAnaUtils.jsonToList(LogisticsInfo.class, jsonObject.getJSONObject("omsStockOutfirms").getJSONArray("shipDetails"));
					}else{
						LogUtil.showTost(R.string.http_error);
					}
					// Also runs when success is false, and then the empty-state text shows because
					// infos was never filled.
					updateView();
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable throwable, String message) {
				super.onFailure(throwable, message);
				ProgressDialogUtil.dismissProgressDialog();
				LogUtil.showFailureTost();
			}
		});
	}
	
	private void getStatus() {
		String url = "http://www.shop.example/mobile/ems/omsOrderStatusUpdate.jhtml?orderId=" + orderSn;
		MainApplication.client.get(url, new JsonHttpResponseHandler(){
			public void onSuccess(JSONObject reaultJson) {
				super.onSuccess(reaultJson);
				try {
					boolean success = reaultJson.getBoolean("success");
					if(success){
						// Parse errors here are only logged, and status then stays null.
						JSONObject jsonObject = reaultJson.getJSONObject("returnValue").getJSONObject("omsOrderStatusUpdate");
						if(jsonObject != null) {
							status = jsonObject.getString("status");
							status = getStatusMsg(status);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFailure(Throwable throwable, String message) {
				super.onFailure(throwable, message);
			}
		});
	}
	
	
	/**
	 * Maps each known status code to its Chinese display label; any other code, or null, yields
	 * null. The checks are separate ifs, but the codes are distinct, so at most one matches.
	 */
	private String getStatusMsg(String status) {
		String state = null;
		if ("RECVFAILED".equals(status)) {
			state = "接单失败";
		}
		if ("RECVSUCCESS".equals(status)) {
			state = "接单成功";
		}
		if ("PRINT".equals(status)) {
			state = "打单";
		}

		if ("PICK".equals(status)) {
			state = "拣货";
		}
		if ("CHECK".equals(status)) {
			state = "复核";
		}
		if ("PACKAGE".equals(status)) {
			state = "打包";
		}
		if ("SHIP".equals(status)) {
			state = "发货";
		}
		if ("CANCEL".equals(status)) {
			state = "取消发货";
		}
		return state;
	}
}
