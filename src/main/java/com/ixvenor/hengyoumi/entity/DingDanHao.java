/*
 * Holds an order ID and a pay card number as private strings, set and read through plain getters
 * and setters with no checks.
 */
package com.ixvenor.hengyoumi.entity;

public class DingDanHao {

	private String orderId;
	private String payCardNo;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getPayCardNo() {
		return payCardNo;
	}

	public void setPayCardNo(String payCardNo) {
		this.payCardNo = payCardNo;
	}

}
