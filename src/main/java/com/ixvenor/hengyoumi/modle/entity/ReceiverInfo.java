/*
 * Serializable delivery address. Besides the server fields it holds a local ischeck flag for
 * selection in a list. It also holds four postage values: first weight and its price, and
 * continuation weight and its price. Setters cover consignee, phone, address, the default flag and
 * ischeck.
 */
package com.ixvenor.hengyoumi.modle.entity;

import java.io.Serializable;

/**
 * 收货地址
 */
public class ReceiverInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String consignee;
	public String phone;
	public String provinceName;
	public String cityName;
	// 区(收货地址列表) 或 完整地区名(默认收货地址)
	public String areaName;
	public String address;
	public boolean isDefault;
	// 列表中是否选中(本地)
	public boolean ischeck;
	// 邮费
	public double firstWeight;
	/**
	 * The four postage values have no getters, so callers read them as public fields.
	 */
	public double firstPrice;
	public double continueWeight;
	public double continuePrice;

	public String getId() {
		return id;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * The name isIscheck comes from adding the is prefix to the field name ischeck.
	 */
	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}
}
