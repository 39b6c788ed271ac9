/*
 * Screen that lists parks near the device's location and pages through them. onControllerInit asks
 * the background service for a GPS address and listens for its broadcast. The list is built when
 * view type 1 is created, and the first page is requested only once both a location and the list
 * exist, whichever comes last. onNetSuc appends each page to the shared items list, records the
 * server's total and enables pull-to-load while fewer rows are shown than that total. onLoadMore
 * then asks loadNextPage for the following page. Each row shows distance, image, and either a
 * reservation count or free spaces, and tapping a row opens the park detail screen.
 */
package com.belvimex.tingche.parking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.belvimex.bihutingche.R;
import com.belvimex.tingche.base.ctl.BaseViewController;
import com.belvimex.tingche.base.svr.LocInfo;
import com.belvimex.tingche.reserve.ReserveParkListActivity;
import com.bridedex.tingba.bean.MyLocationBean;
import com.bridedex.tingba.bean.ParkBean;
import com.bridedex.tingba.util.ImageCache;
import com.bridedex.tingba.util.ImageCache2;
import com.bridedex.tingba.util.FormatUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.function.BackgroundService;
import com.bridedex.tingba.function.parking.ParkingDetailActivity;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpAroundParks;
import com.bridedex.tingba.net.rsp.NrAroundParks;
import com.bridedex.tingba.net.rsp.NrAroundParks.AParksItem;
import com.bridedex.tingba.net.rsp.NrAroundParks.AParksPark;
import com.bridedex.tingba.ui.xlist.XListView;

import java.util.ArrayList;

public class AroundParkingController extends BaseViewController implements BaiduMap.OnMapLoadedCallback, XListView.XListViewListener {

    private LatLng latLng;

    private boolean mapLoaded;
    /**
     * Set in initViews. Requests wait for it because the adapter and listView are created there
     * and onNetSuc uses both.
     */
    private boolean listReady;
    private ParkListAdapter adapter;
    private XListView listView;
    private LocInfo location;
    /**
     * Shared with the adapter by reference through refreshList, so pages appended in onNetSuc
     * appear after notifyDataSetChanged without calling setItems again.
     */
    private ArrayList<AParksItem> items;
    /**
     * Stays -1 until a page response with a list arrives. A negative value makes refreshLocation
     * start loading and makes loadNextPage request page 1.
     */
    private int totalCount;
    /**
     * View type of the empty layout, switched to when the server reports zero parks.
     */
    private int emptyType = 11;

    public static void start4Result(Activity context, int code) {
        Intent intent = new Intent(context, AroundParkingController.class);
        context.startActivity(intent);
    }

    {
        items = new ArrayList<>();
        totalCount = -1;
    }

    @Override
    protected void onControllerInit(Bundle savedInstanceState) {
        registerReceiver("com.belvimex.tingche.braod_gps_address");
        // The service is started with a request action, and its answer comes back as the broadcast
        // handled in onReceive.
        BackgroundService.startMe4(this, "com.belvimex.tingche.gps_adress");
    }

    @Override
    protected void onTitleInited() {
        setTitle(R.string.around_parking_title);
        setRightButton(0);
    }

    @Override
    protected int onDataType() {
        return 0;
    }

    @Override
    protected int onCViewResId(int i) {
        // View type 1 maps to the main layout and emptyType to the empty layout; any other type
        // gets 0.
        return (1 == i) ? R.layout.around_parking_main : (i == emptyType) ? R.layout.around_parking_empty:0;
    }

    @Override
    protected void onCViewCreated(int viewType, View cview) {
        if (1 == viewType) {
            initViews();
        }
    }

    @Override
    protected void onCViewChanged(int viewType, View cview) {
        if (1 == viewType) {
            // Each time the main view is shown, a loading dialog appears and refreshLocation may
            // start the first request. onNetSuc and the error handlers dismiss the dialog.
            showLoadingDialog();
            refreshLocation();
        }
    }

    @Override
    protected void onRightBtClick() {
    }

    @Override
    protected boolean onGoback() {
        return false;
    }

    @Override
    protected void onReceive(String action, Intent intent) {
        // Only the first successful location is kept; once location is set, later broadcasts are
        // ignored. Every broadcast is still passed to super.
        if (location == null && "com.belvimex.tingche.braod_gps_address".equals(action)) {
            boolean result = intent.getBooleanExtra("result", false);
            if (result) {
                location = (LocInfo) intent.getSerializableExtra("result_data");
                refreshLocation();
            }

            if(location==null){
            }
        }
        super.onReceive(action, intent);
    }

    private void initViews() {
        listView = (XListView) findViewById(R.id.xListView);
        listView.setPullLoadEnable(false);//是否可以加载更多
        listView.setPullRefreshEnable(false);//是否可以下拉刷新
        adapter = new ParkListAdapter(AroundParkingController.this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        listView.setXListViewListener(this);
        // From here on, refreshLocation and loadNextPage are allowed to send requests.
        listReady = true;
        refreshList();
    }

    private void refreshList() {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    private class ParkListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        private Context context;
        private ArrayList<AParksItem> items;

        public ParkListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        public ArrayList<AParksItem> getItems() {
            return items;
        }

        public void setItems(ArrayList<AParksItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            AParksItem item = (AParksItem) getItem(position);

            // A fresh row view is inflated on every call. Fields that setValue leaves untouched,
            // such as the distance when it is 0 or less, therefore show the layout defaults rather
            // than an earlier row's values.
            View view = View.inflate(context, R.layout.around_parking_list_item, null);
            ParkItemHolder holder = new ParkItemHolder();
            holder.initView(view);
            view.setTag(holder);
            holder.setValue(item);

            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // XListView counts header rows in position, so with one header a tap on the first park
            // gives 1, which becomes 0.
            position = position- listView.getHeaderViewsCount();

            Log.e("position->",position+"");

            // The bounds check skips taps on header or footer rows.
            if (position >= 0 && position < getCount()) {

            ParkBean parkBean = new ParkBean();

                AParksItem item = (AParksItem) getItem(position);

                parkBean.setLon(item.Park.Lon);
            parkBean.setLat(item.Park.Lat);
            parkBean.setParkID(item.Park.ParkID);
            parkBean.setParkName(item.Park.ParkName);
                parkBean.setCostMap(String.valueOf(item.Park.CostMap));
                ParkingDetailActivity.startMe(AroundParkingController.this,parkBean);
            }
        }
    }

    private class ParkItemHolder implements ImageCache2.ImageLoadCallback {

        private TextView nameView;
        private TextView distanceView;
        private TextView stateView;
        private ImageView imageView;
        private Button reserveButton;
        private TextView timeView;//日间价
        private View rootView;

        public void initView(View view) {
            rootView = view;
            imageView = (ImageView) view.findViewById(R.id.image);
            nameView = (TextView) view.findViewById(R.id.name);
            distanceView = (TextView) view.findViewById(R.id.distance);
            stateView = (TextView) view.findViewById(R.id.park_state);
            reserveButton = (Button) view.findViewById(R.id.reserve_btn);
            timeView = (TextView) view.findViewById(R.id.time);
        }

        public void setValue(final AParksItem item) {
            AParksPark p = item.Park;
            Resources res = AroundParkingController.this.getResources();

            // Distances of 1000 m or more are shown in km, e.g. 1500 becomes 1.5 before
            // FormatUtils formats it. 999 stays in metres.
            if (item.Distance > 0) {
                int dis = item.Distance;
                if (dis / 1000 > 0) {
                    distanceView.setText(res.getString(R.string.around_parking_dis_km, FormatUtils.getFormatAmount(Float.valueOf(Float.valueOf(dis) / 1000))));
                } else {
                    distanceView.setText(res.getString(R.string.around_parking_dis_m, dis));
                }
            }

            nameView.setText(p.ParkName);
            if (item.Park.ImgUrls != null && item.Park.ImgUrls.length > 0) {
                String imgUrl = item.Park.ImgUrls[0];

                // The shared ImageCache is checked first. On a miss, ImageCache2 is asked with
                // this holder as callback, and the default image is shown until onNetImageLoaded
                // fills the cache and the list redraws. With no image URLs, the image view is left
                // as inflated.
                Bitmap bitmap = ImageCache.get(imgUrl);
                if (bitmap == null) {
                    bitmap = ImageCache2.getInstance().getBitmap(this, imgUrl);
                }
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setImageResource(R.drawable.parking_default_image);
                }

            }

            // Parks that take reservations show the reservation count and the reserve button
            // instead of the hourly price.
            if (item.Park.BespokenNum > 0) {
                reserveButton.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.GONE);
                stateView.setTextColor(res.getColor(R.color.park_main_enough_price_textcolor));
                stateView.setText(String.format(getResources().getString(R.string.around_parking_reserve_num), Integer.valueOf(item.Park.BespokenNum)));
                reserveButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // location is non-null here because rows exist only after loadNextPage,
                        // which requires a location.
                        MyLocationBean myLocationBean = new MyLocationBean();
                        myLocationBean.setLontitude(location.getLongitude());
                        myLocationBean.setLatitude(location.getLatitude());
                        myLocationBean.setAddr(location.getAddress());

                        ParkBean parkBean = new ParkBean();
                        parkBean.setParkName(item.Park.ParkName);
                        parkBean.setParkID(item.Park.ParkID);
                        ReserveParkListActivity.startMe(AroundParkingController.this, myLocationBean, parkBean);
                    }
                });

                // Only rows in this branch get their own row click listener. It opens the same
                // detail screen as onItemClick.
                rootView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ParkBean parkBean = new ParkBean();
                        parkBean.setLon(item.Park.Lon);
                        parkBean.setLat(item.Park.Lat);
                        parkBean.setParkID(item.Park.ParkID);
                        parkBean.setParkName(item.Park.ParkName);
                        parkBean.setCostMap(String.valueOf(item.Park.CostMap));
                        ParkingDetailActivity.startMe(AroundParkingController.this, parkBean);
                    }
                });
            } else {
                timeView.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the button's space in the row layout.
                reserveButton.setVisibility(View.INVISIBLE);
                timeView.setText(p.CostHour);

                // -1, -2 and -3 map to fixed status strings and 0 to "no spaces". A positive count
                // is shown directly, e.g. 3 gives "车位：3".
                int carCount = item.Park.ParkPointEmpty;
                if (carCount == -1) {
                    stateView.setText(R.string.unknonw_car_site);
                } else if (carCount == -2) {
                    stateView.setText(R.string.has_car_site);
                } else if (carCount == -3) {
                    stateView.setTextColor(res.getColor(R.color.parking_text_lack));
                    stateView.setText(R.string.car_site_shot);
                } else if (carCount == 0) {
                    stateView.setText(R.string.has_no_car_site);
                } else {
                    stateView.setText("车位：" + carCount);
                }
                // The final text color comes from this block. -2 or more than 5 counts as plenty
                // (type 2); -3 or 0 to 5 counts as short (type 1); -1 gets the default color. For
                // example, 8 gives the plenty color and 3 the short color.
                int priceType = 0;//0：非少 1：少 2：足
                if (carCount == -2 || carCount > 5) {
                    priceType = 2;
                } else if (carCount == -3 || carCount >= 0 && carCount <= 5) {
                    priceType = 1;
                }
                if (priceType == 2) {
                    stateView.setTextColor(res.getColor(R.color.park_main_enough_price_textcolor));
                } else if (priceType == 1) {
                    stateView.setTextColor(res.getColor(R.color.park_main_lack_price_textcolor));
                } else {
                    stateView.setTextColor(res.getColor(R.color.park_main_price_textcolor));
                }
            }
        }

        @Override
        public void onNetImageLoaded(String url, Bitmap bm) {
            Log.e("NetReq", url);
            ImageCache.put(url, bm);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onMapLoaded() {
        mapLoaded = true;
    }

    @Override
    protected void onNetSuc(NetResult netResult) {
        dismissLoadingDialog();
        int action = netResult.action;
        // Only action 30012 is handled here. For any other action, the dialog is dismissed and
        // nothing else changes.
        if (action == 30012) {
            if (netResult.returnObject instanceof NrAroundParks) {
                NrAroundParks nret = (NrAroundParks) netResult.returnObject;
                ArrayList<AParksItem> nitems = nret.getList();
                Log.e("test", (nitems != null ? nitems.size() : 0) + "");
                // A null list leaves totalCount unchanged, so a first response without a list
                // keeps it at -1 and the empty view is not shown.
                if (nitems != null) {
                    items.addAll(nitems);
                    totalCount = nret.AllRecord;
                    adapter.notifyDataSetChanged();
                    boolean more;
                    // Loading stays enabled while rows are fewer than AllRecord, e.g. 10 of 23
                    // keeps it on and 23 of 23 turns it off.
                    if (adapter.getCount() < nret.AllRecord) {
                        more = true;
                    } else {
                        more = false;
                    }
                    listView.setPullLoadEnable(more);
                }
                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            } else {
                // A return object of another type counts as zero parks and switches to the empty
                // view.
                totalCount = 0;
            }
            if(totalCount == 0){
                changeCViewTo(emptyType);
            }

            // Ends the footer's loading state, whether or not new rows arrived.
            listView.stopLoadMore();
        }
    }

    @Override
    protected void onNetError(NetResult netResult) {
        dismissLoadingDialog();
        super.onNetError(netResult);
    }

    @Override
    protected void onNetConnectError(com.belvimex.tingche.a.ErrorKind errorKind) {
        dismissLoadingDialog();
        int errorType = errorKind.getErrorType();
        // error type 1 is a request timeout
        if (errorType == 1) {
            ToastUtils.showToast4Fail(this, getResources().getString(R.string.net_time_out));
        } else {
            super.onNetConnectError(errorKind);
        }
    }

    /**
     * Pages are 1-based and 10 rows long. The next page follows the last page already loaded, e.g.
     * 10 items give (9 / 10) + 1 = 1, then 2. Nothing is sent without a location or before the
     * list exists.
     */
    private void loadNextPage() {
        if (location != null && listReady) {
            int rcount = totalCount;
            int pageIndex = 0;
            int pageSize = 10;
            int size = items.size();
            if (size > 0) {
                pageIndex = (size - 1) / pageSize + 1;
            }
            int maxPage = 0;
            pageIndex++;
            // Before any response, only page 1 is allowed. With a total of 23, maxPage is (22 /
            // 10) + 1 = 3. A total of 0 leaves maxPage 0, so no request is sent.
            if (rcount < 0) {
                maxPage = 1;
                pageIndex = 1;
            } else if (rcount > 0) {
                maxPage = (rcount - 1) / pageSize + 1;
            }

            if (pageIndex <= maxPage) {
                NpAroundParks np = new NpAroundParks();
                np.setLat(location.getLatitude());
                np.setLon(location.getLongitude());
                np.setPageIndex(pageIndex);
                np.setPageSize(pageSize);

                netReq(np);
            }
        }
    }

    private void refreshLocation() {
        if (location != null && listReady) {
            if (location != null) {
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                latLng = ll;
            }

            // Only the first load starts here; later pages come from onLoadMore.
            if (totalCount < 0) {
                loadNextPage();
            }
        }
    }

}
