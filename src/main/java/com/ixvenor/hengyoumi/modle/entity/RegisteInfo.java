/*
 * Point rule record with a getter and a setter for each field. The point value is an int, while
 * every other field, including used and the two dates, is a string. The setters take values as
 * given, with no parsing or validation.
 */
package com.ixvenor.hengyoumi.modle.entity;

public class RegisteInfo {
	/**
	 * 注册积分规则类
	 */
	private String id;
	private String typePoint;
	private String modifyDate;
	private String createDate;
	/**
	 * used is text, not a boolean, so any check on it has to compare strings.
	 */
	private String used;
	private String pointTitle;
	/**
	 * pointValue is 0 until set, since int fields default to zero.
	 */
	private int pointValue;
	public int getPointValue() {
		return pointValue;
	}
	public void setPointValue(int pointValue) {
		this.pointValue = pointValue;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTypePoint() {
		return typePoint;
	}
	public void setTypePoint(String typePoint) {
		this.typePoint = typePoint;
	}
	public String getModifyDate() {
		return modifyDate;
	}
	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}
	public String getUsed() {
		return used;
	}
	public void setUsed(String used) {
		this.used = used;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getPointTitle() {
		return pointTitle;
	}
	public void setPointTitle(String pointTitle) {
		this.pointTitle = pointTitle;
	}

	
	
}
