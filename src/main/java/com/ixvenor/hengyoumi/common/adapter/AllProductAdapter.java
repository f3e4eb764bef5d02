/*
 * Binds product entries to list rows that show the image, name, discount price, an optional
 * struck-through original price and monthly sales. Images load through the application-wide
 * ImageLoader and options set up in MainApplication.onCreate, so that setup must have run first.
 */
package com.ixvenor.hengyoumi.common.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.CharactorUtils;
import com.ixvenor.hengyoumi.modle.entity.ProductInfo;

import java.util.List;

/**
 * Description : 所有商品
 * 
 */
public class AllProductAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private Context context;
	private List<ProductInfo> productInfos;

	public AllProductAdapter(Context context, List<ProductInfo> productInfos) {
		this.context = context;
		this.productInfos = productInfos;
		this.mInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// The list must be non-null; there is no null check here.
		return productInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return productInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup p) {
		// Every call inflates a fresh row and a new holder and ignores convertView, so nothing
		// left over from a recycled row needs resetting.
		convertView = mInflater.inflate(R.layout.item_product, null);
		ViewHolder holder = new ViewHolder();
		holder.product_iv = (ImageView) convertView
				.findViewById(R.id.iv_product);
		holder.name_tv = (TextView) convertView.findViewById(R.id.tv_name);
		holder.price_tv = (TextView) convertView.findViewById(R.id.tv_price);
		holder.oldprice_tv = (TextView) convertView
				.findViewById(R.id.tv_old_privce);
		holder.xiaoliang_tv = (TextView) convertView
				.findViewById(R.id.tv_xiaoliang);

		ProductInfo pi = productInfos.get(position);
		// Null or empty image URLs are skipped, which leaves the layout's own image in place.
		if (pi.getMedium() != null && !"".equals(pi.getMedium())) {
			MainApplication.imageLoader.displayImage(pi.getMedium(),
					holder.product_iv, MainApplication.options);
		}
		holder.name_tv.setText(pi.getName());
		holder.price_tv.setText(CharactorUtils.subStr(pi.getDiscountPrice()));
		// The original price is hidden when the market price is 0 or when its two-decimal form
		// equals the price text. Otherwise it is shown with a currency sign and struck through.
		if (pi.getMarketPrice() == 0 ||String.valueOf(pi.getPrice()).equals(CharactorUtils.subStrTwo(pi.getMarketPrice()))) {
			holder.oldprice_tv.setVisibility(View.GONE);
		} else {
			holder.oldprice_tv.setText("\uffe5" + CharactorUtils.subStrTwo(pi.getMarketPrice()));
			holder.oldprice_tv.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
		}
		holder.xiaoliang_tv.setText("月销量：" + pi.getMonthSales() + "件");
		return convertView;
	}

	public final class ViewHolder {
		public ImageView product_iv;
		public TextView name_tv;
		public TextView price_tv;
		public TextView oldprice_tv;
		public TextView xiaoliang_tv;
	}

}
