/*
 * Stacks a TouchImageView under a transparent overlay view that dims four rectangles around the
 * square and draws a 2px white outline on its edge. clip() renders the image view into a bitmap
 * and cuts out the same square, so both computations must stay in step.
 */
package com.belvimex.tingche.user.info.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bridedex.tingba.widget.TouchImageView;

/**
 * A zoomable, draggable picture under a square frame (as wide as the view less 20dp on each side,
 * centred); outside the frame is dimmed. clip() returns what shows inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {

	private TouchImageView mZoomImageView;
	private int mHorizontalPadding;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 20dp in pixels; at density 3 this is 60px.
		mHorizontalPadding = (int) (20 * getResources().getDisplayMetrics().density);
		mZoomImageView = new TouchImageView(context);
		addView(mZoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		View frame = new View(context) {
			private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

			@Override
			protected void onDraw(Canvas canvas) {
				int w = getWidth(), h = getHeight();
				// For width 1080, padding 60 and height 1920, side is 960 and top is 480.
				int side = w - 2 * mHorizontalPadding;
				int top = (h - side) / 2;
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(0xaa000000);
				// Four rectangles around the square leave its inside undimmed.
				canvas.drawRect(0, 0, w, top, mPaint);
				canvas.drawRect(0, top + side, w, h, mPaint);
				canvas.drawRect(0, top, mHorizontalPadding, top + side, mPaint);
				canvas.drawRect(w - mHorizontalPadding, top, w, top + side, mPaint);
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setColor(Color.WHITE);
				mPaint.setStrokeWidth(2);
				canvas.drawRect(mHorizontalPadding, top, w - mHorizontalPadding, top + side, mPaint);
			}
		};
		addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ImageView getZoomImageView() {
		return mZoomImageView;
	}

	/**
	 * The frame's square of the picture as shown, in view pixels.
	 */
	public Bitmap clip() {
		// Must be called after layout: with a zero width or height, createBitmap throws.
		int w = mZoomImageView.getWidth(), h = mZoomImageView.getHeight();
		Bitmap shown = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mZoomImageView.draw(new Canvas(shown));
		int side = w - 2 * mHorizontalPadding;
		// Same top and side as the overlay, so with the numbers above the result is 960 by 960
		// starting at (60, 480).
		return Bitmap.createBitmap(shown, mHorizontalPadding, (h - side) / 2, side, side);
	}
}
