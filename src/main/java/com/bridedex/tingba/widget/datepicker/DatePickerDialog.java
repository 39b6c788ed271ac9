/*
 * Wraps a platform DatePicker in an AlertDialog and keeps the chosen date in mCalendar, which is
 * what is saved, restored and reported. onCreateDialog builds the picker from the year range and
 * date, and registers this fragment for its changes. onDateChanged sorts each change into a year
 * or month move versus a day pick. Both the OK button and close-on-tap end in onDone, which
 * reports the date and dismisses the dialog. Registered OnDateChangedListeners hear every change.
 */
package com.bridedex.tingba.widget.datepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.HapticFeedbackConstants;
import android.widget.DatePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Date dialog (a support DialogFragment around android.widget.DatePicker). OK, or a tap on a day
 * when close-on-single-tap is set, reports the date to the OnDateSetListener; getTag() tells the
 * listener which show() it answers.
 */
public class DatePickerDialog extends DialogFragment implements DatePickerController,
		DatePicker.OnDateChangedListener {

	public interface OnDateSetListener {
		void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth);
	}

	public interface OnDateChangedListener {
		void onDateChanged();
	}

	/**
	 * The selected date, with month counted from 0 as in Calendar.
	 */
	private final Calendar mCalendar = Calendar.getInstance();
	private final List<OnDateChangedListener> mListeners = new ArrayList<OnDateChangedListener>();
	private OnDateSetListener mCallBack;
	private boolean mVibrate;
	private boolean mCloseOnSingleTapDay;
	/**
	 * The year range is read in onCreateDialog, so setYearRange must come before the dialog is
	 * created.
	 */
	private int mMinYear = 1900;
	private int mMaxYear = 2100;
	private DatePicker mPicker;

	private static final String KEY_YEAR = "year";
	private static final String KEY_MONTH = "month";
	private static final String KEY_DAY = "day";
	private static final String KEY_VIBRATE = "vibrate";
	private static final String KEY_CLOSE_ON_SINGLE_TAP_DAY = "close_on_single_tap_day";
	private static final String KEY_MIN_YEAR = "min_year";
	private static final String KEY_MAX_YEAR = "max_year";

	/**
	 * The listener is kept only in the field and is not part of the saved state.
	 */
	public static DatePickerDialog newInstance(OnDateSetListener onDateSetListener, int year, int month,
			int day, boolean vibrate) {
		DatePickerDialog dialog = new DatePickerDialog();
		dialog.mCallBack = onDateSetListener;
		// Calendar.set keeps the current time of day and changes only the date fields.
		dialog.mCalendar.set(year, month, day);
		dialog.mVibrate = vibrate;
		return dialog;
	}

	public void setYearRange(int minYear, int maxYear) {
		mMinYear = minYear;
		mMaxYear = maxYear;
	}

	public void setCloseOnSingleTapDay(boolean closeOnSingleTapDay) {
		mCloseOnSingleTapDay = closeOnSingleTapDay;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mCalendar.set(savedInstanceState.getInt(KEY_YEAR), savedInstanceState.getInt(KEY_MONTH),
					savedInstanceState.getInt(KEY_DAY));
			mVibrate = savedInstanceState.getBoolean(KEY_VIBRATE);
			mCloseOnSingleTapDay = savedInstanceState.getBoolean(KEY_CLOSE_ON_SINGLE_TAP_DAY);
			// A missing key falls back to the current defaults of 1900 and 2100.
			mMinYear = savedInstanceState.getInt(KEY_MIN_YEAR, mMinYear);
			mMaxYear = savedInstanceState.getInt(KEY_MAX_YEAR, mMaxYear);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_YEAR, mCalendar.get(Calendar.YEAR));
		outState.putInt(KEY_MONTH, mCalendar.get(Calendar.MONTH));
		outState.putInt(KEY_DAY, mCalendar.get(Calendar.DAY_OF_MONTH));
		outState.putBoolean(KEY_VIBRATE, mVibrate);
		outState.putBoolean(KEY_CLOSE_ON_SINGLE_TAP_DAY, mCloseOnSingleTapDay);
		outState.putInt(KEY_MIN_YEAR, mMinYear);
		outState.putInt(KEY_MAX_YEAR, mMaxYear);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mPicker = new DatePicker(getActivity());
		// The bound calendar keeps the current time of day, so the limits are 1 January and 31
		// December of the range's years at that time.
		Calendar bound = Calendar.getInstance();
		bound.set(mMinYear, Calendar.JANUARY, 1);
		mPicker.setMinDate(bound.getTimeInMillis());
		bound.set(mMaxYear, Calendar.DECEMBER, 31);
		mPicker.setMaxDate(bound.getTimeInMillis());
		// init hands this fragment to the picker as its change listener, which routes every change
		// to onDateChanged.
		mPicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
				mCalendar.get(Calendar.DAY_OF_MONTH), this);
		return new AlertDialog.Builder(getActivity()).setView(mPicker)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onDone();
					}
				}).setNegativeButton(android.R.string.cancel, null).create();
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Compares the change with the stored date. Stored 10 May 2020 and a report of 12 May 2020
		// share year and month with a new day, so this is a day pick. A report of 10 June 2020
		// changes the month, so it is stored and treated as a year or month move.
		if (year != mCalendar.get(Calendar.YEAR) || monthOfYear != mCalendar.get(Calendar.MONTH)
				|| dayOfMonth == mCalendar.get(Calendar.DAY_OF_MONTH)) {
			// the year or month changed (the picker may have clamped the day), or the same date came
			// again: the day is still to pick
			mCalendar.set(year, monthOfYear, dayOfMonth);
			onYearSelected(year);
		} else {
			onDayOfMonthSelected(year, monthOfYear, dayOfMonth);
		}
	}

	/**
	 * The OK button and close-on-single-tap both come here.
	 */
	private void onDone() {
		tryVibrate();
		if (mCallBack != null) {
			mCallBack.onDateSet(this, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
					mCalendar.get(Calendar.DAY_OF_MONTH));
		}
		dismiss();
	}

	private void notifyDateChanged() {
		for (OnDateChangedListener l : mListeners) {
			l.onDateChanged();
		}
	}

	@Override
	public void onYearSelected(int year) {
		// Only the year changes; month and day stay as stored.
		mCalendar.set(Calendar.YEAR, year);
		notifyDateChanged();
	}

	@Override
	public void onDayOfMonthSelected(int year, int month, int day) {
		mCalendar.set(year, month, day);
		notifyDateChanged();
		// Closes right after a day pick when the flag is set.
		if (mCloseOnSingleTapDay) {
			onDone();
		}
	}

	@Override
	public void registerOnDateChangedListener(OnDateChangedListener listener) {
		mListeners.add(listener);
	}

	@Override
	public void tryVibrate() {
		// Vibration also needs the picker, so nothing happens before onCreateDialog.
		if (mVibrate && mPicker != null) {
			mPicker.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		}
	}

	@Override
	public MonthAdapter.SelectedDay getSelectedDay() {
		// Returns a snapshot; later changes to mCalendar do not alter it.
		return new MonthAdapter.SelectedDay(mCalendar);
	}

	@Override
	public int getMinYear() {
		return mMinYear;
	}

	@Override
	public int getMaxYear() {
		return mMaxYear;
	}

	@Override
	public int getFirstDayOfWeek() {
		// Taken from the calendar, which uses the default locale's first day.
		return mCalendar.getFirstDayOfWeek();
	}
}
