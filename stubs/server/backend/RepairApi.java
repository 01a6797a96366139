// Stand-in for the app's backend, which cannot be had (see Backend): repairs: list, categories, reports, progress, rating.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The endpoints of this area; its seed data is in seed-repair.json. Repairs are kept newest
 * first, each with its progress log (newest first). Status 0 may be cancelled, the statuses in
 * "rateable" may be rated; the seed names each status.
 */
public class RepairApi implements Backend.Area {

    static final int CANCELLED = 40;
    static final int RATED = 30;

    private Backend b;
    private int pageSize;
    private JSONObject statuses;
    private JSONArray rateable;
    private List<JSONObject> types;
    private JSONObject evaluate;
    private final List<JSONObject> repairs = new ArrayList<>();

    @Override
    public void register(final Backend b) {
        this.b = b;
        JSONObject seed = Backend.seed("seed-repair");
        pageSize = seed.getIntValue("pageSize");
        statuses = seed.getJSONObject("statuses");
        rateable = seed.getJSONArray("rateable");
        types = seed.getJSONArray("types").toJavaList(JSONObject.class);
        evaluate = seed.getJSONObject("evaluate");
        repairs.addAll(seed.getJSONArray("repairs").toJavaList(JSONObject.class));

        // "" = the top-level types, else the children of that type.
        b.route("/auth/v1/repair/type/getRepairTypeChildList", r -> {
            String parent = r.param("repairTypeId") == null ? "" : r.param("repairTypeId");
            if (!parent.isEmpty() && type(parent) == null) {
                throw new Backend.Failure(20002, "报修类型不存在");
            }
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject type : types) {
                if (parent.equals(type.getString("parentId"))) {
                    JSONObject item = new JSONObject(true);
                    item.put("repairTypeId", type.getString("repairTypeId"));
                    item.put("typeName", type.getString("typeName"));
                    item.put("imgUrl", type.getString("imgUrl"));
                    list.add(item);
                }
            }
            return Backend.ok(list);
        });

        // Cursor paging by repairId over the user's repairs.
        b.route("/auth/v1/repair/getRepairList", r -> {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject repair : repairs) {
                if (repair.getString("customerId").equals(r.customerId())) {
                    mine.add(repair);
                }
            }
            List<JSONObject> page = new ArrayList<>();
            for (JSONObject repair : Backend.pageAfter(mine, "repairId", r.param("repairId"), pageSize)) {
                JSONObject item = view(repair, "repairId", "createTime", "repairStatus", "communityName",
                        "houseNo", "content");
                item.put("telephone", officePhone(repair.getString("communityId")));
                page.add(item);
            }
            return Backend.ok(page);
        });

        b.route("/auth/v1/repair/getRepairWeb", r -> Backend.ok(view(own(r, r.require("repairId")),
                "repairId", "communityName", "houseNo", "createTime", "userPhone", "userName", "repairStatus",
                "typeName", "content", "imglist")));

        // Cancels a pending repair.
        b.routePrefix("/auth/v1/repair/updateRepairById/", r -> {
            JSONObject repair = own(r, r.rest());
            if (repair.getIntValue("repairStatus") != 0) {
                throw new Backend.Failure(20003, "当前状态不可取消");
            }
            moveOn(repair, CANCELLED, "已取消", "用户取消了报修");
            return Backend.ok(null);
        });

        // A form (multipart when photos come along); each photo is kept and served.
        b.route("/auth/v1/repair/addRepair", r -> {
            JSONObject house = b.area(FeeApi.class).house(r.customerId(), r.require("houseId"));
            if (house == null) {
                throw new Backend.Failure(20002, "请选择房间号");
            }
            JSONObject type = type(r.require("repairTypeId"));
            if (type == null || type.getString("parentId").isEmpty()) {
                throw new Backend.Failure(20002, "请选择报修类别");
            }
            JSONObject repair = new JSONObject(true);
            String repairId = b.newId();
            repair.put("repairId", repairId);
            repair.put("customerId", r.customerId());
            repair.put("communityId", r.param("communityId"));
            repair.put("communityName", house.getString("communityName"));
            repair.put("houseId", house.getString("houseId"));
            repair.put("houseNo", house.getString("houseNo"));
            repair.put("repairTypeId", type.getString("repairTypeId"));
            repair.put("typeName", type.getString("typeName"));
            repair.put("userName", r.require("userName"));
            repair.put("userPhone", r.require("userPhone"));
            repair.put("content", r.require("content"));
            repair.put("createTime", now());
            JSONArray images = new JSONArray();
            for (Req.Upload upload : r.files("fileList")) {
                String name = upload.fileName == null ? "" : upload.fileName;
                String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.'));
                images.add(b.putFile("files/repair/" + repairId + "/" + (images.size() + 1) + ext, upload.data));
            }
            repair.put("imglist", images);
            repair.put("logs", new JSONArray());
            moveOn(repair, 0, "提交报修", "报修已提交，等待物业受理");
            repairs.add(0, repair);
            return Backend.ok(repairId);
        });

        b.routePrefix("/auth/v1/repair/log/getRepairLogById/", r -> Backend.ok(own(r, r.rest()).getJSONArray("logs")));

        b.route("/auth/v1/receipt/evaluate/getEvaluateSum", r -> Backend.ok(evaluate));

        // Rates a finished repair: three scores of 1 to 5 stars, tags, optional text.
        b.route("/auth/v1/receipt/evaluate/saveEvaluate", r -> {
            JSONObject repair = own(r, r.require("repairId"));
            if (!rateable.contains(repair.getIntValue("repairStatus"))) {
                throw new Backend.Failure(20003, "该报修当前不可评价");
            }
            JSONObject evaluation = new JSONObject(true);
            for (String key : new String[]{"serviceAttitude", "serviceQuality", "servicePromptly"}) {
                Integer stars = r.json().getInteger(key);
                if (stars == null || stars < 1 || stars > 5) {
                    throw new Backend.Failure(20001, "请对" + evaluate.getString(key) + "评价");
                }
                evaluation.put(key, stars);
            }
            JSONArray tagIds = r.json().getJSONArray("tagIds");
            for (Object tagId : tagIds == null ? new JSONArray() : tagIds) {
                if (!tagExists(String.valueOf(tagId))) {
                    throw new Backend.Failure(20001, "评价标签不存在");
                }
            }
            evaluation.put("tagIds", tagIds == null ? new JSONArray() : tagIds);
            evaluation.put("content", r.param("content") == null ? "" : r.param("content"));
            repair.put("evaluation", evaluation);
            moveOn(repair, RATED, "已评价", "感谢您的评价");
            return Backend.ok(null);
        });
    }

    /** A repair by id (with its logs and evaluation), or null. For tests. */
    public synchronized JSONObject repair(String repairId) {
        for (JSONObject repair : repairs) {
            if (repair.getString("repairId").equals(repairId)) {
                return repair;
            }
        }
        return null;
    }

    private JSONObject own(Req r, String repairId) {
        JSONObject repair = repair(repairId);
        if (repair == null || !repair.getString("customerId").equals(r.customerId())) {
            throw new Backend.Failure(20002, "报修记录不存在");
        }
        return repair;
    }

    private JSONObject type(String repairTypeId) {
        for (JSONObject type : types) {
            if (type.getString("repairTypeId").equals(repairTypeId)) {
                return type;
            }
        }
        return null;
    }

    private boolean tagExists(String tagId) {
        for (JSONObject tag : evaluate.getJSONArray("evaluateTag").toJavaList(JSONObject.class)) {
            if (tag.getString("tagId").equals(tagId)) {
                return true;
            }
        }
        return false;
    }

    /** The repair's fields under these keys, with the status text. */
    private JSONObject view(JSONObject repair, String... keys) {
        JSONObject item = Backend.pick(repair, keys);
        item.put("repairStatusInfo", statuses.getString(repair.getString("repairStatus")));
        return item;
    }

    /** Sets the status and puts a progress entry on top of the log. */
    private void moveOn(JSONObject repair, int status, String title, String content) {
        repair.put("repairStatus", status);
        JSONObject log = new JSONObject(true);
        log.put("createTime", now());
        log.put("title", title);
        log.put("content", content);
        log.put("repairPhone", "");
        repair.getJSONArray("logs").add(0, log);
    }

    private String officePhone(String communityId) {
        JSONObject community = b.area(HomeApi.class).community(communityId);
        return community == null ? "" : community.getString("telephone");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
