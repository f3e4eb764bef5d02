/*
 * Pairs an order number with a tracking number. Both are private strings read and set through
 * getters and setters, with no checks.
 */
package com.ixvenor.hengyoumi.modle.entity;

public class TaocanDetailItem {
	/**
	 * 套餐物流信息
	 */

	// 订单号 套餐id
	private String orderNo;
	// 订单号 物流id
	private String mailno;

	public String getMailno() {
		return mailno;
	}

	public void setMailno(String mailno) {
		this.mailno = mailno;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

}
