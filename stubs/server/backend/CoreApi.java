// Stand-in for the app's backend, which cannot be had (see Backend): app start and login.
package backend;

import com.alibaba.fastjson.JSONObject;

/**
 * The config, the device token, the login SMS code, the login and logout, and the app update.
 */
public class CoreApi implements Backend.Area {

    private Backend backend;

    /** Seconds the app waits before it may ask for another code. */
    private static final int SMS_COUNTDOWN = 60;

    private static final String[] PROFILE = {"customerId", "isHouseOwner", "nickName", "sex", "occupation",
            "constellation", "maritalStatus", "hobby", "photoUrl", "phone", "trueName"};

    @Override
    public void register(final Backend b) {
        backend = b;
        b.route("/pub/v1/config/getConfig", r -> Backend.ok(b.configList()));

        // The device's uuid is the last path segment.
        b.routePrefix("/pub/v1/token/getToken/", r -> Backend.ok(b.issueToken(r.rest())));

        b.routePrefix("/pub/v1/sms/getAppLoginSmsCode/", r -> {
            String phone = r.rest();
            if (!phone.matches("1[0-9]{10}")) {
                return Backend.fail(20001, "手机号码格式不正确");
            }
            b.newSmsCode(phone);
            JSONObject data = new JSONObject();
            data.put("time", SMS_COUNTDOWN);
            return Backend.ok(data);
        });

        b.route("/pub/v1/login/appLogin", r -> {
            String phone = r.param("phone");
            if (phone == null || !phone.matches("1[0-9]{10}")) {
                return Backend.fail(20001, "手机号码格式不正确");
            }
            if (!b.useSmsCode(phone, r.param("verificationCode"))) {
                return Backend.fail(20002, "验证码错误或已失效");
            }
            // A phone that is not yet known registers a new user.
            JSONObject user = b.userByPhone(phone);
            if (user == null) {
                user = b.addUser(phone);
            }
            JSONObject data = new JSONObject(true);
            data.put("userToken", b.login(user.getString("customerId"), r.token()));
            for (String key : PROFILE) {
                data.put(key, user.get(key));
            }
            return Backend.ok(data);
        });

        // Ends the login of the request's token (and of its device).
        b.route("/auth/v1/login/goToExitVue", r -> {
            b.logout(r);
            return Backend.ok(null);
        });
    }

    /**
     * Publishes a new app version: serves the APK under /app/fileName and names it in the
     * config's apk_download_url. Returns its URL.
     */
    public String publishApk(String fileName, byte[] apk) {
        String url = backend.putFile("/app/" + fileName, apk);
        backend.setConfig("apk_download_url", url);
        return url;
    }
}
