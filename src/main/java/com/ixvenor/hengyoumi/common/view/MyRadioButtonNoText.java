/*
 * Draws a small red dot near the top-right of a radio button whenever the static flag is set. One
 * setNumber call turns the dot on or off for every instance, and the change shows at each view's
 * next draw.
 */
package com.ixvenor.hengyoumi.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.ixvenor.hengyoumi.R;

/**
 * 右上角可显示红点的单选按钮
 */
public class MyRadioButtonNoText extends RadioButton{
    private static boolean isShows=false;

    public static void setNumber(boolean isShow){
        isShows=isShow;
    }

    private Context context;
    public MyRadioButtonNoText(Context context) {
        super(context);
        this.context=context;
    }

    public MyRadioButtonNoText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public MyRadioButtonNoText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(isShows){
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.RED);
            // The dot's centre is dp_eightteen in from the right and dp_eight down, with radius
            // dp_four; no text is drawn.
            canvas.drawCircle(getWidth() - context.getResources().getDimension(R.dimen.dp_eightteen),
                            context.getResources().getDimension(R.dimen.dp_eight),
                    context.getResources().getDimension(R.dimen.dp_four), paint);
        }
    }

}
