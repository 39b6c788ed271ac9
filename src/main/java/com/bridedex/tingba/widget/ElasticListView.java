/*
 * Caps how far the list may be dragged past its ends at 60dp, and allows that overscroll even when
 * the rows fit on screen.
 */
package com.bridedex.tingba.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that can be dragged up to 60dp past its ends and springs back on release.
 */
public class ElasticListView extends ListView {

	private int mMaxOverScroll;

	public ElasticListView(Context context) {
		this(context, null);
	}

	public ElasticListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public ElasticListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// For example, a density of 3 gives 180px.
		mMaxOverScroll = (int) (60 * getResources().getDisplayMetrics().density);
		// OVER_SCROLL_ALWAYS permits the overscroll even when the content does not fill the list.
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Only the vertical limit is replaced; the horizontal limit passes through unchanged.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				mMaxOverScroll, isTouchEvent);
	}
}
