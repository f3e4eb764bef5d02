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
		dataList.addAll(data);
	}

	@Override
	protected View newView(Context context, int position, ViewGroup parent) {
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_exchange_youmika, null);
		ViewHolder holder = new ViewHolder();
		holder.name_tv = (TextView) convertView.findViewById(R.id.item_name_tv);
		holder.num_tv = (TextView) convertView.findViewById(R.id.item_num_tv);
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected void bindView(View convertView, Context context, int position) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		ExchangeYoumikaInfo info = getItem(position);
		holder.name_tv.setText(info.itemName);
		holder.num_tv.setText("x " + info.quantity);
	}

	static class ViewHolder {
		TextView name_tv;
		TextView num_tv;
	}
}
