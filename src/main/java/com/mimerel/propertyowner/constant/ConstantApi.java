/*
 * Holds the int codes and String keys that the rest of the program compares and passes around, as
 * one interface of constants with no methods or state. Most int codes are an offset from one of
 * two bases: NEEDPERMISSIONS (200), or WHAT_GETSYSTEMCONFIG and WHAT_UPDATECUSTOMERINFO (600 and
 * 606). Changing a base therefore shifts every code built on it. The String entries are keys,
 * action names and user-facing Chinese messages, and matching code compares their exact text.
 * Nothing here runs, and no call order applies, since every value is fixed at compile time.
 */
package com.mimerel.propertyowner.constant;

/**
 * Every field is implicitly public static final, and each initializer is a constant expression, so
 * Java copies the value into each class that reads it. After editing a number or string here,
 * recompile all users, or they keep the old value.
 */
public interface ConstantApi {

    /**
     * Base for most codes below: X = NEEDPERMISSIONS + n evaluates to 200 + n, e.g. GO_HOME is 200
     * + 8 = 208. Every offset used with this base in the interface is different, so the derived
     * codes do not collide with one another.
     */
    int NEEDPERMISSIONS = 200;//获取权限，未设置权限
    int ONFAILED_PAGE = NEEDPERMISSIONS + 1;//无网络，加载失败到无网络页面
    int ONFAILED_TOAST = NEEDPERMISSIONS + 2;//无网络，加载失败到Toast提示
    int GO_HOME = NEEDPERMISSIONS + 8; // 跳到主页面
    int GO_GUIDE = NEEDPERMISSIONS + 9; // 跳到引导页
    /**
     * One second, as a plain literal that is not tied to either base.
     */
    int SPLASH_DELAY_MILLIS = 1000;
    String EXTRA_SHOPFLAG = "extra_shopflag";
    /**
     * With EXTRA_WALLET = 200 + 209 = 409, the EXTRA_ int codes on these lines fill 402 to 410.
     * Only 403 (offset 203) is unused, and the range stays well below the 600 block.
     */
    int EXTRA_WALLET = NEEDPERMISSIONS + 209;
    int EXTRA_PROPERTYPAYMENTACTIVITY = NEEDPERMISSIONS + 208;
    int EXTRA_MYHOMEACTIVITY = NEEDPERMISSIONS + 207;
    int EXTRA_PAYRESULT_PROPERTYMENTHOMEBUY = NEEDPERMISSIONS + 210;
    int EXTRA_PAYRESULT_PROPERTYMENTTUAN = NEEDPERMISSIONS + 206;
    int EXTRA_PAYRESULT_PROPERTYMENT = NEEDPERMISSIONS + 205;
    int EXTRA_PAYRESULT_SHOPCART = NEEDPERMISSIONS + 202;
    int EXTRA_ORDERLIST_BACK = NEEDPERMISSIONS + 204;
    /**
     * 200 + 474 = 674, the value right after the last code of the 600-based block
     * (RXBUS_HOMEBUYBACK = 673). A new WHAT_UPDATECUSTOMERINFO + 68 would therefore equal this
     * code.
     */
    int EXTRA_LOGINKEY_ISHOUSEOWNER = NEEDPERMISSIONS + 474;
    int EVENT_SINGLE_SHOP = NEEDPERMISSIONS + 62;
    int EVENT_BACKDOOR = NEEDPERMISSIONS + 58;
    /**
     * A bare 110, outside both the 200-based and the 600-based ranges.
     */
    int MAINDATASEVENT = 110;

    /**
     * Across the EVENT_, EVENTBUS_, WEIXIN_, RXBUS_, UM and VALUE_JUMPFROM_ lines, offsets 58
     * through 93 (values 258 to 293) are each taken exactly once. A new code in that span would
     * collide, so pick a free offset by checking the whole file, not the neighbouring line.
     */
    int EVENTBUS_HOUSEAUTH = NEEDPERMISSIONS + 59;
    int EVENTBUS_HOUSEAUTHLIST = NEEDPERMISSIONS + 64;
    int EVENTBUS_SHOPCARNUMBER = NEEDPERMISSIONS + 63;
    int EVENTBUS_SINGLE_SHOPCARTGAINDATAS = NEEDPERMISSIONS + 72;
    int EVENTBUS_ORDERDETAILTOORDERLIST = NEEDPERMISSIONS + 76;
    int EVENTBUS_FAMILYMEMBERADD = NEEDPERMISSIONS + 65;
    int EVENTBUS_FAMILYTENANTADD = NEEDPERMISSIONS + 66;
    int EVENTBUS_EVENTPAYMENTSUBMINT = NEEDPERMISSIONS + 79;
    int EVENTBUS_REPAIRCANCEL = NEEDPERMISSIONS + 80;//报修取消
    /**
     * 200 + 103 = 303, one above EVENTBUS_REPAIR_EVAED (302), even though the two are listed in
     * the opposite order.
     */
    int EVENTBUS_REPAIR_ADDSUCCESS = NEEDPERMISSIONS +  103;//添加维修成功
    int EVENTBUS_REPAIR_EVAED = NEEDPERMISSIONS + 102;//维修评价完成
    int EVENTPAY_ONSUCCESS= NEEDPERMISSIONS + 83;//付款成功


    int WEIXIN_ERR_OK = NEEDPERMISSIONS + 67;
    int RXBUS_FAMILYMEMBERADD = NEEDPERMISSIONS + 68;
    int RXBUS_FAMILYTENANTADD = NEEDPERMISSIONS + 69;
    int RXBUS_PROPERTYPAYMENT = NEEDPERMISSIONS + 70;
    int RXBUS_PROPERTYREPAIRADD = NEEDPERMISSIONS + 71;
    int RXBUS_PROPERTYREPAIR_CATEGORY = NEEDPERMISSIONS + 93;
    int RXBUS_MODIFY_SEX = NEEDPERMISSIONS + 81;
    int RXBUS_MODIFY_COMMUNITY = NEEDPERMISSIONS + 82;
    int RXBUS_MODIFY_AVATAR = NEEDPERMISSIONS + 84;
    int RXBUS_MODIFY_NICKNAME = NEEDPERMISSIONS + 85;
    int RXBUS_LOGIN_BYQQ = NEEDPERMISSIONS + 86;
    int RXBUS_LOGIN_BYSINA = NEEDPERMISSIONS + 87;
    int RXBUS_LOGIN_BYWECHART = NEEDPERMISSIONS + 88;

    int UMDELAUTHLISTENER = NEEDPERMISSIONS + 89;
    int UMAUTHLISTENER_QQ = NEEDPERMISSIONS + 90;
    int UMAUTHLISTENER_SINA = NEEDPERMISSIONS + 91;
    int UMAUTHLISTENER_WECHART = NEEDPERMISSIONS + 92;

    int VALUE_JUMPFROM_HOMEPAGE = NEEDPERMISSIONS + 60;
    int VALUE_JUMPFROM_HOUSEAUTH = NEEDPERMISSIONS + 61;
    int VALUE_JUMPFROM_SHOPCART = NEEDPERMISSIONS + 73;
    int VALUE_JUMPFROM_ORDERDETAIL = NEEDPERMISSIONS + 74;
    int VALUE_JUMPFROM_PRODUCTDETAIL = NEEDPERMISSIONS + 75;
    int VALUE_JUMPFROM_PAYMENTFEE = NEEDPERMISSIONS + 77;
    int VALUE_JUMPFROM_REPAIR = NEEDPERMISSIONS + 78;
    int VALUE_JUMPFROM_SUBMITSUCCESSACTIVITY = NEEDPERMISSIONS + 104;

    /**
     * 200 + 10 = 210; UPDATE_INFO_ADD and UPDATE_INFO_REMOVE follow at 214 and 215.
     */
    int NOTIFYDATASET_CHANGED_HOME = NEEDPERMISSIONS + 10;//更新主页面
    int UPDATE_INFO_ADD = NEEDPERMISSIONS + 14;//更新首页加班信息添加
    int UPDATE_INFO_REMOVE = NEEDPERMISSIONS + 15;//更新首页加班信息更删除

    /**
     * The ICON_ codes are not consecutive: 216, 217, 218, then 236, 237, 238, and ICON_ERRORORDER
     * at 225. Code that tests them must use the names, not a range.
     */
    int ICON_ERRORREPAIR = NEEDPERMISSIONS + 16;
    int ICON_ERRORNETWORK = NEEDPERMISSIONS + 17;
    int ICON_ERRORSERVER = NEEDPERMISSIONS + 18;
    int ICON_ERRORSHOP = NEEDPERMISSIONS + 36;
    int ICON_ERRORTENTAN = NEEDPERMISSIONS + 37;
    int ICON_ERRORTUAN = NEEDPERMISSIONS + 38;
    int ICON_ERRORORDER = NEEDPERMISSIONS + 25;

    /**
     * ORDER_ codes are 219, 222, 223 and 224. GETSHOPINFO takes 220 between them and 221 is
     * unused, so the order codes do not form a contiguous range.
     */
    int ORDER_ALL = NEEDPERMISSIONS + 19; // 全部
    int ORDER_RECEIVE = NEEDPERMISSIONS + 22; // 待收货
    int ORDER_PAYMENT = NEEDPERMISSIONS + 23; // 付款
    int ORDER_COMPLETED = NEEDPERMISSIONS + 24; // 已完成

    int GETSHOPINFO = NEEDPERMISSIONS + 20;

    /**
     * Plain literals named after their own values. REQUEST_200 holds the same 200 as
     * NEEDPERMISSIONS, so a comparison on the int alone cannot tell the two apart.
     */
    int REQUEST_200 = 200;
    int REQUEST_10001 = 10001;
    int REQUEST_19999 = 19999;
    int REQUEST_20000 = 20000;
    int REQUEST_20001 = 20001;
    int REQUEST_20401 = 20401;
    int REQUEST_22001 = 22001;
    int REQUEST_22002 = 22002;
    int REQUEST_22003 = 22003;
    int REQUEST_22004 = 22004;
    int REQUEST_29999 = 29999;

    /**
     * User-facing Chinese messages for network and data problems. NETTIMEOUT and NETWORKTIMEOUT,
     * and NETBAD and NETWORKFAIL, hold different sentences, so swapping one constant for another
     * changes the text shown.
     */
    String NETBAD = "网络不给力，请稍后重试";
    String CURRENTLYNODATA = "目前暂无数据";
    String NETSERVER = "连接失败，请稍后重试";
    String NONET = "网络未连接";
    String NETWORKFAIL = "网络连接失败，请稍后重试";
    String NETWORKSETTING = "网络未连接，是否打开设置？";
    String NETTIMEOUT = "请求超时，请稍后重试";
    String NETWORKTIMEOUT = "连接超时，请稍后重试";
    /**
     * The yen/yuan sign as a one-character String.
     */
    String SYMBOL = "¥";
    String LOOTMESSAGE = "库存不足";
    String LOOTPUTSALEFALSE = "商品已下架";
    String PAYMENTERROR = "结算错误";

    /**
     * Text keys like this one only match when the writer and the reader use the same constant.
     */
    String ISHTML5JUMPTOSHOPCARTTYPE = "ishtml5jumptoshopcarttype";

    String NONOUSECOUPON = "您还没有未使用的优惠券哦~";
    String NOUSEDCOUPON = "您还没有已使用优惠券哦~";
    String NOOVERCOUPON = "您还没有已过期的优惠券哦~";
    String CITYNODATA = "城市列表获取失败~";
    String HASNOCOUPONNUMBER = "请输入优惠券号码";

    String POINTER_PARENTID = "parentid";
    String POINTER_SHOPID = "shopid";
    String SEARCHNOTFINDTEXT = "您输入的地址无法识别，请修改后重试";
    String NEEDPERMISS_PHONE = "获取权限失败";
    String INTENT_ACTION_SHOP_DETAIL = "intent_action_shop_detail";
    String INTENT_ACTION_SHOP_NUM = "intent_action_shop_num";
    /**
     * Broadcast action texts: a sender and its receiver match only on identical strings, so both
     * must refer to these constants.
     */
    String BROADCAST_FINISHSACTIVITY = "finish.shopdetail.activity";
    String BROADCAST_REFRESHCOUPONWEB = "refresh.webview";
    /**
     * 200 + 100 = 300. The NEEDPERMISSIONS_ codes that follow are 297, 298 and 299, then 306, 307
     * and 308.
     */
    int REQUEST_CODE_SETTING = NEEDPERMISSIONS + 100;
    int NEEDPERMISSIONS_HOME = NEEDPERMISSIONS + 97;
    int NEEDPERMISSIONS_ADV = NEEDPERMISSIONS + 98;
    int NEEDPERMISSIONS_HELPCENTER = NEEDPERMISSIONS + 99;
    int NEEDPERMISSIONS_UUID = NEEDPERMISSIONS + 106;
    int NEEDPERMISSIONS_PAIZHAO = NEEDPERMISSIONS + 107;
    int NEEDPERMISSIONS_XIANGCE = NEEDPERMISSIONS + 108;
    /**
     * The spelling BRADCAST is part of the constant's name, and its text is the value that is
     * matched.
     */
    String BRADCAST_TIMEINFO = "bradcast.timeinfo";

    /**
     * Second base. This line and the next three give 600, 601, 602 and 603.
     */
    int WHAT_GETSYSTEMCONFIG = 600;
    int WHAT_GETSYSTEMCONFIG2 = WHAT_GETSYSTEMCONFIG + 1;
    int WHAT_USERTOKEN = WHAT_GETSYSTEMCONFIG + 2;
    int WHAT_USERTOKEN2 = WHAT_GETSYSTEMCONFIG + 3;
    //上传个人信息
    int WHAT_UPDATECUSTOMERINFO = 600 + 6;
    /**
     * WHAT_UPDATECUSTOMERINFO is 600 + 6 = 606. WHAT_APPLOGIN (605) and WHAT_UPLOADURL (604) count
     * down from it, so no gap opens after WHAT_USERTOKEN2 (603).
     */
    int WHAT_APPLOGIN = WHAT_UPDATECUSTOMERINFO - 1;//登录
    int WHAT_UPLOADURL = WHAT_UPDATECUSTOMERINFO - 2;
    /**
     * Offsets are listed out of order: +4 appears after +6, and +35 and +42 appear near +51. Taken
     * together, offsets +1 through +67 are each used once, so the 600-based block runs from 600 to
     * 673 without holes or repeats.
     */
    int WHAT_GETNOTICEPAGE = WHAT_UPDATECUSTOMERINFO + 1;
    int WHAT_GOTONOTICEPAGE = WHAT_UPDATECUSTOMERINFO + 2;
    int WHAT_GETAPPHOME = WHAT_UPDATECUSTOMERINFO + 3;
    int WHAT_DRIVICETOKENLOCAL = WHAT_UPDATECUSTOMERINFO + 5;
    int WHAT_GETCOMMUNITYBYCITYID = WHAT_UPDATECUSTOMERINFO + 6;
    int WHAT_SEARCHCOMMUNITY = WHAT_UPDATECUSTOMERINFO + 4;
    int WHAT_GOTOEXITVUE = WHAT_UPDATECUSTOMERINFO + 7;
    int WHAT_GETLOGINPHONECODE = WHAT_UPDATECUSTOMERINFO + 8;
    int WHAT_GOODSMAINFRAGMENT = WHAT_UPDATECUSTOMERINFO + 9;
    int WHAT_GETBUILDINGBYCOMMUNITYID = WHAT_UPDATECUSTOMERINFO + 10;
    int WHAT_UPLOADMYHOUSTAUTHINFO = WHAT_UPDATECUSTOMERINFO + 11;
    int WHAT_GETNOTAUDITHOUSE = WHAT_UPDATECUSTOMERINFO + 12;
    int WHAT_GETCUSTOMERHOUSE = WHAT_UPDATECUSTOMERINFO + 13;
    int WHAT_GAINDATASFAMILYMEMBER = WHAT_UPDATECUSTOMERINFO + 14;
    int WHAT_GAINDATASFAMILYTENANT = WHAT_UPDATECUSTOMERINFO + 15;
    int WHAT_SAVEORUPDATEHOUSERENTER = WHAT_UPDATECUSTOMERINFO + 16;
    int WHAT_SAVEORUPDATEHOUSELEAGUER = WHAT_UPDATECUSTOMERINFO + 17;
    int WHAT_SELECTROOMLIST = WHAT_UPDATECUSTOMERINFO + 18;
    int WHAT_DELETEBYIDMEMBER = WHAT_UPDATECUSTOMERINFO + 19;
    int WHAT_DELETEBYIDTENANT = WHAT_UPDATECUSTOMERINFO + 20;
    int WHAT_GETPRODUCTWEBPAGE = WHAT_UPDATECUSTOMERINFO + 21;
    int WHAT_GETHELPWEBPAGE = WHAT_UPDATECUSTOMERINFO + 22;
    int WHAT_SHOPCARTLIST = WHAT_UPDATECUSTOMERINFO + 23;
    int WHAT_SHOPCARUPDATE = WHAT_UPDATECUSTOMERINFO + 24;
    int WHAT_SHOPCARTDELETE = WHAT_UPDATECUSTOMERINFO + 25;
    int WHAT_SHOPCARUPDATEINDETAIL = WHAT_UPDATECUSTOMERINFO + 26;
    int WHAT_CARTCONFIRMORDER = WHAT_UPDATECUSTOMERINFO + 27;
    int WHAT_PAYTOKEN = WHAT_UPDATECUSTOMERINFO + 28;
    int WHAT_SUBMITORDERANDPAYMENT = WHAT_UPDATECUSTOMERINFO + 29;
    int WHAT_GETMESSAGE = WHAT_UPDATECUSTOMERINFO + 30;
    int WHAT_GETPROPERTYPAYMENTLIST = WHAT_UPDATECUSTOMERINFO + 31;
    int WHAT_GETORDERLIST = WHAT_UPDATECUSTOMERINFO + 32;
    int WHAT_GETORDERDETAIL = WHAT_UPDATECUSTOMERINFO + 33;
    int WHAT_PAYMENTFEE = WHAT_UPDATECUSTOMERINFO + 34;
    int WHAT_CANCELORDER= WHAT_UPDATECUSTOMERINFO + 36;
    int WHAT_CONFIRMRECEIPT= WHAT_UPDATECUSTOMERINFO + 37;
    int WHAT_PAYMENTNOTESLIST = WHAT_UPDATECUSTOMERINFO + 38;
    int WHAT_PAYMENTDETAIL= WHAT_UPDATECUSTOMERINFO + 39;
    int WHAT_PAYTOKEN_PAYMENT= WHAT_UPDATECUSTOMERINFO + 40;
    int WHAT_SUBMITORDERANDPAYMENT_PAYMENT= WHAT_UPDATECUSTOMERINFO + 41;

    int WHAT_PROPERTYREPAIRLIST= WHAT_UPDATECUSTOMERINFO + 43;
    int WHAT_REPAIRDDETAIL= WHAT_UPDATECUSTOMERINFO + 44;
    int WHAT_REPAIRCANCEL= WHAT_UPDATECUSTOMERINFO + 45;

    int WHAT_UPLOADREPAIRINFO= WHAT_UPDATECUSTOMERINFO + 46;
    int WHAT_GETSELECTCATEGORYLIST= WHAT_UPDATECUSTOMERINFO + 47;
    int WHAT_GETREPAIREVA= WHAT_UPDATECUSTOMERINFO + 48;
    int WHAT_UPLOADEVAINFO= WHAT_UPDATECUSTOMERINFO + 49;
    int WHAT_GAINREPAIRPROGRESS= WHAT_UPDATECUSTOMERINFO + 50;
    int WHAT_GETSELECTCATEGORYLIST_SUB= WHAT_UPDATECUSTOMERINFO + 51;
    /**
     * These fill the holes left above: +42 gives 648 and +35 gives 641. +52 gives 658, continuing
     * after WHAT_GETSELECTCATEGORYLIST_SUB (657).
     */
    int WHAT_ORDERSTATES_PAYMENT = WHAT_UPDATECUSTOMERINFO + 42;
    int WHAT_ORDERSTATES_SUCCESSPAY = WHAT_UPDATECUSTOMERINFO + 35;
    int WHAT_ORDERSTATES_FAILUREPAY = WHAT_UPDATECUSTOMERINFO + 52;
    int WHAT_SYSTEMCONFIG = WHAT_UPDATECUSTOMERINFO + 53;
    int WHAT_PAYWALLET_BALANCE = WHAT_UPDATECUSTOMERINFO + 54;
    int WHAT_DAGUANJIA_VERIFICATION = WHAT_UPDATECUSTOMERINFO + 55;

    /**
     * Built on the same base as the WHAT_ request codes, at 662 to 667, so each FLAGCLICK_ value
     * differs from every WHAT_ value.
     */
    int FLAGCLICK_WALLET = WHAT_UPDATECUSTOMERINFO + 56;
    int FLAGCLICK_HOUSE = WHAT_UPDATECUSTOMERINFO + 57;
    int FLAGCLICK_MEMBER = WHAT_UPDATECUSTOMERINFO + 58;
    int FLAGCLICK_COUPON = WHAT_UPDATECUSTOMERINFO + 59;
    int FLAGCLICK_MESSAGE = WHAT_UPDATECUSTOMERINFO + 60;
    int FLAGCLICK_HELPER = WHAT_UPDATECUSTOMERINFO + 61;

    /**
     * 606 + 62 = 668, with RECHARGE at 669 and PASSWORD at 670. The next line resumes at +65 =
     * 671, so offsets +63 and +64 are not reused.
     */
    int WHAT_WALLET_HOME = WHAT_UPDATECUSTOMERINFO + 62;
    int WHAT_WALLET_RECHARGE = WHAT_WALLET_HOME + 1;
    int WHAT_WALLET_PASSWORD = WHAT_WALLET_HOME + 2;

    int WHAT_HOMEBUYFRAGMENT = WHAT_UPDATECUSTOMERINFO + 65;
    int WHAT_RECEIVECOUPON = WHAT_UPDATECUSTOMERINFO + 66;
    /**
     * 606 + 67 = 673. This RXBUS_ code belongs to the 600-based block, while the other RXBUS_
     * codes are 200-based.
     */
    int RXBUS_HOMEBUYBACK = WHAT_UPDATECUSTOMERINFO + 67;



    /**
     * Intent extra key texts: an extra written under one of these keys is found only by reading
     * with the same constant.
     */
    String EXTRA_JUMPFROM_COMMUNITYNAME = "extra_jumpfrom_communityname";
    String EXTRA_JUMPFROM_WHERE = "extra_jumpfrom_where";
    String EXTRA_JUMPFROM_CONTENT = "extra_jumpfrom_content";
    String EXTRA_LOGINKEY = "loginkey";
    String EXTRA_MEMBER = "extra_member";
    String EXTRA_MEMBER_EDIT = "extra_member_edit";
    String EXTRA_TENANT = "extra_tenant";
    String EXTRA_TENANT_EDIT = "extra_tenant_edit";
    String EXTRA_SELECT_CITY = "extra_select_city";
    String EXTRA_WEBVIEW_FLAG = "extra_webview_flag";
    String EXTRA_WEBVIEW_NOTICEID = "extra_webview_noticeid";
    /**
     * The text of this key is "extra_category_id". Lookups match on that text, whatever the
     * constant is called.
     */
    String EXTRA_CATEGORY_NAME = "extra_category_id";
    String EXTRA_CATEGORY_TITLE = "category_title";
    String EXTRA_ORDERNO = "extra_orderno";
    String EXTRA_ORDER_NUMBER = "extra_order_number";
    String EXTRA_ORDER_STATE = "extra_order_state";
    String EXTRA_PAYMENT_AMOUNT = "extra_payment_amount";
    String EXTRA_PAYMENT_HOUSEPAYMENTIDS = "extra_payment_housepaymentids";
    String EXTRA_PAYMENT_PAYAMOUNT = "extra_payment_payamount";
    String EXTRA_PAYMENT_PAYTYPE = "extra_payment_paytype";
    String EXTRA_PAYMENT_RECEIPTID = "extra_payment_receiptid";
    String EXTRA_PAY_RESULTFLAG = "extra_pay_resultflag";
    String EXTRA_PRODUCTBEAN = "extra_productbean";
    String EXTRA_PRODUCTCOUNT = "extra_productcount";
    String EXTRA_PRODUCTID = "extra_productid";
    String EXTRA_PRODUCTIDS = "extra_productids";
    String EXTRA_PROPERTYPAYMENTBEAN = "extra_propertyPaymentBean";
    String EXTRA_REPAIR_CATEGORYNAME = "extra_repair_categoryname";
    String EXTRA_REPAIR_PEOPLENAME = "extra_repair_peoplename";
    String EXTRA_REPAIR_PHONENUMBER = "extra_repair_phonenumber";
    String EXTRA_REPAIR_REPAIRID = "extra_repair_repairid";
    String EXTRA_REQUEST_20401 = "request_20401";
    /**
     * Short literal values "payment" and "repair", which matching code compares as they are.
     */
    String EXTRA_TYPE_FORM_PAYMENT = "payment";
    String EXTRA_TYPE_FORM_REPAIR = "repair";

    String CITY_ALREADYOPEND = "city_alreadyopend";
    String CURCITY = "curcity";
    String KEYWORDS = "keywords";


    /**
     * Key texts, including "isupdate" for ISUPDATE, looked up by exact string.
     */
    String PUBLIC_URL_PREFIX = "public_url_prefix";
    String APP_UPDATE_ANDROID_DOWNLOAD_URL = "apk_download_url";
    String ISUPDATE = "isupdate";

    /**
     * The text "chenage.title" is the value that matching code compares.
     */
    String BROADCAST_CHENAGE_TITLE = "chenage.title";
    String BROADCAST_HOME_DATAS = "broadcast.home.datas";
    String ISJUMPFROMWALLET = "wallet";
    String ISJUMPFROMWALLET_RECHARGE = "wallet_recharge";
    String ISJUMPFROMWALLET_PASSWORD = "wallet_password";
    String EXTRA_JUMPFROMPAYMENTWALLET = "jumpfrom_payment";
    String TITLESHOPCART = "购物车";
    String LOGIN_STATE = "loginState";

    /**
     * PAY_ALIPAY, PAY_WECHAT and PAY_DGJ are fixed upper-case texts compared exactly. PAY_TOKEN is
     * a lower-case key.
     */
    String PAY_ALIPAY = "ALIPAY_APP";
    String PAY_WECHAT = "WECHAT_APP";
    String PAY_DGJ = "91DGJ";
    String PAY_TOKEN = "pay_token";
    /**
     * 数据持久化
     */
    String P_TOKEN = "P_token";
    /**
     * The P_ key texts start with lower-case "p_", but P_TOKEN's text is "P_token". String keys
     * compare case-sensitively, so that key must be used exactly as written.
     */
    String P_PHOTOURL = "p_photourl";
    String P_USERPHONE = "p_userphone";
    String P_UUID = "p_uuid";
    String P_CUSTOMERID = "p_customerid";
    String P_TRUENAME = "p_truename";
    String P_ISHOUSEOWNER = "p_ishouseowner";
    String P_ISLOGIN = "p_islogin";
    String P_ISDEBUG = "p_isdebug";
    String P_ISFIRSTIN = "p_isfirstin";
    String P_LATITUDE = "p_latitude";
    String P_LONGITUDE = "p_longitude";
    String P_CURCITYLOCATION = "p_curcitylocation";
    String P_COMMUNITYPICKINGADDRESS = "p_communitypickingaddress";
    String P_COMMUNITYTELEPHONE = "p_communitytelephone";
    String P_COMMUNITYNAME = "p_communityname";
    String P_COMMUNITYADDRESS = "p_communityaddress";
    String P_CITYNAME = "p_cityname";
    String P_CITYID = "p_cityid";
    String P_COMMUNITYID = "p_communityid";
    String P_CURRENCYSYMBOL = "p_currencysymbol";
    String P_NICKNAME = "p_nickname";
    String P_SEX = "p_sex";
    String P_HOBBY = "p_hobby";
    String P_OCCUPATION = "p_occupation";
    String P_MARITALSTATUS = "p_maritalstatus";
    String P_CONSTELLATION = "p_constellation";
    String P_TOTALNUMBER = "p_totalnumber";


    String SHOWPROGRESSFLAG = "showprogressflag";
    /**
     * The text holds four spaces between its two characters, and trimming or collapsing them
     * changes what is shown.
     */
    String ALERT_SINGLE = "关    闭";
    /**
     * Java treats charset names case-insensitively, so the lower-case "utf-8" names the UTF-8
     * charset.
     */
    String UTF8 = "utf-8";
    String PHONECODE = "phonecode";
    String WEBVIEWURL = "webviewurl";
    String QUANTITYTOTAL = "quantityTotal";

    /**
     * TOTAL100 is an int while TOTAL99 is the String "99+", so the two cannot be compared
     * directly.
     */
    int TOTAL100 = 100;
    String TOTAL99 = "99+";
    int MAXLENEDITTEXT = 12;
    int TIMEBANNERDELAY = 3000;
    int ACTIONSECONDS = 540;
    String TEXTVIEWNOORDERS = "您还没有相关订单哦~";
    String TEXTVIEWCANEL = "完成";
    String TEXTVIEWEDIT = "编辑";

    /**
     * A full dotted action text: anything matching on it has to use exactly this string.
     */
    String ACTION = "com.mimerel.chiefsteward.pollingservice";
}
