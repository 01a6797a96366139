/*
 * Builds the full request URLs the app calls on its server. One instance, created by init and
 * fetched by getInstance, holds a base prefix. Every endpoint method first calls
 * fill_public_url_prefix, which copies the prefix saved in preferences into public_url_prefix
 * while no prefix has been set directly, then appends a fixed path. getSystemConfig alone ignores
 * the prefix and picks one of two fixed hosts by the isDebug flag. A prefix given through
 * setPublic_url_prefix therefore wins over the saved one, and the saved one is used only while the
 * direct one is empty.
 */
package com.mimerel.propertyowner.constant;

import android.content.Context;
import android.text.TextUtils;

import com.mimerel.propertyowner.listener.PreferenceManager;

public class Constants {

    /**
     * Prefix used in every endpoint URL. It starts empty and is either filled from
     * public_url_prefix_p on the first endpoint call or set directly through setPublic_url_prefix.
     */
    private String public_url_prefix = "";
    /**
     * Chooses the host in getSystemConfig only; the endpoint methods never read it.
     */
    private boolean isDebug = true;
    public final static String APP_ID = "YOUR_WECHAT_APP_ID";
    public final static String OFFICIAL = "http://api.service.example";
    public final static String TEST = "http://203.0.113.10:8881/";

    /**
     * Sole instance; it is null until init runs, and getInstance throws while it stays null.
     */
    private static Constants mInstance;
    /**
     * Fallback prefix read from preferences under the key public_url_prefix, defaulting to empty.
     * It is read here and again in the constructor, so both reads give the value saved when the
     * instance is built.
     */
    private String public_url_prefix_p = PreferenceManager.getInstance().getSaveStringData("public_url_prefix", "");
    /**
     * The context is not used; the instance is built only through init.
     */
    private Constants(Context context) {
        public_url_prefix_p = PreferenceManager.getInstance().getSaveStringData("public_url_prefix", "");
    }

    public String getSystemConfig() {
        String url = "";
        // A true isDebug() selects OFFICIAL and a false one selects TEST; neither prefix field
        // plays any part here.
        url = isDebug() ? OFFICIAL : TEST;
        return url + "/pub/v1/config/getConfig";
    }

    public boolean isDebug() {
        return isDebug;
    }

    /**
     * Changes only which host getSystemConfig returns; endpoint URLs are unaffected.
     */
    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }


    /**
     * A non-empty value here takes precedence, because fill_public_url_prefix no longer copies the
     * saved prefix over it. Setting it back to empty or null makes the next endpoint call reload
     * public_url_prefix_p.
     */
    public void setPublic_url_prefix(String public_url_prefix) {
        this.public_url_prefix = public_url_prefix;
    }

    /**
     * Takes effect only while public_url_prefix is still empty or null. Once an endpoint call has
     * copied the old value across, a new value here is ignored until public_url_prefix is cleared.
     */
    public void setPublic_url_prefix_p(String public_url_prefix) {
        this.public_url_prefix_p = public_url_prefix;
    }

    /**
     * Like every endpoint method, the result is the prefix plus a path. With prefix P this returns
     * P/pub/v1/token/getToken/, which ends in a slash unlike most paths.
     */
    public String getToken() {
        fill_public_url_prefix();
        return public_url_prefix + "/pub/v1/token/getToken/";
    }

    public String uploadPhotoUrl() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/customerInfo/uploadPhoto";
    }

    /**
     * Like getToken and getAppLoginSmsCode, this uses a /pub path while most others use /auth; the
     * prefix handling is identical for both.
     */
    public String appLogin() {
        fill_public_url_prefix();
        return public_url_prefix + "/pub/v1/login/appLogin";
    }

    public String updateCustomerInfo() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/customerInfo/updateCustomerInfo";
    }


    public String getNoticePage() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/notice/getNoticePage";
    }

    public String getNoticeInfoWebPage() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/notice/getNoticeInfoWebPage";
    }


    public String gotoNoticePage() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/web/notice/gotoNoticePage";
    }


    public String searchCommunity() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/lbs/searchCommunity";
    }

    public String getAppHome() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/home/getAppHome";
    }


    public String getCommunityByCityId() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/community/getCommunityByCityId";
    }

    public String goToExitVue() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/login/goToExitVue";
    }

    public String getBuildingByCommunityId() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/building/getBuildingByCommunityId";
    }
    public String addHouseCustomer() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/house/customer/addHouseCustomer";
    }
    public String getNotAuditHouse() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/house/getNotAuditHouse";
    }
    public String getCustomerHouse() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/house/customer/getCustomerHouse";
    }
    public String saveOrUpdateHouseRenter() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/house/customer/saveOrUpdateHouseRenter";
    }
    public String addHouseRenter() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/house/customer/addHouseRenter";
    }

    public String getHouseCustomerList() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/house/customer/getHouseCustomerList";
    }
    public String saveOrUpdateHouseLeaguer() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/house/customer/saveOrUpdateHouseLeaguer";
    }
    public String deleteById() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/house/customer/deleteById";
    }

    public String getShopHome() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/home/getShopHome";
    }


    public String getProductWebPage() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/product/getProductWebPage";
    }

    public String getHelpWebPage() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/help/getHelpWebPage";
    }

    public String getCarList() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/cart/getCartList";
    }

    public String saveOrUpdateCart() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/cart/saveOrUpdateCart";
    }

    public String deleteByProductIds() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/cart/deleteByProductIds";
    }

    public String cartConfirmOrder() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/order/cartConfirmOrder";
    }

    public String productConfirmOrder() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/order/productConfirmOrder";
    }

    public String payToken() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/pay/payToken";
    }

    public String submitOrderAndPayment() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/order/submitOrderAndPayment";
    }


    public String getOrderList() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/order/getOrderList";
    }

    public String getOrderDetail() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/order/getOrderDetail";
    }

    public String orderDetailConfirmOrder() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/order/orderDetailConfirmOrder";
    }

    public String orderStates() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/pay/payState";
    }

    public String cancelOrder() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/order/cancelOrder";
    }

    public String confirmReceipt() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/order/confirmReceipt";
    }

    public String getHousePaymentList() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/house/payment/getHousePaymentList";
    }

    public String getReceiptList() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/receipt/getReceiptList";
    }

    public String getReceiptDetailList() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/receipt/detail/getReceiptDetailList";
    }

    public String getRepairList() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/repair/getRepairList";
    }


    public String repairTypeList() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/repair/type/getRepairTypeChildList";
    }

    public String getRepairWeb() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/repair/getRepairWeb";
    }

    public String updateRepairById() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/repair/updateRepairById";
    }

    public String addRepair() {
        fill_public_url_prefix();
        return public_url_prefix + "auth/v1/repair/addRepair";
    }

    public String getRepairLogById() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/repair/log/getRepairLogById";
    }


    public String getBeforeReceiptNo() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/house/payment/getBeforeReceiptNo";
    }

    public String getReceiptPayToken() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/pay/getReceiptPayToken";
    }


    public String saveReceiptAndPay() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/receipt/saveReceiptAndPay";
    }

    /**
     * Ends in a slash, as getToken does, so anything a caller appends becomes a further path
     * segment.
     */
    public String getReceiptStatus() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/receipt/getReceiptStatus/";
    }

    public String getAppLoginSmsCode() {
        fill_public_url_prefix();
        return public_url_prefix + "/pub/v1/sms/getAppLoginSmsCode";
    }

    public String getAppNotificationPage() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/notification/getAppNotificationPage";
    }


    public String getEvaluateSum() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/receipt/evaluate/getEvaluateSum";
    }

    public String saveEvaluate() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/receipt/evaluate/saveEvaluate";
    }


    public String getCustomerCouponList() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/coupon/customer/getCustomerCouponList";
    }


    public String receiveCoupon() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/coupon/receiveCoupon";
    }

    public String walletCheck() {
        fill_public_url_prefix();
        return public_url_prefix + "auth/v1/pay/wallet/check";
    }


    public String walletHome() {
        fill_public_url_prefix();
        return public_url_prefix + "auth/v1/pay/wallet/app/home";
    }

    public String walletRecharge() {
        fill_public_url_prefix();
        return public_url_prefix + "auth/v1/pay/wallet/app/card";
    }

    public String walletPassword() {
        fill_public_url_prefix();
        return public_url_prefix + "auth/v1/pay/wallet/app/password";
    }


    public String getDecorationHomeWebPage() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/home/getDecorationHomeWebPage";
    }

    /**
     * Returns the repairTypeList path, which differs from the getRepairTypeChildList path that
     * repairTypeList() builds.
     */
    public String test() {
        fill_public_url_prefix();
        return public_url_prefix + "/auth/v1/repair/type/repairTypeList";
    }


    /**
     * Creates the instance once; later calls keep the first instance and ignore their context.
     * Because the method is synchronized, two threads calling it together still create only one
     * instance.
     */
    public static synchronized void init(Context context) {
        if (null == mInstance) {
            mInstance = new Constants(context);
        }
    }

    /**
     * Throws a RuntimeException when init has not yet run, so init must be called before any URL
     * is built.
     */
    public static synchronized Constants getInstance() {
        if (null != mInstance) {
            return mInstance;
        } else {
            throw new RuntimeException("please init first!");
        }
    }

    /**
     * 填充自定义网址前缀
     */
    private void fill_public_url_prefix() {
        // TextUtils.isEmpty is true for both null and empty, so either state pulls in the saved
        // prefix. Example: with public_url_prefix empty and public_url_prefix_p set to P the
        // result is P, while after setPublic_url_prefix(Q) it stays Q.
        if (TextUtils.isEmpty(public_url_prefix)) {
            public_url_prefix = public_url_prefix_p;
        }
    }

}
