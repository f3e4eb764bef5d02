/*
 * Lists the member's coupons of type "vouchers" page by page and can mark one as chosen. init must
 * be called before onCreate, because onCreate starts getData at once and both the request and the
 * check mark depend on from, prices, productIds and couponId. Each response appends to mListInfo,
 * and updateView then shows the rows or the empty layout. Scrolling to the end requests the next
 * page until mTotalpageNumber is reached.
 */
package com.ixvenor.hengyoumi.module.mycount;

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
import com.ixvenor.hengyoumi.common.adapter.CouponDaijinListAdapter;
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
public class CouponDaijinFragment extends Fragment implements AbsListView.OnScrollListener {

    private Context mContext;
    private ListView lv_coupon;
    private CouponDaijinListAdapter adapter;
    private List<CouponInfo> mListInfo = new ArrayList<CouponInfo>();
    private int mLastItem;
    private RelativeLayout loadingLayout, none_layout;
    private int mPageNumber = 1, mPageSize = 10, mTotalpageNumber;
    private TextView novalue_tv;//空界面时提示
    private String from;//优惠券页面来源，FROM：下订单
    /**
     * Set only through init; couponId decides which rows updateView marks as checked.
     */
    private String couponId, limitMoney, productIds, prices;
    private String type = "vouchers";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        getData();
    }

    public void init(String from, String couponId, String limitMoney, String prices, String productIds) {
        this.from = from;
        this.couponId = couponId;
        this.limitMoney = limitMoney;
        this.prices = prices;
        this.productIds = productIds;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_list, container, false);
        lv_coupon = (ListView) view.findViewById(R.id.lv_coupon);
        none_layout = (RelativeLayout) view.findViewById(R.id.none_layout);
        novalue_tv = (TextView) view.findViewById(R.id.novalue_tv);
        novalue_tv.setText(getString(R.string.daijinq_novalue));
        loadingLayout = (RelativeLayout) view.findViewById(R.id.loadmore);
        return view;
    }

    /**
     * Runs after every response, successful or not. On page 1 a new adapter wraps mListInfo and is
     * attached; later pages keep that adapter and only notify it, because rows are appended to the
     * same list. The scroll listener is set here, so paging starts only after the first response.
     */
    private void updateView() {
        loadingLayout.setVisibility(View.GONE);
        lv_coupon.setOnScrollListener(this);
        if (mListInfo.size() == 0) {
            none_layout.setVisibility(View.VISIBLE);
            lv_coupon.setVisibility(View.GONE);
        } else {
            // The mark is reapplied over all held rows after each page, so a matching coupon is
            // marked whichever page brought it in.
            if (couponId != null) {
                setCheckItem();
            }
            none_layout.setVisibility(View.GONE);
            lv_coupon.setVisibility(View.VISIBLE);
            if (mPageNumber == 1) {
                adapter = new CouponDaijinListAdapter(mContext, mListInfo, from);
                lv_coupon.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }

    }


    private void getData() {
        ProgressDialogUtil.showProgressDialog(mContext);
        String url;
        // With from equal to "FROM", the request sends prices and productIds to the vouchers
        // endpoint; otherwise it asks for the member's own coupons filtered by type.
        if ("FROM".equals(from)) {
            url = "http://www.shop.example/mobile/virtualCoupon/getVouchers.jhtml?memberId=" + PageUtil.getUserinfo(mContext).id + "&pageSize=" + mPageSize + "&pageNumber=" + mPageNumber + "&prices=" + prices + "&productIds=" + productIds;
        } else {
            url = "http://www.shop.example/mobile/virtualCoupon/myVirtualCoupon.jhtml?memberId=" + PageUtil.getUserinfo(mContext).id + "&pageSize=" + mPageSize + "&pageNumber=" + mPageNumber + "&couponType=" + type;
        }
        MainApplication.client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject resaultJson) {
                super.onSuccess(resaultJson);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    if (resaultJson.getBoolean("success")) {
                        JSONObject jsonObject = resaultJson.getJSONObject("returnValue");
                        int total = jsonObject.getInt("total");
                        List<CouponInfo> tlpDataList = new ArrayList<CouponInfo>();
                        // This rounds the page count up. Total 25 at 10 per page leaves remainder
                        // 5, so 25 / 10 + 1 = 3 pages; total 30 gives 3, and total 0 gives 0.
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
                                // once they are equal, the page is ignored and the footer is
                                // hidden.
                                if (mListInfo.size() != total) {
                                    mListInfo.addAll(tlpDataList);
                                } else {
                                    loadingLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        String errReson = resaultJson.getString("errorReason");
                        LogUtil.showTost(errReson);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called even when the flag is false or parsing throws, so the empty layout
                // appears if no rows were ever loaded.
                updateView();
            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                super.onFailure(arg0, arg1);
                ProgressDialogUtil.dismissProgressDialog();
                loadingLayout.setVisibility(View.GONE);
                // Undoes the scroll increment, so the same page is requested on the next
                // end-of-list scroll.
                mPageNumber--;
            }
        });
    }

    /**
     * Sets isCheck on every item whose virtualCouponItemId equals couponId. It never clears a
     * mark, so running it again after each page changes nothing already marked.
     */
    private void setCheckItem() {
        for (CouponInfo item : mListInfo) {
            if (item.virtualCouponItemId.equals(couponId)) {
                item.isCheck = true;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // At idle with the last held row visible (10 rows, first visible 4 and 6 visible give 10),
        // the next page is fetched if mPageNumber is below the page count; otherwise a toast says
        // everything is loaded.
        if (mLastItem == mListInfo.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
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
        // One past the last visible row, compared with the row count in onScrollStateChanged.
        mLastItem = firstVisibleItem + visibleItemCount;
    }

}
