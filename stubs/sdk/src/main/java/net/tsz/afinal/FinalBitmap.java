// Replacement for afinal's FinalBitmap: hands image loading and caching on to universal-image-loader 1.9.5.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.List;

public class FinalBitmap {
	// A loader of its own, so the app's own ImageLoader.getInstance().init(..) calls keep their configuration.
	private static final ImageLoader loader = new ImageLoader() {
	};
	private static FinalBitmap instance;

	private final Context context;
	private int threadSize = 3;
	private int diskCacheSize = 50 * 1024 * 1024;
	private float memoryCachePercent = 0.25f;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized FinalBitmap create(Context context) {
		if (instance == null)
			instance = new FinalBitmap(context);
		return instance;
	}

	public FinalBitmap configBitmapLoadThreadSize(int size) {
		threadSize = size;
		return this;
	}

	public FinalBitmap configDiskCacheSize(int size) {
		diskCacheSize = size;
		return this;
	}

	public FinalBitmap configMemoryCachePercent(float percent) {
		memoryCachePercent = percent;
		return this;
	}

	private synchronized ImageLoader loader() {
		if (!loader.isInited()) {
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
			// universal-image-loader takes a whole percent and throws IllegalArgumentException
			// outside 1 to 99, so the fraction is truncated (0.25 gives 25, 0.005 gives 0) and a
			// bad value fails on first use, not at configMemoryCachePercent.
			loader.init(new ImageLoaderConfiguration.Builder(context).threadPoolSize(threadSize)
					.diskCacheSize(diskCacheSize).memoryCacheSizePercentage((int) (memoryCachePercent * 100))
					.defaultDisplayImageOptions(options).build());
		}
		return loader;
	}

	public void display(ImageView imageView, String uri) {
		loader().displayImage(uri, imageView);
	}

	public void display(ImageView imageView, String uri, int width, int height) {
		loader().displayImage(uri, imageView, new ImageSize(width, height));
	}

	public Bitmap getBitmapFromCache(String uri) {
		List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(uri, loader().getMemoryCache());
		if (!cached.isEmpty())
			return cached.get(0);
		File file = DiskCacheUtils.findInCache(uri, loader().getDiskCache());
		return file == null ? null : BitmapFactory.decodeFile(file.getPath());
	}

	public void onPause() {
		loader().pause();
	}

	public void onResume() {
		loader().resume();
	}
}
