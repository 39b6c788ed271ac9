// Stand-in for the Baidu map icon factory.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(null, resId);
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return bitmap == null ? null : new BitmapDescriptor(bitmap, 0);
	}

	public static BitmapDescriptor fromPath(String path) {
		return fromBitmap(BitmapFactory.decodeFile(path));
	}

	public static BitmapDescriptor fromView(View view) {
		if (view == null) {
			return null;
		}
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		Bitmap b = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return new BitmapDescriptor(b, 0);
	}
}
