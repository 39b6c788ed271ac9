/*
 * Loads images and folder listings from the app's bundled assets, logging I/O failures instead of
 * throwing them. viewSetImage opens one asset stream, decodes it into a bitmap and closes the
 * stream in finally. getFileNamesInPath lists an asset folder and returns the names sorted.
 */
package com.bridedex.tingba.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AssetsUtils{
	
	 public static void viewSetImage(Context context,View v ,String assetsPath){
		InputStream open=null;
		try {
			open=context.getAssets().open(assetsPath);
			// An ImageView gets the bitmap as its content; any other view gets it wrapped as a
			// background drawable.
			if(v instanceof ImageView){
				((ImageView) v).setImageBitmap(BitmapFactory.decodeStream(open));
			}else{
				Drawable  drawable=new BitmapDrawable(BitmapFactory.decodeStream(open)) ;
				v.setBackgroundDrawable(drawable);
			}
		} catch (IOException e) {
			Log.w("AssetsUtils" , "viewSetImage(): "+e.getMessage().toString());
		} finally {
			// open stays null when the asset could not be opened, so close is attempted only on a
			// stream that exists.
			if(open!=null){
				try {
					open.close();
				} catch (IOException e) {
					Log.w("AssetsUtils" , "viewSetImage(): "+e.getMessage());
				}
			}
		}	
	}
	
	 public static List<String> getFileNamesInPath(Context context,String asstesPath){
		 // The result is null only when list throws IOException; otherwise it is a new list, which
		 // may be empty.
		 List<String> res=null;
		try {
			String[] list=context.getAssets().list(asstesPath);
			 res=new ArrayList<String>();
			for(String filename:list){
				res.add(filename);
			}
			// Natural String order puts uppercase before lowercase: "b.png", "a.png", "A.png"
			// become "A.png", "a.png", "b.png".
			Collections.sort(res);
		} catch (IOException e) {
			Log.w("AssetsUtils" , "getFileNamesInPath(): "+e.getMessage().toString());
		}
		return res;
	}
}
