/*
 * Renders order rows with image, amount, status icon and label, order number, date, item count and
 * three text buttons whose visibility and labels depend on the order status string. Clicks are not
 * handled here: each button reads its own label at click time and posts a message to the Handler
 * passed in, with a what code from MyOrderListActivity and the row position as obj. Each getView
 * inflates a fresh row and ignores convertView, so every view starts from the layout defaults. The
 * status drawable lives in a field, so its value carries over from one getView call to the next.
 */
package com.ixvenor.hengyoumi.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.CharactorUtils;
import com.ixvenor.hengyoumi.modle.entity.MyOrderInfo;
import com.ixvenor.hengyoumi.module.mycount.MyOrderListActivity;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MyOrderAdapter extends BaseAdapter{
	
	private Context context = null;
	private LayoutInflater mInflater = null;
	private List<MyOrderInfo> mList = null;
	/**
	 * It is never cleared, so a status matching none of the branches below shows the icon of the
	 * last matched row; it stays null only until the first match.
	 */
	private Drawable drawableStatus = null;
	/**
	 * Receives every button action as a Message, to be handled on that handler's thread.
	 */
	private Handler handler = null;
	
	//图片加载
	private ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();
	
	/**
	 * The list is kept by reference; positions sent to the handler index into this same list.
	 */
	public MyOrderAdapter(Context context,List<MyOrderInfo> list,Handler mHandler){
		this.context =context;
		this.mList = list;
		mInflater = LayoutInflater.from(context);
		this.handler = mHandler;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
			// A new row is inflated on every call, so the holder and click listeners below are new
			// each time and are never stored as the view's tag.
			convertView = mInflater.inflate(R.layout.item_myorder, null);
			
			final ViewHolder holder = new ViewHolder();
			holder.status_ly = (LinearLayout)convertView.findViewById(R.id.status_ly);
			holder.line_rl = (RelativeLayout)convertView.findViewById(R.id.line_rl);
			holder.productImageView = (ImageView)convertView.findViewById(R.id.iv_newgood);
			holder.priceTextView = (TextView)convertView.findViewById(R.id.tv_price);
			holder.statusTextView = (TextView)convertView.findViewById(R.id.tv_status);
			holder.snTextView = (TextView)convertView.findViewById(R.id.tv_goodnode);
			holder.createDateTextView = (TextView)convertView.findViewById(R.id.tv_time);
			holder.accountTextView = (TextView)convertView.findViewById(R.id.tv_numbers);
			holder.mDelOrderTv = (TextView)convertView.findViewById(R.id.del_order_tv);
			holder.mLogisticsTv = (TextView)convertView.findViewById(R.id.logistics_tv);
			holder.mMoreStatusTv = (TextView)convertView.findViewById(R.id.more_status_tv);
		// With an empty list nothing is bound, but the button listeners below are still attached.
		if(mList.size()>0){
		MyOrderInfo data = mList.get(position);
		//获取商品图片
		if(data.getImgs().size()!= 0&&!data.getImgs().get(0).equals(holder.productImageView.getTag())){
			MainApplication.imageLoader.displayImage(data.getImgs().get(0),holder.productImageView,MainApplication.options, mAnimateFirstListener);
			holder.productImageView.setTag(data.getImgs().get(0));
		}
		holder.priceTextView.setText(CharactorUtils.subStr(data.getAmount()));
		// Each status sets its own button labels and visibility; for example "待付款" shows "取消订单"
		// and "付款" and hides the logistics button, while "待发货" shows only the logistics button
		// with the label "待发货".
		if("待付款".equals(data.getOrderStatus())){
			drawableStatus = context.getResources().getDrawable(R.drawable.icon_daifukuan);
			holder.mDelOrderTv.setVisibility(View.VISIBLE);
			holder.mDelOrderTv.setText("取消订单");
			holder.mLogisticsTv.setVisibility(View.GONE);
			holder.mMoreStatusTv.setVisibility(View.VISIBLE);
			holder.mMoreStatusTv.setText("付款");
		}else if("待发货".equals(data.getOrderStatus())){
			drawableStatus = context.getResources().getDrawable(R.drawable.icon_daifahuo);
			holder.mDelOrderTv.setVisibility(View.GONE);
			holder.mLogisticsTv.setVisibility(View.VISIBLE);
			holder.mLogisticsTv.setText("待发货");
			holder.mMoreStatusTv.setVisibility(View.GONE);
			// Only this branch hides the status bar and the line; no branch shows them again, so
			// on other statuses they keep the visibility set in the layout.
			holder.status_ly.setVisibility(View.GONE);
			holder.line_rl.setVisibility(View.GONE);
		}else if("已发货".equals(data.getOrderStatus())){
			drawableStatus =context.getResources().getDrawable(R.drawable.icon_daishouhuo);
			holder.mDelOrderTv.setVisibility(View.GONE);
			holder.mLogisticsTv.setVisibility(View.VISIBLE);
			holder.mLogisticsTv.setText("查看物流");
			holder.mMoreStatusTv.setVisibility(View.VISIBLE);
			holder.mMoreStatusTv.setText("确认收货");
		}else if("已取消".equals(data.getOrderStatus())){
			drawableStatus =context.getResources().getDrawable(R.drawable.icon_yiquxiao);
			holder.mDelOrderTv.setVisibility(View.VISIBLE);
			holder.mDelOrderTv.setText("删除订单");
			holder.mLogisticsTv.setVisibility(View.GONE);
			holder.mMoreStatusTv.setVisibility(View.GONE);
		}else if("已完成".equals(data.getOrderStatus())){
			drawableStatus =context.getResources().getDrawable(R.drawable.icon_yiwancheng);
			holder.mDelOrderTv.setVisibility(View.VISIBLE);
			holder.mDelOrderTv.setText("删除订单");
			holder.mLogisticsTv.setVisibility(View.VISIBLE);
			holder.mLogisticsTv.setText("查看物流");
			holder.mMoreStatusTv.setVisibility(View.GONE);
		}else if("待评价".equals(data.getOrderStatus())){
			drawableStatus =context.getResources().getDrawable(R.drawable.icon_daipingjia);
			holder.mDelOrderTv.setVisibility(View.VISIBLE);
			holder.mDelOrderTv.setText("删除订单");
			holder.mLogisticsTv.setVisibility(View.VISIBLE);
			holder.mLogisticsTv.setText("查看物流");
			holder.mMoreStatusTv.setVisibility(View.VISIBLE);
			holder.mMoreStatusTv.setText("评价");
		}else if("已过期".equals(data.getOrderStatus())){
			drawableStatus =context.getResources().getDrawable(R.drawable.icon_yiguoqi);
			holder.mDelOrderTv.setVisibility(View.VISIBLE);
			holder.mDelOrderTv.setText("删除订单");
			holder.mLogisticsTv.setVisibility(View.GONE);
			holder.mMoreStatusTv.setVisibility(View.GONE);
		}
		if(drawableStatus!=null){
			// setCompoundDrawables draws with the drawable's own bounds, so without setBounds the
			// icon would have zero size and not appear.
			drawableStatus.setBounds(0, 0, drawableStatus.getMinimumWidth(), drawableStatus.getMinimumHeight());
			holder.statusTextView.setCompoundDrawables(drawableStatus,null,null,null);
		}else{
			holder.statusTextView.setCompoundDrawables(null,null,null,null);
		}
		// A shipped order is labelled "待收货" to the user, while its other views follow the "已发货"
		// branch above.
		if("已发货".equals(data.getOrderStatus())){
			holder.statusTextView.setText("待收货");
		}else{
			holder.statusTextView.setText(data.getOrderStatus());
		}
		
		holder.snTextView.setText("单号:"+data.getSn());
		String time = data.getCreateDate();
		// Keeps only the text before the first space; a createDate without a space makes indexOf
		// return -1 and substring throw StringIndexOutOfBoundsException.
		String goodtime = time.substring(0,time.indexOf(" "));
		holder.createDateTextView.setText(goodtime);
		holder.accountTextView.setText(data.getTotalItemQuantity()+"件商品");
			}
			//删除订单按钮点击
			holder.mDelOrderTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The action follows the label set by the status branch, so "删除订单" sends
					// DELETETYPE and "取消订单" sends CANCERTYPE, with the boxed position as obj.
					String ViewValue = holder.mDelOrderTv.getText().toString();
					//删除按钮
					if("删除订单".equals(ViewValue)){
						handler.obtainMessage(MyOrderListActivity.DELETETYPE, position).sendToTarget();
					}else if("取消订单".equals(ViewValue)){
						handler.obtainMessage(MyOrderListActivity.CANCERTYPE, position).sendToTarget();
					}
				}
			});
			
			//查看物流
			holder.mLogisticsTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String ViewValue = holder.mLogisticsTv.getText().toString();
					// The "待发货" label uses this same view but sends nothing; only "查看物流" sends
					// LOOKLOGISTICSTYPE.
					if("查看物流".equals(ViewValue)){
						handler.obtainMessage(MyOrderListActivity.LOOKLOGISTICSTYPE, position).sendToTarget();
					}
				}
			});
			
			holder.mMoreStatusTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// "付款" sends NOPAYTYPE, "评价" sends EVALUATETYPE and "确认收货" sends SURETYPE; any
					// other label is ignored.
					String ViewValue = holder.mMoreStatusTv.getText().toString();
					if("付款".equals(ViewValue)){
						handler.obtainMessage(MyOrderListActivity.NOPAYTYPE, position).sendToTarget();
					}else if("评价".equals(ViewValue)){
						handler.obtainMessage(MyOrderListActivity.EVALUATETYPE, position).sendToTarget();
					}else if("确认收货".equals(ViewValue)){
						handler.obtainMessage(MyOrderListActivity.SURETYPE, position).sendToTarget();
					}
				}
			});
			
		return convertView;
	}
	
	//图片加载动画相关
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so the record of shown URIs is shared by all adapters in the process, grows by
		 * one entry per new URI and is never cleared; the synchronized wrapper allows calls from
		 * loader threads.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Only the first completed load of a URI fades in over 500 ms; later loads of the same
			// URI appear without animation.
			super.onLoadingComplete(imageUri, view, loadedImage);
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
	
	/**
	 * Used only as a local bundle of the views inside getView, and captured by the click
	 * listeners.
	 */
	public final class ViewHolder {
		public ImageView productImageView;
		public TextView statusTextView;
		public TextView priceTextView;
		public TextView snTextView;
		public TextView createDateTextView;
		public TextView accountTextView;
		public TextView mDelOrderTv;
		public TextView mLogisticsTv;
		public TextView mMoreStatusTv;
		public RelativeLayout line_rl;
		public LinearLayout status_ly;
		
	}
}
