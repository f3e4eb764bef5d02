/*
 * Serializable order summary with public fields. Amounts, freight, member price and weight are
 * doubles, while points and both discount figures are ints.
 */
package com.ixvenor.hengyoumi.modle.entity;

import java.io.Serializable;

public class FormInfo implements Serializable {

	/**
	 * 订单信息
	 */
	private static final long serialVersionUID = 1L;
	public String id;
	public String memo; 
	public double amount;
	public double amountPayable;
	
	public int point;
	public double freight;
	public double memberPrice;
	public double weight;
	
	public int promotionDiscount;
	public int couponDiscount;
		
	public String sn;
}
