// Stand-in for the SlidingMenu library's SlidingActivityHelper: puts an activity's content view above a slide-in behind (menu) view.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingActivityHelper {
	private final Activity activity;
	private SlidingMenu slidingMenu;
	private View viewAbove;
	private View viewBehind;
	private boolean slideActionBar;

	public SlidingActivityHelper(Activity activity) {
		this.activity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		slidingMenu = new SlidingMenu(activity);
	}

	/** Moves the content view (or, with the action bar sliding, the whole window content) into the menu's above view. */
	public void onPostCreate(Bundle savedInstanceState) {
		if (viewBehind == null || viewAbove == null)
			throw new IllegalStateException("Both setBehindContentView must be called in onCreate in addition to setContentView.");
		View content = slideActionBar ? ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0) : viewAbove;
		ViewGroup parent = (ViewGroup) content.getParent();
		int index = parent.indexOfChild(content);
		parent.removeView(content);
		slidingMenu.setContent(content);
		parent.addView(slidingMenu, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (savedInstanceState != null && savedInstanceState.getBoolean("SlidingActivityHelper.open"))
			slidingMenu.showMenu(false);
	}

	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
		slideActionBar = slidingActionBarEnabled;
	}

	public View findViewById(int id) {
		return slidingMenu == null ? null : slidingMenu.findViewById(id);
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("SlidingActivityHelper.open", slidingMenu.isMenuShowing());
	}

	public void registerAboveContentView(View v, LayoutParams params) {
		viewAbove = v;
	}

	public void setBehindContentView(View view, LayoutParams layoutParams) {
		viewBehind = view;
		slidingMenu.setMenu(view);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}

	public void showContent() {
		slidingMenu.showContent();
	}

	public void showMenu() {
		slidingMenu.showMenu();
	}

	/**
	 * There is no right-hand menu here, so this shows the content rather than opening a secondary
	 * menu as SlidingMenu does.
	 */
	public void showSecondaryMenu() {
		slidingMenu.showSecondaryMenu();
	}

	/** Back closes an open menu. */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			showContent();
			return true;
		}
		return false;
	}
}
