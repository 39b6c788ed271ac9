/*
 * Extends ListView with a pull-to-refresh header and a load-more footer, reporting both through
 * XListViewListener. onTouchEvent drives the header: a downward move at the top of the list grows
 * its visible height, and a release beyond the full header height sets mRefreshing and calls
 * onRefresh, while a shorter release collapses it. The footer loads more on a click, or when a
 * user scroll reaches the last row, through startLoadMore. Until stopRefresh, no new pull or
 * load-more starts; until stopLoadMore, no new load-more starts.
 */
package com.bridedex.tingba.ui.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;

/**
 * ListView with a pull-down header that asks for a refresh and a footer that asks for more:
 * a click on the footer, or scrolling to the end, calls onLoadMore while pull-load is enabled.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * The listener must call stopRefresh or stopLoadMore when its work ends, or the view stays in
	 * the refreshing or loading state.
	 */
	public interface XListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private XListViewListener mListener;
	private OnScrollListener mScrollListener;
	/**
	 * Last scroll state, which onScroll uses to tell user scrolling from scroll callbacks caused
	 * by layout.
	 */
	private int mScrollState = SCROLL_STATE_IDLE;

	private LinearLayout mHeaderView;
	private View mHeaderArrow, mHeaderProgress;
	private TextView mHeaderHint, mHeaderTime;
	/**
	 * mHeaderHeight is the header's natural height, measured once; mVisibleHeight is how much of
	 * it shows, from 0 when hidden up to any pull length.
	 */
	private int mHeaderHeight, mVisibleHeight;

	private LinearLayout mFooterView;
	private View mFooterContent, mFooterProgress;
	private TextView mFooterHint;
	private boolean mFooterAdded;

	/**
	 * mPulling is true from the first pulling move until the gesture ends, so the list gets its
	 * cancel once and the ending event is consumed.
	 */
	private boolean mEnablePullRefresh = true, mEnablePullLoad, mRefreshing, mLoading, mPulling;
	/**
	 * -1 means no gesture is being tracked.
	 */
	private float mLastY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// super is called because this class's own setOnScrollListener only stores the caller's
		// listener; the list reports to this view, which forwards to mScrollListener.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layouts sit in a wrapper: the header is hidden by a negative top padding, the footer
		// by hiding its content.
		mHeaderView = new LinearLayout(context);
		View header = inflater.inflate(R.layout.xlistview_header, mHeaderView, false);
		mHeaderView.addView(header);
		mHeaderArrow = header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// measure(0, 0) is an UNSPECIFIED measure, so the header reports its full natural height
		// before any layout.
		mHeaderView.measure(0, 0);
		mHeaderHeight = header.getMeasuredHeight();
		setVisibleHeight(0);
		// Added as not selectable, so the header never takes row clicks.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new LinearLayout(context);
		mFooterContent = inflater.inflate(R.layout.xlistview_footer, mFooterView, false);
		mFooterView.addView(mFooterContent);
		mFooterProgress = mFooterContent.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterContent.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Load-more starts off, with the footer content hidden.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added at the first setAdapter only, so setting a new adapter does not
		// stack footers.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(XListViewListener l) {
		mListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stores the caller's listener instead of replacing this view, which must stay the list's
		// real listener.
		mScrollListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// While a refresh runs, the header stays open until stopRefresh.
		if (!enable && !mRefreshing) {
			setVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		// The idle footer text is restored only when no load runs, so a load in progress keeps its
		// progress view.
		if (enable && !mLoading) {
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderArrow.setVisibility(View.VISIBLE);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		setVisibleHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void setVisibleHeight(int height) {
		mVisibleHeight = height;
		// Top padding is the visible height minus the full height: with a 120px header, 0 gives
		// -120 and hides it, 60 shows its lower half, and 150 gives 30px of extra space above it.
		mHeaderView.setPadding(0, height - mHeaderHeight, 0, 0);
	}

	private void startLoadMore() {
		// One load at a time, none while refreshing and none while disabled.
		if (mEnablePullLoad && !mLoading && !mRefreshing) {
			mLoading = true;
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_header_hint_loading);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// If no DOWN was seen, the first MOVE only sets the start point, giving dy 0.
			if (mLastY < 0) {
				mLastY = ev.getRawY();
			}
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pulling takes over only at the top of the list, and only when the header already
			// shows or the finger moves down, so an upward move shrinks an open header before the
			// list scrolls.
			if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
					&& (mVisibleHeight > 0 || dy > 0)) {
				if (!mPulling) {
					// The list gives up the gesture, so the row under the finger is not clicked.
					mPulling = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				// Half the finger's travel opens the header, so a pull has to be deliberate.
				setVisibleHeight(Math.max(0, mVisibleHeight + (int) (dy / 2)));
				// Past the full height the ready hint shows; with a 120px header that takes about
				// 240px of finger travel.
				mHeaderHint.setText(mVisibleHeight > mHeaderHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				// Pins the list to its first row while the header grows, so the rows do not scroll
				// with the finger.
				setSelection(0);
				return true;
			}
			break;
		// Any other action, including UP and CANCEL, ends the gesture and settles the header.
		default:
			mLastY = -1;
			if (!mRefreshing && mVisibleHeight > 0) {
				// Released past the full height, the header snaps to exactly that height and the
				// refresh starts; a shorter release hides it.
				if (mEnablePullRefresh && mVisibleHeight > mHeaderHeight) {
					mRefreshing = true;
					setVisibleHeight(mHeaderHeight);
					mHeaderArrow.setVisibility(View.GONE);
					mHeaderProgress.setVisibility(View.VISIBLE);
					mHeaderHint.setText(R.string.xlistview_header_hint_loading);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setVisibleHeight(0);
				}
			}
			// The list already saw a CANCEL when pulling began, so the ending event is consumed
			// rather than passed on.
			if (mPulling) {
				mPulling = false;
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a scroll by the user reaches for more; a short list filled at once does not.
		if (mScrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount >= totalItemCount) {
			// totalItemCount includes the header and footer, so the test is met once the footer
			// row comes into view.
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
