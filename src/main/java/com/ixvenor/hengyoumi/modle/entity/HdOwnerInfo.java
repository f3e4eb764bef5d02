/*
 * Serializable record with public string fields for location, name, house and phone. Audit status
 * and the auto-address flag are strings as well, not booleans.
 */
package com.ixvenor.hengyoumi.modle.entity;

import java.io.Serializable;

public class HdOwnerInfo  implements Serializable{

	/**
	 * 房东信息
	 */
	private static final long serialVersionUID = 1L;
	
	public String cityName;
	public String areaId;
	public String areaName; 
	public String name;
	
	public String houseNumber;
	public String phone ;
	public String houseName;
	
	public String auditStatus;
	public String isAutoGenerateAddress;
}
