/*
 * Shows the session user's profile: nickname, sex, age, masked phone number, real-name status and
 * avatar. refreshUserInfo repopulates the views from SessionStore when the form is created and on
 * every resume. Sex and age edits go through selection dialogs that send an NpUserInfoUpdate
 * carrying all three editable fields; onNetSuc copies the sent values into the cached userInfo and
 * redraws. The avatar path runs from the PickerImage menu through onActivityResult (9001/9002) to
 * ImageCutActivity (request 2), which hands back the cropped bitmap through ImageCache. Each
 * accepted change sets RESULT_OK for the activity that started this one.
 */
package com.belvimex.tingche.user.info;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.a.ErrorKind;
import com.belvimex.tingche.user.UserController;
import com.belvimex.tingche.widget.PickerImage;
import com.bridedex.tingba.dialog.AgeSelectDialog;
import com.bridedex.tingba.dialog.SexSelectDialog;
import com.bridedex.tingba.function.parking.ImageReviewActivity;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpUserInfoUpdate;
import com.bridedex.tingba.net.rsp.NrUserInfo;
import com.bridedex.tingba.util.ImageCache;
import com.bridedex.tingba.util.ImageCache2;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.util.StringUtils;

public class UserInfoActivity extends UserController implements View.OnClickListener
	, ImageCache2.ImageLoadCallback {

	private NrUserInfo userInfo;
	private View rootView;
	private PickerImage avatarPicker;
	private ImageView headImg;
	private TextView nameText;
	private TextView sexText;
	private TextView ageText;
	private TextView telText;
	private TextView certifyText;
	/**
	 * Holds the loaded or cropped avatar; while it is non-null, tapping the avatar previews it
	 * instead of opening the picker.
	 */
	private Bitmap headBitmap;

	public static void startMeForResult(Activity act, int requestCode){
		Intent intent = new Intent(act, UserInfoActivity.class);
		act.startActivityForResult(intent, requestCode);
	}

	protected void onControllerInit(Bundle savedInstanceState) {
	}

	protected void onTitleInited() {
		setTitle("基本信息");
		setRightButton(0);
	}

	protected int onDataType() {
		return 0;
	}

	protected int onCViewResId(int vType) {
		return vType == 1 ? R.layout.user_info : 0;
	}

	protected void onCViewCreated(int vType, View cview) {
		if (vType == 1){
			initViews(cview);
		}
	}

	protected void onCViewChanged(int vType, View cview) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rereads the session on each resume, so changes made on screens opened from here, such as
		// the name screen, are shown.
		refreshUserInfo();
	}

	private void initViews(View v){
		rootView = v;
		headImg = (ImageView) findViewById(R.id.head_img);
		nameText = (TextView) findViewById(R.id.name);
		sexText = (TextView) findViewById(R.id.sex);
		ageText = (TextView) findViewById(R.id.age);
		telText = (TextView) findViewById(R.id.tel);
		certifyText = (TextView) findViewById(R.id.certify);

		headImg.setOnClickListener(this);
		findViewById(R.id.head_txt).setOnClickListener(this);
		findViewById(R.id.name_layout).setOnClickListener(this);
		findViewById(R.id.sex_layout).setOnClickListener(this);
		findViewById(R.id.age_layout).setOnClickListener(this);
		findViewById(R.id.certify_layout).setOnClickListener(this);
		findViewById(R.id.parking_lot_layout).setOnClickListener(this);

		refreshUserInfo();
	}

	private void refreshUserInfo(){
		userInfo = SessionStore.getInstance().getUserInfo();
		if (userInfo != null){
			String name = userInfo.getNickName();
			// Sex 1 gets the first label and every other value gets the second.
			String sex = userInfo.getSex() == 1 ? "男" : "女";
			String tel = userInfo.getMobileNo();
			String age = userInfo.getAge();
			int statu = userInfo.getRealNameStatus();

			String[] certifyNames = getResources().getStringArray(R.array.certify);
			// Status 0, a negative status, or a status at or past the array length falls back to
			// entry 0; for example, status 2 with a three-entry array shows entry 2.
			String statuS = certifyNames[0];
			if (statu > 0 && statu < certifyNames.length){
				statuS = certifyNames[statu];
			}

			// An empty name or age leaves the text already in the view unchanged.
			if (!StringUtils.isEmpty(name)){
				nameText.setText(name);
			}
			sexText.setText(sex);
			telText.setText(StringUtils.buildSecretBindPhone(tel));
			if (!StringUtils.isEmpty(age)){
				ageText.setText(age);
			}
			certifyText.setText(statuS);

			String imageUrl = userInfo.getHeadImgUrl();
			if (!StringUtils.isEmpty(imageUrl)) {
				// The load is asynchronous, and the bitmap arrives in onNetImageLoaded.
				ImageCache2.getInstance().getBitmap(this, imageUrl);
			}
		}
	}

	private void showSexDialog(){
		SexSelectDialog.showDialog(this, new SexSelectDialog.SexSelectCallback() {
			@Override
			public void onSex(int sel) {
				if (userInfo != null){
					int sex = userInfo.getSex();
					// Selection 2 maps to sex 1 and selection 1 to sex 0; an unchanged or unknown
					// choice returns without a request. For example, with current sex 0, selection
					// 2 sends sex 1.
					if (sel == 2 && sex != 1){
						sex = 1;
					} else if (sel == 1 && sex != 0){
						sex = 0;
					} else {
						return;
					}

					// This local shadows the field, which is reached through
					// UserInfoActivity.this; nickname and age are copied unchanged so that only
					// the sex changes.
					NpUserInfoUpdate userInfo = new NpUserInfoUpdate();
					userInfo.setNickName(UserInfoActivity.this.userInfo.getNickName());
					userInfo.setAge(UserInfoActivity.this.userInfo.getAge());
					userInfo.setSex(sex);


					showLoadingDialog("保存中");
					netReq(userInfo);
				}
			}
		});
	}

	private void showAgeDialog(){
		AgeSelectDialog.showDialog(this, new AgeSelectDialog.OnAgeSelectListener() {
			@Override
			public void onSel(String sel) {
				if (userInfo != null && !StringUtils.isEmpty(sel)){
					String age = userInfo.getAge();
					// Sends a request only when the chosen age differs from the current one.
					if (!sel.equals(age)){
						NpUserInfoUpdate userInfo = new NpUserInfoUpdate();
						userInfo.setNickName(UserInfoActivity.this.userInfo.getNickName());
						userInfo.setAge(sel);
						userInfo.setSex(UserInfoActivity.this.userInfo.getSex());

						showLoadingDialog("保存中");
						netReq(userInfo);
					}
				}
			}
		});
	}

	private void showHeadMenu(){
		// Created lazily and reused, because onActivityResult hands picker results only to an
		// existing instance.
		if (avatarPicker == null){
			avatarPicker = new PickerImage(this);
		}
		avatarPicker.showPickMenu(rootView);
	}

	private void onHeadImgClick(){
		if (userInfo != null){
			// With a bitmap, the tap opens a preview; with no bitmap and no URL, it opens the
			// picker menu; with a URL whose image has not loaded yet, it does nothing.
			if (headBitmap != null){
				ImageReviewActivity.startMe(this, headBitmap);
			} else
				if (StringUtils.isEmpty(userInfo.getHeadImgUrl())){
				showHeadMenu();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.name_layout:
				if (checkLogin()){
					// Request code 1 matches the onActivityResult branch that refreshes the
					// profile.
					UserNameSettingActivity.startMeForResult(this, 1);
				}
				break;
			case R.id.head_img:
				onHeadImgClick();
				break;

			case R.id.head_txt:
				showHeadMenu();
				break;

			case R.id.sex_layout:
				showSexDialog();
				break;

			case R.id.age_layout:
				showAgeDialog();
				break;

			case R.id.certify_layout:
				if (checkLogin()){
					UserCertifyActivity.startMe(this);
				}
				break;

			case R.id.parking_lot_layout:
				if (checkLogin()){
					UserParkingLotActivity.startMe(this);
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK){
			// 9001 and 9002 are the photo picker's request codes
			if (requestCode == 9001 || requestCode == 9002){
				if (avatarPicker != null){
					Bitmap bitmap = avatarPicker.onActivityResult(requestCode, resultCode, data);
					if (bitmap != null){
						// Request code 2 routes the crop result to the branch below.
						ImageCutActivity.startMeForResult(this, 2, bitmap);
					}
					// RESULT_OK is set even when the picker returned no bitmap.
					setResult(RESULT_OK);
				}
			} else if (requestCode == 2){
				// The crop screen passes its bitmap through ImageCache under this key, not through
				// the result intent.
				headBitmap = ImageCache.get("ImageCutActivity.IMAGE_CUT_URL");
				headImg.setImageBitmap(headBitmap);
				setResult(RESULT_OK);
			} else if (requestCode == 1){
				setResult(RESULT_OK);
				if (!isFinishing()){
					refreshUserInfo();
				}
			}
		} else {
			// Only results other than RESULT_OK reach the superclass.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public void onNetImageLoaded(String url, Bitmap bt) {
		if (headImg != null){
			// The bitmap is stored so that a later avatar tap previews it.
			headBitmap = bt;
			headImg.setImageBitmap(bt);
		}
	}

	@Override
	protected void onNetSuc(NetResult result) {
		dismissLoadingDialog();
		// The request's own parameter object is read back from the result, so the values shown are
		// the ones that were sent.
		NpUserInfoUpdate mUserInfo = (NpUserInfoUpdate) result.param;
		if (userInfo != null && mUserInfo != null){
			userInfo.setNickName(mUserInfo.getNickName());
			userInfo.setSex(mUserInfo.getSex());
			userInfo.setAge(mUserInfo.getAge());

			// Skips redrawing views of an activity that is finishing.
			if (!isFinishing()){
				refreshUserInfo();
			}
			setResult(RESULT_OK);
		}
	}

	@Override
	protected void onNetError(NetResult result) {
		dismissLoadingDialog();
		super.onNetError(result);
	}

	@Override
	protected void onNetConnectError(ErrorKind error) {
		dismissLoadingDialog();
		super.onNetConnectError(error);
	}
}
