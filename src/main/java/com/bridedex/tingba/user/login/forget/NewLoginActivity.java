/*
 * Runs a phone-number and SMS-code login screen. A valid phone number enables the get-code button,
 * which sends an SMS request; when that succeeds, a 60-second countdown runs on the handler. A
 * valid code enables the login button, which sends the login request. When login succeeds, the
 * screen stores the session data, then requests the user's addresses and uploads the push token.
 * When the address reply arrives, it splits the addresses into home, company and favourites,
 * broadcasts success, returns RESULT_OK and finishes. Network failures restore whichever button
 * the failed request had locked.
 */
package com.bridedex.tingba.user.login.forget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;
import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.UserAddress;
import com.bridedex.tingba.bean.UserBean;
import com.bridedex.tingba.util.LocalDataStore;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.function.analytics.EventTracker;
import com.bridedex.tingba.function.parking.UserRegProtocalActivity;
import com.bridedex.tingba.net.NetError;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpLogin;
import com.bridedex.tingba.net.param.NpReqSms;
import com.bridedex.tingba.net.param.NpUploadPushInfo;
import com.bridedex.tingba.net.param.NpUserAddress;
import com.bridedex.tingba.net.rsp.NrUserInfo;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 登录界面activity
 */
public class NewLoginActivity extends BaseActivity {

	@ViewInject(id = R.id.title)
	TextView titleView;

	@ViewInject(id = R.id.edit_UserName)
	EditText phoneET;

	@ViewInject(id = R.id.edit_VerificationCode)
	EditText verifyCodeET;

	@ViewInject(id = R.id.btn_GetVerificationCode, click = "btnGetVerificationCodeOnClick")
	Button getVerifyCodeBtn;

	@ViewInject(id = R.id.text_RegisterSlogan)
	TextView registerSloganTV;

	@ViewInject(id = R.id.btn_Next, click = "btnNextOnClick")
	Button loginBtn;

	private RequestQueue requestQueue;
	private String phoneNumber;
	private String pushToken;

	/**
	 * Static, so it is shared by every instance: it is set in onCreate and cleared in onPause only
	 * when finishing, and it stops the start methods from stacking a second login screen.
	 */
	private static boolean sActivityAlive = false;
	/**
	 * Tells the handler whether countdown ticks may still change the button text;
	 * resetGetCodeButton clears it so a tick already queued cannot overwrite the restored label.
	 */
	private static boolean sCountingDown = false;

	public static void startMe(Activity act) {
		// Does nothing while a login screen is alive, so a second call while one is open is
		// silently dropped.
		if (!sActivityAlive) {
			Intent intent = new Intent(act, NewLoginActivity.class);
			act.startActivity(intent);
		}
	}
	
	public static void startMe4Result(Activity act, int reqCode) {
		if (!sActivityAlive) {
			Intent intent = new Intent(act, NewLoginActivity.class);
			act.startActivityForResult(intent, reqCode);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_login);
		initViews();

		requestQueue = Volley.newRequestQueue(getApplicationContext());
		sActivityAlive = true;

		// Kept for uploadPushInfo, which sends it after login succeeds.
		pushToken = JPushInterface.getRegistrationID(this);
	}

	@Override
	protected void onPause() {
		// onPause also runs when the screen is merely covered, so the flag is cleared only when
		// the activity is really going away.
		if (isFinishing()) {
			sActivityAlive = false;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Drops the pending countdown runnable and queued messages so none of them touch views
		// after destroy.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initViews() {
		titleView.setText(this.getString(R.string.activity_login_title));

		verifyCodeET.setKeyListener(DialerKeyListener.getInstance());

		registerSloganTV.setVisibility(View.GONE);
		getVerifyCodeBtn
				.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);

		loginBtn
				.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);
		// Selected together with the disabled-looking background marks the button as not ready
		// until a valid code is typed.
		loginBtn.setSelected(true);

		phoneET.addTextChangedListener(new TextWatcher() {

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
				String phone = s.toString();
				// Each valid phone number cancels any running countdown and re-enables the
				// get-code button, so editing the number allows a new SMS at once.
				if (StringUtils.phoneNumberIsTrue(phone)) {
					verifyCodeET.requestFocus();
					getVerifyCodeBtn
							.setBackgroundResource(R.drawable.selector_activity_register_btn_get_verification_code);
					handler.removeCallbacksAndMessages(null);
					resetGetCodeButton();
				} else {
					getVerifyCodeBtn
							.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);
				}
			}
		});
		verifyCodeET.addTextChangedListener(new TextWatcher() {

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
				String verify = s.toString();
				// The button is only enabled here; if the code later becomes invalid, it stays
				// enabled, and btnNextOnClick re-checks the format before sending.
				if (StringUtils.verificationCodeIsTrue(verify)) {
					loginBtn.setEnabled(true);
					loginBtn.setBackgroundResource(R.drawable.button);
					loginBtn.setSelected(false);
				}
			}
		});
		
		// Pre-fills the last known phone, which also fires the watcher above and enables the
		// get-code button if that number is valid.
		UserBean user = this.getUserInfo();
		if (user != null) {
			phoneET.setText(user.getPhone());
		}
	}

	public void btnReturnOnClick(View v) {
		finish();
	}
	
	public void btnGetVerificationCodeOnClick(View v) {
		String phone = phoneET.getText().toString();
		if (StringUtils.isEmpty(phone)) {
			ToastUtils.showToast4Fail(this, this.getString(R.string.toast_activity_login_phone_not_null));
			return;
		}
		// 判断手机号是否合法
		if (!StringUtils.phoneNumberIsTrue(phone)) {
			ToastUtils.showToast4Fail(this, this.getString(R.string.toast_activity_login_phone_error));
			return;
		}
		StringUtils.hideInputMethod(this);

		// The button stays locked until the SMS reply either starts the countdown or, on failure,
		// resets it.
		lockGetCodeButton();
		requestSmsCode(phone);
		EventTracker.onEvent(this, "30200");
	}
	
	public void btnNextOnClick(View v) {
		String phone = phoneET.getText().toString();
		// 判断手机号是否为null
		if (phone == null || phone.isEmpty()) {
			ToastUtils.showToast4Fail(this, this.getString(R.string.toast_activity_login_phone_not_null));
			return;
		}
		// 判断手机号是否合法
		if (!StringUtils.phoneNumberIsTrue(phone)) {
			ToastUtils.showToast4Fail(this, this.getString(R.string.toast_activity_login_phone_error));
			return;
		}
		String verifyCode = verifyCodeET.getText().toString();
		if (verifyCode == null || verifyCode.isEmpty()) {
			ToastUtils.showToast4Fail(this, this.getString(R.string.toast_verification_code_not_null));
			return;
		}
		if (!StringUtils.verificationCodeIsTrue(verifyCode)) {
			ToastUtils.showToast4Fail(this, this.getString(R.string.toast_verification_code_format_error));
			return;
		}

		// Stored because the later success steps read it: the bind-phone update, the guide-flag
		// lookups and the push upload.
		phoneNumber = phone;
		lockNextButton();
		StringUtils.hideInputMethod(NewLoginActivity.this);
		login(phone, verifyCode);
		EventTracker.onEvent(this, "30202");
	}
	
	public void btnReadOnClick(View v) {
		UserRegProtocalActivity.startMe(this);
		EventTracker.onEvent(this, "30201");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any child screen that returns this result code also closes the login screen.
		if (resultCode == 14502) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void lockGetCodeButton() {
		getVerifyCodeBtn.setEnabled(false);
		getVerifyCodeBtn.setText(this.getString(R.string.app_please_wait));
		getVerifyCodeBtn.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);
	}

	private void resetGetCodeButton() {
		sCountingDown = false;
		getVerifyCodeBtn.setEnabled(true);
		getVerifyCodeBtn.setBackgroundResource(R.drawable.selector_activity_register_btn_get_verification_code);
		getVerifyCodeBtn.setText(this.getString(R.string.activity_register_get_verification_code));
	}
	
	private void lockNextButton() {
		loginBtn.setEnabled(false);
		loginBtn.setText(this.getString(R.string.app_please_wait));
		loginBtn.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);
		loginBtn.setSelected(true);
	}

	private void resetNextButton() {
		// Clears the typed code so a failed login needs a fresh code; the verify watcher does not
		// fire a re-enable because an empty code fails its check.
		verifyCodeET.setText("");
		loginBtn.setEnabled(true);
		loginBtn.setText(this.getString(R.string.activity_login_title));
		loginBtn.setBackgroundResource(R.drawable.button);
		loginBtn.setSelected(false);
	}

	private final int msgCountdownTick = 140011;
	private final int msgCountdownDone = 140012;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgCountdownTick:
				// 倒计时已被重置时不再更新按钮文字
				if (sCountingDown) {
					// arg1 carries the seconds left, e.g. "60s", then "59s", down to "1s".
					getVerifyCodeBtn.setText(msg.arg1 + "s");
				}
				break;
			case msgCountdownDone:
				resetGetCodeButton();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	private void startCountdown() {
		sCountingDown = true;
		handler.post(new Runnable() {
			// The counter lives in the runnable, so each startCountdown call has its own count: it
			// sends ticks for 60 down to 1 a second apart, then a done message when it reaches 0,
			// about 60 seconds after the start.
			int secondsLeft = 60;
			@Override
			public void run() {
				if (secondsLeft == 0) {
					handler.obtainMessage(msgCountdownDone).sendToTarget();
				} else {
					handler.obtainMessage(msgCountdownTick, secondsLeft, 0)
							.sendToTarget();
					secondsLeft--;
					handler.postDelayed(this, 1000);
				}
			}
		});
	}

	private void requestSmsCode(String phone) {
		NpReqSms param = new NpReqSms();
		param.setMobileno(phone);
		netReq(param);
	}

	private void login(String phone, String smscode) {
		NpLogin param = new NpLogin();
		param.setMobileno(phone);
		param.setSmscode(smscode);
		// Only the login request shows the loading dialog; the response handlers dismiss it.
		showLoadingDialog("登录中");
		netReq(param);
	}
	
	private void requestUserAddress() {
		NpUserAddress param = new NpUserAddress();
		netReq(param);
	}

	private void uploadPushInfo() {
		NpUploadPushInfo param = new NpUploadPushInfo();
		// Depends on phoneNumber having been set in btnNextOnClick before login.
		param.setMobile(phoneNumber);
		param.setToken(pushToken);
		netReq(param);
	}

	@Override
	protected boolean onNetResponseError(NetResult result) {
		// Dismissing the dialog once the activity is finishing is skipped to avoid touching a
		// window that is closing.
		if (!isFinishing()) {
			this.dismissLoadingDialog();
		}
		// The toast is shown only when the base class did not already handle the error; true is
		// always returned, so callers treat every error as handled here.
		boolean handled = super.onNetResponseError(result);
		if (!handled) {
			ToastUtils.showToast4Fail(this, result.errorMessage);
		}
		// Restores the button that the failed request locked: the login and address failures reset
		// the login button and clear the code, the SMS failure unlocks the get-code button.
		switch (result.action) {
		case 10001:
		case 10005:
			if (!isFinishing()) {
				resetNextButton();
			}
			break;
		case 10002:
			if (!isFinishing()) {
				resetGetCodeButton();
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected boolean onNetResponseSuc(NetResult result) {
		// Most replies dismiss the dialog here; the branch that carries user info dismisses it
		// itself below.
		if (!isFinishing() && (result.action != 10001) && (result.action != 10009)) {
			this.dismissLoadingDialog();
		}
		switch (result.action) {
		case 10001:
			dismissLoadingDialog();
			NrUserInfo nr = (NrUserInfo) result.returnObject;
			// With a null body the session is left unchanged, but the address request and push
			// upload are still sent.
			if (nr != null) {
				SessionStore.getInstance().setSid(nr.getSid());
				
				this.setUserSid(nr.getSid());
				this.resetUserNickname(nr.getNickName());
				this.resetBindPhone(phoneNumber);
				SessionStore.getInstance().setUserInfo(nr);
				
				// The novice-guide flags are stored per phone number, so each account keeps its
				// own state on this device.
				int guideOrder = LocalDataStore.getInstance().getNoviceGuideOrder(this, phoneNumber);
				SessionStore.getInstance().setFirstOrderFlag(guideOrder);
				int guideNav = LocalDataStore.getInstance().getNoviceGuideNav(this, phoneNumber);
				SessionStore.getInstance().setFirstNavFlag(guideNav);
				Log.e("NewLoginActivity", phoneNumber);

				ToastUtils.showToast4Suc(this, this.getString(R.string.toast_login_suc));
			}
			
			requestUserAddress();
			uploadPushInfo();
			break;
		case 10002:
			this.startCountdown();
			ToastUtils.showToast4Suc(this, this.getString(R.string.toast_sms_send_suc));
			break;
			
		case 10005:
			// The address list is the last step of the login chain, so finishing here closes the
			// screen only after all session data is in place.
			@SuppressWarnings("unchecked")
			ArrayList<UserAddress> lst = (ArrayList<UserAddress>) result.returnObject;
			UserAddress homeAddress = null;
			UserAddress companyAddress = null;
			if (lst != null && !lst.isEmpty()) {
				// A later entry of the same type replaces an earlier one. For example, [home(1),
				// fav(3), company(2)] gives home, company and a favourites list of [fav].
				for (int idx = 0; idx < lst.size(); idx++) {
					UserAddress ads = lst.get(idx);
					if (ads.getAdrType() == 1) {
						homeAddress = ads;
					} else if (ads.getAdrType() == 2) {
						companyAddress = ads;
					}
				}
				// Removing the picked home and company entries leaves only the other addresses as
				// favourites.
				lst.remove(homeAddress);
				lst.remove(companyAddress);
			}
			SessionStore.getInstance().setHomeAddress(homeAddress);
			SessionStore.getInstance().setCompanyAddress(companyAddress);
			SessionStore.getInstance().setFavAddresses(lst);
			
			// Lets other screens listening for this action react to the login without being the
			// caller.
			Intent intent = new Intent("com.bridedex.tingba.login.success");
			sendBroadcast(intent);
			
			if (!isFinishing()) {
				this.setResult(RESULT_OK);
				this.finish();
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Only NetError carries an action; any other VolleyError is ignored here, so no button is
		// reset for it.
		if (error instanceof NetError) {
			NetError ne = (NetError) error;

			switch (ne.action) {
			// A connection failure during login both dismisses the dialog opened by login() and
			// unlocks the login button.
			case 10001:
				ToastUtils.showToast4Fail(this, this.getString(R.string.toast_services_connect_fail));
				if (!isFinishing()) {
					dismissLoadingDialog();
					resetNextButton();
				}
				break;

			// A connection failure on the SMS request only unlocks the get-code button, since no
			// dialog was shown for it.
			case 10002:
				ToastUtils.showToast(this, this.getString(R.string.toast_services_connect_fail));
				if (!isFinishing()) {
					resetGetCodeButton();
				}
				break;
				
			default:
				break;
			}
		}
	}
}
