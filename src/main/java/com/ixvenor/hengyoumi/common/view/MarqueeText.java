/*
 * Single-line text that scrolls without end. The marquee runs only while the view is selected, so
 * startFor0 clears the selection and sets it again to restart scrolling from the beginning.
 */
package com.ixvenor.hengyoumi.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行循环滚动的提示文字
 */
public class MarqueeText extends TextView {

	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A limit of -1 repeats the marquee forever.
		setMarqueeRepeatLimit(-1);
	}

	/**
	 * 从头开始滚动
	 */
	public void startFor0() {
		setSelected(false);
		setSelected(true);
	}
}
