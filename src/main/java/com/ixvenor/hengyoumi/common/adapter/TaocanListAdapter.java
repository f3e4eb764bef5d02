/*
 * Renders each package entry of TaocanList.exchangeData as a card whose background rotates through
 * three drawables, with a check icon that follows isCheck and one nested line per
 * ExchangeYoumikaInfo in the entry's itemList. Every getView call inflates a fresh item_taocanlist
 * view and does not use convertView, so the nested lines are never added twice to the same card.
 */
package com.ixvenor.hengyoumi.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.entity.ExchangeYoumikaInfo;
import com.ixvenor.hengyoumi.tool.PublicVariables;
import com.ixvenor.hengyoumi.tool.TaocanList;

public class TaocanListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater = null;
	private TaocanList taocanList ;

	public TaocanListAdapter(Context mContext,TaocanList taocanList) {
		this.context = mContext;
		this.taocanList = taocanList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Count and items come straight from exchangeData, which must therefore be non-null; the
		// adapter keeps the TaocanList itself, so changes to it show after a refresh.
		return taocanList.exchangeData.size();
	}

	@Override
	public Object getItem(int position) {
		return taocanList.exchangeData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PublicVariables publicVariables = taocanList.exchangeData.get(position);
		View view = mInflater.inflate(R.layout.item_taocanlist, null);
		ImageView select_iv = (ImageView) view
				.findViewById(R.id.select_iv);
		LinearLayout taocan_ly = (LinearLayout) view.findViewById(R.id.taocan_ly);
		LinearLayout item_ly = (LinearLayout) view.findViewById(R.id.item_ly);
		
		// Backgrounds cycle every three rows: position 4 gives 4 % 3 = 1 and so taocan_two.
		if (position%3==0){
			taocan_ly.setBackgroundResource(R.drawable.taocan_one);
		}else if(position%3==1){
			taocan_ly.setBackgroundResource(R.drawable.taocan_two);
		}else if(position%3==2){
			taocan_ly.setBackgroundResource(R.drawable.taocan_three);
		}
		
		if (publicVariables.isCheck == true) {
			select_iv.setBackgroundResource(R.drawable.icon_shopmaket_selsect);
		}else {
			select_iv.setBackgroundResource(R.drawable.icon_check_gray);
		}

		// Guards only the loop; both branches return the same card, so an entry with a null or
		// empty itemList shows no lines.
		if (taocanList.exchangeData != null
				&& taocanList.exchangeData.size() != 0
				&& publicVariables.itemList != null
				&& publicVariables.itemList.size() != 0) {
			
			for (int i = 0; i < publicVariables.itemList.size(); i++) {
				ExchangeYoumikaInfo exchangeYoumikaInfo = publicVariables.itemList.get(i);
				
				View lly_mingCheng = LayoutInflater.from(context).inflate(R.layout.taocanlist_item, null);
				TextView tv_mingcheng = (TextView) lly_mingCheng.findViewById(R.id.tv_mingcheng);
				TextView tv_num = (TextView) lly_mingCheng.findViewById(R.id.tv_num);
				if (exchangeYoumikaInfo.itemName == null
						|| "".equals(exchangeYoumikaInfo.itemName)) {
					tv_mingcheng.setText("");
				}else {
					tv_mingcheng.setText(exchangeYoumikaInfo.itemName);
				}
				// A present quantity is prefixed, so "2" shows as "x 2"; a null or empty quantity
				// shows nothing.
				if (exchangeYoumikaInfo.quantity == null
						|| "".equals(exchangeYoumikaInfo.quantity)) {
					tv_num.setText("");
				}else {
					tv_num.setText("x " + exchangeYoumikaInfo.quantity);
				}	
				
				tv_num.setTextColor(Color.parseColor("#707070"));
				item_ly.addView(lly_mingCheng);

			}
			return view;
		} else {
			return view;
		}
	}
}
