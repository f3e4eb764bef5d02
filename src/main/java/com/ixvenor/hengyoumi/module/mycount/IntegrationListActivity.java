/*
 * Shows the member's points screen: the total points passed in by the caller, the points about to
 * expire fetched from the server, and two tabs that switch a non-swipable pager between the
 * earned-points list (index 0) and the spent-points list (index 1). onCreate loads the four tab
 * icons, reads the intent extras, builds the views and pager, and only when the device is online
 * opens the progress dialog and starts two independent requests. One request checks whether today
 * matches the birth text and, if the server says so, shows a birthday-points popup. The other
 * fetches the expiring total and then fills both count views.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.adapter.MyJifenListPagerAdapter;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.common.view.MyTitleTextView;
import com.ixvenor.hengyoumi.common.view.NoScrollViewPager;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分列表
 */
public class IntegrationListActivity extends FragmentActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    private ImageView iv_back;

    // 积分说明
    private TextView jifen_info_tv;

    // 积分值
    private TextView jifen_count_tv;

    // 到期积分
    private TextView jifen_daoqi_tv;

    // 获取积分和消费积分标签
    private MyTitleTextView tv_huoqu, tv_xiaofei;
    /**
     * Underline bars under the two tabs; exactly one is VISIBLE at a time, matching the pager's
     * current page.
     */
    private LinearLayout huoqu_line, xiaofei_line;
    /**
     * Selected (Sure) and unselected (No) icons for the earned tab; the Xiao pair below plays the
     * same role for the spent tab.
     */
    private Drawable ChongZhiSure, ChongZhiNo;
    private Drawable XiaoFeiSure, XiaoFeiNo;
    private RelativeLayout huoqu_ly, xiaofei_ly;

    // 积分列表分页
    private NoScrollViewPager viewPager;

    /**
     * Holds the two fragments in views, in the fixed order earned then spent, so pager index 0 and
     * 1 map to those tabs.
     */
    private MyJifenListPagerAdapter adapter;
    private List<Fragment> views = new ArrayList<Fragment>();
    private FragmentManager fm;
    private Context context;

    /**
     * Overwritten in onCreate by the "jifenvalue" extra, so this default only stands until then.
     */
    private String totalscore = "0";
    /**
     * Keeps "0" unless the expire request succeeds, and updateView shows it either way.
     */
    private String daoqiscore = "0";
    private String type = "1";

    /**
     * Birth text from the extras; compared against today's "MM.dd" string to decide whether to ask
     * about the birthday popup.
     */
    private String birth;
    private PopupWindow window;
    private RelativeLayout popwidow_rl;

    /**
     * Point value from the birthday response's pointRules, set just before showpopupwindow reads
     * it for the popup text.
     */
    private String ponit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jifenlist);
        context = this;

        // setCompoundDrawables draws with the drawable's own bounds, so each icon gets its bounds
        // set here once; without them the icons would not size correctly on the tabs.
        ChongZhiSure = getResources().getDrawable(R.drawable.icon_huoqu);
        ChongZhiSure.setBounds(0, 0, ChongZhiSure.getMinimumWidth(),
                ChongZhiSure.getMinimumHeight());

        ChongZhiNo = getResources().getDrawable(R.drawable.icon_huoqu_gray);
        ChongZhiNo.setBounds(0, 0, ChongZhiNo.getMinimumWidth(),
                ChongZhiNo.getMinimumHeight());

        XiaoFeiSure = getResources().getDrawable(R.drawable.icon_xiaofei);
        XiaoFeiSure.setBounds(0, 0, XiaoFeiSure.getMinimumWidth(),
                XiaoFeiSure.getMinimumHeight());

        XiaoFeiNo = getResources().getDrawable(R.drawable.icon_xiaofei_gray);
        XiaoFeiNo.setBounds(0, 0, XiaoFeiNo.getMinimumWidth(),
                XiaoFeiNo.getMinimumHeight());

        // The support fragment manager is required by the pager adapter, which hosts the
        // support-library fragments.
        fm = getSupportFragmentManager();

        // getExtras() is used directly, so this screen must be started with an extras bundle
        // holding "jifenvalue" and "birth".
        totalscore = getIntent().getExtras().getString("jifenvalue");
        birth = getIntent().getExtras().getString("birth");

        // initView must run before initData and before any request callback, because both use the
        // view fields it finds.
        initView();
        initData();

        // With no connection neither request is sent, so the counts are never filled and the popup
        // never appears; only a toast is shown.
        if (HttpUtil.haveInternet(context)) {
            // The dialog opened here is dismissed by the expire request's callbacks (and also by
            // the list fragment's callback), not by the birthday request.
            ProgressDialogUtil.showProgressDialog(context);
            showPopWindow();
            getData();
        } else {
            LogUtil.showTost(R.string.no_internet);
        }
    }

    /**
     * Finds all views and registers this activity as the click listener for back, the rules link
     * and both tab rows; onClick dispatches on their ids.
     */
    private void initView() {

        popwidow_rl = (RelativeLayout) findViewById(R.id.popwidow_rl);

        xiaofei_ly = (RelativeLayout) findViewById(R.id.xiaofei_ly);
        huoqu_ly = (RelativeLayout) findViewById(R.id.huoqu_ly);

        huoqu_line = (LinearLayout) findViewById(R.id.huoqu_line);
        xiaofei_line = (LinearLayout) findViewById(R.id.xiaofei_line);

        iv_back = (ImageView) findViewById(R.id.iv_back);

        jifen_info_tv = (TextView) findViewById(R.id.jifen_info_tv);
        jifen_count_tv = (TextView) findViewById(R.id.jifen_cout_tv);
        jifen_daoqi_tv = (TextView) findViewById(R.id.jifen_daoqi_tv);

        tv_huoqu = (MyTitleTextView) findViewById(R.id.huoqu_jifen_tv);
        tv_xiaofei = (MyTitleTextView) findViewById(R.id.xiaofei_jifen_tv);

        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);

        iv_back.setOnClickListener(this);
        jifen_info_tv.setOnClickListener(this);
        xiaofei_ly.setOnClickListener(this);
        huoqu_ly.setOnClickListener(this);
    }

    /**
     * The fragments are created here and added in a fixed order, so their positions must stay in
     * step with the indices used in onClick and onPageSelected.
     */
    private void initData() {
        // viewPager
        views.add(new JifeGetListFragment());
        views.add(new JifeXiaofeiListFragment());

        adapter = new MyJifenListPagerAdapter(fm, views);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

        huoqu_line.setVisibility(View.VISIBLE);
        xiaofei_line.setVisibility(View.GONE);

        // Sets the same earned-tab-selected look that the huoqu_ly branch of onClick applies, so
        // the first screen matches a tap on that tab.
        tv_huoqu.setIsHorizontaline(false);
        tv_huoqu.setCompoundDrawables(ChongZhiSure, null, null, null);// 顺序：左上右下
        tv_xiaofei.setCompoundDrawables(XiaoFeiNo, null, null, null);
        tv_huoqu.setTextColor(getResources().getColor(R.color.color_red));
        tv_xiaofei.setIsHorizontaline(false);
        tv_xiaofei.setTextColor(getResources().getColor(R.color.color_black_gray));

        // Swiping is turned off, so pages change only through the tab clicks in onClick.
        viewPager.setNoScroll(true);
    }

    /**
     * Called only after the expire request returns success JSON, whether success was true or
     * false; the total comes from the intent and the expiring value from the response or its
     * default.
     */
    private void updateView() {
        jifen_count_tv.setText(totalscore);
        jifen_count_tv.setVisibility(View.VISIBLE);
        jifen_daoqi_tv.setText(daoqiscore);
        jifen_daoqi_tv.setVisibility(View.VISIBLE);
    }

    /**
     * An empty birth skips the check. Otherwise, for example on March 5 getDate gives "03.05", and
     * a birth value containing "03.05" anywhere triggers the birthPoint request for the logged-in
     * member.
     */
    private void showPopWindow() {
        if (!"".equals(birth)) {
            if (birth.contains(getDate())) {
                String url = "http://www.mall.example/mobile/member/birthPoint.jhtml?memberId="
                        + PageUtil.getUserinfo(context).id;
                MainApplication.client.get(url, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject reaultJson) {
                        super.onSuccess(reaultJson);
                        boolean success = false;
                        try {
                            success = reaultJson.getBoolean("success");
                            if (success) {
                                JSONObject jsonObject = reaultJson.getJSONObject("returnValue");
                                String isPop = jsonObject.getString("isPop");
                                // 0 显示弹出框
                                if ("0".equals(isPop)) {
                                    JSONObject jsonObjectpointRules = jsonObject.getJSONObject("pointRules");
                                    ponit = jsonObjectpointRules.getString("pointValue");
                                    showpopupwindow();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed request is left silent: no toast and no popup, and the progress
                    // dialog is not touched here.
                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        super.onFailure(throwable, s);
                    }
                });
            }
        }
    }

    /**
     * Acts as a toggle: if the popup is already showing it is dismissed, otherwise a new full-size
     * window is built with the current ponit value and a confirm button that dismisses it.
     */
    private void showpopupwindow() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        } else {
            View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_birth, null);
            TextView tv_jifen = (TextView) contentView.findViewById(R.id.birth_jifen_tv);

            tv_jifen.setText(ponit + "积分");
            window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            window.setFocusable(true);
            window.setOutsideTouchable(true);

            Button btn_sure = (Button) contentView.findViewById(R.id.btn_sure);
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                }
            });

            // 在popwidow_rl下方显示
            window.showAsDropDown(popwidow_rl);
        }

    }


    /**
     * Formats the current time as month and day with two digits each, e.g. 5 March gives "03.05",
     * in the device's default time zone.
     */
    @SuppressLint("SimpleDateFormat")
    private String getDate() {
        String str = "";
        SimpleDateFormat formatter = new SimpleDateFormat("MM.dd");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        str = formatter.format(curDate);
        return str;
    }


    /**
     * Fetches the member's expiring points; both callbacks dismiss the progress dialog so it
     * cannot stay open.
     */
    private void getData() {
        String url = "http://www.mall.example/mobile/point/toExpire.jhtml?memberId="
                + PageUtil.getUserinfo(context).id;

        MainApplication.client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject resultValue) {
                super.onSuccess(resultValue);
                ProgressDialogUtil.dismissProgressDialog();
                boolean success = false;
                try {
                    success = resultValue.getBoolean("success");
                    if (success) {
                        JSONObject jsonObject = resultValue.getJSONObject("returnValue");
                        daoqiscore = jsonObject.getString("toExpire");

                    } else {
                        String errReson = resultValue.getString("errorReason");
                        LogUtil.showTost(errReson);
                    }
                    updateView();
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.showTost(R.string.http_error);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.showTost(R.string.http_error);
                }
            }

            // On a network failure only the progress dialog closes and a failure toast appears;
            // updateView is not called, so the count views are not filled.
            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                ProgressDialogUtil.dismissProgressDialog();
                LogUtil.showFailureTost();
            }
        });
    }

    /**
     * Back closes the screen, the rules text opens MessageHelpActivity with a title and page
     * address, and each tab row swaps icons, underline and colors before moving the pager.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;
            // Builds the intent for MessageHelpActivity, which receives the page address and its
            // title through the "url" and "title" extras.
            case R.id.jifen_info_tv:
                Intent intent = new Intent();
                intent = new Intent(context, MessageHelpActivity.class);
                intent.putExtra("title", "积分说明");
                intent.putExtra("url", "http://www.mall.example/mobile/article/pointRules.jhtml");
                startActivity(intent);
                break;
            case R.id.huoqu_ly:
                tv_huoqu.setCompoundDrawables(ChongZhiSure, null, null, null);
                tv_xiaofei.setCompoundDrawables(XiaoFeiNo, null, null, null);

                huoqu_line.setVisibility(View.VISIBLE);
                xiaofei_line.setVisibility(View.GONE);

                tv_huoqu.setIsHorizontaline(false);
                tv_huoqu.setTextColor(getResources().getColor(R.color.color_red));
                tv_xiaofei.setIsHorizontaline(false);
                tv_xiaofei.setTextColor(getResources().getColor(R.color.color_black_gray));

                viewPager.setCurrentItem(0);
                break;
            // Mirror of the earned-tab branch: the spent icons and underline become active and the
            // pager moves to index 1.
            case R.id.xiaofei_ly:
                tv_huoqu.setCompoundDrawables(ChongZhiNo, null, null, null);
                tv_xiaofei.setCompoundDrawables(XiaoFeiSure, null, null, null);

                huoqu_line.setVisibility(View.GONE);
                xiaofei_line.setVisibility(View.VISIBLE);

                tv_xiaofei.setIsHorizontaline(false);
                tv_xiaofei.setTextColor(getResources().getColor(R.color.color_red));
                tv_huoqu.setIsHorizontaline(false);
                tv_huoqu.setTextColor(getResources().getColor(R.color.color_black_gray));

                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int index) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Index 0 styles the earned tab as selected; any other index styles the spent tab, using
     * tab_text color and the horizontal line rather than the red used by the click handler.
     */
    @Override
    public void onPageSelected(int index) {
        if (index == 0) {
            tv_huoqu.setIsHorizontaline(true);
            tv_huoqu.setTextColor(getResources().getColor(R.color.tab_text));
            tv_xiaofei.setIsHorizontaline(false);
            tv_xiaofei.setTextColor(getResources().getColor(R.color.color_black_gray));
        } else {
            tv_xiaofei.setIsHorizontaline(true);
            tv_xiaofei.setTextColor(getResources().getColor(R.color.tab_text));
            tv_huoqu.setIsHorizontaline(false);
            tv_huoqu.setTextColor(getResources().getColor(R.color.color_black_gray));
        }
    }
}
