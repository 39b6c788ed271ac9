/*
 * Lets the user pick a city from the offline maps already on the device and downloads that city's
 * park data into a per-city SQLite database. onCreate fills updateElements from the offline map
 * engine and passes the list and the handler to SwitchCityAdapter. A handler message whose what is
 * a row position triggers loadParks. loadParks reads the newest stored datetime and sends it with
 * the city id to the server. A non-empty result goes to ParkSaveTask, which inserts the parks on a
 * background thread inside one transaction.
 */
package com.bridedex.tingba.settings;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppConstants;
import com.bridedex.tingba.adapter.offline.SwitchCityAdapter;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.SearchParkBean;
import com.bridedex.tingba.db.ParkDbHelper;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.util.UrlBuilder;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 切换城市页面
 * 
 */
public class SwitchCityActivity extends BaseActivity implements MKOfflineMapListener {
	@ViewInject(id = R.id.title)
	TextView titleView;
	@ViewInject(id = R.id.list)
	ListView cityListView;
	private MKOfflineMap offlineMap;
	private ArrayList<MKOLUpdateElement> updateElements = new ArrayList<MKOLUpdateElement>();
	/**
	 * Holds the city whose parks are about to be saved. ParkSaveTask copies it when the task is
	 * constructed, so it must be set before each new task is created.
	 */
	private int cityId = 300;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// what is used here as a row position in updateElements, not as a message code.
			int position = msg.what;
			MKOLUpdateElement mkolUpdateElement = updateElements.get(position);
			int cityId = mkolUpdateElement.cityID;
			loadParks(cityId);
			
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch_city);

		offlineMap = new MKOfflineMap();
		offlineMap.init(this);
		ArrayList<MKOLUpdateElement> allUpdateInfo = offlineMap.getAllUpdateInfo();
		// A null result leaves the list empty, so the adapter shows no cities.
		if(allUpdateInfo != null){
			updateElements.addAll(offlineMap.getAllUpdateInfo());
		}
		initView();
	}

	private void initView() {
		titleView.setText(getString(R.string.activity_system_setting_switch_city));
		cityListView.setAdapter(new SwitchCityAdapter(this, 
				updateElements, getMyLocation(),mMySettingPreference, handler));
	}
	
	@Override
	protected void onDestroy() {
		offlineMap.destroy();
		super.onDestroy();
	}

	public void btnReturnOnClick(View v) {
		finish();
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		
	}

	private void loadParks(final int cityId) {
		// "0" is what gets sent when the city's table has no rows yet, for example on the first
		// load of a city.
		String datetime = "0";

		String databaseName = AppConstants.DatabaseNames.getParkSearchDBName(cityId);
		ParkDbHelper dbHelper = new ParkDbHelper(this, databaseName);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Sorted descending so the first row holds the largest stored datetime, and that value is
		// sent to the server.
		Cursor cursor = db.query("park", 
				new String[]{ "datetime"},
				null, null, null, null, "datetime DESC");
		if (cursor.getCount() > 0) {
			cursor.moveToNext();
			datetime = cursor.getString(cursor.getColumnIndex("datetime"));
		}
		cursor.close();
		db.close();
		
		mBaseFinalHttp.get(UrlBuilder
				.buildGetUrl("loadParkData", ""+cityId, datetime),
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						// Only a parseable body with status 0 is used. Nothing here handles
						// request failures, so they pass without any message.
						if (JsonUtils.getJsonObj(t) != null && JsonUtils.getStatus(t) == 0) {
							ArrayList<SearchParkBean> parks = JsonUtils.getSearchParkBeans(t);
							Log.d("SwitchCityActivity", "新增数据库条目："+parks.size()+"条");
							if (!parks.isEmpty()) {
								// Set immediately before the task is constructed, because
								// ParkSaveTask captures this field at that moment. So a task keeps
								// its own city even if another response changes the field later.
								SwitchCityActivity.this.cityId = cityId;
								new ParkSaveTask().execute(parks);
							}
						}
					}

				});
	}

	public class ParkSaveTask extends AsyncTask<ArrayList<SearchParkBean>, Void, Void>{
		/**
		 * Initialized when the task object is created on the main thread. doInBackground therefore
		 * uses the city from the matching response, not a later value of the outer field.
		 */
		private final int cityId = SwitchCityActivity.this.cityId;
		@Override
		protected void onPreExecute() {
			showLoadingDialog("加载城市数据");
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(ArrayList<SearchParkBean>... params) {

			String databaseName = AppConstants.DatabaseNames.getParkSearchDBName(cityId);
			ParkDbHelper dbHelper = new ParkDbHelper(SwitchCityActivity.this,
					databaseName);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// A single transaction wraps all inserts. Calling setTransactionSuccessful before
			// endTransaction is what commits them. The inserts do not check for rows that already
			// exist.
			db.beginTransaction();
			
			// Only the first argument to execute is written; loadParks always passes exactly one
			// list.
			for (SearchParkBean parkBean : params[0]) {
				ContentValues values = new ContentValues();
				values.put("park_name", parkBean.getParkName());
				values.put("addr", parkBean.getAddr());
				values.put("datetime", parkBean.getDatetime());
				db.insert("park", null, values);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after the inserts finish and closes the dialog opened in
			// onPreExecute.
			dismissLoadingDialog();
			super.onPostExecute(result);
		};
	}
}
