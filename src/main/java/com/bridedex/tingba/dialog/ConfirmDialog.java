/*
 * A two-button yes/no dialog inflated from dialog_confirm that forwards each button press to a
 * ConfirmListener. Callers may set content text, and a title that also makes the title view
 * visible, before or after showing. The second constructor replaces the two button labels. Neither
 * button dismisses the dialog, so the listener or caller must close it.
 */
package com.bridedex.tingba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvimex.bihutingche.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private ConfirmListener listener;

    private TextView titleTextView;
    private TextView contentTextView;

    public interface ConfirmListener {
        void onYes();

        void onNo();
    }

    public ConfirmDialog(Context context, ConfirmListener _listener) {
        super(context, R.style.app_loadingdialog);
        listener = _listener;
        initView();
    }

    public ConfirmDialog(Context context, ConfirmListener _listener, String nostr, String yesStr) {
        super(context, R.style.app_loadingdialog);
        listener = _listener;
        initView();
        ((TextView) findViewById(R.id.layout_btn_no_text)).setText(nostr);
        ((TextView) findViewById(R.id.layout_btn_yes_text)).setText(yesStr);
    }

    private void initView() {
        View contentView = View.inflate(getContext(), R.layout.dialog_confirm, null);
        setContentView(contentView);

        findViewById(R.id.layout_btn_no).setOnClickListener(this);
        findViewById(R.id.layout_btn_yes).setOnClickListener(this);
        contentTextView = (TextView) contentView.findViewById(R.id.content);
        titleTextView = (TextView) contentView.findViewById(R.id.title);
        getWindow().setWindowAnimations(R.anim.anim_alpha_in);
    }

    public void setContentText(String str) {
        if (contentTextView != null) {
            contentTextView.setText(str);
        }
    }

    /**
     * This overload takes a string resource id, not a number to display.
     */
    public void setContentText(int id) {
        if (contentTextView != null) {
            contentTextView.setText(id);
        }
    }

    public void setTitleText(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
            // The title view is made visible only here, so a dialog that never calls setTitleText
            // keeps the visibility the layout gives it.
            titleTextView.setVisibility(View.VISIBLE);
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
