package com.landetra.nopso.landetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import android.app.Activity;
import android.widget.GridView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.landetra.nopso.landetra.activities.AppRating;
import com.landetra.nopso.landetra.activities.BaseActivity;
import com.landetra.nopso.landetra.activities.bookAppointments;
import com.landetra.nopso.landetra.activities.bookingDetails;
import com.landetra.nopso.landetra.dataClasses.Slot;
import com.landetra.nopso.landetra.activities.appointsments;
import com.landetra.nopso.landetra.dataClasses.appointmentList;
import com.landetra.nopso.landetra.databases.dbHelper;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class AccountAppointmentsTest extends AppTestBase {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sends a request as the app's screens do (getData with Base64 values); returns the reply. */
    static JSONObject send(String... keysAndValues) throws Exception {
        Hashtable<String, String> d = new Hashtable<>();
        for (int i = 0; i < keysAndValues.length; i += 2) d.put(keysAndValues[i], Utilities.getBase64FromPlainString(keysAndValues[i + 1]));
        return new JSONObject(new BaseActivity.getData(app(), new JSONObject(d)).execute("").get());
    }

    /** Books as bookingDetails does (make_appointment with its keys); returns the new app_id. */
    static String book(String salId, String techId, String services, String price, String duration, String start) throws Exception {
        return send("service", "make_appointment", "app_start_time", start, "app_slots", "", "app_price", price,
                "app_est_duration", duration, "app_type", "appointment", "app_status", "accepted", "sal_id", salId,
                "tech_id", techId, "app_services", services, "cust_id", CUSTOMER_ID,
                "device_datetime", Utilities.getCurrentDateTime2(), "app_user_info", "test").getString("app_id");
    }

    /** "yyyy-MM-dd HH:mm" as the backend's messages show it ("17 Dec 2026 at 11:00"). */
    static String shown(String dateTime) {
        return java.time.LocalDateTime.parse(dateTime.replace(' ', 'T'))
                .format(java.time.format.DateTimeFormatter.ofPattern("d MMM yyyy 'at' HH:mm", java.util.Locale.UK));
    }

    static String day(int fromToday) {
        return LocalDate.now().plusDays(fromToday).toString();
    }

    static List<String> appIdsInDb() {
        List<String> ids = new ArrayList<>();
        for (appointmentList a : new dbHelper(app()).getAllAppointment()) ids.add(a.appId);
        return ids;
    }

    static appointsments openAppointments() {
        appointsments screen = start(appointsments.class);
        waitFor(() -> backend.calls().contains("lst_cust_appointments")
                && ((RecyclerView) screen.findViewById(R.id.recycler_view_1)).getAdapter().getItemCount()
                + ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount()
                == backend.appointments(CUSTOMER_ID).size());
        idle();
        return screen;
    }

    @Test
    public void appointmentsListUpcomingAndPastAndArmReminders() throws Exception {
        logInSeededCustomer();
        String upcoming = book("1", "1", "Gents Cut,Full Colour", "80", "90", day(2) + " 11:00");
        String finished = book("1", "2", "Fringe Trim", "8", "15", day(-1) + " 11:00");
        backend.setAppointmentStatus(finished, "finished");

        appointsments screen = openAppointments();
        assertTrue(screenText(screen).contains("Time: 1 hr 30 Minutes"));

        assertEquals(List.of(upcoming, finished).stream().sorted().toList(), appIdsInDb().stream().sorted().toList());
        RecyclerView up = screen.findViewById(R.id.recycler_view_1), past = screen.findViewById(R.id.recycler_view);
        assertEquals(1, up.getAdapter().getItemCount());
        assertEquals(1, past.getAdapter().getItemCount());
        assertTrue(screenText(screen).contains("Cutting Edge Salon"));
        screen.findViewById(R.id.item_2).performClick();
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_past_app).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.view_up_coming_app).getVisibility());

        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
    }

    /** The customer has opened the salon's profile before (profileActivity stores its techs and services), as MyRecyclerAdapter starts it. */
    static void visitSalonProfile(String salId) {
        Intent intent = new Intent(app(), profileActivity.class).putExtra("isAppointment", true).putExtra("salId", salId);
        Utilities.futureDays = backend.salon(salId).get("sal_future_app_days");
        start(profileActivity.class, intent);
        waitFor(() -> new dbHelper(app()).getTechPics().stream().anyMatch(t -> salId.equals(t.salId)));
    }

    static View row(appointsments screen, int list, int position) {
        RecyclerView rv = screen.findViewById(list);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    /** A device always reports the app's own task to getRunningTasks, which bookAppointments reads; Robolectric reports none. */
    static void runningTask(Class<?> top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app(), top);
        task.numActivities = 1;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
    }

    /** Reschedule on the first upcoming row, ticking the given services on bookAppointments; returns its SetAppointments. */
    static Activity rescheduleToSlots(String... addServices) {
        appointsments screen = openAppointments();
        runningTask(appointsments.class);
        row(screen, R.id.recycler_view_1, 0).findViewById(R.id.rechedule_button).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Activity services = follow(screen);
        assertTrue(services instanceof bookAppointments);
        for (String service : addServices) BookingTest.tapService(services, service);
        services.findViewById(R.id.appointment_book).performClick();
        idle();
        Activity slots = follow(services);
        assertTrue(slots instanceof SetAppointments);
        BookingTest.slotScreens.add((SetAppointments) slots);
        waitFor(() -> ((GridView) slots.findViewById(R.id.timeSlotGrid)).getAdapter().getCount() > 5);
        return slots;
    }

    /** Leaves the reschedules' slot screens to stop refetching, so none picks a slot in a later test. */
    @After
    public void stopSlotRefetching() {
        for (SetAppointments set : BookingTest.slotScreens) set.isShutdown = true;
        BookingTest.slotScreens.clear();
    }

    @Test
    public void rescheduleMovesTheAppointmentThroughTheBookingScreens() throws Exception {
        logInSeededCustomer();
        visitSalonProfile("1");
        String appId = book("1", "1", "Gents Cut", "20", "30", day(2) + " 11:00");
        Activity slots = rescheduleToSlots();
        GridView grid = slots.findViewById(R.id.timeSlotGrid);
        int at = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Slot) grid.getAdapter().getItem(i)).start_time.equals("14:00")) at = i;
        }
        grid.performItemClick(null, at, at);
        slots.findViewById(R.id.bookNowButtonA2).performClick();
        idle();
        Activity details = follow(slots);
        assertTrue(details instanceof bookingDetails);
        details.findViewById(R.id.appointment_book).performClick();
        waitFor(() -> backend.appointment(appId).get("app_start_time").equals(day(2) + " 14:00:00"));

        assertEquals(appId, backend.lastRequest("update_appointment").get("app_id"));
        assertEquals(1, backend.appointments(CUSTOMER_ID).size());
        // the old slots are free again: another booking at 11:00 with the same stylist is taken
        book("1", "1", "Gents Cut", "20", "30", day(2) + " 11:00");
    }

    @Test
    public void rescheduleKeepingThePreselectedSlotSendsItsOwnDateAndTime() throws Exception {
        logInSeededCustomer();
        visitSalonProfile("1");
        String appId = book("1", "1", "Gents Cut", "20", "30", day(2) + " 11:00");
        String ownSlots = backend.appointment(appId).get("app_slots");
        Activity slots = rescheduleToSlots("Fringe Trim");
        waitFor(() -> day(2).equals(((SetAppointments) slots).currentSelectedDate) && Utilities.slotSelectedTime.endsWith("11:00"));
        slots.findViewById(R.id.bookNowButtonA2).performClick();
        idle();
        follow(slots).findViewById(R.id.appointment_book).performClick();
        waitFor(() -> backend.lastRequest("update_appointment") != null);

        assertEquals(appId, backend.lastRequest("update_appointment").get("app_id"));
        assertEquals(day(2) + " 11:00", backend.lastRequest("update_appointment").get("app_start_time"));
        assertEquals(ownSlots, backend.lastRequest("update_appointment").get("app_slots"));
    }

    /** J33 after J22: a home row's Book starts on today with no slot chosen, whatever a reschedule left. */
    @Test
    public void aHomeRowBookAfterARescheduleStartsWithNoSlotChosen() throws Exception {
        logInSeededCustomer();
        visitSalonProfile("1");
        book("1", "1", "Gents Cut", "20", "30", day(2) + " 11:00");
        rescheduleToSlots();
        MainActivity main = QueueJoinTest.mainScreen();
        Activity set = QueueJoinTest.clickAndFollow(main, QueueJoinTest.rowOf(main, "Cutting Edge Salon").findViewById(R.id.makeAppoint));
        TwoWayView techs = set.findViewById(R.id.lvItems);
        techs.performItemClick(techs.getChildAt(0), 0, 0);
        QueueJoinTest.pickService(set, "Gents Cut");
        set.findViewById(R.id.nextButtonA1).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertEquals(day(0), ((SetAppointments) set).currentSelectedDate);
        set.findViewById(R.id.bookNowButtonA2).performClick();
        waitForText(set, "Please select a time slot");
        QueueJoinTest.stopPolling(set);
    }

    @Test
    public void cancelAsksThenRemovesTheAppointment() throws Exception {
        logInSeededCustomer();
        String appId = book("1", "1", "Gents Cut", "20", "30", day(2) + " 11:00");
        appointsments screen = openAppointments();

        row(screen, R.id.recycler_view_1, 0).findViewById(R.id.cancel_button).performClick();
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure want to cancel appointment", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.recycler_view_1)).getAdapter().getItemCount() == 0);

        assertEquals("cancelled", backend.appointment(appId).get("app_status"));
        assertTrue(appIdsInDb().isEmpty());
    }

    @Test
    public void aRefreshThatCannotReachTheServerKeepsTheStoredAppointments() throws Exception {
        logInSeededCustomer();
        String appId = book("1", "1", "Gents Cut", "20", "30", day(2) + " 11:00");
        appointsments screen = openAppointments();
        whileServerIsDown(() -> {
            screen.findViewById(R.id.refresh_data).performClick();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
        assertEquals(List.of(appId), appIdsInDb());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recycler_view_1)).getAdapter().getItemCount());
        assertTrue(screenText(screen).contains("Cutting Edge Salon"));
    }

    /** Cancels the row with Yes and waits until the cancelCount-th request is over and its progress dialog gone. */
    static void cancelRow(View row, int cancelCount) {
        row.findViewById(R.id.cancel_button).performClick();
        idle();
        Dialog ask = ShadowDialog.getLatestDialog(); // the past list asks with the support library's AlertDialog
        (ask instanceof AlertDialog ? ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.support.v7.app.AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        waitFor(() -> Collections.frequency(backend.calls(), "cancel_app") == cancelCount && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRefusedCancelKeepsTheRowAndReleasesTheScreen() throws Exception {
        logInSeededCustomer();
        String upcoming = book("1", "1", "Gents Cut", "20", "30", day(2) + " 11:00");
        String started = book("1", "2", "Fringe Trim", "8", "15", day(-1) + " 11:00");
        appointsments screen = openAppointments();
        backend.setAppointmentStatus(upcoming, "cancelled");
        backend.setAppointmentStatus(started, "cancelled");

        cancelRow(row(screen, R.id.recycler_view_1, 0), 1);
        screen.findViewById(R.id.item_2).performClick();
        idle();
        cancelRow(row(screen, R.id.recycler_view, 0), 2);
        assertEquals(started, backend.lastRequest("cancel_app").get("app_id"));
        assertEquals(2, appIdsInDb().size());
    }

    @Test
    public void servingAppointmentsAndUnknownSalonsCannotBeChanged() throws Exception {
        logInSeededCustomer();
        String appId = book("1", "1", "Gents Cut", "20", "30", day(2) + " 11:00");
        appointsments screen = openAppointments();
        // no stylists of this salon are stored (its profile was never opened)
        row(screen, R.id.recycler_view_1, 0).findViewById(R.id.rechedule_button).performClick();
        waitForText(screen, "No details available for this appointment.");
        // "No" keeps the appointment
        row(screen, R.id.recycler_view_1, 0).findViewById(R.id.cancel_button).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("accepted", backend.appointment(appId).get("app_status"));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recycler_view_1)).getAdapter().getItemCount());

        backend.setAppointmentStatus(appId, "serving");
        screen.findViewById(R.id.refresh_data).performClick();
        waitFor(() -> row(screen, R.id.recycler_view_1, 0) != null
                && ((TextView) row(screen, R.id.recycler_view_1, 0).findViewById(R.id.app_status)).getText().toString().equals("serving"));
        row(screen, R.id.recycler_view_1, 0).findViewById(R.id.rechedule_button).performClick();
        waitForText(screen, "Cannot reschedule already serving appointment.");
        row(screen, R.id.recycler_view_1, 0).findViewById(R.id.cancel_button).performClick();
        waitForText(screen, "Cannot cancel  already serving appointment.");
        assertEquals("serving", backend.appointment(appId).get("app_status"));
    }

    /** Touches the rating bar on its given star, as a finger does. */
    static void tapStar(View bar, int star) {
        float x = bar.getWidth() * (star - 0.5f) / 5f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
        }
    }

    /** Touches the view near its bottom edge, beside any field in it, as a finger does. */
    static void touchBelow(View view) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2f, view.getHeight() - 2f, 0));
        }
    }

    @Test
    public void backWhileWritingACommentOnlyClosesTheKeyboard() throws Exception {
        logInSeededCustomer();
        Activity rating = start(AppRating.class, new Intent(app(), AppRating.class).putExtra("activityExit", true).putExtra("app_id", "1"));
        touchBelow(rating.findViewById(R.id.hide_keyboard)); // no field has focus yet
        rating.findViewById(R.id.user_rating_comments).performClick();
        assertFalse(rating.findViewById(R.id.ratingBar1).isShown());
        rating.onBackPressed();
        idle();
        assertFalse(rating.isFinishing());
        assertTrue(rating.findViewById(R.id.ratingBar1).isShown());
        rating.onBackPressed();
        assertTrue(rating.isFinishing());
    }

    @Test
    public void rateNowOnAFinishedVisitSendsTheReview() throws Exception {
        logInSeededCustomer();
        String appId = book("1", "1", "Gents Cut", "20", "30", day(-1) + " 11:00");
        backend.setAppointmentStatus(appId, "finished");
        appointsments screen = openAppointments();
        screen.findViewById(R.id.item_2).performClick();
        idle();

        View rateNow = row(screen, R.id.recycler_view, 0).findViewById(R.id.rate_now);
        assertTrue(rateNow.isShown());
        rateNow.performClick();
        Activity rating = follow(screen);
        assertTrue(rating instanceof AppRating);
        View submit = rating.findViewById(R.id.submitButton);
        assertFalse(submit.isEnabled());
        tapStar(rating.findViewById(R.id.ratingBar1), 4);
        assertTrue(submit.isEnabled());
        ((EditText) rating.findViewById(R.id.user_rating_comments)).setText("Quick and friendly");
        submit.performClick();
        waitForText(rating, "Thanks for your review");

        assertEquals("4.0", backend.appointment(appId).get("app_rating"));
        assertEquals("Quick and friendly", backend.appointment(appId).get("app_review"));
        assertEquals("4.4", backend.salonRating("1")); // 5, 4 and 4.5 before
        idle();
        assertTrue(rating.isFinishing());
    }

    /** Each row of a list as its adapter binds it, found by the services it shows. */
    static Map<String, View> rowsByService(appointsments screen, int list) {
        RecyclerView rv = screen.findViewById(list);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        Map<String, View> rows = new HashMap<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(rv, 0);
            adapter.onBindViewHolder(holder, i);
            rows.put(String.join(",", visibleTexts(holder.itemView.findViewById(R.id.service2_items))).trim(), holder.itemView);
        }
        return rows;
    }

    @Test
    public void pastTabHoldsFinishedOrStartedVisitsAndOffersRatingOnlyOnceFinished() throws Exception {
        logInSeededCustomer();
        book("1", "1", "Gents Cut", "20", "30", day(2) + " 11:00");
        book("1", "1", "Fringe Trim", "8", "15", day(-1) + " 11:00");
        backend.setAppointmentStatus(book("1", "2", "Full Colour", "60", "60", day(3) + " 11:00"), "finished");
        String reviewed = book("1", "2", "Ladies Cut and Blow Dry", "35", "45", day(-2) + " 11:00");
        backend.setAppointmentStatus(reviewed, "finished");
        send("service", "review_appointment", "app_id", reviewed, "app_rating", "3.0", "app_review", " ",
                "device_datetime", Utilities.getCurrentDateTime2());
        appointsments screen = openAppointments();

        assertEquals(Set.of("Gents Cut"), rowsByService(screen, R.id.recycler_view_1).keySet());
        Map<String, View> past = rowsByService(screen, R.id.recycler_view);
        assertEquals(Set.of("Fringe Trim", "Full Colour", "Ladies Cut and Blow Dry"), past.keySet());
        View startedNotFinished = past.get("Fringe Trim"), finished = past.get("Full Colour"), rated = past.get("Ladies Cut and Blow Dry");
        assertEquals(View.GONE, startedNotFinished.findViewById(R.id.rate_now).getVisibility());
        assertEquals(View.VISIBLE, startedNotFinished.findViewById(R.id.cancel_button).getVisibility());
        assertEquals(View.VISIBLE, finished.findViewById(R.id.rate_now).getVisibility());
        assertEquals(View.GONE, finished.findViewById(R.id.rechedule_button).getVisibility());
        assertEquals(View.GONE, rated.findViewById(R.id.rate_now).getVisibility());
        SimpleRatingBar stars = rated.findViewById(R.id.ratingBar1);
        assertEquals(View.VISIBLE, stars.getVisibility());
        assertEquals(3.0f, stars.getRating(), 0f);
    }

    @Test
    public void ratingWithoutACommentSendsABlankOne() throws Exception {
        logInSeededCustomer();
        String appId = book("1", "1", "Gents Cut", "20", "30", day(-1) + " 11:00");
        backend.setAppointmentStatus(appId, "finished");
        Activity rating = start(AppRating.class, new Intent(app(), AppRating.class).putExtra("activityExit", true).putExtra("app_id", appId));
        tapStar(rating.findViewById(R.id.ratingBar1), 1);
        rating.findViewById(R.id.submitButton).performClick();
        waitForText(rating, "Thanks for your review");
        assertEquals("1.0", backend.lastRequest("review_appointment").get("app_rating"));
        assertEquals(" ", backend.lastRequest("review_appointment").get("app_review"));
    }
}
