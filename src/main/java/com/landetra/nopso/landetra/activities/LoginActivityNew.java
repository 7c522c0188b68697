/*
 * Collects a name, email and postcode, can fill the postcode from the device's location, registers
 * the user with a server, saves the returned salon list to the local database and then opens
 * MainActivity. onCreate starts a background GCM token fetch, and the Next button waits until
 * gcmToken is set. The location path runs getLocationCode, then a permission request if needed,
 * then getLocation and getPostCode; a postcode found this way sets isAutoLocation, which relaxes
 * validation. Registration and the salon fetch run on one worker thread that blocks on getData
 * tasks. Customer values are written to default SharedPreferences between the two requests so the
 * second request can read cust_id and userPostCode back.
 */
package com.landetra.nopso.landetra.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.iid.InstanceID;
import com.landetra.nopso.landetra.MainActivity;
import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.Utilities;
import com.landetra.nopso.landetra.dataClasses.Salon;
import com.landetra.nopso.landetra.dataClasses.Technician;
import com.landetra.nopso.landetra.dataClasses.salonPicHours;
import com.landetra.nopso.landetra.dataClasses.salonServices;
import com.landetra.nopso.landetra.databases.dbHelper;

import gcm.MyInstanceIDListenerService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationListener so the activity itself can be passed to requestLocationUpdates and
 * removeUpdates.
 */
public class LoginActivityNew extends BaseActivity implements LocationListener {
    /**
     * Minimum movement in metres between location updates, passed to requestLocationUpdates.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES =10 ;
    /**
     * Minimum time in milliseconds between location updates, passed to requestLocationUpdates.
     */
    private static final long MIN_TIME_BW_UPDATES =1000 ;
    EditText  user_enter_name, user_enter_location, user_enter_email;
    ProgressDialog pd;
    TextView use_my_current_location;
    Button next;
    Location loc;
    dbHelper dbConnection;
    private static int SPLASH_TIME_OUT = 5000;
    int isItFirstTimeInt;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int ALL_PERMISSIONS_RESULT = 101;
    String mPermission = Manifest.permission.ACCESS_FINE_LOCATION;
    String postCode;
    private boolean isReceiverRegistered;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Written by the token thread started in RequestToGCM and read on the UI thread by the Next
     * click handler; while it is false, registration is not started.
     */
    boolean gcmTokenFound = false;
    ArrayList<Technician> technicianPics = new ArrayList<>();
    ArrayList<Salon> salon = new ArrayList<>();
    ArrayList<Technician> technicianList = new ArrayList<>();
    ArrayList<salonServices> salonServicesList = new ArrayList<>();
    ArrayList<salonPicHours> salonPicHoursList = new ArrayList<>();
    private static final int REQUEST_CODE_PERMISSION = 2;
    /**
     * Sent as cust_device_id in the register request; it stays empty until the token thread
     * succeeds.
     */
    String gcmToken = "";
    /**
     * True only when getPostCode filled the field from a geocoded address; doValidate then skips
     * its length and space checks. Emptying the field sets it back to false.
     */
    boolean isAutoLocation = false;
    LocationManager locationManager;
    final String TAG = "GPS";
    /**
     * Wanted location permissions. Each tap on use_my_current_location appends both entries again,
     * so the list can hold duplicates, and findUnAskedPermissions returns the duplicates too.
     */
    ArrayList<String> permissions = new ArrayList<>();
    /**
     * Subset of permissions not yet granted, recomputed before each location attempt and after a
     * permission result.
     */
    ArrayList<String> permissionsToRequest;
    ArrayList<String> permissionsRejected = new ArrayList<>();
    boolean isGPS = false;
    boolean isNetwork = false;
    /**
     * Cleared while a permission request is waiting for an answer so getLocation does nothing, and
     * set back to true once every requested permission is granted.
     */
    boolean canGetLocation = true;


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from Lollipop onward, hence the version guard around the
        // window flag changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Colour the status bar
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));

        }

        // Must run before showCustomMessageGreen and viewInitialization, because both look up
        // views in this layout by id.
        setContentView(R.layout.activity_login_new);
        // Starts the token fetch early so gcmToken is usually ready by the time the user taps
        // Next.
        RequestToGCM();
        showCustomMessageGreen(Utilities.messageLogin);
        dbConnection = new dbHelper(this);
        // viewInitialization assigns the view fields that hideKeyBoard and hookClickEvents attach
        // listeners to, so it has to run first.
        viewInitialization();
        hideKeyBoard();
        hookClickEvents();





        // Only records the provider state and the ungranted permissions here; no location is
        // requested until the user taps use_my_current_location or a provider is enabled.
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        isNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionsToRequest = findUnAskedPermissions(permissions);


    }

    @Override
    public void onLocationChanged(Location location) {

        // Updates are only logged; the postcode comes from the last known fix that getLocation
        // reads, not from fixes delivered here.
        Log.e("GPS","onLocationChanged");

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        Log.e("status","cahnge"+s);

    }

    @Override
    public void onProviderEnabled(String s) {

        Log.e("gpsEnabled1", "here");

        // Runs the whole location flow again, using the isGPS and isNetwork values captured
        // earlier; they are not re-read in this callback.
        getLocationCode();
    }

    @Override
    public void onProviderDisabled(String s) {

        if (locationManager != null) {

            // removeUpdates drops every registration of this listener, for every provider, not
            // only the one that was disabled.
            locationManager.removeUpdates(this);

        }

    }

    /**
     * Used when both providers are off. It picks the best provider, including disabled ones
     * because enabledOnly is false, and only logs that provider's cached fix; nothing is stored.
     */
    @SuppressLint("MissingPermission")
    private void getLastLocation()
    {

        try
        {

            Criteria criteria = new Criteria();

            String provider = locationManager.getBestProvider(criteria, false);

            Location location = locationManager.getLastKnownLocation(provider);

            Log.d(TAG, provider);

            Log.d(TAG, location == null ? "NO LastLocation" : location.toString());

        } catch (SecurityException e)
            {
                e.printStackTrace();
        }
    }


    /**
     * Returns the entries of wanted that hasPermission reports as not granted, keeping their
     * order. For example, with fine location granted and coarse denied, [FINE, COARSE] yields
     * [COARSE].
     */
    private ArrayList findUnAskedPermissions(ArrayList<String> wanted)
    {

        ArrayList result = new ArrayList();

        for (String perm : wanted)
        {

            if (!hasPermission(perm)) {

                result.add(perm);

            }
        }

        return result;
    }

    private boolean hasPermission(String permission)
    {
        // Below API 23, permissions are granted at install time, so both version checks make every
        // permission count as held. On API 23 and later the runtime check decides.
        return !canAskPermission() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean canAskPermission()
    {
        // Greater than LOLLIPOP_MR1 means API 23 (Marshmallow) or later, the first level with
        // runtime permissions.
        return(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults)
    {

        // Ignores grantResults and asks hasPermission again for each requested permission to build
        // the rejected list.
        switch (requestCode)
        {

            case ALL_PERMISSIONS_RESULT:

                Log.d(TAG, "onRequestPermissionsResult");

                permissionsRejected.clear();
                for (String perms : permissionsToRequest) {

                    if (!hasPermission(perms))
                    {

                        permissionsRejected.add(perms);

                    }

                }

                // When something is still rejected, canGetLocation stays false, so no location is
                // read until the user grants access and a later result takes the else branch.
                if (permissionsRejected.size() > 0)
                {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        // The rationale dialog appears only when the system says an explanation
                        // should be shown, based on the first rejected permission. Otherwise the
                        // method returns silently without asking again.
                        if (shouldShowRequestPermissionRationale(permissionsRejected.get(0))) {

                            showMessageOKCancel("These permissions are mandatory for the application. Please allow access.",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                                // Asks again only for the permissions that were
                                                // rejected, with the same request code, so the
                                                // answer comes back into this method.
                                                requestPermissions(permissionsRejected.toArray(new String[permissionsRejected.size()]),
                                                        ALL_PERMISSIONS_RESULT);

                                            }

                                        }
                                    });
                        }
                        return;
                    }

                } else {

                    Log.d(TAG, "No rejected permissions.");

                    // With everything granted, the flag is restored and the pending list is
                    // recomputed, so it should now be empty. getLocationCode then skips the
                    // request and goes straight on to reading a location.
                    canGetLocation = true;
                    permissionsToRequest = findUnAskedPermissions(this.permissions);

                    getLocationCode();

                }
                break;
        }
    }

    /**
     * Shows a dialog offering to open the location settings.
     * */
    public void showSettingsAlert(){

        // The Yes button opens the system location settings screen. Nothing here re-checks the
        // providers when the user returns.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle("GPS is not Enabled!");

        // Setting Dialog Message
        alertDialog.setMessage("Do you want to turn on GPS?");

        // On pressing Yes button
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        // on pressing No button
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }


    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener)
    {

        // Cancel has no listener, so it only dismisses the dialog, and the caller's permission
        // flow stops there.
        new AlertDialog.Builder(LoginActivityNew.this)

                .setMessage(message)

                .setPositiveButton("OK", okListener)

                .setNegativeButton("Cancel", null)

                .create()

                .show();

    }

    /**
     * Only logs the coordinates; no view is updated.
     */
    private void updateUI(Location loc)
    {

        Log.d(TAG, "updateUI");

        Log.e("locationlat",""+loc.getLatitude());

        Log.e("locationLon",""+loc.getLongitude());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (locationManager != null)
        {

            // Unregisters the listener so the LocationManager stops delivering updates to a
            // destroyed activity.
            locationManager.removeUpdates(LoginActivityNew.this);

        }

    }

    private void getLocationCode()
    {
        // With both providers off, it shows the settings dialog and logs the last known fix.
        // Otherwise it requests any missing permissions on API 23 and later and then calls
        // getLocation.
        if (!isGPS && !isNetwork)
        {

            Log.e(TAG, "Connection off");

            showSettingsAlert();

            getLastLocation();

        } else
        {

            Log.e(TAG, "Connection on");

            // check permissions

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {

                if (permissionsToRequest.size() > 0)
                {

                    requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                            ALL_PERMISSIONS_RESULT);

                    Log.d(TAG, "Permission requests");

                    // Stops the getLocation call below from reading a location before the user
                    // answers. onRequestPermissionsResult sets the flag back and retries.
                    canGetLocation = false;

                }
            }

            // get location

            getLocation();
        }
    }


    /**
     * Prefers GPS over the network provider. It registers for updates and then reads that
     * provider's last known fix straight away; only that cached fix is used for the postcode. A
     * null fix is only logged, and the postcode field is left unchanged.
     */
    private void getLocation() {

        try {

            if (canGetLocation) {

                Log.d(TAG, "Can get location");

                if (isGPS) {

                    // from GPS

                    Log.d(TAG, "GPS on");

                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                    if (locationManager != null) {

                        // getLastKnownLocation returns whatever fix is cached. It can be null, for
                        // example when the provider has not produced a fix yet.
                        loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                        if (loc != null) {

                            updateUI(loc);

                            // getPostCode reads the loc field, so loc has to be assigned before
                            // this call.
                            getPostCode();


                        }else{
                            Log.e("location","null");
                        }
                    }
                } else if (isNetwork) {

                    // from Network Provider

                    Log.e(TAG, "NETWORK_PROVIDER on");

                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                    if (locationManager != null) {

                        loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        if (loc != null) {

                            // The call order differs from the GPS branch, but both calls only read
                            // loc, so the outcome is the same.
                            getPostCode();

                            Log.e("here", "im");

                            updateUI(loc);

                        }

                        else{

                            Log.e("location2","null");

                        }

                    }

                } else {

                     loc.setLatitude(0);
                     loc.setLongitude(0);
                    Log.e("hi","how");
                    updateUI(loc);


                }
            } else {

                Log.d(TAG, "Can't get location");

            }

        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private void hideKeyBoard() {
        // A touch anywhere on the root layout hides the soft keyboard. Returning true consumes the
        // touch.
        findViewById(R.id.activity_login_new).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                return true;
            }
        });
    }

    /**
     * Shows a long green Snackbar in the coordinator layout with centred text. It shares its
     * layout with showCustomMessage but uses different colours, padding and duration.
     */
    public void showCustomMessageGreen(String message) {

        CoordinatorLayout mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        Snackbar snackbar = Snackbar
                .make(mCoordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.BLACK);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.parseColor("#008000"));
        sbView.setPadding(0, 0, 0, 0);

        TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);

        textView.setPadding(0, 0, 0, 0);
        textView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        snackbar.show();


    }

    /**
     * Registers a local receiver that only logs whether the sentTokenToServer preference is set.
     * If Play services are available, it then fetches a token on a new thread and starts
     * MyInstanceIDListenerService. Without Play services, no token thread runs, so gcmTokenFound
     * stays false and Next keeps showing "Please wait".
     */
    void RequestToGCM() {

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context);
                boolean sentToken = sharedPreferences
                        .getBoolean("sentTokenToServer", false);
                if (sentToken) {
                    Log.e("token", "send");
                } else {
                    Log.e("ERROR GCM", "error");
                }
            }
        };
        registerReceiver();

        // checkPlayServices may show a resolution dialog or finish the activity; in both cases the
        // token is not requested.
        if (checkPlayServices()) {
            System.out.println("GCM TOKEN3 ");
            final InstanceID instanceID = InstanceID.getInstance(this);
            // This catch only covers creating and starting the thread. Errors from the token
            // request itself are caught inside run and leave gcmTokenFound false.
            try {
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // InstanceID.getToken performs a blocking network request, which is
                            // why it runs on a separate thread and not on the UI thread.
                            final String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                                    "GCM", null);
                            Log.e("tokenOld", "token received");
                            gcmTokenFound = true;
                            gcmToken = token;
                        } catch (Exception e) {
                            Log.e("error12:", "" + e.toString());
                        }

                    }
                });
                thread.start();
            } catch (Exception e) {
                Log.e("error11:", "" + e.toString());


                e.printStackTrace();
            }
            Intent intent = new Intent(this, MyInstanceIDListenerService.class);
            startService(intent);
        }
    }

    private void registerReceiver()
    {
        // The flag stops the same receiver from being registered twice if this method is called
        // again.
        if (!isReceiverRegistered)
        {
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));
            isReceiverRegistered = true;
        }
    }

    /**
     * Returns true only when Play services report SUCCESS. A user-resolvable error shows the
     * system dialog with request code 9000, and any other error finishes the activity; both return
     * false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    private void hookClickEvents() {


        // Re-reads provider state and pending permissions on every tap, so a setting the user
        // changed since onCreate is picked up before getLocationCode runs.
        use_my_current_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                use_my_current_location.setTextColor(Color.parseColor("#ffffff"));
                try {
                    locationManager = (LocationManager) LoginActivityNew.this.getSystemService(Context.LOCATION_SERVICE);
                    isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    isNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    permissionsToRequest = findUnAskedPermissions(permissions);

                    getLocationCode();

                }catch (Exception e){
                    Log.e("exception1111", ":" + e.toString());
                }

            }
        });
        // Enforces the postcode shape while the user types. Calling setText inside this callback
        // fires it again, so each trim repeats until the text is acceptable.
        user_enter_location.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (user_enter_location.getText().length() == 0) {
                    isAutoLocation = false;
                }
                if (user_enter_location.getText().length() > 0) {
                    user_enter_location.setError(null);
                }
                // Once the text is longer than two characters and contains more than one space,
                // the last character is dropped, whatever it is. For example, "A B C" becomes "A B
                // " (still two spaces) and then "A B", where it stops.
                if (user_enter_location.getText().length() > 2) {
                    int counter = 0;
                    String text = user_enter_location.getText().toString();
                    for (int ii = 0; ii < user_enter_location.getText().length(); ii++) {
                        if (String.valueOf(text.charAt(ii)).equals(" ")) {
                            counter++;
                        }
                    }
                    if (counter > 1) {
                        user_enter_location.setText(text.substring(0, text.length() - 1));
                        user_enter_location.setSelection(user_enter_location.getText().toString().length());
                    }
                }

                // Five characters with no space are cut back to four. For example, typing "AB12C"
                // leaves "AB12" and shows the message, so a space has to come before the fifth
                // character.
                if (user_enter_location.getText().length() == 5 && !user_enter_location.getText().toString().contains(" ")) {
                    String text = user_enter_location.getText().toString();
                    user_enter_location.setText(text.substring(0, text.length() - 1));
                    user_enter_location.setCursorVisible(true);
                    user_enter_location.setSelection(user_enter_location.getText().toString().length());
                    showCustomMessage("Please enter a valid post code including a space.");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });


        // The order of checks matters: network, then form validation, then the token gate. The
        // postcode is saved to preferences whenever validation passes, even when the user is told
        // to wait.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    if (doValidate()) {
                        // The registration request sends gcmToken as the device id, so
                        // registration waits until the token has arrived.
                        if (gcmTokenFound) {
                            Log.e("valiidation", "success");

                            hideKeyBoardAtLogin();
                            connectToServer();

                        } else {
                            showCustomMessage("Please wait");
                        }
                        // Runs after connectToServer has only started its worker thread, so it
                        // does not wait for registration to finish.
                        savePostCodeToPref(user_enter_location.getText().toString());
                    }
                }


            }
        });


        user_enter_location.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

    }

    /**
     * Any exception, such as having no focused view, is ignored, so a keyboard problem cannot stop
     * the login from starting.
     */
    private void hideKeyBoardAtLogin() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }

    }


    /**
     * Checks the fields in a fixed order and stops at the first failure, showing its message and
     * returning false. A geocoded postcode passes once it is non-empty; a typed one needs at least
     * six characters and must pass validLoc.
     */
    private boolean doValidate() {


        if (user_enter_name.getText().length() < 1) {
            user_enter_name.requestFocus();
            showCustomMessage("Please provide your name.");
        } else if (user_enter_email.getText().length() < 1) {
            showCustomMessage("Please provide your email.");
        } else if (!isValidEmail(user_enter_email.getText().toString())) {
            showCustomMessage("Please provide valid email address.");
        } else if (user_enter_location.getText().length() < 1) {
            user_enter_location.requestFocus();
            showCustomMessage("Please provide your postcode.");
        } else if (isAutoLocation) {
            return true;
        } else if (user_enter_location.getText().length() < 6) {
            user_enter_location.requestFocus();
            showCustomMessage("Please enter a valid postcode including a space.");
        } else if (!validLoc(user_enter_location.getText().toString())) {
            user_enter_location.requestFocus();
            showCustomMessage("Invalid postcode");
        } else {
            return true;
        }
        return false;
    }
    public static boolean isValidEmail(String email) {
        String expression = "^[\\w\\.+]+@([\\w-]+\\.)+[A-Z]{2,7}$";
        CharSequence inputString = email;
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputString);
        if (matcher.matches()) {

            return true;
        } else {

            return false;
        }
    }


    /**
     * Counts the characters from the first space to the end of the field's text, including the
     * space itself. It returns true when that count is at least 3, meaning the space is followed
     * by at least two characters. For example, "AB1 2CD" gives 4 and passes, while "AB12 C" gives
     * 2 and fails.
     */
    private boolean validLoc(String string) {

        boolean spaceFound = false;
        int spaceCounter = 0;

        String text = user_enter_location.getText().toString();
        for (int ii = 0; ii < user_enter_location.getText().length(); ii++) {

            if (String.valueOf(text.charAt(ii)).equals(" ")) {

                spaceFound = true;

            }

            if (spaceFound) {

                spaceCounter++;

            }
        }

        Log.e("SpaceCounter", "" + spaceCounter);

        if (spaceCounter >= 3) {

            return true;

        } else {

            return false;
        }

    }

    private void savePostCodeToPref(String postCode) {
        // commit writes synchronously, so the postcode is on disk when this method returns.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("location_entered", true);
        editor.putString("postcode", postCode);
        editor.commit();

    }


    private void viewInitialization() {
        use_my_current_location = (TextView) findViewById(R.id.use_my_current_location);
        user_enter_location = (EditText) findViewById(R.id.user_enter_location);
        user_enter_name = (EditText) findViewById(R.id.user_enter_name);

        user_enter_email = (EditText) findViewById(R.id.user_enter_email);
        user_enter_name.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        imm.showSoftInput(user_enter_name, InputMethodManager.SHOW_IMPLICIT);
        next = (Button) findViewById(R.id.next);
        View view_background = (View) findViewById(R.id.view_background);
        // Sets the background's alpha to 27 out of 255, so it is drawn mostly transparent.
        view_background.getBackground().setAlpha(27);
        setTypeFaceToViews();

    }

    private void setTypeFaceToViews() {

        Typeface regular = Utilities.getRegular(this);
        Typeface artista = Utilities.getAristaFont(this);
        Typeface medium = Utilities.getMediumSans(this);
        TextView textView = (TextView) findViewById(R.id.textView);
        textView.setTypeface(artista);
        TextView header_text = (TextView) findViewById(R.id.header_text);
        header_text.setTypeface(regular);
        user_enter_name.setTypeface(medium);
        user_enter_location.setTypeface(medium);
        use_my_current_location.setTypeface(regular);

    }


    /**
     * Reverse-geocodes loc, asking for at most one address, and uses that address's postal code. A
     * non-empty code fills the field, sets isAutoLocation and turns the link white. A null or
     * empty code, an empty result or an IOException clears the field and shows the same prompt to
     * type the postcode.
     */
    private void getPostCode() {

        Geocoder geoCoder = new Geocoder(
                getApplicationContext(), Locale.getDefault());
        if (geoCoder != null) {
            try {

                // loc must already hold a fix; getLocation calls this method only after checking
                // it is not null.
                double latitude = loc.getLatitude();

                double longitude = loc.getLongitude();

                List<Address> address =
                        geoCoder.getFromLocation(latitude, longitude, 1);

                Log.e("address", ":" + address);


                if (address.size() > 0) {
                    final String postCode = address.get(0).getPostalCode();

                    // Runs on the UI thread; when the caller is already on the UI thread,
                    // runOnUiThread executes the runnable immediately.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (postCode != null) {
                                if (postCode.length() > 0) {
                                    // Setting the text fires the postcode TextWatcher, which can
                                    // still trim the value by its space and length rules before
                                    // isAutoLocation is set below.
                                    user_enter_location.setText("" + postCode);
                                    user_enter_location.setSelection(postCode.length());
                                    isAutoLocation = true;
                                    user_enter_location.requestFocus();
                                    use_my_current_location.setTextColor(Color.parseColor("#ffffff"));

                                } else {
                                    isAutoLocation = false;
                                    user_enter_location.setText("");
                                    user_enter_location.requestFocus();
                                    use_my_current_location.setTextColor(Color.parseColor("#808080"));
                                    showCustomMessage("Can't get your post code please enter your post code" );
                                }
                            } else {
                                isAutoLocation = false;
                                user_enter_location.setText("");
                                user_enter_location.requestFocus();
                                use_my_current_location.setTextColor(Color.parseColor("#808080"));
                                showCustomMessage("Can't get your post code please enter your post code" );

                            }


                        }
                    });


                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            user_enter_location.setText("");
                            user_enter_location.requestFocus();
                            use_my_current_location.setTextColor(Color.parseColor("#808080"));
                            showCustomMessage("Can't get your post code please enter your post code ");

                        }
                    });

                }

            } catch (IOException e) {
                hideProgressDialog();
                user_enter_location.setText("");
                use_my_current_location.requestFocus();
                showCustomMessage("Can't get your post code please enter your post code " );
                use_my_current_location.setTextColor(Color.parseColor("#808080"));

                e.printStackTrace();

                Log.e("postCode", ":" + "erro" + e.toString());

            }
        }

    }


    /**
     * Red, short Snackbar used for validation and error messages. Its text has a large top padding
     * and is white and centred.
     */
    public void showCustomMessage(String message) {

        CoordinatorLayout mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        Snackbar snackbar = Snackbar
                .make(mCoordinatorLayout, message, Snackbar.LENGTH_SHORT);
        snackbar.setActionTextColor(Color.BLACK);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.parseColor("#FF0046"));
        sbView.setPadding(0, 0, 0, 0);

        TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);

        textView.setPadding(10, 101, 10, 10);
        textView.setTextColor(Color.WHITE);
        textView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        snackbar.show();


    }


    /**
     * The dialog is shown on the calling UI thread. registerUser runs on a new thread because it
     * blocks while waiting for the getData result.
     */
    public void connectToServer() {

        showProgressDialog();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                registerUser();
            }
        });
        thread.start();

    }

    private void hideProgressDialog() {

        // Checks for null and for a dialog already hidden, so calling this before any dialog
        // exists or calling it twice does nothing.
        if (pd != null && pd.isShowing()) {
            pd.cancel();
        }
    }


    private void registerUser() {
        try {
            if (isNetworkAvailable()) {
                // Builds the register payload and starts getData. Calling get right after makes
                // this worker thread wait for the server response.
                AsyncTask<String, String, String> objPing = new getData(this, getInputList()).execute("");

                String output = objPing.get();
                Log.e("outPutOSalonsNew", output);
                hideProgressDialog();
                try {
                    // A response that is not valid JSON, or that lacks status, is reported with a
                    // "try again" message. A valid response with a status other than "1" ends here
                    // with no message.
                    parseJson(output);
                } catch (JSONException e) {
                    Log.e("error", "here"+e.toString());
                    showCustomMessage("Can't login, try again");
                    e.printStackTrace();
                }
            } else {
                showCustomMessage("You are not connected to internet");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only status "1" continues: the form values and the returned cust_id are stored in
     * preferences, then the salon fetch runs on this same worker thread.
     */
    private void parseJson(String result) throws JSONException {
        salon.clear();
        JSONObject json = new JSONObject(result);
        if (json.getString("status").equals("1")) {
            Log.e("customer", "Exist test");
            String custId = json.getString("cust_id");
            String nameofCust = user_enter_name.getText().toString();
            String custPhone = Utilities.userPhoneNumber;
            String location = user_enter_location.getText().toString();
            String userEmail = user_enter_email.getText().toString();
            Log.e("customerHere", "nameofCust" + nameofCust + "custPhone" + custPhone + "location" + location + "custId" + custId);
            // Must come before fetchAndSaveDataToLocalDb, because getInputListSlots reads cust_id
            // and userPostCode back from the preferences written here.
            setLogin(nameofCust, custPhone, location, custId,userEmail);
            fetchAndSaveDataToLocalDb();
        }
    }


    private void setLogin(String custName, String custPhone, String userPostCode, String custId,String userEmail) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("user_is_login", true);
        editor.putString("custName", custName);
        // The id is stored under both "custId" and "cust_id"; getCustId in this class reads
        // "cust_id".
        editor.putString("custId", custId);
        editor.putString("cust_id", custId);
        editor.putString("custPhone", custPhone);
        editor.putString("userPostCode", userPostCode);
        editor.putString("userEmail", userEmail);
        editor.commit();

    }

    private void showProgressDialog() {
        // Each call creates a new dialog and overwrites pd, so hideProgressDialog can only dismiss
        // the most recently shown one.
        pd = new ProgressDialog(this, R.style.MyTheme);
        pd.setCancelable(true);
        pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        pd.setMessage("Loading...");
        pd.show();
    }
    private void showProgressDialogLocation() {
        pd = new ProgressDialog(this, R.style.MyTheme);
        pd.setCancelable(true);
        pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        pd.setMessage("Searching...");
        pd.show();
    }
    private JSONObject getInputList() {
        // Every value is Base64-encoded with Utilities before being put into the JSON object. The
        // device id sent is gcmToken, which is why Next waits for the token.
        Hashtable<String, Object> serviceData = new Hashtable<String, Object>();
        String userPostCode = user_enter_location.getText().toString();
        String custName = user_enter_name.getText().toString();
        String user_email = user_enter_email.getText().toString();


        serviceData.put("service", Utilities.getBase64FromPlainString("register"));
        serviceData.put("cust_name", Utilities.getBase64FromPlainString(custName));
        serviceData.put("cust_zip", Utilities.getBase64FromPlainString(userPostCode));
        serviceData.put("cust_email", Utilities.getBase64FromPlainString(user_email));
        serviceData.put("cust_phone", Utilities.getBase64FromPlainString(getCustPhone()));
        serviceData.put("cust_device_id", Utilities.getBase64FromPlainString(gcmToken));
        serviceData.put("device_datetime", Utilities.getBase64FromPlainString(Utilities.getCurrentDateTime2()));
        serviceData.put("cust_device_type", Utilities.getBase64FromPlainString("2"));


        return new JSONObject(serviceData);
    }


    private String getCustPhone() {
        return Utilities.getDataToPrefferences("phone_number", this);
    }


    private String getCustId() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Falls back to "1" when no id has been stored.
        String custId = prefs.getString("cust_id", "1");
        return custId;
    }

    private void showProgressDialogSalon() {
        pd = new ProgressDialog(this, R.style.MyTheme);
        // Unlike the other progress dialogs, this one cannot be cancelled by the user, so it stays
        // up until hideProgressDialog runs.
        pd.setCancelable(false);

        pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        pd.setMessage("Loading salons...");
        pd.show();
    }


    /**
     * Runs on the registration worker thread, so the dialog is posted to the UI thread while this
     * thread blocks on the salon request. MainActivity is opened and this activity finished both
     * after a successful parse and after a JSON parse error.
     */
    private void fetchAndSaveDataToLocalDb() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgressDialogSalon();
                }
            });
            if (isNetworkAvailable()) {
                AsyncTask<String, String, String> objPing = new getData(this, getInputListSlots()).execute("");
                String output = objPing.get();
                // Any exception from dismissing the dialog is ignored, so parsing and navigation
                // still go ahead.
                try {
                    hideProgressDialog();
                }catch (Exception e){}

                try {
                    parseJsonSlot(output);
                    Intent intent = new Intent(LoginActivityNew.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    Log.e("parseError", "" + e.toString());
                    Intent intent = new Intent(LoginActivityNew.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }


            } else {
                showCustomMessage(Utilities.no_internet);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                            }
                        }, 0);
                    }
                });
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests the salon list for the stored customer and postcode. page_no and sal_last_fetched
     * are sent as empty strings and, unlike the other values, are not Base64-encoded.
     */
    private JSONObject getInputListSlots() {
        Hashtable<String, Object> serviceData = new Hashtable<String, Object>();
        serviceData.put("service", Utilities.getBase64FromPlainString("lst_salons"));
        serviceData.put("cust_id", Utilities.getBase64FromPlainString(getCustId()));
        serviceData.put("cust_zip", Utilities.getBase64FromPlainString(getCustZip()));
        serviceData.put("platform", Utilities.getBase64FromPlainString("android"));
        serviceData.put("page_no", "");
        serviceData.put("app_version", Utilities.getBase64FromPlainString(Utilities.getVersion(this)));
        serviceData.put("sal_last_fetched", "");
        serviceData.put("device_datetime", Utilities.getBase64FromPlainString(Utilities.getCurrentDateTime2()));
        return new JSONObject(serviceData);
    }

    private void saveLastFetchedDate(String currentDateTime2) {
        Log.e("serTime", ":" + currentDateTime2);
        Utilities.saveDataToPrefferences("last_fetched_date", currentDateTime2, this);

    }

    private String getCustZip() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Falls back to "1122" when no postcode has been stored.
        String custZip = prefs.getString("userPostCode", "1122");
        return custZip;
    }

    /**
     * A response without a "salons" array or a "status" string throws JSONException, and the
     * caller then opens MainActivity without saving any salons.
     */
    private void parseJsonSlot(String result) throws JSONException {
        salon.clear();
        JSONObject json = new JSONObject(result);
        JSONArray jArray = json.getJSONArray("salons");
        json.getString("status");

        try {
            // server_datetime is optional: if it is present it is saved as last_fetched_date, and
            // if it is missing the exception is ignored and parsing continues.
            String server_datetime = json.getString("server_datetime");
            saveLastFetchedDate(server_datetime);

        } catch (Exception e) {

        }


        // Every salon must contain all the keys read below, because getString throws on a missing
        // key. If any key is missing, the whole parse stops: favourites already written stay in
        // the database, but no salon is added, since addSalon runs only after the loop.
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject salonList = jArray.getJSONObject(i);
            String sal_id = salonList.getString("sal_id");
            String name = salonList.getString("sal_name");
            String address = salonList.getString("sal_address");
            String sal_zip = salonList.getString("sal_zip");
            String sal_pic = salonList.getString("sal_pic");
            String sal_status = salonList.getString("sal_status");
            String sal_specialty = salonList.getString("sal_specialty");
            String sal_rating = salonList.getString("sal_rating");
            String sal_phone = salonList.getString("sal_phone");
            String active_promotions = salonList.getString("sal_active_promotions");
            String search_keyword = salonList.getString("sal_search_words");
            // getString throws when "favsal" is absent, so the null check never skips anything.
            // Only the value "1" marks the salon as a favourite in the database.
            if (salonList.getString("favsal") != null) {
                Log.e("favsal", "1");
                if (salonList.getString("favsal").equals("1")) {
                    dbConnection.addFavSalon(sal_id, "1");
                }
            }
            salon.add(new Salon(sal_id, name, address, sal_zip, "", "", sal_phone, "", sal_pic, "", sal_status, "", "", "", "", "", "", "", sal_specialty, "", "", "", sal_rating, "db",active_promotions,search_keyword));
        }


        Log.e("saving", "to local db");
        // Salons are written to the database only after the whole array has parsed, each with an
        // empty string as the second argument to addSalon.
        for (int i = 0; i < salon.size(); i++) {
            dbConnection.addSalon(salon.get(i), "");
        }

    }


}
