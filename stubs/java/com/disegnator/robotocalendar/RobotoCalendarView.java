/*
 * The project's small stand-in for com.disegnator:robotocalendar (package
 * com.disegnator.robotocalendar), which Maven Central does not serve. Only what the app calls,
 * written from its call sites.
 */
package com.disegnator.robotocalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A month grid built in code: a header with the month name between a previous and a next button,
 * the week day names starting on Monday, and six weeks of days, including the days of the
 * neighbouring months that fill the first and last week. The buttons and the days only tell the
 * listener; the owner moves the month with initializeCalendar and puts the marks back.
 */
public class RobotoCalendarView extends LinearLayout {

    public interface RobotoCalendarListener {
        void onDateSelected(Date date);

        void onRightButtonClick();

        void onLeftButtonClick();
    }

    /** Mark colours for markDayWithStyle, index = style (1 comment, 2 daily record, 3 activity, 4 pet). */
    private static final int[] STYLE_COLORS = {Color.GRAY, 0xFF1E88E5, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA};
    private static final int SELECTED_COLOR = 0xFF26A69A;
    private static final int CURRENT_COLOR = 0xFF00897B;
    private static final int HOLIDAY_COLOR = 0xFFE53935;
    private static final int CLOSED_COLOR = 0xFFE0E0E0;

    private static final int WEEKS = 6;

    private final TextView mMonthTitle;
    private final Button mLeftButton;
    private final Button mRightButton;
    private final DayView[] mDays = new DayView[WEEKS * 7];

    private RobotoCalendarListener mListener;
    private Calendar mMonth;
    private Calendar mMinDate;
    private Calendar mMaxDate;
    private Date mCurrentDay;
    private boolean mSaturdaysClosed;

    public RobotoCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        mLeftButton = new Button(context);
        mLeftButton.setText("<");
        mLeftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onLeftButtonClick();
            }
        });
        mRightButton = new Button(context);
        mRightButton.setText(">");
        mRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onRightButtonClick();
            }
        });
        mMonthTitle = new TextView(context);
        mMonthTitle.setGravity(Gravity.CENTER);
        mMonthTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mMonthTitle.setTypeface(Typeface.DEFAULT_BOLD);
        header.addView(mLeftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        header.addView(mMonthTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(mRightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Week day names, Monday first.
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        LinearLayout weekNames = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setText(names[Calendar.MONDAY + i > Calendar.SATURDAY ? Calendar.SUNDAY : Calendar.MONDAY + i]);
            weekNames.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekNames, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        int dayHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        for (int week = 0; week < WEEKS; week++) {
            LinearLayout row = new LinearLayout(context);
            for (int day = 0; day < 7; day++) {
                final DayView dayView = new DayView(context);
                dayView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null && dayView.date != null)
                            mListener.onDateSelected(dayView.date);
                    }
                });
                mDays[week * 7 + day] = dayView;
                row.addView(dayView, new LayoutParams(0, dayHeight, 1));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        initializeCalendar(Calendar.getInstance());
    }

    public void setRobotoCalendarListener(RobotoCalendarListener listener) {
        mListener = listener;
    }

    /**
     * Shows the month of the given date, with no day outside it reachable through the buttons
     * before minDate's month or after maxDate's month.
     */
    public void initializeCalendar(Calendar calendar, Calendar minDate, Calendar maxDate) {
        mMinDate = (Calendar) minDate.clone();
        mMaxDate = (Calendar) maxDate.clone();
        initializeCalendar(calendar);
    }

    /**
     * Shows the month of the given date with every mark cleared, except the current day and
     * closed Saturdays.
     */
    public void initializeCalendar(Calendar calendar) {
        mMonth = Calendar.getInstance();
        mMonth.clear();
        mMonth.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);

        String title = new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(mMonth.getTime());
        mMonthTitle.setText(title.substring(0, 1).toUpperCase(Locale.getDefault()) + title.substring(1));
        mLeftButton.setVisibility(mMinDate != null && monthIndex(mMonth) <= monthIndex(mMinDate) ? INVISIBLE : VISIBLE);
        mRightButton.setVisibility(mMaxDate != null && monthIndex(mMonth) >= monthIndex(mMaxDate) ? INVISIBLE : VISIBLE);

        // The grid starts on the Monday on or before the first of the month.
        Calendar day = (Calendar) mMonth.clone();
        day.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7));
        DateFormat description = DateFormat.getDateInstance(DateFormat.FULL);
        for (DayView dayView : mDays) {
            dayView.date = day.getTime();
            dayView.inMonth = day.get(Calendar.MONTH) == mMonth.get(Calendar.MONTH);
            dayView.saturday = day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY;
            dayView.current = mCurrentDay != null && sameDay(mCurrentDay, dayView.date);
            dayView.selected = false;
            dayView.holiday = false;
            dayView.styles = new boolean[STYLE_COLORS.length];
            dayView.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            dayView.setContentDescription(description.format(dayView.date));
            dayView.refresh();
            day.add(Calendar.DATE, 1);
        }
    }

    public void markDayAsCurrentDay(Date date) {
        mCurrentDay = date;
        for (DayView dayView : mDays) {
            dayView.current = sameDay(date, dayView.date);
            dayView.refresh();
        }
    }

    /**
     * Only one day is selected at a time.
     */
    public void markDayAsSelectedDay(Date date) {
        for (DayView dayView : mDays) {
            dayView.selected = sameDay(date, dayView.date);
            dayView.refresh();
        }
    }

    /**
     * Adds a dot in the style's colour under the day; a day can carry several styles.
     */
    public void markDayWithStyle(int style, Date date) {
        DayView dayView = find(date);
        if (dayView != null) {
            dayView.styles[style >= 0 && style < STYLE_COLORS.length ? style : 0] = true;
            dayView.refresh();
        }
    }

    public void markDaysWithHoliday(Date date) {
        DayView dayView = find(date);
        if (dayView != null) {
            dayView.holiday = true;
            dayView.refresh();
        }
    }

    /**
     * Greys out every Saturday, in this month and in the months shown after it.
     */
    public void markSaturdaysClose() {
        mSaturdaysClosed = true;
        for (DayView dayView : mDays) {
            dayView.refresh();
        }
    }

    private DayView find(Date date) {
        for (DayView dayView : mDays) {
            if (sameDay(date, dayView.date))
                return dayView;
        }
        return null;
    }

    private static boolean sameDay(Date a, Date b) {
        if (a == null || b == null)
            return false;
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    private static int monthIndex(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
    }

    /**
     * One day of the grid: its number, a background for selected, current, holiday and closed
     * days, and a row of coloured dots for the styles.
     */
    private class DayView extends TextView {

        Date date;
        boolean inMonth;
        boolean saturday;
        boolean current;
        boolean selected;
        boolean holiday;
        boolean[] styles = new boolean[STYLE_COLORS.length];

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float mDensity = getResources().getDisplayMetrics().density;

        DayView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
        }

        void refresh() {
            boolean closed = saturday && mSaturdaysClosed;
            int color = selected ? Color.WHITE
                    : holiday ? HOLIDAY_COLOR
                    : !inMonth || closed ? Color.GRAY
                    : Color.BLACK;
            setTextColor(color);
            setTypeface(current ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float radius = Math.min(getWidth(), getHeight()) / 2f - 2 * mDensity;

            if (saturday && mSaturdaysClosed) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(CLOSED_COLOR);
                canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
            }
            if (holiday && !selected) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(0x33E53935);
                canvas.drawCircle(cx, cy, radius, mPaint);
            }
            if (selected) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(SELECTED_COLOR);
                canvas.drawCircle(cx, cy, radius, mPaint);
            }
            if (current) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(2 * mDensity);
                mPaint.setColor(CURRENT_COLOR);
                canvas.drawCircle(cx, cy, radius, mPaint);
            }

            super.onDraw(canvas);

            // One dot per style, centred in a row near the bottom.
            int count = 0;
            for (boolean style : styles) {
                if (style)
                    count++;
            }
            float dot = 2.5f * mDensity;
            float step = 3 * dot;
            float x = cx - (count - 1) * step / 2;
            float y = getHeight() - 2 * dot;
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < styles.length; i++) {
                if (styles[i]) {
                    mPaint.setColor(STYLE_COLORS[i]);
                    canvas.drawCircle(x, y, dot, mPaint);
                    x += step;
                }
            }
        }
    }
}
