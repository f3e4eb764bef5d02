/*
 * Message record with id, title, content and creation date, all kept as strings and exposed
 * through getters only.
 */
package com.ixvenor.hengyoumi.modle.entity;

/**
 * 我的消息
 */
public class MyxiaoxiInfo {

	public String id;
	public String title;
	public String content;
	public String createDate;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreateDate() {
		return createDate;
	}
}
