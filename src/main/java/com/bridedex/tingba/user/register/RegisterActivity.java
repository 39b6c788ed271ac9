/*
 * First step of phone sign-up: the screen shows a registered-user slogan fetched at start,
 * requests a verification code for the entered phone, then validates phone and code with the
 * server before opening WriteInfoActivity with both values. While a code is pending, the get-code
 * button is disabled and shows a 120-second countdown driven by a runnable posted on
 * countdownHandler. A local broadcast with the register-success action finishes this screen, so it
 * closes once a later step reports success. onDestroy drops pending countdown work and the
 * receiver.
 */
package com.bridedex.tingba.user.register;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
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
 * 注册用户界面
 * 
 */
public class RegisterActivity extends BaseActivity {
	@ViewInject(id = R.id.title)
	TextView titleView;
	@ViewInject(id = R.id.edit_UserName)
	EditText phoneEdit;
	@ViewInject(id = R.id.edit_VerificationCode)
	EditText codeEdit;
	@ViewInject(click = "btnGetVerificationCodeOnClick", id = R.id.btn_GetVerificationCode)
	Button getCodeButton;
	@ViewInject(id = R.id.text_RegisterSlogan)
	TextView sloganView;
	@ViewInject(click = "btnNextOnClick", id = R.id.btn_Next)
	Button nextButton;

	private RegisterSuccessReceiver successReceiver;// 用户注册成功接收器

	class RegisterSuccessReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again even though the filter lists only this one.
			if ("com.bridedex.tingba.register.success".equals(intent.getAction()))
				finish();
		}
	}

	/**
	 * Message codes for countdownHandler: a tick carries the seconds left in arg1, done restores
	 * the get-code button.
	 */
	private final int countdownTickMsg = 140011, countdownDoneMsg = 140012;

	@SuppressLint("HandlerLeak")
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case countdownTickMsg:
				getCodeButton.setText(msg.arg1 + "");
				break;
			case countdownDoneMsg:// 倒数结束
				resetGetCodeButton();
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
		setContentView(R.layout.activity_register);

		successReceiver = new RegisterSuccessReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bridedex.tingba.register.success");
		// Only broadcasts sent through LocalBroadcastManager within this app process reach this
		// receiver; the unregister in onDestroy must match this call.
		LocalBroadcastManager.getInstance(this).registerReceiver(successReceiver, filter);

		initViews();
		loadUserCount();
	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending message and the posted countdown runnable, so no tick
		// touches the button after the activity is gone.
		countdownHandler.removeCallbacksAndMessages(null);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(successReceiver);
		super.onDestroy();
	}

	private void initViews() {
		titleView.setText(getString(R.string.activity_register_titlebar));
		// 验证码输入框使用拨号键盘的字符
		codeEdit.setKeyListener(DialerKeyListener.getInstance());
	}

	/**
	 * 加载已注册用户数
	 */
	private void loadUserCount() {
		showLoadingDialog();
		mBaseFinalHttp.get(UrlBuilder.buildGetUrl("getCountUser"),
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String str) {
						Log.d("RegisterActivity", str);
						dismissLoadingDialog();
						if (JsonUtils.getJsonObj(str) == null) {
							ToastUtils
									.showToast(
											RegisterActivity.this,
											getString(R.string.toast_services_connect_fail));
							sloganView.setVisibility(View.GONE);
						} else {
							if (JsonUtils.hasStatusAndIsZero(str)) {
								// A count of zero hides the slogan instead of showing zero users.
								if (JsonUtils.getCountUserNumber(str) == 0)
									sloganView.setVisibility(View.GONE);
								else {
									sloganView.setVisibility(View.VISIBLE);
									sloganView.setText(StringUtils
											.buildRegisterSlogan(JsonUtils
													.getCountUserNumber(str)));
								}
							} else
								sloganView.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d("RegisterActivity", "" + strMsg);
						dismissLoadingDialog();

						sloganView.setVisibility(View.GONE);

						if (StringUtils.isConnectedIfNotToToast(RegisterActivity.this))
							ToastUtils
									.showToast(
											RegisterActivity.this,
											getString(R.string.toast_services_connect_fail));
					}
				});
	}

	public void btnReturnOnClick(View v) {
		finish();
	}

	/**
	 * 发送验证码
	 */
	public void btnGetVerificationCodeOnClick(View v) {
		final String phone = phoneEdit.getText().toString();
		// An invalid phone only toasts; the button stays enabled.
		if (!StringUtils.phoneNumberIsTrue(phone))
			ToastUtils
					.showToast(this, getString(R.string.toast_activity_login_phone_error));
		else {
			StringUtils.hideInputMethod(this);
			// The button is locked before the request so a second tap can't send another; the
			// reply decides whether it stays locked for the countdown or is reset.
			lockGetCodeButton();

			mBaseFinalHttp.post(UrlBuilder.buildPostUrl("", phone),
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String str) {
							Log.d("RegisterActivity", str);
							JSONObject jsonObj = JsonUtils.getJsonObj(str);
							if (jsonObj != null) {
								ToastUtils.showToast(RegisterActivity.this,
										JsonUtils.jsonGetString(jsonObj, "msg"));

								int status = JsonUtils.jsonGetInt(jsonObj,
										"status");
								// Status 0 starts the countdown and keeps the button disabled; -1,
								// -2 and -3 reset it at once through the handler. The server msg
								// is toasted on every parsed reply.
								if (status == 0)
									RegisterActivity.this.startCountdown();
								else if (status == -1 || status == -2
										|| status == -3)
									countdownHandler
											.obtainMessage(countdownDoneMsg)
											.sendToTarget();
							} else
								ToastUtils
										.showToast(
												RegisterActivity.this,
												getString(R.string.toast_services_connect_fail));
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Log.d("RegisterActivity", "" + strMsg);
							// A network failure resets the button so the user can try again.
							countdownHandler.obtainMessage(countdownDoneMsg)
									.sendToTarget();

							if (StringUtils.isConnectedIfNotToToast(RegisterActivity.this))
								ToastUtils
										.showToast(
												RegisterActivity.this,
												getString(R.string.toast_services_connect_fail));
						}
					});
		}
	}

	/**
	 * 开始120秒倒数
	 */
	private void startCountdown() {
		// The runnable keeps its own counter and reposts itself every 1000 ms. Trace: the first
		// run shows 120 and sets 119, the next shows 119, and so on down to 1; the run after that
		// finds 0 and sends done, about 120 seconds after the start.
		countdownHandler.post(new Runnable() {
			int secondsLeft = 120;

			@Override
			public void run() {
				if (secondsLeft == 0)
					countdownHandler.obtainMessage(countdownDoneMsg)
							.sendToTarget();
				else {
					countdownHandler.obtainMessage(countdownTickMsg,
							secondsLeft, 0).sendToTarget();
					secondsLeft--;
					countdownHandler.postDelayed(this, 1000);
				}
			}
		});
	}

	public void btnNextOnClick(View v) {
		final String phone = phoneEdit.getText().toString();
		if (!StringUtils.phoneNumberIsTrue(phone))
			ToastUtils
					.showToast(this, getString(R.string.toast_activity_login_phone_error));
		else {
			final String verificationCode = codeEdit.getText().toString();
			// The code is checked only after the phone passes, so a bad phone yields just the
			// phone error.
			if (!StringUtils.verificationCodeIsTrue(verificationCode))
				ToastUtils
						.showToast(this, getString(R.string.toast_verification_code_format_error));
			else {
				// Locks Next until a reply arrives; both reply paths call resetNextButton.
				lockNextButton();
				StringUtils.hideInputMethod(this);

				mBaseFinalHttp.post(UrlBuilder.buildPostUrl("validateRegMob",
						phone, verificationCode), new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String str) {
						Log.d("RegisterActivity", str);
						// Resetting also clears the entered code whatever the result, so after a
						// failed attempt the code must be typed again.
						resetNextButton();
						JSONObject jsonObj = JsonUtils.getJsonObj(str);
						if (jsonObj != null) {
							if (JsonUtils.jsonGetInt(jsonObj, "status") == 0) {
								Intent intent = new Intent(
										RegisterActivity.this,
										WriteInfoActivity.class);
								// WriteInfoActivity receives the phone and the code under these
								// keys.
								intent.putExtra("phone", phone);
								intent.putExtra("verificationCode",
										verificationCode);
								startActivity(intent);
							} else
								ToastUtils.showToast(RegisterActivity.this,
										JsonUtils.jsonGetString(jsonObj, "msg"));
						} else
							ToastUtils
									.showToast(
											RegisterActivity.this,
											getString(R.string.toast_services_connect_fail));
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d("RegisterActivity", "" + strMsg);
						resetNextButton();

						if (StringUtils.isConnectedIfNotToToast(RegisterActivity.this))
							ToastUtils
									.showToast(
											RegisterActivity.this,
											getString(R.string.toast_services_connect_fail));
					}
				});
			}
		}
	}

	/**
	 * 锁定“获取验证码”按钮
	 */
	private void lockGetCodeButton() {
		getCodeButton.setEnabled(false);
		getCodeButton.setText(getString(R.string.app_please_wait));
		getCodeButton.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);
	}

	/**
	 * 重置“获取验证码”按钮
	 */
	private void resetGetCodeButton() {
		getCodeButton.setEnabled(true);
		getCodeButton
				.setBackgroundResource(R.drawable.selector_activity_register_btn_get_verification_code);
		getCodeButton
				.setText(getString(R.string.activity_register_get_verification_code));
	}

	/**
	 * 锁定“下一步”按钮
	 */
	private void lockNextButton() {
		nextButton.setEnabled(false);
		nextButton.setText(getString(R.string.app_please_wait));
		nextButton.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);
	}

	/**
	 * 重置“下一步”按钮
	 */
	private void resetNextButton() {
		// Clears the code field before the button is enabled again.
		codeEdit.setText("");
		nextButton.setEnabled(true);
		nextButton.setText(getString(R.string.activity_register_next));
		nextButton.setBackgroundResource(R.drawable.button);
	}
}
