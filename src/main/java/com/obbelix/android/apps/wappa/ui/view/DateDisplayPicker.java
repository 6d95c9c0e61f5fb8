package com.obbelix.android.apps.wappa.ui.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Read-only date field: a tap opens a DatePickerDialog and the picked day is shown as text. While
 * disabled it does not open.
 */
public class DateDisplayPicker extends EditText implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Null until a date is set or picked.
     */
    private Calendar mCalendar;

    public DateDisplayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFocusable(false);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Opens on the shown date, or on today when there is none.
        Calendar calendar = mCalendar != null ? mCalendar : Calendar.getInstance();
        new DatePickerDialog(getContext(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        setDate(year, month, dayOfMonth);
    }

    /**
     * Month is zero-based, as in Calendar.
     */
    public void setDate(int year, int month, int day) {
        mCalendar = Calendar.getInstance();
        mCalendar.clear();
        mCalendar.set(year, month, day);
        setText(DateFormat.getDateInstance(DateFormat.LONG).format(mCalendar.getTime()));
    }

    /**
     * The shown day at 00:00, or null when no date was set.
     */
    public Date getDate() {
        return mCalendar != null ? mCalendar.getTime() : null;
    }
}
