// Replacement for afinal's FinalHttp: HTTP GET/POST with HttpURLConnection on a background thread, results on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int timeout = 10 * 1000;
	private int retryCount = 5;

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void configRequestExecutionRetryCount(int count) {
		this.retryCount = count;
	}

	/**
	 * Results here are only strings; afinal's get and post take callbacks of any result type.
	 */
	public void get(String url, AjaxCallBack<String> callBack) {
		send("GET", url, null, callBack);
	}

	public void post(String url, AjaxCallBack<String> callBack) {
		send("POST", url, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		send("POST", url, params, callBack);
	}

	private void send(final String method, final String url, final AjaxParams params, AjaxCallBack<String> cb) {
		// a caller that ignores the result passes no callback
		final AjaxCallBack<String> callBack = cb != null ? cb : new AjaxCallBack<String>() {
		};
		handler.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		executor.execute(new Runnable() {
			public void run() {
				for (int attempt = 0;; attempt++) {
					try {
						final String body = request(method, url, params);
						handler.post(new Runnable() {
							public void run() {
								callBack.onSuccess(body);
							}
						});
						return;
					} catch (HttpStatusException e) {
						fail(callBack, e, e.status, e.getMessage());
						return;
					} catch (IOException e) {
						if (attempt >= retryCount) {
							fail(callBack, e, 0, e.getMessage());
							return;
						}
					}
				}
			}
		});
	}

	private void fail(final AjaxCallBack<String> callBack, final Throwable t, final int errorNo, final String strMsg) {
		handler.post(new Runnable() {
			public void run() {
				callBack.onFailure(t, errorNo, strMsg);
			}
		});
	}

	private String request(String method, String url, AjaxParams params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method);
			if ("POST".equals(method)) {
				conn.setDoOutput(true);
				if (params != null)
					conn.setRequestProperty("Content-Type", params.getContentType());
				OutputStream out = conn.getOutputStream();
				if (params != null)
					params.writeTo(out);
				out.close();
			}
			int status = conn.getResponseCode();
			if (status >= 300)
				throw new HttpStatusException(status, conn.getResponseMessage());
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;)
				bytes.write(buf, 0, n);
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static class HttpStatusException extends IOException {
		final int status;

		HttpStatusException(int status, String message) {
			super(message);
			this.status = status;
		}
	}
}
