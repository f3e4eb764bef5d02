/*
 * Shows points records (JifenInfo), each row with its title, formatted creation time and a value
 * prefixed with "+". getView reuses rows through a ViewHolder kept in the view's tag, turns a
 * divider line on or off by position, and gives records whose title mentions a birthday a special
 * background.
 */
package com.ixvenor.hengyoumi.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.HelpUtil;
import com.ixvenor.hengyoumi.modle.entity.JifenInfo;

import java.util.List;

public class JifenListAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private List<JifenInfo> mList = null;
	private Context context;
	public JifenListAdapter(Context context, List<JifenInfo> mList) {
		this.context = context;
		// The caller's list itself is kept, so getCount and getView always read its current
		// contents.
		this.mList = mList;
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
		// The id is simply the row position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		JifenInfo info = mList.get(position);
		// A null convertView is inflated and its child lookups cached in a new ViewHolder; a
		// recycled view reuses the holder from its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_jifen, null);
			holder = new ViewHolder();
			holder.line_rl = (RelativeLayout) convertView.findViewById(R.id.line_rl);
			holder.jifen_ly = (LinearLayout) convertView.findViewById(R.id.jifen_ly);
			holder.jifen_title = (TextView) convertView.findViewById(R.id.jifen_title);
			holder.jifen_time = (TextView) convertView.findViewById(R.id.jifen_time);
			holder.jifen_value = (TextView) convertView.findViewById(R.id.jifen_value);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//判断总记录条数除3的具体点位值
		int upNum = mList.size()/ 3;
		if(upNum * 3 >= position && mList.size() >= 3){
			holder.line_rl.setVisibility(View.VISIBLE);
		}else{
			holder.line_rl.setVisibility(View.GONE);
		}
		// Titles containing 生日 mark birthday records, which get the icon_shengrijifen background.
		if(info.omsumptionTitle.contains("生日")){
			holder.jifen_ly.setBackgroundResource(R.drawable.icon_shengrijifen);
		}
		
		holder.jifen_title.setText(info.omsumptionTitle);
		holder.jifen_time.setText(""+HelpUtil.long2Date(info.createDate));
		holder.jifen_value.setText("+"+info.onsumptionValue);
		
		return convertView;
	}
	
	public final class ViewHolder{
		public RelativeLayout line_rl;
		public LinearLayout jifen_ly;
		public TextView jifen_title;
		public TextView jifen_time;
		public TextView jifen_value;
		
	}

}
