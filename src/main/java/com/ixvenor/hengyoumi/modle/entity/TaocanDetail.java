/*
 * Receiver name, phone and address for a package order, held in private fields with getters only.
 */
package com.ixvenor.hengyoumi.modle.entity;

public class TaocanDetail {
	/**
	 * 套餐收货信息
	 */

	private String consignee;
	private String phone;
	private String address;

	public String getConsignee() {
		return consignee;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}
}
