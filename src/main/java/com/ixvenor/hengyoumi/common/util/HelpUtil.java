/*
 * Helpers for money arithmetic, date formatting, input checks and device details. The arithmetic
 * goes through BigDecimal.valueOf, so each result follows the decimal text of each double; for
 * example, add(0.1, 0.2) gives 0.3 rather than 0.30000000000000004.
 */
package com.ixvenor.hengyoumi.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.provider.Settings;
import android.util.Patterns;

public class HelpUtil {

	/** 精确加法 **/
	public static double add(double v1, double v2) {
		return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
	}

	/** 精确减法 **/
	public static Double sub(double v1, double v2) {
		return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
	}

	/** 精确乘法 **/
	public static Double mul(double v1, double v2) {
		return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
	}

	/** 除法，保留scale位小数，四舍五入 **/
	public static double div(double v1, double v2, int scale) {
		// Throws ArithmeticException when v2 is 0. For example, div(10, 3, 2) gives 3.33, and
		// div(2, 3, 2) gives 0.67, whereas divDown(2, 3, 2) gives 0.66.
		return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).doubleValue();
	}

	/** 除法，保留scale位小数，多余的舍去 **/
	public static double divDown(double v1, double v2, int scale) {
		return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.DOWN).doubleValue();
	}

	/** 毫秒时间戳转日期，不是时间戳的原样返回 **/
	@SuppressLint("SimpleDateFormat")
	public static String long2Date(String time) {
		try {
			// Formats in the device's default time zone. Long.parseLong throws
			// NumberFormatException for text that is not a number, including null, so such input
			// comes back unchanged.
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(time)));
		} catch (NumberFormatException e) {
			return time;
		}
	}

	/** 验证手机号 **/
	public static boolean isMobile(String mobiles) {
		// Requires exactly 11 digits, where the first is 1 and the second is 3, 4, 5, 7 or 8. A
		// null argument throws.
		return mobiles.matches("[1][34578]\\d{9}");
	}

	public static boolean isEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** 邮编为6位数字 **/
	public static boolean judgePostCode(String postCode) {
		return postCode.matches("\\d{6}");
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			// An empty string is returned when the package information cannot be found.
			return "";
		}
	}

	/** 当天日期，格式同生日 MM.dd **/
	@SuppressLint("SimpleDateFormat")
	public static String getDate() {
		return new SimpleDateFormat("MM.dd").format(new Date(System.currentTimeMillis()));
	}

	/** 数字字符串保留两位小数 **/
	public static String convert2dot(String value) {
		// new BigDecimal throws NumberFormatException for non-numeric text; "3.145" becomes
		// "3.15".
		return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
