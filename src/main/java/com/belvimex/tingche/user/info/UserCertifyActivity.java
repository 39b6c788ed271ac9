/*
 * Handles real-name certification. The data request sends NpUserCertifyGet, and its reply (action
 * 10012) stores certifyResult, copies the status into the session user and switches to view 1.
 * onCViewChanged then redirects view 1 by that status: in review (11), success (12) or failure
 * (13). In the form the user types a name and ID number and picks an ID photo through PickerImage;
 * the photo is shown scaled to the image view. submitCertify validates the fields and uploads
 * them, and a success reply (10011) marks the status as 1 and shows view 11.
 */
package com.belvimex.tingche.user.info;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.a.ErrorKind;
import com.belvimex.tingche.user.UserController;
import com.belvimex.tingche.user.carport.UserCarportEditActivity;
import com.belvimex.tingche.widget.PickerImage;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpUserCertify;
import com.bridedex.tingba.net.param.NpUserCertifyGet;
import com.bridedex.tingba.net.rsp.NrUserCertifyGet;
import com.bridedex.tingba.net.rsp.NrUserInfo;

public class UserCertifyActivity extends UserController implements
		View.OnClickListener {

	private EditText nameEdit;
	private EditText idEdit;
	private ImageView idImage;
	private PickerImage pickMenu;
	/**
	 * The full-size bitmap returned by the picker. It is uploaded as is, while the ImageView gets
	 * a scaled copy. submitCertify refuses to send while it is null.
	 */
	private Bitmap idPhoto;

	/**
	 * Null until the 10012 reply arrives; views 12 and 13 only fill in their text when it is set.
	 */
	private NrUserCertifyGet certifyResult;

	private NrUserInfo userInfo;

	/**
	 * Set by the re-certify button so that returning to view 1 is not redirected straight back to
	 * the failure view.
	 */
	private boolean reCertifying;

	public static void startMe(Activity act) {
		Intent intent = new Intent(act, UserCertifyActivity.class);
		act.startActivity(intent);
	}

	@Override
	protected void onControllerInit(Bundle savedInstanceState) {

		userInfo = SessionStore.getInstance().getUserInfo();
	}

	@Override
	protected int onDataType() {

		return 2;
	}

	@Override
	protected void onTitleInited() {

		setTitle("实名认证");
		setRightButton(0);
	}

	@Override
	protected int onCViewResId(int vType) {

		// Maps 1 to the form, 11 to in review, 12 to success and 13 to failure; anything else maps
		// to 0.
		return vType == 1 ? R.layout.user_certify
				: (vType == 11 ? R.layout.user_certify_ing
						: (vType == 12 ? R.layout.user_certify_suc : (vType == 13 ? R.layout.user_certify_fail
								: 0)));
	}

	@Override
	protected void onCViewCreated(int vType, View v) {

		if (vType == 1) {

			initViews(v);

		} else if (vType == 12) {

			if (certifyResult != null) {

				TextView nameV = (TextView) v.findViewById(R.id.name);
				nameV.setText(certifyResult.getRealName());

				TextView idV = (TextView) v.findViewById(R.id.id_num);
				// The ID number is shown through StringUtils.carIdCast rather than as it was
				// returned.
				idV.setText(StringUtils.carIdCast(certifyResult.getIDCard()));
			}
		} else if (vType == 13) {

			v.findViewById(R.id.re_certify).setOnClickListener(this);

			if (certifyResult != null) {

				TextView resultV = (TextView) v.findViewById(R.id.result);
				resultV.setText("认证失败，\"" + certifyResult.getRemark() + "\"");
			}
		}
	}

	@Override
	protected void onCViewChanged(int vType, View v) {

		// Status 1 goes to view 11, 2 to view 12, and 3 to view 13; any other status leaves the
		// form shown.
		if (vType == 1 && certifyResult != null) {
			int status = certifyResult.getRealNameStatus();

			if (status == 1) {
				changeCViewTo(11);

			} else if (status == 2) {
				changeCViewTo(12);

			} else if (status == 3 && !reCertifying) {
				changeCViewTo(13);
			}
		}
	}

	@Override
	protected void onDataNetReq() {
		super.onDataNetReq();

		NpUserCertifyGet param = new NpUserCertifyGet();
		netReq(param);
	}

	@Override
	protected void onRightBtClick() {

		UserCarportEditActivity.startMeForResult(this, 0, null);
	}

	private void initViews(View layout) {


		findViewById(R.id.save).setOnClickListener(this);

		nameEdit = (EditText) findViewById(R.id.name_edit);
		idEdit = (EditText) findViewById(R.id.id_edit);
		idImage = (ImageView) findViewById(R.id.id_img);

		idImage.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {

			// Only request codes 9001 and 9002 are handed to the picker. An OK result with any
			// other code is dropped, and a non-OK result goes to super.
			if (requestCode == 9001 || requestCode == 9002) {

				if (pickMenu != null) {

					idPhoto = pickMenu.onActivityResult(requestCode,
							resultCode, data);

					int height = idImage.getHeight();
					int width = idImage.getWidth();
					int imageHeight = idPhoto.getHeight();
					int imageWidth = idPhoto.getWidth();
					// 缩放图片的尺寸
					float xScale = (float) width / imageWidth;
					float yScale = (float) height / imageHeight;
					// Each axis is scaled separately. A 300x200 view with a 1200x800 photo gives
					// 0.25 on both axes; a 1000x1000 photo gives 0.3 and 0.2, so it is stretched
					// to the view's shape.
					Matrix matrix = new Matrix();
					matrix.postScale(xScale, yScale);
					Bitmap resizeBmp = Bitmap.createBitmap(idPhoto, 0, 0,
							idPhoto.getWidth(), idPhoto.getHeight(), matrix,
							true);

					idImage.setImageBitmap(resizeBmp);
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.save:

			submitCertify();
			break;

		case R.id.id_img:
			openPhotoPicker();

			break;

		case R.id.re_certify:
            reCertifying = true;
            changeCViewTo(1);
			break;
		}
	}

	private void openPhotoPicker() {

		StringUtils.hideInputMethod(this);
		// Created on first use and then reused; onActivityResult relies on it being non-null.
		if (pickMenu == null) {
			pickMenu = new PickerImage(this);

		}

		pickMenu.showPickMenu(findViewById(R.id.user_certify_layout));
	}

	private void submitCertify() {

		String carId = idEdit.getText().toString();
		String name = nameEdit.getText().toString();

		// The checks run in order and the first failure shows its toast. The ID number only has a
		// lower length bound of 15 characters.
		if (StringUtils.isEmpty(name)) {

			ToastUtils.showToast4Fail(this, "真实姓名不能为空");

		} else if (StringUtils.isEmpty(carId)) {

			ToastUtils.showToast4Fail(this, "身份证不能为空");

		} else if (carId.length() < 15) {

			ToastUtils.showToast(this, "请填写正确身份证号");

		} else if (idPhoto == null) {

			ToastUtils.showToast4Fail(this, "身份证正面照不能为空");

		} else {

			NpUserCertify certify = new NpUserCertify();
			certify.setRealName(name);
			certify.setIDCard(carId);
			// The unscaled idPhoto is uploaded, not the resized bitmap shown on screen.
			certify.setCarImg(idPhoto);

			showLoadingDialog("正在提交审核");
			netReq(certify);
		}
	}

	@Override
	protected void onNetSuc(NetResult result) {

		if (result.action == 10011) {

			dismissLoadingDialog();
			// Both the status update and the switch to view 11 depend on userInfo being non-null.
			if (userInfo != null) {
				userInfo.setRealNameStatus(1);
				changeCViewTo(11);
			}
		} else if (result.action == 10012) {

			certifyResult = (NrUserCertifyGet) result.returnObject;
			
			NrUserInfo mUser = SessionStore.getInstance().getUserInfo();
			
			if(mUser != null && certifyResult != null){
				mUser.setRealNameStatus(certifyResult.getRealNameStatus());
			}

			// Skips the view change if the activity is already finishing when the reply arrives.
			if (!isFinishing()) {
				changeCViewTo(1);
			}
		}
	}

	@Override
	protected void onNetError(NetResult result) {
		// Both error paths dismiss the dialog that submitCertify shows before passing on to the
		// base handling.
		dismissLoadingDialog();
		super.onNetError(result);
	}

	@Override
	protected void onNetConnectError(ErrorKind error) {
		dismissLoadingDialog();
		super.onNetConnectError(error);
	}
}
