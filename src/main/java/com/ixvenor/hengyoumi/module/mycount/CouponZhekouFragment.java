/*
 * Lists the member's "discount" coupons page by page, optionally limited by an amount, with one
 * coupon marked as chosen. init must run before onCreate, because onCreate sends the first request
 * straight away using from, limitMoney and couponId. Each response appends to couponInfos, and
 * updateView shows the rows or the empty layout. Scrolling to the end fetches the next page until
 * mTotalpageNumber is reached. Request and parse errors are shown as toasts.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.adapter.CouponZhekouListAdapter;
import com.ixvenor.hengyoumi.common.util.JsonAnaUtils;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.modle.entity.CouponInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的优惠券
 */
@SuppressLint("ValidFragment")
public class CouponZhekouFragment extends Fragment implements AbsListView.OnScrollListener {

    private Context mContext;
    private ListView lv_coupon;
    private CouponZhekouListAdapter adapter;
    /**
     * Single list shared with the adapter; pages are appended to it, so the adapter only needs
     * notifying.
     */
    private List<CouponInfo> couponInfos = new ArrayList<CouponInfo>();
    private int mLastItem;
    private RelativeLayout loadingLayout, none_layout;
    private int mPageNumber = 1, mPageSize = 10, mTotalpageNumber;
    private TextView tv_empty;
    private String from;//优惠券页面来源，FROM：下订单
    private String couponId, limitMoney;
    private String type = "discount";
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Starts at zero pages, so an end-of-list scroll cannot request page 2 before a response
        // sets the real count.
        mTotalpageNumber = 0;
        getData();
    }

    /**
     * Only stores the values; getData reads from and limitMoney, and updateView reads couponId.
     */
    public void init(String from, String couponId, String limitMoney) {
        this.from = from;
        this.couponId = couponId;
        this.limitMoney = limitMoney;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_list, container, false);
        lv_coupon = (ListView) view.findViewById(R.id.lv_coupon);
        tv_empty = (TextView) view.findViewById(R.id.novalue_tv);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.loadmore);
        none_layout = (RelativeLayout) view.findViewById(R.id.none_layout);
        tv_empty.setText(getString(R.string.zhekouq_novalue));

        return view;
    }

    /**
     * Runs after every response. Page 1 builds and attaches a new adapter over couponInfos, while
     * later pages only notify it. The scroll listener is attached here, so paging waits for the
     * first response.
     */
    private void updateView() {
        loadingLayout.setVisibility(View.GONE);
        lv_coupon.setOnScrollListener(this);
        if (couponInfos.size() == 0) {
            none_layout.setVisibility(View.VISIBLE);
            lv_coupon.setVisibility(View.GONE);
        } else {
            // Reapplied after each page so a matching coupon is marked whichever page delivered
            // it.
            if (couponId != null) {
                setCheckItem();
            }
            none_layout.setVisibility(View.GONE);
            lv_coupon.setVisibility(View.VISIBLE);
            if (mPageNumber == 1) {
                adapter = new CouponZhekouListAdapter(mContext, couponInfos, from);
                lv_coupon.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }

    }


    private void getData() {
        String url;
        // With from equal to "FROM", the same endpoint gets an extra quota parameter set to
        // limitMoney; otherwise only paging and couponType are sent.
        if ("FROM".equals(from)) {
            url = "http://www.shop.example/mobile/virtualCoupon/myVirtualCoupon.jhtml?memberId=" + PageUtil.getUserinfo(mContext).id +
                    "&pageSize=" + mPageSize + "&pageNumber=" + mPageNumber + "&couponType=" + type +
                    "&quota=" + limitMoney;
        } else {
            url = "http://www.shop.example/mobile/virtualCoupon/myVirtualCoupon.jhtml?memberId=" + PageUtil.getUserinfo(mContext).id +
                    "&pageSize=" + mPageSize + "&pageNumber=" + mPageNumber + "&couponType=" + type;
        }
        MainApplication.client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject resultValue) {
                super.onSuccess(resultValue);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    if (resultValue.getBoolean("success")) {
                        JSONObject jsonObject = resultValue.getJSONObject("returnValue");
                        int total = jsonObject.getInt("total");
                        List<CouponInfo> tlpDataList = new ArrayList<CouponInfo>();
                        // This rounds the page count up. Total 7 at 10 per page gives 7 / 10 + 1 =
                        // 1 page, total 20 gives 2, and total 0 gives 0.
                        if (total % mPageSize == 0) {
                            mTotalpageNumber = total / mPageSize;
                        } else {
                            mTotalpageNumber = total / mPageSize + 1;
                        }

                        if (total != 0) {
                            tlpDataList = JsonAnaUtils.jsonToList(CouponInfo.class, jsonObject.getJSONArray("virtualCouponList"));
                            if (tlpDataList.size() == 0) {
                                loadingLayout.setVisibility(View.GONE);
                            } else {
                                // Rows are appended only while the held count differs from total;
                                // once all are held, the page is skipped and the footer is hidden.
                                if (couponInfos.size() != total) {
                                    couponInfos.addAll(tlpDataList);
                                } else {
                                    loadingLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        String errReson = resultValue.getString("errorReason");
                        LogUtil.showTost(errReson);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure inside the success branch shows the http_error toast, and
                    // updateView still runs below it.
                    LogUtil.showTost(R.string.http_error);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.showTost(R.string.http_error);
                }

                updateView();
            }

            @Override
            public void onFailure(Throwable throwable, String arg1) {
                super.onFailure(throwable, arg1);
                LogUtil.showFailureTost();
                loadingLayout.setVisibility(View.GONE);
                // Rolls back the scroll increment after the failure toast, so the next end-of-list
                // scroll retries the same page.
                mPageNumber--;
            }
        });
    }

    /**
     * Marks every item whose virtualCouponItemId equals couponId and never unmarks one.
     */
    private void setCheckItem() {
        for (CouponInfo item : couponInfos) {
            if (item.virtualCouponItemId.equals(couponId)) {
                item.isCheck = true;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling stops with the last held row visible, this loads the next page while
        // mPageNumber is below the page count. For example, 10 rows on page 1 of 2 fetch page 2;
        // otherwise a toast says everything is loaded.
        if (mLastItem == couponInfos.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (mPageNumber < mTotalpageNumber) {
                loadingLayout.setVisibility(View.VISIBLE);
                mPageNumber++;
                getData();
            } else {
                loadingLayout.setVisibility(View.GONE);
                LogUtil.showTost(R.string.refresh_all);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // One past the last visible row, read by onScrollStateChanged.
        mLastItem = firstVisibleItem + visibleItemCount;
    }

}
