/*
 * Creates the novice_guide SQLite database, whose table is keyed by mobile_no and holds the
 * integer columns is_order, is_nav and version_no, each defaulting to 0 when an insert omits it.
 */
package com.bridedex.tingba.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NoviceGuideDbHelper extends SQLiteOpenHelper {


	public NoviceGuideDbHelper(Context context) {
		// At version 1, onCreate builds the table only on the first open of a missing database
		// file.
		super(context, "db_name_novice_guide.db", null, 1);

	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		// 建表 新手引导记录
		db.execSQL("CREATE TABLE novice_guide(_id INTEGER PRIMARY KEY AUTOINCREMENT,mobile_no VARCHAR(20),is_order INTEGER default 0,is_nav INTEGER default 0,version_no INTEGER default 0 )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
