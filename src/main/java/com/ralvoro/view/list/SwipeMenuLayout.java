package com.ralvoro.view.list;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;

/**
 * One list row: the adapter's content view with its SwipeMenuView to the right. Swiping moves
 * the content left by up to the menu's width and uncovers the menu. The interpolators are
 * accepted for the callers' sake; the row moves with the finger and snaps open or shut.
 */
public class SwipeMenuLayout extends ViewGroup {

	private View mContentView;
	private SwipeMenuView mMenuView;
	private int mOffset;
	private boolean mMenuEnable = true;
	private int mPosition;

	public SwipeMenuLayout(View contentView, SwipeMenuView menuView, Interpolator closeInterpolator,
			Interpolator openInterpolator) {
		super(contentView.getContext());
		mContentView = contentView;
		mMenuView = menuView;
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public View getContentView() {
		return mContentView;
	}

	public int getPosition() {
		return mPosition;
	}

	public void setPosition(int position) {
		mPosition = position;
		mMenuView.setPosition(position);
	}

	public void setGroupPosition(int groupPosition) {
		mMenuView.setGroupPosition(groupPosition);
	}

	public void setMenuEnable(boolean enable) {
		mMenuEnable = enable;
		if (!enable) {
			closeMenu();
		}
	}

	public boolean isOpen() {
		return mOffset > 0;
	}

	public void closeMenu() {
		swipe(0);
	}

	public void openMenu() {
		swipe(mMenuView.getMeasuredWidth());
	}

	/**
	 * Moves the content left by offset pixels, kept between 0 and the menu's width.
	 */
	public void swipe(int offset) {
		mOffset = Math.max(0, Math.min(offset, mMenuView.getMeasuredWidth()));
		placeChildren();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
		int height = mContentView.getMeasuredHeight();
		mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(resolveSize(mContentView.getMeasuredWidth(), widthMeasureSpec), height);
		mOffset = Math.min(mOffset, mMenuView.getMeasuredWidth());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		placeChildren();
	}

	private void placeChildren() {
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		mContentView.layout(-mOffset, 0, w - mOffset, h);
		mMenuView.layout(w - mOffset, 0, w - mOffset + mMenuView.getMeasuredWidth(), h);
	}

	/**
	 * Lets a list hand its touches to the row under the finger: a horizontal drag moves that
	 * row's menu, and on release the menu opens if more than half of it shows. Only one row stays
	 * open; touching another row closes it.
	 */
	public static class Tracker {
		private SwipeMenuLayout mTouched, mOpened;
		private float mDownX, mDownY;
		private int mStartOffset;
		private boolean mSwiping;

		/**
		 * Returns true while the event belongs to a swipe; the list must then not handle it.
		 */
		public boolean onTouch(AbsListView list, MotionEvent ev) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mSwiping = false;
				View row = list.getChildAt(list.pointToPosition((int) mDownX, (int) mDownY)
						- list.getFirstVisiblePosition());
				mTouched = row instanceof SwipeMenuLayout && ((SwipeMenuLayout) row).mMenuEnable
						? (SwipeMenuLayout) row : null;
				if (mOpened != null && mOpened != mTouched) {
					mOpened.closeMenu();
					mOpened = null;
				}
				mStartOffset = mTouched == null ? 0 : mTouched.mOffset;
				return false;
			case MotionEvent.ACTION_MOVE:
				if (mTouched == null) {
					return false;
				}
				float dx = mDownX - ev.getX();
				if (!mSwiping) {
					float dy = Math.abs(ev.getY() - mDownY);
					int slop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
					if (dy > slop && dy >= Math.abs(dx)) {
						// The list scrolls; this gesture is no swipe.
						mTouched = null;
					}
					if (mTouched == null || Math.abs(dx) < slop || Math.abs(dx) < dy) {
						return false;
					}
					// The list and the row under the finger let go of the gesture first.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					list.dispatchTouchEvent(cancel);
					cancel.recycle();
					list.requestDisallowInterceptTouchEvent(true);
					mSwiping = true;
					onSwipeStart(mTouched);
				}
				mTouched.swipe(mStartOffset + (int) dx);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!mSwiping) {
					return false;
				}
				mSwiping = false;
				if (mTouched.mOffset > mTouched.mMenuView.getMeasuredWidth() / 2) {
					mTouched.openMenu();
					mOpened = mTouched;
				} else {
					mTouched.closeMenu();
				}
				onSwipeEnd(mTouched);
				return true;
			}
			return mSwiping;
		}

		protected void onSwipeStart(SwipeMenuLayout row) {
		}

		protected void onSwipeEnd(SwipeMenuLayout row) {
		}
	}
}
