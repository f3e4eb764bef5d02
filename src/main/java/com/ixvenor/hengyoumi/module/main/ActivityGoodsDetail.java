/*
 * Goods detail screen. onCreate reads id, type and typeId, wires the clicks and fetches the
 * product together with its review summary. Once info is loaded, taps open the image viewer or the
 * reviews or change the local quantity. For logged-in users they also collect, add to cart or go
 * to checkout. Every request goes through DetailHandler, which closes the progress dialog, checks
 * the success flag and passes good responses to onOk.
 */
package com.ixvenor.hengyoumi.module.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.constant.ComonUrlConstant;
import com.ixvenor.hengyoumi.common.util.CharactorUtils;
import com.ixvenor.hengyoumi.common.util.HelpUtil;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.JsonAnaUtils;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.modle.entity.FormMessageInfo;
import com.ixvenor.hengyoumi.modle.entity.ImageInfo;
import com.ixvenor.hengyoumi.modle.entity.ProductDetailEvluateInfo;
import com.ixvenor.hengyoumi.modle.entity.ProductDetailInfo;
import com.ixvenor.hengyoumi.module.login.LoginActivity;
import com.ixvenor.hengyoumi.module.shopbasket.FromInitActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情 type: one 按商品id  more 按商品组id(goodsId)，typeId 为所选商品id
 */
public class ActivityGoodsDetail extends Activity implements View.OnClickListener {

	private Context context;
	private ImageView ivProduct;
	private TextView tvName;
	private TextView tvDes;
	private TextView tvPrice;
	private TextView tvQuantity;
	private TextView tvEvaluate;
	private TextView tvIntroduction;

	/**
	 * id means a product id when type is one, and a goods-group id otherwise; typeId is used only
	 * in the second case.
	 */
	private String id;
	private String type;
	private String typeId;
	/**
	 * Stays null until the detail request succeeds; onClick uses it to block every action except
	 * back.
	 */
	private ProductDetailInfo info;
	/**
	 * Local purchase quantity, starting at 1; add-to-cart and buy-now send it.
	 */
	private int quantity = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		context = this;
		Bundle bundle = getIntent().getExtras();
		id = bundle.getString("id");
		type = bundle.getString("type");
		typeId = bundle.getString("typeId");
		initViews();
		getData();
	}

	private void initViews() {
		ivProduct = (ImageView) findViewById(R.id.iv_product);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvDes = (TextView) findViewById(R.id.tv_des);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvQuantity = (TextView) findViewById(R.id.tv_quantity);
		tvEvaluate = (TextView) findViewById(R.id.tv_evaluate);
		tvIntroduction = (TextView) findViewById(R.id.tv_introduction);
		// Every listed view goes to onClick; collect, add-to-cart and buy reach its default
		// branch.
		int[] ids = { R.id.iv_back, R.id.iv_product, R.id.rl_evaluate, R.id.iv_minus, R.id.iv_plus,
				R.id.tv_collect, R.id.tv_add_cart, R.id.tv_buy };
		for (int i : ids) {
			findViewById(i).setOnClickListener(this);
		}
	}

	private void getData() {
		// Without a connection nothing is requested, info stays null and only back responds.
		if (!HttpUtil.haveInternet(context)) {
			LogUtil.showTost(R.string.no_internet);
			return;
		}
		String url;
		// Any type other than one, including null, takes the group URL with typeId appended as
		// productId; for example, id 12 and typeId 34 end the path in 12.jhtml?productId=34.
		if ("one".equals(type)) {
			url = ComonUrlConstant.PRODUCT_DETAIL_ONE_URL + id + ".jhtml";
		} else {
			url = ComonUrlConstant.PRODUCT_DETAIL_MORE_URL + id + ".jhtml?productId=" + typeId;
		}
		ProgressDialogUtil.showProgressDialog(context);
		MainApplication.client.get(url, new DetailHandler() {
			@Override
			void onOk(JSONObject jsonObj) throws JSONException {
				// returnValue must hold both product and review objects; if either is missing,
				// getJSONObject throws JSONException and DetailHandler shows the failure toast.
				JSONObject obj = jsonObj.getJSONObject("returnValue");
				info = JsonAnaUtils.jsonToObject(ProductDetailInfo.class, obj.getJSONObject("product"));
				ProductDetailEvluateInfo evaluate = JsonAnaUtils.jsonToObject(ProductDetailEvluateInfo.class, obj.getJSONObject("review"));
				bindData2Views(evaluate);
			}
		});
	}

	private void bindData2Views(ProductDetailEvluateInfo evaluate) {
		// Only the first image is shown, at medium size; the whole list is reused later for the
		// full-size viewer.
		if (info.getProductImages().size() > 0) {
			MainApplication.imageLoader.displayImage(info.getProductImages().get(0).getMedium(), ivProduct, MainApplication.options);
		}
		tvName.setText(info.getName());
		// Only the first specification value is shown, after the tv_goods_des prefix.
		if (info.getSpecificationValues().size() > 0) {
			tvDes.setText(getString(R.string.tv_goods_des) + info.getSpecificationValues().get(0).value);
		}
		// The string price is parsed to a double and then formatted by CharactorUtils.subStr.
		tvPrice.setText(CharactorUtils.subStr(Double.parseDouble(info.getPrice())));
		tvEvaluate.setText("商品评价（" + evaluate.getTotal() + "）");
		tvIntroduction.setText(info.getIntroduction());
	}

	@Override
	public void onClick(View v) {
		// Until info is loaded, every tap except back is ignored, so the branches below can use
		// info freely.
		if (info == null && v.getId() != R.id.iv_back) {
			return;
		}
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_product:
			// Collects the source URLs of all images for the viewer, while the page itself shows a
			// medium one.
			ArrayList<String> pics = new ArrayList<String>();
			for (ImageInfo image : info.getProductImages()) {
				pics.add(image.getSource());
			}
			Intent intentPic = new Intent(context, ShowPicActivity.class);
			intentPic.putStringArrayListExtra("productDetailBannerImages", pics);
			startActivity(intentPic);
			break;
		case R.id.rl_evaluate:
			Intent intentEvaluate = new Intent(context, ActivityGoodsEvaluate.class);
			intentEvaluate.putExtra("id", info.getId());
			startActivity(intentEvaluate);
			break;
		case R.id.iv_minus:
			// Minus stops at 1; plus has no upper bound.
			if (quantity > 1) {
				quantity--;
				tvQuantity.setText(String.valueOf(quantity));
			}
			break;
		case R.id.iv_plus:
			quantity++;
			tvQuantity.setText(String.valueOf(quantity));
			break;
		// Collect, add to cart and buy all need a login. A logged-out tap only opens the login
		// screen, and the action is not repeated afterwards.
		default:
			if (!PageUtil.isLogined(context)) {
				startActivity(new Intent(context, LoginActivity.class));
			} else if (v.getId() == R.id.tv_collect) {
				collect();
			} else if (v.getId() == R.id.tv_add_cart) {
				addCart();
			} else {
				buyNow();
			}
			break;
		}
	}

	/**
	 * 收藏 / 取消收藏
	 */
	private void collect() {
		RequestParams params = new RequestParams();
		params.put("productId", info.getId());
		params.put("memberId", PageUtil.getUserinfo(context).id);
		ProgressDialogUtil.showProgressDialog(context);
		MainApplication.client.post(ComonUrlConstant.COLL_PRODUCT_URL, params, new DetailHandler() {
			@Override
			void onOk(JSONObject jsonObj) throws JSONException {
				// The same request toggles the state: returnValue true means the item is now
				// collected, and false means it was removed.
				LogUtil.showTost(jsonObj.getBoolean("returnValue") ? "收藏成功" : "取消收藏成功");
			}
		});
	}

	private void addCart() {
		RequestParams params = new RequestParams();
		params.put("memberId", PageUtil.getUserinfo(context).id);
		params.put("productId", info.getId());
		params.put("quantity", String.valueOf(quantity));
		ProgressDialogUtil.showProgressDialog(context);
		MainApplication.client.post(ComonUrlConstant.SHOPBASKET_ADD_URL, params, new DetailHandler() {
			@Override
			void onOk(JSONObject jsonObj) {
				LogUtil.showTost("加入购物车成功");
				// Broadcasts update_cartnumb with no extras so that listeners can refresh their
				// cart count.
				sendBroadcast(new Intent("update_cartnumb"));
			}
		});
	}

	/**
	 * 立即购买：取订单信息后进入确认订单
	 */
	private void buyNow() {
		// The checkout query is built by string concatenation, with the member id placed straight
		// after the FORMINIT_URL_PRO prefix.
		String url = ComonUrlConstant.FORMINIT_URL_PRO + PageUtil.getUserinfo(context).id
				+ "&productId=" + info.getId() + "&quantity=" + quantity;
		ProgressDialogUtil.showProgressDialog(context);
		MainApplication.client.get(url, new DetailHandler() {
			@Override
			void onOk(JSONObject jsonObj) throws JSONException {
				FormMessageInfo messageInfo = new Gson().fromJson(jsonObj.getJSONObject("returnValue").toString(), FormMessageInfo.class);
				Intent intent = new Intent(context, FromInitActivity.class);
				intent.putExtra("from", "1");
				// prices is worked out from price and quantity with HelpUtil.mul and passed as a
				// string, next to the parsed FormMessageInfo, the product id and the quantity.
				intent.putExtra("prices", HelpUtil.mul(Double.parseDouble(info.getPrice()), quantity) + "");
				intent.putExtra("proId", info.getId());
				intent.putExtra("quantity", String.valueOf(quantity));
				intent.putExtra("messageInfo", messageInfo);
				startActivity(intent);
			}
		});
	}

	/**
	 * Shared handler for every request on this screen. Each request shows the progress dialog
	 * first, and both callbacks close it before anything else. The dialog therefore goes away on
	 * success, on a server-side error and on a network failure alike.
	 */
	private abstract class DetailHandler extends JsonHttpResponseHandler {

		/**
		 * Runs only when success is true; a JSONException thrown here is caught in onSuccess and
		 * turned into the generic failure toast.
		 */
		abstract void onOk(JSONObject jsonObj) throws JSONException;

		@Override
		public void onSuccess(JSONObject jsonObj) {
			super.onSuccess(jsonObj);
			ProgressDialogUtil.dismissProgressDialog();
			try {
				if (jsonObj.getBoolean("success")) {
					onOk(jsonObj);
				} else {
					// A false success flag needs an errorReason string; if that key is missing,
					// the catch below shows the generic failure toast.
					LogUtil.showTost(jsonObj.getString("errorReason"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.showFailureTost();
			}
		}

		@Override
		public void onFailure(Throwable throwable, String errorMsg) {
			super.onFailure(throwable, errorMsg);
			ProgressDialogUtil.dismissProgressDialog();
			LogUtil.showFailureTost();
		}
	}
}
