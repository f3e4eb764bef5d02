/*
 * Fills order-form rows from the ProductInfo items held in the inherited dataList. newView
 * inflates item_form and stores a ViewHolder as the row's tag. bindView reads that holder and lays
 * out the row for one of three kinds of item: a coupon; a gift, which is itself a voucher, a
 * discount coupon or a product; or a regular product with price, optional struck-through market
 * price and a status icon. Because rows are reused, bindView first restores the fields that a
 * previous item may have hidden or decorated. Images go through the application's shared
 * ImageLoader, with a listener that fades each URI in only on its first load.
 */
package com.ixvenor.hengyoumi.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.modle.entity.ProductInfo;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

// 自动填充组件数据
public class FormListAdapter extends EnhancedAdapter<ProductInfo> {
	/**
	 * Used to look up the status-icon drawables in bindView.
	 */
	private Context context;

	/** 价格右侧的状态图标 */
	private Drawable drawableStatus = null;

	/** 图片首次显示时淡入 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * The items are copied into dataList; the caller's list reference itself is not kept.
	 */
	public FormListAdapter(Context context, List<ProductInfo> datalist) {
		super(context);
		this.context = context;
		this.dataList.addAll(datalist);
	}

	@Override
	protected void bindView(View view, Context paramContext, int position) {
		// Expects a view made by newView, whose tag holds the ViewHolder.
		ViewHolder holder = (ViewHolder) view.getTag();
		ProductInfo productionInfo = dataList.get(position);
		// Always two decimals and at least one integer digit: 12.5 prints as 12.50 and 0 as 0.00.
		DecimalFormat df = new DecimalFormat("######0.00");
		// 条目会被复用，先还原上一条目可能改过的显示
		holder.pno_view.setVisibility(View.VISIBLE);
		holder.pirce_view.setVisibility(View.VISIBLE);
		holder.pirce_view.setCompoundDrawables(null, null, null, null);
		holder.discount_tv.setVisibility(View.GONE);
		holder.old_price_tv.setVisibility(View.GONE);

		// Coupons hide the spec line and the price and show the gift badge. For a vouchers item
		// the name is the amount, e.g. "50.0" becomes "50元代金券".
		if (productionInfo.isCoupon()) {
			holder.pno_view.setVisibility(View.GONE);
			if("vouchers".equals(productionInfo.getType())){
				holder.pname_view.setText(productionInfo.getName().replace(".0", "")+"元代金券");
				holder.product_imageview.setImageResource(R.drawable.coupon_shopbasket);
			}else{
				holder.product_imageview.setImageResource(R.drawable.zhekou_shopbasket);
				// Any other coupon type is read as a rate, and its name must parse as a number:
				// "0.5" times 10 gives 5.0, shown as "5.0折   折扣券".
				holder.pname_view.setText(Double.valueOf(productionInfo.getName()) * 10+"折   折扣券");
			}
			holder.tv_number.setText("X" + productionInfo.getQuantity());
			holder.pirce_view.setVisibility(View.GONE);
			holder.zeng_imageview.setVisibility(View.VISIBLE);
		} else if (productionInfo.isGift()) {
			/** 赠品代金券-包括折扣券和代金券 **/
			
			if("vouchers".equals(productionInfo.getType())){
				holder.product_imageview.setImageResource(R.drawable.coupon_shopbasket);
				holder.pno_view.setVisibility(View.GONE);
				holder.pirce_view.setVisibility(View.GONE);
				holder.pname_view.setText(productionInfo.getPar().replace(".0", "")+"元代金券");
			}else if("discount".equals(productionInfo.getType())){
				holder.product_imageview.setImageResource(R.drawable.zhekou_shopbasket);
				holder.pno_view.setVisibility(View.GONE);
				holder.pirce_view.setVisibility(View.GONE);
				holder.pname_view.setText(Double.valueOf(productionInfo.getDiscountValue()) * 10+"折   折扣券");
			}else{
				if (productionInfo.specificationValues != null && productionInfo.specificationValues.size() > 0) {
					holder.pno_view.setText("规格：" + productionInfo.specificationValues.get(0).value);
				}
				
				// The thumbnail is preferred; a null or empty thumbnail falls back to the full
				// image URL.
				if (productionInfo.getThumbnail() != null
						&& !"".equals(productionInfo.getThumbnail())) {
					MainApplication.imageLoader.displayImage(
							productionInfo.getThumbnail(), holder.product_imageview,
							MainApplication.options, animateFirstListener);
				} else {
					MainApplication.imageLoader.displayImage(
							productionInfo.getImage(), holder.product_imageview,
							MainApplication.options, animateFirstListener);
				}
				// Price text is the str_rmb prefix followed by the two-decimal price, e.g. 12.5
				// gives the prefix plus 12.50.
				holder.pirce_view.setText(MainApplication.getContext()
						.getResources().getString(R.string.str_rmb)
						+ df.format(productionInfo.getPrice()));
				holder.pname_view.setText(productionInfo.getName());
			}
			holder.tv_number.setText("X" + productionInfo.getQuantity());
			holder.zeng_imageview.setVisibility(View.VISIBLE);
		} else {
			/** 加载图片 **/
			MainApplication.imageLoader.displayImage(
					productionInfo.getThumbnail(), holder.product_imageview,
					MainApplication.options, animateFirstListener);

			holder.product_imageview.setTag(productionInfo.getThumbnail());

			holder.pname_view.setText(productionInfo.getName());
			if (productionInfo.specificationValues != null
					&& productionInfo.specificationValues.size() > 0) {
				holder.pno_view.setText("规格："
						+ productionInfo.specificationValues.get(0).value);
			}
			holder.pirce_view.setText(MainApplication.getContext()
					.getResources().getString(R.string.str_rmb)
					+ df.format(productionInfo.getPrice()));

			// Discounted products also show the discount label and the market price, drawn with
			// the strike-through paint flag.
			if (productionInfo.isDiscount()) {
				holder.discount_tv.setVisibility(View.VISIBLE);
				holder.old_price_tv.setVisibility(View.VISIBLE);
				holder.old_price_tv.setText(MainApplication.getContext()
						.getResources().getString(R.string.str_rmb)
						+ df.format(productionInfo.getMarketPrice()));
				holder.old_price_tv.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				holder.discount_tv.setVisibility(View.GONE);
				holder.old_price_tv.setVisibility(View.GONE);
			}

			// Icon choice: free shipping plus a discount gives icon_tjby, free shipping alone
			// gives icon_free, and a discount alone gives icon_sale. With neither, the icon stays
			// cleared from the reset at the top of bindView.
			if (productionInfo.isFreeShipping() && productionInfo.isDiscount()) {
				drawableStatus = context.getResources().getDrawable(
						R.drawable.icon_tjby);
				// setCompoundDrawables draws each drawable at its current bounds, so the bounds
				// are set to the drawable's minimum size first; without them the icon would have
				// zero size.
				drawableStatus.setBounds(0, 0,
						drawableStatus.getMinimumWidth(),
						drawableStatus.getMinimumHeight());
				holder.pirce_view.setCompoundDrawables(null, null,
						drawableStatus, null);
			} else if (productionInfo.isFreeShipping()) {
				drawableStatus = context.getResources().getDrawable(
						R.drawable.icon_free);
				drawableStatus.setBounds(0, 0,
						drawableStatus.getMinimumWidth(),
						drawableStatus.getMinimumHeight());
				holder.pirce_view.setCompoundDrawables(null, null,
						drawableStatus, null);
			} else if (productionInfo.isDiscount()) {
				drawableStatus = context.getResources().getDrawable(
						R.drawable.icon_sale);
				drawableStatus.setBounds(0, 0,
						drawableStatus.getMinimumWidth(),
						drawableStatus.getMinimumHeight());
				holder.pirce_view.setCompoundDrawables(null, null,
						drawableStatus, null);
			}
			holder.tv_number.setText("X" + productionInfo.getQuantity());
			// zeng_imageview is set on every path because the reset at the top of bindView does
			// not touch it.
			if (productionInfo.isGift()) {
				holder.zeng_imageview.setVisibility(View.VISIBLE);
			} else {
				holder.zeng_imageview.setVisibility(View.GONE);
			}
		}

	}

	@Override
	protected View newView(Context context, int position, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// Inflated with the inherited mContext and no parent. The holder caches every child
		// lookup, so bindView needs no findViewById calls.
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_form, null);
		holder.product_imageview = (ImageView) convertView.findViewById(R.id.product_imageview);
		holder.zeng_imageview = (ImageView) convertView.findViewById(R.id.zeng_iv);
		holder.pname_view = (TextView) convertView.findViewById(R.id.producat_name);
		holder.pno_view = (TextView) convertView.findViewById(R.id.producat_no);
		holder.pirce_view = (TextView) convertView.findViewById(R.id.product_price);
		holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
		holder.old_price_tv = (TextView) convertView.findViewById(R.id.old_price_tv);
		holder.discount_tv = (TextView) convertView.findViewById(R.id.discount_tv);

		convertView.setTag(holder);
		return convertView;
	}

	class ViewHolder {
		ImageView product_imageview;
		ImageView zeng_imageview;
		TextView pname_view;
		TextView pno_view;
		TextView pirce_view;
		TextView tv_number;
		TextView old_price_tv;
		TextView discount_tv;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so one list of URIs that have already faded in is shared by all
		 * FormListAdapter instances and the loader's threads. It is separate from the same-named
		 * lists in the banner adapters, since each nested class is its own type.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Only the first completed load of a URI fades in over 500 ms; when the same row
			// scrolls back into view, its image appears without animating.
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
