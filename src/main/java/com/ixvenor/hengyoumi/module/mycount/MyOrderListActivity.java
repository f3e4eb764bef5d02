/*
 * Shows the signed-in member's orders as a paged list with five status tabs, and lets each row
 * cancel, delete, confirm receipt, track shipping, pay or review an order. Loading begins in
 * onResume, which rebuilds the list and adapter and requests page 1 for the current status.
 * getAllData appends each page. Scrolling to the bottom requests the next page. The adapter
 * reports row buttons by sending messages to handler, which either opens another screen or calls
 * dealOrder. dealOrder updates the list row found through the shared position field.
 */
package com.ixvenor.hengyoumi.module.mycount;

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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.adapter.MyOrderAdapter;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.JsonAnaUtils;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.common.view.ApplyOwnerSuccessDialog;
import com.ixvenor.hengyoumi.common.view.MyTitleTextView;
import com.ixvenor.hengyoumi.common.view.UinonShowDialog;
import com.ixvenor.hengyoumi.modle.entity.MyOrderInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderListActivity extends Activity implements AbsListView.OnScrollListener, View.OnClickListener {

    private RelativeLayout layout_back;
    private RelativeLayout layout_empty;

    private ListView lv_myorder;
    private RelativeLayout loadingLayout;
    private MyTitleTextView mAllOrderTv;
    private MyTitleTextView mNoPayOrderTv;
    private MyTitleTextView mReadySendTv;
    private MyTitleTextView mWaitGetOrderTv;
    private MyTitleTextView mWaitEvaluateOrderTv;
    private Context mContext;
    /**
     * Index just past the last visible row, as reported by onScroll; onScrollStateChanged compares
     * it with the list size to detect the bottom.
     */
    private int mLastItem;
    /**
     * Page count computed from the server's total in getAllData; zero until the first response
     * arrives, so no further page is requested before then.
     */
    private int mTotalpageNumber;
    /**
     * One-based page last requested; reset to 1 by onResume and by every tab click, and
     * incremented only by onScrollStateChanged.
     */
    private int pageNumber = 1;
    /**
     * Sent as pageSize in the request and used as the divisor when getAllData works out the page
     * count.
     */
    private int pageSize = 20;
    private LinearLayout mStatusLy;
    //当前选择订单位置
    private int position = 0;
    /**
     * orderType value sent to the server: "all", "waitingPaid", "waitingShip", "waitingReceipt" or
     * "waitingAppraise", set by the tab clicks in onClick.
     */
    private String status = "all";
    /**
     * Points dialog created in dealOrder after a confirmed receipt, and closed by onClickListener.
     */
    private UinonShowDialog dialog;
    private MyOrderAdapter mMyOrderAdapter = null;
    private List<MyOrderInfo> mListmyorder = null;
    /**
     * Values of Message.what that the adapter sends to handler; each one picks a branch there.
     */
    public static final int CANCERTYPE = 0, DELETETYPE = 1, LOOKLOGISTICSTYPE = 2, NOPAYTYPE = 3,
                       SURETYPE = 4, EVALUATETYPE = 5;
    /**
     * Handles only the back button, which closes the activity; the status tabs use the activity's
     * own onClick.
     */
    private View.OnClickListener orderOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs row actions sent by MyOrderAdapter. msg.obj carries the row index, and its toString()
     * is parsed back to an int. For cancel, delete and confirm, the index is kept in the position
     * field because dealOrder's callback reads it when the response arrives, so the row must still
     * be at that index then. Type 0 cancels, 1 deletes, 2 confirms receipt.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String sn;
            Intent intent;
            switch (msg.what) {
                case CANCERTYPE://取消订单
                    // Stored in the field rather than a local so that dealOrder's asynchronous
                    // callback can find the same row.
                    position = Integer.valueOf(msg.obj.toString());
                    sn = mListmyorder.get(position).getSn();
                    dealOrder(sn, 0);
                    break;
                case DELETETYPE://删除订单
                    position = Integer.valueOf(msg.obj.toString());
                    sn = mListmyorder.get(position).getSn();
                    dealOrder(sn, 1);
                    break;
                case LOOKLOGISTICSTYPE://查看物流
                    position = Integer.valueOf(msg.obj.toString());
                    MyOrderInfo myOrderInfoLogistics = mListmyorder.get(position);
                    Intent kuaidiIntent = new Intent();
                    kuaidiIntent.setClass(MyOrderListActivity.this,
                            LogisticsListActivity.class);
                    kuaidiIntent.putExtra("sn", myOrderInfoLogistics.getSn());
                    startActivity(kuaidiIntent);
                    break;
                case NOPAYTYPE://立即付款
                    position = Integer.valueOf(msg.obj.toString());
                    MyOrderInfo myOrderInfo = mListmyorder.get(position);
                    intent = new Intent(MyOrderListActivity.this,
                            MyOrderDetailActivity.class);
                    intent.putExtra("MYORDER_OBJ", myOrderInfo);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    break;
                case SURETYPE://确认收货
                    position = Integer.valueOf(msg.obj.toString());
                    sn = mListmyorder.get(position).getSn();
                    dealOrder(sn, 2);
                    break;
                case EVALUATETYPE://评价
                    position = Integer.valueOf(msg.obj.toString());
                    sn = mListmyorder.get(position).getSn();
                    // Same row as sn above; only its sn is passed on to the review screen.
                    MyOrderInfo myOrderInfoPingjia = mListmyorder.get(position);
                    intent = new Intent(MyOrderListActivity.this, MyPingjiaActivity.class);
                    intent.putExtra("sn", myOrderInfoPingjia.getSn());
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder_list);
        mContext = MyOrderListActivity.this;
        // The page count stays zero until the first response, so scrolling to the bottom before
        // then shows the all-loaded toast and does not request another page.
        mTotalpageNumber = 0;
        getAllView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen starts again from page 1 with a fresh list, so changes made
        // in the detail, logistics or review screens appear. The selected status tab is kept.
        pageNumber = 1;
        mMyOrderAdapter = null;
        if (mMyOrderAdapter == null) {
            mListmyorder = new ArrayList<>();
            mMyOrderAdapter = new MyOrderAdapter(mContext, mListmyorder, handler);
            lv_myorder.setAdapter(mMyOrderAdapter);
        }
        // Uses the current status, so the tab chosen before leaving the screen is reloaded.
        getAllData(pageNumber);
    }

    /**
     * Looks up the views and wires the tab listeners, then marks the first tab as selected to
     * match the initial status "all". It must run before onResume, which uses lv_myorder.
     */
    private void getAllView() {
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_empty = (RelativeLayout) findViewById(R.id.myorder_none_rl);
        lv_myorder = (ListView) findViewById(R.id.lv_order);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadmore);
        mStatusLy = (LinearLayout) findViewById(R.id.status_ly);
        mAllOrderTv = (MyTitleTextView) findViewById(R.id.order_all_tv);
        mNoPayOrderTv = (MyTitleTextView) findViewById(R.id.order_status_no_pay_tv);
        mReadySendTv = (MyTitleTextView) findViewById(R.id.order_status_ready_send_tv);
        mWaitGetOrderTv = (MyTitleTextView) findViewById(R.id.order_status_wait_forgoods_tv);
        mWaitEvaluateOrderTv = (MyTitleTextView) findViewById(R.id.order_status_wait_evaluate_tv);
        //点击事件
        mAllOrderTv.setOnClickListener(this);
        mNoPayOrderTv.setOnClickListener(this);
        mReadySendTv.setOnClickListener(this);
        mWaitGetOrderTv.setOnClickListener(this);
        mWaitEvaluateOrderTv.setOnClickListener(this);
        //初始状态
        changeTextViewState(0);
        loadingLayout.setVisibility(View.GONE);
        layout_back.setOnClickListener(orderOnClickListener);
    }

    /**
     * Called only after a page was appended. It refreshes the adapter, swaps the empty view for
     * the list, and then attaches the scroll and item-click listeners, so paging cannot begin
     * before the first rows exist.
     */
    private void updateView() {
        mMyOrderAdapter.notifyDataSetChanged();
        loadingLayout.setVisibility(View.GONE);
        layout_empty.setVisibility(View.GONE);
        lv_myorder.setVisibility(View.VISIBLE);
        lv_myorder.setOnScrollListener(this);
        lv_myorder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                MyOrderInfo myOrderInfo = mListmyorder.get(position);
                Intent intent = new Intent(MyOrderListActivity.this, MyOrderDetailActivity.class);
                intent.putExtra("MYORDER_OBJ", myOrderInfo);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

    }

    /**
     * 获取数据
     */
    private void getAllData(final int pageNumber) {
        // Without a connection it only shows a toast, and the list and page number stay as they
        // were. pageNumber is the page to request; appending rather than replacing assumes callers
        // cleared the list before asking for page 1.
        if (HttpUtil.haveInternet(mContext)) {
            ProgressDialogUtil.showProgressDialog(mContext);
            // Member id, page, page size and the status tab's orderType are all sent as query
            // parameters.
            String url = "http://shop.example/mobile/order/orderAppNew.jhtml?memberId=" + PageUtil.getUserinfo(mContext).id + "&pageNumber=" + pageNumber + "&pageSize=" + pageSize + "&orderType=" + status;
            MainApplication.client.get(url, new JsonHttpResponseHandler() {
                public void onSuccess(JSONObject jsonObject) {
                    super.onSuccess(jsonObject);
                    ProgressDialogUtil.dismissProgressDialog();
                    try {
                        boolean isSuccess = jsonObject.getBoolean("success");
                        if (isSuccess) {
                            JSONObject returnValueObject = jsonObject.getJSONObject("returnValue");
                            int total = returnValueObject.getInt("total");
                            // Rounds up. For example, total 45 with pageSize 20 gives 45 / 20 = 2
                            // plus 1 = 3 pages, while total 40 gives exactly 2.
                            if (total % pageSize == 0) {
                                mTotalpageNumber = total / pageSize;
                            } else {
                                mTotalpageNumber = total / pageSize + 1;
                            }
                            // total 0 means no orders match the tab. The else branch shows the
                            // empty view instead of the list.
                            if (total != 0) {
                                JSONArray dataArray = returnValueObject.getJSONArray("data");
                                try {
                                    List<MyOrderInfo> listorder = JsonAnaUtils.jsonToList(MyOrderInfo.class, dataArray);
                                    // Status texts containing one of the two longer labels are
                                    // rewritten in place to the shorter label before the rows are
                                    // added. Other statuses and null or empty ones pass through
                                    // unchanged.
                                    for (MyOrderInfo myOrderInfo : listorder) {
                                        String orderstaus = myOrderInfo.getOrderStatus();
                                        if (orderstaus != null && !"".equals(orderstaus) && (orderstaus.contains("等待发货"))) {
                                            myOrderInfo.setOrderStatus("待发货");
                                        } else if (orderstaus != null && !"".equals(orderstaus) && (orderstaus.contains("等待付款"))) {
                                            myOrderInfo.setOrderStatus("待付款");
                                        }
                                    }
                                    // An empty data array or a list that already holds total rows
                                    // ends the call. It only hides the footer and neither appends
                                    // nor refreshes, which stops repeated pages from being added
                                    // twice.
                                    if (listorder.size() != 0) {
                                        if (mListmyorder.size() != total) {
                                            mListmyorder.addAll(listorder);
                                        } else {
                                            loadingLayout.setVisibility(View.GONE);
                                            return;
                                        }
                                        updateView();
                                    } else {
                                        loadingLayout.setVisibility(View.GONE);
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // The tab bar is hidden when the "all" tab itself is empty, since
                                // there is nothing to filter. In any other tab it stays visible so
                                // the user can switch.
                                if (("all").equals(status)) {
                                    mStatusLy.setVisibility(View.GONE);
                                } else {
                                    mStatusLy.setVisibility(View.VISIBLE);
                                }
                                lv_myorder.setVisibility(View.GONE);
                                loadingLayout.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);

                            }
                        } else {
                            // On failure the server's errorReason is shown. If it is empty, the
                            // generic failure toast is used instead.
                            String msg = jsonObject.getString("errorReason");
                            if (msg != null && !("").equals(msg)) {
                                LogUtil.showTost(msg);
                            } else {
                                LogUtil.showFailureTost();
                            }
                        }
                    } catch (JSONException e) {
                        // Covers missing keys such as success or returnValue. The dialog is
                        // already dismissed, so only the toast is needed.
                        e.printStackTrace();
                        LogUtil.showFailureTost();
                    }
                }

                @Override
                public void onFailure(Throwable throwable, JSONObject jsonObject) {
                    super.onFailure(throwable, jsonObject);
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showFailureTost();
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

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, rows 10 to 19 visible gives 10 + 10 = 20, which equals a 20-row list when
        // the last row is on screen.
        mLastItem = (firstVisibleItem + visibleItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Acts only once scrolling stops with the last row visible. The list size stands in for
        // the adapter count here.
        if ((mLastItem == mListmyorder.size()) && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
            // With 3 pages and page 2 loaded, page 3 is requested. At page 3 the footer is hidden
            // and the all-loaded toast is shown.
            if (pageNumber < mTotalpageNumber) {
                loadingLayout.setVisibility(View.VISIBLE);
                pageNumber++;
                getAllData(pageNumber);
            } else {
                loadingLayout.setVisibility(View.GONE);
                LogUtil.showTost(R.string.refresh_all);
            }
        }
    }


    /**
     * Sends the action for order sn, where type 0 cancels, 1 deletes, 2 confirms receipt and 3
     * repeals. On success it changes the row at the position field to match.
     */
    private void dealOrder(final String sn, final int type) {
        if (HttpUtil.haveInternet(mContext)) {
            ProgressDialogUtil.showProgressDialog(mContext);
            // Any type outside 0 to 3 leaves the URL empty.
            String url = "";
            if (type == 0) {//取消订单
                url = "http://shop.example/mobile/order/cancel.jhtml?sn=" + sn;
            } else if (type == 1) {//删除订单
                url = "http://shop.example/mobile/order/delete.jhtml?sn=" + sn;
            } else if (type == 2) {//确认订单
                url = "http://shop.example/mobile/order/complete.jhtml?sn=" + sn;
            } else if (type == 3) {//撤销
                url = "http://shop.example/mobile/order/repeal.jhtml?sn=" + sn;
            }
            MainApplication.client.get(url, new JsonHttpResponseHandler() {
                public void onSuccess(JSONObject jsonObj) {
                    super.onSuccess(jsonObj);
                    ProgressDialogUtil.dismissProgressDialog();
                    try {
                        boolean success = jsonObj.getBoolean("success");
                        if (success) {
                            if (type == 0) {//取消订单
                                LogUtil.showTost("取消订单成功");
                                // The row stays in the list with its status text changed, even in
                                // a filtered tab.
                                mListmyorder.get(position).setOrderStatus("已取消");
                                mMyOrderAdapter.notifyDataSetChanged();
                            } else if (type == 1) {//删除订单
                                LogUtil.showTost("删除订单成功");
                                // Removes the row at the index stored by handler. When the last
                                // row goes, the same empty-view and tab-bar rules as in getAllData
                                // apply.
                                mListmyorder.remove(position);
                                mMyOrderAdapter.notifyDataSetChanged();
                                //如果没有了订单了则显示为空
                                if (mListmyorder.size() == 0) {
                                    if (("all").equals(status)) {
                                        mStatusLy.setVisibility(View.GONE);
                                    } else {
                                        mStatusLy.setVisibility(View.VISIBLE);
                                    }
                                    lv_myorder.setVisibility(View.GONE);
                                    loadingLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                            } else if (type == 2) {//确认订单
                                // In the awaiting-receipt tab a confirmed order no longer belongs,
                                // so it is removed. In other tabs it stays and its status text is
                                // changed instead.
                                if ("waitingReceipt".equals(status)) {
                                    mListmyorder.remove(position);
                                    mMyOrderAdapter.notifyDataSetChanged();
                                    //如果没有了订单了则显示为空
                                    if (mListmyorder.size() == 0) {
                                        if (("all").equals(status)) {
                                            mStatusLy.setVisibility(View.GONE);
                                        } else {
                                            mStatusLy.setVisibility(View.VISIBLE);
                                        }
                                        lv_myorder.setVisibility(View.GONE);
                                        loadingLayout.setVisibility(View.GONE);
                                        layout_empty.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    mListmyorder.get(position).setOrderStatus("待评价");
                                    mMyOrderAdapter.notifyDataSetChanged();
                                }
                                // The row is already updated before this read, so a missing
                                // returnValue or point object ends in the generic failure toast
                                // even though the action succeeded.
                                JSONObject returnObj = jsonObj.getJSONObject("returnValue");
                                // A plain text search of the serialized returnValue decides
                                // whether the point object is read. No dialog is shown unless the
                                // value is above zero.
                                if (returnObj.toString().contains("onsumptionValue")) {
                                    int point = jsonObj.getJSONObject("returnValue").getJSONObject("point").getInt("onsumptionValue");
                                    if (point > 0) {
                                        String strs = String.format(getString(R.string.str_shop_jifen), point);
                                        SpannableStringBuilder style = new SpannableStringBuilder(strs);
                                        // Colours the number inside the formatted string, starting
                                        // at character 15 and covering as many characters as the
                                        // number has digits. For example, point 120 colours
                                        // characters 15 to 18.
                                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_red)), 15, String.valueOf(point).length() + 15, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                        dialog = new UinonShowDialog(MyOrderListActivity.this, "JiFen", style, getResources().getString(R.string.str_jifen_title));
                                        dialog.setCancelable(false);
                                        dialog.show();
                                    }
                                }
                            } else if (type == 3) {//撤销
                                // Closes the activity with the back-slide animation instead of
                                // updating the list.
                                LogUtil.showTost("撤销取消成功");
                                finish();
                                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                            }
                        } else {
                            String msg = jsonObj.getString("errorReason");
                            if (msg != null && !("").equals(msg)) {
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

    @Override
    public void onClick(View v) {
        // Any click resets paging. A matched tab then highlights itself, stores its orderType,
        // clears the list and asks for page 1, so rows from the previous tab are not mixed with
        // the new ones.
        pageNumber = 1;
        switch (v.getId()) {
            case R.id.order_all_tv:
                changeTextViewState(0);
                status = "all";
                mListmyorder.clear();
                getAllData(1);
                break;
            case R.id.order_status_no_pay_tv:
                changeTextViewState(1);
                status = "waitingPaid";
                mListmyorder.clear();
                getAllData(1);
                break;
            case R.id.order_status_ready_send_tv:
                changeTextViewState(2);
                status = "waitingShip";
                mListmyorder.clear();
                getAllData(1);
                break;
            case R.id.order_status_wait_forgoods_tv:
                changeTextViewState(3);
                status = "waitingReceipt";
                mListmyorder.clear();
                getAllData(1);
                break;
            case R.id.order_status_wait_evaluate_tv:
                changeTextViewState(4);
                status = "waitingAppraise";
                mListmyorder.clear();
                getAllData(1);
                break;
            default:
                break;
        }
    }

    private void changeTextViewState(int position) {
        // The array order sets the index mapping, from 0 for all to 4 for awaiting review,
        // matching the calls in onClick. The chosen tab gets the underline and red text and the
        // others are reset to gray without it, so exactly one tab is marked for an index from 0 to
        // 4.
        MyTitleTextView[] viewArray = new MyTitleTextView[]{mAllOrderTv, mNoPayOrderTv, mReadySendTv, mWaitGetOrderTv, mWaitEvaluateOrderTv};
        for (int i = 0; i < viewArray.length; i++) {
            if (i == position) {
                viewArray[i].setIsHorizontaline(true);
                viewArray[i].setTextColor(getResources().getColor(R.color.color_red));
            } else {
                viewArray[i].setIsHorizontaline(false);
                viewArray[i].setTextColor(getResources().getColor(R.color.color_black_gray));
            }
        }
    }

    /**
     * Closes the points dialog and then the activity.
     */
    ApplyOwnerSuccessDialog.OnSureDialogListener onClickListener = new ApplyOwnerSuccessDialog.OnSureDialogListener() {
        @Override
        public void dimiss() {
            dialog.dismiss();
            finish();
        }
    };
}
