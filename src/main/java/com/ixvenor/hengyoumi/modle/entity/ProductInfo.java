/*
 * Serializable goods record used for listings and for order items, since MyOrderInfo.orderItems
 * holds these. It carries ids, display text and image URLs, prices, quantity and sales, and
 * voucher, gift and shipping flags. Prices are doubles here, while ProductDetailInfo keeps them as
 * strings. Setters exist for name, image, price, quantity, type and the gift, coupon and
 * free-shipping flags, so a caller can build or adjust an item locally; every other field has a
 * getter only.
 */
package com.ixvenor.hengyoumi.modle.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商品
 */
public class ProductInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String goodsId;
	public String typeId;
	public String productId;
	public String name;
	public String fullName;
	public String title;
	public String subTitle;
	public String image;
	public String medium;
	public String thumbnail;
	public double price;
	public double marketPrice;
	public double discountPrice;
	/**
	 * subtotal is held as received; this class never recomputes it from price and quantity, so
	 * changing quantity through setQuantity leaves it unchanged.
	 */
	public double subtotal;
	public int quantity;
	public int monthSales;
	// 赠券类型 vouchers/discount, 面额, 折扣
	public String type;
	/**
	 * par and discountValue are strings, so the face amount or the rate must be parsed before any
	 * calculation.
	 */
	public String par;
	public String discountValue;
	public boolean isGift;
	public boolean isCoupon;
	/**
	 * isDiscount has a getter but no setter, unlike the gift, coupon and free-shipping flags
	 * around it.
	 */
	public boolean isDiscount;
	public boolean isFreeShipping;
	// 规格属性与值
	public List<SpecificationProduct> specificationValues;

	public String getId() {
		return id;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getProductId() {
		return productId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFullName() {
		return fullName;
	}

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getMedium() {
		return medium;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getMarketPrice() {
		return marketPrice;
	}

	public double getDiscountPrice() {
		return discountPrice;
	}

	public double getSubtotal() {
		return subtotal;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getMonthSales() {
		return monthSales;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPar() {
		return par;
	}

	public String getDiscountValue() {
		return discountValue;
	}

	public boolean isGift() {
		return isGift;
	}

	/**
	 * The setter drops the is prefix while the getter keeps it, which matches JavaBean naming for
	 * a boolean field called isGift.
	 */
	public void setGift(boolean isGift) {
		this.isGift = isGift;
	}

	public boolean isCoupon() {
		return isCoupon;
	}

	public void setCoupon(boolean isCoupon) {
		this.isCoupon = isCoupon;
	}

	public boolean isDiscount() {
		return isDiscount;
	}

	public boolean isFreeShipping() {
		return isFreeShipping;
	}

	public void setFreeShipping(boolean isFreeShipping) {
		this.isFreeShipping = isFreeShipping;
	}
}
