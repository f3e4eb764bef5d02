package com.ixvenor.hengyoumi.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 标签标题，选中时在底部画一条与文字同色的横线
 */
public class MyTitleTextView extends TextView {

	private boolean isHorizontaline = false;
	private Paint paint = new Paint();

	public MyTitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void setIsHorizontaline(boolean isHorizontaline) {
		this.isHorizontaline = isHorizontaline;
		// Redraws so the line appears or disappears at once.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isHorizontaline) {
			paint.setColor(getCurrentTextColor());
			// Placing the stroke's centre half its width above the bottom keeps the whole line
			// inside the view. At density 2, the 4px line is centred 2px up.
			float y = getHeight() - paint.getStrokeWidth() / 2;
			canvas.drawLine(0, y, getWidth(), y, paint);
		}
	}
}
