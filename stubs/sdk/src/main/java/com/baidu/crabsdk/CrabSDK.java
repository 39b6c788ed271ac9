// Stand-in for the Baidu crash reporting SDK: keeps the settings the app makes; reports nothing.
package com.baidu.crabsdk;

import android.content.Context;

import java.util.HashMap;

public class CrabSDK {
	static Context context;
	static String appKey;
	static boolean nativeCrashHandler, collectScreenshot, debugMode, sendPrivacyInformation, uploadCrashOnlyWifi;
	static HashMap<String, String> usersCustomKV;
	static OnAnrCrashListener onAnrCrashListener;

	public static void init(Context c, String key) {
		context = c;
		appKey = key;
	}

	public static void openNativeCrashHandler() {
		nativeCrashHandler = true;
	}

	public static void setCollectScreenshot(boolean b) {
		collectScreenshot = b;
	}

	public static void setDebugMode(boolean b) {
		debugMode = b;
	}

	public static void setSendPrivacyInformation(boolean b) {
		sendPrivacyInformation = b;
	}

	public static void setUploadCrashOnlyWifi(boolean b) {
		uploadCrashOnlyWifi = b;
	}

	public static void setUsersCustomKV(HashMap<String, String> kv) {
		usersCustomKV = kv;
	}

	public static void setOnAnrCrashListener(OnAnrCrashListener l) {
		onAnrCrashListener = l;
	}
}
