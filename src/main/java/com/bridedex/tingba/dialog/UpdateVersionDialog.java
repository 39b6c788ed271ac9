/*
 * Prompts about a new app version, with an HTML body and two actions, each reachable from a button
 * or its wrapping layout. isForce is fixed in the constructor. When it is true, the textCancel
 * button reads "退出" (exit) and its click calls onExit; when it is false, the same click calls
 * onBegin. The other action always calls onWait. The dialog never dismisses itself.
 */
package com.bridedex.tingba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvimex.bihutingche.R;

/**
 * 版本更新提示
 */
public class UpdateVersionDialog extends Dialog implements View.OnClickListener {
    /**
     * 回调函数
     */
    public static interface UpdateVersionCallback {
        public void onBegin();

        public void onExit();

        public void onWait();
    }

    private boolean isForce = false;

    private UpdateVersionCallback callback;

    /**
     * isForce is assigned before initView runs, because initView reads it to relabel the button.
     */
    public UpdateVersionDialog(Context context, boolean isForce, UpdateVersionCallback clickCallBack) {
        super(context, R.style.app_loadingdialog);
        this.isForce = isForce;
        this.callback = clickCallBack;
        initView();
    }

    /**
     * Html.fromHtml parses the markup into styled text. Content can be set at any time after
     * construction, because initView has already inflated the layout.
     */
    public void setContent(String html) {
        Spanned span = Html.fromHtml(html);
        if (span != null) {
            ((TextView) this.findViewById(R.id.content)).setText(span);
        }
    }


    private void initView() {
        View view = View.inflate(getContext(), R.layout.dialog_update_version, null);
        setContentView(view);
        this.findViewById(R.id.layout_btn_cancel).setOnClickListener(this);
        this.findViewById(R.id.textCancel).setOnClickListener(this);
        this.findViewById(R.id.layout_btn_commit).setOnClickListener(this);
        this.findViewById(R.id.textView2).setOnClickListener(this);

        if (isForce) {
            ((Button) this.findViewById(R.id.textCancel)).setText("退出");
        }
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
            case R.id.textCancel:
            case R.id.layout_btn_cancel:
                // The callback is called without a null check, so the constructor must receive a
                // non-null one.
                if (isForce) {
                    callback.onExit();
                } else {
                    callback.onBegin();
                }
                break;
            case R.id.textView2:
            case R.id.layout_btn_commit:
                callback.onWait();
                break;
            default:
                break;
        }
    }
}
