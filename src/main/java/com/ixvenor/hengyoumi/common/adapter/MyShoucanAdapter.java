/*
 * Lists favourited products on top of EnhancedAdapter, which here builds a row in newView and
 * fills it in bindView through the ViewHolder stored as the row's tag. Each row shows an image,
 * name, the spec part of the full name and the price. The static isDelet flag switches every row
 * between delete mode, which shows a delete icon, and browse mode, where tapping the image opens
 * ActivityGoodsDetail. A delete removes the item from the adapter's list, refreshes the rows and
 * sends DELETE_ITEM with the removed item to the handler passed in.
 */
package com.ixvenor.hengyoumi.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.CharactorUtils;
import com.ixvenor.hengyoumi.modle.entity.ProductDetailInfo;
import com.ixvenor.hengyoumi.module.main.ActivityGoodsDetail;
import com.ixvenor.hengyoumi.module.mycount.MyShouCanActivity;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MyShoucanAdapter extends EnhancedAdapter<ProductDetailInfo>{
	
	
	/**
	 * Static, so the flag is shared by every instance; rows pick up a change only when they are
	 * bound again.
	 */
	public static boolean isDelet = false;//记录是否进行了删除操作
	private Handler handler;
	
	//IMAGELOADER
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public MyShoucanAdapter(Context mcontext,List<ProductDetailInfo> data,Handler handler) {
		super(mcontext);
		this.handler = handler;
		// The constructor copies the items into the superclass list, while initData swaps in the
		// caller's list by reference, so later deletions then change that caller's list.
		dataList.addAll(data);
	}
	
	public void initData(List<ProductDetailInfo> data){
		dataList = data;
	}
               
	@Override
	protected void bindView(View convertView, Context context, final int position) {
		// bindView depends on the row having been built by newView, which sets this tag.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		
		final ProductDetailInfo newgoodsInfo = getItem(position);
		if(newgoodsInfo.getProductImages().size()>0){
			MainApplication.imageLoader.displayImage(newgoodsInfo.getProductImages().get(0).getMedium(), holder.iv_shoucan,MainApplication.options,animateFirstListener);
		}
		holder.tv_name.setText(newgoodsInfo.getName());
		String fullname = newgoodsInfo.getFullName();
		// Shows the text between the first '[' and the last character. For "Tea [500g]" that is
		// "500g". With no '[' nothing follows the label.
		holder.tv_productNo.setText("规格："+(fullname.indexOf("[") < 0 ? "" : fullname.substring(fullname.indexOf("[")+1, fullname.length()-1)));
		// The price is a string parsed on every bind; a null value throws NullPointerException and
		// a non-numeric one NumberFormatException.
		holder.tv_price.setText(CharactorUtils.subStr(Double.parseDouble(newgoodsInfo.getPrice())));
		
		if(isDelet){
			holder.iv_delete.setVisibility(View.VISIBLE);
			
		}else{
			holder.iv_delete.setVisibility(View.GONE);
			// The detail-page listener is set only in browse mode.
			holder.iv_shoucan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Sends the goods id as "id", "more" as "type" and the record id as "typeId";
					// the transition call after it casts the context to Activity, so the adapter
					// must be created with an Activity.
					Intent intent = new Intent(getContext(),ActivityGoodsDetail.class);
					intent.putExtra("id",newgoodsInfo.getGoodsId() );
					intent.putExtra("type", "more");
					intent.putExtra("typeId", newgoodsInfo.getId());
					getContext().startActivity(intent);
					((Activity)getContext()).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
		}
		
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position is the one captured when the row was bound; notifyDataSetChanged
				// rebinds the remaining rows so their listeners get the new positions.
				dataList.remove(position);
				notifyDataSetChanged();
				
				Message msg = new Message();
				msg.what = MyShouCanActivity.DELETE_ITEM;
				msg.obj = newgoodsInfo;
				handler.sendMessage(msg);
			}
		});
	}
 
	@Override
	protected View newView(Context context, int i, ViewGroup viewgroup) {
		
		ViewHolder holder = new ViewHolder();
		// Inflates with the superclass's mContext rather than the context argument.
		View view = LayoutInflater.from(mContext).inflate( R.layout.item_shoucan, null);
		
		holder = new ViewHolder();
		holder.iv_shoucan = (ImageView) view.findViewById(R.id.iv_shoucan);
		holder.iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.tv_productNo = (TextView) view.findViewById(R.id.tv_productNO);
		holder.tv_price = (TextView) view.findViewById(R.id.tv_privce);
		holder.layout_all = (LinearLayout) view.findViewById(R.id.layout_all);

		view.setTag(holder);
		return view;
	}
	
	static class ViewHolder {
		ImageView iv_shoucan;
		ImageView iv_delete;
		
		TextView tv_name;
		TextView tv_productNo;
		TextView tv_price;
		
		LinearLayout layout_all;
	}
	
	
	//IMAGELOADER
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so shared by every instance in the process and never cleared; a URI fades in for
		 * 500 ms only on its first completed load.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
}
