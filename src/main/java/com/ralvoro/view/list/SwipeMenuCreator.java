/*
 * Single-method callback that receives a SwipeMenu to fill.
 */
package com.ralvoro.view.list;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
