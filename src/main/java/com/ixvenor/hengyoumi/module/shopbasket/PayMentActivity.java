/*
 * Lists the payment methods attached to the order object passed in the intent and returns the one
 * the user chooses. initData filters the methods and reads the preselected id, and updateView
 * marks that id, binds the adapter and sets the click handlers. Some methods return at once with
 * result code 1 and the PaymentInfo under "obj", while others first show a full-screen popup whose
 * confirm button does the same. Both back paths return 0 with no data.
 */
package com.ixvenor.hengyoumi.module.shopbasket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.adapter.PaymentAdapter;
import com.ixvenor.hengyoumi.modle.entity.FormMessageInfo;
import com.ixvenor.hengyoumi.modle.entity.MyOrderInfo;
import com.ixvenor.hengyoumi.modle.entity.PaymentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：支付方式选择类
 */
public class PayMentActivity extends Activity{

	private Context mContext;
	private ListView listview;
	private PaymentAdapter adapter;
	private TextView title_tv;
	private List<PaymentInfo> mListpayment,tempList;
	private PopupWindow window;
	private View vLine;
	private String mFromType;//数据来源
	private String  chooseId;//选中ID
	/**
	 * Either a FormMessageInfo or a MyOrderInfo; initData casts anything that is not the former to
	 * the latter.
	 */
	private Object messageInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
			mContext = this;
			mListpayment = new ArrayList<PaymentInfo>();
			initData();
			getAllView();
			updateView();
	}

	private void initData() {
		mFromType = getIntent().getExtras().getString("PAY_FROM");
		chooseId = getIntent().getExtras().getString("PAY_CHECK");
		messageInfo = getIntent().getExtras().get("obj");
		if(messageInfo instanceof FormMessageInfo){
			tempList = ((FormMessageInfo)messageInfo).paymentMethods;
		}else{
			tempList = ((MyOrderInfo)messageInfo).getPaymentMethods();
		}
		// Skips methods whose name contains either of two excluded substrings; for example, four
		// methods with one match leave three. Positions in mListpayment, not tempList, are what
		// the list and popup use.
		for(PaymentInfo info : tempList){
			if(!info.paymentName.contains("微信")&&!info.paymentName.contains("货到付款")){//去除
				mListpayment.add(info);
			}
		}
	}

	private void getAllView() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		listview = (ListView) findViewById(R.id.listview);
		vLine = findViewById(R.id.title_line_two);
		title_tv.setText("支付方式");
	}
	
	private void updateView() {
		// Marks the preselected entry before the adapter is built so that row draws as chosen.
		setCheckItem();
		adapter = new PaymentAdapter(mContext, mListpayment);
		listview.setAdapter(adapter);
		// 点击条目事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Tapping a method whose name matches neither substring does nothing.
				PaymentInfo paymentInfo = mListpayment.get(position);
				if(paymentInfo.paymentName.contains("支付宝")){ //支付方式支付宝
					Intent intent = new Intent();
					intent.putExtra("obj", paymentInfo);
					if (mFromType != null && !"".equals(mFromType)&& "ORDER".equals(mFromType)) {
						setResult(1, intent);
					} else {
						setResult(1, intent);
					}
					finish();
				}else 
				if(paymentInfo.paymentName.contains("银联")){ //支付方式银联
					// A tap while the popup is showing dismisses it instead of opening another.
					if (window != null && window.isShowing()) {
						window.dismiss();
					}else{
						showpopupwindow(position);
					}
				}
			}
		});
		// 长按弹框
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				if (window != null && window.isShowing()) {
					window.dismiss();
				}else{
					showpopupwindow(position);
				}
				return false;
			}
		});
	}
	/**选中提供的选择*/
	private void setCheckItem(){
		for(PaymentInfo info:mListpayment){
			// A null or unmatched chooseId marks nothing; each info.id must be non-null.
			if(info.id.equals(chooseId)){
				info.isChoose = true;
			}
		}
	}
	public void bindClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			// Result 0 with no data, followed by the slide-out transition.
			setResult(0);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// The back key behaves like the back button and is then passed on to the
				// superclass.
				setResult(0);
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		return super.onKeyDown(keyCode, event);
	}
	private void showpopupwindow(final int index) {
		// A new popup is built on every call and kept in window so the tap handlers can dismiss
		// it; the confirm button returns the entry at index, captured when the popup was opened.
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.popupwindow_yinlian, null);
		window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		ImageView cloesIv = (ImageView) contentView.findViewById(R.id.iv_cloes);
		cloesIv.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		Button sureBt = (Button) contentView.findViewById(R.id.btn_sure);
		sureBt.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PaymentInfo paymentInfo = mListpayment.get(index);
				Intent intent = new Intent();
				intent.putExtra("obj", paymentInfo);
				if (mFromType != null && !"".equals(mFromType)&& "ORDER".equals(mFromType)) {
					setResult(1, intent);
				} else {
					setResult(1, intent);
				}
				finish();
			}
		});
		window.showAsDropDown(vLine);
	}
	
}
