/*
 * A page pager that can advance its pages on a timer and keep an attached `DotsPageView` pointing
 * at the selected page. Its own listener is the only one registered with the superclass; any
 * caller listener is stored and called from it. Dragging cancels the timer, and returning to idle
 * restarts it if auto-roll is still enabled. Timing runs through `Handler` messages that
 * reschedule themselves.
 */
package com.bridedex.tingba.widget.gallery;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class GalleryEx extends BaseViewPager {
	private DotsPageView dotsPageView;
	/**
	 * Seconds between advances; `scheduleRoll` resets it to 4 when given a period of zero or less.
	 */
	private int rollPeriodSecond = 4;
	/**
	 * `autoRollEnabled` records the caller's request, while `autoRolling` tracks whether the timer
	 * is live; a drag clears only the latter, so idle can resume rolling.
	 */
	private boolean autoRolling = false, autoRollEnabled = false;
	private int currentPosition = 0;
	private final static int rollMessage = 1;
	private ViewPager.OnPageChangeListener internalPageListener = new PageChangeListener();
	private ViewPager.OnPageChangeListener pageListener;

	public GalleryEx(Context context) {
		super(context);
		setOnPageChangeListener(internalPageListener);
	}
	
	public GalleryEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener(internalPageListener);
	}
	
	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// Only the internal listener reaches the superclass, so the dots and the drag pause keep
		// working when callers set their own listener.
		if(listener != internalPageListener) {
			pageListener = listener;
		} else {
			super.setOnPageChangeListener(listener);
		}
	}
	
	public void startAutoRoll(int delaySecond) {
		// A period of 0 falls back to 4 seconds in `scheduleRoll`.
		startAutoRoll(delaySecond, 0);
	}

	public void startAutoRoll(int delaySecond, int periodSecond) {
		scheduleRoll(delaySecond, periodSecond);
		autoRollEnabled = true;
	}

	public void stopAutoRoll() {
		autoRollEnabled = false;
		cancelRoll();
	}
	
	void scheduleRoll(int delaySecond, int periodSecond) {
		// Dropping any pending message keeps two timers from running at once.
		rollHandler.removeMessages(rollMessage);
		if (delaySecond < 0)
			delaySecond = 0;
		if (periodSecond <= 0)
			rollPeriodSecond = 4;
		else
			rollPeriodSecond =  periodSecond;
		autoRolling = true;
		// The first advance waits delay plus period, for example delay 2 and period 3 gives 5000
		// ms.
		rollHandler.sendEmptyMessageDelayed(rollMessage, (rollPeriodSecond + delaySecond) * 1000);
	}

	void cancelRoll() {
		autoRolling = false;
		rollHandler.removeMessages(rollMessage);
	}
	
	public DotsPageView getDotsPageView() {
		return dotsPageView;
	}

	public void setDotsPageView(DotsPageView DotsPageView) {
		this.dotsPageView = DotsPageView;
	}

	private Handler rollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (autoRolling) {
				PagerAdapter pa = getAdapter();
				if (pa != null) {
					int count = pa.getCount();
					if (count > 0) {
						// Wraps after the last page, for example with 5 pages, position 4 becomes
						// 0.
						currentPosition = (currentPosition + 1) % getAdapter().getCount();
						setCurrentItem(currentPosition);
					}
				} 
				// Reposts even when there is no adapter, so rolling resumes once pages exist.
				rollHandler.sendEmptyMessageDelayed(rollMessage, rollPeriodSecond * 1000);
			}
		}
	};

	class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			if(pageListener != null){
				pageListener.onPageScrollStateChanged(state);
			}
			// 1: dragging, 0: idle
			if (state == 1) {
				cancelRoll();
			} else if (state == 0 && autoRollEnabled
					&& !autoRolling) {
				// After a drag, the next advance waits two periods because the delay passed equals
				// the period.
				scheduleRoll(rollPeriodSecond, rollPeriodSecond);
			}
		}

		@Override
		public void onPageSelected(int pos) {
			// Tracking the selection here lets the timer continue from a page the user swiped to.
			currentPosition = pos;
			if (dotsPageView != null) {
				dotsPageView.setCurDotIndex(pos);
			}
			if(pageListener != null){
				pageListener.onPageSelected(pos);
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			if(pageListener != null){
				pageListener.onPageScrolled(arg0, arg1, arg2);
			}
		}
		
	}

}
