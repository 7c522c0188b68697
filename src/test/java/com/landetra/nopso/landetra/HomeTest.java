/*
 * Drives the home screen under Robolectric, from the launcher through the splash to the salon
 * list, and checks both what the app sent to `backend` and what it left in preferences, the
 * database and the views. Each test starts through openHome or launchLoggedIn. These wait until
 * the splash has asked for the salon list and the database holds the expected number of salons.
 * Only then do they follow the splash to the next screen, so the list is drawn from stored rows.
 * Rows are read back with rows(), which renders each one as a short string, so a whole list can be
 * compared in one assertion. The class-level Config installs HomeGeocoderShadow, which lets the
 * map test choose the geocoder's answer and read the query it was given.
 */
package com.landetra.nopso.landetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landetra.nopso.landetra.activities.UserInputActivity;
import com.landetra.nopso.landetra.activities.appFeedback;
import com.landetra.nopso.landetra.activities.appointsments;
import com.landetra.nopso.landetra.activities.checkForAppUpdate;
import com.landetra.nopso.landetra.activities.inActiveSalons;
import com.landetra.nopso.landetra.activities.notifications;
import com.landetra.nopso.landetra.activities.privacy_policy_activity;
import com.landetra.nopso.landetra.activities.term_and_conditions;
import com.landetra.nopso.landetra.activities.userCredistctivity;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The logged-in start and the home screen (jobs J1, J9, J10, J11, J15, J16, J28, J30). */
@Config(shadows = HomeGeocoderShadow.class)
public class HomeTest extends HomeTestBase {

    /** J1: the launcher, logged in, syncs the salon list into the database and opens the home list. */
    @Test
    public void launchLoggedInSyncsSalonsAndOpensHome() {
        // Two salons are stored for the seeded customer's area. rows() skips the header at
        // position 0, so it returns the separator and then those two salons.
        MainActivity home = openHome(2);

        // The fields of the most recent lst_salons request, compared as plain strings, which shows
        // the sync sent the logged-in customer's id and postcode.
        Map<String, String> sent = backend.lastRequest("lst_salons");
        assertEquals(CUSTOMER_ID, sent.get("cust_id"));
        assertEquals(CUSTOMER_POSTCODE, sent.get("cust_zip"));
        // The sync stamps the time it ran. Only the shape yyyy-MM-dd HH:mm:ss is checked, because
        // the value depends on the clock.
        assertTrue(Utilities.getDataToPrefferences("last_fetched_date", home)
                .matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // With no favourites, the separator comes first and every salon follows it.
        assertEquals(Arrays.asList("--", "Blade and Bloom", "Cutting Edge Salon"), rows(home));
    }

    /** J30: a server version above the app's forces the update notice instead of the home list. */
    @Test
    public void launchWithNewerServerVersionOpensForcedUpdate() {
        // The server now reports a version above the app's, which sends the splash to
        // checkForAppUpdate instead of the home list.
        backend.setCurrentAppVersion("2.0");
        Activity splash = launchLoggedIn();

        Activity notice = follow(splash);
        assertTrue(notice instanceof checkForAppUpdate);
        assertTrue(notice.getIntent().getStringExtra("text").contains("2.0"));
        // A finishing splash means Back from the notice does not return to it.
        assertTrue(splash.isFinishing());
    }

    /** J9: favourites come first; scrolling to the end asks for page 2, and an empty page ends paging. */
    @Test
    public void homeListsFavouritesFirstAndStopsPagingAtAnEmptyPage() {
        // A local favourite for salon 1 is stored before launch, so the synced list draws that
        // salon above the separator with a "*" prefix.
        db().addFavSalon("1", "1");
        MainActivity home = openHome(2);
        assertEquals(Arrays.asList("*Cutting Edge Salon", "--", "Blade and Bloom"), rows(home));

        // The first scroll past the end asks for page 2, and the backend answers it with an empty
        // page.
        scrollDownToEnd(home);
        assertEquals("2", backend.lastRequest("lst_salons").get("page_no"));
        // The call count taken after the empty page must not grow on a second scroll, which shows
        // paging has stopped.
        int calls = backend.calls().size();
        scrollDownToEnd(home);
        assertEquals(calls, backend.calls().size());
    }

    /** J11: the heart favourites a salon on the server and locally and moves its row; again undoes it. */
    @Test
    public void heartMovesSalonBetweenGroups() {
        MainActivity home = openHome(2);

        // Position 2 is the first salon under the separator (header 0, separator 1).
        clickHeart(home, 2);
        // The server's favourites for the customer now hold salon id 2 only.
        assertEquals(Arrays.asList("2"), backend.favourites(CUSTOMER_ID).stream().toList());
        assertEquals("1", db().getFavUnFavList().get(0).status);
        assertEquals(Arrays.asList("*Blade and Bloom", "--", "Cutting Edge Salon"), rows(home));

        // The moved salon now sits at position 1, above the separator, so its heart is clicked
        // there to undo.
        clickHeart(home, 1);
        assertTrue(backend.favourites(CUSTOMER_ID).isEmpty());
        // The same local entry is kept with status "0" rather than being deleted, since get(0)
        // still finds it.
        assertEquals("0", db().getFavUnFavList().get(0).status);
        assertEquals(Arrays.asList("--", "Blade and Bloom", "Cutting Edge Salon"), rows(home));
    }

    /** J1: an update notice that forces nothing is shown as a banner on the home list. */
    @Test
    public void launchWithUpdateNoticeShowsBannerOnHome() {
        // A notice that names no version above the app's forces nothing, so the splash still opens
        // the home list.
        backend.setUpdateNotice("Version 1.1 is out");
        Activity splash = launchLoggedIn();
        waitFor(() -> db().getSalonList().size() == 2);
        // startBriefly is used instead of follow, because letting time pass would dismiss the
        // Snackbar before its text is read.
        MainActivity home = (MainActivity) startBriefly(splash);
        // The screen's text is also the failure message, so a miss shows what was actually drawn.
        assertTrue(screenText(home), screenText(home).contains("Version 1.1 is out"));
    }

    /** J9: with no salon in the customer's area the home screen says so and gives the support address. */
    @Test
    public void noSalonInAreaShowsSupportAddress() {
        // Logging in first makes launchLoggedIn skip its own login, so the postcode set next is
        // not overwritten.
        logInSeededCustomer();
        setPostcode("ZZ9 9ZZ");
        // No salon is stored for this postcode, so openHome waits for a count of 0.
        MainActivity home = openHome(0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_salon_data).getVisibility());
        assertEquals("Dear Alice Smith", ((TextView) home.findViewById(R.id.header_text)).getText().toString());
        assertTrue(((TextView) home.findViewById(R.id.all_content)).getText().toString().contains("support@booking.example"));
    }

    /** J10: typing filters the list at once, then the server is asked; clearing restores the list. */
    @Test
    public void searchFindsSalonOutsideTheAreaAndClearRestoresList() {
        MainActivity home = openHome(2);
        EditText search = home.findViewById(R.id.search);
        search.setText("shear");
        // The local filter runs at once. No stored salon matches, which leaves only the header and
        // the separator (2 items).
        assertEquals(2, list(home).getAdapter().getItemCount());

        // The server's keyword answer adds one salon from outside the area, taking the count from
        // 2 to 3.
        waitFor(() -> list(home).getAdapter().getItemCount() == 3);
        assertEquals("shear", backend.lastRequest("lst_salons").get("keywords"));
        assertEquals(Arrays.asList("--", "Shear Bliss"), rows(home));

        home.findViewById(R.id.clear_search).performClick();
        // The clear button's work is posted, so the looper is idled before the field and the list
        // are read.
        idle();
        assertEquals("", search.getText().toString());
        assertEquals(Arrays.asList("--", "Blade and Bloom", "Cutting Edge Salon"), rows(home));
    }

    /** J15, J16: an inactive salon's row opens its page; call dials it, map shows the geocoded place. */
    @Test
    public void inactiveSalonDialsAndShowsItsPlace() {
        logInSeededCustomer();
        // This postcode yields a different pair of stored salons, neither of them a favourite.
        setPostcode("M1 1AA");
        MainActivity home = openHome(2);
        assertEquals(Arrays.asList("--", "Shear Bliss", "Old Town Barbers"), rows(home));
        // Position 3 is the second salon (header 0, separator 1, first salon 2), and its plain
        // tile is the one shown.
        row(home, 3).findViewById(R.id.unfav_tile).performClick();
        Activity salon = follow(home);
        assertTrue(salon instanceof inActiveSalons);
        assertTrue(screenText(salon).contains("Old Town Barbers"));

        salon.findViewById(R.id.call_salon).performClick();
        Intent dial = nextStarted(salon);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01614960004", dial.getDataString());

        // The one Address the geocoder shadow returns. The map screen is expected to join
        // locality, admin area and country with commas and to print the coordinates to six
        // decimals.
        Address place = new Address(Locale.UK);
        place.setLocality("Manchester");
        place.setAdminArea("England");
        place.setCountryName("United Kingdom");
        place.setLatitude(53.4808);
        place.setLongitude(-2.2426);
        HomeGeocoderShadow.answer = Arrays.asList(place);
        salon.findViewById(R.id.map_salon).performClick();
        // The map click geocodes before starting the next screen, so the test waits for a started
        // activity rather than idling once.
        waitFor(() -> shadowOf(salon).peekNextStartedActivity() != null);
        // The geocoder is asked about the salon's own postcode, not the customer's.
        assertEquals("M1 1PW", HomeGeocoderShadow.lastQuery);
        Activity map = follow(salon);
        assertTrue(map instanceof UserInputActivity);
        String shown = screenText(map);
        assertTrue(shown, shown.contains("Manchester,England,United Kingdom."));
        assertTrue(shown, shown.contains("Latitude: 53.480800") && shown.contains("Longitude: -2.242600"));
    }

    /** J28 and the menus: footer and side menu open their screens; contact starts an e-mail to support. */
    @Test
    public void menusOpenTheirScreens() {
        MainActivity home = openHome(2);
        assertOpens(home, R.id.viewAppointment, appointsments.class);
        assertOpens(home, R.id.viewNotification, notifications.class);
        assertOpens(home, R.id.viewSetting, SettingsActivity.class);
        // The side-menu entries are clicked only after the menu icon has opened the menu.
        home.findViewById(R.id.menu_icon).performClick();
        assertOpens(home, R.id.my_appointents_salon_section, appointsments.class);
        assertOpens(home, R.id.notification_salon_section, notifications.class);
        assertOpens(home, R.id.setting_salon_section, SettingsActivity.class);
        assertOpens(home, R.id.credits_salon_section, userCredistctivity.class);
        assertOpens(home, R.id.feedback_salon_section, appFeedback.class);
        assertOpens(home, R.id.term_condition_salon_section, term_and_conditions.class);
        assertOpens(home, R.id.privacy_salon_section, privacy_policy_activity.class);

        home.findViewById(R.id.contact_salon_section).performClick();
        // Contact starts a VIEW intent with a mailto URI whose subject and body are empty.
        Intent mail = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:?subject=&body=&to=support@booking.example", mail.getDataString());
    }
}
