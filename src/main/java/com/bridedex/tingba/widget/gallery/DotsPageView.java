/*
 * Draws a horizontal row of `size` dot indicators, centred inside the padding, with the dot at
 * `curDotIndex` drawn using the focused drawable and every other dot using the normal one. Dot
 * size and spacing come from styled attributes; the drawables are loaded from resource ids on the
 * first draw or when an id setter changes one. Each setter calls invalidate so the next `onDraw`
 * reflects the change.
 */
package com.bridedex.tingba.widget.gallery;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belvimex.bihutingche.R;

public class DotsPageView extends TextView {

	/**
	 * Dot edge length in pixels; the constructor replaces it with the styled value, keeping 6 when
	 * the attribute is absent.
	 */
	private int dotSize = 6;
	private int dotSpacing = 2;
	private int size = 0;
	private int curDotIndex = 0;
	private Rect dotBounds = new Rect();
	private Drawable normalDrawable;
	private Drawable focusedDrawable;
	private int normalResourceId = R.drawable.dot_normal;
	private int focusedResourceId = R.drawable.dot_focused;
	
	
	public DotsPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DotPage, 
				defStyle, 0);
		// index 0: dot size, index 1: dot spacing
		dotSize = ta.getDimensionPixelSize(0, 6);
		dotSpacing = ta.getDimensionPixelSize(1, 2);
		ta.recycle();
		// remove textView specified background
		setBackgroundColor(0x00000000);
	}

	public DotsPageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DotsPageView(Context context) {
		this(context, null);
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
		// A negative count is clamped to zero, which makes `onDraw` draw no dots.
		if (this.size < 0)
			this.size = 0;
		invalidate();
	}

	public int getCurDotIndex() {
		return curDotIndex;
	}

	public void setCurDotIndex(int curDotIndex) {
		this.curDotIndex = curDotIndex;
		// Only negatives are clamped; an index at or past `size` matches no loop index, so every
		// dot is drawn normal.
		if (this.curDotIndex < 0)
			this.curDotIndex = 0;
		invalidate();
	}
	
	public int getNomalResouceId() {
		return normalResourceId;
	}

	public void setNomalResouceId(int nomalResouceId) {
		// The drawable is reloaded only when the id actually changes.
		if (normalResourceId != nomalResouceId) {
			normalResourceId = nomalResouceId;
			loadNormalDrawable();
			invalidate();
		}
	}

	public int getFocuseResouceId() {
		return focusedResourceId;
	}

	public void setFocuseResouceId(int focuseResouceId) {
		if (focusedResourceId != focuseResouceId) {
			focusedResourceId = focuseResouceId;
			loadFocusedDrawable();
			invalidate();
		}
	}
	
	void loadNormalDrawable() {
		// An id of zero or below clears the drawable; with no normal drawable, `onDraw` draws
		// nothing at all.
		if (normalResourceId > 0)
			normalDrawable = getResources().getDrawable(normalResourceId);
		else
			normalDrawable = null;
	}
	
	void loadFocusedDrawable() {
		if (focusedResourceId > 0)
			focusedDrawable = getResources().getDrawable(focusedResourceId);
		else
			focusedDrawable = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The constructor never loads the drawables, so they are fetched lazily here on the first
		// draw.
		if (normalDrawable == null && normalResourceId > 0)
			loadNormalDrawable();
		if (focusedDrawable == null && focusedResourceId > 0)
			loadFocusedDrawable();
		if (size > 0 && normalDrawable != null) {
			int l = getPaddingLeft();
			int t = getPaddingTop();
			// `r` and `b` hold the inner width and height, not right and bottom coordinates.
			int r = getWidth() - l - getPaddingRight();
			int b = getHeight() - t - getPaddingBottom();
			// Total row width, for example 3 dots of 6 px with 2 px spacing gives 18 + 4 = 22.
			int dotContentSize = dotSize * size + (size - 1) * dotSpacing;
			// Centres the row; with a width of 100 and no padding, the left edge becomes (100 -
			// 22) / 2 = 39.
			l = l + (r - dotContentSize) / 2;
			t = t + (b - dotSize) / 2;
			for (int i = 0; i < size; i++) {
				dotBounds.set(l + i * dotSize + dotSpacing * i, // left
						t, // top
						l + (i + 1) * dotSize + dotSpacing * i, // right
						t + dotSize); // bottom
				// When the focused drawable is null, the current dot's slot is left blank.
				if(i != curDotIndex) {
					normalDrawable.setBounds(dotBounds);
					normalDrawable.draw(canvas);
				} else if(focusedDrawable != null){
					focusedDrawable.setBounds(dotBounds);
					focusedDrawable.draw(canvas);
				}
			}
		}
	}

}
