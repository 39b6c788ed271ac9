/*
 * Edits a single open time period of a parking lot: a new one when no period is passed in,
 * otherwise an existing one, which can also be deleted. The status comes from StatusPopup, the
 * time range from a section time picker in 10-minute steps, and the weekdays from
 * DaySelectActivity under request 101. Saving and deleting both send an NpPeriodSet; delete uses
 * status 3 and the period's ID. Any success returns the caller's request code as the result code,
 * with the lot id as "id", and closes the screen.
 */
package com.belvimex.tingche.user.info;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.belvimex.bihutingche.R;
import com.belvimex.tingche.a.ErrorKind;
import com.belvimex.tingche.user.UserController;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpPeriodSet;
import com.bridedex.tingba.net.rsp.NrMyParkingLotDetail;
import com.bridedex.tingba.net.rsp.NrMyParkingLotDetail.OpenTimePeriod;
import com.bridedex.tingba.util.DateUtils;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;

import java.util.Date;

/**
 * Adds, edits or deletes one open time period of a lot. A null period means adding.
 */
public class PeriodSetActivity extends UserController implements View.OnClickListener
{
    
    /**
     * Null when adding; fillFields and deleteSchedule depend on it being set.
     */
    private NrMyParkingLotDetail.OpenTimePeriod period;
    /**
     * requestCode stays 0 when no extra is present, and it becomes the result code in onNetSuc.
     */
    private int parkPointId, requestCode = 0;
    private View contentView;
    /**
     * Set together with openTimeView's text, either from the existing period or by the picker
     * listener.
     */
    private Date beginDate, endDate;
    /**
     * The lot's own status from the caller, sent back unchanged as ParkPointStatus.
     */
    private int parkStatus;
    /**
     * Raw weekday string, kept apart from dayView's display text so it can be sent to the server
     * as is.
     */
    private String weeks;
    private TextView openTimeView, dayView, statusView, delView;
    private StatusPopup statusPopup;
    private com.bigkoo.pickerview.SectionTimePickerView timePicker;

    /**
     * Everything is passed in the Intent. requestCode is also reused as the result code in
     * onNetSuc.
     */
    public static void startMeForResult(Activity act, int requestCode, int parkPointId, int status, NrMyParkingLotDetail.OpenTimePeriod detail)
    {
        Intent intent = new Intent(act, PeriodSetActivity.class);
        intent.putExtra("EXTRA_ID", parkPointId);
        intent.putExtra("EXTRA_PERIOD", detail);
        intent.putExtra("EXTRA_REQUEST", requestCode);
        intent.putExtra("EXTRA_STATUS", status);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onControllerInit(Bundle savedInstanceState)
    {
        Intent intent = this.getIntent();
        if (null != intent)
        {
            parkStatus = intent.getIntExtra("EXTRA_STATUS", 0);
            parkPointId = intent.getIntExtra("EXTRA_ID", 0);
            period = (NrMyParkingLotDetail.OpenTimePeriod) intent.getSerializableExtra("EXTRA_PERIOD");
            requestCode = intent.getIntExtra("EXTRA_REQUEST", 0);
        }

    }

    @Override
    protected void onTitleInited()
    {
        setTitle("时间段设置");
        setRightButton("保存");
    }

    @Override
    protected int onDataType()
    {
        return 0;
    }

    @Override
    protected int onCViewResId(int vType)
    {
        return (vType == 1) ? R.layout.period_set : 0;
    }

    @Override
    protected void onCViewCreated(int vType, View cview)
    {
        if (vType == 1)
        {
            initViews();
            // contentView is assigned after initViews and later serves as the anchor when the
            // status popup is shown.
            contentView = cview;
        }
    }

    private void initViews()
    {
        findViewById(R.id.day_select_layout).setOnClickListener(this);
        findViewById(R.id.status_layout).setOnClickListener(this);
        findViewById(R.id.open_time_layout).setOnClickListener(this);
        findViewById(R.id.period_del).setOnClickListener(this);
        statusView = (TextView) findViewById(R.id.period_status);
        openTimeView = (TextView) findViewById(R.id.period_open_time);
        dayView = (TextView) findViewById(R.id.period_day);
        delView = (TextView) findViewById(R.id.period_del);
        // Built fresh each time the view is created; its selection comes back through
        // sectionListener.
        timePicker = new com.bigkoo.pickerview.SectionTimePickerView(this, TimePickerView.Type.HOURS_MINS, null, null, null, null);
        timePicker.setOnSectionTimeSelectListener(sectionListener);
        // Minutes can be picked only in steps of 10.
        timePicker.setInterval(TimePickerView.FieldType.MINIS, 10);
        if(period != null)
        {
            fillFields();
        }
    }

    private void fillFields()
    {
        statusView.setText(OpenTimePeriod.STATUS[period.getStatus()]);
        openTimeView.setText(period.getBeginTime() + "-" + period.getEndTime());
        // The stored "HH:mm:ss" strings are parsed and passed through DateUtils.getToday, the same
        // call the picker listener uses, so saving works the same way whether or not the time was
        // picked again.
        beginDate = DateUtils.getToday(DateUtils.str2Date(period.getBeginTime(), "HH:mm:ss"));
        endDate = DateUtils.getToday(DateUtils.str2Date(period.getEndTime(), "HH:mm:ss"));
        dayView.setText(OpenTimePeriod.getWeeksShow(period.getWeeks()));
        // Keeps the raw weekday string, so an unchanged edit sends back the same weeks.
        weeks = period.getWeeks();
    }

    @Override
    protected void onCViewChanged(int vType, View cview)
    {

    }

    @Override
    protected boolean onGoback()
    {
        return false;
    }
    
    @Override
    protected void onRightBtClick()
    {
        // Checks read the on-screen texts in order (status, time, days); the first empty one shows
        // a toast and stops the save.
        if (StringUtils.isEmpty(statusView.getText().toString()))
        {
            ToastUtils.showToast(getApplicationContext(), "请选择状态");
        } else
             if (StringUtils.isEmpty(openTimeView.getText().toString()))
        {
            ToastUtils.showToast(getApplicationContext(), "请选择开放时间");
        } else
             if (StringUtils.isEmpty(dayView.getText().toString()))
        {
            ToastUtils.showToast(getApplicationContext(), "请选择重复周期");
        } else
        {
            NpPeriodSet np = new NpPeriodSet();
            np.setParkPointId(parkPointId);
            // In this class openTimeView gets text only when beginDate and endDate are set, so
            // passing the check above means both dates exist here.
            np.setBeginTime(DateUtils.getTimeSeconds(beginDate).intValue());
            np.setEndTime(DateUtils.getTimeSeconds(endDate).intValue());
            np.setParkPointStatus(parkStatus);
            // The displayed text decides the status: exactly "未开放" sends 2, and any other text
            // sends 1.
            if(statusView.getText().toString().equals("未开放"))
                np.setStatus(2);
            else
                np.setStatus(1);
            if(period == null)
            {
                // Timeid 0 marks a new period; editing sends the existing period's ID.
                np.setTimeid(0);
            }else
            {
                np.setTimeid(period.getID());
            }
            np.setWeeks(weeks);
            this.showLoadingDialog("添加中");
            this.netReq(np);
        }

    }

    @Override
    protected void onNetSuc(NetResult result)
    {
        dismissLoadingDialog();
        Intent intent = new Intent();
        // Both save and delete end here. The result code is the caller's request code, for example
        // 20012 from PeriodListActivity, and "id" lets the caller fetch the lot again.
        setResult(requestCode, intent.putExtra("id", parkPointId));
        finish();
    }

    @Override
    protected void onNetError(NetResult result)
    {
        dismissLoadingDialog();
        ToastUtils.showToast4Fail(getApplicationContext(), result.errorMessage);
    }

    @Override
    protected void onNetConnectError(ErrorKind error)
    {
        dismissLoadingDialog();
        // Shows its own toast and does not call the superclass handler.
        ToastUtils.showToast(getApplicationContext(), "网络连接错误");
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.status_layout:
                if (statusPopup == null)
                {
                    // The popup is built once and reused; this activity is its button listener, so
                    // the taps arrive in the cases below.
                    statusPopup = new StatusPopup(this, this);
                }
                statusPopup.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.open_status:
            // These ids belong to StatusPopup's buttons; the tapped button's label becomes the
            // status text that onRightBtClick maps to 1 or 2.
            case R.id.not_open_status:
                if (statusPopup != null)
                {
                    statusPopup.dismiss();
                }
                Button btn = (Button) v;
                statusView.setText(btn.getText().toString());
                break;
            case R.id.open_time_layout:
                timePicker.show();
                break;
            case R.id.day_select_layout:
                // The chosen days come back under request 101 in onActivityResult.
                DaySelectActivity.startMeForResult(this, 101);
                break;
            case R.id.period_del:
                // Without a period there is nothing to delete, so the delete view stops taking
                // clicks.
                if(period == null)
                {
                    delView.setClickable(false);
                }
                else
                {
                    delView.setClickable(true);
                    deleteSchedule();
                }
                break;
        }
    }

    private com.bigkoo.pickerview.SectionTimePickerView.OnSectionTimeSelectListener sectionListener = new com.bigkoo.pickerview.SectionTimePickerView.OnSectionTimeSelectListener()
    {
        @Override
        public void onSectionTimeSelect(Date dateLeft, Date dateRight)
        {
            // Both ends go through DateUtils.getToday; picking 08:00 to 18:30 shows
            // "08:00:00-18:30:00".
            beginDate = DateUtils.getToday(dateLeft);
            endDate = DateUtils.getToday(dateRight);
            Log.e("dateLeft->", DateUtils.date2Str(beginDate, "yyyy-MM-dd HH:mm:ss.SSS"));
            Log.e("dateRight->", DateUtils.date2Str(endDate, "yyyy-MM-dd HH:mm:ss.SSS"));
            openTimeView.setText(DateUtils.date2Str(beginDate, "HH:mm:ss") + "-" + DateUtils.date2Str(endDate, "HH:mm:ss"));
        }
    };
    
    /**
     * Only called when period is set, so beginDate, endDate and weeks come from fillFields unless
     * the user has changed them.
     */
    private void deleteSchedule()
    {
        NpPeriodSet np = new NpPeriodSet();
        np.setParkPointId(parkPointId);
        np.setBeginTime(DateUtils.getTimeSeconds(beginDate).intValue());
        np.setEndTime(DateUtils.getTimeSeconds(endDate).intValue());
        // Status 3 marks a delete; the other fields carry the current values with the period's ID.
        np.setStatus(3);
        np.setTimeid(period.getID());
        np.setWeeks(weeks);
        this.showLoadingDialog("删除中");
        this.netReq(np);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case 101:
                // DaySelectActivity answers with result code 101 and a "days" extra, which is kept
                // raw and shown through getWeeksShow.
                if(resultCode == 101)
                {
                    weeks = data.getStringExtra("days");
                    dayView.setText(OpenTimePeriod.getWeeksShow(weeks));
                }
                break;
        }
    }
    
    public Date getEndTime()
    {
        return endDate;
    }

    /**
     * This writes only the field; openTimeView is not updated.
     */
    public void setEndTime(Date endTime)
    {
        PeriodSetActivity.this.endDate = endTime;
    }

    public Date getBeginTime()
    {
        return beginDate;
    }

    /**
     * This writes only the field; openTimeView is not updated.
     */
    public void setBeginTime(Date beginTime)
    {
        PeriodSetActivity.this.beginDate = beginTime;
    }
    
    public class StatusPopup extends PopupWindow
    {
        private View popupView;
        private Button openButton, notOpenButton;

        /**
         * Both buttons report to itemsOnClick, so the caller receives the choice and closes the
         * popup.
         */
        public StatusPopup(final Activity context, View.OnClickListener itemsOnClick)
        {
            super(context);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);

            popupView = inflater.inflate(R.layout.menu_period_status, null);
            openButton = (Button) popupView.findViewById(R.id.open_status);
            notOpenButton = (Button) popupView.findViewById(R.id.not_open_status);
            openButton.setOnClickListener(itemsOnClick);
            notOpenButton.setOnClickListener(itemsOnClick);

            // 设置弹出窗体的View
            this.setContentView(popupView);
            // 设置弹出窗体的宽
            this.setWidth(LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高
            this.setHeight(LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体可点击
            this.setFocusable(true);
            // 实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(0x90000000);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
            // popupView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
            popupView.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    int height = popupView.findViewById(R.id.pop_layout).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        // Releasing a touch above pop_layout's top closes the popup, and every
                        // touch on the popup view is consumed.
                        if (y < height)
                        {
                            dismiss();
                        }
                    }
                    return true;
                }
            });
        }
    }

}
