/*
 * Keeps products in two lists, grainList and oilList. Each setter stores the caller's list
 * reference and each getter returns it, so a change made through one reference shows up through
 * the other.
 */
package com.ixvenor.hengyoumi.modle.entity;

import java.util.List;

public class ProductReturnValueInfo {


	private List<ProductInfo> grainList;
	
	private List<ProductInfo> oilList;

	public List<ProductInfo> getGrainList() {
		return grainList;
	}

	public void setGrainList(List<ProductInfo> grainList) {
		this.grainList = grainList;
	}

	public List<ProductInfo> getOilList() {
		return oilList;
	}

	public void setOilList(List<ProductInfo> oilList) {
		this.oilList = oilList;
	}

	/**
	 * String concatenation prints an unset list as null, and otherwise uses each product's own
	 * toString.
	 */
	@Override
	public String toString() {
		return "ProductReturnValueInfo [grainList=" + grainList + ", oilList="
				+ oilList + "]";
	}
	

	
}
