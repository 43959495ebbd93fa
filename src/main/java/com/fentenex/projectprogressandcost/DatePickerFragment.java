/*
 * Shows a date picker that reads its start date from a static TextView and writes the picked date
 * back to it as yyyy/MM/dd. setTextView must run before the dialog is created.
 */
package com.fentenex.projectprogressandcost;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	/**
	 * Static, so every instance shares whichever view was set last.
	 */
	private static TextView mTextView;

	public static void setTextView(View v) {

		mTextView = (TextView) v;

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the current date as the default date in the picker
		String newDate = mTextView.getText().toString();
		final Calendar c = Calendar.getInstance();
		// An empty text or the placeholder mask keeps today's date; text that fails to parse is
		// logged and also leaves today.
		if (!newDate.isEmpty()&&!newDate.equals("____/__/__")) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd",
					Locale.ENGLISH);
			try {
				c.setTime(sdf.parse(newDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		// Create a new instance of DatePickerDialog and return it
		return new DatePickerDialog(getActivity(), this, year, month, day);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {

		// DatePicker months are zero-based, so a third-month pick arrives as 2 and becomes 3,
		// padded to "03".
		month += 1;

		String theDay = String.valueOf(day);
		if (theDay.length() == 1) {
			theDay = "0" + theDay;
		}

		String theMonth = String.valueOf(month);
		if (theMonth.length() == 1) {
			theMonth = "0" + theMonth;

		}

		// For example, month 2 and day 7 in the picker give year/03/07.
		StringBuilder newDate = new StringBuilder().append(year).append("/")
				.append(theMonth).append("/").append(theDay);

		mTextView.setText(newDate.toString());

	}

}
