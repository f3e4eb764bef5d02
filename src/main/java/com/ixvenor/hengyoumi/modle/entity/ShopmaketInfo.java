/*
 * Serializable product line with public fields. Stock, quantity, prices and subtotal are numbers.
 * There are flags for check, sale, coupon, discount and gift state, along with lists of promotion
 * entries and specification name-value pairs.
 */
package com.ixvenor.hengyoumi.modle.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车商品
 */
public class ShopmaketInfo implements Serializable {

	/**
	 * 购物车商品
	 */
	private static final long serialVersionUID = 1L;

	public String appImage;

	public boolean freeShippings;

	/**
	 * stock and availableStock are separate ints, and nothing in this class keeps them consistent.
	 */
	public int stock;

    public double marketPrice;

	public int quantity;

	// 商品加goubiao
	public boolean isCheck;

	public int availableStock;

	public boolean isSalled;

	/**
	 * subtotal is stored on its own and is not computed from price and quantity here.
	 */
	public double subtotal;

	public String productId;

	public double price;

	public String name;

	public  String goodsNo;

	public boolean iscoupon;

	public String fullName;

	public String couponttype;

	public String id;

	// 添加活动promotional
	public boolean isDiscount;

	public boolean isGift;

	public List<ActivityInfoDetail> promotionDescriptions;
	// 规格属性与值
	public List<SpecificationProduct> specificationValues;
}
