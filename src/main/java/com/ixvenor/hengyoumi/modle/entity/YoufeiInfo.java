/*
 * Serializable pricing record with first and continued weight and price as ints, a list of areas
 * and a delivery method.
 */
package com.ixvenor.hengyoumi.modle.entity;

import java.io.Serializable;
import java.util.List;

public class YoufeiInfo  implements Serializable{

	/**
	 * 邮费
	 * 
	 */
	private static final long serialVersionUID = 1L;
    public int continueWeight;
	public int continuePrice;
	public int firstWeight;
	public int firstPrice;
	public List<AreaInfo> areas;
	public ShippingMethodInfo deliveryCorp;
}
