/*
 * Shows voucher coupons in a list, one freshly inflated row per coupon, filled from CouponInfo
 * fields. The `from` string chosen at construction picks one of two modes for every row. In "FROM"
 * mode the rows act as a picker: a tap puts the coupon into a result intent and finishes the
 * hosting Activity. In any other mode each row shows the coupon's status, and a tap on an unused
 * coupon opens YhqProductActivity for that coupon. Both modes alternate two backgrounds by
 * position.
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
import com.ixvenor.hengyoumi.module.mycount.YhqProductActivity;
import com.ixvenor.hengyoumi.module.shopbasket.FromInitActivity;

import java.util.List;

public class CouponDaijinListAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private List<CouponInfo> mList = null;
	private Context context;
	/**
	 * Only the exact string "FROM" selects picker mode; any other value, including null, gives
	 * browsing mode.
	 */
	private String from;

	public CouponDaijinListAdapter(Context context, List<CouponInfo> mList,String from) {
		this.context = context;
		this.mList = mList;
		this.from = from;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// There is no null check here, so the list passed to the constructor must not be null.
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
		// The passed convertView is discarded and a new row is inflated on every call, so the
		// holder set as tag is never read back and no listener from an earlier bind can remain on
		// the row.
		convertView = mInflater.inflate(R.layout.item_daijin_coupon, null);
		ViewHolder holder = new ViewHolder();
		holder.content_layout = (RelativeLayout) convertView.findViewById(R.id.content_layout);
		holder.coupon_rl = (RelativeLayout) convertView.findViewById(R.id.coupon_rl);
		holder.coupon_date_tv = (TextView) convertView.findViewById(R.id.coupon_date_tv);
		holder.coupon_date_get = (TextView) convertView.findViewById(R.id.coupon_date_get);
		holder.coupon_condition_tv = (TextView) convertView.findViewById(R.id.coupon_condition_tv);
		holder.position_tv = (TextView) convertView.findViewById(R.id.position_tv);
		holder.coupon_value_tv = (TextView) convertView.findViewById(R.id.coupon_value_tv);
		holder.coupon_notify_tv = (TextView) convertView.findViewById(R.id.coupon_notify_tv);
		holder.coupon_status_tv = (ImageView) convertView.findViewById(R.id.coupon_status_tv);
		holder.coupon_check_iv = (ImageView) convertView.findViewById(R.id.coupon_check_iv);
		convertView.setTag(holder);

		// Positions start at 0 but the label starts at 1: position 0 shows "Ticket  1".
		holder.position_tv.setText("Ticket  "+(position+1));
		holder.coupon_value_tv.setText(info.par);
		// createDate and validityTimeEnd are long timestamps, turned into text by
		// HelpUtil.long2Date.
		holder.coupon_date_get.setText("领取日期"+HelpUtil.long2Date(info.createDate));
		holder.coupon_date_tv.setText("有效期至"+HelpUtil.long2Date(info.validityTimeEnd));
		holder.coupon_notify_tv.setText(info.introduction);
		holder.coupon_condition_tv.setText("满"+info.quota+"可用");
		if("FROM".equals(from)){
			holder.coupon_status_tv.setVisibility(View.VISIBLE);
			holder.coupon_check_iv.setVisibility(View.VISIBLE);
			// The check icon was just made visible; an unchecked coupon hides it again with GONE,
			// so only the selected coupon shows a mark.
			if(info.isCheck){
				holder.coupon_check_iv.setBackgroundResource(R.drawable.icon_shopmaket_selsect);
			}else{
				holder.coupon_check_iv.setVisibility(View.GONE);
			}
			
			// In picker mode the status icon is always the unused one, whatever
			// virtualCouponStatus says.
			holder.coupon_status_tv.setBackgroundResource(R.drawable.icon_unused);
			// Even positions (0, 2, …) get the default background and odd ones the yellow one; a
			// position is never negative, so the two branches cover every row.
			if (position % 2 == 0) {
				holder.coupon_rl.setBackgroundResource(R.drawable.coupon_daijin_bg);
			} else if (position % 2 == 1) {
				holder.coupon_rl.setBackgroundResource(R.drawable.coupon_daijin_bg_yellow);
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The whole CouponInfo goes back under the key "obj" with result code
					// FromInitActivity.EDIT_COUPON. The cast needs the constructor's Context to be
					// an Activity, or the tap throws ClassCastException.
					Intent intent = new Intent();
					intent.putExtra("obj",info);
					((Activity) context).setResult(FromInitActivity.EDIT_COUPON, intent);
					((Activity) context).finish();
				}
			});
		}else{
			holder.coupon_status_tv.setVisibility(View.VISIBLE);
			holder.coupon_check_iv.setVisibility(View.GONE);
			// The recognised statuses are "noUsed", "used" and "invalid"; any other value, or
			// null, leaves the icon as the layout inflated it.
			if ("noUsed".equals(info.virtualCouponStatus)) {
				holder.coupon_status_tv.setBackgroundResource(R.drawable.icon_unused);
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
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {				
					// Only unused coupons react to a tap. The product screen gets the coupon id
					// and a fixed title.
					if ("noUsed".equals(info.virtualCouponStatus)) {
						Intent intent = new Intent(context, YhqProductActivity.class);
						intent.putExtra("virtualCouponId", info.virtualCouponId);
						intent.putExtra("name", "活动产品");
						context.startActivity(intent);
					}
				}
			});
		}	
		return convertView;
	}

	/**
	 * Holds the looked-up row views. It is stored as the row's tag but only filled and used within
	 * the same getView call.
	 */
	public final class ViewHolder {
		public RelativeLayout coupon_rl;
		public RelativeLayout content_layout;
		public TextView coupon_date_tv;
		public TextView coupon_date_get;
		public TextView coupon_condition_tv;
		public TextView position_tv;
		public TextView coupon_value_tv;
		public TextView coupon_notify_tv;
		public ImageView coupon_status_tv;
		public ImageView coupon_check_iv;
	}
}
