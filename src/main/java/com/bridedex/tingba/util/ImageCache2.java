/*
 * Loads images by URL for views or callbacks, keeping decoded bitmaps in an in-memory map of soft
 * references and their raw bytes in files named from an MD5 of the URL. A caller asks getBitmap
 * with a target; a memory hit is delivered at once, otherwise a background LoadTask checks the
 * file, downloads on a miss, decodes, caches and hands the bitmap back on the UI thread. At most
 * six loads run together and further URLs wait in a FIFO list of at most 20, and finishing tasks
 * start waiting ones. The URL lists are static and shared by all instances, while each instance
 * owns its bitmap map. Files older than ten days are deleted whenever an instance is built.
 */
package com.bridedex.tingba.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

public class ImageCache2 {

	/**
	 * Created on the first getInstance call; the constructor is public too, so other instances can
	 * exist with their own bitmap maps but the same static queues.
	 */
	private static ImageCache2 sInstance;

	public ImageCache2() {
		// The map is created before anything else because every cache helper locks on it; the
		// folder is made only when external storage is mounted, and mkdir creates only its last
		// level.
		bitmapCache = new HashMap<String, SoftReference<Bitmap>>();

		if (checkSDCard()) {
			File file = new File(cacheDir);
			if (file != null && file.exists() == false) {
				file.mkdir();
			}
		}
		// Pruning runs on every construction, so each new instance scans the cache folder once.
		clearTempFiles();
	}

	public static ImageCache2 getInstance() {
		if (sInstance == null) {
			sInstance = new ImageCache2();
		}
		return sInstance;
	}

	// 图片缓存列表,可以根据URL返回Bitmap对象
	HashMap<String, SoftReference<Bitmap>> bitmapCache = null;

	// 队列
	private static final LinkedList<String> waitingUrls = new LinkedList<String>();

	/**
	 * URLs with a LoadTask in flight: a URL is added before execute and removed in deliverBitmap,
	 * so a repeat request during loading never starts a second task.
	 */
	private static final HashSet<String> runningUrls = new HashSet<String>();

	/**
	 * Maps each waiting URL to {url, SoftReference to its callback}; it is kept in step with
	 * waitingUrls, and every removal from one is matched in the other.
	 */
	private static final HashMap<String, Object> waitingParams = new HashMap<String, Object>();

	public static final String cacheDir = StringUtils.ROOT_DIR + "net_cache/";

	/**
	 * 将临时文件删除
	 */
	public void clearTempFiles() {
		if (checkSDCard()) {
			File file = new File(cacheDir);
			if (file != null && file.exists()) {
				File[] filelist = file.listFiles();
				for (int i = 0; i < filelist.length; i++) {
					File tempfile = filelist[i];
					// The limit is 10 × 24 × 3600 × 1000 = 864,000,000 ms, measured from each
					// entry's last-modified time.
					if (System.currentTimeMillis() - tempfile.lastModified() > 10L * 24 * 3600 * 1000) {
						tempfile.delete();
					}
				}
			}
		}
	}

	/**
	 * 判断SD卡是否存在
	 * 
	 * @return true-存在,false-不存在
	 */
	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState());
	}

	/**
	 * 根据URL获取图片名
	 * 
	 * @param url
	 * @return
	 */
	public static String getImageName(String url) {
		String name = "temp.img";
		try {
			// The name depends only on the URL, so equal URLs always share one file; if hashing
			// throws, the fixed fallback name is used.
			name = Md5Util.getMD5String(url) + ".img";
		} catch (Exception err) {
		}
		return name;
	}

	/**
	 * 根据url获取图片路径
	 * 
	 * @param url
	 * @return
	 */
	public static String getImagePath(String url) {
		String imageName = getImageName(url);
		File imageFile = null;

		if (checkSDCard()) {
			imageFile = new File(cacheDir, imageName);
		}
		// Null when storage is unmounted or nothing was saved for this URL, so a non-null result
		// names a file that existed at the time of the check.
		if (imageFile == null || imageFile.exists() == false) {
			return null;
		}
		String imagePath = imageFile.getAbsolutePath();
		return imagePath;
	}

	/**
	 * Memory-only lookup that never touches disk or network; it returns null both when the URL was
	 * never loaded and when its soft reference has been cleared.
	 */
	public Bitmap getBitmap(String imageURL) {
		Bitmap bitmap = null;
		if (imageURL == null) {
			return bitmap;
		}
		// 如果缓存存在,从缓存中获取
		SoftReference<Bitmap> sbit = getCacheRef(imageURL);
		if (sbit != null) {
			bitmap = sbit.get();
		}
		return bitmap;
	}

	/**
	 * All three helpers lock the map itself, because LoadTask writes it from a background thread
	 * while the UI thread reads it.
	 */
	private SoftReference<Bitmap> getCacheRef(String url) {
		synchronized (bitmapCache) {
			return bitmapCache.get(url);
		}
	}

	private void putCacheRef(String url, Bitmap bmp) {
		synchronized (bitmapCache) {
			bitmapCache.put(url, new SoftReference<Bitmap>(bmp));
		}
	}

	private void removeCacheRef(String url) {
		synchronized (bitmapCache) {
			bitmapCache.remove(url);
		}
	}

	/**
	 * Returns a bitmap only on a memory hit; on a miss it returns null at once and the target gets
	 * the bitmap later from deliverBitmap. An ImageView target gets setImageBitmap and an
	 * ImageLoadCallback gets onNetImageLoaded; any other type gets nothing.
	 */
	public Bitmap getBitmap(Object callback, String imageURL) {
		Bitmap bitmap = null;
		if (StringUtils.isEmpty(imageURL)) {
			return null;
		}
		// 如果缓存存在,从缓存中获取
		SoftReference<Bitmap> sbit = getCacheRef(imageURL);
		if (sbit != null) {
			bitmap = sbit.get();

			if (bitmap != null) {
				if (callback instanceof ImageView) {
					ImageView imageView = (ImageView) callback;
					imageView.setImageBitmap(bitmap);
					return bitmap;
				} else if (callback instanceof ImageLoadCallback) {
					((ImageLoadCallback) callback).onNetImageLoaded(imageURL,
							bitmap);
					return bitmap;
				} else {
					Log.w("ImageLoader", "Unkown view get bitmap!");
				}
				return bitmap;
			}
		}

		// A URL already running or waiting is not queued again and the new callback is not
		// recorded, so only the first requester of that URL is served.
		if (runningUrls.contains(imageURL)) {
			Log.e("ImageCache", "inRunningSet");
		} else if (waitingUrls.contains(imageURL)) {
			Log.e("ImageCache", "inWaitingSet");
		} else {
			// Example: with six URLs running, 6 > 5 and this request waits; with five running it
			// starts at once, making six.
			if (runningUrls.size() > 5) {
				// 加入等待列表
				final Object[] values = new Object[] {
						imageURL,
						new SoftReference(callback) };
				waitingUrls.add(imageURL);
				waitingParams.put(imageURL, values);

				// 超过20时,就抛弃最后加入的数据
				if (waitingUrls.size() > 20) {
					waitingParams.remove(waitingUrls.removeLast());
				}
			} else {
				// Drops an entry whose soft reference may already be cleared. LoadTask.loadImage
				// reuses a live entry and reloads when the reference has been cleared.
				removeCacheRef(imageURL);
				runningUrls.add(imageURL);
				// 开启线程加载图片
				final Object[] values = new Object[] { imageURL,
						callback };
				// false makes the task use the external cacheDir rather than the app's internal
				// cache folder.
				new LoadTask(false).execute(values);
			}
		}
		return bitmap;
	}

	/**
	 * Runs synchronously, so a missing file is downloaded on the caller's thread.
	 */
	private Bitmap loadLocalBitmap(Context ctx, String url) {
		// 先找SD卡
		return loadBitmapFromPath(ctx, cacheDir, url);
	}

	/**
	 * 查找图片是否在本地存储中
	 */
	public boolean isFileExistOnLocal(String url) {
		String fileName = getImageName(url);
		// Looks only in cacheDir, not in the internal cache folder a LoadTask with isCache true
		// uses, and does not check that storage is mounted.
		File fileByAbsolute = new File(cacheDir, fileName);
		if (fileByAbsolute != null && fileByAbsolute.exists()) {
			return true;
		}
		return false;
	}

	private Bitmap loadBitmapFromPath(Context ctx, String path, String url) {
		Bitmap bitMap = null;
		String filename = getImageName(url);
		File file = new File(path, filename);
		if (file != null && file.exists()) {
			bitMap = tryToDecodeImageFile(file.getPath(), 1, true);
		}

		// A file that exists but fails to decode falls through to a download, which overwrites it
		// with the new bytes.
		if (bitMap != null) {
			putCacheRef(url, bitMap);
		} else {
			bitMap = downloadBitmap(url, file);
			if (bitMap != null) {
				putCacheRef(url, bitMap);
			}
		}
		return bitMap;
	}

	public void releaseBitmap(String imageURL) {
		SoftReference<Bitmap> sbit = getCacheRef(imageURL);
		if (sbit != null) {
			Bitmap bit = sbit.get();
			if (bit != null) {
				try {
					bit.recycle();
				} catch (RuntimeException ex) {
					ex.printStackTrace();
				}
			}
			// The entry is dropped even when its referent was already cleared, so the next
			// getBitmap misses memory and reloads.
			removeCacheRef(imageURL);
		}

	}

	/**
	 * 从网络下载图片 并且保存图片到缓存中
	 * 
	 * @param urlString
	 * @param file
	 *            不为null时就把文件存到这个文件中
	 * @return
	 */
	private Bitmap downloadBitmap(String urlString, File file) {
		// Yields null on a non-200 status, any exception or an OutOfMemoryError; the finally block
		// closes the stream and disconnects on every path.
		Bitmap bmp = null;
		HttpURLConnection httpgetconn = null;
		InputStream is = null;
		try {
			URL url = new URL(urlString);
			httpgetconn = (HttpURLConnection) url.openConnection();
			if (httpgetconn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = httpgetconn.getInputStream();
				bmp = decodeResponse(httpgetconn, is, file);
				if (is != null) {
					is.close();
				}
				if (httpgetconn != null) {
					httpgetconn.disconnect();
				}
			} else {
				Log.e("ImageLoader", "loadImageFromeUrl responseCode not HTTP_OK.");
				is = httpgetconn.getInputStream();
				if (is != null) {
					is.close();
				}
				if (httpgetconn != null) {
					httpgetconn.disconnect();
				}
				bmp = null;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e("ImageLoader", e.toString());
				}
			}
			if (httpgetconn != null) {
				httpgetconn.disconnect();
			}
		}
		return bmp;
	}

	private Bitmap decodeResponse(HttpURLConnection httpgetconn, InputStream is,
			File file) throws IOException, Exception {
		// 获得文件的长度

		int lenght = httpgetconn.getContentLength();
		byte[] bmpbyte = null;

		// With a known length, at most that many bytes are read, and each chunk is capped at what
		// remains. Example: 2500 bytes are read as 1024, 1024, then 452. A stream that ends early
		// fails the load, so no partial image is decoded or cached.
		if (lenght >= 0) {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] temp = new byte[1024];
			int readLen = 0;
			int destPos = 0;
			while (destPos < lenght
					&& (readLen = is.read(temp, 0, Math.min(temp.length, lenght - destPos))) > 0) {
				outStream.write(temp, 0, readLen);
				destPos += readLen;
			}
			if (destPos < lenght) {
				throw new IOException("image data ended at " + destPos + " of " + lenght + " bytes");
			}
			bmpbyte = outStream.toByteArray();
		} else {
			// 长度未知时整个读入内存
			Log.i("ImageLoader", "no length!");
			bmpbyte = readStream(is);
		}
		Bitmap bitmap = null;
		if (bmpbyte != null) {
			// The bytes are saved even when decoding returns null, so a later disk load of this
			// URL also fails and downloads again.
			bitmap = BitmapFactory.decodeByteArray(bmpbyte, 0, bmpbyte.length);

			if (file != null) {
				saveBytes(bmpbyte, file);
			}
		} else {

			bitmap = BitmapFactory.decodeStream(is);

		}
		return bitmap;
	}

	/*
	 * Get the Bytes from InputStream
	 */
	private static byte[] readStream(InputStream inStream)
			throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	/**
	 * write bitmap to local storage
	 */
	public void writeBitmap(Bitmap bit, String url) {
		if (bit == null || StringUtils.isEmpty(url)) {
			return;
		}
		String filename = getImageName(url);
		File file = new File(cacheDir, filename);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Re-encoded as JPEG at quality 100 whatever the source format, so transparency is lost;
		// the file takes the URL's name and is read back by the loaders.
		bit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		saveBytes(baos.toByteArray(), file);

	}

	/**
	 * 通过字节收到存图片到缓存中
	 * 
	 * @param imgData
	 *            图片字节
	 * @param file
	 *            本地磁盘中的图片档案
	 */
	private void saveBytes(byte[] imgData, File file) {
		FileOutputStream fos = null;
		BufferedOutputStream outPutBuffer = null;
		// Any existing file is overwritten; an IOException is only logged and the method returns
		// normally.
		if (file != null) {
			try {
				fos = new FileOutputStream(file);
				outPutBuffer = new BufferedOutputStream(fos);
				outPutBuffer.write(imgData);
				outPutBuffer.flush();
				fos.flush();
			} catch (IOException e) {
				Log.e("ImageLoader", e.toString());
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
					if (outPutBuffer != null) {
						outPutBuffer.close();
					}
				} catch (IOException e) {
					Log.e("ImageLoader", e.toString());
				}
			}
		}
	}

	/**
	 * 尝试解码图片文件，出现OOM时返回null
	 * 
	 * @param filePath
	 *            图片文件地址
	 * @param quanlity
	 *            采样率，1为原图
	 * 
	 * @return Bitmap
	 */
	public static Bitmap tryToDecodeImageFile(String filePath, int quanlity,
			boolean autoCompress) {
		Bitmap bitmap = null;
		try {
			// Quality 1 decodes at full size; a value n above 1 becomes inSampleSize, so n = 2
			// gives half width and half height, a quarter of the pixels. An OutOfMemoryError
			// yields null.
			if (quanlity == 1) {
				bitmap = BitmapFactory.decodeFile(filePath);
				return bitmap;
			} else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = quanlity;
				bitmap = BitmapFactory.decodeFile(filePath, options);
			}

		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * doInBackground runs loadImage off the UI thread and onPostExecute delivers on the UI thread
	 * and advances the queue; the fields carry the URL and callback between the two phases.
	 */
	class LoadTask extends AsyncTask<Object, Void, Bitmap> {

		Bitmap bitmap = null;

		private String imageUrl;

		private SoftReference<Object> callbackRef;

		/**
		 * true uses the app's internal cache folder from SessionStore's context; false uses
		 * cacheDir, or no file when storage is unmounted, in which case the image is downloaded
		 * but not saved.
		 */
		private boolean isCache = true;

		public LoadTask(boolean isCa) {
			isCache = isCa;
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			return loadImage(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			deliverBitmap(result);
		}

		/**
		 * 加载图片的异步对象
		 * **/
		protected Bitmap loadImage(Object... values) {
			imageUrl = values[0].toString();
			if (values[1] != null) {
				callbackRef = new SoftReference<Object>(values[1]);
			}

			// Returns the cached bitmap when it is still held; otherwise the image is loaded again.
			SoftReference<Bitmap> cached = getCacheRef(imageUrl);
			if (cached != null) {
				bitmap = cached.get();
				if (bitmap != null) {
					return bitmap;
				}
			}

			String fileName = getImageName(imageUrl);
			File imageFile = null;

			if (isCache == true) {
				imageFile = new File(SessionStore.getInstance().getContext().getCacheDir(), fileName);
			} else {
				if (checkSDCard()) {
					imageFile = new File(cacheDir, fileName);
				}
			}

			// 先从本地文件系统中找
			if (imageFile != null && imageFile.exists()) {
				bitmap = tryToDecodeImageFile(imageFile.getPath(), 1, true);
			}
			if (bitmap != null) {
				// We have the image, put it in cache
				putCacheRef(imageUrl, bitmap);
			} else { // We don't have the image, so download it from server.
				bitmap = downloadBitmap(imageUrl, imageFile);
				if (bitmap != null) {
					putCacheRef(imageUrl, bitmap);
				}
			}
			return bitmap;
		}

		/**
		 * A null result still frees the running slot and advances the queue; only delivery to the
		 * target is skipped.
		 */
		protected void deliverBitmap(Bitmap bm) {
			// 如果有对象直接更新
			if (bm != null) {
				Object gv = null;
				if (callbackRef != null) {
					gv = callbackRef.get();
				}
				if (gv instanceof ImageView) {
					ImageView imageView = (ImageView) gv;
					imageView.setImageBitmap(bitmap);
				} else if (gv instanceof ImageLoadCallback) {
					((ImageLoadCallback) gv)
							.onNetImageLoaded(imageUrl, bitmap);
				}
			}

			// 取出队列并加载
			runningUrls.remove(imageUrl);
			// One finished task starts at most one waiting URL, the oldest whose callback is still
			// held, so the running count stays at its cap.
			if (waitingUrls.size() > 0) {
				Log.i("ImageLoder", "mFileWatitingValues.size:"
						+ waitingUrls.size());
				while (waitingUrls.size() > 0) {
					// FIFO
					String key = waitingUrls.removeFirst();
					Object[] values = (Object[]) waitingParams.get(key);
					// The entry leaves both structures here even when it is skipped below.
					waitingParams.remove(key);
					if (values != null && values instanceof Object[]) {
						Object[] str = (Object[]) values;
						SoftReference<Object> gvRef = null;
						Object gView = null;
						if (str != null && str.length >= 2) {
							gvRef = (SoftReference<Object>) str[1];
							if (gvRef != null) {
								gView = gvRef.get();
							}
						}
						// If the queued callback has been collected, the URL is dropped and the
						// next waiting URL is tried.
						if (gView != null) {
							runningUrls.add(key);
							// The callback is passed strongly to the new task, which wraps it in
							// its own soft reference.
							final Object[] params = new Object[] { key, gView };
							if (params != null) {
								new LoadTask(false).execute(params);
							}
							break;
						} else {
							Log.e("ImageLoder",
									"mFileWatitingValues.Object[].gView is missing");
						}
					}
				}
			}
		}
	};

	/**
	 * Called on the UI thread by LoadTask, or directly inside getBitmap on a memory hit, with the
	 * request URL as its first argument.
	 */
	public interface ImageLoadCallback {
		public void onNetImageLoaded(String imagePath, Bitmap bitmap);
	}

	/**
	 * 更新图片对象
	 * **/
	public Bitmap loadingBitBitmap(Context ctx, String imageURL) {
		// Synchronous counterpart of getBitmap: memory first, then the cacheDir file, then the
		// network on the caller's thread, with no queue or running-set check.
		Bitmap bitMap = null;

		if (imageURL == null || imageURL.length() == 0) {
			return bitMap;
		}

		// 如果缓存存在,从缓存中获取
		SoftReference<Bitmap> sbit = getCacheRef(imageURL);
		if (sbit != null) {
			bitMap = sbit.get();
		}

		// 缓存中不存在，下载并保存图片到缓存中
		if (bitMap == null) {
			bitMap = loadLocalBitmap(ctx, imageURL);
		}

		return bitMap;
	}
}
