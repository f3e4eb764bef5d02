/*
 * Holds a string review total and a list of review items, stored and returned by reference without
 * copying.
 */
package com.ixvenor.hengyoumi.modle.entity;

import java.util.List;

public class ReviewInfo {

	/**
	 * 评论
	 */
	
	/**
	 * 评论总数
	 */
	private String total;
	/**
	 * 评论列表
	 */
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
	 * The output includes the list's own text, which comes from each item's toString.
	 */
	@Override
	public String toString() {
		return "ReviewInfo [total=" + total + ", reviews=" + reviews + "]";
	}
	

}
