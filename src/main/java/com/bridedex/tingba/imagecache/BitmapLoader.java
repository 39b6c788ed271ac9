/*
 * Loads images asynchronously. ajaxRequestImage queues a LoadTask on a thread pool. The task tries
 * the FinalBitmap memory cache, then a JPEG file named from the URL in a tingbaImgCache directory,
 * then an HTTP download. Each outcome is posted through the Handler to LoadCallback, and a
 * downloaded bitmap is written to the file cache after onSuccess. removeCache deletes a cached
 * file using the same directory and name rules.
 */
package com.bridedex.tingba.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;

import net.tsz.afinal.FinalBitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Resolves a URL in three tiers: the FinalBitmap memory cache, then a file in the cache directory,
 * then the network. Callbacks run on this loader's Handler thread. Each task keeps the tag of its
 * own request; bitmapCache belongs to the loader, so a task uses whatever the latest
 * ajaxRequestImage call stored.
 */
public class BitmapLoader {
	/**
	 * A no-argument Handler binds to the Looper of the constructing thread, so the loader must be
	 * built on a thread that has one, usually the main thread.
	 */
	private Handler handler = new Handler();  
	/**
	 * A cached pool adds threads as needed, so simultaneous requests run in parallel with no fixed
	 * limit.
	 */
	private ExecutorService executor = Executors.newCachedThreadPool();  
	private FinalBitmap bitmapCache;
	private Object tag;
	public void ajaxRequestImage(Context context,Object tag, String url, FinalBitmap finalBitmap, LoadCallback ajaxCallBack) {  
		// Must be set before the LoadTask is built, because the task copies tag in its field
		// initializer.
		this.tag=tag;
		this.bitmapCache = finalBitmap;  
		  
		LoadTask ajaxHttpRequest = new LoadTask(context, url,ajaxCallBack);  
		executor.execute(ajaxHttpRequest);  
	}  
	  
	/**
	 * On a non-200 reply downloadBytes returns null, and decodeBitmap then throws on null.length;
	 * LoadTask catches that and calls onFail. An empty body instead yields a null bitmap and
	 * onSuccess.
	 */
	private Bitmap downloadBitmap(String url) throws Exception {  
		byte[] bytes = downloadBytes(url);  
		return decodeBitmap(bytes);  
	}  
  
	private byte[] downloadBytes(String url) throws Exception {  
		InputStream inputStream = openUrlStream(url);  
		return inputStream != null ? readStream(inputStream) : null;  
	}  
	  
	/** 
	 * 打开链接远程数据流 
	 */  
	private InputStream openUrlStream(String path) throws Exception {  
	    URL url = new URL(path);  
	    HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
	    conn.setRequestMethod("GET");
	    // The connection gets 5 seconds to connect and 15 seconds per read.
	    conn.setConnectTimeout(5 * 1000);  
	    conn.setReadTimeout(15 * 1000);
	    return conn.getResponseCode() == 200 ? conn.getInputStream() : null;  
	}  
	  
	/** 
	 * 读取流中数据 
	 */  
	private byte[] readStream(InputStream inStream) throws Exception {  
	    ByteArrayOutputStream outSteam = new ByteArrayOutputStream();  
	    byte[] buffer = new byte[4096];  
	    int len = 0;  
	    while ((len = inStream.read(buffer)) != -1) {  
	        outSteam.write(buffer, 0, len);  
	    }  
	    outSteam.close();  
	    inStream.close();  
	    return outSteam.toByteArray();  
	}  
	  
	/** 
	 * 解析成位图 
	 */  
	private Bitmap decodeBitmap(final byte[] byteArray) {  
		// An empty array gives null without decoding; BitmapFactory also returns null for bytes it
		// cannot decode.
		return byteArray.length != 0 ? BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length) : null;  
	}  
	/** 
	 * Save a Bitmap to the cache. 
	 */  
	private void saveBitmap(Context context, String fileName, Bitmap bitmap) {  
	     
		/*
		 *创建目录 
		 */  
	    File filePath = new File(this.getCacheDirPath(context));  
	    if (!filePath.exists()) {  
	          
	        /* 
	         * 使用mkdirs来创建多级目录，如果使用mkdir则只能创建一级 
	         */  
	        filePath.mkdirs();  
	    }  
	     
		/*
		 * 创建文件
		 */  
	    File file=new File(this.getCacheDirPath(context), fileName);
		// An existing file is never overwritten, so the first saved copy of a URL stays until
		// removeCache deletes it.
		if (!file.exists()) {  
			FileOutputStream fos = null;
			boolean saved = false;
			try {  
				file.createNewFile();
				fos = new FileOutputStream(file);  
				saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos); 
			} catch (Exception e) {  
				e.printStackTrace();  
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
						saved = false;
					}
				}
				// A failed or half-written file is deleted, so fileExists will not later treat it
				// as a cached image.
				if (!saved) {
					file.delete();
				}
			}  
		}
		
	}  
	
	public static void removeCache(Context context, String imgUrl  ){
		if( context == null || imgUrl == null  ){
			return ;
		}
		
		String imgCacheDir;
		// Repeats the rules of getCacheDirPath and toCacheFileName; all three must change
		// together, or removeCache misses the file.
		if( Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() ) ){
			imgCacheDir = new File( Environment.getExternalStorageDirectory().getPath()
	                + "/Android/data/" + context.getPackageName() + "/cache/" ).getPath();
	    }else{
	    	imgCacheDir=context.getCacheDir().getPath();
	    }
		
		File file=new File( imgCacheDir + File.separator + "tingbaImgCache",
				imgUrl.replace(com.bridedex.tingba.Cons.URL.SERVERS + "/app/m/CallAction!downloadImg.action?path=", "").replace("\\", "_").replace("/", "_"));
		if( file.exists() ){
			file.delete();
		}
	}
	/** 
	 * Check the Bitmap is exists. 
	 */  
	private boolean fileExists(Context context,String fileName) {  
		File file=new File(this.getCacheDirPath(context), fileName);
		return file.exists();  
	}  
	  
	/** 
	 * Read the Bitmap from the sd-card. 
	 */  
	private Bitmap loadBitmapFromFile(Context context,String fileName) {  
		  
		Bitmap bitmap=null;
		String path=this.getCacheDirPath(context);
		// Returns null if the file cannot be decoded, and the task then passes that null to
		// onSuccess.
		bitmap=BitmapFactory.decodeFile( path + File.separator + fileName);  
		  
		return bitmap;  
	}  
	
	private String getCacheDirPath(Context context){
		String path = "";
		if( Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() ) ){
			path=this.getExternalCacheDir(context).getPath();
	    }else{
	    	path=context.getCacheDir().getPath();
	    }
		path=path +  File.separator + "tingbaImgCache";
		return path;
	}
	 
	private File getExternalCacheDir(Context context) {
	    final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
	    return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
	}
	 
	private class LoadTask implements Runnable {  
		
		private String url;  
		private LoadCallback callback;  
		private Context context;
		/**
		 * Field initializers run when the task is constructed, so each task keeps the tag from its
		 * own ajaxRequestImage call.
		 */
		private Object tag = BitmapLoader.this.tag;
		Bitmap bitmap=null;
		public LoadTask(Context context, String url, LoadCallback ajaxCallBack) { 
			this.context=context;
			this.url = url;  
			this.callback = ajaxCallBack;  
		}  
		  
		@Override  
		public void run() {  
			/* 
			 * First 在bitmapCache find 
			 */  
			if (bitmapCache != null&&bitmapCache.getBitmapFromCache(url)!=null) {  
				bitmap=bitmapCache.getBitmapFromCache(url);  
				handler.post(new Runnable() {  
					@Override  
					public void run() {  
						if (callback != null) {  
							callback.onSuccess(bitmap,tag);  
						}  
					}  
				});  
			}
			/*
			 * second: 本地缓存文件
			 */  
			else if (fileExists(context,toCacheFileName(url))) {  
				
				bitmap = loadBitmapFromFile(context,toCacheFileName(url));  
				handler.post(new Runnable() {  
					@Override  
					public void run() {  
						if (callback != null) {  
							callback.onSuccess(bitmap,tag);  
						}  
					}  
				});  
			}  
			/*
			 * last
			 */  
			else {  
				// 否则就网络获取  
				try {
					URL netUrl = new URL(url);
					HttpURLConnection urlConn=(HttpURLConnection) netUrl.openConnection();
					urlConn.setConnectTimeout(15*1000);
					urlConn.setReadTimeout(15*1000);
					 
					bitmap = downloadBitmap(url); 
					handler.post(new Runnable() {  
						@Override  
						public void run() {  
							if (callback != null) {  
								callback.onSuccess(bitmap,tag);  
								 
								// Saving runs on the Handler thread and only when a callback
								// exists. With a null bitmap, compress throws; saveBitmap catches
								// it and deletes the empty file.
								saveBitmap(context,toCacheFileName(url), bitmap);  
							}  
						}  
					});   
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {  
						@Override  
						public void run() {  
							if (callback != null) {  
								callback.onFail(tag);
							}  
						}  
					}); 
				}
			}  
		}  
	}  
	
	private String toCacheFileName(String url){  
		// Example: SERVERS + "/app/m/CallAction!downloadImg.action?path=a/b.jpg" loses the prefix
		// to "a/b.jpg", and slashes become underscores, giving "a_b.jpg".
		return url.replace(com.bridedex.tingba.Cons.URL.SERVERS + "/app/m/CallAction!downloadImg.action?path=", "").replace("\\", "_").replace("/", "_");
	}
	
	/**
	 * Both methods run on the loader's Handler thread. obj is the tag passed with the request.
	 */
	public interface LoadCallback {  
		public void onSuccess(Bitmap b,Object obj);  
		public void onFail(Object obj);  
	}  
}
