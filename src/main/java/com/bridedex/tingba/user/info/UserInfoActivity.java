/*
 * Shows the signed-in user's nickname, masked bound phone and plate, and launches the edit screens
 * with request codes 1 to 4. Any non-cancelled result carries its new value in the "data" extra.
 * The matching request code decides which stored field and which label to update. Logout clears
 * the saved user id and then closes the screen.
 */
package com.bridedex.tingba.user.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.util.StringUtils;

import net.tsz.afinal.annotation.view.ViewInject;

/** 用户信息 */
public class UserInfoActivity extends BaseActivity {

	@ViewInject(id = R.id.title)
	TextView titleText;
	/** 绑定手机 */
	@ViewInject(id = R.id.text_BindPhone)
	TextView bindPhoneText;
	/** 昵称 */
	@ViewInject(id = R.id.text_Nickname)
	TextView nicknameText;
	/** 车牌 */
	@ViewInject(id = R.id.text_PlateHead)
	TextView plateHeadText;
	@ViewInject(id = R.id.text_PlateNum)
	TextView plateNumText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		initView();
	}

	/** 初始化布局 */
	private void initView() {
		titleText.setText(getString(R.string.activity_userinfo_titlebar));

		if (getUserInfo().getNickname() == null) {
			nicknameText
					.setText(getString(R.string.activity_userinfo_not_setting));
		} else {
			nicknameText.setText(getUserInfo().getNickname());
		}

		if (getUserInfo().getPhone() == null) {
			bindPhoneText
					.setText(getString(R.string.activity_userinfo_not_setting));
		} else {
			bindPhoneText.setText(StringUtils.buildSecretBindPhone(getUserInfo()
					.getPhone()));
		}

		String plate = getUserInfo().getPlate();
		// An empty or "-" plate means no plate is set. Any other value is expected in the form
		// "head-number", such as "A-123456", and is split into the two labels.
		if (plate == null || "".equals(plate) || "-".equals(plate)) {
			plateHeadText.setText("-");
			plateNumText
					.setText(getString(R.string.activity_userinfo_not_setting));
		} else {
			String[] s = plate.split("-");
			plateHeadText.setText(s[0]);
			plateNumText.setText(s[1]);
		}
	}

	/** onActivity result */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A result code of 0 is Activity.RESULT_CANCELED, for example after the back button, and
		// comes with no data, so nothing is read.
		if (resultCode == 0) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}

		String str = data.getStringExtra("data");
		String[] s;

		switch (requestCode) {
		// Each case updates only when mUserBean is non-null. The new value is stored first and
		// then shown.
		case 1:
			if (mUserBean != null) {
				// 修改昵称
				resetUserNickname(str);
				nicknameText.setText(str);
				// The new nickname is passed on to this screen's own caller with result code
				// 123002, using the same Intent.
				setResult(123002, data);
			}
			break;

		case 2:
			if (mUserBean != null) {
				// 修改车牌
				resetUserPlate(str);
				// The value is checked for the same empty and "-" cases as in initView before it
				// is split into head and number.
				if ("".equals(str) || "-".equals(str)) {
					plateHeadText.setText("-");
					plateNumText
							.setText(getString(R.string.activity_userinfo_not_setting));
				} else {
					s = str.split("-");
					plateHeadText.setText(s[0]);
					plateNumText.setText(s[1]);
				}
			}
			break;

		case 4:
			if (mUserBean != null) {
				// 修改绑定手机
				resetBindPhone(str);
				bindPhoneText.setText(StringUtils.buildSecretBindPhone(str));
			}
			break;

		// Request code 3, the password screen, falls here; its returned password is neither stored
		// nor shown.
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 返回Activity */
	public void btnReturnOnClick(View v) {
		finish();
	}

	/** 退出登录 */
	public void btnLogoutOnClick(View v) {
		// commit() writes the removal of "userId" synchronously, before userLogout runs and the
		// screen closes.
		mUserPreferences.edit().remove("userId").commit();
		userLogout();
		finish();
	}

	/** 修改昵称 */
	public void btnUpdateNicknameOnClick(View v) {
		startActivityForResult(new Intent(this, UpdateNicknameActivity.class),
				1);
	}

	/** 修改车牌 */
	public void btnUpdatePlateOnClick(View v) {
		startActivityForResult(
				new Intent(this, UpdatePlateNumberActivity.class), 2);
	}

	/** 修改密码 */
	public void btnUpdatePswOnClick(View v) {
		// The request code picks the branch in onActivityResult: 1 is the nickname, 2 the plate, 3
		// the password and 4 the phone.
		startActivityForResult(new Intent(this, UpdatePasswordActivity.class), 3);
	}

	/** 修改绑定手机号 */
	public void btnUpdateBindPhoneOnClick(View v) {
		startActivityForResult(new Intent(this, UpdatePhoneActivity.class), 4);
	}
}
