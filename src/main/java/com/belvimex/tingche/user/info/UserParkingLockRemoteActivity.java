/*
 * Connects to one Bluetooth parking lock described by the item passed in the Intent, and lets the
 * user raise or lower it. onControllerInit builds a BHLockKey from the item and creates the lock
 * with lockListener attached. Showing content view 1 calls openLock, and open state 8 switches to
 * the remote view 12, where the up and down buttons work. A button press records pendingAction and
 * sends a privilege request; when the response with action 20025 arrives, onNetSuc checks the time
 * window and calls lock.up or lock.down. After a move succeeds, the lifting state and then the
 * voltage are read through the listener, and both are reported to the server; voltState and
 * liftingState (1 pending, 3 done) coordinate these steps.
 */
package com.belvimex.tingche.user.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.lock.BHLock;
import com.belvimex.tingche.lock.BHLockKey;
import com.belvimex.tingche.lock.BHLockManager;
import com.belvimex.tingche.lock.OnLockListener;
import com.belvimex.tingche.lock.OnLockOpListener;
import com.belvimex.tingche.lock.OnLockOpenListener;
import com.belvimex.tingche.user.UserController;
import com.bridedex.tingba.dialog.ConfirmDialog2;
import com.bridedex.tingba.util.DialogManager;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpLockStatusUpload;
import com.bridedex.tingba.net.param.NpOperatePrivileges;
import com.bridedex.tingba.net.rsp.NrParkLockList;

public class UserParkingLockRemoteActivity extends UserController implements View.OnClickListener {
    /**
     * Created by connectLock. It stays null when there is no key or creation throws, so every use
     * first checks for null.
     */
    private BHLock lock;

    /**
     * Built only from lockItem. When the Intent carries no item it stays null, so connectLock does
     * nothing and openLock returns without connecting.
     */
    private BHLockKey lockKey;

    /**
     * lockName is shown when it is non-empty; otherwise lockMac, which is the same value as
     * lockKey.id, is shown.
     */
    private String lockName, lockMac;

    /**
     * liftState holds the last lifting state read from the lock, and targetLiftState is the value
     * assumed when that read fails. Both start at 5, which updateLockView treats as lowered
     * because only 4 or 7 count as raised.
     */
    private int liftState = 5, targetLiftState = 5;

    // 查询电量
    private int voltState = 0;
    // 电量
    private int voltage;

    // 查询位状态
    private int liftingState = 0;

    /**
     * errorTip is one-shot text for the failure view and is cleared once it is displayed.
     * errorMessage is set only by connectLock for the unsupported view and is never cleared.
     */
    private String errorTip, errorMessage;

    /**
     * These are bound by the init*View methods. connectTipText stays null until the connect view
     * exists, which is why openLock checks it before use.
     */
    private TextView lockStatusText, lockNumText, errorTipText, connectTipText;

    private ImageView lockBgImage;

    /**
     * The item supplies the key fields, the lock ID for privilege requests, the BeginTime/EndTime
     * operation window, and MaxVm and MinRate for the low-battery check.
     */
    NrParkLockList.ParksLockItem lockItem;

    /**
     * Holds 4 for a raise or 5 for a lower. onClick sets it, and onNetSuc reads it when the action
     * 20025 response arrives.
     */
    private int pendingAction;

    /**
     * Set true at init and by every openLock. It is cleared by onStop and by every tryReportStatus
     * call, and it decides whether a lifting-state result goes on to a voltage query.
     */
    private boolean active = true;

    /**
     * The item travels as a Serializable extra under "EXTRA_ITEM", the same key onControllerInit
     * reads back.
     */
    public static void startMe(Activity act, NrParkLockList.ParksLockItem item) {
        Intent i = new Intent(act, UserParkingLockRemoteActivity.class);
        i.putExtra("EXTRA_ITEM", item);
        act.startActivity(i);
    }

    @Override
    protected void onControllerInit(Bundle savedInstanceState) {

        Intent i = getIntent();
        if (i != null) {
            lockItem = (NrParkLockList.ParksLockItem) i.getSerializableExtra("EXTRA_ITEM");
        }

        // Without an item, lockKey stays null and connectLock(null) does nothing, so the page
        // shows its views without a lock.
        if (lockItem != null) {
            lockKey = new BHLockKey();

            // Mac serves as the id passed to createLock, the device MAC in status uploads, and the
            // number shown on the remote view.
            lockKey.id = lockItem.Mac;
            lockKey.endTime = lockItem.EndTime;
            lockKey.opKey = lockItem.Sign;

            lockName = lockItem.Name;
            lockMac = lockKey.id;
        }
        active = true;
        // 连接锁
        connectLock(lockKey);

    }

    /**
     * Asks BHLockManager for a lock with the key's id and attaches lockListener, so state, voltage
     * and lifting callbacks reach this activity. A too-old system or missing BLE support sets
     * errorMessage and switches to view 14, whose onCViewChanged writes that message.
     * ClassNotFoundException only shows a toast, and any other exception is ignored; in every
     * failure case lock stays null.
     */
    private void connectLock(BHLockKey key) {
        if (null != key) {
            try {
                lock = BHLockManager.getInstance().createLock(getApplicationContext(), key.id);
                lock.setListener(lockListener);

            } catch (BHLockManager.SystemVersionLowException e) {
                e.printStackTrace();
                errorMessage = "设备固件过低(<v4.3),蓝牙无法操作，请联系客服";
                this.changeCViewTo(14);

            } catch (BHLockManager.DeviceUnspportException e) {
                e.printStackTrace();
                errorMessage = "设备不支持蓝牙BLe";
                this.changeCViewTo(14);

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                ToastUtils.showToast(this, "创建失败");

            } catch (Exception e) {
                // other error
            }
        }

    }

    /**
     * Starts a connection with lockKey. Progress arrives in onBHLockOpenState and failure in
     * onBHLockOpenError. Every retry path in the page comes back here, and each call sets active
     * true again.
     */
    private void openLock() {
        active = true;

        if (lockKey != null && lock != null) {
            lock.open(lockKey, new OnLockOpenListener() {

                @Override
                public void onBHLockOpenState(int state) {
                    if (state == 8) {
                        // connected: show the remote view
                        changeCViewTo(12);
                    }

                    // States 7, 3/4 and 1 get a bracketed hint; any other state sets null, which
                    // clears the text. For example, state 8 switches to the remote view and clears
                    // the tip.
                    if (connectTipText != null) {
                        String strContent = null;
                        switch (state) {
                            case 7:
                                strContent = "(注册)";
                                break;
                            case 3:
                            case 4:
                                strContent = "(验证)";
                                break;
                            case 1:
                                strContent = "(扫描)";
                                break;
                            default:
                                break;
                        }
                        connectTipText.setText(strContent);
                    }

                }

                @Override
                public void onBHLockOpenError(int error, String internaErrorCode) {
                    // Errors 2, 3, 4 and 5 return before the failure view is shown. Error 4 opens
                    // Bluetooth settings with request code 1, handled in onActivityResult, and
                    // error 5 shows the unsupported view. Error 9 sets errorTip and then continues
                    // into the same dialog as 10 to 12. Every other error reaches
                    // changeCViewTo(11).
                    dismissLoadingDialog();
                    switch (error) {
                        case 1:
                            Log.e("UserParkingLockRemote", "未初始化 " + internaErrorCode);
                            break;
                        case 2:
                            Log.e("UserParkingLockRemote", "已有接接正在进行 " + internaErrorCode);
                            return;
                        case 3:
                            Log.e("UserParkingLockRemote", "已是连接状态" + internaErrorCode);
                            return;
                        case 4:
                            BHLock.startBleSetting(UserParkingLockRemoteActivity.this, 1);
                            return;
                        case 5:
                            Log.e("UserParkingLockRemote", "蓝牙不存在或不可用" + internaErrorCode);

                            changeCViewTo(14);
                            return;

                        case 6:
                            Log.e("UserParkingLockRemote", "key 无效" + internaErrorCode);
                            break;

                        case 8:
                            Log.e("UserParkingLockRemote", "连接丢失" + internaErrorCode);
                            break;
                        case 9:
                            Log.e("UserParkingLockRemote", "连接超时" + internaErrorCode);
                            errorTip = "连接超时";
                        case 10:
                        case 11:
                        case 12:

                            // Both dialog buttons dismiss it and call openLock again, so a new
                            // attempt starts while the failure view set below is on screen.
                            DialogManager.showMsgDialog(UserParkingLockRemoteActivity.this,
                                    new ConfirmDialog2.ConfirmCallback() {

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

                                    }, "车位锁连接失败",
                                    "1、确认车位锁在您的身边\n2、确保车位锁未被他人连接", "我知道了",
                                    null, null);

                            break;

                        default:
                            break;
                    }

                    // Reached by errors 1, 6 and 8 through 12 and by unknown codes. An errorTip
                    // set above is shown once by onCViewChanged for view 11.
                    changeCViewTo(11);

                }
            });

        }

    }

    @Override
    protected void onStop() {

        // With active false, a lifting-state result that arrives in the background no longer
        // starts a voltage query.
        active = false;

        // The lock is released only when the page is really closing or being recreated, which
        // makes its own lock, so going to the background keeps the connection for onResume.
        if (lock != null && (this.isFinishing() || this.isChangingConfigurations())) {
            lock.dispose();

        }
        super.onStop();
    }

    @Override
    protected boolean onGoback() {
        return false;
    }

    @Override
    protected void onTitleInited() {
        setTitle(R.string.parking_lock_remote);

        setRightButton(0);
    }

    @Override
    protected void onRightBtClick() {
    }

    @Override
    protected int onDataType() {
        return 0;
    }

    @Override
    protected void onDataNetReq() {

    }

    @Override
    protected int onCViewResId(int vType) {
        // Maps each content view type to a layout: 1 connecting, 11 connection failed, 12 remote
        // control, 14 unsupported. Any other type gives 0; for example, changeCViewTo(12) uses
        // parking_lock_remote.
        return vType == 1 ? R.layout.parking_lock_connect_ing : vType == 11
                ? R.layout.parking_lock_connect_fail : vType == 12 ? R.layout.parking_lock_remote
                : vType == 14 ? R.layout.parking_lock_connect_unspport : 0;
    }

    @Override
    protected void onCViewCreated(int vType, View cview) {
        // Binds the click listeners and view fields needed by each view type. onCViewChanged then
        // fills in content that depends on the current state.
        if (vType == 1) {
            initConnectView();
        } else if (vType == 11) {
            initErrorView();
        } else if (vType == 12) {
            initRemoteView();
        } else if (vType == 14) {
            initUnsupportView();
        }
    }

    @Override
    protected void onCViewChanged(int vType, View cview) {
        if (vType == 1) {
            // Clears the old hint and then opens the lock, so switching to view 1, as retryConnect
            // does, is what starts a connection attempt.
            connectTipText.setText(null);

            openLock();
        } else if (vType == 11) {
            // The tip is consumed when shown. For example, after a timeout "连接超时" is displayed and
            // then nulled, so the next failure without a tip shows the default text.
            if (errorTip != null && errorTip.length() > 0) {
                errorTipText.setText(errorTip);
                errorTip = null;
            } else {
                errorTipText.setText("地锁连接设备异常");

            }

        } else if (vType == 14) {
            // Only connectLock sets errorMessage. When view 14 comes from open error 5, the
            // layout's own text stays.
            TextView tv = (TextView) findViewById(R.id.error);
            if (tv != null && errorMessage != null) {
                tv.setText(errorMessage);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches BHLock.startBleSetting(this, 1) in the open error handler.
        // RESULT_OK or 1 retries the connection; anything else shows the failure view with a
        // Bluetooth tip.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK || resultCode == 1) {
                openLock();
            } else {
                errorTip = "蓝牙开启";
                changeCViewTo(11);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * All four init*View methods call this, so every layout must contain R.id.name and
     * R.id.exchange; neither findViewById result is checked. The exchange button finishes the
     * page, which lets onStop dispose the lock.
     */
    private void showLockName() {
        TextView tv = (TextView) findViewById(R.id.name);

        if (StringUtils.isEmpty(lockName)) {
            tv.setText(getString(R.string.parking_lock_connect_cur, lockMac));
        } else {
            tv.setText(getString(R.string.parking_lock_connect_cur, lockName));
        }
        findViewById(R.id.exchange).setOnClickListener(this);
    }

    /**
     * Keeps the tip view so that openLock's state callback can write connection progress into it.
     */
    private void initConnectView() {
        showLockName();

        connectTipText = (TextView) findViewById(R.id.connect_tip);
    }

    /**
     * errorTipText must exist before onCViewChanged for view 11 writes the tip into it.
     */
    private void initErrorView() {
        showLockName();

        findViewById(R.id.reconnect).setOnClickListener(this);
        errorTipText = (TextView) findViewById(R.id.error_tip);
    }

    /**
     * Its reconnect button goes through retryConnect back to view 1, which calls openLock again.
     */
    private void initUnsupportView() {
        showLockName();

        findViewById(R.id.reconnect).setOnClickListener(this);

    }

    /**
     * The status text, background image and up/down visibility set up here are later changed by
     * the move callbacks and by updateLockView.
     */
    private void initRemoteView() {
        showLockName();

        findViewById(R.id.up).setOnClickListener(this);
        findViewById(R.id.down).setOnClickListener(this);

        lockNumText = (TextView) findViewById(R.id.lock_num);
        lockStatusText = (TextView) findViewById(R.id.lock_status);
        // lockItem is used without a null check. This view is reached only after open state 8,
        // which needs lockKey, and lockKey is built only from lockItem.
        lockNumText.setText(lockItem.Mac);

        lockBgImage = (ImageView) findViewById(R.id.lock_bg_iv);
    }

    @Override
    protected void onNetError(NetResult result) {
        super.onNetError(result);
    }

    @Override
    protected void onNetSuc(NetResult result) {
        // Only action 20025 is handled here: it carries out the move recorded in pendingAction.
        // All other results go to the base class.
        switch (result.action) {
            case 20025:

                if (pendingAction == 4) {
                    // The bounds are inclusive. With BeginTime 1000 and EndTime 2000, a server
                    // time of 2000 moves the lock and 2001 only shows the out-of-time toast.
                    if (NetParam.serverTimeEscape() >= lockItem.BeginTime && NetParam.serverTimeEscape() <= lockItem.EndTime) {
                        // When the lock is not connected, openLock reconnects instead. The move is
                        // not repeated afterwards, so the user has to press again.
                        if (lock != null && lock.isOpened()) {
                            lock.up(new OnLockOpListener() {

                                @Override
                                public void onBHLockOpState(int state) {

                                    // State 2 marks success: it flips the view, sets 4 as the
                                    // fallback state and re-reads the lifting state. State 3 shows
                                    // the blocked hint, shows the lock as lowered and reports
                                    // status 6.
                                    switch (state) {
                                        case 4:
                                            ToastUtils.showToast4Suc(getApplicationContext(), "准备上升");
                                            break;
                                        case 1:
                                            ToastUtils.showToast4Suc(getApplicationContext(), "正在上升");
                                            break;
                                        case 2:
                                            ToastUtils.showToast4Suc(getApplicationContext(), "上升成功");
                                            lockStatusText.setText("已升起");
                                            lockBgImage.setImageResource(R.drawable.lock_normal);
                                            findViewById(R.id.down).setVisibility(View.VISIBLE);
                                            findViewById(R.id.up).setVisibility(View.GONE);
                                            targetLiftState = 4;
                                            queryLiftingState();
                                            break;
                                        case 3:
                                            ToastUtils.showToast4Fail(getApplicationContext(), "检查是否有重物压着");
                                            lockStatusText.setText("已下降");
                                            lockBgImage.setImageResource(R.drawable.lock_down);

                                            reportLockStatus(voltage, 6);
                                            break;

                                        default:
                                            Log.e("onBHLockOpState up", state + "");
                                            break;
                                    }

                                }

                                @Override
                                public void onBHLockOpFail(int error, String interErrorCode) {
                                    switch (error) {
                                        case 1:
                                            Log.e("UserParkingLockRemote", "up op err:" + error + interErrorCode);
                                            break;
                                        case 2:
                                            Log.e("UserParkingLockRemote", "up op err:" + error + interErrorCode);
                                            break;
                                        case 3:
                                            Log.e("UserParkingLockRemote", "up op err:" + error + interErrorCode);
                                            break;
                                        case 4:
                                            Log.e("UserParkingLockRemote", "up op err:" + error + interErrorCode);
                                            break;

                                        default:
                                            break;
                                    }

                                    // Any up failure, whatever the code, ends in a reconnect
                                    // attempt.
                                    openLock();

                                }
                            });
                            break;
                        } else {
                            openLock();
                            break;
                        }

                    } else {
                        ToastUtils.showToast4Fail(getApplicationContext(), "不在操作时间范围内");
                        break;
                    }
                } else if (pendingAction == 5) {
                    if (NetParam.serverTimeEscape() >= lockItem.BeginTime && NetParam.serverTimeEscape() <= lockItem.EndTime) {
                        if (lock != null && lock.isOpened()) {
                            lock.down(new OnLockOpListener() {

                                @Override
                                public void onBHLockOpState(int state) {

                                    // Mirrors the up handler with targetLiftState 5. State 3 here
                                    // reports status 6 but leaves the lock view unchanged.
                                    switch (state) {
                                        case 4:
                                            ToastUtils.showToast4Suc(getApplicationContext(), "准备下降");
                                            break;
                                        case 1:
                                            ToastUtils.showToast4Suc(getApplicationContext(), "正在下降");
                                            break;
                                        case 2:
                                            lockStatusText.setText("已下降");
                                            ToastUtils.showToast4Suc(getApplicationContext(), "下降成功");
                                            lockBgImage.setImageResource(R.drawable.lock_down);
                                            findViewById(R.id.up).setVisibility(View.VISIBLE);
                                            findViewById(R.id.down).setVisibility(View.GONE);
                                            targetLiftState = 5;
                                            queryLiftingState();
                                            break;
                                        case 3:
                                            ToastUtils.showToast4Fail(getApplicationContext(), "检查是否有东西卡着");
                                            reportLockStatus(voltage, 6);
                                            break;

                                        default:
                                            Log.e("onBHLockOpState down", state + "");
                                            break;
                                    }

                                }

                                @Override
                                public void onBHLockOpFail(int error, String interErrorCode) {

                                    switch (error) {
                                        case 1:
                                            Log.e("UserParkingLockRemote", "down op err:" + error + interErrorCode);
                                            break;
                                        case 2:
                                            Log.e("UserParkingLockRemote", "down op err:" + error + interErrorCode);
                                            break;
                                        case 3:
                                            Log.e("UserParkingLockRemote", "down op err:" + error + interErrorCode);
                                            break;
                                        case 4:
                                            Log.e("UserParkingLockRemote", "down op err:" + error + interErrorCode);
                                            break;

                                        default:
                                            break;
                                    }

                                    openLock();
                                }
                            });
                            break;
                        } else {
                            openLock();
                            break;
                        }

                    } else {
                        ToastUtils.showToast4Fail(getApplicationContext(), "不在操作时间范围内");
                    }

                }
                break;
            default:
                super.onNetSuc(result);
                break;
        }
    }

    @Override
    public void onClick(View v) {

        // Down and up record pendingAction, request permission with lockItem.ID and report the
        // requested status at once, before the lock has moved. The actual move waits for the
        // network response in onNetSuc.
        switch (v.getId()) {
            case R.id.reconnect:
                retryConnect();
                break;
            case R.id.exchange:
                exitPage();
                break;
            case R.id.down:
                pendingAction = 5;
                sendOperatePrivileges(lockItem.ID, pendingAction);
                reportLockStatus(voltage, 5);
                break;
            case R.id.up:
                pendingAction = 4;
                sendOperatePrivileges(lockItem.ID, pendingAction);
                reportLockStatus(voltage, 4);
            default:
                break;
        }
    }

    /**
     * Raised shows only the down button and lowered shows only the up button. Only the lowered
     * branch also sets the fallback state to 5.
     */
    private void updateLockView(boolean isUP) {

        if (isUP) {
            lockStatusText.setText("已升起");
            lockBgImage.setImageResource(R.drawable.lock_normal);
            findViewById(R.id.down).setVisibility(View.VISIBLE);
            findViewById(R.id.up).setVisibility(View.GONE);
        } else {
            lockStatusText.setText("已下降");
            lockBgImage.setImageResource(R.drawable.lock_down);
            findViewById(R.id.up).setVisibility(View.VISIBLE);
            findViewById(R.id.down).setVisibility(View.GONE);

            targetLiftState = 5;

        }
    }

    /**
     * Finishing makes isFinishing true, so onStop disposes the lock.
     */
    private void exitPage() {
        this.finish();
    }

    private void retryConnect() {
        this.changeCViewTo(1);
    }

    /**
     * The flag value 1 blocks a second read while one is pending. onBHLiftingState or
     * onBHLockLiftingStateError later sets it to 3 and dismisses the loading dialog.
     */
    private void queryLiftingState() {
        if (lock != null && lock.isOpened() && liftingState != 1) {
            liftingState = 1;
            this.showLoadingDialog();
            lock.readLiftingState();
        }
    }

    /**
     * Guarded the same way as the lifting read. Both voltage callbacks set voltState to 3, even on
     * error.
     */
    private void queryVolt() {
        if (lock != null && lock.isOpened() && voltState != 1) {
            voltState = 1;
            this.showLoadingDialog();
            lock.volt();
        }
    }

    /**
     * Called after each lifting or voltage result, and it sends a report only when both flags are
     * 3. Because it always clears active, a later lifting read after a move skips the voltage
     * query; voltState is then still 3, so the report goes out at once with the last voltage.
     */
    private void tryReportStatus() {
        this.dismissLoadingDialog();

        // report only once both voltage and lifting state are known
        if (voltState == 3 && liftingState == 3) {
            reportLockStatus(voltage, liftState);
        }

        active = false;
    }

    private void reportLockStatus(int volt, int state) {
        // Without a lock, type 1 is used, which sends the value as a level rather than a voltage.
        int voltType = lock != null ? lock.getVoltType() : 1;

        // Lifting states 4 and 7 report 4, 6 reports 6, and everything else reports 5. For
        // example, liftState 7 reports 4 and liftState 2 reports 5.
        int st = 5;
        if (state == 4 || state == 7) {
            st = 4;
        } else if (state == 6) {
            st = 6;
        }

        sendLockStatus(voltType, volt, st);
    }

    private void sendLockStatus(int voltType, int volt, int status) {
        NpLockStatusUpload upload = new NpLockStatusUpload();
        upload.setDeviceMac(lockKey.id);

        // Type 2 sends the reading as a double voltage, so 12 becomes 12.0; any other type sends
        // it as a voltage level.
        if (voltType == 2) {
            upload.setVoltage(volt * 1.0);
        } else {
            upload.setVoltageLevel(volt);
        }

        upload.setLockUDStatus(status);

        netReq(upload);
    }

    /**
     * Sends the lock's ID with the requested status, 4 or 5. The response continues in onNetSuc
     * under action 20025.
     */
    private void sendOperatePrivileges(int lockId, int status) {

        NpOperatePrivileges np = new NpOperatePrivileges();
        Log.e("devlog", "lockId -- > " + lockId);
        np.setID(lockId);
        np.setLockUDStatus(status);

        netReq(np);

    }

    /**
     * Receives the lock's callbacks: connection state, voltage and lifting state, together with
     * their errors. State 3 starts the first lifting-state read, and that read leads on to the
     * voltage query and the status report.
     */
    private OnLockListener lockListener = new OnLockListener() {

        @Override
        public void onBHLockState(int state) {

            Log.e("UserParkingLockRemote", "lock stat:" + state);

            if (state == 3) {
                queryLiftingState();
            }

        }

        @Override
        public void onBHLockVolt(int v) {
            Log.e("UserParkingLockRemote", v + "v");
            voltage = v;
            voltState = 3;
            tryReportStatus();

            if (lockItem != null) {
                // The threshold is MaxVm times MinRate. With MaxVm 60 and MinRate 20 it is 1200,
                // so a reading of 1000 shows the low-battery dialog, whose text names MinRate as
                // the percentage.
                int rate = lockItem.MaxVm * lockItem.MinRate;
                if (v < rate) {

                    DialogManager.showMsgDialog(UserParkingLockRemoteActivity.this, new ConfirmDialog2.ConfirmCallback() {

                        @Override
                        public void onYes() {
                            DialogManager.dismissMsgDialog();
                        }

                        @Override
                        public void onNo() {
                            DialogManager.dismissMsgDialog();
                        }

                    }, "电量提示", "电量不足" + lockItem.MinRate + "%，请尽快充电", "我知道了", null, null);

                }

            }
        }

        @Override
        public void onBHLockVoltError(int errorCode, String internalErrorCode) {
            Log.e("UserParkingLockRemote", "volt error:" + errorCode + ":" + internalErrorCode);
            // Marking the read as done even on failure lets the report go out with the previous
            // voltage, which is 0 before the first successful read.
            voltState = 3;
            tryReportStatus();

        }

        @Override
        public void onBHLiftingState(int state) {
            Log.e("UserParkingLockRemote", "lift:" + state);
            // The voltage query starts before tryReportStatus runs. That sets voltState to 1, so
            // the report waits for the voltage callback instead of using old values.
            liftState = state;
            liftingState = 3;

            if (active && !UserParkingLockRemoteActivity.this.isFinishing()) {
                queryVolt();
            }

            // Lifting states 4 and 7 display as raised; any other state displays as lowered.
            updateLockView(liftState == 4 || liftState == 7);
            UserParkingLockRemoteActivity.this.dismissLoadingDialog();
            tryReportStatus();

        }

        @Override
        public void onBHLockLiftingStateError(int errorCode, String internalErrorCode) {
            Log.e("UserParkingLockRemote", "lift error:" + errorCode + ":" + internalErrorCode);
            // On failure the state the last move aimed for is used instead. No view update or
            // report happens here; the report follows when the voltage callback arrives, and only
            // if active is still set.
            liftState = targetLiftState;
            liftingState = 3;

            UserParkingLockRemoteActivity.this.dismissLoadingDialog();

            if (active && !UserParkingLockRemoteActivity.this.isFinishing()) {
                queryVolt();
            }
        }
    };

}
