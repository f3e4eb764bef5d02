/*
 * Wraps SharedPreferences for login data and small saved strings, and hides the soft keyboard on
 * touch. Each save/get pair must use the same file name and keys: saveUserInfo and getUserinfo
 * share the "user_info" file, saveUserRemeberInfo and isRemeber share "user_remember", and
 * isLogined and clearUserInfo both work through the "user_info" pair. Reads never fail on missing
 * data; absent keys come back as empty strings or false.
 */
package com.ixvenor.hengyoumi.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.ixvenor.hengyoumi.modle.entity.UserInfo;

public class PageUtil {
	
	/** 存放注册手机号码 **/
	public static final String REGISTER_TEL = "register_tel";
	/** 存放收货人地址信息 **/
	public static final String USER_NAME="user_name";
	/** 忘记密码手机号码 **/
	public static final String FINDPD_TEL = "findPD_tel";
	/** 是否授权标记 **/
	public static final String AUTH_MSG = "auth_msg";
	/** 存放记住用户名密码信息 **/
	public static final String USER_INFO_REMBER = "user_remember";
	/** 存放登录成功消息 **/
	public static final String USER_INFO = "user_info";

	/**
	 * 隐藏键盘
	 * 
	 * @param event
	 * @param activity
	 */
	public static void hideSoftKeyboard(MotionEvent event, Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only on the first touch-down, and only when some view has focus
		// and a window token, because hideSoftInputFromWindow needs that token.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& activity.getCurrentFocus() != null
				&& activity.getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 存放registerTel
	 */
	public static void saveTel(Context context, String spName, String tel) {
		// spName is used both as the preferences file name and as the key inside that file, so
		// getTel must be called with the same spName to read the value back.
		SharedPreferences settings = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(spName, tel);
		editor.commit();
	}

	/**
	 * 获取findPDTel
	 */
	public static String getTel(Context context,String spName) {
		SharedPreferences settings = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		// Returns an empty string when nothing was saved under spName.
		return settings.getString(spName, "");
	}
	/**
	 * 存放当前授权状态信息
	 */
	public static void saveAuthMsg(Context context, String tel) {
		// The file name and key are both "auth_msg", the same string as AUTH_MSG;
		// LoginProgressDialogUtil reads this value back as its caption.
		SharedPreferences settings = context.getSharedPreferences("auth_msg", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("auth_msg", tel);
		editor.commit();
	}
	/**
	 * 拿取信息
	 */
	public static String getAuthMsg(Context context) {
		SharedPreferences settings = context.getSharedPreferences("auth_msg", Context.MODE_PRIVATE);
		return settings.getString("auth_msg", "");
	}
	/**
	 * 在sharedPreference中存放userInfo
	 * 
	 * @param context
	 * @param userInfo
	 */
	public static void saveUserInfo(Context context, UserInfo userInfo) {

		SharedPreferences settings = context.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("id", userInfo.id);
		editor.putString("userName", userInfo.username);
		// The password is written only when isRemerner is set; otherwise an empty string replaces
		// any password saved earlier.
		editor.putString("userPassword", userInfo.isRemerner ? userInfo.password : "");
		editor.putString("mobile", userInfo.mobile);
		editor.putString("birth", userInfo.birth);
		editor.putString("type", userInfo.type);
		// commit writes synchronously before it returns; its boolean result is not checked.
		editor.commit();
	}

	/**
	 * 在sharedPreference中存放利里面的需要记住的账户密码
	 * 
	 * @param context
	 * @param userInfo
	 */
	public static void saveUserRemeberInfo(Context context, UserInfo userInfo) {
		SharedPreferences settings = context.getSharedPreferences(
				"user_remember", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("id", userInfo.id);
		editor.putString("userName", userInfo.username);
		editor.putString("userPassword", userInfo.isRemerner ? userInfo.password : "");
		editor.putString("mobile", userInfo.mobile);
		// Only this file stores the remember flag. saveUserInfo writes no such key, so getUserinfo
		// never restores it.
		editor.putBoolean("isrember", userInfo.isRemerner);
		editor.putString("birth", userInfo.birth);
		editor.putString("type", userInfo.type);
		editor.commit();
	}

	/**
	 * 清空登陆账户，在sharepreference中
	 * 
	 * @param context
	 */
	public static void clearUserInfo(Context context) {
		// Clears the login by overwriting the user_info file through saveUserInfo with a UserInfo
		// built from six empty strings, rather than removing the file; the user_remember file is
		// left unchanged.
		UserInfo userInfo = new UserInfo("", "", "", "", "", "");
		saveUserInfo(context, userInfo);

	}

	/**
	 * 拿取奥到userInfo当时保存的对象
	 * @param context
	 * @return
	 */
	public static UserInfo getUserinfo(Context context) {
		UserInfo userInfo = new UserInfo();
		SharedPreferences settings = context.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		userInfo.id = settings.getString("id", "");
		userInfo.username = settings.getString("userName", "");
		userInfo.password = settings.getString("userPassword", "");
		userInfo.mobile = settings.getString("mobile", "");
		userInfo.birth = settings.getString("birth", "");
		userInfo.type = settings.getString("type", "");

		return userInfo;
	}

	/**
	 * 拿去记住密码保存的对象
	 * @param context
	 * @return
	 */
	public static UserInfo isRemeber(Context context) {
		UserInfo userInfo = new UserInfo();
		SharedPreferences settings = context.getSharedPreferences(
				"user_remember", Context.MODE_PRIVATE);
		userInfo.id = settings.getString("id", "");
		userInfo.username = settings.getString("userName", "");
		userInfo.password = settings.getString("userPassword", "");
		userInfo.mobile = settings.getString("mobile", "");
		userInfo.isRemerner = settings.getBoolean("isrember", false);
		userInfo.birth = settings.getString("birth", "");
		userInfo.type = settings.getString("type", "");
		return userInfo;
	}

	/**
	 * 判断是否已登陆
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isLogined(Context context) {
		UserInfo userInfo = getUserinfo(context);
		// Login state depends only on the stored userName: an empty name, including one that was
		// never saved, means logged out.
		if (userInfo.username.equals("")) {
			return false;
		} else {
			return true;
		}
	}

}
