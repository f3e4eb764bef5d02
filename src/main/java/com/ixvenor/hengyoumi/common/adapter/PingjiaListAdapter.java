/*
 * Lists products awaiting review, each with a thumbnail, a name, and a button that opens
 * PingJiaActivity. The button passes the product under the extra key "OBJECT". The adapter extends
 * BaseAdapter directly and recycles rows itself, using a ViewHolder kept as the view's tag.
 */
package com.ixvenor.hengyoumi.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.modle.entity.ProductInfo;
import com.ixvenor.hengyoumi.module.mycount.PingJiaActivity;

import java.util.List;

/**
 * 待评价商品
 */
public class PingjiaListAdapter extends BaseAdapter {
	private Context context;
	private List<ProductInfo> mList;
	private LayoutInflater mInflater;

	/** 获取订单失败时 mList 为 null */
	public PingjiaListAdapter(Context context, List<ProductInfo> mList) {
		this.context = context;
		this.mList = mList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return mList == null ? 0 : mList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The item is read before the recycling branch so the click listener can capture it as a
		// final variable.
		final ProductInfo info = mList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_pingjia, null);
			holder = new ViewHolder();
			holder.iv_product = (ImageView) convertView.findViewById(R.id.iv_product);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.btn_pingjia = (Button) convertView.findViewById(R.id.btn_pingjia);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MainApplication.imageLoader.displayImage(info.getThumbnail(), holder.iv_product, MainApplication.options);
		holder.tv_name.setText(info.getName());
		// Rebinding the listener on every call ties a reused button to the product now shown.
		holder.btn_pingjia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PingJiaActivity.class);
				intent.putExtra("OBJECT", info);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds the three row views found at inflation, so later binds skip findViewById.
	 */
	public final class ViewHolder {
		public ImageView iv_product;
		public TextView tv_name;
		public Button btn_pingjia;
	}
}
