/*
 * Lets the user pick a coordinate on a Baidu map and returns it, with an address description, to
 * the calling screen. onCreate registers a location-finish receiver and builds the map and
 * geocoder in initMap. It then either hands location to the base class or centres on a fallback
 * point. Each map tap stores the point in coordInfo, redraws a single marker and starts a reverse
 * geocode, whose callback fills in the address and may replace the coordinates; a location
 * broadcast overwrites coordInfo only while no point has been tapped. The confirm button returns
 * coordInfo as extra "bean" with result code 170012.
 */
package com.bridedex.tingba.function.parking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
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
import com.bridedex.tingba.net.NetResult;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 手工打开地图定位坐标点
 */
public class MapPointActivity extends BaseMapActivity implements
        BaiduMap.OnMapClickListener, OnGetGeoCoderResultListener {

    @ViewInject(id = R.id.title)
    TextView titleText;
    @ViewInject(click = "btnTitlebarRightOnClick", id = R.id.btn_titlebar_right)
    Button rightButton;
    @ViewInject(id = R.id.progressBarLoc)
    ProgressBar locProgressBar;
    @ViewInject(id = R.id.text_Message)
    TextView messageText;

    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Non-null once the user has tapped the map. The locate button resets it to null so the next
     * location broadcast may again replace coordInfo.
     */
    private LatLng clickedLatLng;

    private MapPointLocationReceiver locationReceiver;// 定位广播接收器

    // 选择的坐标点信息，确认后回传给调用页面
    private CoordInfoBean coordInfo = new CoordInfoBean();

    /**
     * Created in initMap and destroyed in onDestroy; the null check there covers a destroy before
     * initMap has run.
     */
    private GeoCoder geoCoder = null;

    /**
     * This method is called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_point);

        locationReceiver = new MapPointLocationReceiver();
        IntentFilter filter = new IntentFilter(
                "com.bridedex.tingba.location.finish");
        registerReceiver(locationReceiver, filter);

        // Must run before the branch below, which uses baiduMap.
        initMap();

        if (isAutoLocationFromSetting()) {
            // 有定位，移动视角到定位点
            locProgressBar.setVisibility(View.VISIBLE);
            setLocSuccessToMoveMap(true);
        } else {
            // Without automatic location, the start point is the base class's offline-map or city
            // coordinate, or the fixed fallback when that is null. coordInfo is seeded with it, so
            // confirming without a tap still returns a point.
            LatLng latLng = getMyOfflineMapMorCityLatLng();
            double lat = 26.080254;// 默认使用福州的地点
            double lon = 119.303047;
            if (latLng != null) {
                lat = latLng.latitude;
                lon = latLng.longitude;
            }
            // Uses zoom 18 and a -20 overlook, and animates rather than jumping.
            MapStatus status = new MapStatus.Builder().target(new LatLng(lat, lon)).overlook(-20)
                    .zoom(18).build();
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status));
            coordInfo.setLatitude(lat);
            coordInfo.setLongitude(lon);
            coordInfo.setDesc("当前位置");
        }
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
        unregisterReceiver(locationReceiver);
        mapView.onDestroy();
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        super.onDestroy();
    }

    private void initMap() {
        titleText.setText(getString(R.string.activity_search_map_point));
        rightButton.setText(getString(R.string.app_sure));
        rightButton.setVisibility(View.VISIBLE);
        // Unlike the injected views, mapView is looked up here, so it stays null until initMap
        // runs; the lifecycle overrides and setMapViewAndBaiduMapPointToBase all use it.
        mapView = (MapView) findViewById(R.id.bmapView);
        // 隐藏百度默认的缩放按钮
        mapView.showZoomControls(false);

        baiduMap = mapView.getMap();
        // 显示定位点
        baiduMap.setMyLocationEnabled(true);// 必须打开
        baiduMap.setBuildingsEnabled(true); // 显示建筑物3D效果

        // 隐藏罗盘
        baiduMap.getUiSettings().setCompassEnabled(false);
        // 添加地图点击事件监听器
        baiduMap.setOnMapClickListener(this);
        // 地理坐标转化，初始化查询对象
        geoCoder = GeoCoder.newInstance();
        // 为查询对象添加结果回调接口
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    @Override
    protected void setMapViewAndBaiduMapPointToBase() {
        mBaseMapView = mapView;
        mBaseBaiduMap = baiduMap;
    }

    public void btnReturnOnClick(View v) {
        finish();
    }

    public void btnTitlebarRightOnClick(View v) {
        // 将选择的坐标信息回传给调用页面
        Intent intent = new Intent();
        intent.putExtra("bean", coordInfo);
        // 170012 is a custom result code, not RESULT_OK, so the calling screen has to compare
        // against this value before reading the "bean" extra.
        setResult(170012, intent);
        finish();
    }

    public void btnLocBackOnClick(View v) {
        // The visible progress bar acts as a busy flag that blocks repeat taps until the receiver
        // hides it.
        if (locProgressBar.getVisibility() != View.VISIBLE) {
            locProgressBar.setVisibility(View.VISIBLE);
            if (isAutoLocationFromSetting()) {
                // Clearing the tapped point lets the coming location broadcast overwrite coordInfo
                // with the user's position.
                clickedLatLng = null;
                setLocSuccessToMoveMap(true);
            } else {
                noAutoLocationToBack();
            }
        }
    }

    /*
     * 地图单击事件回调函数
     * 
     * @see com.baidu.mapapi.map.BaiduMap.OnMapClickListener#onMapClick(com.baidu.mapapi.model.LatLng)
     */
    @Override
    public void onMapClick(LatLng arg0) {
        // Coordinates are stored at once, so confirming before the geocode returns still yields
        // the tapped point, though desc keeps its previous value until the callback runs.
        clickedLatLng = arg0;
        coordInfo.setLatitude(clickedLatLng.latitude);
        coordInfo.setLongitude(clickedLatLng.longitude);
        // 清除前次的标注
        baiduMap.clear();
        // A new descriptor is built from the drawable on every tap, and clear() above leaves only
        // this one marker.
        baiduMap.addOverlay(new MarkerOptions().position(clickedLatLng).icon(
                BitmapDescriptorFactory.fromResource(R.drawable.ic_map_point)));
        baiduMap.animateMapStatus(MapStatusUpdateFactory
                .newLatLng(clickedLatLng), 500);

        // The dialog stays up until onGetReverseGeoCodeResult dismisses it.
        showLoadingDialog("请稍候");
        // 发送反地理编码查询请求, 获取该坐标的地址描述信息
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(clickedLatLng));
    }

    /*
     * 地图内 Poi 单击事件回调函数
     * 
     * @see com.baidu.mapapi.map.BaiduMap.OnMapClickListener#onMapPoiClick(com.baidu.mapapi.map.MapPoi)
     */
    @Override
    public boolean onMapPoiClick(MapPoi arg0) {

        // Taps on a POI do not set a point or change coordInfo.
        return false;
    }

    /**
     * Only reverse geocoding is requested, so forward results carry nothing to handle.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult arg0) {

    }

    /**
     * 反地理编码查询结果回调函数
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        dismissLoadingDialog();

        // Coordinates from the result replace the tapped ones whenever present, even if the search
        // failed; only desc depends on the error code. Example: a result with a location but an
        // error gives the result's coordinates with desc "未知".
        if (result != null && result.getLocation() != null) {
            coordInfo.setLatitude(result.getLocation().latitude);
            coordInfo.setLongitude(result.getLocation().longitude);
        }
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            messageText.setText("未能找到地址结果");
            coordInfo.setDesc("未知");
        } else {
            messageText.setText(result.getAddress());
            coordInfo.setDesc(result.getAddress());
        }
    }

    /**
     * 子类继承此方法，处理网络API响应结果
     * 
     * @return true：已处理；false：不处理
     */
    @Override
    protected boolean onNetResponseSuc(NetResult result) {
        return false;
    }

    class MapPointLocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            /**
             * 当完成定位时，记录用户所在位置的经纬度。
             */
            if ("com.bridedex.tingba.location.finish".equals(intent.getAction())) {
                // Hides the bar in every case, which releases the locate button's busy guard.
                locProgressBar.setVisibility(View.GONE);

                // The broadcast's extras are used first, and the user's stored location only when
                // they are absent. A point chosen earlier by tapping is kept.
                if (clickedLatLng == null) {
                    coordInfo.setLatitude(intent.getDoubleExtra("latitude", getMyLocation()
                            .getLatitude()));
                    coordInfo.setLongitude(intent.getDoubleExtra("longitude", getMyLocation()
                            .getLontitude()));
                    coordInfo.setDesc("当前位置");
                }
            }
        }
    }
}
