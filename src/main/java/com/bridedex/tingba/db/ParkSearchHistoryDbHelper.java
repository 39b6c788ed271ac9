/*
 * Creates the park_search_history SQLite database, where each row stores a searched place's name,
 * its latitude and longitude as text, an is_baidu text flag for the coordinate system and an
 * unbounded address.
 */
package com.bridedex.tingba.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ParkSearchHistoryDbHelper extends SQLiteOpenHelper {

	public ParkSearchHistoryDbHelper(Context context) {
		super(context, "park_search_history.db", null, 2);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 搜索历史车位表结构:本地业务表Id，车位名称,经纬度,是否百度地图坐标系,地址
		db.execSQL("CREATE TABLE park_search_history(_id INTEGER PRIMARY KEY AUTOINCREMENT,park_name VARCHAR(50),latitude VARCHAR(50),longitude VARCHAR(50),is_baidu VARCHAR(50),address text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
