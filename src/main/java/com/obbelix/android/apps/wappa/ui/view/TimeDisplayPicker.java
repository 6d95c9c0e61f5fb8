package com.obbelix.android.apps.wappa.ui.view;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Read-only time field: a tap opens a 24-hour TimePickerDialog. The text is always "HH:mm", which
 * callers read back by position.
 */
public class TimeDisplayPicker extends EditText implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {

    public TimeDisplayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFocusable(false);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Opens on the shown time, or on the current time when the field is empty.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        if (getText().length() >= 5) {
            hour = Integer.parseInt(getText().toString().substring(0, 2));
            minute = Integer.parseInt(getText().toString().substring(3, 5));
        }
        new TimePickerDialog(getContext(), this, hour, minute, true).show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        setText(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
    }

    /**
     * Shows the time of day of the given date.
     */
    public void setDate(Date date) {
        setText(new SimpleDateFormat("HH:mm", Locale.US).format(date));
    }
}
