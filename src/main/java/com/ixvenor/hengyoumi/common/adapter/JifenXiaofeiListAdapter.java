/*
 * Binds a list of point-spending records to list rows, each showing a fixed "购买商品" title, the
 * record's createDate formatted by HelpUtil.long2Date and its pointScore in red with a leading
 * minus. Each row is inflated once and later reused through a ViewHolder kept in the view's tag.
 */
package com.ixvenor.hengyoumi.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.HelpUtil;
import com.ixvenor.hengyoumi.modle.entity.JifenXiaofeiInfo;

import java.util.List;

public class JifenXiaofeiListAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater mInflater = null;
	private List<JifenXiaofeiInfo> mList = null;
	
	/**
	 * The list is kept by reference, so changes the caller makes to it show after
	 * notifyDataSetChanged; a null list makes getCount throw NullPointerException.
	 */
	public JifenXiaofeiListAdapter(Context context,List<JifenXiaofeiInfo> list){
		this.context = context;
		this.mList = list;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so it does not stay with a record when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		JifenXiaofeiInfo data = mList.get(position);
		
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_jifen, null);
			holder = new ViewHolder();
			holder.line_rl = (RelativeLayout)convertView.findViewById(R.id.line_rl);
			holder.jifen_title = (TextView)convertView.findViewById(R.id.jifen_title);
			holder.jifen_time = (TextView)convertView.findViewById(R.id.jifen_time);
			holder.jifen_value = (TextView)convertView.findViewById(R.id.jifen_value);
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// The divider shows only when the list has at least three entries and the position is at
		// most three times size/3; for 7 entries x is 2 and positions 0 to 6 all show it, for 8
		// entries position 7 hides it, and for 2 entries every row hides it.
		int x = mList.size()/3;
		if(position<=x*3&&mList.size()>=3){
			holder.line_rl.setVisibility(View.VISIBLE);
		}else{
			holder.line_rl.setVisibility(View.GONE);
		}
		holder.jifen_title.setText("购买商品");
		holder.jifen_time.setText(""+HelpUtil.long2Date(data.createDate));
		// The colour is set on every bind, not only at inflation.
		holder.jifen_value.setTextColor(context.getResources().getColor(R.color.color_red));
		holder.jifen_value.setText("-"+data.pointScore);
		return convertView;
	}

	public final class ViewHolder {
		public RelativeLayout line_rl;
		public TextView jifen_title;
		public TextView jifen_time;
		public TextView jifen_value;
	}
}
