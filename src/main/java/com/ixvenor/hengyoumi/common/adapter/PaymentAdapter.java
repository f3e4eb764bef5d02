/*
 * Lists payment methods with a logo, a name, and a check mark that reflects each item's isChoose
 * flag. newView finds the views once and keeps them in a ViewHolder tag for bindView. Only
 * references are copied into the adapter's list, so the PaymentInfo objects are shared with the
 * caller. To change the selection, set isChoose on those objects and call notifyDataSetChanged.
 */
package com.ixvenor.hengyoumi.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.modle.entity.PaymentInfo;

import java.util.List;

/**
 * 支付方式列表：图标、名称、选中标记
 */
public class PaymentAdapter extends EnhancedAdapter<PaymentInfo> {

	public PaymentAdapter(Context context, List<PaymentInfo> data) {
		super(context);
		dataList.addAll(data);
	}

	@Override
	protected View newView(Context context, int position, ViewGroup parent) {
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_payment, null);
		ViewHolder holder = new ViewHolder();
		holder.logo_iv = (ImageView) convertView.findViewById(R.id.payment_logo_iv);
		holder.name_tv = (TextView) convertView.findViewById(R.id.payment_name_tv);
		holder.check_iv = (ImageView) convertView.findViewById(R.id.payment_check_iv);
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected void bindView(View convertView, Context context, int position) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		PaymentInfo info = getItem(position);
		MainApplication.imageLoader.displayImage(info.logo, holder.logo_iv, MainApplication.options);
		holder.name_tv.setText(info.paymentName);
		// Both branches set the image, so a recycled row never keeps the check mark of a different
		// item.
		if (info.isChoose) {
			holder.check_iv.setImageResource(R.drawable.icon_shopmaket_selsect);
		} else {
			holder.check_iv.setImageResource(R.drawable.icon_check_gray);
		}
	}

	static class ViewHolder {
		ImageView logo_iv;
		TextView name_tv;
		ImageView check_iv;
	}
}
