/*
 * Shows a server error message with an optional title and a single button. The title and content
 * are filled in after construction through the setters. Tapping the button calls onYes when a
 * callback exists and otherwise dismisses the dialog, so when there is a callback, the callback
 * decides when the dialog closes.
 */
package com.bridedex.tingba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvimex.bihutingche.R;

/**
 * 服务端返回错误
 *
 */
public class ServerErrorDialog extends Dialog implements View.OnClickListener {

    /**
     * 回调函数
     *
     */
    public static interface ServerErrorCallback {
        public void onYes();
    }

    /**
     * Only stored and read back through its getter and setter. Nothing in this class uses it to
     * change what is displayed.
     */
    private int serverErrorLevel = 0;
    private ServerErrorCallback callback;
    private TextView content;
    private TextView title;

    public ServerErrorDialog(Context context, ServerErrorCallback clickCallBack) {
        super(context, R.style.app_loadingdialog);
        this.callback = clickCallBack;
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.dialog_server_error, null);
        setContentView(view);
        this.findViewById(R.id.btn).setOnClickListener(this);
        content = (TextView) view.findViewById(R.id.content);
        this.title = (TextView) view.findViewById(R.id.title);

        this.getWindow().setWindowAnimations(R.anim.anim_alpha_in);
    }

    /**
     * A null title leaves the layout's own title text in place and does not hide the view.
     */
    public void setTitleText(String title) {
        if (this.title != null && title != null) {
            this.title.setText(title);
        }
    }

    public void setContentText(String text) {
        if (content != null) {
            content.setText(text);
        }
    }

    /**
     * Takes a string resource id, so callers can pass localized text without resolving it first.
     */
    public void setContentText(int stringResId) {
        if (content != null) {
            content.setText(stringResId);
        }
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
            case R.id.btn:
                if (callback != null) {
                    callback.onYes();
                } else {
                    this.dismiss();
                }
                break;
            default:
                break;
        }
    }

    public int getServerErrorLevel() {
        return serverErrorLevel;
    }

    public void setServerErrorLevel(int serverErrorLevel) {
        this.serverErrorLevel = serverErrorLevel;
    }
}
