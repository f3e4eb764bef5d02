/*
 * Serializable delivery method record with public fields and two constructors.
 */
package com.ixvenor.hengyoumi.modle.entity;

import java.io.Serializable;

/**
 * 配送方式信息
 */
public class ShippingMethodInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String id;			//方式ID
	public String name;   //方式名称
	public String icon;
	public boolean ischeck;  //是否达到满额
	public int freePrice;//满减条件
	public double firstPrice;
	public String description;
	
	


	/**
	 * Parameters arrive in the order id, icon, description, name, which differs from the field
	 * order. freePrice and firstPrice stay zero, and ischeck stays false.
	 */
	public ShippingMethodInfo(String id,  String icon,String description, String name) {
		this.id = id;
		this.name = name;
		this.icon = icon;
		this.description = description;
	}

	/**
	 * The no-argument constructor leaves every field at its default value.
	 */
	public ShippingMethodInfo(){
		
	}
}
