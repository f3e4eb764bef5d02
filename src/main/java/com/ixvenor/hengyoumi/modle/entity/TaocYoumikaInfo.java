/*
 * Serializable record holding the isGuoqi flag, a card number and a list of products.
 */
package com.ixvenor.hengyoumi.modle.entity;

import java.io.Serializable;
import java.util.List;

public class TaocYoumikaInfo implements Serializable {
	/**
	 * 套餐有米卡model
	 * 
	 */
	private static final long serialVersionUID = 1L;
	public boolean isGuoqi;
	public String cardNumber;
	public List<ProductInfo> products;
}
