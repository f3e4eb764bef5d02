/*
 * Lists notices about delisted products, one text per row.
 */
package com.ixvenor.hengyoumi.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;

import java.util.List;

/**
 * 已下架商品提示：每行一条下架信息
 */
public class XiaJiaItemAdapter extends EnhancedAdapter<String> {

	public XiaJiaItemAdapter(Context context, List<String> data) {
		super(context);
		// The strings are copied into the adapter's own list, so later changes to the caller's
		// list do not show.
		dataList.addAll(data);
	}

	@Override
	protected View newView(Context context, int position, ViewGroup parent) {
		return LayoutInflater.from(mContext).inflate(R.layout.item_xiajia, null);
	}

	@Override
	protected void bindView(View convertView, Context context, int position) {
		((TextView) convertView.findViewById(R.id.xiajia_tv)).setText(getItem(position));
	}
}
