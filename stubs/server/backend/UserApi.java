// Stand-in for the app's backend, which cannot be had (see Backend): user centre: profile, houses and owner verification, family members and tenants, messages, coupons, in-app web pages.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The endpoints of this area; its seed data is in seed-user.json. A user's profile lives in the
 * core's user record. Owner verification: the buildings and rooms of each community; a
 * verification request stays pending until the property office approves it ({@link #approveHouse}),
 * which gives the user the house (through FeeApi). Family members (auditType "1") and tenants
 * ("2") belong to the houses of the user who added them, newest first. Messages are per user,
 * newest first. Houses come from FeeApi, communities and notices from HomeApi, coupons and the
 * wallet from ShopApi.
 */
public class UserApi implements Backend.Area {

    static final int PAGE = 10;
    static final int COUPON_PAGE = 3;
    private static final String MOBILE = "1[0-9]{10}";

    private Backend b;
    /** communityId -> its buildings {buildingId, buildingName}. */
    private final Map<String, List<JSONObject>> buildings = new LinkedHashMap<>();
    /** buildingId -> its rooms {houseId, houseNo}. */
    private final Map<Integer, List<JSONObject>> rooms = new LinkedHashMap<>();
    /** Verification requests not yet approved: customerId, communityId, buildingId, houseId, userName, userPhone. */
    private final List<JSONObject> pending = new ArrayList<>();
    /** Family members and tenants of all users, newest first. */
    private final List<JSONObject> family = new ArrayList<>();
    /** Messages of all users, newest first. */
    private final List<JSONObject> messages = new ArrayList<>();
    private List<JSONObject> help;

    @Override
    public void register(final Backend b) {
        this.b = b;
        JSONObject seed = Backend.seed("seed-user");
        for (JSONObject building : seed.getJSONArray("buildings").toJavaList(JSONObject.class)) {
            String communityId = building.getString("communityId");
            if (!buildings.containsKey(communityId)) {
                buildings.put(communityId, new ArrayList<>());
            }
            buildings.get(communityId).add(Backend.pick(building, "buildingId", "buildingName"));
            rooms.put(building.getInteger("buildingId"), new ArrayList<>());
        }
        for (JSONObject room : seed.getJSONArray("rooms").toJavaList(JSONObject.class)) {
            rooms.get(room.getInteger("buildingId")).add(Backend.pick(room, "houseId", "houseNo"));
        }
        for (JSONObject member : seed.getJSONArray("members").toJavaList(JSONObject.class)) {
            member.put("houseCustomerId", b.newId());
            member.put("auditType", "1");
            family.add(member);
        }
        for (JSONObject tenant : seed.getJSONArray("tenants").toJavaList(JSONObject.class)) {
            tenant.put("houseCustomerId", b.newId());
            tenant.put("auditType", "2");
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < tenant.getIntValue("images"); i++) {
                urls.add(b.putFile("/upload/idcard/" + tenant.getString("houseCustomerId") + "-" + i + ".png",
                        Backend.png(i == 0 ? "D8E6F3" : "F3E6C8", 86, 54)));
            }
            tenant.remove("images");
            tenant.put("idCardImgsUrl", urls);
            family.add(tenant);
        }
        for (JSONObject message : seed.getJSONArray("messages").toJavaList(JSONObject.class)) {
            message.put("notificationId", b.newId());
            messages.add(0, message);
        }
        help = seed.getJSONArray("help").toJavaList(JSONObject.class);

        // ---- profile

        b.route("/auth/v1/customerInfo/updateCustomerInfo", r -> {
            JSONObject user = ownProfile(r);
            Map<String, String> changes = new LinkedHashMap<>();
            choice(r, "sex", 3, changes);
            choice(r, "constellation", 12, changes);
            choice(r, "maritalStatus", 4, changes);
            for (String key : new String[]{"nickName", "occupation", "hobby"}) {
                String value = r.param(key);
                if (value != null) {
                    value = value.trim();
                    if (value.isEmpty() || value.length() > ("nickName".equals(key) ? 12 : 50)) {
                        throw new Backend.Failure(20001, "资料内容不正确");
                    }
                    changes.put(key, value);
                }
            }
            if (changes.isEmpty()) {
                throw new Backend.Failure(20001, "没有要修改的资料");
            }
            user.putAll(changes);
            return Backend.ok("修改成功");
        });

        b.route("/auth/v1/customerInfo/uploadPhoto", r -> {
            JSONObject user = ownProfile(r);
            List<Req.Upload> files = r.files("imageFile");
            if (files.isEmpty() || !isPicture(files.get(0).data)) {
                throw new Backend.Failure(20001, "请上传图片文件");
            }
            String url = b.putFile("/upload/avatar/" + user.getString("customerId") + "-" + b.newId() + ".jpg",
                    files.get(0).data);
            user.put("photoUrl", url);
            JSONObject data = new JSONObject();
            data.put("url", url);
            return Backend.ok(data);
        });

        // ---- owner verification

        b.routePrefix("/auth/v1/building/getBuildingByCommunityId/", r -> {
            if (b.area(HomeApi.class).community(r.rest()) == null) {
                throw new Backend.Failure(20001, "社区不存在");
            }
            List<JSONObject> list = buildings.get(r.rest());
            return Backend.ok(list == null ? new ArrayList<>() : copies(list));
        });

        // The rooms of the building that the user neither has nor is waiting for.
        b.routePrefix("/auth/v1/house/getNotAuditHouse/", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject room : roomsOf(r.rest())) {
                String houseId = room.getString("houseId");
                if (!hasOrAwaits(r.customerId(), houseId)) {
                    list.add(Backend.pick(room, "houseId", "houseNo"));
                }
            }
            return Backend.ok(list);
        });

        b.route("/auth/v1/house/customer/addHouseCustomer", r -> {
            String communityId = r.require("communityId");
            String buildingId = r.require("buildingId");
            String houseId = r.require("houseId");
            String userName = r.require("userName").trim();
            String userPhone = r.require("userPhone").trim();
            JSONObject building = null;
            for (JSONObject one : buildings.containsKey(communityId) ? buildings.get(communityId)
                    : new ArrayList<JSONObject>()) {
                if (one.getString("buildingId").equals(buildingId)) {
                    building = one;
                }
            }
            if (building == null || roomOf(buildingId, houseId) == null) {
                throw new Backend.Failure(20001, "房屋不存在");
            }
            if (!userPhone.matches(MOBILE) || userName.isEmpty() || userName.length() > 12) {
                throw new Backend.Failure(20001, "姓名或手机号不正确");
            }
            if (hasOrAwaits(r.customerId(), houseId)) {
                throw new Backend.Failure(20001, "该房屋已认证或正在审核中");
            }
            JSONObject request = new JSONObject(true);
            request.put("customerId", r.customerId());
            request.put("communityId", communityId);
            request.put("buildingId", buildingId);
            request.put("houseId", houseId);
            request.put("userName", userName);
            request.put("userPhone", userPhone);
            pending.add(request);
            return Backend.ok("已提交，请等待物业审核");
        });

        // ---- family members ("1") and tenants ("2")

        b.route("/auth/v1/house/customer/getHouseCustomerList", r -> {
            String type = r.require("auditType");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject one : family) {
                JSONObject house = houseOf(r.customerId(), one);
                if (type.equals(one.getString("auditType")) && house != null) {
                    JSONObject row = Backend.pick(one, "houseCustomerId", "houseId", "userName", "userPhone");
                    row.put("houseNo", house.getString("houseNo"));
                    if ("2".equals(type)) {
                        row.put("idCard", one.getString("idCard"));
                        row.put("idCardImgsUrl", one.getJSONArray("idCardImgsUrl"));
                    }
                    list.add(row);
                }
            }
            return Backend.ok(Backend.pageAfter(list, "houseCustomerId", r.param("houseCustomerId"), PAGE));
        });

        b.routePrefix("/auth/v1/house/customer/deleteById/", r -> {
            family.remove(ownRecord(r, r.rest(), null));
            return Backend.ok("删除成功");
        });

        b.route("/auth/v1/house/customer/saveOrUpdateHouseLeaguer", r -> {
            JSONObject record = saveRecord(r, "1");
            if (family.indexOf(record) < 0) {
                family.add(0, record);
            }
            return Backend.ok("保存成功");
        });

        b.route("/auth/v1/house/customer/saveOrUpdateHouseRenter", r -> {
            String idCard = r.require("idCard").trim().toUpperCase();
            if (!idCard.matches("[0-9]{17}[0-9X]")) {
                throw new Backend.Failure(20001, "身份证号不正确");
            }
            List<Req.Upload> images = r.files("imageFiles");
            if (images.isEmpty()) {
                throw new Backend.Failure(20001, "请上传身份证件图片");
            }
            for (Req.Upload image : images) {
                if (!isPicture(image.data)) {
                    throw new Backend.Failure(20001, "请上传图片文件");
                }
            }
            JSONObject record = saveRecord(r, "2");
            List<String> urls = new ArrayList<>();
            for (Req.Upload image : images) {
                urls.add(b.putFile("/upload/idcard/" + record.getString("houseCustomerId") + "-" + b.newId() + ".jpg",
                        image.data));
            }
            record.put("idCard", idCard);
            record.put("idCardImgsUrl", urls);
            if (family.indexOf(record) < 0) {
                family.add(0, record);
            }
            return Backend.ok("保存成功");
        });

        // ---- messages

        b.route("/auth/v1/notification/getAppNotificationPage", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject message : messages) {
                if (r.customerId().equals(message.getString("customerId"))) {
                    list.add(Backend.pick(message, "notificationId", "title", "createTime", "content"));
                }
            }
            return Backend.ok(Backend.pageAfter(list, "notificationId", r.param("notificationId"), PAGE));
        });

        // ---- coupons (kept by ShopApi): those the user can still use, of all types

        b.route("/auth/v1/coupon/customer/getCustomerCouponList", r -> Backend.ok(Backend.pageAfter(
                b.area(ShopApi.class).coupons(r.customerId(), 0), "couponCustomerId", r.param("couponCustomerId"),
                COUPON_PAGE)));

        // ---- in-app web pages: each answer is the URL of the page

        b.route("/auth/v1/notice/getNoticeInfoWebPage", r -> {
            String url = b.area(HomeApi.class).noticePage(r.require("noticeId"));
            if (url == null) {
                throw new Backend.Failure(20001, "公告不存在");
            }
            return Backend.ok(url);
        });

        b.route("/auth/v1/help/getHelpWebPage", r -> {
            StringBuilder body = new StringBuilder("<h3>帮助中心</h3>");
            for (JSONObject entry : help) {
                body.append("<h4>").append(entry.getString("question")).append("</h4><p>")
                        .append(entry.getString("answer")).append("</p>");
            }
            return Backend.ok(b.putFile("/web/help.html", Backend.html("帮助中心", body.toString())));
        });

        // The wallet (kept by ShopApi) as the user's own pages show it: home, recharge, PIN.
        b.route("/auth/v1/pay/wallet/app/home", r -> {
            BigDecimal balance = b.area(ShopApi.class).walletBalance(r.customerId());
            return Backend.ok(walletPage(r, "home", "我的钱包", balance == null ? "<p>您还未开通钱包</p>"
                    : "<p>余额：" + balance.setScale(2, RoundingMode.UNNECESSARY) + "元</p>"));
        });
        b.route("/auth/v1/pay/wallet/app/card", r -> {
            BigDecimal balance = b.area(ShopApi.class).walletBalance(r.customerId());
            return Backend.ok(walletPage(r, "card", "钱包充值", balance == null ? "<p>请先开通钱包</p>"
                    : "<p>当前余额：" + balance.setScale(2, RoundingMode.UNNECESSARY) + "元</p><p>请到物业服务中心办理充值</p>"));
        });
        b.route("/auth/v1/pay/wallet/app/password", r -> Backend.ok(walletPage(r, "password", "支付密码",
                b.area(ShopApi.class).walletBalance(r.customerId()) == null ? "<p>请先开通钱包</p>"
                        : "<p>请到物业服务中心核验身份后重置支付密码</p>")));
    }

    /**
     * The property office approves the user's pending verification of this house: the user gets
     * the house (FeeApi) and becomes a house owner. False when no such request is pending.
     */
    public synchronized boolean approveHouse(String customerId, String houseId) {
        for (JSONObject request : pending) {
            if (request.getString("customerId").equals(customerId) && request.getString("houseId").equals(houseId)) {
                pending.remove(request);
                String communityId = request.getString("communityId");
                JSONObject community = b.area(HomeApi.class).community(communityId);
                String buildingName = "";
                for (JSONObject building : buildings.get(communityId)) {
                    if (building.getString("buildingId").equals(request.getString("buildingId"))) {
                        buildingName = building.getString("buildingName");
                    }
                }
                JSONObject house = new JSONObject(true);
                house.put("houseId", houseId);
                house.put("communityId", communityId);
                house.put("communityName", community == null ? "" : community.getString("communityName"));
                house.put("buildingName", buildingName);
                house.put("houseNo", roomOf(request.getString("buildingId"), houseId).getString("houseNo"));
                house.put("userName", request.getString("userName"));
                house.put("userPhone", request.getString("userPhone"));
                b.area(FeeApi.class).addHouse(customerId, house);
                b.user(customerId).put("isHouseOwner", 1);
                return true;
            }
        }
        return false;
    }

    /** The user record of the request's customerId, which must be the logged-in user. */
    private JSONObject ownProfile(Req r) {
        if (!r.customerId().equals(r.param("customerId"))) {
            throw new Backend.Failure(20001, "只能修改自己的资料");
        }
        return b.user(r.customerId());
    }

    /** A list choice sent as its number 1..max. */
    private static void choice(Req r, String key, int max, Map<String, String> changes) {
        String value = r.param(key);
        if (value != null) {
            if (!value.matches("[0-9]{1,2}") || Integer.parseInt(value) < 1 || Integer.parseInt(value) > max) {
                throw new Backend.Failure(20001, "资料内容不正确");
            }
            changes.put(key, String.valueOf(Integer.parseInt(value)));
        }
    }

    /**
     * Adds (empty houseCustomerId) or changes a member or tenant of one of the user's houses. An
     * added record is returned, not yet listed; a changed one is the listed record itself.
     */
    private JSONObject saveRecord(Req r, String type) {
        String houseId = r.require("houseId");
        String userName = r.require("userName").trim();
        String userPhone = r.require("userPhone").trim();
        if (b.area(FeeApi.class).house(r.customerId(), houseId) == null) {
            throw new Backend.Failure(20001, "请选择您名下的房屋");
        }
        if (userName.isEmpty() || userName.length() > 12 || !userPhone.matches(MOBILE)) {
            throw new Backend.Failure(20001, "姓名或手机号不正确");
        }
        String id = r.param("houseCustomerId");
        JSONObject record = id == null || id.isEmpty() ? null : ownRecord(r, id, type);
        for (JSONObject one : family) {
            if (one != record && type.equals(one.getString("auditType")) && houseId.equals(one.getString("houseId"))
                    && userPhone.equals(one.getString("userPhone"))) {
                throw new Backend.Failure(20001, "该手机号已添加到此房屋");
            }
        }
        if (record == null) {
            record = new JSONObject(true);
            record.put("houseCustomerId", b.newId());
            record.put("auditType", type);
            record.put("customerId", r.customerId());
        }
        record.put("houseId", houseId);
        record.put("userName", userName);
        record.put("userPhone", userPhone);
        return record;
    }

    /** The member or tenant with this id in one of the user's houses (of this type unless null). */
    private JSONObject ownRecord(Req r, String houseCustomerId, String type) {
        for (JSONObject one : family) {
            if (one.getString("houseCustomerId").equals(houseCustomerId) && houseOf(r.customerId(), one) != null
                    && (type == null || type.equals(one.getString("auditType")))) {
                return one;
            }
        }
        throw new Backend.Failure(20001, "记录不存在");
    }

    /** The user's house the record belongs to, or null when it is not theirs. */
    private JSONObject houseOf(String customerId, JSONObject record) {
        if (!customerId.equals(record.getString("customerId"))) {
            return null;
        }
        return b.area(FeeApi.class).house(customerId, record.getString("houseId"));
    }

    private boolean hasOrAwaits(String customerId, String houseId) {
        if (b.area(FeeApi.class).house(customerId, houseId) != null) {
            return true;
        }
        for (JSONObject request : pending) {
            if (request.getString("customerId").equals(customerId) && request.getString("houseId").equals(houseId)) {
                return true;
            }
        }
        return false;
    }

    private List<JSONObject> roomsOf(String buildingId) {
        List<JSONObject> list = buildingId.matches("[0-9]{1,9}") ? rooms.get(Integer.valueOf(buildingId)) : null;
        if (list == null) {
            throw new Backend.Failure(20001, "楼栋不存在");
        }
        return list;
    }

    private JSONObject roomOf(String buildingId, String houseId) {
        for (JSONObject room : roomsOf(buildingId)) {
            if (room.getString("houseId").equals(houseId)) {
                return room;
            }
        }
        return null;
    }

    private static List<JSONObject> copies(List<JSONObject> list) {
        List<JSONObject> copies = new ArrayList<>();
        for (JSONObject one : list) {
            copies.add(new JSONObject(new LinkedHashMap<>(one)));
        }
        return copies;
    }

    /** JPEG or PNG data. */
    private static boolean isPicture(byte[] data) {
        return data.length > 4 && ((data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8
                || (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G');
    }

    /** Serves the user's wallet page of this kind; returns its URL. */
    private String walletPage(Req r, String kind, String title, String body) {
        return b.putFile("/web/wallet/" + r.customerId() + "/" + kind + ".html", Backend.html(title, "<h3>" + title + "</h3>" + body));
    }
}
