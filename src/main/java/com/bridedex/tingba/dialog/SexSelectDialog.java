/*
 * Lets the user pick a sex from a two-entry picker and reports it as an int code: 1 for "女"
 * (female), 2 for "男" (male), and 0 when the cancel button is tapped. The constructor is private,
 * so showDialog is the only way to create the dialog. showDialog dismisses any instance that is
 * showing before it builds a new one. Both dismssDialog and the cancel listener reset the shared
 * instance.
 */
package com.bridedex.tingba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.widget.PickerView;

import java.util.ArrayList;

/**
 * 性别选择
 */
public class SexSelectDialog extends Dialog implements View.OnClickListener {
    public interface SexSelectCallback {
        public void onSex(int sex);
    }

    private PickerView picker;
    private ArrayList<String> options;
    private SexSelectCallback callback;

    private static SexSelectDialog instance = null;

    public static void showDialog(Context context, SexSelectCallback clickCallBack) {
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }

        instance = new SexSelectDialog(context, clickCallBack);
        instance.show();
    }

    public static void dismssDialog() {
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
            instance = null;
        }
    }

    private SexSelectDialog(Context context, SexSelectCallback clickCallBack) {
        super(context, R.style.app_loadingdialog);
        this.callback = clickCallBack;
        initView();
    }


    private void initView() {
        View view = View.inflate(getContext(), R.layout.dialog_sex_sel, null);
        setContentView(view);
        this.findViewById(R.id.ok).setOnClickListener(this);
        this.findViewById(R.id.cancel).setOnClickListener(this);
        this.setCancelable(true);
        // A back press or an outside touch only clears instance. Unlike the cancel button, it does
        // not call onSex, so the callback is not told.
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                instance = null;
            }
        });
        PickerView picker = (PickerView) this.findViewById(R.id.picker);
        ArrayList<String> lst = new ArrayList<String>();
        lst.add("男");
        lst.add("女");
        picker.setData(lst);
        // options keeps the same list the picker shows, so onClick can look up the chosen text by
        // index.
        this.options = lst;
        picker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {

            }
        });
        this.picker = picker;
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

    private int selectedSex;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                // 0 is the cancel code, separate from the 1 and 2 that the ok path sends.
                callback.onSex(0);
                dismssDialog();
                break;
            case R.id.ok:
                // Example: a selected index pointing at "女" gives 1. "男", or any other text, gives
                // 2.
                String sel = options.get(picker.getSelected());
                if ("女".equals(sel)) {
                    selectedSex = 1;
                } else {
                    selectedSex = 2;
                }
                callback.onSex(selectedSex);
                dismssDialog();
                break;
            default:
                break;
        }
    }

}
