/*
 * Takes a group-buy order from the intent, lets the user set a quantity and choose Alipay or
 * WeChat Pay, then asks the server for payment details and hands them to UserPay, which reports
 * back through onPayFinish. With an orderId extra the quantity buttons are hidden and
 * payGroupOrder is called for that order; otherwise addGroupOrder creates one. The server's
 * orderId replaces the field, so the result panel shows the order actually paid. The order extra
 * must be present, because onCreate reads it without a check.
 */
package com.bridedex.tingba.function.services;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.user.pay.PayBean;
import com.belvimex.tingche.user.pay.UserPay;
import com.belvimex.tingche.user.pay.UserPayCallback;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.OrderPayBean;
import com.bridedex.tingba.user.login.LoginActivity;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.util.UrlBuilder;

import java.util.Locale;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * @category 团购下单支付：选择份数和支付方式，服务端生成订单(addGroupOrder)后交给支付宝或微信支付，结果显示在本页；
 *           待付款的订单（orderId、number）不再下单，由服务端(payGroupOrder)给出它的支付所需
 */
public class OrderPayActivity extends BaseActivity implements UserPayCallback {

    @ViewInject(id = R.id.title)
    TextView titleText;
    @ViewInject(id = R.id.layout_Content)
    View contentLayout;
    @ViewInject(id = R.id.text_Name)
    TextView nameText;
    @ViewInject(id = R.id.text_Desc)
    TextView descText;
    @ViewInject(id = R.id.text_Price)
    TextView priceText;
    @ViewInject(id = R.id.edit_Number)
    TextView numberText;
    @ViewInject(id = R.id.img_BtnSubtract, click = "btnSubtractOnClick")
    ImageView subtractButton;
    @ViewInject(id = R.id.img_BtnPlus, click = "btnPlusOnClick")
    ImageView plusButton;
    @ViewInject(id = R.id.text_AllPrice)
    TextView allPriceText;
    @ViewInject(id = R.id.layout_CheckAliPay, click = "btnAliPayOnClick")
    View aliPayLayout;
    @ViewInject(id = R.id.img_CheckAliPay)
    ImageView aliPayCheck;
    @ViewInject(id = R.id.layout_CheckWechatPay, click = "btnWechatPayOnClick")
    View wechatPayLayout;
    @ViewInject(id = R.id.img_CheckWechatPay)
    ImageView wechatPayCheck;
    @ViewInject(id = R.id.text_BtnPay, click = "btnPayOnClick")
    TextView payButton;
    @ViewInject(id = R.id.result)
    View resultLayout;
    @ViewInject(id = R.id.text_Status)
    TextView statusText;
    @ViewInject(id = R.id.text_OrderNo)
    TextView orderNoText;

    private OrderPayBean order;
    /**
     * Quantity. The buttons keep it at 1 or more, and an existing order's count comes from the
     * intent.
     */
    private int number = 1;
    /** 1 支付宝, 2 微信 (UserPay's pay types) */
    private int payType = 1;
    /**
     * Non-null selects payGroupOrder over addGroupOrder. Once addGroupOrder succeeds it is set, so
     * a second tap on pay settles that order instead of creating another.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        order = (OrderPayBean) getIntent().getSerializableExtra("order");
        orderId = getIntent().getStringExtra("orderId");
        number = getIntent().getIntExtra("number", 1);
        // An existing order's quantity cannot change; INVISIBLE hides the buttons but keeps their
        // space in the layout.
        if (orderId != null) {
            subtractButton.setVisibility(View.INVISIBLE);
            plusButton.setVisibility(View.INVISIBLE);
        }
        titleText.setText(getString(R.string.activity_order_pay_titlebar));
        nameText.setText(order.getName());
        descText.setText(order.getDesc());
        priceText.setText(formatPrice(order.getPrice()));
        showNumber();
    }

    private String formatPrice(float price) {
        // Locale.US keeps the decimal point a dot; for example, 12.5 becomes "12.50元".
        return String.format(Locale.US, "%.2f元", price);
    }

    private void showNumber() {
        numberText.setText(String.valueOf(number));
        // The total is unit price times quantity in float: 19.9 × 3 gives about 59.699997, which
        // %.2f shows as 59.70元.
        allPriceText.setText(formatPrice(order.getPrice() * number));
    }

    public void btnSubtractOnClick(View v) {
        // Stops at 1; the plus button has no upper bound.
        if (number > 1) {
            number--;
            showNumber();
        }
    }

    public void btnPlusOnClick(View v) {
        number++;
        showNumber();
    }

    public void btnAliPayOnClick(View v) {
        // Only the field and the check icons change here; payType is read when pay is tapped.
        payType = 1;
        aliPayCheck.setImageResource(R.drawable.ic_order_pay_checked);
        wechatPayCheck.setImageResource(R.drawable.ic_order_pay_unchecked);
    }

    public void btnWechatPayOnClick(View v) {
        payType = 2;
        aliPayCheck.setImageResource(R.drawable.ic_order_pay_unchecked);
        wechatPayCheck.setImageResource(R.drawable.ic_order_pay_checked);
    }

    /**
     * 去支付：先在服务端生成订单（已有的订单取其支付所需），再按所选方式支付
     */
    public void btnPayOnClick(View v) {
        // Without a login the user is sent to log in and must tap pay again afterwards.
        if (!isStateLogined()) {
            ToastUtils.showToast(this, "请先登录");
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        showLoadingDialog("创建订单中");
        // Both endpoints get the user id and pay type; only addGroupOrder also gets the deal id
        // and quantity.
        mBaseFinalHttp.get(orderId != null ? UrlBuilder.buildGetUrl("payGroupOrder", getUserId_2(), orderId, String.valueOf(payType))
                : UrlBuilder.buildGetUrl("addGroupOrder", getUserId_2(), order.getGrounpId(), String.valueOf(number),
                String.valueOf(payType)), new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                Log.d("OrderPayActivity", t);
                dismissLoadingDialog();
                if (JsonUtils.getJsonObj(t) == null) {
                    ToastUtils.showToast(OrderPayActivity.this, getString(R.string.toast_services_connect_fail));
                } else if (JsonUtils.hasStatusAndIsZero(t)) {
                    JSONObject obj = JsonUtils.getJsonObj(t);
                    // The server's id overwrites the field, and onPayFinish and later taps on pay
                    // use it.
                    orderId = obj.optString("orderId");
                    PayBean pb = new PayBean();
                    pb.setOrderId(orderId);
                    pb.setName(obj.optString("payTitle"));
                    pb.setDesc(obj.optString("payBody"));
                    // money is read as a double and narrowed to float; a missing key gives NaN.
                    pb.setPrice((float) obj.optDouble("money"));
                    pb.setNotifyUrl(obj.optString("notifyUrl"));
                    pb.setPartner(obj.optString("partner"));
                    pb.setPriteKey(obj.optString("priteKey"));
                    pb.setAppId(obj.optString("appId"));
                    // This activity is the callback, so the outcome arrives in onPayFinish.
                    new UserPay(OrderPayActivity.this).pay(pb, payType, OrderPayActivity.this);
                } else {
                    ToastUtils.showToast(OrderPayActivity.this, JsonUtils.getMsg(t));
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                dismissLoadingDialog();
                if (StringUtils.isConnectedIfNotToToast(OrderPayActivity.this)) {
                    ToastUtils.showToast(OrderPayActivity.this, getString(R.string.toast_services_connect_fail));
                }
            }
        });
    }

    /**
     * 支付结果：订单号和支付状态
     */
    @Override
    public void onPayFinish(int result, String desc) {
        // The form is hidden and the result panel shown; the result's buttons only close the
        // screen.
        contentLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        orderNoText.setText("订单号：" + orderId);
        if (result == PAY_RESULT_SUC) {
            statusText.setText("支付成功");
        } else if (result == PAY_RESULT_INCHECKING) {
            statusText.setText("支付结果确认中");
        } else {
            // Any other result counts as unpaid, with desc appended in brackets when present, e.g.
            // "未支付（cancelled）".
            statusText.setText("未支付" + (StringUtils.isEmpty(desc) ? "" : "（" + desc + "）"));
        }
    }

    public void btnResultOkOnClick(View v) {
        finish();
    }

    public void btnReturnOnClick(View v) {
        finish();
    }
}
