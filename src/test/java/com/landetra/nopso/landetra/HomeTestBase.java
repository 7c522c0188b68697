/*
 * Holds the steps the home-screen tests share: a reset of the app's static state before each test,
 * a launch through the splash with the seeded customer logged in, and readers that turn the home
 * RecyclerView into comparable values. launchLoggedIn waits for two things, the splash's next
 * intent and a recorded lst_salons call. openHome then also waits for the stored salon count
 * before following the splash, so the home screen binds the synced rows. Every row read scrolls
 * its position into view and idles the main looper first, because RecyclerView binds only rows
 * that are laid out.
 */
package com.landetra.nopso.landetra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.landetra.nopso.landetra.activities.splashscreen;
import com.landetra.nopso.landetra.databases.dbHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the home screen tests (HomeTest, HomeRulesTest). */
public abstract class HomeTestBase extends AppTestBase {

    /** The app keeps state in statics; a test starts as a fresh process would. */
    @Before
    public void freshProcess() {
        // These statics outlive an activity. Left over, a version notice, a search term or a map
        // address from one test would change what the next test's screens draw.
        Utilities.isVersionChanged = false;
        Utilities.version_change_message = "";
        Utilities.searchedFavSalon.clear();
        Utilities.updateSalon = false;
        Utilities.mapAddress = "";
        Utilities.salLat = 0.0;
        Utilities.salLan = 0.0;
        MainActivity.searchSelected = false;
        MainActivity.searchInput = false;
        MainActivity.userSearch = "";
        // By default the geocoder shadow answers with no addresses, until a test sets one.
        HomeGeocoderShadow.answer = new ArrayList<>();
        HomeGeocoderShadow.lastQuery = null;
    }

    /** The customer's postcode, as the login screens store it. */
    static void setPostcode(String postcode) {
        // commit() writes at once, so the splash started next reads the new postcode.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userPostCode", postcode).commit();
    }

    /** Clicks a view and checks that the screen of the given class was started. */
    static void assertOpens(Activity from, int viewId, Class<? extends Activity> screen) {
        from.findViewById(viewId).performClick();
        Intent next = nextStarted(from);
        // A missing intent compares as null rather than throwing, so the failure names the screen
        // that was expected.
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
    }

    /** The local database, as the app opens it. */
    static dbHelper db() {
        // A new helper on the application context each time, so every read sees what the app last
        // wrote.
        return new dbHelper(RuntimeEnvironment.getApplication());
    }

    /** Starts the app from the launcher with the seeded customer logged in, up to the splash's next screen. */
    static Activity launchLoggedIn() {
        // The login is seeded only when no login flag exists, which keeps any postcode a test set
        // after logging in itself.
        if (!PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("user_is_login")) {
            logInSeededCustomer();
        }
        Activity splash = start(splashscreen.class, LaunchTest.launcherIntent());
        // The splash may start its next screen before or after the salon request is recorded, so
        // both conditions are awaited together.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null
                && backend.calls().contains("lst_salons"));
        return splash;
    }

    /** Launches as above and follows the splash to the home screen once the salons are stored. */
    static MainActivity openHome(int storedSalons) {
        Activity splash = launchLoggedIn();
        // The count may be 0, for an area with no salons.
        waitFor(() -> db().getSalonList().size() == storedSalons);
        return (MainActivity) follow(splash);
    }

    static RecyclerView list(Activity home) {
        return home.findViewById(R.id.recycler_view);
    }

    /**
     * Like follow, but runs only what is due on the main looper, without letting time pass, so
     * that a Snackbar the screen shows at once is still up.
     */
    static Activity startBriefly(Activity from) {
        Intent next = nextStarted(from);
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // idle() runs only tasks already due and does not advance the clock, so delayed
            // dismissals do not fire.
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            // An intent naming an unknown class fails the test rather than returning null.
            throw new AssertionError(e);
        }
    }

    /**
     * The rows of the home list under its header, top to bottom: "*name" for a favourite,
     * "name" for another salon and "--" for the separator between the two groups.
     */
    static List<String> rows(Activity home) {
        RecyclerView list = list(home);
        List<String> rows = new ArrayList<>();
        // Position 0 is the header and is skipped. For example, an adapter of 4 items gives 3
        // strings.
        for (int p = 1; p < list.getAdapter().getItemCount(); p++) {
            View row = row(home, p);
            View fav = row.findViewById(R.id.fav_tile);
            View other = row.findViewById(R.id.unfav_tile);
            if (fav.getVisibility() == View.VISIBLE) {
                rows.add("*" + ((TextView) fav.findViewById(R.id.salonName)).getText());
            } else if (other.getVisibility() == View.VISIBLE) {
                rows.add(((TextView) other.findViewById(R.id.salonName)).getText().toString());
            } else {
                rows.add("--");
            }
        }
        return rows;
    }

    /** The bound row at an adapter position, scrolled into view. */
    static View row(Activity home, int position) {
        RecyclerView list = list(home);
        list.scrollToPosition(position);
        idle();
        // After scrolling and idling, the position is bound, so its holder is found.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls the list from its top down past its end, as a finger does, and waits for the page it asks for. */
    static void scrollDownToEnd(Activity home) {
        list(home).scrollToPosition(0);
        idle();
        // 5000 px is more than the list's height, which carries the scroll past the last row and
        // triggers the next page's request.
        list(home).scrollBy(0, 5000);
        // MainActivity's loading flag drops once the page request is answered.
        waitFor(() -> !((MainActivity) home).loading);
        idle();
    }

    /** Clicks the heart of the row at a position and waits until its request is answered and the list redrawn. */
    static void clickHeart(Activity home, int position) {
        View row = row(home, position);
        View fav = row.findViewById(R.id.fav_tile);
        // A row shows either its favourite tile or its plain tile, and the heart of whichever is
        // visible is clicked.
        View tile = fav.getVisibility() == View.VISIBLE ? fav : row.findViewById(R.id.unfav_tile);
        tile.findViewById(R.id.fav_new_touch).performClick();
        // The heart's request shows a dialog. Once that dialog is dismissed, the reply has been
        // handled and the list redrawn.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
