/*
 * Recharge order response holding what the client needs to start a payment: the order number,
 * callback URL, key, title, body, merchant number and app id. All seven are Strings with plain
 * getters and setters and no logic. Each stays null when the response omits it, so callers must
 * check before handing them on.
 */
package com.bridedex.tingba.net.rsp;

import com.bridedex.tingba.net.NetRsp;

/**
 * 充值订单返回gson
 */
public class NrRechargeOrder extends NetRsp {
    private String OrderNo;//订单号
    private String NotifyUrl;//请求回调接口地址
    private String PriteKey;//私钥
    private String PayTitle;//订单标题
    private String PayBody;//订单消息
    private String Partner;//商户号
    private String AppId;//支付appid

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getNotifyUrl() {
        return NotifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        NotifyUrl = notifyUrl;
    }

    public String getPriteKey() {
        return PriteKey;
    }

    public void setPriteKey(String priteKey) {
        PriteKey = priteKey;
    }

    public String getPayTitle() {
        return PayTitle;
    }

    public void setPayTitle(String payTitle) {
        PayTitle = payTitle;
    }

    public String getPayBody() {
        return PayBody;
    }

    public void setPayBody(String payBody) {
        PayBody = payBody;
    }

    public String getPartner() {
        return Partner;
    }

    public void setPartner(String partner) {
        Partner = partner;
    }

    public String getAppId() {
        return AppId;
    }

    public void setAppId(String appId) {
        AppId = appId;
    }
}
