/*
 * Gathers the server endpoints of the shop's mobile API as string constants, nearly all built by
 * appending a path to BASE_URL so the host changes in one place. Callers complete them in three
 * ways: constants ending in "=" expect that parameter's value to be appended, constants ending in
 * "?" expect a whole query string of key=value pairs, and bare paths expect their parameters to be
 * supplied with the request. As static final concatenations of literals they are compile-time
 * constants that Java copies into calling classes, so a changed value needs those classes rebuilt.
 */
package com.ixvenor.hengyoumi.common.constant;

public class ComonUrlConstant {

	 /**
	  * Prefix for nearly every constant below; it has no trailing slash, so each appended path
	  * starts with one.
	  */
	 public static final String BASE_URL = "http://www.shop.example/mobile";
	 /**
	  * Unlike BASE_URL this ends in a slash and lacks the mobile segment, so a path added to it
	  * must not begin with a slash.
	  */
	 public static final String BASE_URL_GAME = "http://www.shop.example/";
	
	public static final String INDEX_URL = BASE_URL + "/index.jhtml"; 							//首页
	/**
	 * The page number is appended directly, for example ACT_LIST_URL + 2 ends in pageNumber=2;
	 * further parameters need a leading "&".
	 */
	public static final String ACT_LIST_URL = BASE_URL + "/promotion/list.jhtml?pageNumber="; //活动列表 传页码数
	public static final String ACT_DETAIL_URL = BASE_URL + "/promotion/detail.jhtml?id="; //活动详情
	public static final String PRODUCT_RUL = BASE_URL + "/product/list.jhtml?productCategoryId=";//商品列表
	/**
	 * Both detail paths end in a slash, so the next path segment is appended directly instead of
	 * as a query parameter.
	 */
	public static final String PRODUCT_DETAIL_ONE_URL = BASE_URL + "/product/detail/product/";//商品详情
	public static final String PRODUCT_DETAIL_MORE_URL = BASE_URL + "/product/detail/";//商品详情
	public static final String SHOPBASKET_PRODUCTION_URL = BASE_URL + "/cart/cartList.jhtml?memberId=";//查询购物车商品
	public static final String SHOPBASKET_NUM_URL = BASE_URL + "/cart/countCartItem.jhtml?memberId=";//查询购物车商品数量
	public static final String SHOPBASKET_EDITPRO_URL = BASE_URL + "/cart/cartEdit.jhtml";//修改购物车商品
	public static final String SHOPBASKET_DELETEPRO_URL = BASE_URL + "/cart/cartDelete.jhtml";//删除购物车商品
	public static final String SHOPBASKET_ADD_URL = BASE_URL + "/cart/addCart.jhtml";//加入购物车
	/**
	 * Same path as SHOPBASKET_ADD_URL but ending in "?", for callers that append the query string
	 * themselves.
	 */
	public static final String JOIN_SHPOOING_CART_URL = BASE_URL + "/cart/addCart.jhtml?";//加入购物车
	public static final String CREATFORM_URL_PRO = BASE_URL + "/order/liJiGouMaiOrderOrderCreate.jhtml";//立即购买生成订单
	public static final String FORMINIT_URL_PRO = BASE_URL + "/order/liJiGouMaiOrderInfo.jhtml?memberId="; //立即购买订单信息
	/**
	 * Shares its path with MYSHOUCAN_URL, which presets the memberId parameter instead of leaving
	 * the query open.
	 */
	public static final String COLL_PRODUCT_URL = BASE_URL + "/product/favorite.jhtml?"; //收藏商品
	public static final String REVIEW_LIST_URL = BASE_URL + "/review/reviewList.jhtml?productId="; //商品评论
	
	public static final String CREATFORM_URL = BASE_URL + "/order/createOrder.jhtml";//生成订单
	public static final String FORMINIT_URL = BASE_URL + "/order/orderInfo.jhtml?memberId=";//订单信息
	public static final String FREIGHT_URL = BASE_URL + "/order/getFreight.jhtml";//获取计算运费
	public static final String COUPONLIST_RUL = BASE_URL + "/virtualCoupon/getVouchers.jhtml?memberId="; //所有优惠券
	public static final String ADDRESS_URL = BASE_URL + "/receiver.jhtml?memberId=";//收货地址
	public static final String CHONGZHI_YMCARD_RUL = BASE_URL + "/youMiKa/recharge.jhtml?";//充值油米卡
	public static final String MYLXIAOXI_URL = BASE_URL + "/message/notice.jhtml?memberId=";//我的消息
	public static final String MYLXIAOXIDELETE_URL = BASE_URL + "/message/delMessage.jhtml";//删除我的消息
	public static final String PINGJIA_URL = BASE_URL + "/review/addReview.jhtml";//添加评价
	public static final String MODIFYPASSWORD_URL = BASE_URL + "/auth/updatePassword.jhtml";//修改密码
	public static final String MY_YMCARD_RUL = BASE_URL + "/youMiKa/youMiKaList.jhtml?memberId=";//我的油米卡
	/**
	 * The mobile number is appended as the value of the mobile parameter, and so is it in
	 * GETFINDCODE_URL.
	 */
	public static final String GETCODE_URL = BASE_URL + "/auth/sendRegisterVerificationCode.jhtml?mobile=";//获取注册验证码
	public static final String GETFINDCODE_URL = BASE_URL + "/auth/sendResetPasswordVerificationCode.jhtml?mobile=";//获取找回密码验证码
	public static final String GETMSG_URL = BASE_URL + "/auth/getMsg.jhtml";
	public static final String REGIST_URL = BASE_URL + "/auth/register.jhtml";//注册
	/**
	 * Login and logout end in "?", so the caller supplies the full query.
	 */
	public static final String LOGIN_URL = BASE_URL + "/auth/login.jhtml?";//登录
	public static final String LOGINOA_URL = BASE_URL + "/auth/emsLogin.jhtml";
	public static final String LOGINOUT_URL = BASE_URL + "/auth/loginOut.jhtml?";//登出
	public static final String DEFAULT_URL = BASE_URL + "/receiver/setDefaultReceiver.jhtml";//修改默认地址
	public static final String DELETERECEIVER_URL = BASE_URL + "/receiver/deleteReceiver.jhtml";//删除收货地址
	public static final String AREA_URL = BASE_URL + "/receiver/area.jhtml";//获取地区
	public static final String MYORDER_URL = BASE_URL + "/order/orderAppNew.jhtml?memberId=";//我的订单
	public static final String MYSHOUCAN_URL = BASE_URL + "/product/favorite.jhtml?memberId=";//我的收藏
	public static final String EDITNMESSAGE_URL = BASE_URL + "/member/update.jhtml";//修改信息


	/**
	 * The order actions here take the order sn as the first parameter; any further parameter must
	 * be joined with "&".
	 */
	public static final String MYORDERCANCEL_URL = BASE_URL + "/order/cancel.jhtml?sn=";//取消订单（未付款）
	public static final String MYORDERCHEXIAOQUXIAO_URL = BASE_URL + "/order/repeal.jhtml?sn=";//撤销取消（已付款）
	public static final String MYORDERDELETE_URL = BASE_URL + "/order/delete.jhtml?sn=";//订单删除
	public static final String MYORDERDETAIL_URL = BASE_URL + "/order/view.jhtml?memberId=";//订单详情
	public static final String MYORDERQUERENSHOUHUO_URL = BASE_URL + "/order/complete.jhtml?sn=";//确认收货
	public static final String MYSHOUCANDELETE_URL = BASE_URL + "/restRead/deleteFavorite.jhtml";//删除收藏
	public static final String PAYINIT_URL = BASE_URL + "/order/payment.jhtml?memberId=";//获取支付参数
	public static final String PAYRESULRSUBMIT_URL = BASE_URL + "/order/payNotice.jhtml?sn=";//提交支付结果
	public static final String VERSION_RUL = BASE_URL + "/version/getVersionInfo.jhtml?currentVersionId=";
	/**
	 * An absolute address outside BASE_URL, so moving the API host leaves the package download
	 * where it is.
	 */
	public static final String DOWNLOAD_ADDRESS_RUL = "http://appd.download.example/app/down/package/android/app.apk"; 
	public static final String IS_BIRTHPOP_RUL = BASE_URL + "/member/birthPoint.jhtml?memberId=";
	public static final String IS_BIRTHPOPPUSH_RUL = BASE_URL + "/member/birthPointPush.jhtml?memberId=";
	public static final String MYYOUMIKAADRESS= BASE_URL + "/exchangeYouMiKa/getAddress.jhtml?memberId=";
	public static final String MYYOUHUI_URL = BASE_URL + "/couponCode/couponCodeList.jhtml?memberId=";//我的优惠券
	public static final String MY_COUPONLIST_RUL =BASE_URL+ "/virtualCoupon/myVirtualCoupon.jhtml?memberId=";// 虚拟券明细
	public static final String PERSONMESSAGE_URL =BASE_URL+ "/member/info.jhtml?memberId=";//个人信息
	/**
	 * Ends in "?" so the caller builds the whole receiver query.
	 */
	public static final String SAVEAREA_URL = BASE_URL + "/receiver/save.jhtml?";//保存收货地址
	public static final String YMCARD_MSG_RUL = BASE_URL + "/youMiKa/info.jhtml?code=";//查询油米卡信息
	public static final String GETMONEY_URL = BASE_URL + "/order/calculateAmount.jhtml?memberId=";//计算金额
	public static final String ASK_RUL = BASE_URL + "/question/addQuestion.jhtml";//我要提问
	public static final String ANSWER_LIST_RUL = BASE_URL + "/question/questionList.jhtml?type=";//问答列表
	/**
	 * GET_YOUMIKA and MY_TAOCAN_YMCARD_RUL hit the same list path; the second already opens the
	 * query with memberId.
	 */
	public static final String GET_YOUMIKA = BASE_URL + "/exchangeYouMiKa/list.jhtml?";//油米卡兑换产品列表
	public static final String MY_TAOCAN_YMCARD_RUL = BASE_URL + "/exchangeYouMiKa/list.jhtml?memberId=";//我的套餐油米卡
	public static final String MY_TAOCAN_YMCARD_MSG_RUL = BASE_URL + "/exchangeYouMiKa/payCardAvaliable.jhtml";//可用油米卡
	public static final String DUIHUANG_YMCARD_RUL = BASE_URL + "/exchangeYouMiKa/exchange.jhtml";//兑换油米卡
	public static final String GET_DINGDANHAO = BASE_URL + "/exchangeYouMiKa/getWmsMailNo.jhtml?orderNo=";//获取物流单号
	/**
	 * The three logistics endpoints live under /ems and take an order id or mail number appended
	 * raw.
	 */
	public static final String LOGISTICS_RUL = BASE_URL + "/ems/omsStockOutfirms.jhtml?orderId="; //查询物流公司
	public static final String LOGISTICSSTATUS_RUL = BASE_URL + "/ems/omsOrderStatusUpdate.jhtml?orderId="; //物流状态反馈
	public static final String LOGISTICSMESSAGE_RUL = BASE_URL + "/ems/QueryTraceRequest.jhtml?mailNo="; //根据物流单号查询物流信息
	/**
	 * The parent zone value is appended directly after parentZone=.
	 */
	public static final String GET_SHENG = BASE_URL + "/exchangeYouMiKa/getZone.jhtml?parentZone=";//获取地址信息
	public static final String GET_YOUMIKA_DUIHUAN = BASE_URL + "/exchangeYouMiKa/orderCreate.jhtml";//产生兑换订单
	public static final String MY_JIFENGUOQI_RUL = BASE_URL + "/point/toExpire.jhtml?memberId=";//积分过期列表
	public static final String MY_JIFENGETLIST_RUL = BASE_URL + "/point/pluslist.jhtml?memberId=";//积分获取列表
	public static final String MY_JIFENXIAOFLIST_RUL = BASE_URL + "/point/consumptionLogs.jhtml?memberId=";//积分消费列表
	public static final String MY_JIFENRULS_RUL = BASE_URL + "/article/pointRules.jhtml";//积分规则
	public static final String HEADICONUPLOAD_URL = BASE_URL + "/file/upload.jhtml";//上传图片
	public static final String GET_GIFT =  BASE_URL + "/order/getGift.jhtml?memberId=";//获取赠品
	public static final String GET_GIFTDESC =  BASE_URL + "/order/getGiftDesc.jhtml?memberId=";//获取赠品说明
	public static final String YHQ_PEODUCT_URL = BASE_URL + "/product/listForCoupon.jhtml?";//有优惠显示商品
	public static final String SHOWGIFTURL =  BASE_URL + "/cart/showGift.jhtml?memberId=";//显示赠品
	public static final String CHECKGIFT =  BASE_URL + "/order/showInvalidMsg.jhtml?";//显示失效信息


	public static final String HOTPRODUCT_RUL = BASE_URL + "/hotProduct.jhtml?count=";//首页热销商品推荐（参数count）
	public static final String EYE_LIST_URL =  BASE_URL + "/video/list.jhtml";//所有视频列表
	public static final String SHOPHELP_URL = BASE_URL + "/article/shopHelp.jhtml";//购物帮助
	public static final String REGISTPRO_URL = BASE_URL + "/article/registrationGreement.jhtml";//注册协议
	/**
	 * Absolute and outside the mobile segment, so a change to BASE_URL does not move it.
	 */
	public static final String PAYNOTIFY_RUL =  "http://www.shop.example/notify_url.jsp";//支付异步回调
	public static final String ABOUTUS_URL = BASE_URL + "/article/aboutUs.jhtml";//商城介绍
	public static final String UPDATE_MOBILE_OLD = BASE_URL + "/member/checkMobile.jhtml";//验证原手机号
	public static final String UPDATE_MOBILE_SENDCODE = BASE_URL + "/member/sendUpdateMobileVerificationCode.jhtml";//发送修改手机号验证码
	public static final String UPDATE_MOBILE_NEW = BASE_URL + "/member/updateMobile.jhtml";//修改新手机号
	
	public static final String FINDPASSWORD_URL = BASE_URL + "/auth/resetPassword.jhtml";//找回密码
	/**
	 * The unit name is appended raw, so a name with spaces or non-ASCII characters must be
	 * URL-encoded before it is appended.
	 */
	public static final String UNITSELECT = BASE_URL + "/union_member_unit/unit_select.jhtml?q=";//单位选择，参数q（单位名称）
	public static final String UNIONMEMBERAPPLY = BASE_URL + "/member/unionMemberApply.jhtml";
	/**
	 * The application id is appended directly after the parameter name.
	 */
	public static final String UNIONMESSAGE = BASE_URL + "/member/getUnionMemberApplyInfo.jhtml?unionMemberApplyId=";
	public static final String APPLAY_HDYZ_RUL = BASE_URL + "/member/ownerApply.jhtml";//业主申请
	public static final String APPLAYAGIN_HDYZ_RUL = BASE_URL + "/member/updateOwnerApply.jhtml";//重新提交业主申请
	public static final String LOOK_HDYZ_RUL = BASE_URL + "/member/getOwnerApplyInfo.jhtml?hdOwnerId=";//查询业主申请信息，参数hdOwnerId
	
}
