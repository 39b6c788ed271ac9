/*
 * Shows the wallet screen: the user's total balance plus buttons that open recharge, cash and
 * balance-detail screens. Two flags guard reloading: needReload marks the shown balance as stale,
 * and resumed tracks whether the screen is in the foreground. loadBalance sends a request only
 * when both are true. The init step, the broadcast receiver and returns from request code 101 all
 * set needReload, and onResume sets resumed. On success, onNetSuc copies the amounts into the
 * session's NrUserInfo, and refreshMoney recomputes the displayed sum from that session object.
 */
package com.belvimex.tingche.user.money;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.a.ErrorKind;
import com.belvimex.tingche.user.UserController;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpUserBalance;
import com.bridedex.tingba.net.rsp.NrUserBalance;
import com.bridedex.tingba.net.rsp.NrUserInfo;
import com.bridedex.tingba.util.FormatUtils;
import com.bridedex.tingba.util.SessionStore;

public class UserMoneyActivity extends UserController implements View.OnClickListener {

    /**
     * Set when the balance may be out of date and cleared once a request is sent, so a plain
     * resume without a new trigger does not refetch.
     */
    private boolean needReload;
    /**
     * Lets a broadcast that arrives while paused only mark needReload; the request is then sent by
     * the next onResume.
     */
    private boolean resumed;
    private TextView moneyView;

    public static void startMe(Activity act) {
        Intent intent = new Intent(act, UserMoneyActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected void onControllerInit(Bundle savedInstanceState) {
        // Starts true so that the first onResume fetches the balance.
        needReload = true;
        //注册广播
        IntentFilter filter_system = new IntentFilter();
        filter_system.addAction("com.belvimex.tingche");
        // The receiver stays registered until onStop runs while the activity is finishing.
        registerReceiver(balanceReceiver, filter_system);
    }

    @Override
    protected void onTitleInited() {
        setTitle("钱包");
        setRightButton("余额明细");
    }

    @Override
    protected int onDataType() {
        return 0;
    }

    @Override
    protected int onCViewResId(int vType) {
        if (vType == 1) {
            return R.layout.user_money;

        }
        return 0;
    }

    @Override
    protected void onCViewCreated(int vType, View cview) {
        switch (vType) {
            case 1:
                initViews();
                break;
        }
    }

    @Override
    protected void onCViewChanged(int vType, View cview) {
    }

    private BroadcastReceiver balanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.belvimex.tingche")) {
                // Marked stale first so that loadBalance fetches now if resumed, or at the next
                // resume if not.
                needReload = true;
                loadBalance();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        loadBalance();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }


    @Override
    protected void onStop() {
        // Unregistered only when finishing, so a stop without finishing keeps receiving broadcasts
        // and marking needReload.
        if(isFinishing()){
            unregisterReceiver(balanceReceiver);
        }
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void loadBalance(){
        // Both conditions must hold, so triggers while paused are deferred rather than lost.
        if (needReload && resumed) {
            showLoadingDialog();
            NpUserBalance param = new NpUserBalance();
            netReq(param);
            // Cleared as soon as the request is sent, whatever its outcome; the error handlers do
            // not set it back, so a failed load is only retried on the next trigger.
            needReload = false;
        }
    }

    @Override
    protected void onRightBtClick() {
        if (checkLogin()) {
            MoneyOrderListActivity.startMe(this);
        }
    }

    private void initViews() {
        moneyView = (TextView) findViewById(R.id.my_money);
        // The return bar of the layout is the older MyMoneyActivity's; this screen has its own title bar.
        ((View) findViewById(R.id.imgbtn_Return).getParent()).setVisibility(View.GONE);
        // All three buttons route to onClick, which dispatches on the view id.
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.cash).setOnClickListener(this);
        findViewById(R.id.balance).setOnClickListener(this);
        refreshMoney();
    }

    private void refreshMoney(){
        // Also refreshes the userInfo field. If the session has no user, the text is left as it
        // was.
        userInfo = SessionStore.getInstance().getUserInfo();
        if(userInfo != null){
            // Amounts are held in hundredths; e.g. money 1250 plus subMoney 250 gives 1500 / 100f
            // = 15.0 before formatting.
            float dis = (userInfo.getMoney() + userInfo.getSubMoney()) / 100f;
            String cost = FormatUtils.getFormatAmount(Float.valueOf(dis));
            moneyView.setText(cost);
        }
    }

    /**
     * Holds the session user object last read by refreshMoney.
     */
    NrUserInfo userInfo;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.balance:
                if (checkLogin()) {
                    MoneyOrderListActivity.startMe(this);
                }
                break;
            case R.id.recharge:
                if (checkLogin()) {
                    // Request code 101 makes onActivityResult reload the balance when this screen
                    // returns.
                    RechargeActivity.startMe(this, 101);
                }
                break;
            case R.id.cash:
                if (checkLogin()) {
                    RecashActivity.startMe(this, 101);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101://刷新当前页面
                // The resultCode is ignored, so returning from recharge or cash reloads even if
                // the user cancelled.
                needReload = true;
                loadBalance();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onNetSuc(NetResult result) {
        super.onNetSuc(result);
        dismissLoadingDialog();

        // The cast relies on NpUserBalance being the only request this screen sends.
        NrUserBalance userBalance = (NrUserBalance) result.returnObject;
        NrUserInfo userInfo = SessionStore.getInstance().getUserInfo();
        // The response is stored only in an existing session user; without one, nothing is saved
        // and refreshMoney changes nothing.
        if(userInfo != null){
            userInfo.setMoney(userBalance.getMoney());
            userInfo.setSubMoney(userBalance.getSubMoney());
            userInfo.setEarningMoney(userBalance.getEarningMoney());
        }
        refreshMoney();
    }

    @Override
    protected void onNetError(NetResult result) {
        super.onNetError(result);
        // Each failure path closes the dialog opened in loadBalance.
        dismissLoadingDialog();
    }

    @Override
    protected void onNetConnectError(ErrorKind error) {
        super.onNetConnectError(error);
        dismissLoadingDialog();
    }
}
