/*
 * Lets the user change their password in two steps. The old, new and confirmation fields are
 * checked in that order, and the first failing check shows a toast and stops. The two passwords
 * are then sent as MD5 hashes in a GET request. On a status-zero reply the new password goes back
 * to the caller in the "data" extra with result code 11011.
 */
package com.bridedex.tingba.user.info;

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
 * 修改密码
 */
public class UpdatePasswordActivity extends BaseActivity {

	@ViewInject(id = R.id.title)
	TextView titleText;
	@ViewInject(id = R.id.edit_OldPassword)
	EditText oldPasswordEdit;
	@ViewInject(id = R.id.edit_NewPassword)
	EditText newPasswordEdit;
	@ViewInject(id = R.id.edit_AgainPassword)
	EditText againPasswordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		initView();
	}

	/** 初始化布局 */
	private void initView() {
		titleText.setText(getString(R.string.activity_update_password_titlebar));
	}

	/** 返回Activity */
	public void btnReturnOnClick(View v) {
		finish();
	}

	/** 确认修改 */
	public void btnCommitOnClick(View v) {
		// Each field passes through the same two checks, passwordIsTrue and then hasKongGe. The
		// toast prefix "原" marks the old password; "新" marks both the new and the confirmation
		// field.
		String oldPsw = oldPasswordEdit.getText().toString();
		if (!StringUtils.passwordIsTrue(oldPsw)) {
			ToastUtils.showToast(UpdatePasswordActivity.this, "原"
					+ getString(R.string.toast_activity_login_psw_error));
			return;
		}
		if (StringUtils.hasKongGe(oldPsw)) {
			ToastUtils.showToast(UpdatePasswordActivity.this, "原"
					+ getString(R.string.toast_activity_login_psw_has_kongge));
			return;
		}

		String newPsw = newPasswordEdit.getText().toString();
		if (!StringUtils.passwordIsTrue(newPsw)) {
			ToastUtils.showToast(UpdatePasswordActivity.this, "新"
					+ getString(R.string.toast_activity_login_psw_error));
			return;
		}
		if (StringUtils.hasKongGe(newPsw)) {
			ToastUtils.showToast(UpdatePasswordActivity.this, "新"
					+ getString(R.string.toast_activity_login_psw_has_kongge));
			return;
		}

		// The confirmation is checked on its own before the equality test, so a badly formed
		// confirmation gets a format message rather than a mismatch message.
		String againPsw = againPasswordEdit.getText().toString();
		if (!StringUtils.passwordIsTrue(againPsw)) {
			ToastUtils.showToast(UpdatePasswordActivity.this, "新"
					+ getString(R.string.toast_activity_login_psw_error));
			return;
		}
		if (StringUtils.hasKongGe(againPsw)) {
			ToastUtils.showToast(UpdatePasswordActivity.this, "新"
					+ getString(R.string.toast_activity_login_psw_has_kongge));
			return;
		}
		// This runs only after both strings have passed validation, so it compares two well-formed
		// passwords exactly, including case.
		if (!newPsw.equals(againPsw)) {
			ToastUtils
					.showToast(UpdatePasswordActivity.this,
							getString(R.string.toast_activity_writeinfo_psw_different));
			return;
		}

		commitUpdate(oldPsw, newPsw);
	}

	/** 连接服务器修改密码 */
	private void commitUpdate(String oldPsw, final String newPsw) {
		showLoadingDialog();
		StringUtils.hideInputMethod(this);

		// Neither password is sent in plain form; each is replaced by its Md5Utils.getMD5Str
		// digest before it is placed in the URL.
		final String url = UrlBuilder.buildGetUrl("reSetPwd", getUserId_2(),
				Md5Utils.getMD5Str(oldPsw), Md5Utils.getMD5Str(newPsw));
		mBaseFinalHttp.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				Log.d("UpdatePasswordActivity", t);
				dismissLoadingDialog();
				// Unparseable JSON returns early, so the getMsg toast below runs only on a parsed
				// reply.
				if (JsonUtils.getJsonObj(t) == null) {
					ToastUtils
							.showToast(
									UpdatePasswordActivity.this,
									getString(R.string.toast_services_connect_fail));
					return;
				}

				// Unlike the other edit screens, the server message is shown whether or not the
				// change succeeded, so a success also produces a toast.
				ToastUtils.showToast(UpdatePasswordActivity.this,
						JsonUtils.getMsg(t));

				// On success the plain new password is returned in "data". UserInfoActivity starts
				// this screen with request code 3, which its result switch does not handle.
				if (JsonUtils.hasStatusAndIsZero(t)) {
					Intent data = new Intent();
					data.putExtra("data", newPsw);
					setResult(11011, data);
					finish();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d("UpdatePasswordActivity", "" + strMsg);
				dismissLoadingDialog();
				// The generic failure toast appears only when this call returns true.
				if (StringUtils.isConnectedIfNotToToast(UpdatePasswordActivity.this)) {
					ToastUtils
							.showToast(
									UpdatePasswordActivity.this,
									getString(R.string.toast_services_connect_fail));
				}
			}
		});
	}
}
