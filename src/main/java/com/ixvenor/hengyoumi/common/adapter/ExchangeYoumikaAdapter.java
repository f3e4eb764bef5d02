/*
 * Builds rows for ExchangeYoumikaInfo items on top of EnhancedAdapter, using its dataList,
 * mContext and getItem. newView inflates item_taoc_youmika and tags the row with a ViewHolder
 * holding its two text views. bindView reads that holder back and looks up the item at the given
 * index.
 */
package com.ixvenor.hengyoumi.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.entity.ExchangeYoumikaInfo;

import java.util.List;

public class ExchangeYoumikaAdapter  extends EnhancedAdapter<ExchangeYoumikaInfo> {
	
	public ExchangeYoumikaAdapter(Context mcontext,List<ExchangeYoumikaInfo> data) {
		super(mcontext);	
		// The items are copied into the inherited dataList, so later changes to the caller's list
		// are not seen.
		dataList.addAll(data);
	}
	
	public void initData(List<ExchangeYoumikaInfo> data){
		// Unlike the constructor, this keeps the caller's list object itself, so later edits to it
		// are shared. No change notification is sent here.
		this.dataList = data;
	}
	

	
	@Override
	protected void bindView(final View convertView, Context context, int i) {
		final ViewHolder viewHolder = (ViewHolder)convertView.getTag();
		final ExchangeYoumikaInfo entity = getItem(i);
	}
	
	protected View newView(Context context, int i, ViewGroup viewgroup) {
		ViewHolder viewHolder = new ViewHolder();
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_taoc_youmika, null);
		ViewHolder holder = new ViewHolder();
		holder.cardTextview = (TextView) convertView.findViewById(R.id.carnumber_tv);
		holder.descTextview = (TextView) convertView.findViewById(R.id.product_desc_tv);

		convertView.setTag(holder);
		return convertView;
	}
	
	/**
	 * Splits on ';': "a;b" gives ["a", "b"], while "a;b;" still gives two elements because
	 * String.split drops trailing empty strings. A null argument throws NullPointerException.
	 */
	private String[] subString(String str){
		return str.split(";");
	}

     static class ViewHolder {
    	TextView cardTextview;
 		TextView descTextview;
 		ListView listView;
     }
}
