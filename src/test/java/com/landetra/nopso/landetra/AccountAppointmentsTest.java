package com.landetra.nopso.landetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.landetra.nopso.landetra.activities.BaseActivity;
import com.landetra.nopso.landetra.activities.appointsments;
import com.landetra.nopso.landetra.dataClasses.appointmentList;
import com.landetra.nopso.landetra.databases.dbHelper;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AccountAppointmentsTest extends AppTestBase {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Books as bookingDetails does (make_appointment with its keys); returns the new app_id. */
    static String book(String salId, String techId, String services, String price, String duration, String start) throws Exception {
        Hashtable<String, String> d = new Hashtable<>();
        String[] kv = {"service", "make_appointment", "app_start_time", start, "app_slots", "", "app_price", price,
                "app_est_duration", duration, "app_type", "appointment", "app_status", "accepted", "sal_id", salId,
                "tech_id", techId, "app_services", services, "cust_id", CUSTOMER_ID,
                "device_datetime", Utilities.getCurrentDateTime2(), "app_user_info", "test"};
        for (int i = 0; i < kv.length; i += 2) d.put(kv[i], Utilities.getBase64FromPlainString(kv[i + 1]));
        String out = new BaseActivity.getData(app(), new JSONObject(d)).execute("").get();
        return new JSONObject(out).getString("app_id");
    }

    static String day(int fromToday) {
        return LocalDate.now().plusDays(fromToday).toString();
    }

    static List<String> appIdsInDb() {
        List<String> ids = new ArrayList<>();
        for (appointmentList a : new dbHelper(app()).getAllAppointment()) ids.add(a.appId);
        return ids;
    }

    static appointsments openAppointments() {
        appointsments screen = start(appointsments.class);
        waitFor(() -> backend.calls().contains("lst_cust_appointments")
                && ((RecyclerView) screen.findViewById(R.id.recycler_view_1)).getAdapter().getItemCount()
                + ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount()
                == backend.appointments(CUSTOMER_ID).size());
        return screen;
    }

    @Test
    public void appointmentsListUpcomingAndPastAndArmReminders() throws Exception {
        logInSeededCustomer();
        String upcoming = book("1", "1", "Gents Cut", "20", "30", day(2) + " 11:00");
        String finished = book("1", "2", "Fringe Trim", "8", "15", day(-1) + " 11:00");
        backend.setAppointmentStatus(finished, "finished");

        appointsments screen = openAppointments();

        assertEquals(List.of(upcoming, finished).stream().sorted().toList(), appIdsInDb().stream().sorted().toList());
        RecyclerView up = screen.findViewById(R.id.recycler_view_1), past = screen.findViewById(R.id.recycler_view);
        assertEquals(1, up.getAdapter().getItemCount());
        assertEquals(1, past.getAdapter().getItemCount());
        assertTrue(screenText(screen).contains("Cutting Edge Salon"));
        screen.findViewById(R.id.item_2).performClick();
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_past_app).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.view_up_coming_app).getVisibility());

        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
    }
}
