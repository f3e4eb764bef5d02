/*
 * Shows the fuzzy-search matches for unit names from a fixed array, one string per row.
 */
package com.ixvenor.hengyoumi.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;

/**
 * 单位名称模糊搜索结果
 */
public class UnityNameSearchAdapter extends BaseAdapter {
	private String[] unityArray;
	private LayoutInflater mInflater;

	public UnityNameSearchAdapter(Context context, String[] unityArray) {
		this.unityArray = unityArray;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The row count is read straight from the array, so the array must not be null.
		return unityArray.length;
	}

	@Override
	public Object getItem(int position) {
		return unityArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled one is offered, but its text is set on every
		// call.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_unity_name, null);
		}
		((TextView) convertView.findViewById(R.id.unit_name_tv)).setText(unityArray[position]);
		return convertView;
	}
}
