/*
 * Serializable entry with public fields for a title, a description, a show flag and a promotion
 * ID.
 */
package com.ixvenor.hengyoumi.modle.entity;

import java.io.Serializable;

public class ActivityInfoDetail implements Serializable {
	/**
	 * 活动内容
	 * 
	 */
	private static final long serialVersionUID = 1L;
	public String title;
	public String description;
	public boolean isShow;
	public String promotionId;
}
