/*
 * Tells the user that an order can no longer be used, choosing the message by a type code, and
 * forwards no and yes presses to an OrderStatusListener without closing itself. It reuses the
 * dialog_group_sn layout and overwrites that layout's title view.
 */
package com.bridedex.tingba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvimex.bihutingche.R;

public class OrderStatusDialog extends Dialog implements View.OnClickListener {

    private OrderStatusListener listener;

    public interface OrderStatusListener {
        void onYes();

        void onNo();
    }

    /**
     * OrderStatus 1.订单已经使用， 2.订单已经过期
     *
     * @param context
     * @param type
     * @param _listener
     */
    public OrderStatusDialog(Context context, int type, OrderStatusListener _listener) {
        super(context, R.style.app_loadingdialog);
        listener = _listener;
        initView(type);
    }

    private void initView(int type) {
        View contentView = View.inflate(getContext(), R.layout.dialog_group_sn, null);
        setContentView(contentView);

        findViewById(R.id.btn_no).setOnClickListener(this);
        findViewById(R.id.btn_yes).setOnClickListener(this);

        // Type 1 shows the already-used text and type 2 the expired text; any other value leaves
        // the layout's own title text.
        switch (type) {
            case 1:
                ((TextView) findViewById(R.id.title)).setText("订单已使用过咯\n欢迎再次购买");
                break;
            case 2:
                ((TextView) findViewById(R.id.title)).setText("订单过期咯\n欢迎再次购买");
                break;
        }

        getWindow().setWindowAnimations(R.anim.anim_alpha_in);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The listener is called directly, so it must not be null when either button is pressed.
        switch (v.getId()) {
            case R.id.btn_no:
                listener.onNo();
                break;
            case R.id.btn_yes:
                listener.onYes();
                break;
        }
    }
}
