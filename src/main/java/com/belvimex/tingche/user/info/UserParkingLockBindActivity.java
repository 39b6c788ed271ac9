package com.belvimex.tingche.user.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.lock.BHLock;
import com.belvimex.tingche.lock.BHLockKey;
import com.belvimex.tingche.lock.BHLockManager;
import com.belvimex.tingche.lock.OnLockOpenListener;
import com.belvimex.tingche.user.UserController;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpParkLockBind;
import com.bridedex.tingba.net.rsp.NrParkLockBind;
import com.bridedex.tingba.utils.ToastUtils;

/**
 * Binds a new lock: the owner types the lock's number (its 12-digit hex id, dashes allowed), the
 * screen searches for that lock over Bluetooth and, once it is nearby, sends the bind request
 * (NpParkLockBind). A lock that was bound to no one (UserStatus 3) is now the user's and the screen
 * returns to 我的车位 (RESULT_OK), which reloads; any other status is shown in the tip.
 */
public class UserParkingLockBindActivity extends UserController implements View.OnClickListener {

	private EditText idEdit;
	private TextView tipText;
	private BHLock lock;
	private String lockId;

	public static void startMe(Activity act) {
		Intent intent = new Intent(act, UserParkingLockBindActivity.class);
		act.startActivityForResult(intent, 2);
	}

	@Override
	protected void onControllerInit(Bundle savedInstanceState) {
	}

	@Override
	protected void onTitleInited() {
		setTitle("绑定车位锁");
		setRightButton(0);
	}

	@Override
	protected int onDataType() {
		return 0;
	}

	@Override
	protected int onCViewResId(int vType) {
		return vType == 1 ? R.layout.parking_lock_bind_input : 0;
	}

	@Override
	protected void onCViewCreated(int vType, View cview) {
		if (vType == 1) {
			idEdit = (EditText) findViewById(R.id.edit);
			tipText = (TextView) findViewById(R.id.tip);
			findViewById(R.id.ok).setOnClickListener(this);
		}
	}

	@Override
	protected void onCViewChanged(int vType, View cview) {
	}

	@Override
	public void onClick(View v) {
		String id = idEdit.getText().toString().trim().replace("-", "").replace(":", "").toUpperCase();
		if (id.length() == 0) {
			tipText.setText("请输入车位锁编号");
		} else if (!id.matches("[0-9A-F]{12}")) {
			tipText.setText("车位锁编号不正确");
		} else {
			lockId = id;
			search();
		}
	}

	/**
	 * Looks for the lock through the lock package: opening it scans for its id. Once the scan sees it
	 * (state 2, about to connect) the lock is released again, since binding needs no connection, and
	 * the bind request goes out.
	 */
	private void search() {
		releaseLock();
		try {
			lock = BHLockManager.getInstance().createLock(getApplicationContext(), lockId);
		} catch (BHLockManager.SystemVersionLowException e) {
			tipText.setText("设备固件过低(<v4.3),蓝牙无法操作");
			return;
		} catch (BHLockManager.DeviceUnspportException e) {
			tipText.setText("设备不支持蓝牙BLE");
			return;
		} catch (ClassNotFoundException e) {
			tipText.setText("设备不支持蓝牙BLE");
			return;
		}
		if (lock == null) {
			tipText.setText("设备不支持蓝牙BLE");
			return;
		}
		BHLockKey key = new BHLockKey();
		key.id = lockId;
		tipText.setText("正在查找车位锁 " + lockId + " ...");
		lock.open(key, new OnLockOpenListener() {
			@Override
			public void onBHLockOpenState(int state) {
				if (state == OnLockOpenListener.CState.CONNECTING) {
					releaseLock();
					tipText.setText("已在附近找到车位锁 " + lockId + "，正在绑定...");
					NpParkLockBind np = new NpParkLockBind();
					np.setDeviceMac(lockId.replaceAll("(..)(?!$)", "$1:"));
					showLoadingDialog();
					netReq(np);
				}
			}

			@Override
			public void onBHLockOpenError(int errCode, String internalErrCode) {
				releaseLock();
				if (errCode == OnLockOpenListener.CError.BLE_DISABLE) {
					// Request code 1 comes back in onActivityResult, which searches again.
					BHLock.startBleSetting(UserParkingLockBindActivity.this, 1);
				} else if (errCode == OnLockOpenListener.CError.TIMEOUT) {
					tipText.setText("附近没有找到车位锁 " + lockId + "，请确认车位锁在您身边");
				} else if (errCode == OnLockOpenListener.CError.BLE_NO_EXIST) {
					tipText.setText("蓝牙不存在或不可用");
				} else {
					tipText.setText("查找失败(" + errCode + ")，请重试");
				}
			}
		});
	}

	@Override
	protected void onNetSuc(NetResult result) {
		dismissLoadingDialog();
		int status = ((NrParkLockBind) result.returnObject).getUserStatus();
		if (status == 3) {
			ToastUtils.showToast(getApplicationContext(), "车位锁 " + lockId + " 绑定成功");
			setResult(RESULT_OK);
			finish();
		} else if (status == 1) {
			tipText.setText("车位锁 " + lockId + " 已被绑定");
		} else if (status == 2) {
			tipText.setText("车位锁 " + lockId + " 已由租客使用，不能绑定");
		} else if (status == 4) {
			tipText.setText("车位锁 " + lockId + " 属于代理点，不能绑定");
		} else {
			tipText.setText("绑定失败(" + status + ")，请重试");
		}
	}

	private void releaseLock() {
		if (lock != null) {
			lock.dispose();
			lock = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				search();
			} else {
				tipText.setText("请打开蓝牙后重试");
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onStop() {
		if (isFinishing() || isChangingConfigurations()) {
			releaseLock();
		}
		super.onStop();
	}
}
