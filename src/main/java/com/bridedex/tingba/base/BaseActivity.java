/*
 * Common base for the app's activities. onCreate prepares an image loader, an HTTP client and
 * three SharedPreferences files (user, my_location, my_setting), and the getters and setters read
 * and write those files so every subclass shares one store of login, profile, location and
 * offline-map data. Requests go out through netReq with the activity as both listeners. Replies
 * arrive at the final onResponse, which splits them into onNetResponseSuc and onNetResponseError,
 * and the error path logs the user out on session-ending codes. Loading dialogs are shown directly
 * or by sending message codes to mBaseLoadingDialogHandler.
 */
package com.bridedex.tingba.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.umeng.analytics.MobclickAgent;
import com.bridedex.tingba.bean.MyLocationBean;
import com.bridedex.tingba.bean.UserBean;
import com.bridedex.tingba.dialog.ServerErrorDialog;
import com.bridedex.tingba.net.NetError;
import com.bridedex.tingba.net.NetErrorListener;
import com.bridedex.tingba.net.NetG;
import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.NetReq;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.user.login.forget.NewLoginActivity;
import com.bridedex.tingba.util.DialogManager;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;

import java.util.LinkedList;
import java.util.Queue;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;

/**
 * 封装基础类
 */
public abstract class BaseActivity extends FinalActivity implements NetErrorListener,
		Response.Listener<NetResult> {
	/**
	 * Message codes understood by mBaseLoadingDialogHandler; BaseFragmentActivity defines the same
	 * values.
	 */
	public static final int SHOW_LOADING_DIALOG = 140001;
	public static final int SHOW_LOADING_DIALOG_WITH_CONTENT = 140002;
	public static final int DISMISS_LOADING_DIALOG = 140003;

	public static final String TAG = "BaseActivity";
	public static final String EXTRAL_URL = "extral_url";
	
	protected SharedPreferences mUserPreferences;
	protected SharedPreferences mMyLocPreferences;
	protected SharedPreferences mMySettingPreference;

	protected FinalBitmap mBaseFinalBitmap;
	protected FinalHttp mBaseFinalHttp;

	// 是否处于暂停状态的控制
	protected boolean isPause;


	// 用户信息
	protected UserBean mUserBean;
	
	/**
	 * One instance is reused by getMyLocation, so every caller holds the same object and each call
	 * overwrites the values the previous caller saw.
	 */
	private MyLocationBean myLocationBean = new MyLocationBean();

	/**
	 * Created in onCreate; showDialog adds dialogs to it.
	 */
	Queue<Dialog> mDialogQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		mDialogQueue = new LinkedList<Dialog>();

		mBaseFinalBitmap = FinalBitmap.create(this);
		mBaseFinalBitmap.configBitmapLoadThreadSize(5);
		mBaseFinalBitmap.configDiskCacheSize(1024 * 10);
		mBaseFinalBitmap.configMemoryCachePercent(0.5f);

		// 用空地址加载一次图片
		mBaseFinalBitmap.display(new ImageView(this), "");

		// Creates the client only when missing. It gets a 20*1000 = 20,000 ms timeout and a retry
		// count of 0, so a failed request is not repeated.
		if (mBaseFinalHttp == null) {
			mBaseFinalHttp = new FinalHttp();
			mBaseFinalHttp.configTimeout(20 * 1000);
			mBaseFinalHttp.configRequestExecutionRetryCount(0);
		}

		// 用户信息存储在SharedPreferences中
		mUserPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		// Location and settings live in files separate from user data, so userLogout leaves them
		// untouched.
		mMyLocPreferences = getSharedPreferences("my_location", Context.MODE_PRIVATE);
		
		mMySettingPreference = getSharedPreferences("my_setting", Context.MODE_PRIVATE);

		// Every field above is set before super.onCreate, so code reached from it can already use
		// them.
		super.onCreate(savedInstanceState);
	}

	/**
	 * Built while the activity is constructed, so it runs on that thread's looper, normally the
	 * main thread. Other threads can send SHOW_LOADING_DIALOG, SHOW_LOADING_DIALOG_WITH_CONTENT or
	 * DISMISS_LOADING_DIALOG to drive the dialog there; other codes only reach
	 * super.handleMessage.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler mBaseLoadingDialogHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_LOADING_DIALOG:
				showLoadingDialog();
				break;
			case SHOW_LOADING_DIALOG_WITH_CONTENT:
				// msg.obj must be a String here; any other non-null type makes the cast throw.
				showLoadingDialog((String) msg.obj);
				break;
			case DISMISS_LOADING_DIALOG:
				dismissLoadingDialog();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onPause() {
		// Set before the pause calls and cleared only after super.onResume, so it stays true for
		// the whole paused span.
		isPause = true;
		mBaseFinalBitmap.onPause();
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mBaseFinalBitmap.onResume();
		MobclickAgent.onResume(this);
		isPause = false;
	}

	/**
	 * Passes this activity as both the success and the error listener. Replies come back to
	 * onResponse and errors to onErrorResponseBase, and the returned identifier names the queued
	 * request.
	 */
	protected String netReq(NetParam p) {
		NetReq req = new NetReq(p, this, this);
		NetG.req(req);
		return req.getIdentifier();
	}

	protected void showDialog(Dialog dialog) {
		mDialogQueue.offer(dialog);
		if (!mDialogQueue.isEmpty()) {
			if (!isPause) {
			}
		}
	}

	protected void pollShowDialog() {
	}

	/**
	 * Any exception from DialogManager is logged as a warning and swallowed; String.valueOf turns
	 * a null message into "null".
	 */
	protected void showLoadingDialog() {

		try {
			DialogManager.showLoadingDialog(this);

		} catch (Exception e) {
			Log.w(TAG, String.valueOf(e.getMessage()));
		}
	}

	protected void showLoadingDialog(String dialogMessage) {
		try {
			DialogManager.showLoadingDialog(this, dialogMessage);
		} catch (Exception e) {
			Log.w(TAG, String.valueOf(e.getMessage()));
		}
	}

	protected void dismissLoadingDialog() {
		try {
			DialogManager.dismissLoadingDialog();
		} catch (Exception e) {
			Log.w(TAG, String.valueOf(e.getMessage()));
		}
	}

	/**
	 * commit writes synchronously before returning.
	 */
	protected void setStateLogined(boolean isLogined) {
		SharedPreferences.Editor editor = mUserPreferences.edit();

		editor.putBoolean("isStateLogined", isLogined);

		editor.commit();
	}


	/**
	 * Checks the session id held by SessionStore, not the flag that setStateLogined writes; a sid
	 * that StringUtils.isEmpty treats as empty means logged out.
	 */
	protected boolean isStateLogined() {
		if(StringUtils.isEmpty(SessionStore.getInstance().getSid())){
			return false;
		}else{
			return true;
		}
	}
	
	protected void setAutoLogin(boolean isAutoLogin) {
		SharedPreferences.Editor editor = mUserPreferences.edit();
		
		editor.putBoolean("isAutoLogin", isAutoLogin);
		
		editor.commit();
	}
	
	/**
	 * Defaults to true when never saved, while isRememberPsw defaults to false.
	 */
	protected boolean isAutoLogin() {
		return mUserPreferences.getBoolean("isAutoLogin", true);
	}
	
	protected void setRememberPsw(boolean isRememberPsw){
		SharedPreferences.Editor editor = mUserPreferences.edit();
		editor.putBoolean("isRememberPsw", isRememberPsw);
		editor.commit();
	}
	
	protected boolean isRememberPsw(){
		return mUserPreferences.getBoolean("isRememberPsw", false);
	}

	/**
	 * 获取用户id
	 */
	protected String getUserId_2() {
		// Returns "0" when no user is stored. getUserInfo and BaseFragmentActivity.getUserId_2
		// default to null instead.
		return mUserPreferences.getString("userId", "0");
	}

	/**
	 * null when no sid is stored; userLogout stores null here.
	 */
	protected String getUserSid(){
		return mUserPreferences.getString("sid", null);
	}

	protected String getPhone(){
		return mUserPreferences.getString("bindPhone", null);
	}

	protected void setUserSid(String sid){
		SharedPreferences.Editor editor = mUserPreferences.edit();
		editor.putString("sid", sid);
		editor.commit();
	}

	/**
	 * 设置用户积分
	 */
	protected void setUserIntegral(int newIntegral) {
		SharedPreferences.Editor editor = mUserPreferences.edit();
		editor.putInt("integral", newIntegral);
		editor.commit();
	}

	/**
	 * 得到用户信息
	 */
	protected UserBean getUserInfo() {
		// Reuses one UserBean and refills every field from preferences on each call, so earlier
		// callers see the new values too. A missing headUrl falls back to "img/h/default.jpg", and
		// missing ints fall back to 0.
		if (mUserBean == null) {
			mUserBean = new UserBean();
		}

		mUserBean.setUserId(mUserPreferences.getString("userId", null));
		mUserBean.setHeadUrl(mUserPreferences.getString("headUrl", "img/h/default.jpg"));
		mUserBean.setPhone(mUserPreferences.getString("bindPhone", null));
		mUserBean.setNickname(mUserPreferences.getString("nickName", null));
		mUserBean.setIdentity(mUserPreferences.getInt("identity", 0));
		mUserBean.setIntegral(mUserPreferences.getInt("integral", 0));
		mUserBean.setPlate(mUserPreferences.getString("plate", null));
		return mUserBean;
	}

	/**
	 * 重新设置用户昵称
	 * 
	 * @param newNickname
	 */
	protected void resetUserNickname(String newNickname) {
		// The cached bean is updated only if getUserInfo has already created it; the value is then
		// persisted for later reads.
		if (mUserBean != null) {
			mUserBean.setNickname(newNickname);
		}

		SharedPreferences.Editor editor = mUserPreferences.edit();
		editor.putString("nickName", newNickname);
		editor.commit();
	}

	/**
	 * 重新设置用户车牌号
	 * 
	 * @param newPlate
	 */
	protected void resetUserPlate(String newPlate) {
		if (mUserBean != null) {
			mUserBean.setPlate(newPlate);
		}

		SharedPreferences.Editor editor = mUserPreferences.edit();
		editor.putString("plate", newPlate);
		editor.commit();
	}

	/**
	 * 重新绑定手机
	 * 
	 * @param newPhone
	 */
	protected void resetBindPhone(String newPhone) {
		// userLogout calls this with null, which also clears the phone in the cached bean.
		if (mUserBean != null) {
			mUserBean.setPhone(newPhone);
		}

		SharedPreferences.Editor editor = mUserPreferences.edit();
		editor.putString("bindPhone", newPhone);
		editor.commit();
	}

	/**
	 * 重新设置头像Url
	 * 
	 * @param newUrl
	 */
	protected void resetHeadUrl(String newUrl) {
		if (mUserBean != null) {
			mUserBean.setHeadUrl(newUrl);
		}

		SharedPreferences.Editor editor = mUserPreferences.edit();
		editor.putString("headUrl", newUrl);
		editor.commit();
	}
	
	/**
	 * 保存我的位置
	 * @param location
	 */
	protected void saveMyLocation(BDLocation location){
		// Latitude and longitude become text by string concatenation. getMyLocation parses them
		// back under the same keys, including the spelling lontitude, so both methods must change
		// together.
		SharedPreferences.Editor editor = mMyLocPreferences.edit();
		//时间
		editor.putString("time", location.getTime());
		//纬度
		editor.putString("latitude", location.getLatitude() + "");
		//经度
		editor.putString("lontitude", location.getLongitude() + "");
		editor.putString("province", location.getProvince());
		editor.putString("city", location.getCity());
		editor.putString("district", location.getDistrict());
		editor.putString("cityCode", location.getCityCode());
		editor.putString("street", location.getStreet());
		editor.putString("streetNumber", location.getStreetNumber());
		editor.putString("addr", location.getAddrStr());
		// A null district, street or street number becomes an empty string.
		editor.putString("showAddr", (location.getDistrict() == null ? "" : location.getDistrict()) + (location.getStreet() == null ? "" : location.getStreet()) + (location.getStreetNumber() == null ? "" : location.getStreetNumber()));
		
		editor.commit();
	}
	
	/**
	 * 返回我的位置
	 */
	protected MyLocationBean getMyLocation(){
		// Starts at 0.0. A missing key reads the default "0.0" and an unparseable string leaves
		// 0.0 in place, so a location never saved comes back as 0.0, 0.0.
		double latitude = 0l;
		double lontitude = 0l;
		try{
			latitude = Double.valueOf(mMyLocPreferences.getString("latitude", "0.0"));
		}catch(NumberFormatException e){
			
		}
		try{
			lontitude = Double.valueOf(mMyLocPreferences.getString("lontitude", "0.0"));
		}catch(NumberFormatException e){
			
		}
		myLocationBean.setLatitude(latitude);
		myLocationBean.setLontitude(lontitude);
		myLocationBean.setTime(mMyLocPreferences.getString("time", null));
		myLocationBean.setProvince(mMyLocPreferences.getString("province", null));
		myLocationBean.setCity(mMyLocPreferences.getString("city", null));
		myLocationBean.setCityCode(mMyLocPreferences.getString("cityCode", null));
		myLocationBean.setDistrict(mMyLocPreferences.getString("district", null));
		myLocationBean.setAddr(mMyLocPreferences.getString("addr", null));
		myLocationBean.setStreet(mMyLocPreferences.getString("street", null));
		myLocationBean.setStreetNumber(mMyLocPreferences.getString("streetNumber", null));
		myLocationBean.setShowAddr(mMyLocPreferences.getString("showAddr", null));
		return myLocationBean;
	}
	
	/**
	 * 获取离线地图默认显示的城市位置
	 */
	protected LatLng getMyOfflineMapMorCityLatLng(){
		// If either value is missing, parseDouble(null) throws, and every parse failure is caught.
		// The result is null unless both coordinates were stored as numbers.
		String latStr = mMySettingPreference.getString("geoPt_latitude", null);
		String lotStr = mMySettingPreference.getString("geoPt_lontitude", null);
		LatLng latLng = null;
		try{
			latLng = new LatLng(Double.parseDouble(latStr), Double.parseDouble(lotStr));
		}catch(Exception e){
			
		}
		return latLng;
	}
	
	/**
	 * 获取离线地图默认显示的城市id
	 */
	protected int getMyOfflineMapMorCityId(){
		// -1 when no city has been saved.
		return mMySettingPreference.getInt("cityId", -1);
	}
	
	/**
	 * 获取离线地图默认显示的城市名
	 */
	protected String getMyOfflineMapMorCityName(){
		return mMySettingPreference.getString("cityName", null);
	}
	
	/**
	 * 是否自动定位到当前
	 */
	protected boolean isAutoLocationFromSetting(){
		// Defaults to true when the setting was never saved.
		return mMySettingPreference.getBoolean("isAutoLocation", true);
	}
	
	@Override
	public void onErrorResponseBase(VolleyError error) {
		// Only a NetError wrapping NoConnectionError raises the toast. Every error, null included,
		// then goes on to onErrorResponse.
		if (error != null && error instanceof NetError) {
			VolleyError e = ((NetError) error).error;
			if (e != null && e instanceof NoConnectionError) {
				ToastUtils.showToast4NoConnection(this);
			}
		}
		onErrorResponse(error);
	}

	public void onErrorResponse(VolleyError error) {
	}

	@Override
	public final void onResponse(NetResult r) {
		// This method is final, so subclasses react through onNetResponseSuc and
		// onNetResponseError; r must not be null.
		if (r.isSuc()) {
			onNetResponseSuc(r);
		} else {
			onNetResponseError(r);
		}
	}

	/**
	 * Default does nothing and returns false; subclasses override it.
	 */
	protected boolean onNetResponseSuc(NetResult r) {
		return false;
	}

	/**
	 * 退出登录
	 */
	protected void userLogout() {
		// Clears the in-memory session first, then the stored sid, bound phone and login flag. It
		// ends by broadcasting the action com.bridedex.tingba.logout for any registered receiver.
		SessionStore.getInstance().setSid(null);
		SessionStore.getInstance().setFavAddresses(null);
		SessionStore.getInstance().setHomeAddress(null);
		SessionStore.getInstance().setCompanyAddress(null);
		SessionStore.getInstance().setUserInfo(null);
		setUserSid(null);
		resetBindPhone(null);
		setStateLogined(false);
		SessionStore.getInstance().setmNrHasReserveOrder(null);
		sendBroadcast(new Intent("com.bridedex.tingba.logout"));
	}

	/**
	 * Returns true when the code is handled here, and false for any other code so the caller can
	 * handle it. Code -7 logs out and opens NewLoginActivity. Code -8 logs out and shows a dialog
	 * titled 下线通知 whose confirm button dismisses it and opens NewLoginActivity. Codes -9, -10 and
	 * -12 only show the server message in a dialog.
	 */
	protected boolean onNetResponseError(NetResult r) {
		boolean isHandled = true;
		switch (r.returnCode) {
			case -7:
				userLogout();
				NewLoginActivity.startMe(this);
				break;
			case -8:
				userLogout();
				// No dialog is opened while the activity is finishing, since it could no longer
				// attach to the closing window.
				if (!isFinishing()) {
					DialogManager.showServerErrorDialog4Serious(this, new ServerErrorDialog.ServerErrorCallback() {
						@Override
						public void onYes() {
							DialogManager.dismissServerErrorDialog();
							NewLoginActivity.startMe(BaseActivity.this);
						}
					}, "下线通知", r.errorMessage);
				}
				break;
			case -9:
			case -10:
			case -12:
				if (!isFinishing()) {
					DialogManager.showServerErrorDialog(this, null, null, r.errorMessage);
				}
				break;
			default:
				isHandled = false;
		}
		return isHandled;
	}

	/**
	 * Returns the server's errorMessage when StringUtils.isEmpty says it has content, otherwise
	 * null.
	 */
	protected String getNetErrorString(NetResult r) {
		String str = null;
		if (!StringUtils.isEmpty(r.errorMessage)) {
			str = r.errorMessage;
		} else {
			int returnCode = r.returnCode;
		}
		return str;
	}

	/**
	 * Always returns a single space, whatever the error.
	 */
	protected String getNetErrorString(VolleyError e) {
		return " ";
	}
}
