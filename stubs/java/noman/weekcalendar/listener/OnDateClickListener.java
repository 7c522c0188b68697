/*
 * Stand-in for noman.weekcalendar.listener.OnDateClickListener of the WeekCalendar library,
 * which no registry reachable here serves. Written from its caller: SetAppointments sets an
 * anonymous implementation on its WeekCalendar and reads year, month and day of the DateTime.
 */
package noman.weekcalendar.listener;

import org.joda.time.DateTime;

/** Told which day of a {@link noman.weekcalendar.WeekCalendar} the user tapped. */
public interface OnDateClickListener {

    /** Called with the tapped day, at the start of that day in the default time zone. */
    void onDateClick(DateTime dateTime);
}
