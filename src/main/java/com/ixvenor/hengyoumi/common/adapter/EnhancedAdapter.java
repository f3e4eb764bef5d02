/*
 * Base list adapter that keeps its items in dataList. getView inflates a row through newView only
 * when no recycled view is offered, then always calls bindView. Subclasses must therefore set
 * every part of the row in bindView.
 */
package com.ixvenor.hengyoumi.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：子类在newView中创建条目，在bindView中填充数据
 */
public abstract class EnhancedAdapter<T> extends BaseAdapter {

	protected Context mContext;
	/**
	 * Subclasses either replace this list with the caller's own list, shared by reference, or copy
	 * the caller's items into it with addAll.
	 */
	protected List<T> dataList = new ArrayList<T>();

	public EnhancedAdapter(Context context) {
		this.mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public T getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = newView(mContext, position, parent);
		}
		bindView(convertView, mContext, position);
		return convertView;
	}

	protected abstract View newView(Context context, int position, ViewGroup parent);

	protected abstract void bindView(View view, Context context, int position);
}
