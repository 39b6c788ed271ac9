/*
 * Lets the signed-in user change their nickname: the field starts with the stored nickname, and
 * commit strips spaces and rejects an empty result before sending a GET request. Only a JSON reply
 * whose status is zero closes the screen, and it returns the new nickname to the caller under the
 * extra "data" with result code 11011. Other replies show a toast and keep the screen open.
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
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.util.UrlBuilder;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 更改昵称
 */
public class UpdateNicknameActivity extends BaseActivity {

	@ViewInject(id = R.id.title)
	TextView titleText;
	@ViewInject(id = R.id.edit_NickName)
	EditText nicknameEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_nickname);
		initView();
	}

	/** 初始化布局 */
	private void initView() {
		titleText.setText(getString(R.string.activity_update_nickname_titlebar));

		// With no stored nickname the field keeps whatever the layout gives it.
		if (getUserInfo().getNickname() != null) {
			nicknameEdit.setText(getUserInfo().getNickname());
		}
	}

	/** 返回Activity */
	public void btnReturnOnClick(View v) {
		finish();
	}

	/** 确认修改 */
	public void btnCommitOnClick(View v) {
		// Every space is removed, not just the leading and trailing ones, so " a b " becomes "ab",
		// and input made only of spaces ends up empty.
		String nickname = nicknameEdit.getText().toString().replace(" ", "")
				.trim();
		if (nickname == null || "".equals(nickname)) {
			ToastUtils
					.showToast(UpdateNicknameActivity.this,
							getString(R.string.activity_update_nickname_edit_hint));
			return;
		}

		updateNickname(nickname);
	}

	/** 连接服务器更改昵称 */
	private void updateNickname(final String nickname) {
		showLoadingDialog();
		StringUtils.hideInputMethod(this);

		// The nickname goes through StringUtils.getUTF8String before it is added to the URL with
		// the user id.
		final String url = UrlBuilder.buildGetUrl("updateUserName",
				getUserId_2(), StringUtils.getUTF8String(nickname));
		mBaseFinalHttp.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				dismissLoadingDialog();
				// A reply that does not parse as JSON is reported as a connection failure, not as
				// a server message.
				if (JsonUtils.getJsonObj(t) == null) {
					ToastUtils
							.showToast(
									UpdateNicknameActivity.this,
									getString(R.string.toast_services_connect_fail));
				} else if (JsonUtils.hasStatusAndIsZero(t)) {
					Intent data = new Intent();
					data.putExtra("data", nickname);
					// The caller reads the result code 11011 and the "data" extra to update its
					// own display without asking the server again.
					setResult(11011, data);
					finish();
				} else {
					ToastUtils.showToast(UpdateNicknameActivity.this,
							JsonUtils.getMsg(t));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d("UpdateNicknameActivity", "" + strMsg);
				dismissLoadingDialog();
				// The generic connection-failure toast appears only when this check returns true.
				if (StringUtils.isConnectedIfNotToToast(UpdateNicknameActivity.this)) {
					ToastUtils
							.showToast(
									UpdateNicknameActivity.this,
									getString(R.string.toast_services_connect_fail));
				}
			}
		});
	}
}
