/*
 * Runs the main map screen of a parking app. It shows a Baidu map with park markers for the
 * visible area, a slide-out user menu, a marker for where the user parked, and entry points to
 * search, navigation, ordering and account screens. Two events can centre the map on the user and
 * send the first park query through requestNearbyPark: the location-finish broadcast and
 * onMapLoaded. After that, map-status changes query again when the centre moves past a zoom-based
 * distance or the whole zoom level changes. Network replies arrive in onNetResponseSuc, keyed by
 * action code, and update the markers, the pin and the SessionStore. While the sliding menu is
 * open, a bitmap of the map is shown in place of the live MapView.
 */
package com.bridedex.tingba.function.parking;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityHelper;
import com.belvimex.bihutingche.R;
import com.belvimex.tingche.parking.AroundParkingController;
import com.belvimex.tingche.reserve.ReserveParkListActivity;
import com.belvimex.tingche.user.carport.UserCarportActivity;
import com.belvimex.tingche.user.info.UserInfoActivity;
import com.belvimex.tingche.user.info.UserParkingLockListActivity;
import com.belvimex.tingche.user.info.UserParkingLotActivity;
import com.belvimex.tingche.user.money.UserMoneyActivity;
import com.belvimex.tingche.user.order.UserOrderListActivity;
import com.belvimex.tingche.widget.RoundAngleImageView;
import com.bridedex.tingba.base.BaseMapActivity;
import com.bridedex.tingba.bean.CoordInfoBean;
import com.bridedex.tingba.bean.ParkBean;
import com.bridedex.tingba.bean.UserAddress;
import com.bridedex.tingba.dialog.OpenGpsDialog;
import com.bridedex.tingba.dialog.UpdateVersionDialog;
import com.bridedex.tingba.function.analytics.EventTracker;
import com.bridedex.tingba.util.DialogManager;
import com.bridedex.tingba.util.ImageCache;
import com.bridedex.tingba.util.ImageCache2;
import com.bridedex.tingba.util.LocalDataStore;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.function.parking.navigator.BNavigatorActivity;
import com.bridedex.tingba.net.NetError;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpHasReserveOrder;
import com.bridedex.tingba.net.param.NpParkLockList;
import com.bridedex.tingba.net.param.NpReqParks;
import com.bridedex.tingba.net.param.NpReserveOrder;
import com.bridedex.tingba.net.param.NpUploadNavInfo;
import com.bridedex.tingba.net.param.NpUserAddress;
import com.bridedex.tingba.net.param.NpUserInfo;
import com.bridedex.tingba.net.rsp.NrConfig;
import com.bridedex.tingba.net.rsp.NrHasReserveOrder;
import com.bridedex.tingba.net.rsp.NrParkLockList;
import com.bridedex.tingba.net.rsp.NrReqParks;
import com.bridedex.tingba.net.rsp.NrReserveOrder;
import com.bridedex.tingba.net.rsp.NrUserInfo;
import com.bridedex.tingba.net.rsp.NrUserPinPark;
import com.bridedex.tingba.user.login.forget.NewLoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ParkingMainActivity extends BaseMapActivity implements View.OnClickListener, BaiduMap.OnMapClickListener,
		BaiduMap.OnMapLoadedCallback, BaiduMap.OnMarkerClickListener, ImageCache.ImageLoadListener,
		ImageCache2.ImageLoadCallback {

	private MapView mapView;
	private BaiduMap baiduMap;
	private EditText searchEdit;
	private ProgressBar locProgressBar;
	private ImageButton locBackButton;
	private ProgressBar progressBar;
	/**
	 * The popup currently on the map. Each show*Popup method replaces it, then shows whatever it
	 * holds after a 500 ms delay.
	 */
	private InfoWindow infoWindow;
	/**
	 * Last fix taken from the location-finish broadcast. It stays null until the first fix
	 * arrives, and moveToMyLocation, setQueryType and showLastParkPath all check for that.
	 */
	private LatLng myLatLng;
	private StateReceiver stateReceiver;
	private ErrorReceiver errorReceiver;
	private SlidingActivityHelper slidingHelper;
	/**
	 * Makes sure only the first scroll event of a slide takes or shows a snapshot. onOpened and
	 * onClosed reset it for the next gesture.
	 */
	boolean firstSliding;
	/**
	 * Cached picture of the map used behind the open menu. onMapStatusChanged sets it to null
	 * whenever the view changes enough to need a new query or the zoom changes, so the next slide
	 * takes a fresh snapshot.
	 */
	private Bitmap snapshotBitmap;
	private ImageView slideImage;
	private ImageView headImage;
	private View grayLayout;
	private View pinCarView;
	/**
	 * The user's parked-car location. setPinPark keeps it, the pin button and pinMarker in step;
	 * null means nothing is pinned.
	 */
	private CoordInfoBean parkPinBean;
	private Marker pinMarker;
	/**
	 * Set only in onMapLoaded. Until then requestNearbyPark and moveToMyLocation return without
	 * doing anything.
	 */
	private boolean mapLoaded;
	private RoutePlanSearch routePlanSearch;
	/**
	 * Blocks a second walking search while one is pending or after one has been drawn. Only a
	 * failed result sets it back to false.
	 */
	private boolean routeRequested;
	private WalkingRouteOverlay walkingOverlay;
	private BitmapDescriptor mapCenterIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_center_marker);
	private BitmapDescriptor parkHereIcon = BitmapDescriptorFactory.fromResource(R.drawable.park_here);
	private Marker searchMarker = null;
	/**
	 * Full park markers keyed by park ID. Every park-list reply removes and rebuilds all of them,
	 * and showParkPopup adds upgraded small markers here.
	 */
	private SparseArray<Marker> nearbyMarkers = new SparseArray<Marker>();
	/**
	 * Small park markers keyed by park ID. Each park-list reply replaces the whole set.
	 */
	private SparseArray<Marker> smallMarkers = new SparseArray<Marker>();
	/**
	 * Starts as the fallback map centre. Every requestNearbyPark call then overwrites it and
	 * defaultLng with the centre it was given, and onMapStatusChanged measures movement from that
	 * point.
	 */
	private double defaultLat = 26.080254;
	private double defaultLng = 119.303047;
	/**
	 * Becomes true once the first park query has been sent. From then on moveToMyLocation no
	 * longer recentres on location fixes, and setQueryType may query again.
	 */
	private boolean nearbyQueried;
	/**
	 * Zoom level truncated to an integer, so moving from 15.2 to 15.8 does not count as a zoom
	 * change but 15.8 to 16.1 does.
	 */
	private int lastZoom;
	private SparseArray<String> parkNames = new SparseArray<String>();
	/**
	 * Marker whose popup is open: a park marker, pinMarker for the pin popup, or null after a tap
	 * on empty map. The marker-rebuild code reads it to decide whether to close the popup.
	 */
	private Marker selectedMarker;
	private int queryType = 0; // 0 正常查询 1预约查询
	/**
	 * True between onPause and onResume. checkVersionUpdate and checkUnfinishedOrder do nothing
	 * while it is set.
	 */
	private boolean paused;
	/**
	 * Number of back presses within the current 3-second window, used by onKeyUp.
	 */
	private int backPressCount;
	private LatLng lastSearchLatLng;
	/**
	 * False until the first onResume. checkUnfinishedOrder uses it to let a pending-order reply
	 * that arrives before the first resume go through.
	 */
	private boolean resumed = false;
	// 汽车朝向管理
	private SensorManager sensorManager;
	private Sensor sensor;
	private OrientationListener orientationListener = new OrientationListener();

	/**
	 * Watches the orientation sensor and re-requests location when the heading turns.
	 * setLocSuccessToMoveMap(false) is called first, so the location update does not recentre the
	 * map.
	 */
	public class OrientationListener implements SensorEventListener {
		private float lastX;

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
				float x = event.values[SensorManager.DATA_X];
				// A change of more than one degree triggers an update. With lastX at 90.0, a
				// reading of 91.5 restarts the location client and 90.8 only stores the new
				// heading. Because lastX starts at 0, the first reading above 1 degree triggers as
				// well.
				if (Math.abs(x - lastX) > 1.0) {
					setLocSuccessToMoveMap(false);
					mBaseLocationClient.start();
				}
				this.lastX = x;
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	}

	/**
	 * The sliding helper has to exist before any content view is set, because the overridden
	 * setContentView and setBehindContentView pass their views to it. initSlidingMenu runs after
	 * both layouts are in place because it looks up views inside them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageCache.initImageCache();
		slidingHelper = new SlidingActivityHelper(this);
		slidingHelper.onCreate(savedInstanceState);
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Leaves 20% of the screen width of the main view visible when the menu is open. On a
		// 1080-pixel screen the offset is 216 pixels.
		slidingHelper.getSlidingMenu().setBehindOffset((int) (0.2f * screenWidth));
		setBehindContentView(R.layout.main_menu);
		setContentView(R.layout.activity_parking_main);
		initSlidingMenu();

		// Error broadcasts are only logged, by ErrorReceiver.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		errorReceiver = new ErrorReceiver();
		registerReceiver(errorReceiver, iFilter);

		initViews();
		// One StateReceiver instance is registered under three filters. The single
		// unregisterReceiver call in onDestroy removes all three registrations.
		stateReceiver = new StateReceiver();
		IntentFilter filter = new IntentFilter("com.bridedex.tingba.location.finish");
		registerReceiver(stateReceiver, filter);
		IntentFilter filterLogin = new IntentFilter("com.bridedex.tingba.login.success");
		registerReceiver(stateReceiver, filterLogin);
		IntentFilter filterLogout = new IntentFilter("com.bridedex.tingba.logout");
		registerReceiver(stateReceiver, filterLogout);

		// For a logged-in user, fetches the profile, saved addresses and any pending reserve
		// order. Their replies are handled in onNetResponseSuc, where the user-info reply also
		// restores the parking pin.
		if (SessionStore.getInstance().isLogin()) {
			requestUserInfo();
			requestUserAddress();
			requestHasReserveOrder();
		}
		initBaiduNavi();
		checkGpsAndLocate();
		// 方向传感器
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// Registered here with the UI delay. onResume registers it again with the normal delay,
		// and onStop and onDestroy unregister it.
		sensorManager.registerListener(orientationListener, sensor, SensorManager.SENSOR_DELAY_UI);
		Log.e("BaseMapActivity", "pmain onCreate");
		handleIntent(getIntent());
		// The field starts as true, and initViews and onCreate run with that value. From here on,
		// checkUnfinishedOrder on a resume goes ahead only after something sets guideShown back to
		// true, such as the menu button or checkUnfinishedOrder itself.
		guideShown = false;
	}

	/**
	 * Acts on a URL passed in the "extral_url" extra. A URL containing the 10000 client action
	 * opens in the in-app web view, one containing the 20000 action opens in a browser, and any
	 * other URL, or none, is ignored.
	 */
	private void handleIntent(Intent intent) {
		Log.e("BaseMapActivity", "pmain onMyIntnet");
		if (intent != null) {
			String url = intent.getStringExtra("extral_url");
			if (!StringUtils.isEmpty(url)) {
				Log.e("BaseMapActivity", "pmain onMyIntnet url:" + url);
				if (url.contains("clientact=10000")) {
					Log.e("BaseMapActivity", "pmain onMyIntnet url 10000");
					WebActivity.startWebView(this, url);
				} else if (url.contains("clientact=20000")) {
					StringUtils.openBrower(this, url);
				}
			}
		}
	}

	/**
	 * Called when the activity is brought back with a new intent. The same URL handling applies as
	 * at creation.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.e("BaseMapActivity", "pmain onNewIntent");
		handleIntent(intent);
	}

	private void initViews() {
		findViewById(R.id.imgbtn_Return).setOnClickListener(this);
		findViewById(R.id.imgbtn_park_lock).setOnClickListener(this);
		findViewById(R.id.parking_traffic).setOnClickListener(this);
		findViewById(R.id.reserve_switch).setOnClickListener(this);
		findViewById(R.id.comm_adr).setOnClickListener(this);
		findViewById(R.id.setting).setOnClickListener(this);
		findViewById(R.id.pin_park).setOnClickListener(this);
		findViewById(R.id.park_find).setOnClickListener(this);
		findViewById(R.id.my_money).setOnClickListener(this);
		findViewById(R.id.my_car_storage).setOnClickListener(this);
		findViewById(R.id.user_head_layout).setOnClickListener(this);
		findViewById(R.id.i_know).setOnClickListener(this);
		findViewById(R.id.guid_order).setOnClickListener(this);
		// The guide overlay is looked up here only while the first-order flag is 0. Otherwise
		// guideOrderLayout stays null until onOpened needs it and finds it.
		if (SessionStore.getInstance().getFirstOrderFlag() == 0)
		{
			guideOrderLayout = (RelativeLayout)findViewById(R.id.guide_order_layout);
			guideOrderLayout.setOnClickListener(this);
		}
		this.headImage = (ImageView) findViewById(R.id.head_img);
		grayLayout = findViewById(R.id.gray_layout);
		pinCarView = findViewById(R.id.imgbtn_has_pin_car);
		pinCarView.setOnClickListener(this);
		findViewById(R.id.parking_map_increase).setOnClickListener(this);
		findViewById(R.id.parking_map_reduse).setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.edit_Search);
		locBackButton = (ImageButton) findViewById(R.id.imgbtn_Locback);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		locProgressBar = (ProgressBar) findViewById(R.id.progressBarLoc);
		// Removing the key listener stops the search box from taking typed input. A tap on it
		// opens the search screen through onClick instead.
		searchEdit.setKeyListener(null);
		searchEdit.setOnClickListener(this);
		findViewById(R.id.voice).setOnClickListener(this);
		locBackButton.setOnClickListener(this);
		slideImage = (ImageView) findViewById(R.id.slide_image);
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.showZoomControls(false);
		baiduMap = mapView.getMap();
		// Normal location mode with the direction arrow on and the SDK's default location icon.
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
		baiduMap.setMyLocationEnabled(true);
		baiduMap.setBuildingsEnabled(true);
		baiduMap.setOnMapLoadedCallback(this);
		baiduMap.getUiSettings().setCompassEnabled(false);
		baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
		baiduMap.setOnMarkerClickListener(this);
		baiduMap.setOnMapClickListener(this);
		baiduMap.setOnMapStatusChangeListener(mapStatusListener);
		mapView.showScaleControl(true);
		ImageCache.registerImageLoadLisener(this);
		findViewById(R.id.my_order).setOnClickListener(this);
		findViewById(R.id.park_order).setOnClickListener(this);
	}

	/**
	 * While the menu is shown, the live MapView is made invisible and the cached bitmap is shown
	 * with a gray overlay. Hiding restores the map. If no snapshot exists yet, the image view gets
	 * a null bitmap until snapshotCallback supplies one.
	 */
	private void showSnapshot(boolean show) {
		if (show) {
			slideImage.setImageBitmap(snapshotBitmap);
		}
		if (show) {
			slideImage.setVisibility(View.VISIBLE);
			grayLayout.setVisibility(View.VISIBLE);
			mapView.setVisibility(View.INVISIBLE);
		} else {
			slideImage.setVisibility(View.INVISIBLE);
			grayLayout.setVisibility(View.GONE);
			mapView.setVisibility(View.VISIBLE);
		}
	}

	private RelativeLayout guideOrderLayout;
	/**
	 * Wires the menu's scroll, open and close events to the snapshot swap and the first-order
	 * guide, and excludes the account area from slide touches.
	 */
	private void initSlidingMenu() {
		SlidingMenu slidingMenu = slidingHelper.getSlidingMenu();
		slidingMenu.setOnScollListener(new SlidingMenu.OnScrollListener() {

			@Override
			public void onScoll(int position, float positionOffset, int positionOffsetPixels) {
				Log.e("BaseMapActivity", "onScoll.....");
				// On the first scroll of a gesture, a cached snapshot is shown at once; otherwise
				// one is requested asynchronously, and snapshotCallback shows it only if the menu
				// is still open.
				if (!firstSliding) {
					Log.e("BaseMapActivity", "firstSliding.....");
					firstSliding = true;
					if (snapshotBitmap != null) {
						showSnapshot(true);
					} else {
						if (baiduMap != null) {
							Log.e("BaseMapActivity", "snapshot.....");
							baiduMap.snapshot(snapshotCallback);
						}
					}
				}
			}
		});

		slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
				Log.e("BaseMapActivity", "onOpened.....");
				firstSliding = false;
				showSnapshot(true);
				refreshUserHeader();
				// The first-order guide appears only when the per-user flag is still 0, guideShown
				// is true and the stored pending order has a status below 4. It also highlights
				// the my-order entry.
				if (SessionStore.getInstance().getFirstOrderFlag() == 0 && guideShown) {
					NrHasReserveOrder order = SessionStore.getInstance().getmNrHasReserveOrder();
					if (order != null && order.getStatus() < 4) {
						if (guideOrderLayout == null) {
							guideOrderLayout = (RelativeLayout) ParkingMainActivity.this.findViewById(R.id.guide_order_layout);
							guideOrderLayout.setOnClickListener(ParkingMainActivity.this);
						}
						guideOrderLayout.setVisibility(View.VISIBLE);
						View view=findViewById(R.id.my_order);
						view.setPressed(true);
					}
				}
			}
		});
		// Closing the menu brings the live map back and always hides the guide if it was created.
		slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
				Log.e("BaseMapActivity", "onClosed.....");
				firstSliding = false;
				showSnapshot(false);
				if (guideOrderLayout != null) {
					guideOrderLayout.setVisibility(View.GONE);
				}
			}
		});
		slidingHelper.getSlidingMenu().setTouchModeBehind(1);
		// Touches on the account area are left to that view and do not start a menu slide.
		slidingHelper.getSlidingMenu().addIgnoredView(findViewById(R.id.user_account));
	}

	private boolean guideShown = true;

	/**
	 * Shows the update dialog once per version notice, because the notice is removed from
	 * SessionStore right after the dialog is shown. When getUpgradeMust() is 1, onWait opens the
	 * download URL and closes this screen.
	 */
	private void checkVersionUpdate() {
		if (!paused) {
			final NrConfig.AppVersionInfo bean = SessionStore.getInstance().getNewVersionInfo();
			if (bean != null) {
				DialogManager.showUpdateVersionDialog(this, bean.getUpgradeMust() == 1, bean.getNewVerMsg(),
						new UpdateVersionDialog.UpdateVersionCallback() {

							@Override
							public void onWait() {
								StringUtils.intentToWebView(ParkingMainActivity.this, bean.getNewVerUrl());
								DialogManager.dismissUpdateVersionDialog();
								if (bean.getUpgradeMust() == 1) {
									ParkingMainActivity.this.finish();
									EventTracker.onEvent(ParkingMainActivity.this, "50102");
								} else {
									EventTracker.onEvent(ParkingMainActivity.this, "50100");
								}
							}

							@Override
							public void onExit() {
								DialogManager.dismissUpdateVersionDialog();
								ParkingMainActivity.this.finish();
							}

							@Override
							public void onBegin() {
								DialogManager.dismissUpdateVersionDialog();
							}
						});
				SessionStore.getInstance().setNewVersionInfo(null);
			}
		}
	}

	/**
	 * Runs only when not paused, and either before the first resume or after guideShown has been
	 * set. It needs a pending order with a non-empty order number and a status below 4. The
	 * first-order guide is opened only while the first-order flag is 0.
	 */
	private void checkUnfinishedOrder() {
		if (!paused && (!resumed || guideShown)) {
			NrHasReserveOrder order = SessionStore.getInstance().getmNrHasReserveOrder();
			if (order != null && !StringUtils.isEmpty(order.getOrderNo()) && order.getStatus() < 4) {
				if (SessionStore.getInstance().getFirstOrderFlag() == 0)
				{
					guideShown = true;
					slidingHelper.showMenu();
				}
				// Asks for the order's details. The reply copies the parking point into the stored
				// pending order.
				requestReserveOrder(order.getOrderNo());
			}
		}
	}

	private void requestUserInfo() {
		NpUserInfo param = new NpUserInfo();
		param.setGetType(1);
		netReq(param);
	}

	private void requestUserAddress() {
		NpUserAddress param = new NpUserAddress();
		netReq(param);
	}

	private void requestHasReserveOrder() {
		NpHasReserveOrder param = new NpHasReserveOrder();
		netReq(param);
	}

	private void requestReserveOrder(String orderNo) {
		NpReserveOrder order = new NpReserveOrder();
		order.setOrderNo(orderNo);
		netReq(order);
	}

	/**
	 * With GPS on, locates at once. Otherwise the open-GPS dialog is shown after 1.2 seconds.
	 * Accepting opens location settings, falls back to general settings, and if neither can start,
	 * locates without GPS.
	 */
	private void checkGpsAndLocate() {
		LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			locateToLastPosition();
		} else {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					DialogManager.showOpenGpsDialog(ParkingMainActivity.this, new OpenGpsDialog.OpenGpsListener() {

						@Override
						public void onYes() {
							DialogManager.dismissOpenGpsDialog();
							Intent intent = new Intent();
							intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							try {
								// Request 18003 calls locateToLastPosition on return whatever the
								// result, so the map is always positioned after the settings
								// screen.
								ParkingMainActivity.this.startActivityForResult(intent, 18003);
							} catch (ActivityNotFoundException e1) {
								intent.setAction(android.provider.Settings.ACTION_SETTINGS);
								try {
									ParkingMainActivity.this.startActivityForResult(intent, 18003);
								} catch (Exception e2) {
									ParkingMainActivity.this.locateToLastPosition();
								}
							}

						}

						@Override
						public void onNo() {
							DialogManager.dismissOpenGpsDialog();
							ParkingMainActivity.this.locateToLastPosition();
						}
					});
				}
			}, 1200L);
		}
	}

	/**
	 * If automatic location is enabled, shows the spinner and lets the next fix move the map.
	 * Otherwise it centres at zoom 16 on the offline-map city position, or on defaultLat and
	 * defaultLng when that is null, and queries parks there.
	 */
	private void locateToLastPosition() {
		if (isAutoLocationFromSetting()) {
			locProgressBar.setVisibility(View.VISIBLE);
			setLocSuccessToMoveMap(true);
		} else {
			LatLng myLatLng = getMyOfflineMapMorCityLatLng();
			if (myLatLng != null) {
				defaultLat = myLatLng.latitude;
				defaultLng = myLatLng.longitude;
			}
			MapStatus status = new MapStatus.Builder().target(new LatLng(defaultLat, defaultLng)).zoom(16f).build();
			baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status));
			// This returns early if the map has not finished loading. The query then comes from
			// onMapStatusChanged once the animation finishes, because nearbyQueried is still
			// false.
			requestNearbyPark(false, false, defaultLng, defaultLat);
		}
	}

	private void setNoPinCar(boolean isVisible) {
	}

	/**
	 * Handles results by request code: 18002 search, 18003 GPS settings, 18004 login, 18005 pin a
	 * park, 18006 take-car, 18007 user info.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 18002:
			// Only the two search result codes carry a chosen place. Any other result from the
			// search screen is ignored.
			if (resultCode == 160023 || resultCode == 160033) {
				CoordInfoBean bean = (CoordInfoBean) data.getSerializableExtra("bean");
				if (bean != null) {
					if (!isFinishing()) {
						// Clears the move-on-fix flag so a later location fix does not pull the
						// map away from the chosen place.
						setLocSuccessToMoveMap(false);
						double latitude = bean.getLatitude();
						double longitude = bean.getLongitude();
						LatLng ll = new LatLng(latitude, longitude);
						lastSearchLatLng = ll;
						MapStatus status = new MapStatus.Builder().target(ll).build();
						baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status));
						OverlayOptions ovOptions = new MarkerOptions().perspective(false).anchor(0.4f, 1).position(ll).icon(mapCenterIcon)
								.zIndex(-10000);
						if (searchMarker != null) {
							searchMarker.remove();
						}
						searchMarker = (Marker) baiduMap.addOverlay(ovOptions);
						if (searchMarker != null) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("bean_name", bean.getDesc());
							searchMarker.setExtraInfo(bundle);
							showSearchPopup(searchMarker);
						}
					}
				}
			}
			break;
		case 18003:
			locateToLastPosition();
			break;
		case 18004:
			// After login, restores the user's default pin from the cached profile and reloads
			// addresses and the pending order. The header is refreshed even if login was
			// cancelled.
			if (SessionStore.getInstance().isLogin()) {
				NrUserInfo nr = SessionStore.getInstance().getUserInfo();
				if (isFinishing()) {
					break;
				}
				NrUserPinPark pinPark = null;
				if (nr != null) {
					pinPark = nr.getDefalutUserPark();
				}
				if (pinPark != null) {
					CoordInfoBean pb = new CoordInfoBean();
					pb.setLatitude(pinPark.getLat());
					pb.setLongitude(pinPark.getLon());
					pb.setParkId(pinPark.getParkID());
					pb.setAddr(pinPark.getParkName());
					setPinPark(pb);
					showPinCarPopup();
				} else {
					setNoPinCar(true);
					setPinPark((CoordInfoBean) null);
				}
				requestUserAddress();
				requestHasReserveOrder();
			}
			refreshUserHeader();
			break;
		case 18005:
			// A pinned park carries result code 170012. The old pin marker is removed, the pin is
			// set, and the map is centred on it at the current zoom.
			if (resultCode == 170012 && data != null) {
				CoordInfoBean bean = (CoordInfoBean) data.getSerializableExtra("bean");
				if (bean != null) {
					if (pinMarker != null) {
						pinMarker.remove();
					}
					setPinPark(bean);
					setLocSuccessToMoveMap(false);
					LatLng ll = new LatLng(bean.getLatitude(), bean.getLongitude());
					MapStatus status = new MapStatus.Builder().target(ll).build();
					baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status));
					showPinCarPopup();
				}
			}
			break;
		case 18006:
			// RESULT_OK from the take-car screen clears the pin.
			if (resultCode == RESULT_OK) {
				setPinPark((CoordInfoBean) null);
			}
			break;
		case 18007:
			if (resultCode == RESULT_OK) {
				boolean isShow = slidingHelper.getSlidingMenu().isMenuShowing();
				if (isShow) {
					refreshUserHeader();
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the server for parks inside the visible map area. The area comes from the current
	 * projection, not from the coordinates passed in, which only update defaultLat and defaultLng.
	 * Nothing is sent before the map has loaded or below zoom level 13.
	 */
	private void requestNearbyPark(boolean isSearchState, boolean isBaiduSearch, double lontitude, double latitude) {
		Log.e("BaseMapActivity", "getNearbyPark!!!");
		if (!mapLoaded) {
			Log.e("BaseMapActivity", "map is not loaded... return");
			return;
		}
		int level = (int) baiduMap.getMapStatus().zoom;
		if (level < 13) {
			Log.e("BaseMapActivity", "level < 13... return");
			return;
		}
		progressBar.setVisibility(View.VISIBLE);
		defaultLat = latitude;
		defaultLng = lontitude;
		Log.e("BaseMapActivity", "status4");
		Projection prj = baiduMap.getProjection();
		Log.e("BaseMapActivity", "status5");
		if (prj == null) {
			Log.e("BaseMapActivity", "project is null... return");
			return;
		}
		Log.e("BaseMapActivity", "status6");
		int w = mBaseMapView.getWidth();
		int h = mBaseMapView.getHeight();
		Log.e("BaseMapActivity", "status7");
		LatLng latLngLeftTop = prj.fromScreenLocation(new Point(0, 0));
		Log.e("BaseMapActivity", "status8");
		LatLng latLngRightTop = prj.fromScreenLocation(new Point(w, 0));
		LatLng latLngLeftBottom = prj.fromScreenLocation(new Point(0, h));
		LatLng latLngRightBottom = prj.fromScreenLocation(new Point(w, h));
		// The box spans the minimum and maximum over all four screen corners, so it still covers
		// the view if the corners do not line up. For example, corner latitudes of 26.07, 26.07,
		// 26.09 and 26.09 give minLat 26.07 and maxLat 26.09.
		double minLat = Math.min(Math.min(latLngLeftTop.latitude, latLngRightTop.latitude), Math.min(latLngLeftBottom.latitude,
				latLngRightBottom.latitude));
		double maxLat = Math.max(Math.max(latLngLeftTop.latitude, latLngRightTop.latitude), Math.max(latLngLeftBottom.latitude,
				latLngRightBottom.latitude));
		double minLng = Math.min(Math.min(latLngLeftTop.longitude, latLngRightTop.longitude), Math.min(latLngLeftBottom.longitude,
				latLngRightBottom.longitude));
		double maxLng = Math.max(Math.max(latLngLeftTop.longitude, latLngRightTop.longitude), Math.max(latLngLeftBottom.longitude,
				latLngRightBottom.longitude));
		Log.e("BaseMapActivity", "w:" + w + " h:" + h + " " + "Level" + level + " minLat:" + minLat + " maxLat:" + maxLat + " minLng:" + minLng + " maxLng:"
				+ maxLng);
		NpReqParks np = new NpReqParks();
		// The integer zoom is sent with the request. The reply's map level is compared with the
		// current zoom before full markers are drawn.
		np.setMapLevel(level);
		np.setMaxLat(maxLat);
		np.setMaxLon(maxLng);
		np.setMinLat(minLat);
		np.setMinLon(minLng);
		np.setQueryType(queryType);
		netReq(np);
		nearbyQueried = true;
	}

	/**
	 * Removes every small marker and then adds one for each park, all sharing the cached small
	 * icon set. A park is skipped if those icons are not loaded yet. Each park is marked type 1 so
	 * that tapping it upgrades it to a full marker in showParkPopup.
	 */
	private void showSmallParkMarkers(ArrayList<ParkBean> parkBeans) {
		int nsize = smallMarkers.size();
		for (int i = 0; i < nsize; i++) {
			Marker mk = smallMarkers.valueAt(i);
			mk.remove();
		}
		smallMarkers.clear();
		if (parkBeans == null) {
			return;
		}
		for (int i = 0; i < parkBeans.size(); i++) {
			ParkBean pb = parkBeans.get(i);
			pb.setType(1);
			Marker m = null;
			boolean needRefresh = false;
			if (m == null) {
				LatLng lat = new LatLng(pb.getLat(), pb.getLon());
				MarkerOptions ovOptions = new MarkerOptions().perspective(true).anchor(0.4f, 1).position(lat);
				ArrayList<BitmapDescriptor> ary = ImageCache.getSmallMarkBitmapDescriptorIcons();
				if (ary == null || ary.isEmpty()) {
					continue;
				}
				ovOptions.icons(ary);
				m = (Marker) baiduMap.addOverlay(ovOptions);
				smallMarkers.put(pb.getParkID(), m);
			}
			if (m != null) {
				Bundle bundle = new Bundle();
				// The park bean travels with the marker in its extra-info bundle, which
				// onMarkerClick and showParkPopup read back.
				bundle.putSerializable("bean", pb);
				m.setExtraInfo(bundle);
				if (needRefresh) {
					bundle.putString("PRICE", pb.getCostMap());
				}
			}
		}
	}

	/**
	 * Rebuilds all full park markers from the list, with icons chosen per park by ImageCache. A
	 * null list only clears them and closes any park popup. The pin popup stays open because
	 * selectedMarker is then pinMarker.
	 */
	private void showParkMarkers(ArrayList<ParkBean> parkBeans) {
		int nsize = nearbyMarkers.size();
		for (int i = 0; i < nsize; i++) {
			Marker mk = nearbyMarkers.valueAt(i);
			mk.remove();
		}
		nearbyMarkers.clear();
		if (parkBeans == null) {
			if (selectedMarker != null && selectedMarker != pinMarker) {
				baiduMap.hideInfoWindow();
			}
			return;
		}
		for (int i = 0; i < parkBeans.size(); i++) {
			ParkBean pb = parkBeans.get(i);
			Marker m = null;
			boolean needRefresh = false;
			if (m == null) {
				LatLng lat = new LatLng(pb.getLat(), pb.getLon());
				MarkerOptions ovOptions = new MarkerOptions().perspective(true).anchor(0.4f, 1).position(lat);
				ArrayList<BitmapDescriptor> ary = ImageCache.getMarkBitmapDescriptorIcons(pb);
				if (ary == null || ary.isEmpty()) {
					continue;
				}
				ovOptions.icons(ary);
				m = (Marker) baiduMap.addOverlay(ovOptions);
				nearbyMarkers.put(pb.getParkID(), m);
			}
			if (m != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", pb);
				m.setExtraInfo(bundle);
				if (needRefresh) {
					bundle.putString("PRICE", pb.getCostMap());
				}
			}
		}
		// After the rebuild, the open park popup is closed if its park ID is not among the new
		// markers.
		if (selectedMarker != null && selectedMarker != pinMarker) {
			ParkBean curPb = (ParkBean) selectedMarker.getExtraInfo().getSerializable("bean");
			if (curPb != null && nearbyMarkers.get(curPb.getParkID()) == null) {
				baiduMap.hideInfoWindow();
			}
		}
	}

	/**
	 * When finishing, detaches the image listener and shuts down the navigation SDK before the
	 * activity goes away.
	 */
	@Override
	protected void onPause() {
		mapView.onPause();
		if (isFinishing()) {
			ImageCache.unRegisterImageLoadLisener(this);
			BaiduNaviManager.getInstance().uninit();
		}
		paused = true;
		super.onPause();
	}

	/**
	 * resumed is set before checkUnfinishedOrder runs, so from here that check depends on
	 * guideShown. A logged-out user's cached head image is dropped from the map's location view.
	 */
	@Override
	protected void onResume() {
		resumed = true;
		super.onResume();
		mapView.onResume();
		paused = false;
		sensorManager.registerListener(orientationListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		checkUnfinishedOrder();
		checkVersionUpdate();
		if (!SessionStore.getInstance().isLogin()) {
			headBitmap = null;
			if (mapHeadImage != null) {
				mapHeadImage.setImageBitmap(null);
			}
		}
	}

	private RoundAngleImageView mapHeadImage;
	private Bitmap headBitmap;

	/**
	 * Inflates a new location-point view each time and keeps its image view in mapHeadImage,
	 * loading the cached head bitmap if there is one. onNetImageLoaded calls it after a head image
	 * arrives.
	 */
	@Override
	public View getUserHeadImg() {
		View viewPopup = this.getLayoutInflater().inflate(R.layout.layout_map_location_point, null);
		mapHeadImage = (RoundAngleImageView) viewPopup.findViewById(R.id.map_head_img);
		if (headBitmap != null) {
			mapHeadImage.setImageBitmap(headBitmap);
		}
		return viewPopup;
	}

	/**
	 * Unregisters both receivers, including all three StateReceiver filters, then releases the
	 * map, both marker icons, the route search and the sensor listener.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(stateReceiver);
		unregisterReceiver(errorReceiver);
		mapView.onDestroy();
		mapCenterIcon.recycle();
		parkHereIcon.recycle();
		if (routePlanSearch != null) {
			routePlanSearch.destroy();
		}
		sensorManager.unregisterListener(orientationListener);
		super.onDestroy();
	}

	/**
	 * Gives the base class the same MapView and BaiduMap, which requestNearbyPark and the pin
	 * button reach through mBaseMapView and mBaseBaiduMap.
	 */
	@Override
	protected void setMapViewAndBaiduMapPointToBase() {
		mBaseMapView = mapView;
		mBaseBaiduMap = baiduMap;
	}

	/**
	 * Single click handler for the main view, the menu and the map popups. Popup buttons carry
	 * their ParkBean in the view tag.
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.guide_order_layout:
		case R.id.i_know:
		case R.id.guid_order:
			guideOrderLayout.setVisibility(View.GONE);
			// Records per user, keyed by the real mobile number, and in the session that the
			// first-order guide has been seen, so it is not shown again.
			LocalDataStore.getInstance().setNoviceGuideOrder(ParkingMainActivity.this, SessionStore.getInstance().getUserInfo().getRealMobileNo(), 1);
			SessionStore.getInstance().setFirstOrderFlag(1);
			findViewById(R.id.my_order).setPressed(false);
			findViewById(R.id.my_order).clearFocus();
			break;
		case R.id.imgbtn_Return:
			slidingHelper.showMenu();
			guideShown = true;
			EventTracker.onEvent(this, "50002");
			break;
		case R.id.imgbtn_Locback:
			// While the location spinner is visible, further taps are ignored, so only one
			// relocation runs at a time. A tap recentres the map on the next fix.
			if (locProgressBar.getVisibility() != View.VISIBLE) {
				locProgressBar.setVisibility(View.VISIBLE);
				setLocSuccessToMoveMap(true);
				mBaseLocationClient.start();
				EventTracker.onEvent(this, "50052");
			}
			break;
		case R.id.imgbtn_Collect:
		case R.id.parking_traffic:
			// Toggles the traffic layer and sets the button's selected state from the map's new
			// state.
			baiduMap.setTrafficEnabled(!baiduMap.isTrafficEnabled());
			if (baiduMap.isTrafficEnabled()) {
				v.setSelected(true);
			} else {
				v.setSelected(false);
			}
			EventTracker.onEvent(this, "50053");
			break;
		case R.id.imgbtn_park_lock:
			if (!SessionStore.getInstance().isLogin()) {
				NewLoginActivity.startMe4Result(this, 18004);
			} else {
				// Offline, opens the cached lock list, or the lot screen when the cache is empty.
				// Online, requests lock type 5; the reply caches the list and chooses between the
				// same two screens.
				if (!StringUtils.isConnected(this)) {
					ArrayList<NrParkLockList.ParksLockItem> items = LocalDataStore.getInstance().getParkLock(this);
					if (items != null && items.size() > 0) {
						UserParkingLockListActivity.startMe(this, items);
					} else {
						UserParkingLotActivity.startMe(this);
					}
				} else {
					requestParkLockList(5);
				}
			}
			break;
		case R.id.edit_Search:
			startActivityForResult(new Intent(this, NewParkSearchActivity.class), 18002);
			overridePendingTransition(R.anim.anim_popup_in, R.anim.no_anim);
			EventTracker.onEvent(this, "50001");
			break;
		case R.id.voice:
			Intent intent = new Intent(this, NewParkSearchActivity.class);
			intent.putExtra("key_voice_immediately", true);
			startActivityForResult(intent, 18002);
			overridePendingTransition(R.anim.anim_popup_in, R.anim.no_anim);
			EventTracker.onEvent(this, "40100");
			break;
		case R.id.reserve_switch:
			// A selected switch means query type 1, a deselected one type 0. setQueryType queries
			// again only if the type actually changed.
			v.setSelected(!v.isSelected());
			Log.e("BaseMapActivity", "" + v.isSelected());
			int qType = 0;
			if (v.isSelected()) {
				qType = 1;
			}
			setQueryType(qType);
			break;
		case R.id.park_order:
			ReserveParkListActivity.startMe(ParkingMainActivity.this, getMyLocation(),null);
			break;
		case R.id.park_find:
			AroundParkingController.start4Result(this, 0);
			break;
		case R.id.pin_park:
			PinParkActivity.startMeForResult(this, 18005);
			EventTracker.onEvent(this, "50000");
			break;
		case R.id.imgbtn_has_pin_car:
			if (parkPinBean != null) {
				if (mapLoaded) {
					MapStatus m = baiduMap.getMapStatus();
					LatLng ll = new LatLng(parkPinBean.getLatitude(), parkPinBean.getLongitude());
					MapStatus status = new MapStatus.Builder().target(ll).zoom(m.zoom).build();
					mBaseBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status));
					showPinCarPopup();
				}
			}
			EventTracker.onEvent(this, "20101");
			break;
		case R.id.parking_map_reduse:
			MapStatus m = baiduMap.getMapStatus();
			// Zooms out one level, but not below the map's minimum. With zoom 3.5 and minimum 3,
			// the result is 3 rather than 2.5.
			float zoom = m.zoom - 1;
			if (zoom < baiduMap.getMinZoomLevel()) {
				zoom = baiduMap.getMinZoomLevel();
			}
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(m.target, zoom);
			baiduMap.animateMapStatus(msu);
			EventTracker.onEvent(this, "50051");
			break;
		case R.id.parking_map_increase:
			m = baiduMap.getMapStatus();
			// Zooms in one level, capped at the map's maximum zoom.
			zoom = m.zoom + 1;
			if (zoom > baiduMap.getMaxZoomLevel()) {
				zoom = baiduMap.getMaxZoomLevel();
			}
			Log.d("BaseMapActivity", "increase zoom:" + zoom);
			msu = MapStatusUpdateFactory.newLatLngZoom(m.target, zoom);
			baiduMap.animateMapStatus(msu);
			EventTracker.onEvent(this, "50050");
			break;
		case R.id.layout_StateUnlogined:
			// Forwards the logged-out panel's tap to the user header, whose handler then opens
			// login.
			View view = findViewById(R.id.user_head_layout);
			view.setBackgroundResource(R.drawable.selector_main_menu);
			view.setOnClickListener(this);
			view.setPressed(true);
			view.performClick();
			break;
		case R.id.btn_login:
			NewLoginActivity.startMe4Result(this, 18004);
			break;
		case R.id.popup_park_info:
		case R.id.popup_park_arrow:
			if (v.getTag() != null) {
				ParkBean nearbyParkBean = (ParkBean) v.getTag();
				ParkingDetailActivity.startMe(this, nearbyParkBean);
			}
			EventTracker.onEvent(this, "10001");
			break;
		case R.id.popup_park_reserve:
			if (v.getTag() != null) {
				ParkBean nearbyParkBean = (ParkBean) v.getTag();
				ReserveParkListActivity.startMe(this, getMyLocation(),nearbyParkBean);
			}
			break;
		case R.id.popup_park_nav:
			if (v.getTag() != null) {
				ParkBean nearbyParkBean = (ParkBean) v.getTag();
				CoordInfoBean startBean = new CoordInfoBean();
				CoordInfoBean endBean = new CoordInfoBean();

				// Navigation starts from the base class's current location and ends at the tapped
				// park, and carries its park ID for the upload.
				startBean.setLatitude(getMyLocation().getLatitude());
				startBean.setLongitude(getMyLocation().getLontitude());
				startBean.setDesc("当前位置");

				endBean.setLatitude(nearbyParkBean.getLat());
				endBean.setLongitude(nearbyParkBean.getLon());
				endBean.setDesc(nearbyParkBean.getParkName());
				endBean.setParkId(nearbyParkBean.getParkID());
				baiduNav(startBean, endBean);
			}
			EventTracker.onEvent(this, "10000");
			break;
		case R.id.user_head_layout:
			if (!SessionStore.getInstance().isLogin()) {
				NewLoginActivity.startMe4Result(this, 18004);
			} else {
				UserInfoActivity.startMeForResult(this, 18007);
			}
			break;
		case R.id.my_money:
			if (!SessionStore.getInstance().isLogin()) {
				NewLoginActivity.startMe4Result(this, 18004);
			} else {
				UserMoneyActivity.startMe(this);
			}
			break;
		case R.id.my_order:
			if (!SessionStore.getInstance().isLogin()) {
				NewLoginActivity.startMe4Result(this, 18004);
			} else {
				UserOrderListActivity.startMe(this);
			}
			break;
		case R.id.my_car_storage:
			if (!SessionStore.getInstance().isLogin()) {
				NewLoginActivity.startMe4Result(this, 18004);
			} else {
				UserCarportActivity.startMe(this);
			}
			break;
		case R.id.comm_adr:
			if (!SessionStore.getInstance().isLogin()) {
				NewLoginActivity.startMe4Result(this, 18004);
			} else {
				UserAddressListActivity.startMe(this);
				slidingHelper.getSlidingMenu().showContent(false);
				showSnapshot(false);
			}
			break;
		case R.id.setting:
			UserSettingActivity.startMe(this);
			slidingHelper.getSlidingMenu().showContent(false);
			showSnapshot(false);
			break;
		case R.id.exit:
			// Clears the session and the stored addresses and profile, then redraws the header in
			// its logged-out state.
			SessionStore.getInstance().setSid(null);
			SessionStore.getInstance().setFavAddresses(null);
			SessionStore.getInstance().setHomeAddress(null);
			SessionStore.getInstance().setCompanyAddress(null);
			SessionStore.getInstance().setUserInfo(null);
			setUserSid(null);
			refreshUserHeader();
			break;
		case R.id.feel_back:
			if (!SessionStore.getInstance().isLogin()) {
				NewLoginActivity.startMe4Result(this, 18004);
			} else {
				NewFeelbackActivity.startMe(this);
				slidingHelper.getSlidingMenu().showContent(false);
				showSnapshot(false);
			}
			EventTracker.onEvent(this, "30000");
			break;
		default:
			break;
		}
	}

	private void requestParkLockList(int lockType) {
		NpParkLockList np = new NpParkLockList();
		np.setLockType(lockType);
		netReq(np);
	}

	/**
	 * Builds BD09LL start and end nodes, passing longitude before latitude, and launches the
	 * navigation SDK, which opens BNavigatorActivity once its route is ready. A failed route plan
	 * is only logged. The trip is also reported to the server with the destination park ID.
	 */
	public void baiduNav(CoordInfoBean mOriginBean, CoordInfoBean mDestinationBean) {
		BNRoutePlanNode startPoint = new BNRoutePlanNode(mOriginBean.getLongitude(), mOriginBean.getLatitude(), mOriginBean.getAddr(),
				mOriginBean.getDesc(), BNRoutePlanNode.CoordinateType.BD09LL);
		BNRoutePlanNode endPoint = new BNRoutePlanNode(mDestinationBean.getLongitude(), mDestinationBean.getLatitude(),
				mDestinationBean.getAddr(), mDestinationBean.getDesc(), BNRoutePlanNode.CoordinateType.BD09LL);
		List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
		if (startPoint != null && startPoint != null) {
			list.add(startPoint);
			list.add(endPoint);
			BaiduNaviManager.getInstance().launchNavigator(ParkingMainActivity.this, list, 2, true, new BaiduNaviManager.RoutePlanListener() {

				@Override
				public void onJumpToNavigator() {
					Log.e("BaseMapActivity", "onJumpToNavigator3");
					BNavigatorActivity.startMe(ParkingMainActivity.this);
				}

				@Override
				public void onRoutePlanFailed() {
					Log.e("BaseMapActivity", "onRoutePlanFailed");
				}
			});
		}
		if (mOriginBean != null && mDestinationBean != null) {
			NpUploadNavInfo param = new NpUploadNavInfo();
			param.setBeginLat(mOriginBean.getLatitude());
			param.setBeginLon(mOriginBean.getLongitude());
			param.setEndLat(mDestinationBean.getLatitude());
			param.setEndLon(mDestinationBean.getLongitude());
			param.setParkID(mDestinationBean.getParkId());
			netReq(param);
		}
	}

	/**
	 * Fills the menu header from the session. Its views live in the menu layout and are found
	 * through the overridden findViewById. The head image loads asynchronously and arrives in
	 * onNetImageLoaded.
	 */
	private void refreshUserHeader() {
		TextView userNameV = (TextView) findViewById(R.id.user_name);
		TextView userTelV = (TextView) findViewById(R.id.user_tel);
		View userArrow = findViewById(R.id.user_arrow);
		View layoutStateUnloginedV = findViewById(R.id.layout_StateUnlogined);
		ImageView master = (ImageView) findViewById(R.id.parking_lot_master);
		headImage = (ImageView) findViewById(R.id.head_img);
		if (SessionStore.getInstance().isLogin()) {
			NrUserInfo userInfo = SessionStore.getInstance().getUserInfo();
			if (userInfo != null) {
				String imageUrl = userInfo.getHeadImgUrl();
				if (!StringUtils.isEmpty(imageUrl)) {

					ImageCache2.getInstance().getBitmap(this, imageUrl);
				}
				String nickName = userInfo.getNickName();
				if (StringUtils.isEmpty(nickName)) {
					userNameV.setVisibility(View.GONE);
				} else {
					userNameV.setVisibility(View.VISIBLE);
					userNameV.setText(nickName);
				}
				String tel = userInfo.getMobileNo();
				userTelV.setText(StringUtils.nameCast(tel));
				userTelV.setVisibility(View.VISIBLE);
				userArrow.setVisibility(View.VISIBLE);
				if (userInfo.isCarLord()) {
					master.setVisibility(View.VISIBLE);
				} else {
					master.setVisibility(View.GONE);
				}
			}
			// When logged in, the logged-out panel is hidden and the header opens the user screen.
			// When logged out, both the panel and the header lead to login.
			layoutStateUnloginedV.setVisibility(View.INVISIBLE);
			View v = findViewById(R.id.user_head_layout);
			v.setOnClickListener(this);
			v.setClickable(true);
		} else {
			userNameV.setVisibility(View.GONE);
			userTelV.setVisibility(View.GONE);
			layoutStateUnloginedV.setVisibility(View.VISIBLE);
			View v = findViewById(R.id.user_head_layout);
			layoutStateUnloginedV.setOnClickListener(this);
			layoutStateUnloginedV.setClickable(true);
			v.setOnClickListener(this);
			headImage.setImageResource(R.drawable.head_img_default);
			master.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the downloaded head image in the menu, caches it, and refreshes the map's location
	 * view so it can use it.
	 */
	@Override
	public void onNetImageLoaded(String url, Bitmap bt) {
		Log.d("NetReq netImageLoaded", url);
		if (headImage != null) {
			headImage.setImageBitmap(bt);
			headBitmap = bt;
			getUserHeadImg();
		}
	}

	/**
	 * Checks the search marker first, then the pin, then any marker with extras, which are the
	 * park markers. Returning true stops the SDK's default marker handling.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker == searchMarker && searchMarker != null) {
			showSearchPopup(marker);
		} else if (marker == pinMarker) {
			showPinCarPopup();
		} else if (marker.getExtraInfo() != null) {
			showParkPopup(marker);
		}
		return true;
	}

	/**
	 * Sizes the popup to the place name at 12 dp per character, with at most 18 characters counted
	 * plus 2 for padding. A 10-character name gives 144 dp and a 30-character name gives 240 dp.
	 */
	private void showSearchPopup(Marker marker) {
		String name = (String) marker.getExtraInfo().getSerializable("bean_name");
		View viewPopup = this.getLayoutInflater().inflate(R.layout.layout_map_popup_search_point, null);
		TextView nameTv = (TextView) viewPopup.findViewById(R.id.search_name);
		nameTv.setText(name);
		int len = name.length();
		if (len > 18) {
			len = 18;
		}
		len += 2;
		RelativeLayout popLayout = (RelativeLayout) viewPopup.findViewById(R.id.pop_relative);
		ViewGroup.LayoutParams layoutParams = popLayout.getLayoutParams();
		layoutParams.width = StringUtils.Dp2Px(this, len * 12.0f);
		popLayout.setLayoutParams(layoutParams);
		// The popup is shown after 500 ms so it appears once the 500 ms recentring animation has
		// finished.
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()), 500);
		infoWindow = new InfoWindow(viewPopup, marker.getPosition(), 0 - StringUtils.Dp2Px(this, 25.0f));
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				baiduMap.showInfoWindow(infoWindow);
			}
		}, 500);
	}

	/**
	 * A small marker (type 1) is first swapped for a full marker registered in nearbyMarkers. The
	 * popup is then built for the park and anchored at the tapped marker's position, 35 dp above
	 * it.
	 */
	private void showParkPopup(final Marker marker) {
		ParkBean nearbyParkBean = (ParkBean) marker.getExtraInfo().getSerializable("bean");
		if (nearbyParkBean.getType() != null && nearbyParkBean.getType() == 1) {
			LatLng lat = new LatLng(nearbyParkBean.getLat(), nearbyParkBean.getLon());
			MarkerOptions ovOptions = new MarkerOptions().perspective(true).anchor(0.4f, 1).position(lat);
			ArrayList<BitmapDescriptor> ary = ImageCache.getMarkBitmapDescriptorIcons(nearbyParkBean);

			marker.remove();
			ovOptions.icons(ary);
			Marker mk = (Marker) baiduMap.addOverlay(ovOptions);
			nearbyMarkers.put(nearbyParkBean.getParkID(), mk);
			if (mk != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", nearbyParkBean);
				mk.setExtraInfo(bundle);
				bundle.putString("PRICE", nearbyParkBean.getCostMap());
			}
		}
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()), 500);
		View viewPopup = this.getLayoutInflater().inflate(R.layout.layout_map_popup, null);
		View nav = viewPopup.findViewById(R.id.popup_park_nav);
		nav.setTag(nearbyParkBean);
		nav.setOnClickListener(ParkingMainActivity.this);
		View info = viewPopup.findViewById(R.id.popup_park_info);
		info.setTag(nearbyParkBean);
		info.setOnClickListener(ParkingMainActivity.this);
		View arrow = viewPopup.findViewById(R.id.popup_park_arrow);
		arrow.setTag(nearbyParkBean);
		arrow.setOnClickListener(ParkingMainActivity.this);
		View reserve = viewPopup.findViewById(R.id.popup_park_reserve);
		int num = nearbyParkBean.getParkPointEmpty();
		int total = nearbyParkBean.getParkPointAllNum();
		int bespokenNum = nearbyParkBean.getBespokenNum();
		TextView parkStateV = (TextView) viewPopup.findViewById(R.id.park_state);
		Resources res = getResources();
		// Parks with reservable spaces show that count, hide the price and enable the reserve
		// button. Otherwise the reserve button and its divider are hidden and the price is shown.
		if (bespokenNum > 0) {
			reserve.setTag(nearbyParkBean);
			reserve.setOnClickListener(ParkingMainActivity.this);
			parkStateV.setText(bespokenNum + "个车位可预约");
			parkStateV.setTextColor(res.getColor(R.color.park_main_enough_price_textcolor));
			viewPopup.findViewById(R.id.park_price).setVisibility(View.GONE);
		} else {
			// Negative counts are status codes, each with its own text: -1, -2 and -3. Zero shows
			// the no-space text. Any other value shows free over total spaces, for example 3/40.
			if (num == -1) {
				parkStateV.setText(R.string.unknonw_car_site);
			} else if (num == -2) {
				parkStateV.setText(R.string.has_car_site);
			} else if (num == -3) {
				parkStateV.setText(R.string.car_site_shot);
			} else if (num == 0) {
				parkStateV.setText(R.string.has_no_car_site);
			} else {
				String text = "车位：" + num + "/" + total;
				parkStateV.setText(text);
			}
			parkStateV.setTextColor(res.getColor(R.color.parking_text_normal));
			// Colours: -2 or more than 5 free uses the plentiful colour; -3 or 0 to 5 free uses
			// the low colour; -1 keeps the normal colour. For example, 3 free gives the low colour
			// and 12 free the plentiful one.
			if (num == -2 || num > 5) {
				parkStateV.setTextColor(res.getColor(R.color.park_main_enough_price_textcolor));
			} else if (num == -3 || (num >= 0 && num <= 5)) {
				parkStateV.setTextColor(res.getColor(R.color.parking_text_lack));
			}
			reserve.setVisibility(View.GONE);
			viewPopup.findViewById(R.id.popup_park_reserve_split).setVisibility(View.GONE);
			((TextView) viewPopup.findViewById(R.id.park_price)).setText("" + nearbyParkBean.getCostApp());
		}
		((TextView) viewPopup.findViewById(R.id.park_name)).setText(nearbyParkBean.getParkName());
		selectedMarker = marker;
		infoWindow = new InfoWindow(viewPopup, marker.getPosition(), 0 - StringUtils.Dp2Px(this, 35.0f));
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				baiduMap.showInfoWindow(infoWindow);
			}
		}, 500);
	}

	/**
	 * Shows the pin popup only when a pin exists. Tapping it requires a session ID, then opens the
	 * take-car screen from the current location to the pin. That screen returns with request
	 * 18006, where RESULT_OK clears the pin.
	 */
	private void showPinCarPopup() {
		if (parkPinBean != null) {

			View viewPopup = this.getLayoutInflater().inflate(R.layout.layout_map_popup_take_car, null);
			viewPopup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (StringUtils.isEmpty(SessionStore.getInstance().getSid())) {
						NewLoginActivity.startMe4Result(ParkingMainActivity.this, 18004);
					} else {
						CoordInfoBean startBean = new CoordInfoBean();
						CoordInfoBean endBean = new CoordInfoBean();

						startBean.setLatitude(getMyLocation().getLatitude());
						startBean.setLongitude(getMyLocation().getLontitude());
						startBean.setDesc("当前位置");

						endBean.setLatitude(parkPinBean.getLatitude());
						endBean.setLongitude(parkPinBean.getLongitude());
						endBean.setDesc(parkPinBean.getAddr());
						endBean.setParkId(parkPinBean.getParkId());
						TakeCarActivity.startMeForResult(ParkingMainActivity.this, 18006, startBean, endBean);
						EventTracker.onEvent(ParkingMainActivity.this, "20100");
					}
				}
			});
			selectedMarker = pinMarker;
			int d = this.getResources().getDimensionPixelOffset(R.dimen.parking_main_park_here_pop);
			infoWindow = new InfoWindow(viewPopup, new LatLng(parkPinBean.getLatitude(), parkPinBean.getLongitude()), 0 - d);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					baiduMap.showInfoWindow(infoWindow);
				}
			}, 500);
		}
	}

	/**
	 * Tapping empty map closes any popup and clears the selection.
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		baiduMap.hideInfoWindow();
		selectedMarker = null;
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}

	/**
	 * Centres on the first fix at zoom 16 and sends the first query. It needs the map loaded, a
	 * fix and no earlier query, so whichever of onMapLoaded and the location broadcast comes
	 * second does the work, and later fixes are ignored.
	 */
	private void moveToMyLocation() {
		if (mapLoaded && myLatLng != null && !nearbyQueried && baiduMap != null) {
			Log.e("BaseMapActivity", "moveToLoc");
			LatLng ll = myLatLng;
			MapStatus status = new MapStatus.Builder().target(ll).zoom(16).build();
			MapStatusUpdate mapUdate = MapStatusUpdateFactory.newMapStatus(status);
			if (mapUdate != null) {
				baiduMap.animateMapStatus(mapUdate);
				isLocSuccessToMoveMap = false;
				requestNearbyPark(false, false, myLatLng.longitude, myLatLng.latitude);
			}
		}
	}

	/**
	 * Stores the map bitmap and shows it only if the menu is still open by the time the snapshot
	 * is ready.
	 */
	BaiduMap.SnapshotReadyCallback snapshotCallback = new BaiduMap.SnapshotReadyCallback() {

		@Override
		public void onSnapshotReady(Bitmap bitmap) {
			Log.e("BaseMapActivity", "snapshotready");
			boolean isShow = slidingHelper.getSlidingMenu().isMenuShowing();
			snapshotBitmap = bitmap;
			showSnapshot(isShow);
		}
	};
	private Handler handler = new Handler();

	/**
	 * Decides whether a map move needs a new park query. The allowed drift is 0.0576 divided by
	 * the zoom, so at zoom 16 it is 0.0036 degrees: a move of 0.004 degrees in latitude queries
	 * again, while 0.002 does not.
	 */
	private void onMapStatusChanged(final double latitude, final double longitude) {
		double latDiffValue = latitude - defaultLat;
		double lonDiffValue = longitude - defaultLng;
		float currZoom = baiduMap.getMapStatus().zoom;
		double judgeValue = 0.057600000000000005 / currZoom;
		boolean hasZoomChanged = lastZoom != (int) currZoom;
		lastZoom = (int) currZoom;
		// Dropping into a new integer zoom below 13 clears the full markers, because
		// requestNearbyPark sends nothing at those levels.
		if (hasZoomChanged && currZoom < 13) {
			showParkMarkers((ArrayList<ParkBean>) null);
		}
		// A query is sent if none has been sent yet, if the integer zoom changed, or if either
		// coordinate moved past the allowed drift from the last queried centre. Any of these also
		// discards the snapshot.
		if (!nearbyQueried || hasZoomChanged || latDiffValue >= judgeValue || latDiffValue <= 0 - judgeValue || lonDiffValue >= judgeValue
				|| lonDiffValue <= 0 - judgeValue) {
			snapshotBitmap = null;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Log.e("BaseMapActivity", "wantToGetNearbyPark ");
					requestNearbyPark(false, false, longitude, latitude);
				}
			});
		} else {
			if (hasZoomChanged) {
				snapshotBitmap = null;
			}
		}
	}

	/**
	 * Only the end of a map movement is acted on. Start and in-progress events do nothing or only
	 * log.
	 */
	BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {

		@Override
		public void onMapStatusChangeStart(MapStatus status) {

		}

		@Override
		public void onMapStatusChangeFinish(MapStatus status) {
			Log.e("BaseMapActivity", "onMapStatusChangeFinish");
			onMapStatusChanged(status.target.latitude, status.target.longitude);
		}

		@Override
		public void onMapStatusChange(MapStatus status) {
			Log.e("BaseMapActivity", "onMapStatusChange");
		}
	};

	/**
	 * Reacts to location-finish, login and logout broadcasts from elsewhere in the app.
	 */
	class StateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.bridedex.tingba.location.finish".equals(action)) {
				locProgressBar.setVisibility(View.GONE);
				// Reads the fix from the base class's current location and tries the one-time
				// recentre.
				myLatLng = new LatLng(getMyLocation().getLatitude(), getMyLocation().getLontitude());
				Log.e("BaseMapActivity", "onReceive Location lat:" + myLatLng.latitude + " lng:" + myLatLng.longitude);
				moveToMyLocation();
				if (!isFinishing() && walkingOverlay == null) {
				}
			} else if ("com.bridedex.tingba.logout".equals(action)) {
				// Logging out removes the pin and its marker and closes any popup.
				setPinPark((CoordInfoBean) null);
				baiduMap.hideInfoWindow();
				refreshUserHeader();
			} else if ("com.bridedex.tingba.login.success".equals(action)) {
				// On login, redraws the header and restores the default pin from the cached
				// profile, showing its popup, or clears the pin if the profile has none.
				if (SessionStore.getInstance().isLogin()) {
					NrUserInfo nr = SessionStore.getInstance().getUserInfo();
					NrUserPinPark pinPark = null;
					refreshUserHeader();
					if (nr != null) {
						pinPark = nr.getDefalutUserPark();
					}
					if (pinPark != null) {
						CoordInfoBean pb = new CoordInfoBean();
						pb.setLatitude(pinPark.getLat());
						pb.setLongitude(pinPark.getLon());
						pb.setParkId(pinPark.getParkID());
						pb.setAddr(pinPark.getParkName());
						setPinPark(pb);
						showPinCarPopup();
					} else {
						setPinPark((CoordInfoBean) null);
					}
				}
			}
		};
	}

	/**
	 * Receives map key-check and network error broadcasts and only logs them.
	 */
	public class ErrorReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			if (s.equals("permission check error")) {
				Log.d("BaseMapActivity", "key 验证出错! ");
			} else if (s.equals("network error")) {
				Log.d("BaseMapActivity", "网络出错 ");
			}
		}
	}

	/**
	 * Stores the new query type and, only when it changed after a first query, queries again. The
	 * passed centre only updates defaultLat and defaultLng; the area is still the visible map.
	 */
	private void setQueryType(int queryType) {
		boolean req = queryType != this.queryType;
		this.queryType = queryType;
		if (nearbyQueried && req) {
			if (myLatLng != null) {
				requestNearbyPark(false, false, myLatLng.longitude, myLatLng.latitude);
			} else {
				requestNearbyPark(false, false, defaultLng, defaultLat);
			}
		}
	}

	/**
	 * Replaces the pin marker to match the given bean, or removes it for null, and shows or hides
	 * the pin button to match. A pin popup that is open is closed. The new marker's z-index of 100
	 * draws it above park markers.
	 */
	private void setPinPark(CoordInfoBean bean) {
		this.parkPinBean = bean;
		if (parkPinBean != null) {
			pinCarView.setVisibility(View.VISIBLE);
		} else {
			pinCarView.setVisibility(View.INVISIBLE);
		}
		if (pinMarker != null) {
			pinMarker.remove();
			if (selectedMarker == pinMarker) {
				baiduMap.hideInfoWindow();
				selectedMarker = null;
			}
			pinMarker = null;
		}
		if (parkPinBean != null) {
			LatLng lat = new LatLng(parkPinBean.getLatitude(), parkPinBean.getLongitude());
			OverlayOptions ovOptions = new MarkerOptions().perspective(false).anchor(0.5f, 1).position(lat).icon(parkHereIcon).zIndex(100);
			Marker mark = (Marker) baiduMap.addOverlay(ovOptions);
			pinMarker = mark;
		}
	}

	/**
	 * Draws a walking route from the last fix to the pin marker, using the first route line, and
	 * zooms to fit it. It needs a fix, a pin and pinMarker set, which setPinPark ensures whenever
	 * parkPinBean is not null. After one successful route, later calls do nothing.
	 */
	public void showLastParkPath() {
		LatLng loc = (LatLng) myLatLng;
		if (loc != null && parkPinBean != null && !routeRequested) {
			if (routePlanSearch == null) {
				routePlanSearch = RoutePlanSearch.newInstance();
			}
			routeRequested = true;
			RoutePlanSearch search = routePlanSearch;
			search.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
				@Override
				public void onGetWalkingRouteResult(WalkingRouteResult r) {
					if (r.error == SearchResult.ERRORNO.NO_ERROR) {
						WalkingRouteOverlay overlay = new WalkingRouteOverlay(baiduMap);
						overlay.setData(r.getRouteLines().get(0));
						overlay.addToMap();
						overlay.zoomToSpan();
						walkingOverlay = overlay;
						setNoPinCar(false);
					} else {
						routeRequested = false;
						ToastUtils.showToast4Fail(ParkingMainActivity.this, ParkingMainActivity.this
								.getString(R.string.activity_park_route_fail)
								+ "(error="
								+ r.error + ")");
					}
				}

				@Override
				public void onGetTransitRouteResult(TransitRouteResult result) {
				}

				@Override
				public void onGetDrivingRouteResult(DrivingRouteResult result) {
				}

				@Override
				public void onGetBikingRouteResult(BikingRouteResult result) {
				}
			});

			WalkingRoutePlanOption option = new WalkingRoutePlanOption();
			option.from(PlanNode.withLocation(new LatLng(loc.latitude, loc.longitude)));
			option.to(PlanNode.withLocation((LatLng) pinMarker.getPosition()));
			search.walkingSearch(option);
		}
	}

	/**
	 * Marks the map as loaded and places the scale control to the right of the locate button,
	 * above the bottom bar. Then it attempts the first recentre.
	 */
	@Override
	public void onMapLoaded() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.bottom_view);
		Log.e("BaseMapActivity", "onMapLoaded");
		mapLoaded = true;
		int i1 = getResources().getDimensionPixelOffset(R.dimen.parking_main_map_scale_control_bottom)
				+ getResources().getDimensionPixelOffset(R.dimen.parking_main_map_pad_bottom);
		int i2 = getResources().getDimensionPixelOffset(R.dimen.parking_main_map_scale_control_left);
		Point p = new Point(
				locBackButton.getRight() + getResources().getDimensionPixelOffset(R.dimen.parking_main_map_pad_bottom),
						layout.getBottom() - getResources().getDimensionPixelOffset(R.dimen.parking_main_map_scale_control_bottom));
		mapView.setScaleControlPosition(p);

		moveToMyLocation();
	}

	/**
	 * Always reports the error as handled. A failed park-list request shows the server's message
	 * unless the base class already dealt with it.
	 */
	@Override
	protected boolean onNetResponseError(NetResult result) {
		boolean b = super.onNetResponseError(result);
		if (!b) {
			switch (result.action) {
			case 30005:
				ToastUtils.showToast4Fail(this, result.errorMessage);
				break;
			default:
				break;
			}
		}
		return true;
	}

	/**
	 * Handles replies by action code and always returns true.
	 */
	@Override
	protected boolean onNetResponseSuc(NetResult result) {
		switch (result.action) {
		// Caches the user profile and restores or clears the parking pin from its default park.
		// The header is refreshed only when the profile is not null.
		case 10003:
			NrUserInfo nr = (NrUserInfo) result.returnObject;
			if (!isFinishing() && result.isSuc()) {
				SessionStore.getInstance().setUserInfo(nr);
				NrUserPinPark pinPark = null;
				if (nr != null) {
					pinPark = nr.getDefalutUserPark();
					refreshUserHeader();
				}
				if (pinPark != null) {
					CoordInfoBean pb = new CoordInfoBean();
					pb.setLatitude(pinPark.getLat());
					pb.setLongitude(pinPark.getLon());
					pb.setParkId(pinPark.getParkID());
					pb.setAddr(pinPark.getParkName());
					setPinPark(pb);
				} else {
					setNoPinCar(true);
					setPinPark((CoordInfoBean) null);
				}
			}
			break;
		// Takes the last address of type 1 as home and the last of type 2 as company, removes them
		// from the list, and stores what remains as favourites.
		case 10005:
			ArrayList<UserAddress> lst = (ArrayList<UserAddress>) result.returnObject;
			UserAddress homeAddress = null;
			UserAddress companyAddress = null;
			if (lst != null && !lst.isEmpty()) {
				UserAddress ads;
				for (int i = 0; i < lst.size(); i++) {
					ads = lst.get(i);
					if (ads.getAdrType() == 1) {
						homeAddress = ads;
					} else if (ads.getAdrType() == 2) {
						companyAddress = ads;
					}
				}
				lst.remove(homeAddress);
				lst.remove(companyAddress);
			}
			SessionStore.getInstance().setHomeAddress(homeAddress);
			SessionStore.getInstance().setCompanyAddress(companyAddress);
			SessionStore.getInstance().setFavAddresses(lst);
			break;
		// Copies the parking point from the order details into the stored pending order, if one
		// exists.
		case 20005:
			NrReserveOrder order = (NrReserveOrder) result.returnObject;
			if (order != null && order.getParkPoint() != null) {
				NrHasReserveOrder hasReserveOrder = SessionStore.getInstance().getmNrHasReserveOrder();
				if (hasReserveOrder != null) {
					hasReserveOrder.setParkPoint(order.getParkPoint());
					SessionStore.getInstance().setmNrHasReserveOrder(hasReserveOrder);
				}
			}
			break;
		case 20018:
			NrParkLockList item = (NrParkLockList) result.returnObject;
			if (item != null && item.AllRecord > 0) {
				LocalDataStore.getInstance().setParkLock(this, item.getList());
				UserParkingLockListActivity.startMe(this, item.getList());
			} else {
				UserParkingLotActivity.startMe(this);
			}
			break;
		// Small markers are always redrawn. Full markers are dropped if the reply's map level no
		// longer matches the current integer zoom: a reply for level 15 that arrives after zooming
		// to 17 clears them.
		case 30005:
			progressBar.setVisibility(View.INVISIBLE);
			NrReqParks nrParks = (NrReqParks) result.returnObject;
			ArrayList<ParkBean> pbs = null;
			ArrayList<ParkBean> smallList = null;
			if (nrParks != null) {
				pbs = nrParks.getParkList();
				smallList = nrParks.getSmallParkList();
			}
			if (!isFinishing()) {
				if (smallList != null) {
					Log.e("BaseMapActivity", "smalsize:" + smallList.size());
				}
				showSmallParkMarkers(smallList);
				int mapZoom = 0;
				if (baiduMap != null) {
					mapZoom = (int) baiduMap.getMapStatus().zoom;
				}
				if (nrParks != null && mapZoom != nrParks.getMapLevel()) {
					pbs = null;
				}
				showParkMarkers(pbs);
			}
			break;
		// Stores the pending order, which may be null, and runs the unfinished-order check on it.
		case 20024:
			NrHasReserveOrder has = (NrHasReserveOrder) result.returnObject;
			SessionStore.getInstance().setmNrHasReserveOrder(has);
			checkUnfinishedOrder();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Only a failed park-list request is handled. It hides the progress bar and shows a service
	 * failure toast when StringUtils.isConnectedIfNotToToast returns true.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		if (error instanceof NetError) {
			NetError ne = (NetError) error;
			switch (ne.action) {
			case 30005:
				progressBar.setVisibility(View.INVISIBLE);
				Log.d("System.err", "my error:");
				error.printStackTrace();
				if (StringUtils.isConnectedIfNotToToast(this)) {
					ToastUtils.showToast4Fail(this, getString(R.string.toast_services_connect_fail));
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		slidingHelper.onPostCreate(savedInstanceState);
	}

	/**
	 * Falls back to the sliding helper so views in the menu layout can be found by ID too.
	 */
	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		if (v != null)
			return v;
		return slidingHelper.findViewById(id);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		slidingHelper.onSaveInstanceState(outState);
	}

	/**
	 * Every content-view overload ends in the three-argument form, which registers the view with
	 * the sliding helper as the content above the menu.
	 */
	@Override
	public void setContentView(int id) {
		setContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setContentView(View v) {
		setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		super.setContentView(v, params);
		slidingHelper.registerAboveContentView(v, params);
	}

	public void setBehindContentView(int id) {
		setBehindContentView(this.getLayoutInflater().inflate(id, null));
	}

	/**
	 * The menu layout defaults to full width and wrap-content height.
	 */
	public void setBehindContentView(View v) {
		setBehindContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
		slidingHelper.setBehindContentView(v, params);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingHelper.getSlidingMenu();
	}

	public void toggle() {
		slidingHelper.toggle();
	}

	public void showContent() {
		slidingHelper.showContent();
	}

	public void showMenu() {
		slidingHelper.showMenu();
	}

	public void showSecondaryMenu() {
		slidingHelper.showSecondaryMenu();
	}

	/**
	 * Stops orientation updates while the screen is not visible. onResume registers them again.
	 */
	@Override
	protected void onStop() {
		if (isFinishing()) {

		}
		sensorManager.unregisterListener(orientationListener);
		super.onStop();
	}

	public void setSlidingActionBarEnabled(boolean b) {
		slidingHelper.setSlidingActionBarEnabled(b);
	}

	/**
	 * The sliding helper handles keys first, so it can, for example, close the menu. A first back
	 * press shows a toast and is consumed; a second within 3 seconds goes on to the default
	 * handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean b = slidingHelper.onKeyUp(keyCode, event);
		if (!b) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				backPressCount++;
				if (backPressCount == 1) {
					ToastUtils.showToast(this, "再按一次退出示例应用");
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							backPressCount = 0;
						}
					}, 3000L);
					return true;
				}
			}
			b = super.onKeyUp(keyCode, event);
		}
		return b;
	}

	/**
	 * Starts the navigation SDK with the external storage root as its directory, or null if there
	 * is none. Its callbacks only log.
	 */
	private void initBaiduNavi() {
		File f = Environment.getExternalStorageDirectory();
		String sf = null;
		if (f != null) {
			sf = f.getAbsolutePath();
		}
		BaiduNaviManager.getInstance().init(this, sf, getApplicationInfo().packageName, new BaiduNaviManager.NaviInitListener() {

			@Override
			public void onAuthResult(int status, String msg) {
				Log.e("BaseMapActivity", "Baidu NaviEngine onAuthResult:" + status + "," + msg);
			}

			@Override
			public void initSuccess() {
				Log.e("BaseMapActivity", "Baidu NaviEngine Init Success !");
			}

			@Override
			public void initStart() {
				Log.e("BaseMapActivity", "Baidu NaviEngine Init start !");

			}

			@Override
			public void initFailed() {
				Log.e("BaseMapActivity", "Baidu NaviEngine Init failed !");
			}
		}, null, null, null);
	}

	@Override
	public void onImageLoadFished(int id, Bitmap b) {

	}

	@Override
	public void onImageLoadFished(String file, Bitmap b) {

	}

	/**
	 * When a marker icon set finishes loading, sets icons again on full park markers whose icon
	 * list is that same list instance.
	 */
	@Override
	public void onImageLoadFished(Pair<Integer, String> p, ArrayList<BitmapDescriptor> ary) {
		Log.e("ImageCache", "onImageLoadFished:" + p.first + "_" + p.second);
		if (ary != null && nearbyMarkers != null && nearbyMarkers.size() > 0) {
			int nsize = nearbyMarkers.size();
			Marker mk;
			for (int i = 0; i < nsize; i++) {
				mk = nearbyMarkers.valueAt(i);
				Bundle bdl = mk.getExtraInfo();
				if (bdl != null && mk != null && mk.getIcons() == ary) {
					mk.setIcons(ary);
				}
			}
		}
	}
}
