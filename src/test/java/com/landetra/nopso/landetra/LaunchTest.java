/*
 * Checks where the splash screen leads at launch. Logged out, it goes to phone-number entry.
 * Logged in, it goes to the salon list even when the server's reply is not JSON. It also checks
 * that the terms and privacy screens show their texts. launcherIntent resolves the launcher
 * activity through the package manager, so the tests follow the packaged manifest rather than
 * naming a class, and HomeTestBase starts the app through it too.
 */
package com.landetra.nopso.landetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.landetra.nopso.landetra.activities.EnterPhoneNumber;
import com.landetra.nopso.landetra.activities.privacy_policy_activity;
import com.landetra.nopso.landetra.activities.splashscreen;
import com.landetra.nopso.landetra.activities.term_and_conditions;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTestBase {

    /** The MAIN/LAUNCHER intent resolved through the packaged manifest, as a launcher does. */
    static Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity picks the manifest's activity for MAIN/LAUNCHER within this package
        // only, since setPackage narrowed the query.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // The resolved component is written back into the intent, so the activity is started by
        // its own class name.
        return main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    @Test
    public void launcherLoggedOutOpensPhoneNumberEntry() {
        Intent launch = launcherIntent();
        // Confirms that the manifest's launcher is the splash screen.
        assertEquals(splashscreen.class.getName(), launch.getComponent().getClassName());
        Activity splash = start(splashscreen.class, launch);
        Activity phone = follow(splash);
        assertTrue(phone instanceof EnterPhoneNumber);
        assertEquals(View.VISIBLE, phone.findViewById(R.id.user_phone).getVisibility());
        assertTrue(phone.findViewById(R.id.sendVerificationCode).isShown());
    }

    @Test
    public void loggedInLaunchOpensTheSalonListWhenTheReplyIsNotJson() {
        logInSeededCustomer();
        String api = Utilities.apiFileName;
        // Only the file name changes, so requests still reach the server but get an error page.
        Utilities.apiFileName = "json55"; // a page the server does not have: a 404 without JSON
        try {
            Activity splash = start(splashscreen.class, launcherIntent());
            waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
            // The splash still moves on to the salon list when the reply cannot be parsed.
            assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        } finally {
            // Restored in finally, so a failed assertion cannot leave the changed file name for
            // later tests.
            Utilities.apiFileName = api;
        }
    }

    @Test
    public void termsAndPrivacyScreensShowTheirTexts() {
        Activity terms = start(term_and_conditions.class);
        assertTrue(screenText(terms).contains("Terms of service"));
        Activity privacy = start(privacy_policy_activity.class);
        assertTrue(screenText(privacy).contains("Security and privacy are fundamental"));
    }
}
