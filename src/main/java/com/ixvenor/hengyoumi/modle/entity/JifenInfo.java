/*
 * Serializable record whose ID, value, operation type, both dates and title are all unparsed
 * public strings.
 */
package com.ixvenor.hengyoumi.modle.entity;

import java.io.Serializable;

public class JifenInfo implements Serializable {

	/**
	 * 积分
	 */
	private static final long serialVersionUID = 1L;
	public String id;
	public String onsumptionValue;//积分数额
	public String operationType;//积分获取方式
	public String createDate;//获取时间
	public String modifyDate;
	public String omsumptionTitle;//获取途径
}
