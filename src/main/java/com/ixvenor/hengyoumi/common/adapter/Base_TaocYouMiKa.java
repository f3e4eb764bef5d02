/*
 * Renders one card row for each entry of list_payCardNo. Each row lists the matching entry of list
 * as item name and quantity lines, then adds a card-number label and a button that looks up the
 * waybill. The two lists are read by the same position, so list must hold an entry for every card
 * shown. The waybill button requests the tracking number for the order and opens either the
 * tracking screen or the no-result screen. The detail link opens the package detail screen with
 * the order id and card number.
 */
package com.ixvenor.hengyoumi.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.entity.DingDanHao;
import com.ixvenor.hengyoumi.module.mycount.TaocanDetailActivity;
import com.ixvenor.hengyoumi.module.mycount.YouMiKaWuLiu;
import com.ixvenor.hengyoumi.module.mycount.YouMiKaWuLiuNull;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//套餐，以及有米卡通用adapter
public class Base_TaocYouMiKa extends BaseAdapter {
	private ArrayList<DingDanHao> list_payCardNo;
	/**
	 * Holds one list of item maps per card, indexed like list_payCardNo; each map supplies
	 * "itemName" and "quantity".
	 */
	private ArrayList<ArrayList<HashMap<String, String>>> list;
	private Context context;
	private LayoutInflater layoutInflater;
	private Drawable drawable;
	
	private int tv_height=30;
	public Base_TaocYouMiKa(Context context,ArrayList<ArrayList<HashMap<String, String>>> list,ArrayList<DingDanHao> list_payCardNo) {
		this.context = context;
		this.list = list;
		this.list_payCardNo = list_payCardNo;
		layoutInflater = (LayoutInflater) this.context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list_payCardNo.size();
	}

	@Override
	public Object getItem(int position) {
		return list_payCardNo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated each time because item lines and label views are appended to it
		// below; reusing convertView would stack them onto the previous ones.
		convertView = layoutInflater.inflate(
				R.layout.ymk_taocanxing_item, null);
		// Bounds must be set before setCompoundDrawables can draw the arrow; here they match the
		// drawable's minimum size.
		drawable = context.getResources().getDrawable(R.drawable.arrow_view);
		drawable.setBounds(0, 0,  drawable.getMinimumWidth(), drawable.getMinimumHeight());
		final LinearLayout lly = (LinearLayout) convertView.findViewById(R.id.lly);	
		LinearLayout taocan_rl = (LinearLayout) convertView.findViewById(R.id.taocan_rl);
		LinearLayout lly_kaHao = (LinearLayout) convertView.findViewById(R.id.lly_kaHao);
		TextView lookDetail=(TextView) convertView.findViewById(R.id.taocan_detail);
		lly_kaHao.setGravity(Gravity.CENTER_VERTICAL);
		lookDetail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		//根据下标设置背景图片
		if (position % 3 == 0) {
			// Backgrounds cycle through three images: position 4 gives 4 % 3 = 1, so the row uses
			// card_two.
			taocan_rl.setBackgroundResource(R.drawable.card);
		}else if (position % 3 == 1) {
			taocan_rl.setBackgroundResource(R.drawable.card_two);
		}else if (position % 3
				== 2) {
			taocan_rl.setBackgroundResource(R.drawable.card_three);
		}
		if (list != null && list.size() != 0) {
			// This assumes that a non-empty list has at least position + 1 entries.
			ArrayList<HashMap<String, String>> list_hm = list.get(position);
			if (list_hm != null && list_hm.size() !=0) {
				for (int i = 0; i < list_hm.size(); i++) {
					HashMap<String, String> hm = list_hm.get(i);
			  	 	View lly_mingCheng = LayoutInflater.from(context).inflate(R.layout.base_item, null);
			  	 	TextView tv_mingcheng = (TextView) lly_mingCheng.findViewById(R.id.tv_mingcheng);
			  	 	TextView tv_num = (TextView) lly_mingCheng.findViewById(R.id.tv_num);
			  	 	// Missing or empty values show as blank text, and a quantity of "2" shows as
			  	 	// "x 2".
			  	 	if (hm.get("itemName") != null && !"".equals(hm.get("itemName"))) {
			  	 		tv_mingcheng.setText(hm.get("itemName"));
					}else {
						tv_mingcheng.setText("");
					}
					if (hm.get("quantity") != null && !"".equals(hm.get("quantity"))) {
						tv_num.setText("x "+hm.get("quantity"));
					} else {
						tv_num.setText("");
					}
					tv_num.setTextColor(Color.parseColor("#707070"));
					lly.addView(lly_mingCheng);
				}
			}
		}
		TextView tv_kaHao = new TextView(context);
		// Zero width with weights 2 and 1 splits the row, giving two thirds to the card number and
		// one third to the button.
		tv_kaHao.setLayoutParams(new LayoutParams(
				0, LayoutParams.WRAP_CONTENT,2));
		tv_kaHao.setGravity(Gravity.CENTER_VERTICAL);
		tv_kaHao.setSingleLine(true);
		if (list_payCardNo != null && list_payCardNo.size() != 0 && list_payCardNo.get(position) != null && !"".equals(list_payCardNo.get(position))) {
			tv_kaHao.setText("卡号："+list_payCardNo.get(position).getPayCardNo());
		} else {
			tv_kaHao.setText("数据有误");
		}
		tv_kaHao.setTextColor(context.getResources().getColor(R.color.color_withe));
		TextView btn_dingDan = new TextView(context);
		btn_dingDan.setLayoutParams(new LayoutParams(
				0, LayoutParams.WRAP_CONTENT,1));
		btn_dingDan.setGravity(Gravity.CENTER);
		btn_dingDan.setText("查看运单号");
		btn_dingDan.setTextColor(context.getResources().getColor(R.color.color_withe));
		btn_dingDan.setCompoundDrawables(null,null,drawable,null);
		btn_dingDan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The order id is read at click time from the row's position.
				getDingDanHao(list_payCardNo.get(position).getOrderId());
			}
		});
		lookDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TaocanDetailActivity.class);
				intent.putExtra("dingDanHao", list_payCardNo.get(position).getOrderId());
				intent.putExtra("KaHao", list_payCardNo.get(position).getPayCardNo());
				context.startActivity(intent);
			}
		});
		lly_kaHao.addView(tv_kaHao);
		lly_kaHao.addView(btn_dingDan);
		
		return convertView;
	}
/*
查看运单号
*/
	private void getDingDanHao(String dingDanHao){
		// Called from a row's waybill button. The request goes through the shared client from
		// MainApplication, so the handler callbacks arrive after this method returns.
		String url = "http://www.shop.example/mobile/exchangeYouMiKa/getWmsMailNo.jhtml?orderNo="+dingDanHao;
		MainApplication.client.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonObj) {
				super.onSuccess(jsonObj);
				try {
					// When the success flag is false, the server's errorReason is shown as a
					// toast. When it is true and the data array is non-empty, only the first
					// element's mailno is used.
					boolean success = jsonObj.getBoolean("success");
					if (success) {
						JSONArray jsonArray = jsonObj.getJSONArray("data");
						if (jsonArray != null && jsonArray.length() != 0) {
							// A non-empty mailno opens the tracking screen with that number; an
							// empty mailno and an empty array both open the no-result screen.
							String mailno = jsonArray.getJSONObject(0).getString("mailno");
							if (mailno != null && !"".equals(mailno)) {
								Intent intent = new Intent(context, YouMiKaWuLiu.class);
								intent.putExtra("mailno", mailno);
								context.startActivity(intent);
							} else {
								Intent intent = new Intent(context, YouMiKaWuLiuNull.class);
								context.startActivity(intent);
							}
						} else {
							Intent intent = new Intent(context, YouMiKaWuLiuNull.class);
							context.startActivity(intent);
						}
					}else {
						String errorMsg = jsonObj.getString("errorReason");
						LogUtil.showTost(errorMsg);
					}
				} catch (JSONException e) {
					// Parse errors, including a missing key, dismiss any progress dialog and show
					// the generic failure toast.
					ProgressDialogUtil.dismissProgressDialog();
					e.printStackTrace();
					LogUtil.showFailureTost();
				} catch (Exception e) {
					ProgressDialogUtil.dismissProgressDialog();
					e.printStackTrace();
					LogUtil.showFailureTost();
				}
			}

			@Override
			public void onFailure(Throwable throwable, String jsonString) {
				super.onFailure(throwable, jsonString);
				// Network or HTTP failures take the same dismiss-and-toast path as parse errors.
				ProgressDialogUtil.dismissProgressDialog();
				LogUtil.showFailureTost();
			}
		});
	}
}
