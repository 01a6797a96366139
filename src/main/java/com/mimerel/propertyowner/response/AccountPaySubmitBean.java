/*
 * fastjson fills this bean by matching JSON keys to these property names; any key missing from the
 * answer leaves its field null.
 */
package com.mimerel.propertyowner.response;

//提交支付的结果，按 payTypeCode 取支付宝或微信的参数
public class AccountPaySubmitBean {
    private String payTypeCode;
    private String payToken;//查询支付状态用
    /**
     * Null when the answer carries no Alipay part.
     */
    private AlipayPayBean alipayPay;
    /**
     * Likewise null without a WeChat part, so check the channel before using either getter's
     * result.
     */
    private WechatPayBean wechatPay;

    public String getPayTypeCode() {
        return payTypeCode;
    }

    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
    }

    public String getPayToken() {
        return payToken;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public AlipayPayBean getAlipayPay() {
        return alipayPay;
    }

    public void setAlipayPay(AlipayPayBean alipayPay) {
        this.alipayPay = alipayPay;
    }

    public WechatPayBean getWechatPay() {
        return wechatPay;
    }

    public void setWechatPay(WechatPayBean wechatPay) {
        this.wechatPay = wechatPay;
    }
}
