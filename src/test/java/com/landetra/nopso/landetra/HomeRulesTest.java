/*
 * Robolectric tests that drive MainActivity and the other menu screens against the fake backend
 * and database held by HomeTestBase. Each test seeds backend data, opens a screen, clicks or
 * types, and then idles or waits. Only after that does it read backend.lastRequest, backend.calls,
 * the adapter or the next started Intent, because requests and list updates finish after the
 * triggering call returns. The listed shadow replaces the geocoder for the whole class, so map
 * lookups read HomeGeocoderShadow.answer.
 */
package com.landetra.nopso.landetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landetra.nopso.landetra.activities.appFeedback;
import com.landetra.nopso.landetra.activities.appointsments;
import com.landetra.nopso.landetra.activities.checkForAppUpdate;
import com.landetra.nopso.landetra.activities.inActiveSalons;
import com.landetra.nopso.landetra.activities.login_activity_inner;
import com.landetra.nopso.landetra.activities.notifications;
import com.landetra.nopso.landetra.activities.privacy_policy_activity;
import com.landetra.nopso.landetra.activities.splashscreen;
import com.landetra.nopso.landetra.activities.term_and_conditions;
import com.landetra.nopso.landetra.activities.userCredistctivity;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The rules the home jobs rest on: search limits and filter, no match, offline update notice, lookups, logged-out menus. */
@Config(shadows = HomeGeocoderShadow.class)
public class HomeRulesTest extends HomeTestBase {

    /** J10: a search of fewer than 3 characters is refused with a message and never reaches the server. */
    @Test
    public void searchNeedsThreeCharacters() {
        MainActivity home = openHome(2);
        ((EditText) home.findViewById(R.id.search)).setText("cu");
        home.findViewById(R.id.search_salon).performClick();
        // The refusal message is posted to the main looper, so it only appears on screen after the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screenText(home).contains("Please enter valid keyword of minimum 3 characters."));
        idle();
        // A null keywords value shows that no request with a keyword was recorded after the
        // launch's own list request.
        assertNull(backend.lastRequest("lst_salons").get("keywords"));
    }

    /** J10: typing filters the stored salons by their search words before the server answers. */
    @Test
    public void typingFiltersBySearchWordsAtOnce() {
        MainActivity home = openHome(2);
        ((EditText) home.findViewById(R.id.search)).setText("Whitehall");
        // The adapter already holds the locally filtered rows, and the null keyword on the next
        // line shows the server has not been asked yet.
        assertEquals(3, list(home).getAdapter().getItemCount());
        assertNull(backend.lastRequest("lst_salons").get("keywords"));
        RecyclerView.Adapter<?> filtered = list(home).getAdapter();
        // The server's answer installs a new adapter, so a change of adapter identity marks its
        // arrival.
        waitFor(() -> list(home).getAdapter() != filtered);
        assertEquals("Whitehall", backend.lastRequest("lst_salons").get("keywords"));
        assertEquals(Arrays.asList("--", "Blade and Bloom"), rows(home));
    }

    /** J10: a keyword nothing matches empties the list and says so, after the server found nothing too. */
    @Test
    public void searchWithoutMatchSaysSo() {
        MainActivity home = openHome(2);
        ((EditText) home.findViewById(R.id.search)).setText("zzzq");
        RecyclerView.Adapter<?> filtered = list(home).getAdapter();
        waitFor(() -> list(home).getAdapter() != filtered);
        assertEquals("zzzq", backend.lastRequest("lst_salons").get("keywords"));
        assertEquals(2, list(home).getAdapter().getItemCount());
        TextView message = home.findViewById(R.id.no_search_exists);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("There is no salon matching your criteria. Please change search keyword for new search.",
                message.getText().toString());
    }

    /** J9: the next page is appended to the list as it is scrolled to its end, then the page after it is asked for. */
    @Test
    public void scrollingAppendsTheNextPage() {
        // Copies salon 1 under ids 11 to 19, so more salons exist than the first page returns and
        // paging has further pages to fetch.
        for (int id = 11; id <= 19; id++) {
            backend.copySalon("1", String.valueOf(id), "Salon " + id);
        }
        MainActivity home = openHome(10);
        assertEquals(12, list(home).getAdapter().getItemCount());

        scrollDownToEnd(home);
        // Each scroll to the end asks for the next page number: page 2 here, then page 3 on the
        // second scroll.
        assertEquals("2", backend.lastRequest("lst_salons").get("page_no"));
        assertEquals(13, list(home).getAdapter().getItemCount());
        assertTrue(rows(home).contains("Salon 19"));
        scrollDownToEnd(home);
        assertEquals("3", backend.lastRequest("lst_salons").get("page_no"));
    }

    /** J9: a scroll to the end while offline asks for nothing, and back online the next one asks for page 2. */
    @Test
    public void pagingResumesAfterAnOfflineScroll() {
        for (int id = 11; id <= 19; id++) {
            backend.copySalon("1", String.valueOf(id), "Salon " + id);
        }
        MainActivity home = openHome(10);
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the app treat the device as offline. The original
        // NetworkInfo is kept so it can be restored below.
        shadowOf(network).setActiveNetworkInfo(null);
        scrollDownToEnd(home);
        // The empty page_no belongs to the launch's request, so the offline scroll sent nothing.
        assertEquals("", backend.lastRequest("lst_salons").get("page_no")); // still the launch's request

        shadowOf(network).setActiveNetworkInfo(online);
        scrollDownToEnd(home);
        // The first online scroll asks for page 2, so the offline scroll did not advance the page
        // counter.
        assertEquals("2", backend.lastRequest("lst_salons").get("page_no"));
        assertTrue(rows(home).contains("Salon 19"));
    }

    /** J9: the page asked for on scrolling is awaited off the UI thread, so a slow server leaves the list free. */
    @Test
    public void aSlowPageDoesNotHoldTheList() throws Exception {
        for (int id = 11; id <= 19; id++) {
            backend.copySalon("1", String.valueOf(id), "Salon " + id);
        }
        MainActivity home = openHome(10);
        // Saved so the finally block can restore the proxy setting for later tests.
        String port = System.getProperty("http.proxyPort");
        // Port 0 binds any free port. Pointing http.proxyPort at it routes the page request to a
        // socket that accepts the connection but never replies.
        try (ServerSocket slow = new ServerSocket(0)) {
            // Bounds accept to 10 seconds, so the test cannot hang if no request arrives.
            slow.setSoTimeout(10000);
            System.setProperty("http.proxyPort", String.valueOf(slow.getLocalPort()));
            long start = System.currentTimeMillis();
            list(home).scrollBy(0, 5000);
            // scrollBy returning in under 5 seconds shows that the unanswered request is not
            // awaited on the calling thread.
            assertTrue(System.currentTimeMillis() - start < 5000);
            slow.accept().close(); // the page request, still unanswered, fails now
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // The loading flag clears only after the failed request is handled, so the test ends with
        // no request still pending.
        waitFor(() -> !home.loading);
    }

    /**
     * J9, J10 after a postcode change (J6): back on the home screen, the list rebuilt from the
     * database pages from page 2 again, and a search is asked for once.
     */
    @Test
    public void rebuiltListPagesAgainAndSearchesOnce() {
        for (int id = 11; id <= 19; id++) {
            backend.copySalon("1", String.valueOf(id), "Salon " + id);
        }
        Activity splash = launchLoggedIn();
        // Waits until the database holds the first 10 salons before the home screen is built from
        // it.
        waitFor(() -> db().getSalonList().size() == 10);
        // The controller is kept so that the home screen can later be paused, stopped and
        // restarted, as if another screen had covered it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, nextStarted(splash)).setup();
        MainActivity home = controller.get();
        scrollDownToEnd(home);
        scrollDownToEnd(home); // page 3 is empty: the last page
        assertEquals("3", backend.lastRequest("lst_salons").get("page_no"));
        controller.pause().stop();

        SettingsActivity settings = start(SettingsActivity.class);
        ((EditText) settings.findViewById(R.id.userPostalCode)).setText("M1 1AE");
        settings.findViewById(R.id.submitButton).performClick();
        waitForText(settings, "Preferences saved successfully.");
        // The postcode change replaces the stored salons with only ids 3 and 4.
        waitFor(() -> db().getSalonList().stream().map(s -> s.salId).sorted().collect(Collectors.toList()).equals(Arrays.asList("3", "4")));
        controller.restart().resume();
        idle();
        assertEquals(Arrays.asList("--", "Shear Bliss", "Old Town Barbers"), rows(home));
        scrollDownToEnd(home);
        // The first scroll after the rebuild asks for page 2 rather than page 4, so paging
        // restarted along with the list.
        assertEquals("2", backend.lastRequest("lst_salons").get("page_no"));

        // Counts the list requests made so far. After typing one keyword, exactly one more request
        // must follow, so the search is not sent twice.
        long asked = backend.calls().stream().filter("lst_salons"::equals).count();
        ((EditText) home.findViewById(R.id.search)).setText("Shear");
        waitFor(() -> "Shear".equals(backend.lastRequest("lst_salons").get("keywords")));
        idle();
        assertEquals(asked + 1, backend.calls().stream().filter("lst_salons"::equals).count());
    }

    /** J11: a salon found only by a search is stored locally when favourited, and stays on the list after the search. */
    @Test
    public void favouritingASearchedSalonKeepsItOnTheList() {
        MainActivity home = openHome(2);
        EditText search = home.findViewById(R.id.search);
        search.setText("shear");
        waitFor(() -> list(home).getAdapter().getItemCount() == 3);

        // Clicks the heart on the row at position 2 of the searched list.
        clickHeart(home, 2);
        assertEquals(Arrays.asList("3"), new ArrayList<>(backend.favourites(CUSTOMER_ID)));
        assertTrue(db().getSalonList().stream().anyMatch(s -> s.salId.equals("3")));
        assertEquals(Arrays.asList("*Shear Bliss", "--"), rows(home));

        home.findViewById(R.id.clear_search).performClick();
        idle();
        // After the search is cleared, the favourited salon remains among the full list.
        assertEquals(Arrays.asList("*Shear Bliss", "--", "Blade and Bloom", "Cutting Edge Salon"), rows(home));
    }

    /** J15: when the geocoder finds nothing for the postcode, the salon page says so and stays. */
    @Test
    public void mapOfUnknownPostcodeSaysAddressNotFound() {
        logInSeededCustomer();
        setPostcode("M1 1AA");
        MainActivity home = openHome(2);
        // The unfav_tile click opens the salon page, which the next lines expect to be an
        // inActiveSalons screen.
        row(home, 3).findViewById(R.id.unfav_tile).performClick();
        Activity salon = follow(home);
        assertTrue(salon instanceof inActiveSalons);
        salon.findViewById(R.id.map_salon).performClick();
        waitBriefly(() -> screenText(salon).contains("Address not found."));
        // The query is the salon's postcode, not the customer's M1 1AA, so the map looks up the
        // salon's address.
        assertEquals("M1 1PW", HomeGeocoderShadow.lastQuery);
        // No screen was started, so the salon page stays open.
        assertNull(nextStarted(salon));

        // A geocoder with no answer at all (null) is told the same way.
        idle();
        HomeGeocoderShadow.answer = null;
        salon.findViewById(R.id.map_salon).performClick();
        waitForText(salon, "Address not found.");
        assertNull(nextStarted(salon));
    }

    /** J30: once an update was forced, an offline start opens the saved notice again. */
    @Test
    public void forcedUpdateReopensWhenStartedOffline() {
        // A newer server version makes the first logged-in launch force the update notice, which
        // the app then keeps.
        backend.setCurrentAppVersion("2.0");
        follow(launchLoggedIn());
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);

        // A fresh launcher start while offline, so the notice can only come from what the first
        // launch saved.
        Activity splash = start(splashscreen.class, LaunchTest.launcherIntent());
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity home = follow(splash);
        assertTrue(home instanceof MainActivity);
        Intent notice = nextStarted(home);
        assertEquals(checkForAppUpdate.class.getName(), notice.getComponent().getClassName());
        // The reopened notice still names version 2.0.
        assertTrue(notice.getStringExtra("text").contains("2.0"));
    }

    /** The menus, logged out: the account screens go through the quick login, which then opens them. */
    @Test
    public void loggedOutAccountScreensGoThroughLogin() {
        // No customer is logged in here, so every account entry must go through the quick login.
        MainActivity home = start(MainActivity.class);
        // The login Intent names the screen it should open afterwards in its intent extra.
        assertEquals("appointsments", loginIntentFor(home, R.id.viewAppointment).getStringExtra("intent"));
        assertEquals("notifications", loginIntentFor(home, R.id.viewNotification).getStringExtra("intent"));
        Intent toSettings = loginIntentFor(home, R.id.viewSetting);

        // The login screen is started with the Settings Intent itself, so it receives that extra
        // and opens Settings after a successful submit.
        Activity login = start(login_activity_inner.class, toSettings);
        ((EditText) login.findViewById(R.id.userName)).setText("Alice Smith");
        ((EditText) login.findViewById(R.id.userPhoneNumber)).setText(CUSTOMER_PHONE);
        login.findViewById(R.id.submitButton).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(SettingsActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    /** Clicks a footer item and checks that the quick login was opened and the home screen kept. */
    private static Intent loginIntentFor(MainActivity home, int viewId) {
        home.findViewById(viewId).performClick();
        Intent next = nextStarted(home);
        assertEquals(login_activity_inner.class.getName(), next.getComponent().getClassName());
        // The home screen is not finished, so going back from the login returns to it.
        assertFalse(home.isFinishing());
        return next;
    }

    /**
     * Parallel to TARGETS: the entry at index i opens the screen at the same index, so both arrays
     * must change together.
     */
    private static final int[] MENU = {R.id.viewHome, R.id.viewAppointment, R.id.viewNotification, R.id.viewSetting,
            R.id.search_salon_section, R.id.my_appointents_salon_section, R.id.notification_salon_section,
            R.id.setting_salon_section, R.id.term_condition_salon_section, R.id.privacy_salon_section,
            R.id.feedback_salon_section, R.id.credits_salon_section};
    private static final Class<?>[] TARGETS = {MainActivity.class, appointsments.class, notifications.class,
            SettingsActivity.class, MainActivity.class, appointsments.class, notifications.class,
            SettingsActivity.class, term_and_conditions.class, privacy_policy_activity.class, appFeedback.class,
            userCredistctivity.class};

    /**
     * The shared menus: on the other screens that carry them, each footer and side-menu entry opens
     * its screen once, and an entry for the screen itself opens nothing (the credits screen counts
     * as the settings tab).
     */
    @Test
    public void sharedMenusOfOtherScreensOpenEachScreenOnce() {
        logInSeededCustomer();
        for (Class<? extends Activity> screen : Arrays.asList(appointsments.class, notifications.class,
                SettingsActivity.class, userCredistctivity.class)) {
            Activity activity = start(screen);
            for (int i = 0; i < MENU.length; i++) {
                // An entry counts as self when it targets the current screen. On the credits
                // screen, the settings footer tab also counts as self.
                boolean self = TARGETS[i] == screen || (screen == userCredistctivity.class && MENU[i] == R.id.viewSetting);
                activity.findViewById(MENU[i]).performClick();
                // Idles so that any start the click posted is recorded before it is read.
                idle();
                Intent next = nextStarted(activity);
                String entry = screen.getSimpleName() + " " + activity.getResources().getResourceEntryName(MENU[i]);
                // Expects the target's class name, or no started screen at all for a self entry.
                // The entry label names the screen and menu item in any failure message.
                assertEquals(entry, self ? null : TARGETS[i].getName(), next == null ? null : next.getComponent().getClassName());
                // A second read finding nothing checks that the click started one screen only.
                assertNull(entry, nextStarted(activity));
            }
        }
    }
}
