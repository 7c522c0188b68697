/*
 * Handles entry of the four-character verification code for the phone number passed in, sends it
 * with the device's GCM token to the server, and on success stores the customer's login data,
 * fetches a profile picture and loads the salon list into the local database before returning to
 * EnterPhoneNumber. Typing goes into one hidden EditText whose watcher copies each character into
 * four display boxes and moves a cursor marker; the fourth character starts the blocking checks
 * and the request. Failed verifications and resends increment an "attempts" counter in
 * preferences, and six or more within the time window store a block. Requests run on plain threads
 * that wait for getData results, so parsing, preference writes and the salon fetch all run off the
 * UI thread.
 */
package com.landetra.nopso.landetra.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.Utilities;
import com.landetra.nopso.landetra.dataClasses.Salon;
import com.landetra.nopso.landetra.databases.dbHelper;
import com.landetra.nopso.landetra.utils.Utility;

import gcm.MyInstanceIDListenerService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * isNetworkAvailable, which is checked before every request, is not declared here, so it comes
 * from BaseActivity or one of its ancestors. State lives in instance fields that both the UI
 * thread and the worker threads started below read and write.
 */
public class PhoneNumberVerification extends BaseActivity {


    RelativeLayout backButtonNew;

    Button confirmVerification;
    /**
     * Hidden input that receives all typing; its TextWatcher spreads the characters over
     * enter_code_1 to enter_code_4, and getInputList reads the code from here, not from the boxes.
     */
    EditText user_inputs;
    TextView resend_code;
    /**
     * The four enter_code boxes only display characters; their text is always rebuilt from
     * user_inputs by the watcher.
     */
    EditText enter_code_1;
    EditText testing_edt;
    EditText enter_code_2;
    EditText enter_code_3;
    RelativeLayout resend_code_section;
    /**
     * One progress dialog reference shared by showProgressDialog and showProgressDialogSalon; each
     * show call replaces it with a new instance, and hideProgressDialog assumes one of them has
     * already run.
     */
    ProgressDialog pd;

    EditText enter_code_4;
    /**
     * Filled from the "Phone" intent extra in getPhoneNumber and sent Base64-encoded with both the
     * verify and the resend requests.
     */
    String phone_number = "";
    /**
     * Reused buffer for parseJsonSlot: cleared at the start of every parse, filled from the
     * response, then written row by row to the database.
     */
    ArrayList<Salon> salon = new ArrayList<>();
    dbHelper dbConnection;
    /**
     * Written by the background thread in RequestToGCM and sent as cust_device_id; the
     * verification request is only started once that thread has also set gcmTokenFound to true.
     */
    String gcmToken = "";
    RelativeLayout verfication_section;
    /**
     * Marker views under the four boxes; the watcher keeps at most one visible, under the first
     * empty box, or none once all four are filled.
     */
    View cursor_one;
    View cursor_two;
    View cursor_three;
    View cursor_four;
    /**
     * Tapping this row refocuses the hidden input and asks for the keyboard, so the user can type
     * without touching a box.
     */
    LinearLayout user_cursors;
    //Google Services
    boolean gcmTokenFound = false;
    String mPermission = Manifest.permission.ACCESS_FINE_LOCATION;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Guards registerReceiver so the GCM receiver is registered with LocalBroadcastManager at most
     * once per instance.
     */
    private boolean isReceiverRegistered;
    /**
     * Request code passed to getErrorDialog so the result of the Play Services resolution dialog
     * can be told apart from other activity results.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Client for the App Indexing API.
     */
    private GoogleApiClient client;

    /**
     * Order matters: RequestToGCM runs first so the token fetch has time to finish before four
     * characters are typed; getPhoneNumber runs before viewInitialization because
     * setTypeFaceToViews displays phone_number; keyBoardFocusCode assigns user_inputs, which
     * hookClickEvents then attaches listeners to.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarCustom();
        setContentView(R.layout.activity_phone_number_verification);
        RequestToGCM();
        getPhoneNumber();
        keyBoardFocusCode();
        viewInitialization();

        hookClickEvents();
        showCustomMessageGreen("Verification code sent successfully");
        // The App Indexing client is only built here; it is connected in onStart and disconnected
        // in onStop.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Only applies on Lollipop and later, where Window.setStatusBarColor exists; the
     * translucent-status flag is cleared and the system-bar-background flag added because the
     * colour is otherwise not drawn.
     */
    private void setActionBarCustom() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    /**
     * Runs before the views are set up because setTypeFaceToViews reads phone_number to fill the
     * header text.
     */
    private void getPhoneNumber() {
        phone_number = getIntent().getStringExtra("Phone");
        Utilities.saveDataToPrefferences("phone_number", phone_number, this);
    }

    /**
     * Keeps the keyboard open for the hidden input: a global layout listener reopens it whenever
     * the layout shows the keyboard closed, and the input is focused once immediately.
     */
    private void keyBoardFocusCode() {
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(r);
                // heightDiff is how much of the root view lies below the visible frame; for
                // example a 1920-pixel root with the frame bottom at 1920 gives 0, meaning no
                // keyboard, so focus and keyboard are requested again, while a frame bottom of
                // 1100 gives 820 and nothing happens.
                int heightDiff = activityRootView.getRootView().getHeight() - r.bottom;
                if (heightDiff <= 0) {
                    user_inputs.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(user_inputs, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        // user_inputs is assigned after the listener is registered; this works because
        // onGlobalLayout only fires on a later layout pass, by which time the field is set.
        user_inputs = (EditText) findViewById(R.id.user_inputs);
        user_inputs.requestFocus();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * A back-key release returns false at once without dispatching; every other key event is
     * handed to the activity's dispatchKeyEvent and its result returned.
     */
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }

        return super.dispatchKeyEvent(event);
    }


    /**
     * Looks up the views into fields and opens the database helper used by parseJsonSlot;
     * setTypeFaceToViews is called last because it styles the enter_code fields assigned here.
     */
    private void viewInitialization() {
        dbConnection = new dbHelper(this);
        LinearLayout auto_open_keyboard = (LinearLayout) findViewById(R.id.auto_open_keyboard);
        auto_open_keyboard.requestFocus();
        //Get Fonts
        Utilities.getRegular(this);
        Utilities.getMediumSans(this);
        Utilities.getLightSans(this);
        backButtonNew = (RelativeLayout) findViewById(R.id.backButtonNew);

        resend_code = (TextView) findViewById(R.id.resend_code);
        resend_code_section = (RelativeLayout) findViewById(R.id.resend_code_section);
        enter_code_1 = (EditText) findViewById(R.id.enter_code_1);
        enter_code_2 = (EditText) findViewById(R.id.enter_code_2);
        enter_code_3 = (EditText) findViewById(R.id.enter_code_3);
        enter_code_4 = (EditText) findViewById(R.id.enter_code_4);
        confirmVerification = (Button) findViewById(R.id.confirmVerification);
        verfication_section = (RelativeLayout) findViewById(R.id.verfication_section);
        user_cursors = (LinearLayout) findViewById(R.id.user_cursors);

        cursor_one = findViewById(R.id.cursor_one);
        cursor_two = findViewById(R.id.cursor_two);
        cursor_three = findViewById(R.id.cursor_three);
        cursor_four = findViewById(R.id.cursor_four);

        setTypeFaceToViews();

    }

    /**
     * The local resend_code shadows the field of the same name but finds the same view, so both
     * refer to one TextView.
     */
    private void setTypeFaceToViews() {
        Typeface regular = Utilities.getRegular(this);
        Typeface arista = Utilities.getAristaFont(this);
        Typeface medium = Utilities.getMediumSans(this);

        TextView app_header_text = (TextView) findViewById(R.id.app_header_text);
        TextView resend_code = (TextView) findViewById(R.id.resend_code);
        TextView resend = (TextView) findViewById(R.id.resend);


        TextView please_enter_code_number = (TextView) findViewById(R.id.please_enter_code_number);
        TextView enter_code_number = (TextView) findViewById(R.id.enter_code_number);
        TextView phone_number1 = (TextView) findViewById(R.id.phone_number);

        please_enter_code_number.setTypeface(regular);
        enter_code_number.setTypeface(regular);
        phone_number1.setTypeface(medium);
        app_header_text.setTypeface(arista);
        resend.setTypeface(regular);
        resend_code.setTypeface(regular);

        enter_code_1.setTypeface(regular);
        enter_code_2.setTypeface(regular);
        enter_code_3.setTypeface(regular);
        enter_code_4.setTypeface(regular);

        // Concatenating with an empty string means a null phone_number is shown as the text "null"
        // instead of throwing.
        phone_number1.setText("" + phone_number);
    }

    /**
     * Uses the window token of the given view; the null check covers the case where the input
     * method service is not available.
     */
    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputMethodManager != null) {
            // Hide the keyboard
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

        }
    }

    /**
     * Wires every tap area back to the hidden input, the back and resend actions, the watcher that
     * drives submission, and the confirm button's empty-box checks.
     */
    private void hookClickEvents() {
        LinearLayout user_inputs_section = (LinearLayout) findViewById(R.id.user_inputs_section);
        user_cursors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user_inputs.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(user_inputs, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Returning true consumes the touch, so boxes 3 and 4 never take focus themselves; focus
        // always goes back to the hidden input instead.
        enter_code_3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                user_inputs.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(user_inputs, InputMethodManager.SHOW_IMPLICIT);

                return true;
            }
        });
        enter_code_4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                user_inputs.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(user_inputs, InputMethodManager.SHOW_IMPLICIT);
                return true;
            }
        });
        // These two section handlers return false, so the touch still reaches child views after
        // the hidden input has been refocused.
        user_inputs_section.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                user_inputs.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(user_inputs, InputMethodManager.SHOW_IMPLICIT);
                return false;
            }
        });
        verfication_section.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                user_inputs.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(user_inputs, InputMethodManager.SHOW_IMPLICIT);

                return false;
            }
        });

        backButtonNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Resending reuses the phone number from the intent; reSendRequestToserver clears the
        // typed code before asking for a new SMS.
        resend_code_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reSendRequestToserver(phone_number);
            }
        });


        user_inputs.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole current text rather than using the changed range, so the four
                // boxes are always rebuilt from scratch.
                String textToset = user_inputs.getText().toString();
                String oneStr = "";
                String twoStr = "";
                String threeStr = "";
                String fourStr = "";

                // Each box receives one character by position; for "482" the length-3 branch gives
                // box 1 "4", box 2 "8" and box 3 "2", and box 4 stays empty. A text longer than
                // four characters matches no branch, so all four boxes are left blank.
                if (textToset.length() > 0) {
                    enter_code_1.setText("");
                    enter_code_2.setText("");
                    enter_code_3.setText("");
                    enter_code_4.setText("");
                    if (textToset.length() == 1) {
                        oneStr = textToset;
                    } else if (textToset.length() == 2) {
                        oneStr = textToset.substring(0, textToset.length() - 1);
                        twoStr = textToset.substring(1, textToset.length());
                    } else if (textToset.length() == 3) {
                        oneStr = textToset.substring(0, textToset.length() - 2);
                        twoStr = textToset.substring(1, textToset.length() - 1);
                        threeStr = textToset.substring(2, textToset.length());
                    } else if (textToset.length() == 4) {
                        oneStr = textToset.substring(0, textToset.length() - 3);
                        twoStr = textToset.substring(1, textToset.length() - 2);
                        threeStr = textToset.substring(2, textToset.length() - 1);
                        fourStr = textToset.substring(3, textToset.length());
                    }

                    //Set values

                    enter_code_1.setText(oneStr);
                    enter_code_2.setText(twoStr);
                    enter_code_3.setText(threeStr);
                    enter_code_4.setText(fourStr);
                    user_inputs.requestFocus();
                } else {
                    enter_code_1.setText(oneStr);
                    enter_code_2.setText(twoStr);
                    enter_code_3.setText(threeStr);
                    enter_code_4.setText(fourStr);
                }

                //Set cursor
                if (enter_code_1.getText().length() == 0) {
                    setCursorDefault();
                    cursor_one.setVisibility(View.VISIBLE);
                    Log.e("cursur", "1");
                } else if (enter_code_2.getText().length() == 0) {
                    setCursorDefault();
                    cursor_two.setVisibility(View.VISIBLE);
                    Log.e("cursur", "2");
                } else if (enter_code_3.getText().length() == 0) {
                    setCursorDefault();
                    cursor_three.setVisibility(View.VISIBLE);
                    Log.e("cursur", "3");
                } else if (enter_code_4.getText().length() == 0) {
                    setCursorDefault();
                    cursor_four.setVisibility(View.VISIBLE);
                    Log.e("cursur", "4");
                } else {
                    setCursorDefault();
                }
                //Set cursor

                if (user_inputs.getText().length() == 4) {
                    Log.e("THis", "call");
                    // isUnblock returns true while a stored block is still running, so this branch
                    // sends nothing and reports the remaining time.
                    if (!isUnblock()) {
                        if (!checkAttempts()) {
                            if (isNetworkAvailable()) {
                                // If the token thread has not finished yet, nothing is queued; the
                                // user has to change the text again, since only a text change
                                // re-runs this check.
                                if (gcmTokenFound) {
                                    hideKeyBoardAtLogin();
                                    sendRequestToserver();
                                } else {
                                    showCustomMessage("Please wait");
                                }
                            } else {
                                showCustomMessage(Utilities.no_internet);
                            }
                        } else {
                            try {
                                // getBlockTime gives the remaining block in whole minutes; exactly
                                // 60 is worded as one hour, any other value as minutes, so 45
                                // becomes "45 Minutes".
                                int blockTime = getBlockTime();
                                String time = "";
                                if (blockTime == 60) {
                                    time = "1 Hour.";
                                } else {
                                    time = "" + blockTime + " Minutes";
                                }
                                showCustomMessage("You have entered wrong authentication code 4 times. You can try again after " + time);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            int blockTime = getBlockTime();
                            String time = "";
                            if (blockTime == 60) {
                                time = "1 Hour.";
                            } else {
                                time = "" + blockTime + " Minutes";
                            }
                            showCustomMessage("You have entered wrong authentication code 4 times. You can try again after " + " " + time);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Marks only the first empty box with an error and focuses it; when all four boxes are
        // filled the click does nothing.
        confirmVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Click", "here");
                if (enter_code_1.length() < 1) {
                    enter_code_1.setError("Enter code here");
                    enter_code_1.requestFocus();
                } else if (enter_code_2.length() < 1) {
                    enter_code_2.setError("Enter code here");
                    enter_code_2.requestFocus();
                } else if (enter_code_3.length() < 1) {
                    enter_code_3.setError("Enter code here");
                    enter_code_3.requestFocus();
                } else if (enter_code_4.length() < 1) {
                    enter_code_4.setError("Enter code here");
                    enter_code_4.requestFocus();
                }
            }
        });

    }

    /**
     * getCurrentFocus returns null when no view has focus; the resulting exception is swallowed
     * and the keyboard stays as it is.
     */
    private void hideKeyBoardAtLogin() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    /**
     * INVISIBLE hides the markers but keeps their layout space, so the boxes do not shift while
     * typing.
     */
    private void setCursorDefault() {
        cursor_one.setVisibility(View.INVISIBLE);
        cursor_two.setVisibility(View.INVISIBLE);
        cursor_three.setVisibility(View.INVISIBLE);
        cursor_four.setVisibility(View.INVISIBLE);
    }

    /**
     * Start state used after a reset: only the first marker is shown, and GONE takes the other
     * three out of the layout entirely.
     */
    private void setCursorDefaultInStart() {
        cursor_one.setVisibility(View.VISIBLE);
        cursor_two.setVisibility(View.GONE);
        cursor_three.setVisibility(View.GONE);
        cursor_four.setVisibility(View.GONE);
    }

    /**
     * Remaining block minutes: Utilities.blockTime minus whole minutes since the stored blockTime,
     * with integer division truncating. For example, a block stored at 10:00:00 and a current time
     * of 10:14:59 differ by 899000 ms, which gives 14 minutes, so a limit of 60 returns 46. A
     * string not in the parse pattern throws ParseException to the caller.
     */
    private int getBlockTime() throws ParseException {
        String blockTime = Utilities.getDataToPrefferences("blockTime", this);
        String currentTime = Utilities.getCurrentDateTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        java.util.Date date1 = format.parse(blockTime);
        java.util.Date date2 = format.parse(currentTime);
        long difference = date2.getTime() - date1.getTime();
        long minutes
                = difference
                / 1000
                / 60;
        long hours = (minutes / 60);
        Log.e("difference", ":" + minutes);
        Log.e("blockTime", ":" + blockTime);
        Log.e("currentTime", ":" + currentTime);
        return (int) (Utilities.blockTime - minutes);
    }

    /**
     * Returns true only while a block is still active. When isBlock is set but the block period
     * has run out, it clears attempts, blockTime and isBlock and returns false, so the next
     * submission starts with a fresh count. It also returns false when no block is stored or the
     * time cannot be parsed.
     */
    private boolean isUnblock() {
        Log.e("Part1", "..................");
        boolean zz = false;
        String blockTime = Utilities.getDataToPrefferences("blockTime", this);
        boolean isBlock = Utilities.getDataToPrefferencesBol("isBlock", this);
        Log.e("blockTime: ", ":" + blockTime);
        Log.e("isBlock: ", ":" + isBlock);
        if (isBlock) {
            try {
                if (!compareBlockTime(blockTime, Utilities.getCurrentDateTime())) {
                    Utilities.saveDataToPrefferencesInt("attempts", 0, this);
                    Utilities.saveDataToPrefferences("blockTime", "", this);
                    Utilities.saveDataToPrefferencesBol("isBlock", false, this);
                } else {
                    zz = true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return zz;
    }

    /**
     * Fewer than six counted attempts never block; at six or more, the result depends on whether
     * isBlockTime finds the attempt window still open.
     */
    private boolean checkAttempts() {
        Log.e("checkAttemptsTime", ".........");
        int total_attempts = Utilities.getDataToPrefferencesInt("attempts", this);
        Log.e("total_attempts11", ".." + total_attempts);
        if (total_attempts >= 6) {
            if (isBlockTime()) {
                return true;
            }
        }
        return false;
    }

    /**
     * attemptTime is recorded when the counter first reaches 1, so the window runs from the first
     * counted attempt. Inside the window it stores the block start only if isBlock is not yet set,
     * which keeps an earlier blockTime and prevents the countdown from restarting on each entry.
     * firstAttemptTime is only read for logging.
     */
    private boolean isBlockTime() {
        String oldDate = Utilities.getDataToPrefferences("attemptTime", this);
        Log.e("oldDateAttempts", ".." + oldDate);
        String firstAttemptTime = Utilities.getDataToPrefferences("firstAttemptTime", this);
        Log.e("firstAttemptTime", ".." + firstAttemptTime);
        try {
            if (compareTime(oldDate, Utilities.getCurrentDateTime())) {
                boolean isBlock = Utilities.getDataToPrefferencesBol("isBlock", this);
                Log.e("isBlock", ".." + isBlock);
                if(!isBlock){
                    Utilities.saveDataToPrefferencesBol("isBlock",true,this);
                    Utilities.saveDataToPrefferences("blockTime", Utilities.getCurrentDateTime(), this);
                }
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * True when fewer than Utilities.blockTime whole minutes separate the two times; with a limit
     * of 60, times 59 minutes 59 seconds apart give 59 and return true, while exactly 60 minutes
     * returns false.
     */
    private boolean compareTime(String oldTime, String currentTime) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        java.util.Date date1 = format.parse(oldTime);
        java.util.Date date2 = format.parse(currentTime);
        long difference = date2.getTime() - date1.getTime();
        long minutes = difference / 1000 / 60;
        long days = (minutes / 60) / 24;
        Log.e("minutesAttempts", "" + minutes);
        Log.e("date1Attempts", "" + oldTime);
        Log.e("date2Attempts", "" + currentTime);
        if (minutes < Utilities.blockTime) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same calculation as compareTime, applied to the stored block start; isUnblock treats true as
     * "block still running".
     */
    private boolean compareBlockTime(String oldTime, String currentTime) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        java.util.Date date1 = format.parse(oldTime);
        java.util.Date date2 = format.parse(currentTime);
        long difference = date2.getTime() - date1.getTime();
        long minutes = difference / 1000 / 60;
        long days = (minutes / 60) / 24;
        Log.e("minutesBlock", "" + minutes);
        Log.e("date1Block", "" + oldTime);
        Log.e("date2Block", "" + currentTime);
        if (minutes < Utilities.blockTime) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * The worker thread blocks on the getData result, and parseJson with everything it leads to,
     * including preference writes, the salon request and the database inserts, runs on this same
     * thread rather than the UI thread.
     */
    private void sendRequestToserver() {
        if (isNetworkAvailable()) {
            showProgressDialog();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        String output = new getData(PhoneNumberVerification.this, getInputList()).execute("").get();
                        Log.e("outPutRegister", "" + output);
                        // The dialog is hidden before parsing; if login succeeds, connectToServer
                        // shows a separate salon-loading dialog.
                        hideProgressDialog();
                        parseJson(output);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        hideProgressDialog();
                        Log.e("errorNow", e.toString());
                        showCustomMessage("" + e.toString());
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        hideProgressDialog();
                        showCustomMessage("" + e.toString());
                        Log.e("errorHere", e.toString());
                    } catch (JSONException e) {
                        showCustomMessage("" + e.toString());
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        } else {
            showCustomMessage("please connect to internet for login");
        }
    }

    /**
     * Clears the hidden input before the request so the old code cannot be submitted again.
     * setCursorDefaultInStart must come after setText, because setText runs the watcher, which
     * sets the markers to INVISIBLE, and the GONE states set here need to win.
     */
    private void reSendRequestToserver(final String phoneNumber) {
        if (isNetworkAvailable()) {
            showProgressDialog();
            user_inputs.setText("");
            setCursorDefaultInStart();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String output = new getData(PhoneNumberVerification.this, getInputListResend()).execute("").get();
                        Log.e("outPutRegister", "" + output);
                        parseJson(output, phoneNumber);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        hideProgressDialog();
                        Log.e("errorNow", e.toString());
                        showCustomMessage("" + e.toString());
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        hideProgressDialog();
                        showCustomMessage("" + e.toString());
                        Log.e("errorHere", e.toString());
                    } catch (JSONException e) {
                        hideProgressDialog();
                        showCustomMessage("" + e.toString());
                        e.printStackTrace();
                    }
                    // The dialog is hidden on every path, including after a successful parse,
                    // because this method does not move to another screen.
                    hideProgressDialog();
                }
            });
            thread.start();
        } else {
            showCustomMessage(Utilities.no_internet);
        }
    }

    /**
     * The JSONObject is built outside the try, so a response that is not valid JSON throws
     * JSONException back to sendRequestToserver, which shows the exception text. A status of "1"
     * stores the message in Utilities.messageLogin and continues to checkUserLogin; any other
     * status counts a failed attempt.
     */
    private void parseJson(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        try {
            if (json.getString("status").equals("1")) {
                String message = json.getString("message");
                Utilities.messageLogin = message;
                checkUserLogin(result);
            } else {
                int oldAttempts = Utilities.getDataToPrefferencesInt("attempts", this);
                ++oldAttempts;
                Utilities.saveDataToPrefferencesInt("attempts", oldAttempts, this);
                // The time stamps are written only when the counter goes from 0 to 1, so the
                // blocking window is measured from the first counted attempt, not the latest.
                if (oldAttempts == 1) {
                    Utilities.saveDataToPrefferences("firstAttemptTime", Utilities.getCurrentDateTime(), this);
                    Utilities.saveDataToPrefferences("attemptTime", Utilities.getCurrentDateTime(), this);
                }
                // Clearing the input touches views, so it is posted to the UI thread; this method
                // runs on the worker thread started in sendRequestToserver.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        user_inputs.setText("");
                        setCursorDefaultInStart();
                    }
                });
                String error = json.getString("error");
                showCustomMessage(error);
            }
        } catch (Exception e) {
            Log.e("Exception", e.toString());
            String error = json.getString("error");
            showCustomMessage(error);
        }
    }

    /**
     * With a "customer" object, all seven fields must be present or getString throws; the
     * exception is only logged and the screen stays as it is. cust_datetime is used only in the
     * log line. With no customer, the user is sent back to EnterPhoneNumber with the EXIT extra,
     * and FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing instance of it.
     */
    private void checkUserLogin(String result) {
        try {

            new JSONObject(result);
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("customer")) {
                Log.e("customer", "exist");
                jsonObject = jsonObject.getJSONObject("customer");
                final String cust_id = jsonObject.getString("cust_id");
                final String cust_name = jsonObject.getString("cust_name");
                final String cust_zip = jsonObject.getString("cust_zip");
                final String cust_phone = jsonObject.getString("cust_phone");
                String cust_pic = jsonObject.getString("cust_pic");
                String cust_email = jsonObject.getString("cust_email");
                String cust_datetime = jsonObject.getString("cust_datetime");
                Log.e("Customer Found", "here" + cust_name + ":" + cust_zip + "::" + cust_phone + ":" + cust_datetime);
                setLogin(cust_name, cust_phone, cust_zip, cust_id, cust_pic, cust_email);
                connectToServer();

            } else {
                //Customer Not Found
                Intent intent = new Intent(getApplicationContext(), EnterPhoneNumber.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXIT", true);
                startActivity(intent);
                finish();
            }
        } catch (JSONException e) {
            Log.e("Exception", "::" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * A successful resend also increments the shared attempts counter and starts the attempt
     * window on the first count, so resends and wrong codes together reach the limit of six that
     * checkAttempts uses.
     */
    private void parseJson(String result, String phoneNumber) throws JSONException {
        JSONObject json = new JSONObject(result);
        try {
            if (json.getString("status").equals("1")) {
                int oldAttempts = Utilities.getDataToPrefferencesInt("attempts", this);
                ++oldAttempts;
                Utilities.saveDataToPrefferencesInt("attempts", oldAttempts, this);
                if (oldAttempts == 1) {
                    Log.e("Saving", "attemptsTime");
                    Utilities.saveDataToPrefferences("attemptTime", Utilities.getCurrentDateTime(), this);
                }
                String message = json.getString("message");
                showCustomMessageGreen(message);
                Intent intent = new Intent(this, LoginActivityNew.class);
            } else {
                String error = json.getString("error");
                showCustomMessage(error);
            }
        } catch (Exception e) {
            String error = json.getString("error");
            showCustomMessage(error);
        }
    }

    /**
     * commit writes synchronously, so cust_id and userPostCode are stored before connectToServer's
     * request reads them through getCustId and getCustZip. The id is stored under both "custId"
     * and "cust_id"; getCustId reads "cust_id". The picture is loaded on its own thread, so it
     * does not delay the salon request; a null or empty name skips it.
     */
    private void setLogin(String custName, String custPhone, String userPostCode, String custId, final String custPic, String cust_email) {
        SharedPreferences preferences;
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("user_is_login", true);
        editor.putString("custName", custName);
        editor.putString("custId", custId);
        editor.putString("custPhone", custPhone);
        editor.putString("userPostCode", userPostCode);
        editor.putString("cust_id", custId);
        editor.putString("userEmail", cust_email);
        editor.commit();
        try {
            if (custPic != null) {
                if (custPic.length() > 0) {
                    Log.e("TAG", "Going to download from server");
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            downLoadCustPicAndSaveLocally(custPic);
                        }
                    });
                    thread.start();
                } else {
                    Log.e("TAG", "Picture lenght short");
                }
            } else {
                Log.e("TAG", "Picture null");
            }
        } catch (Exception e1) {
        }
    }

    /**
     * The stored picture name is appended to a fixed base URL and decoded on the calling thread;
     * storing it and saving the file are posted to the UI thread. A null bitmap leaves everything
     * unchanged, and any exception is only logged.
     */
    private void downLoadCustPicAndSaveLocally(String custPic) {
        String userImageUrl = "http://images.example/salon/customers/" + custPic;
        URL url;
        try {
            url = new URL(userImageUrl);
            final Bitmap imageBitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (imageBitmap != null) {
                        Log.e("UserImageurl", "Pictures downloaded");
                        Utility.userProfilePicBitmap = imageBitmap;
                        String path = saveToInternalStorage(imageBitmap);
                        Utilities.saveDataToPrefferences("user_profile_pic_local", path, PhoneNumberVerification.this);
                        Log.e("TAG", "Pictured Saved successfully");
                        Log.e("TAG", ":" + path);
                    }
                }
            });
        } catch (Exception e1) {
            Log.e("TAG", e1.toString());
        }
    }

    /**
     * Always writes profile.png into the app-private "imageDir" directory, so each call replaces
     * the previous picture. It returns the directory path, not the file path, so readers of
     * user_profile_pic_local have to append "profile.png" themselves.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath = new File(directory, "profile.png");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 90, fos);
        } catch (Exception e) {
            Log.e("TAG", "Eror");
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException d) {
                Log.e("Error", "here");
                d.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }


    /**
     * Requires pd to exist; cancelling happens only when the dialog is showing, so calling this
     * twice in a row is harmless.
     */
    private void hideProgressDialog() {
        if (pd.isShowing()) {
            pd.cancel();
        }
    }

    /**
     * Not cancelable, so the user cannot dismiss the dialog while a request thread is waiting;
     * each call creates a new dialog and replaces pd.
     */
    private void showProgressDialog() {
        pd = new ProgressDialog(this, R.style.MyTheme);
        pd.setCancelable(false);
        pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        pd.setMessage("Loading...");
        pd.show();
    }

    /**
     * Same as showProgressDialog except for the message; used by connectToServer while the salon
     * list is loading.
     */
    private void showProgressDialogSalon() {
        pd = new ProgressDialog(this, R.style.MyTheme);
        pd.setCancelable(false);
        pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        pd.setMessage("Loading salons...");
        pd.show();
    }

    /**
     * Every value is passed through Utilities.getBase64FromPlainString before going into the JSON
     * body. The current gcmToken is also stored in preferences as a side effect each time the
     * request is built.
     */
    private JSONObject getInputList() {
        Hashtable<String, String> serviceData = new Hashtable<String, String>();
        String auth_code = user_inputs.getText().toString();
        Log.e("phone_number", ":" + phone_number);

        serviceData.put("service", Utilities.getBase64FromPlainString("validate_auth_code"));
        serviceData.put("phone_number", Utilities.getBase64FromPlainString(phone_number));
        serviceData.put("auth_code", Utilities.getBase64FromPlainString(auth_code));
        serviceData.put("cust_device_type", Utilities.getBase64FromPlainString("2"));
        serviceData.put("cust_device_id", Utilities.getBase64FromPlainString(gcmToken));
        Utilities.saveDataToPrefferences("gcmToken", gcmToken, this);
        return new JSONObject(serviceData);
    }

    /**
     * Shows a long Snackbar on the coordinatorLayout with centred white text; it differs from
     * showCustomMessageGreen only in its background colour.
     */
    public void showCustomMessage(String message) {

        CoordinatorLayout mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        Snackbar snackbar = Snackbar.make(mCoordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.BLACK);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#FF0046"));
        snackbarView.setPadding(0, 0, 0, 0);
        TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setPadding(10, 101, 10, 10);
        textView.setTextColor(Color.WHITE);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        snackbar.show();
    }

    public void showCustomMessageGreen(String message) {

        CoordinatorLayout mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        Snackbar snackbar = Snackbar.make(mCoordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.BLACK);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#008000"));
        snackbarView.setPadding(0, 0, 0, 0);
        TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setPadding(10, 101, 10, 10);
        textView.setTextColor(Color.WHITE);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        snackbar.show();
    }

    /**
     * Body for the resend request: only the service name and the phone number, both
     * Base64-encoded.
     */
    private JSONObject getInputListResend() {
        Hashtable<String, String> serviceData = new Hashtable<String, String>();
        serviceData.put("service", Utilities.getBase64FromPlainString("send_sms"));
        serviceData.put("phone_number", Utilities.getBase64FromPlainString(phone_number));
        return new JSONObject(serviceData);
    }

    //GCM SERVICES
    void RequestToGCM() {
        // The receiver only logs whether "sentTokenToServer" is set when a "registrationComplete"
        // local broadcast arrives. The token itself is fetched here on a separate thread because
        // getToken is a blocking network call. When Play Services are missing, no token is
        // fetched, gcmTokenFound stays false, and codes are never submitted.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean sentToken = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sentTokenToServer", false);
                if (sentToken) {
                    Log.e("token", "send");
                } else {
                    Log.e("ERROR GCM", "error");
                }
            }
        };
        registerReceiver();
        if (checkPlayServices()) {
            System.out.println("GCM TOKEN3 ");
            // Fetch the GCM token in the background
            final InstanceID instanceID = InstanceID.getInstance(this);
            try {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // The sender id comes from the gcm_defaultSenderId string resource; on
                            // success the token is kept in gcmToken for getInputList.
                            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                            Log.e("tokenOld", "received");
                            gcmTokenFound = true;
                            gcmToken = token;
                        } catch (Exception e2) {
                            Log.e("error12:", "" + e2.toString());
                        }
                    }
                });
                thread.start();
            } catch (Exception e) {
                Log.e("error11:", "" + e.toString());
                e.printStackTrace();
            }
            // Starts MyInstanceIDListenerService as well, independently of the thread above.
            Intent intent = new Intent(this, MyInstanceIDListenerService.class);
            startService(intent);
        }
    }

    private void registerReceiver() {
        if (!isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));
            isReceiverRegistered = true;
        }
    }

    /**
     * Returns false whenever Play Services are unavailable: a user-resolvable error shows the
     * standard dialog, and any other error finishes the activity.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Builds the App Indexing action for this screen.
     */
    public Action getIndexApiAction() {
        // Describes this screen as a viewed page for App Indexing; the same action is built in
        // both onStart and onStop.
        Thing object = new Thing.Builder()
                .setName("PhoneNumberVerification Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    /**
     * The client must be connected before the view action is started.
     */
    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    /**
     * The view action is ended while the client is still connected, and only then disconnected.
     */
    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    //Functions Related To Sync


    public void connectToServer() {
        // Called on the worker thread from checkUserLogin. The salon dialog is posted to the UI
        // thread, and the isShowing check avoids stacking a second dialog; any exception there is
        // swallowed. The salon fetch then runs synchronously on the calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!pd.isShowing()) {
                        showProgressDialogSalon();
                    }
                } catch (Exception e) {
                }
            }
        });
        fetchAndSaveDataToLocalDb();
    }

    /**
     * Whether or not the salon response parses, the user is sent to EnterPhoneNumber with the EXIT
     * and MainScreen extras; only the offline path and an interrupted or failed request leave this
     * screen open.
     */
    private void fetchAndSaveDataToLocalDb() {

        try {
            if (isNetworkAvailable()) {
                String output = new getData(this, getInputListSlots()).execute("").get();
                Log.e("outPutOSalons1", output);
                try {
                    hideProgressDialog();
                } catch (Exception e) {
                }
                try {
                    parseJsonSlot(output);
                    Intent intent = new Intent(getApplicationContext(), EnterPhoneNumber.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("EXIT", true);
                    intent.putExtra("MainScreen", true);
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    Log.e("parseError", "" + e.toString());
                    e.printStackTrace();

                    Intent intent = new Intent(getApplicationContext(), EnterPhoneNumber.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("EXIT", true);
                    intent.putExtra("MainScreen", true);
                    startActivity(intent);
                    finish();
                }


            } else {
                showCustomMessage(Utilities.no_internet);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posting with zero delay queues the dialog hide behind the messages
                        // already pending on the UI thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();

                            }
                        }, 0);
                    }
                });
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            hideProgressDialog();
        } catch (ExecutionException e) {
            e.printStackTrace();
            hideProgressDialog();
        }

    }

    /**
     * Always asks for page 1 of the list. sal_last_fetched is sent empty and is the only field not
     * passed through the Base64 step; device_datetime uses getCurrentDateTime2.
     */
    private JSONObject getInputListSlots() {
        Hashtable<String, String> serviceData = new Hashtable<String, String>();
        serviceData.put("service", Utilities.getBase64FromPlainString("lst_salons"));
        serviceData.put("cust_id", Utilities.getBase64FromPlainString(getCustId()));
        serviceData.put("cust_zip", Utilities.getBase64FromPlainString(getCustZip()));
        serviceData.put("platform", Utilities.getBase64FromPlainString("android"));
        serviceData.put("page_no", Utilities.getBase64FromPlainString("1"));
        serviceData.put("app_version", Utilities.getBase64FromPlainString(Utilities.getVersion(PhoneNumberVerification.this)));
        serviceData.put("sal_last_fetched", "");
        serviceData.put("device_datetime", Utilities.getBase64FromPlainString(Utilities.getCurrentDateTime2()));
        return new JSONObject(serviceData);
    }

    /**
     * Stores the server's time under "last_fetched_date"; called only when the response carries
     * server_datetime.
     */
    private void saveLastFetchedDate(String currentDateTime2) {
        Log.e("serTime", ":" + currentDateTime2);
        Utilities.saveDataToPrefferences("last_fetched_date", currentDateTime2, PhoneNumberVerification.this);
    }

    /**
     * Fallback values are returned only when setLogin has not stored these keys.
     */
    private String getCustZip() {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("userPostCode", "1122");
    }

    private String getCustId() {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("cust_id", "1");
    }

    /**
     * A missing server_datetime is logged and skipped, but a missing "salons" array or "status"
     * key throws JSONException to fetchAndSaveDataToLocalDb.
     */
    private void parseJsonSlot(String result) throws JSONException {
        salon.clear();
        JSONObject json = new JSONObject(result);
        try {
            String server_datetime = json.getString("server_datetime");
            Log.e("server_datetime", server_datetime);
            saveLastFetchedDate(server_datetime);
        } catch (Exception e) {
            Log.e("server_datetime", e.toString());
        }

        JSONArray jArray = json.getJSONArray("salons");
        String status = json.getString("status");

        for (int i = 0; i < jArray.length(); i++) {
            JSONObject salonList = jArray.getJSONObject(i);
            Log.e("here", "finally");

            // Every field read here is required; one missing key in any entry throws and stops the
            // parse before any salon row is written, although favourites from earlier entries may
            // already be stored.
            String sal_id = salonList.getString("sal_id");
            String name = salonList.getString("sal_name");
            String address = salonList.getString("sal_address");
            String sal_zip = salonList.getString("sal_zip");
            String sal_pic = salonList.getString("sal_pic");
            String sal_status = salonList.getString("sal_status");
            String sal_specialty = salonList.getString("sal_specialty");
            String sal_rating = salonList.getString("sal_rating");
            String sal_phone = salonList.getString("sal_phone");
            String sal_active_promotions = salonList.getString("sal_active_promotions");
            String search_keyword = salonList.getString("sal_search_words");
            if (salonList.getString("favsal") != null) {
                Log.e("favsal", "1");
                // Only the value "1" stores a favourite; any other value leaves the favourites
                // table unchanged.
                if (salonList.getString("favsal").equals("1")) {
                    dbConnection.addFavSalon(sal_id, "1");
                }
            }
            // The fields the list response does not carry are passed as empty strings, and the
            // fixed "db" value is passed alongside them.
            salon.add(new Salon(sal_id, name, address, sal_zip, "", "", sal_phone, "", sal_pic, "", sal_status, "", "", "", "", "", "", "", sal_specialty, "", "", "", sal_rating, "db", sal_active_promotions, search_keyword));
        }
        Log.e("saving", "to local db");
        // Rows are written only after the whole array has been read, so a parse failure never
        // leaves a partial salon list in the database.
        for (int i = 0; i < salon.size(); i++) {
            dbConnection.addSalon(salon.get(i), "");
        }

    }

}
