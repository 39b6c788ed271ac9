// Replacement for Android-PickerView's WheelTime: drives the hour and minute wheels (ids hour, min) found in a picker layout.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.belvimex.bihutingche.R;
import com.bigkoo.pickerview.TimePickerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class WheelTime {
	public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private final NumberPicker wvHours;
	private final NumberPicker wvMins;
	private int year, month, day;
	private int startHours = 0, endHours = 23, hourStep = 1, minStep = 1;

	/** HOURS_MINS, the only type here, shows the hour and minute wheels; date wheels in the layout are hidden. */
	public WheelTime(View view, TimePickerView.Type type) {
		wvHours = (NumberPicker) view.findViewById(R.id.hour);
		wvMins = (NumberPicker) view.findViewById(R.id.min);
		for (int id : new int[] { R.id.year, R.id.month, R.id.day }) {
			View v = view.findViewById(id);
			if (v != null)
				v.setVisibility(View.GONE);
		}
	}

	public void setPicker(int year, int month, int day, int h, int m) {
		this.year = year;
		this.month = month;
		this.day = day;
		setValues(wvHours, startHours, endHours, hourStep, h);
		setValues(wvMins, 0, 59, minStep, m);
	}

	public void setStartHours(int startHours) {
		int h = getHours();
		this.startHours = startHours;
		setValues(wvHours, startHours, endHours, hourStep, h);
	}

	public void setEndHours(int endHours) {
		int h = getHours();
		this.endHours = endHours;
		setValues(wvHours, startHours, endHours, hourStep, h);
	}

	public void setInterval(TimePickerView.FieldType field, int step) {
		if (field == TimePickerView.FieldType.HOURS) {
			int h = getHours();
			hourStep = step;
			setValues(wvHours, startHours, endHours, step, h);
		} else {
			int m = getMins();
			minStep = step;
			setValues(wvMins, 0, 59, step, m);
		}
	}

	public void setCyclic(boolean cyclic) {
		wvHours.setWrapSelectorWheel(cyclic);
		wvMins.setWrapSelectorWheel(cyclic);
	}

	/** The chosen time as dateFormat text, e.g. "2016-5-3 9:40". */
	public String getTime() {
		return year + "-" + (month + 1) + "-" + day + " " + getHours() + ":" + getMins();
	}

	private int getHours() {
		return startHours + wvHours.getValue() * hourStep;
	}

	private int getMins() {
		return wvMins.getValue() * minStep;
	}

	/** Shows from, from+step, ... up to to, and selects the step at or below current. */
	private static void setValues(NumberPicker wheel, int from, int to, int step, int current) {
		int n = (to - from) / step + 1;
		String[] labels = new String[n];
		for (int i = 0; i < n; i++)
			labels[i] = String.format("%02d", from + i * step);
		wheel.setDisplayedValues(null);
		wheel.setMinValue(0);
		wheel.setMaxValue(n - 1);
		wheel.setDisplayedValues(labels);
		wheel.setValue(Math.max(0, Math.min(n - 1, (current - from) / step)));
	}
}
