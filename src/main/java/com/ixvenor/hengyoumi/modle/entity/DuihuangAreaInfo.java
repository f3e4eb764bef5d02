/*
 * Serializable zone entry with an ID, a name and a level as strings, plus a flag for whether child
 * zones exist.
 */
package com.ixvenor.hengyoumi.modle.entity;

import java.io.Serializable;

public class DuihuangAreaInfo implements Serializable {
	/**
	 * 兑换区域
	 * 
	 */
	private static final long serialVersionUID = 1L;
	public String zoneId;
	public String zoneName;
	public String zoneLevel;
	public boolean hasChild;
}
