package com.bridedex.tingba.widget.AutoViewPager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager that, once started, moves to the next page every interval (from the last page back
 * to the first). A touch pauses it until the finger lifts. An automatic slide takes the
 * duration factor times the usual time.
 */
public class AutoScrollViewPager extends ViewPager {

	private static final int MSG_SCROLL = 0;

	private long mInterval = 1500;
	private boolean mAutoScroll, mPausedByTouch, mAutoSliding;
	private double mDurationFactor = 1.0;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				int next = getCurrentItem() + 1;
				mAutoSliding = true;
				setCurrentItem(next >= adapter.getCount() ? 0 : next, true);
				mAutoSliding = false;
			}
			sendEmptyMessageDelayed(MSG_SCROLL, mInterval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
		setScroller();
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScroller();
	}

	public void startAutoScroll() {
		mAutoScroll = true;
		mHandler.removeMessages(MSG_SCROLL);
		mHandler.sendEmptyMessageDelayed(MSG_SCROLL, mInterval);
	}

	public void stopAutoScroll() {
		mAutoScroll = false;
		mHandler.removeMessages(MSG_SCROLL);
	}

	public void setInterval(long interval) {
		mInterval = interval;
	}

	public void setAutoScrollDurationFactor(double factor) {
		mDurationFactor = factor;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN && mAutoScroll) {
			mPausedByTouch = true;
			stopAutoScroll();
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mPausedByTouch) {
			mPausedByTouch = false;
			startAutoScroll();
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * ViewPager keeps its Scroller private; a Scroller that stretches automatic slides by the
	 * duration factor is put in its place.
	 */
	private void setScroller() {
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(this, new Scroller(getContext(), null) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int duration) {
					super.startScroll(startX, startY, dx, dy, mAutoSliding ? (int) (duration * mDurationFactor) : duration);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
