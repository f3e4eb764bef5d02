/*
 * Serializable name and count pair, with the count kept as a string rather than a number.
 */
package com.ixvenor.hengyoumi.modle.entity;

import java.io.Serializable;

public class ExchangeItemYoumikaInfo implements Serializable {
	/**
	 * 抵换购优米卡商品
	 */
	private static final long serialVersionUID = 1L;
	public String name;//名称
	public String number;//数量

}
