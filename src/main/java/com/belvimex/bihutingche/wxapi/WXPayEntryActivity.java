package com.belvimex.bihutingche.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belvimex.tingche.user.pay.UserPayCallback;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat opens this activity (package .wxapi, name fixed by WeChat) with the result of a payment
 * that UserWechatPay started. It hands the result to the payer's callback and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

  /**
   * Set by UserWechatPay just before it sends the pay request; the app id comes with the recharge
   * order from the server.
   */
  public static UserPayCallback userPayCallback;
  public static String appId;

  private IWXAPI api;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    api = WXAPIFactory.createWXAPI(this, appId);
    api.handleIntent(getIntent(), this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    api.handleIntent(intent, this);
  }

  @Override
  public void onReq(BaseReq req) {
  }

  /**
   * errCode 0 is paid, -2 is cancelled by the user, anything else is an error.
   */
  @Override
  public void onResp(BaseResp resp) {
    if (userPayCallback != null) {
      if (resp.errCode == 0) {
        userPayCallback.onPayFinish(UserPayCallback.PAY_RESULT_SUC, null);
      } else if (resp.errCode == -2) {
        userPayCallback.onPayFinish(UserPayCallback.PAY_RESULT_FAIL, "已取消");
      } else {
        userPayCallback.onPayFinish(UserPayCallback.PAY_RESULT_FAIL, "错误码" + resp.errCode);
      }
    }
    finish();
  }
}
