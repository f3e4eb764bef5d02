/*
 * Builds one dialog whose layout holds several panels: a top-up confirmation showing card and
 * amount, a success panel, a failure panel and a gift prompt. It shows one of them, chosen by the
 * type code given at construction. onCreate binds the views, fills the card and amount text, sets
 * panel visibility from the type and routes every button to onClick. onClick always dismisses
 * first and, only for the confirming buttons, then calls the listener's back().
 */
package com.ixvenor.hengyoumi.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;

public class MyDialog extends Dialog implements View.OnClickListener {
	private Activity activity;
	TextView tvCard, tvPrice,tv_continue,gift_message_tv;
	Button btnCommit, btnCancel,btnSuccess,btnFail,btnGiftCancel,btnGiftSure;
	LinearLayout llChongZhi, llChongZhiSuccess, llChongZhiFail,llgiftAll;

	private String cardStr;
	private String priceStr;
	private String type; // 0 充值确认 ； 1 充值成功 ； 2 充值失败 ； 3、4、5 礼品提示
	private String content;
	/**
	 * 自定义dialog
	 */
	public MyDialog(Activity activity,OnCustomDialogListener customDialogListener, String type, String cardStr,
                    String priceStr) {
		super(activity, R.style.myDialogTheme);
		this.activity = activity;
		this.customDialogListener = customDialogListener;
		this.type = type;
		this.cardStr = cardStr;
		this.priceStr = priceStr;
	}


	/**
	 * Same as the five-argument form but also keeps content, which only type "5" displays; with
	 * the shorter constructor content stays null.
	 */
	public MyDialog(Activity activity,OnCustomDialogListener customDialogListener, String type, String cardStr,
                    String priceStr,String content) {
		super(activity, R.style.myDialogTheme);
		this.activity = activity;
		this.customDialogListener = customDialogListener;
		this.type = type;
		this.cardStr = cardStr;
		this.priceStr = priceStr;
		this.content = content;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_chongzhi);
		tv_continue = (TextView) findViewById(R.id.tv_continue);
		tvCard = (TextView) findViewById(R.id.card_tv);
		tvPrice = (TextView) findViewById(R.id.money_tv);
		btnCommit = (Button) findViewById(R.id.btn_chongzhi_sure);
		btnCancel = (Button) findViewById(R.id.btn_chongzhi_cancel);
		btnSuccess = (Button) findViewById(R.id.dilog_success_sure);
		btnFail = (Button) findViewById(R.id.dilog_faliure__sure);
		llChongZhi = (LinearLayout) findViewById(R.id.layout_chongzhi);
		llChongZhiSuccess = (LinearLayout) findViewById(R.id.layout_chongzhi_success);
		llChongZhiFail = (LinearLayout) findViewById(R.id.layout_chongzhi_failure);
		tvCard.setText(cardStr);
		tvPrice.setText(priceStr);
		
		
		llgiftAll = (LinearLayout) findViewById(R.id.layout_gift_all);
		btnGiftCancel = (Button) findViewById(R.id.btn_gift_cancel);
		btnGiftSure = (Button) findViewById(R.id.btn_gift_sure);
		gift_message_tv = (TextView) findViewById(R.id.gift_message_tv);

		
		// type must be non-null because equals is called on it; a code outside "0" to "5" changes
		// no visibility and leaves the layout's defaults.
		if (type.equals("0")) {
			llChongZhi.setVisibility(View.VISIBLE);
			llChongZhiSuccess.setVisibility(View.GONE);
			llChongZhiFail.setVisibility(View.GONE);
			llgiftAll.setVisibility(View.GONE);
		} else if (type.equals("1")) {
			llChongZhi.setVisibility(View.GONE);
			llChongZhiSuccess.setVisibility(View.VISIBLE);
			llChongZhiFail.setVisibility(View.GONE);
			llgiftAll.setVisibility(View.GONE);
		} else if (type.equals("2")) {
			llChongZhi.setVisibility(View.GONE);
			llChongZhiSuccess.setVisibility(View.GONE);
			llChongZhiFail.setVisibility(View.VISIBLE);
			llgiftAll.setVisibility(View.GONE);
		}
		
		// The gift codes share one panel and differ only in its message: "3" and "4" load fixed
		// string resources, while "5" shows the caller's content and also hides tv_continue.
		if (type.equals("3")) {
			llChongZhi.setVisibility(View.GONE);
			llChongZhiSuccess.setVisibility(View.GONE);
			llChongZhiFail.setVisibility(View.GONE);
			llgiftAll.setVisibility(View.VISIBLE);
			gift_message_tv.setText(activity.getResources().getText(R.string.gift_message_all));
		}else if (type.equals("4")) {
			llChongZhi.setVisibility(View.GONE);
			llChongZhiSuccess.setVisibility(View.GONE);
			llChongZhiFail.setVisibility(View.GONE);
			llgiftAll.setVisibility(View.VISIBLE);
			gift_message_tv.setText(activity.getResources().getText(R.string.gift_message));
		}else if (type.equals("5")) {
			llChongZhi.setVisibility(View.GONE);
			llChongZhiSuccess.setVisibility(View.GONE);
			llChongZhiFail.setVisibility(View.GONE);
			llgiftAll.setVisibility(View.VISIBLE);
			gift_message_tv.setText(content);
			tv_continue.setVisibility(View.GONE);
		}
		
		// Every button gets the listener even though only one panel is visible; buttons inside
		// GONE panels receive no taps.
		btnCommit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnSuccess.setOnClickListener(this);
		btnFail.setOnClickListener(this);
		btnGiftCancel.setOnClickListener(this);
		btnGiftSure.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Confirm, success and gift-confirm call back() after dismiss(); cancel, failure and
		// gift-cancel only dismiss. Example: type "1" shows the success panel, so its button
		// closes the dialog and then notifies the caller.
		switch (v.getId()) {
		case R.id.btn_chongzhi_cancel:
			dismiss();
			break;
		case R.id.btn_chongzhi_sure:
			dismiss();
			customDialogListener.back();
			break;
		case R.id.dilog_success_sure:
			dismiss();
			customDialogListener.back();
			break;
		case R.id.dilog_faliure__sure:
			dismiss();
			break;
		case R.id.btn_gift_cancel:
			dismiss();
			break;
		case R.id.btn_gift_sure:
			dismiss();
			customDialogListener.back();
			break;
		default:
			break;
		}
	}

	/**
	 * 返回接口，由调用者实现
	 * 
	 */
	public interface OnCustomDialogListener {
		public void back();
	}

	/**
	 * Set by both constructors and used by onClick without a null check, so a null listener fails
	 * on the confirming buttons.
	 */
	public OnCustomDialogListener customDialogListener;
   
}
