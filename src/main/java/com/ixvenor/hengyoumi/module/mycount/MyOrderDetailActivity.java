/*
 * Shows the details of one existing order and lets the user act on it according to its status: pay
 * an unpaid order, cancel, delete, confirm receipt, undo a cancellation, track shipping or leave a
 * review. The order passed in supplies the order number and status. setAllView sets the buttons
 * from that status, and getAllData fetches the full order. updateView then works out the product
 * total, the freight and any single deduction (card balance, points or coupon) and writes the
 * payable amounts. Picking a new address refreshes the freight and sends message 5 to the shared
 * handler, which recomputes the same amounts. Confirming an unpaid order resubmits it, gets the
 * payable amount, starts payment and reports the result back to the server.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.adapter.FormListAdapter;
import com.ixvenor.hengyoumi.common.util.CharactorUtils;
import com.ixvenor.hengyoumi.common.util.HelpUtil;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.JsonAnaUtils;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.common.view.ApplyOwnerSuccessDialog;
import com.ixvenor.hengyoumi.modle.entity.CouponInfo;
import com.ixvenor.hengyoumi.modle.entity.MyOrderInfo;
import com.ixvenor.hengyoumi.modle.entity.PaymentInfo;
import com.ixvenor.hengyoumi.modle.entity.ProductInfo;
import com.ixvenor.hengyoumi.modle.entity.ReceiverInfo;
import com.ixvenor.hengyoumi.module.alipay.PayMethod;
import com.ixvenor.hengyoumi.module.shopbasket.AddressListActivity;
import com.ixvenor.hengyoumi.module.shopbasket.PayMentActivity;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单详情
 */
public class MyOrderDetailActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Set to the activity itself in onCreate, before anything else runs. It is used for resources,
	 * the progress dialog and the network checks.
	 */
	private Context context;// 上下文对象

	/**
	 * The address picker and the payment picker both use this request code, so onActivityResult
	 * tells them apart by the result code they return.
	 */
	public static final int REQUEST_CODE = 100;
	/**
	 * Result codes compared in onActivityResult. Only EDIT_PAYMENT and EDIT_ADDRESS lead to any
	 * action there.
	 */
	public static final int EDIT_NO = 0;
	public static final int EDIT_PAYMENT = 1;
	public static final int EDIT_ADDRESS = 2;
	public static final int EDIT_YOUHUI = 4;
	public static final int EDIT_ADDRESSLIST = 5;
	public static final int ADD_ADDRESS = 6;
	private RelativeLayout layout_back;
	private TextView tv_title;
	private TextView person_view; // 收货人姓名
	private TextView area_view; // 收货地址省市
	private TextView adress_view; // 收货人具体地址
	private TextView youmika_value_view; // 优蜜卡信息
	private TextView payment_value_view; // 支付方式显示
	private TextView tv_pay_name;
	private TextView phonenumber_view; // 联系方式
	private TextView price_view;
	private TextView price_view_strip;
	private TextView tv_jifen_money;
	private TextView tv_youfei;
	private TextView ems_price_tv; // 总计邮票支付金额
	private TextView tv_youhuiq;
	private TextView tv_zhifu_jifen;
	private TextView tv_shengyu_jifen;
	private ListView listview; // 订单商品
	private FormListAdapter adpater;
	private FormListAdapter orderadapter;
	private List<ProductInfo> listorder;
	private RelativeLayout adress_layout; // 收货地址
	private RelativeLayout iv_address;
	private RelativeLayout iv_pay;
	private ImageView iv_youmik;
	private ImageView iv_jifen;
	private ImageView iv_youhuiq;
	private RelativeLayout layout_youmika;
	private RelativeLayout layout_payment;
	private RelativeLayout content_layout; // 默认为隐藏，等收货地址获取好后显示
	private LinearLayout bttom_layout;
	private LinearLayout ems_price_layout;
	/**
	 * The freight that is shown, added to every total and sent as "freight" when the order is
	 * resubmitted. It is zero while the order ships free.
	 */
	private double youfei; // 运费
	/**
	 * Only getFreight writes this field. Handler message 5 copies it into youfei, and only when
	 * the order is not shipping free.
	 */
	private double youfeiFreight; // 接口返回运费
	private Button addadress_view; // 没有地址的时候显示添加地址
	private Button btn_cancel; // 取消订单按钮与删除订单
	private Button btn_sure; // 确认订单按钮
	private Button btn_pingjia;
	/**
	 * Set by updateView when the product total reaches the free-shipping threshold. While it is
	 * true, handler message 5 leaves all amounts unchanged and the order is resubmitted with
	 * isFreight "0".
	 */
	private boolean isBaoyou;
	private ApplyOwnerSuccessDialog dialog;

	/**
	 * The server's reason text from the last createOrder call whose result was false.
	 * onRerfeshClickListener reads it to decide whether to reload the order.
	 */
	private String msg;

	/**
	 * Must arrive in the intent as "MYORDER_OBJ". Only its order number and status are used here;
	 * every amount comes from mMyorderdetailInfo.
	 */
	private MyOrderInfo mMyorderInfo = null; // 从上个界面传递进来的值
	/**
	 * The fields are filled in place by getAllData's response handler, so this object must exist
	 * before the first request. updateView and getFreight read it afterwards.
	 */
	private MyOrderInfo mMyorderdetailInfo = new MyOrderInfo(); // 根据订单编号查询得到的订单信息
	private String id; // 用户id
	/**
	 * Starts empty, is filled from the order's address in updateView and is replaced by the
	 * address picker's result. Its id is sent as receiverId.
	 */
	private ReceiverInfo receiverInfo = new ReceiverInfo();
	/**
	 * Null means a deduction covers the whole amount and no payment method is needed. In that case
	 * a successful resubmit closes the screen without paying.
	 */
	private PaymentInfo paymentInfo;
	private CouponInfo couponInfo;
	/**
	 * The sum of all order item subtotals, computed in updateView. It is the base for every cash
	 * total and for the coupon quota checks.
	 */
	private double mProductPrice = 0;
	/**
	 * The action codes passed to dealOrder, worth 0 to 3 in declaration order. Each code picks the
	 * endpoint and what happens on success.
	 */
	private int type_quxiao = 0;
	private int type_delete = type_quxiao + 1;
	private int type_queren = type_delete + 1;
	private int type_chexiao = type_queren + 1;

	private boolean isUseJifen;// 积分是否使用
	private boolean isUseYoumika;// 优蜜卡是否使用

	// 获得使用的优蜜卡金额
	private double usedYouMikaMoney;

	// 获得使用的积分金额
	private double usedJifenMoney;

	// 获得使用的优惠劵信息
	private CouponInfo usedCouponInfo;
	/** 获得使用的优惠劵金额 */
	private double usedCouponMoney;
	/** 获得使用优惠劵邮票计价的金额 */
	private double usedEmsCouponMoney;

	/**
	 * The deduction mode chosen in updateView: 0 none, 1 card balance, 2 points, 3 coupon. Card
	 * balance wins over points and points over a coupon, so at most one deduction is reflected in
	 * the amounts.
	 */
	private int type = 0;
	/**
	 * The product total priced by postage, equal to mProductPrice times the order's
	 * emsDiscountValue. For example, 50 times 0.8 gives 40. It is used only when the order has
	 * isEmsDiscount set.
	 */
	private double emsProductMoney;
	private double emsShowMoney;
	private double emsAllMoney;

	/**
	 * Runs on the main thread. Message 1 carries a Boolean payment result after checkout. Message
	 * 5 is sent by getFreight once a new freight value is stored, and it recomputes the totals the
	 * same way updateView does.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The payment result must be a Boolean in obj, or the cast fails. Only a
				// successful payment is reported to the server.
				boolean payResult = (Boolean) msg.obj;
				if (payResult) {// 如果支付成功，提交服务端
					submitPayResult();
				}
				// Runs whether or not the payment succeeded, so the screen always closes after a
				// payment attempt.
				finish();
				break;
			case 5:
				// With free shipping the freight stays 0, so a new address cannot change any
				// amount.
				if (!isBaoyou) {
					youfei = youfeiFreight;
					tv_youfei.setText(CharactorUtils.subStr(youfei));
					// The branches mirror updateView's switch on type but use the new freight. Any
					// change to the pricing rules there must be repeated here.
					switch (type) {
					case 0:
						price_view.setText(CharactorUtils.subStr(HelpUtil.add(
								mProductPrice, youfei)));
						price_view_strip.setText(CharactorUtils.subStr(HelpUtil
								.add(mProductPrice, youfei)));
						ems_price_tv.setText(CharactorUtils.subStr(HelpUtil.add(
								emsProductMoney, youfei)));
						break;
					case 1:
						// When postage pricing applies, the card is first compared with the
						// postage-priced total. Example: product 50, postage-priced 40, freight 8,
						// card 45. The postage-priced total of 48 is covered, but the cash total
						// of 58 is not, so the cash price becomes 13 and the postage price becomes
						// 0.
						if (mMyorderdetailInfo.isEmsDiscount) {
							if (mMyorderdetailInfo.getYouMiKaMoney() >= HelpUtil
									.add(emsProductMoney, youfei)) { // 优蜜卡足以支付
								if (mMyorderdetailInfo.getYouMiKaMoney() >= HelpUtil
										.add(mProductPrice, youfei)) { // 现金部分付款为0
									price_view.setText(CharactorUtils
											.subStr(0.0));
									price_view_strip.setText(CharactorUtils
											.subStr(0.0));
								} else {
									price_view.setText(CharactorUtils
											.subStr(HelpUtil.sub(
													Double.valueOf(HelpUtil.add(mProductPrice,
															youfei)),
													Double.valueOf(mMyorderdetailInfo
															.getYouMiKaMoney())).doubleValue()));
									price_view_strip.setText(CharactorUtils
											.subStr(HelpUtil.sub(
													Double.valueOf(HelpUtil.add(mProductPrice,
															youfei)),
													Double.valueOf(mMyorderdetailInfo
															.getYouMiKaMoney())).doubleValue()));
								}
								// 选择全由优蜜卡支付（不论该产品是否使用邮票计价）
								ems_price_tv.setText(CharactorUtils.subStr(0.0));
								// The card's deduction is capped at the postage-priced total
								// rather than the whole balance. This value is sent as
								// youMiKaMoney on resubmit.
								usedYouMikaMoney = HelpUtil.add(
										emsProductMoney, youfei);
								// A fully covered order needs no payment method. Removing the
								// listener, greying the row and clearing paymentInfo makes a later
								// resubmit close the screen instead of starting payment.
								layout_payment
										.setOnClickListener(null);
								tv_pay_name.setTextColor(getResources()
										.getColor(R.color.color_form_value));
								payment_value_view
										.setTextColor(getResources()
												.getColor(
														R.color.color_form_value));
								payment_value_view
										.setText(getResources()
												.getString(
														R.string.form_select_payment));
								iv_pay.setVisibility(View.INVISIBLE);
								paymentInfo = null;
							} else {// 优蜜卡不足以支付
								// When the card falls short, its whole balance is deducted from
								// both totals and the payment row becomes clickable again.
								usedYouMikaMoney = mMyorderdetailInfo
										.getYouMiKaMoney();
								price_view.setText(CharactorUtils.subStr(HelpUtil.sub(
										Double.valueOf(HelpUtil.add(mProductPrice, youfei)),
										Double.valueOf(usedYouMikaMoney)).doubleValue()));
								price_view_strip.setText(CharactorUtils.subStr(HelpUtil.sub(
										Double.valueOf(HelpUtil.add(mProductPrice, youfei)),
										Double.valueOf(usedYouMikaMoney)).doubleValue()));
								ems_price_tv.setText(CharactorUtils.subStr(HelpUtil.sub(
										Double.valueOf(HelpUtil.add(emsProductMoney, youfei)),
										Double.valueOf(usedYouMikaMoney)).doubleValue()));
								layout_payment
										.setOnClickListener(MyOrderDetailActivity.this);
								tv_pay_name.setTextColor(getResources()
										.getColor(R.color.color_black));
								payment_value_view
										.setTextColor(getResources().getColor(
												R.color.color_black));
								iv_pay.setVisibility(View.VISIBLE);
							}// 优蜜卡不足以支付
						} else {// 未使用邮票计价，则判断整个优蜜卡额度
							if (mMyorderdetailInfo.getYouMiKaMoney() >= HelpUtil
									.add(mProductPrice, youfei)) {// 优蜜卡足以支付
								// 直接全额抵扣
								usedYouMikaMoney = HelpUtil.add(mProductPrice,
										youfei);
								price_view.setText(CharactorUtils.subStr(0.0));
								layout_payment
										.setOnClickListener(null);
								tv_pay_name.setTextColor(getResources()
										.getColor(R.color.color_form_value));
								payment_value_view
										.setTextColor(getResources()
												.getColor(
														R.color.color_form_value));
								payment_value_view
										.setText(getResources()
												.getString(
														R.string.form_select_payment));
								iv_pay.setVisibility(View.INVISIBLE);
								paymentInfo = null;
							} else {// 优蜜卡不足以支付
								usedYouMikaMoney = mMyorderdetailInfo
										.getYouMiKaMoney();
								price_view.setText(CharactorUtils.subStr(HelpUtil.sub(
										Double.valueOf(HelpUtil.add(mProductPrice, youfei)),
										Double.valueOf(usedYouMikaMoney)).doubleValue()));
								layout_payment
										.setOnClickListener(MyOrderDetailActivity.this);
								tv_pay_name.setTextColor(getResources()
										.getColor(R.color.color_black));
								payment_value_view
										.setTextColor(getResources().getColor(
												R.color.color_black));
								iv_pay.setVisibility(View.VISIBLE);
							}
						}
						break;
					case 2:
						// Same structure as the card branch, but the available amount is the
						// order's points converted to money by getJifenMoney.
						if (mMyorderdetailInfo.isEmsDiscount) {
							if (getJifenMoney(mMyorderdetailInfo.getPoint()) >= HelpUtil.add(emsProductMoney,
									youfei)) { // 积分足以支付
								if (getJifenMoney(mMyorderdetailInfo.getPoint()) >= HelpUtil.add(
										mProductPrice, youfei)) { // 现金部分付款为0
									price_view.setText(CharactorUtils.subStr(0.0));
									price_view_strip.setText(CharactorUtils.subStr(0.0));
								} else {
									price_view.setText(CharactorUtils.subStr(HelpUtil.sub(
											Double.valueOf(HelpUtil.add(mProductPrice, youfei)),
											Double.valueOf(getJifenMoney(mMyorderdetailInfo
													.getPoint()))).doubleValue()));
									price_view_strip.setText(CharactorUtils.subStr(HelpUtil.sub(
											Double.valueOf(HelpUtil.add(mProductPrice, youfei)),
											Double.valueOf(getJifenMoney(mMyorderdetailInfo
													.getPoint()))).doubleValue()));
								}
								// The points deduction is capped at the postage-priced total, and
								// creatFormForNet converts this amount back into points.
								usedJifenMoney = HelpUtil.add(emsProductMoney,
										youfei);
								// 选择全由积分支付（不论该产品是否使用邮票计价）
								ems_price_tv.setText(CharactorUtils.subStr(0.0));
								layout_payment
										.setOnClickListener(null);
								tv_pay_name.setTextColor(getResources()
										.getColor(R.color.color_form_value));
								payment_value_view
										.setTextColor(getResources()
												.getColor(
														R.color.color_form_value));
								payment_value_view
										.setText(getResources()
												.getString(
														R.string.form_select_payment));
								iv_pay.setVisibility(View.INVISIBLE);
								paymentInfo = null;
							} else {// 积分不足以支付
								usedJifenMoney = getJifenMoney(mMyorderdetailInfo
										.getPoint());
								price_view.setText(CharactorUtils.subStr(HelpUtil.sub(
										Double.valueOf(HelpUtil.add(mProductPrice, youfei)),
										Double.valueOf(usedJifenMoney)).doubleValue()));
								price_view_strip.setText(CharactorUtils.subStr(HelpUtil.sub(
										Double.valueOf(HelpUtil.add(mProductPrice, youfei)),
										Double.valueOf(usedJifenMoney)).doubleValue()));
								ems_price_tv.setText(CharactorUtils.subStr(HelpUtil.sub(
										Double.valueOf(HelpUtil.add(emsProductMoney, youfei)),
										Double.valueOf(usedJifenMoney)).doubleValue()));
								layout_payment
										.setOnClickListener(MyOrderDetailActivity.this);
								tv_pay_name.setTextColor(getResources()
										.getColor(R.color.color_black));
								payment_value_view
										.setTextColor(getResources().getColor(
												R.color.color_black));
								iv_pay.setVisibility(View.VISIBLE);
							}// 积分不足以支付
						} else {// 未使用邮票计价，则判断整个积分额度
							if (getJifenMoney(mMyorderdetailInfo.getPoint()) >= HelpUtil.add(mProductPrice,
									youfei)) {// 积分足以支付
								// 直接全额抵扣
								usedJifenMoney = HelpUtil.add(mProductPrice,
										youfei);
								price_view.setText(CharactorUtils.subStr(0.0));
								layout_payment
										.setOnClickListener(null);
								tv_pay_name.setTextColor(getResources()
										.getColor(R.color.color_form_value));
								payment_value_view
										.setTextColor(getResources()
												.getColor(
														R.color.color_form_value));
								payment_value_view
										.setText(getResources()
												.getString(
														R.string.form_select_payment));
								iv_pay.setVisibility(View.INVISIBLE);
								paymentInfo = null;
							} else {// 积分不足以支付
								usedJifenMoney = getJifenMoney(mMyorderdetailInfo
										.getPoint());
								price_view.setText(CharactorUtils.subStr(HelpUtil.sub(
										Double.valueOf(HelpUtil.add(mProductPrice, youfei)),
										Double.valueOf(usedJifenMoney)).doubleValue()));
								layout_payment
										.setOnClickListener(MyOrderDetailActivity.this);
								tv_pay_name.setTextColor(getResources()
										.getColor(R.color.color_black));
								payment_value_view
										.setTextColor(getResources().getColor(
												R.color.color_black));
								iv_pay.setVisibility(View.VISIBLE);
							}
						}
						break;

					case 3:
						// The coupon amount was computed in updateView and does not depend on
						// freight, so only the freight in each total changes here.
						price_view.setText(CharactorUtils.subStr(HelpUtil.sub(
								Double.valueOf(HelpUtil.add(mProductPrice, youfei)),
								Double.valueOf(usedCouponMoney)).doubleValue()));
						price_view_strip.setText(CharactorUtils.subStr(HelpUtil.sub(
								Double.valueOf(HelpUtil.add(mProductPrice, youfei)),
								Double.valueOf(usedCouponMoney)).doubleValue()));
						ems_price_tv.setText(CharactorUtils.subStr(HelpUtil.sub(
								Double.valueOf(HelpUtil.add(emsProductMoney, youfei)),
								Double.valueOf(usedCouponMoney)).doubleValue()));
						break;

					default:
						break;
					}
					// The same visibility rule as at the end of updateView. Postage-priced orders
					// show the second price view together with the postage-price row.
					if (mMyorderdetailInfo.isEmsDiscount) {
						ems_price_layout.setVisibility(View.VISIBLE);
						price_view.setVisibility(View.GONE);
						price_view_strip.setVisibility(View.VISIBLE);
					} else {
						ems_price_layout.setVisibility(View.GONE);
						price_view_strip.setVisibility(View.GONE);
						price_view.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				break;
			}

			// Returning false lets the Handler's own handleMessage run as well. The plain Handler
			// built here does nothing there.
			return false;
		}
	});
	/**
	 * Used by the points dialog shown after receipt is confirmed. Closing the dialog also closes
	 * the screen.
	 */
	ApplyOwnerSuccessDialog.OnSureDialogListener onClickListener = new ApplyOwnerSuccessDialog.OnSureDialogListener() {

		@Override
		public void dimiss() {
			dialog.dismiss();
			finish();
		}

	};

	/**
	 * Used by the dialog that shows a failed resubmit. The order is reloaded unless the server's
	 * message contains the fixed text checked below. dialog and msg are both set just before this
	 * dialog is shown.
	 */
	ApplyOwnerSuccessDialog.OnSureDialogListener onRerfeshClickListener = new ApplyOwnerSuccessDialog.OnSureDialogListener() {

		@Override
		public void dimiss() {
			dialog.dismiss();
			if (!msg.contains("取消")) {
				getAllData();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: context must be set before initData reads the user info, and the
		// views must be found before setAllView configures them. getAllData runs last because its
		// asynchronous response calls updateView, which needs all of them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder_detaile);
		context = this;
		initData();
		getAllView();
		setAllView();
		getAllData();
	}

	private void initData() {
		// Throws if the intent has no extras. The passed object must have an order number and
		// status, because setAllView and getAllData rely on them.
		mMyorderInfo = (MyOrderInfo) getIntent().getExtras().get("MYORDER_OBJ");
		id = PageUtil.getUserinfo(context).id;
	}

	private void getAllView() {
		layout_back = (RelativeLayout) findViewById(R.id.layout_back);
		content_layout = (RelativeLayout) findViewById(R.id.content_layout);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_address = (RelativeLayout) findViewById(R.id.iv_address);
		iv_pay = (RelativeLayout) findViewById(R.id.iv_pay);
		layout_youmika = (RelativeLayout) findViewById(R.id.layout_youmika);
		layout_payment = (RelativeLayout) findViewById(R.id.layout_payment);
		adress_layout = (RelativeLayout) findViewById(R.id.address_content);
		addadress_view = (Button) findViewById(R.id.addadrees_view);
		person_view = (TextView) findViewById(R.id.tv_name);
		phonenumber_view = (TextView) findViewById(R.id.tv_telephone);
		area_view = (TextView) findViewById(R.id.tv_addressqu);
		adress_view = (TextView) findViewById(R.id.tv_address);
		iv_youmik = (ImageView) findViewById(R.id.iv_cupon);
		iv_jifen = (ImageView) findViewById(R.id.iv_jifen);
		iv_youhuiq = (ImageView) findViewById(R.id.iv_youhuiq);
		youmika_value_view = (TextView) findViewById(R.id.tv_cupon);
		tv_zhifu_jifen = (TextView) findViewById(R.id.tv_zhifu_jifen);
		tv_jifen_money = (TextView) findViewById(R.id.tv_jifen_money);
		tv_shengyu_jifen = (TextView) findViewById(R.id.tv_shengyu_jifen);
		tv_youhuiq = (TextView) findViewById(R.id.tv_youhuiq);
		payment_value_view = (TextView) findViewById(R.id.tv_pay);
		tv_pay_name = (TextView) findViewById(R.id.tv_pay_name);
		tv_youfei = (TextView) findViewById(R.id.tv_youfei);
		price_view = (TextView) findViewById(R.id.tv_totalmoney);
		price_view_strip = (TextView) findViewById(R.id.tv_totalmoney_strip);
		listview = (ListView) findViewById(R.id.listview);
		bttom_layout = (LinearLayout) findViewById(R.id.bttom_layout);
		ems_price_layout = (LinearLayout) findViewById(R.id.ems_price_layout);
		ems_price_tv = (TextView) findViewById(R.id.tv_ems_totalmoney);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_pingjia = (Button) findViewById(R.id.btn_pingjia);
		layout_back.setOnClickListener(this);
		addadress_view.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_pingjia.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
	}

	@SuppressLint("ResourceAsColor")
	private void setAllView() {
		// 初始化各view
		String status = mMyorderInfo.getOrderStatus();
		tv_title.setText(status + context.getResources().getString(R.string.str_order));
		if (status != null
				&& !"".equals(status)
				&& context.getResources().getString(R.string.order_status_no_pay)
						.equals(status)) {
			// 待付款
			adress_layout.setOnClickListener(this);
			layout_payment.setOnClickListener(this);
			iv_address.setVisibility(View.VISIBLE);
			iv_pay.setVisibility(View.VISIBLE);
			btn_cancel.setVisibility(View.VISIBLE);
			btn_sure.setVisibility(View.VISIBLE);
			btn_cancel.setText(context.getResources().getString(R.string.form_canceldingdan));
			btn_sure.setText(context.getResources().getString(R.string.form_sure));
			btn_sure.setEnabled(true);
		} else {
			// Any status other than unpaid hides the arrows and greys the payment label. A status
			// that matches none of the branches below leaves the buttons as the layout defines
			// them.
			iv_address.setVisibility(View.GONE);
			iv_pay.setVisibility(View.GONE);
			tv_pay_name.setTextColor(getResources().getColor(R.color.color_form_value));
			if (status != null
					&& !"".equals(status)
					&& context.getResources().getString(R.string.order_status_is_send)
							.equals(status)) {// 已发货
				btn_cancel.setVisibility(View.VISIBLE);
				btn_sure.setVisibility(View.VISIBLE);
				btn_cancel.setText(context.getResources().getString(R.string.search_kuaidi));
				btn_sure.setText(context.getResources().getString(R.string.form_querenshouhuo));
				// Replaces the title set above with a fixed title for shipped orders.
				tv_title.setText("待收货"+ context.getResources().getString(R.string.str_order));
			} else if (status != null
					&& !"".equals(status)
					&& context.getResources().getString(R.string.order_statusthree)
							.equals(status)) {// 已收货

				btn_cancel.setVisibility(View.VISIBLE);
				btn_sure.setVisibility(View.VISIBLE);
				btn_pingjia.setVisibility(View.VISIBLE);
				// Finished states disable the main button. Its label then only shows the state,
				// and clicks on it do nothing.
				btn_sure.setEnabled(false);
				btn_cancel.setText(context.getResources().getString(R.string.form_deletsdingdan));
				btn_sure.setText(context.getResources().getString(R.string.form_complete));
				btn_pingjia.setText(context.getResources().getString(R.string.search_kuaidi));

			} else if (status != null
					&& !"".equals(status)
					&& context.getResources().getString(R.string.order_statustwo)
							.equals(status)) {// 已过期

				btn_cancel.setVisibility(View.VISIBLE);
				btn_sure.setVisibility(View.VISIBLE);
				btn_sure.setEnabled(false);
				btn_cancel.setText(context.getResources().getString(R.string.form_deletsdingdan));
				btn_sure.setText(context.getResources().getString(R.string.order_status_overtime));

			} else if (status != null
					&& !"".equals(status)
					&& context.getResources().getString(R.string.order_status_iscancel)
							.equals(status)) {// 已取消

				btn_cancel.setVisibility(View.VISIBLE);
				btn_sure.setVisibility(View.VISIBLE);
				btn_sure.setEnabled(false);
				btn_cancel.setText(context.getResources().getString(R.string.form_deletsdingdan));
				btn_sure.setText(context.getResources().getString(R.string.order_status_deal_iscancel));

			} else if (status != null
					&& !"".equals(status)
					&& context.getResources().getString(R.string.order_status_ready_send)
					.equals(status)) {// 待发货
				// Orders waiting to ship or paid but unconfirmed offer no action. The cancel
				// button is hidden and the main button shows the state, disabled.
				btn_cancel.setVisibility(View.GONE);
				btn_sure.setVisibility(View.VISIBLE);
				btn_sure.setText(context.getResources().getString(R.string.order_status_ready_send));
				btn_sure.setEnabled(false);

			} else if (status != null
					&& !"".equals(status)
					&& context.getResources().getString(R.string.order_status_pay_isreceive)
					.equals(status)) {// 已支付未收款
				btn_cancel.setVisibility(View.GONE);
				btn_sure.setVisibility(View.VISIBLE);
				btn_sure.setText(context.getResources().getString(R.string.order_status_pay_isreceive));
				btn_sure.setEnabled(false);

			} else if (status != null
					&& !"".equals(status)
					&& context.getResources().getString(R.string.order_status_wait_evaluate)
					.equals(status)) {// 待评价（已收款）
				btn_cancel.setVisibility(View.VISIBLE);
				btn_cancel.setText(context.getResources().getString(R.string.form_deletsdingdan));
				btn_sure.setVisibility(View.VISIBLE);
				btn_sure.setText(context.getResources().getString(R.string.form_pingjia_title));
				btn_pingjia.setVisibility(View.VISIBLE);
				btn_pingjia.setText(context.getResources().getString(R.string.search_kuaidi));
			}
		}
	}

	/**
	 * Must run only after getAllData has filled mMyorderdetailInfo. The product total has to be
	 * computed first, because the postage-priced amount, the free-shipping check and every
	 * deduction below depend on it.
	 */
	private void updateView() {
		// receiverInfo starts from the order's saved address, so opening the address picker
		// preselects it. Only these three fields are copied; the id is not set here.
		receiverInfo.setAddress(mMyorderdetailInfo.getAddress());
		receiverInfo.setConsignee(mMyorderdetailInfo.getConsignee());
		receiverInfo.setPhone(mMyorderdetailInfo.getPhone());

		// 初始化
		person_view.setText(context.getResources().getString(R.string.form_person)
				+ mMyorderdetailInfo.getConsignee());
		phonenumber_view.setText("联系方式：" + mMyorderdetailInfo.getPhone());
		adress_view.setText(mMyorderdetailInfo.getAddress());
		area_view.setText("收货地址：" + mMyorderdetailInfo.getAreaName()
				+ mMyorderdetailInfo.getAddress());
		// The payment method is looked up by the name the order reports, so it can be resent
		// unchanged unless a deduction clears it.
		paymentInfo=getPayInfo(mMyorderdetailInfo.getPaymentMethodName());
		payment_value_view.setText(mMyorderdetailInfo.getPaymentMethodName());
		listorder = mMyorderdetailInfo.getOrderItems();

		// Example: item subtotals of 30 and 20 give a product total of 50. An order with no items
		// gives 0, and a null item list makes size() throw.
		double totalmoney = 0;
		for (int i = 0; i < listorder.size(); i++) {
			totalmoney = HelpUtil.add(totalmoney, listorder.get(i).getSubtotal());
		}
		mProductPrice = totalmoney;
		// 初始化邮票计价金额
		emsProductMoney = HelpUtil.mul(mProductPrice, mMyorderdetailInfo.emsDiscountValue);

		// 获得使用的优蜜卡金额
		usedYouMikaMoney = mMyorderdetailInfo.getYouMiKaMoney();

		// 获得使用的积分金额
		usedJifenMoney =getJifenMoney( mMyorderdetailInfo.getPoint());

		// 获得使用的优惠劵信息
		usedCouponInfo = mMyorderdetailInfo.virtualCouponItem;

		// 获得类型
		if (usedYouMikaMoney > 0)
			type = 1;
		else if (usedJifenMoney > 0)
			type = 2;
		else if (usedCouponInfo != null)
			type = 3;

		youmika_value_view.setText("支付：" + CharactorUtils.subStr(usedYouMikaMoney));
		tv_zhifu_jifen.setText("支付积分：" + mMyorderdetailInfo.getPoint());
		tv_shengyu_jifen.setText("剩余积分：" + mMyorderdetailInfo.getPointBalance());
		tv_jifen_money.setText(CharactorUtils.subStr(usedJifenMoney));
		// The threshold string is parsed as a BigDecimal and truncated to an int. For example,
		// "99.9" becomes 99, so a product total of 99.5 ships free.
		if (mMyorderdetailInfo.freeShippingPrice != null
				&& !"".equals(mMyorderdetailInfo.freeShippingPrice)) {
			if (mProductPrice >= new BigDecimal(
					mMyorderdetailInfo.freeShippingPrice).intValue()) {
				isBaoyou = true;
				youfei = 0;
				tv_youfei.setText(context.getResources().getString(R.string.str_include_postage));
			} else {
				isBaoyou = false;
				youfei = mMyorderdetailInfo.getFreight();
				tv_youfei.setText(CharactorUtils.subStr(youfei));
			}
		} else {
			isBaoyou = false;
			youfei = mMyorderdetailInfo.getFreight();
			tv_youfei.setText(CharactorUtils.subStr(youfei));
		}

		// The adapter wraps the order's own item list. getFreight later changes the free-shipping
		// flags on those same items and then notifies this adapter.
		adpater = new FormListAdapter(context, mMyorderdetailInfo.getOrderItems());
		listview.setAdapter(adpater);

		switch (type) {
		case 0:
			price_view.setText(CharactorUtils.subStr(HelpUtil.add(mProductPrice, youfei)));
			price_view_strip.setText(CharactorUtils.subStr(HelpUtil.add(mProductPrice, youfei)));
			ems_price_tv.setText(CharactorUtils.subStr(HelpUtil.add(emsProductMoney, youfei)));
			iv_youmik.setBackgroundResource(R.drawable.icon_check_gray);
			iv_jifen.setBackgroundResource(R.drawable.icon_check_gray);
			iv_youhuiq.setBackgroundResource(R.drawable.icon_check_gray);
			tv_youhuiq.setText("未使用");
			break;

		case 1:
			// Example with product 50, postage-priced 40, freight 8 and card 30. The
			// postage-priced total of 48 is greater than 30, so the cash price is 58 − 30 = 28 and
			// the postage price is 48 − 30 = 18. A card of 60 covers both totals, so both show 0
			// and 48 is recorded as used.
			if (mMyorderdetailInfo.isEmsDiscount) {
				if (HelpUtil.add(emsProductMoney, youfei) > mMyorderdetailInfo
						.getYouMiKaMoney()) {
					price_view.setText(CharactorUtils.subStr(HelpUtil.sub(
							Double.valueOf(HelpUtil.add(mProductPrice, youfei)),
							Double.valueOf(mMyorderdetailInfo.getYouMiKaMoney())).doubleValue()));
					price_view_strip.setText(CharactorUtils.subStr(HelpUtil.sub(
							Double.valueOf(HelpUtil.add(mProductPrice, youfei)),
							Double.valueOf(mMyorderdetailInfo.getYouMiKaMoney())).doubleValue()));
					ems_price_tv.setText(CharactorUtils.subStr(HelpUtil.sub(
							Double.valueOf(HelpUtil.add(emsProductMoney, youfei)),
							Double.valueOf(mMyorderdetailInfo.getYouMiKaMoney())).doubleValue()));
				} else {
					if (HelpUtil.add(mProductPrice, youfei) > mMyorderdetailInfo
							.getYouMiKaMoney()) {
						price_view.setText(CharactorUtils.subStr(HelpUtil.sub(
								Double.valueOf(HelpUtil.add(mProductPrice, youfei)),
								Double.valueOf(mMyorderdetailInfo.getYouMiKaMoney())).doubleValue()));
						price_view_strip.setText(CharactorUtils.subStr(HelpUtil.sub(
								Double.valueOf(HelpUtil.add(mProductPrice, youfei)),
								Double.valueOf(mMyorderdetailInfo.getYouMiKaMoney())).doubleValue()));
					} else {
						price_view.setText(CharactorUtils.subStr(0.0));
						price_view_strip.setText(CharactorUtils.subStr(0.0));
					}
					// When the card covers the postage-priced total, the deduction is set to that
					// total and no payment method is kept, even if the cash total still shows a
					// remainder.
					usedYouMikaMoney = HelpUtil.add(emsProductMoney, youfei);
					iv_pay.setVisibility(View.INVISIBLE);
					paymentInfo = null;
					ems_price_tv.setText(CharactorUtils.subStr(0.0));
				}
			} else {
				// Only the cash total matters here. If it exceeds the card balance, the full
				// balance stays recorded as used and the payment arrow stays visible.
				if (HelpUtil.add(mProductPrice, youfei) > mMyorderdetailInfo
						.getYouMiKaMoney()) {
					price_view.setText(CharactorUtils.subStr(HelpUtil.sub(
							Double.valueOf(HelpUtil.add(mProductPrice, youfei)),
							Double.valueOf(mMyorderdetailInfo.getYouMiKaMoney())).doubleValue()));
				} else {
					usedYouMikaMoney = HelpUtil.add(mProductPrice, youfei);
					iv_pay.setVisibility(View.INVISIBLE);
					paymentInfo = null;
					price_view.setText(CharactorUtils.subStr(0.0));
				}
			}
			tv_youhuiq.setText("未使用");
			iv_youmik.setBackgroundResource(R.drawable.icon_shopmaket_selsect);
			iv_jifen.setBackgroundResource(R.drawable.icon_check_gray);
			iv_youhuiq.setBackgroundResource(R.drawable.icon_check_gray);
			break;

		case 2:
			// The same logic as the card case, with the points value from getJifenMoney as the
			// available amount.
			if (mMyorderdetailInfo.isEmsDiscount) {
				if (HelpUtil.add(emsProductMoney, youfei) > getJifenMoney(mMyorderdetailInfo
						.getPoint())) {
					price_view.setText(CharactorUtils.subStr(HelpUtil.sub(
							Double.valueOf(HelpUtil.add(mProductPrice, youfei)),
							Double.valueOf(getJifenMoney(mMyorderdetailInfo.getPoint()))).doubleValue()));
					price_view_strip.setText(CharactorUtils.subStr(HelpUtil.sub(
							Double.valueOf(HelpUtil.add(mProductPrice, youfei)),
							Double.valueOf(getJifenMoney(mMyorderdetailInfo.getPoint()))).doubleValue()));
					ems_price_tv.setText(CharactorUtils.subStr(HelpUtil.sub(
							Double.valueOf(HelpUtil.add(emsProductMoney, youfei)),
							Double.valueOf(getJifenMoney(mMyorderdetailInfo.getPoint()))).doubleValue()));
				} else {
					if (HelpUtil.add(mProductPrice, youfei) > getJifenMoney(mMyorderdetailInfo
							.getPoint())) {
						price_view.setText(CharactorUtils.subStr(HelpUtil.sub(
								Double.valueOf(HelpUtil.add(mProductPrice, youfei)),
								Double.valueOf(getJifenMoney(mMyorderdetailInfo.getPoint()))).doubleValue()));
						price_view_strip.setText(CharactorUtils.subStr(HelpUtil.sub(
								Double.valueOf(HelpUtil.add(mProductPrice, youfei)),
								Double.valueOf(getJifenMoney(mMyorderdetailInfo.getPoint()))).doubleValue()));
					} else {
						price_view.setText(CharactorUtils.subStr(0.0));
						price_view_strip.setText(CharactorUtils.subStr(0.0));
					}
					usedJifenMoney = HelpUtil.add(emsProductMoney, youfei);
					iv_pay.setVisibility(View.INVISIBLE);
					paymentInfo = null;
					ems_price_tv.setText(CharactorUtils.subStr(0.0));
				}
			} else {
				if (HelpUtil.add(mProductPrice, youfei) > getJifenMoney(mMyorderdetailInfo
						.getPoint())) {
					price_view.setText(CharactorUtils.subStr(HelpUtil.sub(
							Double.valueOf(HelpUtil.add(mProductPrice, youfei)),
							Double.valueOf(getJifenMoney(mMyorderdetailInfo.getPoint()))).doubleValue()));
				} else {
					usedJifenMoney = HelpUtil.add(mProductPrice, youfei);
					iv_pay.setVisibility(View.INVISIBLE);
					paymentInfo = null;
					price_view.setText(CharactorUtils.subStr(0.0));
				}
			}
			tv_youhuiq.setText("未使用");
			iv_youmik.setBackgroundResource(R.drawable.icon_check_gray);
			iv_jifen.setBackgroundResource(R.drawable.icon_shopmaket_selsect);
			iv_youhuiq.setBackgroundResource(R.drawable.icon_check_gray);
			break;
		// usedCouponInfo is non-null here because type 3 is chosen only when a coupon is present.
		// Its fields are numeric strings that are parsed below.
		case 3:
			// 优惠券信息
			if ("vouchers".equals(usedCouponInfo.couponType)) { // 代金券
				tv_youhuiq.setText("代金券：" + usedCouponInfo.par + "元");
				if (mProductPrice >= Integer.parseInt(usedCouponInfo.quota)) {
					usedCouponMoney = Double.parseDouble(usedCouponInfo.par);
				} else {
					usedCouponMoney = 0;
				}
                // Postage pricing checks the same quota against the postage-priced total. Example:
                // 40 is below a quota of 50, so nothing is deducted from the postage price.
                if(mMyorderdetailInfo.isEmsDiscount) {
                    if (emsProductMoney >= Integer.parseInt(usedCouponInfo.quota))
                        usedEmsCouponMoney = Double.parseDouble(usedCouponInfo.par);
                    else
                        usedEmsCouponMoney = 0;
                }
			} else {// 折扣券
                // For a discount coupon, discountValue is the fraction still paid. For example,
                // 0.8 on a total of 50 deducts 50 × 0.2 = 10, and the label shows 0.8 × 10 = 8.
                if(mMyorderdetailInfo.isEmsDiscount){
                    usedEmsCouponMoney = HelpUtil.mul(emsProductMoney, HelpUtil.sub(1.0,
                        Double.parseDouble(usedCouponInfo.discountValue)));
                }
				usedCouponMoney = HelpUtil.mul(mProductPrice, HelpUtil.sub(1.0,
					Double.parseDouble(usedCouponInfo.discountValue)));
				tv_youhuiq.setText("折扣券："
					+ HelpUtil.mul(Double.valueOf(Double.parseDouble(usedCouponInfo.discountValue)),
							Double.valueOf(10.0))
					+ "折");
			}
			// Freight is never discounted. The coupon amount is subtracted from product total plus
			// freight, for example 50 + 8 − 10 = 48.
			price_view.setText(CharactorUtils.subStr(HelpUtil.sub(
					Double.valueOf(HelpUtil.add(mProductPrice, youfei)),
					Double.valueOf(usedCouponMoney)).doubleValue()));
			price_view_strip.setText(CharactorUtils.subStr(HelpUtil.sub(
					Double.valueOf(HelpUtil.add(mProductPrice, youfei)),
					Double.valueOf(usedCouponMoney)).doubleValue()));
			ems_price_tv.setText(CharactorUtils.subStr(HelpUtil.sub(
					Double.valueOf(HelpUtil.add(emsProductMoney, youfei)),
					Double.valueOf(usedEmsCouponMoney)).doubleValue()));
			iv_youmik.setBackgroundResource(R.drawable.icon_check_gray);
			iv_jifen.setBackgroundResource(R.drawable.icon_check_gray);
			iv_youhuiq.setBackgroundResource(R.drawable.icon_shopmaket_selsect);
			break;

		default:
			break;
		}

		// 是否有邮票计价
		if (mMyorderdetailInfo.isEmsDiscount) {
			ems_price_layout.setVisibility(View.VISIBLE);
			price_view.setVisibility(View.GONE);
			price_view_strip.setVisibility(View.VISIBLE);
		} else {
			ems_price_layout.setVisibility(View.GONE);
			price_view.setVisibility(View.VISIBLE);
			price_view_strip.setVisibility(View.GONE);
		}
		// 这时才能显示主体内容
		content_layout.setVisibility(View.VISIBLE);
		bttom_layout.setVisibility(View.VISIBLE);
	}

	/**
	 * Keeps the last method whose name is contained in payName, so a name that matches several
	 * methods takes the latest one in the list. If there is no list or no match, an empty
	 * PaymentInfo is returned instead of null.
	 */
	private PaymentInfo getPayInfo(String payName){
		PaymentInfo paymentInfo = new PaymentInfo();
		if(mMyorderdetailInfo.getPaymentMethods()!=null){
			for(PaymentInfo info:mMyorderdetailInfo.getPaymentMethods()){
				if(payName.contains(info.paymentName)){
					paymentInfo = info;
				}
			}
			return paymentInfo;
		}else {
			return paymentInfo;
		}
	}

	// 从网络获得数据
	private void getAllData() {

		// Loads the order details by order number, stores them in mMyorderdetailInfo and then
		// calls updateView. It also runs again from the refresh dialog after a failed resubmit.
		if (HttpUtil.haveInternet(context)) {
			String orderSn = mMyorderInfo.getSn();
			if (!orderSn.isEmpty()) {
				ProgressDialogUtil.showProgressDialog(context);
				String url = "";
				// The request identifies the user by the member id read in initData and the order
				// by its number.
				url = "http://shop.example/mobile/order/view.jhtml?memberId=" + id
						+ "&sn=" + orderSn;
				MainApplication.client.get(url,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(JSONObject jsonObj) {
								super.onSuccess(jsonObj);
								ProgressDialogUtil.dismissProgressDialog();
								// The outer try handles a missing success flag, returnValue or
								// errorReason. Each of these shows the generic failure toast.
								try {
									boolean success = jsonObj
											.getBoolean("success");
									if (success) {
										// 返回成功的情况下
										JSONObject jsonObject = jsonObj
												.getJSONObject("returnValue");
										// Fields are parsed in this order. If one is missing or
										// has the wrong type, the fields after it keep their
										// previous values, the error is only printed, and
										// updateView still runs.
										try {
											mMyorderdetailInfo.phone = jsonObject
													.getString("phone");
											mMyorderdetailInfo.weight = jsonObject
													.getDouble("weight");
											mMyorderdetailInfo.consignee = jsonObject
													.getString("consignee");
											// freeShippingPrice is optional. When it is absent the
											// field keeps its previous value, and updateView then
											// treats the order as having no threshold only if that
											// value is null or empty.
											if (jsonObject.has("freeShippingPrice"))
												mMyorderdetailInfo.freeShippingPrice = jsonObject
														.getString("freeShippingPrice");
											mMyorderdetailInfo.orderItems = JsonAnaUtils
													.jsonToList(
															ProductInfo.class,
															jsonObject.getJSONArray("orderItems"));
											mMyorderdetailInfo.paymentMethodName = jsonObject
													.getString("paymentMethodName");
											mMyorderdetailInfo.point = jsonObject
													.getInt("point");
											mMyorderdetailInfo.areaName = jsonObject
													.getString("areaName");
											mMyorderdetailInfo.address = jsonObject
													.getString("address");
											mMyorderdetailInfo.freight = jsonObject
													.getDouble("freight");
											mMyorderdetailInfo.paymentMethods = JsonAnaUtils
													.jsonToList(
															PaymentInfo.class,
															jsonObject
																	.getJSONArray("paymentMethods"));
											mMyorderdetailInfo.pointBalance = jsonObject
													.getInt("pointBalance");
											mMyorderdetailInfo.youMiKaMoney = jsonObject
													.getDouble("youMiKaMoney");
											// The server sends a string when there is no coupon
											// and an object when there is one. Any string clears
											// the coupon, which makes updateView skip type 3.
											Object object = jsonObject.get("virtualCouponItem");
											if ((object instanceof String)) {
												mMyorderdetailInfo.virtualCouponItem = null;
											} else {
												mMyorderdetailInfo.virtualCouponItem = JsonAnaUtils
														.jsonToObject(
																CouponInfo.class,
																jsonObject
																		.getJSONObject("virtualCouponItem"));
											}
											mMyorderdetailInfo.isEmsDiscount = jsonObject
													.getBoolean("isEmsDiscount");
											// Optional. Without it the postage-price factor keeps
											// whatever value mMyorderdetailInfo already had.
											if(jsonObject.has("emsDiscountValue"))
											mMyorderdetailInfo.emsDiscountValue = jsonObject
													.getDouble("emsDiscountValue");
										} catch (Exception e1) {
											e1.printStackTrace();
										}
										updateView();

									} else {
										// On a server-side failure the action buttons are hidden,
										// and the body stays hidden because updateView never ran.
										bttom_layout.setVisibility(View.GONE);
										String msg = jsonObj
												.getString("errorReason");// 取得返回的错误原因
										if (msg != null && !"".equals(msg)) { // 显示网络请求错误原因
											LogUtil.showTost(msg);
										} else {
											// 在这里进行网络请求失败处理
											LogUtil.showFailureTost();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									LogUtil.showFailureTost();
								}

							}

							@Override
							public void onFailure(Throwable throwable,
									String errorMsg) {
								super.onFailure(throwable, errorMsg);
								ProgressDialogUtil.dismissProgressDialog();
								LogUtil.showFailureTost();
							}

						});
			} else {
				LogUtil.showTost(R.string.ordersn_null);
			}
		} else {
			LogUtil.showTost(R.string.no_internet);
		}
	}

	/**
	 * sn goes into the request, but the emptiness check reads the passed order's number. The
	 * callers in onClick always pass that same number.
	 */
	private void dealOrder(String sn, final int type) {
		if (HttpUtil.haveInternet(context)) {
			String orderSn = mMyorderInfo.getSn();
			if (!orderSn.isEmpty()) {
				ProgressDialogUtil.showProgressDialog(context);
				String url = "";
				// Picks the endpoint from the action code. A code outside the four defined here
				// would leave the address empty.
				if (type == type_quxiao) {
					url = "http://shop.example/mobile/order/cancel.jhtml?"
							+ "sn=" + sn;
				} else if (type == type_delete) {
					url = "http://shop.example/mobile/order/delete.jhtml?"
							+ "sn=" + sn;
				} else if (type == type_queren) {
					url = "http://shop.example/mobile/order/complete.jhtml?"
							+ "sn=" + sn;
				} else if (type == type_chexiao) {
					url = "http://shop.example/mobile/order/repeal.jhtml?"
							+ "sn=" + sn;
				}
				MainApplication.client.get(url,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(JSONObject jsonObj) {
								super.onSuccess(jsonObj);
								ProgressDialogUtil.dismissProgressDialog();
								try {
									boolean success = jsonObj
											.getBoolean("success");
									if (success) {
										// 返回成功的情况下
										if (type == type_quxiao) {
											LogUtil.showTost("取消订单成功");
											finish();
											overridePendingTransition(
													R.anim.push_right_in,
													R.anim.push_right_out);
										} else if (type == type_delete) {
											LogUtil.showTost("删除订单记录成功");
											finish();
											overridePendingTransition(
													R.anim.push_right_in,
													R.anim.push_right_out);
										} else if (type == type_queren) {
											// Confirming receipt returns the points earned under
											// returnValue.point. They are shown in a dialog rather
											// than closing the screen at once.
											int point = jsonObj
													.getJSONObject(
															"returnValue")
													.getJSONObject("point")
													.getInt("onsumptionValue");
											String strs = String.format(
													getString(R.string.str_shop_jifen),
													point);

											SpannableStringBuilder style = new SpannableStringBuilder(
													strs);
											// Colours the points figure, assuming it starts at
											// character 15 of the formatted text. Example: 120
											// points colours characters 15 to 18, which is the
											// length of "120" added to 15.
											style.setSpan(
													new ForegroundColorSpan(
															getResources()
																	.getColor(
																			R.color.tab_text)),
													15,
													15
															+ String.valueOf(
																	point)
																	.length(),
													Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
											dialog = new ApplyOwnerSuccessDialog(
													MyOrderDetailActivity.this,
													false,
													getResources()
															.getString(
																	R.string.str_jifen_title),
													style, onClickListener);
											dialog.show();

										} else if (type == type_chexiao) {
											LogUtil.showTost("撤销取消成功");
											finish();
											overridePendingTransition(
													R.anim.push_right_in,
													R.anim.push_right_out);
										}

									} else {
										String msg = jsonObj
												.getString("errorReason");// 取得返回的错误原因
										if (msg != null && !"".equals(msg)) { // 显示网络请求错误原因
											LogUtil.showTost(msg);
										} else {
											// 在这里进行网络请求失败处理
											LogUtil.showFailureTost();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									LogUtil.showFailureTost();
								}

							}

							@Override
							public void onFailure(Throwable throwable,
									String errorMsg) {
								super.onFailure(throwable, errorMsg);
								ProgressDialogUtil.dismissProgressDialog();
								LogUtil.showFailureTost();
							}

						});
			} else {
				LogUtil.showTost(R.string.ordersn_null);
			}
		} else {
			LogUtil.showTost(R.string.no_internet);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Each button's action is decided by its current label. Only the labels set in setAllView
		// lead to any request or navigation.
		switch (v.getId()) {
		case R.id.layout_back:
			finish();

			break;
		// This row gets a click listener only while the order is unpaid. The current receiver is
		// passed so the picker knows what to preselect.
		case R.id.address_content:
			Intent addressintent = new Intent(this, AddressListActivity.class);
			addressintent.putExtra("reciver", receiverInfo);
			addressintent.putExtra("ADDRESS_FROM", "MYORDERDETAIL");
			startActivityForResult(addressintent, REQUEST_CODE);
			break;
		case R.id.layout_payment:
            // The picker gets the full order and the id of the current method. A fixed placeholder
            // is sent instead when no method is set, for example after a deduction covers the
            // whole amount.
            intent = new Intent(context, PayMentActivity.class);
            intent.putExtra("obj",mMyorderdetailInfo);
            intent.putExtra("PAY_FROM", "FROM");
            String checkId = paymentInfo==null?"未选择":paymentInfo.id;
            intent.putExtra("PAY_CHECK", checkId);
            startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.btn_sure:
			// The label is compared with literal strings, so the resource strings set in
			// setAllView must produce exactly these texts for the button to act.
			String sureStr = btn_sure.getText().toString();
			if (sureStr != null && !"".equals(sureStr)
					&& "确认收货".equals(sureStr))
				dealOrder(mMyorderInfo.getSn(), type_queren);
			else if (sureStr != null && !"".equals(sureStr)
					&& "撤销取消".equals(sureStr))
				dealOrder(mMyorderInfo.getSn(), type_chexiao);
			else if (sureStr != null && !"".equals(sureStr)
					&& "确认".equals(sureStr))
				creatFormForNet();
			else if (sureStr != null && !"".equals(sureStr)
					&& "评价".equals(sureStr)) {
				Intent intent2 = new Intent(context,
						MyPingjiaActivity.class);
				intent2.putExtra("sn", mMyorderInfo.getSn());
				startActivity(intent2);
			}
			break;
		case R.id.btn_cancel:
			// The same label dispatch as the main button. An unrecognised label does nothing.
			String cancelStr = btn_cancel.getText().toString();
			if (cancelStr != null && !"".equals(cancelStr)
					&& "取消订单".equals(cancelStr))
				dealOrder(mMyorderInfo.getSn(), type_quxiao);

			else if (cancelStr != null && !"".equals(cancelStr)
					&& "删除订单".equals(cancelStr))
				dealOrder(mMyorderInfo.getSn(), type_delete);
			else if (cancelStr != null && !"".equals(cancelStr)
					&& "查看物流".equals(cancelStr)) {
				Intent kuaidiIntent = new Intent();
				kuaidiIntent.setClass(this, LogisticsListActivity.class);
				kuaidiIntent.putExtra("sn", mMyorderInfo.getSn());
				startActivity(kuaidiIntent);
			}
			break;
		case R.id.btn_pingjia:
			String pingjia = btn_pingjia.getText().toString();
			if (pingjia != null && !"".equals(pingjia)
					&& "查看物流".equals(pingjia)) {
				Intent kuaidiIntent = new Intent();
				kuaidiIntent.setClass(this, LogisticsListActivity.class);
				kuaidiIntent.putExtra("sn", mMyorderInfo.getSn());
				startActivity(kuaidiIntent);
			}
			break;
		}
	}

	/**
	 * Resubmits the unpaid order with the current address, payment method, freight and deduction.
	 * On success it either closes the screen or continues to calculateMoney and payment.
	 */
	private void creatFormForNet() {

		String username = PageUtil.getUserinfo(context).id;
		if (HttpUtil.haveInternet(context)) {
			// The progress dialog is shown before the order number check, so the empty-number
			// branch below has to dismiss it itself.
			ProgressDialogUtil.showProgressDialog(context);
			String orderSn = mMyorderInfo.getSn();
			if (!orderSn.isEmpty()) {
				RequestParams requestParams = new RequestParams();
				requestParams.put("sn", mMyorderInfo.getSn());
				requestParams.put("memberId", username);
				// These fields are sent empty or fixed. Only the values computed on this screen
				// vary between submissions.
				requestParams.put("cartToken", "");
				requestParams.put("receiverId",
						receiverInfo == null ? "" : receiverInfo.id);
				requestParams.put("paymentMethodId", paymentInfo == null ? ""
						: paymentInfo.id);
				requestParams.put("shippingMethodId", "1");
				requestParams.put("youMiKaMoney",
						String.valueOf(usedYouMikaMoney));
				requestParams.put("isInvoice", "false");
				requestParams.put("invoiceTitle", "");
				requestParams.put("useBalance", "");
				requestParams.put("memo", "");
				requestParams.put("memberPriceApp", "");
				requestParams.put("cartItemIds", "");
				requestParams.put("productIds", getSelectProIds());
				requestParams.put("freight", String.valueOf(youfei));
				// Converts the points money back to points at 200 points per unit. Example: 2.25 ×
				// 200 = 450. Rounding absorbs any floating-point error in the product.
				requestParams.put(
						"pointValue",
						String.valueOf(Math.round(HelpUtil.mul(Double.valueOf(usedJifenMoney),
								Double.valueOf(200.0)).doubleValue())));
				requestParams
						.put("virtualCouponItemId", usedCouponInfo == null ? ""
								: usedCouponInfo.virtualCouponItemId);
				requestParams.put("totalCommodity", "" + mProductPrice);
				// "0" means the order ships free, which matches youfei being 0 from updateView.
				requestParams.put("isFreight", isBaoyou ? "0" : "1");
				requestParams.put("isEmsDiscount",
						mMyorderdetailInfo.isEmsDiscount ? "1" : "0");
				requestParams.put("emsDiscountValue",
						String.valueOf(mMyorderdetailInfo.emsDiscountValue));
				requestParams.put("preferentialType",
						mMyorderdetailInfo.preferentialType);// 优惠类型
				MainApplication.client.post("https://shop.example/mobile/order/createOrder.jhtml",
						requestParams, new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(JSONObject jsonObj) {
								super.onSuccess(jsonObj);
								ProgressDialogUtil.dismissProgressDialog();
								try {
									boolean success = jsonObj
											.getBoolean("success");
									if (success) {
										// 返回成功的情况下
										JSONObject object = jsonObj
												.getJSONObject("returnValue");
										boolean result = object
												.getBoolean("result");
										if (result) {// 订单生成成功
											// A null payment method, meaning deductions cover
											// everything, and cash on delivery both end here with
											// nothing to pay online. Any other method goes on to
											// request the payable amount.
											if (paymentInfo == null) {
												finish();
												overridePendingTransition(
														R.anim.push_right_in,
														R.anim.push_right_out);
											} else if ("货到付款"
													.equals(paymentInfo.paymentName)) {
												finish();
												overridePendingTransition(
														R.anim.push_right_in,
														R.anim.push_right_out);
											} else {
												calculateMoney();
											}
										} else {
											// A result of false stores the server message for
											// onRerfeshClickListener, which reloads the order
											// after the dialog closes unless the message contains
											// its fixed text.
											msg = object.getString("msg");// 取得返回的错误原因
											dialog = new ApplyOwnerSuccessDialog(
													(Activity) context,
													false,
													getResources()
															.getString(
																	R.string.str_apply_owner_success_title),
													msg, onRerfeshClickListener);
											dialog.show();
										}
									} else {
										String msg = jsonObj
												.getString("errorReason");// 取得返回的错误原因
										if (msg != null && !"".equals(msg)) { // 显示网络请求错误原因
											LogUtil.showTost(msg);
										} else {
											// 在这里进行网络请求失败处理
											LogUtil.showFailureTost();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									LogUtil.showFailureTost();
								}
							}

							@Override
							public void onFailure(Throwable throwable,
									String errorMsg) {
								super.onFailure(throwable, errorMsg);
								ProgressDialogUtil.dismissProgressDialog();
								LogUtil.showFailureTost();
							}
						});

			} else {
				ProgressDialogUtil.dismissProgressDialog();
				LogUtil.showTost(R.string.ordersn_null);
			}

		} else {
			LogUtil.showTost(R.string.no_internet);
		}

	}

	/**
	 * The payable amount and the payment number returned by calculateMoney. selectPayMethod passes
	 * them on for payment, and submitPayResult reports that payment number.
	 */
	private double money;

	private String mPaySn;

	/**
	 * Requires paymentInfo to be non-null because its plugin id goes into the request. Its only
	 * caller reaches it after checking that. It shows no progress dialog of its own.
	 */
	private void calculateMoney() {
		String username = PageUtil.getUserinfo(context).id;
		// 获取订单总金额接口
		String url = "https://shop.example/mobile/order/calculateAmount.jhtml?"
				+ "memberId=" + username + "&sn="
				+ mMyorderInfo.getSn() + "&paymentPluginId="
				+ paymentInfo.paymentPluginId;
		MainApplication.client.get(url,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject jsonObj) {
						super.onSuccess(jsonObj);
						try {
							boolean success = jsonObj.getBoolean("success");
							if (success) {// 返回成功的情况下
								JSONObject jsonObject = jsonObj
										.getJSONObject("returnValue");
								money = jsonObject.getDouble("amount");
								// The returned number identifies the payment, not the order. Both
								// the payment and the later notice use it.
								mPaySn = jsonObject.getString("sn");
								selectPayMethod();
							} else {// 返回失败的情况下
								String msg = jsonObj.getString("errorReason");// 取得返回的错误原因
								if (msg != null && !"".equals(msg)) { // 显示网络请求错误原因
									LogUtil.showTost(msg);
								} else {
									// 在这里进行网络请求失败处理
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
						super.onFailure(throwable);
						throwable.printStackTrace();
						LogUtil.showFailureTost();
					}
				});

	}

	/**
	 * 选择支付方式
	 */
	private void selectPayMethod() {
		// The handler passed in is the one whose message 1 branch reads a Boolean payment result,
		// reports success and closes the screen.
		PayMethod payMethod = new PayMethod(this, handler);
		// The subject is the app name followed by the payment number. The body is just the app
		// name.
		String subject = context.getResources().getString(R.string.app_name)
				+ mPaySn;
		String body = context.getResources().getString(R.string.app_name);
		payMethod.pay(subject, body, money, mPaySn);

	}

	/**
	 * 支付后 提交结果
	 */
	private void submitPayResult() {
		// Reports a successful payment by its payment number. The success flag is read only so
		// that a malformed reply gets printed, and nothing on screen changes because the handler
		// closes the activity right after calling this.
		String url = "http://shop.example/mobile/order/payNotice.jhtml?" + "sn="
				+ mPaySn;
		MainApplication.client.get(url,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject jsonObj) {
						super.onSuccess(jsonObj);
						try {
							jsonObj.getBoolean("success");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable throwable, String errorMsg) {
						super.onFailure(throwable, errorMsg);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both pickers return under REQUEST_CODE. A cancelled picker returns a result code that
		// matches neither branch, so nothing changes.
		if (requestCode == REQUEST_CODE) {
			if (resultCode == EDIT_PAYMENT) {
				// The picker must return its choice as "obj". Only the label is updated here, and
				// the amounts are left as they are.
				paymentInfo = (PaymentInfo) data.getExtras().get("obj");
				String name = paymentInfo.paymentName;
				payment_value_view.setText(name); // 显示选择的支付方式
			} else if (resultCode == EDIT_ADDRESS) {
				// A new address changes the freight. After updating the labels, getFreight fetches
				// the new freight and triggers handler message 5 to recompute the totals.
				receiverInfo = (ReceiverInfo) data.getExtras().get(
						"receiverInfor");
				String sheng = receiverInfo.getProvinceName();
				String shi = receiverInfo.getCityName();
				String qu = receiverInfo.getAreaName();
				// Only a null province name is replaced with an empty string before the parts are
				// joined into the label.
				if (sheng == null) {
					sheng = "";
				}
				person_view
						.setText(context.getResources().getString(
								R.string.form_person)
								+ receiverInfo.getConsignee());
				adress_view.setText(receiverInfo.getAddress());
				phonenumber_view.setText("联系方式：" + receiverInfo.getPhone());
				area_view.setText("收货地址：" + sheng + shi + qu
						+ receiverInfo.getAddress());
				getFreight(handler);
			}
		}
	}

	/**
	 * Posts the member, the chosen receiver and the comma lists of priced products and quantities.
	 * On success it stores the new freight, marks which items ship free and asks the handler to
	 * recompute the amounts.
	 */
	private void getFreight(final Handler handler) {
		if (HttpUtil.haveInternet(context)) {
			RequestParams params = new RequestParams();
			params.put("memberId",
					PageUtil.getUserinfo(context).id);
			params.put("receiverId", receiverInfo == null ? ""
					: receiverInfo.id);
			params.put("productIds", getSelectProIds());
			params.put("quantitys", getQuantitys());

			String url = "http://shop.example/mobile/order/getFreight.jhtml";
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
									youfeiFreight = returnValue
											.getDouble("receiverFreight");
									JSONArray freeShippingsArray = returnValue
											.getJSONArray("freeShippingProducts");

									// 先默认全部为不享受全国包邮政策
									for (int n = 0; n < mMyorderdetailInfo
											.getOrderItems().size(); n++) {
										mMyorderdetailInfo.getOrderItems()
												.get(n).setFreeShipping(false);
										for (int i = 0; i < freeShippingsArray
												.length(); i++) {
											if (freeShippingsArray.get(i)
													.toString()
													.equals(mMyorderdetailInfo
															.getOrderItems()
															.get(n)
															.getProductId())) {
												mMyorderdetailInfo
														.getOrderItems().get(n)
														.setFreeShipping(true);
											}
										}

									}
									// The message is handled on a later turn of the main loop,
									// after this callback returns, so the adapter refresh below
									// runs before the amounts are recomputed.
									handler.obtainMessage(5).sendToTarget();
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
						public void onFailure(Throwable arg0, String arg1) {
							super.onFailure(arg0, arg1);
							ProgressDialogUtil.dismissProgressDialog();
							LogUtil.showTost(R.string.http_failure);
						}
					});
		} else {
			LogUtil.showTost(R.string.no_internet);
		}
	}

	/**
	 * Weight-based freight from the receiver's rates. Example: weight 2.2, first weight 1 at 10,
	 * extra unit 0.5 at 2. The extra 1.2 needs ceil(2.4) = 3 units, so the freight is 10 + 3 × 2 =
	 * 16. A weight of 0 or less gives 0.
	 */
	private double caculateYoufei() {
		double youfei = 0;
		if (mMyorderdetailInfo.weight > 0) {
			if (mMyorderdetailInfo.weight > receiverInfo.firstWeight) {
				youfei = HelpUtil.add(receiverInfo.firstPrice, HelpUtil.mul(getWeight(mMyorderdetailInfo.weight),
						receiverInfo.continuePrice));
			} else {
				youfei = receiverInfo.firstPrice;
			}
		}
		return youfei;
	}

	private int getWeight(double weight) {
		double continueWeight = 1.0;
		// A step of 0 is replaced by 1.0 so the division below never divides by zero.
		if (receiverInfo.continueWeight != 0) {
			continueWeight = receiverInfo.continueWeight;
		}
		// The weight above the first weight is divided by the step to one decimal place and then
		// rounded up to whole steps. It is never called with a weight at or below the first
		// weight.
		return (int) Math.ceil(HelpUtil.div(HelpUtil.sub(weight, receiverInfo.firstWeight), continueWeight, 1));
	}

	/**
	 * Builds a comma-separated list of product ids, leaving out items priced 0 or less. Example:
	 * prices 5, 0, 3 for A, B, C give "A,C", and prices 5, 3 for A, B give "A,B". The join step
	 * adds a comma only when the text built so far doesn't already end with one.
	 */
	private String getSelectProIds() {
		String productIds = "";
		for (int i = 0; i < mMyorderdetailInfo.getOrderItems().size(); i++) {
			if (mMyorderdetailInfo.getOrderItems().get(i).getPrice() > 0) {
				String select_id;
				if (i == mMyorderdetailInfo.getOrderItems().size() - 1) {
					select_id = mMyorderdetailInfo.getOrderItems().get(i)
							.getProductId();
				} else if (mMyorderdetailInfo.getOrderItems().get(i + 1)
						.getPrice() > 0) {
					select_id = mMyorderdetailInfo.getOrderItems().get(i)
							.getProductId()
							+ ",";
				} else {
					select_id = mMyorderdetailInfo.getOrderItems().get(i)
							.getProductId();
				}
				productIds += (productIds.isEmpty() || productIds.endsWith(",") ? "" : ",") + select_id;
			}
		}

		return productIds;
	}

	/**
	 * Walks the items exactly as getSelectProIds does, so the quantities line up position by
	 * position with the product ids sent next to them.
	 */
	private String getQuantitys() {
		String quantitys = "";
		for (int i = 0; i < mMyorderdetailInfo.getOrderItems().size(); i++) {
			if (mMyorderdetailInfo.getOrderItems().get(i).getPrice() > 0) {
				String select_id;
				if (i == mMyorderdetailInfo.getOrderItems().size() - 1) {
					select_id = mMyorderdetailInfo.getOrderItems().get(i)
							.getQuantity()
							+ "";
				} else if (mMyorderdetailInfo.getOrderItems().get(i + 1)
						.getPrice() > 0) {
					select_id = mMyorderdetailInfo.getOrderItems().get(i)
							.getQuantity()
							+ ",";
				} else {
					select_id = mMyorderdetailInfo.getOrderItems().get(i)
							.getQuantity()
							+ "";
				}
				quantitys += (quantitys.isEmpty() || quantitys.endsWith(",") ? "" : ",") + select_id;
			}
		}

		return quantitys;
	}

	// 积分计算钱 200积分=1元
	private double getJifenMoney(int point) {
		return HelpUtil.divDown(point, 200.0, 2);
	}
}
