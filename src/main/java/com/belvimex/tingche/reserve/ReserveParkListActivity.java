/*
 * Shows a paged, pull-to-refresh list of parking points that can be reserved, either near a
 * location or inside one park, and lets the user pick a start hour that reloads the list. startMe
 * stores the location in a static field and passes the park as an intent extra. onControllerInit
 * reads that extra, and creating the type-1 content view runs initViews, which builds the hour
 * list from server time and calls loadParks. Requests go out through netReq, and onNetSuc handles
 * the replies by action code: 20003 fills parkPoints and switches between the list view and the
 * empty view, while 20024 decides between opening a park's detail and warning about an unsettled
 * order. parkPoints, totalRecord, beginSec, orderType and selectedIndex are shared by the list
 * adapter, the time popup and these network callbacks.
 */
package com.belvimex.tingche.reserve;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.belvimex.bihutingche.R;
import com.belvimex.tingche.a.ErrorKind;
import com.belvimex.tingche.user.UserController;
import com.belvimex.tingche.user.order.UserOrderDetailActivity;
import com.bridedex.tingba.bean.CoordInfoBean;
import com.bridedex.tingba.bean.MyLocationBean;
import com.bridedex.tingba.bean.ParkBean;
import com.bridedex.tingba.bean.ParkPointBean;
import com.bridedex.tingba.bean.ReserveOrderBean;
import com.bridedex.tingba.dialog.ConfirmDialog2;
import com.bridedex.tingba.util.DateUtils;
import com.bridedex.tingba.util.DialogManager;
import com.bridedex.tingba.util.ImageCache;
import com.bridedex.tingba.util.ImageCache2;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.function.parking.NewParkSearchActivity;
import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpHasReserveOrder;
import com.bridedex.tingba.net.param.NpReserveParks;
import com.bridedex.tingba.net.rsp.NrHasReserveOrder;
import com.bridedex.tingba.net.rsp.NrReserveParks;
import com.bridedex.tingba.ui.xlist.XListView;
import com.bridedex.tingba.user.login.forget.NewLoginActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ReserveParkListActivity extends UserController implements View.OnClickListener, XListView.XListViewListener {
    /**
     * Backing list for ParkAdapter. Each page is appended to it; clearList empties it, and a
     * refresh response replaces it.
     */
    private List<ParkPointBean> parkPoints = new ArrayList<ParkPointBean>();
    private HashMap<String, ParkViewHolder> holderMap = new HashMap<String, ParkViewHolder>();
    private ParkAdapter parkAdapter;
    private TimeAdapter timeAdapter;
    private XListView listView;
    private List<TimeItem> timeItems = new ArrayList<TimeItem>();
    /**
     * Start time in seconds sent with every park query. 0 means no time has been chosen yet, and
     * the next query replaces it with the server time.
     */
    private Double beginSec = 0.0;
    /**
     * -1 means no page has arrived since the last clear, and loadParks then asks for page 1.
     * Otherwise it holds the server's total record count, which loadParks uses to count pages.
     */
    private int totalRecord = -1;
    /**
     * Content view type for an empty result. onCViewResId maps it to the empty layout, and
     * onNetSuc switches to it.
     */
    private int emptyViewType = 11;
    /**
     * True from onRefresh until its response arrives. It tells onNetSuc to replace the items
     * instead of appending, and tells the result handlers to stop the refresh header. loadParks
     * sets it back to false.
     */
    private boolean refreshing = false;
    private NrReserveParks reserveParksResult;
    private ParkBean park = null;
    /**
     * Set by startMe before the activity starts, because it is not carried in the intent.
     * onActivityResult changes it in place when another place is picked.
     */
    private static MyLocationBean currentLocation;
    /**
     * Sent as the order type of every park query. Every assignment in this class sets it to 1.
     */
    private static int orderType = 1;
    /**
     * Zero-based index into parkPoints of the tapped park. It is read later, when the 20024
     * response arrives.
     */
    private int selectedIndex;
    private LinearLayout startTimeLayout;
    private TextView startTimeText;
    private View contentView;
    private TimePopup timePopup;
    private ListView timeListView;
    /**
     * Picker callback: DateUtils turns the chosen date into seconds, then the list is reset and
     * reloaded from page 1.
     */
    private TimePickerView.OnTimeSelectListener timeSelectListener = new TimePickerView.OnTimeSelectListener() {
        @Override
        public void onTimeSelect(Date date) {
            beginSec = DateUtils.getTimeSeconds(DateUtils.getToday(date));
            ReserveParkListActivity.orderType = 1;
            clearList();
            loadParks();
        }
    };

    /**
     * parkBean may be null. In that case the screen lists parks near the location, the title shows
     * the address, and no park id is sent.
     */
    public static void startMe(Activity act, MyLocationBean locationBean, ParkBean parkBean) {
        currentLocation = locationBean;
        Intent i = new Intent(act, ReserveParkListActivity.class);
        i.putExtra("bean", parkBean);
        act.startActivity(i);
    }

    @Override
    protected void onControllerInit(Bundle savedInstanceState) {
        Intent i = getIntent();
        if (i != null) {
            park = (ParkBean) i.getSerializableExtra("bean");
        }

        // Lets other screens close this list by broadcasting this action; onReceive handles it.
        registerReceiver("com.belvimex.tingche.reserve.finish");
    }

    @Override
    protected void onReceive(String action, Intent i) {
        super.onReceive(action, i);

        if (action.equals("com.belvimex.tingche.reserve.finish")) {
            finish();
        }
    }

    @Override
    protected int titleBarLayoutId() {
        return R.layout.reserve_list_title_bar;
    }

    @Override
    protected void onTitleInited() {
        // Without a park, the title is the current address followed by " >". Tapping the title
        // opens the place search in onTitleClick.
        if (park == null) {
            setTitle(currentLocation.getShowAddr() + " >");
        } else {
            setTitle(park.getParkName());
        }
        setRightButton(0);
    }

    @Override
    protected void onTitleClick() {
        Intent intent = new Intent(this, NewParkSearchActivity.class);
        // The result comes back to onActivityResult under request code 18002; only result code
        // 160023 is acted on there.
        startActivityForResult(intent, 18002);
        overridePendingTransition(R.anim.anim_popup_in, R.anim.no_anim);
    }

    @Override
    protected int onDataType() {
        return 0;
    }

    @Override
    protected int onCViewResId(int vType) {
        // Type 1 maps to the list layout, emptyViewType (11) to the empty layout, and any other
        // type to 0.
        return vType == 1 ? R.layout.reserve_parking
                : vType == emptyViewType ? R.layout.reserve_parking_empty : 0;
    }

    @Override
    protected void onCViewCreated(int vType, View cview) {
        // initViews runs only once the list layout exists, because it looks up views inside it.
        if (vType == 1) {
            contentView = cview;
            initViews();
        } else if (vType == emptyViewType) {
        }
    }

    @Override
    protected void onCViewChanged(int vType, View cview) {

    }

    @Override
    protected boolean onGoback() {
        return false;
    }

    @Override
    protected void onRightBtClick() {
    }


    /**
     * Pull-to-refresh is on from the start. Load-more stays off until a response shows that more
     * records remain.
     */
    private void initViews() {
        listView = (XListView) findViewById(R.id.parking_lot_list);
        parkAdapter = new ParkAdapter(this);
        listView.setAdapter(parkAdapter);
        listView.setOnItemClickListener(parkAdapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        startTimeLayout = (LinearLayout) findViewById(R.id.select_start_time_layout);
        startTimeText = (TextView) findViewById(R.id.select_start_time);

        startTimeLayout.setOnClickListener(this);
        startTimeText.setOnClickListener(this);

        //拿服务器的时间
        Date now = DateUtils.getDateBySeconds(NetParam.serverTimeEscape());
        // The hour choices start from the server's clock, not the device clock.
        timeItems = buildTimeItems(now);

        // totalRecord is still -1 here, so this first load requests page 1.
        loadParks();
    }

    /**
     * Requests the next unloaded page, or does nothing when every page is already loaded.
     */
    private void loadParks() {
        // Clearing the flag makes the response append to the list instead of replacing it.
        refreshing = false;
        listView.stopLoadMore();

        NpReserveParks nearParks = new NpReserveParks();
        int pageNum = nearParks.getPageSize();
        int total = parkPoints.size();
        // The page count is taken from the items already held, which assumes earlier pages were
        // full. For example, with a page size of 10 and 20 items held, page is 2.
        int page = total > 0 ? ((total - 1) / pageNum + 1) : 0;
        int pages = 0;
        // Right after a clear, page 1 is forced. A known total of 0 leaves pages at 0, so the
        // check below returns at once.
        if (totalRecord < 0) {
            pages = 1;
            page = 0;
        } else if (totalRecord > 0) {
            pages = (totalRecord - 1) / pageNum + 1;
        }

        // Example: page size 10, 20 items held, totalRecord 25 gives pages 3, so page 3 is
        // requested. With 25 items held, page becomes 3 and 3+1 > 3, so nothing is sent.
        if (page + 1 > pages) {
            return;
        }
        if (beginSec == 0D) {
            beginSec = (double) NetParam.serverTimeEscape();
        }

        nearParks.setBeginSec(beginSec);

        nearParks.setLat(currentLocation.getLatitude());
        nearParks.setLon(currentLocation.getLontitude());
        // Server page indexes start at 1, while page counts the pages already loaded.
        nearParks.setPageIndex(page + 1);
        nearParks.setOrderType(orderType);

        // A park id limits the query to that one park.
        if (park != null) {
            nearParks.setParkId(park.getParkID());
        }
        showLoadingDialog("获取中");
        // The reply is handled in onNetSuc under action 20003.
        netReq(nearParks);
    }

    private void clearList() {
        if (parkPoints != null) {
            parkPoints.clear();
        }
        // Going back to -1 makes the next loadParks request page 1 whatever was loaded before.
        totalRecord = -1;
        if (parkAdapter != null) {
            parkAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Always asks for page 1 and skips the page math in loadParks. No loading dialog is shown, and
     * the old items stay on screen until onNetSuc replaces them.
     */
    @Override
    public void onRefresh() {
        refreshing = true;
        NpReserveParks nearParks = new NpReserveParks();
        if (beginSec == 0D) {
            beginSec = (double) NetParam.serverTimeEscape();
        }

        nearParks.setBeginSec(beginSec);

        nearParks.setLat(currentLocation.getLatitude());
        nearParks.setLon(currentLocation.getLontitude());
        nearParks.setPageIndex(1);
        nearParks.setOrderType(orderType);
        if (park != null) {
            nearParks.setParkId(park.getParkID());
        }
        netReq(nearParks);

        //设置当前时间为刷新时间
        listView.setRefreshTime(DateUtils.date2Str(DateUtils.getDateBySeconds(NetParam.serverTimeEscape()), "yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public void onLoadMore() {
        // loadParks works out the next page from the items already held.
        loadParks();
    }

    @Override
    public void onClick(View v) {
        Drawable drawableDown = getResources().getDrawable(R.drawable.reserve_down);
        Drawable drawableUp = getResources().getDrawable(R.drawable.reserve_up);
        switch (v.getId()) {
            case R.id.select_start_time_layout:
            case R.id.select_start_time:
                // 调整起始按钮显示的文字
                drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
                startTimeText.setCompoundDrawables(null, null, drawableUp, null);

                // The popup is built once and then reused. Its constructor also creates
                // timeListView and timeAdapter.
                if (timePopup == null) {
                    timePopup = new TimePopup(this, ReserveParkListActivity.this);
                }
                // Below API 24 the popup drops down from the layout. From API 24 it is placed at
                // an absolute position one pixel below the layout's on-screen bottom. For example,
                // a layout at y 200 with height 48 puts the popup at y 249.
                if (Build.VERSION.SDK_INT < 24) {
                    timePopup.showAsDropDown(startTimeLayout);
                } else {
                    int[] location = new int[2];
                    startTimeLayout.getLocationOnScreen(location);
                    int xx = location[0];
                    int yy = location[1];

                    timePopup.showAtLocation(contentView, 0, 0, startTimeLayout.getHeight() + yy + 1);
                }

                // The dismiss listener is set again on every show, replacing the one set before.
                timePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        restoreStartTimeArrow();
                    }
                });
                break;

            default:
                break;
        }
    }

    private void restoreStartTimeArrow() {
        Drawable drawableDown = getResources().getDrawable(R.drawable.reserve_down);
        drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());
        // The text color is reset together with the arrow.
        startTimeText.setTextColor(getResources().getColor(R.color.content_text));
        startTimeText.setCompoundDrawables(null, null, drawableDown, null);
    }

    @Override
    protected void onNetSuc(NetResult result) {
        // The loading dialog is dismissed for every response, including refreshes, which showed no
        // dialog.
        dismissLoadingDialog();
        switch (result.action) {
            case 20003:
                reserveParksResult = (NrReserveParks) result.returnObject;
                if (refreshing) {
                    // On refresh, the old items are dropped only now, just before the new page is
                    // added.
                    parkPoints.clear();
                    listView.stopRefresh();
                }
                // A null or empty list on any page, including a load-more page, switches the whole
                // screen to the empty view. totalRecord and parkPoints are left unchanged.
                if (reserveParksResult == null || reserveParksResult.getList() == null || reserveParksResult.getList().size() <= 0) {
                    changeCViewTo(emptyViewType);
                } else {
                    totalRecord = reserveParksResult.getAllRecord();
                    parkPoints.addAll(reserveParksResult.getList());
                    parkAdapter.notifyDataSetChanged();
                    // Load-more stays enabled only while fewer items are held than the server
                    // total. For example, 20 items held against a total of 25 keeps it on.
                    boolean canMore = parkAdapter.getCount() < reserveParksResult.getAllRecord();
                    listView.setPullLoadEnable(canMore);

                    changeCViewTo(1);
                }
                break;
            case 20024:
                NrHasReserveOrder has = (NrHasReserveOrder) result.returnObject;
                // The reply is stored in SessionStore and then read back from there.
                SessionStore.getInstance().setmNrHasReserveOrder(has);

                NrHasReserveOrder order = SessionStore.getInstance().getmNrHasReserveOrder();
                // With no order, an empty order number, or a status of 4 or more, the tapped park
                // opens directly. selectedIndex was set in onItemClick.
                if (order == null || StringUtils.isEmpty(order.getOrderNo()) || order.getStatus() >= 4) {
                    ReserveParkDetailActivity.startMe(this, parkPoints.get(selectedIndex));
                } else {

                    //进行订单通知框显示,提示去订单中心去查看结算订单，点击进入订单详情！如果取消，那么就关闭当前预约车位通知框，到下一次点击停车点的时候重新弹。
                    DialogManager.showMsgDialog(this, new ConfirmDialog2.ConfirmCallback() {
                        @Override
                        public void onYes() {
                            DialogManager.dismissMsgDialog();

                            ReserveOrderBean bean = new ReserveOrderBean();
                            bean.setOrderNo(order.getOrderNo());
                            UserOrderDetailActivity.startMe(ReserveParkListActivity.this, bean);
                        }

                        @Override
                        public void onNo() {
                            DialogManager.dismissMsgDialog();
                        }
                    }, "", getResources().getString(R.string.dialog_order_not_settled_text), "查看订单", "取消", null);
                }

                break;
        }
    }

    @Override
    protected void onNetError(NetResult result) {
        dismissLoadingDialog();
        // The refresh header is stopped only if a refresh was pending, then the error is shown and
        // the superclass handles it too.
        if (refreshing) {
            listView.stopRefresh();
        }
        ToastUtils.showToast4Fail(getApplicationContext(), result.errorMessage);
        super.onNetError(result);
    }

    @Override
    protected void onNetConnectError(ErrorKind error) {
        dismissLoadingDialog();
        // Same as onNetError, but for connection failures, whose message comes from the error
        // value.
        if (refreshing) {
            listView.stopRefresh();
        }
        ToastUtils.showToast(getApplicationContext(), error.toString());
        super.onNetConnectError(error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 18002:
                // A picked place moves the static location in place and drops the park, so the
                // next query searches near that place. The title shows the place description, and
                // the list reloads from page 1. Nothing changes if the activity is finishing.
                if (resultCode == 160023) {
                    CoordInfoBean bean = (CoordInfoBean) data.getSerializableExtra("bean");
                    if (bean != null) {
                        if (!isFinishing()) {
                            currentLocation.setLatitude(bean.getLatitude());
                            currentLocation.setLontitude(bean.getLongitude());
                            currentLocation.setAddr(bean.getAddr());
                            park = null;
                            setTitle(bean.getDesc() + " >");
                            clearList();
                            loadParks();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 查询我的预约订单
     */
    private void queryHasReserveOrder() {
        // The reply is handled in onNetSuc under action 20024.
        NpHasReserveOrder param = new NpHasReserveOrder();
        netReq(param);
    }


    /**
     * Makes one item for each whole hour from the current hour through 23, so there is at least
     * one item. For example, 21:37 gives items labelled 21:00, 22:00 and 23:00. setHours changes
     * the passed date in place and changes only the hour, so the date given to getTimeSeconds
     * still has the current minutes and seconds.
     */
    private List<TimeItem> buildTimeItems(Date date) {
        List<TimeItem> items = new ArrayList<>();
        int h = date.getHours();
        int i = 0;
        for (; h < 24; h++) {
            i++;
            date.setHours(h);
            TimeItem item = new TimeItem();
            item.setTime(h + ":00");
            item.setSec(DateUtils.getTimeSeconds(date));
            items.add(item);
        }
        return items;
    }

    /**
     * Row views cached on each row through setTag, so recycled rows skip findViewById.
     */
    private class ParkViewHolder {
        TextView statusText;
        ImageView parkImage;
        ImageView statusImage;
        TextView nameText, timeText, addrText, distanceText;
    }
    /**
     * secText holds the item's seconds as text; TimeAdapter.onItemClick parses them back.
     */
    private class TimeViewHolder {
        TextView timeText, secText;
    }

    /**
     * Fills park rows, handles taps on them, and receives bitmaps that ImageCache2 loads later.
     */
    private class ParkAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener, ImageCache2.ImageLoadCallback {
        private Context context;

        public ParkAdapter(Context cxt) {
            context = cxt;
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

        /**
         * Inflates and tags a row only when there is no recycled view to reuse; otherwise it
         * reuses the tagged holder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View layout = convertView;
            ParkViewHolder holder;
            if (layout == null) {
                layout = View.inflate(context, R.layout.reserve_parking_list_item, null);
                holder = new ParkViewHolder();
                holder.statusText = (TextView) layout.findViewById(R.id.status_tv);
                holder.parkImage = (ImageView) layout.findViewById(R.id.park_img);
                holder.statusImage = (ImageView) layout.findViewById(R.id.status_img);

                holder.nameText = (TextView) layout.findViewById(R.id.name);
                holder.timeText = (TextView) layout.findViewById(R.id.time);
                holder.addrText = (TextView) layout.findViewById(R.id.addr);
                holder.distanceText = (TextView) layout.findViewById(R.id.distance);
                layout.setTag(holder);
            } else {
                holder = (ParkViewHolder) layout.getTag();
            }
            ParkPointBean item = (ParkPointBean) getItem(position);
            bindParkItem(holder, item);
            return layout;
        }

        private void bindParkItem(ParkViewHolder holder, ParkPointBean item) {
            // A park with no image URL shows the default image, and only the first
            // URL is used. The memory cache is checked first, and ImageCache2 is asked only on a
            // miss.
            if (item.getParkPoint().getImgUrls() != null && item.getParkPoint().getImgUrls().length > 0) {
                String url = item.getParkPoint().getImgUrls()[0];
                Bitmap bitmap = ImageCache.get(url);
                if (bitmap == null) {
                    bitmap = ImageCache2.getInstance().getBitmap(this, url);
                }
                if (bitmap != null) {
                    holder.parkImage.setImageBitmap(bitmap);
                } else {
                    holder.parkImage.setImageResource(R.drawable.parking_default_image);
                }
            } else {
                holder.parkImage.setImageResource(R.drawable.parking_default_image);
            }
            holder.nameText.setText(item.getParkPoint().getParkPointName());
            holder.timeText.setText(getString(R.string.parking_lot_open_time,
                    item.getParkPoint().getOpenTimeNow()));

            holder.addrText.setText(item.getParkPoint().getAddress());
            holder.distanceText.setText(item.getDistanceShow());
            // The status text shows the raw status number.
            holder.statusText.setText(item.getParkPoint().getStatus() + "");
            Drawable reserveDrawable;
            Drawable locationDrawable;
            // 预约
            if (item.getParkPoint().getStatus() == 1) {
                holder.statusImage.setImageResource(R.drawable.parking_not_time);

                reserveDrawable = getResources().getDrawable(R.drawable.reserve_parking_time_grey);
                locationDrawable = getResources().getDrawable(R.drawable.reserve_parking_location_grep);
                reserveDrawable.setBounds(0, 0, reserveDrawable.getMinimumWidth(), reserveDrawable.getMinimumHeight());
                locationDrawable.setBounds(0, 0, locationDrawable.getMinimumWidth(), locationDrawable.getMinimumHeight());
                holder.timeText.setCompoundDrawables(reserveDrawable, null, null, null);
                holder.addrText.setCompoundDrawables(locationDrawable, null, null, null);
            } else if (item.getParkPoint().getStatus() == 2) {
                holder.statusImage.setImageResource(R.drawable.parking_reserved);

                reserveDrawable = getResources().getDrawable(R.drawable.reserve_parking_time_grey);
                locationDrawable = getResources().getDrawable(R.drawable.reserve_parking_location_grep);
                reserveDrawable.setBounds(0, 0, reserveDrawable.getMinimumWidth(), reserveDrawable.getMinimumHeight());
                locationDrawable.setBounds(0, 0, locationDrawable.getMinimumWidth(), locationDrawable.getMinimumHeight());
                holder.timeText.setCompoundDrawables(reserveDrawable, null, null, null);
                holder.addrText.setCompoundDrawables(locationDrawable, null, null, null);
            } else {
                holder.statusImage.setImageBitmap(null);
                reserveDrawable = getResources().getDrawable(R.drawable.reserve_parking_time);
                locationDrawable = getResources().getDrawable(R.drawable.reserve_parking_location);
                reserveDrawable.setBounds(0, 0, reserveDrawable.getMinimumWidth(), reserveDrawable.getMinimumHeight());
                locationDrawable.setBounds(0, 0, locationDrawable.getMinimumWidth(), locationDrawable.getMinimumHeight());
                holder.timeText.setCompoundDrawables(reserveDrawable, null, null, null);
                holder.addrText.setCompoundDrawables(locationDrawable, null, null, null);
            }

            // Type 1 gets the private-park icon; any other type gets the commercial icon.
            if (item.getParkPoint().getParkPointType() == 1) {
                Drawable drawable = getResources().getDrawable(R.drawable.parking_private_small);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.nameText.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.parking_commercial_small);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.nameText.setCompoundDrawables(drawable, null, null, null);
            }
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Guests are sent to login first. Logged-in users get an action only for status 0
            // (reservable) and status 1 (a toast); other statuses are ignored.
            if (!SessionStore.getInstance().isLogin()) {
                NewLoginActivity.startMe(ReserveParkListActivity.this);
            } else {
                // The code treats position 0 as the list's header row, so the item index is
                // position - 1.
                if (parkPoints.get(position - 1).getParkPoint().getStatus() == 0) {

                    // The check is asynchronous. selectedIndex is set before the reply reaches
                    // onNetSuc, where it picks the park to open.
                    queryHasReserveOrder();
                    selectedIndex = position - 1;

                } else if (parkPoints.get(position - 1).getParkPoint().getStatus() == 1) {
                    // The toast says reservations can only be made up to 2 hours ahead.
                    ToastUtils.showToast(getApplicationContext(), "只能提前2个小时预约");
                }
            }

        }

        @Override
        public void onNetImageLoaded(String url, Bitmap bt) {
            // Storing the bitmap lets the next bind find it in the memory cache; the whole list is
            // then redrawn.
            ImageCache.put(url, bt);
            parkAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the hour rows in the popup and turns a tapped hour into a new query start time.
     */
    private class TimeAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
        private Context context;

        public TimeAdapter(Context cxt) {
            context = cxt;
        }

        @Override
        public int getCount() {
            return timeItems == null ? 0 : timeItems.size();
        }

        @Override
        public Object getItem(int position) {
            return timeItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View layout = convertView;

            TimeViewHolder holder;
            if (layout == null) {
                layout = View.inflate(context, R.layout.menu_time_list_item, null);
                holder = new TimeViewHolder();
                holder.timeText = (TextView) layout.findViewById(R.id.time_item);
                holder.secText = (TextView) layout.findViewById(R.id.sec);
                layout.setTag(holder);
            } else {
                holder = (TimeViewHolder) layout.getTag();
            }

            TimeItem item = (TimeItem) getItem(position);
            bindTimeItem(holder, item);
            return layout;
        }

        private void bindTimeItem(TimeViewHolder holder, TimeItem item) {
            holder.timeText.setText(item.getTime());
            holder.secText.setText("" + item.getSec());
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            TimeViewHolder holder = (TimeViewHolder) view.getTag();
            // The seconds are parsed back from the row's hidden text, not read from timeItems.
            beginSec = Double.valueOf(holder.secText.getText().toString());

            //获取点击列表获取订单类型
            ReserveParkListActivity.orderType = 1;

            if (timePopup != null) {
                timePopup.dismiss();
            }

            // Closing the popup, resetting the list and reloading from page 1 makes the chosen
            // hour apply to the first page.
            restoreStartTimeArrow();
            clearList();
            loadParks();
        }
    }

    /**
     * An hour label shown to the user, paired with the seconds value used as the query start.
     */
    private class TimeItem {
        private String time;
        private double sec;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public double getSec() {
            return sec;
        }

        public void setSec(double sec) {
            this.sec = sec;
        }
    }

    /**
     * A full-width hour picker shown below the start-time bar. Its constructor sets the activity's
     * timeListView and timeAdapter fields.
     */
    public class TimePopup extends PopupWindow {
        private View popupView;

        public TimePopup(Activity context, View.OnClickListener itemsOnClick) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupView = inflater.inflate(R.layout.menu_time_list, null);

            timeListView = (ListView) popupView.findViewById(R.id.time_list);
            timeAdapter = new TimeAdapter(context);
            timeListView.setAdapter(timeAdapter);
            timeListView.setOnItemClickListener(timeAdapter);

            // The list is as wide as the screen and 360dp tall.
            timeListView.setLayoutParams(new LinearLayout.LayoutParams(getDeviceWidth(), StringUtils.Dp2Px(context, 360)));
            // 设置弹出窗体的View
            this.setContentView(popupView);
            // 设置弹出窗体的宽
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体可点击
            this.setFocusable(true);
            // 实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(0x90000000);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
            // popupView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
            popupView.setOnTouchListener(new View.OnTouchListener() {
                // A finger lifted above the bottom of pop_layout dismisses the popup. Every touch
                // is consumed.
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int height = popupView.findViewById(R.id.pop_layout).getBottom();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });
        }
    }


    /**
     * Screen width in pixels from the default display; TimePopup uses it to size its list.
     */
    public int getDeviceWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Screen height in pixels from the default display, read the same way as getDeviceWidth.
     */
    public int getDeviceHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
}
