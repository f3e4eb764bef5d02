/*
 * Holds one tracking entry in public string fields; this class does not implement Serializable.
 */
package com.ixvenor.hengyoumi.modle.entity;

public class LogisticsInfo {

	/**
	 * 物流信息
	 */

	public String mailno;

	public String acceptAddress;

	public String acceptTime;

	public String operate_desc;

	public String operate_org;

	public String operate_time;

	public String remark;
}
