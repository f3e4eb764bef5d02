/*
 * Lists the items of a package, each row showing a name and a quantity; for example, quantity 3
 * shows "x 3".
 */
package com.ixvenor.hengyoumi.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.entity.ExchangeYoumikaInfo;

import java.util.List;

/**
 * 套餐信息确认：套餐内的商品名称和数量
 */
public class ExchangeYoumikaItemAdapter extends EnhancedAdapter<ExchangeYoumikaInfo> {

	public ExchangeYoumikaItemAdapter(Activity activity, List<ExchangeYoumikaInfo> data, boolean isConfirm) {
		super(activity);
		// The caller's list is kept by reference, so changes made to it show after
		// notifyDataSetChanged.
		dataList = data;
	}

	@Override
	protected View newView(Context context, int position, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.taocanlist_item, null);
	}

	@Override
	protected void bindView(View view, Context context, int position) {
		ExchangeYoumikaInfo info = getItem(position);
		((TextView) view.findViewById(R.id.tv_mingcheng)).setText(info.itemName);
		((TextView) view.findViewById(R.id.tv_num)).setText("x " + info.quantity);
	}
}
