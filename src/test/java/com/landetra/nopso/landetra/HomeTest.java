package com.landetra.nopso.landetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.landetra.nopso.landetra.activities.checkForAppUpdate;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

/** The logged-in start and the home screen (jobs J1, J9, J10, J11, J15, J16, J28, J30). */
public class HomeTest extends HomeTestBase {

    /** J1: the launcher, logged in, syncs the salon list into the database and opens the home list. */
    @Test
    public void launchLoggedInSyncsSalonsAndOpensHome() {
        MainActivity home = openHome(2);

        Map<String, String> sent = backend.lastRequest("lst_salons");
        assertEquals(CUSTOMER_ID, sent.get("cust_id"));
        assertEquals(CUSTOMER_POSTCODE, sent.get("cust_zip"));
        assertEquals(Arrays.asList("--", "Blade and Bloom", "Cutting Edge Salon"), rows(home));
    }

    /** J30: a server version above the app's forces the update notice instead of the home list. */
    @Test
    public void launchWithNewerServerVersionOpensForcedUpdate() {
        backend.setCurrentAppVersion("2.0");
        Activity splash = launchLoggedIn();

        Activity notice = follow(splash);
        assertTrue(notice instanceof checkForAppUpdate);
        assertTrue(notice.getIntent().getStringExtra("text").contains("2.0"));
        assertTrue(splash.isFinishing());
    }

    /** J9: favourites come first; scrolling to the end asks for page 2, and an empty page ends paging. */
    @Test
    public void homeListsFavouritesFirstAndStopsPagingAtAnEmptyPage() {
        db().addFavSalon("1", "1");
        MainActivity home = openHome(2);
        assertEquals(Arrays.asList("*Cutting Edge Salon", "--", "Blade and Bloom"), rows(home));

        scrollDownToEnd(home);
        assertEquals("2", backend.lastRequest("lst_salons").get("page_no"));
        int calls = backend.calls().size();
        scrollDownToEnd(home);
        assertEquals(calls, backend.calls().size());
    }

    /** J11: the heart favourites a salon on the server and locally and moves its row; again undoes it. */
    @Test
    public void heartMovesSalonBetweenGroups() {
        MainActivity home = openHome(2);

        clickHeart(home, 2);
        assertEquals(Arrays.asList("2"), backend.favourites(CUSTOMER_ID).stream().toList());
        assertEquals("1", db().getFavUnFavList().get(0).status);
        assertEquals(Arrays.asList("*Blade and Bloom", "--", "Cutting Edge Salon"), rows(home));

        clickHeart(home, 1);
        assertTrue(backend.favourites(CUSTOMER_ID).isEmpty());
        assertEquals("0", db().getFavUnFavList().get(0).status);
        assertEquals(Arrays.asList("--", "Blade and Bloom", "Cutting Edge Salon"), rows(home));
    }
}
