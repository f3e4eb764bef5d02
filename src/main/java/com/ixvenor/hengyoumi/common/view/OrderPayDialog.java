/*
 * Shows a payment prompt with three caller-supplied texts and reports the user's choice back
 * through a Handler. The constructor only stores the strings and the handler. onCreate inflates
 * the layout, fills the three text views and wires the back and go-pay views to onClick. Choosing
 * go-pay posts FromInitActivity.PAYDIALOG to the handler and then cancels the dialog, while back
 * only cancels.
 */
package com.ixvenor.hengyoumi.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.module.shopbasket.FromInitActivity;

public class OrderPayDialog extends AlertDialog implements android.view.View.OnClickListener {

	private TextView mPaytv, mBackTv, mGoPayTv, mNoneTv;
	private String typeValue, noPayValue, checkPay;
	private Handler handler;
	private Context context;

	public OrderPayDialog(Context context, String typeValue, String noPayValue, String checkPay, Handler handler) {
		super(context);
		this.context = context;
		this.typeValue = typeValue;
		this.noPayValue = noPayValue;
		this.checkPay = checkPay;
		this.handler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);

		mPaytv = (TextView) findViewById(R.id.use_tv);
		mBackTv = (TextView) findViewById(R.id.tv_back);
		mGoPayTv = (TextView) findViewById(R.id.go_pay_tv);
		mNoneTv = (TextView) findViewById(R.id.none_tv);

		mPaytv.setText(typeValue);
		mNoneTv.setText(noPayValue);
		mGoPayTv.setText(checkPay);

		mBackTv.setOnClickListener(this);
		mGoPayTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			cancel();
			break;
		case R.id.go_pay_tv:
			// The message is posted before cancel, so the owner still receives it while the dialog
			// closes; the handler runs it later on its own thread.
			handler.obtainMessage(FromInitActivity.PAYDIALOG).sendToTarget();
			cancel();
			break;

		default:
			break;
		}
	}

}
