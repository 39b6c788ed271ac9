/*
 * Process-wide startup. onCreate installs the crash reporter first and loads the saved session
 * into SessionStore. It then starts the push, analytics and map libraries, saves a banner height
 * scaled to the screen width through StringUtils, and sets up NetG last.
 */
package com.bridedex.tingba.application;

import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.baidu.crabsdk.CrabSDK;
import com.baidu.crabsdk.OnAnrCrashListener;
import com.baidu.mapapi.SDKInitializer;
import com.umeng.analytics.MobclickAgent;
import com.bridedex.tingba.net.NetG;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class MyApplication extends MultiDexApplication {

	private DisplayMetrics	displayMetrics;

	@Override
	public void onCreate() {
		super.onCreate();

		// Runs first, so a failure in any later setup step already reaches the crash handler.
		initCrashSdk();

		SessionStore.getInstance().initApp(getApplicationContext());

		//推送
		if(StringUtils.isDebug){
			// Push debug logging follows StringUtils.isDebug.
			JPushInterface.setDebugMode(true);
		}else{
			JPushInterface.setDebugMode(false);
		}
		JPushInterface.init(this);

		//友盟
		MobclickAgent.updateOnlineConfig(this);
		// Visits that resume within 30*60*1000 = 1,800,000 ms (30 minutes) continue the same
		// analytics session.
		MobclickAgent.setSessionContinueMillis(30*60*1000);

		//百度地图
		SDKInitializer.initialize(this);

		//获取广告条或图标类控件的高度
		displayMetrics = new DisplayMetrics();
		displayMetrics = getResources().getDisplayMetrics();
		// Keeps a 300:640 height-to-width ratio with integer division; for example, a
		// 1080-pixel-wide screen gives 300*1080/640 = 506.
		int advHeight = 300 * displayMetrics.widthPixels /640;
		StringUtils.saveAutoScrollViewPagerHeight(getApplicationContext(), advHeight);

		NetG.initNetG(this);
	}

	/**
	 * Turns on native crash catching, collects no screenshots, uploads only over Wi-Fi and sends
	 * an empty custom key-value map, then registers callbacks for Java crashes, native crashes and
	 * ANRs.
	 */
	private void initCrashSdk(){
		CrabSDK.init(this, "YOUR_CRAB_APP_KEY");
		CrabSDK.openNativeCrashHandler();
		CrabSDK.setCollectScreenshot(false);
		CrabSDK.setDebugMode(false);
		CrabSDK.setSendPrivacyInformation(true);
		CrabSDK.setUploadCrashOnlyWifi(true);
		HashMap<String, String> customKV = new HashMap<String, String>();
		CrabSDK.setUsersCustomKV(customKV);
		CrabSDK.setOnAnrCrashListener(new OnAnrCrashListener() {

			@Override
			public void onNativeCrashStarted(Error crashError,
											 String backTrace, int fixVersion) {

				StringBuffer sBuff = new StringBuffer();
				StackTraceElement[] stackTraceElements = crashError.getStackTrace();
				for (int i = 0; i < stackTraceElements.length; i++) {
					StackTraceElement s = stackTraceElements[i];

				}

				sBuff.append("backTrace===> ");
				sBuff.append(backTrace);

			}

			@Override
			public void onCrashStarted(Thread crashThread,
									   Throwable crashError) {

				StringBuffer sBuff = new StringBuffer();
				StackTraceElement[] stackTraceElements = crashThread.getStackTrace();
				for (int i = 0; i < stackTraceElements.length; i++) {
					StackTraceElement s = stackTraceElements[i];

				}

				sBuff.append("throwable===> ");
				sBuff.append(crashError.getMessage());

			}

			@Override
			public void onAnrStarted(Map map) {

			}
		});
	}
}
