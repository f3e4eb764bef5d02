/*
 * Serializable question-and-answer record; the answer detail screen shows content and answer, and
 * the type field tells cooking-oil questions from rice questions.
 */
package com.ixvenor.hengyoumi.modle.entity;

import java.io.Serializable;

/**
 * 问答
 */
public class AnswerInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	// oil -食用油问答 rice -稻米问答
	public String type;
	// 提问内容
	public String content;
	// 回答内容
	public String answer;
	/**
	 * Kept as a string; the answer detail screen converts it with HelpUtil.long2Date before
	 * showing it.
	 */
	public String createDate;

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getAnswer() {
		return answer;
	}

	public String getCreateDate() {
		return createDate;
	}
}
