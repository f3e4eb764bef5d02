/*
 * Shows the tracking events of a shipment, each with remark, address and time. The first row is
 * red and the rest are black.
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
 * 物流跟踪记录，列表已按最新在前排好
 */
public class SearchKuaidiAdapter extends EnhancedAdapter<LogisticsInfo> {

	public SearchKuaidiAdapter(Context context, List<LogisticsInfo> data) {
		super(context);
		dataList = data;
	}

	@Override
	protected View newView(Context context, int position, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.item_kuaidi_trace, null);
	}

	@Override
	protected void bindView(View view, Context context, int position) {
		LogisticsInfo info = getItem(position);
		// The color is set on every bind, not only for row 0, because a recycled view that was
		// once row 0 would otherwise stay red.
		TextView remark_tv = (TextView) view.findViewById(R.id.remark_tv);
		//最新一条红色显示
		remark_tv.setTextColor(context.getResources().getColor(position == 0 ? R.color.color_red : R.color.color_black));
		remark_tv.setText(info.remark);
		((TextView) view.findViewById(R.id.address_tv)).setText(info.acceptAddress);
		((TextView) view.findViewById(R.id.time_tv)).setText(info.acceptTime);
	}
}
