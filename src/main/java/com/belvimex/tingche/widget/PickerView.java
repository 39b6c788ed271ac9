package com.belvimex.tingche.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of strings: the selected one is drawn large in the middle, its neighbours
 * smaller and fainter above and below. Dragging moves the selection a row at a time; when the
 * finger lifts, the listener gets the selected string.
 */
public class PickerView extends View {

	public interface OnSelectListener {
		void onSelect(String text);
	}

	private static final int SHOWN_AROUND = 2;

	private List<String> mData = new ArrayList<String>();
	private int mSelected;
	private float mOffset;
	private float mLastY;
	private float mRowHeight;
	private float mMaxTextSize;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnSelectListener mListener;

	public PickerView(Context context) {
		this(context, null);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRowHeight = 40 * density;
		mMaxTextSize = 20 * density;
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(Color.BLACK);
	}

	/**
	 * Selects the middle entry, as a wheel starts in its centre.
	 */
	public void setData(List<String> data) {
		mData = data;
		mSelected = data.size() / 2;
		mOffset = 0;
		invalidate();
	}

	public int getSelected() {
		return mSelected;
	}

	public void setOnSelectListener(OnSelectListener l) {
		mListener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (mRowHeight * (2 * SHOWN_AROUND + 1)), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		for (int i = -SHOWN_AROUND; i <= SHOWN_AROUND; i++) {
			int index = mSelected + i;
			if (index < 0 || index >= mData.size()) {
				continue;
			}
			float y = centerY + i * mRowHeight + mOffset;
			// 1 at the centre, falling to 0 a few rows away.
			float scale = Math.max(0, 1 - Math.abs(y - centerY) / (mRowHeight * (SHOWN_AROUND + 1)));
			mPaint.setTextSize(mMaxTextSize * (0.6f + 0.4f * scale));
			mPaint.setAlpha((int) (255 * (0.3f + 0.7f * scale)));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			canvas.drawText(mData.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mOffset += event.getY() - mLastY;
			mLastY = event.getY();
			while (mOffset > mRowHeight / 2 && mSelected > 0) {
				mSelected--;
				mOffset -= mRowHeight;
			}
			while (mOffset < -mRowHeight / 2 && mSelected < mData.size() - 1) {
				mSelected++;
				mOffset += mRowHeight;
			}
			// No pulling past the first or the last entry.
			mOffset = Math.max(-mRowHeight / 2, Math.min(mRowHeight / 2, mOffset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mOffset = 0;
			invalidate();
			if (mListener != null && mSelected < mData.size()) {
				mListener.onSelect(mData.get(mSelected));
			}
			break;
		}
		return true;
	}
}
