/*
 * Verifies an income withdrawal with an SMS code and then sends it. When content view 1 is built,
 * it shows the user's phone, keeps OK disabled until the typed code passes
 * StringUtils.verificationCodeIsTrue, and asks for a code at once. Either reply to that request
 * starts a 60-second countdown, driven by the Handler, after which the code button resets. OK
 * opens a confirmation dialog, and confirming sends the withdrawal. On success the session user's
 * balances are updated and view 11 shows the result. The "income.finish" broadcast, which this
 * activity both sends and receives, closes the screen.
 */
package com.belvimex.tingche.user.info;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.user.UserController;
import com.belvimex.tingche.user.money.RecashOrderListActivity;
import com.bridedex.tingba.dialog.ConfirmDialog.ConfirmListener;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.util.DialogManager;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpReqSms;
import com.bridedex.tingba.net.param.NpUserComsume;
import com.bridedex.tingba.net.rsp.NrUserBalance;
import com.bridedex.tingba.net.rsp.NrUserInfo;

/**
 * 收益提现验证
 */
public class RecashCertifyActivity extends UserController implements
		View.OnClickListener {

	/**
	 * These are the msg.what codes the handler switches on; startCountdown posts both of them.
	 */
	private final int countdownMsg = 140011;
	private final int countdownDoneMsg = 140012;

	/**
	 * Being static, this flag is shared by every instance of the activity. startCountdown sets it
	 * and resetCodeButton clears it, and tick messages only change the button text while it is
	 * true.
	 */
	private static boolean counting;

	/**
	 * Both come from the Intent extras. account is sent as the third order number and money as the
	 * amount.
	 */
	private String account;
	private double money;

	private Button codeButton;
	private EditText codeEdit;
	private Button okButton;

	private TextView phoneView;

	/**
	 * Taken from SessionStore in initViews, so it stays null until content view 1 has been
	 * created; onClick and onNetSuc use it.
	 */
	private NrUserInfo userInfo;

	/**
	 * Puts account and money in the Intent; onControllerInit reads them back for
	 * showWithdrawConfirm.
	 */
	public static void startMe(Activity act, String account, double money) {

		Intent intent = new Intent(act, RecashCertifyActivity.class);
		intent.putExtra("account", account);
		intent.putExtra("money", money);
		act.startActivity(intent);

	}

	/**
	 * Runs the countdown: arg1 of a tick message carries the seconds left, and the done message
	 * restores the code button.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case countdownMsg:
				if (counting) {
					// For example, arg1 = 60 shows "60s后重新发送". A tick that arrives after a reset
					// is ignored because counting is false.
					codeButton.setText(msg.arg1 + "s后重新发送");
				}
				break;

			case countdownDoneMsg:
				resetCodeButton();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onControllerInit(Bundle savedInstanceState) {
		account = getIntent().getStringExtra("account");
		// money falls back to 0 when the extra is missing.
		money = getIntent().getDoubleExtra("money", 0);
		// Registered so that onReceive finishes this screen when the result view's right button or
		// review link broadcasts this action.
		registerReceiver("com.belvimex.tingche.income.finish");

	}

	@Override
	protected void onTitleInited() {

		setTitle("身份验证");
		setRightButton(0);
	}

	@Override
	protected int onDataType() {

		return 0;
	}

	@Override
	protected int onCViewResId(int vType) {

		// View type 1 is the code-entry form and 11 the withdrawal result; any other type maps to
		// 0.
		return vType == 1 ? R.layout.income_recash_certify
				: (vType == 11 ? R.layout.recash_result_suc : 0);
	}

	@Override
	protected void onCViewCreated(int vType, View cview) {

		if (vType == 1) {
			initViews();
		}
	}

	private void initViews() {

		userInfo = SessionStore.getInstance().getUserInfo();

		phoneView = (TextView) findViewById(R.id.user_phone);

		codeButton = (Button) findViewById(R.id.btn_GetVerificationCode);
		codeEdit = (EditText) findViewById(R.id.edit_VerificationCode);
		okButton = (Button) findViewById(R.id.ok);

		codeButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

		// The display uses getMobileNo, while every SMS request uses getRealMobileNo.
		phoneView.setText(userInfo.getMobileNo());
		okButton.setEnabled(false);
		okButton.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);

		// Each edit re-checks the whole text, so deleting one digit disables OK again.
		codeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				String verificationCode = s.toString();
				if (StringUtils.verificationCodeIsTrue(verificationCode)) {
					okButton.setEnabled(true);
					okButton.setBackgroundResource(R.drawable.button);
					okButton.setSelected(false);
				} else {
					okButton.setEnabled(false);
					okButton.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);
				}
			}
		});

		// The button stays disabled while the request runs and during the countdown; only
		// resetCodeButton turns it back on.
		disableCodeButton();
		requestSmsCode(userInfo.getRealMobileNo());

	}

	@Override
	protected void onCViewChanged(int vType, View cview) {

		if (vType == 11) {
			setTitle("提现结果");
			setRightButton("完成");

			// Only the result view has the review link, so its listener is attached here, not in
			// initViews.
			findViewById(R.id.review).setOnClickListener(this);
		}
	}

	@Override
	protected void onRightBtClick() {

		// Finishing goes through the broadcast, and onReceive closes this screen when it arrives.
		sendBroadcast(new Intent("com.belvimex.tingche.income.finish"));
	}

	@Override
	protected void onReceive(String action, Intent intent) {

		if ("com.belvimex.tingche.income.finish".equals(action)) {

			finish();
		}
	}

	private void requestSmsCode(String phone) {
		NpReqSms param = new NpReqSms();
		param.setMobileno(phone);
		netReq(param);
	}

	@Override
	protected void onNetSuc(NetResult result) {

		// Reached for both the code reply and the withdrawal reply, so any loading dialog is
		// dismissed first.
		dismissLoadingDialog();

		switch (result.action) {
		case 10002:

			startCountdown();
			ToastUtils.showToast4Suc(this,
					getString(R.string.toast_sms_send_suc));
			break;
		case 10014: {

			// Copies the three balance fields into userInfo before switching to result view 11.
			NrUserBalance balance = (NrUserBalance) result.returnObject;

			userInfo.setSubMoney(balance.getSubMoney());
			userInfo.setMoney(balance.getMoney());
			userInfo.setEarningMoney(balance.getEarningMoney());

			changeCViewTo(11);
		}

			break;
		}
	}

	private void startCountdown() {
		counting = true;
		// The Runnable keeps its own secondsLeft and reposts itself every 1000 ms. It sends ticks
		// 60, 59 … 1 and then, on the run where secondsLeft is 0, the done message, so the button
		// resets about 60 s after the start.
		handler.post(new Runnable() {

			int secondsLeft = 60;

			@Override
			public void run() {
				if (secondsLeft == 0) {
					handler.obtainMessage(countdownDoneMsg).sendToTarget();
				} else {
					handler.obtainMessage(countdownMsg, secondsLeft, 0)
							.sendToTarget();
					secondsLeft--;
					handler.postDelayed(this, 1000);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.review:

			// The order list opens with argument 4, and the broadcast then closes this screen.
			RecashOrderListActivity.startMe(this, 4);
			sendBroadcast(new Intent("com.belvimex.tingche.income.finish"));

			break;

		case R.id.ok:

			showWithdrawConfirm();

			break;
		case R.id.btn_GetVerificationCode:

			disableCodeButton();
			// Same order as in initViews: disable first, then request.
			requestSmsCode(userInfo.getRealMobileNo());

			break;
		}

	}

	private void showWithdrawConfirm() {

		// With money 12.5 this builds "收益提现12.5元", using Java's default double-to-text conversion.
		String confirm = "收益提现" +

		money + "元";

		DialogManager.showConfirmDialogDialog(this, new ConfirmListener() {

			@Override
			public void onYes() {
				DialogManager.dismissConfirmDialog();

				NpUserComsume np = new NpUserComsume();
				// money is in yuan and the request takes an integer number of hundredths, so 12.5
				// becomes 1250. The product is rounded to the nearest hundredth.
				np.setMoney((int) Math.round(money * 100));
				np.setConsumeType(5);

				np.setThirdOrderNo(account);
				// The code is trimmed, so surrounding spaces typed by the user are not sent.
				np.setSmsCode(codeEdit.getText().toString().trim());
				np.setMark("车位主收益提现");

				// onNetSuc dismisses this dialog when the reply arrives.
				showLoadingDialog();
				netReq(np);
			}

			@Override
			public void onNo() {
				DialogManager.dismissConfirmDialog();
			}
		}, confirm, getResources().getString(R.string.recash_tip), "取消", "确定");
	}

	@Override
	protected void onNetError(NetResult result) {
		super.onNetError(result);

		switch (result.action) {
		case 10002:

			// A failed code request still runs the full countdown, so the button waits 60 s just
			// as it does after a success.
			startCountdown();

			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Clears every pending tick and runnable so the countdown cannot touch views after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void resetCodeButton() {
		counting = false;
		codeButton.setEnabled(true);
		codeButton
				.setBackgroundResource(R.drawable.selector_activity_register_btn_get_verification_code);
		codeButton
				.setText(getString(R.string.activity_register_get_verification_code));
	}

	private void disableCodeButton() {
		codeButton.setEnabled(false);
		codeButton.setText(getString(R.string.app_please_wait));
		codeButton.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);
		codeButton.setTextColor(getResources().getColor(
				R.color.title_right_bt_text));
	}
}
