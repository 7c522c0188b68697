/*
 * Registers or logs in a customer by name and phone, then forwards them to the screen named by the
 * "intent" extra. At creation it fetches a GCM token on a worker thread into gcmToken and
 * registers a local receiver for "registrationComplete". Submit checks that both fields are
 * non-empty, then a worker thread sends a base64-encoded "register" payload through getData and
 * blocks for the reply. A reply carrying "cust_id" is saved with the login details in default
 * SharedPreferences before gotoNextScreen runs; an "error" reply is shown as a snackbar. If submit
 * happens before the token thread finishes, the payload carries an empty device id.
 */
package com.landetra.nopso.landetra.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.SettingsActivity;
import com.landetra.nopso.landetra.Utilities;

import gcm.MyInstanceIDListenerService;

import java.util.Hashtable;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class login_activity_inner extends BaseActivity {
    Button submitButton;
    EditText userName,userPhoneNumber;
    ProgressDialog pd;
    String intentActivity;
    /**
     * Stays "" until the token thread stores the fetched token; getInputList sends whatever value
     * is present at submit time.
     */
    String gcmToken="";
    /**
     * Request code passed to the Play Services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Guards registerReceiver so the same receiver is never registered twice.
     */
    private boolean isReceiverRegistered;
    /**
     * Read only by gotoNextScreen's "bookAppointments" branch, which copies it into
     * Utilities.salId2 and the "salId" extra.
     */
    public static String salIdLogin;
    /**
     * Set to true by the token thread once getToken returns without throwing.
     */
    boolean gcmTokenFound = false;
    String lattitude,longitude;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        setContentView(R.layout.activity_login_inner);
        // Chooses the destination in gotoNextScreen after a successful login.
        intentActivity = getIntent().getStringExtra("intent");
        RequestToGCM();
        viewInitialization();
        Log.e("codePostal",":"+getPostalCode());
        hookClickEvents();
    }
    private void hookClickEvents() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Name is checked before phone, so only one error shows at a time; whitespace-only
                // input counts as filled.
                if(userName.getText().toString().equals("")){
                    userName.setError("Input user name");
                }
                else if(userPhoneNumber.getText().toString().equals("")){
                    userPhoneNumber.setError("Input phone number");
                }
                else {
                    sendRequestToserverForLogin();
                }
            }
        });

        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Clears the field's error as soon as the user edits it.
                userName.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        userPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                userPhoneNumber.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }
    /**
     * Creates a receiver that only logs, based on the "sentTokenToServer" preference, and
     * registers it. When Play Services is usable, it fetches the token on a worker thread because
     * getToken blocks on the network, then starts MyInstanceIDListenerService.
     */
    void RequestToGCM() {
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean sentToken = PreferenceManager
                        .getDefaultSharedPreferences(context)
                        .getBoolean("sentTokenToServer", false);

                if (sentToken) {
                    Log.e("token", "send");

                } else {

                    Log.e("ERROR GCM", "error");
                }
            }
        };

        // Registering BroadcastReceiver
        registerReceiver();

        if (checkPlayServices()) {
            System.out.println("GCM TOKEN3 ");

            final InstanceID instanceID = InstanceID.getInstance(this);

            try {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try

                        {
                            // The token is scoped to this app's GCM sender id.
                            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                            Log.e("tokenOld", token != null ? "received" : "null");
                            gcmTokenFound = true;
                            // Written from the worker thread and later read by getInputList on the
                            // submit thread.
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

            // Start the instance ID listener service.
            Intent intent = new Intent(this, MyInstanceIDListenerService.class);
            startService(intent);
        }
    }
    /**
     * Listens only on LocalBroadcastManager, so only broadcasts sent inside this app with action
     * "registrationComplete" reach it.
     */
    private void registerReceiver() {
        if (!isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));
            isReceiverRegistered = true;
        }
    }
    // check the device to make sure it has the Google Play Services APK. If
    // it doesn't, display a dialog that allows users to download the APK from
    // the Google Play Store or enable it in the device's system settings.
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS returns false, so no token is fetched and the service is
        // not started. A resolvable error shows Google's fix dialog; otherwise the activity
        // finishes.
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
    /**
     * The dialog is shown on the UI thread. The network call and parsing run on a worker thread,
     * because get() blocks until getData finishes. All three checked exceptions are caught and
     * shown as a snackbar, so hideProgressDialog is reached after each of them.
     */
    private void sendRequestToserverForLogin() {
        if(isNetworkAvailable()){
            showProgressDialog();
            Thread thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // execute("") starts the task and get() waits for its string result, which
                        // keeps this thread paused until the server replies.
                        String output=new getData(login_activity_inner.this,getInputList()).execute("").get();
                        Log.e("outPutRegister",""+output);
                        parseJson(output);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Log.e("errorNow",e.toString());
                        showCustomMessage(""+e.toString());
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        showCustomMessage(""+e.toString());
                        Log.e("errorHere",e.toString());
                    } catch (JSONException e) {
                        showCustomMessage(""+e.toString());
                        e.printStackTrace();
                    }
                    hideProgressDialog();
                }
            });
            thread.start();
        }
        else {
            showCustomMessage("please connect to internet for login");
        }
    }
    /**
     * Each known key starts its activity and finishes this screen; any other key leaves the user
     * here after logging in. The "bookAppointments" key suppresses the transition animation,
     * brings an existing instance forward, and passes the salon id with appType "new".
     */
    private void gotoNextScreen() {
        Intent intent;
        switch (intentActivity){
            case "bookAppointments":
                intent=new Intent(login_activity_inner.this,bookAppointments.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                login_activity_inner.this.overridePendingTransition(0, 0);
                Utilities.salId2=salIdLogin;
                intent.putExtra("salId",salIdLogin);
                intent.putExtra("appType","new");
                startActivity(intent);
                finish();
                break;
            case "appointsments":
                intent=new Intent(login_activity_inner.this,appointsments.class);
                startActivity(intent);
                finish();
                break;
            case "notifications":
                intent=new Intent(login_activity_inner.this,notifications.class);
                startActivity(intent);
                finish();
                break;
            case "SettingsActivity":
                intent = new Intent(login_activity_inner.this, SettingsActivity.class);
                startActivity(intent);
                finish();
                break;
            default:

                break;
        }
    }

    /**
     * A reply that is not JSON throws out to the caller's snackbar. A reply of {"cust_id":"42"}
     * saves the id, marks the user logged in and navigates. A reply of {"error":"Not found"} fails
     * getString("cust_id") and shows "Not found". If neither key is present, the
     * getString("error") call in the catch throws out to the caller.
     */
    private void parseJson(String output) throws JSONException {
        JSONObject jsonObject=new JSONObject(output);

        try{
            String custId=jsonObject.getString("cust_id");
            saveIdToPref(custId);
            setLogin();
            gotoNextScreen();
        }catch (Exception e){
            String noFound=jsonObject.getString("error");
            showCustomMessage(noFound);
            Log.e("NoFound",noFound);
        }
    }
    /**
     * commit() writes synchronously, so the id is stored before setLogin and navigation run.
     */
    private void saveIdToPref(String id) {
        Log.e("CustIdR1",":"+id);
        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString("cust_id",id);
        editor.commit();
    }
    /**
     * Stores the login flag with the name and phone typed in the fields and the postcode read from
     * preferences.
     */
    private void setLogin() {
        String custName=userName.getText().toString();
        String custPhone=userPhoneNumber.getText().toString();
        String userPostCode=getPostalCode();
        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putBoolean("user_is_login",true);
        editor.putString("custName",custName);
        editor.putString("custPhone",custPhone);
        editor.putString("userPostCode",userPostCode);
        editor.commit();
    }
    /**
     * Every value except cust_pic is base64-encoded through Utilities. The service is "register"
     * and the device type is "2". The same step also saves name, postcode and phone to preferences
     * before any reply arrives.
     */
    private JSONObject getInputList() {
        String custName=userName.getText().toString();
        String custPhone=userPhoneNumber.getText().toString();
        String userPostCode=getPostalCode();
        Hashtable serviceData=new Hashtable();
        serviceData.put("service",Utilities.getBase64FromPlainString("register"));
        serviceData.put("cust_name",Utilities.getBase64FromPlainString(custName));
        serviceData.put("cust_zip",Utilities.getBase64FromPlainString(userPostCode));
        serviceData.put("cust_phone",Utilities.getBase64FromPlainString(custPhone));
        serviceData.put("cust_device_id",Utilities.getBase64FromPlainString(gcmToken));
        serviceData.put("cust_pic","");
        serviceData.put("cust_device_type",Utilities.getBase64FromPlainString("2"));
        Utilities.saveDataToPrefferences("userName",custName,this);
        Utilities.saveDataToPrefferences("cust_zip",userPostCode,this);
        Utilities.saveDataToPrefferences("cust_phone",custPhone,this);
        Utilities.saveDataToPrefferences("userName",custName,this);
        JSONObject jsonObject=new JSONObject(serviceData);
        Log.e("cust_name",":"+custName);
        Log.e("cust_zip",":"+userPostCode);
        // Logs only whether a token is present, not the token itself.
        Log.e("gcmTocken",":"+(gcmToken != null && !gcmToken.isEmpty() ? "set" : "empty"));
        return jsonObject;
    }
    /**
     * Postcode saved under "postcode" elsewhere in the app; "" when none exists, and that "" is
     * what gets sent as cust_zip.
     */
    private String getPostalCode() {
        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return sharedPreferences.getString("postcode","");
    }
    private void hideProgressDialog() {
        if(pd.isShowing()){
            pd.cancel();
        }
    }
    /**
     * Cancelable "Loading..." dialog, which hideProgressDialog closes once the request thread
     * ends.
     */
    private void showProgressDialog() {
        pd = new ProgressDialog(this, R.style.MyTheme);
        pd.setCancelable(true);
        pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        pd.setMessage("Loading...");
        pd.show();
    }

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
    /**
     * False when there is no active network, when getActiveNetworkInfo returns null, or when the
     * network is not connected.
     */
    @Override
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Must run before hookClickEvents, which attaches listeners to these fields.
     */
    private void viewInitialization() {
        submitButton=(Button)findViewById(R.id.submitButton);
        userName=(EditText)findViewById(R.id.userName);
        userPhoneNumber=(EditText)findViewById(R.id.userPhoneNumber);
    }
}
