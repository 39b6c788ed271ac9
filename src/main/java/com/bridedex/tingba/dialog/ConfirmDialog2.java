/*
 * Shows a modal confirmation with a title, a body, an optional prompt and yes/no buttons, all set
 * up once in the constructor. initView inflates the layout and wires the clicks, and the setters
 * then fill or hide each view. A click on a button or on its wrapping layout goes through onClick
 * to the callback. The dialog closes itself only when no callback was given, so a caller that
 * supplies one must dismiss it. A click on the outer layout always dismisses.
 */
package com.bridedex.tingba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.util.StringUtils;

/**
 * 确认提示框2
 */
public class ConfirmDialog2 extends Dialog implements View.OnClickListener {
    /**
     * 回调函数
     */
    public static interface ConfirmCallback {
        public void onYes();

        public void onNo();
    }

    private TextView content;
    private TextView title;
    private TextView prompt;
    private Button yesButton;
    private Button noButton;

    private ConfirmCallback callback;

    public ConfirmDialog2(Context context, ConfirmCallback clickCallBack, String titleText,
                          String contentText, String yesBtnText, String noBtnText, String promptText) {
        // initView has to run before the setters, because each setter reads the view fields that
        // initView assigns.
        super(context, R.style.app_loadingdialog);
        this.callback = clickCallBack;
        initView();
        setTitleText(titleText);
        setContentText(contentText);
        setPromptText(promptText);
        setBtnText(yesBtnText, noBtnText);
    }

    /**
     * The prompt is made visible only for non-empty text. For null or empty text it keeps the
     * visibility the layout gives it.
     */
    private void setPromptText(String promptText) {
        if (!StringUtils.isEmpty(promptText)) {
            prompt.setVisibility(View.VISIBLE);
            prompt.setText(promptText);
        }
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.dialog_show_msg, null);
        setContentView(view);
        // Each button and its wrapping layout both get this listener, and onClick maps the two ids
        // to the same action. The outer layout id falls to the default branch.
        this.findViewById(R.id.layout_btn_no).setOnClickListener(this);
        this.findViewById(R.id.layout_btn_yes).setOnClickListener(this);
        this.findViewById(R.id.dialog_show_msg_layout).setOnClickListener(this);
        content = (TextView) view.findViewById(R.id.content);
        this.title = (TextView) view.findViewById(R.id.title);
        prompt = (TextView) view.findViewById(R.id.prompt);
        noButton = (Button) view.findViewById(R.id.btn_no);
        yesButton = (Button) view.findViewById(R.id.btn_yes);
        this.yesButton.setOnClickListener(this);
        this.noButton.setOnClickListener(this);
        this.getWindow().setWindowAnimations(R.anim.anim_alpha_in);
    }

    /**
     * A null title hides the title view with GONE, so the layout's own title text is not shown.
     */
    public void setTitleText(String title) {
        if (this.title != null && title != null) {
            this.title.setText(title);
        } else {
            this.title.setVisibility(View.GONE);
        }
    }

    /**
     * A null yesText keeps the yes button's layout text. A null noText removes the no option: its
     * layout loses its listener and is hidden, which leaves a one-button dialog.
     */
    public void setBtnText(String yesText, String noText) {
        if (yesButton != null && yesText != null) {
            yesButton.setText(yesText);
        }
        if (noButton != null && noText != null) {
            noButton.setText(noText);
        } else {
            this.findViewById(R.id.layout_btn_no).setOnClickListener(null);
            this.findViewById(R.id.layout_btn_no).setVisibility(View.GONE);
        }
    }

    public void setContentText(String text) {
        if (content != null) {
            content.setText(text);
        }
    }

    public void setContentText(int stringResId) {
        if (content != null) {
            content.setText(stringResId);
        }
    }

    @Override
    public void onClick(View view) {
        Log.d("v.id", view.getId() + "---");
        // Example: with a callback, tapping btn_yes calls onYes and the dialog stays open. With a
        // null callback the same tap only dismisses.
        switch (view.getId()) {
            case R.id.btn_yes:
            case R.id.layout_btn_yes:
                if (callback != null) {
                    callback.onYes();
                } else {
                    this.dismiss();
                }
                break;
            case R.id.btn_no:
            case R.id.layout_btn_no:
                if (callback != null) {
                    callback.onNo();
                } else {
                    this.dismiss();
                }
                break;
            // The only other registered view is dialog_show_msg_layout, which dismisses without
            // notifying the callback.
            default:
                this.dismiss();
                break;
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
}
