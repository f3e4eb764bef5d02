/*
 * Formats amounts to a fixed number of decimals with half-up rounding. For example, 2.005 becomes
 * "2.01", and 2.5 with zero places becomes "3".
 */
package com.ixvenor.hengyoumi.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CharactorUtils {

	/** 带人民币符号、保留两位小数的价格 **/
	public static String subStr(double value) {
		return "\uffe5" + scale(value, 2);
	}

	/** 保留两位小数，不带符号 **/
	public static String subStrTwo(double value) {
		return scale(value, 2);
	}

	public static String subStrToint(double value) {
		return scale(value, 0);
	}

	/**
	 * BigDecimal.valueOf uses the double's shortest decimal text, which is why 2.005 rounds up
	 * rather than down.
	 */
	private static String scale(double value, int n) {
		return BigDecimal.valueOf(value).setScale(n, RoundingMode.HALF_UP).toPlainString();
	}
}
