// Stand-in for the Baidu crash reporting SDK's ANR/crash callback.
package com.baidu.crabsdk;

import java.util.Map;

public interface OnAnrCrashListener {
	void onAnrStarted(Map map);

	void onCrashStarted(Thread thread, Throwable error);

	void onNativeCrashStarted(Error error, String backTrace, int fixVersion);
}
