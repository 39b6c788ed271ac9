/*
 * Shows one parking point on a Baidu map with a marker. The park point arrives in the Intent, and
 * its address becomes the title. After view type 1 is created, initMap configures the map, turns
 * on the my-location layer and registers click and load callbacks with empty bodies. It then
 * animates the camera to the point at zoom 16 and adds a marker there. The map view's lifecycle is
 * forwarded from onResume, onPause and onDestroy, each guarded because mapView stays null until
 * the content view exists.
 */
package com.belvimex.tingche.reserve;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.belvimex.bihutingche.R;
import com.belvimex.tingche.base.ctl.BaseViewController;
import com.bridedex.tingba.bean.ParkPointBean;

public class ParkingLotLocationActivity extends BaseViewController implements BaiduMap.OnMapClickListener, BaiduMap.OnMapLoadedCallback,
		BaiduMap.OnMarkerClickListener
{
	/**
	 * Read from the Intent built by startMe. onTitleInited and showParkPoint dereference it without
	 * a null check.
	 */
	private ParkPointBean parkPoint;
	// 预约模块
	public static void startMe(Activity act, ParkPointBean bean)
	{
		Intent i = new Intent(act, ParkingLotLocationActivity.class);
		i.putExtra("extra_park", bean);
		act.startActivity(i);
	}

	private MapView mapView;
	private BaiduMap baiduMap;
	/**
	 * Built once per activity instance from a drawable resource and reused as the marker icon.
	 */
	private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.search_point);

	@Override
	protected void onControllerInit(Bundle savedInstanceState)
	{
		parkPoint = (ParkPointBean) getIntent().getSerializableExtra("extra_park");
	}

	@Override
	protected void onTitleInited()
	{
		setTitle(parkPoint.getParkPoint().getAddress());
		setRightButton(0);
	}

	@Override
	protected void onRightBtClick()
	{
		
	}

	@Override
	protected boolean onGoback()
	{
		return false;
	}

	@Override
	protected int onDataType()
	{
		return 0;
	}

	@Override
	protected int onCViewResId(int vType)
	{
		if (vType == 1)
		{
			return R.layout.parking_lot_location;
		} else
		{
			return 0;
		}
	}

	@Override
	protected void onCViewChanged(int vType, View cview)
	{
		
	}

	@Override
	protected void onCViewCreated(int vType, View cview)
	{
		if(vType==1)
		{
			initMap();			
		}
	}
	
	
	private void initMap()
	{
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.showZoomControls(false);
		baiduMap = mapView.getMap();
		// Uses normal location mode with direction shown; null keeps the default location icon.
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
		baiduMap.setMyLocationEnabled(true);
		baiduMap.setBuildingsEnabled(true);
		// The load, marker-click and map-click callbacks registered here have empty bodies or only
		// return false.
		baiduMap.setOnMapLoadedCallback(this);
		// 设置指南针失效
		baiduMap.getUiSettings().setCompassEnabled(false);
		baiduMap.setOnMarkerClickListener(this);
		//点击地图 
		baiduMap.setOnMapClickListener(this);
		mapView.showScaleControl(true);
		showParkPoint();
	}
	
	@Override
	public void onMapClick(LatLng latLng)
	{
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi)
	{
		return false;
	}
	
	@Override
	public boolean onMarkerClick(Marker marker)
	{
		
		return false;
	}

	private void showParkPoint()
	{
		LatLng ll = new LatLng(parkPoint.getParkPoint().getLat(), parkPoint.getParkPoint().getLon());
		// The camera targets the park point, tilted by an overlook of -20, at zoom level 16.
		MapStatus mapStatus = new MapStatus.Builder().target(ll).overlook(-20).zoom(16f).build();
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
		// The anchor (0.4, 1) places the icon's point 40% across and at its bottom edge on the
		// coordinate. A zIndex of -10000 puts the marker below overlays with a higher z value.
		OverlayOptions ooA = new MarkerOptions().perspective(false).anchor(0.4f, 1).position(ll).icon(markerIcon).zIndex(-10000);
		baiduMap.addOverlay(ooA);
	}

	@Override
	public void onMapLoaded()
	{
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (mapView != null)
		{
			mapView.onResume();
		}
	}

	@Override
	protected void onPause()
	{
		// The MapView is paused before the activity's own onPause runs.
		if (mapView != null)
		{
			mapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		if (mapView != null)
		{
			// Turns the location layer off before destroying the view, and nulls mapView so the
			// lifecycle guards skip it afterwards.
			baiduMap.setMyLocationEnabled(false);
			mapView.onDestroy();
			mapView = null;
		}
		super.onDestroy();
	}
   
}
