/*
 * Methods a date picker host provides: take year and day picks, register change listeners, and
 * expose selection, year range, week start.
 */
package com.bridedex.tingba.widget.datepicker;

interface DatePickerController {

	void onYearSelected(int year);

	void onDayOfMonthSelected(int year, int month, int day);

	void registerOnDateChangedListener(DatePickerDialog.OnDateChangedListener listener);

	void tryVibrate();

	MonthAdapter.SelectedDay getSelectedDay();

	int getMinYear();

	int getMaxYear();

	int getFirstDayOfWeek();
}
