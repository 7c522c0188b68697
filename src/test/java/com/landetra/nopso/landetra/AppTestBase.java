/*
 * Gives every test one backend server shared across test classes and reset before each test, plus
 * helpers that drive Robolectric's paused main looper. idle advances looper time by 15 s, while
 * waitFor and waitBriefly poll a condition against a real-time deadline of 20 s, so work on worker
 * threads can finish; waitBriefly only runs posts that are already due, so short-lived messages
 * are still visible. start, nextStarted and follow chain screens the way the system would, and
 * logInSeededCustomer prepares the preferences that screens read on creation. visibleTexts and
 * screenText flatten the view tree into the strings that the tests search.
 */
package com.landetra.nopso.landetra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.SalonBackend;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app under Robolectric against the backend stand-in, which listens on the port that
 * the JVM's http.proxyPort names, so every http URL in the app reaches it unchanged.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static, so all tests in the JVM refer to the same server; it is set again in resetBackend
     * before each test.
     */
    protected static SalonBackend backend;

    /** The seeded customer (stubs/backend/seed.txt). */
    protected static final String CUSTOMER_ID = "1";
    protected static final String CUSTOMER_PHONE = "07700900123";
    protected static final String CUSTOMER_POSTCODE = "SW1A 1AA";

    @Before
    public void resetBackend() {
        // startOnce with the port from the http.proxyPort system property; reset before every
        // test, so each test starts from the seeded data no matter what earlier tests booked or
        // changed.
        backend = SalonBackend.startOnce(Integer.getInteger("http.proxyPort"));
        backend.reset();
    }

    /** Runs what the main looper has queued, delayed posts included. */
    protected static void idle() {
        // Advancing the paused clock by 15 s runs delayed posts falling in that window too, which
        // also lets a Snackbar's display time run out.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(15));
    }

    /** Lets the looper and the worker threads run until the condition holds (at most 20 s). */
    protected static void waitFor(BooleanSupplier condition) {
        waitUntil(condition, AppTestBase::idle);
    }

    /**
     * Like waitFor, but lets no time pass on the main looper, so that a Snackbar (up for 2.75 s)
     * is still shown when the condition looks for it.
     */
    protected static void waitBriefly(BooleanSupplier condition) {
        waitUntil(condition, () -> shadowOf(Looper.getMainLooper()).idle());
    }

    /** Waits, as waitBriefly, until the screen shows the text. */
    protected static void waitForText(Activity activity, String text) {
        try {
            waitBriefly(() -> screenText(activity).contains(text));
        } catch (AssertionError e) {
            // Rethrows with the screen's current texts, so a failure shows what was on screen
            // instead of only a timeout.
            throw new AssertionError("\"" + text + "\" not shown; screen:\n" + screenText(activity));
        }
    }

    private static void waitUntil(BooleanSupplier condition, Runnable step) {
        // The deadline uses wall-clock time because the worker threads run in real time, unlike
        // the paused looper; the step runs before each check, so a condition that is already true
        // costs one step.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            step.run();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            try {
                // The 50 ms pause gives worker threads time to deliver between polls.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the step while the backend cannot be reached: the JVM's proxy points at a closed port. */
    protected static void whileServerIsDown(Runnable step) {
        // The previous value is put back in finally, so the backend is reachable again even when
        // the step throws.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            step.run();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Starts an activity as the app does: created, started, resumed and visible. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, resume and make-visible; the idle then runs what those
        // callbacks posted, so the screen is settled when it is returned.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static <T extends Activity> T start(Class<T> type) {
        // Builds an explicit intent for the class with no extras, so screens started this way see
        // only what static state and preferences give them.
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The activity that the given one started, and its intent, or null. */
    protected static Intent nextStarted(Activity from) {
        // getNextStartedActivity removes the intent from the shadow's queue; tests that must leave
        // it in place use peekNextStartedActivity instead.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Starts the screen the given activity asked for, with its intent, as the system would. */
    @SuppressWarnings("unchecked")
    protected static Activity follow(Activity from) {
        // Consumes the started intent, so calling follow twice on the same activity follows two
        // different starts.
        Intent next = nextStarted(from);
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        try {
            return start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs the seeded customer in through the preferences PhoneNumberVerification.setLogin writes. */
    protected static void logInSeededCustomer() {
        // commit() writes at once, so a screen started right after reads these values; the
        // customer id is stored under both "custId" and "cust_id".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("user_is_login", true)
                .putString("custName", "Alice Smith")
                .putString("custId", CUSTOMER_ID)
                .putString("custPhone", CUSTOMER_PHONE)
                .putString("userPostCode", CUSTOMER_POSTCODE)
                .putString("cust_id", CUSTOMER_ID)
                .putString("userEmail", "alice.smith@example.com")
                .commit();
    }

    /** The texts of the visible TextViews (buttons and fields too) under a view. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is invisible or gone is skipped together with its whole subtree, matching
        // what the user cannot see.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts extend TextView, so their labels and typed text are collected as
        // well; texts with zero length are left out.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        // Children are visited depth first in child order, so the list follows layout order, which
        // tests use when comparing positions in screenText.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    protected static String screenText(Activity activity) {
        return String.join("\n", visibleTexts(activity.getWindow().getDecorView()));
    }
}
