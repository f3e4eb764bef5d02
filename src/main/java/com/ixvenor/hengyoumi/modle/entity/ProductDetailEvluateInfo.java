/*
 * Holds a review total and a list of review items behind getters and setters. The total is a
 * string, and the setter stores the given list reference without copying it.
 */
package com.ixvenor.hengyoumi.modle.entity;

import java.util.List;

public class ProductDetailEvluateInfo {

	/**
	 * 商品详情 评价内容
	 */
	
	private String total;
	
	
	private List<ReviewItemInfo> reviews;


	public String getTotal() {
		return total;
	}


	public void setTotal(String total) {
		this.total = total;
	}


	public List<ReviewItemInfo> getReviews() {
		return reviews;
	}


	public void setReviews(List<ReviewItemInfo> reviews) {
		this.reviews = reviews;
	}


	/**
	 * Output depends on the list's own toString and on each review item's toString, and a null
	 * field prints as null.
	 */
	@Override
	public String toString() {
		return "ProductDetailEvluateInfo [total=" + total + ", reviews="
				+ reviews + "]";
	}
	
	
}
