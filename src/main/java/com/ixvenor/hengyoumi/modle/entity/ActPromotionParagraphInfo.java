/*
 * Serializable holder for one paragraph of an activity description, read back through its single
 * getter.
 */
package com.ixvenor.hengyoumi.modle.entity;

import java.io.Serializable;

/**
 * 活动说明段落
 */
public class ActPromotionParagraphInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String paragraph;

	public String getParagraph() {
		return paragraph;
	}
}
