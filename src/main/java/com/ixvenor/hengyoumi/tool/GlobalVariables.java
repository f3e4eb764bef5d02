/*
 * Static UI helpers with no shared state besides constants: a blank-text check, a rounded
 * single-colour button background, two spinner helpers and an array of attribute ids. The two
 * spinner helpers share one pattern. Each builds a new ArrayAdapter on the platform's simple
 * spinner layouts and installs it on the given Spinner. Any adapter passed in is only overwritten
 * locally, so the result is reached through the Spinner.
 */
package com.ixvenor.hengyoumi.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.ixvenor.hengyoumi.R;

import java.util.ArrayList;

public class GlobalVariables {

	/** 数字 */
	public static final String DIGITSNUM = "1234567890";

	/**
	 * 功能描述：判断一个字符串是否非null且非空值
	 *
	 * @param value
	 *            指定的字符串
	 * @return 非null且非空时为true，否则为false
	 */
	public static boolean is_not_empty(String value) {
		// True only for non-null text with at least one non-whitespace character, so "  " gives
		// false.
		return value != null && !value.trim().equals("")
				&& !value.trim().equals(null);
	}

	/**
	 * 创建一个圆角为10、粗细为1、颜色为指定的样式
	 * @param color  颜色
	 * @return Drawable  
	 */
	public static Drawable getButtonStyle(int color) {
		int size = 10;//圆角大小
		int strokeWidth = 1;//粗细
		int strokeColor = color;//颜色
		int fillColor = color;//填充颜色
		GradientDrawable gd = new GradientDrawable();//创建drawable
		gd.setColor(fillColor);
		gd.setCornerRadius(size);
		// Stroke and fill use the same colour, so the 1-pixel border blends into the fill; the
		// radius and width are raw pixels, not density-scaled.
		gd.setStroke(strokeWidth, strokeColor);
		return gd;
	}

	/**
	 * The adapter wraps mOptions itself, so later changes to that list show up only after
	 * notifyDataSetChanged on mSp's adapter.
	 */
	public static void adapterList(Context context,
			ArrayAdapter<String> spinneradapter, ArrayList<String> mOptions,
			Spinner mSp) {
		spinneradapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, mOptions);
		spinneradapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSp.setAdapter(spinneradapter);
	}

	/**
	 * Empties mSp by attaching an adapter over a fresh empty list; the old adapter's data is left
	 * untouched.
	 */
	public static void spinner_clear(Context context,
			ArrayAdapter<String> spinneradapter, Spinner mSp) {
		ArrayList<String> mOptions = new ArrayList<String>();
		spinneradapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, mOptions);
		spinneradapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSp.setAdapter(spinneradapter);
	}

	/**
	 * The position of each id matters, since it is the index used when this array is passed to
	 * obtainStyledAttributes.
	 */
	public static final int[] PullToRefresh = { R.attr.menuSpadding,

			R.attr.gif, R.attr.paused, R.attr.gifViewStyle,
			R.attr.vpiCirclePageIndicatorStyle,
			R.attr.vpiIconPageIndicatorStyle,
			R.attr.vpiLinePageIndicatorStyle,
			R.attr.vpiTitlePageIndicatorStyle,
			R.attr.vpiTabPageIndicatorStyle,
			R.attr.vpiUnderlinePageIndicatorStyle, R.attr.centered,
			R.attr.selectedColor, R.attr.strokeWidth, R.attr.unselectedColor,
			R.attr.fillColor, R.attr.pageColor, R.attr.radius, R.attr.snap,
			R.attr.strokeColor };

}
