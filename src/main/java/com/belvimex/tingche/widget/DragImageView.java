package com.belvimex.tingche.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.bridedex.tingba.widget.TouchImageView;

/**
 * Zoomable, draggable picture (a TouchImageView) whose zoomed picture is kept over the screen
 * area given by setScreen_W/setScreen_H instead of over the view.
 */
public class DragImageView extends TouchImageView {

	private Activity mActivity;
	private int screen_W, screen_H;

	public DragImageView(Context context) {
		super(context);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmActivity(Activity activity) {
		mActivity = activity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	@Override
	protected int getBoundWidth() {
		return screen_W > 0 ? Math.min(screen_W, getWidth()) : getWidth();
	}

	@Override
	protected int getBoundHeight() {
		return screen_H > 0 ? Math.min(screen_H, getHeight()) : getHeight();
	}
}
