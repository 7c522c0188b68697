/*
 * Stand-in for DatePickerListener of the HorizontalPicker library
 * (com.github.jhonnyx2012.horizontalpicker), which no registry reachable here serves.
 * Written from its one caller: SetAppointments implements it (next to material-calendarview's
 * OnDateSelectedListener) and only logs in onDateSelected. The picker view itself is not used,
 * so only the interface is provided.
 */
package com.github.jhonnyx2012.horizontalpicker;

import org.joda.time.DateTime;

/** Receives the date picked in a horizontal date picker. */
public interface DatePickerListener {

    /** Called with the picked date. */
    void onDateSelected(DateTime dateSelected);
}
