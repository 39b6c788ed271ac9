/*
 * Base activity that runs a Baidu location client and draws the device's position on a map
 * supplied by a subclass. The client is built once in onCreate. It is started and stopped around
 * resume and pause when isAutoLocationFromSetting allows, or started once on demand through
 * noAutoLocationToBack. Subclasses hand their MapView and BaiduMap to the base fields in onStart,
 * and onStop clears them, so fixes arriving while the page is stopped are dropped. Each accepted
 * fix is saved, shown as the my-location point, optionally centred on, and announced by an
 * app-local broadcast carrying latitude and longitude.
 */
package com.bridedex.tingba.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

/**
 * 地图基类，提供地图定位（BaseMapView）显示功能
 *
 */
public abstract class BaseMapActivity extends ContentViewBaseActivity{
	public static final String TAG = "BaseMapActivity";
	protected BaiduMap mBaseBaiduMap;
	protected MapView mBaseMapView;
	protected LocationClient mBaseLocationClient;
	private Marker mk = null;
	/** 自己定位对象信息默认不移动到 定位成功登地方 **/
	protected boolean isLocSuccessToMoveMap = false;
	/**
	 * One listener instance, so the same object registered in initLocationClient can later be
	 * unregistered in onStop.
	 */
	private MapLocationListenner mMapLocationListenner = new MapLocationListenner();

	/** 在页面没有地图mapview时调用，释放地图对象的引用 */
	protected void removeBaseMapViewAndBaiduMapPoint() {
		mBaseMapView = null;
		mBaseBaiduMap = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLocationClient();
	
	}

	@Override
	protected void onStart() {
		// The subclass assigns mBaseMapView and mBaseBaiduMap before the superclass onStart runs,
		// so the references are set before the page becomes visible.
		setMapViewAndBaiduMapPointToBase();
		super.onStart();
	}

	@Override
	protected void onStop() {
		// 释放地图对象的引用，onStart时由实现类重新赋值
		removeBaseMapViewAndBaiduMapPoint();
	
		// The client is torn down only when the activity is really finishing; a plain stop keeps
		// the registration so the page can locate again after the next onStart.
		if(isFinishing()){
			mBaseLocationClient.unRegisterLocationListener(mMapLocationListenner);
			mBaseLocationClient.stop();
		}
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		// Pause and resume mirror each other, so the client runs only while the page is in the
		// foreground and automatic location is enabled.
		if(isAutoLocationFromSetting()){
			mBaseLocationClient.stop();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(isAutoLocationFromSetting()){
			mBaseLocationClient.start();
		}
	}

	private void initLocationClient() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll requests Baidu latitude/longitude coordinates, the same system the map's LatLng
		// uses below.
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mBaseLocationClient = new LocationClient(this, option);
		mBaseLocationClient.registerLocationListener(mMapLocationListenner);
	}

	/**
	 * 定位成功移动地图对象到你要定位到的地方
	 * 
	 * @param isLocSuccessToMoveMap
	 *            默认false不移动
	 */
	protected void setLocSuccessToMoveMap(boolean isLocSuccessToMoveMap) {
		this.isLocSuccessToMoveMap = isLocSuccessToMoveMap;
	}
	
	/**
	 * Manual path for when automatic location is off: it starts one request, and the listener
	 * stops the client after its first callback.
	 */
	protected void noAutoLocationToBack() {
		if (!isAutoLocationFromSetting()) {
			mBaseLocationClient.start();
		}
		
	}

	@Override
	public void onSetMainContentView() {
	}

	@Override
	public void onNetUnableContentViewClick() {
	}

	@Override
	public void onNetTimeOutContentViewClick() {
	}

	/**
	 * 实现类在onStart时将自己的地图对象MapView和BaiduMap赋值给这里
	 */
	protected abstract void setMapViewAndBaiduMapPointToBase();

	public class MapLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stopping first means each start yields at most one callback, whether or not the fix
			// turns out to be usable.
			mBaseLocationClient.stop();
			if (location != null && mBaseMapView != null) {
				Log.d(TAG, "方向: " + location.getDirection());
				Log.d(TAG, "locType:" + location.getLocType());
				int locType = location.getLocType();
				// Only GPS, cache, network and offline results count as a fix; any other type
				// returns before anything is saved, drawn or broadcast.
				if (locType == BDLocation.TypeGpsLocation//
						|| locType == BDLocation.TypeCacheLocation//
						|| locType == BDLocation.TypeNetWorkLocation//
						|| locType == BDLocation.TypeOffLineLocation) {
				} else {
					Log.d(TAG, "location fail");
					// 定位失败后；
					return;
				}
				saveMyLocation(location);
				// Accuracy is fixed at 0, so the fix's own accuracy radius is not passed on;
				// direction comes from the device heading requested with setNeedDeviceDirect.
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(0).direction(location.getDirection())
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				// 如果头像为空的话就默认地图给定图片显示
				if (getUserHeadImg() == null) {
					mBaseBaiduMap.setMyLocationData(locData);
				} else {
					// 加载动态的头像
					if (mk != null) {
						mk.remove();
					}
					// With a head view, the view is rendered into a bitmap and installed as the
					// my-location icon before the data is set, so the point appears with that
					// icon.
					BitmapDescriptor bitmap = BitmapDescriptorFactory
							.fromView(getUserHeadImg());
					MyLocationConfiguration config = new MyLocationConfiguration(
							MyLocationConfiguration.LocationMode.NORMAL, true, bitmap);
					mBaseBaiduMap.setMyLocationConfigeration(config);
					mBaseBaiduMap.setMyLocationData(locData);
				}
				// Centres the map on the fix only after a subclass has called
				// setLocSuccessToMoveMap(true).
				if (isLocSuccessToMoveMap) {
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatus mMapStatus = new MapStatus.Builder().target(ll)
							.build();
					mBaseBaiduMap.animateMapStatus(MapStatusUpdateFactory
							.newMapStatus(mMapStatus));
				}
				
				//定位成功后的广播
				Intent intent = new Intent("com.bridedex.tingba.location.finish");
				// setPackage limits delivery of the broadcast to receivers inside this app.
				intent.setPackage(getPackageName());
				intent.putExtra("latitude", location.getLatitude());
				intent.putExtra("longitude", location.getLongitude());
				sendBroadcast(intent);
			}
		}

		public void onReceivePoi(BDLocation location) {
		}
	}

	/**
	 * 头像覆盖在地图上定位
	 */
	public View getUserHeadImg() {
		// Returning null selects the SDK's default location icon; subclasses override this to show
		// a head image instead.
		return null;
	}
}
