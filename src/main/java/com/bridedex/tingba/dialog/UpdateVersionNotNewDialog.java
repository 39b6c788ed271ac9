/*
 * Shows a notice that no newer version exists. Its one button closes the dialog on any click.
 */
package com.bridedex.tingba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.belvimex.bihutingche.R;

/**
 * 版本未更新
 */
public class UpdateVersionNotNewDialog extends Dialog implements View.OnClickListener {

    public UpdateVersionNotNewDialog(Context context) {
        super(context, R.style.app_loadingdialog);
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.dialog_update_version_not_new, null);
        setContentView(view);
        // Only text_BtnSure is wired, so onClick needs no id check.
        this.findViewById(R.id.text_BtnSure).setOnClickListener(this);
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
        // Calls super.dismiss directly, which has the same effect as the dismiss override, since
        // that override only delegates.
        super.dismiss();
    }
}
