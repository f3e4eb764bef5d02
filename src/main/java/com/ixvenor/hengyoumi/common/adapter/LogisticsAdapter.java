/*
 * Shows one row per parcel of an order, with the parcel's waybill number.
 */
package com.ixvenor.hengyoumi.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.modle.entity.LogisticsInfo;

import java.util.List;

/**
 * 订单的包裹（运单）列表
 */
public class LogisticsAdapter extends EnhancedAdapter<LogisticsInfo> {

	public LogisticsAdapter(Context context, List<LogisticsInfo> data) {
		super(context);
		dataList = data;
	}

	@Override
	protected View newView(Context context, int position, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.item_logistics, null);
	}

	/**
	 * The parcel number is position + 1, so the first entry reads "包裹1  运单号：" followed by its
	 * mailno.
	 */
	@Override
	protected void bindView(View view, Context context, int position) {
		((TextView) view.findViewById(R.id.mailno_tv)).setText("包裹" + (position + 1) + "  运单号：" + getItem(position).mailno);
	}
}
