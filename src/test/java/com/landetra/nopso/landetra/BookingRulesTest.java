/*
 * Checks the rules behind booking through BookingTest's step helpers: the required choices, the
 * running totals, the range of bookable dates, which free slots are offered, how many slots a
 * booking takes, and the status a booking gets. Each test opens a salon, moves through the booking
 * screens with those helpers, and compares what the screens, the static Utilities fields and the
 * backend's recorded requests hold. Slot screens that are opened are recorded in BookingTest's
 * static list, and the @After here stops their refetching after each test.
 */
package com.landetra.nopso.landetra;

import static com.landetra.nopso.landetra.BookingTest.book;
import static com.landetra.nopso.landetra.BookingTest.day;
import static com.landetra.nopso.landetra.BookingTest.openBooking;
import static com.landetra.nopso.landetra.BookingTest.openSalon;
import static com.landetra.nopso.landetra.BookingTest.ordinaryDay;
import static com.landetra.nopso.landetra.BookingTest.slotTimes;
import static com.landetra.nopso.landetra.BookingTest.tapDay;
import static com.landetra.nopso.landetra.BookingTest.tapService;
import static com.landetra.nopso.landetra.BookingTest.tapTechnician;
import static com.landetra.nopso.landetra.BookingTest.toSlots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import noman.weekcalendar.WeekCalendar;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import org.junit.After;
import org.junit.Test;

/** The rules the booking jobs rest on: totals, the date range, free slots, the slots a booking takes. */
public class BookingRulesTest extends AppTestBase {

    @After
    public void stopSlotRefetching() {
        // Each SetAppointments refetches its slots every 10 s until isShutdown is set; without
        // this, requests from one test's screens could show up in a later test's backend calls.
        for (SetAppointments set : BookingTest.slotScreens) set.isShutdown = true;
        BookingTest.slotScreens.clear();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void technicianThenServicesAreRequiredBeforeTheDate() {
        // Book without a technician gives the first message; with a technician but no service, the
        // second; and no screen is started by either.
        Activity book = openBooking(openSalon("1"));
        book.findViewById(R.id.appointment_book).performClick();
        waitForText(book, "Please choose a technician");
        tapTechnician(book, 0);
        book.findViewById(R.id.appointment_book).performClick();
        waitForText(book, "Please choose one or more services");
        assertNull(shadowOf(book).peekNextStartedActivity());
    }

    @Test
    public void totalPriceAndTimeFollowTheTicksAndAnHourAndMoreReadsInHours() {
        Activity book = openBooking(openSalon("1"));
        tapTechnician(book, 0);
        tapService(book, "Ladies Cut and Blow Dry");
        // The first service alone gives £35 and 45 minutes; adding Full Colour raises these to £95
        // and 105 minutes, so it is worth £60 and 60 minutes.
        assertEquals("£35.00", text(book, R.id.costCount));
        assertEquals("45 Minutes", text(book, R.id.timeTypeTxt));
        tapService(book, "Full Colour");
        assertEquals("£95.00", text(book, R.id.costCount));
        // 105 minutes reads as 1 hr 45 Minutes, which is 60 + 45; Utilities.time holds the total
        // in minutes.
        assertEquals("1 hr 45 Minutes", text(book, R.id.timeTypeTxt));
        assertEquals(105, Utilities.time);
        // Unticking takes the service's price and time off again, in what is booked too.
        tapService(book, "Full Colour");
        assertEquals("£35.00", text(book, R.id.costCount));
        assertEquals("45 Minutes", text(book, R.id.timeTypeTxt));
        assertEquals(35f, Utilities.total, 0.001f);
        assertEquals(45, Utilities.time);
        assertEquals(List.of("Ladies Cut and Blow Dry"), Utilities.serviceList);
    }

    @Test
    public void aServiceOverAnHourReadsInHoursAndMinutes() {
        // Each row is built through the adapter's getView, so the check does not depend on which
        // rows happen to be on screen; salon 2's 90-minute service must read as 1 hr 30 Minutes.
        Activity book = openBooking(openSalon("2"));
        StickyListHeadersListView list = book.findViewById(R.id.list_notification);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(visibleTexts(list.getAdapter().getView(i, null, list.getWrappedList())).toString());
        }
        assertTrue(rows.toString(), rows.contains("[Cut and Beard Sculpt, Approx 1 hr 30 Minutes, £35]"));
    }

    @Test
    public void onlyTodayToTheSalonsFutureDaysCanBeChosenAndASlotIsNeeded() {
        Activity set = toSlots(openSalon("1"), 0, "Gents Cut");
        // Book now without a slot shows a message and starts nothing.
        set.findViewById(R.id.bookNowButtonA2).performClick();
        waitForText(set, "Please select a time slot");
        assertNull(shadowOf(set).peekNextStartedActivity());

        // Swipe the week strip back a week and tap a day there.
        WeekCalendar week = set.findViewById(R.id.calendarView);
        // A synthetic swipe from x=10 to the strip's far side at mid-height, in 10 ms steps, moves
        // the week strip back a week before a day on it is tapped.
        long t = SystemClock.uptimeMillis();
        float y = week.getHeight() / 2f;
        week.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        week.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, week.getWidth() - 10, y, 0));
        week.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, week.getWidth() - 10, y, 0));
        week.getChildAt(3).performClick();
        SimpleDateFormat show = new SimpleDateFormat("dd MMM", Locale.US);
        Calendar last = Calendar.getInstance();
        last.add(Calendar.DATE, 7);
        // The refused day brings up a message naming today through seven days ahead, in the
        // upper-case "dd MMM" form.
        waitForText(set, "Date should between " + show.format(Calendar.getInstance().getTime()).toUpperCase(Locale.US)
                + " and " + show.format(last.getTime()).toUpperCase(Locale.US));
        // The strip is back on today and no slots of the refused day were asked for.
        assertTrue(week.getChildAt(0).isSelected());
        // ISO dates compare as strings in date order, so the last slot request must not be for a
        // day earlier than today.
        Map<String, String> asked = backend.lastRequest("get_tech_slots");
        assertFalse(asked.get("app_date").compareTo(day(0)) < 0);
    }

    @Test
    public void onlyRunsOfFreeSlotsLongEnoughForTheServicesAreOffered() {
        int d = ordinaryDay();
        // The existing booking takes 10:00 to 11:00, and the new service is 30 minutes: 09:30 ends
        // exactly at 10:00 and stays; 09:45 would end at 10:15 and overlap, and so would every
        // start up to 10:45; 11:00 is free again; 17:30 is last because it ends at the 18:00
        // close.
        book("1", 0, d, "10:00", "Ladies Cut and Blow Dry", "Fringe Trim"); // 10:00-11:00 taken

        Activity set = toSlots(openSalon("1"), 0, "Gents Cut"); // 30 minutes
        tapDay(set, d);
        List<String> times = slotTimes(set);
        assertTrue(times.toString(), times.contains("09:30"));
        for (String taken : new String[]{"09:45", "10:00", "10:15", "10:30", "10:45"}) {
            assertFalse(taken + " in " + times, times.contains(taken));
        }
        assertTrue(times.contains("11:00"));
        assertEquals("17:30", times.get(times.size() - 1));

        // Today only slots still to come are offered.
        tapDay(set, 0);
        // Zero-padded 24-hour "HH:mm" strings compare in time order, so every time offered today
        // must sort after the current minute.
        String now = new SimpleDateFormat("HH:mm", Locale.UK).format(Calendar.getInstance().getTime());
        for (String time : slotTimes(set)) assertTrue(time + " after " + now, time.compareTo(now) > 0);
    }

    @Test
    public void aBookingTakesAsManyConsecutiveSlotsAsItsTimeNeeds() {
        int d = ordinaryDay();
        // Salon 3 uses 30-minute slots from 09:00, so slot 1 is 09:00 and 10:00 is slot 3; 60
        // minutes takes slots 3 and 4 and ends at 11:00.
        book("3", 0, d, "10:00", "Cut and Style"); // 60 minutes in 30-minute slots
        Map<String, String> app = backend.appointments(CUSTOMER_ID).get(0);
        assertEquals("3,4", app.get("app_slots"));
        assertEquals("3,4", backend.lastRequest("make_appointment").get("app_slots"));
        assertEquals(day(d) + " 11:00:00", app.get("app_end_time"));

        // A second booking at salon 3 sees 10:00 and 10:30 taken while 09:30 and 11:00 are still
        // offered; the M1 postcode is what lists salon 3.
        Activity set = toSlots(openSalon("3", "M1 1AE"), 0, "Manicure");
        tapDay(set, d);
        List<String> times = slotTimes(set);
        assertTrue(times.contains("09:30") && times.contains("11:00"));
        assertFalse(times.contains("10:00") || times.contains("10:30"));
    }

    @Test
    public void aSalonThatDoesNotAutoAcceptGetsAPendingRequest() {
        // Salon 2 does not auto-accept, so the booking is stored and sent as pending; the first
        // technician there has the id 3.
        book("2", 0, ordinaryDay(), "12:00", "Beard Trim");
        Map<String, String> app = backend.appointments(CUSTOMER_ID).get(0);
        assertEquals("pending", app.get("app_status"));
        assertEquals("pending", backend.lastRequest("make_appointment").get("app_status"));
        assertEquals("2", app.get("sal_id"));
        assertEquals("3", app.get("tech_id"));
    }
}
