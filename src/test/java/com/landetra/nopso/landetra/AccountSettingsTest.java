/*
 * Drives SettingsActivity under Robolectric as the seeded customer and checks what reaches the
 * backend, the default preferences, the "MyPreferences" file and the local salon cache. Every test
 * first writes the login preferences, starts a fresh screen, types into fields or taps views, and
 * then waits on the looper before reading results. The @Before clears the static profile bitmap so
 * that one test's picture cannot satisfy another test's wait. The tests cover a full profile save
 * with a new photo, a camera that returns nothing, the validation messages in their order, live
 * filtering of the postcode field, an unchanged postcode, and the six-tap environment switch that
 * logs the user out.
 */
package com.landetra.nopso.landetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.landetra.nopso.landetra.activities.EnterPhoneNumber;

import com.landetra.nopso.landetra.databases.dbHelper;
import com.landetra.nopso.landetra.utils.Utility;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class AccountSettingsTest extends AppTestBase {

    /**
     * The Robolectric application, used as the Context for preferences and for dbHelper, so the
     * helpers need no activity.
     */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void forgetPicture() {
        // The field is static and outlives each activity, so a bitmap left from an earlier test
        // would make the wait for a non-null picture pass too early.
        Utility.userProfilePicBitmap = null;
    }

    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /**
     * Reads the default preferences that logInSeededCustomer writes; returns null rather than an
     * empty string when the key was never stored.
     */
    static String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(app()).getString(key, null);
    }

    /**
     * Collects the salon ids cached in the local database into a sorted set, so comparing with
     * Set.of ignores row order and any repeated rows.
     */
    static Set<String> salonIdsInDb() {
        Set<String> ids = new TreeSet<>();
        for (com.landetra.nopso.landetra.dataClasses.Salon s : new dbHelper(app()).getSalonList()) ids.add(s.salId);
        return ids;
    }

    /**
     * Picks a picture from the library as the user does: the pick comes back through
     * onActivityResult, and Robolectric's MediaStore shadow turns its Uri into a 100x100 bitmap.
     */
    static void choosePictureFromLibrary(SettingsActivity screen) {
        // Granted before the tap, so the flow under test starts with storage access already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.edit_pic).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(1); // "Choose from Library"
        idle();
        // The library choice is expected to arrive wrapped in an ACTION_CHOOSER intent, and that
        // same intent is the one the result is answered to.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/42");
        // Delivers RESULT_OK with the content Uri to the activity's onActivityResult, as a real
        // pick would; the idle that follows runs whatever the activity posts while loading it.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    @Test
    public void profileEditsAndNewPhotoAreSavedOnTheServer() throws Exception {
        // The profile must load the seeded name first, which shows the screen reads the login
        // preferences before any edit is made.
        logInSeededCustomer();
        SettingsActivity screen = start(SettingsActivity.class);
        assertEquals("Alice Smith", ((EditText) screen.findViewById(R.id.userName)).getText().toString());

        type(screen, R.id.userName, "Alice Jones");
        type(screen, R.id.userEmail, "alice.jones@example.com");
        type(screen, R.id.userPostalCode, "M1 1AE");
        choosePictureFromLibrary(screen);
        screen.findViewById(R.id.submitButton).performClick();
        waitForText(screen, "Preferences saved successfully.");
        // waitForText lets no looper time pass so the Snackbar is still up; this waitFor then lets
        // the background work finish: the picture is fetched again, and the salon cache holds
        // exactly 3 and 4, the salons listed for an M1 postcode.
        waitFor(() -> Utility.userProfilePicBitmap != null && salonIdsInDb().equals(Set.of("3", "4")));

        assertEquals("Alice Jones", backend.customer(CUSTOMER_ID).get("cust_name"));
        assertEquals("alice.jones@example.com", backend.customer(CUSTOMER_ID).get("cust_email"));
        assertEquals("M1 1AE", backend.customer(CUSTOMER_ID).get("cust_zip"));
        assertEquals("Alice Jones", pref("custName"));
        assertEquals("M1 1AE", pref("userPostCode"));
        // The server names the stored picture with digits and ".png"; that file is read from its
        // uploads folder and decoded, and its width of 100 matches the 100x100 bitmap from the
        // library pick.
        String pic = backend.customer(CUSTOMER_ID).get("cust_pic");
        assertTrue(pic.matches("\\d+\\.png"));
        Path uploaded = backend.uploadsDir().resolve("customers").resolve(pic);
        Bitmap stored = BitmapFactory.decodeByteArray(Files.readAllBytes(uploaded), 0, (int) Files.size(uploaded));
        assertEquals(100, stored.getWidth());
        // the picture shown again is the one the server sends back (its placeholder is 64x64)
        assertEquals(100, Utility.userProfilePicBitmap.getWidth());
    }

    @Test
    public void aCameraThatReturnsNoPictureKeepsTheScreenAndSavesWithoutOne() {
        // The camera answers RESULT_OK with no data at all; the screen must survive this, still
        // save, and make no update_customer call.
        logInSeededCustomer();
        SettingsActivity screen = start(SettingsActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.edit_pic).performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // "Take Photo"
        idle();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A null result intent is what models a camera that returned no picture.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        submitShows(screen, "Preferences saved successfully.");
        assertFalse(backend.calls().contains("update_customer"));
    }

    /** Lets an earlier message go, submits, and waits for this one. */
    static void submitShows(Activity screen, String message) {
        // waitForText by itself lets no looper time pass, so without this idle a Snackbar left
        // from the previous submit could still be on screen and match.
        idle();
        screen.findViewById(R.id.submitButton).performClick();
        waitForText(screen, message);
    }

    @Test
    public void profileChecksStopTheSave() {
        // Each check is failed in turn and then fixed, so each message shows that the earlier
        // checks pass and that this check is the one stopping the save.
        logInSeededCustomer();
        SettingsActivity screen = start(SettingsActivity.class);
        type(screen, R.id.userName, "");
        submitShows(screen, "Please provide your name.");
        type(screen, R.id.userName, "Alice Smith");
        type(screen, R.id.userEmail, "");
        submitShows(screen, "Please provide your email.");
        // An address with no dot in its domain part is refused by the format check, after the
        // presence check has passed.
        type(screen, R.id.userEmail, "alice@example");
        submitShows(screen, "Please provide valid email address.");
        type(screen, R.id.userEmail, "alice+salon@my-mail.example.com"); // a valid email
        type(screen, R.id.userPostalCode, "");
        submitShows(screen, "Please provide your postcode.");
        // This value holds a space yet is still refused, so the postcode check looks at more than
        // the space.
        type(screen, R.id.userPostalCode, "M1 1A");
        submitShows(screen, "Please enter a valid postcode including a space.");
        type(screen, R.id.userPostalCode, "SW1A 1AA");
        EditText phone = screen.findViewById(R.id.userPhoneNumber);
        // The phone check reports through the EditText's error rather than a Snackbar, so the test
        // reads getError after an idle instead of waiting for screen text.
        phone.setText("");
        screen.findViewById(R.id.submitButton).performClick();
        idle();
        assertEquals("This  field is required?", phone.getError().toString());
        // No "register" call shows that the failed phone check kept the save from reaching the
        // server.
        assertFalse(backend.calls().contains("register"));
    }

    @Test
    public void postcodeFieldAllowsOneSpaceAndNoFiveCharactersWithoutOne() {
        // The postcode field rewrites its own text as it changes: a trailing second space is
        // removed, and the fifth character of a five-character value with no space is removed,
        // each with its own message.
        logInSeededCustomer();
        SettingsActivity screen = start(SettingsActivity.class);
        EditText postcode = screen.findViewById(R.id.userPostalCode);
        postcode.setText("SW1A 1 ");
        waitForText(screen, "Postcode can't have more than one space.");
        assertEquals("SW1A 1", postcode.getText().toString());
        // Lets the first Snackbar's time run out, so the second waitForText cannot match the
        // earlier message.
        idle();
        postcode.setText("SW1A1");
        waitForText(screen, "Please enter a valid post code including a space.");
        assertEquals("SW1A", postcode.getText().toString());
    }

    @Test
    public void savingTheSamePostcodeKeepsTheSalons() {
        logInSeededCustomer();
        SettingsActivity screen = start(SettingsActivity.class);
        type(screen, R.id.userName, "Ali Smith");
        submitShows(screen, "Preferences saved successfully.");
        assertEquals("Ali Smith", backend.customer(CUSTOMER_ID).get("cust_name"));
        assertEquals("Ali Smith", pref("custName"));
        assertFalse(backend.calls().contains("lst_salons"));
        assertFalse(backend.calls().contains("update_customer"));
    }

    /**
     * All the taps land before the single idle, so the screen sees them as one unbroken run of
     * taps.
     */
    static void tapVersion(Activity screen, int times) {
        for (int i = 0; i < times; i++) screen.findViewById(R.id.check_app_version).performClick();
        idle();
    }

    /**
     * Reads the "MyPreferences" file where the environment choice "isDbChange" is kept; returns an
     * empty string when it is absent.
     */
    static String myPref(String key) {
        return app().getSharedPreferences("MyPreferences", 0).getString(key, "");
    }

    @Test
    public void sixTapsOnTheVersionSwitchTheApiAndLogOut() {
        logInSeededCustomer();
        new dbHelper(app()).addNotification(new com.landetra.nopso.landetra.dataClasses.Notification(
                "1", "2026-01-01 10:00:00", "old", "1", "1", "Cutting Edge Salon", "salon1.png"));
        new dbHelper(app()).addTechnicianAppointment(new com.landetra.nopso.landetra.dataClasses.technicianAppointment(
                "1", "Tom", "", "", "", "", "1", "1"));
        SettingsActivity screen = start(SettingsActivity.class);
        tapVersion(screen, 6);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView toDev = dialog.findViewById(R.id.changeEnvirnment);
        assertEquals("Change Environment To Dev", toDev.getText().toString());
        assertEquals("API: json54/Live", ((TextView) dialog.findViewById(R.id.app_envr)).getText().toString());
        toDev.performClick();
        // The switch must set "dev", point the base URL at json57, clear the login flag, and empty
        // the local tables before the next screen is checked.
        waitForText(screen, "Dev Environment  set successfully, json57");

        assertEquals("dev", myPref("isDbChange"));
        assertTrue(Utilities.getBaseURL(app()).endsWith("/json57.php?json="));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("user_is_login", true));
        assertTrue(new dbHelper(app()).getAllNotification().isEmpty());
        assertTrue(new dbHelper(app()).getAllTechnicianAppointment().isEmpty());
        // Runs the posts queued by the switch, after which EnterPhoneNumber has been started and
        // the settings screen is finishing.
        idle();
        assertEquals(EnterPhoneNumber.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSwitchNeedsSixTapsInARowAndOffersTheOtherApis() {
        // Starting from "dev", the dialog must offer Live in its first option and Test Flight in
        // its second.
        logInSeededCustomer();
        app().getSharedPreferences("MyPreferences", 0).edit().putString("isDbChange", "dev").commit();
        SettingsActivity screen = start(SettingsActivity.class);
        tapVersion(screen, 5);
        // Five taps open nothing; this relies on no dialog having been shown earlier in this
        // test's Robolectric state.
        assertNull(ShadowDialog.getLatestDialog());
        tapVersion(screen, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Change Environment To Live", ((TextView) dialog.findViewById(R.id.changeEnvirnment)).getText().toString());
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        idle();
        assertFalse(dialog.isShowing());
        tapVersion(screen, 5); // counting starts again after OK
        // After OK, five more taps leave the latest dialog the dismissed one, which shows the tap
        // count was reset.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tapVersion(screen, 1);
        dialog = ShadowDialog.getLatestDialog();
        TextView toFlight = dialog.findViewById(R.id.changeEnvirnment_2);
        assertEquals("Change Environment To Test Flight", toFlight.getText().toString());
        toFlight.performClick();
        idle();
        // Choosing Test Flight stores "flight" and also ends at the phone-number screen, as the
        // switch to dev does.
        assertEquals("flight", myPref("isDbChange"));
        assertEquals(EnterPhoneNumber.class.getName(), nextStarted(screen).getComponent().getClassName());
    }
}
