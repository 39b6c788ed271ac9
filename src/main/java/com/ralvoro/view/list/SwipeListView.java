/*
 * Wraps the caller's adapter so that each row becomes a SwipeMenuLayout holding the caller's view
 * and a menu from the MenuCreator. A Tracker sees each touch before the list and swipes the row
 * under the finger. Row positions set in getView travel to the swipe callbacks and menu clicks.
 * The raw adapter is kept so row clicks can be range-checked.
 */
package com.ralvoro.view.list;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.bridedex.tingba.ui.xlist.XListView;

/**
 * XListView whose rows swipe left to uncover a menu built by the MenuCreator. Menu taps go to the
 * OnMenuItemClickListener and row taps to the OnListItemClickListener, both with the adapter's
 * position (header rows not counted).
 */
public class SwipeListView extends XListView {

	public interface OnListItemClickListener {
		/**
		 * The position counts from the adapter's first row.
		 */
		void OnListItemClick(int position);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	private MenuCreator mMenuCreator;
	private OnMenuItemClickListener mMenuItemClickListener;
	private OnSwipeListener mSwipeListener;
	private ListAdapter mAdapter;
	/**
	 * Forwards the tracker's swipe hooks with the row's adapter position.
	 */
	private final SwipeMenuLayout.Tracker mTracker = new SwipeMenuLayout.Tracker() {
		@Override
		protected void onSwipeStart(SwipeMenuLayout row) {
			if (mSwipeListener != null) {
				mSwipeListener.onSwipeStart(row.getPosition());
			}
		}

		@Override
		protected void onSwipeEnd(SwipeMenuLayout row) {
			if (mSwipeListener != null) {
				mSwipeListener.onSwipeEnd(row.getPosition());
			}
		}
	};

	public SwipeListView(Context context) {
		super(context);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMenuCreator(MenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
		mMenuItemClickListener = l;
	}

	public void setOnSwipeListener(OnSwipeListener l) {
		mSwipeListener = l;
	}

	public void setOnListItemClickListener(final OnListItemClickListener l) {
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Drops headers and footers. With one header and 5 items, list position 0 becomes
				// -1 and position 6 becomes 5, and both are ignored.
				int p = position - getHeaderViewsCount();
				if (mAdapter != null && p >= 0 && p < mAdapter.getCount()) {
					l.OnListItemClick(p);
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The raw adapter stays here for the bounds check, while the list itself gets the wrapper.
		mAdapter = adapter;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Whenever the tracker claims an event, the list never receives it.
		return mTracker.onTouch(this, ev) || super.dispatchTouchEvent(ev);
	}

	/**
	 * Wraps each row of the given adapter in a SwipeMenuLayout. A recycled row keeps its menu and
	 * the given adapter refills its content view in place.
	 */
	private class MenuAdapter extends BaseAdapter implements SwipeMenuView.OnSwipeItemClickListener {
		private final ListAdapter mWrapped;

		MenuAdapter(ListAdapter wrapped) {
			mWrapped = wrapped;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeMenuLayout layout;
			if (convertView == null) {
				SwipeMenu menu = new SwipeMenu(getContext());
				// The view type is set before create, so the creator can build different menus per
				// type.
				menu.setViewType(mWrapped.getItemViewType(position));
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				SwipeMenuView menuView = new SwipeMenuView(menu);
				menuView.setOnSwipeItemClickListener(this);
				// The content is built fresh with a null convertView.
				layout = new SwipeMenuLayout(mWrapped.getView(position, null, parent), menuView, null, null);
			} else {
				layout = (SwipeMenuLayout) convertView;
				// Closing first keeps a recycled row from showing a menu left open at another
				// position.
				layout.closeMenu();
				// The returned view is ignored, so the wrapped adapter must refill the convertView
				// it is given.
				mWrapped.getView(position, layout.getContentView(), parent);
			}
			// Set on every bind, so swipe callbacks and menu clicks report the row's current
			// position.
			layout.setPosition(position);
			return layout;
		}

		@Override
		public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
			if (mMenuItemClickListener != null) {
				// The position comes from the menu view, which setPosition keeps in step with the
				// row.
				mMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
			}
		}

		@Override
		public int getCount() {
			return mWrapped.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mWrapped.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mWrapped.getItemId(position);
		}

		@Override
		public int getViewTypeCount() {
			// Passing view types through means the list recycles a row only for the same type, so
			// its menu still matches.
			return mWrapped.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return mWrapped.getItemViewType(position);
		}

		@Override
		public boolean hasStableIds() {
			return mWrapped.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mWrapped.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mWrapped.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers attach to the wrapped adapter directly, so its data changes reach the
			// list.
			mWrapped.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mWrapped.unregisterDataSetObserver(observer);
		}
	}
}
