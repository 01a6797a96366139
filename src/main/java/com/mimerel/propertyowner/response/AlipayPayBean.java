/*
 * Single-field holder for the Alipay order string, filled by fastjson from the alipayPay object of
 * the pay answer.
 */
package com.mimerel.propertyowner.response;

//支付宝支付参数
public class AlipayPayBean {
    private String payInfo;//交给 PayTask.payV2 的订单串

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }
}
