package com.sylarix.mobile.widget;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A text field holding a date; a tap opens a date picker (and an hour picker for "yyyymmddhh").
 * Formats: "yyyy-mm-dd" (default, "2024-05-01"), "yyyymmddhh" ("2024-05-01 08"), "yyyy"
 * ("2024"). Only a pick by the user tells the OnTimeChangeListener.
 */
public class CustomTimePicker extends TextView implements View.OnClickListener {

	/** Told when the user picked a different time. */
	public interface OnTimeChangeListener {
		void onTimeChange(String before, String after);
	}

	private String format = "yyyy-mm-dd";
	private OnTimeChangeListener onTimeChangeListener;

	public CustomTimePicker(Context context) {
		this(context, null);
	}

	public CustomTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHint("请选择日期");
		setOnClickListener(this);
	}

	/** One of "yyyy-mm-dd", "yyyymmddhh", "yyyy". */
	public void setFormat(String format) {
		this.format = format;
	}

	/** The shown time text. */
	public String getTime() {
		return getText().toString();
	}

	public void setOnTimeChangeListener(OnTimeChangeListener onTimeChangeListener) {
		this.onTimeChangeListener = onTimeChangeListener;
	}

	private boolean hasHour() {
		return "yyyymmddhh".equals(format);
	}

	/** The Java pattern of the shown text. */
	private String pattern() {
		if ("yyyy".equals(format)) {
			return "yyyy";
		} else if (hasHour()) {
			return "yyyy-MM-dd HH";
		}
		return "yyyy-MM-dd";
	}

	@Override
	public void onClick(View v) {
		final Calendar calendar = Calendar.getInstance();
		try {
			// "yyyy-MM-dd" also reads the date part of a "yyyy-MM-dd HH" text
			String pattern = "yyyy".equals(format) ? "yyyy" : "yyyy-MM-dd";
			calendar.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(getTime()));
		} catch (ParseException e) {
			// empty or foreign text: start from today
		}
		new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				calendar.set(year, month, dayOfMonth);
				if (hasHour()) {
					new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
							changeTime(calendar);
						}
					}, calendar.get(Calendar.HOUR_OF_DAY), 0, true).show();
				} else {
					changeTime(calendar);
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void changeTime(Calendar calendar) {
		String before = getTime();
		String after = new SimpleDateFormat(pattern(), Locale.CHINA).format(calendar.getTime());
		setText(after);
		if (onTimeChangeListener != null && !after.equals(before)) {
			onTimeChangeListener.onTimeChange(before, after);
		}
	}
}
