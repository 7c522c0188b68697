/*
 * Drives the customer account screens (notifications, credits with invite sharing, and app
 * feedback) through Robolectric against the shared test backend inherited from AppTestBase. Each
 * test first logs in the seeded customer, then seeds backend state or preferences, starts one
 * activity and polls with waitFor or waitForText, because the screens fill in asynchronously.
 * Booking and server messages reuse helpers from AccountAppointmentsTest, so notification texts
 * are built with its shown formatter to match what the screen renders.
 */
package com.landetra.nopso.landetra;

import static com.landetra.nopso.landetra.AccountAppointmentsTest.book;
import static com.landetra.nopso.landetra.AccountAppointmentsTest.day;
import static com.landetra.nopso.landetra.AccountAppointmentsTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.landetra.nopso.landetra.adapters.StickyAdapter;
import com.landetra.nopso.landetra.dataClasses.Notification;

import com.landetra.nopso.landetra.activities.appFeedback;
import com.landetra.nopso.landetra.activities.notifications;
import com.landetra.nopso.landetra.activities.userCredistctivity;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AccountPagesTest extends AppTestBase {

    /**
     * Pins the backend clock to 10:00 local time on the given date, so anything the backend
     * records next is stamped with that day; the test uses this to place one confirmation on
     * yesterday and the rest on today.
     */
    static void clockAt(LocalDate date) {
        ZoneId zone = ZoneId.systemDefault();
        backend.setClock(Clock.fixed(date.atTime(10, 0).atZone(zone).toInstant(), zone));
    }

    /**
     * Four notifications are expected: yesterday's confirmation of the first booking, then today's
     * confirmation of the second, its move from 12:00 to 13:00 and the first booking's
     * cancellation. They are listed newest first, so the cancellation sent last comes first.
     */
    @Test
    public void notificationsAreGroupedByDateNewestFirst() throws Exception {
        logInSeededCustomer();
        clockAt(LocalDate.now().minusDays(1));
        String first = book("1", "1", "Gents Cut", "20", "30", day(2) + " 11:00");
        clockAt(LocalDate.now());
        String second = book("1", "2", "Fringe Trim", "8", "15", day(3) + " 12:00");
        send("service", "update_appointment", "app_id", second, "app_start_time", day(3) + " 13:00", "app_slots", "",
                "app_price", "8", "app_est_duration", "15", "app_type", "appointment", "app_status", "accepted",
                "sal_id", "1", "tech_id", "2", "app_services", "Fringe Trim", "cust_id", CUSTOMER_ID,
                "device_datetime", Utilities.getCurrentDateTime2());
        send("service", "cancel_app", "app_id", first, "device_datetime", Utilities.getCurrentDateTime());

        notifications screen = start(notifications.class);
        StickyListHeadersListView list = screen.findViewById(R.id.list_notification);
        // The list is loaded asynchronously, so this waits until all four rows are present before
        // the adapter is read.
        waitFor(() -> list.getAdapter().getCount() == 4);
        StickyAdapter adapter = (StickyAdapter) list.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Notification n = (Notification) adapter.getItem(i);
            // A header view is built for each row with no view to recycle, so the visible date
            // text can be paired with that row's message.
            String header = ((TextView) adapter.getHeaderView(i, null, list).findViewById(R.id.heading_text_view)).getText().toString();
            shown.add(header + " | " + n.notificationMessage);
        }
        String today = LocalDate.now().toString(), yesterday = LocalDate.now().minusDays(1).toString();
        assertEquals(List.of(
                today + " | Your appointment at Cutting Edge Salon on " + AccountAppointmentsTest.shown(day(2) + " 11:00") + " has been cancelled.",
                today + " | Your appointment at Cutting Edge Salon has been moved to " + AccountAppointmentsTest.shown(day(3) + " 13:00") + ".",
                today + " | Your appointment at Cutting Edge Salon on " + AccountAppointmentsTest.shown(day(3) + " 12:00") + " is confirmed.",
                yesterday + " | Your appointment at Cutting Edge Salon on " + AccountAppointmentsTest.shown(day(2) + " 11:00") + " is confirmed."), shown);
        // Rows 0 to 2 all fall on today and must share one sticky header, while row 3 from
        // yesterday must start a new one.
        assertEquals(adapter.getHeaderId(0), adapter.getHeaderId(2));
        assertTrue(adapter.getHeaderId(2) != adapter.getHeaderId(3));
    }

    /**
     * The balance set on the backend must appear on screen, and the share button must request the
     * customer's invite URL and hand it to a system chooser wrapping a plain send intent.
     */
    @Test
    public void creditsShowTheBalanceAndShareTheInviteLink() {
        logInSeededCustomer();
        backend.setCredits(CUSTOMER_ID, "7");
        userCredistctivity screen = start(userCredistctivity.class);
        TextView balance = screen.findViewById(R.id.total_credits_availbale);
        waitFor(() -> balance.getText().toString().equals("7"));

        screen.findViewById(R.id.share_credits).performClick();
        // The share URL is fetched before any intent starts, so the test waits for the started
        // activity instead of checking right after the click.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(CUSTOMER_ID, backend.lastRequest("get_share_url").get("cust_id"));
        assertEquals("http://booking.example/invite/1", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Overwriting the stored cust_id after login makes the share request go out for a customer the
     * backend rejects, so its error text is shown and no chooser is started.
     */
    @Test
    public void shareForAnUnknownCustomerShowsTheServerError() {
        logInSeededCustomer();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("cust_id", "99").commit();
        userCredistctivity screen = start(userCredistctivity.class);
        screen.findViewById(R.id.share_credits).performClick();
        waitForText(screen, "Unknown customer");
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }

    @Test
    public void feedbackIsSentAndThanked() {
        logInSeededCustomer();
        appFeedback screen = start(appFeedback.class);
        ((EditText) screen.findViewById(R.id.user_feedback)).setText("Please add evening slots");
        screen.findViewById(R.id.user_feedback_button).performClick();
        waitForText(screen, "Thanks for your feedback!");

        // Exactly one feedback record must reach the backend, carrying the typed text and the
        // logged-in customer's id.
        assertEquals(1, backend.feedback().size());
        assertEquals("Please add evening slots", backend.feedback().get(0).get("sac_comments"));
        assertEquals(CUSTOMER_ID, backend.feedback().get(0).get("cust_id"));
        // The screen closes only after the thank-you is handled, so pending main-looper work is
        // run before checking that it is finishing.
        idle();
        assertTrue(screen.isFinishing());
    }

    /**
     * With nothing typed, the validation message must appear, the feedback call must never reach
     * the backend and the screen must stay open.
     */
    @Test
    public void emptyFeedbackIsNotSent() {
        logInSeededCustomer();
        appFeedback screen = start(appFeedback.class);
        AccountAppointmentsTest.touchBelow(screen.findViewById(R.id.hide_keyboard)); // no field has focus yet
        screen.findViewById(R.id.user_feedback_button).performClick();
        waitForText(screen, "Please type your feedback first.");
        assertFalse(backend.calls().contains("sal_app_comments"));
        assertFalse(screen.isFinishing());
    }
}
