/*
 * Follows a user from a salon's profile to a booked appointment, one test for each job, and
 * provides the step helpers that BookingRulesTest reuses. openSalon logs in, lets the splash
 * screen cache the salons, and starts profileActivity with the cached row's extras; openBooking,
 * tapTechnician, tapService and toSlots lead to SetAppointments; tapDay, tapSlot, bookNow, confirm
 * and book finish the booking. The app passes the user's choices between screens through static
 * Utilities fields, which tests read directly, and every slot screen opened is recorded in
 * slotScreens, whose refetching the @After stops. A Geocoder shadow registered for the whole class
 * gives SW1A postcodes a London address so the map screen can show one.
 */
package com.landetra.nopso.landetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.landetra.nopso.landetra.activities.UserInputActivity;
import com.landetra.nopso.landetra.activities.UserReviews;
import com.landetra.nopso.landetra.activities.appointmentServicesDetail;
import com.landetra.nopso.landetra.activities.appointmentSuccess;
import com.landetra.nopso.landetra.activities.appointsments;
import com.landetra.nopso.landetra.activities.bookAppointments;
import com.landetra.nopso.landetra.activities.bookingDetails;
import com.landetra.nopso.landetra.activities.splashscreen;
import com.landetra.nopso.landetra.dataClasses.Salon;
import com.landetra.nopso.landetra.dataClasses.Slot;
import com.landetra.nopso.landetra.dataClasses.salonServices;
import com.landetra.nopso.landetra.databases.dbHelper;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import noman.weekcalendar.WeekCalendar;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** J12-J14 and J17-J20: from a salon's profile to a booked appointment, one test a job. */
@Config(shadows = BookingTest.PostcodeGeocoder.class)
public class BookingTest extends AppTestBase {

    /**
     * Stands in for the device's geocoding service (none runs under Robolectric): a postcode in
     * SW1A is found in London.
     */
    @Implements(Geocoder.class)
    public static class PostcodeGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            // Any name that does not start with SW1A gives an empty list; the result is a new
            // mutable list.
            if (!name.startsWith("SW1A")) return new ArrayList<>();
            Address address = new Address(Locale.UK);
            address.setLocality("London");
            address.setAdminArea("England");
            address.setCountryName("United Kingdom");
            // These coordinates are what the map test expects to see printed as 51.497500.
            address.setLatitude(51.4975);
            address.setLongitude(-0.1357);
            return new ArrayList<>(List.of(address));
        }
    }

    // ------------------------------------------------------------------ steps a user takes

    /**
     * Logs in and launches the app, which caches the salon list, then opens the salon's profile
     * with the extras MyRecyclerAdapter's row puts (MainActivity itself does not start under
     * Robolectric yet: its Volley queue needs org.apache.http, issue 6), and waits for the
     * salon's details.
     */
    static Activity openSalon(String salId) {
        return openSalon(salId, CUSTOMER_POSTCODE);
    }

    /** As openSalon, for a customer whose postcode lists the salon (salons 3 and 4 are in M1). */
    static Activity openSalon(String salId, String postcode) {
        // The postcode is written after the login, replacing the seeded one; it decides which
        // salons the splash screen caches.
        logInSeededCustomer();
        android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putString("userPostCode", postcode).commit();
        Activity splash = start(splashscreen.class, LaunchTest.launcherIntent());
        // Waits for both the salon's cached row and the splash's request for its next screen, so
        // the cache is complete before it is read.
        waitFor(() -> cachedSalon(splash, salId) != null && shadowOf(splash).peekNextStartedActivity() != null);
        // Drops the screen the splash asked for; the profile is started directly below instead.
        nextStarted(splash);
        Salon row = cachedSalon(splash, salId);
        // Utilities.futureDays is static app state that the later booking screens use; it is
        // copied here from the cached row.
        Utilities.futureDays = row.salFutureAppDays;
        Intent intent = new Intent(splash, profileActivity.class)
                .putExtra("isAppointment", true).putExtra("specialty", row.salSpecialty)
                .putExtra("reviews", row.sal_reviews).putExtra("ratings", row.sal_rating)
                .putExtra("salPicName", row.salPic).putExtra("salName", row.salname)
                .putExtra("salAddress", row.salAddress).putExtra("salPhone", row.salPhone)
                .putExtra("salLat", row.salLat).putExtra("salLan", row.salLan).putExtra("salId", row.salId);
        Activity profile = start(profileActivity.class, intent);
        // The profile's details come from a server reply after the screen starts, so the helper
        // waits for the "SPECIALTY:" label before returning.
        waitFor(() -> screenText(profile).contains("SPECIALTY:"));
        return profile;
    }

    static Salon cachedSalon(Activity activity, String salId) {
        // A linear search of the cached list; it returns null when the id is absent, which keeps
        // openSalon's wait polling.
        for (Salon s : new dbHelper(activity).getSalonList()) {
            if (s.salId.equals(salId)) return s;
        }
        return null;
    }

    /**
     * Taps "book" on a screen that opens bookAppointments. A device lists the app's own task in
     * ActivityManager.getRunningTasks, which bookAppointments reads; Robolectric lists none unless
     * told, so the task is given first.
     */
    static Activity openBooking(Activity from) {
        // One task is given, with the calling screen on top and a count of one.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = from.getComponentName();
        task.numActivities = 1;
        shadowOf((ActivityManager) from.getSystemService(Activity.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        from.findViewById(R.id.appointment_book).performClick();
        idle();
        return follow(from);
    }

    /** On bookAppointments: taps the technician's picture (0 = first). */
    static void tapTechnician(Activity book, int index) {
        RecyclerView techs = book.findViewById(R.id.horizontal_recycler_view);
        // getChildAt indexes laid-out children, so the index must be a technician that is already
        // on screen.
        techs.getChildAt(index).findViewById(R.id.profile_image).performClick();
        idle();
    }

    /** On bookAppointments: taps the service's row in the sticky list. */
    static void tapService(Activity book, String name) {
        StickyListHeadersListView list = book.findViewById(R.id.list_notification);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The first row whose name matches exactly is tapped; when none matches an
            // AssertionError names the service.
            if (((salonServices) list.getAdapter().getItem(i)).sserName.equals(name)) {
                tapItem(list.getWrappedList(), i);
                return;
            }
        }
        throw new AssertionError("no service " + name);
    }

    /** Taps the row at a position of a list or grid. */
    static void tapItem(AbsListView list, int position) {
        idle();
        // setSelection scrolls the row into view, so subtracting the first visible position gives
        // its child index: position 7 with position 5 first on screen is child 2.
        list.setSelection(position);
        idle();
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(child, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** From the profile: picks a technician and services and opens the date and slot screen. */
    static Activity toSlots(Activity profile, int tech, String... services) {
        Activity book = openBooking(profile);
        tapTechnician(book, tech);
        for (String service : services) tapService(book, service);
        book.findViewById(R.id.appointment_book).performClick();
        idle();
        Activity set = follow(book);
        // Recorded so the @After can stop this screen's refetching.
        slotScreens.add((SetAppointments) set);
        // Ready when the grid has slots or the no-slots view is showing, whichever the fetch
        // produced.
        waitFor(() -> ((GridView) set.findViewById(R.id.timeSlotGrid)).getCount() > 0
                || set.findViewById(R.id.no_slots_available).getVisibility() == View.VISIBLE);
        return set;
    }

    /** Slot screens opened by a test; each refetches its slots every 10 s until it is left. */
    static final List<SetAppointments> slotScreens = new ArrayList<>();

    /** Leaves the slot screens' refetching to end, as leaving the screen does. */
    @After
    public void stopSlotRefetching() {
        for (SetAppointments set : slotScreens) set.isShutdown = true;
        slotScreens.clear();
    }

    /** On SetAppointments: taps the day so many days from today on the week strip; waits for its slots. */
    static void tapDay(Activity set, int daysAhead) {
        WeekCalendar week = set.findViewById(R.id.calendarView);
        // Child 0 of the strip is today, so daysAhead picks that many days from today on the week
        // shown.
        week.getChildAt(daysAhead).performClick();
        String date = LocalDate.now().plusDays(daysAhead).toString();
        SetAppointments screen = (SetAppointments) set;
        waitFor(() -> {
            // Waits until no fetch is running, the screen's selected date is the tapped one, and
            // the grid matches it: empty with the no-slots view shown, or a first slot dated that
            // day that does not start at 00:00.
            if (screen.isFetching || !date.equals(screen.currentSelectedDate)) return false;
            List<Slot> slots = slots(set);
            return slots.isEmpty() ? set.findViewById(R.id.no_slots_available).isShown()
                    : date.equals(slots.get(0).currentDate) && !slots.get(0).start_time.equals("00:00");
        });
    }

    /** The slots the grid offers. */
    static List<Slot> slots(Activity set) {
        GridView grid = set.findViewById(R.id.timeSlotGrid);
        List<Slot> out = new ArrayList<>();
        // Reads the adapter's items, not the laid-out cells, so slots off screen are included.
        for (int i = 0; i < grid.getCount(); i++) out.add((Slot) grid.getItemAtPosition(i));
        return out;
    }

    static List<String> slotTimes(Activity set) {
        List<String> out = new ArrayList<>();
        for (Slot s : slots(set)) out.add(s.start_time);
        return out;
    }

    /**
     * Taps the slot starting at that time. The screen refetches its slots every 10 s and refills
     * the grid's list, so a tap that meets a refill is tried again.
     */
    static void tapSlot(Activity set, String startTime) {
        for (int attempt = 1; ; attempt++) {
            // Waits until the time is offered; indexOf is taken again just before the tap because
            // a refill may have changed the list.
            waitFor(() -> slotTimes(set).contains(startTime));
            try {
                tapItem(set.findViewById(R.id.timeSlotGrid), slotTimes(set).indexOf(startTime));
                // Success is judged from Utilities.slotSelectedTime, which ends with a space and
                // the chosen time, not from the tap itself.
                if (Utilities.slotSelectedTime.endsWith(" " + startTime)) return;
            } catch (IndexOutOfBoundsException e) {
                // A refill between reading the index and tapping can throw
                // IndexOutOfBoundsException; that is retried, and rethrown on the fifth attempt.
                if (attempt == 5) throw e;
            }
        }
    }

    /** Taps "book now"; a refill of the slots (see tapSlot) holds the choice back until the screen has run its posts. */
    static Activity bookNow(Activity set) {
        // peekNextStartedActivity leaves the intent queued, so the loop stops as soon as the
        // screen has asked for the next one and follow can still consume it.
        for (int attempt = 1; attempt <= 5 && shadowOf(set).peekNextStartedActivity() == null; attempt++) {
            idle();
            set.findViewById(R.id.bookNowButtonA2).performClick();
            idle();
        }
        return follow(set);
    }

    /** From the slot screen: "book now", then "confirm booking"; returns the confirm screen. */
    static Activity confirm(Activity set) {
        Activity details = bookNow(set);
        // Returns without waiting; callers wait for the screen started after the booking reply.
        details.findViewById(R.id.appointment_book).performClick();
        return details;
    }

    /** Books the technician's services at the time on the coming day; returns the result screen's intent. */
    static Intent book(String salId, int tech, int daysAhead, String time, String... services) {
        // Salon 3 is listed only for an M1 postcode, so it gets one; every other salon uses the
        // seeded postcode.
        Activity set = toSlots(openSalon(salId, salId.equals("3") ? "M1 1AE" : CUSTOMER_POSTCODE), tech, services);
        tapDay(set, daysAhead);
        tapSlot(set, time);
        Activity details = confirm(set);
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        return nextStarted(details);
    }

    /**
     * Days from today to the next day on which salons 1 and 3 keep their usual 09:00-18:00 hours
     * (salon 1 differs on Thursday and Sunday, salon 3 at weekends); always 1 to 3.
     */
    static int ordinaryDay() {
        // Starts at 1, so today is never returned, and skips Thursday, Saturday and Sunday: from a
        // Friday, days 1 and 2 are skipped and 3, the Monday, is returned.
        for (int d = 1; ; d++) {
            java.time.DayOfWeek dow = LocalDate.now().plusDays(d).getDayOfWeek();
            if (dow != java.time.DayOfWeek.THURSDAY && dow != java.time.DayOfWeek.SATURDAY
                    && dow != java.time.DayOfWeek.SUNDAY) return d;
        }
    }

    /**
     * The ISO yyyy-MM-dd form, which is also how the backend's stored times begin.
     */
    static String day(int daysAhead) {
        return LocalDate.now().plusDays(daysAhead).toString();
    }

    // ------------------------------------------------------------------ one test a job

    @Test
    public void j12_salonRowOpensProfileWithDetailsAndItsButtons() {
        // The profile must show the salon's details and its services, technicians and opening
        // days, and the details reply must fill the local tables and the auto-accept flag.
        Activity profile = openSalon("1");
        String screen = screenText(profile);
        for (String text : new String[]{"Cutting Edge Salon", "12 Victoria Street, London", "3 Reviews",
                "SPECIALTY: Hair", "Midweek Colour", "Ladies Cut and Blow Dry", "Maria", "James", "Monday", "Sunday"}) {
            assertTrue(text + " in\n" + screen, screen.contains(text));
        }
        assertEquals(4.5f, ((SimpleRatingBar) profile.findViewById(R.id.ratingBar1)).getRating(), 0.01f);
        dbHelper db = new dbHelper(profile);
        assertEquals(4, db.getAllSalonServices().size());
        assertEquals(2, db.getTechPics().size());
        assertEquals("1", Utilities.isAutoAccepted);

        // Each nextStarted removes the intent it returns, so each following button's check sees
        // only the intent that button started.
        profile.findViewById(R.id.call_salon).performClick();
        Intent call = nextStarted(profile);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:02079460001", call.getDataString());
        profile.findViewById(R.id.facebook_salon).performClick();
        assertEquals("http://facebook.example/cuttingedge", nextStarted(profile).getDataString());
        profile.findViewById(R.id.instagrm_salon).performClick();
        assertEquals("https://www.instagram.com", nextStarted(profile).getDataString());
        View avatar = ((RecyclerView) profile.findViewById(R.id.horizontal_recycler_view)).getChildAt(0).findViewById(R.id.profile_image);
        avatar.performClick();
        idle();
        // After the tap the avatar is 55 dp tall in pixels, rounded as Android does it: at density
        // 1 that is 55.5 truncated to 55.
        assertEquals((int) (55 * profile.getResources().getDisplayMetrics().density + 0.5f), avatar.getHeight());
        profile.findViewById(R.id.map_salon).performClick();
        // The map button's start is awaited by polling rather than read straight after the click.
        waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        Activity map = follow(profile);
        assertTrue(map instanceof UserInputActivity);
        assertTrue(screenText(map).contains("London,England,United Kingdom."));
        assertTrue(screenText(map).contains("Latitude: 51.497500"));
    }

    /** J12: the reply for a salon the server does not know (no salons in it) is asked for once more, not without end. */
    @Test
    public void j12_aSalonTheServerDoesNotKnowIsAskedForTwiceAtMost() throws Exception {
        // Salon 99 is not seeded; the test waits for two get_salon_details calls, gives a further
        // retry a real second plus an idle to show up, and requires the count to stay at two.
        logInSeededCustomer();
        start(profileActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), profileActivity.class)
                .putExtra("isAppointment", true).putExtra("salId", "99"));
        waitFor(() -> backend.calls().stream().filter("get_salon_details"::equals).count() >= 2);
        Thread.sleep(1000);
        idle();
        assertEquals(2, backend.calls().stream().filter("get_salon_details"::equals).count());
    }

    @Test
    public void j13_allServicesListsEveryServiceByCategoryAndGoesOnToBooking() {
        Activity profile = openSalon("1");
        // All services are listed, each category's rows in one block, and booking can start from
        // this screen too.
        profile.findViewById(R.id.view_all_service).performClick();
        idle();
        Activity all = follow(profile);
        assertTrue(all instanceof appointmentServicesDetail);
        StickyListHeadersListView list = all.findViewById(R.id.list_notification);
        List<String> categories = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String category = ((salonServices) list.getAdapter().getItem(i)).categoryName;
            if (!categories.contains(category)) categories.add(category);
            // The newest category seen must be the current row's, so a category that comes back
            // after another one fails here.
            assertEquals(category, categories.get(categories.size() - 1)); // each category in one block
        }
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(3, categories.size());
        assertTrue(screenText(all).contains("Ladies Cut and Blow Dry"));

        Activity book = openBooking(all);
        assertTrue(book instanceof bookAppointments);
        assertEquals("1", book.getIntent().getStringExtra("salId"));
        // The salon id also reaches the booking screen through the static Utilities.salId2.
        assertEquals("1", Utilities.salId2);
    }

    @Test
    public void j14_reviewsNewestFirstThenNoMoreReviews() {
        Activity profile = openSalon("1");
        profile.findViewById(R.id.total_reviews).performClick();
        idle();
        Activity reviews = follow(profile);
        assertTrue(reviews instanceof UserReviews);
        waitFor(() -> screenText(reviews).contains("Jane D"));
        String screen = screenText(reviews);
        // Reviews are shown newest first, so the three names appear in that order in the screen's
        // text.
        assertTrue(screen, screen.indexOf("Sara M") < screen.indexOf("Peter K"));
        assertTrue(screen, screen.indexOf("Peter K") < screen.indexOf("Jane D"));

        // The user drags the list up; at its end the next page (older than Jane D's) is empty.
        RecyclerView list = reviews.findViewById(R.id.recycleView);
        drag(list);
        waitForText(reviews, "No more reviews");
        // The request for the next page carries the oldest shown review's time as its cutoff.
        assertEquals("2024-03-01 14:30:00", backend.lastRequest("get_reviews").get("app_review_datetime_less"));
    }

    /** J14: after a first page that fails (the server cannot be reached), a drag of the empty list asks for nothing. */
    @Test
    public void j14_dragAfterAFailedFirstPageAsksForNothing() throws Exception {
        Activity profile = openSalon("1");
        profile.findViewById(R.id.total_reviews).performClick();
        idle();
        Activity[] opened = new Activity[1];
        // The reviews screen is opened while the server cannot be reached, and the wait lasts
        // until its latest dialog has closed after the failure.
        whileServerIsDown(() -> {
            opened[0] = follow(profile);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
        Activity reviews = opened[0];
        // Calls are counted after the server is back, so any get_reviews call caused by the drag
        // would show up as a change in the count.
        long asked = backend.calls().stream().filter("get_reviews"::equals).count();
        drag(reviews.findViewById(R.id.recycleView));
        idle();
        assertEquals(asked, backend.calls().stream().filter("get_reviews"::equals).count());
        assertFalse(reviews.isFinishing());
    }

    /** A finger dragging upwards across the view. */
    static void drag(View view) {
        // Starts at 80% of the height and moves up 40 px every 10 ms for five steps, then lifts
        // 200 px above the start at 60 ms.
        float x = view.getWidth() / 2f, y = view.getHeight() * 0.8f;
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 200, 0));
    }

    @Test
    public void j17_technicianAndServicesShowTheRunningTotal() {
        // The second technician with two services: £20 + £8 gives £28 and 30 + 15 minutes gives
        // 45.
        Activity book = openBooking(openSalon("1"));
        tapTechnician(book, 1);
        tapService(book, "Gents Cut");
        tapService(book, "Fringe Trim");
        assertEquals("£28.00", ((android.widget.TextView) book.findViewById(R.id.costCount)).getText().toString());
        assertEquals("45 Minutes", ((android.widget.TextView) book.findViewById(R.id.timeTypeTxt)).getText().toString());
        assertEquals("2", Utilities.techId);
        assertTrue(screenText(book).contains("James"));

        book.findViewById(R.id.appointment_book).performClick();
        idle();
        Intent next = nextStarted(book);
        // The next screen is checked by class name without starting it; the choices travel on in
        // the static Utilities fields.
        assertEquals(SetAppointments.class.getName(), next.getComponent().getClassName());
        assertEquals(List.of("Gents Cut", "Fringe Trim"), Utilities.serviceList);
        assertEquals(28f, Utilities.total, 0.001f);
        assertEquals(45, Utilities.time);
    }

    @Test
    public void j18_weekAndMonthCalendarsAndTheTechniciansFreeSlots() {
        // The month calendar runs from today to 14 days ahead, and the week strip and the slots
        // are shown beside it.
        Activity set = toSlots(openSalon("1"), 0, "Gents Cut");
        com.prolificinteractive.materialcalendarview.MaterialCalendarView month = set.findViewById(R.id.calendarView1);
        assertTrue(set.findViewById(R.id.calendarView).isShown());
        assertTrue(month.isShown());
        assertEquals(LocalDate.now().toString(), iso(month.getMinimumDate()));
        assertEquals(LocalDate.now().plusDays(14).toString(), iso(month.getMaximumDate()));

        int d = ordinaryDay();
        tapDay(set, d);
        assertEquals(day(d), slots(set).get(0).currentDate);
        List<String> times = slotTimes(set);
        // 15-minute slots from opening; a 30-minute service can start up to half an hour before closing.
        assertEquals("09:00", times.get(0));
        assertEquals("09:15", times.get(1));
        assertEquals("17:30", times.get(times.size() - 1));
        assertTrue(screenText(set).contains("Available slots for"));

        // On salon 1's 15-minute slots from 09:00, 09:15 is slot 2, and a 30-minute service takes
        // slots 2 and 3.
        tapSlot(set, "09:15");
        assertEquals(day(d) + " 09:15", Utilities.slotSelectedTime);
        assertEquals("2,3", Utilities.slotsArray);
        assertTrue(bookNow(set) instanceof bookingDetails);
    }

    /**
     * J18 on a 360x640 dp phone: scrolled down, two rows of slots and Book now are on screen;
     * Back from the confirm screen (which stores the salon row's blank future days) leaves the
     * week strip working.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void j18_slotsAndBookNowFitAPhoneAndBackFromConfirmKeepsTheDays() {
        // On a 360x640 dp screen, the scrolled slot area must show grid child 4 and the Book now
        // button unclipped.
        Activity set = toSlots(openSalon("1"), 0, "Gents Cut");
        int d = ordinaryDay();
        tapDay(set, d);
        GridView grid = set.findViewById(R.id.timeSlotGrid);
        ((View) grid.getParent().getParent()).scrollTo(0, grid.getBottom());
        idle();
        assertOnScreen(grid.getChildAt(4));
        assertOnScreen(set.findViewById(R.id.bookNowButtonA2));

        tapSlot(set, "10:00");
        // Back from the confirm screen must leave the week strip able to load the next day without
        // closing the slot screen.
        bookNow(set).onBackPressed();
        tapDay(set, d + 1);
        assertFalse(set.isFinishing());
    }

    /** The whole view lies within the window, unclipped. */
    static void assertOnScreen(View view) {
        android.graphics.Rect shown = new android.graphics.Rect();
        // getGlobalVisibleRect returns false when the view is fully clipped; an equal height rules
        // out partial clipping, and the bottom must lie within the root view.
        assertTrue(view.getGlobalVisibleRect(shown));
        assertEquals(view.getHeight(), shown.height());
        assertTrue(shown.bottom <= view.getRootView().getHeight());
    }

    static String iso(com.prolificinteractive.materialcalendarview.CalendarDay day) {
        // CalendarDay's month is zero-based here, hence the +1 for the ISO form.
        return String.format("%04d-%02d-%02d", day.getYear(), day.getMonth() + 1, day.getDay());
    }

    @Test
    public void j19_confirmBooksTheSlotsAndASecondTryAtThemFails() {
        // 10:00 on 15-minute slots from 09:00 is slot 5, and 45 + 15 = 60 minutes takes four
        // slots, 5 to 8; the price is £35 + £8 = £43, sent as "43.0".
        Activity set = toSlots(openSalon("1"), 0, "Ladies Cut and Blow Dry", "Fringe Trim");
        int d = ordinaryDay();
        tapDay(set, d);
        tapSlot(set, "10:00");
        Activity details = bookNow(set);
        String screen = screenText(details);
        for (String text : new String[]{"Cutting Edge Salon", "With technician: Maria", "10:00 AM",
                "Ladies Cut and Blow Dry", "Fringe Trim", "Time: 1 hour", "Cost: £43.00"}) {
            assertTrue(text + " in\n" + screen, screen.contains(text));
        }
        details.findViewById(R.id.appointment_book).performClick();
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        assertTrue(follow(details) instanceof appointmentSuccess);

        List<Map<String, String>> booked = backend.appointments(CUSTOMER_ID);
        assertEquals(1, booked.size());
        Map<String, String> app = booked.get(0);
        assertEquals(day(d) + " 10:00:00", app.get("app_start_time"));
        assertEquals("5,6,7,8", app.get("app_slots"));
        assertEquals("1", app.get("tech_id"));
        assertEquals("Ladies Cut and Blow Dry,Fringe Trim", app.get("app_services"));
        assertEquals("60", app.get("app_est_duration"));
        assertEquals("accepted", app.get("app_status"));
        assertEquals("43.0", backend.lastRequest("make_appointment").get("app_price"));

        // The same choice confirmed again (a second confirm screen for the same slot) is refused.
        Activity again = start(bookingDetails.class);
        again.findViewById(R.id.appointment_book).performClick();
        waitForText(again, "Sorry, that time has just been taken. Please choose another time.");
        assertEquals(1, backend.appointments(CUSTOMER_ID).size());
        assertEquals(null, shadowOf(again).peekNextStartedActivity());
    }

    /** J19: the confirm screen's credits panel asks for the balance on Refresh; Share then sends the invite link. */
    @Test
    public void j19_creditsPanelRefreshesTheBalanceAndShares() {
        // The credits panel asks get_cust_credits for the customer's balance on Refresh; Share
        // starts a chooser whose EXTRA_INTENT carries the invite link as text.
        Activity set = toSlots(openSalon("1"), 0, "Gents Cut");
        tapDay(set, ordinaryDay());
        tapSlot(set, "10:00");
        Activity details = bookNow(set);
        assertFalse(screenText(details).contains("run out of credits"));
        details.findViewById(R.id.refresh_data).performClick();
        waitForText(details, "Available credits 2");
        assertEquals(CUSTOMER_ID, backend.lastRequest("get_cust_credits").get("cust_id"));

        details.findViewById(R.id.share_credits).performClick();
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent share = nextStarted(details).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://booking.example/invite/1", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void j20_successShowsAcceptanceSendsTheCommentAndLeadsToAppointments() {
        // Books 11:00 for 30 minutes; the success screen must name the salon's acceptance and the
        // customer, and add the salon to the local favourites.
        Intent result = book("1", 0, ordinaryDay(), "11:00", "Gents Cut");
        // Started without AppTestBase.start, whose idling would outlast the message it shows at once.
        Activity success = Robolectric.buildActivity(appointmentSuccess.class, result).setup().get();
        waitForText(success, "Your appointment accepted by Cutting Edge Salon");
        assertTrue(screenText(success).contains("Thank you Alice Smith"));
        assertTrue(new dbHelper(success).getFavUnFavList().stream().anyMatch(f -> f.salId.equals("1")));

        ((EditText) success.findViewById(R.id.user_feedback)).setText("Lovely booking app");
        // Leaving the success screen leads to the profile and then to appointments, and sends the
        // typed comment with the customer id.
        success.findViewById(R.id.get_back_to_home).performClick();
        idle();
        Activity exit = follow(success);
        assertTrue(exit instanceof profileActivity);
        assertTrue(follow(exit) instanceof appointsments);
        // The comment request can arrive after the screens have changed, so it is polled for
        // before its fields are checked.
        waitFor(() -> backend.lastRequest("sal_app_comments") != null);
        assertEquals("Lovely booking app", backend.lastRequest("sal_app_comments").get("sac_comments"));
        assertEquals(CUSTOMER_ID, backend.lastRequest("sal_app_comments").get("cust_id"));
    }
}
