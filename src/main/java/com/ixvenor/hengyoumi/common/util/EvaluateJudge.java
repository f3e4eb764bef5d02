/*
 * Masks the middle of a string and checks an ID number's format with a regular expression.
 */
package com.ixvenor.hengyoumi.common.util;

/**
 * 评价页面功能类
 */
public class EvaluateJudge {
	/**
	 * 隐藏用户名的一部分
	 */
	public static String NameJiaMi(String sfzText){
		int length =sfzText.length();
		String showTextStart = sfzText.substring(0, 3);
		String showTextEnd = sfzText.substring(length-2, length);
		return showTextStart+"****"+showTextEnd;
		
	}
	/**
	 * 验证身份证输入的信息
	 */
	public static boolean JudgeName(String name){
		// The whole string must match: either 17 digits followed by a digit, x or X, or exactly 15
		// digits.
		String codeOne ="\\d{17}[\\dxX]|\\d{15}";
		return name.matches(codeOne);
		
		
	}

}
