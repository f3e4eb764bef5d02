/*
 * Serializable record holding an ID, creation and modification dates, and a point score, all
 * strings.
 */
package com.ixvenor.hengyoumi.modle.entity;

import java.io.Serializable;

public class JifenXiaofeiInfo implements Serializable{

	/**
	 * 积分消费model
	 */
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String createDate;
	public String modifyDate;
	public String pointScore;
}
