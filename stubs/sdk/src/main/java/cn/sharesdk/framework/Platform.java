// Stand-in for ShareSDK's Platform: a share completes at once; sign-in (authorize) completes as if the user agreed, with an
// identity made once per install and platform, as no sign-in service is reachable here.
package cn.sharesdk.framework;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	public static class ShareParams {
		private String title, text, url;
		private Bitmap imageData;
		private int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		@Override
		public String toString() {
			return "type=" + shareType + " title=" + title + " text=" + text + " url=" + url + " image=" + (imageData != null);
		}
	}

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.getToken() != null;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		final PlatformActionListener l = listener;
		handler.post(new Runnable() {
			public void run() {
				SharedPreferences p = ActivityThread.currentApplication().getSharedPreferences("sharesdk_standin", Context.MODE_PRIVATE);
				String id = p.getString(name, null);
				if (id == null) {
					id = UUID.randomUUID().toString().replace("-", "");
					p.edit().putString(name, id).commit();
				}
				db.signIn(id, UUID.randomUUID().toString(), name + "用户" + id.substring(0, 6));
				if (l != null)
					l.onComplete(Platform.this, ACTION_AUTHORIZING, new HashMap<String, Object>());
			}
		});
	}

	/**
	 * share never calls onError or onCancel; in ShareSDK a failed or cancelled share is reported
	 * through those callbacks.
	 */
	public void share(ShareParams sp) {
		Log.i("ShareSDK", name + " share: " + sp);
		final PlatformActionListener l = listener;
		handler.post(new Runnable() {
			public void run() {
				if (l != null)
					l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
			}
		});
	}
}
