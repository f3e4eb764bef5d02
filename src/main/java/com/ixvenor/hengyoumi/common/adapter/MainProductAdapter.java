/*
 * Binds product records to grid or list rows showing image, name, discount price, an optional
 * struck-through market price and monthly sales. Images go through the image loader and display
 * options held statically in MainApplication. Rows are inflated once and reused through a
 * ViewHolder stored as the view's tag, so every field is set again on each bind.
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

public class MainProductAdapter extends BaseAdapter{

	/**
	 * Held by reference, not copied; the adapter reads the caller's list directly.
	 */
	private List<ProductInfo> productInfos;
	
	private Context context;
	
	private LayoutInflater mInflater = null;
	
	
	
	/**
	 * The inflater is taken from this context once and used for every new row.
	 */
	public MainProductAdapter(Context context, List<ProductInfo> data) {
		this.context = context;
		this.productInfos = data;
		
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_product, null);
			holder = new ViewHolder();
			holder.product_iv = (ImageView) convertView.findViewById(R.id.iv_product);
			holder.name_tv = (TextView) convertView.findViewById(R.id.tv_name);
			holder.price_tv = (TextView) convertView.findViewById(R.id.tv_price);
			holder.oldprice_tv = (TextView) convertView.findViewById(R.id.tv_old_privce);
			holder.xiaoliang_tv = (TextView) convertView.findViewById(R.id.tv_xiaoliang);
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		ProductInfo productInfo = productInfos.get(position);
		
		// No image load starts when getImage is null or empty; a reused row then drops the load and
		// the picture it had.
		if(productInfo.getImage() != null && !"".equals(productInfo.getImage())){
			MainApplication.imageLoader.displayImage(productInfo.getImage(), holder.product_iv, MainApplication.options);
		}else{
			MainApplication.imageLoader.cancelDisplayTask(holder.product_iv);
			holder.product_iv.setImageDrawable(null);
		}
		holder.name_tv.setText(productInfo.getName());
		
		// The price shown is the discount price, while the market-price check below compares
		// against getPrice.
		holder.price_tv.setText(CharactorUtils.subStr(productInfo.getDiscountPrice()));
		//判断市场价与商品价格，若为0或者相等则不显示市场价
		if(productInfo.getMarketPrice() ==0 || String.valueOf(productInfo.getPrice()).equals(CharactorUtils.subStrTwo(productInfo.getMarketPrice()))){
			holder.oldprice_tv.setVisibility(View.GONE);
		}else{
			holder.oldprice_tv.setVisibility(View.VISIBLE);
			holder.oldprice_tv.setText("￥" + CharactorUtils.subStrTwo(productInfo.getMarketPrice()));
			// setFlags replaces all paint flags with strike-through only; since this runs each
			// time the market price is shown, a reused row always has it struck through.
			holder.oldprice_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		
		// The monthly sales count is shown between the "月销量：" label and the "件" unit.
		holder.xiaoliang_tv.setText("月销量：" + productInfo.getMonthSales() + "件");
		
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
