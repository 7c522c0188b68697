package com.landetra.nopso.landetra.calender;

import android.graphics.Typeface;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Date;

/**
 * Highlights one day of a MaterialCalendarView in bold and a larger size: today at first, then
 * the last day given to setDate. After setDate the caller must call
 * widget.invalidateDecorators() for the change to show.
 */
public class OneDayDecorator implements DayViewDecorator {

    private CalendarDay date;

    public OneDayDecorator() {
        date = CalendarDay.today();
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return date != null && day.equals(date);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new StyleSpan(Typeface.BOLD));
        view.addSpan(new RelativeSizeSpan(1.4f));
    }

    /**
     * Makes the given day the highlighted one. A null date highlights no day.
     */
    public void setDate(Date date) {
        this.date = date != null ? CalendarDay.from(date) : null;
    }
}
