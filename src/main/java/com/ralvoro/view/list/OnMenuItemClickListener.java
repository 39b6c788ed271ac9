/*
 * Receives a swipe-menu button click: the row position, the menu it belongs to, and the index of
 * the clicked item in that menu.
 */
package com.ralvoro.view.list;

public interface OnMenuItemClickListener {
    void onMenuItemClick(int position, SwipeMenu menu, int index);
}
