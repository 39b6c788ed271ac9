/*
 * Plans and draws a driving route between the "start" and "end" coordinates passed in the intent,
 * shows its duration and distance, and can hand off to turn-by-turn navigation. onCreate reads
 * both extras, builds the map and route search in initMap, uploads the trip through netReq, then
 * starts an asynchronous driving search. The result comes back in onGetDrivingRouteResult, which
 * draws the first route line, fills routeContent and sets routeReady. routeReady then decides
 * whether the step-list screen may open. A broadcast receiver hides the locate spinner that
 * btnLocBackOnClick shows.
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
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseMapActivity;
import com.bridedex.tingba.bean.CoordInfoBean;
import com.bridedex.tingba.bean.PathPlanningContentBean;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.function.parking.navigator.BNavigatorActivity;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpUploadNavInfo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Map screen for one driving trip; it registers itself as the route-search listener, so only the
 * driving callback carries logic.
 */
public class StartNavigationActivity extends BaseMapActivity implements OnGetRoutePlanResultListener {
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
   private DrivingRouteOverlay routeOverlay;
   private LocationFinishReceiver locationReceiver;
   /**
    * False until a search succeeds and reset to false when one fails; it is the only gate for
    * btnContentOnClick.
    */
   private boolean routeReady = false;

   // 路径规划对象
   private RoutePlanSearch routeSearch = null;
   private DrivingRouteLine drivingRoute = null;
   /**
    * Created once and filled in place by onGetDrivingRouteResult, then passed whole as the
    * "content" extra.
    */
   private PathPlanningContentBean routeContent = new PathPlanningContentBean();

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_start_navigation);
      locationReceiver = new LocationFinishReceiver();
      // The action string must match the one checked in LocationFinishReceiver, or the spinner
      // never hides.
      IntentFilter filter = new IntentFilter("com.bridedex.tingba.location.finish");
      registerReceiver(locationReceiver, filter);
      Intent intent = getIntent();
      startBean = (CoordInfoBean) intent.getSerializableExtra("start");
      endBean = (CoordInfoBean) intent.getSerializableExtra("end");
      // initMap must run before planDrivingRoute because it assigns baiduMap and routeSearch,
      // which the search dereferences.
      initMap();
      uploadNavInfo();
      planDrivingRoute();
   }

   /**
    * Sends nothing when either extra is missing; onNetResponseSuc ignores the reply by returning
    * false.
    */
   private void uploadNavInfo() {
      if (startBean != null && endBean != null) {
         NpUploadNavInfo param = new NpUploadNavInfo();
         param.setBeginLat(startBean.getLatitude());
         param.setBeginLon(startBean.getLongitude());
         param.setEndLat(endBean.getLatitude());
         param.setEndLon(endBean.getLongitude());
         param.setParkID(endBean.getParkId());
         netReq(param);
      }
   }

   private void initMap() {
      titleView.setText(getString(R.string.activity_start_navigation_titlebar));
      mapView.showZoomControls(false);
      baiduMap = mapView.getMap();
      baiduMap.setMyLocationEnabled(true);
      baiduMap.setBuildingsEnabled(true);
      baiduMap.getUiSettings().setCompassEnabled(false);
      // One overlay instance is reused for every route drawn on this map.
      routeOverlay = new NavigationRouteOverlay(baiduMap);
      routeSearch = RoutePlanSearch.newInstance();
      routeSearch.setOnGetRoutePlanResultListener(this);
   }

   private void planDrivingRoute() {
      // Removes earlier overlays so a repeated search does not stack routes. Requires both start
      // and end extras, because their coordinates are read without a check.
      baiduMap.clear();
      PlanNode stNode = PlanNode.withLocation(
              new LatLng(startBean.getLatitude(), startBean.getLongitude()));
      PlanNode endNode = PlanNode.withLocation(
              new LatLng(endBean.getLatitude(), endBean.getLongitude()));
      // Returns immediately; the outcome arrives later in onGetDrivingRouteResult.
      routeSearch.drivingSearch((new DrivingRoutePlanOption())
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
      // Undoes the registration from onCreate and releases the search object before the map view
      // is destroyed.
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
    * Opens the step list only after a successful search has filled routeContent; otherwise it
    * shows a toast.
    */
   public void btnContentOnClick(View v) {
      if (!routeReady) {
         ToastUtils.showToast4Fail(this, "未规划路线");
      } else {
         Intent intent = new Intent(this, PathPlanningContentActivity.class);
         intent.putExtra("content", routeContent);
         startActivity(intent);
      }
   }

   public void btnBeginOnClick(View v) {
      baiduNav(startBean, endBean);
   }

   /**
    * BNRoutePlanNode takes longitude before latitude, both in BD09LL. The list order (origin, then
    * destination) defines the trip. On success the navigator screen opens; a failed plan is only
    * logged.
    */
   public void baiduNav(CoordInfoBean mOriginBean, CoordInfoBean mDestinationBean) {
      BNRoutePlanNode startPoint = new BNRoutePlanNode(mOriginBean.getLongitude(), mOriginBean.getLatitude(),
              mOriginBean.getAddr(), mOriginBean.getDesc(), BNRoutePlanNode.CoordinateType.BD09LL);
      BNRoutePlanNode endPoint = new BNRoutePlanNode(mDestinationBean.getLongitude(), mDestinationBean.getLatitude(),
              mDestinationBean.getAddr(), mDestinationBean.getDesc(), BNRoutePlanNode.CoordinateType.BD09LL);
      List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
      if (startPoint != null && startPoint != null) {
         list.add(startPoint);
         list.add(endPoint);
         BaiduNaviManager.getInstance().launchNavigator(this, list, 2, true, new BaiduNaviManager.RoutePlanListener() {
            @Override
            public void onJumpToNavigator() {
               Log.e("StartNavigationActivity", "onJumpToNavigator3");
               BNavigatorActivity.startMe(StartNavigationActivity.this);
            }

            @Override
            public void onRoutePlanFailed() {
               Log.e("StartNavigationActivity", "onRoutePlanFailed");
            }
         });
      }
   }

   public void btnLocBackOnClick(View v) {
      // Ignores repeat taps while a locate is already running; LocationFinishReceiver hides the
      // spinner when the location broadcast arrives.
      if (progressBar.getVisibility() == View.VISIBLE) return;
      progressBar.setVisibility(View.VISIBLE);
      // Either recentres the map on a fresh fix or uses the base class's fallback, depending on
      // the automatic-location setting.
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
      // A null result or any error code clears the summary and routeReady, and the method returns
      // before drivingRoute is read.
      if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
         ToastUtils.showToast4Fail(this, "未找到结果");
         messageView.setText("未规划路线");
         routeReady = false;
         return;
      }

      if (result.error == SearchResult.ERRORNO.NO_ERROR) {
         //路线设置
         drivingRoute = result.getRouteLines().get(0);
         // The overlay doubles as the marker click listener, so taps on route markers reach it.
         baiduMap.setOnMarkerClickListener(routeOverlay);
         routeOverlay.setData(result.getRouteLines().get(0));
         routeOverlay.addToMap();
         routeOverlay.zoomToSpan();

         routeReady = true;

         // 内部信息设置
         routeContent.setDriveTime(drivingRoute.getDuration());
         routeContent.setDistance(drivingRoute.getDistance());
         ArrayList<String> allStep = new ArrayList<String>();
         for (DrivingRouteLine.DrivingStep step : drivingRoute.getAllStep()) {
            allStep.add(step.getInstructions());
         }
         routeContent.setAllStep(allStep);

         // Shows the bean's time and distance values as the bean returns them, with no unit
         // formatting here.
         messageView.setText("开车" + routeContent.getDriveTime() + ",全程" + routeContent.getDistance());
      }

      // Debug logging of the chosen route line and each step's instruction.
      Log.d("StartNavigationActivity", "DrivingRouteLine - 路线长度: " + drivingRoute.getDistance() + "米");
      Log.d("StartNavigationActivity", "DrivingRouteLine - 路线耗时: " + drivingRoute.getDuration() + "秒");
      Log.d("StartNavigationActivity", "DrivingRouteLine - 路线名称: " + drivingRoute.getDistance());
      Log.d("StartNavigationActivity", "DrivingRouteLine - 所有路段:");
      List<DrivingRouteLine.DrivingStep> allStep = drivingRoute.getAllStep();
      for (int i = 0; i < allStep.size(); i++) {
         Log.d("StartNavigationActivity", "线路 " + i + " : " + allStep.get(i).getInstructions());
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
   public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
   }

   @Override
   protected boolean onNetResponseSuc(NetResult result) {
      return false;
   }

   /**
    * Listens for the location-finished broadcast and hides the locate spinner.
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
    * Route overlay that replaces the SDK's default start and end markers with this app's own
    * icons.
    */
   private class NavigationRouteOverlay extends DrivingRouteOverlay {
      public NavigationRouteOverlay(BaiduMap baiduMap) {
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
