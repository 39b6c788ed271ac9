/*
 * Shows an order settlement summary. The reserve amount, parking amount, start time and end time
 * are always filled in. A refund row and an amount-due row appear only when their amounts are
 * positive. All values come through the constructor and are drawn once by initView; the setters
 * further down only change fields and do not redraw any view. onClick sends the sure button to
 * onSure and every other registered click to onCancel. The dialog never dismisses itself, so the
 * callback is responsible for closing it.
 */
package com.bridedex.tingba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.util.FormatUtils;
import com.bridedex.tingba.util.StringUtils;

/**
 * 订单结算提示框.
 */
public class OrderSettledDialog extends Dialog implements View.OnClickListener {
    private TextView lessMoneyLabel;
    private LinearLayout lessMoneyLayout, returnMoneyLayout;
    private TextView  splitLine, promptMessage;
    private Button sureButton, cancelButton;

    private OrderSettledCallback callback;
    private int status;
    /**
     * Amounts are formatted with FormatUtils.getFormatAmount before they go into the views. A
     * positive returnMoney or lessMoney turns on the matching optional row.
     */
    private double reserveMoney, stopCarMoney, lessMoney, returnMoney;
    private String createTime, endTime, message;

    /**
     * Every value is stored before initView runs, because initView reads these fields to fill the
     * views. Calling it first would show zeros and nulls.
     */
    public OrderSettledDialog(Context context, OrderSettledCallback clickCallBack, int status,
                              String createTime, String endTime, double reserveMoney, double stopCarMoney,
                              double lessMoney, double returnMoney, String msg) {
        super(context, R.style.app_loadingdialog);
        this.callback = clickCallBack;
        this.status = status;
        this.reserveMoney = reserveMoney;
        this.stopCarMoney = stopCarMoney;
        this.lessMoney = lessMoney;
        this.returnMoney = returnMoney;
        this.createTime = createTime;
        this.endTime = endTime;
        this.message = msg;
        initView();
    }


    private void initView() {
        View view = View.inflate(getContext(), R.layout.dialog_order_settled, null);
        setContentView(view);
        sureButton = (Button) this.findViewById(R.id.btn_Sure);
        cancelButton = (Button) this.findViewById(R.id.btn_Cancel);

        // All the money rows share the reserve_order_money format string, so every amount is shown
        // with the same template.
        Resources res = this.getContext().getResources();
        ((TextView)this.findViewById(R.id.reserve_money)).setText(res.getString(R.string.reserve_order_money,
                FormatUtils.getFormatAmount(reserveMoney)));
        ((TextView)this.findViewById(R.id.stop_car_money)).setText(res.getString(R.string.reserve_order_money,
                FormatUtils.getFormatAmount(stopCarMoney)));
        ((TextView)this.findViewById(R.id.create_time)).setText(createTime);
        ((TextView)this.findViewById(R.id.end_time)).setText(endTime);

        view.findViewById(R.id.dialog_order_settled_layout).setOnClickListener(this);
        view.findViewById(R.id.order_settled_layout).setOnClickListener(this);
        splitLine= (TextView) this.findViewById(R.id.split_line);
        lessMoneyLabel = (TextView)this.findViewById(R.id.less_money_label);
        lessMoneyLayout= (LinearLayout) this.findViewById(R.id.less_money_layout);
        returnMoneyLayout = (LinearLayout)this.findViewById(R.id.return_money_layout);
        sureButton.setOnClickListener(this);

        // A zero or negative returnMoney leaves the refund row at the layout's own visibility.
        // Example: with returnMoney 5.0 and lessMoney 0, the refund row shows 5.0 formatted, the
        // cancel button gets no listener, and the sure button keeps its layout text.
        if (returnMoney > 0) {
            returnMoneyLayout.setVisibility(View.VISIBLE);
            ((TextView)this.findViewById(R.id.return_money)).setText(res.getString(R.string.reserve_order_money,
                    FormatUtils.getFormatAmount(returnMoney)));
        }
        // A positive lessMoney means more is owed. The amount-due row, the cancel button and the
        // split line are shown, the cancel button gets its listener, and the sure button is
        // relabelled "立即支付" (pay now).
        if (lessMoney > 0) {
            lessMoneyLayout.setVisibility(View.VISIBLE);
            ((TextView)this.findViewById(R.id.less_money)).setText(res.getString(R.string.reserve_order_money,
                    FormatUtils.getFormatAmount(lessMoney)));
            this.findViewById(R.id.btn_Cancel).setVisibility(View.VISIBLE);
            splitLine.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(this);
            sureButton.setText("立即支付");
        }

        promptMessage = (TextView) this.findViewById(R.id.prompt_message);
        if (!StringUtils.isEmpty(message)) {
            // The message may contain the two characters backslash and n; replace turns them into
            // real line breaks. A null or empty message hides the prompt view.
            promptMessage.setText(message.replace("\\n", "\n"));
        } else {
            promptMessage.setVisibility(View.GONE);
        }

        this.getWindow().setWindowAnimations(R.anim.anim_alpha_in);
    }

    @Override
    public void onClick(View view) {
        // The callback is called without a null check, so the constructor must receive a non-null
        // one.
        switch (view.getId()) {
            case R.id.btn_Sure:
                callback.onSure();
                break;
            // This branch covers the cancel button and both background layouts.
            default:
                callback.onCancel();
        }
    }

    /**
     * 回调函数
     */
    public static interface OrderSettledCallback {
        public void onSure();

        public void onCancel();
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public double getLessMoney() {
        return lessMoney;
    }

    public void setLessMoney(double lessMoney) {
        this.lessMoney = lessMoney;
    }

    public double getStopCarMoney() {
        return stopCarMoney;
    }

    public void setStopCarMoney(double stopCarMoney) {
        this.stopCarMoney = stopCarMoney;
    }

    public double getReserveMoney() {
        return reserveMoney;
    }

    public void setReserveMoney(double reserveMoney) {
        this.reserveMoney = reserveMoney;
    }

    public double getReturnMoney() {
        return returnMoney;
    }

    public void setReturnMoney(double returnMoney) {
        this.returnMoney = returnMoney;
    }
}
