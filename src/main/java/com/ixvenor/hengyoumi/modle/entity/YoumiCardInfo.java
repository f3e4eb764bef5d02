/*
 * Holds a code and an ouponPrice value, both private strings, behind plain getters and setters.
 */
package com.ixvenor.hengyoumi.modle.entity;

public class YoumiCardInfo {

	/**
	 * 优米卡
	 */

	// 编号
	private String code;

	// 面额
	private String ouponPrice;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getOuponPrice() {
		return ouponPrice;
	}

	public void setOuponPrice(String ouponPrice) {
		this.ouponPrice = ouponPrice;
	}

	/**
	 * Both fields are concatenated directly, so an unset field prints as null.
	 */
	@Override
	public String toString() {
		return "YoumiCardInfo [code=" + code + ", ouponPrice=" + ouponPrice
				+ "]";
	}

}
