package com.landetra.nopso.landetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.landetra.nopso.landetra.databases.dbHelper;
import com.landetra.nopso.landetra.dataClasses.FavUnFavSalon;
import com.landetra.nopso.landetra.dataClasses.Salon;
import com.landetra.nopso.landetra.dataClasses.appointmentList;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The request encoding and the local database (native SQLite) that every job rests on. */
@RunWith(RobolectricTestRunner.class)
public class StorageAndEncodingTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void requestValuesAreBase64WithEscapedPaddingAndTheApiFileFollowsTheSwitch() {
        assertEquals("c2VuZF9zbXM%3D\n", Utilities.getBase64FromPlainString("send_sms"));
        assertEquals("", Utilities.getBase64FromPlainString(""));
        assertEquals("07700 900123", Utilities.getPlainStringFromBase64(Utilities.getBase64FromPlainString("07700 900123")));

        assertEquals("http://api.booking.example/salon/json54.php?json=", Utilities.getBaseURL(context));
        Utilities.saveDataToPrefferences("isDbChange", "dev", context);
        assertEquals("http://api.booking.example/salon/json57.php?json=", Utilities.getBaseURL(context));
    }

    @Test
    public void salonsFavouritesAndAppointmentsAreStoredAndReadBack() {
        dbHelper db = new dbHelper(context);
        db.addSalon(new Salon("7", "Cut Above", "1 High St", "SW1A 2AB", "Ann", "a@example.com", "0201",
                "9-5", "pic.png", "2026-01-01 10:00:00", "1", "", "", "51.5", "-0.1", "1", "1", "14",
                "Colour", "", "", "3", "4.5", "", "", "cut"), "/tmp/pic.png");
        db.addFavSalon("7", "1");
        db.addAppointments(new appointmentList("42", "2026-12-01 10:00:00", "Cut", "20", "30",
                "2026-12-20 10:00:00", "2026-12-20 10:30:00", "appointment", "40,41", "accepted", "7", "1",
                "3", "Tom", "Cut Above", 0, 0, "", "", "", "", "14", "1"));

        ArrayList<Salon> salons = db.getSalonList();
        assertEquals(1, salons.size());
        assertEquals("Cut Above", salons.get(0).salname);
        assertEquals("/tmp/pic.png", salons.get(0).salPicPath);
        assertEquals("4.5", salons.get(0).sal_rating);

        ArrayList<FavUnFavSalon> favourites = db.getFavUnFavList();
        assertEquals(1, favourites.size());
        assertEquals("7", favourites.get(0).salId);

        ArrayList<appointmentList> appointments = db.getAllAppointment();
        assertEquals("42", appointments.get(0).appId);
        assertEquals("2026-12-20 10:00:00", appointments.get(0).appStartTime);
        assertEquals("accepted", appointments.get(0).appStatus);
        db.deleteAppointmentById(context, "42");
        assertTrue(db.getAllAppointment().isEmpty());
    }
}
