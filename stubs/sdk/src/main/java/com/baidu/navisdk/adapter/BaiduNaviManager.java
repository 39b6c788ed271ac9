// Stand-in for the Baidu navigation engine: init succeeds; launchNavigator jumps to the navigator for two or more nodes.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {
	private static final BaiduNaviManager instance = new BaiduNaviManager();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean inited;
	private List<BNRoutePlanNode> routePlanNodes;

	public static BaiduNaviManager getInstance() {
		return instance;
	}

	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	/**
	 * Always reports a successful start without checking any key, unlike the Baidu navigation SDK,
	 * which authenticates before reporting success.
	 */
	public void init(Activity activity, String sdcardRootPath, String appFolderName, final NaviInitListener listener,
			Object ttsCallback, Object ttsStateHandler, Object ttsPlayStateListener) {
		handler.post(new Runnable() {
			public void run() {
				listener.initStart();
				listener.onAuthResult(0, "key校验成功!");
				inited = true;
				listener.initSuccess();
			}
		});
	}

	/** The route of the last launchNavigator, which the hosting navigator screen shows. */
	public List<BNRoutePlanNode> getRoutePlanNodes() {
		return routePlanNodes;
	}

	public void uninit() {
		inited = false;
	}

	public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean isGpsNav,
			final RoutePlanListener listener) {
		// No route is computed here; only the node count decides whether the navigator opens.
		final boolean planned = nodes != null && nodes.size() >= 2;
		if (planned) {
			routePlanNodes = nodes;
		}
		handler.post(new Runnable() {
			public void run() {
				if (!planned) {
					listener.onRoutePlanFailed();
				} else {
					listener.onJumpToNavigator();
				}
			}
		});
		return true;
	}
}
