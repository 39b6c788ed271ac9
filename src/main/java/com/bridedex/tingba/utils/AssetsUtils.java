/*
 * Loads images and directory listings from the app's assets through Context.getAssets(). Failures
 * are logged under TAG rather than thrown, so a caller sees either an unchanged view or a null
 * list.
 */
package com.bridedex.tingba.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AssetsUtils {

	private static final String TAG = "AssetsUtils";
	
	/**
	 * Opens the asset at strImage, a path relative to the assets root, and decodes it once. The
	 * finally block closes the stream whether decoding ran or the open failed.
	 */
	public static void viewSetImage(Context context, final View v, String strImage) {
		
		InputStream is = null;
		try {
			is = context.getAssets().open(strImage);
			// An ImageView gets the bitmap as its content; any other view gets it wrapped as its
			// background drawable.
			if (v instanceof ImageView) {
				((ImageView) v).setImageBitmap(BitmapFactory.decodeStream(is));
			} else {
				v.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeStream(is)));
			}
			
		} catch(IOException e) {
			Log.w(TAG, "viewSetImage(): " + e.getMessage().toString());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch(IOException e) {
					Log.w(TAG, "viewSetImage(): " + e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Returns the entry names under strPath sorted in String natural order, which is
	 * case-sensitive ("B" sorts before "a"). Returns null when listing throws IOException, so
	 * callers must check for null.
	 */
	public static List<String> getFileNamesInPath(Context context, String strPath) {
		
		List<String> nameList = null;
		
		try {
			String[] names = context.getAssets().list(strPath);
			nameList = new ArrayList<String>();
			for (String name : names) {
				nameList.add(name);
			}
			Collections.sort(nameList);
			
		} catch(IOException e) {
			Log.w(TAG, "getFileNamesInPath(): " + e.getMessage().toString());
			nameList = null;
		}
		
		return nameList;
	}
}
