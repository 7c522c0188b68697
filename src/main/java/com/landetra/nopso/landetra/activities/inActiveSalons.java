/*
 * Shows one salon's details, taken from the intent extras, and offers three actions: dial its
 * phone, go back, or open the map flow. The map action checks connectivity, then geocodes the
 * salon's zip on a worker thread. It stores the first match's coordinates and a short place string
 * in static fields of Utilities, then starts UserInputActivity on the UI thread. viewInit binds
 * the views and reads the extras, so it has to run before hookClickEvents attaches listeners to
 * those views.
 */
package com.landetra.nopso.landetra.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.vision.barcode.Barcode;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.Utilities;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class inActiveSalons extends BaseActivity {

    /**
     * View references are all bound in viewInit; they are null until it runs.
     */
    ScrollView all_view;
    RelativeLayout back_section,map_salon,call_salon;
    TextView app_header,salon_name,salon_phone,salon_detail,salon_address;
    SimpleRatingBar ratingBar1;
    /**
     * Both are filled from intent extras in getIntentList; salZip stays null when no "salZip"
     * extra was sent, and getLatLng then reports "Address not found."
     */
    String salPhone="",salZip;
    /**
     * Progress dialog created by showProgressDialog; hideProgress's catch also covers the case
     * where it was never assigned.
     */
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTransparentStatusBar();
        setContentView(R.layout.activity_in_active_salons);
        // Views must be bound and extras read before listeners are attached, otherwise
        // hookClickEvents would call setOnClickListener on null fields.
        viewInit();
        hookClickEvents();
    }
    /**
     * On API 21 and above, the translucent-status flag is cleared and system-bar drawing is
     * enabled, which setStatusBarColor needs to take effect; older devices keep the theme's bar.
     */
    private void showTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }
    private void hookClickEvents() {
        call_salon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // With no "salPhone" extra this builds "tel:", so the dialer opens with an empty
                // number.
                intent.setData(Uri.parse("tel:" + salPhone));
                startActivity(intent);
            }
        });
        back_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        map_salon.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(inActiveSalons.this,UserInputActivity.class);
                // When offline, only a snackbar is shown and no geocoding thread is started.
                if(isNetworkAvailable()){
                    // Geocoder lookups block on network I/O, so they run off the main thread;
                    // getLatLng switches back with runOnUiThread before starting the next
                    // activity.
                    Thread thread=new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getLatLng();
                        }
                    });
                    thread.start();
                }
                else {
                    showCustomMessage(Utilities.no_internet);
                }
            }
        });
    }
    /**
     * Runs on the worker thread started by the map button. It asks the Geocoder for up to 10
     * matches for salZip and uses only the first. It fills Utilities.mapAddress (via setAddress),
     * Utilities.salLat and Utilities.salLan before UserInputActivity is started, so those statics
     * are already set when that screen opens.
     */
    public void getLatLng() {
        Geocoder geoCoder = new Geocoder(inActiveSalons.this, Locale.getDefault());
        if (geoCoder != null) {
            try {
                Log.e("try","here");
                if(salZip!=null){
                    // getFromLocationName throws IOException when the lookup fails; the outer
                    // catch then hides the progress dialog and logs, without a snackbar.
                    List<Address> address = geoCoder.getFromLocationName(salZip, 10);
                    if (address != null && address.size() > 0) {
                        Address first = address.get(0);
                        // setAddress reads element 0 of the same list, so mapAddress and the
                        // coordinates always describe the same match.
                        setAddress(address);
                        double lat = first.getLatitude();
                        double lan = first.getLongitude();
                        try {
                            Utilities.salLat = lat;
                            Utilities.salLan = lan;
                            Log.e("lat",""+lat);
                            Log.e("lan",""+lan);
                            // startActivity is posted to the UI thread because this method runs on
                            // the worker thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent=new Intent(inActiveSalons.this,UserInputActivity.class);
                                    startActivity(intent);
                                }
                            });
                        } catch (Exception e) {
                            showCustomMessage("Address not found.");
                        }
                    } else {
                        hideProgress();
                        showCustomMessage("Address not found.");
                        Log.e("Address", "not found");
                    }
                }
                else {
                    showCustomMessage("Address not found.");
                }
            } catch (IOException e) {
                hideProgress();
                Log.e("Address",":"+e.toString());
                e.printStackTrace();
            }
        }
    }
    /**
     * Builds a comma-joined place string from the first match, preferring the most complete
     * combination. For example, city Leeds, state England and country United Kingdom gives
     * "Leeds,England,United Kingdom."; with the state missing it gives "Leeds,United Kingdom.";
     * country alone gives "United Kingdom" with no period; all three missing leaves "".
     */
    private void setAddress(List<Address> addresses) {
        try {
            String completeAddress="";
            String city=addresses.get(0).getLocality();
            String state=addresses.get(0).getAdminArea();
            String country=addresses.get(0).getCountryName();
            if(city!=null&&state!=null&&country!=null){
                completeAddress=city+","+state+","+country+".";
            }
            else if(state!=null&&country!=null){
                completeAddress=state+","+country+".";
            }
            else if(city!=null&&country!=null){
                completeAddress=city+","+country+".";
            }
            else if(country!=null){
                completeAddress=""+country;
            }
            else if(state!=null){
                completeAddress=""+state;
            }
            else if(city!=null){
                completeAddress=""+city;
            }
            // Always overwritten, so a match with no locality, admin area or country clears the
            // previous value to "".
            Utilities.mapAddress=completeAddress;
            Log.e("mapAddress",Utilities.mapAddress+","+state+","+country);

        } catch (Exception e) {

            Log.e("Exception", "" + e.toString());
        }
    }
    /**
     * Dismisses and then cancels. Any exception, including a null pd, is swallowed so that callers
     * on error paths never fail here.
     */
    private void hideProgress() {
        try {
            if (pd.isShowing()) {
                pd.dismiss();
                pd.cancel();
            }
        } catch (Exception e) {

        }
    }
    /**
     * The dialog is cancelable by back press, and failures from show() are only logged.
     */
    private void showProgressDialog() {
        pd = new ProgressDialog(inActiveSalons.this, R.style.MyTheme);
        pd.setCancelable(true);
        pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        pd.setMessage("");
        try {
            pd.show();
        } catch (Exception e) {
            Log.e("e", e.toString());
        }
    }
    public Barcode.GeoPoint getLocationFromAddress(String strAddress) {
        Geocoder coder = new Geocoder(this);
        List<Address> address;
        Barcode.GeoPoint p1 = null;
        try {
            address = coder.getFromLocationName(strAddress, 5);

            if (address != null) {
                Address location = address.get(0);
                location.getLatitude();
                location.getLongitude();
            }
        } catch (Exception e) {
        }
        return p1;
    }
    /**
     * Binds the views, applies the four typefaces, and fills the static detail banner. It then
     * calls getIntentList last, because that method writes into the views bound here.
     */
    private void viewInit() {
        Typeface light = Utilities.getLightSans(inActiveSalons.this);
        Typeface arista = Utilities.getAristaFont(inActiveSalons.this);
        Typeface medium = Utilities.getMediumSans(inActiveSalons.this);
        Typeface regular = Utilities.getRegular(inActiveSalons.this);
        app_header=(TextView)findViewById(R.id.app_header);
        ratingBar1=(SimpleRatingBar)findViewById(R.id.ratingBar1);
        salon_detail=(TextView)findViewById(R.id.salon_detail);
        salon_name=(TextView)findViewById(R.id.salon_name);
        salon_address=(TextView)findViewById(R.id.salon_address);
        salon_phone=(TextView)findViewById(R.id.salon_phone);
        back_section=(RelativeLayout)findViewById(R.id.back_section);
        map_salon=(RelativeLayout)findViewById(R.id.map_salon);
        call_salon=(RelativeLayout)findViewById(R.id.call_salon);
        app_header.setTypeface(arista);
        salon_detail.setTypeface(medium);
        salon_name.setTypeface(light);
        salon_address.setTypeface(light);
        salon_phone.setTypeface(light);
        salon_detail.setTextSize(20);
        salon_detail.setText(Utilities.inactive_salon_text);
        // Alpha 40 of 255 leaves the detail background about 16% opaque.
        salon_detail.getBackground().setAlpha(40);
        getIntentList();
    }
    private void getIntentList() {
        Intent intent1=getIntent();
        String salonName=intent1.getStringExtra("salName");
        String reviews=intent1.getStringExtra("reviews");
        String ratings=intent1.getStringExtra("ratings");
        String salAddress=intent1.getStringExtra("salAddress");
        // Without a "salPhone" extra the empty default stays.
        salPhone=intent1.getStringExtra("salPhone")!=null?intent1.getStringExtra("salPhone"):salPhone;
        salZip=intent1.getStringExtra("salZip");
        try{
            // A null, "" or "0" rating shows a full 5 stars. "3.5" shows 3.5. Non-numeric text
            // throws NumberFormatException, which the empty catch swallows, so the bar keeps its
            // layout value.
            if(ratings!=null){
                if(ratings.equals("")||ratings.equals("0")){
                    ratingBar1.setRating(5.0f);
                }
                else {
                    ratingBar1.setRating(Float.parseFloat(ratings));
                }
            }
            else {
                ratingBar1.setRating(5.0f);
            }
        }catch (Exception e){ }
        salon_name.setText(salonName);
        salon_address.setText(salAddress);
        salon_phone.setText(salPhone);
        // The phone row is hidden when no number was passed; the call button still works, with an
        // empty number.
        if(salPhone.length()==0){
            salon_phone.setVisibility(View.GONE);
        }
        else {
            salon_phone.setVisibility(View.VISIBLE);
        }
    }
    // Error and Internet Lost Messages...
    public void showCustomMessage(String message){
        CoordinatorLayout mCoordinatorLayout = (CoordinatorLayout)
                findViewById(R.id.coordinatorLayout);
        Snackbar snackbar = Snackbar
                .make(mCoordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.BLACK);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#FF0046"));
        snackbarView.setPadding(0,0,0,0);
        TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setPadding(10,101,10,10);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }
}
