/*
 * Home-page advertisement record: title and image for display, and a category code next to the
 * goodsId, bindId and adId values.
 */
package com.ixvenor.hengyoumi.modle.entity;

/**
 * 首页广告
 */
public class BannerInfo {

	public String title;
	public String image;
	// 0 无 1 活动 2 产品 3 所有产品 4 活动产品列表
	public String category;
	public String goodsId;
	public String bindId;
	public String adId;
	// 中秋活动
	public boolean isMidAutumn;

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getCategory() {
		return category;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getBindId() {
		return bindId;
	}

	public String getAdId() {
		return adId;
	}

	/**
	 * The getter keeps the JavaBean is-prefix form, so the field and its accessor share the name
	 * isMidAutumn.
	 */
	public boolean isMidAutumn() {
		return isMidAutumn;
	}
}
