package com.bridedex.tingba.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.bridedex.tingba.ui.xlist.XListView;

/**
 * Pull-down-to-refresh list with a "more" footer, on top of XListView: the drop-down listener
 * gets the pull, the bottom listener gets the footer click or the scroll to the end. The footer
 * shows while the bottom style is on, there is more to load and a bottom listener is set.
 */
public class DropDownListView extends XListView {

	public interface OnDropDownListener {
		public void onDropDown();
	}

	private OnDropDownListener mDropDownListener;
	private View.OnClickListener mBottomListener;
	private boolean mOnBottomStyle = true, mHasMore = true;

	public DropDownListView(Context context) {
		super(context);
		init();
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DropDownListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setPullRefreshEnable(false);
		setXListViewListener(new XListViewListener() {
			@Override
			public void onRefresh() {
				if (mDropDownListener != null) {
					mDropDownListener.onDropDown();
				}
			}

			@Override
			public void onLoadMore() {
				if (mBottomListener != null) {
					mBottomListener.onClick(DropDownListView.this);
				}
			}
		});
	}

	public void setOnDropDownListener(OnDropDownListener l) {
		mDropDownListener = l;
		setPullRefreshEnable(l != null);
	}

	public void setOnBottomListener(View.OnClickListener l) {
		mBottomListener = l;
		updateFooter();
	}

	/** The callers index their own rows: the refresh header is not counted in the position. */
	@Override
	public void setOnItemClickListener(final AdapterView.OnItemClickListener l) {
		super.setOnItemClickListener(l == null ? null : new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				l.onItemClick(parent, view, position - getHeaderViewsCount(), id);
			}
		});
	}

	public void setOnBottomStyle(boolean onBottomStyle) {
		mOnBottomStyle = onBottomStyle;
		updateFooter();
	}

	public void setHasMore(boolean hasMore) {
		mHasMore = hasMore;
		updateFooter();
	}

	public void onDropDownComplete() {
		stopRefresh();
	}

	public void onBottomComplete() {
		stopLoadMore();
	}

	private void updateFooter() {
		setPullLoadEnable(mOnBottomStyle && mHasMore && mBottomListener != null);
	}
}
