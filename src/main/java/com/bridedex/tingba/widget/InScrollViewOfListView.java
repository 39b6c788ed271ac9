package com.bridedex.tingba.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for use inside a ScrollView: it measures as tall as all its rows, so the ScrollView
 * does the scrolling.
 */
public class InScrollViewOfListView extends ListView {

	public InScrollViewOfListView(Context context) {
		super(context);
	}

	public InScrollViewOfListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InScrollViewOfListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
