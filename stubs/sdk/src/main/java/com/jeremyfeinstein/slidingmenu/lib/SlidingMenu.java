// Stand-in for the SlidingMenu library's SlidingMenu: holds the above (content) and behind (menu) views; opening shifts the above view aside by a translation.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu extends FrameLayout {

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	/** Told when the above view moves; position 0 is the menu, 1 the content (as a pager's pages). */
	public interface OnScrollListener {
		void onScoll(int position, float positionOffset, int positionOffsetPixels);
	}

	private final FrameLayout behind;
	private final FrameLayout above;
	private final List<View> ignoredViews = new ArrayList<View>();
	private int behindOffset;
	private int touchModeBehind;
	private boolean menuShowing;
	private OnOpenedListener openedListener;
	private OnClosedListener closedListener;
	private OnScrollListener scrollListener;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		behind.setVisibility(INVISIBLE);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getContent() {
		return above.getChildCount() > 0 ? above.getChildAt(0) : null;
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getMenu() {
		return behind.getChildCount() > 0 ? behind.getChildAt(0) : null;
	}

	/** Width of the content strip still seen beside the open menu. */
	public void setBehindOffset(int offset) {
		behindOffset = offset;
		((LayoutParams) behind.getLayoutParams()).rightMargin = offset;
		behind.requestLayout();
		if (menuShowing)
			above.setTranslationX(menuWidth());
	}

	/** Kept for the drag gestures of the real library, which this stand-in does not have. */
	public void setTouchModeBehind(int mode) {
		touchModeBehind = mode;
	}

	public void addIgnoredView(View v) {
		ignoredViews.add(v);
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		showMenu(true);
	}

	public void showMenu(boolean animate) {
		move(true, animate);
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		move(false, animate);
	}

	/** There is no secondary (right) menu here, so the content is shown. */
	public void showSecondaryMenu() {
		showContent();
	}

	public void toggle() {
		if (menuShowing)
			showContent();
		else
			showMenu();
	}

	private int menuWidth() {
		int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		return w - behindOffset;
	}

	private void move(final boolean open, boolean animate) {
		if (menuShowing == open)
			return;
		menuShowing = open;
		int x = open ? menuWidth() : 0;
		if (scrollListener != null)
			scrollListener.onScoll(open ? 0 : 1, 0f, x);
		behind.setVisibility(open ? VISIBLE : INVISIBLE);
		above.setTranslationX(x);
		// As with the real menu, a slide reports opened/closed once it has ended (on the next loop turn).
		Runnable ended = new Runnable() {
			public void run() {
				if (open && openedListener != null)
					openedListener.onOpened();
				else if (!open && closedListener != null)
					closedListener.onClosed();
			}
		};
		if (animate)
			post(ended);
		else
			ended.run();
	}

	/** With the menu open, a touch on the content strip closes it (unless it lands on an ignored view). */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return menuShowing && ev.getX() >= above.getTranslationX() && !onIgnoredView(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP && menuShowing)
			showContent();
		return menuShowing;
	}

	private boolean onIgnoredView(MotionEvent ev) {
		Rect r = new Rect();
		for (View v : ignoredViews) {
			if (v != null && v.getGlobalVisibleRect(r) && r.contains((int) ev.getRawX(), (int) ev.getRawY()))
				return true;
		}
		return false;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	public void setOnScollListener(OnScrollListener listener) {
		scrollListener = listener;
	}
}
