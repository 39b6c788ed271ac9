/*
 * Extends a reserved parking order that arrives as a serializable Intent extra. The user picks a
 * new end time in ten-minute steps. Each pick stores continueTime and requests its cost with
 * NpParkContinueCost (handled as action 20016). Submit sends NpReserveContinue for the same time,
 * and its success (action 20007) returns RESULT_OK and finishes. Submitting is refused until a
 * time has been picked.
 */
package com.belvimex.tingche.user.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.belvimex.bihutingche.R;
import com.belvimex.tingche.user.UserController;
import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpParkContinueCost;
import com.bridedex.tingba.net.param.NpReserveContinue;
import com.bridedex.tingba.net.rsp.NrParkContinueCost;
import com.bridedex.tingba.net.rsp.NrReserveOrder;
import com.bridedex.tingba.util.DateUtils;
import com.bridedex.tingba.util.FormatUtils;
import com.bridedex.tingba.utils.ToastUtils;

import java.util.Date;

public class UserOrderContinueActivity extends UserController implements View.OnClickListener {

    private TextView costView;
    private TextView canContinueTimeView;
    private LinearLayout timeSelectLayout;
    private TextView selectTimeView;
    private Button submitButton;

    private TimePickerView timePicker;


    public static void startMe(Activity act, NrReserveOrder nr) {
        // The order travels in the Intent.
        Intent intent = new Intent(act, UserOrderContinueActivity.class);
        intent.putExtra("extra_order", nr);
        act.startActivity(intent);
    }

    /**
     * Callers that use this variant get RESULT_OK back once the continuation succeeds.
     */
    public static void startMeForResult(Activity act, int requestCode, NrReserveOrder nr) {
        Intent intent = new Intent(act, UserOrderContinueActivity.class);
        intent.putExtra("extra_order", nr);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onControllerInit(Bundle savedInstanceState) {
        // Null when the activity is started without the extra; initViews then finishes at once.
        reserveOrder = (NrReserveOrder) getIntent().getSerializableExtra("extra_order");
    }

    @Override
    protected void onTitleInited() {
        setTitle("订单续约");
        setRightButton(0);
    }

    @Override
    protected int onDataType() {
        return 0;
    }

    @Override
    protected int onCViewResId(int vType) {
        if (vType == 1) {
            return R.layout.reserve_order_continue;

        }
        return 0;
    }

    @Override
    protected void onCViewCreated(int vType, View cview) {
        if (vType == 1) {
            initViews();
        }
    }

    @Override
    protected void onCViewChanged(int vType, View cview) {
    }

    private void initViews() {
        // Returning here leaves the views and picker unset, so nothing below may run without an
        // order.
        if (reserveOrder == null) {
            finish();
            return;
        }
        timeSelectLayout = (LinearLayout) findViewById(R.id.continue_time_select);
        costView = (TextView) findViewById(R.id.continue_reserve_cost);
        canContinueTimeView = (TextView) findViewById(R.id.can_continue_time);
        selectTimeView = (TextView) findViewById(R.id.select_time);
        submitButton = (Button) findViewById(R.id.submit);

        timeSelectLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Seconds left: the order's end time (a string of seconds) minus
        // NetParam.serverTimeEscape(), narrowed to int.
        int time = Long.valueOf(Long.valueOf(reserveOrder.getEndTime()) - NetParam.serverTimeEscape()).intValue();
        // e.g. 1250 s gives 1250/60=20, 20/10=2, +1 → 30 minutes; an exact 1200 s also gives 30,
        // because the +1 always adds a step.
        time = (time / 60 / 10 + 1 ) * 10;//剩余时间按10分钟向上取整,转化成分钟
        // The picker opens at the order's current end time, and the rounded minutes plus 30 are
        // passed as its last argument.
        timePicker = new TimePickerView(this, TimePickerView.Type.HOURS_MINS, DateUtils.getDateBySeconds(Long.valueOf(reserveOrder.getEndTime())), time + 30);
        timePicker.setOnTimeSelectListener(timeSelectListener);
        // Limits minute choices to ten-minute steps, matching the rounding above.
        timePicker.setInterval(TimePickerView.FieldType.MINIS, 10);


        int minute = reserveOrder.getGoOnReserveTime() - Integer.valueOf(reserveOrder.getEndTime());
        // getGoOnReserveTime is shown as a date, so it is read as a seconds timestamp.
        canContinueTimeView.setText(DateUtils.date2Str(DateUtils.getDateBySeconds(reserveOrder.getGoOnReserveTime()), "MM月dd日 HH:mm"));
    }

    private Date continueTime;
    private TimePickerView.OnTimeSelectListener timeSelectListener = new TimePickerView.OnTimeSelectListener() {
        @Override
        public void onTimeSelect(Date date) {
            // Each pick replaces continueTime, updates the label and immediately asks the server
            // for the price.
            continueTime = DateUtils.getToday(date);
            selectTimeView.setText(DateUtils.date2Str(continueTime, "HH:mm:ss"));
            requestContinueCost();
        }
    };

    private void requestContinueCost() {
        NpParkContinueCost np = new NpParkContinueCost();
        np.setOrderNo(reserveOrder.getOrderNo());
        // Both requests send the end time as seconds from the same continueTime, so the price
        // shown matches what submit sends.
        np.setEndTime(DateUtils.getTimeSeconds(continueTime));
        showLoadingDialog();
        netReq(np);
    }

    @Override
    protected boolean onGoback() {
        return false;
    }

    @Override
    protected void onRightBtClick() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // The time can only be set by the picker callback, so this blocks submitting
                // before any pick.
                if (continueTime == null) {
                    ToastUtils.showToast(this, getResources().getString(R.string.reserve_continue_time));
                    return;
                }
                submitContinue();
                break;
            case R.id.continue_time_select:
                timePicker.show();
                break;
        }
    }

    private void submitContinue() {
        NpReserveContinue np = new NpReserveContinue();
        np.setOrderNo(reserveOrder.getOrderNo());
        np.setEndTime(DateUtils.getTimeSeconds(continueTime));
        showLoadingDialog();
        netReq(np);
    }

    @Override
    protected void onNetSuc(NetResult result) {
        dismissLoadingDialog();
        switch (result.action){
            // Continuation accepted: the result code lets a caller that used startMeForResult
            // refresh itself.
            case 20007:
                setResult(RESULT_OK);
                finish();
                break;
            case 20016:
                NrParkContinueCost nr = (NrParkContinueCost) result.returnObject;
                // The price is in hundredths; e.g. 350 is shown as 3.5 after formatting.
                costView.setText(FormatUtils.getFormatAmount(Double.valueOf(nr.getMoney()) / 100));
                break;
        }
    }

    @Override
    protected void onNetError(NetResult result) {
        dismissLoadingDialog();
        // Failures of both the cost request and the submit request end up here and show the
        // server's message.
        ToastUtils.showToast4Fail(getApplicationContext(), result.errorMessage);
    }

    /**
     * Set once in onControllerInit and read by initViews and both request builders.
     */
    private NrReserveOrder reserveOrder;
}
