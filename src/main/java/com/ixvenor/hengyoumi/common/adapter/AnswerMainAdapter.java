/*
 * Reuses AnswerAdapter's rows, but fixes the icon category of every row to the type given at
 * construction.
 */
package com.ixvenor.hengyoumi.common.adapter;

import android.app.Activity;

import com.ixvenor.hengyoumi.modle.entity.AnswerInfo;

import java.util.List;

/**
 * 发现页问答列表，图标按当前选中的类型
 */
public class AnswerMainAdapter extends AnswerAdapter {

	public AnswerMainAdapter(Activity context, List<AnswerInfo> data, String type) {
		super(context, data);
		this.type = type;
	}
}
