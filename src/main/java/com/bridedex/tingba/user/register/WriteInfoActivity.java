/*
 * Handles the profile step of registration: a nickname, an optional plate (spinner area plus six
 * typed characters) and a password typed twice, posted with the phone and verification code from
 * the launching intent. When the server accepts it, the user count is fetched and shown in a
 * success dialog, the credentials are broadcast locally so a listener can log in, and the screen
 * polls until the login state is set before closing. The register button is disabled while the
 * registration request is in flight and re-enabled when the server rejects it, the reply cannot be
 * parsed or the request fails.
 */
package com.bridedex.tingba.user.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.util.DialogManager;
import com.bridedex.tingba.util.Md5Utils;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.util.UrlBuilder;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * 注册: 填写个人资料
 * */
public class WriteInfoActivity extends BaseActivity {
	@ViewInject(id = R.id.title)
	TextView titleView;
	@ViewInject(id = R.id.edit_NickName)
	EditText nicknameEdit;
	@ViewInject(id = R.id.edit_PlateNum)
	EditText plateNumEdit;
	@ViewInject(id = R.id.edit_Password)
	EditText passwordEdit;
	@ViewInject(id = R.id.edit_PasswordAgain)
	EditText passwordAgainEdit;
	@ViewInject(id = R.id.spinner_Plate)
	Spinner plateSpinner;
	@ViewInject(click = "btnRegisterOnClick", id = R.id.btn_Register)
	Button registerButton;
	
	private String[] plateAreas;
	/**
	 * Holds "-" until the spinner reports a selection; while it is "-", a typed plate is rejected.
	 */
	private String selectedPlateArea = "-";

	/**
	 * Set only after the server accepts registration, and holds the typed password before hashing,
	 * because the success broadcast sends it as is.
	 */
	private String password;
	
	private String verificationCode;
	private String phone;
	
	/**
	 * Runs the delayed login check; onDestroy clears its callbacks so the repeating check stops
	 * with the activity.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_info);
		
		Intent intent = getIntent();
		// Both values come from the previous registration step and are sent unchanged in the reg
		// parameters.
		this.phone = intent.getStringExtra("phone");
		this.verificationCode = intent.getStringExtra("verificationCode");
		
		plateAreas = getResources().getStringArray(R.array.plate_area);
		
		initViews();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initViews(){
		titleView.setText(getString(R.string.activity_writeinfo_titlebar));
		
		ArrayAdapter<String> spinAdapter = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, plateAreas);
		spinAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		plateSpinner.setAdapter(spinAdapter);
		plateSpinner.setOnItemSelectedListener(plateSelectedListener);
	}
	
	public void btnReturnOnClick(View v) {
		finish();
	}

	public void btnRegisterOnClick(View v) {
		// Every space is removed, not only those at the ends, so "a b" becomes "ab"; a nickname of
		// only spaces ends up empty and is refused.
		String nickname = nicknameEdit.getText().toString().replace(" ", "").trim();
		if(nickname == null || "".equals(nickname)){
			ToastUtils.showToast(this, getString(R.string.toast_activity_writeinfo_nickname_error));
			return;
		}
		
		String plate = plateNumEdit.getText().toString().trim();
		// An empty plate is sent as "-"; otherwise the plate must be exactly 6 characters with an
		// area chosen, and is sent as area, "-", plate, so area "A" with "BC1234" gives
		// "A-BC1234".
		if(plate == null || "".equals(plate)){
			plate = "-";
		}else{
			if (plate.length() != 6 || "-".equals(selectedPlateArea)) {
				ToastUtils.showToast(this,	getString(R.string.toast_activity_writeinfo_plate_error));
				return;
			}
			
			plate = selectedPlateArea + "-" + plate;
		}
		
		String password = passwordEdit.getText().toString();
		// The format check runs before the space check, so a password failing both shows only the
		// format message.
		if(!StringUtils.passwordIsTrue(password)){
			ToastUtils.showToast(this, getString(R.string.toast_activity_login_psw_error));
			return;
		}else
			if(StringUtils.hasKongGe(password)){
				ToastUtils.showToast(this, getString(R.string.toast_activity_login_psw_has_kongge));
				return;
			}
	
		String passwordAgain = passwordAgainEdit.getText().toString();
		if (!password.equals(passwordAgain)) {
			ToastUtils.showToast(this, getString(R.string.toast_activity_writeinfo_psw_different));
			return;
		}
		
		StringUtils.hideInputMethod(this);
		// "0" fills the identity slot and the app version name fills the source-number slot.
		submitRegistration("0", phone, password, nickname, plate, 
				StringUtils.getAppVersionName(this), verificationCode);
	}

	private void submitRegistration(String identity, String phone, final String pwd, 
			String nickname, String plate, String fromNo, String verificationCode){
		disableRegisterButton();
		
		// The order of this array is the order buildPostUrl places the values, and the password is
		// sent as its MD5 hash, not in plain text.
		String[] params = new String[]{identity, phone, Md5Utils.getMD5Str(pwd), nickname, plate, fromNo, verificationCode};
		mBaseFinalHttp.post(UrlBuilder.buildPostUrl("reg", params), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.d("WriteInfoActivity", t);
				JSONObject jsonObj = JsonUtils.getJsonObj(t);
				if(jsonObj != null){
					// A status of 0 means accepted; any other status shows the server's msg and
					// lets the user try again.
					int status = JsonUtils.jsonGetInt(jsonObj, "status");
					if(status == 0){
						password = pwd;
						fetchUserCount();
					}else{
						ToastUtils.showToast(WriteInfoActivity.this, JsonUtils.jsonGetString(jsonObj, "msg"));
						enableRegisterButton();
					}
				}else{
					ToastUtils.showToast(WriteInfoActivity.this, getString(R.string.toast_services_connect_fail));
					enableRegisterButton();
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d("WriteInfoActivity", "" + strMsg);
				enableRegisterButton();
				// The generic failure toast appears only when the helper returns true.
				if(StringUtils.isConnectedIfNotToToast(WriteInfoActivity.this)){
					ToastUtils.showToast(WriteInfoActivity.this, getString(R.string.toast_services_connect_fail));
				}
			}
		});
	}
	
	private void fetchUserCount(){
		mBaseFinalHttp.get(UrlBuilder.buildGetUrl("getCountUser"), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.d("WriteInfoActivity", t);
				if(JsonUtils.getJsonObj(t) == null){
					ToastUtils.showToast(WriteInfoActivity.this, getString(R.string.toast_services_connect_fail));
					enableRegisterButton();
				}else
					if(JsonUtils.hasStatusAndIsZero(t)){
						// The dialog is shown with the count as read from the reply.
						int number = JsonUtils.getCountUserNumber(t);
						DialogManager.showRegisterSuccessDialog
							(WriteInfoActivity.this, number++);
						
						// Limited to this app's package and sent through LocalBroadcastManager;
						// the phone goes as the username with the unhashed password so the
						// receiver can log in.
						Intent registerSuccessIntent = new Intent("com.bridedex.tingba.register.success");
						registerSuccessIntent.setPackage(getPackageName());
						registerSuccessIntent.putExtra("username", phone);
						registerSuccessIntent.putExtra("password", password);
						LocalBroadcastManager.getInstance(WriteInfoActivity.this).sendBroadcast(registerSuccessIntent);
						
						// close once the login triggered by the broadcast has completed
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// The first check runs 3 s after the broadcast, then every 1.5 s
								// until isStateLogined is true; a login finishing at 4 s is seen
								// at 4.5 s.
								if(isStateLogined()){
									DialogManager.dismissRegisterSuccessDialog();
									finish();
								}else{
									handler.postDelayed(this, 1500);
								}
							}
						}, 3000);
					}else{
						// A nonzero status only re-enables the button, with no message.
						enableRegisterButton();
					}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d("WriteInfoActivity", "" + strMsg);
				if(StringUtils.isConnectedIfNotToToast(WriteInfoActivity.this)){
					ToastUtils.showToast(WriteInfoActivity.this, getString(R.string.toast_services_connect_fail));
				}
			}
		});
	}
	
	/**
	 * Greys the button and swaps in the wait text so a second tap cannot send a duplicate
	 * registration.
	 */
	private void disableRegisterButton(){
		registerButton.setEnabled(false);
		registerButton.setText(getString(R.string.app_please_wait));
		registerButton.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);
	}
	
	private void enableRegisterButton(){
		registerButton.setEnabled(true);
		registerButton.setText(getString(R.string.activity_writeinfo_register));
		registerButton.setBackgroundResource(R.drawable.button);
	}
	
	private AdapterView.OnItemSelectedListener plateSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 is the row position, and it indexes the same plateAreas array the adapter was
			// built from.
			selectedPlateArea = plateAreas[arg2];
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {}
	};
}
