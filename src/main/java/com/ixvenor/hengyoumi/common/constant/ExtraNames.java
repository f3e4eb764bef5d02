/*
 * Holds shared constants used as Intent extra keys, extra values, broadcast action names and
 * list-refresh codes, plus sharing settings, so that the sending and receiving screens use the
 * same literal. Nothing here has behaviour of its own. Each constant only matters where it is put
 * into an Intent, Bundle or broadcast and read back out, so changing a value breaks every pair
 * that relies on it.
 */
package com.ixvenor.hengyoumi.common.constant;

public class ExtraNames {

    public static final String COUPON_FROM = "COUPON_FROM";
    public static final String YOUHUI_FROM = "YOUHUI_FROM";
    public static final String PAY_FROM = "PAY_FROM";

    public static final String COUPON_CHECK = "COUPON_CHECK";
    public static final String YOUHUI_CHECK = "YOUHUI_CHECK";
    public static final String PAY_CHECK = "PAY_CHECK";

    /**
     * These two int codes are kept distinct so a receiver can tell a refresh from an update; if
     * one were changed to equal the other, the two cases would merge.
     */
    public static final int REFERSH_LISTVIEW = 2;
    public static final int UPDATE_LISTVIEW = 1;

    //分享用
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String content = "轻松购买  送货到家 http://download.example/app";

    // 对应我的界面中的动态数据的更新
    public static final String UPDATE_MESSAGE = "update_message";
    public static final String UPDATE_CARTNUMB = "update_cartnumb";
    public static final String UPDATE_MYCOUNT = "update_mycount";

    // 对应优惠券界面中选择后返回数据
    public static final String YOUHUI_LIST = "YOUHUI_LIST";
    public static final String COUPON_MONEY = "COUPON_MONEY";
    public static final String KUCUN_SN = "KUCUN_SN";

    // 中间值，用于移动商品到中间值
    public static final String GOODS_CHIMAPOSITION = "POSITION";
    public static final String GOODS_INFO = "GOODS_INFO";

    // 用于回退到商品界面
    public static final String BACK_HOME = "back_home";

    // 用于回退到购物车界面
    public static final String BACK_BASKET = "back_basket";

    // 从个人中心退出页面中传值
    public static final String JUMP_FROM_MYACCOUNT = "UserLogout";

    // 跳转至分类界面中全部分区
    public static final String JUMP_TO_ALLGOODS = "allgoods";

    // 选择地址传入
    public static final String RECIVER = "reciver";
    public static final String ADDRESS_FROM = "ADDRESS_FROM";

    //从搭配传过来的intent
    public static final String FROM_TYPE = "FROM_TYPE";
    //从商品界面传值
    public static final String FASHION_ID = "-2";
    /**
     * Together with FASHION_ID above, these FROM_TYPE values are strings, not ints, so a receiver
     * must compare them with equals. "-2", "-1", "1" and "2" must stay different from one another.
     */
    public static final String LOOKBOOK_ID = "-1";
    public static final String FROM_PRO = "1";
    public static final String FROM_SHOPBASKET = "2";

    //要在intent上面传
    public static final String BUDLEDATA = "data";

    // 传递到地址管理，从地址选择界面
    public static final String ADDRESSLIST_TO_EDIT = "updateId";

    // 传递到地址管理，从编辑界面
    public static final String RECEIVERINFO_EDIT = "receiverInfor";
//临时照片
    public static String BROADCAST_TAKEPHOTO_CROP  = "BROADCAST_TAKEPHOTO_CROP";
    /**
     * Unlike the constants around them, this field and BROADCAST_TAKEPHOTO_CROP above are not
     * final, so any code may reassign them at run time, and every later comparison sees the new
     * value.
     */
    public static String BROADCAST_GETPHOTO_CROP  = "BROADCAST_GETPHOTO_CROP";
//	全局广播的保存----之间进行跳转

    public static final String ACTION_UPDATE_VIEW = "UPDATE_VIEW";
    public static final String ACTION_UPDATE_DAPEIVIEW="UPDATE_DAPEIVIEW";
    public static final String ACTION_UPDATE_CHIMAVIEW="UPDATE_CHIMAVIEW";
    public static final String ACTION_UPDATE_CHIMASELECT="UPDATE_CHIMASELECT";
    public static final String ACTION_UPDATE_SHOUCAN="UPDATE_SHOUCAN";
    public static final String OBJECT = "obj";
    /**
     * The extra under this key is expected to hold one of the two values below, "more" or "one".
     */
    public static final String PRODUCT_TYPE="type";
    public static final String PRODUCT_TYPE_VALUE_MORE="more";
    public static final String PRODUCT_TYPE_VALUE_ONE="one";

    public static final String PRODUCT_ID="id";

    public static final String PRODUCT_TYPE_ID="typeId";
    public static final String SHOW_PIC_ID="productDetailBannerImages";
    //判断列表，是点击还是长按
    public static final String ISDELETE="ISDELETE";

    //退货单传递的bean
    public static final String MYORDER_OBJ="MYORDER_OBJ";
    public static final String ACTION_UPDATE_XIAOXI="UPDATE_XIAOXI";
}
