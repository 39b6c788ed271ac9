/*
 * Loads a bitmap for a URL on a cached thread pool and reports the result through a callback
 * posted to the Handler created in the constructor, so the object must be built on a thread with a
 * Looper. Each request looks first in the given FinalBitmap memory cache, then in a file under a
 * disk cache folder named from the URL, and otherwise downloads with an HTTP GET and decodes the
 * bytes. A downloaded bitmap is written to the disk cache as JPEG after the success callback runs.
 * The disk cache sits on external storage when it is mounted, else in the app's internal cache
 * dir, always inside a fixed subfolder.
 */
package com.bridedex.tingba.utils.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;

public class AjaxRequestImage {
	private Handler netHandler;
	private Object tag;

	private FinalBitmap finalBitmap; // finalBitmap框架

	/* 线程池execotor */
	private ExecutorService executor;

	public AjaxRequestImage() {
		netHandler = new Handler();
		executor = Executors.newCachedThreadPool();
	}

	public void ajaxRequestImage(Context context, Object tag, String url,
			FinalBitmap finalBitmap, AjaxImageCallBack ajaxCallBack) {
		// tag and finalBitmap are instance fields, overwritten by each call and copied by each
		// request when it is created.
		this.tag = tag;
		this.finalBitmap = finalBitmap;
		AjaxImageRequest ajaxHttpRequest = new AjaxImageRequest(context, url,
				ajaxCallBack);
		executor.execute(ajaxHttpRequest);
	}

	private class AjaxImageRequest implements Runnable {
		private String url;
		private Context context;
		private AjaxImageCallBack ajaxCallBack;
		/**
		 * Field initializers run when the request is constructed inside ajaxRequestImage, right
		 * after the outer fields were set, so each request keeps its own tag and cache even if a
		 * later call overwrites them.
		 */
		private Object tag = AjaxRequestImage.this.tag;
		private FinalBitmap finalBitmap = AjaxRequestImage.this.finalBitmap;
		Bitmap response = null;

		public AjaxImageRequest(Context context, String url,
				AjaxImageCallBack ajaxCallBack) {
			this.context = context;
			this.url = url;
			this.ajaxCallBack = ajaxCallBack;
		}

		@Override
		public void run() {
			if (finalBitmap != null && finalBitmap.getBitmapFromCache(url) != null) {
				response = finalBitmap.getBitmapFromCache(url);

				netHandler.post(new Runnable() {
					public void run() {
						if (ajaxCallBack != null)
							ajaxCallBack.onSuccess(response, tag);
					}
				});
			}else if (isThisImgExist(context, formatFileName(url))) {
				// decodeFile returns null for an unreadable file, and that null is still delivered
				// through onSuccess.
				response = getBitmapFromCache(context, formatFileName(url));
				netHandler.post(new Runnable() {
					public void run() {
						if (ajaxCallBack != null)
							ajaxCallBack.onSuccess(response, tag);
					}
				});

			} else {
				try {
					URL netUrl = new URL(url);
			           HttpURLConnection urlConn = (HttpURLConnection) netUrl.openConnection();
			           urlConn.setConnectTimeout(15 * 1000);
			           urlConn.setReadTimeout(15 * 1000);
			           
			           // A non-200 status makes getBytesFromUrl return null, so byteToBitmap
			           // throws on the length check and the catch below reports onFail; bytes that
			           // do not decode give a null bitmap passed to onSuccess.
			           response = getBitmapFromUrl(url);
					netHandler.post(new Runnable() {
						public void run() {
							if (ajaxCallBack != null){
								ajaxCallBack.onSuccess(response, tag);
								// Runs on the Handler's thread after the caller has the bitmap,
								// and only when a callback exists; a null bitmap is skipped inside
								// saveImgToCache.
								saveImgToCache(context, formatFileName(url), response);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					netHandler.post(new Runnable() {
						public void run() {
							if (ajaxCallBack != null)
								ajaxCallBack.onFail(tag);
						}
					});
				}
			}
		}
	}

	/********************** 通过url获取BitMap字节 ************************************/
	/**
	 * 通过url获得图片BitMap
	 */
	private Bitmap getBitmapFromUrl(String urlpath) throws Exception {
		byte[] data = getBytesFromUrl(urlpath);
		Bitmap bitmap = byteToBitmap(data);
		return bitmap;
	}

	/**
	 * 通过URL获取图片的字节
	 */
	private byte[] getBytesFromUrl(String path) throws Exception {
		byte[] result = null;
		InputStream inStream = getRequest(path);
		if (inStream != null) {
			result = readInputStream(inStream);
		}
		return result;
	}

	/**
	 * 获取图片的InputStream
	 */
	private InputStream getRequest(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		InputStream inStream = null;
		// On any status other than 200 the connection is dropped and null is returned instead of a
		// stream.
		conn.setRequestMethod("GET"); // 设置请求类型
		conn.setConnectTimeout(5000); // 设置连接超时
		conn.setReadTimeout(15 * 1000);
		int code = conn.getResponseCode();
		if (code == 200) {
			inStream = conn.getInputStream();
		} else {
			conn.disconnect();
		}
		return inStream;
	}

	/**
	 * 读取输入流
	 */
	private byte[] readInputStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len = -1;
		try {
			while ((len = inStream.read(buffer)) != -1) {
				outSteam.write(buffer, 0, len);
			}
		} finally {
			outSteam.close();
			inStream.close();
		}
		// Closing a ByteArrayOutputStream has no effect, so its bytes are still readable here
		// after the finally block.
		return outSteam.toByteArray();
	}

	/**
	 * 将字节解析成图片
	 */
	private Bitmap byteToBitmap(byte[] byteArray) {
		// byte[]转换成Bitmap对象
		Bitmap bmpObj = null;
		// An empty body yields null without calling the decoder.
		if (byteArray.length != 0) {
			bmpObj = BitmapFactory.decodeByteArray(byteArray, 0,
					byteArray.length);
		}
		return bmpObj;
	}

	/**
	 * 保存图片到缓存
	 */
	private void saveImgToCache(Context context, String fileName, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}

		File filePath = new File(getDiskCacheDir(context));
		if (!filePath.exists()) {
			filePath.mkdirs();
		}

		File file = new File(getDiskCacheDir(context), fileName);// 根据url取得文件名
		// An existing file is never overwritten, so the first saved copy of a URL stays until
		// removeCache deletes it.
		if (!file.exists()) {// 本地没有文件的话，就写入缓存
			try {
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();
				// compress returns false when encoding fails; the partly written file is then
				// deleted so isThisImgExist will not find it.
				if (!ok) {
					file.delete();
				}

			} catch (Exception e) {
				e.printStackTrace();
				file.delete();
			}
		}
	}

	// 删除缓存图片
	public static void removeCache(Context context, String fileName) {
		// Static, so it rebuilds the same folder and file-name rules as getDiskCacheDir and
		// formatFileName inline; it deletes the file saveImgToCache wrote when given the same URL.
		if (context == null || fileName == null) {
			return;
		}
		String cachePath = "";
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			cachePath = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/Android/data/" + context.getPackageName()
					+ "/cache/").getPath();
		} else {// 直接使用内部缓存路径替代
			cachePath = context.getCacheDir().getPath();
		}

		File cacheDirFile = new File(cachePath + File.separator
				+ "tingbaImgCache", fileName.replace("http://203.0.113.1:8081/51tingba/m/CallAction!downloadImg.action?path=", "")
				.replace("\\", "_").replace("/", "_"));
		if (cacheDirFile.exists()) {
			cacheDirFile.delete();
		}
	}

	/**
	 * 判断缓存中图片是否已存在
	 */
	private boolean isThisImgExist(Context context, String fileName) {
		File file = new File(getDiskCacheDir(context), fileName);
		return file.exists();
	}

	/**
	 * 从缓存中获取指定的图片
	 */
	private Bitmap getBitmapFromCache(Context context, String fileName) {
		return BitmapFactory.decodeFile(getDiskCacheDir(context)
				+ File.separator + fileName);
	}

	/**
	 * 获取硬盘缓存路径
	 */
	private String getDiskCacheDir(Context context) {
		String cachePath = "";
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			cachePath = getExternalCacheDir(context).getPath();
		} else {// 直接使用内部缓存路径替代
			cachePath = context.getCacheDir().getPath();
		}
		return cachePath + File.separator + "tingbaImgCache";
	}

	/**
	 * 获取硬盘存储空间
	 */
	private File getExternalCacheDir(Context context) {
		String cacheDir = "/Android/data/" + context.getPackageName()
				+ "/cache/";
		return new File(Environment.getExternalStorageDirectory().getPath()
				+ cacheDir);
	}

	/**
	 * 格式化串
	 */
	private String formatFileName(String fileName) {
		return fileName.replace("http://203.0.113.1:8081/51tingba/m/CallAction!downloadImg.action?path=", "")
				.replace("\\", "_").replace("/", "_");
	}

	/**
	 * Both methods are called on the Handler's thread, and each receives the tag passed to
	 * ajaxRequestImage.
	 */
	public interface AjaxImageCallBack {
		public void onSuccess(Bitmap response, Object tag);

		public void onFail(Object tag);
	}
}
