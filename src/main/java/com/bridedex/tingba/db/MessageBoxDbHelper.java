/*
 * Creates the local message_box SQLite database, whose single table holds one row per message:
 * user, type, time, title, content, message text and a viewed flag, all stored as text.
 */
package com.bridedex.tingba.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageBoxDbHelper extends SQLiteOpenHelper {

    public MessageBoxDbHelper(Context context) {
        // Version 2 is passed to SQLiteOpenHelper, which calls onUpgrade instead of onCreate when
        // an existing file has a lower version.
        super(context, "message_box.db", null, 2);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 数据表结构：本地消息Id,用户,消息类型，消息时间，消息标题，消息内容，消息，是否已查看
        db.execSQL("CREATE TABLE message_box(_id INTEGER PRIMARY KEY AUTOINCREMENT,user VARCHAR(50),type VARCHAR(50),datetime VARCHAR(50),title VARCHAR(50),content VARCHAR(50),msg VARCHAR(50),isLooked VARCHAR(50))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
