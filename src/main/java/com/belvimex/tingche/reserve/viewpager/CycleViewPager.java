/*
 * setData builds one dot per real picture, a click listener per view mapped to its real index, and
 * an adapter over the given views; each page change lights the matching dot through toRealIndex.
 * In cycle mode, settling on a copy at either end swaps to the real page without animation. The
 * wheel runnable, posted on the handler, advances one page per period; dragging removes it and an
 * idle pager reposts it. onCreateView must run before setData, setWheel or setTime, since they use
 * the pager, the dot layout and the handler it creates.
 */
package com.belvimex.tingche.reserve.viewpager;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvimex.bihutingche.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture carousel fragment with a dot per picture. In cycle mode the caller pads the views with
 * a copy of the last picture in front and of the first at the end (C,A,B,C,A for A,B,C); landing
 * on a copy jumps to its original, so paging never ends. With the wheel on it moves on every
 * time ms. Clicks report the picture's info string and index (copies count as their original).
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {

	public interface OnImageClickListener {
		void onImageClick(String info, int position, View imageView);
	}

	/**
	 * Starts empty, so the wheel and scroll checks see size 0 before setData.
	 */
	private List<? extends ImageView> mViews = new ArrayList<ImageView>();
	private List<String> mInfos;
	private OnImageClickListener mListener;
	/**
	 * Empty until setData, so toRealIndex and showIndicator work before any data is set.
	 */
	private ImageView[] mIndicators = new ImageView[0];
	private LinearLayout mIndicatorLayout;
	private ViewPager mViewPager;
	private CycleViewPagerHandler mHandler;
	private boolean mCycle, mWheel;
	/**
	 * Wheel period in milliseconds.
	 */
	private int mTime = 5000;

	private final Runnable mWheelRunnable = new Runnable() {
		@Override
		public void run() {
			if (mWheel && mViews.size() > 1) {
				// Wraps to page 0 after the last page; in cycle mode the trailing copy is swapped
				// back to page 1 once the pager is idle.
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mViews.size(), true);
				// Reschedules itself, so a single post keeps the wheel turning until it is removed
				// or mWheel is false.
				mHandler.postDelayed(this, mTime);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_cycle_viewpager_contet, container, false);
		mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
		mIndicatorLayout = (LinearLayout) view.findViewById(R.id.layout_viewpager_indicator);
		mHandler = new CycleViewPagerHandler(getActivity());
		mViewPager.setOnPageChangeListener(this);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			// Drops any pending wheel step so it cannot touch the pager after the fragment is
			// destroyed.
			mHandler.removeCallbacks(mWheelRunnable);
		}
	}

	/**
	 * Call setCycle first: it decides whether the first and last views are copies.
	 */
	public void setData(List<? extends ImageView> views, List<String> list, OnImageClickListener listener) {
		mViews = views;
		mInfos = list;
		mListener = listener;
		// In cycle mode the two padding copies get no dot: five views C,A,B,C,A give three dots,
		// and fewer than two views give none.
		int real = mCycle ? Math.max(0, views.size() - 2) : views.size();
		mIndicatorLayout.removeAllViews();
		mIndicators = new ImageView[real];
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (int i = 0; i < real; i++) {
			View dot = inflater.inflate(R.layout.view_cycle_viewpager_indicator, mIndicatorLayout, false);
			mIndicators[i] = (ImageView) dot.findViewById(R.id.image_indicator);
			mIndicatorLayout.addView(dot);
		}
		for (int i = 0; i < views.size(); i++) {
			// With three real pictures in cycle mode, views 0 to 4 map to indexes 2, 0, 1, 2, 0.
			final int index = toRealIndex(i);
			views.get(i).setOnClickListener(listener == null ? null : new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The info is null when the list has no entry for this index.
					mListener.onImageClick(index < mInfos.size() ? mInfos.get(index) : null, index, v);
				}
			});
		}
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = mViews.get(position);
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// In cycle mode the pager starts on page 1, the first real picture, past the leading copy.
		mViewPager.setCurrentItem(mCycle && views.size() > 1 ? 1 : 0);
		// Dot 0 matches the starting page in both modes.
		showIndicator(0);
	}

	public void setCycle(boolean cycle) {
		mCycle = cycle;
	}

	public void setWheel(boolean wheel) {
		mWheel = wheel;
		restartWheel();
	}

	public void setTime(int time) {
		mTime = time;
		restartWheel();
	}

	public void setIndicatorCenter() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mIndicatorLayout.setLayoutParams(params);
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	private void restartWheel() {
		// Removing first keeps repeated calls from stacking two runnables and doubling the rate.
		mHandler.removeCallbacks(mWheelRunnable);
		if (mWheel) {
			mHandler.postDelayed(mWheelRunnable, mTime);
		}
	}

	private int toRealIndex(int position) {
		int real = mIndicators.length;
		if (!mCycle || real == 0) {
			return position;
		}
		// With three dots, position 0 gives (0 - 1 + 3) % 3 = 2 and position 4 gives 6 % 3 = 0.
		return (position - 1 + real) % real;
	}

	private void showIndicator(int index) {
		for (int i = 0; i < mIndicators.length; i++) {
			mIndicators[i].setImageResource(i == index ? R.drawable.icon_point_pre : R.drawable.icon_point);
		}
	}

	@Override
	public void onPageSelected(int position) {
		showIndicator(toRealIndex(position));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			mHandler.removeCallbacks(mWheelRunnable);
		} else if (state == ViewPager.SCROLL_STATE_IDLE) {
			int last = mViews.size() - 1;
			// last > 1 means at least three views, one real picture plus its two copies.
			if (mCycle && last > 1) {
				int current = mViewPager.getCurrentItem();
				if (current == 0) {
					// Page 0 copies the last real picture, which sits at last - 1; with five
					// views, 0 jumps to 3 and 4 jumps to 1.
					mViewPager.setCurrentItem(last - 1, false);
				} else if (current == last) {
					mViewPager.setCurrentItem(1, false);
				}
			}
			// Every idle state restarts a full period, so a manual swipe resets the countdown.
			restartWheel();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
}
