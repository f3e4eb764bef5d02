/*
 * Draws a red circular badge with a white count near the top-right of a radio button whenever the
 * shared number is not "0". number is static, so setNumber updates the badge on every instance,
 * and the change shows when each view next draws. The checked and unchecked branches in onDraw
 * draw the same badge.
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
 * 右上角可显示数字角标的单选按钮
 */
public class MyRadioButtonWithText extends RadioButton{
    private static String number="0";

    /**
     * num must not be null, since onDraw would get past the "0" test and then call length() on it.
     */
    public static void setNumber(String num){
        number=num;
    }

    private Context context;
    public MyRadioButtonWithText(Context context) {
        super(context);
        this.context=context;
    }

    public MyRadioButtonWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public MyRadioButtonWithText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!"0".equals(number)){
            // Both branches use identical sizes, offsets and colours, so the checked state does
            // not change what is drawn.
            if(this.isChecked()){
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(Color.RED);
                // The circle's centre is dp_twenty in from the right and dp_ten down, with radius
                // dp_six.
                canvas.drawCircle(getWidth()-context.getResources().getDimension(R.dimen.dp_twenty),
                        context.getResources().getDimension(R.dimen.dp_ten),
                        context.getResources().getDimension(R.dimen.dp_six), paint);
                paint.setColor(Color.WHITE);
                paint.setTextSize(context.getResources().getDimension(R.dimen.sp_eight));
                paint.setFakeBoldText(true);

                // A count of two or more characters starts at dp_twenty_six from the right instead
                // of dp_twenty_three, which shifts the wider text left; both use baseline
                // dp_twelve.
                if(number.length()>1){
                    canvas.drawText(number, getWidth()-context.getResources().getDimension(R.dimen.dp_twenty_six),
                            context.getResources().getDimension(R.dimen.dp_twelve), paint);
                }else{
                    canvas.drawText(number, getWidth()-context.getResources().getDimension(R.dimen.dp_twenty_three),
                            context.getResources().getDimension(R.dimen.dp_twelve), paint);

                }
            }else{
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(Color.RED);
                canvas.drawCircle(getWidth()-context.getResources().getDimension(R.dimen.dp_twenty),
                        context.getResources().getDimension(R.dimen.dp_ten),
                        context.getResources().getDimension(R.dimen.dp_six), paint);
                paint.setColor(Color.WHITE);
                paint.setTextSize(context.getResources().getDimension(R.dimen.sp_eight));
                paint.setFakeBoldText(true);

                if(number.length()>1){
                    // Same offsets as the checked branch: "12" starts at dp_twenty_six from the
                    // right, "5" at dp_twenty_three.
                    canvas.drawText(number, getWidth()-context.getResources().getDimension(R.dimen.dp_twenty_six),
                            context.getResources().getDimension(R.dimen.dp_twelve), paint);
                }else{
                    canvas.drawText(number, getWidth()-context.getResources().getDimension(R.dimen.dp_twenty_three),
                            context.getResources().getDimension(R.dimen.dp_twelve), paint);
                }
            }
        }
    }
}
