/*
 * Serializable item line with public fields for item number, name and model; quantity and price
 * are also strings, so callers must parse them before any arithmetic.
 */
package com.ixvenor.hengyoumi.entity;

import java.io.Serializable;

public class ExchangeYoumikaInfo implements Serializable{

	/**
	 * 抵换购优米卡商品
	 */
	private static final long serialVersionUID = 1L;
	public String itemNo;
	public String itemName ;
	public String quantity;//数量
	public String model;
	public String price;
}
