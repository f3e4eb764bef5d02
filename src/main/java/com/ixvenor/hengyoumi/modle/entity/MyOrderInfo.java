/*
 * Serializable order record that serves both the order list and the order detail. The list part
 * covers sn, status, date, amount, item count and thumbnail URLs. The detail part adds the
 * receiver, weight and freight, the ordered items as ProductInfo, payment options, points and
 * discount fields. orderStatus is the only field with a setter; the rest have getters or are read
 * as public fields.
 */
package com.ixvenor.hengyoumi.modle.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String sn;
	public String orderStatus;
	public String createDate;
	/**
	 * Money values in this record are doubles, apart from freeShippingPrice.
	 */
	public double amount;
	public int totalItemQuantity;
	public List<String> imgs;

	// 订单详情
	public String consignee;
	public String phone;
	public String areaName;
	public String address;
	public double weight;
	public double freight;
	/**
	 * Unlike the other money fields this threshold is a string, so it must be parsed before any
	 * arithmetic.
	 */
	public String freeShippingPrice;
	public List<ProductInfo> orderItems;
	public String paymentMethodName;
	public List<PaymentInfo> paymentMethods;
	public int point;
	public int pointBalance;
	public double youMiKaMoney;
	/**
	 * From here down the coupon item, EMS discount and preferential type have no getters, and
	 * weight above has none either, so callers read them as public fields.
	 */
	public CouponInfo virtualCouponItem;
	public boolean isEmsDiscount;
	public double emsDiscountValue;
	public String preferentialType;

	public String getSn() {
		return sn;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getCreateDate() {
		return createDate;
	}

	public double getAmount() {
		return amount;
	}

	public int getTotalItemQuantity() {
		return totalItemQuantity;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getPhone() {
		return phone;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getAddress() {
		return address;
	}

	public double getFreight() {
		return freight;
	}

	public List<ProductInfo> getOrderItems() {
		return orderItems;
	}

	public String getPaymentMethodName() {
		return paymentMethodName;
	}

	public List<PaymentInfo> getPaymentMethods() {
		return paymentMethods;
	}

	public int getPoint() {
		return point;
	}

	public int getPointBalance() {
		return pointBalance;
	}

	public double getYouMiKaMoney() {
		return youMiKaMoney;
	}
}
