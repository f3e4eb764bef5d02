/*
 * Shows activities as list rows. Each row gets the activity's first promotion image, its title,
 * and either an overdue label or an end date. EnhancedAdapter's getView creates the row through
 * newView and fills it through bindView.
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
import com.ixvenor.hengyoumi.common.util.HelpUtil;
import com.ixvenor.hengyoumi.modle.entity.ActInfo;

import java.util.List;

/**
 * 活动列表
 */
public class ActAdapter extends EnhancedAdapter<ActInfo> {

	public ActAdapter(Context context, List<ActInfo> data) {
		super(context);
		dataList = data;
	}

	@Override
	protected View newView(Context context, int position, ViewGroup parent) {
		return LayoutInflater.from(mContext).inflate(R.layout.item_act, null);
	}

	@Override
	protected void bindView(View view, Context context, int position) {
		ActInfo info = getItem(position);
		ImageView ivAct = (ImageView) view.findViewById(R.id.iv_act);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
		// Only the first image is loaded, and only when the list is non-null and non-empty;
		// otherwise the image view is left untouched.
		if (info.getPromotionImages() != null && info.getPromotionImages().size() > 0) {
			MainApplication.imageLoader.displayImage(info.getPromotionImages().get(0).getSource(), ivAct, MainApplication.options);
		}
		tvTitle.setText(info.getTitle());
		if (info.isOverdue()) {
			tvTime.setText(R.string.order_statustwo);
		} else {
			// endDate is a millisecond timestamp string. long2Date formats it as yyyy-MM-dd; a
			// non-numeric value is shown unchanged after the prefix.
			tvTime.setText("截止日期：" + HelpUtil.long2Date(info.getEndDate()));
		}
	}
}
