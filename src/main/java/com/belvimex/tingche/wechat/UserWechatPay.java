/*
 * Runs a WeChat app payment in two steps. pay() checks that WeChat is installed and supports the
 * API, then reqPreOrder sends a signed XML unified-order request; on a SUCCESS reply with a
 * prepay_id, toPay builds a signed PayReq and sends it to the WeChat app. Early failures go
 * straight to the UserPayCallback, while toPay hands the callback to WXPayEntryActivity through a
 * static field. Both signatures use joinParam then sign: sorted key=value pairs, then "&key=" plus
 * the private key, hashed and upper-cased.
 */
package com.belvimex.tingche.wechat;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvimex.bihutingche.wxapi.WXPayEntryActivity;
import com.belvimex.tingche.a.XmlNode;
import com.belvimex.tingche.a.XmlRequest;
import com.belvimex.tingche.user.pay.PayBean;
import com.belvimex.tingche.user.pay.UserPayCallback;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.bridedex.tingba.net.NetErrorListener;
import com.bridedex.tingba.net.NetG;
import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;

public class UserWechatPay {
  
  /**
   * Overwritten in the constructor by the PayBean's app id.
   */
  private String mAppId = "YOUR_WECHAT_APP_ID";
  private Activity mAct;
  private IWXAPI mIWXAPI;
  private PayBean mPayBean;
  private UserPayCallback mUserPayCallback;
  public UserWechatPay(Activity act,PayBean bean,UserPayCallback callback){
    mAct = act;
    mPayBean = bean;
    mAppId = bean.getAppId();
    mUserPayCallback = callback;
    
  }
  public boolean isInstall(){
    IWXAPI api = getAPI();
    
    return api != null ? api.isWXAppInstalled() : false;
  }
  public boolean isSupport(){
    IWXAPI api = getAPI();
    
    return api != null ? api.isWXAppSupportAPI() : false;
  }
  /**
   * Created once on first use and reused, so isInstall, isSupport and toPay all work on the same
   * instance.
   */
  private IWXAPI getAPI(){
    if(mIWXAPI == null){
      mIWXAPI = WXAPIFactory.createWXAPI(mAct, mAppId);
    }
    
    return mIWXAPI;
  }
  //请求预支付单
  public void reqPreOrder(){
    // The endpoint can be replaced through the system property tingba.wxpay.
    String url = System.getProperty("tingba.wxpay", "https://api.mch.weixin.qq.com/pay/unifiedorder");
    String appId = mAppId;
    String mch_id = mPayBean.getPartner();
    String nonce_str = uuid();
    String body = mPayBean.getName();
    String detail = mPayBean.getDesc();
    // The order id is sent both as attach and as out_trade_no.
    String attach = mPayBean.getOrderId();
    String out_trade_no = mPayBean.getOrderId();

    // price in yuan, total_fee in fen
    int total_fee = (int)Math.round(mPayBean.getPrice() * 100);
    String spbill_create_ip = "";
    String notify_url = mPayBean.getNotifyUrl();
    String trade_type = "APP";
    XmlNode xml = new XmlNode();
    // hm mirrors every field put into xml except sign, so the signature covers exactly the sent
    // fields; a field added to one must also go to the other.
    HashMap<String,String> hm = new HashMap<String,String>();

    xml.setName("xml");
    xml.put("appid", appId);
    hm.put("appid", appId);
    xml.put("attach", attach);
    hm.put("attach", attach);
    if(AppUtils.isEmpty(body) == false){
      xml.put("body", body);
      hm.put("body", body);
    }
    xml.put("mch_id", mch_id);
    hm.put("mch_id", mch_id);
    xml.put("nonce_str", nonce_str);
    hm.put("nonce_str", nonce_str);
    xml.put("notify_url", notify_url);
    hm.put("notify_url", notify_url);
    xml.put("out_trade_no", out_trade_no);
    hm.put("out_trade_no", out_trade_no);
    // spbill_create_ip is empty, so it is neither sent nor signed.
    if(AppUtils.isEmpty(spbill_create_ip) == false){
      xml.put("spbill_create_ip", spbill_create_ip);
      hm.put("spbill_create_ip", spbill_create_ip);
    }
    // total_fee is the price in fen as an integer; Math.round makes 0.29 yuan give 29, where a
    // plain cast of 28.999999999999996 would give 28.
    xml.put("total_fee", total_fee);
    hm.put("total_fee", String.valueOf(total_fee));
    xml.put("trade_type", trade_type);
    hm.put("trade_type", trade_type);
    // E.g. the signed text is "appid=A&attach=O&...&trade_type=APP&key=K".
    xml.put("sign", sign(joinParam(hm),mPayBean.getPriteKey()));
    
    NetG.req(new XmlRequest(url, xml,new Response.Listener<XmlPullParser>() {

      @Override
      public void onResponse(XmlPullParser response) {
        XmlNode node = parse(response);
        String return_code = node.getString("return_code");
        String return_msg = node.getString("return_msg");
        String prepay_id = node.getString("prepay_id");
        // Success needs return_code SUCCESS in any case and a non-empty prepay_id; otherwise the
        // callback gets the order error with return_msg, which becomes the text "null" when
        // absent.
        if("SUCCESS".equalsIgnoreCase(return_code) && AppUtils.isEmpty(prepay_id) == false){
          toPay(prepay_id);
        } else {
          if(mUserPayCallback != null){
            mUserPayCallback.onPayFinish(UserPayCallback.PAY_RESULT_TPAY_ORDER_ERROR, ""+return_msg );
          }
        }
      }
      
    }, new NetErrorListener() {

      @Override
      public void onErrorResponseBase(VolleyError error) {
        // Any request failure is reported as an order error with the fixed text "parse error".
        if(mUserPayCallback != null){
          mUserPayCallback.onPayFinish(UserPayCallback.PAY_RESULT_TPAY_ORDER_ERROR, "parse error");
        }
      }
      
    }));
  }
  /**
   * Flattens the reply into text children: each start tag other than the root "xml" is read with
   * nextText. A nested element makes nextText throw, which ends the loop, and the fields read so
   * far are returned.
   */
  private XmlNode parse(XmlPullParser parser){
    XmlNode node = new XmlNode();
      int eventType;
      try {
        eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
          switch (eventType) {
          case XmlPullParser.START_DOCUMENT:
            // Resets node on the START_DOCUMENT event.
            node = new XmlNode();
            break;
          case XmlPullParser.START_TAG:
            if(!"xml".equals(parser.getName())){
              node.put(parser.getName(), parser.nextText());
            }
            break;
          }

          eventType = parser.next();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    
    return node;
  }
  
  private void toPay(String prepayid){
    String appId = mAppId;
    IWXAPI api = getAPI();
    
    // The app is registered and the static fields on WXPayEntryActivity are set before sendReq, so
    // the entry activity has the callback and app id when the result comes back.
    api.registerApp(appId);
    WXPayEntryActivity.userPayCallback = mUserPayCallback;
    WXPayEntryActivity.appId = appId;
    try{
      PayReq req = new PayReq();
      req.appId			= appId;
      req.partnerId = mPayBean.getPartner();
      req.prepayId	= prepayid;
      req.nonceStr	= uuid();
      req.timeStamp	= String.valueOf(1262275200L + NetParam.serverTimeEscape());
      req.packageValue = "Sign=WXPay";
      // These keys differ from the order request's (partnerid, prepayid, noncestr); sorted they
      // sign as appid, noncestr, package, partnerid, prepayid, timestamp.
      HashMap<String,String> hm = new HashMap<String,String>();
      hm.put("appid", appId);
      hm.put("partnerid", req.partnerId);
      hm.put("prepayid", req.prepayId);
      hm.put("package", req.packageValue);
      hm.put("noncestr", req.nonceStr);
      hm.put("timestamp", req.timeStamp);
      //签名
      req.sign = sign(joinParam(hm),mPayBean.getPriteKey());
      api.sendReq(req);
    }catch(Exception e){
      // A failure here is logged and shown as a toast, but mUserPayCallback is not called.
      Log.e("PAY_GET", "异常："+e.getMessage());
      Toast.makeText(mAct, "异常："+e.getMessage(), Toast.LENGTH_SHORT).show();
    }
  }
  public void pay(){
    if(!isInstall()){
      if(mUserPayCallback != null){
        mUserPayCallback.onPayFinish(UserPayCallback.PAY_RESULT_FAIL, "未安装微信");
      }
      
    } else if(!isSupport()){
      if(mUserPayCallback != null){
        mUserPayCallback.onPayFinish(UserPayCallback.PAY_RESULT_FAIL, "微信版本过低");
      }
    } else {
      reqPreOrder();
    }
  }
  /**
   * Sorts keys in String natural order and skips values AppUtils.isEmpty reports empty, e.g. {b=2,
   * a=1, c=""} gives "a=1&b=2".
   */
  private StringBuilder joinParam(HashMap<String,String> hm){
    Set<String> keys = hm.keySet();
    ArrayList<String> akeys = new  ArrayList<String>();
    akeys.addAll(keys);
    Collections.sort(akeys);
    StringBuilder sb = new StringBuilder();
    for(String k:akeys){
      
      String v = hm.get(k);
      if(AppUtils.isEmpty(v)){
        continue;
      }
      if(sb.length() > 0){
        sb.append("&");
      }
      sb.append(k);
      sb.append("=");
      sb.append(v);
    }
    
    return sb;
  }
  /**
   * Appends "&key=" and the key to the given builder itself, so a builder can be signed only once;
   * returns null if UTF-8 encoding fails.
   */
  private String sign(StringBuilder sb,String key){
    
    String sign = null;
    sb.append("&key=");
    sb.append(key);
    
    try {
      sign = MD5.getMessageDigest(sb.toString().getBytes("UTF-8")).toUpperCase();
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    
    return sign;
  }
  /**
   * Gives 32 upper-case hex characters from a random UUID with its dashes removed.
   */
  private String uuid(){
    UUID uuid = UUID.randomUUID();
    String uuidString = uuid.toString();
    return uuidString.toUpperCase().replaceAll("-", "");
  }
}
