/*
 * User record with public fields, a no-argument constructor and a six-argument one.
 */
package com.ixvenor.hengyoumi.modle.entity;

public class UserInfo {

	/**
	 * 用户信息
	 * 
	 */
	public String id;

	public String username;

	public String password;

	public String mobile;

	// 出生年月
	public String birth;

	public String type;

	public boolean isRemerner;

	public UserInfo() {

	}

	/**
	 * The phone argument is stored in mobile. isRemerner is not among the parameters, so it stays
	 * false.
	 */
	public UserInfo(String id, String username, String password, String phone,
			String birth, String type) {
		this.id = id;
		this.username = username;
		this.password = password;
		this.mobile = phone;
		this.birth = birth;
		this.type = type;
	}
}
