package com.landetra.nopso.landetra.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landetra.nopso.landetra.Utilities;

import java.util.Locale;

/**
 * Shows where a salon is. profileActivity and inActiveSalons geocode the salon's postcode and
 * store the place name in Utilities.mapAddress and the coordinates in Utilities.salLat and
 * Utilities.salLan before they open this screen with no extras. No map library is available, so
 * the address and the coordinates are shown as plain text. The views are built in code, so the
 * screen needs no layout.
 */
public class UserInputActivity extends AppCompatActivity {

    TextView salon_address;
    TextView salon_coordinates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Salon location");

        int padding = dp(16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText("Salon location");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(title, wrap());

        salon_address = new TextView(this);
        salon_address.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        salon_address.setPadding(0, padding, 0, 0);
        root.addView(salon_address, wrap());

        salon_coordinates = new TextView(this);
        salon_coordinates.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        salon_coordinates.setPadding(0, dp(8), 0, 0);
        root.addView(salon_coordinates, wrap());

        Button back = new Button(this);
        back.setText("Back");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout.LayoutParams backParams = wrap();
        backParams.topMargin = padding;
        root.addView(back, backParams);

        setContentView(root);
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

    private LinearLayout.LayoutParams wrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
