/*
 * Serializable payment method with a name, logo, ID and plugin ID.
 */
package com.ixvenor.hengyoumi.modle.entity;

import java.io.Serializable;

public class PaymentInfo implements Serializable {
	/**
	 * 支付名称
	 */
	private static final long serialVersionUID = 1L;
	public String paymentName;
	public String logo;
	public String id;
	public String paymentPluginId;
	
	/**
	 * isChoose is set to false explicitly, so a new instance starts unselected.
	 */
	public boolean isChoose = false;
	
}
