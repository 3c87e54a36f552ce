/*
 * Lets the user pick a date and a 24-hour time and hands it to an OnDateTimeSelectedListener as
 * epoch milliseconds. The constructor fixes the reference times, onCreate loads the pickers from
 * selectedTime, and the picker callbacks write each change back into that same Calendar. Confirm
 * checks that the pick lies between construction time and one year past the default before calling
 * the listener.
 */
package com.mivinex.lvban.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ThemeIds;
import com.mivinex.lvban.ViewIds;

import java.util.Calendar;

public final class DateTimePickerDialog extends Dialog implements View.OnClickListener,
		DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
	private DatePicker datePicker;
	private TimePicker timePicker;
	private Button confirmButton;
	private Button cancelButton;
	private Calendar now;
	private Calendar selectedTime;
	private Calendar maxTime;
	private OnDateTimeSelectedListener listener;

	public DateTimePickerDialog(Context context) {
		super(context, ThemeIds.LvbanAlertDialg);
		// now is taken once here, so the lower bound is the construction time, not the moment
		// confirm is pressed.
		now = Calendar.getInstance();
		selectedTime = (Calendar) now.clone();
		// Default is the next day at 18:00, with seconds and milliseconds left as in now; built at
		// 10:30:15, it reads 18:00:15 next day, and maxTime is that same moment one year later.
		selectedTime.add(Calendar.DAY_OF_MONTH, 1);
		selectedTime.set(Calendar.HOUR_OF_DAY, 18);
		selectedTime.set(Calendar.MINUTE, 0);
		maxTime = (Calendar) selectedTime.clone();
		maxTime.add(Calendar.YEAR, 1);
	}

	public final void setOnDateTimeSelectedListener(OnDateTimeSelectedListener l) {
		this.listener = l;
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == ViewIds.btn_confirm) {
			boolean valid = true;
			if (selectedTime.before(now)) {
				AppUtils.showToast(getContext(), "所选时间不能小于现在");
				valid = false;
			} else if (selectedTime.after(maxTime)) {
				AppUtils.showToast(getContext(), "最大时间不能超过一年");
				valid = false;
			}
			// Only a valid pick with a listener set both notifies and dismisses; otherwise the
			// dialog stays open.
			if (valid && listener != null) {
				listener.onDateTimeSelected(selectedTime.getTimeInMillis());
				dismiss();
			}
		} else if (v.getId() == ViewIds.btn_cancel) {
			dismiss();
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(LayoutIds.layout_datetime_picker);
		datePicker = (DatePicker) findViewById(ViewIds.date_picker);
		timePicker = (TimePicker) findViewById(ViewIds.time_picker);
		// Calendar months are zero-based like DatePicker's, so values pass through unchanged here
		// and back in onDateChanged.
		datePicker.init(selectedTime.get(Calendar.YEAR), selectedTime.get(Calendar.MONTH),
				selectedTime.get(Calendar.DAY_OF_MONTH), this);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(selectedTime.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(selectedTime.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(this);
		confirmButton = (Button) findViewById(ViewIds.btn_confirm);
		cancelButton = (Button) findViewById(ViewIds.btn_cancel);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public final void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		selectedTime.set(Calendar.YEAR, year);
		selectedTime.set(Calendar.MONTH, monthOfYear);
		selectedTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	}

	@Override
	public final void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		selectedTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
		selectedTime.set(Calendar.MINUTE, minute);
	}
}
