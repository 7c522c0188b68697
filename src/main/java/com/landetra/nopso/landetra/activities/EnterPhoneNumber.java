/*
 * Collects a UK mobile number, checks it on the device, and asks a server on a worker thread to
 * text a verification code, opening PhoneNumberVerification when the reply reports success. Send
 * attempts are throttled through stored preferences: parseJson counts each successful send in
 * "attempts" and stamps "attemptTime" on the first one, checkAttempts and isBlockTime set
 * "isBlock" and "blockTime" when, at six or more counted sends, fewer than Utilities.blockTime
 * minutes have passed since that stamp, and isUnblock clears all four once Utilities.blockTime
 * minutes have passed since blockTime. onCreate must bind views in viewInitialization before
 * hookClickEvents attaches listeners to them. Every message to the user goes through a Snackbar on
 * the coordinatorLayout view.
 */
package com.landetra.nopso.landetra.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landetra.nopso.landetra.MainActivity;
import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.Utilities;

import java.io.File;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterPhoneNumber extends BaseActivity {
    /**
     * user_phone holds the number that isValidPhone, the prefix watcher and getInputList all read.
     */
    EditText user_phone,enter_phone_number;
    Button sendVerificationCode;
    /**
     * A new dialog is stored here on every showProgressDialog call, and hideProgressDialog reads
     * it, so a hide must never run before the first show.
     */
    ProgressDialog pd;
    ImageView delete_app;
    TextView term_and_condition;

    /**
     * The layout is inflated before anything else because every findViewById below reads it, and
     * hookClickEvents runs last because it attaches listeners to fields that viewInitialization
     * assigns.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Drawing system bar backgrounds and clearing translucent status are both needed
            // before setStatusBarColor takes effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this , R.color.colorPrimary));
        }
        setContentView(R.layout.activity_enter_phone_number);
        // finish() inside checkIntent does not end onCreate. Views are still bound and listeners
        // still hooked on an activity that is already finishing.
        checkIntent();
        viewInitialization();

        hookClickEvents();

        Log.e("onCreate","called");
    }

    /**
     * Acts only when the incoming EXIT extra is true: it starts MainActivity if MainScreen is also
     * true, else LoginActivityNew, each in a new task that CLEAR_TASK empties first, and then
     * finishes this screen. Without EXIT nothing happens.
     */
    private void checkIntent() {
        if(getIntent().getBooleanExtra("EXIT", false)){
            if (getIntent().getBooleanExtra("MainScreen", false)){
                Intent intent = new Intent(EnterPhoneNumber.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }else {
                Intent intent = new Intent(EnterPhoneNumber.this, LoginActivityNew.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        Log.e("onResume","called");

        super.onResume();
    }

    /**
     * Both strings must match "yyyy:MM:dd HH:mm:ss", with colons between the date parts, or
     * ParseException is thrown. True while the whole minutes since date1 are below
     * Utilities.blockTime.
     */
    private boolean compareTime(String date1_str,String date2_str) throws ParseException {
        String date1 = date1_str;
        String  date2 = date2_str;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        Date date1Attempts = sdf.parse(date1);
        Date date2Attempts = sdf.parse(date2);
        long difference = date2Attempts.getTime() - date1Attempts.getTime();
        // Integer division truncates, so 10:00:00 to 10:59:59 is 3,599,000 ms and gives 59
        // minutes; the result stays true until a full Utilities.blockTime minutes have passed, and
        // a date2 earlier than date1 gives zero or negative minutes, which also count as inside
        // the window.
        long minutesAttempts = (difference / 1000) / 60;
        long hoursAttempts = (minutesAttempts / 60 )/24;
        Log.e("minutesAttempts",""+minutesAttempts);
        Log.e("date1Attempts",""+date1);
        Log.e("date2Attempts",""+date2);

        return  minutesAttempts <  Utilities.blockTime;
    }
    /**
     * Same format and truncating minute arithmetic as compareTime, used by isUnblock with the
     * saved blockTime: true means the block still has time left, false means Utilities.blockTime
     * whole minutes have passed.
     */
    private boolean compareBlockTime(String date1_str,String date2_str) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        Date date1Attempts = sdf.parse(date1_str);
        Date date2Attempts = sdf.parse(date2_str);
        long difference = date2Attempts.getTime() - date1Attempts.getTime();
        long minutesAttempts = (difference / 1000) / 60;
        long hoursAttempts = (minutesAttempts / 60 )/24;

        return  minutesAttempts <  Utilities.blockTime;
    }


    /**
     * The dialog cannot be cancelled, so one of the two buttons must be pressed; either one sets
     * isSetNotification to true and stores the choice as allow_notifications, then reads it back
     * only to log it.
     */
    public void showDialogAllowNotification() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle("\"LandeTra\" Would like to Send You Notifications");
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder
                .setMessage("Notifications may include alerts, sounds and icon budges. These can be configured in Settings.")
                .setCancelable(false)
                .setPositiveButton(Html.fromHtml(getString(R.string.alow)), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Utilities.saveDataToPrefferencesBol("allow_notifications", true, EnterPhoneNumber.this);
                        Utilities.saveDataToPrefferencesBol("isSetNotification", true, EnterPhoneNumber.this);
                        boolean notification = Utilities.getDataToPrefferencesBol("allow_notifications", EnterPhoneNumber.this);
                        Log.e("notification", "" + notification);


                        dialog.cancel();
                    }
                })

                .setNegativeButton(R.string.dnt_allow, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Utilities.saveDataToPrefferencesBol("allow_notifications", false, EnterPhoneNumber.this);
                        Utilities.saveDataToPrefferencesBol("isSetNotification", true, EnterPhoneNumber.this);
                        boolean notification = Utilities.getDataToPrefferencesBol("allow_notifications", EnterPhoneNumber.this);
                        Log.e("notification", "" + notification);
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Order matters here: term_and_condition and sendVerificationCode are found before
     * setTypeFaceToViews styles them, and user_phone is found before hideKeyBoardonReturnKey
     * attaches its key listener.
     */
    private void viewInitialization() {
        term_and_condition = (TextView) findViewById(R.id.term_and_condition);

        delete_app = (ImageView)findViewById(R.id.delete_app);
        // Tapping delete_app shows a toast and then removes the app's stored files through
        // clearApplicationData.
        delete_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(EnterPhoneNumber.this,"App clear",Toast.LENGTH_SHORT).show();
                EnterPhoneNumber.clearApplicationData(EnterPhoneNumber.this);
            }
        });
        sendVerificationCode =(Button)findViewById(R.id.sendVerificationCode);
        user_phone = (EditText)findViewById(R.id.user_phone);
        setTypeFaceToViews();
        hideKeyBoard();
        hideKeyBoardonReturnKey();

    }

    /**
     * A touch anywhere on the root layout hides the soft keyboard; returning true consumes that
     * touch.
     */
    private void hideKeyBoard() {
        findViewById(R.id.activity_enter_phone_number).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
        });
    }

    /**
     * Enter is consumed on both key-down and key-up, because no action is checked, so it only
     * hides the keyboard and never reaches the field; every other key returns false and is handled
     * normally.
     */
    public void hideKeyBoardonReturnKey() {
        user_phone.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });
    }



    /**
     * Reaches TextView's private cursor fields by reflection: it reads the cursor drawable
     * resource id and the editor object, tints that drawable with SRC_IN so its shape takes the
     * given colour, and stores it in both slots of the editor's mCursorDrawable array. Any failed
     * lookup or access ends in the empty catch, so the cursor keeps its old look.
     */
    public static void setCursorColor(EditText view, @ColorInt int color) {
        try {
            // Get the cursor resource id
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            int drawableResId = field.getInt(view);

            // Get the editor
            field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(view);

            // Get the drawable and set a color filter
            Drawable drawable = ContextCompat.getDrawable(view.getContext(), drawableResId);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            Drawable[] drawables = new Drawable[]{drawable, drawable};

            // Set the drawables
            field = editor.getClass().getDeclaredField("mCursorDrawable");
            field.setAccessible(true);
            field.set(editor, drawables);
        } catch (Exception ignored) {
        }
    }

    /**
     * The header gets the font from getAristaFont and the other texts get the regular one;
     * sendVerificationCode and term_and_condition must already be bound. The enter_phone_number
     * view also takes focus.
     */
    private void setTypeFaceToViews() {
        Typeface regular = Utilities.getRegular(this);
        Typeface bold = Utilities.getAristaFont(this);
        Utilities.getLightSans(this);
        TextView app_header_text = (TextView)findViewById(R.id.app_header_text);
        TextView by_providing_current_location = (TextView)findViewById(R.id.by_providing_current_location);
        TextView activate_salon = (TextView)findViewById(R.id.activate_salon);
        TextView enter_phone_number = (TextView)findViewById(R.id.enter_phone_number);
        app_header_text.setTypeface(bold);
        activate_salon.setTypeface(regular);
        enter_phone_number.setTypeface(regular);
        sendVerificationCode.setTypeface(regular);
        enter_phone_number.requestFocus();
        term_and_condition.setTypeface(regular);
        by_providing_current_location.setTypeface(regular);
    }

    /**
     * getCurrentFocus returns null when no view has focus; the resulting exception is swallowed
     * and the keyboard is left as it is.
     */
    private void hideKeyBoardAtLogin() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }catch (Exception e){

        }
    }


    private void hookClickEvents() {

        term_and_condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EnterPhoneNumber.this, term_and_conditions.class);
                startActivity(intent);
            }
        });

        sendVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first one that fails: network, length, an
                // active block (isUnblock true), then the attempt limit. Only when all of them
                // pass does the keyboard close and the request go out.
                final String phone_number = user_phone.getText().toString();
                if(isNetworkAvailable()) {
                    if (isValidPhone()) {
                        // isUnblock is true while a saved block still has time left; it also
                        // clears an expired block, so the checkAttempts call that follows sees
                        // zero attempts.
                        if (!isUnblock()) {
                            if (!checkAttempts()) {
                                hideKeyBoardAtLogin();
                                sendRequestToserver(phone_number);
                            }else {

                                showCustomMessage("You have tried 4 times for authentication code. You can try again after 1 Hour.");
                            }
                        }else {
                            try {
                           // getBlockTime gives the minutes left, and a result of exactly 60 is
                           // worded as one hour; for example, if Utilities.blockTime is 60 and the
                           // block was saved 20 whole minutes ago, the result is 40 and the text
                           // reads "40 Minutes".
                           int blockTime  = getBlockTime();
                                String  endTime;
                                if(blockTime == 60)
                                {

                                    endTime = "1 Hour.";
                                }else {

                                     endTime = blockTime + " Minutes";

                                }
                                showCustomMessage("You have tried 4 times for authentication code. You can try again after " + endTime);
                            } catch (ParseException e) {
                                // An unparsable blockTime ends here, and the user sees no message.
                                e.printStackTrace();
                            }
                        }
                    }
                }else {
                    showCustomMessage(Utilities.no_internet);
                }
            }
        });
        textChangeListeners();

    }

    /**
     * Returns Utilities.blockTime minus the whole minutes since the saved blockTime, using the
     * same truncating arithmetic as compareTime; it throws ParseException if either timestamp is
     * not in yyyy:MM:dd HH:mm:ss form.
     */
    private int getBlockTime() throws ParseException {
        String blockTime = Utilities.getDataToPrefferences("blockTime",EnterPhoneNumber.this);
        String currentTime = Utilities.getCurrentDateTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        Date date1Attempts = sdf.parse(blockTime);
        Date date2Attempts = sdf.parse(currentTime);
        long difference = date2Attempts.getTime() - date1Attempts.getTime();
        long minutesAttempts = (difference / 1000) / 60;
        long hoursAttempts = (minutesAttempts / 60 );
        Log.e("difference",":"+minutesAttempts);
        Log.e("blockTime",":"+ blockTime);
        Log.e("currentTime",":"+currentTime);
        int balnace = (int) (Utilities.blockTime - minutesAttempts);
        return balnace;
    }

    /**
     * Deletes each entry in the parent of the cache directory, the cache directory itself
     * included, one entry at a time; the result of each deletion is ignored and the loop moves on
     * to the next entry.
     */
    public static void clearApplicationData(Context context) {
        File cache = context.getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                File f = new File(appDir, s);
                if(deleteDir(f)){

                }
            }
        }
    }

    /**
     * Works depth first: children are removed before their directory because File.delete fails on
     * a directory that is not empty. The first child that cannot be deleted stops the walk and
     * returns false, leaving later siblings and the parent in place. A plain file skips the loop
     * and is deleted directly.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return dir.delete();
    }
    /**
     * Returns true only when isBlock is set and compareBlockTime finds the block still running. An
     * expired block resets attempts to 0, blockTime to empty and isBlock to false, and returns
     * false so the send can go ahead. An unparsable blockTime also returns false but leaves the
     * stored values unchanged.
     */
    private boolean isUnblock() {

      boolean isBlockUSer  = false;
        boolean isBlock = false;
       String blockTime = Utilities.getDataToPrefferences("blockTime",EnterPhoneNumber.this);
       isBlock = Utilities.getDataToPrefferencesBol("isBlock",EnterPhoneNumber.this);
       Log.e("blockTimeHere",""+blockTime);
       Log.e("isBlockHere",""+isBlock);
       if(isBlock){
           try {
               Log.e("CurrentTimeHere",""+Utilities.getCurrentDateTime());
               boolean ulockUser = compareBlockTime(blockTime,Utilities.getCurrentDateTime());
               if(!ulockUser){
                   Utilities.saveDataToPrefferencesInt("attempts", 0, EnterPhoneNumber.this);
                   Utilities.saveDataToPrefferences("blockTime", "", EnterPhoneNumber.this);
                   Utilities.saveDataToPrefferencesBol("isBlock",false,EnterPhoneNumber.this);
                   Log.e("ufHere","run");

               }else {
                   Log.e("else","here");
                   isBlockUSer = true;
               }

           } catch (ParseException e) {
               e.printStackTrace();
           }
       }


        return isBlockUSer;

    }

    /**
     * Enforces the 07 prefix while the user types: a first character other than 0, a first pair
     * other than 07, or a longer text not starting with 07 (a pasted 1234567, for example) is
     * wiped and an error is shown on the field.
     */
    private void textChangeListeners() {
        user_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (user_phone.length() == 1) {

                    if (!user_phone.getText().toString().equals("0")) {
                        // Calling setText inside afterTextChanged fires this watcher again with
                        // length 0, which matches no branch, so the re-entry stops there.
                        user_phone.setText("");
                        user_phone.setError("Please enter valid UK mobile number starting with 07");
                        user_phone.requestFocus();
                    }
                } else if (user_phone.length() == 2) {

                    if (!user_phone.getText().toString().equals("07")) {
                        user_phone.setText("");
                        user_phone.setError("Please enter valid UK mobile number starting with 07");
                        user_phone.requestFocus();
                    }
                } else if (user_phone.length() > 2) {

                    if(!user_phone.getText().toString().substring(0,2).equals("07"))
                    {
                        user_phone.setText("");
                        user_phone.setError("Please enter valid UK mobile number starting with 07");
                        user_phone.requestFocus();
                    }
                }
            }
        });
    }

    /**
     * Only the length is checked here, because the watcher enforces the prefix: an empty field or
     * 1 to 10 characters shows the message and returns false, while any length of 11 or more
     * passes. For example, "0712345678" (10) fails and "07123456789" (11) passes.
     */
    private boolean isValidPhone() {
        boolean isValide = false;
        String user_phone_number = user_phone.getText().toString();
        if(user_phone_number.length()>0 && user_phone_number.length()<11){
            showCustomMessage("Please enter valid UK mobile number starting with 07");

       }
        else  if(user_phone_number.length()<1)
        {

            showCustomMessage("Please enter valid UK mobile number starting with 07");
        }else {
            isValide = true;
        }

            return isValide;


    }

    /**
     * Below six counted sends this never blocks; at six or more it defers to isBlockTime, which
     * may also record the block.
     */
    private boolean checkAttempts() {
        boolean isCompleteattempts = false;
        int attempts = Utilities.getDataToPrefferencesInt("attempts",EnterPhoneNumber.this);
      if(attempts >=6){
          isCompleteattempts = isBlockTime();

        }
        return isCompleteattempts;
    }

    /**
     * Blocks when compareTime finds the time since attemptTime, the first successful send, within
     * Utilities.blockTime. blockTime is written only when no block is set, so repeated calls never
     * move the block's start later. An empty or malformed attemptTime gives ParseException and no
     * block.
     */
    private boolean isBlockTime() {
        boolean isBlockTime = false;
        String attemptsTime = Utilities.getDataToPrefferences("attemptTime", EnterPhoneNumber.this);
        String firstAttempts = Utilities.getDataToPrefferences("firstAttemptTime", EnterPhoneNumber.this);
        try {
          boolean isCompareTime =  compareTime(attemptsTime,Utilities.getCurrentDateTime());
          if (isCompareTime){
              boolean isBlock  = Utilities.getDataToPrefferencesBol("isBlock",EnterPhoneNumber.this);
              if(!isBlock) {
                  Utilities.saveDataToPrefferencesBol("isBlock",true,EnterPhoneNumber.this);
                  Utilities.saveDataToPrefferences("blockTime",Utilities.getCurrentDateTime(),EnterPhoneNumber.this);

              }
              isBlockTime = true;
          }



        } catch (ParseException e) {
            e.printStackTrace();
        }



            return  isBlockTime;


    }

    /**
     * Shows the progress dialog on the calling thread, then a worker thread waits on getData's
     * get() so the wait stays off the UI thread, and hands the reply to parseJson.
     */
    private void sendRequestToserver(final String phoneNumber) {
        if(isNetworkAvailable()) {
            showProgressDialog();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String output = new getData(EnterPhoneNumber.this, getInputList()).execute("").get();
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
                    // This runs after every path, including catches that already hid the dialog;
                    // the isShowing check in hideProgressDialog makes the second call do nothing.
                    hideProgressDialog();
                }

            });
            thread.start();
        }else {
            showCustomMessage("Your not connected to internet");
        }
    }
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * A status of "1" counts the send: attempts goes up by one, and on the first count only,
     * attemptTime records the start of the window that isBlockTime measures. It then opens
     * PhoneNumberVerification with the number as the Phone extra, keeps the number in
     * Utilities.userPhoneNumber, and shows the server's message. Any other status shows the error
     * field.
     */
    private void parseJson(String s, String phoneNumber) throws JSONException {

        // A reply that is not a JSON object throws JSONException to the caller before any counter
        // changes.
        JSONObject json = new JSONObject(s);
        try {
            if (json.getString("status").equals("1")) {
                int attempts = Utilities.getDataToPrefferencesInt("attempts",EnterPhoneNumber.this);
                attempts++;
                Utilities.saveDataToPrefferencesInt("attempts", attempts,EnterPhoneNumber.this);
                if(attempts ==1) {
                    Log.e("Saving", "attemptsTime");
                    Utilities.saveDataToPrefferences("attemptTime", Utilities.getCurrentDateTime(), EnterPhoneNumber.this);
                }

                Intent intent = new Intent(EnterPhoneNumber.this, PhoneNumberVerification.class);
                intent.putExtra("Phone",String.valueOf(phoneNumber));
                Utilities.userPhoneNumber = String.valueOf(phoneNumber);

                startActivity(intent);

                String message = json.getString("message");
                showCustomMessage(message);
            } else {

                String error = json.getString("error");
                showCustomMessage(error);

            }
        } catch (Exception e) {
            // Any exception after parsing, such as a missing message key after attempts was
            // already counted, shows the error field instead; if that key is also absent, the
            // JSONException leaves this method and sendRequestToserver reports it.
            String error = json.getString("error");
            showCustomMessage(error);

        }
    }

    private void showProgressDialog() {
        // The dialog cannot be cancelled, so back does not dismiss it while the request runs; in
        // this code only hideProgressDialog closes it.
        pd = new ProgressDialog(EnterPhoneNumber.this, R.style.MyTheme);
        pd.setCancelable(false);
        pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        pd.setMessage("Searching...");
        pd.show();
    }
    private void hideProgressDialog() {
        if (pd.isShowing()) {
            pd.cancel();
        }
    }

    /**
     * Builds the request body with two keys, service and phone_number, each value passed through
     * Utilities.getBase64FromPlainString; the phone number is read from the field at call time, on
     * the worker thread.
     */
    private JSONObject getInputList() {
        String phone_number = user_phone.getText().toString();

        Hashtable finalListData = new Hashtable();

        finalListData.put("service", Utilities.getBase64FromPlainString("send_sms"));
        finalListData.put("phone_number", Utilities.getBase64FromPlainString(phone_number));
        return new JSONObject(finalListData);
    }
    /**
     * Shows a long Snackbar on the coordinatorLayout view with white, centred text; the text view
     * is found by the support library's snackbar_text id.
     */
    public void showCustomMessage(String message) {
        CoordinatorLayout mCoordinatorLayout;
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        Snackbar snackbar = Snackbar.make(mCoordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.BLACK);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.parseColor("#FF0046"));
        sbView.setPadding(0, 0,0, 0);
        TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setPadding(10, 101, 10, 10);
        textView.setTextColor(Color.WHITE);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        snackbar.show();
    }
}
