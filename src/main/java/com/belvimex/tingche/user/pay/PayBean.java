/*
 * A plain holder with a getter and setter per field and no checks. UserAliPay reads the partner,
 * order id, name, description, price and notify URL from it to build its order string.
 */
package com.belvimex.tingche.user.pay;

/**
 * One payment to start, filled from the recharge order (NrRechargeOrder) and the amount entered.
 */
public class PayBean {
  //订单标题
  private String name;
  //订单描述
  private String desc;
  //订单号
  private String orderId;
  /**
   * Placed in the notify_url field of the Alipay order string.
   */
  private String notifyUrl;
  //签名私钥
  private String priteKey;
  //商户号
  private String partner;
  private String appId;
  //金额（元）
  private float price;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDesc() {
    return desc;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public String getOrderId() {
    return orderId;
  }

  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  public String getNotifyUrl() {
    return notifyUrl;
  }

  public void setNotifyUrl(String notifyUrl) {
    this.notifyUrl = notifyUrl;
  }

  public String getPriteKey() {
    return priteKey;
  }

  public void setPriteKey(String priteKey) {
    this.priteKey = priteKey;
  }

  public String getPartner() {
    return partner;
  }

  public void setPartner(String partner) {
    this.partner = partner;
  }

  public String getAppId() {
    return appId;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public float getPrice() {
    return price;
  }

  /**
   * A float holds the yuan amount only approximately; UserAliPay rounds it to two decimals when
   * formatting, so 12.5 becomes 12.50.
   */
  public void setPrice(float price) {
    this.price = price;
  }
}
