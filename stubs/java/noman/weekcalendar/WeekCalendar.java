/*
 * Stand-in for noman.weekcalendar.WeekCalendar (the WeekCalendar library), which no registry
 * reachable here serves. A small working view written from its one caller, SetAppointments,
 * with only the members it uses:
 *  - the layout holds it as id calendarView and code casts findViewById to it (so the
 *    (Context, AttributeSet) constructor); requestFocus() and refreshDrawableState() are
 *    inherited from View;
 *  - setStartDate(DateTime): the week strip starts on that day;
 *  - setSelectedDate(DateTime): highlights that day, turning to its week; SetAppointments calls it
 *    to undo a tap outside the bookable range and to restore an earlier choice, so it does not
 *    report a click;
 *  - setOnDateClickListener(OnDateClickListener): told of each tapped day as a joda DateTime at
 *    the start of that day.
 * It shows seven days as TextViews in a row (short day name over day of month), the selected day
 * highlighted and today in bold. A horizontal swipe turns to the next or previous seven days.
 * Weeks count from the start date: the first shows the start date and the six days after it.
 * Of the attributes in stubs/res/values/attrs.xml (styleable WeekCalendar, which SetAppointments
 * reads) it reads wc02_daysTextColor alone: the colour of the day names and dates (black unless
 * given); the selection colours below are fixed.
 */
package noman.weekcalendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import noman.weekcalendar.listener.OnDateClickListener;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

/** A one-week strip of days that reports the tapped day. */
public class WeekCalendar extends LinearLayout {

    private static final int DAYS = 7;
    private static final int SELECTED_TEXT_COLOR = Color.WHITE;
    private static final int SELECTED_BACKGROUND = Color.rgb(0x00, 0x96, 0x88);

    private final TextView[] cells = new TextView[DAYS];
    private final int textColor;
    private final int touchSlop;

    private LocalDate startDate;
    private LocalDate selectedDate;
    /** Number of the week shown, counted in whole weeks from the start date. */
    private int week;
    private OnDateClickListener listener;

    private float downX;
    private float downY;
    private boolean swiping;

    public WeekCalendar(Context context) {
        this(context, null);
    }

    public WeekCalendar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekCalendar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WeekCalendar);
        textColor = a.getColor(R.styleable.WeekCalendar_wc02_daysTextColor, Color.BLACK);
        a.recycle();
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                context.getResources().getDisplayMetrics()));
        for (int i = 0; i < DAYS; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, padding, 0, padding);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            cell.setClickable(true);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dayTapped((LocalDate) v.getTag());
                }
            });
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            cells[i] = cell;
        }
        startDate = LocalDate.now();
        selectedDate = startDate;
        showWeek(0);
    }

    /** Makes the strip start on the given day, shows its first week and selects that day. */
    public void setStartDate(DateTime startDate) {
        this.startDate = startDate.toLocalDate();
        this.selectedDate = this.startDate;
        showWeek(0);
    }

    /**
     * Highlights the given day, turning to the week that holds it. The listener is not told:
     * only taps are reported.
     */
    public void setSelectedDate(DateTime selectedDate) {
        this.selectedDate = selectedDate.toLocalDate();
        showWeek(weekOf(this.selectedDate));
    }

    /** Sets the listener told of tapped days, or null for none. */
    public void setOnDateClickListener(OnDateClickListener listener) {
        this.listener = listener;
    }

    private int weekOf(LocalDate date) {
        int days = Days.daysBetween(startDate, date).getDays();
        return (int) Math.floor(days / (double) DAYS);
    }

    private void dayTapped(LocalDate date) {
        selectedDate = date;
        showWeek(week);
        if (listener != null) {
            listener.onDateClick(date.toDateTimeAtStartOfDay());
        }
    }

    private void showWeek(int week) {
        this.week = week;
        LocalDate first = startDate.plusDays(week * DAYS);
        LocalDate today = LocalDate.now();
        for (int i = 0; i < DAYS; i++) {
            LocalDate day = first.plusDays(i);
            TextView cell = cells[i];
            cell.setTag(day);
            cell.setText(day.dayOfWeek().getAsShortText(Locale.getDefault()) + "\n" + day.getDayOfMonth());
            cell.setTypeface(null, day.equals(today) ? Typeface.BOLD : Typeface.NORMAL);
            boolean selected = day.equals(selectedDate);
            cell.setSelected(selected);
            cell.setTextColor(selected ? SELECTED_TEXT_COLOR : textColor);
            if (selected) {
                GradientDrawable background = new GradientDrawable();
                background.setColor(SELECTED_BACKGROUND);
                background.setCornerRadius(cell.getResources().getDisplayMetrics().density * 8);
                cell.setBackground(background);
            } else {
                cell.setBackground(null);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                if (dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
                    swiping = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                return swiping;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    swiping = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (swiping && Math.abs(dx) > getWidth() / (float) (DAYS * 2)) {
                    showWeek(dx < 0 ? week + 1 : week - 1);
                }
                swiping = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
