// Stand-in for the app's backend, which cannot be had (see Backend): property fees: the user's houses, unpaid fees, fee payment, receipts.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The endpoints of this area; its seed data is in seed-fee.json. Each customer has houses; each
 * house has unpaid fees. Paying some fees goes: a bill (beforeReceiptNo) for the chosen fees, a
 * pay token for it, then the receipt saved with the pay type; the receipt is paid at once by the
 * wallet (through ShopApi, which also keeps the coupons), while Alipay and WeChat are never confirmed here, so such a receipt
 * stays unpaid. A paid receipt takes its fees off the unpaid list and joins the history.
 */
public class FeeApi implements Backend.Area {

    static final int PAGE = 10;
    /** ShopApi's coupon type of property fees. */
    static final int COUPON_TYPE = 2;

    private static final String[] HOUSE = {"houseId", "communityId", "communityName", "buildingName", "houseNo",
            "userName", "userPhone"};
    private static final String[] FEE = {"housePaymentId", "communityName", "houseNo", "paymentName", "remark",
            "startTime", "endTime", "payAmount"};
    private static final String[] RECEIPT = {"receiptId", "receiptTypeInfo", "receiptNo", "payTime", "payTypeInfo",
            "totalAmount"};
    private static final String[] DETAIL = {"payTypeInfo", "payTime", "receiptNo", "discountsAmount", "finalAmount",
            "totalAmount", "detailList"};

    private Backend b;
    private List<JSONObject> payTypes;
    /** customerId -> that customer's houses, in the order added. */
    private final Map<String, List<JSONObject>> houses = new LinkedHashMap<>();
    /** The unpaid fees of all houses, oldest first. */
    private final List<JSONObject> fees = new ArrayList<>();
    /** beforeReceiptNo -> bill: customerId, housePaymentIds, totalAmount, payToken, receipt (once saved). */
    private final Map<String, JSONObject> bills = new HashMap<>();
    /** Paid receipts of all customers, newest first. */
    private final List<JSONObject> receipts = new ArrayList<>();

    @Override
    public void register(final Backend b) {
        this.b = b;
        JSONObject seed = Backend.seed("seed-fee");
        payTypes = seed.getJSONArray("payTypes").toJavaList(JSONObject.class);
        for (JSONObject house : seed.getJSONArray("houses").toJavaList(JSONObject.class)) {
            addHouse(house.getString("customerId"), house);
        }
        fees.addAll(seed.getJSONArray("fees").toJavaList(JSONObject.class));
        receipts.addAll(seed.getJSONArray("receipts").toJavaList(JSONObject.class));

        b.route("/auth/v1/house/customer/getCustomerHouse", r -> Backend.ok(customerHouses(r.customerId())));

        // The customer's unpaid fees, of one house when houseId is given; cursor housePaymentId.
        b.route("/auth/v1/house/payment/getHousePaymentList", r -> {
            String houseId = r.param("houseId");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject fee : fees) {
                JSONObject house = house(r.customerId(), fee.getString("houseId"));
                if (house != null && (isEmpty(houseId) || houseId.equals(house.getString("houseId")))) {
                    list.add(feeRow(fee, house));
                }
            }
            return Backend.ok(Backend.pageAfter(list, "housePaymentId", r.param("housePaymentId"), PAGE));
        });

        // A bill for the chosen unpaid fees: its number, rows, total, pay types and usable coupons.
        b.route("/auth/v1/house/payment/getBeforeReceiptNo", r -> {
            JSONArray ids = r.json().getJSONArray("housePaymentIds");
            if (ids == null || ids.isEmpty()) {
                throw new Backend.Failure(20002, "请选择缴费项");
            }
            List<String> chosen = new ArrayList<>();
            List<JSONObject> rows = new ArrayList<>();
            BigDecimal total = BigDecimal.ZERO;
            for (String id : ids.toJavaList(String.class)) {
                JSONObject fee = unpaidFee(r.customerId(), id);
                if (!chosen.contains(id)) {
                    chosen.add(id);
                    rows.add(feeRow(fee, house(r.customerId(), fee.getString("houseId"))));
                    total = total.add(fee.getBigDecimal("payAmount"));
                }
            }
            JSONObject bill = new JSONObject(true);
            bill.put("beforeReceiptNo", "JF" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + b.newId());
            bill.put("customerId", r.customerId());
            bill.put("housePaymentIds", chosen);
            bill.put("totalAmount", total);
            bills.put(bill.getString("beforeReceiptNo"), bill);

            JSONObject data = new JSONObject(true);
            data.put("beforeReceiptNo", bill.getString("beforeReceiptNo"));
            data.put("totalAmount", total);
            data.put("payTypeCode", payTypes.get(0).getString("payTypeCode"));
            data.put("housePayments", rows);
            data.put("payTypes", payTypes);
            data.put("couponCustomers", b.area(ShopApi.class).usableCoupons(r.customerId(), COUPON_TYPE, total));
            return Backend.ok(data);
        });

        // A new pay token for an unpaid bill; the receipt must then be saved with it.
        b.routePrefix("/auth/v1/pay/getReceiptPayToken/", r -> {
            JSONObject bill = unpaidBill(r.customerId(), r.rest());
            bill.put("payToken", UUID.randomUUID().toString().replace("-", ""));
            return Backend.ok(bill.getString("payToken"));
        });

        b.route("/auth/v1/receipt/saveReceiptAndPay", r -> {
            JSONObject bill = unpaidBill(r.customerId(), r.require("beforeReceiptNo"));
            String payToken = r.require("payToken");
            if (!payToken.equals(bill.getString("payToken"))) {
                throw new Backend.Failure(20002, "支付凭证已失效，请重新支付");
            }
            JSONObject payType = null;
            for (JSONObject type : payTypes) {
                if (type.getString("payTypeCode").equals(r.require("payTypeCode"))) {
                    payType = type;
                }
            }
            if (payType == null) {
                throw new Backend.Failure(20002, "不支持该支付方式");
            }
            List<JSONObject> rows = new ArrayList<>();
            for (String id : bill.getJSONArray("housePaymentIds").toJavaList(String.class)) {
                JSONObject fee = unpaidFee(r.customerId(), id);
                rows.add(feeRow(fee, house(r.customerId(), fee.getString("houseId"))));
            }
            BigDecimal total = bill.getBigDecimal("totalAmount");
            BigDecimal discount = BigDecimal.ZERO;
            String couponId = r.param("couponCustomerId");
            if (!isEmpty(couponId)) {
                discount = couponAmount(r.customerId(), couponId, total);
            }
            BigDecimal finalAmount = total.subtract(discount).max(BigDecimal.ZERO);

            JSONObject receipt = new JSONObject(true);
            receipt.put("receiptId", b.newId());
            receipt.put("customerId", r.customerId());
            receipt.put("receiptNo", bill.getString("beforeReceiptNo"));
            receipt.put("receiptTypeInfo", "线上缴费");
            receipt.put("payTypeInfo", payType.getString("payName"));
            receipt.put("payTime", null);
            receipt.put("totalAmount", total);
            receipt.put("discountsAmount", discount);
            receipt.put("finalAmount", finalAmount);
            receipt.put("detailList", rows);
            receipt.put("couponCustomerId", isEmpty(couponId) ? null : couponId);
            receipt.put("paid", false);
            bill.put("receipt", receipt);

            JSONObject data = new JSONObject(true);
            data.put("payTypeCode", payType.getString("payTypeCode"));
            data.put("payToken", payToken);
            String tradeNo = bill.getString("beforeReceiptNo");
            if ("ALIPAY_APP".equals(payType.getString("payTypeCode"))) {
                JSONObject alipay = new JSONObject(true);
                // The order string carries only the trade number, amount and subject, while
                // Alipay's app payment order string must also hold the app id, the method and a
                // signature, so the Alipay SDK cannot start a payment from this one.
                alipay.put("payInfo", "out_trade_no=" + tradeNo + "&total_amount=" + finalAmount + "&subject=物业缴费");
                data.put("alipayPay", alipay);
            } else if ("WECHAT_APP".equals(payType.getString("payTypeCode"))) {
                JSONObject wechat = new JSONObject(true);
                wechat.put("appid", "wx-stand-in");
                wechat.put("partnerid", "stand-in");
                wechat.put("prepayid", "wx" + tradeNo);
                wechat.put("noncestr", payToken.substring(0, 16));
                wechat.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                wechat.put("pkg", "Sign=WXPay");
                // The sign is the rest of the pay token, not the signature over these fields made
                // with the merchant key that WeChat Pay requires, so WeChat would refuse this
                // payment request.
                wechat.put("sign", payToken.substring(16));
                data.put("wechatPay", wechat);
            } else if (ShopApi.WALLET.equals(payType.getString("payTypeCode"))) {
                b.area(ShopApi.class).walletPay(r.customerId(), r.param("password"), finalAmount);
                settle(bill);
            }
            return Backend.ok(data);
        });

        // "{payToken}/{status}": 20000 when the receipt of that token is paid (status 1).
        b.routePrefix("/auth/v1/receipt/getReceiptStatus/", r -> {
            String[] parts = r.rest().split("/");
            for (JSONObject bill : bills.values()) {
                JSONObject receipt = bill.getJSONObject("receipt");
                if (receipt != null && r.customerId().equals(bill.getString("customerId"))
                        && parts[0].equals(bill.getString("payToken"))) {
                    if (receipt.getBooleanValue("paid") == (parts.length > 1 && "1".equals(parts[1]))) {
                        return Backend.ok(receipt.getString("receiptId"));
                    }
                    throw new Backend.Failure(20002, "订单尚未支付");
                }
            }
            throw new Backend.Failure(20002, "订单不存在");
        });

        // The customer's paid receipts, newest first; cursor receiptId.
        b.route("/auth/v1/receipt/getReceiptList", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject receipt : receipts) {
                if (r.customerId().equals(receipt.getString("customerId"))) {
                    list.add(Backend.pick(receipt, RECEIPT));
                }
            }
            return Backend.ok(Backend.pageAfter(list, "receiptId", r.param("receiptId"), PAGE));
        });

        b.routePrefix("/auth/v1/receipt/detail/getReceiptDetailList/", r -> {
            for (JSONObject receipt : receipts) {
                if (r.customerId().equals(receipt.getString("customerId")) && receipt.getString("receiptId").equals(r.rest())) {
                    return Backend.ok(Backend.pick(receipt, DETAIL));
                }
            }
            throw new Backend.Failure(20002, "缴费记录不存在");
        });
    }

    /** The houses of this customer (copies), in the order added; empty when none. */
    public synchronized List<JSONObject> customerHouses(String customerId) {
        List<JSONObject> list = new ArrayList<>();
        if (houses.containsKey(customerId)) {
            for (JSONObject house : houses.get(customerId)) {
                list.add(Backend.pick(house, HOUSE));
            }
        }
        return list;
    }

    /** This customer's house with this id (a copy), or null when it is not theirs. */
    public synchronized JSONObject house(String customerId, String houseId) {
        for (JSONObject house : customerHouses(customerId)) {
            if (house.getString("houseId").equals(houseId)) {
                return house;
            }
        }
        return null;
    }

    /**
     * Adds a house to the customer's houses (e.g. once the owner is verified): houseId,
     * communityId, communityName, buildingName, houseNo, userName, userPhone. Returns the kept copy.
     */
    public synchronized JSONObject addHouse(String customerId, JSONObject house) {
        if (!houses.containsKey(customerId)) {
            houses.put(customerId, new ArrayList<>());
        }
        JSONObject kept = Backend.pick(house, HOUSE);
        houses.get(customerId).add(kept);
        return Backend.pick(kept, HOUSE);
    }

    /** What the customer's coupon takes off a fee payment of this total; 21012 when it cannot be used. */
    private BigDecimal couponAmount(String customerId, String couponCustomerId, BigDecimal total) {
        for (JSONObject coupon : b.area(ShopApi.class).usableCoupons(customerId, COUPON_TYPE, total)) {
            if (coupon.getString("couponCustomerId").equals(couponCustomerId)) {
                return coupon.getBigDecimal("couponAmount");
            }
        }
        throw new Backend.Failure(21012, "优惠券不可用");
    }

    /**
     * Marks the bill's receipt paid: its coupon is used, its fees leave the unpaid list and it
     * joins the history.
     */
    private void settle(JSONObject bill) {
        JSONObject receipt = bill.getJSONObject("receipt");
        if (receipt.getString("couponCustomerId") != null) {
            b.area(ShopApi.class).useCoupon(bill.getString("customerId"), receipt.getString("couponCustomerId"),
                    COUPON_TYPE, receipt.getBigDecimal("totalAmount"));
        }
        receipt.put("paid", true);
        receipt.put("payTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        List<String> ids = bill.getJSONArray("housePaymentIds").toJavaList(String.class);
        fees.removeIf(fee -> ids.contains(fee.getString("housePaymentId")));
        receipts.add(0, receipt);
    }

    /** The customer's unpaid fee with this id; 20002 when there is none. */
    private JSONObject unpaidFee(String customerId, String housePaymentId) {
        for (JSONObject fee : fees) {
            if (fee.getString("housePaymentId").equals(housePaymentId)
                    && house(customerId, fee.getString("houseId")) != null) {
                return fee;
            }
        }
        throw new Backend.Failure(20002, "缴费项不存在或已缴纳");
    }

    /** The customer's bill with this number, not yet paid; 20002 otherwise. */
    private JSONObject unpaidBill(String customerId, String beforeReceiptNo) {
        JSONObject bill = bills.get(beforeReceiptNo);
        if (bill == null || !customerId.equals(bill.getString("customerId"))) {
            throw new Backend.Failure(20002, "缴费单不存在");
        }
        JSONObject receipt = bill.getJSONObject("receipt");
        if (receipt != null && receipt.getBooleanValue("paid")) {
            throw new Backend.Failure(20002, "该缴费单已支付");
        }
        return bill;
    }

    private static JSONObject feeRow(JSONObject fee, JSONObject house) {
        JSONObject row = new JSONObject(true);
        row.putAll(fee);
        row.put("communityName", house.getString("communityName"));
        row.put("houseNo", house.getString("houseNo"));
        return Backend.pick(row, FEE);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
