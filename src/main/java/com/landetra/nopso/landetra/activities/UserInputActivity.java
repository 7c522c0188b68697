package com.landetra.nopso.landetra.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.Utilities;

import java.util.Locale;

/**
 * Shows where a salon is. profileActivity and inActiveSalons geocode the salon's postcode and
 * store the place name in Utilities.mapAddress and the coordinates in Utilities.salLat and
 * Utilities.salLan before they open this screen with no extras. No map library is available, so
 * the address and the coordinates are shown as plain text.
 */
public class UserInputActivity extends AppCompatActivity {

    TextView salon_address;
    TextView salon_coordinates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Salon location");
        setContentView(R.layout.activity_user_input);
        salon_address = (TextView) findViewById(R.id.salon_address);
        salon_coordinates = (TextView) findViewById(R.id.salon_coordinates);
        findViewById(R.id.backButtonNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showLocation();
    }

    /**
     * Fills the two lines from the Utilities statics. An empty place name (the geocoder had no
     * city, state or country) is shown as "Address not available".
     */
    private void showLocation() {
        String address = Utilities.mapAddress;
        if (address == null || address.trim().length() == 0) {
            address = "Address not available";
        }
        salon_address.setText(address);
        salon_coordinates.setText(String.format(Locale.US, "Latitude: %.6f\nLongitude: %.6f",
                Utilities.salLat, Utilities.salLan));
    }
}
