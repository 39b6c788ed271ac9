/*
 * Confirms cancelling an order by showing its creation time, plus its reservation, parking and
 * refund amounts, each formatted with FormatUtils and prefixed with ￥, and an optional prompt
 * message. All values are copied into fields and drawn once in initView, so later setter calls
 * change only the stored fields. The sure button calls onSure and the cancel button reaches
 * onCancel; the dialog never dismisses itself.
 */
package com.bridedex.tingba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.util.FormatUtils;
import com.bridedex.tingba.util.StringUtils;

public class OrderCancelDialog extends Dialog implements View.OnClickListener {

    private OrderCancelListener listener;

    private Button sureButton;
    private Button cancelButton;

    private TextView promptText;

    private double reserveMoney;
    private double stopCarMoney;
    private double returnMoney;
    private int status;
    private String createTime;
    private String message;

    public interface OrderCancelListener {
        void onSure();

        void onCancel();
    }

    public OrderCancelDialog(Context context, OrderCancelListener _listener, String _createTime, double _reserveMoney, double _stopCarMoney,
                             double _returnMoney, String _message) {
        super(context, R.style.app_loadingdialog);
        listener = _listener;
        reserveMoney = _reserveMoney;
        stopCarMoney = _stopCarMoney;
        returnMoney = _returnMoney;
        createTime = _createTime;
        message = _message;
        // initView reads the fields just assigned, so it must run after all of them are set.
        initView();
    }

    private void initView() {
        View contentView = View.inflate(getContext(), R.layout.dialog_order_cancel, null);
        setContentView(contentView);

        sureButton = (Button) findViewById(R.id.btn_Sure);
        cancelButton = (Button) findViewById(R.id.btn_Cancel);

        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        ((TextView) findViewById(R.id.reserve_money)).setText("￥" +FormatUtils.getFormatAmount(reserveMoney));
        ((TextView) findViewById(R.id.stop_car_money)).setText("￥" +FormatUtils.getFormatAmount(stopCarMoney));
        ((TextView) findViewById(R.id.return_money)).setText("￥" +FormatUtils.getFormatAmount(returnMoney));
        ((TextView) findViewById(R.id.create_time)).setText(createTime);

        promptText = (TextView) findViewById(R.id.prompt_message);
        // When StringUtils.isEmpty reports the message empty, the prompt view is hidden. Otherwise
        // each two-character backslash-n sequence becomes a real line break, so text received as
        // a, backslash, n, b shows a and b on two lines.
        if (!StringUtils.isEmpty(message)) {
            promptText.setText(message.replace("\\n", "\n"));
        } else {
            promptText.setVisibility(View.GONE);
        }

        getWindow().setWindowAnimations(R.anim.anim_alpha_in);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Sure:
                listener.onSure();
                break;
            // The default branch covers btn_Cancel, the only other view given this listener.
            default:
                listener.onCancel();
                break;
        }
    }


    public double getReserveMoney() {
        return reserveMoney;
    }


    /**
     * The setters store new values without touching the text views already filled in initView.
     */
    public void setReserveMoney(double reserveMoney) {
        this.reserveMoney = reserveMoney;
    }


    public double getStopCarMoney() {
        return stopCarMoney;
    }


    public void setStopCarMoney(double stopCarMoney) {
        this.stopCarMoney = stopCarMoney;
    }


    public double getReturnMoney() {
        return returnMoney;
    }


    public void setReturnMoney(double returnMoney) {
        this.returnMoney = returnMoney;
    }


    public String getCreateTime() {
        return createTime;
    }


    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }


    public String getMessage() {
        return message;
    }


    public void setMessage(String message) {
        this.message = message;
    }


    public int getStatus() {
        return status;
    }


    public void setStatus(int status) {
        this.status = status;
    }

}
