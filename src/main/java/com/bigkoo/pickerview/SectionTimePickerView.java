/*
 * Dialog that lets the user pick a time on two WheelTime wheels side by side and returns both as
 * Dates. The constructor inflates the layout, places one wheel in each half, wires the submit and
 * cancel buttons by tag, sets both wheels to the current time and then applies hour limits. On
 * submit, both wheel texts are parsed with WheelTime.dateFormat and passed to the listener
 * together. The setters change one wheel or both.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.WheelTime;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class SectionTimePickerView extends BasePickerView implements View.OnClickListener {

    WheelTime wheelTimeLeft;
    WheelTime wheelTimeRight;
    private View btnSubmit, btnCancel;
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";
    private TextView tvTitle;
    private OnSectionTimeSelectListener timeSelectListener;

    public SectionTimePickerView(Context context, TimePickerView.Type type, Date leftStart, Date leftEnd,Date rightStart,Date rightEnd) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.section_pickerview_time, contentContainer);

        // -----确定和取消按钮
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // ----申明控件
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        // ----左部选时
        ViewGroup vLeft = (ViewGroup) findViewById(R.id.section_left);
        // inflate with a parent attaches the layout and returns that parent, so WheelTime gets the
        // left half as its view. The right half repeats this with its own copy, so the two wheels
        // share no views.
        View timepickerview = LayoutInflater.from(context).inflate(R.layout.section_pickerview_section, vLeft);
        wheelTimeLeft = new WheelTime(timepickerview, type);

        // ----右部选时
        ViewGroup vRight = (ViewGroup) findViewById(R.id.section_right);
        View timepickerviewRight = LayoutInflater.from(context).inflate(R.layout.section_pickerview_section, vRight);
        wheelTimeRight = new WheelTime(timepickerviewRight, type);


        //默认选中当前时间
        setCurPicker(wheelTimeLeft); //选中左部
        setCurPicker(wheelTimeRight);//选中右部


        // Limits go on after the wheels show the current time; a null bound is skipped, leaving
        // that wheel's limit as it was.
        setRangLeft(leftStart, leftEnd);
        setRangRight(rightStart, rightEnd);
    }

    /**
     * 默认选中当前时间；
     */
    private void setCurPicker(WheelTime wt) {
        // Calendar.MONTH is zero-based, with January as 0, and it goes to setPicker unchanged, as
        // in setTime.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        wt.setPicker(year, month, day, hours, minute);
    }

    /**
     * 设置左部起止时间 ;
     * leftStart：开始时间
     */
    public void setRangLeft(Date leftStart, Date leftEnd) {
        setRange(wheelTimeLeft, leftStart, leftEnd);
    }

    /**
     * 设置右部起止时间 ;
     * rightStart：开始时间
     */
    public void setRangRight(Date rightStart, Date rightEnd) {
        setRange(wheelTimeRight, rightStart, rightEnd);
    }

    /**
     * 设置时间范围 ;
     * startDate：开始时间
     */
    protected void setRange(WheelTime wt, Date startDate, Date endDate) {
        // Only the hour of each Date is used, read in the default time zone: a start of 08:30 sets
        // the start hour to 8, and the minutes and the date are dropped.
        if (startDate != null) {
            wt.setStartHours(startDate.getHours());
        }
        if (endDate != null) {
            wt.setEndHours(endDate.getHours());
        }
    }

    /**
     * 设置左部起始时间
     */
    public void setTimeLeft(Date date) {
        setTime(wheelTimeLeft, date);
    }

    /**
     * 设置右部起始时间
     */
    public void setTimeRight(Date date) {
        setTime(wheelTimeRight, date);
    }

    /**
     * 设置起始时间
     */
    protected void setTime(WheelTime wt, Date date) {
        int year, month, day, hours, minute;
        Calendar calendar = Calendar.getInstance();

        // A null date selects the current time instead of leaving the wheel unchanged.
        if (date == null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        } else {
            calendar.setTime(date);
        }

        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hours = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        wt.setPicker(year, month, day, hours, minute);
    }

    /**
     * 设置是否循环滚动;
     */
    public void setCyclic(boolean cyclic) {
        wheelTimeLeft.setCyclic(cyclic);
        wheelTimeRight.setCyclic(cyclic);
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        // Any tag other than the cancel tag is handled as submit.
        if (tag.equals(TAG_CANCEL)) {
            dismiss();
        } else {
            if (timeSelectListener != null) {
                // If either text fails to parse, the error is printed and the listener is not
                // called, but the dialog still closes below.
                try {
                    Date dateL = WheelTime.dateFormat.parse(wheelTimeLeft.getTime());
                    Date dateR = WheelTime.dateFormat.parse(wheelTimeRight.getTime());
                    timeSelectListener.onSectionTimeSelect( dateL, dateR);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            dismiss();
        }
    }

    public void setOnSectionTimeSelectListener(OnSectionTimeSelectListener listener) {
        this.timeSelectListener = listener;
    }

    public void setTitle( String title) {
        tvTitle.setText(title);
    }

    /**
     * The step for the given field is applied to both wheels alike.
     */
    public void setInterval( TimePickerView.FieldType field,int step) {

        if(wheelTimeLeft!=null) {
            wheelTimeLeft.setInterval(field, step);
        }
        if(wheelTimeRight!=null) {
            wheelTimeRight.setInterval(field, step);
        }
    }


    public interface OnSectionTimeSelectListener {
        void onSectionTimeSelect(Date dateL,Date dateR);
    }

}
