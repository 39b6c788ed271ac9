// Stand-in for Umeng's MobclickAgent: no analytics server here; keeps the counted events in memory and logs them.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {
	/** Event ids in the order counted. */
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	private static long sessionContinueMillis = 30000;

	public static void onResume(Context context) {
		Log.d("MobclickAgent", "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d("MobclickAgent", "pause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId) {
		events.add(eventId);
		Log.d("MobclickAgent", "event " + eventId);
	}

	public static void setSessionContinueMillis(long millis) {
		sessionContinueMillis = millis;
	}

	public static void updateOnlineConfig(Context context) {
		Log.d("MobclickAgent", "no online config here; session continues for " + sessionContinueMillis + " ms");
	}
}
