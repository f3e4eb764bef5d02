/*
 * One review with author name, avatar, text and a millisecond timestamp kept as a string; its
 * private fields have getters only.
 */
package com.ixvenor.hengyoumi.modle.entity;

public class ReviewItemInfo {

	/**
	 * 评论内容
	 */

	private String username;
	private String headPic;
	private String content;
	// 毫秒时间戳
	private String reviewDate;

	public String getUsername() {
		return username;
	}

	public String getHeadPic() {
		return headPic;
	}

	public String getContent() {
		return content;
	}

	public String getReviewDate() {
		return reviewDate;
	}
}
