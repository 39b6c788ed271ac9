/*
 * Starts a payment: rechargeType 1 goes to Alipay and 2 to WeChat; any other value starts nothing
 * and never calls the callback.
 */
package com.belvimex.tingche.user.pay;

import android.app.Activity;

import com.belvimex.tingche.wechat.UserWechatPay;

public class UserPay {
  
  private Activity mAct;
  public UserPay(Activity act){
    mAct = act;
  }
  public void pay(PayBean bean,int rechargeType,UserPayCallback callback){
    if(rechargeType == 1){
      //支付宝支付
      UserAliPay pay = new UserAliPay(mAct, bean, callback);
      pay.pay();
    } else if(rechargeType == 2){
      //微信支付
      UserWechatPay pay = new UserWechatPay(mAct, bean, callback);
      pay.pay();
    }
  }
  
}
