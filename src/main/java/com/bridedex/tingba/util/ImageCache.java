/*
 * Loads, caches and hands out bitmaps for two uses: map marker icons that show a parking price,
 * and image files read from storage. Marker icons are keyed by a pair of type bits and price text.
 * A miss returns a placeholder list at once and starts a PriceBitmapLoader, which reads the icon
 * from disk or draws it, patches the cached list and tells the registered listeners. File bitmaps
 * go through FileBitmapLoader, which caps concurrent loads and queues extra paths. All caches hold
 * soft references, and cleared entries are dropped when they are next looked up.
 */
package com.bridedex.tingba.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.belvimex.bihutingche.R;
import com.bridedex.tingba.bean.ParkBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

public class ImageCache {
	
	
	/**
	 * Maps a file path to its decoded bitmap; loadBitmap removes an entry whose referent has been
	 * collected and then schedules a reload.
	 */
	private static HashMap<String, SoftReference<Bitmap>> fileBitmapCache = new HashMap<String, SoftReference<Bitmap>>();
	
	/**
	 * Paths with a loader in flight; once more than five are running, new paths wait in
	 * pendingFiles until a loader finishes and starts the next one.
	 */
	private static final HashSet<String> runningFiles = new HashSet<String>();
	private static final LinkedList<String> pendingFiles = new LinkedList<String>();
	private static final HashSet<String> startedFiles = new HashSet<String>();
	
	private static final ArrayList<ImageLoadListener> listeners = new ArrayList<ImageLoadListener>();
	
	/**
	 * Rendered price icons keyed by (type bits, price text); reads and writes take the class lock
	 * because loadPriceIcon reads this map on the AsyncTask worker thread.
	 */
	private static HashMap<Pair<Integer, String>, SoftReference<BitmapDescriptor>> priceIconCache = new HashMap<Pair<Integer, String>, SoftReference<BitmapDescriptor>>();
	
	/**
	 * Same running/pending scheme as the file loaders, but the pending list has no size cap.
	 */
	private static final HashSet<Pair<Integer, String>> runningPriceKeys = new HashSet<Pair<Integer, String>>();
	private static final LinkedList<Pair<Integer, String>> pendingPriceKeys = new LinkedList<Pair<Integer, String>>();

	/**
	 * Kept apart from fileBitmapCache and filled only through put; get returns null both when the
	 * url is absent and when its bitmap was collected.
	 */
	private static HashMap<String, SoftReference<Bitmap>> urlBitmapCache = new HashMap<String, SoftReference<Bitmap>>();
	
	public static void put(String url,Bitmap bt){
		urlBitmapCache.put(url,new SoftReference<Bitmap>(bt));
	}
	public static Bitmap get(String url){
		SoftReference<Bitmap> ref = urlBitmapCache.get(url);
		Bitmap bitmap = null;
		if(ref != null){
			bitmap = ref.get();
		}
		return bitmap;
	}

	/**
	 * Adds a listener only if no equal one is present, so a listener is notified once per load;
	 * notification follows registration order.
	 */
	public static void registerImageLoadLisener(ImageLoadListener lisener){
		if(!listeners.contains(lisener)){
			listeners.add(lisener);
		}
	}
	
	public static void unRegisterImageLoadLisener(ImageLoadListener lisener){
		listeners.remove(lisener);
	}

	/**
	 * Shared marker descriptors stay null until initImageCache runs; the icon getters add these
	 * fields directly, so calling them before init puts null entries in the returned lists.
	 */
	public static BitmapDescriptor lackNoPriceIcon = null;
	public static BitmapDescriptor enoughNoPriceIcon = null;
	public static BitmapDescriptor normalNoPriceIcon = null;
	public static BitmapDescriptor lackNoPriceMetreIcon = null;
	public static BitmapDescriptor enoughNoPriceMetreIcon = null;
	public static BitmapDescriptor normalNoPriceMetreIcon = null;
	public static BitmapDescriptor smallIcon = null;
	public static BitmapDescriptor reserveIcon = null;
	
	private static HashMap<Pair<Integer, String>, ArrayList<BitmapDescriptor>> markIconCache = new HashMap<Pair<Integer, String>, ArrayList<BitmapDescriptor>>();
	private static HashMap<Pair<Integer, String>, ArrayList<BitmapDescriptor>> smallMarkIconCache = new HashMap<Pair<Integer, String>, ArrayList<BitmapDescriptor>>();
	
	/**
	 * Makes initImageCache one-shot, so repeated calls reuse the same descriptors.
	 */
	private static boolean iconsInitialized = false;
	
	public static void initImageCache(){
		if(!iconsInitialized){
			lackNoPriceIcon = BitmapDescriptorFactory.fromResource(R.drawable.mark_bg_lack_no_price);
			lackNoPriceMetreIcon = BitmapDescriptorFactory.fromResource(R.drawable.mark_bg_lack_no_price_metre);
			
			enoughNoPriceIcon = BitmapDescriptorFactory.fromResource(R.drawable.mark_bg_enough_no_price);
			enoughNoPriceMetreIcon = BitmapDescriptorFactory.fromResource(R.drawable.mark_bg_enough_no_price_metre);
			
			normalNoPriceIcon = BitmapDescriptorFactory.fromResource(R.drawable.mark_bg_normal_no_price);
			normalNoPriceMetreIcon = BitmapDescriptorFactory.fromResource(R.drawable.mark_bg_normal_no_price_metre);
			
			smallIcon = BitmapDescriptorFactory.fromResource(R.drawable.mark_bg_small);
			reserveIcon = BitmapDescriptorFactory.fromResource(R.drawable.mark_bg_reserve);
			
			iconsInitialized = true;
		}
	}
	
	public static void destroyImageCache(){
	}
	
	/**
	 * Callbacks for finished loads: a file path with its bitmap, or a price key with the icon list
	 * that now holds the loaded icon.
	 */
	public interface ImageLoadListener{
		public void onImageLoadFished(String fallPath,Bitmap bitmap);
		public void onImageLoadFished(Pair<Integer, String> type, ArrayList<BitmapDescriptor> icons);
		public void onImageLoadFished(int type, Bitmap bitmaps);
	}
	
	/**
	 * Works out a type from free spaces and bookings, builds the cache key from it, and returns a
	 * shared list. On a miss, that list starts with a fallback icon that onPriceIconLoaded later
	 * swaps for the rendered price icon.
	 */
	public static ArrayList<BitmapDescriptor> getMarkBitmapDescriptorIcons(ParkBean pb) {
		String cost4Map = pb.getCostMap();
		if (cost4Map == null)
			return null;
		int pointEmpty = pb.getParkPointEmpty();

		// Example: pointEmpty 3 gives type 1, 8 gives type 2, and -1 matches neither branch, so it
		// stays 0 and later picks the normal icons.
		int type = 0;
		if (pointEmpty == -2 || pointEmpty > 5) {
			type = 2;
		} else if (pointEmpty == -3 || (pointEmpty >= 0 && pointEmpty <= 5)) {
			type = 1;
		}
		
		int bespokenNum = pb.getBespokenNum();
		// Any booking replaces the availability type entirely, so the free-space count no longer
		// affects the icon.
		if(bespokenNum > 0){
			Log.e("Net",bespokenNum+"");
			type = 1<<4;
		}
		
		boolean isMetre = pb.getParkType() == 20;

		// the cache key carries the metre flag, the icon choice below uses the plain type
		int cType = type;
		// Example: type 1 at a park of type 20 gives cType 1 | 4 = 5, so metre and non-metre parks
		// with the same price never share a cache entry.
		if (isMetre)
			cType |= 1 << 2;

		Pair<Integer, String> pair = Pair.create(cType, cost4Map);

		ArrayList<BitmapDescriptor> icons = ImageCache.markIconCache
				.get(pair);
		if (icons != null) {
			return icons;
		}

		// The list is stored before it is filled so that callers and onPriceIconLoaded all hold
		// the same object; the loader patches it in place.
		icons = new ArrayList<BitmapDescriptor>();
		ImageCache.markIconCache
				.put(pair, icons);

		// Booked parks get the fixed reserve icon and never start a render, so their list keeps
		// this single entry.
		if(type == 1 << 4)
		{
			icons.add(ImageCache.reserveIcon);
			return icons;
		}
		
		// Returns non-null only on a memory hit; otherwise it starts a background render and the
		// no-price fallback below stands in until then.
		BitmapDescriptor icon = ImageCache.loadPriceBitmap(pair);
		if (icon != null) {
			icons.add(icon);
			return icons;
		}

		if (isMetre) {
			if (type == 1) {
				icons.add(ImageCache.lackNoPriceMetreIcon);
			} else if (type == 2) {
				icons.add(ImageCache.enoughNoPriceMetreIcon);
			} else {
				icons.add(ImageCache.normalNoPriceMetreIcon);
			}
		} else {
			if (type == 1) {
				icons.add(ImageCache.lackNoPriceIcon);
			} else if (type == 2) {
				icons.add(ImageCache.enoughNoPriceIcon);
			} else {
				icons.add(ImageCache.normalNoPriceIcon);
			}
		}

		return icons;
	}
	
	/**
	 * Uses one fixed key (8, "") and its own map, so every caller shares a single list whose
	 * placeholder is smallIcon.
	 */
	public static ArrayList<BitmapDescriptor> getSmallMarkBitmapDescriptorIcons() {
		int type = 1<<3;
		
		Pair<Integer, String> pair = Pair.create(type, "");

		ArrayList<BitmapDescriptor> icons = smallMarkIconCache
				.get(pair);
		if (icons != null) {
			return icons;
		}

		icons = new ArrayList<BitmapDescriptor>();
		smallMarkIconCache
				.put(pair, icons);
		
		BitmapDescriptor icon = ImageCache.loadPriceBitmap(pair);
		if (icon != null) {
			icons.add(icon);
			return icons;
		}

		icons.add(ImageCache.smallIcon);


		return icons;
	}
	
	
	/**
	 * A key whose soft reference has been cleared is removed here, so the next lookup treats it as
	 * a plain miss.
	 */
	private static synchronized BitmapDescriptor getCachedPriceIcon(Pair<Integer, String> priceKey){
		BitmapDescriptor rtn = null;
		SoftReference<BitmapDescriptor> ref = priceIconCache.get(priceKey);
		if(ref != null){
			rtn = ref.get();
			if(rtn == null){
				priceIconCache.remove(priceKey);
			}
		}
		return rtn;
	}
	
	/**
	 * Returns the cached icon or null. On null it starts a loader unless one is already running
	 * for the key; with six or more running, the key goes to the front of the pending list.
	 */
	public static BitmapDescriptor loadPriceBitmap(Pair<Integer, String> priceKey){
		BitmapDescriptor rtn = getCachedPriceIcon(priceKey);
		if(rtn == null )
		{
			if(!runningPriceKeys.contains(priceKey)){
				if(runningPriceKeys.size() > 5){
					pendingPriceKeys.addFirst(priceKey);
				}else{
					runningPriceKeys.add(priceKey);
					new PriceBitmapLoader(priceKey).execute();
				}
			}
		}
		else
		{
			Log.e("ImageCache", "no null:"+priceKey.first + "_" + priceKey.second);
		}
		
		return rtn;
	}
	
	public static Bitmap loadBitmap(String file){
		return loadBitmap(file,true);
	}
	
	/**
	 * With lodingIfNon false this only checks the cache and never starts a load.
	 */
	public static Bitmap loadBitmap(String file,boolean lodingIfNon){
		Bitmap rtn = null;
		SoftReference<Bitmap> ref = fileBitmapCache.get(file);
		if(ref != null){
			rtn = ref.get();
			if(rtn != null){
				return rtn;
			}else{
				fileBitmapCache.remove(file);
			}
		}
		if(rtn == null && lodingIfNon){
			if(runningFiles.contains(file)){
				Log.e("ImageCache", "inRunningSet");
			}else{
				if(runningFiles.size() > 5){
					// Newest requests go first and the list is capped at ten: adding an eleventh
					// drops the oldest waiting path, which then never loads unless asked again.
					pendingFiles.addFirst(file);
					if(pendingFiles.size() > 10){
						pendingFiles.removeLast();
					}
				}else{
					startedFiles.add(file);
					runningFiles.add(file);
					new FileBitmapLoader(file).execute();
				}
			}
		}
		return rtn;
	}
	
	
	public static void stopRunningImage(){
		
	}
	
	static class PriceBitmapLoader extends AsyncTask<Void,Void,BitmapDescriptor>{

		private Pair<Integer, String> priceKey;

		public PriceBitmapLoader(Pair<Integer, String> priceKey){
			this.priceKey = priceKey;
		}
		@Override
		protected void onCancelled(){
			Log.e("ImageCache", "onCancelled");
			boolean ret = runningPriceKeys.remove(priceKey);
			Log.e("ImageCache", "onCancelled is remove "+ret);
		}
		@Override
		protected BitmapDescriptor doInBackground(Void... params) {
			// Runs on the worker thread; onPostExecute then delivers the result on the main
			// thread.
			return loadPriceIcon(params);
		}

		@Override
		protected void onPostExecute(BitmapDescriptor result) {
			onPriceIconLoaded(result);
		}

		/**
		 * Example: type 5 and price "3" hash the text "pimg_5_3", giving the MD5 string plus
		 * ".data" under imageDir.
		 */
		private String cacheFileName(int type, String price)
		{
			return Md5Util.getMD5String("pimg_" + type + "_" + price) + ".data";
		}
		
		/**
		 * Tries the memory cache first, then the file saved by an earlier render, and only then
		 * draws a new icon and writes it to storage for later runs.
		 */
		protected BitmapDescriptor loadPriceIcon(Void... params) {
			
			BitmapDescriptor icon = null;
			icon = ImageCache.getCachedPriceIcon(priceKey);
			int type = priceKey.first;
			String price = priceKey.second;
			String pathName =imageDir + cacheFileName(type, price);
			if(icon == null)
			{
				icon = BitmapDescriptorFactory.fromPath(pathName);
			}
			if(icon == null)
			{				
				Bitmap bt =renderPriceIcon(priceKey);
				if(bt != null)
				{
					icon = BitmapDescriptorFactory.fromBitmap(bt);	
					saveBitmapToSd(pathName, bt);
				}

			}

			return icon;
		}
		
		protected void onPriceIconLoaded(BitmapDescriptor result) {
			if(result != null){
				synchronized(ImageCache.class){
					priceIconCache.put(priceKey, new SoftReference<BitmapDescriptor>(result));
				}
			}
			// The finished key is freed before the next pending one starts, which keeps the
			// running count within the limit loadPriceBitmap checks.
			runningPriceKeys.remove(priceKey);

			if(pendingPriceKeys.size() > 0){
				Pair<Integer, String> pk = pendingPriceKeys.removeFirst();
				runningPriceKeys.add(pk);
				new PriceBitmapLoader(pk).execute();
			}
			if(result != null){
				// The key is looked up in both icon maps because the small-icon key (8, "") can
				// only be in smallMarkIconCache; icons stays null if neither holds it.
				ArrayList<BitmapDescriptor> icons = markIconCache.get(priceKey);
				if(icons == null){
					icons = smallMarkIconCache.get(priceKey);
				}
				// The size 1 check means only the single placeholder put in by
				// getMarkBitmapDescriptorIcons or getSmallMarkBitmapDescriptorIcons is replaced, in place.
				if(icons != null && icons.size() == 1){
					icons.set(0, result);
				}
				for(int i=0;i<listeners.size();i++){
					ImageLoadListener lis = listeners.get(i);
					lis.onImageLoadFished(priceKey, icons);
				}
			}
		}
		
	}
	
	/**
	 * Runs on the loader's worker thread and returns null when SessionStore has no context, so no
	 * icon is cached and the fallback stays.
	 */
	private static Bitmap renderPriceIcon(Pair<Integer, String> pair){
		Context context = SessionStore.getInstance().getContext();
		
		if(context == null)
			return null;
		
		int cType = pair.first;
		// the metre flag is kept apart from the availability type
		int type = cType & ~(1 << 2);
		boolean isMetre = (cType & 1<<2) > 0;
		String text = pair.second;
		
		// realCost is -1 for empty or non-numeric text, 0 for the special text tested below, and
		// otherwise the parsed number; for example "12" gives 12 and "abc" gives -1.
		int realCost = -1;
		if (text != null && !"".equals(text)) {
			if ("免".equals(text)) {
				realCost = 0;
			} else {
				try{
					realCost = Integer.valueOf(text);
				}catch(NumberFormatException e){
				}
			}
		}
		
		Resources res = context.getResources();
		// A positive cost picks a price background and zero or unknown picks a no-price one; type
		// 16 always uses the reserve background.
		int bgResId = R.drawable.mark_bg_normal_price;
		if(type==2)
		{
			if(realCost > 0){
				if(isMetre){
					bgResId = R.drawable.mark_bg_enough_price_metre;
				}else{
					bgResId = R.drawable.mark_bg_enough_price;
				}
			}else{
				if(isMetre){
					bgResId = R.drawable.mark_bg_enough_no_price_metre;
				}else{
					bgResId = R.drawable.mark_bg_enough_no_price;
				}
			}
		}
		else if(type == 1)
		{
			if(realCost > 0){
				if(isMetre){
					bgResId = R.drawable.mark_bg_lack_price_metre;
				}else{
					bgResId = R.drawable.mark_bg_lack_price;
				}
			}else{
				if(isMetre){
					bgResId = R.drawable.mark_bg_lack_no_price_metre;
				}else{
					bgResId = R.drawable.mark_bg_lack_no_price;
				}
			}
		}
		else if(type == 1 << 4){
			bgResId = R.drawable.mark_bg_reserve;
		}
		else 
		{
			if(realCost > 0){
				if(isMetre){
					bgResId = R.drawable.mark_bg_normal_price_metre;
				}else{
					bgResId = R.drawable.mark_bg_normal_price;
				}
			}else{
				if(isMetre){
					bgResId = R.drawable.mark_bg_normal_no_price_metre;
				}else{
					bgResId = R.drawable.mark_bg_normal_no_price;
				}
			}
		}
		// Each background resource is decoded once and kept with a strong reference in
		// backgroundBitmaps for all later renders.
		Bitmap bmp = backgroundBitmaps.get(bgResId);
		if(bmp == null){
			bmp = BitmapFactory.decodeResource(res, bgResId);
			backgroundBitmaps.put(bgResId,bmp);
		}
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		Bitmap newBitmap = Bitmap.createBitmap(w, h, bmp.getConfig());
        // 创建一个新的和SRC长度宽度一样的位图
        Canvas canvasTmp = new Canvas(newBitmap);
        canvasTmp.drawColor(Color.TRANSPARENT);

        Paint p = new Paint();
        Typeface font = Typeface.DEFAULT; // 创建一个字体
        // Text colour follows the type: types 2 and 16 share one colour, type 1 has its own, and
        // all other types use the default price colour.
        if(type == 2 || type == 1 << 4)
			p.setColor(res.getColor(R.color.park_main_enough_price_textcolor)); // 设置字体颜色
		else if(type == 1)
			p.setColor(res.getColor(R.color.park_main_lack_price_textcolor)); // 设置字体颜色
		else
			p.setColor(res.getColor(R.color.park_main_price_textcolor)); // 设置字体颜色
        p.setTypeface(font);// 设置字体
        canvasTmp.drawBitmap(bmp, 0, 0, p);// 在 0，0坐标开始画入src
        p.setTextSize(res.getDimension(R.dimen.park_main_price_textsize_min));
        p.setTextAlign(Align.CENTER);
        p.setAntiAlias(true);
        
        // Text sits at the horizontal centre except non-metre numbers, which shift right. Example:
        // w 100 and h 70 put a cost of 7 at x 56, y 41.
        if(realCost == 0){
			canvasTmp.drawText("免", w / 2 ,4.0F * h / 7.0F, p);
		} else if (realCost < 0) {
			if (isMetre) {
				canvasTmp.drawText(text, w / 2, 4.5F * h / 7.0F, p);
			} else {
				canvasTmp.drawText(text, w / 2, 4.1F * h / 7.0F, p);
			}
		} else if (realCost < 10) {
			if (isMetre) {
				canvasTmp.drawText(String.valueOf(realCost), w / 2, 4.5F * h / 7.0F, p);
			} else {
				canvasTmp.drawText(String.valueOf(realCost), 0.56F * w, 4.1F * h / 7.0F, p);
			}
		} else {
			if (isMetre) {
				canvasTmp.drawText(String.valueOf(realCost), w / 2, 4.5F * h / 7.0F, p);
			} else {
				canvasTmp.drawText(String.valueOf(realCost), 0.58F * w, 4.1F * h / 7.0F, p);
			}
		}
        
        canvasTmp.save(Canvas.ALL_SAVE_FLAG);// 保存
        canvasTmp.restore();
        return newBitmap;
	}
	
	private static SparseArray<Bitmap> backgroundBitmaps = new SparseArray<Bitmap>();
	
	/**
	 * The String constructor leaves taskId at 0, so every taskId <= 0 check passes; the long
	 * constructor leaves filePath null, so that task loads nothing.
	 */
	static class FileBitmapLoader extends AsyncTask<Void,Void,Bitmap>{
		public FileBitmapLoader(long taskId) {
			this.taskId = taskId;
		}
		long taskId ;
		public FileBitmapLoader(String fallPath) {
			this.filePath = fallPath;
		}
		String filePath;
		@Override
		protected void onCancelled(){
			Log.e("ImageCache", "onCancelled");
			boolean ret = runningFiles.remove(taskId);
			Log.e("ImageCache", "onCancelled is remove "+ret);
		}
		@Override
		protected Bitmap doInBackground(Void... params) {
			return loadFileBitmap(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			onBitmapLoaded(result);
		}
		
		protected Bitmap loadFileBitmap(Void... params) {
			Bitmap bitmap = null;
			if(taskId<=0 && filePath!=null){			
				bitmap = load(filePath);
			}

			return bitmap;
		}
		
		protected void onBitmapLoaded(Bitmap result) {
			if(taskId<=0 && filePath!=null){
				// The result is cached even when null; loadBitmap then finds an empty reference,
				// drops it and tries again.
				fileBitmapCache.put(filePath, new SoftReference<Bitmap>(result));
			}
			if(taskId<=0)
			{
				runningFiles.remove(filePath);
				// The next waiting path is taken from the front, which is the most recently
				// requested one.
				if(pendingFiles.size() > 0){
					String path = pendingFiles.removeFirst();
					runningFiles.add(path);
					new FileBitmapLoader(path).execute();
				}
			}
			if(result != null){
				for(int i=0;i<listeners.size();i++){
					ImageLoadListener lis = listeners.get(i);
					if(taskId<=0 && filePath!=null)
						lis.onImageLoadFished(filePath,result);
				}
			}
		}
		
	
	}
	
	/**
	 * Rendered price icons are stored here, and this directory is created before any save.
	 */
	public static final String imageDir = StringUtils.appDir+"pimg/";
	
	
	/**
	 * Needs mounted external storage. If the file already exists it counts as saved and is not
	 * rewritten; PNG is lossless, so the quality argument 0 does not lower quality.
	 */
	private static boolean saveBitmapToSd(String outStr,Bitmap bitmap){
		boolean rtn = false;
		if(checkSDCard()){
			File outFile = new File(outStr);
			if(outFile != null && outFile.exists()){
				rtn = true;
			}else{
				checkOrCreateFilePath( new File(imageDir));
				Bitmap toSave = bitmap;
				if(toSave != null){
					try{
						FileOutputStream ios = new FileOutputStream(outFile);
						toSave.compress(CompressFormat.PNG, 0, ios);
						ios.flush();
						ios.close();
						rtn = true;
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}
		return rtn;
	}
	
	/**
	 * Reads only the image size first, then decodes at a power-down factor so the image is about
	 * screen size. Example: a 3000x2000 photo on a 1080x1920 screen gives sw 2 and sh 1, so
	 * inSampleSize is 2.
	 */
	public static Bitmap load(String pathName) {

		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(pathName, opt);
			// 获取到这个图片的原始宽度和高度
			int ow = opt.outWidth;
			int oh = opt.outHeight;
			int scw = SessionStore
					.getInstance()
					.getContext()
					.getResources()

					.getDisplayMetrics().widthPixels;
			int sch = SessionStore
					.getInstance()
					.getContext()
					.getResources()
					.getDisplayMetrics().heightPixels;
			int sw = 1;
			if (ow > scw) {
				sw = ow / scw;
			}
			int sh = 1;
			if (oh > sch) {
				sh = oh / sch;
			}

			BitmapFactory.Options opt1 = new BitmapFactory.Options();
			opt1.inSampleSize = Math.max(sw, sh);
			opt1.inPreferredConfig = Bitmap.Config.RGB_565;
			opt1.inPurgeable = true;
			opt1.inInputShareable = true;
			opt1.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(pathName, opt1);

			// The EXIF orientation tag is applied by rotating the decoded bitmap, so photos
			// display upright whatever way the camera stored them.
			ExifInterface exif = new ExifInterface(pathName);
			int exifOrientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			int rotate = 0;
			switch (exifOrientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			}
			if (rotate != 0) {
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();

				// Setting pre rotate
				Matrix mtx = new Matrix();
				mtx.preRotate(rotate);

				// Rotating Bitmap
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, false);
			}

		} catch (Throwable e) {
			// Throwable also catches OutOfMemoryError; the retry decodes at full size, with no
			// sampling and no rotation.
			e.printStackTrace();

			System.gc();
			System.gc();
			System.gc();
			System.gc();
			System.gc();

			bitmap = null;
			try {
				bitmap = BitmapFactory.decodeFile(pathName);
			} catch (Throwable e1) {
			}

		}
		return bitmap;	
	}
	
	/**
	 * Caps the saved copy near 640 pixels on each side; the large variant below uses 960.
	 */
	public static boolean createSmallBitmapToSD(String imagePath,String outFilePath){
		return saveScaledJpeg(imagePath, outFilePath, 640, 640);
	}
	
	public static boolean createBigBitmapToSD(String imagePath,String outFilePath){
		return saveScaledJpeg(imagePath, outFilePath, 960, 960);
	}
	
	public static boolean checkSDCard(){
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	public static boolean checkOrCreateFilePath(File filepath){
		boolean rtn = false;
		if(!filepath.exists()){
			try {
				rtn = filepath.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			rtn = true;
		}
		return rtn;
	}
	
	/**
	 * Skips work and reports success when outStr already exists. Example: a 2560x1920 source with
	 * 640 bounds gives sw 4 and sh 3, so the decode uses sample size 4 before saving the result as
	 * JPEG at quality 80.
	 */
	private static boolean saveScaledJpeg(String imagePath,String outStr,int width,int height){
		boolean rtn = false;
		if(!checkSDCard()){
			return false;
		}else{
			File outFile = new File(outStr);
			if(outFile != null && outFile.exists()){
				rtn = true;
			}else{
				checkOrCreateFilePath( new File(imageDir));
				Bitmap bitmap = null;
				try {
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(imagePath, opt);
					// 获取到这个图片的原始宽度和高度
					int ow = opt.outWidth;
					int oh = opt.outHeight;
					int sw = 1;
					if (ow > width) {
						sw = ow / width;
					}
					int sh = 1;
					if (oh > height) {
						sh = oh / height;
					}

					BitmapFactory.Options opt1 = new BitmapFactory.Options();
					opt1.inSampleSize = Math.max(sw, sh);
					if(opt1.inSampleSize<1){
						opt1.inSampleSize = 1;
					}
					opt1.inPreferredConfig = Bitmap.Config.RGB_565;
					opt1.inPurgeable = true;
					opt1.inInputShareable = true;
					opt1.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeFile(imagePath, opt1);

				} catch (Throwable e) {
					e.printStackTrace();

					System.gc();
					System.gc();
					System.gc();
					System.gc();
					System.gc();
					try {
						bitmap = BitmapFactory.decodeFile(imagePath);
					} catch (Throwable e1) {
						e1.printStackTrace();
					}

				}
				
				if(bitmap != null){
					FileOutputStream ios;
					try {
						ios = new FileOutputStream(outFile);
						bitmap.compress(CompressFormat.JPEG, 80, ios);
						ios.close();
						rtn = true;
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}
				
			}
			
			
		}
		return rtn;
	}
	
	
}
