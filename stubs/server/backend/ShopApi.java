// Stand-in for the app's backend, which cannot be had (see Backend): group-buy: shop home, products, cart, orders, order payment and the wallet.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The endpoints of this area; its seed data is in seed-shop.json.
 * <p>
 * Products of the communities, the shop home, each customer's cart, orders and their payment.
 * Order states: "0" unpaid, "10" paid (waiting for delivery), "11" delivered (waiting for the
 * receipt; delivering is the shop's own step, not the app's, so only seeded orders have it), "20"
 * done, "30" cancelled, "31" cancelled and refunded (to the wallet when paid by it). A new order reserves its stock
 * and uses its coupon; cancelling gives both back. Alipay and WeChat payments are never confirmed
 * (their orders stay unpaid); the wallet pays at once.
 * <p>
 * It also keeps, for the whole app, the coupons (type 1 group-buy, 2 property fee, 3 home-buy) and
 * the wallet "91DGJ"; other areas use them through the public methods.
 */
public class ShopApi implements Backend.Area {

    private static final int PAGE_SIZE = 5;
    private static final int WALLET_TRIES = 3;
    static final String WALLET = "91DGJ";
    private static final Map<String, String> STATE_INFO = new HashMap<>();

    static {
        STATE_INFO.put("0", "待付款");
        STATE_INFO.put("10", "待发货");
        STATE_INFO.put("11", "待收货");
        STATE_INFO.put("20", "已完成");
        STATE_INFO.put("30", "已取消");
        STATE_INFO.put("31", "已退款");
    }

    private Backend b;
    private JSONObject communities;
    private JSONArray banners;
    private JSONArray payTypes;
    private final Map<Integer, JSONObject> products = new LinkedHashMap<>();
    /** customerId -> cart rows {productId, productCount}, newest first. */
    private final Map<String, List<JSONObject>> carts = new HashMap<>();
    private final List<JSONObject> coupons = new ArrayList<>();
    /** Oldest first; each keeps a snapshot of its items. */
    private final List<JSONObject> orders = new ArrayList<>();
    /** beforeOrderNo -> an order being confirmed {customerId, communityId, items, fromCart, orderNo}. */
    private final Map<String, JSONObject> pending = new HashMap<>();
    /** One-use tokens of payToken: token -> beforeOrderNo. */
    private final Map<String, String> payTokens = new HashMap<>();
    /** Payments: token -> {orderNo, customerId, paid}. */
    private final Map<String, JSONObject> payments = new HashMap<>();
    /** customerId -> {balance, pin, wrong}. */
    private final Map<String, JSONObject> wallets = new HashMap<>();

    @Override
    public void register(final Backend b) {
        this.b = b;
        JSONObject seed = Backend.seed("seed-shop");
        communities = seed.getJSONObject("communities");
        banners = seed.getJSONArray("banners");
        payTypes = seed.getJSONArray("payTypes");
        for (JSONObject product : seed.getJSONArray("products").toJavaList(JSONObject.class)) {
            product.put("logoImg", "");
            products.put(product.getInteger("productId"), product);
        }
        JSONObject seedCarts = seed.getJSONObject("carts");
        for (String customerId : seedCarts.keySet()) {
            carts.put(customerId, new ArrayList<>(seedCarts.getJSONArray(customerId).toJavaList(JSONObject.class)));
        }
        coupons.addAll(seed.getJSONArray("coupons").toJavaList(JSONObject.class));
        for (JSONObject order : seed.getJSONArray("orders").toJavaList(JSONObject.class)) {
            JSONArray items = snapshot(order.getJSONArray("items").toJavaList(JSONObject.class));
            order.put("items", items);
            order.put("address", pickingAdd(order.getString("communityId")));
            order.put("totalAmount", total(items));
            order.put("finalAmount", total(items).subtract(order.getBigDecimal("discountAmount")));
            orders.add(order);
        }

        b.route("/auth/v1/home/getShopHome", r -> Backend.ok(shopHome(r.require("communityId"))));
        b.route("/auth/v1/product/getProductWebPage", r -> {
            JSONObject product = product(r.require("productId"));
            if (!product.getString("communityId").equals(r.param("communityId"))) {
                throw new Backend.Failure(21001, "该商品不在当前社区销售");
            }
            return Backend.ok(productPage(product, cartCount(r.customerId(), product.getIntValue("productId"))));
        });

        b.route("/auth/v1/cart/getCartList", r -> Backend.ok(cartList(r.customerId(), r.require("communityId"))));
        b.route("/auth/v1/cart/saveOrUpdateCart", r -> {
            saveCart(r.customerId(), product(r.require("productId")), Integer.parseInt(r.require("productCount")));
            return Backend.ok(null);
        });
        b.route("/auth/v1/cart/deleteByProductIds", r -> {
            JSONArray ids = r.json().getJSONArray("productIds");
            if (ids == null || ids.isEmpty()) {
                throw new Backend.Failure(20001, "请选择商品");
            }
            cart(r.customerId()).removeIf(row -> ids.contains(row.getInteger("productId")));
            return Backend.ok(null);
        });

        b.route("/auth/v1/order/cartConfirmOrder", r -> {
            JSONArray ids = r.json().getJSONArray("productIds");
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject row : cart(r.customerId())) {
                if (ids != null && ids.contains(row.getInteger("productId"))) {
                    items.add((JSONObject) row.clone());
                }
            }
            if (items.isEmpty()) {
                throw new Backend.Failure(21005, "购物车中没有所选商品");
            }
            return Backend.ok(confirm(r.customerId(), r.require("communityId"), items, true, null));
        });
        b.route("/auth/v1/order/productConfirmOrder", r -> {
            JSONObject product = product(r.require("productId"));
            int count = Integer.parseInt(r.require("productCount"));
            checkBuy(product, count);
            JSONObject item = new JSONObject();
            item.put("productId", product.getIntValue("productId"));
            item.put("productCount", count);
            List<JSONObject> items = new ArrayList<>();
            items.add(item);
            return Backend.ok(confirm(r.customerId(), r.require("communityId"), items, false, null));
        });
        b.route("/auth/v1/order/orderDetailConfirmOrder", r -> {
            JSONObject order = order(r.customerId(), r.require("orderNo"));
            if (!"0".equals(order.getString("orderState"))) {
                throw new Backend.Failure(21006, "订单状态已变更，无需支付");
            }
            return Backend.ok(confirm(r.customerId(), r.require("communityId"), null, false, order));
        });

        b.routePrefix("/auth/v1/pay/payToken/", r -> {
            pendingOf(r.customerId(), r.rest());
            String token = "PT" + b.newId();
            payTokens.put(token, r.rest());
            return Backend.ok(token);
        });
        b.route("/auth/v1/pay/wallet/check", r -> {
            r.require("beforeOrderNo");
            walletCheck(r.customerId());
            return Backend.ok(null);
        });
        b.route("/auth/v1/order/submitOrderAndPayment", r -> Backend.ok(submit(r)));
        b.routePrefix("/auth/v1/pay/payState/", r -> {
            JSONObject payment = payments.get(r.rest().split("/")[0]);
            if (payment == null || !payment.getString("customerId").equals(r.customerId())) {
                throw new Backend.Failure(21007, "支付信息不存在");
            }
            if (!payment.getBooleanValue("paid")) {
                throw new Backend.Failure(21008, "订单尚未支付");
            }
            return Backend.ok(payment.getString("orderNo"));
        });

        b.route("/auth/v1/order/getOrderList", r -> {
            String state = r.param("orderState");
            List<JSONObject> list = new ArrayList<>();
            for (int i = orders.size() - 1; i >= 0; i--) {
                JSONObject order = orders.get(i);
                if (order.getString("customerId").equals(r.customerId())
                        && (state == null || state.isEmpty() || state.equals(order.getString("orderState")))) {
                    list.add(order);
                }
            }
            JSONArray page = new JSONArray();
            for (JSONObject order : Backend.pageAfter(list, "orderId", r.param("orderId"), PAGE_SIZE)) {
                page.add(orderView(order));
            }
            return Backend.ok(page);
        });
        b.routePrefix("/auth/v1/order/getOrderDetail/", r -> Backend.ok(orderView(order(r.customerId(), r.rest()))));
        b.route("/auth/v1/order/cancelOrder", r -> {
            JSONObject order = order(r.customerId(), r.require("orderNo"));
            String state = order.getString("orderState");
            if ("10".equals(state)) {
                JSONObject wallet = wallets.get(r.customerId());
                if (WALLET.equals(order.getString("payMode")) && wallet != null) {
                    wallet.put("balance", wallet.getBigDecimal("balance").add(order.getBigDecimal("finalAmount")));
                }
                order.put("orderState", "31");
            } else if ("0".equals(state)) {
                order.put("orderState", "30");
            } else {
                throw new Backend.Failure(21009, "该订单当前不能取消");
            }
            for (JSONObject item : order.getJSONArray("items").toJavaList(JSONObject.class)) {
                JSONObject product = products.get(item.getInteger("productId"));
                product.put("availableStore", product.getIntValue("availableStore") + item.getIntValue("productCount"));
            }
            for (JSONObject coupon : coupons) {
                if (coupon.getString("couponCustomerId").equals(order.getString("couponCustomerId"))) {
                    coupon.put("used", false);
                }
            }
            return Backend.ok(null);
        });
        b.route("/auth/v1/order/confirmReceipt", r -> {
            JSONObject order = order(r.customerId(), r.require("orderNo"));
            if (!"11".equals(order.getString("orderState"))) {
                throw new Backend.Failure(21009, "该订单当前不能确认收货");
            }
            order.put("orderState", "20");
            return Backend.ok(null);
        });
    }

    // ---- products and the shop home

    private JSONObject shopHome(String communityId) {
        JSONArray broadcastings = new JSONArray();
        for (JSONObject banner : banners.toJavaList(JSONObject.class)) {
            if (banner.getString("communityId").equals(communityId)) {
                JSONObject item = new JSONObject(true);
                item.put("broadcastingId", banner.getString("broadcastingId"));
                item.put("imgUrl", "");
                item.put("title", banner.getString("title"));
                item.put("interlinkage", banner.getString("interlinkage"));
                broadcastings.add(item);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject product : products.values()) {
            if (product.getString("communityId").equals(communityId) && product.getIntValue("isPutSale") == 1) {
                JSONObject item = new JSONObject(true);
                for (String key : new String[]{"productId", "logoImg", "productName", "promotionStatus", "availableStore",
                        "beginTime", "endTime", "maxPayAmount", "minPayAmount", "productUnit", "salesPrice", "barCode",
                        "isMinPay", "specification", "pickingTimeInfo"}) {
                    item.put(key, product.get(key));
                }
                String unit = product.getString("productUnit");
                item.put("storeInfo", "每人限购" + product.getIntValue("maxPayAmount") + unit);
                item.put("purchaseInfo", "剩余" + product.getIntValue("availableStore") + unit);
                item.put("existingStore", product.getString("availableStore"));
                item.put("pickingAddInfo", "提货点：" + pickingAdd(communityId));
                item.put("isChecked", 0);
                list.add(item);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("broadcastings", broadcastings);
        data.put("products", list);
        return data;
    }

    private JSONObject product(String productId) {
        JSONObject product = products.get(Integer.valueOf(productId));
        if (product == null) {
            throw new Backend.Failure(21001, "商品不存在");
        }
        return product;
    }

    private String pickingAdd(String communityId) {
        JSONObject community = communities.getJSONObject(communityId);
        return community == null ? "" : community.getString("pickingAdd");
    }

    /** Whether this many can be bought now: on sale, selling, in stock and within the limit. */
    private static void checkBuy(JSONObject product, int count) {
        String unit = product.getString("productUnit");
        if (product.getIntValue("isPutSale") != 1) {
            throw new Backend.Failure(21002, "商品已下架");
        }
        if (product.getIntValue("promotionStatus") != 1) {
            throw new Backend.Failure(21002, "商品尚未开售");
        }
        if (count < 1) {
            throw new Backend.Failure(20001, "购买数量不正确");
        }
        if (count > product.getIntValue("availableStore")) {
            throw new Backend.Failure(21003, "库存不足");
        }
        if (count > product.getIntValue("maxPayAmount")) {
            throw new Backend.Failure(21004, "每人限购" + product.getIntValue("maxPayAmount") + unit);
        }
    }

    /** The product's page: its facts and the two buttons of the app's bridge. */
    private String productPage(JSONObject product, int inCart) {
        int id = product.getIntValue("productId");
        int store = product.getIntValue("availableStore");
        int max = Math.min(store, product.getIntValue("maxPayAmount"));
        String unit = html(product.getString("productUnit"));
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + html(product.getString("productName")) + "</title></head><body>"
                + "<h3>" + html(product.getString("productName")) + "</h3>"
                + "<p>" + html(b.config("currencySymbol")) + product.getBigDecimal("salesPrice") + "/" + unit
                + " · " + html(product.getString("specification")) + "</p>"
                + "<p>剩余" + store + unit + " · 每人限购" + product.getIntValue("maxPayAmount") + unit + "</p>"
                + "<p>" + html(product.getString("pickingTimeInfo")) + " · " + html(pickingAdd(product.getString("communityId"))) + "</p>"
                + "<p>" + html(product.getString("description")) + "</p>"
                + "<p>数量 <button onclick=\"step(-1)\">-</button> <span id=\"n\">1</span> <button onclick=\"step(1)\">+</button></p>"
                + "<button onclick=\"Android.buttonAddToShopCart(" + id + ",inCart+n," + store + ");inCart+=n\">加入购物车</button> "
                + "<button onclick=\"Android.buttonBuyNow(" + id + ",n," + store + ")\">立即购买</button>"
                + "<script>var n=1,inCart=" + inCart + ";function step(d){n=Math.max(1,Math.min(" + Math.max(max, 1)
                + ",n+d));document.getElementById('n').textContent=n;}</script></body></html>";
        return b.putFile("shop/product/" + id + ".html", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- cart

    private List<JSONObject> cart(String customerId) {
        List<JSONObject> rows = carts.get(customerId);
        if (rows == null) {
            rows = new ArrayList<>();
            carts.put(customerId, rows);
        }
        return rows;
    }

    /** How many of the product the customer has in the cart (0 when none). */
    public synchronized int cartCount(String customerId, int productId) {
        for (JSONObject row : cart(customerId)) {
            if (row.getIntValue("productId") == productId) {
                return row.getIntValue("productCount");
            }
        }
        return 0;
    }

    /** A product line as the app's cart bean reads it, with the product's stock and sale state now. */
    private JSONObject line(JSONObject product, JSONObject item) {
        JSONObject line = new JSONObject(true);
        line.put("productId", product.getIntValue("productId"));
        line.put("productName", item.containsKey("productName") ? item.get("productName") : product.get("productName"));
        line.put("logoImg", product.getString("logoImg"));
        line.put("specification", item.containsKey("specification") ? item.get("specification") : product.get("specification"));
        line.put("productUnit", product.getString("productUnit"));
        line.put("salesPrice", item.containsKey("salesPrice") ? item.get("salesPrice") : product.get("salesPrice"));
        line.put("productCount", item.getIntValue("productCount"));
        line.put("availableStore", product.getIntValue("availableStore"));
        line.put("isPutSale", product.getIntValue("isPutSale"));
        line.put("checked", 0);
        return line;
    }

    private JSONArray cartList(String customerId, String communityId) {
        JSONArray list = new JSONArray();
        for (JSONObject row : cart(customerId)) {
            JSONObject product = products.get(row.getInteger("productId"));
            if (product.getString("communityId").equals(communityId)) {
                list.add(line(product, row));
            }
        }
        return list;
    }

    /** Sets the count of the product in the cart; a raise must be buyable, a lowering always is. */
    private void saveCart(String customerId, JSONObject product, int count) {
        int productId = product.getIntValue("productId");
        if (count < 1) {
            throw new Backend.Failure(20001, "购买数量不正确");
        }
        if (count > cartCount(customerId, productId)) {
            checkBuy(product, count);
        }
        for (JSONObject row : cart(customerId)) {
            if (row.getIntValue("productId") == productId) {
                row.put("productCount", count);
                return;
            }
        }
        JSONObject row = new JSONObject();
        row.put("productId", productId);
        row.put("productCount", count);
        cart(customerId).add(0, row);
    }

    // ---- orders

    /** Items {productId, productCount} with the product's name, spec and price of now. */
    private JSONArray snapshot(List<JSONObject> items) {
        JSONArray list = new JSONArray();
        for (JSONObject item : items) {
            JSONObject product = products.get(item.getInteger("productId"));
            JSONObject copy = new JSONObject(true);
            copy.put("productId", product.getIntValue("productId"));
            copy.put("productName", product.getString("productName"));
            copy.put("specification", product.getString("specification"));
            copy.put("salesPrice", product.getBigDecimal("salesPrice"));
            copy.put("productCount", item.getIntValue("productCount"));
            list.add(copy);
        }
        return list;
    }

    private static BigDecimal total(List<?> items) {
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (Object each : items) {
            JSONObject item = (JSONObject) each;
            sum = sum.add(item.getBigDecimal("salesPrice").multiply(new BigDecimal(item.getIntValue("productCount"))));
        }
        return sum;
    }

    private JSONObject order(String customerId, String orderNo) {
        for (JSONObject order : orders) {
            if (order.getString("orderNo").equals(orderNo) && order.getString("customerId").equals(customerId)) {
                return order;
            }
        }
        throw new Backend.Failure(21010, "订单不存在");
    }

    private JSONObject orderView(JSONObject order) {
        JSONObject view = new JSONObject(true);
        for (String key : new String[]{"orderId", "orderNo", "orderState", "createTime", "address", "payMode"}) {
            view.put(key, order.getString(key));
        }
        view.put("orderStateInfo", STATE_INFO.get(order.getString("orderState")));
        JSONArray details = new JSONArray();
        for (JSONObject item : order.getJSONArray("items").toJavaList(JSONObject.class)) {
            details.add(line(products.get(item.getInteger("productId")), item));
        }
        view.put("orderDetails", details);
        view.put("totalAmount", order.getBigDecimal("totalAmount"));
        view.put("discountAmount", order.getBigDecimal("discountAmount"));
        view.put("finalAmount", order.getBigDecimal("finalAmount"));
        return view;
    }

    /**
     * Starts confirming an order of these items (or paying an unpaid order again): what the
     * confirmation screen shows, and the beforeOrderNo that the payment refers to.
     */
    private JSONObject confirm(String customerId, String communityId, List<JSONObject> items, boolean fromCart, JSONObject order) {
        JSONObject before = new JSONObject();
        before.put("customerId", customerId);
        before.put("communityId", communityId);
        before.put("fromCart", fromCart);
        JSONObject data = new JSONObject(true);
        JSONArray lines = new JSONArray();
        int isToPay = 1;
        if (order == null) {
            before.put("items", items);
            JSONArray priced = snapshot(items);
            for (Object item : priced) {
                JSONObject product = products.get(((JSONObject) item).getInteger("productId"));
                JSONObject line = line(product, (JSONObject) item);
                if (line.getIntValue("isPutSale") != 1 || product.getIntValue("promotionStatus") != 1
                        || line.getIntValue("productCount") > line.getIntValue("availableStore")) {
                    isToPay = 0;
                }
                lines.add(line);
            }
            BigDecimal total = total(priced);
            data.put("couponCustomers", usableCoupons(customerId, 1, total));
            data.put("discountAmount", BigDecimal.ZERO.setScale(2));
            data.put("finalAmount", total);
        } else {
            before.put("orderNo", order.getString("orderNo"));
            for (JSONObject item : order.getJSONArray("items").toJavaList(JSONObject.class)) {
                JSONObject line = line(products.get(item.getInteger("productId")), item);
                // The order's own stock is already set aside for it.
                line.put("availableStore", line.getIntValue("availableStore") + line.getIntValue("productCount"));
                lines.add(line);
            }
            data.put("couponCustomers", new JSONArray());
            data.put("discountAmount", order.getBigDecimal("discountAmount"));
            data.put("finalAmount", order.getBigDecimal("finalAmount"));
        }
        String beforeOrderNo = "BO" + b.newId();
        pending.put(beforeOrderNo, before);
        data.put("isToPay", isToPay);
        data.put("beforeOrderNo", beforeOrderNo);
        data.put("pickingAdd", pickingAdd(communityId));
        data.put("payTypeCode", payTypes.getJSONObject(0).getString("payTypeCode"));
        data.put("payTypes", payTypes);
        data.put("productList", lines);
        return data;
    }

    private JSONObject pendingOf(String customerId, String beforeOrderNo) {
        JSONObject before = pending.get(beforeOrderNo);
        if (before == null || !before.getString("customerId").equals(customerId)) {
            throw new Backend.Failure(21011, "订单已失效，请重新下单");
        }
        return before;
    }

    /** Places the order (once per beforeOrderNo) and pays it by the chosen type. */
    private JSONObject submit(Req r) throws Exception {
        String customerId = r.customerId();
        String beforeOrderNo = r.require("beforeOrderNo");
        JSONObject before = pendingOf(customerId, beforeOrderNo);
        if (!beforeOrderNo.equals(payTokens.remove(r.param("payToken")))) {
            throw new Backend.Failure(21011, "支付信息已失效，请重新支付");
        }
        String payType = r.require("payTypeCode");
        boolean known = false;
        for (JSONObject type : payTypes.toJavaList(JSONObject.class)) {
            known |= type.getString("payTypeCode").equals(payType);
        }
        if (!known) {
            throw new Backend.Failure(20001, "不支持的支付方式");
        }
        JSONObject order = before.containsKey("orderNo") ? order(customerId, before.getString("orderNo")) : null;
        JSONObject coupon = null;
        BigDecimal amount;
        if (order == null) {
            List<JSONObject> items = before.getJSONArray("items").toJavaList(JSONObject.class);
            for (JSONObject item : items) {
                JSONObject product = products.get(item.getInteger("productId"));
                if (product.getIntValue("isPutSale") != 1 || product.getIntValue("promotionStatus") != 1
                        || item.getIntValue("productCount") > product.getIntValue("availableStore")) {
                    throw new Backend.Failure(21003, "有商品库存不足或已下架");
                }
            }
            BigDecimal total = total(snapshot(items));
            String couponId = r.param("couponCustomerId");
            if (couponId != null && !couponId.isEmpty()) {
                coupon = usableCoupon(customerId, couponId, 1, total);
            }
            amount = coupon == null ? total : total.subtract(coupon.getBigDecimal("couponAmount")).max(BigDecimal.ZERO);
        } else if (!"0".equals(order.getString("orderState"))) {
            throw new Backend.Failure(21006, "订单状态已变更，无需支付");
        } else {
            amount = order.getBigDecimal("finalAmount");
        }
        if (WALLET.equals(payType)) {
            walletPay(customerId, r.param("password"), amount);
        }
        if (order == null) {
            order = placeOrder(before, coupon, amount);
        }
        order.put("payMode", payType);
        String payToken = "PAY" + b.newId();
        JSONObject payment = new JSONObject();
        payment.put("orderNo", order.getString("orderNo"));
        payment.put("customerId", customerId);
        payment.put("paid", WALLET.equals(payType));
        payments.put(payToken, payment);
        if (WALLET.equals(payType)) {
            order.put("orderState", "10");
        }
        JSONObject data = new JSONObject(true);
        data.put("payTypeCode", payType);
        data.put("payToken", payToken);
        String amountText = amount.setScale(2).toPlainString();
        if ("ALIPAY_APP".equals(payType)) {
            JSONObject alipay = new JSONObject();
            // The payInfo here is an unsigned query string with out_trade_no and total_amount at
            // its top level. Alipay's app payment order string is different: it carries those
            // values inside biz_content and is signed, with sign and sign_type.
            alipay.put("payInfo", "app_id=stand-in&method=alipay.trade.app.pay&charset=utf-8&out_trade_no="
                    + order.getString("orderNo") + "&total_amount=" + amountText + "&subject=" + order.getString("orderNo"));
            data.put("alipayPay", alipay);
        } else if ("WECHAT_APP".equals(payType)) {
            JSONObject wechat = new JSONObject(true);
            wechat.put("appid", "stand-in");
            wechat.put("partnerid", "stand-in");
            wechat.put("prepayid", "wx" + payToken);
            wechat.put("noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())));
            wechat.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wechat.put("pkg", "Sign=WXPay");
            StringBuilder sign = new StringBuilder();
            // The sign is an uppercase hex MD5 of the JSON text of these fields followed by the
            // amount, and no key is involved. WeChat Pay instead signs the payment fields with the
            // merchant's key.
            for (byte x : MessageDigest.getInstance("MD5").digest((wechat.toJSONString() + amountText).getBytes(StandardCharsets.UTF_8))) {
                sign.append(String.format("%02X", x));
            }
            wechat.put("sign", sign.toString());
            data.put("wechatPay", wechat);
        }
        return data;
    }

    private JSONObject placeOrder(JSONObject before, JSONObject coupon, BigDecimal amount) {
        String customerId = before.getString("customerId");
        List<JSONObject> items = before.getJSONArray("items").toJavaList(JSONObject.class);
        JSONArray snapshot = snapshot(items);
        String id = b.newId();
        JSONObject order = new JSONObject();
        order.put("orderId", id);
        order.put("orderNo", "SO" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
        order.put("customerId", customerId);
        order.put("communityId", before.getString("communityId"));
        order.put("orderState", "0");
        order.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        order.put("address", pickingAdd(before.getString("communityId")));
        order.put("items", snapshot);
        order.put("totalAmount", total(snapshot));
        order.put("discountAmount", total(snapshot).subtract(amount));
        order.put("finalAmount", amount);
        order.put("couponCustomerId", coupon == null ? "" : coupon.getString("couponCustomerId"));
        if (coupon != null) {
            coupon.put("used", true);
        }
        for (JSONObject item : items) {
            JSONObject product = products.get(item.getInteger("productId"));
            product.put("availableStore", product.getIntValue("availableStore") - item.getIntValue("productCount"));
            if (before.getBooleanValue("fromCart")) {
                cart(customerId).removeIf(row -> row.getIntValue("productId") == product.getIntValue("productId"));
            }
        }
        orders.add(order);
        before.put("orderNo", order.getString("orderNo"));
        return order;
    }

    /** The order's state code, or null. For tests and other areas. */
    public synchronized String orderState(String orderNo) {
        for (JSONObject order : orders) {
            if (order.getString("orderNo").equals(orderNo)) {
                return order.getString("orderState");
            }
        }
        return null;
    }

    // ---- coupons (type 1 group-buy, 2 property fee, 3 home-buy)

    private static boolean valid(JSONObject coupon) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return !coupon.getBooleanValue("used") && coupon.getString("beginTime").compareTo(today) <= 0
                && coupon.getString("endTime").compareTo(today) >= 0;
    }

    private static JSONObject couponView(JSONObject coupon) {
        JSONObject view = new JSONObject(true);
        for (String key : new String[]{"couponCustomerId", "couponName", "couponAmount", "couponInfo", "couponType",
                "beginTime", "endTime"}) {
            view.put(key, coupon.get(key));
        }
        return view;
    }

    /** The customer's coupons that can be used now (not used, not expired), of a type or of all types (0). */
    public synchronized List<JSONObject> coupons(String customerId, int type) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject coupon : coupons) {
            if (coupon.getString("customerId").equals(customerId) && valid(coupon)
                    && (type == 0 || coupon.getIntValue("couponType") == type)) {
                list.add(couponView(coupon));
            }
        }
        return list;
    }

    /** Those of the type that a payment of this amount reaches the threshold of. */
    public synchronized List<JSONObject> usableCoupons(String customerId, int type, BigDecimal amount) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject coupon : coupons) {
            if (coupon.getString("customerId").equals(customerId) && valid(coupon)
                    && coupon.getIntValue("couponType") == type && amount.compareTo(coupon.getBigDecimal("minAmount")) >= 0) {
                list.add(couponView(coupon));
            }
        }
        return list;
    }

    private JSONObject usableCoupon(String customerId, String couponCustomerId, int type, BigDecimal amount) {
        for (JSONObject coupon : coupons) {
            if (coupon.getString("couponCustomerId").equals(couponCustomerId) && coupon.getString("customerId").equals(customerId)
                    && valid(coupon) && coupon.getIntValue("couponType") == type
                    && amount.compareTo(coupon.getBigDecimal("minAmount")) >= 0) {
                return coupon;
            }
        }
        throw new Backend.Failure(21012, "优惠券不可用");
    }

    /**
     * Uses the coupon for a payment of this type and amount; returns what it takes off. Fails with
     * 21012 when the customer has no such usable coupon.
     */
    public synchronized BigDecimal useCoupon(String customerId, String couponCustomerId, int type, BigDecimal amount) {
        JSONObject coupon = usableCoupon(customerId, couponCustomerId, type, amount);
        coupon.put("used", true);
        return coupon.getBigDecimal("couponAmount");
    }

    // ---- the wallet "91DGJ"

    /** For tests: opens (or resets) the customer's wallet with this balance and 6-digit PIN. */
    public synchronized void openWallet(String customerId, BigDecimal balance, String pin) {
        JSONObject wallet = new JSONObject();
        wallet.put("balance", balance);
        wallet.put("pin", pin);
        wallet.put("wrong", 0);
        wallets.put(customerId, wallet);
    }

    /** The wallet's balance, or null while the customer has none. */
    public synchronized BigDecimal walletBalance(String customerId) {
        JSONObject wallet = wallets.get(customerId);
        return wallet == null ? null : wallet.getBigDecimal("balance");
    }

    /** Whether the customer can pay by wallet: 22004 when none is opened, 22001 when it is locked. */
    public synchronized void walletCheck(String customerId) {
        JSONObject wallet = wallets.get(customerId);
        if (wallet == null) {
            throw new Backend.Failure(22004, "您还未开通钱包，开通后即可使用钱包支付");
        }
        if (wallet.getIntValue("wrong") >= WALLET_TRIES) {
            throw new Backend.Failure(22001, "支付密码错误次数过多，钱包已锁定");
        }
    }

    /**
     * Pays the amount from the wallet with the PIN as the app sends it (Base64 of its digits):
     * 22003 for a wrong PIN (the third in a row locks the wallet: 22001), 22002 when the balance
     * is short, and walletCheck's codes.
     */
    public synchronized void walletPay(String customerId, String password, BigDecimal amount) {
        walletCheck(customerId);
        JSONObject wallet = wallets.get(customerId);
        String pin;
        try {
            pin = new String(Base64.getDecoder().decode(password == null ? "" : password.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            pin = "";
        }
        if (!pin.equals(wallet.getString("pin"))) {
            int wrong = wallet.getIntValue("wrong") + 1;
            wallet.put("wrong", wrong);
            walletCheck(customerId);
            throw new Backend.Failure(22003, "支付密码错误，还可以再试" + (WALLET_TRIES - wrong) + "次");
        }
        wallet.put("wrong", 0);
        if (wallet.getBigDecimal("balance").compareTo(amount) < 0) {
            throw new Backend.Failure(22002, "钱包余额不足，请先充值");
        }
        wallet.put("balance", wallet.getBigDecimal("balance").subtract(amount));
    }
}
