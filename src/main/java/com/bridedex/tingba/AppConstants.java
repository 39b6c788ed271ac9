/*
 * Builds the app's storage directory paths under the external storage root and names a per-city
 * database file; each directory path ends in "/" so a file name can be appended directly.
 */
package com.bridedex.tingba;

import android.os.Environment;

public class AppConstants {

	public static class StoragePaths {

		public static final String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/51tingba/";
		public static final String cacheDir = baseDir + "cache/";
		public static final String headPicDir = baseDir + "tingba_headpic/";
		public static final String grouponDir = baseDir + "groupon/"; // 团购图片的保存位置

	}

	public static class DatabaseNames {

		/**
		 * For cityId 12 this returns "park_12.db".
		 */
		public static String getParkSearchDBName(int cityId) {
			return "park_" + cityId + ".db";
		}

	}

}
