/*
 * Signs a user in, either with a phone number and password sent to the server as an MD5 hash, or
 * through a ShareSDK platform account (Wechat or QQ) whose stored user id, token and profile are
 * posted to the server. Both paths end the same way: on a zero status, the server's JSON is
 * broadcast to this app's package as a login-success intent and the activity finishes. The
 * remembered password is kept in mUserPreferences already hashed. isPasswordSaved tracks whether
 * the password field still holds that stored hash, so it is not hashed a second time. A local
 * broadcast sent after registration starts an account login with no user input.
 */
package com.bridedex.tingba.user.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.user.login.forget.ForgetPasswordActivity;
import com.bridedex.tingba.user.register.RegisterActivity;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.util.Md5Utils;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.util.UrlBuilder;

import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 登录activity
 *
 */
public class LoginActivity extends BaseActivity {

	@ViewInject(id = R.id.title)
	TextView titleView;
	@ViewInject(id = R.id.edit_UserName)
	EditText userNameEdit;
	@ViewInject(id = R.id.edit_Password)
	EditText passwordEdit;
	@ViewInject(id = R.id.btn_Login, click = "btnLoginOnClick")
	Button loginButton;
	@ViewInject(id = R.id.cbox_RememberPsw)
	CheckBox rememberCheck;
	@ViewInject(id = R.id.cbox_AutoLogin)
	CheckBox autoLoginCheck;

	/**
	 * Listens for the registration-success broadcast; it is registered in onCreate and
	 * unregistered in onDestroy, so the two calls must stay paired.
	 */
	private LoginReceiver receiver;
	// 是否从本地取到的密码
	private boolean isPasswordSaved = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// ShareSDK is initialised here, before any button can reach ShareSDK.getPlatform in
		// authorizeAndLogin.
		ShareSDK.initSDK(this);

		receiver = new LoginReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bridedex.tingba.register.success");
		// Registered through LocalBroadcastManager, so only broadcasts sent through the same
		// manager inside this app reach the receiver.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

		initViews();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void initViews() {
		titleView.setText(getString(R.string.activity_login_title));
		// The checkboxes start from the stored flags; those flags are written back only after a
		// successful account or third-party login.
		rememberCheck.setChecked(this.isRememberPsw());
		autoLoginCheck.setChecked(this.isAutoLogin());
		userNameEdit.setText(mUserPreferences.getString("username", ""));

		// 初始化密码输入框。假如密码之前有保存过，则进行初始化
		if (isRememberPsw()) {
			isPasswordSaved = true;
			// The stored value is the MD5 hash written by btnLoginOnClick, so the field shows the
			// hash and not the typed password; isPasswordSaved lets the login step send it
			// unchanged.
			passwordEdit.setText(mUserPreferences.getString("password", ""));
		} else {
			// 清空已保存的密码
			isPasswordSaved = false;
			SharedPreferences.Editor editor = mUserPreferences.edit();
			editor.putString("password", "");
			editor.commit();
		}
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
	 * 登陆
	 *
	 * @param v
	 */
	public void btnLoginOnClick(View v) {
		String username = userNameEdit.getText().toString();
		String password = passwordEdit.getText().toString();

		// Checks run in order and stop at the first failure: phone format, then password format,
		// then no spaces in the password.
		if (!StringUtils.phoneNumberIsTrue(username)) {
			ToastUtils.showToast(this, getString(R.string.toast_activity_login_phone_error));
		} else if (!StringUtils.passwordIsTrue(password)) {
			ToastUtils.showToast(this, getString(R.string.toast_activity_login_psw_error));
		} else if (StringUtils.hasKongGe(password)) {
			ToastUtils.showToast(this, getString(R.string.toast_activity_login_psw_has_kongge));
		} else {
			// 收起键盘
			StringUtils.hideInputMethod(this);
			// The button stays disabled until resetLoginForm re-enables it after a failed attempt;
			// on success the activity finishes instead.
			disableLoginButton();

			String psw;
			// If the field still holds the stored hash, it is sent as it is. Example: stored value
			// H is shown and left untouched, so psw = H. If the user types abc123, the equals
			// check fails, isPasswordSaved is cleared and the MD5 of abc123 is sent.
			if (isPasswordSaved && password.equals(mUserPreferences.getString("password", ""))) {
				psw = mUserPreferences.getString("password", "");
			} else {
				isPasswordSaved = false;
				psw = Md5Utils.getMD5Str(password);
			}

			// 假如勾选了“记住密码”，并且本次输入的密码不是从本地获取的，则把新密码保存起来
			if (isRememberPsw() && !isPasswordSaved) {
				// Only a newly typed password is saved, as its hash, so that a later initViews can
				// prefill it; a hash taken from the preferences is never hashed again into them.
				SharedPreferences.Editor editor = mUserPreferences.edit();
				editor.putString("password", Md5Utils.getMD5Str(password));
				editor.commit();
			}

			loginByAccount(username, psw);
		}
	}

	/**
	 * 使用帐号密码登陆
	 *
	 * @param psw 登陆密码，需要先用md5加密
	 */
	private void loginByAccount(final String username, final String psw) {
		// Sends the username and the already hashed password in a GET built by UrlBuilder; the
		// callbacks decide whether the form is reset or the activity closes.
		mBaseFinalHttp.get(UrlBuilder.buildGetUrl("login", username, psw), new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				Log.d("LoginActivity", t);
				// A body that does not parse as JSON is handled like a connection failure.
				if (JsonUtils.getJsonObj(t) == null) {
					ToastUtils.showToast(LoginActivity.this, getString(R.string.toast_services_connect_fail));
					resetLoginForm();
				} else if (JsonUtils.hasStatusAndIsZero(t)) {
					// 发送登录成功广播
					Intent intent = new Intent("com.bridedex.tingba.login.success");
					// setPackage limits delivery of this broadcast to receivers in this app's
					// package. The extras carry the raw JSON plus the username and the hashed
					// password that were used.
					intent.setPackage(getPackageName());
					intent.putExtra("json", t);
					intent.putExtra("user", username);
					intent.putExtra("psw", psw);
					sendBroadcast(intent);

					// The checkbox states are stored only here, after the server accepts the
					// login.
					setRememberPsw(rememberCheck.isChecked());
					setAutoLogin(autoLoginCheck.isChecked());
					finish();
				} else {
					resetLoginForm();
					// resetLoginForm has just cleared the field, so whatever is typed next must be
					// hashed and not treated as the stored value.
					isPasswordSaved = false;

					String error = getString(R.string.toast_activity_login_user_or_psw_error);
					ToastUtils.showToast(LoginActivity.this, error);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d("LoginActivity", "" + strMsg);
				resetLoginForm();
				// Cleared for the same reason as after a rejected login.
				isPasswordSaved = false;

				// 已联网时提示服务器连接失败
				if (StringUtils.isConnectedIfNotToToast(LoginActivity.this)) {
					ToastUtils.showToast(LoginActivity.this, getString(R.string.toast_services_connect_fail));
				}
			}
		});
	}

	/**
	 * 注册
	 *
	 * @param v
	 */
	public void btnRegisterOnClick(View v) {
		startActivity(new Intent(this, RegisterActivity.class));
	}

	/**
	 * 忘记密码
	 *
	 * @param v
	 */
	public void btnForgetPswOnClick(View v) {
		startActivity(new Intent(this, ForgetPasswordActivity.class));
	}

	/**
	 * 微信登陆
	 *
	 * @param v
	 */
	public void btnWechatLoginOnClick(View v) {
		authorizeAndLogin(ShareSDK.getPlatform("Wechat"));
	}

	/**
	 * qq登陆
	 *
	 * @param v
	 */
	public void btnQQLoginOnClick(View v) {
		authorizeAndLogin(ShareSDK.getPlatform(cn.sharesdk.tencent.qq.QQ.NAME));
	}


	/**
	 * 授权登录并使用shareSDK登录
	 */
	private void authorizeAndLogin(Platform plat) {
		// A null platform does nothing. A platform that is already authorised and has a stored
		// user id logs in at once; otherwise authorisation is requested and PlatformAuthListener
		// carries on the login.
		if (plat != null) {
			// 先检查有没有授权，没授权则请求授权
			if (plat.isValid()) {
				String userId = plat.getDb().getUserId();
				if (userId != null) {
					showLoadingDialog("正在登录");
					loginWithThirdPartyDb(plat.getName(), plat.getDb());//shareSDK登录
					return;
				}
			}

			// The dialog shown here is dismissed by whichever PlatformAuthListener callback fires.
			showLoadingDialog("请求授权中");
			plat.setPlatformActionListener(new PlatformAuthListener());
			plat.authorize();
		}
	}

	/**
	 * 使用第三方账号登录
	 *
	 * @param platformDb
	 */
	private void loginWithThirdPartyDb(String plat, PlatformDb platformDb) {

		try {

			Log.i("LoginActivity", "platformDb=" + platformDb.getUserId() + "," + platformDb.getUserName() + "," + platformDb.getUserIcon());
			// thirdName is always sent empty; the other fields come from the platform's stored
			// user data.
			String thirdName = "";

			mBaseFinalHttp.post(UrlBuilder.buildPostUrl("loginByThirdId", platformDb.getUserId(), platformDb.getToken(), thirdName, platformDb.getUserName(), platformDb.getUserIcon()), new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					Log.d("LoginActivity", t);
					dismissLoadingDialog();
					if (JsonUtils.getJsonObj(t) == null) {
						ToastUtils.showToast(LoginActivity.this, getString(R.string.toast_services_connect_fail));
					} else if (JsonUtils.hasStatusAndIsZero(t)) {
						// 发送登录成功广播
						Intent intent = new Intent("com.bridedex.tingba.login.success");
						// Unlike the account login, only the JSON is attached, and
						// remember-password and auto-login are both switched off.
						intent.setPackage(getPackageName());
						intent.putExtra("json", t);
						sendBroadcast(intent);

						setRememberPsw(false);
						setAutoLogin(false);
						finish();
					} else {
						// On a non-zero status, the server's own msg is shown.
						ToastUtils.showToast(LoginActivity.this, JsonUtils.getMsg(t));
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Log.d("LoginActivity", "" + strMsg);
					dismissLoadingDialog();
					// 已联网时提示服务器连接失败
					if (StringUtils.isConnectedIfNotToToast(LoginActivity.this)) {
						ToastUtils.showToast(LoginActivity.this, getString(R.string.toast_services_connect_fail));
					}
				}
			});

		} catch (Exception e) {
			// Any exception while logging or building the request only closes the loading dialog,
			// so it is not left on screen.
			e.printStackTrace();
			dismissLoadingDialog();
			return;

		}

	}

	private void disableLoginButton() {
		loginButton.setEnabled(false);
		loginButton.setText(getString(R.string.app_please_wait));
		loginButton.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);
	}

	/**
	 * Clears the password field as well as restoring the button, which is why the failure paths
	 * also reset isPasswordSaved.
	 */
	private void resetLoginForm() {
		passwordEdit.setText("");
		loginButton.setEnabled(true);
		loginButton.setText(getString(R.string.activity_login_loginbutton));
		loginButton.setBackgroundResource(R.drawable.button);
	}

	// 使用广播接收从RegisterActivity发出的信息，从而进行自动登录
	class LoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.bridedex.tingba.register.success".equals(intent.getAction())) {
				// The registration broadcast carries the plain password, so it is hashed here, the
				// same way btnLoginOnClick hashes a typed password. The login button is not
				// disabled on this path.
				loginByAccount(intent.getStringExtra("username"), Md5Utils.getMD5Str(intent.getStringExtra("password")));
			}
		}
	}

	/**
	 * 授权回调监听
	 */
	class PlatformAuthListener implements PlatformActionListener {

		@Override
		public void onComplete(final Platform platform, int action, HashMap<String, Object> res) {
			// The dialog is dismissed before the request starts, and the login is posted with
			// runOnUiThread so that loginWithThirdPartyDb runs on the main thread.
			dismissLoadingDialog();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					loginWithThirdPartyDb(platform.getName(), platform.getDb());
				}
			});
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dismissLoadingDialog();
					ToastUtils.showToast(LoginActivity.this, "鉴权失败,请重试");
				}
			});
		}

		@Override
		public void onCancel(Platform platform, int action) {
			// Cancelling only closes the dialog and shows no message.
			dismissLoadingDialog();

		}
	}

}
