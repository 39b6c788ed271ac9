/*
 * Drives the Bluetooth parking lock of one reserved order and settles that order. It builds a lock
 * key from the order's lock data, connects, raises or lowers the lock when a button is tapped,
 * reports lock status to the server, and settles, going through a recharge screen when the balance
 * is too low. Lock callbacks chain together: lock state 3 starts a lift-state read, whose answer
 * starts a voltage read while parking has not started, and once both reads have answered the pair
 * is uploaded. The parkingNotStarted flag, the two request-state counters and
 * liftState/targetLiftState are shared by these callbacks and the network handlers.
 */
package com.belvimex.tingche.reserve;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.base.ctl.BaseViewController;
import com.belvimex.tingche.lock.BHLock;
import com.belvimex.tingche.lock.BHLockKey;
import com.belvimex.tingche.lock.BHLockManager;
import com.belvimex.tingche.lock.OnLockListener;
import com.belvimex.tingche.lock.OnLockOpListener;
import com.belvimex.tingche.lock.OnLockOpenListener;
import com.belvimex.tingche.user.money.RechargeOrderActivity;
import com.bridedex.tingba.bean.LockBean;
import com.bridedex.tingba.dialog.ConfirmDialog2.ConfirmCallback;
import com.bridedex.tingba.dialog.OrderSettledDialog.OrderSettledCallback;
import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpLockStatusUpload;
import com.bridedex.tingba.net.param.NpParkSettleCost;
import com.bridedex.tingba.net.param.NpReserveSettle;
import com.bridedex.tingba.net.rsp.NrParkSettleCost;
import com.bridedex.tingba.net.rsp.NrReserveOrder;
import com.bridedex.tingba.util.DateUtils;
import com.bridedex.tingba.util.DialogManager;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for raising, lowering and settling a reserved spot's Bluetooth parking lock. The order
 * travels in the Intent.
 */
public class ParkingLockOperateActivity extends BaseViewController implements View.OnClickListener {

    private ImageView settleView;
    private ImageView lockBgView;
    private BHLockKey lockKey;
    private BHLock lock;
    private TextView lockNumView;
    /**
     * Static, so the value is shared by every instance. It is set from the settle-cost response
     * and read later inside the dialog callback. Amounts are in hundredths of the displayed unit.
     */
    private static float lessMoney = 0.0f;
    /**
     * Amount passed to the recharge screen when settling needs more money. It is divided by 100
     * there, so 1250 is shown as 12.5.
     */
    private static float needInMoney = 0.0f;

    private NrReserveOrder reserveOrder = null;

    private static HashMap<String, List> operateCache = new HashMap();

    /**
     * Both launchers put the order under "extra_order", and onControllerInit reads it back with
     * that key.
     */
    public static void startMe(Activity act, NrReserveOrder nr) {
        Intent intent = new Intent(act, ParkingLockOperateActivity.class);
        intent.putExtra("extra_order", nr);
        act.startActivity(intent);
    }

    public static void startMeForResult(Activity act, int requestCode, NrReserveOrder nr) {
        Intent intent = new Intent(act, ParkingLockOperateActivity.class);
        intent.putExtra("extra_order", nr);
        act.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onControllerInit(Bundle savedInstanceState) {
        parkingNotStarted = true;
        // The lock key is built only when both the order and its lock are present. Otherwise
        // lockKey stays null, createLock2 does nothing, and refreshLockView later finishes the
        // screen because the lock is missing.
        reserveOrder = (NrReserveOrder) getIntent().getSerializableExtra("extra_order");
        lockBean = reserveOrder != null ? reserveOrder.getLock() : null;
        if (reserveOrder != null && lockBean != null) {
            lockKey = new BHLockKey();

            // The lock's MAC becomes the key id, which createLock2 uses to pick the device. The
            // end time and sign go with the key when lock.open is called.
            lockKey.id = lockBean.getMac();
            lockKey.endTime = lockBean.getEndTime();
            lockKey.opKey = lockBean.getSign();
        }
        createLock2(lockKey);
    }

    /**
     * Each lock-creation failure gets its own toast and leaves lock null. Later operations see the
     * null lock and only call openLock, which also does nothing without a lock. Any other
     * exception is swallowed without a message.
     */
    private void createLock2(BHLockKey key) {
        if (key != null) {
            try {
                lock = BHLockManager.getInstance().createLock(this.getApplicationContext(), key.id);
                // All status reads (state, voltage, lift state) arrive through this one listener,
                // so it must be set before openLock can lead to any read.
                lock.setListener(lockListener);
            } catch (BHLockManager.SystemVersionLowException e) {
                e.printStackTrace();
                ToastUtils.showToast(this, "设备固件过低(<v4.3),蓝牙无法操作，请联系客服");
            } catch (BHLockManager.DeviceUnspportException e) {
                e.printStackTrace();
                ToastUtils.showToast(this, "设备不支持蓝牙BLe");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                ToastUtils.showToast(this, "创建失败");
            } catch (Exception e) {

            }
        }
    }

    /**
     * lock sdk 上传锁状态监听器
     */
    private OnLockListener lockListener = new OnLockListener() {

        @Override
        public void onBHLockState(int state) {
            // Only state 3 leads to action. It starts the lift-state read, which begins the
            // read-then-upload chain.
            switch (state) {
                case 0:
                    break;
                case 3:
                    readLiftingState();
                    break;

            }
        }

        @Override
        public void onBHLockVolt(int voltage) {
            Log.e("ParkingLockOperate", voltage + "v");
            // Marking the voltage as answered (3) lets uploadLockStatusIfReady send the report
            // once the lift state has answered too.
            ParkingLockOperateActivity.this.voltage = voltage;
            voltRequestState = 3;

            showLoadingDialog();
            uploadLockStatusIfReady();

            if (lockBean != null && !isFinishing()) {
                // The warning threshold is the product of the two lock fields. For example, maxVm
                // 6 and minRate 20 give 120, so a reported voltage of 100 shows the low-battery
                // dialog.
                int v = lockBean.getMaxVm() * lockBean.getMinRate(); //minRate百分比
                if (voltage < v) {
                    DialogManager.showMsgDialog(ParkingLockOperateActivity.this, new ConfirmCallback() {

                                @Override
                                public void onYes() {
                                    DialogManager.dismissMsgDialog();
                                }

                                @Override
                                public void onNo() {
                                    DialogManager.dismissMsgDialog();
                                }
                            }, "电量提示", "电量不足" + lockBean.getMinRate() + "%，请尽快充电", "我知道了",
                            null, null);
                }
            }
        }

        @Override
        public void onBHLockVoltError(int error, String internalerr) {
            Log.e("ParkingLockOperate", "volt error:" + error + ":" + internalerr);
            // A failed voltage read is still marked as answered, so the status upload can go ahead
            // using the last stored voltage.
            voltRequestState = 3;

            showLoadingDialog();
            uploadLockStatusIfReady();
        }

        @Override
        public void onBHLiftingState(int state) {
            Log.e("ParkingLockOperate", "lift:" + state);
            ParkingLockOperateActivity.this.liftState = state;
            liftRequestState = 3;

            // The voltage is read only before parking has started, which is the first pass after a
            // connection. Once onStop or the 20023 response clears the flag, lift reports no
            // longer trigger voltage reads.
            if (parkingNotStarted && !isFinishing()) {
                readVoltage(); //检测电量
            }
            // Lift state 4 counts as raised, and anything else is shown as lowered. The settle
            // button also checks for 4.
            showLiftState(liftState == 4);

            uploadLockStatusIfReady();
        }

        @Override
        public void onBHLockLiftingStateError(int error, String internalerr) {
            Log.e("ParkingLockOperate", "lift error:" + error + ":" + internalerr);
            // On a read error, the state the last operation aimed for is used instead. After a
            // successful lower that is 5, and after a successful raise it is 4.
            ParkingLockOperateActivity.this.liftState = targetLiftState;  //异常的时候,按目标状态
            liftRequestState = 3;

            if (parkingNotStarted && !isFinishing()) {
                readVoltage();  //检测电量
            }
        }
    };

    /**
     * Stopping also ends the not-started phase and clears queued handler callbacks, so later
     * status uploads carry the order number.
     */
    @Override
    protected void onStop() {
        // The lock is disposed only when the activity is really finishing or being recreated,
        // which makes its own lock. A plain stop keeps the connection for when the screen returns.
        if (lock != null && (isFinishing() || isChangingConfigurations())) {
            lock.dispose();
        }
        parkingNotStarted = false;
        cancelPendingCallbacks();
        super.onStop();
    }

    @Override
    protected void onPause() {
        cancelPendingCallbacks();
        super.onPause();
    }

    @Override
    protected void onTitleInited() {
        this.setTitle("停车操作");
        this.setRightButton(0);
    }

    private TextView lockStatusView;

    /**
     * 连接开锁
     */
    private void openLock() {
        // Each connection attempt starts a new not-started phase. The next lift report therefore
        // reads the voltage again, and the next upload is sent without an order number.
        parkingNotStarted = true;
        if (lockKey != null && lock != null) {
            showLoadingDialog("车位锁连接中");
            lock.open(lockKey, new OnLockOpenListener() {

                @Override
                public void onBHLockOpenState(int state) {
                    // States 3 and 4 replace the connecting spinner with a verifying one, and
                    // state 8 ends it on success. Other states leave the dialog as it is.
                    switch (state) {
                        case 3:
                        case 4:
                            dismissLoadingDialog();
                            showLoadingDialog("正在验证");
                            break;
                        case 8:
                            /** 开锁成功返回 */
                            dismissLoadingDialog();
                            ToastUtils.showToast4Suc(ParkingLockOperateActivity.this, "连接成功");
                            break;
                    }

                }

                @Override
                public void onBHLockOpenError(int error, String internaErrorCode) {
                    dismissLoadingDialog();
                    switch (error) {
                        case 1:
                            /** 开锁时锁处于未初始化状态 */
                            Log.e("ParkingLockOperate", "未初始化 " + internaErrorCode);
                            break;
                        case 2:
                            Log.e("ParkingLockOperate", "已有接接正在进行 " + internaErrorCode);
                            break;
                        case 3:
                            Log.e("ParkingLockOperate", "已是连接状态" + internaErrorCode);
                            break;
                        case 4:
                            /** 蓝牙未开启 */
                            BHLock.startBleSetting(ParkingLockOperateActivity.this, 1);
                            break;
                        case 5:
                            Log.e("ParkingLockOperate", "蓝牙不存在或不可用" + internaErrorCode);
                            ToastUtils.showToast4Fail(ParkingLockOperateActivity.this, "蓝牙未开启");
                            break;
                        // Codes 6, 8, 11 and 9 have no break. Each logs, then carries on into case
                        // 12, so all five show the same failure dialog.
                        case 6:
                            /** key无效 */
                            Log.e("ParkingLockOperate", "key 无效" + internaErrorCode);
                        case 8:
                            /** 连接丢失 */
                            Log.e("ParkingLockOperate", "连接丢失" + internaErrorCode);
                        case 11:
                            /** 连接失败 */
                            Log.e("ParkingLockOperate", "连接失败" + internaErrorCode);
                        case 9:
                            /** 连接超时 */
                            Log.e("ParkingLockOperate", "连接超时" + internaErrorCode);
                        case 12:
                            // Both dialog buttons call openLock again, so the screen keeps
                            // retrying until it connects or the user leaves.
                            DialogManager.showMsgDialog(ParkingLockOperateActivity.this, new ConfirmCallback() {

                                @Override
                                public void onYes() {
                                    DialogManager.dismissMsgDialog();
                                    openLock();
                                }

                                @Override
                                public void onNo() {
                                    DialogManager.dismissMsgDialog();
                                    openLock();
                                }
                            }, "车位锁连接失败", "1、确认车位锁在您的身边\n2、确保车位锁未被他人连接", "我知道了", null, null);
                            break;
                        case 10:
                            /** 验证失败 */
                            Log.e("ParkingLockOperate", "验证失败" + internaErrorCode);
                            break;
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 is accepted as well as RESULT_OK from the Bluetooth setting screen.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK || resultCode == 1) {
                openLock();
            } else {
                ToastUtils.showToast4Fail(this, "蓝牙未开启，无法操作地锁");
            }
        } else {
            // 10015 comes back from the recharge started in the cost dialog, so the order is
            // settled directly. 10014 comes back from the recharge started by the -14 error, so
            // the cost is fetched again first.
            if (requestCode == 10015 && resultCode == RESULT_OK) {
                NpReserveSettle np = new NpReserveSettle();
                np.setOrderNo(reserveOrder.getOrderNo());
                showLoadingDialog("结算中");
                netReq(np);
            } else if (requestCode == 10014 && resultCode == RESULT_OK) {
                requestSettleCost();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected int onDataType() {
        return 0;
    }

    @Override
    protected int onCViewResId(int vType) {
        // Only view type 1 has a layout, and onCViewCreated binds views for that type alone.
        return vType == 1 ? R.layout.parking_lock_operate : 0;
    }

    private LockBean lockBean;

    @Override
    protected void onCViewCreated(int vType, View cview) {
        if (vType == 1) {
            bindViews();
        }
    }

    private void bindViews() {
        findViewById(R.id.up).setOnClickListener(this);
        findViewById(R.id.down).setOnClickListener(this);
        settleView = (ImageView) findViewById(R.id.settle);
        lockBgView = (ImageView) findViewById(R.id.lock_bg_iv);
        lockNumView = (TextView) findViewById(R.id.lock_num);
        lockStatusView = (TextView) findViewById(R.id.lock_status);
        refreshLockView();
    }

    private void refreshLockView() {
        // The lock is read again from the order rather than from lockBean. A missing lock closes
        // the screen before any button can be used.
        LockBean lb = reserveOrder != null ? reserveOrder.getLock() : null;
        if (lb == null) {
            ToastUtils.showToast4Fail(this, "车位锁状态异常");
            finish();
        } else {
            //刷新车位锁初始状态标志
            lockNumView.setText(lb.getName());
            // UDStatus 1 shows only the raise button, and status 3 or any other value shows only
            // the lower button. showLiftState changes these buttons again once the real lift state
            // is read.
            int unUdStatus = lb.getUDStatus();
            if (unUdStatus == 3) {
                findViewById(R.id.up).setVisibility(View.GONE);
                findViewById(R.id.down).setVisibility(View.VISIBLE);
            } else if (unUdStatus == 1) {
                findViewById(R.id.up).setVisibility(View.VISIBLE);
                findViewById(R.id.down).setVisibility(View.GONE);
            } else {
                findViewById(R.id.up).setVisibility(View.GONE);
                findViewById(R.id.down).setVisibility(View.VISIBLE);
            }
            //显示当前结算状态按钮
            if (reserveOrder.getStatus() == 2) {
                settleView.setImageResource(R.drawable.operate_settle_yellow);
                settleView.setOnClickListener(this);
            } else {
                settleView.setOnClickListener(null);
            }

            // Views are bound first, so this connection attempt can update lockStatusView and the
            // buttons from its callbacks.
            openLock();
        }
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

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.down:
                // Lowering is allowed only within the lock's window, inclusive at both ends,
                // measured against the server-time value. For example, a window of 100 to 200
                // accepts 150 and 200 but rejects 201.
                if (NetParam.serverTimeEscape() < lockBean.getDownBeginTime() || NetParam.serverTimeEscape() > lockBean.getDownEndTime()) {
                    ToastUtils.showToast4Fail(getApplicationContext(), "不在操作时间范围内");
                } else {
                    // When not connected, the tap only starts a connection and returns. The user
                    // has to tap again once connected.
                    if (lock == null || !lock.isOpened()) {
                        dismissLoadingDialog();
                        showLoadingDialog("车位锁连接中");
                        openLock();
                        return;
                    }

                    /** 操作下降 */
                    lock.down(new OnLockOpListener() {

                        @Override
                        public void onBHLockOpState(int state) {
                            switch (state) {
                                case 1:
                                    ToastUtils.showToast4Suc(getApplicationContext(), "正在下降");
                                    break;
                                case 2:
                                    ToastUtils.showToast4Suc(getApplicationContext(), "下降成功");
                                    lockStatusView.setText("已降下");
                                    showLiftState(false);
                                    // After a successful lower, the target is set to 5 before the
                                    // lift-state read. If that read fails, the error callback
                                    // still records the lock as lowered.
                                    targetLiftState = 5;
                                    readLiftingState();
                                    break;
                                case 3:
                                    ToastUtils.showToast4Fail(getApplicationContext(), "检查是否有东西卡着");
                                    // A blocked movement is reported with state 6, which
                                    // reportLockStatus passes through unchanged.
                                    reportLockStatus(voltage, 6); //报告手动操作锁（下）异常
                                    break;
                                case 4:
                                    ToastUtils.showToast4Suc(getApplicationContext(), "准备下降");
                                    break;
                            }
                        }

                        @Override
                        public void onBHLockOpFail(int error, String interErrorCode) {
                            switch (error) {
                                case 1:
                                    Log.e("ParkingLockOperate", "down op err:" + error + interErrorCode);
                                    break;
                                case 2:
                                    Log.e("ParkingLockOperate", "down op err:" + error + interErrorCode);
                                    break;
                                case 3:
                                    Log.e("ParkingLockOperate", "down op err:" + error + interErrorCode);
                                    break;
                                case 4:
                                    Log.e("ParkingLockOperate", "down op err:" + error + interErrorCode);
                                    break;

                            }
                            ToastUtils.showToast4Fail(getApplicationContext(), "下降失败");
                        }
                    });

                }
                break;
            case R.id.up:
                // Raising checks only the start of the window. There is no end-time check as there
                // is for lowering.
                if (NetParam.serverTimeEscape() < lockBean.getUpBeginTime()) {
                    ToastUtils.showToast4Fail(getApplicationContext(), "不在操作时间范围内");
                } else {
                    /** 操作上升 */
                    DialogManager.showMsgDialog(this, new ConfirmCallback() {

                                @Override
                                public void onYes() {
                                    DialogManager.dismissMsgDialog();
                                    raiseLock();
                                }

                                @Override
                                public void onNo() {
                                    DialogManager.dismissMsgDialog();
                                }
                            }, "", "请确认车辆是否离开车位", "确定升起",
                            "放弃", null);
                }
                break;
            case R.id.settle:
                // liftState starts at 5, so settling stays blocked until a lift report or a failed
                // read with target 4 sets it to 4.
                if (liftState != 4) {
                    //在未升起的情况下，不能结算
                    ToastUtils.showToast4Fail(this, "地锁未升起，不能结算");
                } else {
                    trySettle();
                }
                break;
        }
    }

    private void raiseLock() {
        // Same connect-and-return behaviour as lowering, so the raise must be confirmed again
        // after connecting.
        if (lock == null || !lock.isOpened()) {
            dismissLoadingDialog();
            showLoadingDialog("车位锁连接中");
            openLock();
            return;
        }

        lock.up(new OnLockOpListener() {

            @Override
            public void onBHLockOpState(int state) {
                switch (state) {
                    case 1:
                        ToastUtils.showToast4Suc(getApplicationContext(), "正在上升");
                        break;
                    case 2:
                        ToastUtils.showToast4Suc(getApplicationContext(), "上升成功");
                        lockStatusView.setText("已升起");
                        showLiftState(true);
                        // Setting the target to 4 before the lift read means a failed read still
                        // counts as raised, which allows settling.
                        targetLiftState = 4;
                        readLiftingState();
                        // The settle button is turned on here even if refreshLockView left it off
                        // because the order status was not 2.
                        settleView.setImageResource(R.drawable.operate_settle_yellow);
                        settleView.setOnClickListener(ParkingLockOperateActivity.this);
                        break;
                    case 3:
                        ToastUtils.showToast4Fail(getApplicationContext(), "检查是否有重物压着");
                        reportLockStatus(voltage, 6); //报告手动操作锁（上）异常
                        break;
                    case 4:
                        ToastUtils.showToast4Suc(getApplicationContext(), "准备上升");
                        break;
                }

            }

            @Override
            public void onBHLockOpFail(int error, String interErrorCode) {
                switch (error) {
                    case 1:
                        Log.e("ParkingLockOperate", "up op err:" + error + interErrorCode);
                        break;
                    case 2:
                        Log.e("ParkingLockOperate", "up op err:" + error + interErrorCode);
                        break;
                    case 3:
                        Log.e("ParkingLockOperate", "up op err:" + error + interErrorCode);
                        break;
                    case 4:
                        Log.e("ParkingLockOperate", "up op err:" + error + interErrorCode);
                        break;
                }
                ToastUtils.showToast4Fail(getApplicationContext(), "上升失败");
            }
        });
    }

    private void trySettle() {
        //先看看,是否开启并使用过车位锁
        List list = (List) SessionStore.getInstance().getOperateList().get(reserveOrder.getOrderNo());
        if (list == null) {
            DialogManager.showMsgDialog(ParkingLockOperateActivity.this, new ConfirmCallback() {
                        @Override
                        public void onYes() {
                            DialogManager.dismissMsgDialog();
                        }

                        @Override
                        public void onNo() {
                            DialogManager.dismissMsgDialog();
                        }
                    }, "无法结算订单", "您还未开始停车，无法进行订单结算；您可以取消订单来结束订单",
                    "我知道了", null, null);
        } else {
            requestSettleCost();
        }
    }

    /**
     * 从服务器获取费用信息，显示结算窗口
     */
    private void requestSettleCost() {
        // The cost response arrives in onNetSuc under action 20015, and that branch opens the cost
        // dialog.
        NpParkSettleCost np = new NpParkSettleCost();
        showLoadingDialog();
        np.setOrderNo(reserveOrder.getOrderNo());
        netReq(np);
    }

    @Override
    protected void onNetSuc(NetResult result) {
        dismissLoadingDialog();
        // Action 20023 ends the not-started phase. While the flag is still true, a new list is
        // created but not stored, so the first response only clears the flag. Later responses
        // append targetLiftState and store the list, and that stored list is what allows trySettle
        // to proceed.
        if (result.action == 20023) {
            List list = (List) SessionStore.getInstance().getOperateList().get(reserveOrder.getOrderNo());
            if (list == null) {
                list = new ArrayList();
                // The start-parking hint appears only when no list exists yet, parking has started
                // and the lock was last lowered (target 5).
                if (!parkingNotStarted && targetLiftState == 5) {
                    DialogManager.showMsgDialog(ParkingLockOperateActivity.this, new ConfirmCallback() {

                                @Override
                                public void onYes() {
                                    DialogManager.dismissMsgDialog();
                                }

                                @Override
                                public void onNo() {
                                    DialogManager.dismissMsgDialog();
                                }
                            }, "开始停车了", "离开车位后记得先升起车位锁再结算", "我知道了", null,
                            null);
                }
            }
            if (!parkingNotStarted) {
                list.add(targetLiftState);   //list里的状态仅支持up down
                SessionStore.getInstance().getOperateList().put(reserveOrder.getOrderNo(), list);
            }
            parkingNotStarted = false;
        } else if (result.action == 20015) {
            NrParkSettleCost nr = (NrParkSettleCost) result.returnObject;
            // Both amounts come from the response as strings and are parsed here. A value that
            // cannot be parsed makes Float.valueOf throw.
            lessMoney = Float.valueOf(nr.getLessMoney());
            needInMoney = Float.valueOf(nr.getNeedInMoney());

            DialogManager.showOrderSettledCostDialog(this, new OrderSettledCallback() {

                @Override
                public void onSure() {
                    // Any shortfall sends the user to recharge with request 10015, and that result
                    // settles the order. With no shortfall, settlement is requested at once.
                    if (lessMoney > 0.0f) {
                        RechargeOrderActivity.startMeForResult(ParkingLockOperateActivity.this, 1
                                , 10015, (needInMoney / 100.0f));
                    } else {
                        NpReserveSettle np = new NpReserveSettle();
                        np.setOrderNo(reserveOrder.getOrderNo());
                        showLoadingDialog("结算中");
                        netReq(np);
                    }

                }

                @Override
                public void onCancel() {
                    DialogManager.dismissOrderSettledCostDialog();
                }
            }, reserveOrder.getStatus(), DateUtils.date2Str(DateUtils.getDateBySeconds(nr.getCreateTime()), "yy-MM-dd HH:mm")
                    , DateUtils.date2Str(DateUtils.getDateBySeconds(nr.getEndTime()), "yy-MM-dd HH:mm"), Double.valueOf(nr.getBespokenMoney()) / 100.0
                    , (Double.valueOf(nr.getStopCarMoney()) / 100.0), (lessMoney / 100.0f), Double.valueOf(nr.getReturnMoney()) / 100.0, nr.getPromptMessage());

        } else if (result.action == 20008) {
            DialogManager.dismissOrderSettledCostDialog();
            // The whole operate list is cleared, not only this order's entry. The caller receives
            // RESULT_OK through setResult before the screen closes.
            SessionStore.getInstance().getOperateList().clear(); // 结算操作完成后将其清除
            setResult(RESULT_OK);
            finish(); //直接结束此界面
        }
    }

    @Override
    protected void onNetError(NetResult result) {
        dismissLoadingDialog();
        switch (result.returnCode) {
            // Code -14 carries a JSON error message with a LessMoney field. After recharging with
            // request 10014, onActivityResult fetches the cost again. The local lessMoney hides
            // the static field, so the field is not changed here.
            case -14:
                JSONObject jsonObj = JsonUtils.getJsonObj(result.errorMessage);
                // If LessMoney is missing or not an integer, a format toast is shown and no
                // recharge starts.
                int lessMoney = 0;
                try {
                    lessMoney = jsonObj.getInt("LessMoney");
                } catch (JSONException e) {
                    ToastUtils.showToast4Fail(getApplicationContext(), "金额格式化异常");
                    return;
                }
                // 打开充值向在结算
                RechargeOrderActivity.startMeForResult(this, 1, 10014, (lessMoney / 100.0f));
                break;
            default:
                ToastUtils.showToast4Fail(getApplicationContext(), result.errorMessage);
        }
    }


    // volt:0 liftState:5
    private int voltage;
    /**
     * 5 means lowered and 4 means raised. liftState holds the last value reported by the lock, and
     * targetLiftState holds what the last successful operation aimed for.
     */
    private int liftState = 5;
    private int targetLiftState = 5;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // What 140012 does: it rebuilds the lock view, which also calls openLock again.
                case 140012:
                    refreshLockView();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Request states: 0 means never requested, 1 means in flight, 3 means answered. A second read
     * is skipped while the first is still at 1.
     */
    private int voltRequestState = 0;
    private int liftRequestState = 0;
    /**
     * True from each connection attempt until onStop or a 20023 response clears it. While it is
     * true, status uploads carry no order number and no lift target is recorded.
     */
    private boolean parkingNotStarted = true;
    private static List<Runnable> pendingCallbacks = new ArrayList();

    /**
     * 读电量
     */
    private void readVoltage() {
        // Reads happen only on an open connection. The answer comes back through onBHLockVolt or
        // onBHLockVoltError.
        if (lock != null && lock.isOpened()) {
            if (voltRequestState == 1) {
                return;
            }
            voltRequestState = 1;

            showLoadingDialog();
            lock.volt();
        }
    }

    /**
     * 读升降状态
     */
    private void readLiftingState() {
        if (lock != null && lock.isOpened()) {
            if (liftRequestState == 1) {
                return;
            }
            liftRequestState = 1;

            showLoadingDialog();
            // The result arrives through onBHLiftingState or onBHLockLiftingStateError, and both
            // set liftRequestState to 3.
            lock.readLiftingState();
        }
    }

    /**
     * 判断状态是否成功读取，读取就上传
     */
    private void uploadLockStatusIfReady() {
        // The loading dialog is dismissed on each answer, even when the other read is still
        // pending.
        dismissLoadingDialog();
        // The counters stay at 3 after an upload, so each later answer of either read uploads
        // again until a new read sets its counter back to 1.
        if (voltRequestState == 3 && liftRequestState == 3) {
            reportLockStatus(voltage, liftState);
        }
    }

    /**
     * 上传锁状态
     *
     * @param volt
     * @param state
     */
    private void reportLockStatus(int volt, int state) {
        // Voltage type 1 is the default when no lock exists, so the voltage is then sent as a
        // level.
        int vt = 1;
        if (lock != null) {
            vt = lock.getVoltType();
        }
        // Only 4 and 6 are sent as they are, and every other state is sent as 5. For example, a
        // lift state of 2 is reported as 5, lowered.
        if (state == 4) {
            sendLockStatus(vt, volt, state);
        } else if (state == 6) {
            sendLockStatus(vt, volt, 6);
        } else {
            sendLockStatus(vt, volt, 5);
        }
    }

    /**
     * 上传车位锁状态
     */
    private void sendLockStatus(int voltType, int voltage, int lockState) {
        NpLockStatusUpload lsu = new NpLockStatusUpload();
        lsu.setDeviceMac(lockKey.id);

        // Type 2 sends the reading as a voltage value, and any other type sends it as a level.
        if (voltType == 2) {
            lsu.setVoltage(voltage * 1.0);
        } else {
            lsu.setVoltageLevel(voltage);
        }
        lsu.setLockUDStatus(lockState);

        // The order number is attached only after parking has started, so uploads made right after
        // connecting are sent without it.
        if (!parkingNotStarted) {
            lsu.setOrderNo(reserveOrder.getOrderNo());
        }
        showLoadingDialog();
        netReq(lsu);
    }

    /**
     * 设置锁状态图标
     *
     * @param isUP
     */
    private void showLiftState(boolean isUP) {
        if (isUP) {
            lockStatusView.setText("已升起");
            lockBgView.setImageResource(R.drawable.lock_operator_up);
            findViewById(R.id.down).setVisibility(View.VISIBLE);
            findViewById(R.id.up).setVisibility(View.GONE);
        } else {
            lockStatusView.setText("已降下");
            lockBgView.setImageResource(R.drawable.lock_operator);
            findViewById(R.id.up).setVisibility(View.VISIBLE);
            findViewById(R.id.down).setVisibility(View.GONE);
            // Showing the lowered state also resets the target to 5, so a failed lift read
            // afterwards records the lock as lowered.
            targetLiftState = 5;
        }
    }

    private void cancelPendingCallbacks() {
        if (ParkingLockOperateActivity.pendingCallbacks != null) {
            for (int i = 0; i < pendingCallbacks.size(); i++) {
                Runnable task = pendingCallbacks.get(i);
                // Each queued task is removed from the handler, and then the shared static list is
                // replaced with a new one, so the removed tasks are no longer tracked.
                handler.removeCallbacks(task);
            }
            pendingCallbacks = new ArrayList<Runnable>();
        }
    }

    private static List<Runnable> pendingTasks = new ArrayList();
}
