/*
 * Turns each JPush custom message into one unread row of the message_box table. The JSON extras
 * supply user, type and msg, and the intent supplies title and body. The receipt time is stamped
 * to the minute. The database is opened and closed for every message.
 */
package com.bridedex.tingba.broadcast;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import cn.jpush.android.api.JPushInterface;

import com.bridedex.tingba.db.MessageBoxDbHelper;
import com.bridedex.tingba.util.DateUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JPush的自定义消息：写入消息盒子（message_box）。附加字段：type（2 车讯，所有人可见）、user（接收者手机号）、msg（车讯id）
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Malformed extras JSON raises JSONException, which is swallowed below, so nothing is
		// stored for that message.
		try {
			String extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
			// a message with no extras has no reader (neither type nor user)
			if (extra == null)
				return;
			JSONObject extras = new JSONObject(extra);
			ContentValues values = new ContentValues();
			// optString with a null default makes a missing key store SQL NULL rather than an
			// empty string.
			values.put("user", extras.optString("user", null));
			values.put("type", extras.optString("type", null));
			values.put("datetime", DateUtils.date2Str(new Date(), "yyyy-MM-dd HH:mm"));
			values.put("title", intent.getStringExtra(JPushInterface.EXTRA_TITLE));
			values.put("content", intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
			values.put("msg", extras.optString("msg", null));
			// Rows always start unread, stored as the text "0".
			values.put("isLooked", "0");
			SQLiteDatabase db = new MessageBoxDbHelper(context).getWritableDatabase();
			db.insert("message_box", null, values);
			db.close();
		} catch (JSONException e) {
		}
	}
}
