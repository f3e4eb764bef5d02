/*
 * Serializable bundle for an order query: a cart token, item and payment method lists, the order
 * summary, a default receiver, and the discount and shipping figures.
 */
package com.ixvenor.hengyoumi.modle.entity;

import java.io.Serializable;
import java.util.List;

public class FormMessageInfo implements Serializable {

	/**
	 * 查询订单 需要的字段
	 */
	private static final long serialVersionUID = 1L;
	public String cartToken;
	
	public List<ProductInfo> orderItems;
	public List<PaymentInfo> paymentMethods;
	
	public FormInfo order;
	public ReceiverInfo defaultReceiver;
	
	public double emsDiscountValue;
	public boolean isEmsDiscount;
	
	public String preferentialType;
	public double discountAmount;
	/**
	 * freeShippingPrice is a string, unlike the double discount fields near it, so it must be
	 * parsed before comparing.
	 */
	public String freeShippingPrice;
	/**
	 * 有米卡余额,用于订单(预计可用余额=youMiKaBalance-订单金额)
	 */
	public double youMiKaBalance;
}
