/*
 * Shows a return-success notice with one sure button, whose click calls the callback's onSure. The
 * dialog does not dismiss itself, so the callback must close it.
 */
package com.bridedex.tingba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.belvimex.bihutingche.R;

/**
 * 归还成功OK
 */
public class RetOrderSuccessDialog extends Dialog implements View.OnClickListener {
    /**
     * 回调函数
     */
    public static interface RetOrderSuccessCallback {
        public void onSure();
    }

    private RetOrderSuccessCallback callback;

    public RetOrderSuccessDialog(Context context, RetOrderSuccessCallback clickCallBack) {
        super(context, R.style.app_loadingdialog);
        this.callback = clickCallBack;
        initView();
    }


    /**
     * Only btn_Sure gets a click listener, so taps elsewhere in the layout do nothing here.
     */
    private void initView() {
        View view = View.inflate(getContext(), R.layout.dialog_ret_order_success, null);
        setContentView(view);
        this.findViewById(R.id.btn_Sure).setOnClickListener(this);
        this.getWindow().setWindowAnimations(R.anim.anim_alpha_in);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_Sure:
                // The callback is called without a null check, so it must be non-null by the time
                // the button is tapped.
                callback.onSure();
                break;
            default:
                break;
        }
    }
}
