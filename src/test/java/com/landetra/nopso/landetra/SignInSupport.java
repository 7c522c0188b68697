/*
 * Shared helpers for the sign-in tests, built on AppTestBase's start, follow and waitFor.
 * codeScreenFor drives the phone screen to the code screen, and registrationFor goes one step
 * further to the registration form. Both wait for the screen's gcmTokenFound flag, read by
 * reflection, before handing the screen back. typeCode fills the hidden field that the four code
 * boxes mirror. The two preference accessors expose the default preferences, which hold
 * "user_is_login", and "MyPreferences", which holds the send and verify limits. localSalonIds
 * reads the local salon table directly.
 */
package com.landetra.nopso.landetra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.landetra.nopso.landetra.activities.EnterPhoneNumber;
import com.landetra.nopso.landetra.activities.LoginActivityNew;
import com.landetra.nopso.landetra.activities.PhoneNumberVerification;
import com.landetra.nopso.landetra.databases.dbHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Helpers shared by the sign-in tests. */
abstract class SignInSupport extends AppTestBase {

    /** A UK mobile number the seed does not know. */
    static final String NEW_PHONE = "07700900456";

    /** The activity the given one started last, left in place for follow(). */
    static Intent nextStartedPeek(Activity from) {
        // Peeking leaves the intent in place, so follow can still take it afterwards.
        return shadowOf(from).peekNextStartedActivity();
    }

    /** Starts the phone screen as the splash does, sends a code to the number, opens the code screen. */
    static PhoneNumberVerification codeScreenFor(String phone) {
        EnterPhoneNumber enter = start(EnterPhoneNumber.class);
        ((EditText) enter.findViewById(R.id.user_phone)).setText(phone);
        enter.findViewById(R.id.sendVerificationCode).performClick();
        // The code screen is taken only once the phone screen has started it. It is returned only
        // after its token is found, since the login waits for the token.
        waitFor(() -> nextStartedPeek(enter) != null);
        PhoneNumberVerification code = (PhoneNumberVerification) follow(enter);
        waitFor(() -> tokenFound(code));
        return code;
    }

    /** Verifies a number the server does not know and opens the registration form it leads to. */
    static LoginActivityNew registrationFor(String phone) {
        PhoneNumberVerification code = codeScreenFor(phone);
        // The right code for an unknown number passes through one more screen before the form,
        // hence the two follows.
        typeCode(code, backend.lastCode(phone));
        waitFor(() -> nextStartedPeek(code) != null);
        LoginActivityNew form = (LoginActivityNew) follow(follow(code));
        waitFor(() -> tokenFound(form));
        return form;
    }

    static void fill(LoginActivityNew form, String name, String email, String postcode) {
        ((EditText) form.findViewById(R.id.user_enter_name)).setText(name);
        ((EditText) form.findViewById(R.id.user_enter_email)).setText(email);
        ((EditText) form.findViewById(R.id.user_enter_location)).setText(postcode);
    }

    /** Types the code into the hidden field the code boxes mirror. */
    static void typeCode(PhoneNumberVerification screen, String code) {
        ((EditText) screen.findViewById(R.id.user_inputs)).setText(code);
    }

    /** Whether the screen has its Play-services InstanceID token (the login waits for it). */
    static boolean tokenFound(Activity screen) {
        try {
            // getDeclaredField finds only a field declared in the screen's own class. A screen
            // without gcmTokenFound fails with an AssertionError.
            Field field = screen.getClass().getDeclaredField("gcmTokenFound");
            field.setAccessible(true);
            return field.getBoolean(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static SharedPreferences defaultPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static SharedPreferences myPrefs() {
        // Mode 0 is MODE_PRIVATE; the file name must match the one the app uses for the limit
        // keys.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPreferences", 0);
    }

    /** The sal_ids in the local salon table. */
    static List<String> localSalonIds() {
        List<String> ids = new ArrayList<>();
        dbHelper db = new dbHelper(RuntimeEnvironment.getApplication());
        // The cursor is closed by try-with-resources and the helper by the finally block, even if
        // the query fails.
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT sal_id FROM Ssalon ORDER BY sal_id", null)) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        } finally {
            db.close();
        }
        return ids;
    }
}
