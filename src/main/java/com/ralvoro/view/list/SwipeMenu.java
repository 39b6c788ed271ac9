/*
 * Ordered list of MenuItem2 buttons for one row, tagged with the row's view type so a menu builder
 * can give different row types different buttons. Items keep the order in which they were added.
 */
package com.ralvoro.view.list;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    private Context context;
    private List<MenuItem2> menuItems;
    /**
     * Row view type copied from the adapter; 0 unless set.
     */
    private int viewType;

    public SwipeMenu(Context context) {
        this.context = context;
        menuItems = new ArrayList<MenuItem2>();
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(MenuItem2 item) {
        menuItems.add(item);
    }

    public void removeMenuItem(MenuItem2 item) {
        menuItems.remove(item);
    }

    /**
     * Returns the live list, so changes made through it change this menu.
     */
    public List<MenuItem2> getMenuItems() {
        return menuItems;
    }

    /**
     * Index is into insertion order; an index outside 0..size-1 throws from the list.
     */
    public MenuItem2 getMenuItem(int index) {
        return menuItems.get(index);
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

}
