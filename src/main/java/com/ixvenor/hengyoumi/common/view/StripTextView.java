/*
 * A TextView that draws a horizontal line across its full width on top of the rendered text. Every
 * constructor prepares the grey paint, whose stroke width is read from a dimension resource.
 */
package com.ixvenor.hengyoumi.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;

public class StripTextView extends TextView {

	Paint paint = null;

	public StripTextView(Context context) {
		super(context);
		initPainter();
	}

	public StripTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPainter();
	}

	public StripTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPainter();
	}

	/**
	 * Set Paint.
	 */
	private void initPainter() {
		paint = new Paint();
		paint.setColor(getResources().getColor(R.color.color_main_word_grey));
		paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dp_one));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Draw lines across
		if (getWidth() > 0 && getHeight() > 0) {
			// The y position averages the height with both paddings. For example, height 40, top 4
			// and bottom 6 give (40+6+4)/2 = 25 in integer division.
			canvas.drawLine(0, (getHeight() + getPaddingBottom() + getPaddingTop()) / 2, getWidth(), (getHeight() + getPaddingBottom() + getPaddingTop()) / 2, paint);
		}

	}

}
