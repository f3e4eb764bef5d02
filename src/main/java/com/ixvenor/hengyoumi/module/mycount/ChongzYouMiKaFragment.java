/*
 * Shows a paged balance history for the signed-in member and switches between two log types with
 * two tabs. getData fetches one page for the current type and mPageNumber, appends its rows to
 * mListInfo, and then calls updateView to show the balance, the list or the empty layout. onResume
 * and the tab clicks reset to page 1 and clear the rows before fetching. Scrolling to the end of
 * the list advances mPageNumber and fetches the next page.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.adapter.MyyouhuiAdapter;
import com.ixvenor.hengyoumi.common.util.CharactorUtils;
import com.ixvenor.hengyoumi.common.util.JsonAnaUtils;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.modle.entity.YoumikaInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 余额明细
 */
public class ChongzYouMiKaFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener {

    private Context mContext;
    private TextView yue_tv, chongz_tv, xiaofei_tv;
    private ListView lv_youhui;
    private double yue_money;
    /**
     * This one list instance is shared with the adapter and is only ever cleared and refilled,
     * never replaced, so notifyDataSetChanged is enough to redraw the list view.
     */
    private List<YoumikaInfo> mListInfo = new ArrayList<YoumikaInfo>();
    private MyyouhuiAdapter adapter;
    /**
     * One past the index of the last visible row, set by onScroll and compared with the row count
     * to detect the end of the list.
     */
    private int mLastItem;
    private RelativeLayout loadingLayout;
    /**
     * Page numbers start at 1, and mTotalpageNumber stays 0 until a response supplies a total.
     */
    private int mPageNumber = 1, mPageSize = 20, mTotalpageNumber;
    private LinearLayout layout_empty, tab_layout, content_layout;
    private TextView novalue_tv;//空界面时提示
    private String type = "youMiKaRechargeLog";//youMiKaRechargeLog 充值明细，youMiKaConsumptionLog 消费明细

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

    }

    /**
     * Every return to this screen reloads from page 1 for the current type. The adapter is
     * notified while the list is empty so it does not keep drawing rows that were just cleared.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPageNumber = 1;
        mListInfo.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        getData();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_myyoumika, container, false);
        content_layout = (LinearLayout) view.findViewById(R.id.content_layout);
        yue_tv = (TextView) view.findViewById(R.id.youmik_yue);
        tab_layout = (LinearLayout) view.findViewById(R.id.tab_layout);
        chongz_tv = (TextView) view.findViewById(R.id.chongz_tv);
        xiaofei_tv = (TextView) view.findViewById(R.id.xiaofei_tv);
        lv_youhui = (ListView) view.findViewById(R.id.lv_youhui);

        layout_empty = (LinearLayout) view.findViewById(R.id.layout_empty);
        novalue_tv = (TextView) view.findViewById(R.id.novalue_tv);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.loadmore);
        chongz_tv.setOnClickListener(this);
        xiaofei_tv.setOnClickListener(this);
        return view;
    }

    /**
     * Runs only after a successful response. On page 1 a new adapter wraps mListInfo, but it is
     * attached only when there are rows; later pages reuse it and only notify it. The scroll
     * listener is set here, so end-of-list paging starts only after the first data arrives.
     */
    private void updateView() {
        loadingLayout.setVisibility(View.GONE);
        lv_youhui.setOnScrollListener(this);
        // The absolute value is passed for formatting, so a negative balance is shown without its
        // sign.
        yue_tv.setText(CharactorUtils.subStrTwo(Math.abs(yue_money)));
        if (mPageNumber == 1) {
            adapter = new MyyouhuiAdapter(mContext, mListInfo);
        }
        if (mListInfo.size() == 0) {
            // The empty-screen text depends on the active tab type.
            if ("youMiKaRechargeLog".equals(type)) {
                novalue_tv.setText(mContext.getResources().getText(R.string.youhuiquan_null));
            } else {
                novalue_tv.setText(mContext.getResources().getText(R.string.youhuiquan_xiaof_null));
            }
            layout_empty.setVisibility(View.VISIBLE);
            lv_youhui.setVisibility(View.GONE);
        } else {
            if (mPageNumber == 1) {
                lv_youhui.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
            layout_empty.setVisibility(View.GONE);
            lv_youhui.setVisibility(View.VISIBLE);
        }
        content_layout.setVisibility(View.VISIBLE);
        ProgressDialogUtil.dismissProgressDialog();
    }


    private void getData() {
        ProgressDialogUtil.showProgressDialog(mContext);
        // The query carries the member id, page size, page number and type, so tab and page
        // changes must update these fields before calling getData.
        String url = "http://www.shop.example/mobile/youMiKa/youMiKaList.jhtml?memberId=" + PageUtil.getUserinfo(mContext).id + "&pageSize=" + mPageSize + "&pageNumber=" + mPageNumber + "&type=" + type;
        MainApplication.client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject resaultJson) {
                super.onSuccess(resaultJson);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    if (resaultJson.getBoolean("success")) {
                        JSONObject jsonObject = resaultJson.getJSONObject("returnValue");
                        yue_money = jsonObject.getDouble("youMiKaBalance");
                        int total = jsonObject.getInt("total");
                        List<YoumikaInfo> tlpDataList = new ArrayList<YoumikaInfo>();
                        // This rounds the page count up. Total 45 at 20 per page leaves remainder
                        // 5, so 45 / 20 + 1 = 3 pages; total 40 gives exactly 2, and total 0 gives
                        // 0.
                        if (total % mPageSize == 0) {
                            mTotalpageNumber = total / mPageSize;
                        } else {
                            mTotalpageNumber = total / mPageSize + 1;
                        }
                        if (total != 0) {
                            tlpDataList = JsonAnaUtils.jsonToList(YoumikaInfo.class, jsonObject.getJSONArray("youMiKaList"));
                            if (tlpDataList.size() == 0) {
                                loadingLayout.setVisibility(View.GONE);
                            } else {
                                // Rows are appended only while the held count differs from total.
                                // Once all rows are held, for example 45 after pages of 20, 20 and
                                // 5, a further page is not added and the loading footer is hidden
                                // instead.
                                if (mListInfo.size() != total) {
                                    mListInfo.addAll(tlpDataList);
                                } else {
                                    loadingLayout.setVisibility(View.GONE);
                                }
                            }
                        }

                        // updateView is reached only here, so a false success flag or a parse
                        // exception leaves the screen as it was, apart from a toast or a printed
                        // stack trace.
                        updateView();
                    } else {
                        String errReson = resaultJson.getString("errorReason");
                        LogUtil.showTost(errReson);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                super.onFailure(arg0, arg1);
                ProgressDialogUtil.dismissProgressDialog();
                loadingLayout.setVisibility(View.GONE);
                // Undoes the increment made in onScrollStateChanged, so the next end-of-list
                // scroll asks for the same page again.
                mPageNumber--;
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Each tab acts only when its type is not already active, so tapping the active tab does
        // not refetch. A switch swaps the red and gray backgrounds and the text colours of the two
        // tabs, resets to page 1, and clears the rows before fetching the new type.
        switch (v.getId()) {
            case R.id.chongz_tv:
                if (!"youMiKaRechargeLog".equals(type)) {
                    type = "youMiKaRechargeLog";
                    chongz_tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_bg_youmika_red));
                    chongz_tv.setTextColor(mContext.getResources().getColor(R.color.color_withe));
                    xiaofei_tv.setTextColor(mContext.getResources().getColor(R.color.color_gouwulan_nomessage));
                    xiaofei_tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_bg_youmika_gray));
                    mPageNumber = 1;
                    mListInfo.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    getData();
                }
                break;
            case R.id.xiaofei_tv:
                if (!"youMiKaConsumptionLog".equals(type)) {
                    type = "youMiKaConsumptionLog";
                    chongz_tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_bg_youmika_gray));
                    xiaofei_tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_bg_youmika_red));
                    chongz_tv.setTextColor(mContext.getResources().getColor(R.color.color_gouwulan_nomessage));
                    xiaofei_tv.setTextColor(mContext.getResources().getColor(R.color.color_withe));
                    mPageNumber = 1;
                    mListInfo.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    getData();
                }
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when scrolling stops with the last held row visible. With 20 rows held, first
        // visible 12 and 8 visible give mLastItem 20; if this is page 1 of 3, the footer shows and
        // page 2 is requested. Otherwise a toast reports that everything is loaded.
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
        // Number of rows up to and including the last visible one, read by onScrollStateChanged.
        mLastItem = firstVisibleItem + visibleItemCount;
    }
}
