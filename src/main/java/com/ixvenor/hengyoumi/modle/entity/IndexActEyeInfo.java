/*
 * Read-only home-page entry card holding a title, a subtitle and an image.
 */
package com.ixvenor.hengyoumi.modle.entity;

/**
 * 首页 活动/眼科 入口
 */
public class IndexActEyeInfo {

	public String title;
	public String subTitle;
	public String image;

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getImage() {
		return image;
	}
}
