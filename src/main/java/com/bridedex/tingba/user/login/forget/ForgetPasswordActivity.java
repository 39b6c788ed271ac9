/*
 * Runs the first step of password recovery. The user enters a phone number and asks the server to
 * send a verification code; the phone and code are then checked before moving on to
 * ForgetPswToUpdateActivity. A Handler drives the get-code button: after a successful request, a
 * self-reposting Runnable counts down 120 seconds. A timeout message restores the button when the
 * count ends or when the request fails. The next step is started for a result, and when it returns
 * 14502 this activity closes as well.
 */
package com.bridedex.tingba.user.login.forget;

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
 * “忘记密码”第一步。输入手机号码，提交手机号码，然后设置新密码
 */
public class ForgetPasswordActivity extends BaseActivity {

	@ViewInject(id = R.id.title)
	TextView titleView;
	@ViewInject(id = R.id.edit_UserName)
	EditText phoneEdit;
	@ViewInject(id = R.id.edit_VerificationCode)
	EditText codeEdit;
	@ViewInject(id = R.id.btn_GetVerificationCode, click = "btnGetVerificationCodeOnClick")
	Button getCodeButton;
	@ViewInject(id = R.id.text_RegisterSlogan)
	TextView sloganView;
	@ViewInject(id = R.id.btn_Next, click = "btnNextOnClick")
	Button nextButton;

	// 倒计时刷新剩余秒数
	private final int countdownMsg = 140011;
	// 恢复获取验证码按钮
	private final int timeoutMsg = 140012;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case countdownMsg:
					getCodeButton.setText(msg.arg1 + " 秒后重试");
					break;
				case timeoutMsg:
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
		setContentView(R.layout.activity_forget_password);

		initViews();
	}

	private void initViews() {
		titleView.setText(getString(R.string.activity_login_forgetpswbutton));
		// 验证码框限制输入
		codeEdit.setKeyListener(DialerKeyListener.getInstance());
		// 注册广告不显示
		sloganView.setVisibility(View.GONE);
	}

	/**
	 * 返回
	 *
	 * @param v
	 */
	public void btnReturnOnClick(View v) {
		finish();
	}

	/**
	 * 获取验证码
	 *
	 * @param v
	 */
	public void btnGetVerificationCodeOnClick(View v) {
		String phone = phoneEdit.getText().toString();
		if (!StringUtils.phoneNumberIsTrue(phone)) {
			ToastUtils.showToast(this, getString(R.string.toast_activity_login_phone_error));
		} else {
			// 收起键盘
			StringUtils.hideInputMethod(this);

			// Disabled before the request so it cannot be sent twice; it is re-enabled only by a
			// timeout message, sent at once on failure or after the countdown ends.
			disableGetCodeButton();
			mBaseFinalHttp.post(UrlBuilder.buildPostUrl("forgotPwd", phone), new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					Log.d("ForgetPasswordActivity", t);
					JSONObject json = JsonUtils.getJsonObj(t);
					if (json != null) {
						// The server's msg is shown for any parsed response, whether or not the
						// request succeeded.
						ToastUtils.showToast(ForgetPasswordActivity.this, JsonUtils.jsonGetString(json, "msg"));
						int status = JsonUtils.jsonGetInt(json, "status");
						if (status == 0) {
							startCountdown();
						} else {
							// A non-zero status re-enables the button through the same timeout
							// message the countdown uses.
							handler.obtainMessage(timeoutMsg).sendToTarget();
						}
					} else {
						handler.obtainMessage(timeoutMsg).sendToTarget();
						ToastUtils.showToast(ForgetPasswordActivity.this, getString(R.string.toast_services_connect_fail));
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Log.d("ForgetPasswordActivity", "" + strMsg);
					handler.obtainMessage(timeoutMsg).sendToTarget();

					// 已联网时提示服务器连接失败
					if (StringUtils.isConnectedIfNotToToast(ForgetPasswordActivity.this)) {
						ToastUtils.showToast(ForgetPasswordActivity.this, getString(R.string.toast_services_connect_fail));
					}
				}
			});
		}
	}

	/**
	 * 下一步...下一步
	 *
	 * @param v
	 */
	public void btnNextOnClick(View v) {
		final String phone = phoneEdit.getText().toString();
		if (!StringUtils.phoneNumberIsTrue(phone)) {
			ToastUtils.showToast(this, getString(R.string.toast_activity_login_phone_error));
		} else {
			final String verificationCode = codeEdit.getText().toString();
			// The code format is checked locally before the server is asked.
			if (!StringUtils.verificationCodeIsTrue(verificationCode)) {
				ToastUtils.showToast(this, getString(R.string.toast_verification_code_format_error));
			} else {
				disableNextButton();
				StringUtils.hideInputMethod(this);

				mBaseFinalHttp.post(UrlBuilder.buildPostUrl("checkRePwd", phone, verificationCode), new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						Log.d("ForgetPasswordActivity", t);
						// Runs on every parsed or unparsed response, so the entered code is
						// cleared whether it was accepted or not.
						resetNextButton();
						JSONObject json = JsonUtils.getJsonObj(t);
						if (json != null) {
							int status = JsonUtils.jsonGetInt(json, "status");
							if (status == 0) {
								Intent intent = new Intent(ForgetPasswordActivity.this, ForgetPswToUpdateActivity.class);
								intent.putExtra("phone", phone);
								intent.putExtra("verCode", verificationCode);
								// Phone and code are passed on because the next step sends them
								// with the new password; request code 0 is not checked in
								// onActivityResult.
								startActivityForResult(intent, 0);
							} else {
								ToastUtils.showToast(ForgetPasswordActivity.this, JsonUtils.jsonGetString(json, "msg"));
							}
						} else {
							ToastUtils.showToast(ForgetPasswordActivity.this, getString(R.string.toast_services_connect_fail));
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Log.d("ForgetPasswordActivity", "" + strMsg);
						resetNextButton();

						// 已联网时提示服务器连接失败
						if (StringUtils.isConnectedIfNotToToast(ForgetPasswordActivity.this)) {
							ToastUtils.showToast(ForgetPasswordActivity.this, getString(R.string.toast_services_connect_fail));
						}
					}
				});
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 14502 is the result ForgetPswToUpdateActivity sets once the password is reset; any other
		// result, such as RESULT_CANCELED from a back press, leaves this screen open.
		if (resultCode == 14502) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Removes the pending countdown Runnable and any queued messages, so none of them touch
		// the button after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// 禁止获取验证码按钮
	private void disableGetCodeButton() {
		getCodeButton.setEnabled(false);
		getCodeButton.setText(getString(R.string.app_please_wait));
		getCodeButton.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);
	}

	// 重置获取验证码按钮样式
	private void resetGetCodeButton() {
		getCodeButton.setEnabled(true);
		getCodeButton.setBackgroundResource(R.drawable.selector_activity_register_btn_get_verification_code);
		getCodeButton.setText(getString(R.string.activity_register_get_verification_code));
	}

	// 禁止下一步按钮
	private void disableNextButton() {
		nextButton.setEnabled(false);
		nextButton.setText(getString(R.string.app_please_wait));
		nextButton.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);
	}

	// 重置下一步按钮样式，同时清除验证码框
	private void resetNextButton() {
		codeEdit.setText("");
		nextButton.setEnabled(true);
		nextButton.setText(getString(R.string.activity_register_next));
		nextButton.setBackgroundResource(R.drawable.button);
	}

	// 开始120秒倒计时，倒计时时不允许再次发送验证码
	private void startCountdown() {
		// Trace: the first run shows 120 at once, and each later run, one second apart, shows one
		// less. The run that finds 0, about 120 seconds in, sends timeoutMsg instead of reposting,
		// so the button counts from 120 down to 1.
		handler.post(new Runnable() {
			// The count is kept in this Runnable instance, which reposts itself, so it carries
			// over between runs.
			int secondsLeft = 120;

			@Override
			public void run() {
				if (secondsLeft == 0) {
					// 120秒倒计时完毕
					handler.obtainMessage(timeoutMsg).sendToTarget();
				} else {
					handler.obtainMessage(countdownMsg, secondsLeft, 0).sendToTarget();
					secondsLeft--;
					handler.postDelayed(this, 1000);
				}
			}
		});
	}

}
