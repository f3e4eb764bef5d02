/*
 * Draws a clear icon at the field's right edge while it has focus and non-empty text. A click
 * whose last touch point lies right of the icon's left edge empties the field. onTextChanged,
 * onFocusChanged and setEnabled keep isAdd current, onDraw paints the icon and records its x, and
 * onTouchEvent stores the touch point for the click listener to compare.
 */
package com.ixvenor.hengyoumi.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ixvenor.hengyoumi.R;

/**
 * 自定义输入框，有内容且获得焦点时在右侧显示删除图标，点击图标区域清空内容
 */
public class MyEditText extends EditText{
	
	public MyEditText(Context context,AttributeSet attrs){
		super(context,attrs);
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(x>imgX){
					MyEditText.this.setText("");
				}
			}
		});
		// Field initializers run after the superclass constructor and reset isAdd to false, so
		// text supplied through XML attributes is checked again here.
		if(!"".equals(this.getText().toString())){
			isAdd=true;
		}
	}
	
	boolean isAdd=false;
	float x=0,y=0,imgX=0;
	String temp="";
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(isAdd){
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.del);
			Paint p = new Paint();
			p.setTextSize(30);
			p.setTextScaleX(1f);
			p.setColor(Color.BLACK);
			float top=getHeight()/2f-bitmap.getHeight()/2f;
			// The icon sits one icon-width in from the right edge: width 600 and icon 40 give imgX
			// 520, so it covers 520 to 560.
			imgX=(float)(getWidth()-bitmap.getWidth()*2.0);
			canvas.drawBitmap(bitmap, imgX, top, p);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		x=event.getX();
		y=event.getY();
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		temp=this.getText().toString();
		if(this.isFocused()){
			if(!("".equals(temp))){
				isAdd=true;
			}else{
				isAdd=false;
			}
		}else{
			isAdd=false;
		}
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// Uses temp, the text recorded by the last onTextChanged, not a fresh read of the field.
		if(focused && !temp.equals("")){
			isAdd=true;
		}else{
			isAdd=false;
		}
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		if(enabled==false){
			isAdd=false;
		}
		super.setEnabled(enabled);
	}
}
