/*
 * Shows the dialog_open_reserve_order layout with no and yes buttons that call the matching
 * OpenReserveOrderListener method. It never closes itself, so the listener decides whether to
 * dismiss.
 */
package com.bridedex.tingba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.belvimex.bihutingche.R;

public class OpenReserveOrderDialog extends Dialog implements View.OnClickListener {

    private OpenReserveOrderListener listener;

    public interface OpenReserveOrderListener {
        void onYes();

        void onNo();
    }

    public OpenReserveOrderDialog(Context context, OpenReserveOrderListener _listener) {
        super(context, R.style.app_loadingdialog);
        listener = _listener;
        initView();
    }

    private void initView() {
        View contentView = View.inflate(getContext(), R.layout.dialog_open_reserve_order, null);
        setContentView(contentView);

        findViewById(R.id.layout_btn_no).setOnClickListener(this);
        findViewById(R.id.layout_btn_yes).setOnClickListener(this);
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
        // Clicks on other views are ignored; a null listener would throw on either button press.
        switch (v.getId()) {
            case R.id.layout_btn_no:
                listener.onNo();
                break;
            case R.id.layout_btn_yes:
                listener.onYes();
                break;
        }
    }
}
