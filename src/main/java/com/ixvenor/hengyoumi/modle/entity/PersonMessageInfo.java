/*
 * Serializable user profile with public fields. Most string fields default to an empty string, so
 * reading them before they are set gives empty text rather than null. The nested rank, the
 * category list, and the union and owner fields have no initializer and stay null or false until
 * assigned.
 */
package com.ixvenor.hengyoumi.modle.entity;

import java.io.Serializable;
import java.util.List;

public class PersonMessageInfo implements Serializable{

	/**
	 * 用户信息
	 */
	
	private static final long serialVersionUID = 1L;
	public String id="";
//	用户名 手机号
	public String username="";
//	姓名
	public String name="";
//	手机
	public String mobile="";
	public String birth="";
//	邮箱
	public String email="";
//	省
	public String provinceName="";
//	市
	public String cityName="";
//	区
	public String areaName="";
	public String areaId="";
//	地址
	public String address="";
//	家庭成员
	public String familyMember="";
//	推荐人
	public String recommended="";
//	头像
	public String headPic="";
//	积分
	public String point="";
	public String gender="";
//	有米卡余额
	public String youMiKaBalance="0.0";
	
	/**
	 * memberRank reuses the JifenInfo type instead of a dedicated rank type.
	 */
	public JifenInfo memberRank;
	public List<String> categoryList;
	
	public String unionMemberApplyId;
	public String unionMemberApplyStatus;
	
	public boolean isUnionMember;
	public String hdOwnerId;
	public String hdOwnerStatus;
	
	/**
	 * Both counts are strings that default to 0, not ints.
	 */
	public String virtualCouponItems="0";//优惠券
	public String o2oYouMiKaCount="0";//虚拟优米卡
	public boolean isPointUpdated;
	public boolean isVirtualCouponUpdated;
	public boolean isMessageRead;
	
}
