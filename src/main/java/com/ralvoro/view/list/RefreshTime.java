/*
 * Saves and reads one string, the last refresh time, in its own SharedPreferences file; reading
 * returns an empty string until a value has been saved.
 */
package com.ralvoro.view.list;

import android.content.Context;
import android.content.SharedPreferences;

public class RefreshTime {

	static final String PRE_NAME = "refresh_time";
	// 刷新时间
	static final String SET_FRESHTIME = "set_refresh_time";

	public static String getRefreshTime(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PRE_NAME,
				Context.MODE_APPEND);
		String passwd = preferences.getString(SET_FRESHTIME, "");
		return passwd;
	}

	public static void setRefreshTime(Context context, String newPasswd) {
		SharedPreferences preferences = context.getSharedPreferences(PRE_NAME, 
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(SET_FRESHTIME, newPasswd);
		// commit writes synchronously, so the value is stored before this method returns.
		editor.commit();
	}

}
