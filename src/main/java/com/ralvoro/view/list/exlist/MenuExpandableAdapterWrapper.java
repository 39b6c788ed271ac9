/*
 * Wraps a MenuExpandableListAdapter so every group and child row is returned inside a
 * SwipeMenuLayout holding the wrapped row view plus a swipe menu view. Data, ids, types, observers
 * and change notices are forwarded to the wrapped adapter, with neutral defaults (0, null, false,
 * empty) when it is null. A new row gets a fresh menu built by createMenu; a recycled row has its
 * menu closed, its positions and enabled state reset, and its inner content rebound by the wrapped
 * adapter. Menu button clicks arrive through onItemClick and go to the listener set by
 * setOnMenuItemClickListener.
 */
package com.ralvoro.view.list.exlist;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.ralvoro.view.list.MenuItem2;
import com.ralvoro.view.list.OnMenuItemClickListener;
import com.ralvoro.view.list.SwipeMenu;
import com.ralvoro.view.list.SwipeMenuLayout;
import com.ralvoro.view.list.SwipeMenuView;

class MenuExpandableAdapterWrapper extends MenuExpandableListAdapter implements SwipeMenuView.OnSwipeItemClickListener {

	/**
	 * Source of all row data and row views; this class adds only the swipe menu around them.
	 */
	private MenuExpandableListAdapter wrappedAdapter;
	/**
	 * Optional; clicks are dropped while it is null.
	 */
	private OnMenuItemClickListener menuItemClickListener;
	private Context context;

	public MenuExpandableAdapterWrapper(Context context, MenuExpandableListAdapter adapter) {
		this.wrappedAdapter = adapter;
		this.context = context;
	}
	
	@Override
	public int getGroupCount() {
		// The null checks here and below give an empty, featureless list when no adapter was
		// wrapped.
		return wrappedAdapter == null ? 0 : wrappedAdapter.getGroupCount();
	}


	@Override
	public int getChildrenCount(int groupPosition) {
		return wrappedAdapter == null ? 0 : wrappedAdapter.getChildrenCount(groupPosition);
	}


	@Override
	public Object getGroup(int groupPosition) {
		return wrappedAdapter == null ? null : wrappedAdapter.getGroup(groupPosition);
	}


	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return wrappedAdapter == null ? null : wrappedAdapter.getChild(groupPosition, childPosition);
	}


	@Override
	public long getGroupId(int groupPosition) {
		return wrappedAdapter == null ? 0 : wrappedAdapter.getGroupId(groupPosition);
	}


	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return wrappedAdapter == null ? 0 : wrappedAdapter.getChildId(groupPosition, childPosition);
	}


	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		SwipeMenuLayout layout = null;

		if (convertView == null) {
			// The wrapped adapter gets a null convertView here, so it must inflate a new content
			// view that the layout then owns.
			View contentView = wrappedAdapter.getGroupView(groupPosition, isExpanded, convertView, parent);
			SwipeMenu menu = new SwipeMenu(context);
			// The group's view type is stored on the menu before createMenu runs, so a builder can
			// pick buttons by row type.
			menu.setViewType(getGroupType(groupPosition));
			createMenu(menu);
			SwipeMenuView menuView = new SwipeMenuView(menu);
			menuView.setOnSwipeItemClickListener(this);
			layout = new SwipeMenuLayout(contentView, menuView, null, null);
			layout.setGroupPosition(groupPosition);
			// -1 marks a group row
			layout.setPosition(-1);
			// The swipe menu is turned on only for rows the wrapped adapter says have one; the
			// menu view is still built either way.
			layout.setMenuEnable(hasGroupMenu(groupPosition));
		} else {
			layout = (SwipeMenuLayout) convertView;
			// A recycled layout may still show the previous row's open menu, so it is closed
			// before reuse.
			layout.closeMenu();
			layout.setGroupPosition(groupPosition);
			layout.setPosition(-1);
			layout.setMenuEnable(hasGroupMenu(groupPosition));
			// The return value is ignored, so the wrapped adapter must bind into the content view
			// it is given rather than return a new one.
			wrappedAdapter.getGroupView(groupPosition, isExpanded, layout.getContentView(), parent);
		}
		return layout;
	}


	/**
	 * Same build-or-recycle flow as getGroupView, but the layout records the real child position
	 * and asks hasChildMenu.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		SwipeMenuLayout layout = null;
		if (convertView == null) {
			View contentView = wrappedAdapter.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			SwipeMenu menu = new SwipeMenu(context);
			menu.setViewType(getChildType(groupPosition, childPosition));
			createMenu(menu);
			SwipeMenuView menuView = new SwipeMenuView(menu);
			menuView.setOnSwipeItemClickListener(this);
			layout = new SwipeMenuLayout(contentView, menuView, null, null);
			layout.setGroupPosition(groupPosition);
			// Unlike group rows, which store -1, a child row stores its index within its group,
			// paired with groupPosition.
			layout.setPosition(childPosition);
			layout.setMenuEnable(hasChildMenu(groupPosition, childPosition));
		} else {
			layout = (SwipeMenuLayout) convertView;
			layout.closeMenu();
			layout.setGroupPosition(groupPosition);
			layout.setPosition(childPosition);
			layout.setMenuEnable(hasChildMenu(groupPosition, childPosition));
			wrappedAdapter.getChildView(groupPosition, childPosition, isLastChild,
					layout.getContentView(), parent);
		}
		return layout;
	}


	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return wrappedAdapter == null ? false : wrappedAdapter.isChildSelectable(groupPosition, childPosition);
	}
	
	/**
	 * Adds the same two items, "Item 1" on gray and "Item 2" on red, each 300 wide, to every menu;
	 * viewType is not consulted, so all rows get identical buttons.
	 */
	public void createMenu(SwipeMenu menu) {
		MenuItem2 openItem = new MenuItem2(context);
		openItem.setTitle("Item 1");
		openItem.setBackground(new ColorDrawable(Color.GRAY));
		openItem.setWidth(300);
		menu.addMenuItem(openItem);
		MenuItem2 deleteItem = new MenuItem2(context);
		deleteItem.setTitle("Item 2");
		deleteItem.setBackground(new ColorDrawable(Color.RED));
		deleteItem.setWidth(300);
		menu.addMenuItem(deleteItem);
	}

	@Override
	public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
		if(menuItemClickListener != null){
			menuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
		}
	}
	
	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.menuItemClickListener = onMenuItemClickListener;
	}

	/**
	 * Observers go to the wrapped adapter, so its notifyDataSetChanged reaches the list that holds
	 * this wrapper.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (wrappedAdapter != null) {
            wrappedAdapter.registerDataSetObserver(observer);
        }
	}


	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (wrappedAdapter != null) {
            wrappedAdapter.unregisterDataSetObserver(observer);
        }
	}


	@Override
	public boolean areAllItemsEnabled() {
		return wrappedAdapter == null ? false : wrappedAdapter.areAllItemsEnabled();
	}


	@Override
	public boolean hasStableIds() {
		return wrappedAdapter == null ? false : wrappedAdapter.hasStableIds();
	}


	@Override
	public boolean isEmpty() {
		return wrappedAdapter == null ? true : wrappedAdapter.isEmpty();
	}


	@Override
	public void notifyDataSetInvalidated() {
		if (wrappedAdapter != null) {
            wrappedAdapter.notifyDataSetInvalidated();
        }
	}


	/**
	 * Forwarded rather than handled here, because observers are registered on the wrapped adapter.
	 */
	@Override
	public void notifyDataSetChanged() {
		if (wrappedAdapter != null) {
            wrappedAdapter.notifyDataSetChanged();
        }
	}


	@Override
	public void onGroupCollapsed(int groupPosition) {
		if (wrappedAdapter != null) {
            wrappedAdapter.onGroupCollapsed(groupPosition);
        }
	}


	@Override
	public void onGroupExpanded(int groupPosition) {
		if (wrappedAdapter != null) {
            wrappedAdapter.onGroupExpanded(groupPosition);
        }
	}


	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return wrappedAdapter != null ? wrappedAdapter.getCombinedChildId(groupId, childId) : 0;
	}


	@Override
	public long getCombinedGroupId(long groupId) {
		return wrappedAdapter != null ? wrappedAdapter.getCombinedGroupId(groupId) : 0;
	}
	
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		return wrappedAdapter != null ? wrappedAdapter.getChildType(groupPosition, childPosition) : 0;
	}
	
	/**
	 * Type counts come from the wrapped adapter, so recycled convertViews match the row types it
	 * reports.
	 */
	@Override
	public int getChildTypeCount() {
		return wrappedAdapter != null ? wrappedAdapter.getChildTypeCount() : 0;
	}

	@Override
	public int getGroupType(int groupPosition) {
		return wrappedAdapter != null ? wrappedAdapter.getGroupType(groupPosition) : 0;
	}

	@Override
	public int getGroupTypeCount() {
		return wrappedAdapter != null ? wrappedAdapter.getGroupTypeCount() : 0;
	}

	/**
	 * Lets callers reach the wrapped adapter to change data or notify it.
	 */
	public BaseExpandableListAdapter getWrappedAdapter() {
		return wrappedAdapter;
	}

	/**
	 * Read when each row view is built or reused, to set whether that row's menu can be swiped
	 * open.
	 */
	@Override
	public boolean hasChildMenu(int groupPosition, int childreanPosition) {
		return wrappedAdapter == null ? false : wrappedAdapter.hasChildMenu(groupPosition, childreanPosition);
	}

	@Override
	public boolean hasGroupMenu(int groupPosition) {
		return wrappedAdapter == null ? false : wrappedAdapter.hasGroupMenu(groupPosition);
	}
}
