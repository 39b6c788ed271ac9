package com.bridedex.tingba.widget.datepicker;

import java.util.Calendar;

/**
 * Holds the day type the date picker reports as selected.
 */
public class MonthAdapter {

	/**
	 * A calendar day; month counts from 0 as in Calendar.
	 */
	public static class SelectedDay {
		int year;
		int month;
		int day;

		public SelectedDay(Calendar calendar) {
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
		}

		public int getYear() {
			return year;
		}

		public int getMonth() {
			return month;
		}

		public int getDay() {
			return day;
		}
	}
}
