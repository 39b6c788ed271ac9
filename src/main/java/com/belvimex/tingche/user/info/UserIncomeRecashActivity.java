/*
 * Runs the income withdrawal screen on UserController's view-type scheme: type 1 shows the
 * withdrawal form and type 11 shows a prompt to finish real-name verification. initViews reads the
 * session earnings, converts them from cents, and wires watchers on both fields so the confirm
 * button is enabled only while both fields are non-empty and the amount parses above 0.0099. A
 * confirm click checks real-name status, account format (phone or email) and that the amount does
 * not exceed earnings, then passes account and amount to RecashCertifyActivity. A broadcast
 * registered in onControllerInit and handled in onReceive closes the screen.
 */
package com.belvimex.tingche.user.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.user.UserController;
import com.belvimex.tingche.user.money.RecashOrderListActivity;
import com.bridedex.tingba.net.rsp.NrUserInfo;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.widget.ClearEditText;

public class UserIncomeRecashActivity extends UserController implements View.OnClickListener {
	private NrUserInfo userInfo;
	private Button recashButton;

	private ClearEditText accountInput;
	private ClearEditText moneyInput;
	private double earningMoney;

	/**
	 * Sends no extras, because the screen reads the earnings and verification status from
	 * SessionStore.
	 */
	public static void startMe(Activity act){
		Intent intent = new Intent(act, UserIncomeRecashActivity.class);
		act.startActivity(intent);
	}

	protected void onControllerInit(Bundle savedInstanceState) {
		// The action string must match the one compared in onReceive, or the finish broadcast is
		// ignored.
		registerReceiver("com.belvimex.tingche.income.finish");
	}

	protected void onTitleInited() {
		setTitle("收益提现");
		setRightButton("提现记录");
	}

	protected int onDataType() {
		return 0;
	}

	/**
	 * Maps view type to layout: 1 gives the form, 11 the verification prompt, and any other type
	 * gives 0.
	 */
	protected int onCViewResId(int vType) {
		return vType == 1 ? R.layout.income_recash : vType == 11 ? R.layout.income_recash_not_realname : 0;
	}

	protected void onCViewCreated(int vType, View cview) {
		if (vType == 1) {
			initViews();
		} else if (vType == 11){
			setRightButton(0);
			// The to_real_name view exists only in the type-11 layout, so it is wired here and not
			// in initViews.
			this.findViewById(R.id.to_real_name).setOnClickListener(this);
		}
	}

	protected void onCViewChanged(int vType, View cview) {
	}

	protected void onRightBtClick() {
		RecashOrderListActivity.startMe(this, 4);
	}

	protected void onReceive(String action, Intent intent) {
		if ("com.belvimex.tingche.income.finish".equals(action)){
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ok:{
				// Withdrawal requires a verified real name (status 2)
				if (SessionStore.getInstance().getUserInfo().getRealNameStatus() != 2){
					// Status is read from SessionStore at click time, not from the userInfo cached
					// in initViews.
					changeCViewTo(11);
				} else {
					String account = accountInput.getText().toString();
					// An account passes if it is either a valid phone number or a valid email.
					if (!StringUtils.phoneNumberIsTrue(account) && !StringUtils.emailIsTrue(account)){
						ToastUtils.showToast4Fail(this, "支付宝账号格式不对");
						return;
					}
					// The comparison is in yuan, for example earnings of 1234 cents become 12.34,
					// so 12.35 is rejected and 12.34 passes.
					if (Double.valueOf(moneyInput.getText().toString()) > earningMoney ){
						ToastUtils.showToast4Fail(this, "提现金额不能大于"+earningMoney+"元");
						return;
					}
					RecashCertifyActivity.startMe(this, accountInput.getText().toString(), Double.valueOf(moneyInput.getText().toString()));
				}
			}
			break;

			case R.id.to_real_name:{
				UserCertifyActivity.startMe(this);
				// Closing here means returning from verification does not land back on this
				// prompt.
				finish();
			}
			break;

			default:
				break;
		}
	}

	/**
	 * Text that Float.parseFloat rejects becomes 0, so the watchers treat it like a too-small
	 * amount and keep the button disabled.
	 */
	private static float parseAmount(String text) {
		try {
			return Float.parseFloat(text);
		} catch (NumberFormatException e) {
			return 0F;
		}
	}

	private void initViews() {
		userInfo = SessionStore.getInstance().getUserInfo();
		// Earnings are stored in cents
		earningMoney = Double.valueOf(userInfo.getEarningMoney())/100;
		recashButton = (Button) findViewById(R.id.ok);
		recashButton.setOnClickListener(this);
		// The button starts disabled, and only the text watchers can enable it.
		recashButton.setEnabled(false);
		recashButton.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);

		accountInput = (ClearEditText) findViewById(R.id.recash_account);
		moneyInput = (ClearEditText) findViewById(R.id.recash_money);

		moneyInput.setHint(getString(R.string.income_recash_tip, earningMoney));
		accountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String account = s.toString();
				if (StringUtils.isEmpty(account) || StringUtils.isEmpty(moneyInput.getText().toString())){
					recashButton.setEnabled(false);
					recashButton.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);
				} else {
					// The threshold makes 0.01 the smallest accepted amount; with no else branch,
					// a smaller amount leaves the state the money watcher already set, which for
					// such an amount is disabled.
					if (parseAmount(moneyInput.getText().toString())>0.0099F){
						recashButton.setEnabled(true);
						recashButton.setBackgroundResource(R.drawable.button);
					}
				}
			}
		});

		accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String account = accountInput.getText().toString();
				// Checks the format only when the field loses focus and has text, so typing is
				// never interrupted.
				if (!StringUtils.isEmpty(account) && !hasFocus){
					if (!StringUtils.phoneNumberIsTrue(account) && !StringUtils.emailIsTrue(account)){
						ToastUtils.showToast4Fail(UserIncomeRecashActivity.this, "支付宝账号格式不对");
					}
				}
			}
		});

		moneyInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String account = accountInput.getText().toString();
				if(StringUtils.isEmpty(s.toString())||StringUtils.isEmpty(account)){
					recashButton.setEnabled(false);
					recashButton.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);
				} else {
					// For example, "0.01" enables the button, while "0.009" and "abc" (parsed as
					// 0) disable it.
					if (parseAmount(s.toString()) > 0.0099F){
						recashButton.setEnabled(true);
						recashButton.setBackgroundResource(R.drawable.button);
					} else {
						recashButton.setEnabled(false);
						recashButton.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);
					}
				}
			}
		});
	}
}
