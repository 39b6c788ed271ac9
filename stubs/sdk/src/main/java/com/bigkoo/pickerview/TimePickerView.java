// Replacement for Android-PickerView's TimePickerView (locally extended: start offset, minute interval): a bottom hour/minute picker.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.belvimex.bihutingche.R;
import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.WheelTime;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView implements View.OnClickListener {

	/**
	 * Only the hour and minute type exists here, while Android-PickerView also offers date types.
	 */
	public enum Type {
		HOURS_MINS
	}

	public enum FieldType {
		HOURS, MINIS
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private final WheelTime wheelTime;
	private final View btnSubmit;
	private OnTimeSelectListener timeSelectListener;

	/** The wheels start at date (now when null) plus minutes. */
	public TimePickerView(Context context, Type type, Date date, int minutes) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pickerview_time, contentContainer);
		btnSubmit = findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		wheelTime = new WheelTime(contentContainer, type);
		Calendar c = Calendar.getInstance();
		if (date != null)
			c.setTime(date);
		c.add(Calendar.MINUTE, minutes);
		wheelTime.setPicker(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	public void setInterval(FieldType field, int step) {
		wheelTime.setInterval(field, step);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		timeSelectListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v == btnSubmit && timeSelectListener != null) {
			try {
				timeSelectListener.onTimeSelect(WheelTime.dateFormat.parse(wheelTime.getTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		dismiss();
	}
}
