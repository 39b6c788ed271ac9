/*
 * Draws the image clipped to a rounded rectangle that covers the whole view. The corner radii are
 * read once from layout attributes at construction, and onDraw rebuilds the clip path from the
 * current size on every pass.
 */
package com.belvimex.tingche.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belvimex.bihutingche.R;

/**
 * ImageView with rounded corners of roundWidth x roundHeight (default 5dp each).
 */
public class RoundAngleImageView extends ImageView {

	/**
	 * Horizontal and vertical corner radii in pixels; getDimension converts from whatever unit the
	 * attribute was given in.
	 */
	private float mRoundWidth, mRoundHeight;
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public RoundAngleImageView(Context context) {
		this(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The default radius is 5dp in pixels, so it is 10 on a density-2 screen.
		float def = 5 * getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView, defStyle, 0);
		mRoundWidth = a.getDimension(R.styleable.RoundAngleImageView_roundWidth, def);
		mRoundHeight = a.getDimension(R.styleable.RoundAngleImageView_roundHeight, def);
		// recycle releases the TypedArray, so it must come after both reads.
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The bounds are read at draw time, so the clip follows any resize.
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, mRoundWidth, mRoundHeight, Path.Direction.CW);
		// save and restore keep the clip to the image drawing only, so later drawing on this
		// canvas is not clipped.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
