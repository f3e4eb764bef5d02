/*
 * Each pay call starts a new thread, so several calls run at once and their results reach the
 * handler in the order they finish.
 */
package com.ixvenor.hengyoumi.module.alipay;

import android.app.Activity;
import android.os.Handler;

import com.example.billing.PayService;

/**
 * 支付：在子线程把订单交给支付服务，结果以 what=1、obj=是否已支付(Boolean) 发给 handler
 */
public class PayMethod {

	private static final int PAY = 1;
	private Handler handler;

	/**
	 * The activity argument is not stored; only the handler is kept.
	 */
	public PayMethod(Activity activity, Handler handler) {
		this.handler = handler;
	}

	public void pay(final String subject, final String body, final double amount, final String outTradeNo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean paid = PayService.pay(subject, body, amount, outTradeNo);
				// obtainMessage boxes the boolean into obj, and sendToTarget hands it to the
				// handler's own thread.
				handler.obtainMessage(PAY, paid).sendToTarget();
			}
		}).start();
	}
}
