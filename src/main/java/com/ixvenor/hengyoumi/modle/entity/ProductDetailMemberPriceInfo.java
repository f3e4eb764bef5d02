package com.ixvenor.hengyoumi.modle.entity;

/**
 * 商品详情 会员价格 无会员信息
 */
public class ProductDetailMemberPriceInfo {
	
	
}
