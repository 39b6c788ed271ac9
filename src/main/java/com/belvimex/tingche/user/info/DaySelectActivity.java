/*
 * Lets the user pick days by toggling seven row views on and off, then returns the picked labels
 * as one sorted, comma-joined string under the "days" extra. startMeForResult stores the request
 * code in the Intent, onControllerInit reads it back, and onRightBtClick passes it to setResult as
 * the result code. The rows are looked up and wired only when the base controller creates content
 * view type 1. The selection is kept in two places that onClick updates together: each row's
 * selected flag and the selectedDays list, which holds the text of each selected row's label.
 */
package com.belvimex.tingche.user.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.user.UserController;
import com.bridedex.tingba.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DaySelectActivity extends UserController implements View.OnClickListener {

    /**
     * The code recorded in startMeForResult, read back from the Intent for setResult.
     */
    private int resultRequestCode = 0;
    private static String emptyString = "";

    private LinearLayout weekLayout0;
    private LinearLayout weekLayout1;
    private LinearLayout weekLayout2;
    private LinearLayout weekLayout3;
    private LinearLayout weekLayout4;
    private LinearLayout weekLayout5;
    private LinearLayout weekLayout6;
    private TextView weekText0;
    private TextView weekText1;
    private TextView weekText2;
    private TextView weekText3;
    private TextView weekText4;
    private TextView weekText5;
    private TextView weekText6;
    /**
     * Holds the labels in tap order. The order is not fixed until onRightBtClick sorts it.
     * remove(Object) drops only the first equal entry, so two rows with the same label text share
     * one slot per tap.
     */
    private ArrayList<String> selectedDays = new ArrayList<String>();

    /**
     * The same requestCode is used for startActivityForResult and for the "extra_request" extra.
     * Because setResult uses it, the caller receives it back as the resultCode rather than
     * RESULT_OK.
     */
    public static void startMeForResult(Activity act, int requestCode) {
        Intent i = new Intent(act, DaySelectActivity.class);
        i.putExtra("extra_request", requestCode);
        act.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onControllerInit(Bundle savedInstanceState) {
        // Falls back to 0 when the screen was started without the extra.
        resultRequestCode = getIntent().getIntExtra("extra_request", 0);
    }

    @Override
    protected void onTitleInited() {
        setTitle("重复周期");
        setRightButton("确定");
    }

    @Override
    protected int onDataType() {
        return 0;
    }

    @Override
    protected int onCViewResId(int vType) {
        // Only content type 1 has a layout here. Any other type gets 0.
        if (vType == 1) {
            return R.layout.day_select;
        }
        return 0;
    }

    @Override
    protected void onCViewCreated(int vType, View cview) {
        if (vType == 1) {
            // The rows can only be found after the day_select layout has been inflated for type 1,
            // so initViews waits for this callback.
            initViews();
        }

    }

    private void initViews() {

        weekLayout0 = (LinearLayout) this.findViewById(R.id.week_0_layout);
        weekLayout1 = (LinearLayout) this.findViewById(R.id.week_1_layout);
        weekLayout2 = (LinearLayout) this.findViewById(R.id.week_2_layout);
        weekLayout3 = (LinearLayout) this.findViewById(R.id.week_3_layout);
        weekLayout4 = (LinearLayout) this.findViewById(R.id.week_4_layout);
        weekLayout5 = (LinearLayout) this.findViewById(R.id.week_5_layout);
        weekLayout6 = (LinearLayout) this.findViewById(R.id.week_6_layout);
        weekText0 = (TextView) this.findViewById(R.id.week_0);
        weekText1 = (TextView) this.findViewById(R.id.week_1);
        weekText2 = (TextView) this.findViewById(R.id.week_2);
        weekText3 = (TextView) this.findViewById(R.id.week_3);
        weekText4 = (TextView) this.findViewById(R.id.week_4);
        weekText5 = (TextView) this.findViewById(R.id.week_5);
        weekText6 = (TextView) this.findViewById(R.id.week_6);

        // All seven rows share this activity as their listener, and onClick tells them apart by
        // view id.
        weekLayout0.setOnClickListener(this);
        weekLayout1.setOnClickListener(this);
        weekLayout2.setOnClickListener(this);
        weekLayout3.setOnClickListener(this);
        weekLayout4.setOnClickListener(this);
        weekLayout5.setOnClickListener(this);
        weekLayout6.setOnClickListener(this);
    }

    @Override
    protected void onCViewChanged(int vType, View cview) {
    }

    @Override
    protected boolean onGoback() {
        return false;
    }

    @Override
    protected void onRightBtClick() {

        // With nothing picked, a toast is shown and the screen stays open. This also keeps the
        // substring below from getting an end index of -1 on an empty builder.
        if (selectedDays == null || selectedDays.size() == 0) {
            ToastUtils.showToast(getApplicationContext(), "请选择周期");
            return;
        }
        /** 集合排序 */
        Collections.sort(selectedDays, new Comparator<String>() {
            @Override
            public int compare(String arg0, String arg1) {
                // Natural String order compares char values, so the result follows the label text,
                // not the tap order. For example, taps on "B" then "A" give ["A", "B"].
                return arg0.compareTo(arg1);
            }
        });

        /** 拼接字符串 */
        StringBuilder sb = new StringBuilder();
        // Each label is followed by a comma. For example, ["A", "C"] builds "A,C,".
        for (int i = 0; i < selectedDays.size(); i++) {
            sb.append(selectedDays.get(i)).append(",");
        }
        /** 返回结果 */
        Intent i = new Intent();
        // Cuts off the trailing comma. "A,C," has length 4, so substring(0, 3) gives "A,C".
        i.putExtra("days",
                sb.toString().substring(0, sb.toString().length() - 1));
        // The result code is the recorded request code (0 if none was given), so callers must
        // check for that value, not RESULT_OK.
        DaySelectActivity.this.setResult(resultRequestCode, i);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each case flips the tapped row's selected state and mirrors the change in selectedDays,
        // using the matching label's text.
        switch (v.getId()) {
            case R.id.week_0_layout:
                if (v.isSelected()) {
                    v.setSelected(false);
                    // "" + getText() turns the CharSequence into a String, so the equals-based
                    // remove matches the String added earlier.
                    selectedDays.remove("" + weekText0.getText());
                } else {
                    v.setSelected(true);
                    selectedDays.add("" + weekText0.getText());
                }
                break;
            case R.id.week_1_layout:
                if (v.isSelected()) {
                    v.setSelected(false);
                    selectedDays.remove("" + weekText1.getText());
                } else {
                    v.setSelected(true);
                    selectedDays.add("" + weekText1.getText());
                }
                break;
            case R.id.week_2_layout:
                if (v.isSelected()) {
                    v.setSelected(false);
                    selectedDays.remove("" + weekText2.getText());
                } else {
                    v.setSelected(true);
                    selectedDays.add("" + weekText2.getText());
                }
                break;
            case R.id.week_3_layout:
                if (v.isSelected()) {
                    v.setSelected(false);
                    selectedDays.remove("" + weekText3.getText());
                } else {
                    v.setSelected(true);
                    selectedDays.add("" + weekText3.getText());
                }
                break;
            case R.id.week_4_layout:
                if (v.isSelected()) {
                    v.setSelected(false);
                    selectedDays.remove("" + weekText4.getText());
                } else {
                    v.setSelected(true);
                    selectedDays.add("" + weekText4.getText());
                }
                break;
            case R.id.week_5_layout:
                if (v.isSelected()) {
                    v.setSelected(false);
                    selectedDays.remove("" + weekText5.getText());
                } else {
                    v.setSelected(true);
                    selectedDays.add("" + weekText5.getText());
                }
                break;
            case R.id.week_6_layout:
                if (v.isSelected()) {
                    v.setSelected(false);
                    selectedDays.remove("" + weekText6.getText());
                } else {
                    v.setSelected(true);
                    selectedDays.add("" + weekText6.getText());
                }
                break;
            default:
                break;
        }
    }
}
