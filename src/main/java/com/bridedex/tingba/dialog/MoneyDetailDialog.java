/*
 * Shows an order's cost breakdown: the reservation amount, the parking amount and their sum, each
 * formatted through FormatUtils into the same reserve_order_money string. Clicks on money_role go
 * to the listener, and clicks on the inner money_detail_layout are swallowed. The outer layout and
 * the close button dismiss the dialog. The total is fixed at construction, and the setters change
 * only fields, not the drawn text.
 */
package com.bridedex.tingba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.util.FormatUtils;

/**
 * 订单消费明细
 *
 */
public class MoneyDetailDialog extends Dialog implements View.OnClickListener {

    private MoneyDetailListener listener;
    private double reserveMoney;
    private double stopCarMoney;
    private double totalMoney;

    public interface MoneyDetailListener {
        void onSure();
    }

    public MoneyDetailDialog(Context context, MoneyDetailListener _listener, double _reserveMoney, double _stopCarMoney) {
        super(context, R.style.app_loadingdialog);
        listener = _listener;
        reserveMoney = _reserveMoney;
        stopCarMoney = _stopCarMoney;
        // The total is computed once, e.g. 5.0 + 12.5 gives 17.5; rounding for display is left to
        // FormatUtils.
        totalMoney = reserveMoney + stopCarMoney;
        initView();
    }

    private void initView() {
        View contentView = View.inflate(getContext(), R.layout.dialog_money_detail, null);
        setContentView(contentView);

        Resources res = contentView.getContext().getResources();
        ((TextView) findViewById(R.id.reserve_money)).setText(res.getString(R.string.reserve_order_money, FormatUtils.getFormatAmount(reserveMoney)));
        ((TextView) findViewById(R.id.stop_car_money)).setText(res.getString(R.string.reserve_order_money, FormatUtils.getFormatAmount(stopCarMoney)));
        ((TextView) findViewById(R.id.total_money)).setText(res.getString(R.string.reserve_order_money, FormatUtils.getFormatAmount(totalMoney)));

        contentView.findViewById(R.id.money_role).setOnClickListener(this);
        // Giving the inner panel a listener that does nothing keeps taps inside it from reaching
        // the outer layout, which would dismiss.
        contentView.findViewById(R.id.money_detail_layout).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_money_detail_layout).setOnClickListener(this);
        contentView.findViewById(R.id.money_close).setOnClickListener(this);
        getWindow().setWindowAnimations(R.anim.anim_alpha_in);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.money_role:
                // money_role only notifies the listener and leaves the dialog open.
                listener.onSure();
                break;
            case R.id.money_detail_layout:
                break;
            // Reached by the outer layout and the close button, the only other views wired to this
            // listener.
            default:
                dismiss();
                break;
        }
    }

    public double getReserveMoney() {
        return reserveMoney;
    }


    /**
     * The setters store new values without recomputing totalMoney or updating the text views
     * filled in initView.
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


    public double getTotalMoney() {
        return totalMoney;
    }


    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

}
