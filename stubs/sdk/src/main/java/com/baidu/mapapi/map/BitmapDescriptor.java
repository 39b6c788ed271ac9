// Stand-in for the Baidu map icon: holds a Bitmap (a resource one is decoded when first needed).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.SDKInitializer;

public class BitmapDescriptor {
	private Bitmap bitmap;
	private final int resId;

	BitmapDescriptor(Bitmap bitmap, int resId) {
		this.bitmap = bitmap;
		this.resId = resId;
	}

	public Bitmap getBitmap() {
		if (bitmap == null && resId != 0) {
			Context c = SDKInitializer.getContext();
			Drawable d = c.getResources().getDrawable(resId, c.getTheme());
			if (d instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) d).getBitmap();
			} else {
				bitmap = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
				d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
				d.draw(new Canvas(bitmap));
			}
		}
		return bitmap;
	}

	public void recycle() {
		if (bitmap != null && resId == 0) {
			bitmap.recycle();
		}
		bitmap = null;
	}
}
