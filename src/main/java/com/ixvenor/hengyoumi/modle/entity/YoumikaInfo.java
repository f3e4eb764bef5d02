/*
 * Serializable record in which money is a double, while code, type, ID and both dates are strings.
 */
package com.ixvenor.hengyoumi.modle.entity;

import java.io.Serializable;

public class YoumikaInfo implements Serializable{
/**
 * 有米卡
 */
	private static final long serialVersionUID = 1L;
	public String createDate;
//	卡号
	public String code;
	public String type;
//	金额
	public double money;
	public String id;
	public String modifyDate;
}
