/*
 * Lists Youmika card recharge and spending records, each row showing a code, a date and an amount.
 */
package com.ixvenor.hengyoumi.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.CharactorUtils;
import com.ixvenor.hengyoumi.common.util.HelpUtil;
import com.ixvenor.hengyoumi.modle.entity.YoumikaInfo;

import java.util.List;

/**
 * 优米卡充值/消费明细
 */
public class MyyouhuiAdapter extends EnhancedAdapter<YoumikaInfo> {

	public MyyouhuiAdapter(Context context, List<YoumikaInfo> data) {
		super(context);
		dataList = data;
	}

	@Override
	protected View newView(Context context, int position, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.item_youmika_log, null);
	}

	/**
	 * Records of type "youMiKaConsumptionLog" label the code as an order number; all others label
	 * it as a card number. Money is rounded half-up to two places, so 12.345 shows as "12.35元".
	 */
	@Override
	protected void bindView(View view, Context context, int position) {
		YoumikaInfo info = getItem(position);
		((TextView) view.findViewById(R.id.code_tv)).setText(("youMiKaConsumptionLog".equals(info.type) ? "订单号：" : "卡号：") + info.code);
		((TextView) view.findViewById(R.id.time_tv)).setText(HelpUtil.long2Date(info.createDate));
		((TextView) view.findViewById(R.id.money_tv)).setText(CharactorUtils.subStrTwo(info.money) + "元");
	}
}
