/*
 * Runs the second step of password recovery. It takes the phone number and verification code
 * passed by ForgetPasswordActivity and checks the new password, which is entered twice. It then
 * sends all three to the server, with the password as an MD5 hash. On a zero status it returns
 * result 14502 so that the first step closes too.
 */
package com.bridedex.tingba.user.login.forget;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.util.Md5Utils;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.util.UrlBuilder;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * “忘记密码”第二步。输入新密码
 */
public class ForgetPswToUpdateActivity extends BaseActivity {

	@ViewInject(id = R.id.title)
	TextView titleView;
	@ViewInject(id = R.id.edit_NewPassword)
	EditText newPswEdit;
	@ViewInject(id = R.id.edit_AgainPassword)
	EditText againPswEdit;

	private String phone;
	private String verCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_psw_to_update);

		Intent intent = getIntent();
		// Both extras come from ForgetPasswordActivity after the server accepted the code; they
		// are sent back unchanged with the new password.
		phone = intent.getStringExtra("phone");
		verCode = intent.getStringExtra("verCode");

		initViews();
	}

	private void initViews() {
		titleView.setText(getString(R.string.activity_forget_psw_to_update_titlebar));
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
	 * 提交新密码
	 *
	 * @param v
	 */
	public void btnCommitOnClick(View v) {
		String newPsw = newPswEdit.getText().toString();
		// Each field is checked for format and for spaces before the two are compared, so the
		// mismatch message appears only when both fields are valid on their own.
		if (!StringUtils.passwordIsTrue(newPsw)) {
			ToastUtils.showToast(this, getString(R.string.toast_activity_login_psw_error));
		} else if (StringUtils.hasKongGe(newPsw)) {
			ToastUtils.showToast(this, getString(R.string.toast_activity_login_psw_has_kongge));
		} else {
			String againPsw = againPswEdit.getText().toString();
			if (!StringUtils.passwordIsTrue(againPsw)) {
				ToastUtils.showToast(this, getString(R.string.toast_activity_login_psw_error));
			} else if (StringUtils.hasKongGe(againPsw)) {
				ToastUtils.showToast(this, getString(R.string.toast_activity_login_psw_has_kongge));
			} else if (!newPsw.equals(againPsw)) {
				ToastUtils.showToast(this, getString(R.string.toast_activity_writeinfo_psw_different));
			} else {
				showLoadingDialog();
				StringUtils.hideInputMethod(this);

				// Only the MD5 hash of the new password is sent, the same form LoginActivity sends
				// for a typed password.
				mBaseFinalHttp.get(UrlBuilder.buildGetUrl("reSetForgotPwd", phone, verCode, Md5Utils.getMD5Str(newPsw)),
						new AjaxCallBack<String>() {

							@Override
							public void onSuccess(String t) {
								Log.d("UpdatePasswordActivity", t);
								dismissLoadingDialog();
								if (JsonUtils.getJsonObj(t) == null) {
									ToastUtils.showToast(ForgetPswToUpdateActivity.this, getString(R.string.toast_services_connect_fail));
								} else {
									// The server's msg is shown for any parsed response; only a
									// zero status closes the screen.
									ToastUtils.showToast(ForgetPswToUpdateActivity.this, JsonUtils.getMsg(t));
									if (JsonUtils.hasStatusAndIsZero(t)) {
										// ForgetPasswordActivity treats 14502 as success and
										// finishes itself when it receives it.
										setResult(14502);
										finish();
									}
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {
								Log.d("UpdatePasswordActivity", "" + strMsg);
								// The loading dialog is closed in both callbacks, so it does not
								// stay up after the request ends.
								dismissLoadingDialog();

								// 已联网时提示服务器连接失败
								if (StringUtils.isConnectedIfNotToToast(ForgetPswToUpdateActivity.this)) {
									ToastUtils.showToast(ForgetPswToUpdateActivity.this, getString(R.string.toast_services_connect_fail));
								}
							}
						});
			}
		}
	}
}
