/*
 * Starts an Alipay payment from a PayBean and reports the outcome to a UserPayCallback. pay()
 * builds the order string on the calling thread, runs the SDK's PayTask on a new thread, and posts
 * the raw result back to the main thread. There onResult pulls resultStatus and memo out of the
 * result and maps the status to success, checking or failure. Each pay() call starts its own
 * thread.
 */
package com.belvimex.tingche.user.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Locale;

public class UserAliPay {

  private Activity mAct;
  private PayBean mPayBean;
  private UserPayCallback mUserPayCallback;
  /**
   * Bound to the main looper, so the callback runs on the UI thread whichever thread called pay.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper());

  public UserAliPay(Activity act,PayBean bean,UserPayCallback callback){
    mAct = act;
    mPayBean = bean;
    mUserPayCallback = callback;
  }

  public void pay(){
    final String payInfo = getPayInfo();
    // PayTask.pay blocks until the payment ends, so it must not run on the main thread.
    new Thread(new Runnable() {
      @Override
      public void run() {
        PayTask task = new PayTask(mAct);
        final String result = task.pay(payInfo, true);
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            onResult(result);
          }
        });
      }
    }).start();
  }

  /**
   * The order string of the Alipay mobile payment: quoted key="value" pairs joined by &.
   */
  private String getPayInfo(){
    StringBuilder sb = new StringBuilder();
    sb.append("partner=\"").append(mPayBean.getPartner()).append("\"");
    // The seller id is the partner id as well.
    sb.append("&seller_id=\"").append(mPayBean.getPartner()).append("\"");
    sb.append("&out_trade_no=\"").append(mPayBean.getOrderId()).append("\"");
    sb.append("&subject=\"").append(mPayBean.getName()).append("\"");
    sb.append("&body=\"").append(mPayBean.getDesc()).append("\"");
    // price in yuan with two decimals
    sb.append("&total_fee=\"").append(String.format(Locale.US, "%.2f", mPayBean.getPrice())).append("\"");
    sb.append("&notify_url=\"").append(mPayBean.getNotifyUrl()).append("\"");
    // Service, payment type and charset are fixed values.
    sb.append("&service=\"mobile.securitypay.pay\"");
    sb.append("&payment_type=\"1\"");
    sb.append("&_input_charset=\"utf-8\"");
    return sb.toString();
  }

  /**
   * The result reads resultStatus={9000};memo={...};result={...}: 9000 paid, 8000 still being
   * confirmed, anything else failed.
   */
  private void onResult(String result){
    String status = getValue(result, "resultStatus");
    String memo = getValue(result, "memo");
    if("9000".equals(status)){
      callback(UserPayCallback.PAY_RESULT_SUC, memo);
    } else if("8000".equals(status)){
      callback(UserPayCallback.PAY_RESULT_INCHECKING, memo);
    } else {
      // A null result or a missing resultStatus also lands here, as a failure.
      callback(UserPayCallback.PAY_RESULT_FAIL, memo);
    }
  }

  /**
   * For "resultStatus={9000};memo={ok}" and key memo, this returns "ok". Null content, a missing
   * key or no closing brace gives null.
   */
  private static String getValue(String content, String key){
    if(content == null){
      return null;
    }
    String prefix = key + "={";
    int start = content.indexOf(prefix);
    if(start < 0){
      return null;
    }
    start += prefix.length();
    int end = content.indexOf("}", start);
    return end < 0 ? null : content.substring(start, end);
  }

  private void callback(int result, String desc){
    // The callback is optional; without one the result is dropped.
    if(mUserPayCallback != null){
      mUserPayCallback.onPayFinish(result, desc);
    }
  }
}
