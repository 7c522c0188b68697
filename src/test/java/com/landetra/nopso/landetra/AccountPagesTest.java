package com.landetra.nopso.landetra;

import static com.landetra.nopso.landetra.AccountAppointmentsTest.book;
import static com.landetra.nopso.landetra.AccountAppointmentsTest.day;
import static com.landetra.nopso.landetra.AccountAppointmentsTest.send;
import static com.landetra.nopso.landetra.AccountAppointmentsTest.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.landetra.nopso.landetra.adapters.StickyAdapter;
import com.landetra.nopso.landetra.dataClasses.Notification;

import com.landetra.nopso.landetra.activities.notifications;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AccountPagesTest extends AppTestBase {

    static void clockAt(LocalDate date) {
        ZoneId zone = ZoneId.systemDefault();
        backend.setClock(Clock.fixed(date.atTime(10, 0).atZone(zone).toInstant(), zone));
    }

    @Test
    public void notificationsAreGroupedByDateNewestFirst() throws Exception {
        logInSeededCustomer();
        clockAt(LocalDate.now().minusDays(1));
        String first = book("1", "1", "Gents Cut", "20", "30", day(2) + " 11:00");
        clockAt(LocalDate.now());
        book("1", "2", "Fringe Trim", "8", "15", day(3) + " 12:00");
        send("service", "cancel_app", "app_id", first, "device_datetime", Utilities.getCurrentDateTime());

        notifications screen = start(notifications.class);
        StickyListHeadersListView list = screen.findViewById(R.id.list_notification);
        waitFor(() -> list.getAdapter().getCount() == 3);
        StickyAdapter adapter = (StickyAdapter) list.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Notification n = (Notification) adapter.getItem(i);
            String header = ((TextView) adapter.getHeaderView(i, null, list).findViewById(R.id.heading_text_view)).getText().toString();
            shown.add(header + " | " + n.notificationMessage);
        }
        String today = LocalDate.now().toString(), yesterday = LocalDate.now().minusDays(1).toString();
        assertEquals(List.of(
                today + " | Your appointment at Cutting Edge Salon on " + AccountAppointmentsTest.shown(day(2) + " 11:00") + " has been cancelled.",
                today + " | Your appointment at Cutting Edge Salon on " + AccountAppointmentsTest.shown(day(3) + " 12:00") + " is confirmed.",
                yesterday + " | Your appointment at Cutting Edge Salon on " + AccountAppointmentsTest.shown(day(2) + " 11:00") + " is confirmed."), shown);
        assertEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));
        assertTrue(adapter.getHeaderId(1) != adapter.getHeaderId(2));
    }
}
