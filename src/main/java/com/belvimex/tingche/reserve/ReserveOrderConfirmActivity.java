/*
 * Shows a pending parking reservation for confirmation and pays its deposit from the user's
 * wallet. The NrReservePark passed in by startMe fills the labels, and the save button sends a
 * consume request. A -14 error opens a recharge screen for the shortfall. When the recharge
 * returns OK, the screen polls the recharge status and sends the same consume request again once
 * the recharge is found. An action 10014 success writes the returned balances into SessionStore
 * and opens the order detail; the finish broadcast closes the screen.
 */
package com.belvimex.tingche.reserve;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.user.UserController;
import com.belvimex.tingche.user.money.RechargeOrderActivity;
import com.belvimex.tingche.user.order.UserOrderDetailActivity;
import com.bridedex.tingba.bean.ParkPointBean;
import com.bridedex.tingba.bean.ReserveOrderBean;
import com.bridedex.tingba.dialog.MoneyDetailDialog;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.util.DateUtils;
import com.bridedex.tingba.util.DialogManager;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.util.FormatUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.function.parking.WebActivity;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpRechargeOrderStatus;
import com.bridedex.tingba.net.param.NpUserComsume;
import com.bridedex.tingba.net.rsp.NrReservePark;
import com.bridedex.tingba.net.rsp.NrUserBalance;
import com.bridedex.tingba.net.rsp.NrUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ReserveOrderConfirmActivity extends UserController implements View.OnClickListener {
    private TextView carNoView;
    private TextView startTimeView;
	private TextView endTimeView;
	private TextView depositView;
	private TextView moneyView;
	private TextView balanceView;
	private Button saveButton;

	/**
	 * Read from the Intent built by startMe.
	 */
	private NrReservePark reservePark = null;
    /**
     * Order number returned by the recharge screen under "ThirdOrderNo" and sent with each
     * recharge status query; it keeps its earlier value when the recharge result carries no data.
     */
    private String thirdOrderNo;

    /**
     * Static, so setParkPoint on any instance replaces the value that getParkPoint returns on
     * every instance.
     */
    private static ParkPointBean parkPoint;
    /**
     * Counts recharge status queries that came back empty. It starts at 1 and is set back to 1
     * whenever polling ends, so the next payment starts fresh; being static, it is shared by all
     * instances.
     */
    private static int payRetryCount = 1;
	
	/**
	 * The reservation travels as a serializable extra under "extra_park", the key onControllerInit
	 * reads back.
	 */
	public static void startMe(Activity act, NrReservePark reservePark) {
		Intent i = new Intent(act, ReserveOrderConfirmActivity.class);
		i.putExtra("extra_park", reservePark);
		act.startActivity(i);
	}
	@Override 
	protected void onControllerInit(Bundle savedInstanceState) {
        reservePark = (NrReservePark) getIntent().getSerializableExtra("extra_park");
        // Registered so another screen can close this one by broadcasting the finish action, which
        // onReceive handles.
        registerReceiver("com.belvimex.tingche.reserve.finish");
	}

	@Override 
	protected void onTitleInited() {
		setTitle("订单确认");
		setRightButton(0);
	}

	@Override 
	protected int onDataType() {
		return 0;
	}

	@Override 
	protected int onCViewResId(int vType) {
		// Only view type 1 has a layout; any other type gets 0.
		switch(vType) {
		case 1: return R.layout.reserve_order_confirm;
		default: break;
		}
		return 0;
	}

	@Override 
	protected void onCViewCreated(int vType, View cview) {
		switch(vType) {
		case 1: initViews(); break;
		default: break;
		}
	}

	@Override 
	protected void onCViewChanged(int vType, View cview) {
		switch(vType) {
		case 1: break;
		default: break;
		}
	}

	@Override
	protected boolean onGoback() {
		return false;
	}

	@Override
	protected void onRightBtClick() {
	}

	@Override
	protected void onReceive(String action, Intent i) {
        // Finishes on the finish broadcast; every action, including this one, still goes on to the
        // superclass handler.
        if(action.equals("com.belvimex.tingche.reserve.finish")) {
            finish();
        }
		super.onReceive(action, i);
	}

	private void initViews() {
        carNoView = (TextView)findViewById(R.id.reserve_car_no);
        startTimeView = (TextView)findViewById(R.id.park_start_time);
		endTimeView = (TextView)findViewById(R.id.park_end_time);
		moneyView = (TextView)findViewById(R.id.reserve_money);
		depositView = (TextView)findViewById(R.id.reserve_deposit);
        balanceView = (TextView)findViewById(R.id.balance);
		saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(this);
		findViewById(R.id.need_know_layout).setOnClickListener(this);
        findViewById(R.id.reserve_money).setOnClickListener(this);
        findViewById(R.id.reserve_money_lab).setOnClickListener(this);
        bindData();
	}

    private void bindData() {
        // Begin and end times arrive as seconds and are shown as "yy-MM-dd HH:mm".
        carNoView.setText(reservePark.getCar().getCarNo());
        startTimeView.setText(DateUtils.date2Str(DateUtils.getDateBySeconds(reservePark.getBeginTime()), "yy-MM-dd HH:mm"));
        endTimeView.setText(DateUtils.date2Str(DateUtils.getDateBySeconds(reservePark.getEndTime()), "yy-MM-dd HH:mm"));
        // Amounts arrive in cents and are divided by 100 for display, so a balance of 1250 shows as
        // 12.5 under that format.
        balanceView.setText(getResources().getString(
                R.string.reserve_order_money_negative,
                FormatUtils.getFormatAmount(Float.valueOf(reservePark.getBalance()/100f))));
        depositView.setText(getResources().getString(
                R.string.reserve_order_money,
                FormatUtils.getFormatAmount(Float.valueOf(reservePark.getDeposit()/100f))));
        // The fee label adds the parking fee and the stop-car fee before scaling, so 300 and 200
        // cents show as 5; the button shows the recharge amount.
        moneyView.setText(getResources().getString(
                R.string.reserve_order_money,
                FormatUtils.getFormatAmount(Float.valueOf((reservePark.getMoney() + reservePark.getStopCarMoney())/100f))));
        saveButton.setText(getResources().getString(
                R.string.reserve_order_save,
                FormatUtils.getFormatAmount(Float.valueOf((reservePark.getRecharge()/100f)))));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.save:
                // Pays exactly the deposit; the 10018 branch of onNetSuc repeats this same call
                // after a recharge is confirmed.
                submitConsume(reservePark.getDeposit());
                break;
            case R.id.reserve_money:
            case R.id.reserve_money_lab:
                // The dialog receives both fees in yuan, e.g. 300 cents becomes 3.0; confirming it
                // opens the park point's price page.
                DialogManager.showMoneyDetailDialog(this, new MoneyDetailDialog.MoneyDetailListener() {
                    @Override
                    public void onSure() {
                        WebActivity.startWebView(ReserveOrderConfirmActivity.this, reservePark.getParkPoint().getPriceUrl());
                    }
                }, reservePark.getMoney() * 1.0 / 100, reservePark.getStopCarMoney() * 1.0 / 100);
                break;
            case R.id.need_know_layout:
                String url = reservePark.getParkPoint().getNeedKnowUrl();
                if (!StringUtils.isEmpty(url)) {
                    WebActivity.startWebView(this, url);
                }
                break;

		}
	}
	
	@Override
	protected void onNetSuc(NetResult result) {
		dismissLoadingDialog();
		// Action 10014 carries an NrUserBalance whose amounts overwrite the cached user info
		// before the order detail opens, so later readers of SessionStore see the new balances.
		if (result.action == 10014) {
            NrUserBalance nr = (NrUserBalance) result.returnObject;
            NrUserInfo info = SessionStore.getInstance().getUserInfo();
            info.setSubMoney(nr.getSubMoney());
            info.setMoney(nr.getMoney());
            info.setEarningMoney(nr.getEarningMoney());
			ReserveOrderBean bean = new ReserveOrderBean();
			bean.setOrderNo(reservePark.getOrderNo());
			UserOrderDetailActivity.startMe(this, bean);
		} else if(result.action == 10018) {
            // A null result means the recharge was not found yet. Trace: the count starts at 1,
            // the first null makes it 2 and queries again, and the second null makes it 3, resets
            // it to 1 and reports failure, so each attempt runs at most two queries.
            if(result.returnObject == null) {
                payRetryCount++;
                if(payRetryCount != 3) {
                    queryRechargeStatus();
                } else {
                    payRetryCount = 1;
                    ToastUtils.showToast4Fail(this, "充值失败");
                }
            } else {
                payRetryCount = 1;
                submitConsume(reservePark.getDeposit());
            }
		}
	}
	

	/**
	 * The request carries the amount in cents, the consume record's order number, consume type 1
	 * and the park point ID as text; the loading dialog shown here is dismissed in onNetSuc or
	 * onNetError.
	 */
	private void submitConsume(int money) {
		NpUserComsume np = new NpUserComsume();
		np.setMoney(money);
		np.setThirdOrderNo(reservePark.getConsume().getOrderNo());
		np.setConsumeType(1);
		np.setMark(reservePark.getParkPoint().getParkPointID()+"");
		showLoadingDialog();
		netReq(np);
	}
	
	@Override
	protected void onNetError(NetResult result) {
		dismissLoadingDialog();
		switch (result.returnCode) {
        case -14://钱包余额不足
            // The error message is a JSON body whose LessMoney field gives the shortfall in cents.
            JSONObject jsonObj = JsonUtils.getJsonObj(result.errorMessage);
            int i;
            try {
                i = jsonObj.getInt("LessMoney");
            } catch (JSONException e) {
                ToastUtils.showToast4Fail(getApplicationContext(), "金额格式化异常");
                break;
            }
            // Opens the recharge screen for the shortfall in yuan under request code 10014, e.g.
            // LessMoney 550 asks for 5.5; the outcome comes back through onActivityResult.
            RechargeOrderActivity.startMeForResult(this, 1, 10014, Float.valueOf(i) / 100);
            break;
        default:
            ToastUtils.showToast4Fail(getApplicationContext(), result.errorMessage);
            break;
		}
		
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10014:
                // A recharge that returns OK must be confirmed before paying, so the status query
                // starts here. Any other result code still leads to the reservation's order
                // detail.
                if(resultCode == Activity.RESULT_OK) {
                    if(data != null) {
                        thirdOrderNo = data.getStringExtra("ThirdOrderNo");
                    }
                    queryRechargeStatus();
                } else {
                    ReserveOrderBean bean = new ReserveOrderBean();
                    bean.setOrderNo(reservePark.getOrderNo());
                    UserOrderDetailActivity.startMe(ReserveOrderConfirmActivity.this, bean);
                }
                break;
        }
    }

public ParkPointBean getParkPoint() {
    return parkPoint;
}

public void setParkPoint(ParkPointBean parkPoint) {
    ReserveOrderConfirmActivity.parkPoint = parkPoint;
}
    /**
     * Sends the stored thirdOrderNo; the 10018 branch of onNetSuc calls this again while the
     * answer stays empty.
     */
    private void queryRechargeStatus() {
        NpRechargeOrderStatus np = new NpRechargeOrderStatus();
        np.setOrderNo(thirdOrderNo);
        netReq(np);
    }
}
