/*
 * Builds a full-screen PopupWindow from a layout and attaches click listeners to views inside it,
 * returning itself from each step so calls can be chained. The constructor sets the window's
 * transparent background, outside touch, animation and focus. setContentView inflates the layout
 * and must come before any listener setter, because each setter looks its view up in the window's
 * current content view. create hands back the same configured window for the caller to show.
 */
package com.ixvenor.hengyoumi.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;

/**
 * 自定义弹出窗体对象
 */
public class PopupWindowBuilder {

	/**
	 * Inflater taken from the constructor's context and reused by setContentView.
	 */
	private LayoutInflater mInflater;
	private final PopupWindow window;

	public PopupWindowBuilder(Context mContext) {
		window = new PopupWindow(mContext);
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 设置背景透明
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// 点击window之外的地方则window消失
		window.setOutsideTouchable(true);

		window.setAnimationStyle(R.style.AnimationPreview);
		// Being focusable together with outside touch lets a touch outside the content dismiss the
		// window and lets the window take key events such as back.
		window.setFocusable(true);

	}

	@SuppressLint("InlinedApi")
	public PopupWindowBuilder setContentView(int layoutId) {
		// The view is inflated with no parent, so the root's own layout parameters are not applied
		// and the window size set below governs instead.
		View menuView = mInflater.inflate(layoutId, null, false);
		// Both dimensions match the parent, so the popup spans the full area it is shown in.
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setContentView(menuView);
		return this;
	}

	/**
	 * Each listener setter needs setContentView to have run first with a layout that contains the
	 * id it looks up; the view is cast to the type the setter expects.
	 */
	public PopupWindowBuilder setButtonCancel(View.OnClickListener listener) {
		TextView tv_cancel = (TextView) window.getContentView().findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(listener);
		return this;
	}
	
	public PopupWindowBuilder setLayoutNone(View.OnClickListener listener) {
		LinearLayout layout_none = (LinearLayout) window.getContentView().findViewById(R.id.layout_none);
		layout_none.setOnClickListener(listener);
		return this;
	}

	public PopupWindowBuilder setWexinpengyou(View.OnClickListener listener) {
		LinearLayout layout_weixin = (LinearLayout) window.getContentView().findViewById(R.id.layout_weixinpengyou);
		layout_weixin.setOnClickListener(listener);
		return this;
	}
	
	public PopupWindowBuilder setSina(View.OnClickListener listener) {
		LinearLayout layout_sina = (LinearLayout) window.getContentView().findViewById(R.id.layout_sina);
		layout_sina.setOnClickListener(listener);
		return this;
	}
	
	public PopupWindowBuilder setHaoyou(View.OnClickListener listener) {
		LinearLayout layout_tenxun = (LinearLayout) window.getContentView().findViewById(R.id.layout_haoyou);
		layout_tenxun.setOnClickListener(listener);
		return this;
	}

	/**
	 * The ll_ setters below follow the same pattern as the ones above, each binding one
	 * LinearLayout in the inflated layout to the listener passed in.
	 */
	public PopupWindowBuilder setLocationHD(View.OnClickListener listener) {
		LinearLayout layout_tenxun = (LinearLayout) window.getContentView().findViewById(R.id.ll_hd);
		layout_tenxun.setOnClickListener(listener);
		return this;
	}

	public PopupWindowBuilder setLocationHN(View.OnClickListener listener) {
		LinearLayout layout_tenxun = (LinearLayout) window.getContentView().findViewById(R.id.ll_hn);
		layout_tenxun.setOnClickListener(listener);
		return this;
	}

	public PopupWindowBuilder setLocationHZ(View.OnClickListener listener) {
		LinearLayout layout_tenxun = (LinearLayout) window.getContentView().findViewById(R.id.ll_hz);
		layout_tenxun.setOnClickListener(listener);
		return this;
	}

	public PopupWindowBuilder setLocationXB(View.OnClickListener listener) {
		LinearLayout layout_tenxun = (LinearLayout) window.getContentView().findViewById(R.id.ll_xb);
		layout_tenxun.setOnClickListener(listener);
		return this;
	}

	public PopupWindowBuilder setLocationDB(View.OnClickListener listener) {
		LinearLayout layout_tenxun = (LinearLayout) window.getContentView().findViewById(R.id.ll_db);
		layout_tenxun.setOnClickListener(listener);
		return this;
	}

	public PopupWindowBuilder setLocationHB(View.OnClickListener listener) {
		LinearLayout layout_tenxun = (LinearLayout) window.getContentView().findViewById(R.id.ll_hb);
		layout_tenxun.setOnClickListener(listener);
		return this;
	}

	public PopupWindowBuilder setLocationXN(View.OnClickListener listener) {
		LinearLayout layout_tenxun = (LinearLayout) window.getContentView().findViewById(R.id.ll_xn);
		layout_tenxun.setOnClickListener(listener);
		return this;
	}

	/**
	 * Returns the same window instance on every call; showing and dismissing it is left to the
	 * caller.
	 */
	public PopupWindow create() {
		return window;
	}

}
