/*
 * Tests the rules the sign-in flow keeps, against the fake backend and the app's preferences. The
 * phone screen checks UK mobile numbers and connectivity before sending. Code sends and code
 * checks share one "attempts" counter with an "attemptTime" window in "MyPreferences"; six
 * attempts inside an hour set "isBlock" and a "blockTime", and later sends and code checks are
 * refused until that hour has passed. Other tests cover the registration form's field messages,
 * the current-location button with its permission request and a shadowed Geocoder, and the
 * quick-login form's required fields. Helpers here seed those preference keys and count send_sms
 * calls.
 */
package com.landetra.nopso.landetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.net.ConnectivityManager;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landetra.nopso.landetra.activities.EnterPhoneNumber;
import com.landetra.nopso.landetra.activities.LoginActivityNew;
import com.landetra.nopso.landetra.activities.PhoneNumberVerification;
import com.landetra.nopso.landetra.activities.login_activity_inner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The rules the sign-in jobs rest on: number checks, send and verify limits, form checks. */
public class SignInRulesTest extends SignInSupport {

    @Test
    public void sendingNeedsAUkMobileNumberStartingWith07AndAConnection() {
        EnterPhoneNumber phone = start(EnterPhoneNumber.class);
        EditText field = phone.findViewById(R.id.user_phone);
        // A seven-digit number is rejected on send with the UK-mobile message.
        field.setText("0770090");
        phone.findViewById(R.id.sendVerificationCode).performClick();
        waitForText(phone, "Please enter valid UK mobile number starting with 07");
        // Text that does not start with 07 is cleared as it is set, leaving "" and the same
        // message as the field's error.
        field.setText("08");
        assertEquals("", field.getText().toString());
        assertEquals("Please enter valid UK mobile number starting with 07", field.getError().toString());

        // Idling lets the first message go before the next one is expected.
        idle();
        field.setText(NEW_PHONE);
        ConnectivityManager network = (ConnectivityManager) phone.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app report no connection, so the send stops before any
        // send_sms call.
        shadowOf(network).setActiveNetworkInfo(null);
        phone.findViewById(R.id.sendVerificationCode).performClick();
        waitForText(phone, "You're not connected to internet.");
        assertFalse(backend.calls().contains("send_sms"));
    }

    @Test
    public void sendsAreCountedAndSixWithinTheWindowBlockFurtherSendsForAnHour() {
        EnterPhoneNumber phone = start(EnterPhoneNumber.class);
        ((EditText) phone.findViewById(R.id.user_phone)).setText(NEW_PHONE);
        phone.findViewById(R.id.sendVerificationCode).performClick();
        waitFor(() -> nextStartedPeek(phone) != null);
        // One send counts one attempt and stores its time in the minutesAgo format. Only the
        // length is compared, because the seconds may differ.
        assertEquals(1, myPrefs().getInt("attempts", 0));
        assertEquals(minutesAgo(0).length(), myPrefs().getString("attemptTime", "").length());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the send has ended
        idle(); // the "code sent" Snackbar goes, so the next one can show

        // Six attempts whose window began 2 minutes ago block the next send: isBlock is set and
        // the send count stays at 1.
        myPrefs().edit().putInt("attempts", 6).putString("attemptTime", minutesAgo(2)).commit();
        phone.findViewById(R.id.sendVerificationCode).performClick();
        waitForText(phone, "You have tried 4 times for authentication code. You can try again after 1 Hour.");
        assertTrue(myPrefs().getBoolean("isBlock", false));
        assertEquals(1, sends());
    }

    @Test
    public void aBlockShowsTheMinutesLeftAndLiftsAfterAnHour() {
        EnterPhoneNumber phone = start(EnterPhoneNumber.class);
        ((EditText) phone.findViewById(R.id.user_phone)).setText(NEW_PHONE);
        // A block that began 15 minutes ago reports 60 − 15 = 45 minutes left, and nothing is
        // sent.
        block(15);
        phone.findViewById(R.id.sendVerificationCode).performClick();
        waitForText(phone, "You can try again after 45 Minutes");
        assertEquals(0, sends());

        idle();
        // A block that began 61 minutes ago has lapsed. The send goes through, isBlock is cleared,
        // and the count restarts at this send, so attempts is 1.
        block(61);
        phone.findViewById(R.id.sendVerificationCode).performClick();
        waitFor(() -> nextStartedPeek(phone) != null);
        assertEquals(1, sends());
        assertFalse(myPrefs().getBoolean("isBlock", true));
        assertEquals(1, myPrefs().getInt("attempts", 0));
    }

    @Test
    public void sixSendsOverMoreThanAnHourLetTheNextSendAndCodeThrough() {
        // Six attempts whose window began 61 minutes ago no longer block, so the right code logs
        // the customer in.
        myPrefs().edit().putInt("attempts", 6).putString("attemptTime", minutesAgo(61)).commit();
        PhoneNumberVerification code = codeScreenFor(CUSTOMER_PHONE);
        typeCode(code, backend.lastCode(CUSTOMER_PHONE));
        waitFor(() -> nextStartedPeek(code) != null);
        assertTrue(defaultPrefs().getBoolean("user_is_login", false));
        assertFalse(myPrefs().getBoolean("isBlock", false));
    }

    @Test
    public void wrongCodesAreCountedAndTheLimitBlocksEvenTheRightCode() {
        PhoneNumberVerification code = codeScreenFor(CUSTOMER_PHONE);
        // The code screen's own send has already been counted; attempts is set to 5 so that one
        // wrong code brings it to 6.
        myPrefs().edit().putInt("attempts", 5).commit();
        typeCode(code, "0000");
        waitForText(code, "Invalid code");
        assertEquals(6, myPrefs().getInt("attempts", 0));

        idle();
        typeCode(code, backend.lastCode(CUSTOMER_PHONE));
        waitForText(code, "You have entered wrong authentication code 4 times. You can try again after 1 Hour.");
        // Only the wrong code reached validate_auth_code. The right code was refused on the device
        // because of the limit.
        assertEquals(1, backend.calls().stream().filter("validate_auth_code"::equals).count());
        assertFalse(defaultPrefs().getBoolean("user_is_login", false));
    }

    @Test
    public void codeEntryIsBlockedAfterTheLimitUntilTheHourIsOver() {
        PhoneNumberVerification code = codeScreenFor(CUSTOMER_PHONE);
        // With six attempts in the last 2 minutes, even the right code is refused without any call
        // to the server.
        myPrefs().edit().putInt("attempts", 6).putString("attemptTime", minutesAgo(2)).commit();
        typeCode(code, backend.lastCode(CUSTOMER_PHONE));
        waitForText(code, "You have entered wrong authentication code 4 times. You can try again after 1 Hour.");
        assertFalse(backend.calls().contains("validate_auth_code"));

        idle();
        // The hidden field is emptied, so the code typed after the block is lifted is a fresh
        // entry.
        typeCode(code, "");
        block(61);
        typeCode(code, backend.lastCode(CUSTOMER_PHONE));
        waitFor(() -> nextStartedPeek(code) != null);
        assertTrue(defaultPrefs().getBoolean("user_is_login", false));
    }

    @Test
    public void aWrongCodeShowsTheServersErrorAndClearsTheBoxes() {
        PhoneNumberVerification code = codeScreenFor(CUSTOMER_PHONE);
        // Confirming with nothing typed puts the error on the first box.
        code.findViewById(R.id.confirmVerification).performClick();
        assertEquals("Enter code here", ((EditText) code.findViewById(R.id.enter_code_1)).getError().toString());
        typeCode(code, "00"); // the cursor shown marks the box typed next
        idle();
        assertEquals(View.VISIBLE, code.findViewById(R.id.cursor_three).getVisibility());
        // The visible cursor sits at the left edge of the third box, the one typed next.
        assertEquals(code.findViewById(R.id.enter_code_3).getLeft(), code.findViewById(R.id.cursor_three).getLeft());

        typeCode(code, "0000");
        waitForText(code, "Invalid code");
        // After the server rejects the code, the hidden field and all four boxes are emptied.
        for (int box : new int[] {R.id.user_inputs, R.id.enter_code_1, R.id.enter_code_2, R.id.enter_code_3, R.id.enter_code_4}) {
            assertEquals("", ((TextView) code.findViewById(box)).getText().toString());
        }
        assertFalse(defaultPrefs().getBoolean("user_is_login", false));
    }

    @Test
    public void resendSendsANewCodeThatLogsIn() {
        PhoneNumberVerification code = codeScreenFor(CUSTOMER_PHONE);
        idle();
        // A resend is a second send_sms, and backend.lastCode gives the newest code, which logs
        // in.
        code.findViewById(R.id.resend_code_section).performClick();
        waitForText(code, "A verification code has been sent to " + CUSTOMER_PHONE);
        assertEquals(2, sends());
        typeCode(code, backend.lastCode(CUSTOMER_PHONE));
        waitFor(() -> nextStartedPeek(code) != null);
        assertTrue(defaultPrefs().getBoolean("user_is_login", false));
    }

    @Test
    public void registrationShowsTheMessageOfEachMissingOrInvalidField() {
        LoginActivityNew form = start(LoginActivityNew.class);
        // Each row holds name, email and postcode, then the message expected. The last row shows
        // that an email with a plus sign and a hyphenated domain passes, so only the missing
        // postcode is reported.
        String[][] cases = {
                {"", "bob@example.com", "SW1A 2AA", "Please provide your name."},
                {"Bob", "", "SW1A 2AA", "Please provide your email."},
                {"Bob", "bob@example", "SW1A 2AA", "Please provide valid email address."},
                {"Bob", "bob@example.com", "", "Please provide your postcode."},
                {"Bob", "bob@example.com", "SW1 2", "Please enter a valid postcode including a space."},
                {"Bob", "bob@example.com", "SW1AA 2", "Invalid postcode"},
                {"Bob", "bob+salon@my-mail.example.com", "", "Please provide your postcode."}, // a valid email
        };
        for (String[] c : cases) {
            fill(form, c[0], c[1], c[2]);
            form.findViewById(R.id.next).performClick();
            waitForText(form, c[3]);
            // Idling lets each message go before the next case expects its own.
            idle();
        }
        EditText postcode = form.findViewById(R.id.user_enter_location);
        // Typing five characters with no space keeps only the first four and shows the typing-time
        // message. Its wording ("post code") differs from the message shown on submit.
        postcode.setText("SW1AA");
        waitForText(form, "Please enter a valid post code including a space.");
        assertEquals("SW1A", postcode.getText().toString());
        assertFalse(backend.calls().contains("register"));
    }

    @Test
    @Config(shadows = SignInRulesTest.AnsweringGeocoder.class)
    public void currentLocationAsksForPermissionUntilGrantedThenFillsThePostcodeFromTheGeocoder() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled with a known last location, so the app has coordinates to pass to the
        // Geocoder, whose answer AnsweringGeocoder supplies.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.501);
        here.setLongitude(-0.142);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        LoginActivityNew form = start(LoginActivityNew.class);
        EditText postcode = form.findViewById(R.id.user_enter_location);

        AnsweringGeocoder.answer = Collections.emptyList();
        form.findViewById(R.id.use_my_current_location).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        // Every requested permission is denied. The next tap must then ask again, which
        // getLastRequestedPermission picks up.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        idle();
        form.findViewById(R.id.use_my_current_location).performClick();
        asked = shadowOf(form).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A fresh int array is all zeros, which is PERMISSION_GRANTED. The shadow application is
        // also granted the permissions, so later checks pass.
        int[] granted = new int[asked.requestedPermissions.length];
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // With the empty Geocoder answer, the form asks for the postcode by hand and leaves the
        // field empty.
        waitForText(form, "Can't get your post code please enter your post code");
        assertEquals("", postcode.getText().toString());

        idle();
        Address address = new Address(Locale.UK);
        address.setPostalCode("SW1A 1AA");
        // With one address, the tap fills the field with its postal code.
        AnsweringGeocoder.answer = Collections.singletonList(address);
        form.findViewById(R.id.use_my_current_location).performClick();
        idle();
        assertEquals("SW1A 1AA", postcode.getText().toString());
    }

    @Test
    public void quickLoginNeedsAUserNameAndAPhoneNumber() {
        // The screen is opened with its "intent" extra set to "notifications".
        login_activity_inner login = start(login_activity_inner.class,
                new Intent(RuntimeEnvironment.getApplication(), login_activity_inner.class).putExtra("intent", "notifications"));
        EditText name = login.findViewById(R.id.userName);
        EditText phone = login.findViewById(R.id.userPhoneNumber);
        login.findViewById(R.id.submitButton).performClick();
        assertEquals("Input user name", name.getError().toString());
        name.setText("Carol White");
        login.findViewById(R.id.submitButton).performClick();
        // Fields are checked one at a time: once a name is given, its error clears and the phone
        // field gets one instead.
        assertNull(name.getError());
        assertEquals("Input phone number", phone.getError().toString());
        idle();
        assertFalse(backend.calls().contains("register"));
    }

    /** The Geocoder's answer, set by the test (the app makes its own Geocoder). */
    @Implements(Geocoder.class)
    public static class AnsweringGeocoder {
        /**
         * Static, so it carries over between tests; each test that uses this shadow sets it first.
         * The list is returned as it is, whatever the coordinates or maxResults.
         */
        static List<Address> answer = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return answer;
        }
    }

    /**
     * Every send_sms call the backend saw counts, repeats included.
     */
    private static long sends() {
        return backend.calls().stream().filter("send_sms"::equals).count();
    }

    /** A block that started the given number of minutes ago. */
    private static void block(int minutes) {
        // Writes the three keys a block consists of; the minutes given set how long ago it began.
        myPrefs().edit().putInt("attempts", 6).putBoolean("isBlock", true)
                .putString("blockTime", minutesAgo(minutes)).commit();
    }

    /** A time in the form the app stores ("yyyy:MM:dd HH:mm:ss"). */
    private static String minutesAgo(int minutes) {
        // The minutes are multiplied as a long (60000L), so large values cannot overflow int. The
        // format uses the default locale.
        return new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }
}
