/*
 * End-to-end tests of joining the walk-in queue. mainScreen logs the seeded customer in and drives
 * the splash to MainActivity until the "Cutting Edge Salon" row appears. From there, rowOf finds a
 * salon's tile, clickAndFollow opens the screen a click starts, pickService toggles services, and
 * the booked appointment is read back from the fake backend. Queue screens keep polling on their
 * own, so each test ends with stopPolling. The third test writes the preferences a join leaves
 * behind and moves appointments through statuses on the backend to watch the queue screen follow.
 */
package com.landetra.nopso.landetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landetra.nopso.landetra.activities.selectQueueSerrvices;
import com.landetra.nopso.landetra.activities.splashscreen;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J32: the walk-in queue, from a salon row's "Join queue" to QueueActivity. */
public class QueueJoinTest extends AppTestBase {

    /** The launcher as the logged-in customer: splash syncs the salons and opens MainActivity. */
    static MainActivity mainScreen() {
        // The customer is logged in before the splash starts, so the launch takes the logged-in
        // path.
        logInSeededCustomer();
        Activity splash = start(splashscreen.class, LaunchTest.launcherIntent());
        // follow takes the activity the splash started, so the test first waits until the splash
        // has started one.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = (MainActivity) follow(splash);
        // The list fills only after the salon sync, so rowOf returning null here keeps the wait
        // going.
        waitFor(() -> rowOf(main, "Cutting Edge Salon") != null);
        return main;
    }

    /** The list row (non-favourite tile) that shows the salon's name, scrolled into view. */
    static View rowOf(MainActivity main, String salonName) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Each position is scrolled to and idled so that the RecyclerView binds a holder for it.
        // findViewHolderForAdapterPosition gives null for positions that are not bound. Only a
        // shown unfav_tile whose salonName matches is returned.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            View tile = holder == null ? null : holder.itemView.findViewById(R.id.unfav_tile);
            if (tile != null && tile.isShown()
                    && salonName.equals(((TextView) tile.findViewById(R.id.salonName)).getText().toString())) {
                return tile;
            }
        }
        // Reaching the end without a match gives null rather than an error, because callers poll
        // on it.
        return null;
    }

    /** Clicks a row's option and opens the screen it starts once its worker has fetched. */
    static Activity clickAndFollow(Activity from, View option) {
        // The click may start its screen only after background work, so the helper waits for a
        // started activity before following it.
        option.performClick();
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from);
    }

    static void pickService(Activity screen, String name) {
        ListView services = screen.findViewById(R.id.serviceList);
        for (int i = 0; i < services.getCount(); i++) {
            // With a null convertView, getView builds a fresh row for each position, so items that
            // are off screen can still be matched by name. The click passes the position as both
            // position and id.
            View row = services.getAdapter().getView(i, null, services);
            if (name.equals(((TextView) row.findViewById(R.id.serviceName)).getText().toString())) {
                services.performItemClick(row, i, i);
                return;
            }
        }
        // A name missing from the list fails the test instead of picking nothing.
        throw new AssertionError("no service " + name);
    }

    /**
     * Ends a screen's 5- or 10-second poller as its onPause does (AllAppointments has no such hook)
     * and waits for the poller to see it, so that no late round posts into a later test.
     */
    static void stopPolling(Activity screen) {
        try {
            // getDeclaredField looks only at the screen's own class, not its superclasses. A
            // screen without these two fields turns into an AssertionError.
            Field stop = screen.getClass().getDeclaredField("isShutdown");
            Field running = screen.getClass().getDeclaredField("isRunning");
            stop.setAccessible(true);
            running.setAccessible(true);
            // Setting isShutdown ends the poller; the wait then lasts until the poller itself
            // clears isRunning, so no round is still in flight.
            stop.setBoolean(screen, true);
            waitFor(() -> {
                try {
                    return !running.getBoolean(screen);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs what is due now, without the fake time that would also time a Snackbar out. */
    static void shownNow() {
        // Idling the main looper runs only the tasks already due. A Snackbar just shown is
        // therefore still on screen when screenText reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void joinQueueFromSalonRowShowsPlaceInQueue() {
        MainActivity main = mainScreen();
        View row = rowOf(main, "Cutting Edge Salon");
        Activity services = clickAndFollow(main, row.findViewById(R.id.joinQueue));
        assertTrue(services instanceof selectQueueSerrvices);
        // The salon's service list holds four services.
        assertEquals(4, ((ListView) services.findViewById(R.id.serviceList)).getCount());

        pickService(services, "Gents Cut");
        pickService(services, "Fringe Trim");
        pickService(services, "Full Colour");
        // The three picked services total 88 in cost and 1 hr 45 mins in time. That is the 105
        // minutes (60 + 45) stored as app_est_duration below.
        assertEquals("88", ((TextView) services.findViewById(R.id.costCount)).getText().toString());
        assertEquals("1 hr", ((TextView) services.findViewById(R.id.timeCount)).getText().toString());
        assertEquals(" 45 mins", ((TextView) services.findViewById(R.id.timeTypeTxt)).getText().toString());
        Activity queue = clickAndFollow(services, services.findViewById(R.id.joinQueue));
        assertTrue(queue instanceof QueueActivity);

        // Exactly one appointment is booked: a walk-in at sal_id 1, with the services joined by
        // commas in the order they were picked.
        List<Map<String, String>> booked = backend.appointments(CUSTOMER_ID);
        assertEquals(1, booked.size());
        assertEquals("walking", booked.get(0).get("app_type"));
        assertEquals("Gents Cut,Fringe Trim,Full Colour", booked.get(0).get("app_services"));
        assertEquals("105", booked.get(0).get("app_est_duration"));
        assertEquals("1", booked.get(0).get("sal_id"));
        TextView place = queue.findViewById(R.id.queueNum);
        // With no one else queued at the salon, the place text settles on "Your Turn".
        waitFor(() -> "Your Turn".equals(place.getText().toString()));
        assertTrue(screenText(queue).contains("Cutting Edge Salon"));
        stopPolling(queue);
    }

    @Test
    public void joiningWithNothingSelectedOrWhileQueuedIsRefused() {
        MainActivity main = mainScreen();
        Activity services = clickAndFollow(main, rowOf(main, "Cutting Edge Salon").findViewById(R.id.joinQueue));
        View join = services.findViewById(R.id.joinQueue);
        // A join with no service selected only shows a Snackbar message.
        join.performClick();
        shownNow();
        assertTrue(screenText(services).contains("Please select at least one service"));
        pickService(services, "Gents Cut");
        // Picking the same service twice deselects it, so the second join is refused as well and
        // no make_appointment request reaches the backend.
        pickService(services, "Gents Cut");
        join.performClick();
        idle();
        assertEquals(null, backend.lastRequest("make_appointment"));

        // A third pick selects Gents Cut again, and the join now goes through.
        pickService(services, "Gents Cut");
        Activity queue = clickAndFollow(services, join);
        assertTrue(queue instanceof QueueActivity);
        // While queued, tapping another salon's Join queue shows a message and starts no screen.
        // The backend still holds only the first booking.
        rowOf(main, "Blade and Bloom").findViewById(R.id.joinQueue).performClick();
        shownNow();
        assertTrue(screenText(main).contains("You are already in a queue, to join this queue leave the queue you already in"));
        assertEquals(null, shadowOf(main).peekNextStartedActivity());
        List<Map<String, String>> booked = backend.appointments(CUSTOMER_ID);
        assertEquals(1, booked.size());
        assertEquals("Gents Cut", booked.get(0).get("app_services"));
        stopPolling(queue);
    }

    /** A walk-in at Cutting Edge Salon sent by another device; returns its app_id. */
    static String walkIn() {
        // Books an accepted 30-minute walk-in directly through the service. optString gives "" if
        // the response has no app_id.
        return LegacyBookingTest.send("service", "make_appointment", "cust_id", CUSTOMER_ID, "sal_id", "1",
                "app_services", "Gents Cut", "app_price", "20", "app_est_duration", "30", "app_type", "walking",
                "app_status", "accepted").optString("app_id");
    }

    @Test
    public void queueScreenFollowsThePlaceAndTheSalonsProgress() {
        // Two walk-ins are booked in order, so "mine" has one customer ahead of it and the screen
        // shows place "1".
        String before = walkIn();
        String mine = walkIn();
        // the preferences the join writes (MyRecyclerAdapter and selectQueueSerrvices)
        Application app = RuntimeEnvironment.getApplication();
        // These three keys are written by hand, so the queue screen opens as if this customer had
        // just joined.
        Utilities.saveDataToPrefferences("QueueSalonName", "Cutting Edge Salon", app);
        Utilities.saveDataToPrefferences("QueueAppId", mine, app);
        Utilities.saveDataToPrefferences("StatusOfQueue", "1", app);
        Activity queue = start(QueueActivity.class);
        TextView place = queue.findViewById(R.id.queueNum);
        waitFor(() -> "1".equals(place.getText().toString()));
        assertTrue(queue.findViewById(R.id.moreCustomersTxt).isShown());

        // Finishing the earlier walk-in moves this one to "Your Turn". Serving hides the leave
        // button. Finishing it shows the no-queue view and clears StatusOfQueue to "".
        backend.setAppointmentStatus(before, "finished");
        waitFor(() -> "Your Turn".equals(place.getText().toString()));
        backend.setAppointmentStatus(mine, "serving");
        waitFor(() -> !queue.findViewById(R.id.leaveButton).isShown());
        backend.setAppointmentStatus(mine, "finished");
        waitFor(() -> queue.findViewById(R.id.noQueueYet).isShown());
        assertEquals("", Utilities.getDataToPrefferences("StatusOfQueue", app));
        stopPolling(queue);
    }
}
