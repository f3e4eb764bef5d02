/*
 * A plain stand-in for the online payment (billing) service that PayMethod hands an order to;
 * the real service cannot be had here, and this is no vendor's API. It answers unpaid unless a
 * test has called setPaid(true); nothing in the app's start or run sets it. It keeps the last
 * order handed to it, for tests to read.
 */
package com.example.billing;

public class PayService {

	private static volatile boolean paid;
	private static volatile String lastTradeNo;
	private static volatile double lastAmount;

	public static void setPaid(boolean p) {
		paid = p;
	}

	public static String getLastTradeNo() {
		return lastTradeNo;
	}

	public static double getLastAmount() {
		return lastAmount;
	}

	public static boolean pay(String subject, String body, double amount, String outTradeNo) {
		lastTradeNo = outTradeNo;
		lastAmount = amount;
		return paid;
	}
}
