/*
 * Fills question-and-answer rows with the question, the answer, the creation date and an icon
 * chosen by category. The category comes from the type field when a subclass sets it, and
 * otherwise from each item's own type.
 */
package com.ixvenor.hengyoumi.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.HelpUtil;
import com.ixvenor.hengyoumi.modle.entity.AnswerInfo;

import java.util.List;

/**
 * 问答列表，图标按问答类型
 */
public class AnswerAdapter extends EnhancedAdapter<AnswerInfo> {

	/**
	 * When null, each row uses its item's own type. AnswerMainAdapter sets it so that every row
	 * gets the same icon.
	 */
	protected String type;

	public AnswerAdapter(Context context, List<AnswerInfo> data) {
		super(context);
		dataList = data;
	}

	@Override
	protected View newView(Context context, int position, ViewGroup parent) {
		return LayoutInflater.from(mContext).inflate(R.layout.item_answer, null);
	}

	@Override
	protected void bindView(View view, Context context, int position) {
		AnswerInfo info = getItem(position);
		// Only the exact string "oil" selects the oil icon; any other value, including null, gets
		// the other icon.
		String t = type != null ? type : info.getType();
		((ImageView) view.findViewById(R.id.ask_iv)).setBackgroundResource("oil".equals(t) ? R.drawable.food_oil_s : R.drawable.icon_liang_s);
		((TextView) view.findViewById(R.id.tv_question)).setText(info.getContent());
		((TextView) view.findViewById(R.id.tv_answer)).setText(info.getAnswer());
		((TextView) view.findViewById(R.id.tv_time)).setText(HelpUtil.long2Date(info.getCreateDate()));
	}
}
