/*
 * Serializable pair of image URLs; the goods detail screen shows medium on the page and collects
 * source for the full-size viewer.
 */
package com.ixvenor.hengyoumi.modle.entity;

import java.io.Serializable;

/**
 * 图片(商品图片、活动图片)
 */
public class ImageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	// 原图
	public String source;
	// 中图
	public String medium;

	public String getSource() {
		return source;
	}

	public String getMedium() {
		return medium;
	}
}
