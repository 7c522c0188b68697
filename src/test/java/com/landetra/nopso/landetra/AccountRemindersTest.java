/*
 * Checks that the app arms appointment reminders with AlarmManager and posts the right
 * notifications when they fire. Reminders are read back from Robolectric's alarm shadow and
 * compared as epoch millis in the system zone, which ties each expected time to an appointment
 * start. The tests cover alarms armed after opening the appointments screen, re-arming after a
 * cancellation, and arming at splash start from rows written straight into the local database.
 * Alarms are fired by sending their PendingIntents, and the looper is idled before the
 * notification shadow is read.
 */
package com.landetra.nopso.landetra;

import static com.landetra.nopso.landetra.AccountAppointmentsTest.book;
import static com.landetra.nopso.landetra.AccountAppointmentsTest.day;
import static com.landetra.nopso.landetra.AccountAppointmentsTest.openAppointments;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.landetra.nopso.landetra.activities.appointsments;
import com.landetra.nopso.landetra.activities.splashscreen;
import com.landetra.nopso.landetra.dataClasses.appointmentList;
import com.landetra.nopso.landetra.databases.dbHelper;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class AccountRemindersTest extends AppTestBase {

    /**
     * Matches the second-precision timestamps stored in appointment rows, so parsing and
     * formatting with it give exact start times.
     */
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * Uses the system default zone, so expected times line up with alarm trigger times computed
     * from the same local wall-clock values.
     */
    static long millis(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * Every alarm must be an RTC_WAKEUP alarm. The set sorts the trigger times and drops
     * duplicates, which is why a separate size check is needed to catch double-armed alarms.
     */
    static TreeSet<Long> alarmTimes() {
        TreeSet<Long> times = new TreeSet<>();
        for (ScheduledAlarm a : alarms()) {
            assertEquals(AlarmManager.RTC_WAKEUP, a.type);
            times.add(a.triggerAtTime);
        }
        return times;
    }

    @Test
    public void acceptedAppointmentGetsRemindersThatOpenTheApp() throws Exception {
        logInSeededCustomer();
        book("1", "1", "Gents Cut", "20", "30", day(2) + " 11:00");
        openAppointments();

        LocalDateTime start = LocalDateTime.parse(day(2) + " 11:00:00", DT);
        // One accepted visit yields exactly two alarms, one day and one hour before its 11:00
        // start, in that order.
        assertEquals(List.of(millis(start.minusDays(1)), millis(start.minusHours(1))), new ArrayList<>(alarmTimes()));

        ScheduledAlarm hourBefore = alarms().stream().filter(a -> a.triggerAtTime == millis(start.minusHours(1))).findFirst().get();
        hourBefore.operation.send();
        idle();
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification reminder = posted.get(0);
        assertEquals("LandeTra - Appointment Reminder", shadowOf(reminder).getContentTitle().toString());
        assertEquals("Dear LandeTra user, You have an appointment with Cutting Edge Salon in next hour. Please login LandeTra for more details.",
                shadowOf(reminder).getContentText().toString());
        // Tapping the reminder must open MainActivity, read from the intent saved in its content
        // PendingIntent.
        Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    /** J31: re-armed after a visit is cancelled, each reminder names its own visit, and an earlier one still opens the app. */
    @Test
    public void rearmedRemindersNameTheirOwnVisit() throws Exception {
        logInSeededCustomer();
        String cancelled = book("1", "1", "Gents Cut", "20", "30", day(2) + " 11:00");
        backend.setAppointmentStatus(book("2", "3", "Skin Fade", "18", "30", day(4) + " 11:00"), "accepted");
        openAppointments();
        backend.setAppointmentStatus(cancelled, "cancelled");
        // Restarting the appointments screen after the first visit is cancelled must re-arm,
        // leaving only the two alarms of the remaining visit.
        start(appointsments.class);
        waitFor(() -> alarms().size() == 2);

        List<ScheduledAlarm> due = new ArrayList<>(alarms());
        due.sort(Comparator.comparingLong(a -> a.triggerAtTime));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        for (ScheduledAlarm alarm : due) {
            alarm.operation.send();
            idle();
            // Each fired alarm adds one notification; removing those already seen isolates the new
            // one, so each text is tied to the alarm that posted it.
            List<Notification> posted = new ArrayList<>(shadowOf(manager).getAllNotifications());
            posted.removeAll(shown);
            shown.add(posted.get(0));
            texts.add(shadowOf(posted.get(0)).getContentText().toString());
        }
        assertEquals(List.of("Dear LandeTra user, You have an appointment with Blade and Bloom tomorrow. Please login LandeTra for more details.",
                "Dear LandeTra user, You have an appointment with Blade and Bloom in next hour. Please login LandeTra for more details."), texts);

        // The earlier notification's content intent must still open the app after a later reminder
        // was posted.
        shown.get(0).contentIntent.send();
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Writes an appointment row straight into the local database, bypassing the backend, with the
     * end 30 minutes after the start and only the status and start varying between calls.
     */
    static void storeAppointment(String appId, String status, LocalDateTime start) {
        new dbHelper(app()).addAppointments(new appointmentList(appId, "2026-01-01 10:00:00", "Gents Cut", "20", "30",
                start.format(DT), start.plusMinutes(30).format(DT), "appointment", "1", status, "1", CUSTOMER_ID, "1",
                "Maria", "Cutting Edge Salon", 0, 0, "tech1.png", "0", "", "0000-00-00 00:00:00", "14", "1"));
    }

    @Test
    public void remindersSkipPastTimesAndUnacceptedAppointmentsAndAreReplacedOnRearm() {
        // Nanos are dropped because rows store whole seconds; otherwise the stored start and the
        // expected millis would differ by a fraction of a second.
        LocalDateTime now = LocalDateTime.now().withNano(0);
        storeAppointment("1", "accepted", now.plusHours(3));      // a day before is past, an hour before is not
        storeAppointment("2", "Accepted", now.plusDays(3));       // both
        storeAppointment("3", "accepted", now.plusMinutes(30));   // neither
        storeAppointment("4", "pending", now.plusDays(3));        // not accepted
        storeAppointment("5", "finished", now.plusDays(3));

        start(splashscreen.class);
        // From five rows only three alarms survive: row 1's hour-before (now + 2h), row 2's
        // day-before (now + 2d) and hour-before (now + 3d − 1h). The capitalised "Accepted" on row
        // 2 still counts.
        TreeSet<Long> expected = new TreeSet<>(List.of(millis(now.plusHours(2)),
                millis(now.plusDays(2)), millis(now.plusDays(3).minusHours(1))));
        assertEquals(expected, alarmTimes());

        start(splashscreen.class); // every start cancels the earlier alarms before setting them again
        assertEquals(expected, alarmTimes());
        assertEquals(3, alarms().size());
        // No armed alarm may lie in the past; the earliest is row 1's hour-before reminder, about
        // two hours ahead.
        assertTrue(alarmTimes().first() > System.currentTimeMillis());
    }
}
