/*
 * Shows a month calendar limited to January 1 through December 31 of the current year, with today
 * selected and weeks starting on Thursday. Tapping a date moves oneDayDecorator's highlight to
 * that day and shows the picked year, month and day in a toast. The android.icu Calendar used to
 * build the range needs API level N, which is why onCreate carries those annotations.
 */
package com.landetra.nopso.landetra.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.icu.util.Calendar;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.calender.OneDayDecorator;

public class TostTestActivity extends Activity implements OnDateSelectedListener {
    MaterialCalendarView widget;
    private GoogleApiClient client;
    private final OneDayDecorator oneDayDecorator = new OneDayDecorator();

    @TargetApi(Build.VERSION_CODES.N)
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tost_test);
        widget = (MaterialCalendarView) findViewById(R.id.calendarView);
        widget.setOnDateChangedListener(this);
        widget.addDecorator(oneDayDecorator);
        widget.setShowOtherDates(MaterialCalendarView.SHOW_ALL);

        Calendar instance = Calendar.getInstance();
        widget.setSelectedDate(instance.getTime());

        Calendar instance1 = Calendar.getInstance();
        // set changes only the year, month and day fields, so both bounds keep the current time of
        // day.
        instance1.set(instance1.get(Calendar.YEAR), Calendar.JANUARY, 1);

        Calendar instance2 = Calendar.getInstance();
        instance2.set(instance2.get(Calendar.YEAR), Calendar.DECEMBER, 31);

        // The edits to the calendar state take effect together only when commit is called.
        widget.state().edit()
                .setFirstDayOfWeek(Calendar.THURSDAY)
                .setMinimumDate(instance1.getTime())
                .setMaximumDate(instance2.getTime())
                .commit();
        Log.e("changes", "here");
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        //If you change a decorate, you need to invalidate decorators
        oneDayDecorator.setDate(date.getDate());
        widget.invalidateDecorators();
        // The toast prints the CalendarDay fields as they are, joined by colons.
        Toast.makeText(TostTestActivity.this, "Date change:" + date.getYear() + ":" + date.getMonth() + ":" + date.getDay(), Toast.LENGTH_SHORT).show();

    }

}
