/*
 * Rebinds the user's account to a new phone number through a two-request flow. First a code
 * request is posted for the current number, taken from the stored profile when there is one. While
 * that request runs the code button is disabled, and a status-zero reply starts a countdown. A
 * Handler on the main thread drives the countdown by turning each one-second tick into a button
 * label, and it re-enables the button when the count ends or the request fails. Commit then sends
 * the user id, the new number and the typed code. Success returns the new number in the "data"
 * extra with result code 11011.
 */
package com.bridedex.tingba.user.info;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.DialerKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.util.UrlBuilder;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * 修改绑定手机号
 */
public class UpdatePhoneActivity extends BaseActivity {

	@ViewInject(id = R.id.title)
	TextView titleText;
	@ViewInject(id = R.id.edit_OldPhone)
	EditText oldPhoneEdit;
	@ViewInject(id = R.id.edit_NewPhone)
	EditText newPhoneEdit;
	@ViewInject(id = R.id.edit_VerificationCode)
	EditText verificationCodeEdit;
	/**
	 * The click attribute names the handler method that the afinal injection binds to this button;
	 * the commit button below is bound the same way.
	 */
	@ViewInject(id = R.id.btn_GetVerificationCode, click = "btnGetVerificationCodeOnClick")
	Button getCodeButton;
	@ViewInject(id = R.id.btn_Commit, click = "btnCommitOnClick")
	Button commitButton;

	/**
	 * These are the what-codes the handler switches on. The countdown message carries the
	 * remaining seconds in arg1.
	 */
	private final int msgCountdown = 140011;
	private final int msgResendEnabled = 140012;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgCountdown:
				getCodeButton.setText(msg.arg1 + " 秒后重试");
				break;
			case msgResendEnabled:
				enableGetCodeButton();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_phone);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Clearing all callbacks and messages stops the self-reposting countdown runnable, so it
		// cannot keep updating the button after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/** 初始化布局 */
	private void initView() {
		titleText.setText(getString(R.string.activity_register_titlebar));
		verificationCodeEdit.setKeyListener(DialerKeyListener.getInstance());

		// The stored number is shown masked and the field is locked. For that reason the code
		// request later reads the real number from the profile, not from this field.
		if (getUserInfo().getPhone() != null) {
			oldPhoneEdit.setText(StringUtils.buildSecretBindPhone(getUserInfo()
					.getPhone()));
			oldPhoneEdit.setEnabled(false);
		}
	}

	/** 返回Activity */
	public void btnReturnOnClick(View v) {
		finish();
	}

	/** 获取验证码 */
	public void btnGetVerificationCodeOnClick(View v) {

		String phone;
		// When there is a stored number the masked text in the field is ignored; only without one
		// is the typed text validated and sent.
		if (getUserInfo().getPhone() != null) {
			phone = getUserInfo().getPhone();
		} else {
			phone = oldPhoneEdit.getText().toString();
		}
		if (!StringUtils.phoneNumberIsTrue(phone)) {
			ToastUtils
					.showToast(UpdatePhoneActivity.this,
							getString(R.string.toast_activity_login_phone_error));
			return;
		}

		StringUtils.hideInputMethod(this);

		// The button is disabled before the request goes out, which blocks a second tap while the
		// first request is still running.
		disableGetCodeButton();

		final String url = UrlBuilder.buildPostUrl("buildRand4ChangeMob", phone);
		mBaseFinalHttp.post(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				Log.d("UpdatePhoneActivity", t);
				JSONObject jsonObject = JsonUtils.getJsonObj(t);
				if (jsonObject != null) {

					ToastUtils.showToast(UpdatePhoneActivity.this,
							JsonUtils.jsonGetString(jsonObject, "msg"));

					int status = JsonUtils.jsonGetInt(jsonObject, "status");
					// Only status 0 starts the countdown. The button stays disabled until the
					// count ends.
					if (status == 0) {
						startCountdown();

					} else if (status == -1 || status == -2 || status == -3) {
						handler.obtainMessage(msgResendEnabled)
								.sendToTarget();
					}
				} else {
					ToastUtils
							.showToast(
									UpdatePhoneActivity.this,
									getString(R.string.toast_services_connect_fail));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d("UpdatePhoneActivity", "" + strMsg);
				handler.obtainMessage(msgResendEnabled).sendToTarget();
				if (StringUtils.isConnectedIfNotToToast(UpdatePhoneActivity.this)) {
					ToastUtils
							.showToast(
									UpdatePhoneActivity.this,
									getString(R.string.toast_services_connect_fail));
				}
			}
		});
	}

	/** 确认修改 */
	public void btnCommitOnClick(View v) {
		final String newPhone = newPhoneEdit.getText().toString();
		if (!StringUtils.phoneNumberIsTrue(newPhone)) {
			ToastUtils
					.showToast(UpdatePhoneActivity.this,
							getString(R.string.toast_activity_login_phone_error));
			return;
		}

		String verificationCode = verificationCodeEdit.getText().toString();
		if (!StringUtils.verificationCodeIsTrue(verificationCode)) {
			ToastUtils.showToast(UpdatePhoneActivity.this,
					getString(R.string.toast_verification_code_format_error));
			return;
		}

		// The commit button is disabled so the change cannot be sent twice. Both callbacks restore
		// it through resetCommitButton, which also clears the typed code.
		disableCommitButton();
		StringUtils.hideInputMethod(this);
		showLoadingDialog();

		final String url = UrlBuilder.buildGetUrl("changeMob", getUserId_2(),
				newPhone, verificationCode);
		mBaseFinalHttp.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				Log.d("UpdatePhoneActivity", t);
				dismissLoadingDialog();
				// The button is reset before the outcome is checked, so after a rejected reply the
				// user must type the code again.
				resetCommitButton();

				if (JsonUtils.getJsonObj(t) == null) {
					ToastUtils
							.showToast(
									UpdatePhoneActivity.this,
									getString(R.string.toast_services_connect_fail));
				} else if (JsonUtils.hasStatusAndIsZero(t)) {
					Intent data = new Intent();
					data.putExtra("data", newPhone);
					setResult(11011, data);
					finish();
				} else {
					ToastUtils
							.showToast(UpdatePhoneActivity.this,
									JsonUtils.getMsg(t));
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d("UpdatePhoneActivity", "" + strMsg);
				resetCommitButton();
				dismissLoadingDialog();
				if (StringUtils.isConnectedIfNotToToast(UpdatePhoneActivity.this)) {
					ToastUtils
							.showToast(
									UpdatePhoneActivity.this,
									getString(R.string.toast_services_connect_fail));
				}
			}
		});
	}

	/** 倒计时 */
	private void startCountdown() {
		// The runnable keeps its own secondsLeft counter and re-posts itself every 1000 ms. It
		// sends labels from 120 down to 1, then on the next tick, when the count reaches 0, sends
		// msgResendEnabled and stops re-posting. That is about 120 seconds in all.
		handler.post(new Runnable() {
			int secondsLeft = 120;

			@Override
			public void run() {
				if (secondsLeft == 0) {
					handler.obtainMessage(msgResendEnabled).sendToTarget();
				} else {
					handler.obtainMessage(msgCountdown, secondsLeft, 0)
							.sendToTarget();
					secondsLeft--;
					handler.postDelayed(this, 1000);
				}
			}
		});
	}

	/** 不可点击获取验证码按钮 */
	private void disableGetCodeButton() {
		getCodeButton.setEnabled(false);
		getCodeButton.setText(getString(R.string.app_please_wait));
		getCodeButton.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);
	}

	/** 显示开始获取验证码按钮 */
	private void enableGetCodeButton() {
		getCodeButton.setEnabled(true);
		getCodeButton
				.setBackgroundResource(R.drawable.selector_activity_register_btn_get_verification_code);
		getCodeButton
				.setText(getString(R.string.activity_register_get_verification_code));
	}

	/** 不可点击确认按钮 */
	private void disableCommitButton() {
		commitButton.setEnabled(false);
		commitButton.setText(getString(R.string.app_please_wait));
		commitButton.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);
	}

	/** 可点击确认按钮 */
	private void resetCommitButton() {
		// Clearing the code field here means every commit attempt, whether it succeeds or fails,
		// needs a freshly entered code.
		verificationCodeEdit.setText("");
		commitButton.setEnabled(true);
		commitButton.setText(getString(R.string.app_commit));
		commitButton.setBackgroundResource(R.drawable.button);
	}
}
