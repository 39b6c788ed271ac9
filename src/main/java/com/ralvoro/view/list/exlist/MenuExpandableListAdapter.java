/*
 * Expandable-list adapter base whose subclasses decide, for each group row and each child row,
 * whether that row gets a swipe menu.
 */
package com.ralvoro.view.list.exlist;

import android.widget.BaseExpandableListAdapter;

public abstract class MenuExpandableListAdapter extends BaseExpandableListAdapter{
	
	public abstract boolean hasGroupMenu(int groupPosition);
	
	public abstract boolean hasChildMenu(int groupPosition, int childreanPosition);
	
}
