/*
 * Menu click callback for expandable lists: one method for child rows with group and child
 * positions, one for group rows.
 */
package com.ralvoro.view.list.exlist;

import com.ralvoro.view.list.SwipeMenu;

public interface OnExpandMenuItemClickListener {
	void onExpandMenuItemClick(int gpos, int cpos, SwipeMenu menu, int index);
	void onExpandGroupMenuItem(int gpos, SwipeMenu menu, int index);
}
