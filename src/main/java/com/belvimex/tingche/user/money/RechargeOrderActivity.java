/*
 * Order and payment screen for a recharge. It reads the amount and mode from the Intent and lets
 * the user pick between two payment options. It requests an order from the server with the amount
 * in cents, then passes the returned order fields to UserPay. The outcome comes back through
 * onPayFinish. On success it either returns the order number to the caller (mode 1) or switches to
 * the result view 11, and it sends a broadcast. submitOnClick must run before onNetSuc, because it
 * stores the chosen payType that the payment call uses.
 */
package com.belvimex.tingche.user.money;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.a.ErrorKind;
import com.belvimex.tingche.user.UserController;
import com.belvimex.tingche.user.pay.PayBean;
import com.belvimex.tingche.user.pay.UserPay;
import com.belvimex.tingche.user.pay.UserPayCallback;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.util.FormatUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpRechargeOrderGen;
import com.bridedex.tingba.net.rsp.NrRechargeOrder;
import com.bridedex.tingba.user.login.forget.NewLoginActivity;

/**
 * 充值
 */
public class RechargeOrderActivity extends UserController implements View.OnClickListener, UserPayCallback {
    /**
     * Amount in yuan as a float, taken from the Intent; 0 if the extra is missing.
     */
    private float money;
    /**
     * Mode 1 labels the order as parking consumption and sends the order number back in the
     * result; other values use the layout's default label.
     */
    private int payMode;
    private UserPay payManager;
    private TextView consumeTypeView, rechargeMoneyView;
    private View alipayView, wechatView;
    private Button okButton;
    /**
     * Payment option chosen in submitOnClick (1 or 2) and read later in onNetSuc when starting
     * payment.
     */
    private int payType;
    /**
     * Order number from the server, saved before payment so onPayFinish can return it in mode 1.
     */
    private String thirdOrderNo;


    public static void startMeForResult(Activity act, int type, int requestCode, float money) {
        Intent i = new Intent(act, RechargeOrderActivity.class);
        // These keys must match the ones onControllerInit reads.
        i.putExtra("extr.money", money);
        i.putExtra("extr.type", type);
        act.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onControllerInit(Bundle savedInstanceState) {
        Intent i = getIntent();
        if (i != null) {
            money = i.getFloatExtra("extr.money", 0);
            payMode = i.getIntExtra("extr.type", 0);
        }

        payManager = new UserPay(this);
    }

    @Override
    protected void onTitleInited() {
        setTitle("订单详情");
        setRightButton(0);
    }

    @Override
    protected int onDataType() {
        return 0;
    }

    @Override
    protected int onCViewResId(int vType) {
        // View 1 is the order form and view 11 the success page; other types get 0.
        return (vType==1 ? R.layout.recharge_order :
                (vType==11 ? R.layout.recharge_result_suc : 0));
    }

    @Override
    protected void onCViewCreated(int vType, View cview) {
        if (vType == 1)
            initPayViews();
    }

    @Override
    protected void onCViewChanged(int vType, View cview) {
        if (vType == 1)
            initPayViews();
        else if (vType == 11){
            findViewById(R.id.result_ok).setOnClickListener(this);
            rechargeMoneyView = (TextView) findViewById(R.id.recharge_money);
            rechargeMoneyView.setText(getString(R.string.coin)+ FormatUtils.getFormatAmount(Float.valueOf(money)));
        }
    }

    private void initPayViews() {
        TextView textView = (TextView) findViewById(R.id.money_num);
        textView.setText("￥"+ FormatUtils.getFormatAmount(Float.valueOf(money)));

        consumeTypeView = (TextView) findViewById(R.id.consume_type_text);
        if (payMode == 1)
            consumeTypeView.setText("停车消费");

        alipayView = findViewById(R.id.alipay);
        wechatView = findViewById(R.id.wechat);
        // The first option starts selected, so submitOnClick finds a choice even if the user taps
        // nothing; the two click handlers keep exactly one option selected.
        alipayView.setSelected(true);
        findViewById(R.id.alipay_layout).setOnClickListener(this);
        findViewById(R.id.wechat_layout).setOnClickListener(this);

        okButton = (Button)findViewById(R.id.ok);
        okButton.setOnClickListener(this);
        // The confirm button text is built from a string resource with the formatted amount filled
        // in.
        okButton.setText(getString(R.string.recharge_order_ok, FormatUtils.getFormatAmount(Double.valueOf(money))));
    }

    public void btnReturnOnClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ok:
                submitOnClick();
                break;
            case R.id.alipay_layout:
                alipayView.setSelected(true);
                wechatView.setSelected(false);
                break;
            case R.id.wechat_layout:
                alipayView.setSelected(false);
                wechatView.setSelected(true);
                break;
            case R.id.result_ok:
                // Reached from the success page's button; RESULT_OK tells the caller the recharge
                // is complete.
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onPayFinish(int payResult, String des) {
        // 1 means paid, 3 means waiting for confirmation, and anything else is a failure whose
        // description, if any, is added in brackets.
        if (payResult == 1){
            ToastUtils.showToast4Suc(this, "支付成功");
            if (!isFinishing()){
                if (payMode == 1){
                    Intent i = new Intent();
                    i.putExtra("ThirdOrderNo", thirdOrderNo);
                    setResult(Activity.RESULT_OK, i);
                    finish();
                }

                changeCViewTo(11);
            }
            // The broadcast is sent on every successful payment, even when the activity is already
            // finishing.
            Intent i = new Intent("com.belvimex.tingche");
            sendBroadcast(i);
        }
        else if (payResult == 3){
            ToastUtils.showToast4Suc(this, "支付结果确认中");
        }
        else {
            String error = "支付失败";
            if (!StringUtils.isEmpty(des))
                error += "("+des+")";

            Log.e("NetReq", error);
            ToastUtils.showToast4Fail(this, error);
        }
    }
    
    public void submitOnClick(){
        int payType = 0;
        // The local variable shadows the field until it is copied on the next statement; neither
        // option selected gives 0 and stops here.
        if (alipayView.isSelected())
            payType = 1;
        else if (wechatView.isSelected())
            payType = 2;
        if (payType <= 0){
            ToastUtils.showToast4Fail(this, "请选择支付类型");
            return;
        }

        this.payType = payType;

        // Same lower bound as the entry screen, so 0.01 passes and smaller amounts are rejected.
        if (money < 0.0099f){
            ToastUtils.showToast4Fail(RechargeOrderActivity.this, "充值金额不能小于0.01元");
            return;
        }

        if (SessionStore.getInstance().isLogin()) {
            showLoadingDialog("创建订单中");

            NpRechargeOrderGen np = new NpRechargeOrderGen();
            np.setRechargeType(payType);
            // Yuan to integer cents with rounding, e.g. 0.1 becomes 10 and 25.5 becomes 2550.
            np.setMoney((int) Math.round(money*100));
            netReq(np);
        }else
            NewLoginActivity.startMe(this);
    }

    @Override
    protected void onNetError(NetResult result) {
        dismissLoadingDialog();
        super.onNetError(result);
    }

    @Override
    protected void onNetSuc(NetResult result) {
        dismissLoadingDialog();
        NrRechargeOrder order = (NrRechargeOrder) result.returnObject;
        // A null order ends the flow quietly after the dialog is dismissed.
        if (order != null){
            PayBean pb = new PayBean();
            pb.setName(order.getPayTitle());
            pb.setDesc(order.getPayBody());
            pb.setOrderId(order.getOrderNo());
            thirdOrderNo = order.getOrderNo();
            pb.setNotifyUrl(order.getNotifyUrl());

            // Key, partner and app id come from the server reply, so PayBean is filled entirely
            // from the order response.
            pb.setPriteKey(order.getPriteKey());
            pb.setPartner(order.getPartner());
            pb.setAppId(order.getAppId());

            // The price is the locally held yuan amount, not a value from the reply.
            pb.setPrice(money);
            payManager.pay(pb, payType, this);
        }
    }

    @Override
    public void onNetConnectError(ErrorKind error) {
        if (!isFinishing()){
            dismissLoadingDialog();
            ToastUtils.showToast4Fail(RechargeOrderActivity.this, "创建订单失败，请重试！");
        }
    }
}
