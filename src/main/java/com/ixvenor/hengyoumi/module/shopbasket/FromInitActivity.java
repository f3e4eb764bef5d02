/*
 * Runs the order-confirmation screen for a buy-now item or a set of cart items, starting from the
 * order data passed in the intent. onCreate reads the extras, getAllView binds the views, and
 * setAllView fills in freight, address, items, gifts and totals. The user may apply one deduction
 * at a time (stored-value card balance, points or a coupon); each toggle updates the shared amount
 * fields that calculateAllMoney turns into the payable total. Submitting runs the validations,
 * then a gift-stock check (getGift, then checkGift), then creates the order and, for online
 * payment, fetches the payable amount and starts payment. Dialogs, freight results and the payment
 * result all return through the shared Handler.
 */
package com.ixvenor.hengyoumi.module.shopbasket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.adapter.FormListAdapter;
import com.ixvenor.hengyoumi.common.util.CharactorUtils;
import com.ixvenor.hengyoumi.common.util.HelpUtil;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.common.view.ApplyOwnerSuccessDialog;
import com.ixvenor.hengyoumi.common.view.MarqueeText;
import com.ixvenor.hengyoumi.common.view.OrderPayDialog;
import com.ixvenor.hengyoumi.common.view.UinonShowDialog;
import com.ixvenor.hengyoumi.modle.entity.CouponInfo;
import com.ixvenor.hengyoumi.modle.entity.FormMessageInfo;
import com.ixvenor.hengyoumi.modle.entity.PaymentInfo;
import com.ixvenor.hengyoumi.modle.entity.ProductInfo;
import com.ixvenor.hengyoumi.modle.entity.ReceiverInfo;
import com.ixvenor.hengyoumi.modle.entity.SpecificationProduct;
import com.ixvenor.hengyoumi.module.alipay.PayMethod;
import com.ixvenor.hengyoumi.module.mycount.MyCouponActivity;
import com.ixvenor.hengyoumi.module.mycount.MyOrderListActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that one onClick method handles every tappable view, dispatching
 * on the view id.
 */
public class FromInitActivity extends Activity implements View.OnClickListener {
	private LinearLayout content_layout;
	private ImageView iv_youmik, iv_jifen, iv_youhuiq;
	private TextView tv_duihuan_jifen, tv_shenyu_jifen, tv_jifen_money,
			tv_youhuiq, tv_youhuiq_name;
	private Context context;
	private Gson gson;
	private TextView tv_youfei, tv_jifen_name;
	private RelativeLayout layout_back, layout_address, layout_youmika,
			layout_jifen, layout_youhuiq, layout_pay;
	private FormMessageInfo messageInfo;
	private ListView listview;
	private FormListAdapter adpater;
	private RelativeLayout adress_layout;
	private Button addadress_view, btn_sure;
	private TextView person_view, phonenumber_view, area_view, adress_view,
			youmika_value_view, tv_pay_name;
	private TextView payment_value_view; // 付款方式
	private TextView price_view, price_view_strip, ems_price_tv;
	private LinearLayout totalmoney_strip_lyout;
	/**
	 * id is the member id taken from the stored user info and sent with every request; fromType is
	 * "1" for a buy-now order and anything else for a cart order.
	 */
	private String id, fromType;
	/**
	 * Comma-separated product prices from the caller; the coupon picker receives them as they are,
	 * or scaled by the discount rate on discount orders.
	 */
	private String prices;
	private String proIds;
	/**
	 * Cart order inputs: ids holds cart item ids and numbers holds the matching quantities, in the
	 * same comma-separated form sent to the server.
	 */
	private String ids, numbers;
	/**
	 * isNull stays true until the user returns an address from another screen, and decides which
	 * receiver the address list receives. The three isUse flags are kept mutually exclusive by
	 * every handler that sets one of them.
	 */
	private boolean isNull = true, isUseYoumika = false, isUseJIfen = false,
			isUseCoupon = false;
	private String quantity;
	private String proId;
	/**
	 * youfei is the freight currently applied to the totals, 0 when shipping is free; money is the
	 * amount returned by calculateMoney and charged through PayMethod.
	 */
	private double youfei, money;
	/**
	 * Undiscounted order total; it starts as amountPayable and setallView recomputes it as order
	 * amount plus the current freight.
	 */
	double allMoney;
	private MarqueeText huodtz_tv; // 优惠提醒
	/**
	 * Yuan value of the member's points, set only as a side effect of getJifenMoney during
	 * setAllView.
	 */
	private double jifenMoney;
	private RelativeLayout bttom_layout;
	/**
	 * The coupon last returned by the picker; it takes effect only when copied into usedCouponInfo
	 * while the coupon option is on.
	 */
	private CouponInfo tempCouponInfo;// 选中的优惠券
	private double tempCouponMoney;
	private CouponInfo usedCouponInfo;// 已经使用的优惠券
	/**
	 * couponMoney is the deduction used against the undiscounted total; emsCouponMoney is its
	 * counterpart for discount orders.
	 */
	private double couponMoney;
	ApplyOwnerSuccessDialog dialog;
	private PaymentInfo paymentInfo; // 用于储存是否选中了支付方式
	private PaymentInfo tempPaymentInfo;// 选中的支付方式
	/**
	 * Amounts deducted through points and the card balance, both in yuan; both go into every
	 * remaining-amount formula and into the order request.
	 */
	private double usedJifenMoney;
	private double usedYouMikaMoney;
	private LinearLayout huodtz_layout;
	/**
	 * Remaining payable amount for non-discount display; calculateAllMoney sets it, and btn_sure
	 * reads it for users whose type is not "1".
	 */
	double showMoney;
	/**
	 * True when the order amount reaches the free-shipping threshold; it keeps freight at 0 in
	 * setallView and is sent as isFreight "0".
	 */
	private boolean isBaoyou;
	private RelativeLayout layout_payment;
	private String formNumber, paySn; // 订单编号、支付编号
	/**
	 * These codes serve two purposes: results from the picker screens (EDIT_*, ADD_ADDRESS) and
	 * message "what" values for the Handler. PAY and EDIT_PAYMENT share the value 1 but never
	 * meet, since one is only a result code and the other only a message code.
	 */
	public static final int EDIT_NO = 0;
	public static final int EDIT_PAYMENT = 1;
	public static final int EDIT_ADDRESS = 2;
	public static final int EDIT_COUPON = 4;
	public static final int EDIT_ADDRESSLIST = 5;
	public static final int ADD_ADDRESS = 6;
	public static final int ALL_NOENOUGH = 7;
	public static final int PART_NOENOUGH = 8;
	public static final int REQUEST_CODE = 100;
	public static final int PAY = 1;
	public static final int PAYDIALOG = 2; // 支付确认对话框
	private ReceiverInfo receiverValue; // 选中的收货地址
	private UinonShowDialog uinonShowDialog;
	private String giftDesc = "";

	/**
	 * Discounted goods amount: (amountPayable − freight) × emsDiscountValue, computed once in
	 * setAllView; freight is added back separately each time.
	 */
	private double emsProductMoney; // 折扣后的商品金额
	/**
	 * emsAllMoney is the discounted total including freight, emsShowMoney the discounted amount
	 * still to pay, and emsCouponMoney/tempEmsCouponMoney the coupon deduction against the
	 * discounted goods amount.
	 */
	private double emsAllMoney, emsShowMoney, emsCouponMoney,
			tempEmsCouponMoney;// 折扣后的总金额

	/**
	 * Label placed in front of the discounted total; for users of type "1" it carries an extra
	 * pending-payment suffix.
	 */
	private String totalmoneyType = ""; // 总金额类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_form);
		context = FromInitActivity.this;
		gson = new Gson();
		messageInfo = new FormMessageInfo();
		id = PageUtil.getUserinfo(context).id;

		// The same user type "1" check in btn_sure decides whether the discounted or undiscounted
		// remainder goes into the payment confirmation dialog.
		if ("1".equals(PageUtil.getUserinfo(context).type)) {
			totalmoneyType = "员工专享价(待支付)：";
		} else {
			totalmoneyType = "员工专享价：";
		}

		// The "from" extra decides which extras are read: the buy-now path needs proId and
		// quantity, the cart path needs ids, productIds and numbers. Later methods tell the two
		// apart by whether quantity is empty.
		fromType = getIntent().getExtras().getString("from");
		if (fromType.equals("1")) {
			prices = getIntent().getExtras().getString("prices");
			proId = getIntent().getExtras().getString("proId");
			quantity = getIntent().getExtras().getString("quantity");
			messageInfo = (FormMessageInfo) getIntent().getExtras().get(
					"messageInfo");

		} else {
			prices = getIntent().getExtras().getString("prices");
			ids = getIntent().getExtras().getString("ids");
			proIds = getIntent().getExtras().getString("productIds");
			numbers = getIntent().getExtras().getString("numbers");
			messageInfo = (FormMessageInfo) getIntent().getExtras().get(
					"messageInfo");

		}
		getAllView();
		// With no order data the content and bottom bar stay hidden, because getAllView hides them
		// and only setAllView shows them.
		if (messageInfo != null) {
			setAllView();
		}

	}

	/**
	 * Binds every view field and registers this activity as the click listener. It must run before
	 * setAllView, which writes into these views.
	 */
	private void getAllView() {
		layout_back = (RelativeLayout) findViewById(R.id.layout_back);
		content_layout = (LinearLayout) findViewById(R.id.content_layout);
		huodtz_tv = (MarqueeText) findViewById(R.id.huodtz_tv);
		huodtz_layout = (LinearLayout) findViewById(R.id.huodtz_layout);
		bttom_layout = (RelativeLayout) findViewById(R.id.bttom_layout);
		// Content stays hidden until setAllView has order data to show, so the user never sees
		// empty totals.
		content_layout.setVisibility(View.GONE);
		bttom_layout.setVisibility(View.GONE);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		// The field names do not match the layout ids here (layout_address ↔ iv_address,
		// layout_pay ↔ iv_pay); later visibility checks go through these fields.
		layout_address = (RelativeLayout) findViewById(R.id.iv_address);
		iv_youmik = (ImageView) findViewById(R.id.iv_cupon);
		iv_jifen = (ImageView) findViewById(R.id.iv_jifen);
		iv_youhuiq = (ImageView) findViewById(R.id.iv_youhuiq);
		tv_duihuan_jifen = (TextView) findViewById(R.id.tv_duihuan_jifen);
		tv_shenyu_jifen = (TextView) findViewById(R.id.tv_shengyu_jifen);
		tv_jifen_money = (TextView) findViewById(R.id.tv_jifen_money);
		tv_youhuiq = (TextView) findViewById(R.id.tv_youhuiq);
		layout_youhuiq = (RelativeLayout) findViewById(R.id.layout_youhuiq);
		layout_pay = (RelativeLayout) findViewById(R.id.iv_pay);
		layout_youmika = (RelativeLayout) findViewById(R.id.layout_youmika);
		layout_jifen = (RelativeLayout) findViewById(R.id.layout_jifen);
		layout_payment = (RelativeLayout) findViewById(R.id.layout_payment);
		adress_layout = (RelativeLayout) findViewById(R.id.address_content);
		addadress_view = (Button) findViewById(R.id.addadrees_view);

		person_view = (TextView) findViewById(R.id.tv_name);
		phonenumber_view = (TextView) findViewById(R.id.tv_telephone);
		area_view = (TextView) findViewById(R.id.tv_addressqu);
		adress_view = (TextView) findViewById(R.id.tv_address);

		youmika_value_view = (TextView) findViewById(R.id.tv_cupon);
		tv_pay_name = (TextView) findViewById(R.id.tv_pay_name);
		payment_value_view = (TextView) findViewById(R.id.tv_pay);
		tv_youfei = (TextView) findViewById(R.id.tv_youfei);
		tv_jifen_name = (TextView) findViewById(R.id.tv_jifen_name);
		tv_youhuiq_name = (TextView) findViewById(R.id.tv_youhuiq_name);
		price_view = (TextView) findViewById(R.id.tv_totalmoney);
		price_view_strip = (TextView) findViewById(R.id.tv_totalmoney_strip);
		totalmoney_strip_lyout = (LinearLayout) findViewById(R.id.totalmoney_strip_lyout);

		ems_price_tv = (TextView) findViewById(R.id.tv_ems_totalmoney); // 折扣后显示的总金额
		listview = (ListView) findViewById(R.id.listview);
		bttom_layout = (RelativeLayout) findViewById(R.id.bttom_layout);

		layout_back.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		addadress_view.setOnClickListener(this);
		layout_youmika.setOnClickListener(this);
		layout_jifen.setOnClickListener(this);
		layout_payment.setOnClickListener(this);
		adress_layout.setOnClickListener(this);
		iv_youhuiq.setOnClickListener(this);
		tv_youhuiq.setOnClickListener(this);
		tv_youhuiq_name.setOnClickListener(this);

		huodtz_tv.startFor0();
	}

	/**
	 * Renders one FormMessageInfo. It starts the gift request, works out the freight, shows the
	 * address, points and items, and sets the starting totals for normal or discount pricing.
	 */
	private void setAllView() {
		// A non-empty quantity marks a buy-now order, so gifts are requested for the single
		// product and quantity; otherwise for the cart's product ids and quantities.
		if (quantity != null && !"".equals(quantity)) {
			getGift(proId, quantity);
		} else {
			getGift(proIds, numbers);
		}

		content_layout.setVisibility(View.VISIBLE);
		bttom_layout.setVisibility(View.VISIBLE);
		// The free-shipping threshold is parsed as an integer. For example, with threshold "99" an
		// order amount of 120 sets freight to 0 and marks the order free-shipping, while 80 keeps
		// the server's freight.
		if ((messageInfo.freeShippingPrice != null)
				&& (!"".equals(messageInfo.freeShippingPrice))) {
			if (messageInfo.order.amount >= Integer
					.valueOf(messageInfo.freeShippingPrice)) {
				isBaoyou = true;
				youfei = 0;
				tv_youfei.setText("包邮");
			} else {
				isBaoyou = false;
				youfei = messageInfo.order.freight;
				// A freight of 0 above the threshold check still shows the free-shipping label
				// instead of a zero price.
				if (youfei > 0) {
					tv_youfei.setText(CharactorUtils.subStr(youfei));
				} else {
					tv_youfei.setText("包邮");
				}
			}
		} else {
			// With no threshold configured, the freight is shown as a price even when it is 0.
			isBaoyou = false;
			youfei = messageInfo.order.freight;
			tv_youfei.setText(CharactorUtils.subStr(youfei));
		}
		if (messageInfo.defaultReceiver != null) {
			addadress_view.setVisibility(View.GONE);
			adress_layout.setVisibility(View.VISIBLE);
			layout_address.setVisibility(View.VISIBLE);
			// The default receiver becomes the selected address, so btn_sure's address check
			// passes without the user picking one.
			receiverValue = messageInfo.defaultReceiver;
			person_view
					.setText(getString(R.string.form_person)
							+ receiverValue.consignee);
			phonenumber_view.setText("联系方式：" + receiverValue.phone);
			area_view.setText("收货地址：" + receiverValue.areaName
					+ receiverValue.address);
			adress_view.setText(receiverValue.address);
		} else {
			addadress_view.setVisibility(View.VISIBLE);
			adress_layout.setVisibility(View.GONE);
			layout_address.setVisibility(View.GONE);
		}

		youmika_value_view.setText("余额："
				+ CharactorUtils.subStr(messageInfo.youMiKaBalance));

		iv_youmik.setBackgroundResource(R.drawable.icon_check_gray);

		// Redeemable points are the balance divided by 200 to one decimal, multiplied back by 200
		// and rounded, so they come in steps of 20. For example, 400 points gives 2.0 × 200 = 400
		// redeemable and 0 remaining.
		tv_duihuan_jifen
				.setText("可兑换积分："
						+ String.valueOf(Math.round(HelpUtil.mul(
								HelpUtil.divDown(
										Double.valueOf(messageInfo.order.point),
										Double.valueOf(200), 1),
								Double.valueOf(200)))));
		tv_shenyu_jifen.setText("剩余积分："
				+ (messageInfo.order.point - Math.round(HelpUtil.mul(HelpUtil
						.divDown(Double.valueOf(messageInfo.order.point),
								Double.valueOf(200), 1), Double.valueOf(200)))));

		// getJifenMoney also stores the yuan value in jifenMoney; the points toggle compares
		// against that field, so this line must run before the user can tap it.
		tv_jifen_money.setText(getJifenMoney(messageInfo.order.point));
		adpater = new FormListAdapter(context, messageInfo.orderItems);
		listview.setAdapter(adpater);
		// allMoney starts from the server's amountPayable; setallView later replaces it with
		// amount plus freight when the freight changes.
		allMoney = messageInfo.order.amountPayable;
		price_view.setText("总价：" + CharactorUtils.subStr(messageInfo.order.amountPayable));

		price_view_strip.setText(CharactorUtils
				.subStr(messageInfo.order.amountPayable));
		iv_jifen.setBackgroundResource(R.drawable.icon_check_gray);
		iv_youhuiq.setBackgroundResource(R.drawable.icon_check_gray);

		// Discount orders show both the struck-through full price and the discounted total. For
		// example, amountPayable 110, freight 10 and discount 0.8 give emsProductMoney (110 − 10)
		// × 0.8 = 80.
		if (messageInfo.isEmsDiscount) { // 折扣订单的计算
			totalmoney_strip_lyout.setVisibility(View.VISIBLE);
			price_view.setVisibility(View.GONE);
			ems_price_tv.setVisibility(View.VISIBLE);
			emsProductMoney = HelpUtil.sub(allMoney,
					messageInfo.order.freight) * messageInfo.emsDiscountValue;
			// The discounted total including freight comes from the server's discountAmount, not
			// from emsProductMoney plus freight.
			emsAllMoney = messageInfo.discountAmount;
			emsShowMoney = emsAllMoney;
			ems_price_tv.setText(totalmoneyType
					+ CharactorUtils.subStr(messageInfo.discountAmount));
		} else {
			totalmoney_strip_lyout.setVisibility(View.GONE);
			price_view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取赠品描述
	 */
	private void getGiftDesc() {
		String url = "http://www.shop.example/mobile/order/getGiftDesc.jhtml?memberId=" + id;

		MainApplication.client.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject resultJson) {
				super.onSuccess(resultJson);

				try {
					// 返回正常
					boolean success = resultJson.getBoolean("success");
					if (success) {
						JSONArray array = resultJson.getJSONObject(
								"returnValue").getJSONArray("giftDescriptions");
						if (array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);

								if (i == array.length() - 1) {
									giftDesc += object.getString("desc");
								} else {
									giftDesc += (object.getString("desc") + ";");
								}
							}

							huodtz_layout.setVisibility(View.VISIBLE);
							huodtz_tv.setText(giftDesc);

							huodtz_tv.startFor0();
						} else {
							giftDesc = "";
							huodtz_layout.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable throwable, String errorStr) {
				super.onFailure(throwable, errorStr);
			}
		});
	}

	/**
	 * Reloads the order data from the buy-now or the cart endpoint, using the same ids the intent
	 * supplied, then renders it again. It is called after clearUI when order creation is refused.
	 */
	private void initFormData() {
		ProgressDialogUtil.showProgressDialog(context);
		String url = "";
		if (fromType.equals("1")) {
			url = "http://www.shop.example/mobile/order/liJiGouMaiOrderInfo.jhtml?memberId=" + id
					+ "&productId=" + proId + "&quantity=" + quantity;

		} else {
			url = "http://www.shop.example/mobile/order/orderInfo.jhtml?memberId=" + id
					+ "&cartItemIds=" + ids + "&productIds=" + proIds;
		}
		MainApplication.client.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonobj) {
				super.onSuccess(jsonobj);
				ProgressDialogUtil.dismissProgressDialog();
				try {
					boolean success = jsonobj.getBoolean("success");
					if (success) {
						// A successful load resets the shared MainApplication.isXiaJia flag before
						// the new data is parsed.
						MainApplication.isXiaJia = false;
						JSONObject jsonObj = jsonobj
								.getJSONObject("returnValue");
						// Gson maps the whole returnValue object onto FormMessageInfo, replacing
						// the previous instance; setAllView then rebuilds every view from it.
						messageInfo = gson.fromJson(jsonObj.toString(),
								FormMessageInfo.class);
						setAllView();
					} else {
						String errorMsg = jsonobj.getString("errorReason");
						toastShow(errorMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ProgressDialogUtil.dismissProgressDialog();
					LogUtil.showTost(R.string.http_failure);
				}
			}

			@Override
			public void onFailure(Throwable throwable, String errorMsg) {
				super.onFailure(throwable, errorMsg);
				ProgressDialogUtil.dismissProgressDialog();
				LogUtil.showFailureTost();
				// A network failure while reloading closes the screen instead of leaving stale
				// totals on display.
				finish();
			}
		});

	}

	/**
	 * Shows the server's error text as a short toast.
	 */
	private void toastShow(String messg) {
		Toast toast = Toast.makeText(this, messg, Toast.LENGTH_SHORT);
		View view = toast.getView();
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewDetachedFromWindow(View v) {
				if (messg != null) {
					messg.contains("商品不存在或已下架");
				}
			}

			@Override
			public void onViewAttachedToWindow(View v) {
				System.out.println("------onViewAttachedToWindow");
			}
		});
		toast.show();
	}

	/**
	 * Starts the submit chain by checking gift stock for the amount left after points and coupon.
	 * For example, amount 100, points 5 and coupon 10 give 85. A true success shows a
	 * non-cancelable stock dialog wired to the handler; otherwise checkGift runs directly.
	 */
	private void getGift() {
		ProgressDialogUtil.showProgressDialog(context);
		double amount = HelpUtil.sub(
				HelpUtil.sub(messageInfo.order.amount, usedJifenMoney),
				couponMoney);
		String url = "http://www.shop.example/mobile/order/getGift.jhtml?memberId="
				+ id + "&amount=" + amount;
		MainApplication.client.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject resultJson) {
				super.onSuccess(resultJson);
				try {
					// 返回正常
					boolean success = resultJson.getBoolean("success");
					if (success) {
						ProgressDialogUtil.dismissProgressDialog();
						boolean allGiftIsOutOfStock = resultJson
								.getJSONObject("returnValue").getBoolean(
										"allGiftIsOutOfStock");

						if (allGiftIsOutOfStock) {
							// 赠品全部缺货
							UinonShowDialog dialog = new UinonShowDialog(
									context, "allNoEnough", "", "", handler);
							dialog.setCancelable(false);
							dialog.show();
						} else {
							// 赠品部分缺货
							UinonShowDialog dialog = new UinonShowDialog(
									context, "partNoEnough", "", "", handler);

							dialog.setCancelable(false);
							dialog.show();
						}

					} else {
						// 验证是否下架
						checkGift();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ProgressDialogUtil.dismissProgressDialog();
					LogUtil.showFailureTost();
				}
			}

			@Override
			public void onFailure(Throwable throwable, String errorStr) {
				super.onFailure(throwable, errorStr);
				ProgressDialogUtil.dismissProgressDialog();
				LogUtil.showFailureTost();
			}
		});
	}

	/**
	 * 提交购物车订单
	 */
	private void creatFormForNet() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("sn", "");
		requestParams.put("memberId", id);
		requestParams.put("cartToken", messageInfo.cartToken);
		// The receiver id is read without a null check, so this method relies on btn_sure's
		// address validation having run first.
		requestParams.put("receiverId", receiverValue.id);
		requestParams.put("paymentMethodId", paymentInfo == null ? ""
				: paymentInfo.id);
		// The card deduction is sent as a two-decimal string; points are sent as a point count,
		// the yuan value × 200, rounded. For example, 2.5 yuan gives 500.
		requestParams.put("youMiKaMoney",
				CharactorUtils.subStrTwo(usedYouMikaMoney));
		requestParams.put("shippingMethodId", "1");
		requestParams.put("isInvoice", "false");
		requestParams.put("invoiceTitle", "");
		requestParams.put("useBalance", "");
		requestParams.put("memo", "");
		requestParams.put("cartItemIds", ids);
		requestParams.put("productIds", proIds);
		requestParams.put("freight", String.valueOf(youfei));
		requestParams.put("pointValue", String.valueOf(Math.round(HelpUtil.mul(
				Double.valueOf(usedJifenMoney), Double.valueOf(200.0)).doubleValue())));
		requestParams.put("virtualCouponItemId",
				usedCouponInfo == null ? "" : usedCouponInfo.virtualCouponItemId);
		requestParams.put("totalCommodity", messageInfo.order.amount + "");
		// isFreight is "0" for free-shipping orders and "1" otherwise, matching isBaoyou.
		requestParams.put("isFreight", isBaoyou ? "0" : "1");
		requestParams.put("isEmsDiscount", messageInfo.isEmsDiscount ? "1" : "0");
		requestParams.put("emsDiscountValue",
				String.valueOf(messageInfo.emsDiscountValue));
		requestParams.put("preferentialType", messageInfo.preferentialType);// 优惠方式

		String url = "https://www.shop.example/mobile/order/createOrder.jhtml";
		MainApplication.client.post(url, requestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject jsonObj) {
						super.onSuccess(jsonObj);
						ProgressDialogUtil.dismissProgressDialog();
						try {
							boolean success = jsonObj.getBoolean("success");
							if (success) {
								JSONObject object = jsonObj
										.getJSONObject("returnValue");
								boolean result = object.getBoolean("result");
								// result true means the order exists on the server. Its sn is kept
								// for calculateMoney, and only an online payment method continues
								// on to payment.
								if (result) {
									formNumber = object.getString("sn");
									LogUtil.showTost(R.string.form_creat_success);
									if (paymentInfo == null) {
										Intent intent = new Intent(context,
												MyOrderListActivity.class);
										startActivity(intent);
										finish();
									} else {
										// Cash on delivery, like having no payment method at all,
										// ends on the order list with no payment step.
										if ("货到付款".equals(paymentInfo.paymentName)) {
											Intent intent = new Intent(context,
													MyOrderListActivity.class);
											startActivity(intent);
											finish();
										} else {
											calculateMoney();
										}
									}
								} else {
									// result false means the server refused the order. The
									// dialog's listener clears every deduction and reloads the
									// order data.
									String msg = object.getString("msg");
									dialog = new ApplyOwnerSuccessDialog(
											(Activity) context,
											false,
											getResources()
													.getString(
															R.string.str_apply_owner_success_title),
											msg, onClickListener);
									dialog.show();
								}
							} else {
								String errorMsg = jsonObj
										.getString("errorReason");
								LogUtil.showTost(errorMsg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, R.string.http_failure,
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(Throwable throwable, String errorMsg) {
						super.onFailure(throwable, errorMsg);
						ProgressDialogUtil.dismissProgressDialog();
						LogUtil.showFailureTost();
					}
				});
	}

	/**
	 * Called when the refusal dialog is closed: it resets the deduction state with clearUI, then
	 * fetches fresh order data with initFormData.
	 */
	ApplyOwnerSuccessDialog.OnSureDialogListener onClickListener = new ApplyOwnerSuccessDialog.OnSureDialogListener() {
		@Override
		public void dimiss() {
			dialog.dismiss();
			// 当点击知道了后 清空所有状态
			clearUI();
			initFormData();
		}
	};

	/**
	 * 提交立即购买订单
	 */
	private void creatLijiFormForNet() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("sn", "");
		requestParams.put("memberId", id);
		requestParams.put("cartToken", messageInfo.cartToken);
		requestParams.put("receiverId", receiverValue.id);
		requestParams.put("paymentMethodId", paymentInfo == null ? ""
				: paymentInfo.id);
		requestParams.put("shippingMethodId", "1");
		requestParams.put("youMiKaMoney",
				CharactorUtils.subStrTwo(usedYouMikaMoney));
		requestParams.put("productId", proId);
		requestParams.put("quantity", quantity);
		requestParams.put("freight", String.valueOf(youfei));
		requestParams.put("pointValue", String.valueOf(Math.round(HelpUtil.mul(
				Double.valueOf(usedJifenMoney), Double.valueOf(200.0)).doubleValue())));
		requestParams.put("virtualCouponItemId",
				usedCouponInfo == null ? "" : usedCouponInfo.virtualCouponItemId);
		requestParams.put("totalCommodity", messageInfo.order.amount + "");
		requestParams.put("isFreight", isBaoyou ? "0" : "1");
		requestParams.put("isEmsDiscount", messageInfo.isEmsDiscount ? "1" : "0");
		requestParams.put("emsDiscountValue",
				String.valueOf(messageInfo.emsDiscountValue));
		requestParams.put("preferentialType", messageInfo.preferentialType);// 优惠方式

		String url = "https://www.shop.example/mobile/order/liJiGouMaiOrderOrderCreate.jhtml";
		MainApplication.client.post(url, requestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject jsonObj) {
						super.onSuccess(jsonObj);
						ProgressDialogUtil.dismissProgressDialog();
						try {
							boolean success = jsonObj.getBoolean("success");
							if (success) {
								JSONObject object = jsonObj
										.getJSONObject("returnValue");
								boolean result = object.getBoolean("result");
								if (result) {
									formNumber = object.getString("sn");
									LogUtil.showTost(R.string.form_creat_success);
									if (paymentInfo == null) {
										Intent intent = new Intent(context,
												MyOrderListActivity.class);
										startActivity(intent);
										finish();
									} else {
										if ("货到付款".equals(paymentInfo.paymentName)) {
											Intent intent = new Intent(context,
													MyOrderListActivity.class);
											startActivity(intent);
											finish();
										} else {
											calculateMoney();
										}
									}
								} else {
									String msg = object.getString("msg");
									dialog = new ApplyOwnerSuccessDialog(
											(Activity) context,
											false,
											getResources()
													.getString(
															R.string.str_apply_owner_success_title),
											msg, onClickListener);
									dialog.show();
								}
							} else {
								String errorMsg = jsonObj
										.getString("errorReason");
								LogUtil.showTost(errorMsg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, R.string.http_failure,
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(Throwable throwable, String errorMsg) {
						super.onFailure(throwable, errorMsg);
						ProgressDialogUtil.dismissProgressDialog();
						LogUtil.showFailureTost();
					}
				});
	}

	/**
	 * 获取计算金额
	 */
	private void calculateMoney() {
		String url = "https://www.shop.example/mobile/order/calculateAmount.jhtml?memberId=" + id + "&sn="
				+ formNumber + "&paymentPluginId="
				+ paymentInfo.paymentPluginId;
		MainApplication.client.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonObj) {
				super.onSuccess(jsonObj);
				try {
					boolean success = jsonObj.getBoolean("success");
					if (success) {
						JSONObject jsonObject = jsonObj
								.getJSONObject("returnValue");
						money = jsonObject.getDouble("amount");
						paySn = jsonObject.getString("sn");
						// The returned payment sn is used both as the payment subject suffix and
						// as the key for submitPayResult.
						selectPayMethod();
					} else {
						// The order already exists at this point, so every failure here sends the
						// user to the order list, where payment can be made later.
						LogUtil.showTost("支付失败，请前往我的订单界面支付！");
						Intent intent = new Intent(context,
								MyOrderListActivity.class);
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.showTost(R.string.http_failure);
					LogUtil.showTost("支付失败，请前往我的订单界面支付！");
					Intent intent = new Intent(context,
							MyOrderListActivity.class);
					startActivity(intent);
					finish();
				}
			}

			@Override
			public void onFailure(Throwable throwable, String errorMsg) {
				super.onFailure(throwable);
				LogUtil.showTost("支付失败，请前往我的订单界面支付！");
				Intent intent = new Intent(context, MyOrderListActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Receives messages from the payment flow, the confirmation and stock dialogs, and getFreight.
	 * Returning false also lets Handler's own handleMessage run, which does nothing by default.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case PAY:
				// PAY carries a Boolean result from PayMethod. Success reports the payment to the
				// server, and either outcome ends on the order list.
				boolean payResult = (Boolean) msg.obj;
				if (payResult) {
					submitPayResult();
				}
				Intent intent = new Intent(FromInitActivity.this,
						MyOrderListActivity.class);
				startActivity(intent);
				finish();
				break;
			// PAYDIALOG is sent by the confirmation dialog and starts the gift check chain that
			// leads to order creation.
			case PAYDIALOG:
				getGift();
				break;
			// Both address cases arrive after getFreight has stored the new freight, so the totals
			// are worked out again with it.
			case EDIT_ADDRESSLIST:
				setallView();
				break;
			case ADD_ADDRESS:
				setallView();
				break;
			case ALL_NOENOUGH:
				// "2" selects the cart order endpoint; any other value submits a buy-now order.
				if (fromType.equals("2")) {
					creatFormForNet();
				} else {
					creatLijiFormForNet();
				}
				break;
			// 验证是否下架
			case PART_NOENOUGH:
				checkGift();
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * 调用支付
	 */
	private void selectPayMethod() {
		PayMethod payMethod = new PayMethod(this, handler);
		String subject = "示例商城" + paySn;
		payMethod.pay(subject, "示例商城", money, paySn);
	}

	/**
	 * 运费变化后重新设置金额显示
	 */
	private void setallView() {
		paymentInfo = null;
		if (isBaoyou) {
			youfei = 0;
			if (layout_pay.getVisibility() == View.VISIBLE) { // 充值卡或积分已付清时不需选择支付方式
				payment_value_view.setTextColor(getResources().getColor(
						R.color.color_black));
				payment_value_view.setText("请选择支付方式");
			}
		} else {
			// Both totals get the new freight: the discounted total from emsProductMoney and the
			// undiscounted total from the order amount.
			emsAllMoney = HelpUtil.add(emsProductMoney, youfei);
			allMoney = HelpUtil.add(messageInfo.order.amount, youfei); // 二次计算
			if (isUseYoumika) {
				if (messageInfo.isEmsDiscount) {
					// The card covers the whole discounted total, so no other payment method is
					// needed. The undiscounted line shows 0 or the remainder, depending on whether
					// the balance also covers allMoney.
					if (messageInfo.youMiKaBalance >= emsAllMoney) {
						if (messageInfo.youMiKaBalance >= allMoney) { // 充值卡额度大于商品总金额
							price_view.setText("总价："
									+ CharactorUtils.subStr(0.0));
							price_view_strip.setText(CharactorUtils.subStr(0.0));
						} else {
							// This remainder uses the usedYouMikaMoney from before this call,
							// because the field is reassigned only afterwards.
							price_view
									.setText("总价："
											+ CharactorUtils
													.subStr(HelpUtil
															.sub(HelpUtil.sub(
																	HelpUtil.sub(
																			HelpUtil.add(
																					messageInfo.order.amount,
																					youfei),
																			usedYouMikaMoney),
																	usedJifenMoney),
																	couponMoney)));

							price_view_strip
									.setText(CharactorUtils
											.subStr(HelpUtil
													.sub(HelpUtil
															.sub(HelpUtil
																	.sub(HelpUtil
																			.add(messageInfo.order.amount,
																					youfei),
																			usedYouMikaMoney),
																	usedJifenMoney),
																	couponMoney)));
						}

						// The card charge is capped at the discounted total; removing the click
						// listener below keeps the payment chooser from opening.
						usedYouMikaMoney = emsAllMoney;
						ems_price_tv.setText(totalmoneyType
								+ CharactorUtils.subStr(0.0));
						layout_payment.setOnClickListener(null);
						tv_pay_name.setTextColor(getResources().getColor(
								R.color.color_form_value));
						payment_value_view.setTextColor(getResources()
								.getColor(R.color.color_form_value));
						payment_value_view.setText("充值卡支付");
						layout_pay.setVisibility(View.INVISIBLE);
						paymentInfo = null;
					} else {
						// 充值卡额度不足，剩余部分需另选支付方式
						usedYouMikaMoney = messageInfo.youMiKaBalance;
						layout_payment.setOnClickListener(this);
						tv_pay_name.setTextColor(getResources().getColor(
								R.color.color_black));
						payment_value_view.setTextColor(getResources()
								.getColor(R.color.color_black));
						layout_pay.setVisibility(View.VISIBLE);
						calculateAllMoney();
					}
				} else {
					// Without a discount the balance is compared with the undiscounted total only.
					// For example, balance 60 against total 55 charges 55 and shows 0.
					if (messageInfo.youMiKaBalance >= allMoney) {
						usedYouMikaMoney = allMoney;
						price_view.setText("总价：" + CharactorUtils.subStr(0.0));
						layout_payment.setOnClickListener(null);
						tv_pay_name.setTextColor(getResources().getColor(
								R.color.color_form_value));
						payment_value_view.setTextColor(getResources()
								.getColor(R.color.color_form_value));
						payment_value_view.setText("充值卡支付");
						layout_pay.setVisibility(View.INVISIBLE);
						paymentInfo = null;
					} else {
						usedYouMikaMoney = messageInfo.youMiKaBalance;
						layout_payment.setOnClickListener(this);
						tv_pay_name.setTextColor(getResources().getColor(
								R.color.color_black));
						payment_value_view.setTextColor(getResources()
								.getColor(R.color.color_black));
						layout_pay.setVisibility(View.VISIBLE);
						calculateAllMoney();
					}
				}
			} else {
				// The points branch follows the card branch step for step, using jifenMoney and
				// usedJifenMoney in place of the balance.
				if (isUseJIfen) {
					if (messageInfo.isEmsDiscount) {
						if (jifenMoney >= emsAllMoney) {
							if (jifenMoney >= allMoney) {
								price_view.setText("总价："
										+ CharactorUtils.subStr(0.0));
								price_view_strip
										.setText(CharactorUtils.subStr(0.0));
							} else {
								price_view
										.setText("总价："
												+ CharactorUtils
														.subStr(HelpUtil
																.sub(HelpUtil
																		.sub(HelpUtil
																				.sub(HelpUtil
																						.add(messageInfo.order.amount,
																								youfei),
																						usedYouMikaMoney),
																				usedJifenMoney),
																				couponMoney)));

								price_view_strip
										.setText(CharactorUtils
												.subStr(HelpUtil
														.sub(HelpUtil
																.sub(HelpUtil
																		.sub(HelpUtil
																				.add(messageInfo.order.amount,
																						youfei),
																				usedYouMikaMoney),
																		usedJifenMoney),
																		couponMoney)));
							}

							usedJifenMoney = emsAllMoney;
							ems_price_tv.setText(totalmoneyType
									+ CharactorUtils.subStr(0.0));
							layout_payment.setOnClickListener(null);
							tv_pay_name.setTextColor(getResources().getColor(
									R.color.color_form_value));
							payment_value_view.setTextColor(getResources()
									.getColor(R.color.color_form_value));
							payment_value_view.setText("积分支付");
							layout_pay.setVisibility(View.INVISIBLE);
							paymentInfo = null;
						} else {
							// 积分不足，剩余部分需另选支付方式
							usedJifenMoney = jifenMoney;
							layout_payment.setOnClickListener(this);
							tv_pay_name.setTextColor(getResources().getColor(
									R.color.color_black));
							payment_value_view.setTextColor(getResources()
									.getColor(R.color.color_black));
							layout_pay.setVisibility(View.VISIBLE);
							calculateAllMoney();
						}
					} else {
						if (jifenMoney >= allMoney) {
							usedJifenMoney = allMoney;
							price_view.setText("总价："
									+ CharactorUtils.subStr(0.0));
							layout_payment.setOnClickListener(null);
							tv_pay_name.setTextColor(getResources().getColor(
									R.color.color_form_value));
							payment_value_view.setTextColor(getResources()
									.getColor(R.color.color_form_value));
							payment_value_view.setText("积分支付");
							layout_pay.setVisibility(View.INVISIBLE);
							paymentInfo = null;
						} else {
							usedJifenMoney = jifenMoney;
							layout_payment.setOnClickListener(this);
							tv_pay_name.setTextColor(getResources().getColor(
									R.color.color_black));
							payment_value_view.setTextColor(getResources()
									.getColor(R.color.color_black));
							layout_pay.setVisibility(View.VISIBLE);
							calculateAllMoney();
						}
					}
				} else {
					// With no card or points active, including the coupon case, the totals come
					// only from calculateAllMoney, which subtracts couponMoney.
					calculateAllMoney();
				}
			}
			// A zero freight after the address change shows the free-shipping label instead of a
			// price.
			if (youfei > 0) {
				tv_youfei.setText(CharactorUtils.subStr(youfei));
			} else {
				tv_youfei.setText("包邮");
			}
		}
	}

	private void setPaymentUI(boolean isViable) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.address_content:
			// The address list receives the receiver currently shown: the default receiver until
			// isNull becomes false, then the user's last pick.
			Intent addressintent = new Intent(FromInitActivity.this,
					AddressListActivity.class);
			addressintent.putExtra("ADDRESS_FROM", "FROM");
			if (isNull) {
				addressintent.putExtra("reciver", messageInfo.defaultReceiver);
			} else {
				addressintent.putExtra("reciver", receiverValue);
			}
			startActivityForResult(addressintent, REQUEST_CODE);
			break;
		// Opens the add-address screen. Its result comes back as ADD_ADDRESS, which shows the
		// address views and fetches freight.
		case R.id.addadrees_view:
			Intent addAddressIntent = new Intent(context,
					SaveAddressActivity.class);
			addAddressIntent.putExtra("action", "FROM");
			addAddressIntent.putExtra("defaultState", true);
			startActivityForResult(addAddressIntent, REQUEST_CODE);
			break;
		// Toggles the card balance. Turning it on clears points and coupon, then compares the
		// balance with the discounted or undiscounted total. Turning it off sets the card amount
		// to 0 and recomputes.
		case R.id.layout_youmika:
			paymentInfo = null;
			// 点击选择充值卡事件
			if (!isUseYoumika) {
				isUseYoumika = true;
				iv_youmik
						.setBackgroundResource(R.drawable.icon_shopmaket_selsect);
				iv_jifen.setBackgroundResource(R.drawable.icon_check_gray);
				iv_youhuiq.setBackgroundResource(R.drawable.icon_check_gray);
				isUseJIfen = false;
				isUseCoupon = false;
				usedJifenMoney = 0.00;
				usedCouponInfo = null;
				couponMoney = 0.00;
				emsCouponMoney = 0.00;
				if (messageInfo.isEmsDiscount) {
					// For example, balance 50, discounted total 40, order amount 45 and freight
					// 10: the card is charged 40, the discounted total shows 0, and the
					// undiscounted line shows 55 − 50 = 5.
					if (messageInfo.youMiKaBalance >= emsAllMoney) {
						if (messageInfo.youMiKaBalance >= allMoney) { // 充值卡额度大于商品总金额
							price_view.setText("总价："
									+ CharactorUtils.subStr(0.0));
							price_view_strip.setText(CharactorUtils.subStr(0.0));
						} else {
							price_view
									.setText("总价："
											+ CharactorUtils
													.subStr(HelpUtil
															.sub(HelpUtil.sub(
																	HelpUtil.sub(
																			HelpUtil.add(
																					messageInfo.order.amount,
																					youfei),
																			messageInfo.youMiKaBalance),
																	usedJifenMoney),
																	couponMoney)));

							price_view_strip
									.setText(CharactorUtils
											.subStr(HelpUtil
													.sub(HelpUtil
															.sub(HelpUtil
																	.sub(HelpUtil
																			.add(messageInfo.order.amount,
																					youfei),
																			messageInfo.youMiKaBalance),
																	usedJifenMoney),
																	couponMoney)));
						}

						usedYouMikaMoney = emsAllMoney;
						// Both remainders are set to 0 so that btn_sure skips the confirmation
						// dialog and goes straight to the gift check.
						showMoney = 0;
						emsShowMoney = 0; // 全显示为0

						ems_price_tv.setText(totalmoneyType
								+ CharactorUtils.subStr(showMoney));
						layout_payment.setOnClickListener(null);
						tv_pay_name.setTextColor(getResources().getColor(
								R.color.color_form_value));
						payment_value_view.setTextColor(getResources()
								.getColor(R.color.color_form_value));
						payment_value_view.setText("充值卡支付");
						layout_pay.setVisibility(View.INVISIBLE);
						paymentInfo = null;
					} else {
						// 充值卡额度不足，剩余部分需另选支付方式
						usedYouMikaMoney = messageInfo.youMiKaBalance;
						calculateAllMoney();
						layout_payment.setOnClickListener(this);
						tv_pay_name.setTextColor(getResources().getColor(
								R.color.color_black));
						payment_value_view.setTextColor(getResources()
								.getColor(R.color.color_black));
						payment_value_view.setText(getResources().getString(
								R.string.form_select_payment));
						layout_pay.setVisibility(View.VISIBLE);
					}
				} else {
					if (messageInfo.youMiKaBalance >= allMoney) {
						showMoney = 0;
						emsShowMoney = 0; // 全显示为0
						usedYouMikaMoney = allMoney;
						price_view.setText("总价：" + CharactorUtils.subStr(0.0));
						layout_payment.setOnClickListener(null);
						tv_pay_name.setTextColor(getResources().getColor(
								R.color.color_form_value));
						payment_value_view.setTextColor(getResources()
								.getColor(R.color.color_form_value));
						payment_value_view.setText("充值卡支付");
						layout_pay.setVisibility(View.INVISIBLE);
						paymentInfo = null;
					} else {
						usedYouMikaMoney = messageInfo.youMiKaBalance;
						calculateAllMoney();
						layout_payment.setOnClickListener(this);
						tv_pay_name.setTextColor(getResources().getColor(
								R.color.color_black));
						payment_value_view.setTextColor(getResources()
								.getColor(R.color.color_black));
						payment_value_view.setText(getResources().getString(
								R.string.form_select_payment));
						layout_pay.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// Turning the card off restores the payment chooser. The totals come back from
				// calculateAllMoney with the card amount set to 0.
				isUseYoumika = false;
				iv_youmik
						.setBackgroundResource(R.drawable.icon_check_gray);
				usedYouMikaMoney = 0;
				calculateAllMoney();
				layout_payment.setOnClickListener(this);
				tv_pay_name.setTextColor(getResources().getColor(
						R.color.color_black));
				payment_value_view.setTextColor(getResources().getColor(
						R.color.color_black));
				payment_value_view.setText(getResources().getString(
						R.string.form_select_payment));
				layout_pay.setVisibility(View.VISIBLE);
			}
			break;
		// Toggles points. It follows the card toggle, except that discount orders whose
		// preferentialType is empty or "virtualCoupon" get a blocking dialog and no change of
		// state.
		case R.id.layout_jifen:
			paymentInfo = null;
			if (!isUseJIfen) {
				if (messageInfo.isEmsDiscount) {
					if (messageInfo.preferentialType.isEmpty()
							|| "virtualCoupon"
									.equals(messageInfo.preferentialType)) {
						uinonShowDialog = new UinonShowDialog(context,
								"stopClickJF");
						uinonShowDialog.setCancelable(false);
						uinonShowDialog.show();
						// Returning here leaves every flag and amount as it was, so the blocked
						// tap has no effect on the totals.
						return;
					}
				}

				isUseJIfen = true;
				isUseYoumika = false;
				isUseCoupon = false;
				iv_jifen.setBackgroundResource(R.drawable.icon_shopmaket_selsect);
				iv_youmik.setBackgroundResource(R.drawable.icon_check_gray);
				iv_youhuiq.setBackgroundResource(R.drawable.icon_check_gray);
				usedYouMikaMoney = 0.00;
				usedCouponInfo = null;
				couponMoney = 0.00;
				emsCouponMoney = 0.00;

				// Points at or above the discounted total pay it in full, and jifenMoney below it
				// pays only part. The later block checks the totals again: it forces the zero
				// display only when points also cover allMoney, and redoes the partial case when
				// points fall short of the discounted total.
				if (messageInfo.isEmsDiscount) {
					if (jifenMoney >= emsAllMoney) {
						if (jifenMoney >= allMoney) { // 积分额度大于商品总金额
							price_view.setText("总价："
									+ CharactorUtils.subStr(0.0));
							price_view_strip.setText(CharactorUtils.subStr(0.0));
						} else {
							price_view
									.setText("总价："
											+ CharactorUtils
													.subStr(HelpUtil
															.sub(HelpUtil
																	.sub(HelpUtil
																			.sub(HelpUtil
																					.add(messageInfo.order.amount,
																							youfei),
																					usedYouMikaMoney),
																			usedJifenMoney),
																			couponMoney)));

							price_view_strip
									.setText(CharactorUtils
											.subStr(HelpUtil
													.sub(HelpUtil
															.sub(HelpUtil
																	.sub(HelpUtil
																			.add(messageInfo.order.amount,
																					youfei),
																			usedYouMikaMoney),
																	usedJifenMoney),
																	couponMoney)));
						}

						usedJifenMoney = emsAllMoney;
						showMoney = 0;
						emsShowMoney = 0; // 全显示为0

						ems_price_tv.setText(totalmoneyType
								+ CharactorUtils.subStr(showMoney));
						layout_payment.setOnClickListener(null);
						tv_pay_name.setTextColor(getResources().getColor(
								R.color.color_form_value));
						payment_value_view.setTextColor(getResources()
								.getColor(R.color.color_form_value));
						payment_value_view.setText("积分支付");
						layout_pay.setVisibility(View.INVISIBLE);
						paymentInfo = null;
					} else {
						// 积分不足，剩余部分需另选支付方式
						usedJifenMoney = jifenMoney;
						layout_payment.setOnClickListener(this);
						tv_pay_name.setTextColor(getResources().getColor(
								R.color.color_black));
						payment_value_view.setTextColor(getResources()
								.getColor(R.color.color_black));
						payment_value_view.setText(getResources().getString(
								R.string.form_select_payment));
						layout_pay.setVisibility(View.VISIBLE);
						calculateAllMoney();
					}
					// When emsAllMoney ≤ jifenMoney < allMoney, neither branch below runs, and the
					// display from the first block stays as it is.
					if (jifenMoney >= allMoney && jifenMoney >= emsAllMoney) {
						showMoney = 0;
						emsShowMoney = 0; // 全显示为0
						usedJifenMoney = emsAllMoney;
						price_view.setText("总价：" + CharactorUtils.subStr(0.0));
						price_view_strip.setText(CharactorUtils.subStr(0.0));
						ems_price_tv.setText(totalmoneyType
								+ CharactorUtils.subStr(0.0));
						layout_payment.setOnClickListener(null);
						tv_pay_name.setTextColor(getResources().getColor(
								R.color.color_form_value));
						payment_value_view.setTextColor(getResources()
								.getColor(R.color.color_form_value));
						payment_value_view.setText("积分支付");
						layout_pay.setVisibility(View.INVISIBLE);
						paymentInfo = null;
					} else if (jifenMoney < emsAllMoney) {
						usedJifenMoney = jifenMoney;
						layout_payment.setOnClickListener(this);
						tv_pay_name.setTextColor(getResources().getColor(
								R.color.color_black));
						payment_value_view.setTextColor(getResources()
								.getColor(R.color.color_black));
						payment_value_view.setText(getResources().getString(
								R.string.form_select_payment));
						layout_pay.setVisibility(View.VISIBLE);
						calculateAllMoney();
					}

				} else {
					// Without a discount, points are compared with allMoney only. For example, 5
					// yuan of points against a total of 55 leaves 50 to pay by another method.
					if (jifenMoney >= allMoney) {
						showMoney = 0;
						emsShowMoney = 0; // 全显示为0
						usedJifenMoney = allMoney;
						price_view.setText("总价：" + CharactorUtils.subStr(0.0));
						layout_payment.setOnClickListener(null);
						tv_pay_name.setTextColor(getResources().getColor(
								R.color.color_form_value));
						payment_value_view.setTextColor(getResources()
								.getColor(R.color.color_form_value));
						payment_value_view.setText("积分支付");
						layout_pay.setVisibility(View.INVISIBLE);
						paymentInfo = null;
					} else {
						usedJifenMoney = jifenMoney;
						layout_payment.setOnClickListener(this);
						tv_pay_name.setTextColor(getResources().getColor(
								R.color.color_black));
						payment_value_view.setTextColor(getResources()
								.getColor(R.color.color_black));
						payment_value_view.setText(getResources().getString(
								R.string.form_select_payment));
						layout_pay.setVisibility(View.VISIBLE);
						calculateAllMoney();

					}
				}

			} else {
				// Turning points off restores the payment chooser and recomputes with the points
				// amount set to 0.
				isUseJIfen = false;
				iv_jifen.setBackgroundResource(R.drawable.icon_check_gray);
				usedJifenMoney = 0;
				calculateAllMoney();
				layout_payment.setOnClickListener(this);
				tv_pay_name.setTextColor(getResources().getColor(
						R.color.color_black));
				payment_value_view.setTextColor(getResources().getColor(
						R.color.color_black));
				layout_pay.setVisibility(View.VISIBLE);
			}
			break;
		// The checkbox icon and the coupon name toggle the last picked coupon; the coupon value
		// text opens the picker.
		case R.id.iv_youhuiq:
		case R.id.tv_youhuiq_name:
			clickYouhuiquan();
			break;
		// Opens the coupon picker unless a discount order's preferentialType is empty or "point",
		// in which case a dialog blocks it. The picker gets the products, prices, current pick and
		// the amount to check against.
		case R.id.tv_youhuiq:
			paymentInfo = null;
			if (messageInfo.isEmsDiscount) {
				if (messageInfo.preferentialType.isEmpty()
						|| "point".equals(messageInfo.preferentialType)) {
					uinonShowDialog = new UinonShowDialog(context,
							"stopClickYhq");
					uinonShowDialog.show();
					return;
				}
			}
			Intent intent_coupon = new Intent(context, MyCouponActivity.class);
			intent_coupon.putExtra("COUPON_FROM", "FROM");
			if (quantity != null && !"".equals(quantity)) {
				intent_coupon.putExtra("productIds", proId);
			} else {
				intent_coupon.putExtra("productIds", proIds);
			}

			// Discount orders send the discounted unit prices. For example, prices "10,20" with
			// discount 0.8 become "8.0,16.0".
			if (messageInfo.isEmsDiscount) {
				String[] stringArr = prices.split(",");
				String priceArr = "";
				for (int i = 0; i < stringArr.length; i++) {
					double priceValue = Double.valueOf(stringArr[i]);
					if (i != stringArr.length - 1) {
						priceArr += String.valueOf(priceValue
								* messageInfo.emsDiscountValue)
								+ ",";
					} else {
						priceArr += String.valueOf(priceValue
								* messageInfo.emsDiscountValue);
					}
				}

				intent_coupon.putExtra("prices", priceArr);
			} else {
				intent_coupon.putExtra("prices", prices);
			}
			intent_coupon.putExtra("COUPON_CHECK",
					tempCouponInfo == null ? "未选择"
							: tempCouponInfo.virtualCouponItemId);
			// The coupon is checked against the discounted goods amount on discount orders and
			// against the order amount otherwise.
			if (messageInfo.isEmsDiscount) {
				intent_coupon.putExtra("COUPON_MONEY", emsProductMoney + "");
			} else {
				intent_coupon.putExtra("COUPON_MONEY",
						messageInfo.order.amount + "");
			}
			startActivityForResult(intent_coupon, REQUEST_CODE);
			break;
		// Opens the payment method list with the order data and the current choice. This listener
		// is removed whenever a deduction pays the whole amount.
		case R.id.layout_payment:
			// 点击选择付款方式事件
			Intent intent = new Intent(context, PayMentActivity.class);
			intent.putExtra("obj", messageInfo);
			intent.putExtra("PAY_FROM", "FROM");
			intent.putExtra("PAY_CHECK",
					paymentInfo == null ? "未选择" : paymentInfo.id);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		// Validates, then starts the submit chain. It needs an address, a valid coupon when the
		// coupon option is on, and a payment method unless nothing is left to pay. When money
		// remains after a deduction, a confirmation dialog comes first.
		case R.id.btn_sure:
			// 提交订单前的校验
			if (receiverValue == null) {
				Toast.makeText(context, R.string.form_miss_reciver,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (isUseCoupon) {
				if (usedCouponInfo == null) {
					Toast.makeText(context, R.string.form_select_coupon,
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					// A voucher needs the order amount to reach its integer quota. For example,
					// quota "100" with an amount of 80 is rejected.
					if ("vouchers".equals(usedCouponInfo.couponType)) {
						if (messageInfo.order.amount < Integer
								.parseInt(usedCouponInfo.quota)) {
							Toast.makeText(context,
									R.string.form_select_coupon_agin,
									Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}
			}

			if ((paymentInfo == null)) {
				if (messageInfo.isEmsDiscount) {
					// Discount orders check the remainder rounded to two decimals; 0.004 counts as
					// 0, so no payment method is needed.
					if (Double.valueOf(CharactorUtils.subStrTwo(emsShowMoney)) > 0) {
						Toast.makeText(context, R.string.form_select_payment,
								Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					// Non-discount orders check the displayed total text: it must contain the
					// currency string plus "0.00". This check depends on the format
					// CharactorUtils.subStr writes into price_view.
					if (!(price_view.getText().toString().contains(getResources().getString(R.string.str_rmb) + "0.00"))) {
						Toast.makeText(context, R.string.form_select_payment,
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}

			// 获取支付方式
			String paymothod = null;
			// The button label for the confirmation dialog is chosen from the shown payment name;
			// other methods leave it null.
			if (payment_value_view.getText().toString().contains("支付宝")) {
				paymothod = "去支付宝支付";
			} else if (payment_value_view.getText().toString().contains("银联")) {
				paymothod = "去银联支付";
			}

			if (isUseYoumika) { // 提示充值卡支付情况
				double noPayMoney;
				String noPayValue;
				// Users of type "1" see the discounted remainder and everyone else the
				// undiscounted one, rounded to two decimals before the zero test.
				if ("1".equals(PageUtil.getUserinfo(context).type)) {
					noPayValue = CharactorUtils.subStr(emsShowMoney);
					noPayMoney = emsShowMoney;
				} else {
					noPayMoney = showMoney;
					noPayValue = CharactorUtils.subStr(showMoney);
				}

				noPayMoney = Double
						.valueOf(CharactorUtils.subStrTwo(noPayMoney));
				// A remaining select-payment prompt means the remainder needs a method, so
				// submitting stops.
				if (payment_value_view.getText().toString().contains("请选择")) {
					Toast.makeText(context, R.string.form_select_payment,
							Toast.LENGTH_SHORT).show();
					return;
				}
				// A positive remainder opens a non-cancelable confirmation; its handler message
				// PAYDIALOG runs getGift. A zero remainder runs getGift right away.
				if (noPayMoney > 0) {
					OrderPayDialog orderPayDialog = new OrderPayDialog(context,
							"充值卡支付："
									+ CharactorUtils
											.subStr(messageInfo.youMiKaBalance),
							"未支付：" + noPayValue, paymothod, handler);

					orderPayDialog.setCancelable(false);
					orderPayDialog.show();
				} else {
					getGift();
				}
			} else {
				if (isUseJIfen) {
					double noPayMoney;
					String noPayValue;
					if ("1".equals(PageUtil.getUserinfo(context).type)) {
						noPayValue = CharactorUtils.subStr(emsShowMoney);
						noPayMoney = emsShowMoney;
					} else {
						noPayMoney = showMoney;
						noPayValue = CharactorUtils.subStr(showMoney);
					}

					noPayMoney = Double.valueOf(CharactorUtils
							.subStrTwo(noPayMoney));
					if (payment_value_view.getText().toString()
							.contains("请选择")) {
						Toast.makeText(context, R.string.form_select_payment,
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (noPayMoney > 0) {
						OrderPayDialog orderPayDialog = new OrderPayDialog(
								context,
								"积分支付："
										+ CharactorUtils.subStr(jifenMoney),
								"未支付：" + noPayValue, paymothod, handler);

						orderPayDialog.setCancelable(false);
						orderPayDialog.show();
					} else {
						getGift();
					}
				} else {
					if (isUseCoupon) {
						double noPayMoney;
						String noPayValue;
						if ("1".equals(PageUtil.getUserinfo(context).type)) {
							noPayValue = CharactorUtils.subStr(emsShowMoney);
							noPayMoney = emsShowMoney;
						} else {
							noPayValue = CharactorUtils.subStr(showMoney);
							noPayMoney = showMoney;
						}

						noPayMoney = Double.valueOf(CharactorUtils
								.subStrTwo(noPayMoney));
						if (payment_value_view.getText().toString()
								.contains("请选择")) {
							Toast.makeText(context, R.string.form_select_payment,
									Toast.LENGTH_SHORT).show();
							return;
						}
						if (noPayMoney > 0) {
							OrderPayDialog orderPayDialog = new OrderPayDialog(
									context,
									"优惠券支付："
											+ CharactorUtils.subStr(couponMoney),
									"未支付：" + noPayValue, paymothod, handler);

							orderPayDialog.setCancelable(false);
							orderPayDialog.show();
						} else {
							getGift();
						}
					} else {
						// With no deduction selected there is nothing to confirm, so the gift
						// check starts at once.
						getGift();
					}

				}
			}
			break;
		}
	}

	/**
	 * Toggles the coupon option. Turning it on clears card and points and applies the last picked
	 * coupon's amounts, which are 0 if none was picked, unless a discount order blocks coupons.
	 * Both paths end in calculateAllMoney.
	 */
	private void clickYouhuiquan() {
		paymentInfo = null;
		if (!isUseCoupon) {
			if (messageInfo.isEmsDiscount
					&& (messageInfo.preferentialType.isEmpty()
							|| "point".equals(messageInfo.preferentialType))) {
				uinonShowDialog = new UinonShowDialog(context,
						"stopClickYhq");
				uinonShowDialog.setCancelable(false);
				uinonShowDialog.show();
			} else {
				isUseCoupon = true;
				isUseYoumika = false;
				isUseJIfen = false;
				iv_youhuiq.setBackgroundResource(R.drawable.icon_shopmaket_selsect);
				iv_youmik.setBackgroundResource(R.drawable.icon_check_gray);
				iv_jifen.setBackgroundResource(R.drawable.icon_check_gray);
				layout_payment.setOnClickListener(this);
				tv_pay_name.setTextColor(getResources().getColor(R.color.color_black));
				layout_pay.setVisibility(View.VISIBLE);
				usedYouMikaMoney = 0.00;
				usedJifenMoney = 0.00;
				// With no coupon picked, usedCouponInfo becomes null, and btn_sure then asks the
				// user to pick one.
				usedCouponInfo = tempCouponInfo;
				couponMoney = tempCouponMoney;
				emsCouponMoney = tempEmsCouponMoney;
			}
		} else {
			isUseCoupon = false;
			iv_youhuiq.setBackgroundResource(R.drawable.icon_check_gray);
			usedCouponInfo = null;
			couponMoney = 0.00;
			emsCouponMoney = 0.00;
		}
		calculateAllMoney();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			// 支付方式
			if (resultCode == EDIT_PAYMENT) {
				paymentInfo = (PaymentInfo) data.getExtras().get("obj");
				String name = paymentInfo.paymentName;
				payment_value_view.setText(name);
			} else if (resultCode == EDIT_ADDRESSLIST) {
				// A picked address replaces the default. A missing province shows as empty text,
				// and getFreight then brings new freight before the totals are worked out again.
				isNull = false;
				receiverValue = (ReceiverInfo) data.getExtras().get(
						"receiverInfor");

				String sheng = receiverValue.getProvinceName();
				if (sheng == null) {
					sheng = "";
				}
				person_view.setText(getString(R.string.form_person)
						+ receiverValue.getConsignee());
				phonenumber_view.setText("联系方式：" + receiverValue.getPhone());
				area_view.setText("收货地址：" + sheng + receiverValue.getCityName()
						+ receiverValue.getAreaName() + receiverValue.getAddress());
				adress_view.setText(receiverValue.getAddress());
				getFreight(EDIT_ADDRESSLIST, handler);
			} else if (resultCode == ADD_ADDRESS) {
				// A new address also shows the address block, which was hidden when the order had
				// no default receiver.
				isNull = false;
				layout_address.setVisibility(View.VISIBLE);
				addadress_view.setVisibility(View.GONE);
				adress_layout.setVisibility(View.VISIBLE);
				receiverValue = (ReceiverInfo) data.getExtras().get(
						"receiverInfor");
				String sheng = receiverValue.getProvinceName();
				if (sheng == null) {
					sheng = "";
				}
				person_view.setText(getString(R.string.form_person)
						+ receiverValue.getConsignee());
				phonenumber_view.setText("联系方式：" + receiverValue.getPhone());
				area_view.setText("收货地址：" + sheng + receiverValue.getCityName()
						+ receiverValue.getAreaName() + receiverValue.getAddress());
				adress_view.setText(receiverValue.getAddress());
				getFreight(ADD_ADDRESS, handler);
			} else if (resultCode == EDIT_COUPON) {
				// A picked coupon's amounts are computed here but held in the temp fields until
				// applied below.
				tempCouponInfo = (CouponInfo) data.getExtras().get("obj");
				// 计算优惠券金额
				if ("vouchers".equals(tempCouponInfo.couponType)) { // 代金券
					// A voucher deducts its face value from both the undiscounted and the
					// discounted totals.
					tempCouponMoney = Double.parseDouble(tempCouponInfo.par);
					tempEmsCouponMoney = Double
							.parseDouble(tempCouponInfo.par);
					tv_youhuiq.setText("代金券：" + tempCouponInfo.par + "元");
				} else if ("discount".equals(tempCouponInfo.couponType)) { // 打折卷
					// A discount coupon deducts (1 − discountValue) of the goods amount. For
					// example, amount 200 with discountValue 0.85 deducts 30, and discounted goods
					// of 160 deduct 24. The label shows discountValue × 10, so 0.85 becomes 8.5.
					if (messageInfo.isEmsDiscount) {
						// 折扣订单按折扣后的商品金额计算优惠
						tempEmsCouponMoney = HelpUtil.mul(
								emsProductMoney,
								HelpUtil.sub(
										1.0,
										Double.parseDouble(tempCouponInfo.discountValue)));
					}

					tempCouponMoney = HelpUtil
							.mul(messageInfo.order.amount,
									HelpUtil.sub(
											1.0,
											Double.parseDouble(tempCouponInfo.discountValue)));

					tv_youhuiq.setText("折扣券："
							+ HelpUtil.mul(
									Double.valueOf(Double
											.parseDouble(tempCouponInfo.discountValue)),
									Double.valueOf(10.0)) + "折");
				}
				// Picking a coupon turns the coupon option on and clears any card or points
				// deduction, in the same way as clickYouhuiquan.
				if (!isUseCoupon) {
					isUseCoupon = true;
					isUseYoumika = false;
					isUseJIfen = false;
					iv_youhuiq
							.setBackgroundResource(R.drawable.icon_shopmaket_selsect);
					iv_youmik
							.setBackgroundResource(R.drawable.icon_check_gray);
					iv_jifen.setBackgroundResource(R.drawable.icon_check_gray);
					layout_payment.setOnClickListener(this);
					tv_pay_name.setTextColor(getResources().getColor(
							R.color.color_black));
					layout_pay.setVisibility(View.VISIBLE);
					usedYouMikaMoney = 0.00;
					usedJifenMoney = 0.00;
				}

				usedCouponInfo = tempCouponInfo;
				couponMoney = tempCouponMoney;
				emsCouponMoney = tempEmsCouponMoney;
				calculateAllMoney();
			}
		}
	}

	/**
	 * Posts the selected receiver and products to get freight for the new address. It stores the
	 * freight, marks free-shipping rows, then messages the handler with type so that setallView
	 * recomputes. It does nothing but show a toast when offline.
	 */
	private void getFreight(final int type, final Handler handler) {
		if (HttpUtil.haveInternet(context)) {
			RequestParams params = new RequestParams();
			params.put("memberId", PageUtil.getUserinfo(context).id);
			params.put("receiverId", receiverValue.id);
			if (quantity != null && !"".equals(quantity)) {
				params.put("productIds", proId);
				params.put("quantitys", quantity);
			} else {
				params.put("productIds", proIds);
				params.put("quantitys", numbers);
			}

			String url = "http://www.shop.example/mobile/order/getFreight.jhtml";
			ProgressDialogUtil.showProgressDialog(context);
			MainApplication.client.post(url, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject resultJson) {
							super.onSuccess(resultJson);
							ProgressDialogUtil.dismissProgressDialog();
							try {
								boolean success = resultJson
										.getBoolean("success");
								if (success) {
									JSONObject returnValue = resultJson
											.getJSONObject("returnValue");
									// The new freight replaces youfei; setallView sets it back to
									// 0 if the order is already free-shipping.
									youfei = returnValue
											.getDouble("receiverFreight");
									JSONArray freeShippingsArray = returnValue
											.getJSONArray("freeShippingProducts");
									// Each row's flag is reset before matching, so a row keeps
									// free shipping only if its product id appears in the new
									// list.
									for (int n = 0; n < messageInfo.orderItems
											.size(); n++) {
										messageInfo.orderItems.get(n)
												.setFreeShipping(false);
										for (int i = 0; i < freeShippingsArray
												.length(); i++) {
											if (freeShippingsArray
													.get(i)
													.toString()
													.equals(messageInfo.orderItems
															.get(n)
															.getProductId())) {
												messageInfo.orderItems.get(n)
														.setFreeShipping(true);
											}
										}
									}

									if (type == EDIT_ADDRESSLIST) {
										handler.obtainMessage(
												EDIT_ADDRESSLIST).sendToTarget();
									} else if (type == ADD_ADDRESS) {
										handler.obtainMessage(ADD_ADDRESS)
												.sendToTarget();
									}

									adpater.notifyDataSetChanged();
								} else {
									String errorMsg = resultJson
											.getString("errorReason");
									LogUtil.showTost(errorMsg);
								}
							} catch (JSONException e) {
								LogUtil.showFailureTost();
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable throwable,
								String errorMsg) {
							super.onFailure(throwable, errorMsg);
							ProgressDialogUtil.dismissProgressDialog();
							LogUtil.showTost(R.string.http_failure);
						}
					});
		} else {
			LogUtil.showTost(R.string.no_internet);
		}
	}

	/**
	 * Computes weight-based freight from the receiver's rates: 0 for no weight, the first price up
	 * to the first weight, and the first price plus whole extra units times the continue price
	 * beyond it.
	 */
	private double caculateYoufei() {
		double youfei = 0;
		if (messageInfo.order.weight > 0) {
			if (messageInfo.order.weight > receiverValue.firstWeight) {
				youfei = HelpUtil
						.add(receiverValue.firstPrice, HelpUtil
								.mul(getWeight(messageInfo.order.weight),
										receiverValue.continuePrice));
			} else {
				youfei = receiverValue.firstPrice;
			}
		}
		return youfei;

	}

	/**
	 * Counts extra units beyond the first weight. A continue weight of 0 is treated as 1 to avoid
	 * dividing by zero. For example, weight 2.5, first weight 1 and unit 1 give ceil(1.5) = 2.
	 */
	private int getWeight(double weight) {
		double continueWeight = 1;
		if (receiverValue.continueWeight != 0) {
			continueWeight = receiverValue.continueWeight;
		}
		// 超出首重部分按续重向上取整
		return (int) Math.ceil(HelpUtil.div(
				HelpUtil.sub(weight, receiverValue.firstWeight),
				continueWeight, 1));
	}

	/**
	 * 计算 最终支付金额.
	 */
	private void calculateAllMoney() {
		showMoney = HelpUtil.sub(
				HelpUtil.sub(
						HelpUtil.sub(HelpUtil.add(messageInfo.order.amount,
								youfei), usedYouMikaMoney), usedJifenMoney),
				couponMoney);

		price_view.setText("总价：" + CharactorUtils.subStr(showMoney));

		if (messageInfo.isEmsDiscount) { // 折扣后总金额
			price_view_strip.setText(CharactorUtils.subStr(showMoney));
			// The discounted remainder uses emsProductMoney and emsCouponMoney in place of the
			// order amount and couponMoney.
			emsShowMoney = HelpUtil.sub(HelpUtil.sub(
					HelpUtil.sub(HelpUtil.add(emsProductMoney, youfei),
							usedYouMikaMoney), usedJifenMoney), emsCouponMoney); // 折扣后显示总金额

			ems_price_tv.setText(totalmoneyType
					+ CharactorUtils.subStr(emsShowMoney));
			// emsShowMoney is stored rounded to two decimals, the value btn_sure and the zero test
			// below rely on.
			emsShowMoney = Double.valueOf(CharactorUtils.subStrTwo(emsShowMoney));
			if (emsShowMoney > 0) {
				payment_value_view.setTextColor(getResources().getColor(
						R.color.color_black));
				payment_value_view.setText("请选择支付方式");
			} else {
				payment_value_view.setTextColor(getResources().getColor(
						R.color.color_form_value));
				payment_value_view.setText("优惠券支付");
			}

		} else {

			if (showMoney > 0) {
				payment_value_view.setTextColor(getResources().getColor(
						R.color.color_black));
				payment_value_view.setText("请选择支付方式");
			} else {
				payment_value_view.setTextColor(getResources().getColor(
						R.color.color_form_value));
				payment_value_view.setText("优惠券支付");
			}
		}
	}

	/**
	 * Converts points to yuan and stores the result in jifenMoney as a side effect; for example,
	 * 1000 points gives 5.0.
	 */
	private String getJifenMoney(int point) {
		// 200 积分抵 1 元
		jifenMoney = HelpUtil.divDown(point, 200.0, 1);
		return CharactorUtils.subStr(jifenMoney);
	}

	/**
	 * These comma-separated lists are rebuilt by getGift(String, String) and sent as they are by
	 * checkGift to confirm that gifts are still offered.
	 */
	private String promotionIds = ""; // 买赠促销id,隔开
	private String giftProductIds = ""; // 产品赠品id,隔开
	private String giftProductQuantitys = ""; // 产品赠品数量,隔开
	private String virtualCouponIds = ""; // 虚拟赠品id ,隔开

	/**
	 * 获取赠品信息
	 * 
	 * @param productIds
	 * @param quantitys
	 */
	private void getGift(String productIds, String quantitys) {
		id = PageUtil.getUserinfo(context).id;
		String url = "http://www.shop.example/mobile/cart/showGift.jhtml?memberId=" + id + "&productIds="
				+ productIds + "&quantitys=" + quantitys;
		ProgressDialogUtil.showProgressDialog(context);
		MainApplication.client.get(url, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject resultJson) {
				super.onSuccess(resultJson);
				ProgressDialogUtil.dismissProgressDialog();
				try {
					boolean success = resultJson.getBoolean("success");
					if (success) {
						JSONObject returnValue = resultJson
								.getJSONObject("returnValue");
						JSONArray giftsArray = returnValue
								.getJSONArray("gifts");
						JSONArray freeShippingsArray = returnValue
								.getJSONArray("freeShippings");
						// n is also reused by the specification and coupon loops below, which is
						// safe because the outer row loop has already finished.
						int n;
						for (n = 0; n < messageInfo.orderItems.size(); n++) {
							messageInfo.orderItems.get(n).setFreeShipping(false);

							for (int i = 0; i < freeShippingsArray.length(); i++) {
								if (freeShippingsArray
										.get(i)
										.toString()
										.equals(messageInfo.orderItems.get(n)
												.getProductId())) {
									messageInfo.orderItems.get(n).setFreeShipping(true);
								}
							}
						}
						// The id lists are cleared first so that a repeated call does not carry
						// ids over from an earlier response.
						promotionIds = giftProductIds = giftProductQuantitys = virtualCouponIds = "";
						for (int i = 0; i < giftsArray.length(); i++) {
							JSONObject ObjOut = giftsArray.getJSONObject(i);
							if (i < (giftsArray.length() - 1))
								promotionIds += String.valueOf(ObjOut
										.getString("promotionId")) + ",";
							else
								promotionIds += String.valueOf(ObjOut
										.getString("promotionId"));
							if ((ObjOut != null) && (!"".equals(ObjOut))) {
								if (ObjOut.has("giftProducts")) { // 产品赠品
									JSONArray productArray = ObjOut
											.getJSONArray("giftProducts");
									if ((productArray != null)
											&& (!"".equals(productArray))
											&& (productArray.length() > 0)) {
										// A comma is added between promotions only when the list
										// already holds ids. For example, a first promotion with
										// "11,12" and a second with "13" give "11,12,13".
										if ((giftProductIds != null)
												&& (!"".equals(giftProductIds))) {
											giftProductIds += ",";
										}
										if ((giftProductQuantitys != null)
												&& (!"".equals(giftProductQuantitys))) {
											giftProductQuantitys += ",";
										}
										for (int k = 0; k < productArray
												.length(); k++) {
											JSONObject shopmaketObj = productArray
													.getJSONObject(k);
											if (k < productArray.length() - 1) {
												giftProductIds += shopmaketObj
														.getString("productId")
														+ ",";
												giftProductQuantitys += shopmaketObj
														.getString("quantity")
														+ ",";
											} else {
												giftProductQuantitys += shopmaketObj
														.getString("quantity");
												giftProductIds += shopmaketObj
														.getString("productId");
											}
											// Each gift product becomes a display row marked as a
											// gift, with its thumbnail, price, quantity and any
											// specification values.
											ProductInfo productInfo = new ProductInfo();
											productInfo
													.setImage(shopmaketObj
															.getString("thumbnail"));
											productInfo.setName(shopmaketObj
													.getString("name"));
											productInfo.setPrice(shopmaketObj
													.getDouble("price"));
											productInfo
													.setQuantity(shopmaketObj
															.getInt("quantity"));
											productInfo.specificationValues = new ArrayList<SpecificationProduct>();
											productInfo.setGift(true);

											if ((shopmaketObj
													.has("specificationValues"))
													&& (shopmaketObj
															.getJSONArray(
																	"specificationValues")
															.length() > 0)) {
												for (n = 0; n < shopmaketObj
														.getJSONArray(
																"specificationValues")
														.length(); n++) {
													JSONObject spObj = shopmaketObj
															.getJSONArray(
																	"specificationValues")
															.getJSONObject(n);
													SpecificationProduct Spt = new SpecificationProduct();
													Spt.value = spObj
															.getString("value");
													Spt.specificationName = spObj
															.getString("specificationName");
													productInfo.specificationValues
															.add(Spt);
												}
											}

											messageInfo.orderItems
													.add(productInfo);
										}
									}
								}
								if (ObjOut.has("giftVirtualCoupons")) { // 虚拟券赠品
									JSONArray couponArray = ObjOut
											.getJSONArray("giftVirtualCoupons");
									if ((couponArray != null)
											&& (!"".equals(couponArray))
											&& (couponArray.length() > 0)) {
										if ((virtualCouponIds != null)
												&& (!"".equals(virtualCouponIds))) {
											virtualCouponIds += ",";
										}
										for (n = 0; n < couponArray.length(); n++) {
											JSONObject couponObj = couponArray
													.getJSONObject(n);
											if (n < couponArray.length() - 1) {
												virtualCouponIds += String
														.valueOf(couponObj
																.getString("virtualCouponId"))
														+ ",";
											} else {
												virtualCouponIds += String
														.valueOf(couponObj
																.getString("virtualCouponId"));
											}
											// Each gift coupon becomes a row marked as a coupon;
											// its name carries the face value for vouchers and the
											// discount value otherwise.
											ProductInfo productInfo = new ProductInfo();
											productInfo.setType(String
													.valueOf(couponObj
															.getString("type")));
											if ("vouchers"
													.equals(couponObj
															.getString("type"))) {
												productInfo
														.setName(couponObj
																.getString("par"));
											} else {
												productInfo
														.setName(couponObj
																.getString("discountValue"));
											}

											productInfo.setQuantity(couponObj
													.getInt("quantity"));
											productInfo.setCoupon(true);
											messageInfo.orderItems
													.add(productInfo);
										}
									}
								}
							}
						}
						// A new adapter is made because rows were appended to orderItems after the
						// earlier adapter was created.
						adpater = new FormListAdapter(context,
								messageInfo.orderItems);
						listview.setAdapter(adpater);
						adpater.notifyDataSetChanged();
					} else {
						LogUtil.showTost(resultJson.getString("errorReason"));
					}

				} catch (JSONException e) {
					LogUtil.showTost("获取赠品失败");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable throwable, String errorMsg) {
				super.onFailure(throwable, errorMsg);
				ProgressDialogUtil.dismissProgressDialog();
			}
		});
	}

	/**
	 * 验证赠品是否下架
	 * 
	 */
	private void checkGift() {
		if (HttpUtil.haveInternet(context)) {
			ProgressDialogUtil.showProgressDialog(context);
			String url = "http://www.shop.example/mobile/order/showInvalidMsg.jhtml?promotionIds="
					+ promotionIds + "&giftProductIds=" + giftProductIds
					+ "&giftProductQuantitys=" + giftProductQuantitys
					+ "&virtualCouponIds=" + virtualCouponIds;
			MainApplication.client.get(url, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(JSONObject jsonObj) {
					super.onSuccess(jsonObj);
					ProgressDialogUtil.dismissProgressDialog();
					try {
						boolean success = jsonObj.getBoolean("success");
						if (success) {
							JSONObject returnValue = jsonObj
									.getJSONObject("returnValue");
							boolean isShow = returnValue.getBoolean("isShow");
							if (isShow) {
								String message = returnValue
										.getString("message");
								UinonShowDialog dialog = new UinonShowDialog(
										context, "partNoEnoughTwo", message, "",
										handler);
								dialog.setCancelable(false);
								dialog.show();
							} else {
								// 没有下架的赠品，直接提交订单
								if (fromType.equals("2")) {
									creatFormForNet();
								} else {
									creatLijiFormForNet();
								}
							}
						} else {
							String msg = jsonObj.getString("errorReason");
							if (msg != null && !"".equals(msg)) {
								LogUtil.showTost(msg);
							} else {
								LogUtil.showFailureTost();
							}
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
			});
		} else {
			LogUtil.showTost(R.string.no_internet);
		}
	}

	/**
	 * 提交支付成功信息
	 */
	private void submitPayResult() {
		// Reports a successful payment by its payment sn; the response is ignored and the handler
		// moves to the order list either way.
		String url = "http://www.shop.example/mobile/order/payNotice.jhtml?sn=" + paySn;
		MainApplication.client.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonObj) {
				super.onSuccess(jsonObj);
			}

			@Override
			public void onFailure(Throwable throwable, String errorMsg) {
				super.onFailure(throwable, errorMsg);
			}
		});
	}

	/**
	 * 当点击知道了后 清空所有状态
	 */
	private void clearUI() {
		// Resets every deduction and the coupon pick and restores the payment chooser. The payment
		// name is kept if one was chosen. initFormData then redraws the totals.
		isUseYoumika = false;
		isUseJIfen = false;
		isUseCoupon = false;
		tempCouponInfo = null;
		tempCouponMoney = 0.00;
		tempEmsCouponMoney = 0.00;
		usedYouMikaMoney = 0.00;
		usedJifenMoney = 0.00;
		usedCouponInfo = null;
		couponMoney = 0.00;
		emsCouponMoney = 0.00;
		tv_youhuiq.setText("请选择优惠券");
		layout_payment.setOnClickListener(this);
		tv_pay_name.setTextColor(getResources().getColor(R.color.color_black));
		payment_value_view.setTextColor(getResources().getColor(R.color.color_black));
		payment_value_view.setText(paymentInfo == null ? getResources().getString(
				R.string.form_select_payment) : paymentInfo.paymentName);
		layout_pay.setVisibility(View.VISIBLE);
	}
}
