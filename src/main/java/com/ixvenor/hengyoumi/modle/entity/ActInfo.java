/*
 * Serializable activity record with public fields and getters. ActAdapter reads its title, first
 * image, end date and overdue flag.
 */
package com.ixvenor.hengyoumi.modle.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 活动
 */
public class ActInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	// 毫秒时间戳
	public String endDate;
	// 已过期
	public boolean isOverdue;
	/**
	 * May be null or empty; ActAdapter checks both cases before using the first image.
	 */
	public List<ImageInfo> promotionImages;
	public List<ActPromotionParagraphInfo> promotionParagraphs;
	public List<ProductInfo> products;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getEndDate() {
		return endDate;
	}

	public boolean isOverdue() {
		return isOverdue;
	}

	public List<ImageInfo> getPromotionImages() {
		return promotionImages;
	}

	public List<ActPromotionParagraphInfo> getPromotionParagraphs() {
		return promotionParagraphs;
	}

	public List<ProductInfo> getProducts() {
		return products;
	}
}
