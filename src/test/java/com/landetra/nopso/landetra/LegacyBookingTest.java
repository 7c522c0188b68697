package com.landetra.nopso.landetra;

import static com.landetra.nopso.landetra.QueueJoinTest.clickAndFollow;
import static com.landetra.nopso.landetra.QueueJoinTest.mainScreen;
import static com.landetra.nopso.landetra.QueueJoinTest.rowOf;
import static com.landetra.nopso.landetra.QueueJoinTest.stopPolling;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.landetra.nopso.landetra.activities.AllAppointments;
import com.landetra.nopso.landetra.activities.BaseActivity;

import java.time.LocalDate;
import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J33: the older booking path from a salon row, and the Appointments/AllAppointments lists. */
public class LegacyBookingTest extends AppTestBase {

    /** Sends one request through the app's own transport, as another screen or device would. */
    static JSONObject send(String... keysAndValues) {
        Hashtable<String, String> data = new Hashtable<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], Utilities.getBase64FromPlainString(keysAndValues[i + 1]));
        }
        try {
            return new JSONObject(new BaseActivity.getData(RuntimeEnvironment.getApplication(), new JSONObject(data))
                    .execute("").get());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** An appointment with Maria at Cutting Edge Salon tomorrow, booked earlier; returns its app_id. */
    static String bookedEarlier(String time, String services, String price) {
        return send("service", "make_appointment", "cust_id", CUSTOMER_ID, "sal_id", "1", "tech_id", "1",
                "app_services", services, "app_price", price, "app_est_duration", "30", "app_type", "appointment",
                "app_start_time", LocalDate.now().plusDays(1) + " " + time, "app_user_info", "")
                .optString("app_id");
    }

    static int rows(Activity list) {
        return ((ListView) list.findViewById(R.id.appointment_list_view)).getCount();
    }

    /** The row at a position as the list's adapter draws it. */
    static View row(Activity list, int position) {
        ListView view = list.findViewById(R.id.appointment_list_view);
        return view.getAdapter().getView(position, null, view);
    }

    @Test
    public void makeAppointOnRowOpensSetAppointmentsForThatSalon() {
        MainActivity main = mainScreen();
        Activity set = clickAndFollow(main, rowOf(main, "Cutting Edge Salon").findViewById(R.id.makeAppoint));
        assertTrue(set instanceof SetAppointments);
        Intent sent = set.getIntent();
        assertEquals("1", sent.getStringExtra("salId"));
        assertEquals("new", sent.getStringExtra("appType"));
        assertEquals("Cutting Edge Salon", sent.getStringExtra("name"));
        assertTrue(sent.getStringExtra("jsonOutPut").contains("Gents Cut"));
        assertEquals("1", backend.lastRequest("sal_servs_techs").get("sal_id"));

        set.findViewById(R.id.nextButtonA1).performClick();
        assertEquals("Please choose a technician before proceeding.", ShadowToast.getTextOfLatestToast());
        stopPolling(set);
    }

    @Test
    public void appointmentsListsCancelsAndReschedules() {
        String first = bookedEarlier("10:00", "Gents Cut", "20");
        String second = bookedEarlier("12:00", "Fringe Trim", "8");
        MainActivity main = mainScreen();
        Utilities.saveDataToPrefferences("AppointmentStatus", "1", main);
        Activity list = clickAndFollow(main, rowOf(main, "Cutting Edge Salon").findViewById(R.id.makeAppoint));
        assertTrue(list instanceof Appointments);
        waitFor(() -> rows(list) == 2);
        assertTrue(visibleTexts(row(list, 0)).contains("Cost: $20"));

        row(list, 0).findViewById(R.id.app_cancel).performClick();
        waitFor(() -> rows(list) == 1);
        assertEquals("cancelled", backend.appointment(first).get("app_status"));

        Activity set = clickAndFollow(list, row(list, 0).findViewById(R.id.app_reschedule));
        assertTrue(set instanceof SetAppointments);
        assertEquals("update", set.getIntent().getStringExtra("appType"));
        assertEquals(second, set.getIntent().getStringExtra("appId"));
        assertEquals("Fringe Trim", set.getIntent().getStringExtra("appointmentServices"));
        stopPolling(list);
        stopPolling(set);
    }

    @Test
    public void allAppointmentsListsTheCustomersAppointments() {
        bookedEarlier("10:00", "Gents Cut", "20");
        logInSeededCustomer();
        Activity all = start(AllAppointments.class);
        waitFor(() -> rows(all) == 1);
        assertTrue(visibleTexts(row(all, 0)).contains("accepted"));
        stopPolling(all);
    }
}
