/*
 * Lets the user pick an order type, either "离目的地最近" (nearest to destination) or "价格最低" (lowest
 * price), from a picker and reports the choice as an int code. One static instance is kept.
 * showDialog dismisses any instance that is showing before it creates a new one. Both dismssDialog
 * and the cancel listener set in initView clear the instance. The ok button maps the picked entry
 * to a code and calls onSel, the cancel button calls onCancel, and each then closes the dialog
 * through dismssDialog.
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
 * 订单类型选择对话框
 */
public class OrderTypeDialog extends Dialog implements View.OnClickListener {
    public interface OrderTypeCallback {
        public void onSel(int type);

        public void onCancel();
    }

    private PickerView picker;
    private ArrayList<String> options;
    private OrderTypeCallback callback;

    /**
     * Shared across calls, so showDialog keeps at most one picker on screen at a time.
     */
    private static OrderTypeDialog instance = null;

    public static void showDialog(Context context, OrderTypeCallback clickCallBack) {
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }

        instance = new OrderTypeDialog(context, clickCallBack);
        instance.show();
    }

    /**
     * The instance is cleared only when it is showing. A non-null instance that is not showing is
     * kept.
     */
    public static void dismssDialog() {
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
            instance = null;
        }
    }

    public OrderTypeDialog(Context context, OrderTypeCallback clickCallBack) {
        super(context, R.style.app_loadingdialog);
        this.callback = clickCallBack;
        initView();
    }


    private void initView() {
        View view = View.inflate(getContext(), R.layout.dialog_order_type_sel, null);
        setContentView(view);
        this.findViewById(R.id.ok).setOnClickListener(this);
        this.findViewById(R.id.cancel).setOnClickListener(this);
        this.setCancelable(true);
        // A back press or an outside touch cancels the dialog instead of using dismssDialog, so
        // the instance is reset here as well.
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                instance = null;
            }
        });
        PickerView picker = (PickerView) this.findViewById(R.id.picker);
        ArrayList<String> lst = new ArrayList<String>();
        lst.add("离目的地最近");
        lst.add("价格最低");
        // options holds the same list the picker displays, so onClick can turn the picker's
        // selected index back into its text.
        this.options = lst;
        picker.setData(lst);
        picker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {

            }
        });
        this.picker = picker;
        this.getWindow().setWindowAnimations(R.anim.anim_alpha_in);
    }

    private int selectedType;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // This path calls onCancel itself and then closes through dismiss. dismiss does not
            // run the cancel() override, so onCancel fires only once.
            case R.id.cancel:
                callback.onCancel();
                dismssDialog();
                break;
            case R.id.ok:
                // picker.getSelected() is used as an index into options. Example: index 0 gives
                // "离目的地最近" and type 2. Index 1 gives "价格最低" and type 1, as does any other text.
                String sel = options.get(picker.getSelected());
                if ("离目的地最近".equals(sel)) {
                    selectedType = 2;
                } else {
                    selectedType = 1;
                }
                callback.onSel(selectedType);
                dismssDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Back press or touch outside ends up here. This notifies the callback and then cancels
     * the dialog.
     */
    @Override
    public void cancel() {
        // super.cancel also fires the OnCancelListener set in initView, which resets instance.
        callback.onCancel();
        super.cancel();
    }

}
