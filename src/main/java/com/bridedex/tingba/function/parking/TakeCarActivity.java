/*
 * Shows a walking route from a start point to the saved parking spot, marks the spot on the map,
 * and lets the user delete the parking record. Callers launch it through startMeForResult with
 * "start" and "end" extras. onCreate builds the map and starts a walking search behind a loading
 * dialog, and onGetWalkingRouteResult either draws the route and summary or shows a mapped error
 * and falls back to the user's location. Confirming a delete sends an NpTakeCar request. On
 * success, the default pinned park is removed from the session's user info and the screen finishes
 * with RESULT_OK, so the caller can refresh.
 */
package com.bridedex.tingba.function.parking;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseMapActivity;
import com.bridedex.tingba.bean.CoordInfoBean;
import com.bridedex.tingba.bean.PathPlanningContentBean;
import com.bridedex.tingba.dialog.ConfirmDialog.ConfirmListener;
import com.bridedex.tingba.function.analytics.EventTracker;
import com.bridedex.tingba.util.DialogManager;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpTakeCar;
import com.bridedex.tingba.net.rsp.NrUserInfo;
import com.bridedex.tingba.net.rsp.NrUserPinPark;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Walking-route screen that also handles its own zoom buttons, the map-loaded callback, and the
 * route-search callbacks.
 */
public class TakeCarActivity extends BaseMapActivity implements View.OnClickListener, BaiduMap.OnMapLoadedCallback, OnGetRoutePlanResultListener {
   @ViewInject(id = R.id.title)
   TextView titleView;
   @ViewInject(id = R.id.text_Message)
   TextView messageView;
   @ViewInject(id = R.id.bmapView)
   MapView mapView;
   @ViewInject(id = R.id.progressBarLoc)
   ProgressBar progressBar;

   private BaiduMap baiduMap;
   private CoordInfoBean startBean;
   private CoordInfoBean endBean;
   private WalkingRouteOverlay2 routeOverlay;
   private LocationFinishReceiver locationReceiver;
   /**
    * Holds the parking marker added in onMapLoaded.
    */
   private Marker parkMarker;
   private boolean routeReady = false;
   // 路径规划对象
   private RoutePlanSearch routeSearch = null;
   private WalkingRouteLine walkingRoute = null;
   private PathPlanningContentBean routeContent = new PathPlanningContentBean();
   /**
    * The icon descriptor is built once and reused by onMapLoaded.
    */
   private BitmapDescriptor parkMarkerIcon = BitmapDescriptorFactory
         .fromResource(R.drawable.park_here);

   /**
    * 启动步行
    *
    * @param act        Activity
    * @param requestCode requestCode
    * @param startBean  起点
    * @param endBean    终点
    */
   public static void startMeForResult(Activity act, int requestCode, CoordInfoBean startBean, CoordInfoBean endBean) {
      // The caller receives RESULT_OK in its result callback only after a successful delete.
      Intent intent = new Intent(act, TakeCarActivity.class);
      intent.putExtra("start", startBean);
      intent.putExtra("end", endBean);
      act.startActivityForResult(intent, requestCode);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_take_car_nav);
      locationReceiver = new LocationFinishReceiver();
      IntentFilter filter = new IntentFilter("com.bridedex.tingba.location.finish");
      registerReceiver(locationReceiver, filter);
      Intent intent = getIntent();
      startBean = (CoordInfoBean) intent.getSerializableExtra("start");
      endBean = (CoordInfoBean) intent.getSerializableExtra("end");
      initView();
      // The loading dialog shown in planWalkingRoute is dismissed first thing in
      // onGetWalkingRouteResult, on success or failure.
      planWalkingRoute();
   }

   private void initView() {
      titleView.setText(getString(R.string.take_car));
      mapView.showZoomControls(false);
      baiduMap = mapView.getMap();
      baiduMap.setMyLocationEnabled(true);
      baiduMap.setBuildingsEnabled(true);
      baiduMap.getUiSettings().setCompassEnabled(false);
      // onMapLoaded places the parking marker, so it is only added after the map has finished
      // loading.
      baiduMap.setOnMapLoadedCallback(this);
      routeOverlay = new WalkingRouteOverlay2(baiduMap);
      routeSearch = RoutePlanSearch.newInstance();
      routeSearch.setOnGetRoutePlanResultListener(this);

      // Both zoom buttons go through the single onClick switch below.
      findViewById(R.id.parking_map_increase).setOnClickListener(this);
      findViewById(R.id.parking_map_reduse).setOnClickListener(this);
   }

   private void planWalkingRoute() {
      // Clears old overlays before the new search; both extras must be present because their
      // coordinates are read without a null check.
      baiduMap.clear();
      PlanNode stNode = PlanNode.withLocation(
            new LatLng(startBean.getLatitude(), startBean.getLongitude()));
      PlanNode endNode = PlanNode.withLocation(
            new LatLng(endBean.getLatitude(), endBean.getLongitude()));
      showLoadingDialog();
      routeSearch.walkingSearch((new WalkingRoutePlanOption())
            .from(stNode).to(endNode));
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
      if (routeSearch != null) {
         routeSearch.destroy();
      }
      mapView.onDestroy();
      super.onDestroy();
   }

   public void btnReturnOnClick(View v) {
      finish();
   }

   /**
    * Nothing is sent until the user confirms. "Yes" closes the dialog, shows progress and sends
    * the request; "No" only closes the dialog.
    */
   public void btnDelOnClick(View v) {
      ConfirmListener listener = new ConfirmListener() {
         @Override
         public void onYes() {
            DialogManager.dismissConfirmDialog();
            showLoadingDialog("操作中...");
            // The reply lands in onNetResponseSuc or onNetResponseError, and transport failures
            // land in onErrorResponse.
            netReq(new NpTakeCar());
            EventTracker.onEvent(TakeCarActivity.this, "20102");
         }

         @Override
         public void onNo() {
            DialogManager.dismissConfirmDialog();
         }
      };
      DialogManager.showConfirmDialogDialog(this, listener, "确定删除停车位置？", "取消", "删除");
   }

   public void btnLocBackOnClick(View v) {
      if (progressBar.getVisibility() == View.VISIBLE) return;
      progressBar.setVisibility(View.VISIBLE);
      if (isAutoLocationFromSetting()) {
         setLocSuccessToMoveMap(true);
      } else {
         noAutoLocationToBack();
      }
   }

   @Override
   protected void setMapViewAndBaiduMapPointToBase() {
      mBaseMapView = mapView;
      mBaseBaiduMap = baiduMap;
   }

   @Override
   public void onGetDrivingRouteResult(DrivingRouteResult result) {
   }

   @Override
   public void onGetWalkingRouteResult(WalkingRouteResult result) {
      dismissLoadingDialog();
      // A null result keeps the generic tip. Known codes map to fixed messages, and any other code
      // is appended: for example, an unlisted code X gives "规划路线失败错误码：X".
      if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
         String tip = "规划路线失败";
         if (result != null) {
            switch (result.error) {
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
               case RESULT_NOT_FOUND:
                  tip = "距离太远，无法规划路径";
                  break;
               case ST_EN_TOO_NEAR:
                  tip = "起终点，无法规划路径";
                  break;
               default:
                  tip += "错误码：" + result.error;
                  break;
            }
         }
         ToastUtils.showToast4Fail(this, tip);
         // Clears the summary so a previous route's text does not remain after a failure.
         messageView.setText(null);
         routeReady = false;

         // With no route, the map recentres on the user, and the base location client is started
         // so a fix arrives.
         setLocSuccessToMoveMap(true);
         mBaseLocationClient.start();// 开启本地定位
         return;
      }

      if (result.error == SearchResult.ERRORNO.NO_ERROR) {
         //路线设置
         walkingRoute = result.getRouteLines().get(0);
         baiduMap.setOnMarkerClickListener(routeOverlay);
         routeOverlay.setData(result.getRouteLines().get(0));
         routeOverlay.addToMap();
         routeOverlay.zoomToSpan();

         routeReady = true;

         // 内部信息设置
         routeContent.setDriveTime(walkingRoute.getDuration());
         routeContent.setDistance(walkingRoute.getDistance());
         ArrayList<String> allStep = new ArrayList<String>();
         for (WalkingRouteLine.WalkingStep step : walkingRoute.getAllStep()) {
            allStep.add(step.getInstructions());
         }
         routeContent.setAllStep(allStep);

         messageView.setText("步行" + routeContent.getDriveTime() + ",全程" + routeContent.getDistance());
      }

      // Debug logging of the walking line's length, duration and each step's instruction.
      Log.d("TakCarActivity", "DrivingRouteLine - 路线长度: " + walkingRoute.getDistance() + "米");
      Log.d("TakCarActivity", "DrivingRouteLine - 路线耗时: " + walkingRoute.getDuration() + "秒");
      Log.d("TakCarActivity", "DrivingRouteLine - 路线名称: " + walkingRoute.getDistance());
      Log.d("TakCarActivity", "DrivingRouteLine - 所有路段:");
      List<WalkingRouteLine.WalkingStep> allStep = walkingRoute.getAllStep();
      for (int i = 0; i < allStep.size(); i++) {
         Log.d("TakCarActivity", "线路 " + i + " : " + allStep.get(i).getInstructions());
      }
   }

   //屏蔽其余些方法
   @Override
   public void onGetTransitRouteResult(TransitRouteResult arg0) {
   }

   @Override
   public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
   }

   @Override
   public void onErrorResponse(VolleyError error) {
      dismissLoadingDialog();
      if (!isFinishing()) {
         ToastUtils.showToast4Fail(this, "删除停车记录失败，请重试！");
      }
   }

   @Override
   protected boolean onNetResponseError(NetResult result) {
      if (!isFinishing()) {
         dismissLoadingDialog();
      }
      boolean handled = super.onNetResponseError(result);
      if (!handled) {
         ToastUtils.showToast4Fail(this, result.errorMessage);
      }
      return true;
   }

   @Override
   protected boolean onNetResponseSuc(NetResult result) {
      if (!isFinishing()) {
         dismissLoadingDialog();
      }
      // Removes the default pinned park from the cached user info so the session matches the
      // server after the delete.
      NrUserInfo nr = SessionStore.getInstance().getUserInfo();
      if (nr != null) {
         NrUserPinPark pinPark = nr.getDefalutUserPark();
         if (pinPark != null) {
            nr.delPinPark(pinPark);
         }
      }
      // The result must be set before finish so that it reaches the caller of startMeForResult.
      setResult(RESULT_OK);
      ToastUtils.showToast4Suc(this, "删除停车记录成功！");
      if (!isFinishing()) {
         finish();
      }
      return true;
   }

   @Override
   public void onClick(View v) {
      // Each tap changes zoom by one level around the current centre, clamped to the map's limits.
      // For example, at the minimum level L, L − 1 is raised back to L, so the map does not
      // change.
      switch (v.getId()) {
         case R.id.parking_map_reduse:
            MapStatus mapStatus = baiduMap.getMapStatus();
            float zoom = mapStatus.zoom - 1;
            if (zoom < baiduMap.getMinZoomLevel()) {
               zoom = baiduMap.getMinZoomLevel();
            }
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(mapStatus.target, zoom);
            baiduMap.setMapStatus(msu);
            EventTracker.onEvent(this, "50051");
            break;
         case R.id.parking_map_increase:
            mapStatus = baiduMap.getMapStatus();
            zoom = mapStatus.zoom + 1;
            if (zoom > baiduMap.getMaxZoomLevel()) {
               zoom = baiduMap.getMaxZoomLevel();
            }
            msu = MapStatusUpdateFactory.newLatLngZoom(mapStatus.target, zoom);
            baiduMap.setMapStatus(msu);
            EventTracker.onEvent(this, "50050");
            break;
         default:
            break;
      }
   }

   @Override
   public void onMapLoaded() {
      if (!isFinishing()) {
      }

      // 增加指定指定车位的位置标识
      if (endBean != null) {
         LatLng lat = new LatLng(endBean.getLatitude(), endBean.getLongitude());
         // The anchor puts the point 40% across the icon's bottom edge on the coordinate. The low
         // z-index keeps the marker beneath overlays with a higher z-index.
         OverlayOptions ovOptions = new MarkerOptions().perspective(false)
               .anchor(0.4f, 1.0f)// 锚点
               .position(lat).icon(parkMarkerIcon).zIndex(-1000);

         Marker mark = (Marker) baiduMap.addOverlay(ovOptions);
         parkMarker = mark;
      }
   }

   /**
    * Hides the locate spinner started by btnLocBackOnClick when the location-finished broadcast
    * arrives.
    */
   class LocationFinishReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         if ("com.bridedex.tingba.location.finish".equals(intent.getAction())) {
            progressBar.setVisibility(View.GONE);
         }
      }
   }

   /**
    * Walking route overlay that swaps in this app's start and end marker icons.
    */
   private class WalkingRouteOverlay2 extends WalkingRouteOverlay {

      public WalkingRouteOverlay2(BaiduMap baiduMap) {
         super(baiduMap);
      }

      @Override
      public BitmapDescriptor getStartMarker() {
         return BitmapDescriptorFactory
               .fromResource(R.drawable.ic_map_navigation_start);
      }

      @Override
      public BitmapDescriptor getTerminalMarker() {
         return BitmapDescriptorFactory
               .fromResource(R.drawable.ic_map_navigation_end);
      }
   }

}
