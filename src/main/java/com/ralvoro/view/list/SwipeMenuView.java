/*
 * Builds one tap target per menu item when it is constructed and reports taps by position. Each
 * target is a vertical LinearLayout added in the order of menu.getMenuItems(), so a target's child
 * index equals its item's index in that list. It holds an optional icon stacked above an optional
 * title. A tap first goes to the listener, then closes the enclosing SwipeMenuLayout. The row and
 * group positions are plain values that the owning list sets and reads back in its click listener.
 */
package com.ralvoro.view.list;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The row of menu buttons behind a swiped row, one per MenuItem2 in the order of the menu. A tap
 * on a button reports the button's index and closes the row.
 */
public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

	/**
	 * The index is the tapped target's child index, which is also its item's index in the menu.
	 */
	public interface OnSwipeItemClickListener {
		void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
	}

	private SwipeMenu mMenu;
	private OnSwipeItemClickListener mListener;
	/**
	 * The owning list writes these fields; SwipeExpandListView reads a position of -1 as a group
	 * row.
	 */
	private int mPosition;
	private int mGroupPosition;

	/**
	 * Only setBackgroundDrawable below is deprecated; the warning is silenced for it.
	 */
	@SuppressWarnings("deprecation")
	public SwipeMenuView(SwipeMenu menu) {
		super(menu.getContext());
		mMenu = menu;
		List<MenuItem2> items = menu.getMenuItems();
		for (MenuItem2 item : items) {
			LinearLayout button = new LinearLayout(getContext());
			button.setOrientation(VERTICAL);
			button.setGravity(Gravity.CENTER);
			button.setBackgroundDrawable(item.getBackground());
			button.setOnClickListener(this);
			// The width comes from the item and the height fills the row, so the targets sit side
			// by side across the full row height.
			addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			// The icon is added before the title, so in the vertical layout it sits above the
			// text.
			if (item.getIcon() != null) {
				ImageView icon = new ImageView(getContext());
				icon.setImageDrawable(item.getIcon());
				button.addView(icon);
			}
			if (item.getTitle() != null) {
				TextView title = new TextView(getContext());
				title.setText(item.getTitle());
				title.setGravity(Gravity.CENTER);
				// A size of zero or less keeps the TextView's default size; the value is passed to
				// setTextSize, which reads it as sp.
				if (item.getTitleSize() > 0) {
					title.setTextSize(item.getTitleSize());
				}
				// Zero means unset here, so a colour whose int value is 0 can't be applied.
				if (item.getTitleColor() != 0) {
					title.setTextColor(item.getTitleColor());
				}
				button.addView(title);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			// The listener runs before the row closes, so it still sees the open row.
			mListener.onItemClick(this, mMenu, indexOfChild(v));
		}
		// Outside a SwipeMenuLayout the row stays open after a tap.
		if (getParent() instanceof SwipeMenuLayout) {
			((SwipeMenuLayout) getParent()).closeMenu();
		}
	}

	public void setOnSwipeItemClickListener(OnSwipeItemClickListener l) {
		mListener = l;
	}

	public int getPosition() {
		return mPosition;
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	public int getGroupPosition() {
		return mGroupPosition;
	}

	public void setGroupPosition(int groupPosition) {
		mGroupPosition = groupPosition;
	}
}
