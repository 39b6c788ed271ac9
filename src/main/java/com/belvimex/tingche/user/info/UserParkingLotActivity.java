/*
 * Shows the parking-space owner's page, which has two content views: an income and management view
 * (type 1) and an authentication view (type 11). The stored session user decides whether the
 * caller is a car lord. A non-owner whose auth status is not positive is moved from view 1 to view
 * 11, which requests its auth status. Every network response arrives in onNetSuc, and the branch
 * is chosen by the action code, so each request's result must match the cast used in its branch.
 * Most click targets first check login and otherwise open the login screen.
 */
package com.belvimex.tingche.user.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.user.UserController;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.util.FormatUtils;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpParkAuth;
import com.bridedex.tingba.net.param.NpParkAuthResult;
import com.bridedex.tingba.net.param.NpParkLockList;
import com.bridedex.tingba.net.param.NpUserIncome;
import com.bridedex.tingba.net.rsp.NrParkLockList;
import com.bridedex.tingba.net.rsp.NrParkingAuth;
import com.bridedex.tingba.net.rsp.NrUserIncome;
import com.bridedex.tingba.net.rsp.NrUserInfo;
import com.bridedex.tingba.user.login.forget.NewLoginActivity;

public class UserParkingLotActivity extends UserController implements View.OnClickListener {

	public static void startMe(Activity act) {
		Intent i = new Intent(act, UserParkingLotActivity.class);
		act.startActivity(i);
	}

	@Override
	protected void onControllerInit(Bundle savedInstanceState) {
		// When no user info is stored, isCarLord stays false, so the page falls through to the
		// authentication view.
		NrUserInfo user = SessionStore.getInstance().getUserInfo();
		if (user != null) {
			isCarLord = user.isCarLord();
		}
	}

	@Override
	protected void onTitleInited() {
		setTitle("我是车位主");
		setRightButton(0);
	}

	@Override
	protected int onDataType() {
		return 0;
	}

	@Override
	protected int onCViewResId(int vType) {
		// View type 1 uses the main layout and type 11 uses the auth layout; any other type maps
		// to 0.
		return vType == 1 ? R.layout.user_parking_lot : (vType == 11 ? R.layout.user_parking_lot_auth : 0);
	}

	@Override
	protected void onCViewCreated(int vType, View cview) {
		if (vType == 1) {
			bindViews();
			// Only car lords request income, and they ask for the first page of ten records; the
			// response fills the total-income text bound just above.
			if (isCarLord) {
				NpUserIncome userIncome = new NpUserIncome();
				userIncome.setPageIndex(1);
				userIncome.setPageSize(10);
				showLoadingDialog("获取中");
				netReq(userIncome);
			}
		} else if (vType == 11) {
			bindAuthViews();
			NpParkAuthResult np = new NpParkAuthResult();
			showLoadingDialog();
			netReq(np);
		}
	}

	@Override
	protected void onNetSuc(NetResult result) {
		dismissLoadingDialog();
		if (result.action == 20009) {
			// 收益详情
			incomeInfo = (NrUserIncome) result.returnObject;
			// The stored amount is divided by 100f before formatting, so an allMoney of 12345 is
			// shown as the formatted value of 123.45.
			totalIncomeText.setText(FormatUtils.getFormatAmount(incomeInfo.getAllMoney() / 100f));
		} else if (result.action == 20002) {
			// 获取认证信息，显示个人认证状态信息
			NrParkingAuth aut = (NrParkingAuth) result.returnObject;
			authStatus = aut.getStatus();
			updateAuthButton();
		} else if (result.action == 20001) {
			// 车位认证的上传后返回的出来
			authStatus = 1;
			updateAuthButton();
		}else if (result.action == 20018) {
			//进入车位锁列表界面
			NrParkLockList item = (NrParkLockList) result.returnObject;
			UserParkingLockListActivity.startMe(this, item.getList());
		}
	}

	@Override
	protected void onNetError(NetResult result) {
		dismissLoadingDialog();
		super.onNetError(result);
	}

	@Override
	protected void onCViewChanged(int vType, View cview) {
		// authStatus starts at 0, so a non-owner reaching view 1 is switched to view 11 unless a
		// positive status has already arrived.
		if (vType == 1 && !isCarLord && authStatus <= 0) {
			changeCViewTo(11);
		}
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
		case R.id.cash_layout:
			if (!SessionStore.getInstance().isLogin()) {
				// Each protected entry opens the login screen with request code 18004 instead of
				// its target when no one is logged in.
				NewLoginActivity.startMe4Result(this, 18004);
			} else {
				UserIncomeRecashActivity.startMe(this);
			}
			break;
		  case R.id.my_lock:
		  case R.id.praking_lock:
			  if (!SessionStore.getInstance().isLogin()){
				  NewLoginActivity.startMe4Result(this, 18004);
			  }else {
				  // Both lock entries request lock type 5, and the response (action 20018) opens
				  // the lock list with the returned items.
				  requestParkLock(5);
			  }
		  break;
		case R.id.total_income_layout:
			if (!SessionStore.getInstance().isLogin()) {
				NewLoginActivity.startMe4Result(this, 18004);
			} else {
				UserIncomeDetailActivity.startMe(this, incomeInfo);
			}
			break;
		case R.id.order_layout:
			if (!SessionStore.getInstance().isLogin()) {
				NewLoginActivity.startMe4Result(this, 18004);
			} else {
				UserParkingLotOrderActivity.startMe(this);
			}
			break;
		case R.id.parking_lot_layout:
			if (!SessionStore.getInstance().isLogin()) {
				NewLoginActivity.startMe4Result(this, 18004);
			} else {
				UserMyParkingLotActivity.startMe(this);
			}
			break;
		case R.id.auth: {
			// Sends an auth request; its response is the 20001 branch, which marks the status
			// pending.
			NpParkAuth np = new NpParkAuth();
			showLoadingDialog();
			netReq(np);
		}
			break;
		default:
			break;
		}
	}

	private NrUserIncome incomeInfo;
	private int authStatus;
	private TextView totalIncomeText;
	private Button authButton;
	private boolean isCarLord;
	
	/**
	 * Sends the lock-list request with the loading dialog shown; onNetSuc dismisses it when the
	 * reply arrives.
	 */
	private void requestParkLock(int lockType){
		NpParkLockList np = new NpParkLockList();
		np.setLockType(lockType);
		showLoadingDialog();// 调用显示加载提示框
		netReq(np);
	}

	private void bindViews() {
		findViewById(R.id.total_income_layout).setOnClickListener(this);
		findViewById(R.id.order_layout).setOnClickListener(this);
		findViewById(R.id.parking_lot_layout).setOnClickListener(this);
		findViewById(R.id.cash_layout).setOnClickListener(this);
		findViewById(R.id.praking_lock).setOnClickListener(this);
		totalIncomeText = (TextView) findViewById(R.id.total_income);
	}

	private void bindAuthViews() {
		// authButton is bound only here, and updateAuthButton relies on it; it runs from the 20002
		// and 20001 responses, which follow view 11's requests.
		authButton = (Button) findViewById(R.id.auth);
		findViewById(R.id.my_lock).setOnClickListener(this);
	}

	private void updateAuthButton() {
		// Statuses 1 to 3 show the pending text and block clicks. Status 4 returns to view 1,
		// where the check in onCViewChanged no longer redirects because the status is positive.
		// Any other value, 0 included, keeps the button clickable so it can send NpParkAuth.
		if (authStatus == 1 || authStatus == 2 || authStatus == 3) {
			authButton.setText(R.string.around_parking_authing);
			authButton.setOnClickListener(null);
			authButton.setEnabled(false);
		} else if (authStatus == 4) {
			changeCViewTo(1);
		} else {
			authButton.setOnClickListener(this);
		}
	}
}
