/*
 * Clips a ListView and its rows to a rounded rectangle the size of the view, using the view
 * outline; these outline calls exist from API level 21.
 */
package com.bridedex.tingba.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ListView;

/**
 * ListView drawn inside a rectangle with rounded corners (8dp): rows are clipped at the corners.
 */
public class CornerListView extends ListView {

	public CornerListView(Context context) {
		this(context, null);
	}

	public CornerListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public CornerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The radius is 8dp converted to pixels, so a density of 2 gives 16px.
		final float radius = 8 * getResources().getDisplayMetrics().density;
		setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				// The outline is asked for again when the size changes, so the corners follow
				// resizes.
				outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
			}
		});
		// Without clipping, the outline would only shape the shadow.
		setClipToOutline(true);
	}
}
