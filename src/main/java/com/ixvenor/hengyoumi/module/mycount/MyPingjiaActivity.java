/*
 * Shows the product items of one order for review. onCreate reads the member id from PageUtil and
 * the order sn from the launching intent. Every onResume fetches that order from the server,
 * parses its orderItems array into listdata and rebuilds the list adapter. The request is skipped
 * with a toast when there is no network or the sn is empty.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.adapter.PingjiaListAdapter;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.JsonAnaUtils;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.modle.entity.MyOrderInfo;
import com.ixvenor.hengyoumi.modle.entity.ProductInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPingjiaActivity extends Activity implements View.OnClickListener{

	public static final int REQUEST_PINGJIA_SUCCESS=0x67;
	private RelativeLayout back_layout;//返回
	private ListView listview;
	public static final int RESULT_OK=0x65;//成功
	public static final int RESULT_FAILED=0x66;//失败
	private PingjiaListAdapter adapter;
	/**
	 * Replaced as a whole by each successful parse and null until the first one. updateView hands
	 * whatever it holds to a fresh adapter.
	 */
	private List<ProductInfo> listdata;
	private Context context;
	private String id,sn;
	private MyOrderInfo myOrderInfo;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypingjia_list);
		context=this;
		id=PageUtil.getUserinfo(context).id;
		// The launching intent must carry extras holding an "sn" string, because getExtras() is
		// dereferenced directly.
		sn=getIntent().getExtras().getString("sn");
		initView();
	}

	private void initView() {
		back_layout=(RelativeLayout) findViewById(R.id.layout_back);
		listview=(ListView) findViewById(R.id.listview);
		
		back_layout.setOnClickListener(this);
	}
	
	/**
	 * 更新视图
	 */
	private void updateView(){
		// A new adapter is built on each refresh instead of notifying the old one, so
		// ListView.setAdapter resets the list to its top.
		adapter=new PingjiaListAdapter(context,listdata);
		listview.setAdapter(adapter);
	}
	
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refetches the order every time the screen returns
		// to the foreground.
		getAllData();
	}
	private void getAllData() {
		if (HttpUtil.haveInternet(context)) {
			if (!sn.isEmpty()) {
			ProgressDialogUtil.showProgressDialog(context);
			String url="http://shop.example/mobile/order/view.jhtml?memberId="+id+"&sn="+sn;
			MainApplication.client.get(url, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject jsonObj) {
					super.onSuccess(jsonObj);
					ProgressDialogUtil.dismissProgressDialog();
					try {

						boolean success = jsonObj.getBoolean("success");
						if (success) {
							// returnValue is the order object, and its orderItems array is what
							// becomes the product list.
							JSONObject jsonObject= jsonObj.getJSONObject("returnValue");
							
							try {
								// This has its own catch, so a bad item array is only logged and
								// the later updateView still runs with the previous listdata.
								listdata=JsonAnaUtils.jsonToList(ProductInfo.class, 
										jsonObject.getJSONArray("orderItems"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							

						} else {
							String msg = jsonObj.getString("errorReason");
							// The server's errorReason is shown when it is non-empty, and a
							// generic failure toast otherwise.
							if (msg != null && !"".equals(msg)) {
								LogUtil.showTost(msg);
							} else {
								LogUtil.showFailureTost();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						LogUtil.showFailureTost();
					}
					// Runs after every JSON response, success or not, so the list always reflects
					// the current listdata.
					updateView();
				}

				@Override
				public void onFailure(Throwable throwable, String errorMsg) {
					super.onFailure(throwable, errorMsg);
					// A transport failure only closes the dialog and toasts and leaves the list as
					// it was.
					ProgressDialogUtil.dismissProgressDialog();
					LogUtil.showFailureTost();
				}
			});
		
			}else {
			LogUtil.showTost(R.string.ordersn_null);
		}
			
		} else {
			LogUtil.showTost(R.string.no_internet);
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			this.finish();
			break;

		}
	}


	
}
