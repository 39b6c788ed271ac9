/*
 * Lets the user pick a destination and hands it back to the calling activity as a CoordInfoBean
 * under the "bean" extra. Typing non-blank text starts a Baidu POI search in a city, and the
 * search callback fills the result list. Clearing the text switches back to the history view,
 * which reads the park_search_history SQLite table and puts the device's current location first
 * once a location fix has arrived. Choosing a search result stores it in that table before
 * returning; a point picked in MapPointActivity is passed on as the result, and recognised speech
 * is written into the search box so that it starts a search.
 */
package com.bridedex.tingba.function.parking;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.bridedex.tingba.adapter.ParkSearchHistoryAdapter;
import com.bridedex.tingba.adapter.SearchResultAdapter;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.CoordInfoBean;
import com.bridedex.tingba.bean.ParkCollectBean;
import com.bridedex.tingba.bean.ParkSearchHidtoryBean;
import com.bridedex.tingba.db.ParkSearchHistoryDbHelper;
import com.bridedex.tingba.function.analytics.EventTracker;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.widget.ClearEditText;
import com.bridedex.tingba.widget.CornerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 地址搜索activity
 */
public class AddressSearchActivity extends BaseActivity implements AbsListView.OnScrollListener, BDLocationListener, OnGetPoiSearchResultListener {


	@ViewInject (id = R.id.cedit_Search)
	ClearEditText searchEditText;
	@ViewInject (id = R.id.corlist_SearchResult, itemClick = "listSearchResultOnItemClick")
	CornerListView searchResultList;
	@ViewInject (id = R.id.corlist_SearchHistory, itemClick = "listSearchHistoryOnItemClick")
	CornerListView searchHistoryList;
	@ViewInject (id = R.id.layout_CollectAndMap)
	LinearLayout collectAndMapLayout;

	@ViewInject(id = R.id.title)
	TextView titleView;

	/**
	 * Created on the first loadSearchHistory call and reused afterwards, so later reloads only
	 * notify it of changes.
	 */
	private ParkSearchHistoryAdapter historyAdapter;
	private SearchResultAdapter searchResultAdapter;
	private LocationClient locationClient;

	/**
	 * Stays null until onReceiveLocation accepts a fix with an address; while it is set, it is
	 * always the first history row.
	 */
	private ParkSearchHidtoryBean myLocationBean;

	private PopupWindow popupWindow = null;
	private View placeholderView = null;

	private ArrayList<ParkCollectBean> collectList = new ArrayList<>();
	/**
	 * 我的收藏按钮是否可用，true为可用
	 */
	private boolean collectEnabled = true;
	
	
	/**
	 * Rows shown in the history list, in the same order as the list positions that
	 * listSearchHistoryOnItemClick reads.
	 */
	private ArrayList<ParkSearchHidtoryBean> historyList = new ArrayList<ParkSearchHidtoryBean>();
	private View historyFooterView = null;

	/**
	 * Reset to an empty list by searchPoi and replaced by onGetPoiResult, so a "not found" result
	 * displays an empty list.
	 */
	private ArrayList<CoordInfoBean> searchResults = new ArrayList<CoordInfoBean>();
	private PoiSearch poiSearch = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_search);

		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);

		// Must run before the first loadSearchHistory in onResume, because that method writes into
		// the footer view inflated here.
		setupListeners();
		// The client must be built and its listener registered before start(), or the first fix
		// would have nowhere to go.
		initLocationClient();
		locationClient.start();
	}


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
		loadSearchHistory();
		super.onResume();
	}


	@Override
	protected void onStop() {
		// The listener stays registered across a plain stop and is removed here when the activity
		// is finishing, or otherwise at destroy.
		if (isFinishing()) locationClient.unRegisterLocationListener(this);
		super.onStop();
	}

	
	@Override
	protected void onDestroy() {
		// Both checks guard against objects that were never created.
		if (poiSearch != null) {
			poiSearch.destroy();
		}
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(this);
			locationClient.stop();
		}

		super.onDestroy();
	}
	

	@Override
	public void finishActivity(int requestCode) {

		// The request code picks the exit animation: 160023, used after a pick, slides out with
		// anim_search_result, while any other code such as 0 from the back button uses
		// anim_popup_out.
		if (requestCode == 160023) {
			finish();
			overridePendingTransition(R.anim.no_anim, R.anim.anim_search_result);
		} else {
			finish();
			overridePendingTransition(R.anim.no_anim, R.anim.anim_popup_out);
		}

	}
	
	/**
	 * activity启动方式
	 * @param act
	 * @param reqCode
	 */
	public static void startMe4Result(Activity act, int reqCode) {
		act.startActivityForResult(new Intent(act, AddressSearchActivity.class), 
				reqCode);
	}


	private void setupListeners() {
		historyFooterView = View.inflate(this, R.layout.layout_search_history_list_footer, null);
		historyFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes the whole database file rather than its rows; the reload that follows
				// then shows only the current-location entry, if there is one.
				deleteDatabase("park_search_history.db");
				loadSearchHistory();
				ToastUtils.showToast4Suc(AddressSearchActivity.this, "清除成功");
			}
		});
		titleView.setText(R.string.activity_search_text);
		searchHistoryList.addFooterView(historyFooterView);
		searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {

				// Runs on every edit, so each keystroke that leaves non-blank text starts a new
				// POI query; blank or all-space text such as "  " returns to the history view
				// instead.
				String searchText = s.toString().trim();
				if (searchText != null && !"".equals(searchText)) {
					searchPoi(searchText);
				} else {
					showHistoryMode();
				}
			}
		});
	}	
	
	
	
	/**
	 * 加载搜索历史数据
	 */
	private void loadSearchHistory() {
		// The list is cleared and refilled in place rather than replaced, so the list handed to
		// the adapter when it was created stays the one being filled.
		historyList.clear();
		ArrayList<ParkSearchHidtoryBean> arrNewBeans = new ArrayList<>();
		ParkSearchHistoryDbHelper dbHelper = new ParkSearchHistoryDbHelper(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("park_search_history", null, null, null, null, null, "_id DESC");
		// Rows come newest first because of the "_id DESC" order; coordinates are stored as text
		// and parsed back with Double.valueOf.
		for (boolean hasData = cursor.moveToFirst(); hasData; hasData = cursor.moveToNext()) {
			ParkSearchHidtoryBean bean = new ParkSearchHidtoryBean();
			bean.setParkName(cursor.getString(cursor.getColumnIndex("park_name")));
			bean.setLatitude(Double.valueOf(cursor.getString(cursor.getColumnIndex("latitude"))));
			bean.setLongitude(Double.valueOf(cursor.getString(cursor.getColumnIndex("longitude"))));
			bean.setBaiduData("true".equals(cursor.getString(cursor.getColumnIndex("is_baidu"))));
			bean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			arrNewBeans.add(bean);
		}
		cursor.close();
		db.close();

		/*搜索历史中提供定位位置*/
		if (myLocationBean != null) { //确保有定位数据
			historyList.add(myLocationBean);
		}

		// Duplicate names are removed only when the table is read, since saveSearchHistory inserts
		// a new row on every pick.
		historyList.addAll(removeDuplicateHistory(arrNewBeans));

		if (historyList.isEmpty()) {
			// Disabling the footer with an empty list keeps the clear action from running when
			// there is nothing to clear.
			historyFooterView.setEnabled(false);
			((TextView) historyFooterView.findViewById(R.id.text)).setText("无搜索记录");
		} else {
			historyFooterView.setEnabled(true);
			((TextView) historyFooterView.findViewById(R.id.text)).setText(getString(R.string.activity_path_planning_clear_history));
		}

		if (historyAdapter == null) {
			historyAdapter = new ParkSearchHistoryAdapter(this, historyList, false);
			searchHistoryList.setAdapter(historyAdapter);
		}

		historyAdapter.notifyDataSetChanged();
	}


	/**
	 * 将搜索历史数据存入数据库
         */
	private void saveSearchHistory(CoordInfoBean bean, boolean isBaiduData) {

		// The keyboard is hidden first, because the activity finishes straight after this save.
		StringUtils.hideInputMethod(this);

		ParkSearchHistoryDbHelper dbHelper = new ParkSearchHistoryDbHelper(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("park_name", bean.getDesc());
		// Numbers are saved as strings by concatenation; loadSearchHistory reverses this with
		// Double.valueOf.
		values.put("latitude", bean.getLatitude() + "");
		values.put("longitude", bean.getLongitude() + "");
		values.put("is_baidu", isBaiduData ? "true" : "false");
		values.put("address", bean.getAddr());

		db.insert("park_search_history", null, values);
		db.close();
	}

	/**
	 * 显示百度poi地点搜索结果
	 * @param result
	 */
	private void showSearchResults(ArrayList<CoordInfoBean> result) {
		searchResultList.setVisibility(View.VISIBLE);
		collectAndMapLayout.setVisibility(View.GONE);

		// The keyword is refreshed on each call, so the adapter always holds the text that
		// produced the results it is showing.
		if (searchResultAdapter == null) {
			searchResultAdapter = new SearchResultAdapter(this, result);
			searchResultAdapter.setKeyWord(searchEditText.getText().toString());
			searchResultList.setAdapter(searchResultAdapter);
		} else {
			searchResultAdapter.setKeyWord(searchEditText.getText().toString());
			searchResultAdapter.updateResultAndUi(result);
		}

		// Registered on every call, with the same listener each time, so that scrolling the
		// results hides the keyboard.
		searchResultList.setOnScrollListener(this);
	}
	
	/**
	 * 搜索历史模式
	 */
	private void showHistoryMode() {
		
		searchResultList.setVisibility(View.GONE);
		collectAndMapLayout.setVisibility(View.VISIBLE);


		
		loadSearchHistory();

	}
	
	
	
	public void btnReturnOnClick(View v) {
		finishActivity(0);
	}
	
	public void btnOnVoice(View v) {
		// Request code 100 is matched in onActivityResult, where the recognised text is placed in
		// the search box.
		BaiduVoiceRecActivity.startMe4Result(this, 100);
		EventTracker.onEvent(this, "40101");
	}
	
	public void btnMyCollectOnClick(View v) {

		
	}
	
	
	public void btnMapPointOnClick(View v) {
		Intent intent = new Intent(this, MapPointActivity.class);
		// Request code 160051 is matched in onActivityResult together with result code 170012.
		startActivityForResult(intent, 160051);
	}
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The returned intent, carrying the map point's bean, is passed on unchanged as this
		// activity's result with code 160033.
		if (requestCode == 160051 && resultCode == 170012) {
			CoordInfoBean bean = 
					(CoordInfoBean) data.getSerializableExtra("bean");
			data.putExtra("bean", bean);
			
			setResult(160033, data);
			finish();
		} else if (requestCode == 100 && resultCode == RESULT_OK) {
			String txt = BaiduVoiceRecActivity.getResultByIntent(data);
			if (txt != null && !StringUtils.isEmpty(txt)) {
				// Setting the text fires the TextWatcher, so recognised speech starts a POI search
				// just as typing does.
				searchEditText.setText(txt);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	@Override
	protected boolean onNetResponseSuc(NetResult result) {
		return false;
	}

	/**
	 * 搜索结果列表的item点击事件
	 * @param arg0
	 * @param arg1
	 * @param position
	 * @param arg3
	 */
	public void listSearchResultOnItemClick(AdapterView<?> arg0, View arg1,
			int position, long arg3) {
		// Both guards return without a result when the position does not map to a loaded item, for
		// example on an empty adapter or a position at or past getCount().
		if (searchResultAdapter == null || searchResultAdapter.isEmpty()) {
			return;
		}

		if (searchResultAdapter.getCount() <= position) {
			return;
		}
		CoordInfoBean bean = (CoordInfoBean) searchResultAdapter.getItem(position);
		Intent data = new Intent();

		/*点击搜索结果项后保存至搜索历史记录*/
		saveSearchHistory(bean, true);

		data.putExtra("bean", bean);
		// Uses the same result code as a history pick, so the caller handles both kinds of pick
		// the same way.
		setResult(160023, data);
		finishActivity(160023);
	}

	/**
	 * 搜索历史记录的item点击事件
	 * @param arg0
	 * @param arg1
	 * @param position
	 * @param arg3
	 */
	public void listSearchHistoryOnItemClick(AdapterView<?> arg0, View arg1,
			int position, long arg3) {
		Intent data = new Intent();
		CoordInfoBean bean = new CoordInfoBean();
		// The position indexes historyList directly, so it must match the adapter's order, with
		// the location row, when present, at 0.
		ParkSearchHidtoryBean hb = historyList.get(position);
		bean.setLatitude(hb.getLatitude());
		bean.setLongitude(hb.getLongitude());
		bean.setDesc(hb.getParkName());
		bean.setAddr(hb.getAddress());
		data.putExtra("bean", bean);
		
		data.putExtra("bean", bean);
		setResult(160023, data);
		finishActivity(160023);
		
	}
	
	/**
	 * 按停车场名称去重历史数据
	 * @param list
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<ParkSearchHidtoryBean> removeDuplicateHistory(
			List<ParkSearchHidtoryBean> list) {
		// Keyed by park name with insertion order kept; a repeated put keeps the key's first
		// position but replaces its value. For rows A(id 3), B(id 2), A(id 1) the output is A, B,
		// and A carries the fields of the id 1 row.
		HashMap<String, ParkSearchHidtoryBean> map = new LinkedHashMap();
		for (ParkSearchHidtoryBean bean : list) {
			map.put(bean.getParkName(), bean);
		}
		ArrayList<ParkSearchHidtoryBean> newList = new ArrayList<ParkSearchHidtoryBean>();
		newList.addAll(map.values());
		return newList;
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//搜索列表滚动时，收起键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input method reports itself active, using the
		// scrolled list's window token.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

	}


	/**
	 * 百度poi地点搜索回调方法
     */
	@Override
	public void onGetPoiResult(PoiResult result) {

		// A result that arrives after the box has been cleared is dropped, so it does not cover
		// the history view.
		if (searchEditText.getText().toString().trim() == null || "".equals(searchEditText.getText().toString().trim())) {
			return;
		}

		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			showSearchResults(searchResults);
			return;
		}
		// Error codes other than not found and no error leave the current list untouched.
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			List<PoiInfo> allPoi = result.getAllPoi();
			searchResults = new ArrayList<>();
			for (PoiInfo info: allPoi) {
				// Bus and subway lines are skipped, so only single places are offered.
				if (info.type == PoiInfo.POITYPE.BUS_LINE || info.type == PoiInfo.POITYPE.SUBWAY_LINE) {
					continue;
				}

				CoordInfoBean bean = new CoordInfoBean();
				bean.setDesc(info.name);
				bean.setAddr(info.address);
				bean.setLatitude(info.location.latitude);
				bean.setLongitude(info.location.longitude);
				searchResults.add(bean);
			}

			showSearchResults(searchResults);
		}
	}

	/**
	 * 在当前城市内（默认福州市）按关键字搜索百度poi地点
	 * @param fullKeyword
     */
	private void searchPoi(String fullKeyword) {
		// Each query starts a new list, and onGetPoiResult fills a fresh list with its own results.
		searchResults = new ArrayList<>();

		// Asks for the first page of at most 10 results; the reply arrives asynchronously in
		// onGetPoiResult.
		poiSearch.searchInCity(new PoiCitySearchOption()
				.city(getMyOfflineMapMorCityName() == null ? "福州市" : getMyOfflineMapMorCityName()).keyword(fullKeyword)
				.pageCapacity(10).pageNum(0));
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Stopping on the first callback means each start() yields at most one fix.
		locationClient.stop();
		if (location != null){
			Log.d("AddressSearchActivity", "方向: " + location.getDirection());
			Log.d("AddressSearchActivity", "locType:" + location.getLocType());


			// 65 ： 缓存定位结果
			// 61 ： GPS定位结果
			// 161： 网络定位结果
			// 66： 离线定位结果
			int locType = location.getLocType();
			// Only these four location types are used; any other type is only logged.
			if (locType == 65 ||
					locType == 61 ||
					locType == 161 ||
					locType == 66) {
				saveMyLocation(location);
				if (location.hasAddr() ) {
					Address adr = location.getAddress();
					if (adr != null) {
						ParkSearchHidtoryBean bean = new ParkSearchHidtoryBean();
						bean.setType(5);
						bean.setLongitude(location.getLongitude());
						bean.setLatitude(location.getLatitude());
						// District, street and number are joined without separators, and null
						// parts are skipped: district "X", street null and number "5" give "X5".
						// The result serves as both the name and the address.
						StringBuilder sb = new StringBuilder(10);
						if (adr.district != null) {
							sb.append(adr.district);
						}
						if (adr.street != null) {
							sb.append(adr.street);
						}
						if (adr.streetNumber != null) {
							sb.append(adr.streetNumber);
						}

						String adrString = sb.toString();
						bean.setAddress(adrString);
						bean.setParkName(adrString);
						myLocationBean = bean;
						// The history is reloaded so that the new location row appears at the top
						// without waiting for the next onResume.
						loadSearchHistory();
					}
				}
			} else {
				Log.d("AddressSearchActivity", "location fail");
			}
		}
	}


}
