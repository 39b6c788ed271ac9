/*
 * Opens the local message_box.db at schema version 2 and creates one message table whose columns,
 * including the isLooked flag, are all VARCHAR(50).
 */
package com.bridedex.tingba.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageBoxDataBase extends SQLiteOpenHelper {

	private static final int DB_SERVION = 2;
	

	public MessageBoxDataBase(Context context) {
		super(context, "message_box.db", null, DB_SERVION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE message_box("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "user VARCHAR(50)," 
				+ "type VARCHAR(50)," 
				+ "datetime VARCHAR(50)," 
				+ "title VARCHAR(50),"
				+ "content VARCHAR(50),"
				+ "msg VARCHAR(50),"
				+ "isLooked VARCHAR(50))");
	}

	/**
	 * Upgrades do nothing, so a database made under an older version keeps its existing table
	 * unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
