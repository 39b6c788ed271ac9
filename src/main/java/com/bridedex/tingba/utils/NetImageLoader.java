/*
 * Loads images by URL through three tiers: a map of soft references in memory, files on external
 * storage named from the URL, and an HTTP download whose bytes are written back to that file.
 * getBitmap(Object, String) hands a memory hit at once to an ImageView or NetImageLoadListener. On
 * a miss it starts a CanvasImageTask, or queues the request when more than MAX_THREAD downloads
 * are running. A finished task delivers any bitmap it got on the UI thread, drops its URL from the
 * static running set and starts the next queued request whose target is still alive.
 * loadingBitBitmap walks the same tiers synchronously, and the running set and queue are static
 * and shared by all instances while the memory map belongs to each instance.
 */
package com.bridedex.tingba.utils;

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
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;

/**
 * 图片下载
 */
public class NetImageLoader {
	/**
	 * getBitmap queues only when the running set already holds more than this, so up to six
	 * downloads run at once: with five running a sixth starts, with six the next request waits.
	 */
	private static final int MAX_THREAD = 5;
	/**
	 * Millisecond cutoff for clearTempFiles: 864,000,000 ms is ten days, so files untouched for
	 * longer are deleted.
	 */
	private static final long FIFTEEN_DAYS = 864000000L;
	public static final String TAG = "ImageLoader";

	/**
	 * Memory tier keyed by URL; soft references let the VM reclaim bitmaps under memory pressure,
	 * so a key can still be present with a cleared reference.
	 */
	Map<String, SoftReference<Bitmap>> mImageBuffer = null;
	private static NetImageLoader instance;
	/**
	 * Directory for the external-storage tier; files written here are named by getImageName.
	 */
	public static final String									SDCARD_PICTURE_CACHE_PATH		= AppUtils.AppPath + "net_cache/";
	
	public NetImageLoader(){
		// Tasks fill the map on their background thread while the UI thread reads it.
		mImageBuffer = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
		if(checkSDCard()){
			File path = new File(SDCARD_PICTURE_CACHE_PATH);
			// 判断文件夹是否存在, 如果不存在则创建文件夹
			if (path != null && !path.exists()) {
				// mkdir creates only the last path segment, so the directory appears only if
				// AppUtils.AppPath already exists.
				path.mkdir();
			}
		}
		 // Pruning runs once per instance, at construction.
		 clearTempFiles();
	}
	
	/**
	 * Creates the shared instance on first call; that first call also creates the cache directory
	 * and prunes old files.
	 */
	public static NetImageLoader G() {
		if (instance == null) {
			instance = new NetImageLoader();
		}
		return instance;
	}

	/**
	 * 清楚缓存文件
	 */
	public void clearTempFiles() {
		if(checkSDCard()){
			File dir = new File(SDCARD_PICTURE_CACHE_PATH);
			if(dir != null && dir.exists()){
				File[] fileList = dir.listFiles();
				// A file is deleted when now minus its last-modified time exceeds the cutoff; e.g.
				// one modified eleven days ago (950,400,000 ms) is removed, one modified nine days
				// ago is kept.
				for(int i=0 ;i<fileList.length ;i++){
					File f = fileList[i];
					long endTime = System.currentTimeMillis();
					long lastModefied = f.lastModified();
					if(endTime - lastModefied>FIFTEEN_DAYS){
						f.delete();
					}
				}
			}
		}
	}

	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());// 取得SDCard状态
	}

	public static String getImageName(String imageURL) {
		// Fallback used only if hashing throws, in which case every such URL shares this one file
		// name.
		String filename = "temp.img";
		try {
			// This name ties a URL to its file across the loaders, getImagePath, writeBitmap and
			// isFileExistOnLocal.
			filename = MD5Util.getMD5String(imageURL) + ".img";
		} catch (Exception e) {
			;
		}
		return filename;
	}

	public static String getImagePath(String imageURL) {
		File file = null;
		String filename = getImageName(imageURL);
		if(checkSDCard()){
			file = new File(SDCARD_PICTURE_CACHE_PATH, filename);
		}
		
		// Returns null both when storage is not mounted and when the image was never written.
		if (file==null||!file.exists()) {
			return null;
		}
		return file.getAbsolutePath();
	}

	// 读取图片
	public Bitmap getBitmap(String imageURL) {
		Bitmap bitmap = null;
		// Memory-only lookup: it never reads disk or network, and returns null for an unknown URL
		// or a reclaimed bitmap.
		if (imageURL != null && mImageBuffer.containsKey(imageURL)) {
			SoftReference<Bitmap> ref = mImageBuffer.get(imageURL);
			bitmap = ref.get();
		}
		return bitmap;
	}
	
	// gView: ImageView or NetImageLoadListener
	public Bitmap getBitmap(Object gView, String imageURL) {

		Bitmap bitmap = null;
		if (AppUtils.isEmpty(imageURL))
			return bitmap;

		// A hit is handed to the target synchronously and also returned; a null return means the
		// target is filled later, if at all.
		if (mImageBuffer.containsKey(imageURL)) {
			bitmap = mImageBuffer.get(imageURL).get();
			if (bitmap != null) {
				if (gView instanceof ImageView) {
					((ImageView) gView).setImageBitmap(bitmap);
				}
				else if(gView instanceof NetImageLoadListener){
					((NetImageLoadListener)gView).onNetImageLoaded(imageURL, bitmap);
				}
				else {
					Log.w(TAG, "Unkown view get bitmap!");
				}
				return bitmap;
			}
		}
		
		// A URL already running or queued is not requested again and this target is not recorded,
		// so only the target given first for that URL receives the bitmap.
		if(mFileRunningSet.contains(imageURL)){
			Log.e("ImageCache", "inRunningSet");
		}
		else if(mFileWaitingList.contains(imageURL)){
			Log.e("ImageCache", "inWaitingSet");
		}
		else if(mFileRunningSet.size()>MAX_THREAD){
			
			String url = imageURL;
			// Held softly while queued so the queue itself does not keep the view alive.
			SoftReference<Object> wkGView = new SoftReference<Object>(gView);
			Object params[] = { url, wkGView };
			
			mFileWaitingList.add(url);
			mFileWatitingValues.put(url, params);
			// Past MAX_IMAGE_QUEUE_SIZE the newest, just-added URL is dropped from the list, which
			// caps it at 20.
			if (mFileWaitingList.size() > MAX_IMAGE_QUEUE_SIZE) {
				mFileWaitingList.removeLast();
			}
		}
		else {
			// A key can remain with a cleared soft reference, and doInBackground skips all loading
			// while the key is present, so it is removed to force a reload.
			mImageBuffer.remove(imageURL);
			
			// Marked running before execute so repeat calls for this URL take the inRunningSet
			// branch.
			mFileRunningSet.add(imageURL);
			Object params[] = { imageURL, gView };
			// false selects the external-storage file as the disk tier.
			new CanvasImageTask(false).execute(params);
		}
		return null;
	}

	private static final int MAX_IMAGE_QUEUE_SIZE = 20;
	private static final LinkedList<String> mFileWaitingList = new LinkedList<String>();
	/**
	 * URLs with a task in flight; added before execute and removed in onPostExecute.
	 */
	private static final HashSet<String> mFileRunningSet = new HashSet<String>();
	/**
	 * Maps a queued URL to its { url, soft reference to target } array, read back in
	 * onPostExecute.
	 */
	private static final HashMap<String, Object> mFileWatitingValues = new HashMap<String,Object>();
	
	/**
	 * Loads one URL in the background; onPostExecute runs on the UI thread, so delivery and queue
	 * handling both happen there.
	 */
	class CanvasImageTask extends AsyncTask<Object, Void, Bitmap> {

		private String url;//返回的url
		private SoftReference<Object> gView;//生命周期短
		Bitmap bmp = null;
		/**
		 * true reads and writes the app's private cache directory instead of external storage.
		 */
		private boolean mIsCache =true;
		public CanvasImageTask(boolean isCache){
			mIsCache = isCache;
		}
		@Override
		protected Bitmap doInBackground(Object... params) {
			url = params[0].toString();
			if(params[1]!=null){//由于线程生命周期较短，异步执行时请观察他与activity的关系 
				gView = new SoftReference<Object>(params[1]);
			}
			// When the key is present bmp stays null, so onPostExecute delivers nothing but still
			// advances the queue.
			if(!mImageBuffer.containsKey(url)){
				String name = getImageName(url);
				File CacheFile = null;
				if(mIsCache){
					CacheFile = new File(AppG.G().getContext().getCacheDir(), name);
				}else{
					// Without mounted storage CacheFile stays null, so the image is downloaded but
					// not written to disk.
					if(checkSDCard()){
						CacheFile = new File(SDCARD_PICTURE_CACHE_PATH, name);
					}
				}
				if (CacheFile!=null&&CacheFile.exists()) {
					// A file that exists but fails to decode falls through to a fresh download,
					// which overwrites it.
					bmp = tryToDecodeImageFile(CacheFile.getPath(), 1, true);
				}

				if (bmp != null) {
					mImageBuffer.put(url, new SoftReference<Bitmap>(bmp));
				} else {
					bmp = loadImageFromUrl(url , CacheFile);
					if (bmp != null) {
						mImageBuffer.put(url, new SoftReference<Bitmap>(bmp));
					}
				}
			}
			// Returns the field bmp, which onPostExecute reads again for delivery.
			return bmp;
		}

        @Override  
        protected void onPostExecute(Bitmap bm) {
        	// Delivery needs both a bitmap and a live target; a target of any other type gets
        	// nothing.
        	if (bm != null) {
        		Object gv = null;
        		if(gView!=null){
        			gv = gView.get();
        		}
        		if (gv instanceof ImageView) {
        			((ImageView)gv).setImageBitmap(bmp);
				}
        		else if(gv instanceof NetImageLoadListener){
        			((NetImageLoadListener)gv).onNetImageLoaded(url, bmp);
        		}
			}
        	// Cleared whether or not the load succeeded, so a failed URL can be requested again.
        	mFileRunningSet.remove(url);
        	if (mFileWaitingList.size() > 0) {
				Log.i("ImageLoder", "mFileWatitingValues.size:" + mFileWaitingList.size());
				// Drains from the front until one entry with a live target is started, so each
				// finished task starts at most one new task; entries whose params are missing are
				// dropped too.
				while (mFileWaitingList.size() > 0) {
					String cachedImage = mFileWaitingList.removeFirst();
					Object obj = mFileWatitingValues.get(cachedImage);
					mFileWatitingValues.remove(cachedImage);
					if (obj != null) {
						Object[] objs = (Object[]) obj;
						Object gView = null;
						if (objs.length >= 2) {
							SoftReference<Object> v = (SoftReference<Object>) objs[1];
							if (v != null) {
								gView = v.get();
							}
						}
						// If the queued target was collected, the URL is dropped and not retried, and the
						// next queued URL is tried in its place.
						if (gView != null) {
							// As in getBitmap, the stale entry must go first.
							mImageBuffer.remove(cachedImage);
							mFileRunningSet.add(cachedImage);
							String file = cachedImage;
							Object params[] = { file, gView };
							if (params != null) {
								new CanvasImageTask(false).execute(params);
							}
							break;
						} else {
							Log.e("ImageLoder","mFileWatitingValues.Object[].gView is missing");
						}
					}
				}
        	}
        }  
	}

	/**
	 * Memory, then the external-storage file, then network, all on the calling thread, which it
	 * blocks for file and network I/O; a null or empty url gives null.
	 */
	public Bitmap loadingBitBitmap(Context context, String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		Bitmap bitmap = null;
		if (mImageBuffer.containsKey(url)) {
			SoftReference<Bitmap> ref = mImageBuffer.get(url);
			if (ref != null) {
				bitmap = ref.get();
			}
		}
		// 如果内存里没有，就读SD卡
		if (bitmap == null) {
			bitmap = readyLoad(context, url);
		}
		return bitmap;
	}

	private Bitmap readyLoad(Context context, String url) {
		return readLoad(context, SDCARD_PICTURE_CACHE_PATH, url);
	}
	
	/**
	 * 判断文件是否存在
	 * 
	 * @param imageURL
	 * @return
	 */
	public boolean isFileExistOnLocal(String imageURL){
		String filename = getImageName(imageURL);
		// Checks the file alone, without testing whether storage is mounted.
		File file  = new File(SDCARD_PICTURE_CACHE_PATH, filename);
		if (file!=null&&file.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * Same order as CanvasImageTask.doInBackground: decode the file, else download and write to
	 * that same file; either result goes into the memory map.
	 */
	private Bitmap readLoad(Context context, String filePath, String url) {
		Bitmap img = null;

		String name = getImageName(url);
		File file = new File(filePath, name);
		if (file!=null&&file.exists()) {
			img = tryToDecodeImageFile(file.getPath(), 1, true);
		}
		if (img != null) {
			mImageBuffer.put(url, new SoftReference<Bitmap>(img));
		} else {
			img = loadImageFromUrl(url , file);
			if (img != null) {
				mImageBuffer.put(url, new SoftReference<Bitmap>(img));
			}
		}
		return img;
	}
	
	/**
	 * 释放Bitmap
	 * @param url
	 */
	public void releaseBitmap(String url) {
		// recycle frees the pixels for every holder of this Bitmap, so release only an image no
		// view still draws; removing the key makes the next request reload it.
		if (mImageBuffer.containsKey(url)) {
			Bitmap b = mImageBuffer.get(url).get();
			if (b != null) {
				try {
					b.recycle();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
			mImageBuffer.remove(url);
		}
	}

	/**
	 * 从URL读取图片
	 * 
	 * @param urlString
	 * @return
	 */
	private Bitmap loadImageFromUrl(String urlString ,File file) {
		// Any failure, including a malformed URL, I/O errors and OutOfMemoryError, yields null
		// rather than an exception.
		URL url;
		InputStream is;
		Bitmap bitmap =null;
		try {
			url = new URL(urlString);// 创建URL对象
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only HTTP 200 is decoded; other codes are logged and the connection closed.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();// 创建输入流
				bitmap = readconn(conn, is,file);
				if (is != null) {// 关闭InputStream
					is.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}else{
				Log.e(TAG, "loadImageFromeUrl responseCode not HTTP_OK.");
				is = conn.getInputStream();
				if (is != null) {// 关闭InputStream
					is.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}
		return bitmap;
	}
	
	private Bitmap readconn(HttpURLConnection conn, InputStream is,File file) throws IOException,Exception {
		byte[] imgData = null;
		// getContentLength is -1 when the server sends no length, which takes the readStream
		// branch.
		int length = conn.getContentLength();
		if (length > 0) {
			imgData = new byte[length];
			byte[] temp = new byte[1024];
			int readLen = 0;
			int destPos = 0;
			// Each read asks for at most the bytes still missing, so the array never overflows;
			// e.g. length 2500 is filled by reads of 1024, 1024 and 452.
			while (destPos < length
					&& (readLen = is.read(temp, 0, Math.min(temp.length, length - destPos))) > 0) {
				System.arraycopy(temp, 0, imgData, destPos, readLen);
				destPos += readLen;
			}
			// A stream that ends short throws, which loadImageFromUrl turns into null, so a
			// partial image is neither decoded nor written.
			if (destPos < length) {
				throw new IOException("image data ended at " + destPos + " of " + length + " bytes");
			}
		} else {
			Log.i(TAG, "no length!");
			imgData = readStream(is);
		}
		Bitmap bitmap = null;
		if (imgData != null) {
			// The raw downloaded bytes, not a re-encoding, go to the file, and they are written
			// even when decoding returned null.
			bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
			if (file != null) {
				writeBitmapToCache(imgData, file);
			}
		} else {
			bitmap = BitmapFactory.decodeStream(is);
		}
		return bitmap;
	}
	/*
	 * 从输入流读取
	 * @throws Exception
	 */
	private static byte[] readStream(InputStream inStream) throws Exception {
		// Reads to end of stream into a growing buffer, for responses without a length; it also
		// closes inStream.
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
	 * Re-encodes as JPEG at quality 100 under the URL's file name, so later file lookups for that
	 * URL find it; storage mount state is not checked.
	 */
	public void writeBitmap(Bitmap bit , String url){
		if(bit == null ||AppUtils.isEmpty(url)){
			return ;
		}
		String name = getImageName(url);
		File file = new File(SDCARD_PICTURE_CACHE_PATH, name);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		bit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] imgData = baos.toByteArray();
		writeBitmapToCache(imgData, file);
	}

	/**
	 * Replaces any existing file; I/O errors are only logged, so callers cannot tell that a write
	 * failed.
	 */
	private void writeBitmapToCache(byte[] imgData , File file){
		if (file != null) {
			FileOutputStream fos = null;
			BufferedOutputStream outPutBuffer = null;
			try {
				fos = new FileOutputStream(file);
				outPutBuffer = new BufferedOutputStream(fos);
				outPutBuffer.write(imgData);
				// Flushing the buffered stream pushes its bytes into fos before either is closed.
				outPutBuffer.flush();
				fos.flush();
			} catch (IOException e) {
				Log.e(TAG, e.toString());
			} finally {
				try {
					if (fos != null)
						fos.close();
					if (outPutBuffer != null)
						outPutBuffer.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString());
				}
			}
		}
	}
	
	/**
	   * 解码图片文件
	   * @param filePath
	   * @param quanlity 缩放的比例
	   * @param autoCompress
	   * @return
	   */
	public static Bitmap tryToDecodeImageFile(String filePath ,int quanlity , boolean autoCompress) {
		Bitmap bitmap = null;
		try {
			// 缩放的比例
			try {
				// A factor of 1 decodes at full size; any other value becomes inSampleSize, e.g. 2
				// halves width and height so the bitmap has a quarter of the pixels.
				if (quanlity == 1) {
					bitmap = BitmapFactory.decodeFile(filePath);
				} else {
					// 需要的参数对象
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = quanlity;
					bitmap = BitmapFactory.decodeFile(filePath, options);
				}
			} catch (OutOfMemoryError e) {

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// OutOfMemoryError and other exceptions both leave bitmap null.
		return bitmap;
	}
	
	/**
	    * 网络图片监听器
	    */
	   public interface NetImageLoadListener {
	   	/**  
	   	 * 加载成功
	   	 * @param bitmap
	   	 */
	   	void onNetImageLoaded( String url,Bitmap bitmap);
	   	}
}
