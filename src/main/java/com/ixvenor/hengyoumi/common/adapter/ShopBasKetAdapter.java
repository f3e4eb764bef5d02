/*
 * Turns shopping-basket entries into list rows, using a compact row for coupons and gifts and a
 * full row for products. Product rows let the user toggle an entry's selection. The chosen entries
 * go into the shared static selectList, and that list is sent through the Handler as SELECT_ITEM.
 * A delete tap sends the entry as DELETE_ITEM. The plus and minus buttons change the count text,
 * and a TextWatcher on that text recomputes quantity and subtotal and posts the new quantity
 * through editToNet. The isEditable flag, applied on the next getView pass, decides which controls
 * each product row shows.
 */
package com.ixvenor.hengyoumi.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.CharactorUtils;
import com.ixvenor.hengyoumi.common.util.HelpUtil;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.modle.entity.ActivityInfoDetail;
import com.ixvenor.hengyoumi.modle.entity.ShopmaketInfo;
import com.ixvenor.hengyoumi.module.main.ActivityActDetail;
import com.ixvenor.hengyoumi.module.shopbasket.ShopBasketFragment;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopBasKetAdapter extends BaseAdapter {
	private Context context;
	private boolean isEditable = false;
	private List<ShopmaketInfo> dataList = new ArrayList<ShopmaketInfo>();
	/**
	 * Static, so every adapter instance and the whole process share it. Entries are added and
	 * removed by reference on each toggle. The list object itself goes out as msg.obj, so the
	 * Handler's receiver sees later changes to it.
	 */
	public static List<ShopmaketInfo> selectList = new ArrayList<ShopmaketInfo>();
	private Handler handler;
	/**
	 * Position of the first coupon or gift entry, recomputed on every getView call. Only that row
	 * shows its mg_top spacer.
	 */
	private int index = 0;
	/**
	 * Scratch field reused by every product row. It holds only the badge drawable picked most
	 * recently.
	 */
	private Drawable drawableStatus = null;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public ShopBasKetAdapter(Context context, List<ShopmaketInfo> data,
			Handler handler) {
		this.context = context;
		this.handler = handler;
		this.dataList = data;
	}


	public boolean isEditable() {
		return isEditable;
	}

	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	/**
	 * Rows are never enabled as list items, so taps reach only the click listeners that getView
	 * attaches to the row and its buttons.
	 */
	@Override
	public boolean isEnabled(int position) {

		return false;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ShopmaketInfo productionInfo = dataList.get(position);
		// Example: for entries [product, product, coupon, gift] the loop stops at 2, so only row 2
		// gets the spacer above the block of special entries. With no coupon or gift, index keeps
		// its previous value.
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).iscoupon || dataList.get(i).isGift) {
				index = i;
				break;
			}
		}
		if (productionInfo.isGift || productionInfo.iscoupon) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shopbasket_coupon, null);
			ImageView imge = (ImageView) convertView
					.findViewById(R.id.product_imageview);
			TextView name = (TextView) convertView
					.findViewById(R.id.producat_name);
			TextView pno_view = (TextView) convertView
					.findViewById(R.id.producat_no);
			TextView count = (TextView) convertView
					.findViewById(R.id.product_count);
			if (productionInfo.iscoupon) {
				pno_view.setVisibility(View.GONE);

				// For vouchers, name holds an amount such as "20.0"; removing ".0" leaves "20"
				// before the suffix is appended.
				if ("vouchers".equals(productionInfo.couponttype)) {
					name.setText(productionInfo.name.replace(".0", "") + "元代金券");
					imge.setImageResource(R.drawable.coupon_shopbasket);
				} else {
					imge.setImageResource(R.drawable.zhekou_shopbasket);
					// For other coupons, name must parse as a double or parsing throws. It is read
					// as a fraction, so "0.8" × 10 gives 8.0, shown as "8.0折".
					name.setText(Double.valueOf(productionInfo.name) * 10
							+ "折   折扣券");
				}
			} else {
				if (productionInfo.specificationValues != null
						&& productionInfo.specificationValues.size() > 0) {
					pno_view.setText("规格："
							+ productionInfo.specificationValues.get(0).value);
				}
				MainApplication.imageLoader.displayImage(productionInfo.appImage, imge,
						MainApplication.options, animateFirstListener);

				name.setText(productionInfo.name);
			}

			count.setText("X" + productionInfo.quantity);
			if(position == index){
				convertView.findViewById(R.id.mg_top).setVisibility(View.VISIBLE);
			}else{
				convertView.findViewById(R.id.mg_top).setVisibility(View.GONE);
			}
		} else {
			final ViewHolder holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shopbasket, null);

			holder.activity_ly = (LinearLayout) convertView
					.findViewById(R.id.activity_ly);
			holder.select_layout = (LinearLayout) convertView
					.findViewById(R.id.select_layout);
			holder.select_btn = (ImageView) convertView
					.findViewById(R.id.select_btn);
			holder.delete_layout = (LinearLayout) convertView
					.findViewById(R.id.delete_layout);
			holder.tv_number = (TextView) convertView
					.findViewById(R.id.tv_number);
			holder.old_price_tv = (TextView) convertView
					.findViewById(R.id.old_price_tv);
			holder.discount_tv = (TextView) convertView
					.findViewById(R.id.discount_tv);
			holder.deleteView = (ImageView) convertView
					.findViewById(R.id.delete_btn);
			holder.product_imageview = (ImageView) convertView
					.findViewById(R.id.product_imageview);
			holder.pname_view = (TextView) convertView
					.findViewById(R.id.producat_name);
			holder.pno_view = (TextView) convertView
					.findViewById(R.id.producat_no);
			holder.pirce_view = (TextView) convertView
					.findViewById(R.id.product_price);
			holder.edit_layout = (LinearLayout) convertView
					.findViewById(R.id.edit_layout);
			holder.minus_view = (ImageView) convertView
					.findViewById(R.id.minus_btn);
			holder.pcount_view = (TextView) convertView
					.findViewById(R.id.product_count);
			holder.add_view = (ImageView) convertView.findViewById(R.id.add_btn);
			holder.shouqin_view = (TextView) convertView
					.findViewById(R.id.shouqin_view);
			holder.gift_no_rl = (RelativeLayout) convertView
					.findViewById(R.id.gift_no_rl);
			convertView.setTag(holder);

			// Among product rows only position 0 hides the top spacer, so later rows are separated
			// from the one above.
			if (position == 0) {
				convertView.findViewById(R.id.mg_top).setVisibility(View.GONE);
			} else {
				convertView.findViewById(R.id.mg_top).setVisibility(
						View.VISIBLE);
			}

			if (productionInfo.specificationValues != null
					&& productionInfo.specificationValues.size() > 0) {
				holder.pno_view
						.setText("规格："
								+ productionInfo.specificationValues.get(0).value);
			}
			MainApplication.imageLoader.displayImage(productionInfo.appImage,holder.product_imageview,
					MainApplication.options, animateFirstListener);
			holder.product_imageview.setTag(productionInfo.appImage);

			holder.pname_view.setText(productionInfo.name);
			String price = CharactorUtils.subStr(productionInfo.subtotal);
			if (price.length() > 8) {
				price = new StringBuilder(price.substring(0, 6)).append("...")
						.toString();
			}
			// Shows the unit price, not the subtotal, with the currency symbol from resources in
			// front.
			holder.pirce_view.setText(MainApplication.getContext()
					.getResources().getString(R.string.str_rmb)
					+ CharactorUtils.subStrTwo(productionInfo.price));

			// 原价
			if (productionInfo.isDiscount) {
				// The views are freshly inflated, so the old-price and discount labels keep their
				// layout defaults when the entry has no discount and need no reset here.
				holder.old_price_tv.setText(MainApplication.getContext()
						.getResources().getString(R.string.str_rmb)
						+ CharactorUtils
								.subStrTwo(productionInfo.marketPrice));
				holder.old_price_tv.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				holder.discount_tv.setVisibility(View.VISIBLE);
				holder.old_price_tv.setVisibility(View.VISIBLE);
			}

			// The badge appears only outside editing, checked in this order: free shipping,
			// checked and discounted gives icon_tjby; free shipping and checked gives icon_free;
			// discount alone gives icon_sale; otherwise no badge. setBounds is required because
			// setCompoundDrawables draws with the bounds as given.
			if (!isEditable) {
				// 第一步.拿到对应指定名字的图片
				if (productionInfo.freeShippings && productionInfo.isCheck
						&& productionInfo.isDiscount) {
					drawableStatus = context.getResources().getDrawable(
							R.drawable.icon_tjby);
					drawableStatus.setBounds(0, 0,
							drawableStatus.getMinimumWidth(),
							drawableStatus.getMinimumHeight());
					// 显示到对应的textview上
					holder.pirce_view.setCompoundDrawables(null, null,
							drawableStatus, null);
				} else if (productionInfo.freeShippings
						&& productionInfo.isCheck) {
					drawableStatus = context.getResources().getDrawable(
							R.drawable.icon_free);
					drawableStatus.setBounds(0, 0,
							drawableStatus.getMinimumWidth(),
							drawableStatus.getMinimumHeight());
					// 显示到对应的textview上
					holder.pirce_view.setCompoundDrawables(null, null,
							drawableStatus, null);
				} else if (productionInfo.isDiscount) {
					drawableStatus = context.getResources().getDrawable(
							R.drawable.icon_sale);
					drawableStatus.setBounds(0, 0,
							drawableStatus.getMinimumWidth(),
							drawableStatus.getMinimumHeight());
					// 显示到对应的textview上
					holder.pirce_view.setCompoundDrawables(null, null,
							drawableStatus, null);
				}
			}

			// The count is set before the TextWatcher is attached below, so filling in the row
			// does not send a network edit.
			holder.pcount_view.setText(String.valueOf(productionInfo.quantity));
			holder.tv_number.setText("X" + productionInfo.quantity);
			setActivityLinearLayout(productionInfo.promotionDescriptions,
					holder.activity_ly);
			// Four layouts: in stock and editing shows the delete button and stepper; in stock and
			// not editing shows the checkbox with its current state. Sold out hides the stepper,
			// greys the texts and shows the sold-out label.
			if (!productionInfo.isSalled) {
				if (isEditable) {
					holder.tv_number.setVisibility(View.GONE);
					holder.gift_no_rl.setVisibility(View.VISIBLE);

					holder.delete_layout.setVisibility(View.VISIBLE);
					holder.edit_layout.setVisibility(View.VISIBLE);
					holder.select_layout.setVisibility(View.GONE);
				} else {
					if (productionInfo.isCheck) {
						holder.select_btn
								.setBackgroundResource(R.drawable.icon_shopmaket_selsect);
					} else {
						holder.select_btn
								.setBackgroundResource(R.drawable.icon_check_gray);
					}
					holder.select_layout.setVisibility(View.VISIBLE);
					holder.gift_no_rl.setVisibility(View.VISIBLE);
					holder.delete_layout.setVisibility(View.GONE);
					holder.edit_layout.setVisibility(View.GONE);
				}
				holder.shouqin_view.setVisibility(View.GONE);
			} else {
				if (isEditable) {
					holder.delete_layout.setVisibility(View.VISIBLE);
					holder.edit_layout.setVisibility(View.GONE);
					holder.select_layout.setVisibility(View.GONE);
				} else {
					holder.delete_layout.setVisibility(View.GONE);
					holder.edit_layout.setVisibility(View.GONE);
					holder.select_layout.setVisibility(View.INVISIBLE);
				}
				holder.tv_number.setVisibility(View.GONE);
				holder.pname_view.setTextColor(context.getResources().getColor(
						R.color.color_gouwulan_nomessage));
				holder.pno_view.setTextColor(context.getResources().getColor(
						R.color.color_gouwulan_nomessage));
				holder.pirce_view.setTextColor(context.getResources().getColor(
						R.color.color_gouwulan_nomessage));
				holder.select_layout.setClickable(false);
				holder.shouqin_view.setVisibility(View.VISIBLE);
			}
			// Flips isCheck, swaps the icon and adds the entry to selectList or removes it, then
			// sends the whole list so the receiver can recompute totals.
			holder.select_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (productionInfo.isCheck) {
						productionInfo.isCheck = false;
						holder.select_btn
								.setBackgroundResource(R.drawable.icon_check_gray);
						selectList.remove(productionInfo);
					} else {
						productionInfo.isCheck = true;
						holder.select_btn
								.setBackgroundResource(R.drawable.icon_shopmaket_selsect);
						selectList.add(productionInfo);
					}
					Message msg = new Message();
					msg.what = ShopBasketFragment.SELECT_ITEM;
					msg.obj = selectList;
					handler.sendMessage(msg);
				}
			});

			if (!isEditable) {
				// Outside editing a tap anywhere on the row toggles selection the same way as the
				// checkbox, but sold-out entries are ignored.
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!productionInfo.isSalled) {
							if (productionInfo.isCheck) {
								productionInfo.isCheck = false;
								holder.select_btn
										.setBackgroundResource(R.drawable.icon_check_gray);
								selectList.remove(productionInfo);
							} else {
								productionInfo.isCheck = true;
								holder.select_btn
										.setBackgroundResource(R.drawable.icon_shopmaket_selsect);
								selectList.add(productionInfo);
							}
							Message msg = new Message();
							msg.what = ShopBasketFragment.SELECT_ITEM;
							msg.obj = selectList;
							handler.sendMessage(msg);
						}
					}
				});
			}

			/**
			 * 删除购物车
			 */
			holder.deleteView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the entry is sent; removing it from the data and refreshing the list is
					// left to the Handler's receiver.
					Message msg = new Message();
					msg.what = ShopBasketFragment.DELETE_ITEM;
					msg.obj = productionInfo;
					handler.sendMessage(msg);
				}
			});

			// 商品数量变化
			holder.minus_view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The count is read back from the displayed text rather than from quantity, so
					// it reflects the last value shown.
					int count = Integer.parseInt(holder.pcount_view.getText()
							.toString().trim());

					// Quantity never drops below 1 here. At 1 a hint toast appears instead of a
					// change.
					if (count <= 1) {
						Toast.makeText(context, R.string.shopbasket_tishi,
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (HttpUtil.haveInternet(context)) {

						// Changing the text fires the TextWatcher, which does the actual quantity
						// update and network call.
						holder.pcount_view.setText(count - 1 + "");
					} else {
						LogUtil.showTost("无网络");
					}
				}
			});

			holder.add_view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int count = Integer.parseInt(holder.pcount_view.getText()
							.toString().trim());
					// With stock 5 and count 4 a tap makes it 5, and the next tap shows the stock
					// toast. Zero or negative stock always shows that toast.
					if (productionInfo.availableStock > 0) {
						if (count == productionInfo.availableStock) {
							Toast.makeText(context,
									R.string.shopbasket_kucun, Toast.LENGTH_SHORT).show();
						} else {
							if (HttpUtil.haveInternet(context)) {
								holder.pcount_view.setText(count + 1 + "");
							} else {
								LogUtil.showTost("无网络");
							}
						}
					} else {
						Toast.makeText(context, R.string.shopbasket_kucun,
								Toast.LENGTH_SHORT).show();
					}
				}
			});

			holder.pcount_view.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					String text = s.toString();
					// An empty string is skipped because Integer.parseInt and Double.parseDouble
					// would throw on it.
					if (!"".equals(text)) {
						String price = CharactorUtils.subStr(HelpUtil.mul(
								Double.parseDouble(text), productionInfo.price));
						if (price.length() > 8) {
							price = new StringBuilder(price.substring(0, 6))
									.append("...").toString();
						}
						// Updates the entry in place, e.g. text "3" with price 12.5 gives quantity
						// 3 and subtotal 37.5, then sends the new quantity to the server.
						productionInfo.quantity = Integer.parseInt(text);
						productionInfo.subtotal = HelpUtil.mul(Double.parseDouble(text), productionInfo.price);
						editToNet(productionInfo);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					Log.i("TAG", holder.pcount_view.getText().toString().trim());

				}
			});
		}
		return convertView;
	}

	/**
	 * 优惠活动
	 */
	private void setActivityLinearLayout(
			List<ActivityInfoDetail> PromotionDescriptionsList, LinearLayout ly) {
		// Clears earlier promotion views so repeated calls do not stack duplicates. The list must
		// not be null.
		ly.removeAllViews();
		for (int n = 0; n < PromotionDescriptionsList.size(); n++) {
			// 头部
			final ActivityInfoDetail activityInfoDetail = PromotionDescriptionsList
					.get(n);
			LinearLayout convertView = (LinearLayout) LayoutInflater.from(
					context).inflate(R.layout.item_activity_gooddetail, null);
			LinearLayout activity_all = (LinearLayout) convertView
					.findViewById(R.id.activity_all);
			RelativeLayout buy_give_rl = (RelativeLayout) convertView
					.findViewById(R.id.buy_give_rl);
			TextView buy_give_title = (TextView) convertView
					.findViewById(R.id.buy_give_title);
			final TextView description_tv = (TextView) convertView
					.findViewById(R.id.description_tv);
			final TextView more_detail_tv = (TextView) convertView
					.findViewById(R.id.more_detail_tv);
			final ImageView activity_show_iv = (ImageView) convertView
					.findViewById(R.id.activity_show_iv);
			// The underlined link opens ActivityActDetail, passing the promotion's promotionId
			// under the "id" extra.
			more_detail_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			more_detail_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent atDetailIntent = new Intent(context,
							ActivityActDetail.class);
					atDetailIntent.putExtra("id",
							activityInfoDetail.promotionId);
					context.startActivity(atDetailIntent);
				}
			});
			buy_give_rl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The header tap shows or hides the description and the link together and
					// swaps the arrow icon. Each promotion starts collapsed.
					if (description_tv.getVisibility() == View.VISIBLE) {
						description_tv.setVisibility(View.GONE);
						more_detail_tv.setVisibility(View.GONE);
						activity_show_iv
								.setImageResource(R.drawable.activity_down);
					} else {
						description_tv.setVisibility(View.VISIBLE);
						more_detail_tv.setVisibility(View.VISIBLE);
						activity_show_iv
								.setImageResource(R.drawable.activity_up);
					}
				}
			});
			buy_give_title.setText("【" + activityInfoDetail.title + "】");
			description_tv.setText(activityInfoDetail.description);
			description_tv.setVisibility(View.GONE);
			more_detail_tv.setVisibility(View.GONE);
			activity_all.setVisibility(View.VISIBLE);
			buy_give_rl.setVisibility(View.VISIBLE);
			ly.addView(convertView);
		}
	}

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading in the process.
	 * displayedImages is static and synchronized, so later rows with the same URI show it without
	 * animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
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
	 * 编辑购物车数量提交到网络
	 */
	private void editToNet(ShopmaketInfo info) {
		// Sends the member id from the stored user info, the entry id and the new quantity. Each
		// text change triggers one request.
		RequestParams params = new RequestParams();
		params.put("memberId", PageUtil.getUserinfo(context).id);
		params.put("id", String.valueOf(info.id));
		params.put("quantity", String.valueOf(info.quantity));
		MainApplication.client.post("http://www.shop.example/mobile/cart/cartEdit.jhtml", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject jsonObj) {
						super.onSuccess(jsonObj);
						try {
							// A true success flag broadcasts "update_cartnumb" so listeners can
							// refresh the basket count. A false flag shows the server's
							// errorReason as a toast.
							boolean success = jsonObj.getBoolean("success");
							if (success) {
								Intent intent1 = new Intent("update_cartnumb");
								context.sendBroadcast(intent1);
							} else {
								String msg = jsonObj.getString("errorReason");
								LogUtil.showTost(msg);
							}
						} catch (JSONException e) {
							// A response without the expected fields, or a network failure,
							// dismisses any progress dialog and shows the generic failure toast.
							e.printStackTrace();
							ProgressDialogUtil.dismissProgressDialog();
							LogUtil.showTost(R.string.http_failure);
						}
					}

					@Override
					public void onFailure(Throwable throwable, String errorMag) {
						super.onFailure(throwable, errorMag);
						ProgressDialogUtil.dismissProgressDialog();
						LogUtil.showTost(R.string.http_failure);
					}
				});
	}

	/**
	 * Holds the views of one freshly inflated product row so the click listeners and TextWatcher
	 * created in getView can update that row's widgets.
	 */
	class ViewHolder {
		ImageView select_btn; // 是否选中
		ImageView product_imageview; // 商品图标
		TextView pname_view; // 商品名称
		TextView pno_view; // 商品规格
		TextView pirce_view; // 商品价格
		TextView shouqin_view; // 售罄；

		TextView tv_number;
		ImageView minus_view; // 减少数量按钮
		TextView pcount_view; // 商品数量
		ImageView add_view; // 添加按钮
		ImageView deleteView; // 删除按钮
		LinearLayout edit_layout;
		LinearLayout delete_layout; // 点击事件
		LinearLayout select_layout; // 点击事件
		TextView old_price_tv; // 原价
		TextView discount_tv;
		LinearLayout activity_ly; // 优惠活动
		RelativeLayout gift_no_rl;
	}
}
