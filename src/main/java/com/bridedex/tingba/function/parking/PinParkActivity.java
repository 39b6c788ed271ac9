/*
 * Lets the user choose where the car is parked by panning a map, turns the map centre into an
 * address, and on confirmation sends the position to the server and saves it as the user's default
 * parking spot. The starting point comes from a location broadcast when auto location is on, or
 * else from the offline-map city or fixed fallback coordinates. The programMove flag marks
 * animations started by code, so the status listener can tell them apart from user pans.
 * moveToPendingLocation needs both mapLoaded and pendingLatLng, so whichever of the map-load
 * callback and the location broadcast arrives second starts the move. On success the caller gets
 * result code 170012 with coordInfo in the "bean" extra.
 */
package com.bridedex.tingba.function.parking;

import common.util.text.StringUtils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseMapActivity;
import com.bridedex.tingba.bean.CoordInfoBean;
import com.bridedex.tingba.dialog.ConfirmDialog2;
import com.bridedex.tingba.function.analytics.EventTracker;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpSetParkPos;
import com.bridedex.tingba.net.rsp.NrUserInfo;
import com.bridedex.tingba.net.rsp.NrUserPinPark;
import com.bridedex.tingba.user.login.forget.NewLoginActivity;
import com.bridedex.tingba.util.DialogManager;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.utils.ToastUtils;

import net.tsz.afinal.annotation.view.ViewInject;

public class PinParkActivity extends BaseMapActivity implements View.OnClickListener, BaiduMap.OnMapLoadedCallback, OnGetGeoCoderResultListener {

	@ViewInject(id = R.id.title)
	TextView titleView;
	@ViewInject(id = R.id.btn_titlebar_right, click = "btnTitlebarRightOnClick")
	Button confirmButton;
	@ViewInject(id = R.id.progressBarLoc)
	ProgressBar progressBar;
	@ViewInject(id = R.id.text_Message)
	TextView messageText;

	private MapView mapView;
	private BaiduMap baiduMap;
	/**
	 * Set only by the status listener; once true it stays true and turns auto location off.
	 */
	private boolean mapMovedByUser;
	/**
	 * Stays null until the first finished status change; btnFinishOnClick treats null as no spot
	 * chosen.
	 */
	private LatLng centerLatLng;
	private LocationReceiver locationReceiver;
	private boolean mapLoaded;
	/**
	 * Set by the location broadcast and used only once the map has loaded.
	 */
	private LatLng pendingLatLng;
	private boolean programMove;
	/**
	 * Filled by the fallback branch, the location broadcast and the geocode results; its address
	 * and description are what gets submitted and returned.
	 */
	private CoordInfoBean coordInfo = new CoordInfoBean();
	private GeoCoder geoCoder = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pin_park);

		locationReceiver = new LocationReceiver();
		IntentFilter filter = new IntentFilter("com.bridedex.tingba.location.finish");
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(locationReceiver, filter);
		
		// Must run first, because it creates baiduMap and geoCoder, which the branches below and
		// the status listener use.
		initViews();
		if(this.isAutoLocationFromSetting()){
			// The spinner stays on until LocationReceiver hides it.
			progressBar.setVisibility(View.VISIBLE);
			setLocSuccessToMoveMap(true);
		}else{
			// Without auto location the map starts at the offline-map city, or at the fixed
			// coordinates when there is none.
			LatLng ll = getMyOfflineMapMorCityLatLng();
			double latitude = 26.080254;
			double longitude = 119.303047;
			if (ll != null) {
				latitude = ll.latitude;
				longitude = ll.longitude;
			}
			MapStatus ms = new MapStatus.Builder().target(new LatLng(latitude, longitude)).overlook(
					-20.0F).zoom(18.0F).build();
			// Set before animating, so the finish event that follows is not counted as a user
			// move, but it still triggers a reverse geocode.
			programMove = true;
			baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
			this.coordInfo.setLatitude(latitude);
			this.coordInfo.setLongitude(longitude);
			this.coordInfo.setDesc("当前位置");
		}
		this.setMapStatusListener();
	}
	
	// Once the user has moved the map, automatic location is no longer applied
	@Override
	protected boolean isAutoLocationFromSetting(){
		if(mapMovedByUser){
			return false;
		}
		return super.isAutoLocationFromSetting();
	}
	
	private void setMapStatusListener(){
		baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}
			
			@Override
			public void onMapStatusChangeFinish(MapStatus ms) {
				// Every finished status change not started by the program's own animation sets
				// this flag. From then on
				// isAutoLocationFromSetting returns false for the rest of this activity's life.
				if(programMove){
					programMove = false;
				}else{
					mapMovedByUser = true;
				}
				reverseGeocodeCenter(ms);
			}
			
			@Override
			public void onMapStatusChange(MapStatus ms) {
			}
			
		});
	}
	
	/**
	 * Records the target as the chosen spot and starts an asynchronous lookup;
	 * onGetReverseGeoCodeResult hides the spinner when it answers.
	 */
	private void reverseGeocodeCenter(MapStatus ms){
		LatLng mCenterLatLng = ms.target;
		centerLatLng = mCenterLatLng;
		progressBar.setVisibility(View.VISIBLE);
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mCenterLatLng));
	}
	
	public static void startMeForResult(Activity act, int requestCode) {
		Intent intent = new Intent(act, PinParkActivity.class);
		act.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; mapView and geoCoder are released after it.
		unregisterReceiver(locationReceiver);
		mapView.onDestroy();
		if (geoCoder != null) {
			geoCoder.destroy();
		}
		super.onDestroy();
	}

	private void initViews() {
		titleView.setText(getString(R.string.pink_car));
		confirmButton.setText(getString(R.string.app_sure));
		// The confirm button stays hidden and its click handler does nothing.
		confirmButton.setVisibility(View.INVISIBLE);
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.showZoomControls(false);
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		baiduMap.setBuildingsEnabled(true);
		baiduMap.getUiSettings().setCompassEnabled(false);
		// Leads to onMapLoaded, one of the two conditions moveToPendingLocation waits for.
		baiduMap.setOnMapLoadedCallback(this);
		
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
		findViewById(R.id.parking_map_increase).setOnClickListener(this);
		findViewById(R.id.parking_map_reduse).setOnClickListener(this);
	}

	@Override
	public void onMapLoaded() {
		mapLoaded = true;
		this.moveToPendingLocation();
	}

	@Override
	protected void setMapViewAndBaiduMapPointToBase() {
		// Hands the views to the base class; moveToPendingLocation reads the max zoom through
		// mBaseBaiduMap.
		mBaseMapView = mapView;
		mBaseBaiduMap = baiduMap;
	}

	public void btnReturnOnClick(View v) {
		this.finish();
	}

	public void btnTitlebarRightOnClick(View v) {}

	public void btnLocBackOnClick(View v) {
		// The visible spinner works as a busy guard, so taps are ignored while a location fix or
		// lookup is pending.
		if(this.progressBar.getVisibility() != View.VISIBLE){
			this.progressBar.setVisibility(View.VISIBLE);
			// Once the user has panned, this is false and the base class's no-auto-location path
			// is used instead.
			if(this.isAutoLocationFromSetting()){
				this.setLocSuccessToMoveMap(true);
			}else{
				this.noAutoLocationToBack();
			}
		}
	}

	public void btnFinishOnClick(View v) {
		// Checked in order: a spot must be chosen, its address must be non-empty (a failed lookup
		// leaves it ""), and the user must be logged in.
		if(centerLatLng == null){
			ToastUtils.showToast4Fail(this, "请移动地图设定停车坐标！");
		}else if(coordInfo != null && StringUtils.isNullOrEmpty(coordInfo.getAddr())){
			messageText.setText(null);
			ToastUtils.showToast4Fail(this, "此地无法停车");
		}else{
			if(!SessionStore.getInstance().isLogin()){
				// Goes to login and returns without submitting; the user has to tap again after
				// logging in.
				NewLoginActivity.startMe(this);
				return;
			}else{
				final NrUserInfo nr = SessionStore.getInstance().getUserInfo();
				NrUserPinPark userPinPark=null;
				Log.e("BaseMapActivity", "pin0");
				if(nr!=null){
					userPinPark=nr.getDefalutUserPark();
					Log.e("BaseMapActivity", "pin");
				}
				// If a default spot already exists, a dialog asks whether to replace it: yes
				// submits, no only closes the dialog.
				if(userPinPark!=null){
					Log.e("BaseMapActivity", "pin2");
					DialogManager.showMsgDialog(PinParkActivity.this, new ConfirmDialog2.ConfirmCallback() {
						
						@Override
						public void onYes() {
							DialogManager.dismissMsgDialog();
							submitParkPosition();
						}
						
						@Override
						public void onNo() {
							DialogManager.dismissMsgDialog();
							
						}
					}, "", getString(R.string.pink_car_confirm_update), "是", "否",null);
				}
				else
				{
					submitParkPosition();
				}
				Log.e("BaseMapActivity", "pin3");
				// Logged after either branch, whatever the user answers in the dialog.
				EventTracker.onEvent(PinParkActivity.this, "20000");
			}
		}
	}
	
	/**
	 * Latitude and longitude come from centerLatLng, but the title and address come from coordInfo
	 * as the last lookup left them.
	 */
	private void submitParkPosition(){
		NpSetParkPos np = new NpSetParkPos();
		np.setLat(centerLatLng.latitude);
		np.setLon(centerLatLng.longitude);
		np.setCarParkAddressTitle(this.coordInfo.getDesc());
		np.setCarParkAddress(this.coordInfo.getAddr());
		
		this.showLoadingDialog("提交中...");
		this.netReq(np);
	}

	class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.bridedex.tingba.location.finish".equals(intent.getAction())) {
				progressBar.setVisibility(View.GONE);
				// Each extra falls back to the matching getMyLocation value if it is absent.
				coordInfo.setLatitude(intent.getDoubleExtra("latitude", getMyLocation().getLatitude()));
				coordInfo.setLongitude(intent.getDoubleExtra("longitude", getMyLocation().getLontitude()));
				coordInfo.setDesc("当前位置");
				// The map target comes from getMyLocation, not from the extras read above.
				pendingLatLng = new LatLng(getMyLocation().getLatitude(), getMyLocation().getLontitude());
				moveToPendingLocation();
			}
		}
	}

	private void moveToPendingLocation() {
		if (mapLoaded && pendingLatLng != null) {
			Log.e("BaseMapActivity", "moveToLoc");
			LatLng ll=pendingLatLng;
			MapStatus ms = new MapStatus.Builder().target(ll).overlook(
					-20.0F).zoom(mBaseBaiduMap.getMaxZoomLevel()).build();
			programMove = true;
			baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
		}
		
	}
	

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
		progressBar.setVisibility(View.INVISIBLE);
		// The location is copied whenever it is present, even when the result carries an error.
		if (reverseGeoCodeResult != null && reverseGeoCodeResult.getLocation() != null) {
			coordInfo.setLatitude(reverseGeoCodeResult.getLocation().latitude);
			coordInfo.setLongitude(reverseGeoCodeResult.getLocation().longitude);
		}
		if (reverseGeoCodeResult == null
				|| reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
			String tip = "";
			if (reverseGeoCodeResult != null) {
				switch (reverseGeoCodeResult.error) {
				case AMBIGUOUS_KEYWORD:
					tip = "检索词有岐义";
					break;
				case AMBIGUOUS_ROURE_ADDR:
					tip = "检索地址有岐义";
					break;
				case KEY_ERROR:
					tip = "key有误";
					break;
				case NETWORK_ERROR:
					tip = "网络错误";
					break;
				case NETWORK_TIME_OUT:
					tip = "网络超时";
					break;
				case NOT_SUPPORT_BUS:
					tip = "该城市不支持公交搜索";
					break;
				case NOT_SUPPORT_BUS_2CITY:
					tip = "不支持跨城市公交";
					break;
				case PERMISSION_UNFINISHED:
					tip = "授权未完成";
					break;
				default:
					tip = "(" + reverseGeoCodeResult.error + ")";
					break;
				}
			}
			// On failure the description and address are cleared; the tip goes to the log and is
			// never shown.
			messageText.setText(null);
			Log.e("BaseMapActivity", "未能找到地址结果" + tip);
			coordInfo.setDesc("");
			coordInfo.setAddr("");
			return;
		}
		// The business circle becomes the description, which is later sent as the address title
		// and saved as the park name.
		messageText.setText(reverseGeoCodeResult.getAddress());
		coordInfo.setAddr(reverseGeoCodeResult.getAddress());
		coordInfo.setDesc(reverseGeoCodeResult.getBusinessCircle());
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {
		this.dismissLoadingDialog();
		if(!this.isFinishing())
		ToastUtils.showToast4Fail(this, "记录停车位失败，请重试！");
	}
	
	@Override
	protected boolean onNetResponseError(NetResult r) {
		// Any handling by the base class runs first; otherwise the server's message is toasted,
		// and true is returned in every case.
		if(!this.isFinishing()) this.dismissLoadingDialog();
		boolean handled = super.onNetResponseError(r);
		if(!handled){
			ToastUtils.showToast4Fail(this, r.errorMessage);
		}
		return true;
	}
	
	@Override
	protected boolean onNetResponseSuc(NetResult r) {
		if(!this.isFinishing()) this.dismissLoadingDialog();
		Intent data = new Intent();
		// coordInfo goes back to the caller under "bean" with result code 170012.
		data.putExtra("bean", this.coordInfo);
		setResult(170012, data);
		
		NrUserInfo nr = SessionStore.getInstance().getUserInfo();
		Log.e("BaseMapActivity", "pin0");
		if(nr!=null){
			Log.e("BaseMapActivity", "pin");
			// Updates the session's default spot, so the next confirm asks before replacing it;
			// its coordinates come from coordInfo, not centerLatLng.
			NrUserPinPark userPinPark = new NrUserPinPark();
			userPinPark.setLat(coordInfo.getLatitude());
			userPinPark.setLon(coordInfo.getLongitude());
			userPinPark.setParkName(coordInfo.getDesc());
			userPinPark.setCarParkAddress(coordInfo.getAddr());
			nr.setDeaultUserPark(userPinPark);
			ToastUtils.showToast4Suc(this, "记录成功");
		}
		if(!this.isFinishing()) this.finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.parking_map_reduse:	//缩小
			MapStatus m1 = baiduMap.getMapStatus();
			// Zooms out by one level around the current centre, never below the minimum; for
			// example, with a minimum of 3, zoom 3.5 gives 2.5, which is raised to 3.
			float dAdd = m1.zoom - 1;
			if(dAdd < baiduMap.getMinZoomLevel()){
				dAdd = baiduMap.getMinZoomLevel();
			}
			MapStatusUpdate msu1 = MapStatusUpdateFactory.newLatLngZoom(m1.target, dAdd);
			baiduMap.setMapStatus(msu1);
			EventTracker.onEvent(PinParkActivity.this, "50051");
			break;
		case R.id.parking_map_increase:	//放大
			MapStatus m2 = baiduMap.getMapStatus();
			// Zooms in by one level, never above the maximum; with a maximum of 21, zoom 20.5
			// gives 21.5, which is lowered to 21.
			float dMinus = m2.zoom + 1;
			if(dMinus > baiduMap.getMaxZoomLevel()){
				dMinus = baiduMap.getMaxZoomLevel();
			}
			MapStatusUpdate msu2 = MapStatusUpdateFactory.newLatLngZoom(m2.target, dMinus);
			baiduMap.setMapStatus(msu2);
			EventTracker.onEvent(PinParkActivity.this, "50050");
			break;
		}
		
	}
}
