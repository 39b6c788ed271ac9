/*
 * Receives a payment outcome as one of the four result codes below plus a description text.
 */
package com.belvimex.tingche.user.pay;

public interface UserPayCallback {
  //支付成功
  public static final int PAY_RESULT_SUC = 1;
  //支付失败
  public static final int PAY_RESULT_FAIL = 2;
  //支付中-已经提交支付命令
  public static final int PAY_RESULT_INCHECKING = 3;
  //第三方支付订单生成失败
  public static final int PAY_RESULT_TPAY_ORDER_ERROR = 4;
  
  public void onPayFinish(int result,String desc);
}
