/*
 * Lists the offline-map cities of the user's province with their download state and keeps that
 * list current. onCreate starts the offline map engine. loadLocationCities then takes the province
 * from getMyLocation or, if that is null, from a one-shot location request. loadCityMaps turns
 * each child city into an entry in updateElements, and refreshAdapter binds or refreshes the list.
 * After that, two paths edit entries: the handler, fed by messages from OfflineMapAdapter, and
 * onGetOfflineMapState, fed by download progress.
 */
package com.bridedex.tingba.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.belvimex.bihutingche.R;
import com.bridedex.tingba.adapter.offline.OfflineMapAdapter;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.utils.ToastUtils;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 离线地图
 */
public class OfflineMapActivity extends BaseActivity implements MKOfflineMapListener{
	@ViewInject(id=R.id.title)
	TextView titleView;
	@ViewInject(id=R.id.list)
	ListView cityListView;
	private MKOfflineMap offlineMap;
	private OfflineMapAdapter adapter;
	private LocationClient locationClient;
	/**
	 * This same list object is given to the adapter, and list rows follow its positions. The shown
	 * code only appends to it or replaces entries in place.
	 */
	private ArrayList<MKOLUpdateElement> updateElements = new ArrayList<MKOLUpdateElement>();
	
	// 根据列表发来的消息更新对应城市的状态
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// arg1 carries the row position and what selects the new status. A what value outside
			// the three handled codes leaves the entry unchanged but still refreshes the list.
			int position = msg.arg1;
			MKOLUpdateElement mkolUpdateElement = updateElements.get(position);
			
			if (msg.what == 150011) {
				mkolUpdateElement.status = 0;
			}
			if (msg.what == 150012) {
				mkolUpdateElement.status = 3;
			}
			if (msg.what == 150013) {
				mkolUpdateElement.status = 2;
			}
			refreshAdapter();
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_map);
		
		offlineMap = new MKOfflineMap();
		// init registers this activity as the MKOfflineMapListener, which is how
		// onGetOfflineMapState gets called.
		offlineMap.init(this);
		loadLocationCities();
	}
	
	@Override
	protected void onDestroy() {
		// locationClient is null when the province was already known. Otherwise stopping it here
		// ends a request still waiting for a fix.
		if (locationClient != null) {
			locationClient.stop();
		}
		offlineMap.destroy();
		super.onDestroy();
	}

	private void loadLocationCities() {
		titleView.setText(getString(R.string.activity_system_setting_offline_map));
		String province = getMyLocation().getProvince();
		Log.e("OfflineMapActivity", getMyLocation().toString());
		if (province == null) {
			showLoadingDialog("请稍候");
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
			option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
			// The local final copy is needed by the anonymous listener. The field copy lets
			// onDestroy stop the client if the screen closes before a fix arrives.
			final LocationClient locationClient = new LocationClient(this, option);
			this.locationClient = locationClient;
			locationClient.registerLocationListener(new BDLocationListener() {
				public void onReceiveLocation(BDLocation location) {
					// Stopped on the first callback, so only one location result is used.
					locationClient.stop();
					dismissLoadingDialog();
					if (location == null || location.getProvince() == null) {
						ToastUtils.showToast(OfflineMapActivity.this, "获取失败，稍后重试");
						if (location != null) {
							Log.d("OfflineMapActivity", "Province: "+location.getProvince());
						}
						return;
					}
					loadCityMaps(location.getProvince());
				}
			});
			locationClient.start();
		} else {
			loadCityMaps(province);
		}
	}
	
	/**
	 * 加载当前省份的离线地图列表
	 */
	private void loadCityMaps(String province) {
		ArrayList<MKOLSearchRecord> searchRecordList = offlineMap.searchCity(province);
		// Exactly one match for the province is required; no match or several matches leave the
		// list empty.
		if (searchRecordList == null || searchRecordList.size() != 1) {
			return;
		}

		ArrayList<MKOLSearchRecord> cities = searchRecordList.get(0).childCities;
		for (MKOLSearchRecord city : cities) {
			// Cities that already have download info keep it. Others get a fresh entry with status
			// 0 and the server size taken from the search record.
			MKOLUpdateElement updateElement = offlineMap.getUpdateInfo(city.cityID);
			if (updateElement == null) {
				MKOLUpdateElement element = new MKOLUpdateElement();
				element.cityID = city.cityID;
				element.cityName = city.cityName;
				element.serversize = city.size;
				element.status = 0;
				updateElements.add(element);
			} else {
				updateElements.add(updateElement);
			}
		}
		
		refreshAdapter();
	}
	
	/**
	 * 刷新列表
	 */
	private void refreshAdapter() {
		if (adapter == null) {
			adapter = new OfflineMapAdapter(this, 
					updateElements, offlineMap, handler);
			cityListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	public void btnReturnOnClick(View v) {
		finish();
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
			// For this event type, state holds a city id. The update replaces the entry with that
			// cityID, and updates for cities not in the list are ignored. Other event types fall
			// through the switch untouched.
			MKOLUpdateElement update = offlineMap.getUpdateInfo(state);
			if (update != null) {
				int position = -1;
				for (int i = 0; i < updateElements.size(); i++) {
					if (state == updateElements.get(i).cityID) {
						position = i;
						break;
					}
				}
				if (position != -1) {
					updateElements.set(position, update);
					// Once the downloaded size reaches the server size, status 4 is set on the
					// element regardless of what the engine reported.
					if(update.size == update.serversize){
						update.status = 4;
					}
					refreshAdapter();
				}
			}
		}
			break;
		}
	}
}
