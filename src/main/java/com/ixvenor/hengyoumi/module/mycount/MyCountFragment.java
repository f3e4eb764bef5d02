/*
 * Shows the signed-in member's account page: it loads member info over HTTP, fills balances,
 * counts, badges and unread markers, and opens other screens on tap. `initData` runs on every
 * `onResume` and whenever the "update_mycount" broadcast arrives while the user is logged in. Its
 * callback replaces the shared `info` field and calls `updatView`, which also broadcasts
 * "update_message" so other screens can show or hide a notice. `onClick` reads the same `info` to
 * pick a screen and its extras for the medal, union, points and other tiles.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.HelpUtil;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.JsonAnaUtils;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.common.view.CircalImageView;
import com.ixvenor.hengyoumi.common.view.MyCountDialog;
import com.ixvenor.hengyoumi.common.view.UinonShowDialog;
import com.ixvenor.hengyoumi.modle.entity.PersonMessageInfo;
import com.ixvenor.hengyoumi.module.shopbasket.AddressListActivity;
import com.ixvenor.hengyoumi.module.sweep.SweepActivity;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyCountFragment extends Fragment implements View.OnClickListener {
	private RelativeLayout allcontent_layout;
	private Button btn_set;// 设置
	private CircalImageView head_img;// 头像
	private TextView personname_tv;// 名字
	private ImageView grade_iv;// 等级
	private ImageView persontype_iv;// 人等级
	private FrameLayout cz_youmika_ly; // 充值优米卡
	private TextView cz_youmika_tv;// 充值优米卡余额
	private FrameLayout tc_youmika_ly; // 城市专享卡
	private TextView tc_youmika_tv;// 城市专享卡数量
	private FrameLayout my_youhuiquan_ly; // 优惠券
	private TextView my_youhuiquan_tv;// 优惠券数量
	private FrameLayout jifen_layout; // 积分
	private TextView jifencount_tv;// 积分数
	private LinearLayout layout_shophelp;
	private LinearLayout layout_order, layout_sweep, layout_address,
			layout_myquestion, layout_shoucan, layout_xiaoxi, layout_kefu;
	private ImageView my_message_iv;// 我的消息
	private ImageView youhq_flag_iv, jifen_flag_iv;
	private UinonShowDialog dialog;
	/**
	 * Holds the last member info from the server; `updatView` and the status-based branches of
	 * `onClick` both read it.
	 */
	private PersonMessageInfo info;
	/**
	 * Index 0 "unapply", 1 "unaudit", 2 "pass". `onClick` compares both `info.hdOwnerStatus` and
	 * `info.unionMemberApplyStatus` against these, and any value matching none of them takes the
	 * final else branch.
	 */
	private String[] hdOwnerStatus = { "unapply", "unaudit", "pass", "unpass" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered on the hosting activity here and unregistered in `onDestroy`,
		// so it listens for the fragment's whole lifetime, not just while visible.
		IntentFilter filter = new IntentFilter();
		filter.addAction("update_mycount");
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_myacount, container,
				false);
		findView(view);
		return view;
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context mContext, Intent intent) {
			if (intent.getAction().equals("update_mycount")) {
				if (PageUtil.isLogined(mContext)) {
					initData();
				}
			}

		}
	};

	// 初始化View
	private void findView(View view) {
		allcontent_layout = (RelativeLayout) view
				.findViewById(R.id.allcontent_layout);
		btn_set = (Button) view.findViewById(R.id.btn_set);
		head_img = (CircalImageView) view.findViewById(R.id.person_touxiang);
		personname_tv = (TextView) view.findViewById(R.id.person_name);
		grade_iv = (ImageView) view.findViewById(R.id.gradeone_iv);
		persontype_iv = (ImageView) view.findViewById(R.id.persontype_iv);
		// 优米卡
		cz_youmika_ly = (FrameLayout) view.findViewById(R.id.youmika_ch_layout);
		cz_youmika_tv = (TextView) view.findViewById(R.id.youmika_ch_count);
		tc_youmika_ly = (FrameLayout) view.findViewById(R.id.youmika_tc_layout);
		tc_youmika_tv = (TextView) view.findViewById(R.id.youmika_tc_count);
		// 优惠券
		my_youhuiquan_ly = (FrameLayout) view
				.findViewById(R.id.youhuiquan_layout);
		my_youhuiquan_tv = (TextView) view.findViewById(R.id.youhuiquan_count);
		// 积分
		jifen_layout = (FrameLayout) view.findViewById(R.id.jifen_layout);
		jifencount_tv = (TextView) view.findViewById(R.id.jifen_tv);
		layout_order = (LinearLayout) view.findViewById(R.id.layout_order);
		layout_sweep = (LinearLayout) view.findViewById(R.id.layout_sweep);
		layout_address = (LinearLayout) view.findViewById(R.id.layout_address);
		layout_myquestion = (LinearLayout) view
				.findViewById(R.id.layout_myquestion);
		layout_shoucan = (LinearLayout) view.findViewById(R.id.layout_shoucan);
		layout_xiaoxi = (LinearLayout) view.findViewById(R.id.layout_xiaoxi);
		layout_kefu = (LinearLayout) view.findViewById(R.id.layout_kefu);
		layout_shophelp = (LinearLayout) view
				.findViewById(R.id.layout_shophelp);
		my_message_iv = (ImageView) view.findViewById(R.id.message_flag_iv);
		youhq_flag_iv = (ImageView) view.findViewById(R.id.youhq_flag_iv);
		jifen_flag_iv = (ImageView) view.findViewById(R.id.jifen_flag_iv);

		// Every clickable view shares `onClick`, which switches on the view id. The `grade_iv`
		// listener set here is removed in `updatView` for "ems" members and is set again only when
		// the view is recreated.
		layout_order.setOnClickListener(this);
		layout_address.setOnClickListener(this);
		layout_myquestion.setOnClickListener(this);
		layout_sweep.setOnClickListener(this);
		layout_shoucan.setOnClickListener(this);
		layout_xiaoxi.setOnClickListener(this);
		layout_kefu.setOnClickListener(this);
		layout_shophelp.setOnClickListener(this);
		btn_set.setOnClickListener(this);
		cz_youmika_ly.setOnClickListener(this);
		tc_youmika_ly.setOnClickListener(this);
		my_youhuiquan_ly.setOnClickListener(this);
		jifen_layout.setOnClickListener(this);
		grade_iv.setOnClickListener(this);
		persontype_iv.setOnClickListener(this);

	}

	// 更新UI
	private void updatView() {
		// An empty `headPic` skips loading, so the head image keeps whatever it showed before.
		if (!info.headPic.isEmpty()) {
			MainApplication.imageLoader.displayImage(info.headPic, head_img);
		}
		personname_tv.setText(info.username);
		// The balance arrives as text and is parsed as a double. "12.5" is above 0 and shown
		// through `convert2dot`, while "0" or a negative value is shown as the literal "0".
		if (Double.valueOf(info.youMiKaBalance) > 0) {
			cz_youmika_tv.setText(HelpUtil.convert2dot(info.youMiKaBalance));
			cz_youmika_tv.setVisibility(View.VISIBLE);
		} else {
			cz_youmika_tv.setText("0");
			cz_youmika_tv.setVisibility(View.VISIBLE);
		}
		tc_youmika_tv.setText(info.o2oYouMiKaCount);
		tc_youmika_tv.setVisibility(View.VISIBLE);
		jifencount_tv.setText(info.point);
		jifencount_tv.setVisibility(View.VISIBLE);
		my_youhuiquan_tv.setText(info.virtualCouponItems);
		my_youhuiquan_tv.setVisibility(View.VISIBLE);
		// Branch order decides the badges. "ems" wins over every other category: it shows the ems
		// medal, disables medal taps and hides the union icon. "owner" always gets `medals_yes`.
		// "normal" takes its medal from `hdOwnerStatus` equal to "pass". For example, a list with
		// "normal" and "union" and status "pass" shows `union_ok` and `medals_yes` with no prompt.
		// Without "union", or with no known category, `showDialog` is called on every refresh.
		if (info.categoryList.contains("ems")) {
			grade_iv.setBackgroundResource(R.drawable.medals_ems);
			grade_iv.setOnClickListener(null);
			persontype_iv.setVisibility(View.GONE);
		} else if (info.categoryList.contains("owner")) {
			grade_iv.setBackgroundResource(R.drawable.medals_yes);
			if (info.categoryList.contains("union")) {
				persontype_iv.setBackgroundResource(R.drawable.union_ok);
			} else {
				showDialog();
				persontype_iv.setBackgroundResource(R.drawable.union_no);
			}
		} else {
			if (info.categoryList.contains("normal")) {
				if (info.categoryList.contains("union")) {
					persontype_iv.setBackgroundResource(R.drawable.union_ok);
				} else {
					showDialog();
					persontype_iv.setBackgroundResource(R.drawable.union_no);
				}
				if (hdOwnerStatus[2].equals(info.hdOwnerStatus)) {
					grade_iv.setBackgroundResource(R.drawable.medals_yes);
				} else {
					grade_iv.setBackgroundResource(R.drawable.medals_no);
				}
			} else {
				showDialog();
				grade_iv.setBackgroundResource(R.drawable.medals_no);
				persontype_iv.setBackgroundResource(R.drawable.union_no);
			}
		}
		if (info.isMessageRead) {
			my_message_iv.setVisibility(View.GONE);
		} else {
			my_message_iv.setVisibility(View.VISIBLE);
		}
		if (info.isVirtualCouponUpdated) {
			youhq_flag_iv.setVisibility(View.VISIBLE);
		} else {
			youhq_flag_iv.setVisibility(View.GONE);
		}
		if (info.isPointUpdated) {
			jifen_flag_iv.setVisibility(View.VISIBLE);
		} else {
			jifen_flag_iv.setVisibility(View.GONE);
		}
		// The "isShow" flag is true if any marker is on. With messages read, points unchanged and
		// coupons updated, the result is false || false || true, which is true.
		Intent intent1 = new Intent();
		intent1.setAction("update_message");
		intent1.putExtra("isShow", (!info.isMessageRead || info.isPointUpdated || info.isVirtualCouponUpdated));
		getActivity().sendBroadcast(intent1);
		// The content layout is revealed only once it has been filled, so the page stays hidden
		// until the first successful load.
		allcontent_layout.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the prompt only when "showNum_info" holds no value for the current username.
	 */
	private void showDialog() {
		String showNum1 = getActivity()
				.getSharedPreferences("showNum_info", Context.MODE_PRIVATE).getString(PageUtil.getUserinfo(getActivity()).username, "");
		if (showNum1 == null || "".equals(showNum1)) {
			MyCountDialog myCountDialog = new MyCountDialog(getActivity());
			// Not cancelable, so the back key does not dismiss it; only the dialog's own controls
			// can.
			myCountDialog.setCancelable(false);
			myCountDialog.show();
		}
	}
	// 按类型显示提示弹窗
	private void showSuccessDialog(String type) {
		String showNum = getActivity().getSharedPreferences(type, Context.MODE_PRIVATE).getString(PageUtil.getUserinfo(getActivity()).username, "");
		if (showNum == null || "".equals(showNum)) {
			dialog = new UinonShowDialog(getActivity(), type);
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning from any screen opened by `onClick` refreshes
		// balances and markers.
		initData();
	}

	// 获取数据
	private void initData() {

		// Without a connection only a toast is shown; `info` and the views keep their previous
		// values.
		if (HttpUtil.haveInternet(getActivity())) {
			ProgressDialogUtil.showProgressDialog(getActivity());
			// The member id comes from the locally stored user info, not from `info`.
			String url = "https://www.shop.example/mobile/member/info.jhtml?memberId="
					+ PageUtil.getUserinfo(getActivity()).id;

			MainApplication.client.get(url, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(JSONObject jsonObj) {
					super.onSuccess(jsonObj);
					// The progress dialog is dismissed first in both the success and failure
					// callbacks, whatever the response contains.
					ProgressDialogUtil.dismissProgressDialog();
					try {
						boolean success = jsonObj.getBoolean("success");
						// 成功
						if (success) {
							JSONObject jsonObject = jsonObj
									.getJSONObject("returnValue");
							// If `jsonToObject` throws, `info` stays as this fresh instance and
							// `updatView` is not called for this response.
							info = new PersonMessageInfo();
							try {
								info = JsonAnaUtils.jsonToObject(
										PersonMessageInfo.class, jsonObject);
								// The response can arrive after the fragment has left its
								// activity. `updatView` needs the activity for preferences and
								// `sendBroadcast`, so it is skipped then.
								if (info != null && getActivity() != null) {
									updatView();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// A server-reported failure shows its "errorReason". A missing field
							// lands in the `JSONException` handler, which shows the generic
							// failure toast instead.
							String errorMsg = jsonObj
									.getString("errorReason");
							LogUtil.showTost(errorMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						LogUtil.showFailureTost();
					}
				}

				@Override
				public void onFailure(Throwable throwable, String errorMsg) {
					// Network or HTTP failures only show the generic toast; the page is not
					// updated.
					super.onFailure(throwable, errorMsg);
					ProgressDialogUtil.dismissProgressDialog();
					LogUtil.showFailureTost();
				}
			});
		} else {
			LogUtil.showTost(R.string.no_internet);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.layout_address:
			intent = new Intent(getActivity(), AddressListActivity.class);
			intent.putExtra("ADDRESS_FROM", "MYACCOUNT");
			startActivity(intent);
			break;
		case R.id.btn_set:
			intent = new Intent(getActivity(), SettingsActivity.class);
			startActivity(intent);
			break;
		// Status "unapply" opens the application form with just the id. "unaudit" shows the
		// "onCheck" dialog. "pass" opens it read-only (isclear false, isLook true). Any other
		// value, such as "unpass", opens it cleared and editable.
		case R.id.gradeone_iv:
			if (hdOwnerStatus[0].equals(info.hdOwnerStatus)) {
				intent = new Intent(getActivity(), ApplyHdOwnerActivity.class);
				intent.putExtra("hdOwnerId", info.hdOwnerId);
				startActivity(intent);
			} else if (hdOwnerStatus[1].equals(info.hdOwnerStatus)) {
				dialog = new UinonShowDialog(getActivity(), "onCheck");
				dialog.show();
			} else if (hdOwnerStatus[2].equals(info.hdOwnerStatus)) {
				intent = new Intent(getActivity(), ApplyHdOwnerActivity.class);
				intent.putExtra("hdOwnerId", info.hdOwnerId);
				intent.putExtra("isclear", false);
				intent.putExtra("isLook", true);
				startActivity(intent);
			} else {
				intent = new Intent(getActivity(), ApplyHdOwnerActivity.class);
				intent.putExtra("hdOwnerId", info.hdOwnerId);
				intent.putExtra("isclear", true);
				intent.putExtra("isLook", false);
				startActivity(intent);
			}
			break;
		// Uses the same status table for the union application. "unapply" and the fallback branch
		// both open an editable form (isLook false), "unaudit" shows "onCheck", and only "pass"
		// opens it read-only.
		case R.id.persontype_iv:
			if (hdOwnerStatus[0].equals(info.unionMemberApplyStatus)) {
				intent = new Intent(getActivity(),
						UnionMemberApplyActivity.class);
				intent.putExtra("unionMemberApplyId", info.unionMemberApplyId);
				intent.putExtra("isLook", false);
				startActivity(intent);
			} else if (hdOwnerStatus[1].equals(info.unionMemberApplyStatus)) {
				dialog = new UinonShowDialog(getActivity(), "onCheck");
				dialog.show();
			} else if (hdOwnerStatus[2].equals(info.unionMemberApplyStatus)) {
				intent = new Intent(getActivity(),
						UnionMemberApplyActivity.class);
				intent.putExtra("unionMemberApplyId", info.unionMemberApplyId);
				intent.putExtra("isLook", true);
				startActivity(intent);
			} else {
				intent = new Intent(getActivity(),
						UnionMemberApplyActivity.class);
				intent.putExtra("unionMemberApplyId", info.unionMemberApplyId);
				intent.putExtra("isLook", false);
				startActivity(intent);
			}
			break;
		// 优米卡
		case R.id.youmika_ch_layout:
			Intent intent5 = new Intent(getActivity(), MyYouMiKaActivity.class);
			intent5.putExtra("type", "2");
			startActivity(intent5);
			break;
		case R.id.youhuiquan_layout:
			Intent youhuiquan_in = new Intent(getActivity(),
					MyCouponActivity.class);
			youhuiquan_in.putExtra("COUPON_FROM", "MYCOUNT");
			startActivity(youhuiquan_in);
			break;
		case R.id.youmika_tc_layout:
			Intent intent6 = new Intent(getActivity(), MyYouMiKaActivity.class);
			intent6.putExtra("type", "1");
			startActivity(intent6);
			break;
		case R.id.jifen_layout:
			Intent jifen_in = new Intent(getActivity(),
					IntegrationListActivity.class);
			// Points and birth are taken from the last loaded `info`, not fetched again.
			jifen_in.putExtra("jifenvalue", info.point);
			jifen_in.putExtra("birth", info.birth);
			startActivity(jifen_in);
			break;
		case R.id.layout_order:
			Intent intent1 = new Intent(getActivity(),
					MyOrderListActivity.class);
			startActivity(intent1);

			break;
		case R.id.layout_myquestion:
			Intent intent2 = new Intent(getActivity(), MyQuestionActivity.class);
			startActivity(intent2);
			break;
		case R.id.layout_shoucan:
			Intent intent3 = new Intent(getActivity(), MyShouCanActivity.class);
			startActivity(intent3);
			break;
		case R.id.layout_sweep:
			Intent intent4 = new Intent(getActivity(), SweepActivity.class);
			startActivity(intent4);
			break;
		case R.id.layout_xiaoxi:
			Intent intent7 = new Intent(getActivity(), MyXiaoXiActivity.class);
			startActivity(intent7);
			break;
		case R.id.layout_kefu:
			Intent intent8 = new Intent(getActivity(), MyLianxikefuActivity.class);
			startActivity(intent8);
			break;
		case R.id.layout_shophelp:
			// Opens the shopping-help article with a fixed title and URL.
			Intent intent9 = new Intent(getActivity(), MessageHelpActivity.class);
			intent9.putExtra("title", "购物帮助");
			intent9.putExtra("url", "http://www.shop.example/mobile/article/shopHelp.jhtml");
			startActivity(intent9);
			break;
		default:
			break;
		}

	}

	/**
	 * Does nothing beyond the superclass; nothing is paused or saved here.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

}
