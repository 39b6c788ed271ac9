/*
 * Shows the picture fitted to the view, then switches to a hand-kept Matrix on the first pinch.
 * Pinches scale around the fingers, drags move the picture while zoomed, and applyMatrix pulls the
 * result back so it covers the bounds. A new image drops the zoom. canScrollHorizontally tells a
 * ViewPager whether the picture still extends past a side, so the pager takes the drag only at an
 * edge.
 */
package com.bridedex.tingba.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that starts fitted to its bounds and can be pinched to zoom (1x to 4x) and dragged
 * while zoomed; a single tap is a click. While not zoomed, a surrounding pager may take
 * horizontal drags.
 */
public class TouchImageView extends ImageView {

	/**
	 * The limit applies relative to the fitted size.
	 */
	private static final float MAX_SCALE = 4f;

	/**
	 * Collects every scale and translation, and is applied only while the scale type is MATRIX.
	 */
	private final Matrix mMatrix = new Matrix();
	/**
	 * The zoom factor relative to the fitted picture; 1 means not zoomed.
	 */
	private float mScale = 1f;
	/**
	 * The last pointer position, used as the reference for drag deltas.
	 */
	private float mLastX, mLastY;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mTapDetector;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (getScaleType() != ScaleType.MATRIX) {
					// Zooming starts from the fitted picture as it is shown.
					mMatrix.set(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
				}
				// Clamps the factor so that mScale stays between 1 and 4. With mScale 3.5 and a
				// detector factor of 1.5, the factor becomes 4/3.5, about 1.14, and mScale ends at
				// 4. With mScale 1.2 and a factor of 0.5, the factor becomes 1/1.2, so mScale ends
				// at 1.
				float factor = Math.max(1f / mScale, Math.min(detector.getScaleFactor(), MAX_SCALE / mScale));
				mScale *= factor;
				// Scaling around the focus keeps the point between the fingers in place.
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// A confirmed single tap waits until a double tap has been ruled out, then runs
				// the OnClickListener.
				return performClick();
			}
		});
	}

	@Override
	public void setImageURI(Uri uri) {
		resetZoom();
		super.setImageURI(uri);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		resetZoom();
		super.setImageDrawable(drawable);
	}

	private void resetZoom() {
		mScale = 1f;
		// The ImageView constructor can call setImageDrawable before field initialisers run, when
		// mMatrix is still null. mMatrix itself is not cleared, because the next pinch copies it
		// from the fitted image matrix.
		if (mMatrix != null && getScaleType() == ScaleType.MATRIX) {
			setScaleType(ScaleType.FIT_CENTER);
		}
	}

	/**
	 * The area the zoomed picture has to cover; the view's own size.
	 */
	protected int getBoundWidth() {
		return getWidth();
	}

	protected int getBoundHeight() {
		return getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see every event, so pinch, tap and drag are tracked side by side.
		mScaleDetector.onTouchEvent(event);
		mTapDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Moves the drag reference to a finger that stays down, so the picture does not jump.
			// That finger is index 1 when index 0 lifts, otherwise index 0.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(remaining);
			mLastY = event.getY(remaining);
			break;
		case MotionEvent.ACTION_MOVE:
			// Drags move the picture only while zoomed and not during a pinch.
			if (mScale > 1f && !mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				applyMatrix();
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		RectF r = getImageRect();
		if (mScale <= 1f || r == null) {
			return false;
		}
		// A negative direction asks about the left side: it is true while the picture's left edge
		// lies left of 0, or its right edge lies past the bound width.
		return direction < 0 ? r.left < 0 : r.right > getBoundWidth();
	}

	private RectF getImageRect() {
		Drawable d = getDrawable();
		if (d == null || getScaleType() != ScaleType.MATRIX) {
			return null;
		}
		// Mapping the intrinsic size through the matrix gives the picture's displayed rectangle in
		// view coordinates.
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(r);
		return r;
	}

	/**
	 * Keeps the picture over the bounds: no gap at an edge when it is larger, centred when not.
	 */
	private void applyMatrix() {
		RectF r = getImageRect();
		if (r != null) {
			float w = getBoundWidth(), h = getBoundHeight(), dx = 0, dy = 0;
			// Example: bounds 400 wide, picture 300 wide at left 20 gives dx = 50 - 20 = 30, which
			// centres it at left 50.
			if (r.width() <= w) {
				dx = (w - r.width()) / 2 - r.left;
			} else if (r.left > 0) {
				dx = -r.left;
			} else if (r.right < w) {
				dx = w - r.right;
			}
			if (r.height() <= h) {
				dy = (h - r.height()) / 2 - r.top;
			} else if (r.top > 0) {
				dy = -r.top;
			} else if (r.bottom < h) {
				dy = h - r.bottom;
			}
			mMatrix.postTranslate(dx, dy);
		}
		// The matrix is applied even when there is no rectangle to correct.
		setImageMatrix(mMatrix);
	}
}
