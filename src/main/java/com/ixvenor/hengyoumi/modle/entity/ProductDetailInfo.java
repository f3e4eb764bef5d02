/*
 * Goods detail payload. ActivityGoodsDetail builds it from the product object of its detail
 * response. It shows the first image's medium URL and the first specification value, and it parses
 * price into a double.
 */
package com.ixvenor.hengyoumi.modle.entity;

import java.util.List;

/**
 * 商品详情
 */
public class ProductDetailInfo {

	// 商品(规格)id
	public String id;
	public String goodsId;
	public String name;
	// 名称 [规格]
	public String fullName;
	/**
	 * price and marketPrice are strings; the detail screen calls Double.parseDouble on price, so
	 * that value must be numeric text.
	 */
	public String price;
	public String marketPrice;
	// 商品介绍
	public String introduction;
	public List<ImageInfo> productImages;
	public List<SpecificationProduct> specificationValues;

	public String getId() {
		return id;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getName() {
		return name;
	}

	public String getFullName() {
		return fullName;
	}

	public String getPrice() {
		return price;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public String getIntroduction() {
		return introduction;
	}

	public List<ImageInfo> getProductImages() {
		return productImages;
	}

	public List<SpecificationProduct> getSpecificationValues() {
		return specificationValues;
	}
}
