/*
 * Serializable coupon record with public fields. Discount value, quota, par and the validity dates
 * are strings that need parsing, while quantity is an int.
 */
package com.ixvenor.hengyoumi.modle.entity;

import java.io.Serializable;

public class CouponInfo implements Serializable {
	/**
	 * 优惠券model
	 */
	private static final long serialVersionUID = 1L;
	public String discountValue;
	public String quota;
	public String introduction;
	public String createDate;
	public int quantity;
	public String virtualCouponItemId;
	public String virtualCouponStatus;
	public String virtualCouponId;
	public String couponType;
	public String validityTimeEnd;
	public String validityTimeStart;
	public String par;
	/**
	 * isCheck is a plain boolean field, so it is false until set.
	 */
	public boolean isCheck;
}
