/*
 * Builds and drives a shop home screen: a banner pager, two feature cards, three fixed slots each
 * for oil and grain products, a hot-product grid, and a region picker. onActivityCreated reads the
 * saved region code and name from the application. initData then shows an empty placeholder and
 * starts two HTTP GETs, one for the region's index data and one for hot products. On index
 * success, bindData2Views fills the cards and slots and posts message 2 so adReload rebuilds the
 * banner pager and its dots. A Timer started in onResume posts message 1 every 6 seconds to
 * advance the pager, and a user drag suspends it until the drag ends. Clicks go through onClick,
 * and choosing a region in the popup stores the new region and runs initData again.
 */
package com.ixvenor.hengyoumi.module.main;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.adapter.ImagePagerAdapter;
import com.ixvenor.hengyoumi.common.adapter.MainProductAdapter;
import com.ixvenor.hengyoumi.common.util.CharactorUtils;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.JsonAnaUtils;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.common.view.MyGridView;
import com.ixvenor.hengyoumi.modle.entity.BannerInfo;
import com.ixvenor.hengyoumi.modle.entity.IndexActEyeInfo;
import com.ixvenor.hengyoumi.modle.entity.ProductInfo;
import com.ixvenor.hengyoumi.module.login.LoginActivity;
import com.ixvenor.hengyoumi.module.login.LoginOaActivity;
import com.ixvenor.hengyoumi.module.mycount.MyYouMiKaActivity;
import com.ixvenor.hengyoumi.module.sweep.SweepActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页Fragment
 */

@SuppressLint("NewApi")
public class MainFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code passed with each login launch started from the card entry in onClick.
     */
    public static final int REQUEST_CODE_BASKET = -100;
    /**
     * Placeholder that initData makes visible; it is hidden only when the index request reports
     * success, and svMain is always set to the opposite state.
     */
    private LinearLayout llEmpty;
    private LinearLayout svMain;

    /**
     * Backing data for the hot-product grid. getHotData clears and refills this same list object
     * before calling notifyDataSetChanged, and grid item clicks read from it by position, so it is
     * never reassigned.
     */
    private List<ProductInfo> dataList = new ArrayList<ProductInfo>();
    private MyGridView mProductGv;
    private MainProductAdapter productAdapter;
    /**
     * Hot-product section; getHotData hides it, together with the grid, when the request returns
     * no products or reports failure.
     */
    private FrameLayout mHotproductFl;

    /**
     * Cleared by initData and again when the index response arrives, then replaced by the parsed
     * top array; adReload feeds it to a new pager adapter.
     */
    private List<BannerInfo> bannerList;//首页顶部活动广告
    /**
     * Built once in onCreate and passed to every image load in this fragment, including the card
     * and slot images loaded through MainApplication.imageLoader.
     */
    private DisplayImageOptions options;
    protected ImageLoader imageLoader;
    private ImagePagerAdapter imagePagerAdapter;

    private TextView mSweepTv;//扫一扫
    private TextView mYoumikTv;//有米卡
    private TextView tvActName;//活动表题
    private FrameLayout rlAct;//活动
    private FrameLayout rlEye;//眼科
    private TextView tvActDes;//活动描述
    private TextView tvEyeName;//眼科名称
    private TextView tvEyeDes;//眼科描写
    private ImageView ivAct;//活动图片
    private ImageView ivEye;//眼科图片

    /**
     * Slot 1..3 views in this group are filled from oilList indices 0..2 by bindData2Views, and
     * onClick opens the entry with the same index.
     */
    private LinearLayout rlOilItem1;//食用油引导卡
    private LinearLayout llOilItem2;
    private LinearLayout llOilItem3;
    private TextView tvOilItem1Name;
    private TextView tvOilItem2Name;
    private TextView tvOilItem3Name;
    private TextView tvOilItem1Des;
    private TextView tvOilItem2Des;
    private TextView tvOilItem3Des;
    private TextView tvOilItem1Price;
    private TextView tvOilItem2Price;
    private TextView tvOilItem3Price;
    private ImageView ivOilItem1;
    private ImageView ivOilItem2;
    private ImageView ivOilItem3;

    /**
     * Grain slots, filled from riceList indices 0..2 by bindData2Views and opened by onClick with
     * the same indices.
     */
    private LinearLayout llFoodItem1;//粮油引导卡
    private LinearLayout llFoodItem2;
    private LinearLayout llFoodItem3;
    private TextView tvFoodItem1Name;
    private TextView tvFoodItem2Name;
    private TextView tvFoodItem3Name;
    private TextView tvFoodItem1Des;
    private TextView tvFoodItem2Des;
    private TextView tvFoodItem3Des;
    private TextView tvFoodItem1Price;
    private TextView tvFoodItem2Price;
    private TextView tvFoodItem3Price;
    private ImageView ivFoodItem1;
    private ImageView ivFoodItem2;
    private ImageView ivFoodItem3;

    private RelativeLayout rlFoodMore;//粮油「更多」
    private RelativeLayout rlOilMore;

    private TextView tvLocation;//地址
    private View vLine;//地区弹窗的锚点线

    /**
     * Created in initViews on the main thread, so messages posted from the timer thread run their
     * view changes on the main thread. Message 1 jumps the pager and message 2 rebuilds the
     * banner.
     */
    private Handler handler;

    private ViewPager vpMain;//首页轮播页
    private LinearLayout llIndicator;//轮播点；
    /**
     * Popup recreated on each open by showpopupwindow; onClick uses isShowing on it to toggle the
     * popup closed.
     */
    private PopupWindow window;
    /**
     * Null while the fragment is paused; onResume creates it, and a drag on the pager cancels it
     * and creates a replacement afterwards.
     */
    private Timer autoScrollTimer;
    /**
     * The hosting activity, captured in onCreate and used for network checks, login checks, the
     * adapters and the dot views.
     */
    private Context context;

    /**
     * Replaced by the parsed oilList and grainList arrays on each successful index response.
     * bindData2Views and onClick index into them, and onCreate starts them empty so the clear
     * calls in initData have a list to work on.
     */
    private List<ProductInfo> oilList;
    private List<ProductInfo> riceList;
    /**
     * Left and right feature card data, replaced by each successful index response.
     */
    private IndexActEyeInfo actInfo;
    private IndexActEyeInfo eyeInfo;
    /**
     * Image URLs of the two feature cards, copied from actInfo and eyeInfo in bindData2Views.
     */
    private String actUrl = "";
    private String eyeUrl = "";

    /**
     * Banner indicator dots, one slot per pager page. adReload creates views for them only when
     * there is more than one page.
     */
    private ImageView[] imageViews;
    private int imageCount = 0;
    /**
     * Current banner page. ScrollTask writes it on the timer thread and onPageSelected writes it
     * on the main thread, and adReload restores the pager to it after a rebuild.
     */
    private int pageIndex = 0;
    /**
     * Region code sent as the area parameter of the index request, for example hd; areaStrName
     * holds the label shown in tvLocation.
     */
    private String areaStr = "";
    private String areaStrName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity returns the attached activity at this point of the fragment lifecycle.
        context = getActivity();
        oilList = new ArrayList<ProductInfo>();
        riceList = new ArrayList<ProductInfo>();
        bannerList = new ArrayList<BannerInfo>();
        actInfo = new IndexActEyeInfo();
        eyeInfo = new IndexActEyeInfo();

        imageLoader = ImageLoader.getInstance();
        // Shows default_pic while loading, caches in memory and on disk, and decodes as RGB_565,
        // which uses 2 bytes per pixel instead of 4 for ARGB_8888; images fade in over 1000 ms.
        options = new DisplayImageOptions.Builder().resetViewBeforeLoading()
                .showStubImage(R.drawable.default_pic)
                .cacheInMemory().cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(1000)).build();
        // Initialises the loader with the library's default configuration for this context before
        // any displayImage call in this fragment.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Fields are bound here, and onActivityCreated runs after onCreateView, so tvLocation and
        // the loading views already exist when initData runs.
        initViews(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
            // Dropped because a cancelled java.util.Timer cannot be scheduled again; onResume
            // builds a new one.
            autoScrollTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 开始自动翻页
        autoScrollTimer = new Timer();
        // The first advance comes 6000 ms after resume, then one every 6000 ms, each through
        // ScrollTask and message 1.
        autoScrollTimer.schedule(new ScrollTask(), 6000, 6000);

    }

    /**
     * Binds every view field, registers this fragment as click listener for the cards, slots, more
     * rows and location label, wires the hot-product grid, and creates the handler. It must run
     * before any data arrives, because the network callbacks write into these fields.
     */
    private void initViews(View v) {

        llEmpty = (LinearLayout) v.findViewById(R.id.ll_empty);

        svMain = (LinearLayout) v.findViewById(R.id.sv_main);

        vpMain = (ViewPager) v.findViewById(R.id.vp_main);
        llIndicator = (LinearLayout) v.findViewById(R.id.ll_indicator);

        tvFoodItem1Price = (TextView) v.findViewById(R.id.tv_food_item1_price);
        tvFoodItem2Price = (TextView) v.findViewById(R.id.tv_food_item2_price);
        tvFoodItem3Price = (TextView) v.findViewById(R.id.tv_food_item3_price);

        tvOilItem1Price = (TextView) v.findViewById(R.id.tv_oil_item1_price);
        tvOilItem2Price = (TextView) v.findViewById(R.id.tv_oil_item2_price);
        tvOilItem3Price = (TextView) v.findViewById(R.id.tv_oil_item3_price);

        mSweepTv = (TextView) v.findViewById(R.id.tv_sweep);
        mYoumikTv = (TextView) v.findViewById(R.id.tv_youmika);
        tvActName = (TextView) v.findViewById(R.id.tv_act_name);
        rlAct = (FrameLayout) v.findViewById(R.id.rl_act);
        rlEye = (FrameLayout) v.findViewById(R.id.rl_eye);

        mHotproductFl = (FrameLayout) v.findViewById(R.id.fl_hotproduct);

        tvActDes = (TextView) v.findViewById(R.id.tv_act_des);
        tvEyeName = (TextView) v.findViewById(R.id.tv_eye_name);
        tvEyeDes = (TextView) v.findViewById(R.id.tv_eye_des);
        ivAct = (ImageView) v.findViewById(R.id.iv_act);
        ivEye = (ImageView) v.findViewById(R.id.iv_eye);
        tvOilItem1Name = (TextView) v.findViewById(R.id.tv_oil_item1_name);
        tvOilItem1Des = (TextView) v.findViewById(R.id.tv_oil_item1_des);
        ivOilItem1 = (ImageView) v.findViewById(R.id.iv_oil_item1);
        tvOilItem2Name = (TextView) v.findViewById(R.id.tv_oil_item2_name);
        tvOilItem2Des = (TextView) v.findViewById(R.id.tv_oil_item2_des);
        ivOilItem2 = (ImageView) v.findViewById(R.id.iv_oil_item2);
        tvOilItem3Name = (TextView) v.findViewById(R.id.tv_oil_item3_name);
        tvOilItem3Des = (TextView) v.findViewById(R.id.tv_oil_item3_des);
        ivOilItem3 = (ImageView) v.findViewById(R.id.iv_oil_item3);
        tvFoodItem1Name = (TextView) v.findViewById(R.id.tv_food_item1_name);
        tvFoodItem1Des = (TextView) v.findViewById(R.id.tv_food_item1_des);
        ivFoodItem1 = (ImageView) v.findViewById(R.id.iv_food_item1);
        tvFoodItem2Name = (TextView) v.findViewById(R.id.tv_food_item2_name);
        tvFoodItem2Des = (TextView) v.findViewById(R.id.tv_food_item2_des);
        ivFoodItem2 = (ImageView) v.findViewById(R.id.iv_food_item2);
        tvFoodItem3Name = (TextView) v.findViewById(R.id.tv_food_item3_name);
        tvFoodItem3Des = (TextView) v.findViewById(R.id.tv_food_item3_des);
        ivFoodItem3 = (ImageView) v.findViewById(R.id.iv_food_item3);
        rlOilItem1 = (LinearLayout) v.findViewById(R.id.rl_oil_item1);
        llOilItem2 = (LinearLayout) v.findViewById(R.id.ll_oil_item2);
        llOilItem3 = (LinearLayout) v.findViewById(R.id.ll_oil_item3);
        llFoodItem1 = (LinearLayout) v.findViewById(R.id.ll_food_item1);
        llFoodItem2 = (LinearLayout) v.findViewById(R.id.ll_food_item2);
        llFoodItem3 = (LinearLayout) v.findViewById(R.id.ll_food_item3);
        tvLocation = (TextView) v.findViewById(R.id.tv_location);
        vLine = v.findViewById(R.id.v_top_line);

        mProductGv = (MyGridView) v.findViewById(R.id.main_product_gv);

        rlFoodMore = (RelativeLayout) v.findViewById(R.id.rl_food_more);
        rlOilMore = (RelativeLayout) v.findViewById(R.id.rl_oil_more);

        // onClick dispatches on the view id, so each view registered here needs a matching case
        // there.
        rlAct.setOnClickListener(this);
        rlEye.setOnClickListener(this);
        mSweepTv.setOnClickListener(this);
        mYoumikTv.setOnClickListener(this);
        rlOilItem1.setOnClickListener(this);
        llOilItem2.setOnClickListener(this);
        llOilItem3.setOnClickListener(this);
        llFoodItem1.setOnClickListener(this);
        llFoodItem2.setOnClickListener(this);
        llFoodItem3.setOnClickListener(this);

        tvLocation.setOnClickListener(this);// 点击地址时显示PopupWindow
        rlFoodMore.setOnClickListener(this);
        rlOilMore.setOnClickListener(this);

        // The adapter reads dataList, which getHotData fills later; the grid starts empty.
        productAdapter = new MainProductAdapter(context, dataList);
        mProductGv.setAdapter(productAdapter);
        // Opens goods detail with goodsId as id, the fixed type more, and the item's own id as
        // typeId, the same extras the oil and grain slot clicks use.
        mProductGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                intent.setClass(context, ActivityGoodsDetail.class);
                intent.putExtra("id", dataList.get(position).getGoodsId());
                intent.putExtra("type", "more");
                intent.putExtra("typeId", dataList.get(position).getId());
                startActivity(intent);
            }
        });


        // A Handler built with no arguments binds to the looper of the calling thread, which is
        // the main thread here.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 产品banner
                    case 1:
                        // msg.obj carries the boxed pageIndex from ScrollTask; false makes the
                        // pager jump without a scroll animation.
                        vpMain.setCurrentItem((Integer) msg.obj, false);
                        break;
                    // 重新加载广告轮播
                    case 2:
                        // Posted by bindData2Views, so the banner rebuild runs after the current
                        // response callback returns.
                        adReload();
                        break;

                    default:
                        break;
                }
            }

        };
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        areaStr = ((MainApplication) getActivity().getApplication()).getLocArea();
        areaStrName = ((MainApplication) getActivity().getApplication()).getLocAreaName();
        // An empty stored name shows 华东, and an empty stored code becomes hd, so the first launch
        // with nothing saved loads the hd region.
        tvLocation.setText(areaStrName.isEmpty() ? "华东" : areaStrName);
        areaStr = areaStr.isEmpty() ? "hd" : areaStr;

        initData();
    }

    /**
     * Resets the screen to the placeholder and empties the three index lists, then starts both
     * requests. Offline, it only dismisses any progress dialog, and the placeholder stays visible.
     * The region popup calls it again after each region change.
     */
    private void initData() {
        llEmpty.setVisibility(View.VISIBLE);
        svMain.setVisibility(View.GONE);
        oilList.clear();
        riceList.clear();
        bannerList.clear();
        // getHotData repeats this check and shows a no-internet toast when it fails; here the
        // offline branch shows nothing.
        if (HttpUtil.haveInternet(context)) {
            getProductData();
            getHotData();
        } else {
            ProgressDialogUtil.dismissProgressDialog();
        }
    }

    // 更新商品数据
    private void getProductData() {
        String urlStr;
        if (PageUtil.isLogined(context)) {
            urlStr = "http://www.shop.example/mobile/index.jhtml?area=" + areaStr + "&memberId=" + PageUtil.getUserinfo(context).id;
        } else {
            urlStr = "http://www.shop.example/mobile/index.jhtml?area=" + areaStr + "&memberId=";
        }

        // The callbacks write views and fields directly.
        MainApplication.client.get(urlStr, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                super.onSuccess(jsonObj);
                // Emptying first means that if parsing throws or success is false, the slot and
                // more clicks in onClick find no entries, while the slot views keep their earlier
                // text.
                oilList.clear();
                riceList.clear();
                bannerList.clear();

                try {
                    // Every key is fetched before ret is checked, so a missing key throws
                    // JSONException and takes the failure-toast path, whatever success holds.
                    boolean ret = jsonObj.getBoolean("success");
                    JSONObject jsonObject = jsonObj
                            .getJSONObject("returnValue");
                    JSONArray oilJsonArray = jsonObject.getJSONArray("oilList");// 食用油
                    JSONArray riceJsonArray = jsonObject
                            .getJSONArray("grainList");// 粮油
                    JSONArray bannerJsonArray = jsonObject.getJSONArray("top");// 产品Banner
                    JSONObject actJsonObject = jsonObject.getJSONObject("left");// 活动
                    JSONObject eyeJsonObject = jsonObject.getJSONObject("right");// 眼科

                    // On success, the placeholder is swapped for the content and the parsed
                    // objects replace the field values before bindData2Views reads them.
                    if (ret) {
                        llEmpty.setVisibility(View.GONE);
                        svMain.setVisibility(View.VISIBLE);

                        oilList = JsonAnaUtils.jsonToList(ProductInfo.class,
                                oilJsonArray);
                        riceList = JsonAnaUtils.jsonToList(ProductInfo.class,
                                riceJsonArray);
                        bannerList = JsonAnaUtils.jsonToList(BannerInfo.class,
                                bannerJsonArray);
                        actInfo = JsonAnaUtils.jsonToObject(
                                IndexActEyeInfo.class, actJsonObject);
                        eyeInfo = JsonAnaUtils.jsonToObject(
                                IndexActEyeInfo.class, eyeJsonObject);
                        // Runs inside the try, so an exception while binding views lands in the
                        // catch blocks below and shows the failure toast.
                        bindData2Views();
                    } else {
                        // Server-reported failure: the errorReason text is toasted and the
                        // placeholder stays visible.
                        ProgressDialogUtil.dismissProgressDialog();
                        String str = jsonObj.getString("errorReason");
                        LogUtil.showTost(str);
                    }

                } catch (JSONException e) {
                    // Any JSON error dismisses the dialog and toasts a failure; the content area
                    // stays hidden.
                    ProgressDialogUtil.dismissProgressDialog();
                    e.printStackTrace();
                    LogUtil.showFailureTost();
                } catch (Exception e) {
                    // Catches non-JSON exceptions, such as those from the parse helpers or from
                    // view binding, with the same dismiss-and-toast handling.
                    ProgressDialogUtil.dismissProgressDialog();
                    e.printStackTrace();
                    LogUtil.showTost("11");
                    LogUtil.showFailureTost();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ProgressDialogUtil.dismissProgressDialog();
                LogUtil.showFailureTost();
            }
        });
    }

    /**
     * Requests up to four hot products (count=4) for the grid. Unlike getProductData, it appends
     * the member id without a login check and sends no area.
     */
    private void getHotData() {
        if (HttpUtil.haveInternet(context)) {
            // This dialog is dismissed by whichever callback of the two requests finishes first,
            // since both requests dismiss it.
            ProgressDialogUtil.showProgressDialog(context);
            String urlStr = "http://www.shop.example/mobile/hotProduct.jhtml?count=4&memberId=" + PageUtil.getUserinfo(context).id;

            MainApplication.client.get(urlStr, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject jsonReslut) {
                    super.onSuccess(jsonReslut);
                    ProgressDialogUtil.dismissProgressDialog();
                    try {
                        boolean success = jsonReslut.getBoolean("success");
                        if (success) {
                            // The list is cleared only on a successful response, so a failed
                            // request leaves the previous products in the grid.
                            dataList.clear();
                            JSONObject jsonObject = jsonReslut.getJSONObject("returnValue");
                            List<ProductInfo> tlpDataList = new ArrayList<ProductInfo>();
                            tlpDataList = JsonAnaUtils.jsonToList(ProductInfo.class, jsonObject.getJSONArray("products"));
                            // An empty products array hides both the section frame and the grid
                            // instead of showing an empty grid.
                            if (tlpDataList.size() != 0) {//有数据
                                dataList.addAll(tlpDataList);
                                productAdapter.notifyDataSetChanged();
                                mHotproductFl.setVisibility(View.VISIBLE);
                                mProductGv.setVisibility(View.VISIBLE);
                            } else {//没数据
                                mHotproductFl.setVisibility(View.GONE);
                                mProductGv.setVisibility(View.GONE);
                            }

                        } else {//没数据
                            // A success flag of false is treated like an empty result and hides
                            // the section.
                            mHotproductFl.setVisibility(View.GONE);
                            mProductGv.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        // Parse errors toast a failure but leave the grid's visibility and
                        // contents as they were.
                        e.printStackTrace();
                        LogUtil.showFailureTost();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.showFailureTost();
                    }

                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {
                    super.onFailure(arg0, arg1);
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showFailureTost();
                }
            });
        } else {
            LogUtil.showTost(R.string.no_internet);
        }
    }

    /**
     * Fills the feature cards and the oil and grain slots from the fields set by the index
     * response, and queues the banner rebuild. It is called only from the success branch of
     * getProductData.
     */
    protected void bindData2Views() {
        ProgressDialogUtil.dismissProgressDialog();
        actUrl = actInfo.getImage();
        eyeUrl = eyeInfo.getImage();

        // Posted rather than called directly, so adReload runs on a later pass of the main looper,
        // after this method and the response callback finish.
        handler.sendEmptyMessage(2);
        tvActName.setText(actInfo.getTitle());
        tvActDes.setText(actInfo.getSubTitle());

        tvEyeName.setText(eyeInfo.getTitle());
        tvEyeDes.setText(eyeInfo.getSubTitle());

        // Card images load through this fragment's imageLoader field; the slot images below go
        // through MainApplication.imageLoader with the same options.
        imageLoader.displayImage(actUrl, ivAct, options);
        imageLoader.displayImage(eyeUrl, ivEye, options);

        // Fills as many grain slots as there are entries, up to three; extra entries are ignored.
        // With two entries, slots 1 and 2 are rewritten, and slot 3 keeps whatever it showed
        // before (the layout's content on the first load). An empty list changes no slot.
        if (riceList != null && riceList.size() >= 3) {
            MainApplication.imageLoader.displayImage(riceList.get(0).getImage(),
                    ivFoodItem1, options);
            tvFoodItem1Name.setText(riceList.get(0).getTitle());
            tvFoodItem1Des.setText(riceList.get(0).getSubTitle());
            // Prices pass through CharactorUtils.subStr before display, in every slot.
            tvFoodItem1Price.setText(CharactorUtils.subStr(riceList.get(0).getPrice()));
            MainApplication.imageLoader.displayImage(riceList.get(1).getImage(),
                    ivFoodItem2, options);
            tvFoodItem2Name.setText(riceList.get(1).getTitle());
            tvFoodItem2Des.setText(riceList.get(1).getSubTitle());
            tvFoodItem2Price.setText(CharactorUtils.subStr(riceList.get(1).getPrice()));
            MainApplication.imageLoader.displayImage(riceList.get(2).getImage(),
                    ivFoodItem3, options);
            tvFoodItem3Name.setText(riceList.get(2).getTitle());
            tvFoodItem3Des.setText(riceList.get(2).getSubTitle());
            tvFoodItem3Price.setText(CharactorUtils.subStr(riceList.get(2).getPrice()));

        } else if (riceList != null && riceList.size() == 2) {
            MainApplication.imageLoader.displayImage(riceList.get(0).getImage(),
                    ivFoodItem1, options);
            tvFoodItem1Name.setText(riceList.get(0).getTitle());
            tvFoodItem1Des.setText(riceList.get(0).getSubTitle());
            tvFoodItem1Price.setText(CharactorUtils.subStr(riceList.get(0).getPrice()));
            MainApplication.imageLoader.displayImage(riceList.get(1).getImage(),
                    ivFoodItem2, options);
            tvFoodItem2Name.setText(riceList.get(1).getTitle());
            tvFoodItem2Des.setText(riceList.get(1).getSubTitle());
            tvFoodItem2Price.setText(CharactorUtils.subStr(riceList.get(1).getPrice()));

        } else if (riceList != null && riceList.size() == 1) {
            MainApplication.imageLoader.displayImage(riceList.get(0).getImage(),
                    ivFoodItem1, options);
            tvFoodItem1Name.setText(riceList.get(0).getTitle());
            tvFoodItem1Des.setText(riceList.get(0).getSubTitle());
            tvFoodItem1Price.setText(CharactorUtils.subStr(riceList.get(0).getPrice()));

        }

        // Same fill rule for the oil slots: min(size, 3) slots are rewritten from indices 0
        // upward, and the rest keep their previous content.
        if (oilList != null && oilList.size() >= 3) {
            MainApplication.imageLoader.displayImage(oilList.get(0).getImage(),
                    ivOilItem1, options);
            tvOilItem1Name.setText(oilList.get(0).getTitle());
            tvOilItem1Des.setText(oilList.get(0).getSubTitle());
            tvOilItem1Price.setText(CharactorUtils.subStr(oilList.get(0).getPrice()));
            MainApplication.imageLoader.displayImage(oilList.get(1).getImage(),
                    ivOilItem2, options);
            tvOilItem2Name.setText(oilList.get(1).getTitle());
            tvOilItem2Des.setText(oilList.get(1).getSubTitle());
            tvOilItem2Price.setText(CharactorUtils.subStr(oilList.get(1).getPrice()));
            MainApplication.imageLoader.displayImage(oilList.get(2).getImage(),
                    ivOilItem3, options);
            tvOilItem3Name.setText(oilList.get(2).getTitle());
            tvOilItem3Des.setText(oilList.get(2).getSubTitle());
            tvOilItem3Price.setText(CharactorUtils.subStr(oilList.get(2).getPrice()));
        } else if (oilList != null && oilList.size() == 2) {
            MainApplication.imageLoader.displayImage(oilList.get(0).getImage(),
                    ivOilItem1, options);
            tvOilItem1Name.setText(oilList.get(0).getTitle());
            tvOilItem1Des.setText(oilList.get(0).getSubTitle());
            tvOilItem1Price.setText(CharactorUtils.subStr(oilList.get(0).getPrice()));
            MainApplication.imageLoader.displayImage(oilList.get(1).getImage(),
                    ivOilItem2, options);
            tvOilItem2Name.setText(oilList.get(1).getTitle());
            tvOilItem2Des.setText(oilList.get(1).getSubTitle());
            tvOilItem2Price.setText(CharactorUtils.subStr(oilList.get(1).getPrice()));
        } else if (oilList != null && oilList.size() == 1) {
            MainApplication.imageLoader.displayImage(oilList.get(0).getImage(),
                    ivOilItem1, options);
            tvOilItem1Name.setText(oilList.get(0).getTitle());
            tvOilItem1Des.setText(oilList.get(0).getSubTitle());
            tvOilItem1Price.setText(CharactorUtils.subStr(oilList.get(0).getPrice()));
        }

    }

    /**
     * Rebuilds the banner with a fresh adapter from bannerList, recreates one indicator dot per
     * page, restores the pager to pageIndex, and installs a listener that syncs the dots and
     * pauses auto-scroll while dragging.
     */
    private void adReload() {
        imagePagerAdapter = new ImagePagerAdapter(getActivity());
        imagePagerAdapter.initItem(bannerList);
        // imageCount comes from the adapter's getCount rather than from bannerList.size, and it
        // sizes the dot array.
        imageCount = imagePagerAdapter.getCount();
        imageViews = new ImageView[imageCount];// 设置轮播点
        // Removing the old dots first keeps repeated reloads, for example after a region change,
        // from stacking dot rows.
        llIndicator.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the gaps are 5 px on each side, not 5 dp.
        params.setMargins(5, 0, 5, 0);
        // Dots are shown only for more than one page. For 3 banners, three dots are added, with
        // dot 0 set to circle_focus and dots 1 and 2 set to circle_normal.
        if (imageCount > 1) {
            for (int i = 0; i < imageCount; i++) {
                ImageView imageView = new ImageView(context);
                imageView.setPadding(5, 0, 5, 10);
                imageView.setLayoutParams(params);
                imageViews[i] = imageView;
                if (i == 0) {
                    imageViews[i].setBackgroundResource(R.drawable.circle_focus);
                } else {
                    imageViews[i]
                            .setBackgroundResource(R.drawable.circle_normal);
                }
                llIndicator.addView(imageViews[i]);
            }

        }

        vpMain.setAdapter(imagePagerAdapter);

        // Keeps the page reached before the reload; ViewPager clamps the index to the new
        // adapter's range.
        vpMain.setCurrentItem(pageIndex);
        vpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // Recording the index lets ScrollTask continue from a page the user chose by hand.
                pageIndex = index;
                // Each dot is first set to focus and then reset to normal unless it is the
                // selected page, so only the selected dot ends up focused; with pageIndex 2, dot 2
                // is focused and dots 0 and 1 are normal.
                for (int i = 0; i < imageViews.length; i++) {
                    imageViews[i].setBackgroundResource(R.drawable.circle_focus);
                    if (pageIndex != i) {
                        imageViews[i].setBackgroundResource(R.drawable.circle_normal);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int flag) {
                // A drag stops the timer and sets sleep. The next non-dragging state (settling or
                // idle) starts a fresh timer with a full 6000 ms delay and clears sleep. Trace:
                // DRAGGING cancels, SETTLING reschedules, IDLE finds sleep false and does nothing,
                // so only one timer is created per drag.
                if (flag == ViewPager.SCROLL_STATE_DRAGGING) {
                    sleep = true;
                    autoScrollTimer.cancel();
                    autoScrollTimer = null;
                } else {
                    if (sleep) {
                        autoScrollTimer = new Timer();
                        autoScrollTimer
                                .schedule(new ScrollTask(), 6000, 6000);
                    }
                    sleep = false;
                }
            }
        });
    }

    /**
     * True from the start of a drag until the next scroll state that is not dragging.
     */
    private boolean sleep;

    /**
     * Runs on the Timer's background thread, so it only computes the next index and leaves the
     * page change to the handler on the main thread.
     */
    private class ScrollTask extends TimerTask {

        @Override
        public void run() {
            // Does nothing until adReload has created the first adapter.
            if (imagePagerAdapter != null) {// 如果listPager对象不为null
                // Wraps from the last page to the first; with 3 pages, the sequence runs 0, 1, 2,
                // 0.
                if (pageIndex == imagePagerAdapter.getCount() - 1) {
                    pageIndex = 0;
                } else {// 设置页面加一
                    pageIndex++;
                }

                // Message 1 carries the new index as a boxed Integer, which the handler casts
                // back.
                handler.obtainMessage(1, pageIndex)
                        .sendToTarget();

            }
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // 扫一扫
            case R.id.tv_sweep:
                intent.setClass(getActivity(), SweepActivity.class);
                startActivity(intent);
                break;
            // 邮咖
            case R.id.tv_youmika:
                // Logged in: the card screen opens with type 1. Not logged in with a remembered
                // login of type 0, or with nothing remembered: LoginActivity. Any other remembered
                // type: LoginOaActivity. Each login launch passes from=MyYoumiKa and base=true.
                if (PageUtil.isLogined(context)) {
                    Intent intentYouMiKa = new Intent();
                    intentYouMiKa.setClass(getActivity(), MyYouMiKaActivity.class);
                    intentYouMiKa.putExtra("type", "1");
                    startActivity(intentYouMiKa);
                } else {
                    if (PageUtil.isRemeber(context).isRemerner) {
                        if ("0".equals(PageUtil.isRemeber(context).type)) {
                            Intent intent1 = new Intent(getActivity(),
                                    LoginActivity.class);
                            intent1.putExtra("from", "MyYoumiKa");
                            intent1.putExtra("base", true);
                            startActivityForResult(intent1, REQUEST_CODE_BASKET);
                        } else {
                            Intent intent1 = new Intent(getActivity(),
                                    LoginOaActivity.class);
                            intent1.putExtra("from", "MyYoumiKa");
                            intent1.putExtra("base", true);
                            startActivityForResult(intent1, REQUEST_CODE_BASKET);
                        }
                    } else {
                        intent = new Intent(getActivity(),
                                LoginActivity.class);
                        intent.putExtra("from", "MyYoumiKa");
                        intent.putExtra("base", true);
                        startActivityForResult(intent, REQUEST_CODE_BASKET);
                    }
                }
                break;
            // 活动
            case R.id.rl_act:
                intent.setClass(getActivity(), ActivityAct.class);
                startActivity(intent);
                break;
            // 眼科
            case R.id.rl_eye:
                intent.setClass(getActivity(), ActivityEye.class);
                startActivity(intent);
                break;
            // 粮油
            case R.id.rl_food_more:
                // The list screen's category comes from the first entry's typeId. Nothing opens
                // when the list is empty, for example before the first index response or after a
                // failed one.
                if (riceList != null && riceList.size() > 0) {
                    intent.setClass(getActivity(), ProductActivity.class);
                    intent.putExtra("titleName", getActivity().getResources().getString(R.string.tv_main_food));
                    intent.putExtra("typeId", riceList.get(0).getTypeId());
                    startActivity(intent);
                }
                break;
            case R.id.ll_food_item1:// 粮油item 1
                // Each slot checks that its index exists (size > 0, > 1, > 2), matching the slots
                // bindData2Views fills, so tapping a slot with no entry does nothing.
                if (riceList != null && riceList.size() > 0) {
                    intent.setClass(getActivity(), ActivityGoodsDetail.class);
                    intent.putExtra("id", riceList.get(0).getGoodsId());
                    intent.putExtra("type", "more");
                    intent.putExtra("typeId", riceList.get(0).getId());
                    startActivity(intent);
                }
                break;
            case R.id.ll_food_item2:// 粮油item 2
                if (riceList != null && riceList.size() > 1) {
                    intent.setClass(getActivity(), ActivityGoodsDetail.class);
                    intent.putExtra("id", riceList.get(1).getGoodsId());
                    intent.putExtra("type", "more");
                    intent.putExtra("typeId", riceList.get(1).getId());
                    startActivity(intent);
                }
                break;
            case R.id.ll_food_item3:// 粮油item 3
                if (riceList != null && riceList.size() > 2) {
                    intent.setClass(getActivity(), ActivityGoodsDetail.class);
                    intent.putExtra("id", riceList.get(2).getGoodsId());
                    intent.putExtra("type", "more");
                    intent.putExtra("typeId", riceList.get(2).getId());
                    startActivity(intent);
                }
                break;
            // 食用油
            case R.id.rl_oil_more:
                // Same rule as the grain more row: the oil category comes from oilList's first
                // entry, and an empty list opens nothing.
                if (oilList != null && oilList.size() > 0) {
                    intent.setClass(getActivity(), ProductActivity.class);
                    intent.putExtra("titleName", getActivity().getResources().getString(R.string.tv_main_oil));
                    intent.putExtra("typeId", oilList.get(0).getTypeId());
                    startActivity(intent);
                }
                break;
            case R.id.rl_oil_item1://食用油item 1
                // Oil slot clicks use the same index guards and detail extras as the grain slots.
                if (oilList != null && oilList.size() > 0) {
                    intent.setClass(getActivity(), ActivityGoodsDetail.class);
                    intent.putExtra("id", oilList.get(0).getGoodsId());
                    intent.putExtra("type", "more");
                    intent.putExtra("typeId", oilList.get(0).getId());
                    startActivity(intent);
                }
                break;
            case R.id.ll_oil_item2://食用油item 2
                if (oilList != null && oilList.size() > 1) {
                    intent.setClass(getActivity(), ActivityGoodsDetail.class);
                    intent.putExtra("id", oilList.get(1).getGoodsId());
                    intent.putExtra("type", "more");
                    intent.putExtra("typeId", oilList.get(1).getId());
                    startActivity(intent);
                }
                break;
            case R.id.ll_oil_item3:// 食用油item 3
                if (oilList != null && oilList.size() > 2) {
                    intent.setClass(getActivity(), ActivityGoodsDetail.class);
                    intent.putExtra("id", oilList.get(2).getGoodsId());
                    intent.putExtra("type", "more");
                    intent.putExtra("typeId", oilList.get(2).getId());
                    startActivity(intent);
                }
                break;
            case R.id.tv_location:
                // Tapping the location label toggles the region popup: it closes if showing and
                // otherwise builds and shows a new one.
                if (window != null && window.isShowing()) {
                    window.dismiss();
                } else {
                    showpopupwindow();
                }
                break;
        }

    }

    /**
     * 点击定位时显示PopupWindow
     */
    private void showpopupwindow() {
        // Builds a new full-screen popup on each call, highlights the button of the current
        // areaStr, and wires each region button to store its code and name and reload. An areaStr
        // that matches none of the seven codes leaves every button with its layout background.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_location, null, false);
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable lets the popup take key events, such as back, while it is shown.
        window.setFocusable(true);
        window.setOutsideTouchable(true);

        // Tapping the empty area of the popup closes it without changing the region.
        LinearLayout llNull = (LinearLayout) contentView.findViewById(R.id.layout_none);
        TextView tvHD = (TextView) contentView.findViewById(R.id.tv_hd);
        TextView tvHN = (TextView) contentView.findViewById(R.id.tv_hn);
        TextView tvHZ = (TextView) contentView.findViewById(R.id.tv_hz);
        TextView tvXB = (TextView) contentView.findViewById(R.id.tv_xb);
        TextView tvDB = (TextView) contentView.findViewById(R.id.tv_db);
        TextView tvHB = (TextView) contentView.findViewById(R.id.tv_hb);
        TextView tvXN = (TextView) contentView.findViewById(R.id.tv_xn);

        // Exactly one button gets sharp_area_bg_hl, and the other six are reset to
        // sharp_area_bg_nor.
        if (areaStr.equals("hd")) {//华东
            tvHD.setBackgroundResource(R.drawable.sharp_area_bg_hl);
            tvHN.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvHZ.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvXB.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvDB.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvHB.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvXN.setBackgroundResource(R.drawable.sharp_area_bg_nor);
        } else if (areaStr.equals("hn")) {//华南
            tvHD.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvHN.setBackgroundResource(R.drawable.sharp_area_bg_hl);
            tvHZ.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvXB.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvDB.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvHB.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvXN.setBackgroundResource(R.drawable.sharp_area_bg_nor);
        } else if (areaStr.equals("hz")) {//华中
            tvHD.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvHN.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvHZ.setBackgroundResource(R.drawable.sharp_area_bg_hl);
            tvXB.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvDB.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvHB.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvXN.setBackgroundResource(R.drawable.sharp_area_bg_nor);
        } else if (areaStr.equals("xb")) {//西北
            tvHD.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvHN.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvHZ.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvXB.setBackgroundResource(R.drawable.sharp_area_bg_hl);
            tvDB.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvHB.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvXN.setBackgroundResource(R.drawable.sharp_area_bg_nor);
        } else if (areaStr.equals("db")) {//东北
            tvHD.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvHN.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvHZ.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvXB.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvDB.setBackgroundResource(R.drawable.sharp_area_bg_hl);
            tvHB.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvXN.setBackgroundResource(R.drawable.sharp_area_bg_nor);
        } else if (areaStr.equals("hb")) {//华北
            tvHD.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvHN.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvHZ.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvXB.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvDB.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvHB.setBackgroundResource(R.drawable.sharp_area_bg_hl);
            tvXN.setBackgroundResource(R.drawable.sharp_area_bg_nor);
        } else if (areaStr.equals("xn")) {//西南
            tvHD.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvHN.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvHZ.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvXB.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvDB.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvHB.setBackgroundResource(R.drawable.sharp_area_bg_nor);
            tvXN.setBackgroundResource(R.drawable.sharp_area_bg_hl);
        }

        llNull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window != null && window.isShowing())
                    window.dismiss();
            }
        });

        // 切换位置（华东）
        tvHD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each region button follows the same sequence: close the popup, set code and
                // label, save both to the application so onActivityCreated restores them later,
                // then initData reloads both requests for the new region.
                window.dismiss();
                areaStr = "hd";
                areaStrName = "华东";
                tvLocation.setText("华东");
                ((MainApplication) getActivity().getApplication()).setLocArea(areaStr);
                ((MainApplication) getActivity().getApplication()).setLocAreaName(areaStrName);
                initData();
            }
        });
        // 切换位置（华南）
        tvHN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                areaStr = "hn";
                areaStrName = "华南";
                tvLocation.setText("华南");
                ((MainApplication) getActivity().getApplication()).setLocArea(areaStr);
                ((MainApplication) getActivity().getApplication()).setLocAreaName(areaStrName);
                initData();
            }
        });
        // 切换位置（华中）
        tvHZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                areaStr = "hz";
                areaStrName = "华中";
                tvLocation.setText("华中");
                ((MainApplication) getActivity().getApplication()).setLocArea(areaStr);
                ((MainApplication) getActivity().getApplication()).setLocAreaName(areaStrName);
                initData();
            }
        });
        // 切换位置（西北）
        tvXB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                areaStr = "xb";
                areaStrName = "西北";
                tvLocation.setText("西北");
                ((MainApplication) getActivity().getApplication()).setLocArea(areaStr);
                ((MainApplication) getActivity().getApplication()).setLocAreaName(areaStrName);
                initData();
            }
        });
        // 切换位置（东北）
        tvDB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                areaStr = "db";
                areaStrName = "东北";
                tvLocation.setText("东北");
                ((MainApplication) getActivity().getApplication()).setLocArea(areaStr);
                ((MainApplication) getActivity().getApplication()).setLocAreaName(areaStrName);
                initData();
            }
        });
        // 切换位置（华北）
        tvHB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                areaStr = "hb";
                areaStrName = "华北";
                tvLocation.setText("华北");
                ((MainApplication) getActivity().getApplication()).setLocArea(areaStr);
                ((MainApplication) getActivity().getApplication()).setLocAreaName(areaStrName);
                initData();
            }
        });
        // 切换位置（西南）
        tvXN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                areaStr = "xn";
                areaStrName = "西南";
                tvLocation.setText("西南");
                ((MainApplication) getActivity().getApplication()).setLocArea(areaStr);
                ((MainApplication) getActivity().getApplication()).setLocAreaName(areaStrName);
                initData();
            }
        });
        // Opens the popup below the vLine anchor view.
        window.showAsDropDown(vLine);
    }

}
