/*
 * Shows one parking lot: a header with a map or photo gallery, availability, prices, opening hours
 * and reservable spots, followed by a paged list of user comments. onCreate reads the ParkBean
 * extra, shows a loading view and requests the lot's detail. A successful detail response swaps
 * the main view back in, fills the header through showParkDetail and asks for the first comment
 * page. Later pages come from requestComments, driven by the size of the comments list and by
 * totalComments. The inner adapters read the activity's comments, imageUrls and parkPoints fields,
 * and image-load callbacks put bitmaps into ImageCache and then refresh the adapter that asked for
 * them.
 */
package com.bridedex.tingba.function.parking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.belvimex.bihutingche.R;
import com.belvimex.tingche.reserve.ReserveParkDetailActivity;
import com.belvimex.tingche.reserve.ReserveParkListActivity;
import com.bridedex.tingba.base.BaseMapActivity;
import com.bridedex.tingba.bean.CoordInfoBean;
import com.bridedex.tingba.bean.ParkBean;
import com.bridedex.tingba.bean.ParkComment;
import com.bridedex.tingba.bean.ParkDetailBean;
import com.bridedex.tingba.bean.ParkPoint;
import com.bridedex.tingba.bean.ParkPointBean;
import com.bridedex.tingba.function.analytics.EventTracker;
import com.bridedex.tingba.function.parking.navigator.BNavigatorActivity;
import com.bridedex.tingba.net.NetError;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpCommentList;
import com.bridedex.tingba.net.param.NpParkDetail;
import com.bridedex.tingba.net.rsp.NrCommentList;
import com.bridedex.tingba.ui.xlist.XListView;
import com.bridedex.tingba.user.login.forget.NewLoginActivity;
import com.bridedex.tingba.util.DialogManager;
import com.bridedex.tingba.util.ImageCache;
import com.bridedex.tingba.util.ImageCache2;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.widget.ColoredRatingBar;
import com.bridedex.tingba.widget.gallery.DotsPageView;
import com.bridedex.tingba.widget.gallery.GalleryAdapter;
import com.bridedex.tingba.widget.gallery.GalleryEx;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the listener for its own clicks, list scrolling, map loading, route-plan results, image
 * loads and the XListView refresh and load-more gestures. Only the driving-route result, the
 * map-loaded callback, the net-image callback and the marker-icon callback do any work; the other
 * route and image callbacks are empty.
 */
public class ParkingDetailActivity extends BaseMapActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, BaiduMap.OnMapLoadedCallback,
        OnGetRoutePlanResultListener, ImageCache.ImageLoadListener, ImageCache2.ImageLoadCallback,
        XListView.XListViewListener {

    private static int defaultCounter = 0;

    /**
     * Built in initMap with custom start and end icons; onGetDrivingRouteResult fills it with the
     * first route line and draws it on baiduMap.
     */
    private DrivingRouteOverlay routeOverlay;
    /**
     * Set by onGetDrivingRouteResult: true after a route was drawn, false when the search failed
     * or returned null.
     */
    private boolean routeFound;

    /**
     * The single marker placed by addParkMarker, kept so the marker-icon callback can swap its
     * icons once they finish loading.
     */
    private Marker parkMarker;

    /**
     * The bean travels as a Serializable extra under "bean" and is read back in onCreate;
     * requestParkDetail dereferences it straight away, so callers must pass a non-null bean.
     */
    public static void startMe(Activity act, ParkBean parkBean) {
        Intent i = new Intent(act, ParkingDetailActivity.class);
        i.putExtra("bean", parkBean);
        act.startActivity(i);
    }

    /**
     * Inflated once by initMainView and reused each time the base class switches back from the
     * loading or error views to the main content.
     */
    private View mainView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image cache is initialised and this activity registered for its callbacks before any
        // adapter can request an image; onStop and onDestroy undo the registration.
        ImageCache.initImageCache();
        ImageCache.registerImageLoadLisener(this);
        parkBean = (ParkBean) getIntent().getSerializableExtra("bean");
        // Android only accepts window features that are requested before content is added, so this
        // call has to come before setMainContentView, and setFeatureInt can only follow once the
        // content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setMainContentView();
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        findViewById(R.id.imgbtn_Return).setOnClickListener(this);
        // Starts the detail request, which also puts the loading view in place until
        // onNetResponseSuc or an error handler replaces it.
        requestParkDetail();
    }


    /**
     * Builds the main layout: an XListView whose two headers hold the map, gallery and info block
     * and the comment heading, with comment rows below them. The header views and nameView are
     * assigned before initMap runs because initMap reads headMapView and writes into nameView.
     */
    private void initMainView() {
        mainView = View.inflate(this, R.layout.parking_detail_main, null);
        setContentView(mainView);
        findViewById(R.id.goto_here).setOnClickListener(this);
        findViewById(R.id.float_comment).setOnClickListener(this);
        secondRatingBar = (ColoredRatingBar) findViewById(R.id.rating_bar2);

        listView = (XListView) findViewById(R.id.xListView);
        listView.setPullLoadEnable(true);
        View mapV = LayoutInflater.from(this).inflate(R.layout.parking_detail_head_map, null);
        View cmtV = LayoutInflater.from(this).inflate(R.layout.parking_detail_head_comment, null);
        commentHeadView = cmtV;
        cmtV.findViewById(R.id.head_comment).setOnClickListener(this);
        ratingBar = (ColoredRatingBar) cmtV.findViewById(R.id.rating_bar);
        floatCommentButton = findViewById(R.id.float_comment);
        headMapView = mapV.findViewById(R.id.head_map);
        headCommentView = cmtV.findViewById(R.id.head_comment);
        // The map header goes in first and the comment heading second, so comment rows start after
        // these two headers; the thresholds of 2 in onScroll rely on this order.
        listView.addHeaderView(mapV);
        listView.addHeaderView(cmtV);
        listView.setOnScrollListener(this);
        // Pull-to-refresh stays off while the header is shown; onScroll turns it on only after the
        // header has been hidden, and onRefresh turns it off again.
        listView.setPullRefreshEnable(false);
        nameView = (TextView) headMapView.findViewById(R.id.name);
        addressView = (TextView) headMapView.findViewById(R.id.address);
        stateView = (TextView) headMapView.findViewById(R.id.state);
        priceView = (TextView) headMapView.findViewById(R.id.price);
        feeRuleView = (TextView) headMapView.findViewById(R.id.fee_rule);
        remarkView = (TextView) headMapView.findViewById(R.id.remark);
        openTimeView = (TextView) headMapView.findViewById(R.id.open_time);
        headMapView.findViewById(R.id.correct).setOnClickListener(this);
        // The adapter reads the activity's comments list directly, so notifyDataSetChanged after
        // each change to that list is enough to refresh the rows.
        commentAdapter = new CommentAdapter(this);
        listView.setAdapter(commentAdapter);
        listView.setXListViewListener(this);
        uiHandler = new Handler();
        initMap();

        galleryAdapter = new GalleryImageAdapter();
        galleryView = (GalleryEx) mapV.findViewById(R.id.gallery_ex);
        dotsView = (DotsPageView) mapV.findViewById(R.id.dots);
        galleryView.setDotsPageView(dotsView);
        galleryView.setAdapter(galleryAdapter);
        // The reservable-spot list sits inside the map header; showParkDetail sizes it or hides
        // the whole layout depending on the spot list it receives.
        reserveLayout = (RelativeLayout) headMapView.findViewById(R.id.reserve_park_layout);
        reserveListView = (ListView) reserveLayout.findViewById(R.id.reserve_park_list);

        reserveAdapter = new ReserveParkAdapter(this);
        reserveListView.setAdapter(reserveAdapter);
        reserveListView.setVerticalScrollBarEnabled(false);
        reserveListView.setOnItemClickListener(reserveAdapter);
        headMapView.findViewById(R.id.show_all).setOnClickListener(this);

        // The image area keeps a 7:4 width to height ratio, for example a 1080 px wide screen
        // gives 1080 * 4 / 7 = 617 px of height, in integer division.
        int width = getDeviceWidth();
        View v = mapV.findViewById(R.id.image_layout);
        v.setLayoutParams(new LinearLayout.LayoutParams(width, width * 4 / 7));
        // Keeps the dot indicator in step with the gallery page the user swipes to.
        galleryView.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * Returns the full display width in pixels; the gallery height and the reserve list width are
     * both derived from it.
     */
    public int getDeviceWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    protected void onPause() {
        // The map view must follow the activity lifecycle, so pause, resume and destroy are passed
        // on to it.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Unregisters early only when the activity is actually finishing; onDestroy unregisters
        // again in every case.
        if (isFinishing()) {
            ImageCache.unRegisterImageLoadLisener(this);
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        ImageCache.unRegisterImageLoadLisener(this);
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Hands this screen's map view and map to the base class under its shared field names.
     */
    @Override
    protected void setMapViewAndBaiduMapPointToBase() {
        mBaseMapView = mapView;
        mBaseBaiduMap = baiduMap;
    }

    private TextView nameView;
    private TextView addressView;
    private TextView stateView;
    private TextView priceView;
    private TextView feeRuleView;
    private TextView openTimeView;
    private TextView remarkView;
    private TextView titleView;

    private ColoredRatingBar ratingBar;
    private ColoredRatingBar secondRatingBar;

    private MapView mapView;
    private BaiduMap baiduMap;

    private View headMapView;
    private View headCommentView;

    private ListView reserveListView;
    private ReserveParkAdapter reserveAdapter;
    private RelativeLayout reserveLayout;

    private GalleryEx galleryView;
    private GalleryImageAdapter galleryAdapter;
    private DotsPageView dotsView;

    private View floatCommentButton;

    private XListView listView;
    private CommentAdapter commentAdapter;

    private Handler uiHandler;

    private View commentHeadView;

    /**
     * Holds every comment page loaded so far, in arrival order; its size drives the page
     * calculation in requestComments.
     */
    private ArrayList<ParkComment> comments = new ArrayList<ParkComment>();
    private int pageCounter = 0;
    /**
     * Total comment count reported by the server: -1 means not fetched yet, and 0 means none exist
     * or the reply had an unexpected type. onActivityResult resets it to -1 after a new comment is
     * posted.
     */
    private int totalComments = -1;

    private ParkBean parkBean;
    /**
     * Set from the detail response and read by showParkDetail.
     */
    private ParkDetailBean parkDetail;

    /**
     * Replaced with the detail response's spot list when that list is non-empty;
     * ReserveParkAdapter reads it by position.
     */
    private List<ParkPoint> parkPoints = new ArrayList<ParkPoint>();

    private View exchangeImageView;
    private View dotsLayout;

    /**
     * Set by showParkDetail from the detail response; GalleryImageAdapter counts and loads from
     * it, with null meaning zero pages.
     */
    private String[] imageUrls;

    /**
     * True while the header is hidden and the title bar shows the comment title; onScroll sets it
     * and onRefresh clears it, so each switch happens only once per pass.
     */
    private boolean commentTitleShown;

    /**
     * Comment creation times are parsed with the first pattern, and the other two render recent
     * and older times for display.
     */
    private SimpleDateFormat isoTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat shortDateFormat = new SimpleDateFormat("yy/MM/dd");

    /**
     * Millisecond spans used by formatCommentTime; the largest, three days, is 259,200,000 and
     * still fits in an int.
     */
    private int minuteMillis = 60 * 1000;
    private int hourMillis = minuteMillis * 60;
    private int dayMillis = hourMillis * 24;
    private int twoDaysMillis = dayMillis * 2;
    private int threeDaysMillis = dayMillis * 3;

    /**
     * Removes every overlay from the map and, when a bean is present, adds one marker at the lot's
     * coordinates. The 0.4 by 1 anchor puts the icon's bottom edge on the point, slightly left of
     * centre. If ImageCache returns no icons, the marker is added without any.
     */
    private void addParkMarker() {
        getMyLocation();
        baiduMap.clear();
        if (parkBean != null) {
            LatLng lat = new LatLng(parkBean.getLat(), parkBean.getLon());
            MarkerOptions ovOptions = new MarkerOptions()
                    .perspective(true).anchor(0.4f, 1).position(lat);
            ArrayList<BitmapDescriptor> ary = ImageCache.getMarkBitmapDescriptorIcons(parkBean);
            if (ary != null && !ary.isEmpty()) {
                ovOptions.icons(ary);
            }
            // Kept so the marker-icon callback can later update this exact marker.
            parkMarker = (Marker)baiduMap.addOverlay(ovOptions);
        }
    }

    /**
     * Looks up the title and map views, switches off zoom, scale, compass and my-location display,
     * and registers this activity for the map-loaded callback, which centres the camera on the
     * lot.
     */
    private void initMap() {
        titleView = (TextView) findViewById(R.id.title);
        mapView = (MapView) headMapView.findViewById(R.id.bmapView);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);

        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(false);
        baiduMap.setBuildingsEnabled(true);
        baiduMap.getUiSettings().setCompassEnabled(false);
        baiduMap.setOnMapLoadedCallback(this);
        // The overlay is only created here; it is filled and drawn later when a driving-route
        // result arrives.
        routeOverlay = new NavigationRouteOverlay(baiduMap);
        // These views belong to the map header and are toggled both by showParkDetail and by the
        // exchange_image click.
        exchangeImageView = headMapView.findViewById(R.id.exchange_image);
        dotsLayout = headMapView.findViewById(R.id.dots_layout);
        exchangeImageView.setOnClickListener(this);
        addParkMarker();
        if (parkBean != null) {
            // Shows the name from the intent bean right away, before the detail response arrives
            // to overwrite it.
            nameView.setText(parkBean.getParkName());
            addParkMarker();
        }
    }

    /**
     * Fills the map header from parkDetail and does nothing while it is still null. Free-spot
     * count sentinels pick fixed texts: -1, -2 and -3 each map to their own string resource, 0 to
     * the no-spot text, and any other value shows count over total.
     */
    private void showParkDetail() {
        if (parkDetail != null) {
            ParkDetailBean b = parkDetail;
            nameView.setText(b.getParkName());
            addressView.setText(b.getParkAddress());
            int num = b.getParkPointEmpty();
            int total = b.getParkPointAllNum();
            if (num == -1) {
                stateView.setText(R.string.unknonw_car_site);
            } else if (num == -2) {
                stateView.setText(R.string.has_car_site);
            } else if (num == -3) {
                stateView.setText(R.string.car_site_shot);
            } else if (num == 0) {
                stateView.setText(R.string.has_no_car_site);
            } else {
                // For example, 3 free out of 20 shows "车位：3/20", and with 3 at most 5 the colour
                // step below picks the lack colour.
                String text = "车位：" + num + "/" + total;
                stateView.setText(text);
            }

            Resources res = getResources();
            // Colour class: -2 or more than 5 free spots counts as enough (2); -3 or 0 to 5 counts
            // as lacking (1); -1 and any other negative keep the default colour (0).
            int type = 0;
            if (num == -2 || num > 5) {//充足
                type = 2;
            } else if (num == -3 || num >= 0 && num <= 5) {//不足
                type = 1;
            }

            if (type == 2) {
                stateView.setTextColor(res.getColor(R.color.park_main_enough_price_textcolor));
            } else if (type == 1){
                stateView.setTextColor(res.getColor(R.color.park_main_lack_price_textcolor));
            } else {
                stateView.setTextColor(res.getColor(R.color.park_main_price_textcolor));
            }

            // An isShow of 0 hides the whole price and hours block and shows the second correction
            // button instead; any other value fills the block and hides that button.
            if (b.getIsShow() == 0) {
                headMapView.findViewById(R.id.info_layout).setVisibility(View.GONE);
                View c2 = headMapView.findViewById(R.id.correct2);
                c2.setVisibility(View.VISIBLE);
                c2.setOnClickListener(this);
            } else {
                String costHour = b.getCostHour();
                String costTime = b.getCostTime();
                String feeRule = b.getFeeRule();
                String remark = b.getRemark();
                // Trimming first means a remark of only spaces counts as empty and its row is
                // hidden.
                if (remark != null) {
                    remark = remark.trim();
                }
                // Each optional field hides both its label and its value when empty, so no label
                // is left without text.
                if (StringUtils.isEmpty(costHour)) {
                    headMapView.findViewById(R.id.label_price).setVisibility(View.GONE);
                    priceView.setVisibility(View.GONE);
                } else {
                    priceView.setText(costHour);
                }

                if (StringUtils.isEmpty(feeRule)) {
                    headMapView.findViewById(R.id.label_fee_rule).setVisibility(View.GONE);
                    feeRuleView.setVisibility(View.GONE);
                } else {
                    feeRuleView.setText(feeRule);
                }

                if (StringUtils.isEmpty(remark)) {
                    headMapView.findViewById(R.id.label_remark).setVisibility(View.GONE);
                    remarkView.setVisibility(View.GONE);
                } else {
                    remarkView.setText(remark);
                }

                if (StringUtils.isEmpty(costTime)) {
                    headMapView.findViewById(R.id.label_open_time).setVisibility(View.GONE);
                    openTimeView.setVisibility(View.GONE);
                } else {
                    openTimeView.setText(costTime);
                }
                View c2 = headMapView.findViewById(R.id.correct2);
                c2.setVisibility(View.GONE);
            }

            if (b.getSourceChannel() != 1) {
                headMapView.findViewById(R.id.label_source_channel).setVisibility(View.GONE);
            }

            // A star rating below 1 leaves both rating bars and the comment labels in their layout
            // defaults; from 1 up, both bars show the rating and the placeholder labels appear in
            // both comment headings.
            int star = b.getStar();
            if (star >= 1) {
                ratingBar.setRating(b.getStar());
                secondRatingBar.setRating(b.getStar());
                ratingBar.setVisibility(View.VISIBLE);
                secondRatingBar.setVisibility(View.VISIBLE);
                TextView tv = (TextView) commentHeadView.findViewById(R.id.comment);
                commentHeadView.findViewById(R.id.comment_sep).setVisibility(View.GONE);
                tv.setText("");
                TextView tv1 = (TextView) findViewById(R.id.comment2);
                tv1.setText("");
                findViewById(R.id.comment_label2).setVisibility(View.VISIBLE);
                findViewById(R.id.comment_placeholder2).setVisibility(View.VISIBLE);
                commentHeadView.findViewById(R.id.comment_label).setVisibility(View.VISIBLE);
                commentHeadView.findViewById(R.id.comment_placeholder).setVisibility(View.VISIBLE);
            }

            // imageUrls is the field the gallery adapter reads, so it has to be set before the
            // notify below.
            imageUrls = parkDetail.getImgUrls();
            if (imageUrls != null && imageUrls.length > 0) {
                galleryAdapter.notifyDataSetChanged();
            }

            // When photos exist, the gallery is shown first with the exchange button selected and
            // one dot per image; without photos the map shows and the exchange button is hidden so
            // the user cannot switch to an empty gallery.
            if (imageUrls != null && imageUrls.length > 0) {
                exchangeImageView.setSelected(true);
                exchangeImageView.setVisibility(View.VISIBLE);
                mapView.setVisibility(View.INVISIBLE);
                galleryView.setVisibility(View.VISIBLE);
                dotsLayout.setVisibility(View.VISIBLE);
                dotsView.setSize(imageUrls.length);
                dotsView.setCurDotIndex(0);
            } else {
                exchangeImageView.setSelected(false);
                exchangeImageView.setVisibility(View.INVISIBLE);
                mapView.setVisibility(View.VISIBLE);
                galleryView.setVisibility(View.INVISIBLE);
                dotsLayout.setVisibility(View.INVISIBLE);
            }

            ArrayList<ParkPoint> parkPointList = parkDetail.getParkPointList();
            if (parkPointList != null && parkPointList.size() > 0) {
                reserveLayout.setVisibility(View.VISIBLE);
                // The inner list is given a fixed height of 68 dp per spot so every row shows
                // without scrolling inside the outer list; for example 3 spots take 204 dp.
                reserveListView.setLayoutParams(new RelativeLayout.LayoutParams(
                        getDeviceWidth(), StringUtils.Dp2Px(this, 68) * parkPointList.size()));
                this.parkPoints = parkPointList;
                reserveAdapter.notifyDataSetChanged();
            } else {
                findViewById(R.id.reserve_park_lab).setVisibility(View.GONE);
                findViewById(R.id.rule_sep_1).setVisibility(View.GONE);
                reserveLayout.setVisibility(View.GONE);
            }
            // The "show all" entry appears only when the server reports more spots than it
            // returned.
            boolean isMore = parkDetail.isMoreParkPoint();
            if (isMore) {
                findViewById(R.id.show_all).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.show_all).setVisibility(View.GONE);
            }
        }
    }


    /**
     * Sends the detail request for the bean's park id and then shows the loading view. The result
     * arrives in onNetResponseSuc under the action whose return object is a ParkDetailBean; the
     * retry handlers and onActivityResult call this method again.
     */
    private void requestParkDetail() {
        NpParkDetail param = new NpParkDetail();
        param.setParkId(parkBean.getParkID());
        netReq(param);
        setLoadingContentView();
    }

    /**
     * Works out the next page of 5 to ask for. The pages already loaded are (size - 1) / 5 + 1, so
     * 7 loaded comments count as 2 pages and page 3 is next. With a total of 12 there are (12 - 1)
     * / 5 + 1 = 3 pages, so page 3 is requested; with a total of 10 there are only 2, so nothing
     * is sent.
     */
    private void requestComments() {
        int parkId = parkBean.getParkID();
        int size = comments.size();
        int curPage = 0;
        if (size > 0) {
            curPage = (size - 1) / 5 + 1;
        }
        int nextPage = curPage + 1;

        // a negative total means it is not known yet: fetch the first page
        int pageCount = 0;
        if (totalComments < 0) {
            nextPage = 1;
            pageCount = 1;
        } else {
            // A known total of 0 leaves pageCount at 0, so no request goes out.
            if (totalComments > 0) {
                pageCount = (totalComments - 1) / 5 + 1;
            }
        }
        // Nothing is requested once every page is loaded, which is what ends load-more.
        if (nextPage <= pageCount) {
            NpCommentList np = new NpCommentList();
            np.setParkId(parkId);
            np.setPageIndex(nextPage);
            np.setPageSize(5);
            netReq(np);
        }
    }

    /**
     * Pulling down while the comments fill the screen brings the header back, turns
     * pull-to-refresh off again and restores the detail title; no data is reloaded.
     */
    @Override
    public void onRefresh() {
        headMapView.setVisibility(View.VISIBLE);
        listView.setPullRefreshEnable(false);
        commentTitleShown = false;
        listView.stopRefresh();
        titleView.setText(R.string.activity_park_content_titlebar);
    }

    @Override
    public void onLoadMore() {
        requestComments();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * After the first visible row index passes 2, the map header is collapsed and pull-to-refresh
     * is enabled as the way back. The floating comment button shows from index 2 onward and hides
     * below it; the visibility checks stop it from being set again on every scroll event.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (firstVisibleItem > 2 && !commentTitleShown) {
            commentTitleShown = true;
            headMapView.setVisibility(View.GONE);
            listView.setPullRefreshEnable(true);
            titleView.setText(R.string.activity_park_content_comment);
        }

        if (firstVisibleItem >= 2 && floatCommentButton.getVisibility() != View.VISIBLE) {
            floatCommentButton.setVisibility(View.VISIBLE);
        } else if (firstVisibleItem < 2 && floatCommentButton.getVisibility() == View.VISIBLE) {
            floatCommentButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Turns a creation time such as "2020-05-01T08:30:00" into a short label measured against the
     * server time from SessionStore. Under 24 hours gives HH:mm, under 48 gives "昨天", under 72
     * gives "前天", and anything older gives yy/MM/dd, so a gap of 30 hours shows "昨天". If parsing
     * fails the stack trace is printed and an empty string is returned.
     */
    private String formatCommentTime(String time) {
        String strTime = "";
        try {
            Date cDate = isoTimeFormat.parse(time);
            Date baseDate = SessionStore.getInstance().getServerTimeForDate();
            long mSec = baseDate.getTime() - cDate.getTime();
            if (mSec < dayMillis) {
                strTime = hourMinuteFormat.format(cDate);
            } else if (mSec < twoDaysMillis) {
                strTime = "昨天";
            } else if (mSec < threeDaysMillis) {
                strTime = "前天";
            } else {
                strTime = shortDateFormat.format(cDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strTime;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_Return:
                finish();
                break;
            case R.id.head_comment:
            case R.id.comment:
            case R.id.float_comment:
            case R.id.comment2:
                //$eventType 评论：10100
                EventTracker.onEvent(this, "10100");

                if (SessionStore.getInstance().isLogin()) {
                    // Request code 1000 is matched in onActivityResult, which reloads the detail
                    // and comments after a successful post.
                    CommentActivity.startMe(this, parkBean, 1000);
                } else {
                    NewLoginActivity.startMe(this);
                }
                break;
            case R.id.exchange_image:
                // Flips the selected state and shows the gallery when selected or the map when
                // not; the two always swap visibility together with the dot row.
                exchangeImageView.setSelected(!exchangeImageView.isSelected());
                if (exchangeImageView.isSelected()) {
                    mapView.setVisibility(View.INVISIBLE);
                    galleryView.setVisibility(View.VISIBLE);
                    dotsLayout.setVisibility(View.VISIBLE);
                } else {
                    mapView.setVisibility(View.VISIBLE);
                    galleryView.setVisibility(View.INVISIBLE);
                    dotsLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.correct2:
            case R.id.correct:
                //$eventType 10102：纠错(暂无详情)
                //$eventType 10103：纠错
                if (SessionStore.getInstance().isLogin())
                    ParkingDetailUploadActivity.startMe(this, parkBean);
                else
                    NewLoginActivity.startMe(this);
                // Both correction buttons open the same screen and are told apart only by the
                // event id they report.
                if (v.getId() == R.id.correct) {
                    EventTracker.onEvent(this, "10103");
                } else {
                    EventTracker.onEvent(this, "10102");
                }
                break;
            case R.id.show_all:
                // Opens the full list of reservable spots, passing the current location and this
                // lot.
                ReserveParkListActivity.startMe(this, getMyLocation(), parkBean);
                break;
            case R.id.goto_here:
                // Builds start and end points from the current location and the lot's coordinates,
                // then hands both to StartNavigationActivity as the "start" and "end" extras.
                final ParkBean nearbyParkBean = parkBean;
                final CoordInfoBean mStartBean = new CoordInfoBean();
                final CoordInfoBean mEndBean = new CoordInfoBean();

                mStartBean.setLatitude(getMyLocation().getLatitude());
                mStartBean.setLongitude(getMyLocation().getLontitude());
                mStartBean.setDesc("当前位置");

                mEndBean.setLatitude(nearbyParkBean.getLat());
                mEndBean.setLongitude(nearbyParkBean.getLon());
                mEndBean.setDesc(nearbyParkBean.getParkName());
                mEndBean.setParkId(nearbyParkBean.getParkID());
                //$eventType 导航：10101
                EventTracker.onEvent(this, "10101");
                Intent intent = new Intent(this, StartNavigationActivity.class);
                intent.putExtra("start", mStartBean);
                intent.putExtra("end", mEndBean);
                startActivity(intent);

                break;
        }
    }

    /**
     * After a comment is posted, the loaded comments are cleared and the total reset to unknown,
     * then the detail is fetched again. The detail response calls requestComments, which restarts
     * at page 1 because of the -1 total, and also picks up the new star rating.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1000://CommentActivity返回
                if (resultCode == RESULT_OK) {
                    if (comments != null) {
                        comments.clear();
                        commentAdapter.notifyDataSetChanged();
                    }
                    // Resetting to -1 rather than relying on the empty list makes requestComments
                    // ask for page 1 even when the old total was 0.
                    totalComments = -1;
                    if (!isFinishing()) {
                        requestParkDetail();
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * For a failed detail request, a missing connection shows the no-network view and a timeout
     * shows the timeout view; both views retry through requestParkDetail. Every error then ends in
     * onErrorResponse, which closes the loading dialog.
     */
    @Override
    public void onErrorResponseBase(VolleyError error) {
        if (error != null && error instanceof NetError) {
            NetError ne = (NetError) error;
            VolleyError ve = ne.error;
            if (ne.action == 30007) {
                if (ve != null && ve instanceof NoConnectionError) {
                    setNetUnableContentView();
                } else if (ve != null && ve instanceof TimeoutError) {
                    setNetTimeOutContentView();
                }
            }
        }
        onErrorResponse(error);
    }

    /**
     * Called when the base class needs the main content; the first call inflates and wires
     * everything, and later calls reuse that view.
     */
    @Override
    public void onSetMainContentView() {
        if (mainView == null) {
            initMainView();
        }
        setContentView(mainView);
    }

    @Override
    public void onNetUnableContentViewClick() {
        requestParkDetail();
    }

    @Override
    public void onNetTimeOutContentViewClick() {
        requestParkDetail();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        DialogManager.dismissLoadingDialog();
    }

    /**
     * Closes the loading dialog and shows the server's error message only when the base class did
     * not handle the result. Returning true marks the result as handled here either way.
     */
    @Override
    protected boolean onNetResponseError(NetResult result) {
        if (!isFinishing()) {
            dismissLoadingDialog();
        }
        boolean b = super.onNetResponseError(result);
        if (!b) {
            ToastUtils.showToast4Fail(this, result.errorMessage);
        }
        return true;
    }

    /**
     * Handles two actions. A detail reply shows the main view, fills the header and starts the
     * comment paging. A comment-page reply appends its rows, records the server's total and
     * enables load-more only while fewer rows are shown than that total. Results that arrive after
     * the activity started finishing are ignored apart from closing the dialog.
     */
    @Override
    protected boolean onNetResponseSuc(NetResult result) {
        boolean hasMore;
        if (!isFinishing()) {
            dismissLoadingDialog();
        }
        if (!isFinishing()) {
            switch (result.action) {
                case 30007:
                    if (result.returnObject instanceof ParkDetailBean) {
                        parkDetail = (ParkDetailBean) result.returnObject;
                        // The main view has to replace the loading view before showParkDetail
                        // writes into its child views.
                        setMainContentView();
                        showParkDetail();
                        requestComments();
                    }
                    break;
                case 30006:
                    if (result.returnObject instanceof NrCommentList) {
                        NrCommentList nrList = (NrCommentList) result.returnObject;
                        ArrayList<ParkComment> lst = nrList.getListBean();
                        if (lst != null) {
                            comments.addAll(lst);
                            commentAdapter.notifyDataSetChanged();
                        }
                        // Taken from each page reply, so the total stays current if comments were
                        // added between pages.
                        totalComments = nrList.getAllRecord();
                    } else {
                        totalComments = 0;
                    }
                    listView.stopLoadMore();
                    // For example, 5 rows loaded with a total of 12 keeps load-more on; at 12 of
                    // 12 it turns off.
                    hasMore = commentAdapter.getCount() < totalComments;
                    listView.setPullLoadEnable(hasMore);
                    break;
            }
        }
        return true;
    }

    /**
     * On success, the first route line is drawn with the custom overlay and the camera zooms to
     * fit the whole route. Any error or a null result only clears routeFound and draws nothing.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                DrivingRouteLine r = (DrivingRouteLine) result.getRouteLines().get(0);
                routeOverlay.setData((DrivingRouteLine) result.getRouteLines().get(0));
                routeOverlay.addToMap();
                routeOverlay.zoomToSpan();
                routeFound = true;
            }
        } else {
            routeFound = false;
        }
    }

    /**
     * A driving-route overlay that replaces the default start and end icons with this app's
     * navigation drawables.
     */
    private class NavigationRouteOverlay extends DrivingRouteOverlay {

        public NavigationRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.ic_map_navigation_start);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.ic_map_navigation_end);
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    /**
     * Builds start and end plan nodes in BD09LL coordinates, with longitude passed before latitude
     * as the node constructor takes them, and launches the navigator. When the navigator is ready
     * it opens BNavigatorActivity; a failed route plan is only logged.
     */
    public void baiduNav(CoordInfoBean mOriginBean, CoordInfoBean mDestinationBean) {
        Log.e("BaseMapActivity", "baiduNav1");
        BNRoutePlanNode startPoint = new BNRoutePlanNode(mOriginBean.getLongitude(),
                mOriginBean.getLatitude(), mOriginBean.getAddr(), mOriginBean.getDesc(),
                BNRoutePlanNode.CoordinateType.BD09LL);

        BNRoutePlanNode endPoint = new BNRoutePlanNode(mDestinationBean.getLongitude(),
                mDestinationBean.getLatitude(), mDestinationBean.getAddr(),
                mDestinationBean.getDesc(), BNRoutePlanNode.CoordinateType.BD09LL);

        List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();

        if (startPoint != null && startPoint != null) {
            Log.e("BaseMapActivity", "baiduNav2");
            list.add(startPoint);
            list.add(endPoint);
            BaiduNaviManager.getInstance().launchNavigator(this, list, 2, true,
                    new BaiduNaviManager.RoutePlanListener() {

                        @Override
                        public void onJumpToNavigator() {
                            Log.e("BaseMapActivity", "onJumpToNavigator3");
                            BNavigatorActivity.startMe(ParkingDetailActivity.this);
                        }

                        @Override
                        public void onRoutePlanFailed() {
                            Log.e("BaseMapActivity", "onJumpToNavigator4");
                        }
                    });
        }
    }

    /**
     * Pages through imageUrls. A bitmap comes from the memory cache first, and otherwise
     * ImageCache2 loads it with this activity as the callback. Until the load finishes the page
     * shows a null bitmap; onNetImageLoaded then caches the bitmap and refreshes the adapter so
     * the page can pick it up.
     */
    private class GalleryImageAdapter extends GalleryAdapter {
        @Override
        public int getCount() {
            return imageUrls == null ? 0 : imageUrls.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView itemView;
            // Reuses a recycled page when one is passed in, so each page only needs inflating
            // once.
            if (convertView != null) {
                itemView = (ImageView) convertView;
            } else {
                LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                itemView = (ImageView) inflater.inflate(R.layout.parking_detail_head_map_item_img, null, false);
            }
            String url = imageUrls[position];
            Bitmap b = ImageCache.get(url);
            // Empty URLs skip the network load and leave the page without an image.
            if (!StringUtils.isEmpty(url) && b == null) {
                b = ImageCache2.getInstance().getBitmap(ParkingDetailActivity.this, url);
            }
            itemView.setImageBitmap(b);
            return itemView;
        }
    }

    /**
     * Binds loaded comments in list order. getItem and getItemId return fixed values because rows
     * are built straight from the comments list by position.
     */
    private class CommentAdapter extends BaseAdapter {
        private Context context;

        public CommentAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return comments == null ? 0 : comments.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View layout;
            CommentViewHolder holder;
            // The view holder cached in the row's tag avoids repeating the findViewById lookups
            // when a row is recycled.
            if (convertView == null) {
                layout = View.inflate(context, R.layout.parking_detail_list_item, null);
                holder = new CommentViewHolder();
                holder.nameView = (TextView) layout.findViewById(R.id.name);
                holder.timeView = (TextView) layout.findViewById(R.id.time);
                holder.contentView = (TextView) layout.findViewById(R.id.content);
                holder.ratingBar = (ColoredRatingBar) layout.findViewById(R.id.rating);
                layout.setTag(holder);
            } else {
                layout = convertView;
                holder = (CommentViewHolder) layout.getTag();
            }

            ParkComment c = comments.get(position);
            bindCommentHolder(holder, c);
            return layout;
        }

        /**
         * Fills a row and caches the derived name and time back into the comment, so later binds
         * of the same comment skip the work. A missing nickname falls back to the user id, masked
         * when it is long enough.
         */
        private void bindCommentHolder(CommentViewHolder holder, ParkComment c) {
            String s = c.getSeckName();
            if (s == null) {
                String uid = c.getUserId();
                if (uid != null) {
                    // mask the middle digits of the user id
                    if (uid.length() >= 11) {
                        // For example "12345678901" becomes "123****8901"; ids shorter than 11
                        // characters are shown unchanged, and any characters after the eleventh
                        // are dropped.
                        uid = uid.substring(0, 3) + "****" + uid.substring(7, 11);
                    }
                }
                c.setSeckName(uid);
            }

            holder.nameView.setText(c.getSeckName());
            holder.contentView.setText(c.getMsg());
            holder.ratingBar.setRating(c.getStar());
            // The relative time is worked out once per comment at its first bind and kept, so a
            // label such as HH:mm stays as it was while the screen is open.
            String time = c.getFormatCreateTime();
            if (time == null) {
                time = formatCommentTime(c.getCreateTime());
                c.setFormatCreateTime(time);
            }
            holder.timeView.setText(time);
        }
    }

    private class CommentViewHolder {
        TextView nameView;
        TextView timeView;
        TextView contentView;
        ColoredRatingBar ratingBar;
    }

    /**
     * Lists the reservable spots from parkPoints. It is also its own click listener and its own
     * image-load callback, so a finished thumbnail refreshes only this list.
     */
    private class ReserveParkAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
            ImageCache2.ImageLoadCallback {
        private Context context;

        public ReserveParkAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return parkPoints == null ? 0 : parkPoints.size();
        }

        @Override
        public Object getItem(int position) {
            return parkPoints.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View layout;
            ReserveParkViewHolder holder;
            if (convertView == null) {
                layout = View.inflate(context, R.layout.reserve_parking_detail_list_item, null);
                holder = new ReserveParkViewHolder();
                holder.imageView = (ImageView) layout.findViewById(R.id.park_img);
                holder.nameView = (TextView) layout.findViewById(R.id.name);
                holder.timeView = (TextView) layout.findViewById(R.id.time);
                layout.setTag(holder);
            } else {
                layout = convertView;
                holder = (ReserveParkViewHolder) layout.getTag();
            }
            ParkPoint p = parkPoints.get(position);
            bindPointHolder(holder, p);
            return layout;
        }

        private void bindPointHolder(ReserveParkViewHolder holder, ParkPoint item) {
            // Only the first image URL of a spot is used; a cache miss starts a load and shows the
            // default parking image until onNetImageLoaded refreshes the list.
            if (item.getImgUrls() != null && item.getImgUrls().length > 0) {
                String url = item.getImgUrls()[0];
                Bitmap b = ImageCache.get(url);
                if (b == null) {
                    b = ImageCache2.getInstance().getBitmap(this, url);
                }
                if (b != null) {
                    holder.imageView.setImageBitmap(b);
                } else {
                    holder.imageView.setImageResource(R.drawable.parking_default_image);
                }
            }
            holder.nameView.setText(item.getParkPointName());
            // Puts the spot's current opening time into the parking_lot_open_time format string.
            holder.timeView.setText(getString(R.string.parking_lot_open_time, item.getOpenTimeNow()));
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Subtracts the header count so the position indexes parkPoints directly.
            int pos = position - reserveListView.getHeaderViewsCount();
            Log.e("position->", pos + "");
            // Users who are not logged in are sent to login; otherwise the chosen spot is wrapped
            // in a ParkPointBean with an empty distance text and a distance of 0, and its
            // reservation detail screen is opened.
            if (!SessionStore.getInstance().isLogin()) {
                NewLoginActivity.startMe(ParkingDetailActivity.this);
            } else {
                ParkPointBean b = new ParkPointBean();
                b.setParkPoint(parkPoints.get(pos));
                b.setDistanceShow("");
                b.setDistance(0);
                ReserveParkDetailActivity.startMe(ParkingDetailActivity.this, b);
            }
        }

        @Override
        public void onNetImageLoaded(String url, Bitmap bt) {
            ImageCache.put(url, bt);
            reserveAdapter.notifyDataSetChanged();
        }
    }

    private class ReserveParkViewHolder {
        ImageView imageView;
        TextView nameView;
        TextView timeView;
    }

    /**
     * Moves the current dot to match the gallery page that was selected; scroll progress is
     * ignored.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            dotsView.setCurDotIndex(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

    }

    @Override
    public void onImageLoadFished(int defaultId, Bitmap b) {

    }

    @Override
    public void onImageLoadFished(String url, Bitmap b) {

    }

    @Override
    public void onImageLoadFished(Pair<Integer, String> visiableOne, ArrayList<BitmapDescriptor> ary) {
        if (parkMarker != null && parkMarker.getIcons() == ary) {
            parkMarker.setIcons(ary);
        }
    }

    /**
     * Once the map has loaded, the camera animates to the lot at zoom 18 with a -20 degree
     * overlook; with no bean the map keeps its default view.
     */
    @Override
    public void onMapLoaded() {
        if (parkBean != null) {
            LatLng lat = new LatLng(parkBean.getLat(), parkBean.getLon());
            MapStatus status = new MapStatus.Builder()
                    .target(lat)
                    .overlook(-20f)
                    .zoom(18)
                    .build();
            baiduMap.animateMapStatus(
                    MapStatusUpdateFactory.newMapStatus(status));
        }
    }

    /**
     * Gallery image loads arrive here; a null bitmap is dropped, and otherwise it is cached and
     * the gallery refreshed so getView reads it from ImageCache.
     */
    @Override
    public void onNetImageLoaded(String url, Bitmap bt) {
        if (bt != null) {
            ImageCache.put(url, bt);
            galleryAdapter.notifyDataSetChanged();
        }
    }
}
