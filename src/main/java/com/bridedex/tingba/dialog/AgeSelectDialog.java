/*
 * A modal age-bracket picker that keeps at most one instance on screen through a static reference.
 * showDialog dismisses any visible dialog before creating and showing a new one. The OK button
 * reports the picker's selected label and the cancel button reports null; both then call
 * dismssDialog to close the dialog and clear the reference. Cancelling with the back key clears
 * the reference but does not call the listener.
 */
package com.bridedex.tingba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.widget.PickerView;

import java.util.ArrayList;

public class AgeSelectDialog extends Dialog implements View.OnClickListener {
    /**
     * The dialog last shown through showDialog; being static, it holds that dialog and its context
     * until dismssDialog or the cancel listener sets it to null.
     */
    private static AgeSelectDialog currentDialog;

    public interface OnAgeSelectListener {
        /**
         * 选择年龄段时回调，取消时为 null
         *
         * @param gender
         */
        public void onSel(String gender);
    }

    private OnAgeSelectListener callback;

    private PickerView picker;
    private ArrayList<String> ages;

    public static void showDialog(Context context, OnAgeSelectListener clickCallBack) {
        if (currentDialog != null && currentDialog.isShowing())
            currentDialog.dismiss();

        currentDialog = new AgeSelectDialog(context, clickCallBack);
        currentDialog.show();
    }

    /**
     * Dismisses and nulls the reference only when the dialog is showing; a hidden but non-null
     * instance stays referenced.
     */
    public static void dismssDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    private AgeSelectDialog(Context context, OnAgeSelectListener _callBack) {
        super(context, R.style.app_loadingdialog);
        callback = _callBack;
        initView();
    }

    private void initView() {
        View contentView = View.inflate(getContext(), R.layout.dialog_age_sel,
                null);
        setContentView(contentView);

        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

        setCancelable(true);
        setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Runs on back-key cancel and only clears the static reference, so a listener
                // waiting for onSel receives no call in this case.
                currentDialog = null;
            }
        });

        // 初始化年龄段
        PickerView picker = (PickerView) findViewById(R.id.picker);
        ArrayList<String> lst = new ArrayList<String>();
        lst.add("50后");
        lst.add("60后");
        lst.add("70后");
        lst.add("80后");
        lst.add("90后");
        lst.add("00后");
        // ages holds the same list in the same order as the picker, so the picker's selected index
        // maps straight to a label, e.g. index 3 gives 80后.
        ages = lst;

        picker.setData(lst);
        picker.setOnSelectListener(new PickerView.OnSelectListener() {

            @Override
            public void onSelect(String text) {
            }
        });

        this.picker = picker;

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
        switch (v.getId()) {
            case R.id.ok:
                // The selection is read only when OK is pressed, and callback must be non-null
                // here or the press throws.
                callback.onSel(ages.get(picker.getSelected()));
                dismssDialog();
                break;
            case R.id.cancel:
                callback.onSel(null);
                dismssDialog();
                break;
        }
    }
}
