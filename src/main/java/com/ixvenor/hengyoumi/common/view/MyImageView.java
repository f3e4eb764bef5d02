/*
 * Draws a red circular badge with a white number near the top-right corner of an image whenever
 * the shared number is not "0". The number is static, so setNumber changes the badge for every
 * instance at once, and the change shows when each view next draws.
 */
package com.ixvenor.hengyoumi.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixvenor.hengyoumi.R;

/**
 * 右上角可显示数字角标的图片
 */
public class MyImageView extends ImageView{
    private static String number="0";

    /**
     * num must not be null: onDraw would pass the "0" test and then call length() on it.
     */
    public static void setNumber(String num){
        number=num;
    }

    private Context context;
    public MyImageView(Context context) {
        super(context);
        this.context=context;
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!"0".equals(number)){
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.RED);
            // The circle's centre is dp_fifteen in from the right and dp_fifteen down, with radius
            // dp_six.
            canvas.drawCircle(getWidth()-context.getResources().getDimension(R.dimen.dp_fifteen),
                            context.getResources().getDimension(R.dimen.dp_fifteen),
                    context.getResources().getDimension(R.dimen.dp_six), paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(context.getResources().getDimension(R.dimen.sp_eight));
            paint.setFakeBoldText(true);

            // Text of two or more characters starts further left, at dp_twenty from the right
            // instead of dp_eightteen, so the wider text stays over the circle.
            if(number.length()>1){
                canvas.drawText(number, getWidth()-context.getResources().getDimension(R.dimen.dp_twenty), context.getResources().getDimension(R.dimen.dp_eightteen), paint);
            }else{
                canvas.drawText(number, getWidth()-context.getResources().getDimension(R.dimen.dp_eightteen), context.getResources().getDimension(R.dimen.dp_eightteen), paint);
            }



        }
    }

}
