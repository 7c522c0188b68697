/*
 * Lets the user type feedback about the app and send it to the server. A tap on the send button
 * checks that the text isn't empty. sendRequestToserver then posts the text on a background
 * thread, together with the stored customer id, the app version and the device time, all
 * Base64-encoded by Utilities. parseJson shows the reply in a Snackbar; on status "1" it thanks
 * the user and closes the screen two seconds later. Touching the hide_keyboard view dismisses the
 * soft keyboard.
 */
package com.landetra.nopso.landetra.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.Utilities;

import java.util.Hashtable;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class appFeedback extends BaseActivity {
    Button user_feedback_button;
    ImageView backButtonSmall;
    RelativeLayout back_section;
    TextView any_suggestion;
    EditText user_feedback;
    ProgressDialog pd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the animation pair used when this activity opens.
        overridePendingTransition(R.animator.righttoleft, R.animator.lefttoright);

        // The status-bar change acts on the window, so it can run before the layout is set;
        // viewinit and the listener hooks need the views from setContentView.
        setActionBar();
        setContentView(R.layout.activity_app_feedback);
        viewinit();
        hookClickEvents();
        hideKeyBoard();
    }
    private void hookClickEvents() {
        back_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appFeedback.this.finish();
            }
        });
        // Finds the same view that viewinit stored in the backButtonSmall field.
        final ImageView backButtonSmall =(ImageView) findViewById(R.id.backButtonSmall);
        backButtonSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        user_feedback_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty text is rejected; whitespace-only feedback is still sent.
                if(user_feedback.getText().toString().length()>0){
                    sendRequestToserver();
                }else showCustomMessage("Please type your feedback first.");
            }
        });
    }
    /**
     * Binds the views and applies three Utilities typefaces: light for the input, medium for the
     * prompt and regular for the button.
     */
    private void viewinit() {
        user_feedback_button = (Button) findViewById(R.id.user_feedback_button);
        backButtonSmall = (ImageView) findViewById(R.id.backButtonSmall);
        back_section = (RelativeLayout) findViewById(R.id.back_section);
        any_suggestion=(TextView)findViewById(R.id.any_suggestion);
        user_feedback=(EditText)findViewById(R.id.user_feedback);
        Typeface light = Utilities.getLightSans(this);
        Typeface medium = Utilities.getMediumSans(this);
        Typeface regular = Utilities.getRegular(this);
        user_feedback_button.setTypeface(regular);
        any_suggestion.setTypeface(medium);
        user_feedback.setTypeface(light);

    }
    private void setActionBar() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }
    /**
     * The worker thread blocks on getData's result and parses it there. The "Sending..." dialog is
     * hidden after a result or any of the three caught exceptions.
     */
    private void sendRequestToserver() {
        if (isNetworkAvailable()) {
            showProgressDialog();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String output = new getData(appFeedback.this, getInputList()).execute("").get();
                        Log.e("outPutRegister", "" + output);
                        parseJson(output);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        hideProgressDialog();

                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        hideProgressDialog();

                    } catch (JSONException e) {
                        hideProgressDialog();

                    }
                    hideProgressDialog();
                }
            });
            thread.start();


        } else {
            showCustomMessage(Utilities.no_internet);
        }
    }
    /**
     * Status "1" means the feedback was accepted; any other status shows the server's "error"
     * text. If reading the body throws, the catch reads "error" again, which can throw a
     * JSONException out to the caller; otherwise it shows an empty message.
     */
    private void parseJson(String result) throws JSONException {
        final JSONObject json = new JSONObject(result);
        try{
            String success = json.getString("status");
            if (success.equals("1")) {
                showCustomMessage("Thanks for your feedback!");
                runOnUiThread(new Runnable() {
                    public void run()
                    {
                        // The Handler is created inside runOnUiThread, so it is bound to the main
                        // looper. The finish therefore runs on the UI thread 2000 ms later,
                        // leaving the thanks message on screen until then.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                appFeedback.this.finish();
                            }
                        }, 2000);

                    }
                });
            } else {
                String error = json.getString("error");
                showCustomMessage(error);
            }
        }catch (Exception e){
            String error = json.getString("error");
            showCustomMessage("");
        }
    }
    /**
     * Returning true consumes the touch, so the view does no further handling of it.
     */
    private void hideKeyBoard() {
        findViewById(R.id.hide_keyboard).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
        });
    }
    /**
     * The text is read when the request is built, so edits made before the tap are included.
     */
    private JSONObject getInputList() {
        String feedBack=user_feedback.getText().toString();
        Hashtable<String, String> serviceData = new Hashtable<>();
        serviceData.put("service", Utilities.getBase64FromPlainString("sal_app_comments"));
        serviceData.put("cust_id", Utilities.getBase64FromPlainString(getCustId()));
        serviceData.put("sac_comments", Utilities.getBase64FromPlainString(feedBack));
        serviceData.put("app_version", Utilities.getBase64FromPlainString(Utilities.getVersion(this)));
        serviceData.put("device_datetime", Utilities.getBase64FromPlainString(Utilities.getCurrentDateTime2()));
        return new JSONObject(serviceData);
    }
    private String getCustId() {
        // Get cust ID for stored shared preference key "cust_id"
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Falls back to "1" when no "cust_id" has been stored.
        String custId = prefs.getString("cust_id", "1");
        return custId;
    }
    /**
     * Creates a new non-cancelable dialog on each call and replaces pd; only hideProgressDialog
     * closes it.
     */
    private void showProgressDialog() {
        pd = new ProgressDialog(this, R.style.MyTheme);
        pd.setCancelable(false);
        pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        pd.setMessage("Sending...");
        pd.show();
    }
    /**
     * pd exists only after showProgressDialog has run. The isShowing check makes repeated calls
     * harmless.
     */
    private void hideProgressDialog() {
        if (pd.isShowing()) {
            pd.cancel();
        }
    }
    /**
     * Red Snackbar with centred white text, used both for errors and for the thanks message.
     */
    public void showCustomMessage(String message) {
        CoordinatorLayout mCoordinatorLayout=(CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        Snackbar snackbar = Snackbar.make(mCoordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.BLACK);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#FF0046"));
        snackbarView.setPadding(0,0,0,0);
        TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }
}
