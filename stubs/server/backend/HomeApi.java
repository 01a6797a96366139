// Stand-in for the app's backend, which cannot be had (see Backend): home and community: community search and lists, home page, notices, the home-buy page.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The endpoints of this area; its seed data is in seed-home.json. Cities, their communities (with
 * coordinates for the search by location), banners and notices per community; each notice's read
 * count grows when its page is opened.
 */
public class HomeApi implements Backend.Area {

    /** Notices per page of getNoticePage. */
    static final int NOTICE_PAGE = 5;
    /** Latest notices on the home page. */
    static final int HOME_NOTICES = 3;
    /** How far (metres) a community may be from the device to be found by location. */
    static final double SEARCH_RADIUS = 3000;

    private Backend b;
    private final Map<String, JSONObject> cities = new LinkedHashMap<>();
    private final Map<String, JSONObject> communities = new LinkedHashMap<>();
    private final List<JSONObject> banners = new ArrayList<>();
    /** Top ones first, then the newest first. */
    private final List<JSONObject> notices = new ArrayList<>();

    @Override
    public void register(final Backend b) {
        this.b = b;
        JSONObject seed = Backend.seed("seed-home");
        for (JSONObject city : seed.getJSONArray("cities").toJavaList(JSONObject.class)) {
            cities.put(city.getString("cityId"), city);
        }
        for (JSONObject community : seed.getJSONArray("communities").toJavaList(JSONObject.class)) {
            communities.put(community.getString("communityId"), community);
        }
        for (JSONObject banner : seed.getJSONArray("banners").toJavaList(JSONObject.class)) {
            banner.put("imgUrl", b.putFile("/files/home/banner/" + banner.getString("broadcastingId") + ".png",
                    Backend.png(banner.getString("color"), 96, 40)));
            banners.add(banner);
        }
        String logo = b.putFile("/files/home/notice.png", Backend.png("7986CB", 32, 32));
        for (JSONObject notice : seed.getJSONArray("notices").toJavaList(JSONObject.class)) {
            notice.put("logoImg", logo);
            notices.add(notice);
        }
        notices.sort(Comparator.<JSONObject, Boolean>comparing(n -> n.getString("top").isEmpty())
                .thenComparing(n -> n.getString("createTime"), Comparator.reverseOrder()));

        b.route("/auth/v1/home/getAppHome", r -> {
            String communityId = knownCommunity(r.require("communityId"));
            JSONArray broadcastings = new JSONArray();
            for (JSONObject banner : banners) {
                if (communityId.equals(banner.getString("communityId"))) {
                    broadcastings.add(Backend.pick(banner, "broadcastingId", "imgUrl", "interlinkage", "title"));
                }
            }
            JSONArray latest = new JSONArray();
            for (JSONObject notice : noticesOf(communityId)) {
                if (latest.size() < HOME_NOTICES) {
                    latest.add(Backend.pick(notice, "noticeId", "title", "top", "createTime", "summary", "logoImg"));
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("broadcastings", broadcastings);
            data.put("notices", latest);
            return Backend.ok(data);
        });

        // Cursor paging by noticeId; a community without any notice answers 20001.
        b.route("/auth/v1/notice/getNoticePage", r -> {
            List<JSONObject> list = noticesOf(knownCommunity(r.require("communityId")));
            if (list.isEmpty()) {
                return Backend.fail(20001, "暂无社区公告");
            }
            JSONArray page = new JSONArray();
            for (JSONObject notice : Backend.pageAfter(list, "noticeId", r.param("noticeId"), NOTICE_PAGE)) {
                JSONObject row = Backend.pick(notice, "noticeId", "typeName", "title", "createTime", "summary");
                row.put("readTotal", notice.getString("readTotal"));
                page.add(row);
            }
            return Backend.ok(page);
        });

        // The city id is the last path segment.
        b.routePrefix("/auth/v1/community/getCommunityByCityId/", r -> {
            String cityId = r.rest();
            if (cityId.isEmpty()) {
                return Backend.fail(20001, "请先选择城市");
            }
            if (!cities.containsKey(cityId)) {
                return Backend.fail(20001, "城市不存在");
            }
            JSONArray list = new JSONArray();
            for (JSONObject community : communities.values()) {
                if (cityId.equals(community.getString("cityId"))) {
                    list.add(communityBean(community));
                }
            }
            return Backend.ok(list);
        });

        // The nearest community within SEARCH_RADIUS, with its city; else only the city named.
        b.route("/auth/v1/lbs/searchCommunity", r -> {
            double latitude;
            double longitude;
            try {
                latitude = Double.parseDouble(r.require("latitude"));
                longitude = Double.parseDouble(r.require("longitude"));
            } catch (NumberFormatException e) {
                return Backend.fail(20001, "定位信息有误");
            }
            JSONObject nearest = null;
            double best = SEARCH_RADIUS;
            for (JSONObject community : communities.values()) {
                double d = distance(latitude, longitude,
                        community.getDoubleValue("latitude"), community.getDoubleValue("longitude"));
                if (d <= best) {
                    best = d;
                    nearest = community;
                }
            }
            JSONObject city = nearest != null ? cities.get(nearest.getString("cityId")) : null;
            if (city == null) {
                for (JSONObject each : cities.values()) {
                    if (each.getString("name").equals(r.param("cityName"))) {
                        city = each;
                    }
                }
            }
            if (city == null) {
                return Backend.fail(20001, "附近暂无开通服务的社区");
            }
            JSONObject data = new JSONObject(true);
            data.put("city", Backend.pick(city, "cityId", "name"));
            data.put("community", nearest == null ? null : communityBean(nearest));
            return Backend.ok(data);
        });

        // The URL of the community's home-buy page, laid out below a bar of actionBarHeight dp.
        b.route("/auth/v1/home/getDecorationHomeWebPage", r -> {
            String communityId = r.param("communityId");
            if (communityId == null || communityId.isEmpty()) {
                return Backend.fail(20001, "请先选择社区");
            }
            JSONObject community = communities.get(knownCommunity(communityId));
            String height = r.param("actionBarHeight");
            String name = community.getString("communityName");
            String cases = b.putFile("/web/homebuy/" + communityId + "/cases.html", Backend.html("装修案例",
                    "<h3>" + name + "装修案例</h3><p>三室两厅现代简约风格，工期45天。</p>"));
            return Backend.ok(b.putFile("/web/homebuy/" + communityId + ".html", Backend.html("家装家居",
                    "<div style=\"padding-top:" + (height == null ? "0" : height) + "px\"><h3>" + name
                            + "家装家居</h3><p>本社区业主专享装修、家具、家电优惠。</p><p><a href=\"" + cases
                            + "\">查看装修案例</a></p></div>")));
        });
    }

    /** The community with this id (communityId, cityId, names, telephone, addresses), or null. */
    public synchronized JSONObject community(String communityId) {
        return communityId == null ? null : communities.get(communityId);
    }

    /** The city {cityId, name} with this id, or null. */
    public synchronized JSONObject city(String cityId) {
        return cityId == null ? null : cities.get(cityId);
    }

    /** The notice with this id (all its fields, readTotal a number), or null. */
    public synchronized JSONObject notice(String noticeId) {
        for (JSONObject notice : notices) {
            if (notice.getString("noticeId").equals(noticeId)) {
                return notice;
            }
        }
        return null;
    }

    /**
     * Opens a notice's page: counts one more reading and serves the page; returns its URL, or null
     * for an unknown notice. (For the web page endpoint of the user area.)
     */
    public synchronized String noticePage(String noticeId) {
        JSONObject notice = notice(noticeId);
        if (notice == null) {
            return null;
        }
        notice.put("readTotal", notice.getIntValue("readTotal") + 1);
        return b.putFile("/web/notice/" + noticeId + ".html", Backend.html(notice.getString("title"),
                "<h3>" + notice.getString("title") + "</h3><p>" + notice.getString("typeName") + " "
                        + notice.getString("createTime") + "</p><p>" + notice.getString("content") + "</p>"));
    }

    private String knownCommunity(String communityId) {
        if (!communities.containsKey(communityId)) {
            throw new Backend.Failure(20001, "社区不存在");
        }
        return communityId;
    }

    private List<JSONObject> noticesOf(String communityId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject notice : notices) {
            if (communityId.equals(notice.getString("communityId"))) {
                list.add(notice);
            }
        }
        return list;
    }

    private static JSONObject communityBean(JSONObject community) {
        return Backend.pick(community, "communityId", "communityName", "pickingAdd", "address", "telephone", "firstSpell");
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
