/*
 * Binds a list of ReceiverInfo shipping addresses to rows inflated from goods_shipaddress, using
 * the newView/bindView split of EnhancedAdapter with a ViewHolder kept as each row's tag. The
 * public flags editState, editAll and editDelete are read on every bind, so a caller sets them and
 * then refreshes the list to switch between delete mode and the two selection markers. Row
 * deletions and taps on the trailing add block are passed to the owning screen through the Handler
 * as AddressListActivity.DELETE_ITEM and ADDRESSLIST_UPDATE messages.
 */
package com.ixvenor.hengyoumi.common.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.modle.entity.ReceiverInfo;
import com.ixvenor.hengyoumi.module.shopbasket.AddressListActivity;

import java.util.List;

public class ShopperAddressAdapter extends EnhancedAdapter<ReceiverInfo> {

	private Context context;
	/**
	 * When true, every row shows its delete control and hides the selection marker; it is read
	 * only in bindView, so it takes effect on the next refresh.
	 */
	public boolean editState=false;
	public boolean editDelete=false; 
	/**
	 * In bindView editAll wins over editDelete: with editAll the marker follows isDefault, and
	 * with only editDelete it follows isIscheck.
	 */
	public boolean editAll=false; 
	private Handler handler;
	private String id = null;
	private ReceiverInfo intentAddressinfo = new ReceiverInfo();
	
	/**
	 * Leaves handler null, so the delete and add taps wired in bindView need the five-argument
	 * constructor.
	 */
	public ShopperAddressAdapter(Context context) {
		super(context);
		this.context = context;
	}

	public ShopperAddressAdapter(Context mcontext,    
			List<ReceiverInfo> data, Handler handler,boolean editDelete, boolean editAll) {
		super(mcontext);
		this.context = mcontext;
		this.handler = handler;
		this.editAll = editAll;
		this.editDelete = editDelete;
		// Copies the entries into the inherited dataList, so later changes to the caller's list do
		// not reach the adapter, unlike initData.
		dataList.addAll(data);
	}
	
	public void initData(List<ReceiverInfo> data) {
		// Replaces the list reference instead of copying it and does not notify, so the caller
		// shares later changes to data and must call notifyDataSetChanged itself.
		this.dataList = data;
	}

	public void removeItem(int position) {
		dataList.remove(position);
		notifyDataSetChanged();
	}

	@Override
	protected void bindView(View convertView, Context context, final int position) {
		// The holder was attached as the tag in newView, so this view must have come from newView.
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		// Spacer shown only above the first row; the else branch is needed because a reused row
		// may still have it visible.
		if (position == 0){
			holder.null_area.setVisibility(View.VISIBLE);
		}else{
			holder.null_area.setVisibility(View.GONE);
		}
		// The add block sits inside the last row: with three addresses only position 2 shows it,
		// and a single address shows both the spacer and the block.
		if (position == dataList.size()-1){
			holder.add_all.setVisibility(View.VISIBLE);
		}else{
			holder.add_all.setVisibility(View.GONE);
		}	
		ReceiverInfo adressInfo = getItem(position);
		
		String sheng=adressInfo.getProvinceName();
		String qu=adressInfo.getAreaName();
		String shi=adressInfo.getCityName();
		
		// The province is dropped when empty or equal to the city name, so province "X", city "X"
		// and area "Y" display as "XY" rather than "XXY".
		if(TextUtils.isEmpty(sheng)){
			sheng="";
		}else{
			if(sheng.equals(shi)){
				sheng="";
			}
		}
		
		holder.shouhuo_name.setText(adressInfo.getConsignee());
		holder.shouhuo_tel.setText(adressInfo.getPhone());
		holder.shouhuo_town.setText(sheng+shi+qu);
		holder.shouhuo_address.setText(adressInfo.getAddress());
		
		if(editState){
			holder.delView.setVisibility(View.VISIBLE);
			holder.chooseView.setVisibility(View.GONE);
			holder.add_address.setBackgroundResource(R.drawable.btn_address_d);
					
			
		}else {
			holder.add_address.setBackgroundResource(R.drawable.btn_address_plus);
			holder.delView.setVisibility(View.GONE);
			
			// Outside edit mode the marker is driven by editAll first, then editDelete; with
			// neither flag set this block leaves the marker as it was.
			if (editAll){
				if(adressInfo.isDefault){
					holder.chooseView.setVisibility(View.VISIBLE);
				}else {
					holder.chooseView.setVisibility(View.GONE);
				}
			}else{
				if (editDelete){
				if(adressInfo.isIscheck()){
					holder.chooseView.setVisibility(View.VISIBLE);
				}else {
					holder.chooseView.setVisibility(View.GONE);
				}
				
				}
			}
			
		}

		if (adressInfo.isDefault){
			holder.iv_default.setVisibility(View.VISIBLE);
			holder.iv_site.setBackgroundResource(R.drawable.icon_site);
		}else{
			holder.iv_default.setVisibility(View.GONE);
			holder.iv_site.setBackgroundResource(R.drawable.icon_site_gray);
		}

		holder.delView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is read before removal so the message carries the deleted entry;
				// position is the one captured when this row was bound.
				ReceiverInfo adressInfo = getItem(position);

				dataList.remove(position);
				notifyDataSetChanged();
				
				Message msg = new Message();
				msg.what = AddressListActivity.DELETE_ITEM;
				msg.obj = adressInfo;
				handler.sendMessage(msg);
			}
		});
		
		holder.add_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on the add block are ignored while editing.
				if (!editState){
					handler.obtainMessage(AddressListActivity.ADDRESSLIST_UPDATE).sendToTarget();
				}
			}
		});
	}

	@Override
	protected View newView(Context context, int position, ViewGroup viewGroup) {
		final ViewHolder holder = new ViewHolder();
		
		// Inflated without a parent; the holder caches every child view so bindView skips repeated
		// lookups.
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.goods_shipaddress, null);
		
		holder.null_area = convertView.findViewById(R.id.null_area);
		
		holder.delView = convertView.findViewById(R.id.del_sure);
		holder.iv_site = (ImageView)convertView.findViewById(R.id.iv_site);
		holder.iv_default = (ImageView)convertView.findViewById(R.id.iv_default);
		holder.chooseView = convertView.findViewById(R.id.choose_sure);
		
		holder.add_all = (LinearLayout) convertView.findViewById(R.id.add_all);
		holder.add_address = (LinearLayout) convertView.findViewById(R.id.add_address);
		holder.shouhuo_name = (TextView) convertView.findViewById(R.id.shouhuo_name);
		holder.shouhuo_tel = (TextView) convertView.findViewById(R.id.shouhuo_tel);
		holder.shouhuo_town = (TextView) convertView.findViewById(R.id.shouhuo_town);
		holder.shouhuo_address = (TextView) convertView.findViewById(R.id.shouhuo_address);
		
		convertView.setTag(holder);
		return convertView;
	}

	static class ViewHolder {
		View null_area;
		LinearLayout add_all,add_address;
		TextView shouhuo_name,shouhuo_tel,shouhuo_town,shouhuo_address;
		ImageView iv_site, iv_default;
		
		View delView;
		View chooseView;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return super.areAllItemsEnabled();
	}
	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}
}
