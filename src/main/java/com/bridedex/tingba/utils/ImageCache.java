/*
 * Caches decoded bitmaps and Baidu map marker icons in static maps of soft references. Missing
 * entries are loaded by AsyncTasks, so callers get null at first and the result later through
 * registered listeners. File images go from loadBitmap to ImageLoadTask to load, which shrinks
 * them to about screen size and applies EXIF rotation. Price markers go from
 * getMarkBitmapDescriptorIcons to loadPriceBitmap to PriceImageLoadTask, which tries memory, then
 * a file under IMAGE_CACHE_PATH_PIMG, then draws one with createPriceBitmap2 and saves it. Running
 * sets and waiting lists limit concurrent tasks, and each finished task starts the next waiting
 * key; only lackPriceImages is locked, so scheduling relies on main-thread calls.
 */
package com.bridedex.tingba.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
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

/**
 * 经常使用到的图片的缓存处理类，带IO处理，SD卡读写，线程
 *
 */
public class ImageCache {
	/**
	 * Marker type flags: the low two bits hold the availability state (0 normal, 1 lack, 2
	 * enough), and METRE and SMALL are separate bits OR-ed on top; createPriceBitmap2 recovers the
	 * state with type & 3.
	 */
	public static final int IMAGE_NORMAL = 0x00;
	public static final int IMAGE_LACK = 0x01;
	public static final int IMAGE_ENOUGH = 0x02;
	public static final int IMAGE_METRE = 0x04;
	public static final int IMAGE_SMALL = 0x08;


	/**
	 * File path to decoded bitmap, filled by ImageLoadTask; an entry whose bitmap was collected is
	 * removed on the next loadBitmap lookup.
	 */
	private static HashMap<String, SoftReference<Bitmap>> fileImage = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Compared with size() > MAX_THREAD, so up to six tasks of each kind can run before new keys
	 * are queued.
	 */
	private static final int MAX_THREAD = 5;

	private static final int MAX_QUEUE_SIZE = 100;
	/**
	 * Paths whose ImageLoadTask has started and not finished; a path found here is not scheduled
	 * again.
	 */
	private static final HashSet<String> mRunningSet = new HashSet<String>();

	/**
	 * Cap on mFileWaitingList; new paths go to the head, so when the cap is exceeded the oldest
	 * request at the tail is dropped.
	 */
	private static final int MAX_IMAGE_QUEUE_SIZE = 10;
	private static final LinkedList<String> mFileWaitingList = new LinkedList<String>();

	/**
	 * Listeners called from onPostExecute of both task types; registration ignores a listener
	 * already in the list.
	 */
	private static final ArrayList<OnImageLoadLisener> mImageLoadList = new ArrayList<OnImageLoadLisener>();

	/**
	 * Marker descriptors keyed by (type flags, price text); the only collection locked, because
	 * doInBackground reads it off the main thread.
	 */
	private static HashMap<Pair<Integer, String>, SoftReference<BitmapDescriptor>> lackPriceImages = new HashMap<Pair<Integer, String>, SoftReference<BitmapDescriptor>>();
	private static final HashSet<Pair<Integer, String>> mLackRunningSet = new HashSet<Pair<Integer, String>>();
	/**
	 * Pending marker keys, taken from the head, so the latest request runs first; unlike the file
	 * list it has no size cap.
	 */
	private static final LinkedList<Pair<Integer, String>> mLackWaitingList = new LinkedList<Pair<Integer, String>>();

	/**
	 * Filled only through put and read only through get; loadBitmap uses fileImage instead.
	 */
	private static HashMap<String, SoftReference<Bitmap>> mImageCache = new HashMap<String, SoftReference<Bitmap>>();

	public static void put(String url, Bitmap bt) {
		mImageCache.put(url, new SoftReference<Bitmap>(bt));
	}

	/**
	 * Returns null when the url is absent or its bitmap was collected; a collected entry stays in
	 * the map.
	 */
	public static Bitmap get(String url) {
		SoftReference<Bitmap> ref = mImageCache.get(url);
		Bitmap rtn = null;
		if (ref != null) {
			rtn = ref.get();
		}
		return rtn;
	}

	public static void registerImageLoadLisener(OnImageLoadLisener lisener) {
		if (!mImageLoadList.contains(lisener)) {
			mImageLoadList.add(lisener);
		}
	}

	public static void unRegisterImageLoadLisener(OnImageLoadLisener lisener) {
		mImageLoadList.remove(lisener);
	}

	/**
	 * Must run before the marker lookups, whose fallback branches add these fields to the returned
	 * lists; isInit makes repeat calls reuse the same descriptors.
	 */
	public static void initImageCache() {
		if (!isInit) {
			markBgLackNoPrice = BitmapDescriptorFactory
					.fromResource(R.drawable.mark_bg_lack_no_price);
			markBgLackNoPriceMetre = BitmapDescriptorFactory
					.fromResource(R.drawable.mark_bg_lack_no_price_metre);
			markBgEnoughNoPrice = BitmapDescriptorFactory
					.fromResource(R.drawable.mark_bg_enough_no_price);
			markBgEnoughNoPriceMetre = BitmapDescriptorFactory
					.fromResource(R.drawable.mark_bg_enough_no_price_metre);
			markBgNormalNoPrice = BitmapDescriptorFactory
					.fromResource(R.drawable.mark_bg_normal_no_price);
			markBgNormalNoPriceMetre = BitmapDescriptorFactory
					.fromResource(R.drawable.mark_bg_normal_no_price_metre);
			markBgSmall = BitmapDescriptorFactory
					.fromResource(R.drawable.mark_bg_small);
			isInit = true;
		}
	}

	public static void destroyImageCache() {

	}

	public static BitmapDescriptor markBgLackNoPrice = null;
	public static BitmapDescriptor markBgEnoughNoPrice = null;
	public static BitmapDescriptor markBgNormalNoPrice = null;
	public static BitmapDescriptor markBgLackNoPriceMetre = null;
	public static BitmapDescriptor markBgEnoughNoPriceMetre = null;
	public static BitmapDescriptor markBgNormalNoPriceMetre = null;
	public static BitmapDescriptor markBgSmall = null;
	/**
	 * One list per key, handed to callers; it holds a single descriptor, a fallback at first,
	 * which PriceImageLoadTask later replaces in place so holders of the list see the drawn icon.
	 */
	private static HashMap<Pair<Integer, String>, ArrayList<BitmapDescriptor>> bitDesMap = new HashMap<Pair<Integer, String>, ArrayList<BitmapDescriptor>>();
	private static HashMap<Pair<Integer, String>, ArrayList<BitmapDescriptor>> smallBitDesMap = new HashMap<Pair<Integer, String>, ArrayList<BitmapDescriptor>>();

	private static boolean isInit = false;
	/**
	 * Background drawables decoded once per resource id and reused by every createPriceBitmap2
	 * call.
	 */
	private static SparseArray<Bitmap> bgResBitmap = new SparseArray<Bitmap>();

	/**
	 * Returns null only when the cost text is null. Empty-space count maps to state: -2 or above 5
	 * is enough, -3 or 0 to 5 is lack, anything else (such as -1) stays normal. Example: count 3
	 * and park type 20 give cType 1 | 4 = 5 and key (5, price text).
	 */
	public static ArrayList<BitmapDescriptor> getMarkBitmapDescriptorIcons(
			ParkBean pb) {
		String cost4Map = pb.getCostMap();
		ArrayList<BitmapDescriptor> ary = null;
		if (cost4Map == null) {
			return ary;
		}
		int num = pb.getParkPointEmpty();
		int type = 0;
		if (num == -2 || num > 5) {
			type = ImageCache.IMAGE_ENOUGH;
		} else if (num == -3 || (num >= 0 && num <= 5)) {
			type = ImageCache.IMAGE_LACK;
		}

		final boolean isMetre = pb.getParkType() == 20;
		int cType = type;
		if (isMetre) {
			cType |= ImageCache.IMAGE_METRE;
		}
		Pair<Integer, String> pair = Pair.create(cType, cost4Map);
		ary = bitDesMap.get(pair);
		// The list is stored before loading starts, so later calls for the same key return this
		// list even while its task is still running.
		if (ary == null) {
			ary = new ArrayList<BitmapDescriptor>();
			bitDesMap.put(pair, ary);
			// Gives a cached descriptor, or null after scheduling a task; on null the no-price
			// background for the state and metre flag is shown until the task swaps it.
			BitmapDescriptor icon = loadPriceBitmap(pair);
			if (icon != null) {
				ary.add(icon);
			} else {
				if (isMetre) {
					if (type == ImageCache.IMAGE_LACK) {
						ary.add(markBgLackNoPriceMetre);
					} else if (type == ImageCache.IMAGE_ENOUGH) {
						ary.add(markBgEnoughNoPriceMetre);
					} else {
						ary.add(markBgNormalNoPriceMetre);
					}
				} else {
					if (type == ImageCache.IMAGE_LACK) {
						ary.add(markBgLackNoPrice);
					} else if (type == ImageCache.IMAGE_ENOUGH) {
						ary.add(markBgEnoughNoPrice);
					} else {
						ary.add(markBgNormalNoPrice);
					}
				}
			}
		}
		return ary;
	}

	/**
	 * Uses the fixed key (IMAGE_SMALL, ""), so every caller shares one list.
	 */
	public static ArrayList<BitmapDescriptor> getSmallMarkBitmapDescriptorIcons() {
		int type = ImageCache.IMAGE_SMALL;
		Pair<Integer, String> pair = Pair.create(type, "");
		ArrayList<BitmapDescriptor> ary = smallBitDesMap.get(pair);
		if (ary == null) {
			ary = new ArrayList<BitmapDescriptor>();
			smallBitDesMap.put(pair, ary);
			BitmapDescriptor icon = loadPriceBitmap(pair);

			if (icon != null) {
				ary.add(icon);
			} else {
				ary.add(markBgSmall);
			}
		}
		return ary;
	}

	/**
	 * Returns null and drops the entry when the descriptor was collected, so a later load can
	 * recreate it.
	 */
	private static BitmapDescriptor loadLackPriceBitmapFromRef(
			Pair<Integer, String> pair) {
		BitmapDescriptor rtn = null;
		synchronized (lackPriceImages) {
			SoftReference<BitmapDescriptor> ref = lackPriceImages.get(pair);
			if (ref != null) {
				rtn = ref.get();
				if (rtn == null) {
					lackPriceImages.remove(pair);
				}
			}
		}
		return rtn;
	}

	/**
	 * Returns the cached descriptor or null; on null a task is started or the key queued, and the
	 * result arrives later through listeners and the shared list.
	 */
	public static BitmapDescriptor loadPriceBitmap(Pair<Integer, String> pair) {
		BitmapDescriptor rtn = loadLackPriceBitmapFromRef(pair);
		if (rtn == null) {
			if (!mLackRunningSet.contains(pair)) {
				// A queued key is not added to mLackRunningSet until dequeued, so the same key can
				// be queued more than once.
				if (mLackRunningSet.size() > MAX_THREAD) {
					mLackWaitingList.addFirst(pair);
				} else {
					mLackRunningSet.add(pair);
					new PriceImageLoadTask(pair).execute();
				}
			}
		} else {
			Log.e("ImageCache",
					"no null:" + pair.first + "_" + pair.second);
		}
		return rtn;
	}

	public static Bitmap loadBitmap(String file) {
		return loadBitmap(file, true);
	}

	/**
	 * With readIfNon false this only reads the cache; otherwise a miss schedules a load and still
	 * returns null.
	 */
	public static Bitmap loadBitmap(String file, boolean readIfNon) {
		final SoftReference<Bitmap> ref = fileImage.get(file);
		Bitmap rtn = null;
		if (ref != null) {
			rtn = ref.get();
			if (rtn != null) {
				return rtn;
			} else {
				fileImage.remove(file);
			}
		}
		if (rtn == null && readIfNon) {
			// Already loading: nothing new is scheduled and the caller waits for the listener.
			if (mRunningSet.contains(file)) {
				Log.e("ImageCache", "inRunningSet");
			} else {
				// Example: with six paths running, a new path is pushed to the head; if that makes
				// eleven waiting, the tail is removed, keeping the ten most recent.
				if (mRunningSet.size() > MAX_THREAD) {
					mFileWaitingList.addFirst(file);
					if (mFileWaitingList.size() > MAX_IMAGE_QUEUE_SIZE) {
						mFileWaitingList.removeLast();
					}
				} else {
					mRunningSet.add(file);
					new ImageLoadTask(file).execute();
				}
			}
		}
		return rtn;
	}

	public static void stopRunningImage() {
	}

	/**
	 * Only path tasks, whose mId keeps its default 0, load anything; with a positive id,
	 * doInBackground returns null and onPostExecute skips caching, dequeueing and callbacks.
	 */
	static class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
		long mId;
		String mPath;

		public ImageLoadTask(long id) {
			mId = id;
		}

		@Override
		protected void onCancelled() {
			Log.e("ImageCache", "onCancelled");
			boolean b = mRunningSet.remove(mId);
			Log.e("ImageCache", "onCancelled is remove " + b);
		}

		public ImageLoadTask(String path) {
			mPath = path;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap b = null;
			if (mId <= 0 && mPath != null) {
				b = load(mPath);
			}
			return b;
		}

		/**
		 * A null result is cached too; the next loadBitmap finds the empty reference, removes it
		 * and schedules a fresh load.
		 */
		@Override
		protected void onPostExecute(Bitmap result) {
			if (mId <= 0 && mPath != null) {
				fileImage.put(mPath, new SoftReference<Bitmap>(result));
			}
			// Frees this task's slot and starts at most one waiting path, so the queue drains one
			// entry per completion.
			if (mId <= 0) {
				mRunningSet.remove(mPath);
				if (mFileWaitingList.size() > 0) {
					String path = mFileWaitingList.removeFirst();
					mRunningSet.add(path);
					ImageLoadTask task = new ImageLoadTask(path);
					task.execute();
				}
			}
			// Listeners hear only of successes; a failed decode gives no callback.
			if (result != null) {
				for (int i = 0; i < mImageLoadList.size(); i++) {
					OnImageLoadLisener lis = mImageLoadList.get(i);
					if (mId <= 0 && mPath != null) {
						lis.onImageLoadFished(mPath, result);
					}
				}
			}
		}
	}

	static class PriceImageLoadTask extends
			AsyncTask<Void, Void, BitmapDescriptor> {
		private Pair<Integer, String> mPair;

		public PriceImageLoadTask(Pair<Integer, String> pair) {
			mPair = pair;
		}

		@Override
		protected void onCancelled() {
			Log.e("ImageCache", "onCancelled");
			boolean b = mLackRunningSet.remove(mPair);
			Log.e("ImageCache", "onCancelled is remove " + b);
		}

		/**
		 * The file name is the MD5 of "pimg_<type>_<price>" plus ".data", so each key maps to one
		 * stable file; key (5, "10") hashes "pimg_5_10".
		 */
		private String getImageName(int type, String price) {
			return MD5Util.getMD5String("pimg_" + String.valueOf(type) + "_"
					+ price)
					+ ".data";
		}

		/**
		 * Tries the memory map, then the cached file, and draws only if both yield nothing; a
		 * drawn bitmap is saved so later runs can read the file instead.
		 */
		@Override
		protected BitmapDescriptor doInBackground(Void... params) {
			BitmapDescriptor b = loadLackPriceBitmapFromRef(mPair);
			int type = mPair.first.intValue();
			String price = mPair.second;

			String pathName = IMAGE_CACHE_PATH_PIMG + getImageName(type, price);
			if (b == null) {
				b = BitmapDescriptorFactory.fromPath(pathName);
			}
			if (b == null) {
				Bitmap bt = createPriceBitmap2(mPair);

				if (bt != null) {
					b = BitmapDescriptorFactory.fromBitmap(bt);
					savePriceBitmap2SD(pathName, bt);
				}
			}
			return b;
		}

		/**
		 * Stores the result, frees the slot and starts the next waiting key before touching the
		 * lists, so the queue advances even when the result is null.
		 */
		@Override
		protected void onPostExecute(BitmapDescriptor result) {
			if (result != null) {
				synchronized (lackPriceImages) {
					lackPriceImages.put(mPair,
							new SoftReference<BitmapDescriptor>(result));
				}
			}

			mLackRunningSet.remove(mPair);
			if (mLackWaitingList.size() > 0) {
				Pair<Integer, String> next = mLackWaitingList.removeFirst();
				mLackRunningSet.add(next);
				new PriceImageLoadTask(next).execute();
			}
			if (result != null) {
				// bitDesMap is checked before smallBitDesMap; only a list still holding its single
				// fallback is updated, and listeners get a null list when neither map has the key.
				ArrayList<BitmapDescriptor> ary = bitDesMap.get(mPair);
				if (ary == null) {
					ary = smallBitDesMap.get(mPair);
				}
				if (ary != null && ary.size() == 1) {
					ary.set(0, result);
				}
				for (int i = 0; i < mImageLoadList.size(); i++) {
					OnImageLoadLisener lis = mImageLoadList.get(i);
					lis.onImageLoadFished(mPair, ary);
				}
			}
		}
	}

	/**
	 * Three overloads; this class calls only the path and the marker-key versions.
	 */
	public interface OnImageLoadLisener {
		void onImageLoadFished(String path, Bitmap b);

		void onImageLoadFished(Pair<Integer, String> pair,
				ArrayList<BitmapDescriptor> ary);

		void onImageLoadFished(int id, Bitmap b);
	}

	/**
	 * Returns null when no context is available. Price text parses as: null or empty gives -1, the
	 * literal also drawn as the free label gives 0, a number gives its value, other text stays -1
	 * and is drawn as given.
	 */
	private static Bitmap createPriceBitmap2(Pair<Integer, String> pair) {
		Context act = AppG.G().getContext();
		Bitmap newb = null;
		if (act == null) {
			return newb;
		}
		int type = pair.first.intValue();
		// Masks off METRE and SMALL; key (8, "") gives cType 0 and price -1, so the small marker
		// is drawn on the normal no-price background with empty text.
		int cType = type & 3;
		boolean isMetre = (type & IMAGE_METRE) > 0;
		String cost4Map = pair.second;

		int price = -1;
		if (cost4Map != null && !"".equals(cost4Map)) {
			if ("免".equals(cost4Map)) {
				price = 0;
			} else {
				try {
					price = Integer.valueOf(cost4Map);
				} catch (NumberFormatException nfe) {

				}
			}
		}
		Resources res = act.getResources();
		int bgResId;
		if (cType == IMAGE_ENOUGH) {
			// Price 0 counts as no price here, so a free spot uses the no-price background with
			// the free label.
			if (price > 0) {
				bgResId = isMetre ? R.drawable.mark_bg_enough_price_metre
						: R.drawable.mark_bg_enough_price;
			} else {
				bgResId = isMetre ? R.drawable.mark_bg_enough_no_price_metre
						: R.drawable.mark_bg_enough_no_price;
			}
		} else if (cType == IMAGE_LACK) {
			if (price > 0) {
				bgResId = isMetre ? R.drawable.mark_bg_lack_price_metre
						: R.drawable.mark_bg_lack_price;
			} else {
				bgResId = isMetre ? R.drawable.mark_bg_lack_no_price_metre
						: R.drawable.mark_bg_lack_no_price;
			}
		} else {
			if (price > 0) {
				bgResId = isMetre ? R.drawable.mark_bg_normal_price_metre
						: R.drawable.mark_bg_normal_price;
			} else {
				bgResId = isMetre ? R.drawable.mark_bg_normal_no_price_metre
						: R.drawable.mark_bg_normal_no_price;
			}
		}
		Bitmap bmp = bgResBitmap.get(bgResId);
		if (bmp == null) {
			bmp = BitmapFactory.decodeResource(res, bgResId);
			bgResBitmap.put(bgResId, bmp);
		}
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		// The new bitmap matches the background's size and config; the background is drawn first
		// and the text on top.
		newb = Bitmap.createBitmap(w, h, bmp.getConfig());
		Canvas canvasTmp = new Canvas(newb);
		canvasTmp.drawColor(Color.TRANSPARENT);
		Paint p = new Paint();
		Typeface font = Typeface.DEFAULT;
		if (cType == IMAGE_ENOUGH) {
			p.setColor(res.getColor(R.color.park_main_enough_price_textcolor));
		} else if (cType == IMAGE_LACK) {
			p.setColor(res.getColor(R.color.park_main_lack_price_textcolor));
		} else {
			p.setColor(res.getColor(R.color.park_main_price_textcolor));
		}

		p.setTypeface(font);
		canvasTmp.drawBitmap(bmp, 0, 0, p);
		p.setTextSize(res.getDimension(R.dimen.park_main_price_textsize_min));
		p.setTextAlign(Paint.Align.CENTER);
		p.setAntiAlias(true);

		// Text is centred on x, except non-metre numbers are moved right to 0.56 w (one digit) or
		// 0.58 w; baselines sit at 4/7, 4.1/7 or 4.5/7 of the height, so with h = 70 they are 40,
		// 41 and 45.
		if (price == 0) {
			canvasTmp.drawText("免", w / 2, 4 * h / 7.0f, p);
		} else if (price < 0) {
			if (isMetre) {
				canvasTmp.drawText(cost4Map, w / 2, 4.5f * h / 7.0f, p);
			} else {
				canvasTmp.drawText(cost4Map, w / 2, 4.1f * h / 7.0f, p);
			}
		} else if (price < 10) {
			if (isMetre) {
				canvasTmp.drawText(String.valueOf(price), w / 2, 4.5f * h / 7.0f, p);
			} else {
				canvasTmp.drawText(String.valueOf(price), 0.56f * w, 4.1f * h / 7.0f, p);
			}
		} else {
			if (isMetre) {
				canvasTmp.drawText(String.valueOf(price), w / 2, 4.5f * h / 7.0f, p);
			} else {
				canvasTmp.drawText(String.valueOf(price), 0.58f * w, 4.1f * h / 7.0f, p);
			}
		}

		canvasTmp.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
				| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
				| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
				| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		canvasTmp.restore();

		return newb;
	}

	/**
	 * Reads "pimg_<price>.data", a plain name unlike the MD5 names written by PriceImageLoadTask;
	 * if decoding throws, it runs GC and tries once more.
	 */
	private static Bitmap loadPriceBitmapFromSD(int price) {
		Bitmap bitmap = null;
		String pathName = IMAGE_CACHE_PATH_PIMG + "pimg_" + price + ".data";
		try {
			bitmap = BitmapFactory.decodeFile(pathName);
		} catch (Throwable e) {
			e.printStackTrace();
			System.gc();
			System.gc();
			System.gc();
			System.gc();
			try {
				bitmap = BitmapFactory.decodeFile(pathName);
			} catch (Throwable e1) {
			}
		}
		return bitmap;
	}

	/**
	 * Returns true without writing when the file exists, false when external storage is not
	 * mounted or writing throws. PNG is lossless, so the quality 0 argument has no effect.
	 */
	private static boolean savePriceBitmap2SD(String outStr, Bitmap bitmap) {
		boolean rtn = false;
		if (checkSDCard()) {
			File outFile = new File(outStr);
			if (outFile != null && outFile.exists()) {
				return true;
			}
			String file = IMAGE_CACHE_PATH_PIMG;
			File fileFile = new File(file);
			if (!checkOrCreateFilePath(fileFile)) {
			}
			Bitmap b = bitmap;
			if (b != null) {
				FileOutputStream ios = null;
				try {
					ios = new FileOutputStream(outFile);
					b.compress(Bitmap.CompressFormat.PNG, 0, ios);
					ios.flush();
					ios.close();
					rtn = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					closeStream(ios);
				}
			}
		}
		return rtn;
	}

	/**
	 * Accepts null and only logs an IOException from close.
	 */
	private static void closeStream(FileOutputStream ios) {
		if (ios != null) {
			try {
				ios.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The first pass reads only the bounds. The sample size is the larger integer ratio to the
	 * screen: a 4000x3000 image on a 1080x1920 screen gives 3 and 1, so 3, which the decoder
	 * rounds down to 2.
	 */
	public static Bitmap load(String pathName) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(pathName, opt);

			int ow = opt.outWidth;
			int oh = opt.outHeight;

			int scw = AppG.G().getContext().getResources().getDisplayMetrics().widthPixels;
			int sch = AppG.G().getContext().getResources().getDisplayMetrics().heightPixels;

			int sw = 1;
			int sh = 1;
			if (ow > scw) {
				sw = ow / scw;
			}

			if (oh > sch) {
				sh = oh / sch;
			}

			opt = new BitmapFactory.Options();
			opt.inSampleSize = Math.max(sw, sh);
			// RGB_565 uses two bytes per pixel instead of four and has no alpha.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			opt.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(pathName, opt);

			// Only the 90, 180 and 270 degree EXIF orientations are applied; mirrored orientations
			// leave the bitmap as decoded.
			ExifInterface exifReader = new ExifInterface(pathName);
			int exifOrientation = exifReader.getAttributeInt(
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
				Matrix mtx = new Matrix();
				mtx.preRotate(rotate);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, false);
			}
		} catch (Throwable e) {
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
	 * Directory for drawn marker files; createBitmapToSD also makes sure it exists.
	 */
	public static final String IMAGE_CACHE_PATH_PIMG = AppUtils.AppPath
			+ "pimg/";

	/**
	 * A non-static inner class, so it needs an ImageCache instance. It holds the callback softly,
	 * and calls are dropped once that callback is collected or when it was built with null.
	 */
	public class FinishedCallbackWrap implements FinishedCallback {
		SoftReference<FinishedCallback> mFinishedCallback;

		public FinishedCallbackWrap(FinishedCallback callback) {
			if (callback != null) {
				mFinishedCallback = new SoftReference<FinishedCallback>(
						callback);
			}
		}

		public void onLoadFinished(long id, Bitmap b) {
			if (mFinishedCallback != null) {
				FinishedCallback callback = mFinishedCallback.get();
				if (callback != null) {
					callback.onLoadFinished(id, b);
				}
			}
		}

		public void onLoadFinished(String fileName, Bitmap b) {
			if (mFinishedCallback != null) {
				FinishedCallback callback = mFinishedCallback.get();
				if (callback != null) {
					callback.onLoadFinished(fileName, b);
				}
			}
		}
	}

	public interface FinishedCallback {
		/**
		 * 加载完成，回调方法
		 * 
		 * @param id
		 *            图片id
		 * @param b
		 */
		public void onLoadFinished(long id, Bitmap b);

		public void onLoadFinished(String fileName, Bitmap b);
	}

	/**
	 * Bounds the output to about 640 pixels per side; the big variant below uses 960.
	 */
	public static boolean createSmallBitmapToSD(String imagePath,
			String outFilePath) {
		return createBitmapToSD(imagePath, outFilePath, 640, 640);
	}

	public static boolean createBigBitmapToSD(String imagePath,
			String outFilePath) {
		return createBitmapToSD(imagePath, outFilePath, 960, 960);
	}

	/**
	 * Returns true at once if the output file exists, with no re-encode. Example: a 3000x2000
	 * image with 640 bounds gives 4 and 3, so sample size 4, and is saved as JPEG at quality 80.
	 */
	private static boolean createBitmapToSD(String imagePath, String outStr,
			int width, int height) {

		boolean rtn = false;
		if (!checkSDCard()) {
			return rtn;
		}
		File outFile = new File(outStr);
		if (outFile != null && outFile.exists()) {
			rtn = true;
		} else {
			File fileFile = new File(IMAGE_CACHE_PATH_PIMG);
			if (!checkOrCreateFilePath(fileFile)) {

			}
			Bitmap b = null;
			try {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = true;

				BitmapFactory.decodeFile(imagePath, opt);

				int ow = opt.outWidth;
				int oh = opt.outHeight;

				int scw = width;
				int sch = height;

				int sw = 1;
				int sh = 1;
				if (ow > scw) {
					sw = ow / scw;
				}

				if (oh > sch) {
					sh = oh / sch;
				}

				opt = new BitmapFactory.Options();
				opt.inSampleSize = Math.max(sw, sh);
				if (opt.inSampleSize < 1) {
					opt.inSampleSize = 1;
				}
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				opt.inJustDecodeBounds = false;
				b = BitmapFactory.decodeFile(imagePath, opt);
			} catch (Throwable e) {
				e.printStackTrace();
				System.gc();
				System.gc();
				System.gc();
				System.gc();
				System.gc();
				try {
					b = BitmapFactory.decodeFile(imagePath);
				} catch (Throwable e1) {
					e1.printStackTrace();
				}
			}

			// A FileNotFoundException, for example when the output's folder is missing, leaves the
			// result false.
			try {
				if (b != null) {
					FileOutputStream ios = new FileOutputStream(outFile);
					try {
						b.compress(Bitmap.CompressFormat.JPEG, 80, ios);
						rtn = true;
					} finally {
						closeStream(ios);
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return rtn;
	}

	/**
	 * Only the fully mounted state passes; a read-only mount returns false.
	 */
	public static boolean checkSDCard() {
		final String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}

	/**
	 * Returns true for any existing path, even a plain file; otherwise the result of mkdirs, or
	 * false if it throws.
	 */
	public static boolean checkOrCreateFilePath(File path) {
		boolean rtn = true;
		if (!path.exists()) {
			try {
				rtn = path.mkdirs();
			} catch (Exception e) {
				rtn = false;
				e.printStackTrace();
			}
		}
		return rtn;
	}
}
