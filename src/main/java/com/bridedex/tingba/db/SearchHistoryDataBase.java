/*
 * Opens park_search_history.db at version 2 and creates the table of searched parks, keeping
 * coordinates and the is_baidu flag as text columns.
 */
package com.bridedex.tingba.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchHistoryDataBase extends SQLiteOpenHelper {

	private static final int DB_SERVION = 2;

	public SearchHistoryDataBase(Context context) {
		super(context, "park_search_history.db", null, DB_SERVION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE park_search_history("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "park_name VARCHAR(50)," 
				+ "latitude VARCHAR(50)," 
				+ "longitude VARCHAR(50),"
				+ "is_baidu VARCHAR(50),"
				+ "address text)");
	}

	/**
	 * Empty upgrade: raising the version changes no existing table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
