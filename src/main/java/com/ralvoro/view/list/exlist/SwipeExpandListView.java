/*
 * Adds swipe menus and pull-to-refresh and load-more to an expandable list. An adapter that
 * implements MenuExpandableListAdapter is wrapped, and the wrapper builds each row's menu through
 * the MenuCreator. Menu taps go to the group callback or the child callback, depending on the
 * row's SwipeMenuView position. Every touch passes first through one SwipeMenuLayout.Tracker. An
 * over-scroll caused by a touch asks for a refresh or for more rows, at most once between two
 * ACTION_DOWN events. The creator and the listeners are read when they are used, so they can be
 * set after setAdapter.
 */
package com.ralvoro.view.list.exlist;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.ralvoro.view.list.MenuCreator;
import com.ralvoro.view.list.SwipeMenu;
import com.ralvoro.view.list.SwipeMenuLayout;
import com.ralvoro.view.list.SwipeMenuView;

/**
 * ExpandableListView whose group and child rows swipe left to uncover a menu built by the
 * MenuCreator, for rows the adapter's hasGroupMenu/hasChildMenu allow. Dragging past the top
 * asks for a refresh and past the bottom for more, once per gesture, while enabled.
 */
public class SwipeExpandListView extends ExpandableListView {

	public interface ListLoadListener {
		void onRefresh();

		void onLoadMore();
	}

	private MenuCreator mMenuCreator;
	private OnExpandMenuItemClickListener mMenuItemClickListener;
	private ListLoadListener mLoadListener;
	/**
	 * mAsked stays true from the first refresh or load-more request until the next finger-down, so
	 * one long drag asks only once.
	 */
	private boolean mPullRefresh, mPullLoad, mAsked;
	/**
	 * A single tracker serves every row of this list.
	 */
	private final SwipeMenuLayout.Tracker mTracker = new SwipeMenuLayout.Tracker();

	public SwipeExpandListView(Context context) {
		super(context);
	}

	public SwipeExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeExpandListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMenuCreator(MenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnExpandMenuItemClickListener(OnExpandMenuItemClickListener l) {
		mMenuItemClickListener = l;
	}

	public void setXListViewListener(ListLoadListener l) {
		mLoadListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
	}

	/**
	 * Truncates toward zero: at density 1.5, 45 dp gives 67.5, which becomes 67 px.
	 */
	public int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		// Other adapters are set unchanged and their rows get no menus.
		if (!(adapter instanceof MenuExpandableListAdapter)) {
			super.setAdapter(adapter);
			return;
		}
		super.setAdapter(new MenuExpandableAdapterWrapper(getContext(), (MenuExpandableListAdapter) adapter) {
			@Override
			public void createMenu(SwipeMenu menu) {
				// With no creator the menu stays empty.
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
			}

			@Override
			public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
				if (mMenuItemClickListener == null) {
					return;
				}
				// Group rows carry -1 as their position.
				if (view.getPosition() == -1) {
					mMenuItemClickListener.onExpandGroupMenuItem(view.getGroupPosition(), menu, index);
				} else {
					mMenuItemClickListener.onExpandMenuItemClick(view.getGroupPosition(), view.getPosition(), menu, index);
				}
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Clearing the flag before the tracker sees the down event makes each new gesture able to
		// ask again.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mAsked = false;
		}
		// When the tracker consumes an event, the list never gets it, so the list neither scrolls
		// nor clicks during a swipe.
		return mTracker.onTouch(this, ev) || super.dispatchTouchEvent(ev);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Flings and other non-touch over-scrolls never ask.
		if (isTouchEvent && !mAsked && mLoadListener != null) {
			// A negative deltaY is a pull down past the top, and a positive one is a push up past
			// the bottom. A direction whose flag is off asks for nothing.
			if (deltaY < 0 && mPullRefresh) {
				mAsked = true;
				mLoadListener.onRefresh();
			} else if (deltaY > 0 && mPullLoad) {
				mAsked = true;
				mLoadListener.onLoadMore();
			}
		}
		// The over-scroll is still passed on, so the list's own edge behaviour goes on.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				maxOverScrollY, isTouchEvent);
	}
}
