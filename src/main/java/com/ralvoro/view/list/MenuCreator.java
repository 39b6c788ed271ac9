/*
 * Callback whose create receives a SwipeMenu to fill with menu items.
 */
package com.ralvoro.view.list;

public interface MenuCreator {
    void create(SwipeMenu menu);
}
