/*
 * Shows discount coupons the same way as the voucher list: a new row is inflated for every
 * position, and the `from` string picks either picker mode or status display. In "FROM" mode a tap
 * returns the tapped CouponInfo to the hosting Activity as its result and finishes it. In other
 * modes the row only shows the coupon's status icon and does nothing when tapped. The value column
 * is taken from discountValue and not from a face value.
 */
package com.ixvenor.hengyoumi.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.HelpUtil;
import com.ixvenor.hengyoumi.modle.entity.CouponInfo;
import com.ixvenor.hengyoumi.module.shopbasket.FromInitActivity;

import java.util.List;

public class CouponZhekouListAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private List<CouponInfo> mList = null;
	private Context context;
	private String from;

	public CouponZhekouListAdapter(Context context, List<CouponInfo> mList,String from) {
		this.context = context;
		this.mList = mList;
		this.from = from;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list must not be null, because size() is called on it without a check.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final CouponInfo info = mList.get(position);
		// The convertView argument is ignored, so every row is built new. That is why the browsing
		// branch can leave the click listener unset without an old one carrying over.
		convertView = mInflater.inflate(R.layout.item_zhekou_coupon, null);
		ViewHolder holder = new ViewHolder();
		holder.content_layout = (RelativeLayout) convertView.findViewById(R.id.content_layout);
		holder.coupon_rl = (RelativeLayout) convertView.findViewById(R.id.coupon_rl);
		holder.coupon_date_tv = (TextView) convertView.findViewById(R.id.coupon_date_tv);
		holder.coupon_date_get = (TextView) convertView.findViewById(R.id.coupon_date_get);
		holder.position_tv = (TextView) convertView.findViewById(R.id.position_tv);
		holder.coupon_value_tv = (TextView) convertView.findViewById(R.id.coupon_value_tv);
		holder.coupon_status_tv = (ImageView) convertView.findViewById(R.id.coupon_status_tv);
		holder.coupon_check_iv = (ImageView) convertView.findViewById(R.id.coupon_check_iv);
		convertView.setTag(holder);

		holder.position_tv.setText("Ticket  "+(position+1));
		// discountValue is a string. Double.parseDouble throws on null or non-numeric text, which
		// fails the whole list. The parsed value and 10.0 are passed to HelpUtil.mul, and the
		// result is made text by joining it to an empty string.
		holder.coupon_value_tv.setText(""+HelpUtil.mul(Double.parseDouble(info.discountValue), 10.0));
		holder.coupon_date_get.setText("领取日期"+HelpUtil.long2Date(info.createDate));
		holder.coupon_date_tv.setText("有效期至"+HelpUtil.long2Date(info.validityTimeEnd));
		
		if("FROM".equals(from)){
			holder.coupon_status_tv.setVisibility(View.VISIBLE);
			holder.coupon_check_iv.setVisibility(View.VISIBLE);
			// A selected coupon shows the check drawable; an unselected one has the icon removed
			// from layout with GONE.
			if(info.isCheck){
				holder.coupon_check_iv.setBackgroundResource(R.drawable.icon_shopmaket_selsect);
			}else{
				holder.coupon_check_iv.setVisibility(View.GONE);
			}
			
			holder.coupon_status_tv.setBackgroundResource(R.drawable.icon_unused);
			// Even positions get coupon_daijin_bg and odd ones the yellow variant, so rows
			// alternate starting with the default at position 0.
			if (position % 2 == 0) {
				holder.coupon_rl.setBackgroundResource(R.drawable.coupon_daijin_bg);
			} else if (position % 2 == 1) {
				holder.coupon_rl.setBackgroundResource(R.drawable.coupon_daijin_bg_yellow);
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The result carries the whole coupon as "obj" under
					// FromInitActivity.EDIT_COUPON. The Context must be an Activity for both casts
					// to succeed.
					Intent intent = new Intent();
					intent.putExtra("obj",info);
					((Activity) context).setResult(FromInitActivity.EDIT_COUPON, intent);
					((Activity) context).finish();
				}
			});
		}else{
			holder.coupon_status_tv.setVisibility(View.VISIBLE);
			holder.coupon_check_iv.setVisibility(View.GONE);
			// A status other than "noUsed", "used" or "invalid" keeps the icon that
			// item_zhekou_coupon defines.
			if ("noUsed".equals(info.virtualCouponStatus)) {
				holder.coupon_status_tv.setBackgroundResource(R.drawable.icon_unused);
			} else if ("used".equals(info.virtualCouponStatus)) {
				holder.coupon_status_tv.setBackgroundResource(R.drawable.icon_used);
			}else if ("invalid".equals(info.virtualCouponStatus)) {
				holder.coupon_status_tv.setBackgroundResource(R.drawable.icon_failure);
			}
			if (position % 2 == 0) {
				holder.coupon_rl.setBackgroundResource(R.drawable.coupon_daijin_bg);
			} else if (position % 2 == 1) {
				holder.coupon_rl.setBackgroundResource(R.drawable.coupon_daijin_bg_yellow);
			}
			
		}	
		return convertView;
	}

	public final class ViewHolder {
		public RelativeLayout coupon_rl;
		public RelativeLayout content_layout;
		public TextView coupon_date_tv;
		public TextView coupon_date_get;
		public TextView position_tv;
		public TextView coupon_value_tv;
		public ImageView coupon_status_tv;
		public ImageView coupon_check_iv;
	}
}
