/*
 * Creates the park_lock SQLite database with one row per lock record: server id, end time, MAC
 * address, name, sign, lock type, address, max_vm and min_rate, beside a separate local
 * autoincrement _id.
 */
package com.bridedex.tingba.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ParkLockDbHelper extends SQLiteOpenHelper {

	public ParkLockDbHelper(Context context) {
		super(context, "db_name_park_lock.db", null, 1);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 建表 地锁信息
		db.execSQL("CREATE TABLE park_lock(_id INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER,end_time INTEGER,mac VARCHAR(30),name VARCHAR(50),sign INTEGER,lock_type INTEGER,address VARCHAR(50),max_vm INTEGER ,min_rate INTEGER )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
