/*
 * Shows one car park's entrances on a Baidu map, using the ParkDetailBean2 passed in the launching
 * intent under "park". onCreate registers a receiver for the location-finish broadcast. setupMap
 * then centres the camera on the park's primary coordinate, and addParkMarkers draws up to three
 * entrance markers, each icon picked by pickDirectionIcon from the matching direction value.
 * Tapping the locate button shows the progress bar and hands off to the base class; when the
 * broadcast arrives, the receiver hides the bar and animates the map to the user's position. The
 * MapView follows the activity's pause, resume and destroy, and the four icon bitmaps are recycled
 * on destroy.
 */
package com.bridedex.tingba.function.parking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseMapActivity;
import com.bridedex.tingba.bean.ParkDetailBean2;
import com.bridedex.tingba.net.NetResult;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 车库入口地图图的主界面
 */
public class EntranceMapActivity extends BaseMapActivity {
    @ViewInject(id = R.id.title)
    TextView titleText;
    @ViewInject(id = R.id.bmapView)
    MapView mapView;
    @ViewInject(id = R.id.progressBarLoc)
    ProgressBar locProgressBar;

    private BaiduMap baiduMap;
    /**
     * Set in onCreate before setupMap and addParkMarkers, and both of them dereference it, so the
     * "park" extra must be present.
     */
    private ParkDetailBean2 park;// 该车库

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private EntranceLocationReceiver locationReceiver;

    // 车库的出入口地图标注
    private BitmapDescriptor entranceIcon1 = BitmapDescriptorFactory
            .fromResource(R.drawable.ic_map_park_entrance_1);

    /**
     * All four descriptors are created once per instance when the field is initialised and
     * recycled in onDestroy, so none may be used after that.
     */
    private BitmapDescriptor entranceIcon2 = BitmapDescriptorFactory
            .fromResource(R.drawable.ic_map_park_entrance_2);
    private BitmapDescriptor entranceIcon3 = BitmapDescriptorFactory
            .fromResource(R.drawable.ic_map_park_entrance_3);

    private BitmapDescriptor entranceIcon4 = BitmapDescriptorFactory
            .fromResource(R.drawable.ic_map_park_entrance_4);

    // 根据出入口的方向（1~4），选择合适标注图标，其他值使用第4个图标
    private BitmapDescriptor pickDirectionIcon(int direction) {
        BitmapDescriptor icon;
        // Example: direction 2 gives entranceIcon2, while 0 or 7 fall to default and get
        // entranceIcon4, the same icon as direction 4.
        switch (direction) {
            case 1:
                icon = entranceIcon1;
                break;
            case 2:
                icon = entranceIcon2;
                break;
            case 3:
                icon = entranceIcon3;
                break;
            case 4:
                icon = entranceIcon4;
                break;
            default:
                icon = entranceIcon4;
                break;
        }
        return icon;
    }

    /**
     * This method is called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrance_map);

        locationReceiver = new EntranceLocationReceiver();
        IntentFilter filter = new IntentFilter(
                "com.bridedex.tingba.location.finish");
        registerReceiver(locationReceiver, filter);

        park = (ParkDetailBean2) getIntent().getSerializableExtra(
                "park");

        // setupMap must run first because it assigns baiduMap, which addParkMarkers adds its
        // overlays to.
        setupMap();
        addParkMarkers();
    }

    private void setupMap() {
        titleText.setText(getString(R.string.activity_entrance_map_titlebar));

        // 隐藏百度默认的缩放按钮
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();

        baiduMap.setMyLocationEnabled(true);// 必须打开
        baiduMap.setBuildingsEnabled(true); // 显示建筑物3D效果

        // 视角移到该泊车点
        MapStatus status = new MapStatus.Builder()
                .target(new LatLng(park.getLatitude(), park.getLongitude()))
                .overlook(-20).zoom(19).build();
        // setMapStatus moves the camera instantly, while the receiver animates. Both use zoom 19
        // and a -20 overlook.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(status));

        // 隐藏罗盘
        baiduMap.getUiSettings().setCompassEnabled(false);
    }

    private void addParkMarkers() {
        // 加入车库出入口标注及方向性
        LatLng loc2 = new LatLng(this.park.getLatitude(),
                this.park.getLongitude());
        // The 0.5,0.5 anchor centres the icon on the coordinate, so the direction arrow sits on
        // the entrance point itself.
        MarkerOptions ooEntrance2 = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(loc2)
                .icon(pickDirectionIcon(this.park.getDirection()));
        baiduMap.addOverlay(ooEntrance2);

        // The second and third entrances are stored as strings and parsed inside separate try
        // blocks, so a bad second value does not stop the third marker from being drawn. Values
        // are trimmed first, so " 26.08 " parses. An empty longitude string makes Double.valueOf
        // throw, and the catch handles that.
        try {
            if (this.park.getLatitude2() != null
                    && this.park.getLongitude2() != null
                    && !"".equals(this.park.getLatitude2())) {
                LatLng loc3 = new LatLng(Double.valueOf(this.park.getLatitude2()
                        .trim()), Double.valueOf(this.park.getLongitude2()
                        .trim()));
                MarkerOptions ooEntrance3 = new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .position(loc3)
                        .icon(pickDirectionIcon(this.park.getDirection2()));
                baiduMap.addOverlay(ooEntrance3);
            }
        } catch (NumberFormatException ex) {
            // A parse failure only logs a warning. That entrance's marker is left out and the
            // screen still opens.
            Log.w("EntranceMapActivity", ex.getMessage().toString());
        }
        try {
            if (this.park.getLatitude3() != null
                    && this.park.getLongitude3() != null
                    && !"".equals(this.park.getLatitude3())) {
                LatLng loc4 = new LatLng(Double.valueOf(this.park.getLatitude3()
                        .trim()), Double.valueOf(this.park.getLongitude3()
                        .trim()));
                MarkerOptions ooEntrance4 = new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .position(loc4)
                        .icon(pickDirectionIcon(this.park.getDirection3()));
                baiduMap.addOverlay(ooEntrance4);
            }
        } catch (NumberFormatException ex) {
            Log.w("EntranceMapActivity", ex.getMessage().toString());
        }
    }

    @Override
    protected void setMapViewAndBaiduMapPointToBase() {
        // Copies this screen's views into the base class fields; the copy holds whatever baiduMap
        // is at call time, which is null before setupMap has run.
        mBaseMapView = mapView;
        mBaseBaiduMap = baiduMap;
    }

    @Override
    protected void onPause() {
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the map is destroyed, so a late location broadcast cannot reach a
        // receiver that animates baiduMap.
        unregisterReceiver(locationReceiver);

        // MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
        mapView.onDestroy();

        // Recycled last, after the MapView that drew markers with them has been destroyed.
        entranceIcon1.recycle();
        entranceIcon2.recycle();
        entranceIcon3.recycle();
        entranceIcon4.recycle();
        super.onDestroy();
    }

    public void btnReturnOnClick(View v) {
        finish();
    }

    public void btnLocBackOnClick(View v) {
        // The progress bar doubles as a busy flag. While it is visible, further taps are ignored,
        // and the receiver hides it again when the location broadcast arrives.
        if (locProgressBar.getVisibility() != View.VISIBLE) {
            locProgressBar.setVisibility(View.VISIBLE);
            if (isAutoLocationFromSetting()) {
                setLocSuccessToMoveMap(true);
            } else {
                noAutoLocationToBack();
            }
        }
    }

    /**
     * 子类继承此方法，处理网络API响应结果
     * 
     * @return true：已处理；false：不处理
     */
    @Override
    protected boolean onNetResponseSuc(NetResult result) {
        // Returns false, leaving network responses unhandled by this screen.
        return false;
    }

    class EntranceLocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            /**
             * 当完成定位时，移动地图视角到用户所在位置。
             */
            if ("com.bridedex.tingba.location.finish".equals(intent.getAction())) {
                locProgressBar.setVisibility(View.GONE);

                // getMyLocation is read when the broadcast arrives, so the camera goes to whatever
                // position it holds at that moment.
                MapStatus status = new MapStatus.Builder()
                        .target(new LatLng(getMyLocation().getLatitude(),
                                getMyLocation().getLontitude())).overlook(-20)
                        .zoom(19).build();
                baiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(status));
            }
        }
    }
}
