/*
 * Abstract adapter base; subclasses report, per group or child position, whether a swipe menu
 * applies.
 */
package com.ralvoro.view.list.exlist;

import android.widget.BaseExpandableListAdapter;

public abstract class SwipeBaseExpandListAdapter extends
		MenuExpandableListAdapter {

	public abstract boolean hasChildMenu(int groupPosition, int childPosition);

	public abstract boolean hasGroupMenu(int groupPosition);
}
