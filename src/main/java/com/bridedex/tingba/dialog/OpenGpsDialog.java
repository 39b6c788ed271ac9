/*
 * Prompts the user to turn on GPS with no and yes buttons, each forwarded to an OpenGpsListener;
 * the dialog stays open until the listener or caller dismisses it.
 */
package com.bridedex.tingba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.belvimex.bihutingche.R;

/**
 * 提示开启GPS
 */
public class OpenGpsDialog extends Dialog implements View.OnClickListener {

    private OpenGpsListener listener;

    public interface OpenGpsListener {
        void onYes();

        void onNo();
    }

    public OpenGpsDialog(Context context, OpenGpsListener _listener) {
        super(context, R.style.app_loadingdialog);
        listener = _listener;
        initView();
    }

    private void initView() {
        View contentView = View.inflate(getContext(), R.layout.dialog_open_gps, null);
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
        // Only the two button ids have cases; listener must be non-null or a press throws.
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
