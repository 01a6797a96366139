/*
 * Keeps the signed-in user's profile, location, community and shopping-cart count in one lazily
 * created shared Session, and mirrors most of those fields to PreferenceManager under "p_"-style
 * keys. The constructor builds the cart DAO and then starts a background thread that copies the
 * stored values into the fields. Until that thread finishes, the getters cover the gap: when a
 * field is still empty (null or ""), they read it again from storage. Each persisted setter writes
 * both the field and storage, and some also post EventBus or RxBus events so screens can refresh.
 * Static helpers manage the activity stack, detach views from their parents and check whether a
 * process is running.
 */
package com.mimerel.propertyowner;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.dao.ShopCartDao;
import com.mimerel.propertyowner.dao.ShopGoodsEntity;
import com.mimerel.propertyowner.event.EventInfo;
import com.mimerel.propertyowner.event.EventNumber;
import com.mimerel.propertyowner.event.SingleHomeEvent;
import com.mimerel.propertyowner.listener.MianTaskManager;
import com.mimerel.propertyowner.listener.PreferenceManager;
import com.mimerel.propertyowner.listener.RxBus;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.greenrobot.eventbus.EventBus;

/**
 * Session
 */
public class Session extends Observable {
    /**
     * The one instance handed out by get(). It stays null until the first get() call and returns
     * to null after close(), so the next get() builds a fresh Session that reads storage again.
     */
    public static Session mInstance;
    /**
     * 是否处于调试状态
     */
    private boolean isDebug;
    /**
     * 上下文环境
     */
    private Context mContext;
    /**
     * 是否登录
     */
    private Boolean isLogin;
    /**
     * 是否业主
     */
    private int isHouseOwner;
    /**
     * 登陆凭证token
     */
    private String token;
    /**
     * 公共请求前缀
     */
    private String public_url_prefix;

    private String need_login_url_common_prefix;

    private String need_login_url_security_prefix;

    /**
     * TimeOut
     */
    private String systemConfig_time_out;
    /**
     * 用户主键
     */
    private String customerId;

    private String downloadurlcurrent;
    private String downloadurlpre;
    /**
     * 姓名
     */
    private String truename;
    /**
     * 当前登录者的uuid
     */
    private String uuid;
    private String nickname;
    /**
     * 用户头像
     */
    private String photoUrl;
    /**
     * 当前登录者的经度
     */
    private String longitude;
    /**
     * 当前登录者的纬度
     */
    private String latitude;
    /**
     * 用户联系电话
     */
    private String userPhone;
    /**
     * 性别
     */
    private String sex;
    /**
     * 工作
     */
    private String occupation;
    /**
     * 星座
     */
    private String constellation;
    /**
     * 婚姻状况
     */
    private String maritalStatus;
    /**
     * 兴趣爱好
     */
    private String hobby;
    /**
     * 城市ID
     */
    private String cityId;
    /**
     * 城市
     */
    private String cityName;
    /**
     * 当前小区的名字
     */
    private String communityName;
    /**
     * 当前小区的ID
     */
    private String communityId;
    /**
     * 当前小区物业电话
     */
    private String communityTelephone;
    /**
     * 当前所在城市位置
     */
    private String curCityLocation;
    /**
     * 当前小区地址
     */
    private String communityAddress;
    /**
     * 当前小区自提地址
     */
    private String communityPickingAddress;
    /**
     * 货币符号
     */
    private String currencySymbol;
    private FragmentTabHost fragmenttabHost;//主页面切换Fragment 管理
    private ShopCartDao shopCarDao;
    /**
     * Held only in memory and never written to PreferenceManager, so every new Session starts with
     * false whatever was set before.
     */
    private boolean isQuitUpdate = false;
    /**
     * Last computed cart quantity. getTotalNumber() overwrites this field with a fresh count from
     * the DAO on every call, so reading it directly can give a stale number.
     */
    private int totalNumber;

    /**
     * 是否上传过设备token
     */
    private boolean isUploadDeviceToken = false;
    /**
     * ActionBar的高度，有些地方要用
     */
    private int actionBarHeight = 56;//默认的ActionBar高度是56Dp

    /**
     * These ad and push flags, and the pairs below them, are plain in-memory booleans with simple
     * accessors. None of them is persisted, so they reset to false when a new Session is built.
     */
    private boolean isAdvToCouponWebView;//广告推送到 优惠券申请
    private boolean isAdvToCouponWebViewProce;//广告推送到 优惠券申请

    /**
     * Set and read only through the accessors below; Session itself never fills or inspects this
     * map.
     */
    private Map<String,String> mapExtra;// 广告推送到 订单时间轴
    private boolean isPushToOrderTimeLine;// 广告推送到 订单时间轴
    private boolean isPushToOrderTimeLineProce;// 广告推送到 订单时间轴
    private WebView x5WebView;
    private boolean isAdvToWebViewShopDetail;// 广告推送到 商品详情
    private boolean isAdvToWebViewShopDetailProce;// 广告推送到 商品详情

    /**
     * In-memory only: it starts at 56 and keeps whatever the last setActionBarHeight call stored,
     * until a new Session is built.
     */
    public int getActionBarHeight() {
        return actionBarHeight;
    }

    public void setActionBarHeight(int actionBarHeight) {
        this.actionBarHeight = actionBarHeight;
    }

    public WebView getX5WebView() {
        return x5WebView;
    }

    public void setX5WebView(WebView x5WebView) {
        this.x5WebView = x5WebView;
    }

    public Map<String, String> getMapExtra() {
        return mapExtra;
    }

    public void setMapExtra(Map<String, String> mapExtra) {
        this.mapExtra = mapExtra;
    }

    public boolean isPushToOrderTimeLine() {
        return isPushToOrderTimeLine;
    }

    public void setPushToOrderTimeLine(boolean pushToOrderTimeLine) {
        isPushToOrderTimeLine = pushToOrderTimeLine;
    }

    public boolean isPushToOrderTimeLineProce() {
        return isPushToOrderTimeLineProce;
    }

    public void setPushToOrderTimeLineProce(boolean pushToOrderTimeLineProce) {
        isPushToOrderTimeLineProce = pushToOrderTimeLineProce;
    }

    public boolean isAdvToCouponWebView() {
        return isAdvToCouponWebView;
    }

    public void setAdvToCouponWebView(boolean advToCouponWebView) {
        isAdvToCouponWebView = advToCouponWebView;
    }

    public boolean isAdvToCouponWebViewProce() {
        return isAdvToCouponWebViewProce;
    }

    public void setAdvToCouponWebViewProce(boolean advToCouponWebViewProce) {
        isAdvToCouponWebViewProce = advToCouponWebViewProce;
    }

    public boolean isAdvToWebViewShopDetail() {
        return isAdvToWebViewShopDetail;
    }

    public void setAdvToWebViewShopDetail(boolean advToWebViewShopDetail) {
        isAdvToWebViewShopDetail = advToWebViewShopDetail;
    }

    public boolean isAdvToWebViewShopDetailProce() {
        return isAdvToWebViewShopDetailProce;
    }

    public void setAdvToWebViewShopDetailProce(boolean advToWebViewShopDetailProce) {
        isAdvToWebViewShopDetailProce = advToWebViewShopDetailProce;
    }

    public boolean isUploadDeviceToken() {
        return isUploadDeviceToken;
    }

    public void setUploadDeviceToken(boolean uploadDeviceToken) {
        isUploadDeviceToken = uploadDeviceToken;
    }

    /**
     * The cached field is not used as a shortcut. Each call sums the current cart rows through
     * method_gettotalNumber, stores the sum in totalNumber and returns it, so callers always get
     * the database figure.
     */
    public int getTotalNumber() {
        totalNumber = method_gettotalNumber();
        return totalNumber;
    }

    /**
     * Stores the given count, persists it under "p_totalnumber" and posts an EventNumber on the
     * default EventBus, so any subscriber for the cart-number event can redraw its badge. The
     * value is saved as given; it is not checked against the cart.
     */
    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
        PreferenceManager.getInstance().saveData("p_totalnumber", totalNumber);
        EventBus.getDefault().post(new EventNumber(ConstantApi.EVENTBUS_SHOPCARNUMBER));
    }

    /**
     * 在后台线程读取本地保存的配置
     */
    private void readSettings() {
        // Runs off the calling thread so that storage reads do not block construction. The
        // constructor returns before these assignments happen, which is why the getters fall back
        // to storage whenever a field is still empty.
        new Thread() {
            @Override
            public void run() {
                isDebug = PreferenceManager.getInstance().getSaveBooleanData("p_isdebug", false);
                uuid = PreferenceManager.getInstance().getSaveStringData("p_uuid", "");
                isLogin = PreferenceManager.getInstance().getSaveBooleanData("p_islogin", false);
                // 0 is the default when nothing is stored, and getHouseOwner treats 0 as "not
                // loaded yet".
                isHouseOwner = PreferenceManager.getInstance().getSaveIntData("p_ishouseowner", 0);
                token = PreferenceManager.getInstance().getSaveStringData("P_token", "");
                truename = PreferenceManager.getInstance().getSaveStringData("p_truename", "");
                nickname = PreferenceManager.getInstance().getSaveStringData("p_nickname", "");
                photoUrl = PreferenceManager.getInstance().getSaveStringData("p_photourl", "");
                userPhone = PreferenceManager.getInstance().getSaveStringData("p_userphone", "");
                customerId = PreferenceManager.getInstance().getSaveStringData("p_customerid", "");
                sex = PreferenceManager.getInstance().getSaveStringData("p_sex", "");
                occupation = PreferenceManager.getInstance().getSaveStringData("p_occupation", "");
                constellation = PreferenceManager.getInstance().getSaveStringData("p_constellation", "");
                hobby = PreferenceManager.getInstance().getSaveStringData("p_hobby", "");
                cityId = PreferenceManager.getInstance().getSaveStringData("p_cityid", "");
                cityName = PreferenceManager.getInstance().getSaveStringData("p_cityname", "");
                communityId = PreferenceManager.getInstance().getSaveStringData("p_communityid", "");
                communityName = PreferenceManager.getInstance().getSaveStringData("p_communityname", "");
                communityTelephone = PreferenceManager.getInstance().getSaveStringData("p_communitytelephone", "");
                communityPickingAddress = PreferenceManager.getInstance().getSaveStringData("p_communitypickingaddress", "");
                communityAddress = PreferenceManager.getInstance().getSaveStringData("p_communityaddress", "");
                curCityLocation = PreferenceManager.getInstance().getSaveStringData("p_curcitylocation", "");
                currencySymbol = PreferenceManager.getInstance().getSaveStringData("p_currencysymbol", "");
                totalNumber = PreferenceManager.getInstance().getSaveIntData("p_totalnumber", 0);
                // The recount from the cart DAO replaces the figure just read from
                // "p_totalnumber", so the database decides the starting count. This line depends
                // on shopCarDao already being set, which the constructor guarantees.
                totalNumber = method_gettotalNumber();
            }
        }.start();
    }


    /**
     * Adds up getNumber() over every cart row. A null or empty list returns 0. For example, rows
     * with quantities 2 and 3 give 5. The running total is copied into mtotalNumber after each
     * row, so after the loop it holds the full sum.
     */
    private final int method_gettotalNumber(){
        int mtotalNumber = 0;
        List<ShopGoodsEntity> dataList = getShopCarAll();
        if (dataList != null && !dataList.isEmpty()) {
            int temtotalNumber = 0;
            for (ShopGoodsEntity item : dataList) {
                temtotalNumber += item.getNumber();
                mtotalNumber = temtotalNumber;
            }
        }
        return mtotalNumber;
    }

    public final void deleteShopCarAll(boolean clear) {
        if (shopCarDao.deleteAll()) {
            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one. The recount and the event are deferred to that thread's queue.
            // They run only when deleteAll reports success.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // The count is taken again from the DAO after the deletion and then saved and
                    // broadcast, so the badge and the "p_totalnumber" value follow the now-emptied
                    // cart.
                    setTotalNumber(getTotalNumber());
                }
            });
        }
    }

    /**
     * Passes straight through to the DAO and returns its result. The cached count and the
     * cart-number event are not updated here, so a caller that shows the badge has to refresh it
     * itself, for example with setTotalNumber(getTotalNumber()).
     */
    public final boolean insertShopCar(ShopGoodsEntity car, Context context) {
        return shopCarDao.insert(car, context);
    }

    public List<ShopGoodsEntity> getShopCarAll() {
        return shopCarDao.getAll();
    }


    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        }

    };

    /**
     * The context given here is the one the DAO keeps, and it also becomes the shared instance's
     * context when it is built through get().
     */
    public Session(Context context) {
        synchronized (this) {
            mContext = context;
            // The DAO must exist before readSettings starts, because the background thread calls
            // method_gettotalNumber, which queries shopCarDao.
            shopCarDao = new ShopCartDao(context);
            readSettings();
        }
    }


    /**
     * Only drops the static reference. Code that still holds the old Session keeps working with
     * its old fields, while later get() calls build and load a new one.
     */
    public void close() {
        mInstance = null;
    }

    /**
     * Being static synchronized keeps two threads from each creating an instance. Only the first
     * caller's context is used; on later calls the argument is ignored while an instance exists.
     */
    public static synchronized Session get(Context context) {
        if (mInstance == null) {
            mInstance = new Session(context);
        }
        return mInstance;
    }

    public static void pushOneActivity(Activity activity) {
        MianTaskManager manager = MianTaskManager.getInstance(activity);
        // A WeakReference does not stop the garbage collector from reclaiming the activity, so the
        // manager's list does not keep finished activities alive on its own.
        WeakReference<Activity> ref = new WeakReference<Activity>(activity);
        manager.pushOneActivity(ref);
    }

    public static void finishAllActivity(Context context) {
        MianTaskManager manager = MianTaskManager.getInstance(context);
        manager.finishAllActivity();
    }

    /**
     * Detaches a view from its current parent, if it has one, so the same view can be returned or
     * added again. ViewGroup.addView throws IllegalStateException for a child that already has a
     * parent. A view without a parent is left as it is.
     */
    public static void handlerFragment(View view) {
        ViewGroup parentView = (ViewGroup) view.getParent();
        if (parentView != null) {
            parentView.removeView(view);
        }
    }

    public FragmentTabHost getFragmenttabHost() {
        return fragmenttabHost;
    }

    public void setFragmenttabHost(FragmentTabHost fragmenttabHost) {
        this.fragmenttabHost = fragmenttabHost;
    }

    /**
     * The same pattern is used by the string getters below: an empty field triggers one storage
     * read and the result is cached. If storage also holds "", the field stays empty and each call
     * reads storage again.
     */
    public String getCustomerId() {
        if (TextUtils.isEmpty(customerId)) {
            customerId = PreferenceManager.getInstance().getSaveStringData("p_customerid", "");
        }
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
        PreferenceManager.getInstance().saveData("p_customerid", customerId);
    }

    /**
     * 0 counts as "not loaded", so a stored value of 0 is read again on every call; any other
     * value is returned from memory.
     */
    public final int getHouseOwner() {
        if (isHouseOwner == 0) {
            isHouseOwner = PreferenceManager.getInstance().getSaveIntData("p_ishouseowner", 0);
        }
        return isHouseOwner;
    }

    public final void setHouseOwner(int houseOwner) {
        this.isHouseOwner = houseOwner;
        PreferenceManager.getInstance().saveData("p_ishouseowner", houseOwner);
    }

    public final Boolean isLogin() {
        // 后台读取配置可能尚未完成，此时字段仍为 null
        if (isLogin == null || !isLogin) {
            isLogin = PreferenceManager.getInstance().getSaveBooleanData("p_islogin", false);
        }
        return isLogin;
    }

    /**
     * login is unboxed with booleanValue(), so a null argument throws NullPointerException after
     * the field has already been set to null.
     */
    public final void setLogin(Boolean login) {
        this.isLogin = login;
        PreferenceManager.getInstance().saveData("p_islogin", login.booleanValue());
    }

    public final boolean isDebug() {
        // A false value, which may be the unloaded default, is checked again against storage, as
        // isLogin does.
        if (!isDebug) {
            this.isDebug = PreferenceManager.getInstance().getSaveBooleanData("p_isdebug", false);
        }
        return isDebug;
    }

    public final void setDebug(final boolean debug) {
        this.isDebug = debug;
        PreferenceManager.getInstance().saveData("p_isdebug", debug);
    }

    public String getUuid() {
        if (TextUtils.isEmpty(uuid)) {
            uuid = PreferenceManager.getInstance().getSaveStringData("p_uuid", "");
        }
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
        PreferenceManager.getInstance().saveData("p_uuid", uuid);
    }

    /**
     * Both the getter and the setter use the key "P_token" with a capital P, the same key
     * readSettings uses. A rename has to change all three places or the token will not be found.
     */
    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            token = PreferenceManager.getInstance().getSaveStringData("P_token", "");
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        PreferenceManager.getInstance().saveData("P_token", token);
    }

    public String getTrueName() {
        if (TextUtils.isEmpty(truename)) {
            truename = PreferenceManager.getInstance().getSaveStringData("p_truename", "");
        }
        return truename;
    }

    public void setTrueName(String trueName) {
        this.truename = trueName;
        PreferenceManager.getInstance().saveData("p_truename", trueName);
    }

    public String getNiceName() {
        if (TextUtils.isEmpty(nickname)) {
            nickname = PreferenceManager.getInstance().getSaveStringData("p_nickname", "");
        }
        return nickname;
    }

    public void setNickName(String nickname) {
        this.nickname = nickname;
        PreferenceManager.getInstance().saveData("p_nickname", nickname);
    }

    /**
     * Unlike the other getters, this one reads storage on every call. Whatever the field holds is
     * replaced, so the stored value always wins.
     */
    public String getPhotoUrl() {
        photoUrl = PreferenceManager.getInstance().getSaveStringData("p_photourl", "");
        return photoUrl;
    }

    /**
     * Besides saving the URL, this posts an EventInfo carrying the new URL on RxBus under the
     * avatar-change key, so listeners get the value without reading storage.
     */
    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
        PreferenceManager.getInstance().saveData("p_photourl", photoUrl);
        RxBus.getInstance().post(new EventInfo<>(ConstantApi.RXBUS_MODIFY_AVATAR, photoUrl));
    }

    public String getCurCityLocation() {
        if (TextUtils.isEmpty(curCityLocation)) {
            curCityLocation = PreferenceManager.getInstance().getSaveStringData("p_curcitylocation", "");
        }
        return curCityLocation;
    }

    /**
     * Writes curCityLocation and its "p_curcitylocation" key; getCurCityLocation is the matching
     * reader.
     */
    public void setCurCity(String curCityLocation) {
        this.curCityLocation = curCityLocation;
        PreferenceManager.getInstance().saveData("p_curcitylocation", curCityLocation);
    }

    /**
     * readSettings does not load longitude or latitude, so on first use these getters take their
     * values from storage here.
     */
    public String getLongitude() {
        if (TextUtils.isEmpty(longitude)) {
            longitude = PreferenceManager.getInstance().getSaveStringData("p_longitude", "");
        }
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
        PreferenceManager.getInstance().saveData("p_longitude", longitude);
    }

    public String getLatitude() {
        if (TextUtils.isEmpty(latitude)) {
            latitude = PreferenceManager.getInstance().getSaveStringData("p_latitude", "");
        }
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
        PreferenceManager.getInstance().saveData("p_latitude", latitude);
    }

    public String getUserPhone() {
        if (TextUtils.isEmpty(userPhone)) {
            userPhone = PreferenceManager.getInstance().getSaveStringData("p_userphone", "");
        }
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
        PreferenceManager.getInstance().saveData("p_userphone", userPhone);
    }

    public String getSex() {
        if (TextUtils.isEmpty(sex)) {
            sex = PreferenceManager.getInstance().getSaveStringData("p_sex", "");
        }
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
        PreferenceManager.getInstance().saveData("p_sex", sex);
    }

    public String getOccupation() {
        if (TextUtils.isEmpty(occupation)) {
            occupation = PreferenceManager.getInstance().getSaveStringData("p_occupation", "");
        }
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
        PreferenceManager.getInstance().saveData("p_occupation", occupation);
    }

    public String getConstellation() {
        if (TextUtils.isEmpty(constellation)) {
            constellation = PreferenceManager.getInstance().getSaveStringData("p_constellation", "");
        }
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
        PreferenceManager.getInstance().saveData("p_constellation", constellation);
    }

    /**
     * maritalStatus is also left out of readSettings, so this fallback is its only load path from
     * storage.
     */
    public String getMaritalStatus() {
        if (TextUtils.isEmpty(maritalStatus)) {
            maritalStatus = PreferenceManager.getInstance().getSaveStringData("p_maritalstatus", "");
        }
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
        PreferenceManager.getInstance().saveData("p_maritalstatus", maritalStatus);
    }

    public String getHobby() {
        if (TextUtils.isEmpty(hobby)) {
            hobby = PreferenceManager.getInstance().getSaveStringData("p_hobby", "");
        }
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
        PreferenceManager.getInstance().saveData("p_hobby", hobby);
    }

    public String getCommunityTelephone() {
        if (TextUtils.isEmpty(communityTelephone)) {
            communityTelephone = PreferenceManager.getInstance().getSaveStringData("p_communitytelephone", "");
        }
        return communityTelephone;
    }

    public void setCommunityTelephone(String communityTelephone) {
        this.communityTelephone = communityTelephone;
        PreferenceManager.getInstance().saveData("p_communitytelephone", communityTelephone);
    }

    public String getCommunityAddress() {
        if (TextUtils.isEmpty(communityAddress)) {
            communityAddress = PreferenceManager.getInstance().getSaveStringData("p_communityaddress", "");
        }
        return communityAddress;
    }

    public void setCommunityAddress(String communityAddress) {
        this.communityAddress = communityAddress;
        PreferenceManager.getInstance().saveData("p_communityaddress", communityAddress);
    }

    public String getCommunityPickingAddress() {
        if (TextUtils.isEmpty(communityPickingAddress)) {
            communityPickingAddress = PreferenceManager.getInstance().getSaveStringData("p_communitypickingaddress", "");
        }
        return communityPickingAddress;
    }

    public void setCommunityPickingAddress(String communityPickingAddress) {
        this.communityPickingAddress = communityPickingAddress;
        PreferenceManager.getInstance().saveData("p_communitypickingaddress", communityPickingAddress);
    }

    public String getCommunityName() {
        if (TextUtils.isEmpty(communityName)) {
            communityName = PreferenceManager.getInstance().getSaveStringData("p_communityname", "");
        }
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
        PreferenceManager.getInstance().saveData("p_communityname", communityName);
    }

    public String getCommunityId() {
        if (TextUtils.isEmpty(communityId)) {
            communityId = PreferenceManager.getInstance().getSaveStringData("p_communityid", "");
        }
        return communityId;
    }

    /**
     * An event is posted only for a non-empty id. The event takes its name from
     * getCommunityName(), so setCommunityName must be called first if subscribers are to see the
     * new community's name rather than the previous one.
     */
    public void setCommunityId(String communityId) {
        this.communityId = communityId;
        PreferenceManager.getInstance().saveData("p_communityid", communityId);
        if (!TextUtils.isEmpty(communityId)) {
            SingleHomeEvent event = new SingleHomeEvent(ConstantApi.NOTIFYDATASET_CHANGED_HOME);
            event.setCommunityId(communityId);
            event.setCommunityName(getCommunityName());
            EventBus.getDefault().post(event);
        }
    }

    public String getCityId() {
        if (TextUtils.isEmpty(cityId)) {
            cityId = PreferenceManager.getInstance().getSaveStringData("p_cityid", "");
        }
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
        PreferenceManager.getInstance().saveData("p_cityid", cityId);
    }

    public String getCityName() {
        if (TextUtils.isEmpty(cityName)) {
            cityName = PreferenceManager.getInstance().getSaveStringData("p_cityname", "");
        }
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
        PreferenceManager.getInstance().saveData("p_cityname", cityName);
    }

    public boolean isQuitUpdate() {
        return isQuitUpdate;
    }

    public void setQuitUpdate(boolean quitUpdate) {
        isQuitUpdate = quitUpdate;
    }

    /**
     * Held only in memory; it is not written to PreferenceManager.
     */
    public String getDownloadurlCurrent() {
        return downloadurlcurrent;
    }

    public void setDownloadurlCurrent(String downloadurl) {
        this.downloadurlcurrent = downloadurl;
    }

    /**
     * Reads "apk_download_url" from storage on every call and never uses a field. Session itself
     * has no setter that writes this key.
     */
    public String getDownloadurlPre() {
        return PreferenceManager.getInstance().getSaveStringData("apk_download_url", "");
    }

    /**
     * Sends the same prefix to three places: this field, both prefix setters on Constants, and the
     * "public_url_prefix" storage key.
     */
    public void setPublic_url_prefix(String public_url_prefix) {
        this.public_url_prefix = public_url_prefix;
        Constants.getInstance().setPublic_url_prefix(public_url_prefix);
        Constants.getInstance().setPublic_url_prefix_p(public_url_prefix);
        PreferenceManager.getInstance().saveData("public_url_prefix", public_url_prefix);
    }

    public String getCurrencySymbol() {
        if (TextUtils.isEmpty(currencySymbol)) {
            currencySymbol = PreferenceManager.getInstance().getSaveStringData("p_currencysymbol", "");
        }
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
        PreferenceManager.getInstance().saveData("p_currencysymbol", currencySymbol);
    }

    /**
     * 检测某进程是否正在运行
     *
     * @param context     Context
     * @param processName 进程名
     * @return 是否正在运行
     */
    public static final boolean isRunning(final Context context, final String processName) {
        // Scans the running app processes and returns true at the first entry whose processName
        // exactly equals processName (case-sensitive). If nothing matches, it returns false.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> lists = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appInfo : lists) {
            if (appInfo.processName.equals(processName)) {
                return true;
            }
        }
        return false;
    }

}
