/*
 * Exercises the older booking path reached from a home-list row (SetAppointments and the
 * Appointments list) and the AllAppointments list against the recording backend. Fixture
 * appointments are made through BaseActivity.getData, the app's own transport, so they exist on
 * the server before any screen opens. The list screens poll the server about every five seconds,
 * so each test ends by calling stopPolling. openWhileServerIsSlow holds the backend's lock while a
 * screen starts, which delays its answers past the next poll and lets a test count requests.
 * Shared steps come from QueueJoinTest, HomeTestBase and BookingTest.
 */
package com.landetra.nopso.landetra;

import static com.landetra.nopso.landetra.QueueJoinTest.clickAndFollow;
import static com.landetra.nopso.landetra.QueueJoinTest.mainScreen;
import static com.landetra.nopso.landetra.QueueJoinTest.pickService;
import static com.landetra.nopso.landetra.QueueJoinTest.rowOf;
import static com.landetra.nopso.landetra.QueueJoinTest.stopPolling;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landetra.nopso.landetra.activities.AllAppointments;
import com.landetra.nopso.landetra.activities.BaseActivity;

import java.time.LocalDate;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J33: the older booking path from a salon row, and the Appointments/AllAppointments lists. */
public class LegacyBookingTest extends AppTestBase {

    /** Sends one request through the app's own transport, as another screen or device would. */
    static JSONObject send(String... keysAndValues) {
        Hashtable<String, String> data = new Hashtable<>();
        // Arguments are taken in key-value pairs, so an odd count runs past the array's end. For
        // example, send("service", "x") sends {service: Base64 of "x"}, with the keys left plain.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], Utilities.getBase64FromPlainString(keysAndValues[i + 1]));
        }
        try {
            // execute("").get() blocks until the task's result, which must be a JSON object. Any
            // failure or non-JSON reply becomes an AssertionError.
            return new JSONObject(new BaseActivity.getData(RuntimeEnvironment.getApplication(), new JSONObject(data))
                    .execute("").get());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** An appointment with Maria at Cutting Edge Salon tomorrow, booked earlier; returns its app_id. */
    static String bookedEarlier(String time, String services, String price) {
        // LocalDate prints as yyyy-MM-dd, so "10:00" gives a start of tomorrow's date plus a space
        // and "10:00". optString returns an empty string if the reply has no app_id.
        return send("service", "make_appointment", "cust_id", CUSTOMER_ID, "sal_id", "1", "tech_id", "1",
                "app_services", services, "app_price", price, "app_est_duration", "30", "app_type", "appointment",
                "app_start_time", LocalDate.now().plusDays(1) + " " + time, "app_user_info", "")
                .optString("app_id");
    }

    /** Book on the Cutting Edge Salon row, with an appointment there, opens the older Appointments list. */
    static Activity openAppointmentsFromARow() {
        MainActivity main = mainScreen();
        // This preference is set before the click, because the row's Book button reads it to
        // decide which screen to open.
        Utilities.saveDataToPrefferences("AppointmentStatus", "1", main);
        return clickAndFollow(main, rowOf(main, "Cutting Edge Salon").findViewById(R.id.makeAppoint));
    }

    static int rows(Activity list) {
        return ((ListView) list.findViewById(R.id.appointment_list_view)).getCount();
    }

    /** The row at a position as the list's adapter draws it. */
    static View row(Activity list, int position) {
        ListView view = list.findViewById(R.id.appointment_list_view);
        // A null convertView makes the adapter build a fresh row, so any position can be read
        // without being laid out.
        return view.getAdapter().getView(position, null, view);
    }

    static int listRequests() {
        // Counts every appointment-list request the backend has recorded, including repeated
        // polls.
        return Collections.frequency(backend.calls(), "lst_cust_appointments");
    }

    /**
     * Starts a list screen while the test holds the stand-in's lock, so that it answers nothing,
     * and lets it go half a second after the screen's second poll was due (5 s on).
     */
    static <T extends Activity> ActivityController<T> openWhileServerIsSlow(Class<T> type, Intent intent)
            throws InterruptedException {
        // While this lock is held, the backend answers nothing.
        synchronized (backend) {
            long opened = System.currentTimeMillis();
            ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
            // Sleeps for whatever is left of 5.5 s from opening. If setup took 1.2 s, it sleeps
            // 4.3 s, and Math.max keeps a slow setup from giving a negative delay.
            Thread.sleep(Math.max(0, opened + 5500 - System.currentTimeMillis()));
            return screen;
        }
    }

    /**
     * Book on a favourite row opens SetAppointments once, with the salon's technicians and
     * services; the choice is then booked through the date and slot stage and bookingDetails.
     */
    @Test
    public void bookOnARowBooksTheChosenTechnicianAndServices() {
        MainActivity main = mainScreen();
        // rows() skips the header, so a list index plus 1 is the adapter position. After the
        // heart, the salon moves to position 1.
        HomeTestBase.clickHeart(main, HomeTestBase.rows(main).indexOf("Cutting Edge Salon") + 1);
        View favourite = HomeTestBase.row(main, 1).findViewById(R.id.fav_tile);
        Activity set = clickAndFollow(main, favourite.findViewById(R.id.makeAppoint));
        assertTrue(set instanceof SetAppointments);
        // Nothing else was started, so the click opened exactly one screen.
        assertEquals(null, shadowOf(main).peekNextStartedActivity());
        assertEquals("1", backend.lastRequest("sal_servs_techs").get("sal_id"));
        assertTrue(set.findViewById(R.id.appointView1).isShown());
        assertTrue(screenText(set).contains("Cutting Edge Salon"));

        set.findViewById(R.id.nextButtonA1).performClick();
        // Next checks the technician first and the service second, and each missing choice is
        // reported by a toast.
        assertEquals("Please choose a technician before proceeding.", ShadowToast.getTextOfLatestToast());
        TwoWayView techs = set.findViewById(R.id.lvItems);
        // Selects the first technician in the horizontal list.
        techs.performItemClick(techs.getChildAt(0), 0, 0);
        set.findViewById(R.id.nextButtonA1).performClick();
        assertEquals("Please choose a service before proceeding.", ShadowToast.getTextOfLatestToast());
        pickService(set, "Gents Cut");
        set.findViewById(R.id.nextButtonA1).performClick();
        assertTrue(set.findViewById(R.id.appointView2).isShown());
        // Moving to the date stage shows a dialog while it loads. The test waits for it to close
        // before tapping a day.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        int d = BookingTest.ordinaryDay();
        BookingTest.tapDay(set, d);
        assertEquals("1", backend.lastRequest("get_tech_slots").get("tech_id"));
        BookingTest.tapSlot(set, "10:00");
        Activity details = BookingTest.confirm(set);
        // Confirming opens the booking-details screen once the booking request has been answered.
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        stopPolling(set);
        Map<String, String> app = backend.appointments(CUSTOMER_ID).get(0);
        assertEquals("1", app.get("sal_id"));
        assertEquals("1", app.get("tech_id"));
        assertEquals("Gents Cut", app.get("app_services"));
        assertEquals("30", app.get("app_est_duration"));
        assertEquals(BookingTest.day(d) + " 10:00:00", app.get("app_start_time"));
        // The price is sent as a decimal string, here "20.0" for the single service.
        assertEquals("20.0", backend.lastRequest("make_appointment").get("app_price"));
    }

    /** Call on a favourite row names the salon's number and dials it. */
    @Test
    public void callOnAFavouriteRowDialsTheSalon() {
        MainActivity main = mainScreen();
        HomeTestBase.clickHeart(main, HomeTestBase.rows(main).indexOf("Cutting Edge Salon") + 1);
        HomeTestBase.row(main, 1).findViewById(R.id.fav_tile).findViewById(R.id.callView).performClick();
        idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking Call first asks in a dialog that shows the salon's number, and only the
        // positive button dials.
        assertTrue(visibleTexts(ask.getWindow().getDecorView()).contains("02079460001"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02079460001", dial.getDataString());
    }

    @Test
    public void appointmentsListsCancelsAndReschedules() {
        String first = bookedEarlier("10:00", "Gents Cut", "20");
        // The second appointment has two services and a price of 28. It is the one rescheduled
        // below.
        String second = bookedEarlier("12:00", "Gents Cut,Fringe Trim", "28");
        Activity list = openAppointmentsFromARow();
        assertTrue(list instanceof Appointments);
        // The rows arrive through polling, so the test waits for them rather than reading at once.
        waitFor(() -> rows(list) == 2);
        assertTrue(visibleTexts(row(list, 0)).contains("Cost: $20"));

        // Cancelling the first row removes it once the server has marked that appointment
        // cancelled.
        row(list, 0).findViewById(R.id.app_cancel).performClick();
        waitFor(() -> rows(list) == 1);
        assertEquals("cancelled", backend.appointment(first).get("app_status"));

        // After the cancel, row 0 holds the second appointment.
        Activity set = clickAndFollow(list, row(list, 0).findViewById(R.id.app_reschedule));
        assertTrue(set instanceof SetAppointments);
        assertEquals("update", set.getIntent().getStringExtra("appType"));
        assertEquals(second, set.getIntent().getStringExtra("appId"));
        assertEquals("Gents Cut,Fringe Trim", set.getIntent().getStringExtra("appointmentServices"));
        assertEquals("Update appointment", ((TextView) set.findViewById(R.id.bookNowButtonA2)).getText().toString());
        // Duration and cost are taken from the appointment being changed, not recomputed from the
        // services.
        assertEquals("30", ((TextView) set.findViewById(R.id.timeCount)).getText().toString());
        assertEquals("28", ((TextView) set.findViewById(R.id.costCount)).getText().toString());
        // The appointment's technician, services and time come chosen, so Next takes them on.
        set.findViewById(R.id.nextButtonA1).performClick();
        assertTrue(set.findViewById(R.id.appointView2).isShown());
        // The comma-joined services are split into a list once Next takes them on.
        assertEquals(List.of("Gents Cut", "Fringe Trim"), Utilities.serviceList);
        assertEquals(30, Utilities.time);
        // The slot fetch is allowed to finish before polling stops, so no reply arrives after the
        // test.
        waitFor(() -> !((SetAppointments) set).isFetching);
        stopPolling(list);
        stopPolling(set);
    }

    @Test
    public void appointmentsKeepsARowTheServerWouldNotCancel() {
        String first = bookedEarlier("10:00", "Gents Cut", "20");
        Activity list = openAppointmentsFromARow();
        waitFor(() -> rows(list) == 1);
        // The server now holds the appointment as finished, so it refuses the cancel.
        backend.setAppointmentStatus(first, "finished");

        row(list, 0).findViewById(R.id.app_cancel).performClick();
        // The screen must have sent the cancel and closed its dialog before the row count is
        // checked.
        waitFor(() -> backend.lastRequest("cancel_app") != null && !ShadowDialog.getLatestDialog().isShowing());
        idle();
        assertEquals(1, rows(list));
        assertEquals("finished", backend.appointment(first).get("app_status"));
        stopPolling(list);
    }

    @Test
    public void appointmentsShowsNoneOnceTheLastIsCancelled() throws InterruptedException {
        bookedEarlier("10:00", "Gents Cut", "20");
        Activity list = openAppointmentsFromARow();
        waitFor(() -> rows(list) == 1);
        row(list, 0).findViewById(R.id.app_cancel).performClick();
        waitFor(() -> rows(list) == 0);

        int asked = listRequests();
        // Waits for one more poll after the list became empty, then gives its reply 300 ms to be
        // delivered before the list is checked again.
        waitFor(() -> listRequests() > asked); // the next poll, whose list is empty
        Thread.sleep(300);
        idle();
        assertEquals(0, rows(list));
        stopPolling(list);
    }

    @Test
    public void appointmentsKeepsItsRowsWhileTheServerCannotBeReached() {
        bookedEarlier("10:00", "Gents Cut", "20");
        Activity list = openAppointmentsFromARow();
        waitFor(() -> rows(list) == 1);
        // 5.5 s is one poll interval plus a margin, so at least one poll falls due while the
        // server cannot be reached.
        long nextPollOver = System.currentTimeMillis() + 5500;
        whileServerIsDown(() -> waitFor(() -> System.currentTimeMillis() > nextPollOver));
        assertEquals(1, rows(list));
        stopPolling(list);
    }

    /** A reply slower than the 5 s between polls: the next poll waits for it instead of asking again. */
    @Test
    public void appointmentsAsksAgainOnlyAfterASlowReply() throws InterruptedException {
        bookedEarlier("10:00", "Gents Cut", "20");
        MainActivity main = mainScreen();
        Utilities.saveDataToPrefferences("AppointmentStatus", "1", main);
        rowOf(main, "Cutting Edge Salon").findViewById(R.id.makeAppoint).performClick();
        // The intent that Book started is built here while the backend is held, so its first reply
        // arrives only after the second poll was due.
        Activity list = openWhileServerIsSlow(Appointments.class, nextStarted(main)).get();
        waitBriefly(() -> rows(list) == 1);
        // Half a second after the slow reply, there is still only one request: the poll that fell
        // due while waiting did not ask again.
        Thread.sleep(500);
        assertEquals(1, listRequests());
        stopPolling(list);
    }

    @Test
    public void allAppointmentsListsTheCustomersAppointments() {
        bookedEarlier("10:00", "Gents Cut", "20");
        BookingTest.openSalon("1");
        Activity all = start(AllAppointments.class);
        waitFor(() -> rows(all) == 1);
        assertTrue(visibleTexts(row(all, 0)).contains("accepted"));
        assertTrue(visibleTexts(row(all, 0)).contains("Cutting Edge Salon (Maria)"));
        stopPolling(all);
    }

    @Test
    public void allAppointmentsAsksAgainOnlyAfterASlowReplyAndStopsWhenLeft() throws InterruptedException {
        bookedEarlier("10:00", "Gents Cut", "20");
        BookingTest.openSalon("1");
        ActivityController<AllAppointments> all = openWhileServerIsSlow(AllAppointments.class,
                new Intent(RuntimeEnvironment.getApplication(), AllAppointments.class));
        waitBriefly(() -> rows(all.get()) == 1);
        Thread.sleep(500);
        assertEquals(1, listRequests());

        // Ends the screen's lifecycle without stopPolling. Waiting 5.5 s, longer than one
        // interval, shows that leaving the screen alone stops the polling.
        all.pause().stop().destroy();
        Thread.sleep(5500);
        assertEquals(1, listRequests());
    }
}
