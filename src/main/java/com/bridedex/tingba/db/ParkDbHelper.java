package com.bridedex.tingba.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The park list of one city, one database file per city (see AppConstants.DatabaseNames).
 */
public class ParkDbHelper extends SQLiteOpenHelper {

	public ParkDbHelper(Context context, String dbName) {
		super(context, dbName, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE park(_id INTEGER PRIMARY KEY AUTOINCREMENT,park_name VARCHAR(50),addr text,datetime VARCHAR(50))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
