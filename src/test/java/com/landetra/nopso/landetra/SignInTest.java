/*
 * Drives the phone-number, code, registration and quick-login screens under Robolectric by typing
 * into their real views and clicking their buttons. Each test then checks three things: the screen
 * started next, what landed in shared preferences and the local salon table, and the customer
 * record the server now holds. Results arrive after the click returns, so every test polls with
 * waitFor before reading them. The starting screens, helpers and the backend object all come from
 * SignInSupport.
 */
package com.landetra.nopso.landetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.landetra.nopso.landetra.activities.EnterPhoneNumber;
import com.landetra.nopso.landetra.activities.LoginActivityNew;
import com.landetra.nopso.landetra.activities.PhoneNumberVerification;
import com.landetra.nopso.landetra.activities.login_activity_inner;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The sign-in jobs J2-J5 and J8, each through the real screens and the backend stand-in. */
public class SignInTest extends SignInSupport {

    @Test
    public void j2_ukMobileNumberGetsACodeAndOpensTheCodeScreen() {
        EnterPhoneNumber phone = start(EnterPhoneNumber.class);
        ((EditText) phone.findViewById(R.id.user_phone)).setText(NEW_PHONE);
        phone.findViewById(R.id.sendVerificationCode).performClick();
        // Both conditions are needed: the server must have issued a code and the screen must have
        // queued its next activity, and either one can finish first.
        waitFor(() -> backend.lastCode(NEW_PHONE) != null && nextStartedPeek(phone) != null);
        Activity code = follow(phone);
        assertTrue(code instanceof PhoneNumberVerification);
        // The code screen gets the number under the "Phone" extra, and the next assertion shows
        // that it also displays that number.
        assertEquals(NEW_PHONE, code.getIntent().getStringExtra("Phone"));
        assertTrue(screenText(code).contains(NEW_PHONE));
    }

    @Test
    public void j3_serversCodeLogsAKnownCustomerInAndOpensTheSalonList() {
        PhoneNumberVerification code = codeScreenFor(CUSTOMER_PHONE);
        // The code is read back from the server because each send_sms call makes a new random
        // four-digit code, so no fixed value would match.
        typeCode(code, backend.lastCode(CUSTOMER_PHONE));
        waitFor(() -> nextStartedPeek(code) != null);
        Activity exit = follow(code);
        // A verified known customer returns to EnterPhoneNumber, and that screen in turn starts
        // MainActivity, so the check follows two hops.
        assertTrue(exit instanceof EnterPhoneNumber);
        assertEquals(MainActivity.class.getName(), nextStarted(exit).getComponent().getClassName());
        assertTrue(defaultPrefs().getBoolean("user_is_login", false));
        assertEquals(CUSTOMER_ID, defaultPrefs().getString("cust_id", null));
        assertEquals("Alice Smith", defaultPrefs().getString("custName", null));
        assertEquals(CUSTOMER_POSTCODE, defaultPrefs().getString("userPostCode", null));
        // validate_auth_code copies cust_device_id from the request into the customer record, so
        // the locally stored token must be non-empty and equal to the server's copy.
        String token = myPrefs().getString("gcmToken", "");
        assertFalse(token.isEmpty());
        assertEquals(token, backend.customer(CUSTOMER_ID).get("cust_device_id"));
        // The local salon table must hold exactly ids 1 and 2, in that order, after the login.
        assertEquals(Arrays.asList("1", "2"), localSalonIds());
    }

    @Test
    public void j4_unknownNumberRegistersWithNameEmailAndPostcodeAndLoadsTheirSalons() {
        LoginActivityNew form = registrationFor(NEW_PHONE);
        fill(form, "Bob Brown", "bob@example.com", "M1 2AB");
        form.findViewById(R.id.next).performClick();
        waitFor(() -> nextStartedPeek(form) != null);
        assertEquals(MainActivity.class.getName(), nextStarted(form).getComponent().getClassName());
        Map<String, String> customer = backend.customerByPhone(NEW_PHONE);
        assertEquals("Bob Brown", customer.get("cust_name"));
        assertEquals("bob@example.com", customer.get("cust_email"));
        assertEquals("M1 2AB", customer.get("cust_zip"));
        assertTrue(defaultPrefs().getBoolean("user_is_login", false));
        assertEquals(customer.get("cust_id"), defaultPrefs().getString("cust_id", null));
        // This registration path stores the postcode under "postcode", while the code-login path
        // in j3 uses "userPostCode".
        assertEquals("M1 2AB", defaultPrefs().getString("postcode", null));
        assertEquals(Arrays.asList("3", "4"), localSalonIds());
    }

    @Test
    public void j5_quickLoginRegistersNameAndPhoneAndOpensTheNamedScreen() {
        // The "intent" extra names the screen to open after login, and the test expects
        // SettingsActivity to be started.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), login_activity_inner.class)
                .putExtra("intent", "SettingsActivity");
        login_activity_inner login = start(login_activity_inner.class, intent);
        ((EditText) login.findViewById(R.id.userName)).setText("Carol White");
        ((EditText) login.findViewById(R.id.userPhoneNumber)).setText(NEW_PHONE);
        login.findViewById(R.id.submitButton).performClick();
        waitFor(() -> nextStartedPeek(login) != null);
        assertEquals(SettingsActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("Carol White", backend.customerByPhone(NEW_PHONE).get("cust_name"));
        assertTrue(defaultPrefs().getBoolean("user_is_login", false));
        assertEquals(backend.customerByPhone(NEW_PHONE).get("cust_id"), defaultPrefs().getString("cust_id", null));
    }

    @Test
    public void j8_deleteButtonClearsTheAppsData() {
        EnterPhoneNumber phone = start(EnterPhoneNumber.class);
        // commit writes synchronously, so the shared_prefs folder is on disk before the existence
        // check and the delete.
        myPrefs().edit().putInt("attempts", 3).commit();
        File dataDir = phone.getCacheDir().getParentFile();
        assertTrue(new File(dataDir, "shared_prefs").exists());
        phone.findViewById(R.id.delete_app).performClick();
        assertEquals("App clear", ShadowToast.getTextOfLatestToast());
        // The data folder must be left with no entries at all, not merely without its preferences.
        assertEquals(0, dataDir.list().length);
    }
}
