/*
 * Lets the user pick a destination place and returns it to the caller as a CoordInfoBean under the
 * extra "bean". Non-empty text in the search box starts a Baidu POI city search whose results fill
 * a list. Empty text shows a history panel built from local SQLite search history, the session's
 * home, company and favourite addresses, and a row for the current location. A location fix is
 * taken once at start, and login or logout broadcasts and address-save responses rebuild the
 * panel. Choosing a row sets result code 160023, or 160033 when the place comes from the map-point
 * screen.
 */
package com.bridedex.tingba.function.parking;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.belvimex.bihutingche.R;
import com.ralvoro.view.list.MenuCreator;
import com.ralvoro.view.list.MenuItem2;
import com.ralvoro.view.list.SwipeMenu;
import com.ralvoro.view.list.exlist.OnExpandMenuItemClickListener;
import com.ralvoro.view.list.exlist.SwipeExpandListView;
import com.bridedex.tingba.adapter.ParkHistoryExpandableAdapter;
import com.bridedex.tingba.adapter.SearchResultAdapter;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.CoordInfoBean;
import com.bridedex.tingba.bean.ParkCollectBean;
import com.bridedex.tingba.bean.ParkSearchHidtoryBean;
import com.bridedex.tingba.bean.UserAddress;
import com.bridedex.tingba.db.ParkSearchHistoryDbHelper;
import com.bridedex.tingba.function.analytics.EventTracker;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpUserAddressAdd;
import com.bridedex.tingba.user.login.forget.NewLoginActivity;
import com.bridedex.tingba.widget.ClearEditText;
import com.bridedex.tingba.widget.CornerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 停车搜索页面
 *
 */
public class NewParkSearchActivity extends BaseActivity implements BDLocationListener, OnGetPoiSearchResultListener,SwipeExpandListView.ListLoadListener,OnExpandMenuItemClickListener {

    /**
     * Every text change in this box goes through afterTextChanged, which either shows the history
     * panel or starts a new POI search.
     */
    @ViewInject(id = R.id.cedit_Search)
    ClearEditText searchEdit;

    /**
     * The itemClick attribute binds taps on result rows to listSearchResultOnItemClick by method
     * name.
     */
    @ViewInject(id = R.id.corlist_SearchResult, itemClick = "listSearchResultOnItemClick")
    CornerListView searchResultList;

    /**
     * Group rows are ParkSearchHidtoryBean entries; child rows are UserAddress favourites shown
     * under a single header row.
     */
    @ViewInject(id= R.id.corlist_SearchHistory)
    SwipeExpandListView searchHistoryList;

    /**
     * Visible together with the history panel and hidden whenever search results are shown.
     */
    @ViewInject(id= R.id.layout_CollectAndMap)
    LinearLayout collectAndMapLayout;

    @ViewInject(id=R.id.title)
    TextView titleView;

    /**
     * Created on the first refreshHistoryList call and reused afterwards, so the list keeps one
     * adapter.
     */
    private ParkHistoryExpandableAdapter historyAdapter;
    /**
     * Created on the first showSearchResults call; later calls only update its data.
     */
    private SearchResultAdapter searchResultAdapter;
    private LocationClient locationClient;
    /**
     * Type-5 row built from the last location fix that had an address. It stays null until then
     * and survives every refresh.
     */
    private ParkSearchHidtoryBean locatedHistoryBean;
    /**
     * Registered for two actions in onCreate and unregistered once in onDestroy.
     */
    private AuthChangeReceiver authReceiver;
    private PopupWindow popupWindow = null;
    private View emptyView = null;
    private ArrayList<ParkCollectBean> collectBeans = new ArrayList<>();

    /**
     * Read from the extra "key_voice_immediately"; when true, onCreate opens voice recognition
     * with request code 100.
     */
    private boolean voiceImmediately = false;

    private boolean isFirstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // poiSearch is created before initViews, so searchPoi already has a search object when
        // text changes arrive.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_park_search);

        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            this.voiceImmediately = intent.getBooleanExtra("key_voice_immediately", false);
        }

        // initViews inflates historyFooterView, which refreshHistoryList uses without a null
        // check. It must therefore run before the location client starts and before onResume.
        initViews();
        if (voiceImmediately) {
            BaiduVoiceRecActivity.startMe4Result(this,100);
        }

        // 获取定位信息
        initLocationClient();
        // The first callback in onReceiveLocation stops the client, so only one fix is taken per
        // start.
        locationClient.start();

        authReceiver = new AuthChangeReceiver();
        // One receiver is registered under two filters; a single unregisterReceiver call removes
        // both registrations.
        registerReceiver(authReceiver,new IntentFilter("com.bridedex.tingba.login.success"));
        registerReceiver(authReceiver,new IntentFilter("com.bridedex.tingba.logout"));
    }

    /**
     * Address data is requested because onReceiveLocation only builds the located row when the fix
     * has an address. bd09ll matches the coordinate type passed on to the caller.
     */
    private void initLocationClient() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        locationClient = new LocationClient(this, option);
        locationClient.registerLocationListener(this);
    }

    @Override
    protected void onResume() {
        // The panel is rebuilt on every resume, so addresses or login state changed on other
        // screens are shown.
        refreshHistoryList();
        super.onResume();
    }

    @Override
    protected void onStop() {
        // The listener is only detached when the activity is really ending, not when it is merely
        // hidden.
        if(isFinishing()) {
            locationClient.unRegisterLocationListener(this);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(authReceiver);

        if(poiSearch != null) {
            poiSearch.destroy();
        }

        locationClient.unRegisterLocationListener(this);
        locationClient.stop();

        super.onDestroy();
    }


    @Override
    public void finishActivity(int requestCode) {
        if(requestCode == 160023) {
            finish();
            overridePendingTransition(R.anim.no_anim, R.anim.anim_search_result);
        }   else {
            finish();
            overridePendingTransition(R.anim.no_anim, R.anim.anim_popup_out);
        }
    }

    /**
     * Pull-to-refresh and load-more are turned off in initHistoryList, so these callbacks need no
     * work.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * The caller receives the chosen place as the "bean" extra in its onActivityResult, with
     * result code 160023 or 160033.
     */
    public static void startMe4Result(Activity act, int reqCode) {
        Intent intent = new Intent(act, NewParkSearchActivity.class);
        act.startActivityForResult(intent, reqCode);
    }

    private View historyFooterView = null;
    private void initViews() {

        initHistoryList();

        // The footer is also the clear-history button; refreshHistoryList sets its text and
        // enabled state. A disabled footer ignores clicks, so clearing cannot start on an empty
        // history.
        historyFooterView = View.inflate(this, R.layout.layout_search_history_list_footer,null);
        historyFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deletes the whole history database file at once instead of row by row, then
                // rebuilds the panel.
                deleteDatabase("park_search_history.db");
                refreshHistoryList();

                // 清除记录按钮点击统计
                EventTracker.onEvent(NewParkSearchActivity.this,"40202");

                ToastUtils.showToast4Suc(NewParkSearchActivity.this,"清除成功");
            }
        });

        titleView.setText(R.string.activity_search_text);

        // A null indicator removes the default expand arrow from group rows.
        searchHistoryList.setGroupIndicator(null);

        // 加脚
        searchHistoryList.addFooterView(historyFooterView);

        // The row type decides the action. Types 0, 1, 2, 3 and 5 are places and are returned at
        // once. Types 7 and 8 open address search, or login if logged out. Any other type returns
        // false, so the list handles the click itself and expands or collapses the group, such as
        // the type-4 favourites header.
        searchHistoryList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                ParkSearchHidtoryBean hBean = (ParkSearchHidtoryBean)historyAdapter.getGroup(groupPosition);
                boolean isValue = false;

                // Type 0 is a stored history row, since only those are deleted in
                // onExpandGroupMenuItem; type 5 is the located row built in onReceiveLocation.
                // Each selectable type records its own analytics event, except type 3.
                switch (hBean.getType()) {
                    case 0:
                        EventTracker.onEvent(NewParkSearchActivity.this,"40201");
                        isValue = true;
                        break;
                    case 1:
                        EventTracker.onEvent(NewParkSearchActivity.this,"40300");
                        isValue = true;
                        break;
                    case 2:
                        EventTracker.onEvent(NewParkSearchActivity.this,"40301");
                        isValue = true;
                        break;
                    case 3:
                        isValue = true;
                        break;
                    case 5:
                        EventTracker.onEvent(NewParkSearchActivity.this,"40200");
                        isValue = true;
                        break;
                    case 7:

                        if(SessionStore.getInstance().isLogin()) {
                            // Request code 80001 makes onActivityResult save the picked place as
                            // the home address; 80002 below saves it as the company address.
                            AddressSearchActivity.startMe4Result(NewParkSearchActivity.this,80001);
                        }   else {
                            NewLoginActivity.startMe(NewParkSearchActivity.this);
                        }

                        break;
                    case 8:

                        if(SessionStore.getInstance().isLogin()) {
                            AddressSearchActivity.startMe4Result(NewParkSearchActivity.this,80002);
                        }   else {
                            NewLoginActivity.startMe(NewParkSearchActivity.this);
                        }

                        break;
                }

                // The history row's coordinates, name and address are copied into the same
                // CoordInfoBean shape the search results use, so the caller reads a single format.
                if(isValue) {
                    Intent data = new Intent();
                    final CoordInfoBean bean = new CoordInfoBean();
                    bean.setLatitude(hBean.getLatitude());
                    bean.setLongitude(hBean.getLongitude());
                    bean.setDesc(hBean.getParkName());
                    bean.setAddr(hBean.getAddress());

                    data.putExtra("bean", bean);
                    setResult(160023, data);
                    finishActivity(160023);
                }

                return isValue;
            }
        });

        // Children exist only under the favourites header, so every child is a UserAddress and is
        // returned directly with result 160023.
        searchHistoryList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                UserAddress aBean = (UserAddress)historyAdapter.getChild(groupPosition, childPosition);

                Intent data = new Intent();
                final CoordInfoBean bean = new CoordInfoBean();
                bean.setLatitude(aBean.getLat());
                bean.setLongitude(aBean.getLon());
                bean.setDesc(aBean.getAdrTitle());
                bean.setAddr(aBean.getAddress());

                data.putExtra("bean", bean);
                setResult(160023, data);
                finishActivity(160023);
                return true;
            }
        });

        // Records an analytics event; the search itself is driven by the text watcher below.
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 点击搜索框统计
                EventTracker.onEvent(NewParkSearchActivity.this,"40000");
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so input made only of spaces counts as empty and brings
                // back the history panel. Each other change sends a new search; results arrive
                // asynchronously in onGetPoiResult.
                String searchText = s.toString().trim();

                if (searchText == null || "".equals(searchText)) {
                    showHistoryPanel();
                } else {
                    searchPoi(searchText);
                }
            }
        });

        
    }

    private void initHistoryList() {

        // Pull loading is disabled, and swipe-menu clicks are routed to onExpandGroupMenuItem and
        // onExpandMenuItemClick.
        searchHistoryList.setPullLoadEnable(false);
        searchHistoryList.setPullRefreshEnable(false);
        searchHistoryList.setXListViewListener(this);
        searchHistoryList.setOnExpandMenuItemClickListener(this);

        // Each swipe menu holds one delete item, 90dp wide after dp-to-pixel conversion.
        MenuCreator creator = new MenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                MenuItem2 deleteItem = new MenuItem2(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                deleteItem.setWidth(searchHistoryList.dp2px(90));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };

        searchHistoryList.setMenuCreator(creator);
    }

    /**
     * The list handed to the adapter. It is rebuilt in place by refreshHistoryList, so the adapter
     * always holds this same object.
     */
    private ArrayList<ParkSearchHidtoryBean> historyBeans = new ArrayList<>();
    /**
     * Row order is home, company, favourites (one header if there are several, a plain row if only
     * one), the located row, then stored history newest first. Logged-out users get the home and
     * company placeholders in place of address rows.
     */
    private void refreshHistoryList() {

        historyBeans.clear();

        ArrayList<ParkSearchHidtoryBean> arrNewBeans = new ArrayList<>();

        ParkSearchHistoryDbHelper dbHelper = new ParkSearchHistoryDbHelper(this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Ordering by _id descending puts the newest rows first, which removeDuplicateHistory
        // relies on to keep the newest row per name.
        Cursor cursor = db.query("park_search_history", null, null,
                null, null, null, "_id DESC");

        for (boolean hasData = cursor.moveToFirst(); hasData; hasData = cursor
                .moveToNext()) {

            ParkSearchHidtoryBean bean = new ParkSearchHidtoryBean();
            bean.setDbId(cursor.getLong(cursor.getColumnIndex("_id")));
            bean.setParkName(cursor.getString(cursor.getColumnIndex("park_name")));
            // Coordinates are stored as text by saveSearchHistory and parsed back here; a
            // non-numeric value would throw NumberFormatException.
            bean.setLatitude(Double.valueOf(cursor.getString(cursor.getColumnIndex("latitude"))));
            bean.setLongitude(Double.valueOf(cursor.getString(cursor.getColumnIndex("longitude"))));
            // The flag is stored as the strings "true" or "false"; any other value reads as false.
            bean.setBaiduData("true".equals(cursor.getString(cursor.getColumnIndex("is_baidu"))));
            bean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            arrNewBeans.add(bean);
        }

        cursor.close();
        // Database and cursor are closed before the list is built, because all data has been
        // copied into beans.
        db.close();

        // 显示清空历史按钮
        arrNewBeans = removeDuplicateHistory(arrNewBeans);
        if(arrNewBeans.isEmpty()) {
            historyFooterView.setEnabled(false);
            ((TextView)historyFooterView.findViewById(R.id.text)).setText("无搜索记录");
        }   else {
            historyFooterView.setEnabled(true);
            ((TextView)historyFooterView.findViewById(R.id.text)).setText(getString(R.string.activity_path_planning_clear_history));
        }

        // The adapter is attached on the first refresh only, after the footer was added in
        // initViews.
        if(historyAdapter == null) {
            historyAdapter = new ParkHistoryExpandableAdapter(this);
            searchHistoryList.setAdapter(historyAdapter);
        }

        // 用户地址
        if(SessionStore.getInstance().isLogin()){
            // When no home address is stored, a placeholder row from createHomeSet is shown; the
            // company address is handled the same way.
            UserAddress homeAdr = SessionStore.getInstance().getHomeAddress();
            if(null != homeAdr) {
                historyBeans.add(ParkSearchHidtoryBean.createByUserAddress(homeAdr));
            }   else {
                historyBeans.add(ParkSearchHidtoryBean.createHomeSet());
            }

            UserAddress companyAdr = SessionStore.getInstance().getCompanyAddress();
            if(null != companyAdr) {
                historyBeans.add(ParkSearchHidtoryBean.createByUserAddress(companyAdr));
            }   else {
                historyBeans.add(ParkSearchHidtoryBean.createCompanySet());
            }

            ArrayList<UserAddress> adrs = SessionStore.getInstance().getFavAddresses();
            if(null != adrs && ! adrs.isEmpty()) {

                // With two or more favourites, one type-4 header row is added and the addresses
                // become its children through setUserAddresses. Exactly one favourite is added as
                // a normal row.
                if(adrs.size() > 1) {
                    ParkSearchHidtoryBean b1 = new ParkSearchHidtoryBean();
                    b1.setType(4);
                    b1.setParkName(getString(R.string.user_address));
                    historyBeans.add(b1);
                    historyAdapter.setUserAddresses(adrs);
                }   else {
                    for(int i = 0; i < adrs.size(); i++) {
                        historyBeans.add(ParkSearchHidtoryBean.createByUserAddress(adrs.get(i)));
                    }
                }
            }

        }   else {


            historyBeans.add(ParkSearchHidtoryBean.createHomeSet());
            historyBeans.add(ParkSearchHidtoryBean.createCompanySet());
        }

        if(arrNewBeans.isEmpty() && locatedHistoryBean != null) {

        }

        // The located row sits between the address rows and the stored history.
        if(locatedHistoryBean != null) {
            historyBeans.add(locatedHistoryBean);
        }

        if (!arrNewBeans.isEmpty()) {
            historyBeans.addAll(arrNewBeans);
        }

        // notifyDataSetChanged is needed because the list object was changed in place.
        historyAdapter.setArrHistorys(historyBeans);
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Stores one chosen search result; repeated names are stored again and only merged when read
     * back by refreshHistoryList. Coordinates become strings, e.g. 26.08 becomes "26.08".
     */
    private void saveSearchHistory(CoordInfoBean bean, boolean isBaiduData) {

        StringUtils.hideInputMethod(this);

        ParkSearchHistoryDbHelper dbHelper = new ParkSearchHistoryDbHelper(this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("park_name", bean.getDesc());
        values.put("latitude", "" + bean.getLatitude());
        values.put("longitude", "" + bean.getLongitude());
        values.put("is_baidu", isBaiduData ? "true" : "false");
        values.put("address", bean.getAddr());

        db.insert("park_search_history", null, values);

        db.close();
    }

    /**
     * Deletes one stored row by the _id that refreshHistoryList read into the bean's dbId.
     */
    private void deleteSearchHistory(long dbId) {

        StringUtils.hideInputMethod(this);

        ParkSearchHistoryDbHelper dbHelper = new ParkSearchHistoryDbHelper(this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        // dbId is a long, so the concatenated where clause can only contain a number.
        db.delete("park_search_history","_id=" + dbId, null);

        db.close();
    }

    /**
     *
     * 显示搜索结果
     */
    private void showSearchResults(ArrayList<CoordInfoBean> result) {
        searchResultList.setVisibility(View.VISIBLE);
        collectAndMapLayout.setVisibility(View.GONE);

        String key = searchEdit.getText().toString().trim();

        if (searchResultAdapter == null) {
            searchResultAdapter = new SearchResultAdapter(
                    this, result);
            searchResultAdapter.setKeyWord(key);
            searchResultList.setAdapter(searchResultAdapter);
        } else {
            searchResultAdapter.setKeyWord(key);
            searchResultAdapter.updateResultAndUi(result);
        }

        // Each call replaces the scroll listener. Starting to scroll hides the soft keyboard so it
        // does not cover the results.
        searchResultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // isActive() without a view reports whether any view is currently connected to the
                // input method.
                boolean isOpen=imm.isActive();

                if (isOpen)
                {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);//强制隐藏键盘
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * 显示我的历史界面
     */
    private void showHistoryPanel() {
        // Switching back to history also rebuilds it, so history saved or changed since the last
        // display is shown.
        searchResultList.setVisibility(View.GONE);
        collectAndMapLayout.setVisibility(View.VISIBLE);

        refreshHistoryList();
    }


    /* 点击事件 */
    public void btnReturnOnClick(View v) {
        // No result is set here, so the caller receives the default cancelled result.
        finishActivity(0);
    }

    public void btnMyCollectOnClick(View v) {
    }

    public void btnOnVoice(View v) {
        // The recognised text comes back in onActivityResult under request code 100.
        BaiduVoiceRecActivity.startMe4Result(this,100);

        EventTracker.onEvent(this,"40101");
    }

    public void btnMapPointOnClick(View v) {
        // Only result code 170012 from this screen is handled in onActivityResult.
        Intent intent = new Intent(this, MapPointActivity.class);
        startActivityForResult(intent, 160051);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 160051 && resultCode == 170012) {
            CoordInfoBean bean = (CoordInfoBean) data.getSerializableExtra("bean");
            data.putExtra("bean", bean);
            setResult(160033, data);
            // Plain finish() is used here, so the custom exit animation in finishActivity is not
            // played.
            finish();
        }   else if(requestCode == 100 && resultCode == RESULT_OK) {
            String txt = BaiduVoiceRecActivity.getResultByIntent(data);
            if(txt != null && !StringUtils.isEmpty(txt)) {
                searchEdit.setText(txt);
            }
        }   else if(requestCode == 80001 && (resultCode == 160023 || resultCode == 160033)) {
            CoordInfoBean bean = (CoordInfoBean) data.getSerializableExtra("bean");

            // 保存家庭地址
            UserAddress ads = new UserAddress();
            ads.setAddress(bean.getAddr());
            ads.setAdrTitle(bean.getDesc());
            ads.setLat(bean.getLatitude());
            ads.setLon(bean.getLongitude());
            ads.setAdrType(1);

            // The session is only updated after the server answers, in onNetResponseSuc.
            saveUserAddress(ads);
        }   else if(requestCode == 80002 && (resultCode == 160023 || resultCode == 160033)) {
            CoordInfoBean bean = (CoordInfoBean) data.getSerializableExtra("bean");

            // 保存公司地址
            UserAddress ads = new UserAddress();
            ads.setAddress(bean.getAddr());
            ads.setAdrTitle(bean.getDesc());
            ads.setLat(bean.getLatitude());
            ads.setLon(bean.getLongitude());
            ads.setAdrType(2);

            saveUserAddress(ads);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void listSearchResultOnItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {

        // The position is checked against the adapter count, so a tap on a row that no longer
        // exists after the data changed does nothing.
        if (searchResultAdapter != null && searchResultAdapter.isEmpty() == false
                && searchResultAdapter.getCount() > position) {

            CoordInfoBean bean = (CoordInfoBean) searchResultAdapter.getItem(position);

            Intent data = new Intent();

            // Only places picked from search results are written to history; picks from the
            // history panel are not stored again.
            saveSearchHistory(bean, true);

            data.putExtra("bean", bean);
            setResult(160023, data);
            finishActivity(160023);

        }
    }

    public void listSearchHistoryOnItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        Intent data = new Intent();

        ParkSearchHidtoryBean hb = historyBeans.get(position);
        int type = hb.getType();

        if(type == 4 || type == 6) {
            return;
        }   else if(type == 7) {
            AddressSearchActivity.startMe4Result(this,80001);
        }   else if(type == 8) {
            AddressSearchActivity.startMe4Result(this,80002);
        }   else {

            final CoordInfoBean bean = new CoordInfoBean();
            bean.setLatitude(hb.getLatitude());
            bean.setLongitude(hb.getLongitude());
            bean.setDesc(hb.getParkName());
            bean.setAddr(hb.getAddress());

            data.putExtra("bean", bean);

            data.putExtra("bean", bean);
            setResult(160023, data);
            finishActivity(160023);
        }

    }

    /**
     * Removes history rows that share a park name. LinkedHashMap keeps the slot where a name was
     * first put, and only the first row for a name is put. Rows arrive newest first, so ids 9 "A",
     * 7 "B", 4 "A" give [row 9 "A", row 7 "B"]: each name keeps its newest row's bean.
     * All rows with a null name collapse into one entry.
     */
    private ArrayList<ParkSearchHidtoryBean> removeDuplicateHistory(List<ParkSearchHidtoryBean> list) {
        HashMap<String, ParkSearchHidtoryBean> map = new LinkedHashMap();

        for(ParkSearchHidtoryBean bean : list) {
            if(!map.containsKey(bean.getParkName())) {
                map.put(bean.getParkName(), bean);
            }
        }

        ArrayList<ParkSearchHidtoryBean> newList = new ArrayList();
        newList.addAll(map.values());
        return  newList;
    }


    /**
     * Detail searches are never requested, so there is nothing to handle.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {

    }

    /**
     * searchPoi resets this to an empty list before each query, so a not-found answer shows an
     * empty result list.
     */
    private ArrayList<CoordInfoBean> searchResults = new ArrayList<>();
    @Override
    public void onGetPoiResult(PoiResult result) {
        // A result that arrives after the box was emptied is dropped, so it cannot replace the
        // history panel.
        if(searchEdit.getText().toString().trim() == null || "".equals(searchEdit.getText().toString().trim())) {
            return;
        }

        // A null result or no match shows the current, possibly empty, list. Other error codes
        // leave the screen unchanged.
        if (result == null
                || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            showSearchResults(searchResults);
            return;
        }else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            List<PoiInfo> allPoi = result.getAllPoi();
            searchResults = new ArrayList<>();
            for(PoiInfo info : allPoi) {
                // Bus and subway line entries are skipped; every other POI becomes a result row.
                if(info.type == PoiInfo.POITYPE.BUS_LINE || info.type == PoiInfo.POITYPE.SUBWAY_LINE){
                    continue;
                }else{
                    CoordInfoBean bean = new CoordInfoBean();
                    bean.setDesc(info.name);
                    bean.setAddr(info.address);
                    bean.setLatitude(info.location.latitude);
                    bean.setLongitude(info.location.longitude);
                    // Each result gets a fresh list, so results from an earlier query
                    // are not mixed in.
                    searchResults.add(bean);
                }
            }

            showSearchResults(searchResults);
            // Scrolls back to the first row so a new query does not open at the previous scroll
            // position.
            searchResultList.setSelection(0);
        }

    }

    private PoiSearch poiSearch = null;
    /**
     * Searches the first page of 10 results in the city from getMyOfflineMapMorCityName, or in 福州市
     * when that returns null.
     */
    private void searchPoi(String str) {
        searchResults = new ArrayList<>();
        poiSearch.searchInCity((new PoiCitySearchOption()).city(getMyOfflineMapMorCityName()==null?"福州市":getMyOfflineMapMorCityName()).keyword(str).pageCapacity(10).pageNum(0));
    }


    /**
     * The loading dialog is dismissed in either network callback. A successful save is handled
     * under action 10006 in onNetResponseSuc.
     */
    private void saveUserAddress(UserAddress ads) {

        showLoadingDialog("");
        NpUserAddressAdd param = new NpUserAddressAdd();
        param.setUserAddress(ads);

        netReq(param);
    }

    // 处理定位回调
    @Override
    public void onReceiveLocation(BDLocation location) {
        // Stopping in the first callback limits the screen to one fix, whether it succeeds or
        // fails.
        locationClient.stop();
        if (location != null) {

            Log.d("NewParkSearchActivity","方向: "+location.getDirection());
            int locType = location.getLocType();

            Log.d("NewParkSearchActivity", "locType:" + locType);

            // 定位成功
            if(locType == BDLocation.TypeGpsLocation
                    || locType == BDLocation.TypeNetWorkLocation
                    || locType == BDLocation.TypeCacheLocation
                    || locType == BDLocation.TypeOffLineLocation){

                // 保存定位信息
                saveMyLocation(location);

                // The row's name and address are district, street and number joined without
                // separators, skipping null parts. For example, district "D", street "S" and
                // number "12" give "DS12"; if all three are null, the name is empty.
                if (location.hasAddr()) {
                    Address adr = location.getAddress();

                    if(adr != null) {
                        ParkSearchHidtoryBean bean = new ParkSearchHidtoryBean();
                        bean.setType(5);
                        bean.setLongitude(location.getLongitude());
                        bean.setLatitude(location.getLatitude());

                        StringBuilder sb = new StringBuilder(10);

                        if(adr.district != null) {
                            sb.append(adr.district);
                        }

                        if(adr.street != null) {
                            sb.append(adr.street);
                        }

                        if(adr.streetNumber != null) {
                            sb.append(adr.streetNumber);
                        }

                        String adrString = sb.toString();
                        bean.setAddress(adrString);
                        bean.setParkName(adrString);

                        locatedHistoryBean = bean;
                        // The panel is rebuilt so the new located row appears.
                        refreshHistoryList();
                    }
                }
            }   else {
                // 定位失败
                Log.d("NewParkSearchActivity", "location fail");
            }
        }
    }


    @Override
    protected boolean onNetResponseError(NetResult result) {
        // The dialog is dismissed only while the activity is alive. The base handler runs first,
        // and a toast is shown only if it did not handle the error. Returning true marks every
        // error as handled here.
        if(!isFinishing()) {
            dismissLoadingDialog();
        }

        boolean handled =  super.onNetResponseError(result);

        if(!handled){
            ToastUtils.showToast4Fail(this,result.errorMessage);
        }

        return  true;
    }

    @Override
    protected boolean onNetResponseSuc(NetResult result) {

        if(!isFinishing()) {
            dismissLoadingDialog();
        }

        // For action 10006, the saved address goes into the session as home (type 1) or company
        // (type 2), then the panel is rebuilt unless the activity is ending. Every other action
        // only dismisses the dialog.
        switch (result.action) {
            case 10006:
                NpUserAddressAdd npAdr = (NpUserAddressAdd)result.param;
                UserAddress adr = npAdr.getUserAddress();

                if(adr.getAdrType() == 1) {
                    SessionStore.getInstance().setHomeAddress(adr);
                }   else if(adr.getAdrType() == 2) {
                    SessionStore.getInstance().setCompanyAddress(adr);
                }

                if(!isFinishing()) {
                    refreshHistoryList();
                }
                break;
        }

        return true;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        dismissLoadingDialog();
    }

    @Override
    public void onExpandMenuItemClick(int groupPosition, int position, SwipeMenu menu, int index) {
        
    }

    @Override
    public void onExpandGroupMenuItem(int groupPosition, SwipeMenu menu, int index) {

        ParkSearchHidtoryBean b1 = (ParkSearchHidtoryBean)historyAdapter.getGroup(groupPosition);

        if(b1.getType() == 0) {
            deleteSearchHistory(b1.getDbId());
            refreshHistoryList();
        }
    }

    // 监控用户登录、登出
    class AuthChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.bridedex.tingba.logout".equals(action) || "com.bridedex.tingba.login.success".equals(action)) {
                refreshHistoryList();
            }
        }
    }


}
