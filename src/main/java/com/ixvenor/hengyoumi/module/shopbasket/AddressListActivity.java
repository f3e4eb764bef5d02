/*
 * Shows the member's saved addresses, loaded from the server, and either returns the tapped one to
 * the calling screen or, when opened from the account screen, lets the user set a default, edit or
 * delete entries. onCreate reads the ADDRESS_FROM extra, which picks the mode in initView and
 * steers the later branches. getAddress fetches the list, and its callback hands the parsed
 * entries to setListView, which rebuilds the adapter after sureCheck marks the preselected entry.
 * The adapter reports actions back through the shared Handler, and any return from
 * SaveAddressActivity with the success code triggers another fetch.
 */
package com.ixvenor.hengyoumi.module.shopbasket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.adapter.ShopperAddressAdapter;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.JsonAnaUtils;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.modle.entity.ReceiverInfo;
import com.ixvenor.hengyoumi.module.mycount.MyOrderDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListActivity extends Activity implements View.OnClickListener, Handler.Callback {

	private Context context = this;
	private ShopperAddressAdapter addressAdapter;
	/**
	 * Holds the last parsed server list; it keeps its old contents when parsing fails or the
	 * server reports failure, so the previous entries are redrawn.
	 */
	private List<ReceiverInfo> listaddress = new ArrayList<ReceiverInfo>();

	private RelativeLayout addRtLayout,backLayout;
	private Button mAddNewButton;
	private TextView eidt_view;
	private TextView mAddnewTextView, mTitleTextView;
	private LinearLayout noListLayout;
	private ListView listView;
	/**
	 * Fresh copy built on each reload and shared with the adapter; default selection and deletion
	 * change it in place.
	 */
	private List<ReceiverInfo> addressList;

	/**
	 * True while the list is in manage mode, where taps open the editor instead of returning or
	 * setting a default; also copied to the adapter on every rebuild.
	 */
	private boolean editState = false;
	/**
	 * editDelete and editAll are set once in initView from the source screen and passed to each
	 * new adapter.
	 */
	private boolean editDelete = false;
	private boolean editAll = false;
	
	/**
	 * Address supplied by the caller under "reciver" in the two picking modes; sureCheck matches
	 * list entries against it.
	 */
	private ReceiverInfo receiverinfo = new ReceiverInfo();

	/**
	 * Used both as the request code for SaveAddressActivity and as a Handler message code;
	 * ADDRESSLIST_UPDATE_SUCCESS is the result code that causes a reload, and a DELETE_ITEM
	 * message carries the ReceiverInfo to delete.
	 */
	public final static int ADDRESSLIST_UPDATE = 1 ;
	public final static int ADDRESSLIST_UPDATE_SUCCESS = 2 ;
	public final static int DELETE_ITEM = 3 ;
	
	/** 地址来源页面 */
	private String addressFrom;
	/**
	 * Callback is this activity, and the handler is given to the adapter so its messages arrive in
	 * handleMessage.
	 */
	private Handler handler;
	private ReceiverInfo adressInfoBack;
	private Intent intent;

	boolean isClear;
	private ReceiverInfo receiverIntent = new ReceiverInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopper_address_list);
		// The caller must supply ADDRESS_FROM, since equals is later called on it without a null
		// check.
		addressFrom = getIntent().getExtras().getString("ADDRESS_FROM");
		handler = new Handler(this);
		// initView must run first because getAddress changes the visibility of views that initView
		// looks up.
		initView();
		getAddress();
	}

	private void initView() {
		addRtLayout = (RelativeLayout) findViewById(R.id.layout_bottom);
		noListLayout = (LinearLayout) findViewById(R.id.ly_noinfo);
		backLayout = (RelativeLayout) findViewById(R.id.back_layout);
		mAddNewButton = (Button) findViewById(R.id.bottom_add);
		listView = (ListView) findViewById(R.id.lv_address);
		eidt_view = (TextView) findViewById(R.id.tv_address_edit);
		mTitleTextView = (TextView) findViewById(R.id.tv_title);
		mAddnewTextView = (TextView) findViewById(R.id.tv_addnew);
		eidt_view.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		mAddNewButton.setOnClickListener(this);
		mAddnewTextView.setOnClickListener(this);
		listView.setOnItemClickListener(shopperOnItemClickListener);

		// Both picking modes enable deletion and read the current address; account mode enables
		// full editing and shows the back button. Any other value leaves all three flags false.
		if (addressFrom.equals("FROM")) {
			editDelete = true;
			receiverinfo = (ReceiverInfo) getIntent().getExtras().get("reciver");
		} else if(addressFrom.equals("MYORDERDETAIL")){
			editDelete = true;
			receiverinfo = (ReceiverInfo) getIntent().getExtras().get("reciver");
		} else if (addressFrom.equals("MYACCOUNT")) {
			editAll = true;
			backLayout.setVisibility(View.VISIBLE);
		}
	}

	private void setListView(List<ReceiverInfo> listaddress) {
		if (listaddress.size() != 0) {
			// The manage toggle is shown only outside the picking modes, and its label follows
			// editState at the moment of the rebuild.
			if (!addressFrom.equals("FROM")&&!addressFrom.equals("MYORDERDETAIL")) {
				eidt_view.setVisibility(View.VISIBLE);
				mAddnewTextView.setEnabled(true);
				eidt_view.setText(R.string.adress_right_edit);
				if (editState) {
					eidt_view.setText("完成");
				} else {
					eidt_view.setText("管理");
				}
			}
			mTitleTextView.setText(R.string.adress_title);

			// Each reload builds a new list and a new adapter; sureCheck runs before the adapter
			// is created so rows draw with the right check marks.
			addressList = new ArrayList<ReceiverInfo>();
			addressList.clear();
			addressList.addAll(listaddress);
			sureCheck();

			addressAdapter = new ShopperAddressAdapter(context, addressList,handler, editDelete, editAll);
			addressAdapter.editState = editState;
			addressAdapter.notifyDataSetChanged();
			listView.setAdapter(addressAdapter);
		} else {
			backLayout.setVisibility(View.VISIBLE);
			eidt_view.setVisibility(View.GONE);
			noListLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			addRtLayout.setVisibility(View.GONE);
		}
	}

	private void getAddress() {
		// Restore the list layout before each request so a placeholder left from an earlier empty
		// result goes away; without internet only a toast is shown and no fetch happens.
		noListLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		addRtLayout.setVisibility(View.VISIBLE);
		if (HttpUtil.haveInternet(context)) {
			ProgressDialogUtil.showProgressDialog(context);
			String url = "http://www.shop.example/mobile/receiver.jhtml?memberId="+ PageUtil.getUserinfo(context).id;
			MainApplication.client.get(url,new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject resultjson) {
							ProgressDialogUtil.dismissProgressDialog();
							try {
								boolean success = resultjson.getBoolean("success");
								if (success) {
									JSONArray jsonArray = resultjson.getJSONArray("returnValue");
									try {
										// On a parse error listaddress keeps its old value, so the
										// previous entries are redrawn below.
										listaddress = JsonAnaUtils.jsonToList(ReceiverInfo.class, jsonArray);
									} catch (Exception e) {
										e.printStackTrace();
									}

								} else {
									String msg = resultjson.getString("errorReason");
									// The server's reason is shown if present, otherwise a generic
									// toast; setListView still runs afterwards with the old list.
									if (msg != null && !"".equals(msg)) {
										LogUtil.showTost(msg);
									} else {
										LogUtil.showFailureTost();
									}
								}
								setListView(listaddress);
							} catch (JSONException e) {
								e.printStackTrace();
								LogUtil.showFailureTost();
							}
						}

						@Override
						public void onFailure(Throwable arg0, String arg1) {
							super.onFailure(arg0, arg1);
							ProgressDialogUtil.dismissProgressDialog();
							arg0.printStackTrace();
							LogUtil.showFailureTost();
						}
					});
		} else {
			LogUtil.showTost(R.string.no_internet);
		}
	}

	/** 默认选中地址 */
	private void sureCheck(){
		// Checks only the entry whose id and consignee both equal the caller's address and
		// unchecks all others; for example, with a caller id "5", the entry with id "5" and the
		// same consignee is checked. In this mode receiverinfo's id and consignee must be
		// non-null.
		if (addressFrom.equals("FROM")) {
			if(receiverinfo != null && !receiverinfo.equals("")) {
				for (int i = 0; i < addressList.size(); i++) {
					if (receiverinfo.getId().equals(addressList.get(i).getId())&& receiverinfo.consignee.equals(addressList.get(i).consignee)) {
						addressList.get(i).setIscheck(true);
					} else {
						addressList.get(i).setIscheck(false);
					}
				}
			}
		}else if(addressFrom.equals("MYORDERDETAIL")){
			if(receiverinfo != null && !receiverinfo.equals("")) {
				// Order-detail mode skips marking when the caller's address has no id, leaving the
				// server's flags as they are.
				if(receiverinfo.id != null && !"".equals(receiverinfo.id)){
					for (int i = 0; i < addressList.size(); i++) {
						if (receiverinfo.getId().equals(addressList.get(i).getId())&& receiverinfo.consignee.equals(addressList.get(i).consignee)) {
							addressList.get(i).setIscheck(true);
						} else {
							addressList.get(i).setIscheck(false);
						}
					}
				}
			}
		} else if (addressFrom.equals("MYACCOUNT")) {
			if(receiverinfo != null && !receiverinfo.equals("")) {
			}
		}
	} 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_address_edit:
			// Entering manage mode disables the add link; leaving it reloads from the server. Both
			// paths rely on addressAdapter having been created by setListView.
			if (!editState) {
				mAddnewTextView.setEnabled(false);
				listView.setSelected(false);
				eidt_view.setText(R.string.adress_cancer);
				mTitleTextView.setText(R.string.adress_title);
				editState = true;
			} else {
				editState = false;
				eidt_view.setText(R.string.edit);
				mTitleTextView.setText(R.string.adress_title);

				mAddnewTextView.setEnabled(true);
				getAddress();
			}
			addressAdapter.editState = editState;
			addressAdapter.notifyDataSetChanged();
			break;
		case R.id.back_layout:
			finish();
			break;
		// Both add actions open SaveAddressActivity for a result; only the bottom button also
		// sends defaultState.
		case R.id.tv_addnew:
			Intent intentAddNew = new Intent();
			intentAddNew.setClass(context,SaveAddressActivity.class);
			intentAddNew.putExtra("upState", true);
			startActivityForResult(intentAddNew, ADDRESSLIST_UPDATE);
			break;
		case R.id.bottom_add:
			Intent intentNo = new Intent();
			intentNo.putExtra("upState", true);
			intentNo.putExtra("defaultState", true);
			intentNo.setClass(context, SaveAddressActivity.class);
			startActivityForResult(intentNo, ADDRESSLIST_UPDATE);
			break;
		default:
			break;
		}
	}

	/*************************************************************************************/
	/** ListView的点击事件 . **/
	private AdapterView.OnItemClickListener shopperOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
			// Outside manage mode the picking modes return the tapped entry under "receiverInfor"
			// with the caller's own result code and close. Account mode makes the tapped entry the
			// only checked and default one, redraws, and then tells the server; the local flags
			// are not reverted if the server call fails.
			if (!editState) {
				intent = new Intent();
				adressInfoBack = (ReceiverInfo) listView.getItemAtPosition(position);
				intent.putExtra("receiverInfor", adressInfoBack);
				if (addressFrom.equals("MYORDERDETAIL")) {
					setResult(MyOrderDetailActivity.EDIT_ADDRESS, intent);
					finish();
				} else if (addressFrom.equals("FROM")) {
					setResult(FromInitActivity.EDIT_ADDRESSLIST, intent);
					finish();
				} else if (addressFrom.equals("MYACCOUNT")) {
					if (!editState) { // 编辑状态下，列表条目不可进行选择
						for (int i = 0; i < addressList.size(); i++) {
							addressList.get(i).setIscheck(false);
							addressList.get(i).setDefault(false);
						}
						addressList.get(position).setIscheck(true);
						addressList.get(position).setDefault(true);
						addressAdapter.notifyDataSetChanged();//刷新列表
						settDefault(addressList.get(position).getId());
					}
				}
				
			} else {
				// In manage mode only the account source opens the editor, flagged with updateId;
				// picking modes ignore taps.
				if (addressFrom.equals("MYACCOUNT")&&editState) {
					adressInfoBack = (ReceiverInfo) listView.getItemAtPosition(position);
					intent = new Intent();
					intent.setClass(context, SaveAddressActivity.class);
					intent.putExtra("updateId", true);
					intent.putExtra("receiverInfor", adressInfoBack);
					((Activity) context).startActivityForResult(intent, ADDRESSLIST_UPDATE);
				}
			}
		}
	};
	
	/** 设置成默认地址 */
	private void settDefault(String id){
		// Posts memberId and the address id; only failures are reported, because the list was
		// already updated before this call.
		RequestParams params = new RequestParams();
		params.put("memberId", PageUtil.getUserinfo(context).id);
		params.put("id", id);
		if (HttpUtil.haveInternet(context)) {
			ProgressDialogUtil.showProgressDialog(context);
			String url = "http://www.shop.example/mobile/receiver/setDefaultReceiver.jhtml";
			MainApplication.client.post(url,params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject resultjson) {
							ProgressDialogUtil.dismissProgressDialog();
							try {
								boolean success = resultjson.getBoolean("success");
								if (!success) {
									String msg = resultjson.getString("errorReason");
									if (msg != null) {
										LogUtil.showTost(msg);
									} else {
										LogUtil.showFailureTost();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								LogUtil.showFailureTost();
							}
						}

						@Override
						public void onFailure(Throwable arg0, String arg1) {
							super.onFailure(arg0, arg1);
							ProgressDialogUtil.dismissProgressDialog();	
							LogUtil.showFailureTost();
						}

					});
		} else {
			LogUtil.showTost(R.string.no_internet); 
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// An ADDRESSLIST_UPDATE message opens the same add screen as the bottom button; a
		// DELETE_ITEM message must carry a ReceiverInfo in obj.
		switch (msg.what) {
		case ADDRESSLIST_UPDATE:
			Intent intentNo = new Intent();
			intentNo.putExtra("upState", true);
			intentNo.putExtra("defaultState", true);
			intentNo.setClass(context, SaveAddressActivity.class);
			startActivityForResult(intentNo, ADDRESSLIST_UPDATE);
			break;
		case DELETE_ITEM :
			final ReceiverInfo receiverInfo = (ReceiverInfo) msg.obj;
			if (HttpUtil.haveInternet(context)) {
				delAddress(receiverInfo);
			} else{
				LogUtil.showTost("无网络");
			}
			break;
		}
		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}
	
	/* 删除地址 */
	private void delAddress(final ReceiverInfo receiverInfo){
		// The internet check is done by handleMessage before this is called.
		ProgressDialogUtil.showProgressDialog(context);
		RequestParams params = new RequestParams();
		params.put("memberId", PageUtil.getUserinfo(context).id);
		params.put("id", receiverInfo.id);
		String url = "http://www.shop.example/mobile/receiver/deleteReceiver.jhtml";
		MainApplication.client.post(url, params,new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject resultjson) {
					ProgressDialogUtil.dismissProgressDialog();
					try {
						boolean success = resultjson.getBoolean("success");
						if (success) {
							// Removes the entry by equality with the object from the message. When
							// the last one is gone, manage mode ends and the list is fetched again
							// so the empty placeholder appears.
							addressList.remove(receiverInfo);
							if(addressList.size() == 0){
								editState = false;
								isClear = true;
								getAddress();
							}
						} else {
							String msg = resultjson.getString("errorReason");
							if (msg != null) {
								LogUtil.showTost(msg);
							} else {
								LogUtil.showFailureTost();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						LogUtil.showFailureTost();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as a cancel, leaves the list untouched; both requests from this
		// screen use ADDRESSLIST_UPDATE.
		if (requestCode == ADDRESSLIST_UPDATE && resultCode == ADDRESSLIST_UPDATE_SUCCESS) {
			getAddress();
		}
	}
}
