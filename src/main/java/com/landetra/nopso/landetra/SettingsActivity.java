/*
 * Shows and edits the signed-in customer's profile: name, email, phone, postcode and picture.
 * Stored values come from the default SharedPreferences and are written back after a server call
 * succeeds. onCreate builds the form, a sliding side menu and a footer bar, then wires the
 * handlers; submit validates the form and, when a new picture was picked, saves it to internal
 * storage, uploads it as a multipart POST and then records its file name with a second request.
 * Network work runs on plain threads that block on getData(...).execute("").get(), and results
 * reach the views through runOnUiThread. Fields such as selectedBitMap, picturePath,
 * postCodeChange, pd and clickCounter are shared between these handlers and the worker threads,
 * and a hidden dialog, opened after six taps, switches the stored API environment and logs the
 * user out.
 */
package com.landetra.nopso.landetra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SlidingPaneLayout;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetra.nopso.landetra.activities.BaseActivity;
import com.landetra.nopso.landetra.activities.EnterPhoneNumber;
import com.landetra.nopso.landetra.activities.appFeedback;
import com.landetra.nopso.landetra.activities.appointsments;
import com.landetra.nopso.landetra.activities.checkForAppUpdate;
import com.landetra.nopso.landetra.activities.notifications;
import com.landetra.nopso.landetra.activities.privacy_policy_activity;
import com.landetra.nopso.landetra.activities.term_and_conditions;
import com.landetra.nopso.landetra.activities.userCredistctivity;
import com.landetra.nopso.landetra.dataClasses.Salon;
import com.landetra.nopso.landetra.databases.dbHelper;
import com.landetra.nopso.landetra.utils.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends BaseActivity implements SlidingPaneLayout.PanelSlideListener
{
     /**
      * Progress dialog created only by showProgressDialog and dismissed from onPause,
      * updateUserInfo, updateUserPicInDb and the upload failure path; it stays null until the
      * first showProgressDialog call, so each dismiss sits inside a try/catch.
      */
     ProgressDialog pd;
     EditText userName;
     EditText userEmail;
     EditText userPhoneNumber;
     EditText userPostalCode;

     Button submitButton;
     /**
      * Holds the helper used for salon storage (clearSalon, addSalon, deleteSalonById,
      * addFavSalon, getSalonList); it is assigned in viewInitialization.
      */
     dbHelper dbConnection;
     /**
      * Assigned in onCreate and used only by logoutUser; because a variable name takes precedence
      * over a type name in Java expressions, dbHelper.removeAll(...) calls this instance rather
      * than anything static on the class.
      */
     dbHelper dbHelper;
     CircleImageView profilePic;
     ImageView edit_pic;

     TextView setting_footer_text ,home_footer_text, appointmet_footer_text, notification_footer_text;
    ImageView homeSection,appointment, settings, notification;
    RelativeLayout backButtonNew;


     /**
      * Request codes passed to startActivityForResult by cameraIntent and galleryIntent and
      * matched again in onActivityResult; the two values only need to differ from each other.
      */
     private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
     /**
      * Set to true by the postcode watcher on any change and reset in onResume; parseJson reloads
      * salons only when it is true, so only postcode edits made while this screen is showing
      * trigger a salon refresh.
      */
     boolean postCodeChange = false;
     /**
      * Directory returned by saveToInternalStorage, without the file name; it is also stored under
      * the preference key "user_profile_pic_local".
      */
     String localImagepath = "";
     /**
      * Written by getImageFromServer on a worker thread and then copied to
      * Utility.userProfilePicBitmap on the UI thread; it is static, so it keeps the last
      * downloaded picture across instances of this activity.
      */
     public static Bitmap imageBitmap;
     /**
      * Picture chosen from the camera or the gallery; null means no new picture, and the submit
      * handler then takes the text-only update path.
      */
     Bitmap selectedBitMap = null;
     @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
     @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the calls below matters: viewInitialization assigns backButtonNew, edit_pic
        // and submitButton, which slidingpaneInit and hookClickEvents dereference, and
        // footerInitialization must assign the footer views before they are coloured.
        super.onCreate(savedInstanceState);
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
         {
             Window window = this.getWindow();
             // clear FLAG_TRANSLUCENT_STATUS flag:
             window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
             window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
             window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimary));
         }
        setContentView(R.layout.activity_settings);
        // This instance is used only by logoutUser; salon storage goes through the separate
        // dbConnection created in viewInitialization.
        dbHelper = new dbHelper(SettingsActivity.this);
        viewInitialization();
        footerInitialization();
        slidingpaneInit();
        hideKeyBoard();
        hookClickEvents();

    }

    /**
     * Sets up the side menu: its fonts, one click handler per menu row, and the header name and
     * picture. Rows that lead to another top-level screen call finish(), so this activity does not
     * stay in the back stack, while terms, privacy and feedback leave it open so that Back returns
     * here.
     */
    private void slidingpaneInit() {
        final SlidingPaneLayout slidingPaneLayout = (SlidingPaneLayout) findViewById(R.id.sliding_pane_layout);
        assert slidingPaneLayout != null;
        slidingPaneLayout.setPanelSlideListener(this);
        // A transparent fade colour keeps the content panel from being dimmed while the menu pane
        // slides over it.
        slidingPaneLayout.setSliderFadeColor(Color.TRANSPARENT);

        TextView user_name =(TextView)findViewById(R.id.user_name);
        TextView search_text =(TextView)findViewById(R.id.search_text);
        TextView my_appointents =(TextView)findViewById(R.id.my_appointents);
        TextView notification_text =(TextView)findViewById(R.id.notification_text);
        TextView setting_text =(TextView)findViewById(R.id.setting_text);
        TextView term_and_condition_text =(TextView)findViewById(R.id.term_and_condition_text);
        TextView privacy_policy_text =(TextView)findViewById(R.id.privacy_policy_text);
        TextView textView =(TextView)findViewById(R.id.textView);

        Typeface light =  Utilities.getLightSans(this);
        Typeface arista_font =  Utilities.getAristaFont(this);
        Typeface semi_bold =  Utilities.getMediumSans(this);
        Typeface regular =  Utilities.getRegular(this);

        user_name.setTypeface(semi_bold);
        search_text.setTypeface(light);
        my_appointents.setTypeface(light);
        notification_text.setTypeface(light);
        setting_text.setTypeface(light);
        term_and_condition_text.setTypeface(light);
        privacy_policy_text.setTypeface(light);
        textView.setTypeface(arista_font);

        RelativeLayout search_salon_section = (RelativeLayout) findViewById(R.id.search_salon_section);
        RelativeLayout my_appointents_salon_section = (RelativeLayout) findViewById(R.id.my_appointents_salon_section);
        RelativeLayout notification_salon_section = (RelativeLayout) findViewById(R.id.notification_salon_section);
        RelativeLayout setting_salon_section = (RelativeLayout) findViewById(R.id.setting_salon_section);
        RelativeLayout term_condition_salon_section = (RelativeLayout) findViewById(R.id.term_condition_salon_section);
        RelativeLayout privacy_salon_section = (RelativeLayout) findViewById(R.id.privacy_salon_section);
        ImageView menu_icon = (ImageView)findViewById(R.id.menu_icon);


        TextView contact_text =(TextView)findViewById(R.id.contact_text);
        TextView feedback_text =(TextView)findViewById(R.id.feedback_text);
        TextView credits_text =(TextView)findViewById(R.id.credits_text);

        contact_text.setTypeface(light);
        feedback_text.setTypeface(light);
        credits_text.setTypeface(light);

        // backButtonNew is assigned in viewInitialization, which must already have run; here it
        // opens the menu exactly as menu_icon does.
        backButtonNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPaneLayout.openPane();
            }
        });

        RelativeLayout contact_us = (RelativeLayout) findViewById(R.id.contact_salon_section);

        contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                // Builds a mailto URI with an empty subject and body and the recipient taken from
                // Utilities.landeTraEmail, so ACTION_VIEW hands it to whichever mail app handles
                // mailto.
                Uri data = Uri.parse("mailto:?subject=" + "" + "&body=" + "" + "&to=" + Utilities.landeTraEmail);
                emailIntent.setData(data);
                startActivity(emailIntent);

            }
        });

        RelativeLayout feedback_salon_section = (RelativeLayout) findViewById(R.id.feedback_salon_section);
        RelativeLayout credits_salon_section = (RelativeLayout) findViewById(R.id.credits_salon_section);

        feedback_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                slidingPaneLayout.closePane();
                Intent intent = new Intent(SettingsActivity.this, appFeedback.class);
                startActivity(intent);

            }
        });
        // Unlike the feedback row above, this row also finishes the activity, so returning from
        // the credits screen does not come back here.
        credits_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                slidingPaneLayout.closePane();
                Intent intent = new Intent(SettingsActivity.this, userCredistctivity.class);
                startActivity(intent);
                finish();

            }
        });

        // This screen is already the settings entry, so its own menu row only closes the pane.
        setting_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPaneLayout.closePane();

            }
        });

        // The header falls back to the name "user1" when no "custName" is stored, and to the
        // bundled drawable when Utilities.loadImageFromStorage returns null; any exception here is
        // swallowed and leaves the header as the layout defines it.
        try{
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String custName = pref.getString("custName", "user1");

            user_name.setText("" + custName);

            CircleImageView profilePic = (CircleImageView) findViewById(R.id.user_profile_pic);
            Bitmap b =  Utilities.loadImageFromStorage(SettingsActivity.this);
            if(b!=null){
                profilePic.setImageBitmap(b);
            }
            else {
                profilePic.setImageResource(R.drawable.user_profile_pic);
            }
        }
        catch (Exception e)
        {
        }



        menu_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPaneLayout.openPane();
            }
        });

        search_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPaneLayout.closePane();

                Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
                startActivity(intent);
                finish();

            }
        });



        my_appointents_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPaneLayout.closePane();

                Intent intent = new Intent(SettingsActivity.this, appointsments.class);
                overridePendingTransition(0,0);
                startActivity(intent);
                finish();

            }
        });

        notification_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Handler handler = new Handler();
                slidingPaneLayout.closePane();
                Intent intent = new Intent(SettingsActivity.this, notifications.class);
                startActivity(intent);
                // Passing 0 for both animations requests that the screen change happens without a
                // transition animation.
                overridePendingTransition(0,0);
                finish();

            }
        });


        // Terms and privacy open on top of this activity without finishing it, and without closing
        // the pane first.
        term_condition_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SettingsActivity.this, term_and_conditions.class);
                startActivity(intent);

            }
        });

        privacy_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, privacy_policy_activity.class);
                startActivity(intent);


            }
        });
    }

    /**
     * Empty bodies are needed because the class implements SlidingPaneLayout.PanelSlideListener;
     * no pane movement triggers any action here.
     */
    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }

    @Override
    public void onPanelOpened(View panel) {

    }

    @Override
    public void onPanelClosed(View panel) {

    }

    /**
     * A touch on the header or on the hideKeyBoardOnClick view hides the soft keyboard for the
     * window of the view that currently has focus. Returning true consumes the touch, so those
     * views never see the event as a click.
     */
    private void hideKeyBoard() {
        findViewById(R.id.header).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
                return true;
            }
        });

        findViewById(R.id.hideKeyBoardOnClick).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
                return true;
            }
        });
    }
      /**
       * Clearing postCodeChange here means that only edits made after the screen resumes count,
       * including edits made after returning from another screen.
       */
      @Override
       public void onResume() {
          super.onResume();
          postCodeChange = false;
          overridePendingTransition(0,0);
    }

    @Override
    public void onPause() {
        // Closes a visible progress dialog when the activity leaves the foreground; the catch also
        // covers pd still being null because no dialog was ever created.
        super.onPause();
        try {
            if (pd.isShowing()) {
                pd.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Blocks while it downloads and decodes the picture, so it is only called from the worker
     * thread in updateUserPicInDb. decodeStream returns null for data it cannot decode, and in
     * that case the UI-thread step leaves Utility.userProfilePicBitmap unchanged; network and URL
     * errors are swallowed.
     */
    private void getImageFromServer(String userImagePic) {
        try {
            String userImageurl = userImagePic;
            Log.e("UserImageurl", userImageurl);
            URL url = new URL(userImageurl);
            imageBitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (imageBitmap != null) {
                        Log.e("UserImageurl", "Pictures downloaded");
                        Utility.userProfilePicBitmap = imageBitmap;
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Binds the form views, applies fonts and pre-fills the fields from preferences, and also
     * creates dbConnection.
     */
    private void viewInitialization()
    {
       Typeface light =  Utilities.getLightSans(this);
        Typeface semi_bold =  Utilities.getMediumSans(this);
        Typeface reg =  Utilities.getRegular(this);

        dbConnection = new dbHelper(SettingsActivity.this);

        View itemView1 = findViewById(R.id.view1);
        View itemView2 = findViewById(R.id.view2);
        View itemView3 = findViewById(R.id.view3);

        // Drawable alpha runs from 0 to 255, so 30 draws each divider background at about 12
        // percent opacity (30 / 255 ≈ 0.118).
        Drawable alpha = itemView3.getBackground();
        alpha.setAlpha(30);

        Drawable alpha1 = itemView1.getBackground();
        alpha1.setAlpha(30);

        Drawable alpha2 = itemView2.getBackground();
        alpha2.setAlpha(30);



        Typeface gothamFont =  Utilities.getGotham(this);
        Typeface gotham_bold_Font =  Utilities.getGothamBold(this);
        Typeface robotoFont =  Utilities.getRoboto(this);

        String username = Utilities.getDataToPrefferences("Name", getApplicationContext());
        if(!username.equals(""))
        {

        }

        submitButton = (Button) findViewById(R.id.submitButton);
        submitButton.setTypeface(light);
        backButtonNew = (RelativeLayout)findViewById(R.id.backButtonNew);
        TextView textView13 = (TextView)findViewById(R.id.textView13);
        textView13.setTypeface(light);
        TextView userPhone = (TextView)findViewById(R.id.userPhone);
        userPhone.setTypeface(light);
        TextView textView16 = (TextView)findViewById(R.id.textView16);
        textView16.setTypeface(light);
        userName = (EditText) findViewById(R.id.userName);
        userEmail = (EditText) findViewById(R.id.userEmail);
        userPhoneNumber = (EditText) findViewById(R.id.userPhoneNumber);
        userPostalCode = (EditText) findViewById(R.id.userPostalCode);
        profilePic = (CircleImageView) findViewById(R.id.profilePic);
        // The stored picture replaces the layout's default image only when
        // Utilities.loadImageFromStorage finds one.
        Bitmap b =  Utilities.loadImageFromStorage(SettingsActivity.this);
        if(b!=null)
        {profilePic.setImageBitmap(b);}
        edit_pic = (ImageView) findViewById(R.id.edit_pic);


        // These four keys are the ones setLogin writes, so after a successful save the form
        // reopens with the saved values; each one defaults to an empty field.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String custName = pref.getString("custName", "");

        String custPhone = pref.getString("custPhone", "");

        String userPostCode = pref.getString("userPostCode", "");

        String userEmailPref = pref.getString("userEmail", "");

        // Filling the fields happens before buttonEvents adds the watchers, so this initial
        // setText does not set postCodeChange.
        userName.setText("" + custName);
        // Puts the cursor after the last character of the pre-filled name.
        userName.setSelection(custName.length());
        userPostalCode.setText("" + userPostCode);
        userPhoneNumber.setText("" + custPhone);
        userEmail.setText("" + userEmailPref);

        userName.setTypeface(light);
        userPhoneNumber.setTypeface(light);
        userPostalCode.setTypeface(light);


    }

    /**
     * Footer tabs: home, appointments and notifications each open their screen with no transition
     * animation and finish this one, while the settings tab does nothing because it is the current
     * screen.
     */
    private void hookClickEventsFooter() {
        RelativeLayout viewHome =
                (RelativeLayout)findViewById(R.id.viewHome);
        RelativeLayout viewAppointment =
                (RelativeLayout)findViewById(R.id.viewAppointment);
        RelativeLayout viewNotification =
                (RelativeLayout)findViewById(R.id.viewNotification);
        RelativeLayout viewSetting =
                (RelativeLayout)findViewById(R.id.viewSetting);

        viewHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                overridePendingTransition(0,0);
                startActivity(i);
                finish();
            }
        });

        viewAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(), appointsments.class);
                overridePendingTransition(0,0);
                startActivity(i);
                finish();
            }
        });

        viewNotification.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), notifications.class);
                overridePendingTransition(0,0);
                startActivity(i);
                finish();
            }
        });

        viewSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * viewTransparent resets every tab label to the inactive grey, so the settings highlight
     * colour must be applied after it.
     */
    private void footerInitialization() {
        viewTransparent();
        hookClickEventsFooter();

        setting_footer_text.setTextColor(Color.parseColor("#ff3366"));
        settings.setColorFilter(Color.parseColor("#ff3366"));

    }

    private void viewTransparent() {

        Typeface light =  Utilities.getLightSans(this);

        Typeface medium =  Utilities.getMediumSans(this);
        Typeface regular =  Utilities.getRegular(this);

        homeSection = (ImageView)findViewById(R.id.allSalons);
        appointment = (ImageView)findViewById(R.id.appointment);
        settings = (ImageView)findViewById(R.id.settingsImage);
        notification = (ImageView)findViewById(R.id.notification);


        home_footer_text = (TextView)findViewById(R.id.home_footer_text);
        appointmet_footer_text = (TextView)findViewById(R.id.appointmet_footer_text);
        notification_footer_text = (TextView)findViewById(R.id.notification_footer_text);
        setting_footer_text = (TextView)findViewById(R.id.setting_footer_text);

        home_footer_text.setTextColor(Color.parseColor("#a09ea1"));
        appointmet_footer_text.setTextColor(Color.parseColor("#a09ea1"));
        notification_footer_text.setTextColor(Color.parseColor("#a09ea1"));
        setting_footer_text.setTextColor(Color.parseColor("#a09ea1"));

        home_footer_text.setTypeface(regular);
        appointmet_footer_text.setTypeface(regular);
        notification_footer_text.setTypeface(regular);
        setting_footer_text.setTypeface(regular);

        homeSection.setImageResource(R.drawable.home_ic);
        appointment.setImageResource(R.drawable.appointment_ic);
        settings.setImageResource(R.drawable.setting_ic);
        notification.setImageResource(R.drawable.notification_icon);

        homeSection.setColorFilter(Color.parseColor("#a09ea1"));



    }

    /**
     * Counts taps on the version view. The dialog opens only when the count equals exactly 6, and
     * both the OK button and the dismiss listener reset it to 0.
     */
    int clickCounter = 0;

    /**
     * Wires the profile picture editor, the submit button, the hidden version tap target and the
     * text watchers. It needs the views assigned in viewInitialization.
     */
    private void hookClickEvents() {
        checkAppVersionAndApi();
        edit_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectImage();

            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a new picture, a worker thread saves it, uploads it and then calls
                // updateUserInfo(false), so that call shows no success message; the message and
                // the dialog dismissal come from updateUserPicInDb after the upload succeeds.
                // Without a new picture, the progress dialog is shown and updateUserInfo(true)
                // shows the success snackbar itself.
                if (doValidate()) {
                    try {
                        if (selectedBitMap != null) {
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("BitMapInfo", "Height" + selectedBitMap.getHeight() + "width" + selectedBitMap.getWidth());
                                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                                    // For PNG, which is lossless, Bitmap.compress ignores the
                                    // quality argument. This step re-encodes the picture and
                                    // decodes it again into a fresh bitmap before it is saved.
                                    selectedBitMap.compress(Bitmap.CompressFormat.PNG, 50, out);
                                    Bitmap decoded = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
                                    String path = saveToInternalStorage(decoded);
                                    // sendFileToServer reads picturePath when it is called, so
                                    // picturePath must be set first. It is the saved directory
                                    // plus the fixed name written by saveToInternalStorage.
                                    picturePath = path + "/profile.png";
                                    localImagepath = path;
                                    Utilities.saveDataToPrefferences("user_profile_pic_local", localImagepath, SettingsActivity.this);
                                    Log.e("Loading", "Pic to server");
                                    // The server-side name is the current time in milliseconds
                                    // plus ".png"; for example, 1234567890123 gives
                                    // "1234567890123.png".
                                    String serverUniqueFileName = Calendar.getInstance().getTimeInMillis() + ".png";
                                    sendFileToServer(SettingsActivity.this, serverUniqueFileName);
                                    updateUserInfo(false);

                                }
                            });
                            thread.start();
                        } else {
                            showProgressDialog();
                            updateUserInfo(true);
                            Log.e("TAG", "not exist");

                        }

                    } catch (Exception e) {
                        Log.e("Exception", e.toString());
                        e.printStackTrace();

                    }
                    Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
                }
            }
        });
        buttonEvents();
    }

    /**
     * Every tap on check_app_version increments clickCounter. The sixth tap opens the version and
     * environment dialog, and later taps do nothing until the counter is reset.
     */
    private void checkAppVersionAndApi() {
        final View check_app_version = findViewById(R.id.check_app_version);
        check_app_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCounter = clickCounter + 1;
                if (clickCounter == 6) {
                    showDialogVersion();
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled with Back. Its labels depend on the name returned by
     * Utilities.getFilename: each of the three recognised values is shown as Live, Dev or Test
     * Flight, and the two buttons offer the other two environments. For any other value, the
     * buttons keep the text from the layout.
     */
    private void showDialogVersion() {
        final Dialog dialog = new Dialog(SettingsActivity.this);
        dialog.setContentView(R.layout.dialog_custom_version);
        dialog.setTitle("");
        dialog.setCancelable(false);
        final TextView app_version = (TextView) dialog.findViewById(R.id.app_version);
        final TextView changeEnvirnment = (TextView) dialog.findViewById(R.id.changeEnvirnment);
        final TextView changeEnvirnment_2 = (TextView) dialog.findViewById(R.id.changeEnvirnment_2);
        final TextView app_envr = (TextView) dialog.findViewById(R.id.app_envr);
        String oldFile = Utilities.getFilename(SettingsActivity.this);
        if (oldFile.equals("json54")) {
            changeEnvirnment.setText("Change Environment To Dev");
            changeEnvirnment_2.setText("Change Environment To Test Flight");
            app_envr.setText("API: " + Utilities.getFilename(SettingsActivity.this) + "/Live");
        } else if (oldFile.equals("json57")) {
            changeEnvirnment.setText("Change Environment To Live");
            changeEnvirnment_2.setText("Change Environment To Test Flight");
            app_envr.setText("API: " + Utilities.getFilename(SettingsActivity.this) + "/Dev");
        } else if (oldFile.equals("json56")) {
            changeEnvirnment.setText("Change Environment To Live");
            changeEnvirnment_2.setText("Change Environment To  Dev");
            app_envr.setText("API: " + Utilities.getFilename(SettingsActivity.this) + "/Test Flight");
        }

        changeEnvirnment_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Only the last word of the button text is used, taken after the final space.
                // "Change Environment To Test Flight" gives "Flight", and "Change Environment To
                // Dev" still gives "Dev" because lastIndexOf skips the extra space.
                String envirnment = changeEnvirnment_2.getText().toString();
                String lastWord = envirnment.substring(envirnment.lastIndexOf(" ") + 1);
                setAPI(lastWord);
            }
        });
        changeEnvirnment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                String envirnment = changeEnvirnment.getText().toString();
                String lastWord = envirnment.substring(envirnment.lastIndexOf(" ") + 1);
                setAPI(lastWord);
            }
        });
        String app_version_name = Utilities.getVersion(SettingsActivity.this);
        app_version.setText("Version :#" + app_version_name);
        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                clickCounter = 0;
            }
        });
        // Dialog.cancel() also dismisses the dialog, so every path that closes it passes through
        // this listener and resets clickCounter.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                clickCounter = 0;
            }
        });
        dialog.show();
    }

    /**
     * Maps "Dev", "Flight" and "Live" to the values "dev", "flight" and "live" under the
     * "isDbChange" preference, then logs out so that the next sign-in uses the new setting. Any
     * other word does nothing.
     */
    private void setAPI(String lastWord) {
        if (lastWord.equals("Dev")) {
            showCustomMessage("Dev Environment  set successfully, " + "json57");
            Utilities.saveDataToPrefferences("isDbChange", "dev", SettingsActivity.this);
            logoutUser();
        } else if (lastWord.equals("Flight")) {
            showCustomMessage("Test flight Environment set successfully " + "json56" + ",");
            Utilities.saveDataToPrefferences("isDbChange", "flight", SettingsActivity.this);
            logoutUser();
        } else if (lastWord.equals("Live")) {
            showCustomMessage("Live Environment set successfully, " + "json54" + " ");

            Utilities.saveDataToPrefferences("isDbChange", "live", SettingsActivity.this);
            logoutUser();
        }
    }

    /**
     * commit() writes the login flag synchronously before local data is removed. The screen change
     * to EnterPhoneNumber waits 2000 ms, and during that time the confirmation snackbar from
     * setAPI stays on this screen.
     */
    private void logoutUser() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("user_is_login", false);
        editor.commit();
        dbHelper.removeAll(SettingsActivity.this);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(SettingsActivity.this, EnterPhoneNumber.class);
                startActivity(i);
                finish();
            }
        }, 2000);
    }


    /**
     * Offers camera, gallery or cancel. The permission is checked at the moment of the tap, and
     * when Utility.checkPermission reports false, only userChoosenTask is recorded and nothing is
     * launched.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                boolean result = Utility.checkPermission(SettingsActivity.this);
                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    if (result)
                        cameraIntent();
                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";
                    if (result)
                        galleryIntent();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Holds the label of the last choice made in selectImage, either "Take Photo" or "Choose from
     * Library".
     */
    private String userChoosenTask;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA) {
                if (data != null) {
                    Log.e("captured", "not null");
                } else {
                    Log.e("captured", "null");
                }
                onCaptureImageResult(data);
            }
        }
    }


    /**
     * getBitmap loads the full-size image from the returned content URI. When data is null or
     * reading fails, bm stays null, the preview is cleared and selectedBitMap becomes null, so
     * submit falls back to the text-only path.
     */
    private void onSelectFromGalleryResult(Intent data) {
        try {
            Bitmap bm = null;
            Log.e("Image", "selected");
            if (data != null) {
                try {
                    bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            profilePic.setImageBitmap(bm);
            selectedBitMap = bm;
        } catch (Exception e) {
            Log.e("Image", "failed");
        }
    }

    /**
     * Reads "profile.png" from the given directory into the form's picture view; a missing file is
     * only logged and the view is left as it was.
     */
    private void loadImageFromStorage(String path) {
        try {
            File f = new File(path, "profile.png");
            Bitmap b = BitmapFactory.decodeStream(new FileInputStream(f));
            profilePic.setImageBitmap(b);
            Log.e("TAG", "image loaded success");
        } catch (FileNotFoundException e) {
            Log.e("TAG", " error in loading image from locale:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Without an output URI, the camera app returns a small thumbnail in the "data" extra, and
     * that thumbnail becomes the picture to upload. A null intent returns early and keeps any
     * earlier selection.
     */
    private void onCaptureImageResult(Intent data) {
        if (data == null) return;
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        profilePic.setImageBitmap(bitmap);
        selectedBitMap = bitmap;
    }

    /**
     * Always writes the same file name, profile.png, in the private "imageDir" directory,
     * replacing any earlier picture. It returns the directory rather than the file, so callers
     * append "/profile.png" themselves, and the quality value 90 is ignored for PNG.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // Create imageDir
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath = new File(directory, "profile.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 90, fos);
        } catch (Exception error) {
            Log.e("TAG", "Eror");
            error.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                Log.e("Error", "here");
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }

    /**
     * Looks up the file-system path of a media URI through the DATA column of the first row; any
     * failure leaves the result as an empty string.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String realPath = "";
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = managedQuery(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            realPath = cursor.getString(column_index);
        } catch (Exception e) {
            Log.e("error here", "" + e.toString());
        }
        return realPath;
    }

    /**
     * Opens a chooser titled "Select File" for any image type; the result returns through
     * onActivityResult with SELECT_FILE.
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    /**
     * No output file is supplied, so the captured picture comes back only as the thumbnail read in
     * onCaptureImageResult.
     */
    private void cameraIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePictureIntent, REQUEST_CAMERA);
    }


    /**
     * Runs after the upload returns HTTP 200 and records the uploaded file name against the
     * customer with an "update_customer" request. When the network is unavailable, it does
     * nothing.
     */
    private void updateUserPicInDb( final String picName) {
        if (Utilities.isNetworkAvailable(SettingsActivity.this)) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // get() blocks until the getData task finishes, which is why this runs on
                        // its own thread rather than on the UI thread that called
                        // updateUserPicInDb.
                        String output = new getData(SettingsActivity.this, getInputListPic(picName)).execute("").get();
                        try {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        } catch (Exception e) {

                        }
                        try {
                            Log.e("OutPutPic", ":" + output);
                            JSONObject json = new JSONObject(output);
                            String status = json.getString("status");
                            // On status "1", the name is stored under "userPicName" and read back
                            // to build the picture URL. The picture is then downloaded on this
                            // same worker thread, so Utility.userProfilePicBitmap reflects the new
                            // upload.
                            if (status.equals("1")) {
                                showCustomMessage("Preferences saved successfully.");
                                Log.e("PicChanged", "nameChance" + picName);
                                Utilities.saveDataToPrefferences("userPicName", picName, SettingsActivity.this);
                                String picNameLoc = Utilities.getDataToPrefferences("userPicName", SettingsActivity.this);
                                String imageUri = "http://salon-api.example/salon/customers/" + picNameLoc;
                                getImageFromServer(imageUri);
                            }
                        } catch (Exception e) {
                            Log.e("Exception", e.toString());
                            e.printStackTrace();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Every value is Base64-encoded by Utilities.getBase64FromPlainString before the Hashtable is
     * wrapped in a JSONObject; Hashtable throws NullPointerException on a null value, so each
     * value put here must be non-null.
     */
    private JSONObject getInputListPic(String picName) {
        Hashtable serviceData = new Hashtable();
        Log.e("InputCust", "PIcname" + picName + "custId" + getCustId());
        serviceData.put("service", Utilities.getBase64FromPlainString("update_customer"));
        serviceData.put("cust_id", Utilities.getBase64FromPlainString(getCustId()));
        serviceData.put("cust_pic", Utilities.getBase64FromPlainString(picName));
        return new JSONObject(serviceData);
    }

    /**
     * picturePath is the full path of the saved profile.png that sendFileToServer uploads; it is
     * set by the submit worker thread just before the upload starts.
     */
    String path = "", picturePath = "";
    /**
     * Written by the upload thread and read inside the runnable it posts to the UI thread; 200
     * means the upload succeeded.
     */
    int serverResponseCode = 0;

    /**
     * Adds the text watchers. For phone and name, the only effect is to clear a previously set
     * error marker once the field is non-empty again.
     */
    private void buttonEvents() {
        userPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (userPhoneNumber.getText().length() > 0) {
                    userPhoneNumber.setError(null);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (userName.getText().length() > 0) {
                    userName.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        userPostalCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change marks the postcode as edited, including changes that this watcher
                // makes itself through setText.
                postCodeChange = true;

                if (userPostalCode.getText().length() > 0) {
                    userPostalCode.setError(null);
                }

                // Once the text is longer than two characters, spaces are counted and a second
                // space is refused by dropping the last character. For example, typing a space at
                // the end of "AB12 3" gives "AB12 3 " with two spaces, which becomes "AB12 3"
                // again. The nested setText calls this watcher again with the shorter text.
                if (userPostalCode.getText().length() > 2) {

                    int counter = 0;
                    String text = userPostalCode.getText().toString();
                    for (int i = 0; i < userPostalCode.getText().length(); i++) {
                        String index = String.valueOf(text.charAt(i));
                        if (index.equals(" ")) {
                            counter = counter + 1;
                        }
                    }
                    if (counter > 1) {
                        userPostalCode.setText(text.substring(0, text.length() - 1));
                        userPostalCode.setSelection(userPostalCode.getText().toString().length());
                        showCustomMessage("Postcode can't have more than one space.");
                    }

                }

                // A five-character postcode with no space loses its last character, so "AB123"
                // becomes "AB12". As a result, a postcode without a space can never reach five
                // characters, and the user must type the space before the fifth character.
                if (userPostalCode.getText().length() == 5 && !userPostalCode.getText().toString().contains(" ")) {
                    String text = userPostalCode.getText().toString();
                    userPostalCode.setText(text.substring(0, text.length() - 1));
                    userPostalCode.setCursorVisible(true);

                    userPostalCode.setSelection(userPostalCode.getText().toString().length());
                    showCustomMessage("Please enter a valid post code including a space.");

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }


    final public static boolean isValidEmail(String email) {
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
     * Checks the fields in order and stops at the first failure, showing one red message and
     * moving focus there; a missing phone number is marked with setError instead of a snackbar.
     * The postcode needs at least six characters, so "AB1 2C" passes while "A1 2B" is rejected.
     */
    private boolean doValidate() {
        boolean done = false;
        if (userName.getText().length() < 1) {
            showCustomMessageRed("Please provide your name.");
            userName.requestFocus();
        } else if (userEmail.getText().length() < 1) {
            userEmail.requestFocus();
            showCustomMessageRed("Please provide your email.");
        } else if (!isValidEmail(userEmail.getText().toString())) {
            userEmail.requestFocus();
            showCustomMessageRed("Please provide valid email address.");
        }
        else if (userPhoneNumber.getText().length() < 1) {
            userPhoneNumber.setError("This  field is required?");
            userPhoneNumber.requestFocus();

        } else if (userPostalCode.getText().length() < 1) {
            showCustomMessageRed("Please provide your postcode.");
            userPostalCode.requestFocus();

        } else if (userPostalCode.getText().length() < 6) {
            userPostalCode.requestFocus();
            showCustomMessageRed("Please enter a valid postcode including a space.");
        } else {

            done = true;
        }

        return done;
    }

    /**
     * When online, a worker thread sends a "register" request built from the form, waits for the
     * reply and lets parseJson save the result. The status argument decides whether this method
     * shows the success snackbar or leaves it to the picture flow, and either way pd is dismissed
     * at the end. When offline, only a message is shown.
     */
    private void updateUserInfo(final boolean status) {


        if (Utilities.isNetworkAvailable(SettingsActivity.this)) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String output = new getData(SettingsActivity.this, getInputList()).execute("").get();
                        parseJson(output);
                        Log.e("outPutInfo", output);
                        if (status) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("here", "if");
                                     showCustomMessage("Preferences saved successfully." );
                                }
                            });
                        } else {
                            Log.e("here", "else");

                        }

                        try {
                            pd.dismiss();
                        } catch (Exception e) {
                            Log.e("Error", "updating");
                        }


                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        }
        else
        {
            showCustomMessage("Please connect to internet for profile updation" );

        }
    }

    /**
     * Runs on the caller's thread and blocks on get(); here the caller is the updateUserInfo
     * worker thread, through parseJson.
     */
    private void sendRequestToSalons() {
        try {

            String output = new getData(SettingsActivity.this, getInputListSalon()).execute("").get();
            Log.e("outPutOSalonsLLL", output);
            parseJsonSalon(output);

        } catch (InterruptedException e) {
            Log.e("Exception3", "" + e.toString());
            e.printStackTrace();
        } catch (ExecutionException e) {
            Log.e("Exception2", "" + e.toString());
            e.printStackTrace();
        } catch (JSONException e) {
            Log.e("Exception1", "" + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Returns "1111" when no postcode has been saved yet.
     */
    private String getPostCode() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return pref.getString("userPostCode", "1111");
    }

    /**
     * Builds the "lst_salons" request. page_no and sal_last_fetched are sent as empty, unencoded
     * strings, while every other value is Base64-encoded.
     */
    private JSONObject getInputListSalon() {
        Hashtable serviceData = new Hashtable();
        Log.e("Inputs", "custId" + getCustId() + "PostCode" + getPostCode() + "device" + Utilities.getCurrentDateTime2());
        serviceData.put("service", Utilities.getBase64FromPlainString("lst_salons"));
        serviceData.put("cust_id", Utilities.getBase64FromPlainString(getCustId()));
        serviceData.put("cust_zip", Utilities.getBase64FromPlainString(getPostCode()));
        serviceData.put("app_version", Utilities.getBase64FromPlainString(Utilities.getVersion(SettingsActivity.this)));
        serviceData.put("platform", Utilities.getBase64FromPlainString("android"));
        serviceData.put("page_no", "");
        serviceData.put("sal_last_fetched", "");
        serviceData.put("device_datetime", Utilities.getBase64FromPlainString(Utilities.getCurrentDateTime2()));
        return new JSONObject(serviceData);
    }
    /**
     * Stores the server's timestamp under "last_fetched_date".
     */
    private void saveLastFetchedDate(String currentDateTime2) {

        Utilities.saveDataToPrefferences("last_fetched_date", currentDateTime2, SettingsActivity.this);
    }

    /**
     * Working list filled from the salon response; parseJsonSalon clears it at the start of each
     * call, so entries from an earlier reply never carry over.
     */
    ArrayList<Salon> salon = new ArrayList<>();

    /**
     * Sets Utilities.updateSalon, saves server_datetime when it is present, handles the update
     * notice, and then replaces the locally stored salons. A reply without a "salons" array throws
     * JSONException to sendRequestToSalons, which only logs it.
     */
    private void parseJsonSalon(String result) throws JSONException {

        Utilities.updateSalon = true;
        salon.clear();
        JSONObject json = new JSONObject(result);
        try {
            String server_datetime = json.getString("server_datetime");
            saveLastFetchedDate(server_datetime);
        } catch (Exception e) {

        }
        try {
            // If either update key is missing, the whole notice block is skipped. When
            // force_update is "1", the update screen opens with the message and this activity
            // finishes.
            String force_update = json.getString("force_update");
            final String message = json.getString("update_msg");
            Log.e("EXXXXXXXX", "here!");
            if (!message.equals("")) {
                Log.e("EXXXXXXXX", "here2");
                showCustomMessage("" + message);
            }
            if (force_update.equals("1")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("EXXXXXXXX", "here3");
                        Intent i = new Intent(SettingsActivity.this, checkForAppUpdate.class);
                        i.putExtra("text", message);
                        startActivity(i);

                        finish();
                    }
                });

            }
        } catch (Exception e) {
            Log.e("EXXXXXXXX", e.toString());
        }

        JSONArray jArray = json.getJSONArray("salons");
        Log.e("jArray", "" + jArray.length());
        Log.e("Salons11", "cleared locally");
        // The local salon table is cleared before the array length is checked, so an empty
        // "salons" array leaves no salons stored locally.
        dbConnection.clearSalon(SettingsActivity.this);
        Log.e("Salons", "cleared locally");
        if (jArray.length() > 0) {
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
                String sal_active_promotions = salonList.getString("sal_active_promotions");
                String search_keyword = salonList.getString("sal_search_words");


                Log.e("salZIpNew", sal_zip);
                Log.e("SalIdNew", sal_id);

                // The org.json getString returns the text "null" for a JSON null, so "0", an empty
                // string and "null" all mark the salon as "server"; any other value marks it as
                // "db".
                String isMatched = "";
                String sal_matched = salonList.getString("matched");
                if (sal_matched == null || sal_matched.equals("0") || sal_matched.length() == 0 || sal_matched.equals("null")) {
                    Log.e("isMatched", "false");
                    isMatched = "server";
                } else {
                    Log.e("isMatched", "true");
                    isMatched = "db";
                }

                // Only the value "1" records the salon as a favourite through addFavSalon. If the
                // "favsal" key is missing, getString throws, which stops the whole parse.
                if(salonList.getString("favsal")!=null) {
                    if (salonList.getString("favsal").equals("1")) {
                        Log.e("favsalFound", "1:" + name);
                        dbConnection.addFavSalon(sal_id,"1");
                    } else {
                        Log.e("favsalFound", "2:" + name);


                    }
                }else {
                    Log.e("favsalFound", "3:" + name);
                }


                // The Salon constructor is positional, so the order of these 26 arguments must
                // match it exactly; fields this reply does not carry are passed as empty strings.
                salon.add(new Salon(sal_id, name, address, sal_zip, "", "", sal_phone, "", sal_pic, "", sal_status, "",
                        "", "", "", "", "", "", sal_specialty, "", "", "", sal_rating, isMatched, sal_active_promotions, search_keyword));
            }
            for (int i = 0; i < salon.size(); i++) {
                Log.e("Inserting updating", "salon");

                // Deleting by id before adding keeps a single row per sal_id, even when the reply
                // lists the same salon twice.
                dbConnection.deleteSalonById(SettingsActivity.this, salon.get(i).salId);
                Log.e("Added", salon.get(i).salId + ":" + salon.get(i).salname);
                dbConnection.addSalon(salon.get(i),"");

            }
            // The list is read back only to be logged.
            ArrayList<Salon> salonList = dbConnection.getSalonList();
            for (int i = 0; i < salonList.size(); i++) {
                Log.e("salId", salonList.get(i).salId + salonList.get(i).salname);

            }
        }

    }

    /**
     * The reply must contain a "salons" array even though it is not read here; getJSONArray throws
     * otherwise and nothing is saved. On status "1", the current form values are written to
     * preferences.
     */
    private void parseJson(String output) {
        try {
            JSONObject json = new JSONObject(output);
            JSONArray jArray = json.getJSONArray("salons");
            String status = json.getString("status");
            if (status.equals("1")) {
                Log.e("UPDATING", "USER");
                String custName = userName.getText().toString();
                String custPhone = userPhoneNumber.getText().toString();
                String userPostCode = userPostalCode.getText().toString();
                String userEmailEn = userEmail.getText().toString();
                Utilities.saveDataToPrefferences("userName", custName, SettingsActivity.this);
                Utilities.saveDataToPrefferences("cust_zip", userPostCode, SettingsActivity.this);
                Utilities.saveDataToPrefferences("cust_phone", custPhone, SettingsActivity.this);
                Utilities.saveDataToPrefferences("userName", custName, SettingsActivity.this);
                Utilities.saveDataToPrefferences("userEmail", userEmailEn, SettingsActivity.this);

                // setLogin writes the custName, custPhone, userPostCode and userEmail keys that
                // viewInitialization and the menu header read, while the keys written above use
                // different names.
                setLogin(custName, custPhone, userPostCode, userEmailEn);

                // Salons are fetched again for the new postcode only when it was edited since
                // onResume.
                if (postCodeChange) {
                    Log.e("loading", "salons");
                    sendRequestToSalons();
                }

            } else {
                Log.e("UPDATING", "Not");
            }
        } catch (JSONException e) {
            Log.e("Pakr", ":" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * commit() writes synchronously, so the values are stored before the calling worker thread
     * continues.
     */
    private void setLogin(String custName, String custPhone, String userPostCode, String userEmailEn) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("custName", custName);
        editor.putString("custPhone", custPhone);
        editor.putString("userPostCode", userPostCode);
        editor.putString("userEmail", userEmailEn);
        editor.commit();
    }

    /**
     * Posts to the UI thread, so it can be called from worker threads such as sendFileToServer.
     * Each call creates a new dialog and replaces the pd reference, and only the latest dialog is
     * dismissed later.
     */
    private void showProgressDialog() {
        runOnUiThread(new Runnable() {
            public void run() {
                pd = new ProgressDialog(SettingsActivity.this, R.style.MyTheme);
                pd.setCancelable(false);
                pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                pd.setMessage("Updating profile...");
                try {
                    pd.show();
                } catch (Exception e) {
                    Log.e("e", e.toString());
                }

            }
        });

    }

    /**
     * Builds the "register" request from the current field text plus the stored customer id, the
     * device time and the saved "gcmToken", each Base64-encoded.
     */
    private JSONObject getInputList() {

        String custName = userName.getText().toString();
        String custPhone = userPhoneNumber.getText().toString();
        String userPostCode = userPostalCode.getText().toString();
        String userEmailEn = userEmail.getText().toString();

        Hashtable serviceData = new Hashtable();

        serviceData.put("service", Utilities.getBase64FromPlainString("register"));
        serviceData.put("cust_name", Utilities.getBase64FromPlainString(custName));
        serviceData.put("cust_email", Utilities.getBase64FromPlainString(userEmailEn));
        serviceData.put("cust_zip", Utilities.getBase64FromPlainString(userPostCode));
        serviceData.put("cust_phone", Utilities.getBase64FromPlainString(custPhone));
        serviceData.put("cust_id", Utilities.getBase64FromPlainString(getCustId()));
        serviceData.put("device_datetime", Utilities.getBase64FromPlainString(Utilities.getCurrentDateTime2()));
        String gcmToken = Utilities.getDataToPrefferences("gcmToken", this);
        serviceData.put("cust_device_id", Utilities.getBase64FromPlainString(gcmToken));
        Log.e("gcmTocken", "" + gcmToken);
        return new JSONObject(serviceData);
    }

    /**
     * Returns "1" when no customer id has been saved.
     */
    private String getCustId() {
        return PreferenceManager.getDefaultSharedPreferences(this).getString("cust_id", "1");
    }

    /**
     * Green long-duration snackbar for confirmations. The text gets 101 px of top padding and 10
     * px on the other sides, inside a bar whose own padding is removed.
     */
    public void showCustomMessage(String message) {
        CoordinatorLayout mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        Snackbar snackbar = Snackbar.make(mCoordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.BLACK);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#28a755"));
        snackbarView.setPadding(0, 0, 0, 0);
        TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setPadding(10, 101, 10, 10);
        textView.setTextColor(Color.WHITE);
        snackbar.show();

    }
    /**
     * Same layout as showCustomMessage, but with a red background; it is used for validation
     * errors and upload failures.
     */
    public void showCustomMessageRed(String message) {
        CoordinatorLayout mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        Snackbar snackbar = Snackbar.make(mCoordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.BLACK);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#FF0046"));
        snackbarView.setPadding(0, 0, 0, 0);
        TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setPadding(10, 101, 10, 10);
        textView.setTextColor(Color.WHITE);
        snackbar.show();

    }

    //Image upload work

    public void sendFileToServer(final Context context, final String serverUniqueFileName) {

       // Uploads the file at picturePath, captured now as localPath, and shows the progress
       // dialog. A worker thread sends one multipart part named "uploadedfile" with
       // serverUniqueFileName as its file name. On HTTP 200, updateUserPicInDb is run from the UI
       // thread; any other code dismisses the dialog and shows a red error, and exceptions are
       // only logged.
       final String urlString = "http://www.salon-api.example/salon/upload_pic.php";
        final String localPath = picturePath;
        Log.e("Path", "" + localPath);
        showProgressDialog();
        Log.e("path", "" + localPath);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String pathToOurFile = localPath;
                String lineEnd = "\r\n";
                String twoHyphens = "--";
                String boundary = "*****";

                int bytesRead, bytesAvailable, bufferSize;
                byte[] buffer;
                // Caps each read at 1 MiB (1024 * 1024 = 1048576 bytes); a 300000-byte file is
                // sized as one 300000-byte chunk, because the buffer takes the smaller of
                // available() and the cap.
                int maxBufferSize = 1024 * 1024;

                try {

                    Log.e("", "");
                    FileInputStream fileInputStream = new FileInputStream(new File(pathToOurFile));
                    URL url = new URL(urlString);

                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);

                    connection.setRequestMethod("POST");

                    connection.setRequestProperty("Connection", "Keep-Alive");
                    // With the boundary "*****", the body opens with the line "--*****" and closes
                    // with "--*****--", each line ending in CRLF as multipart/form-data requires.
                    connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                    connection.setRequestProperty("http.maxConnections", "20");

                    DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());

                    outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                    outputStream.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\""
                            + serverUniqueFileName + "\"" + lineEnd);

                    outputStream.writeBytes(lineEnd);

                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    buffer = new byte[bufferSize];


                    // Read file
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                    Log.e("totalBytes", "" + bytesAvailable);
                    // The loop copies the file chunk by chunk until read returns 0 or -1, each
                    // time sizing the next read from what available() reports.
                    while (bytesRead > 0) {
                        outputStream.write(buffer, 0, bufferSize);
                        bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
                        bytesRead = fileInputStream.read(buffer, 0, bufferSize);

                    }
                    outputStream.writeBytes(lineEnd);
                    outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);


                    // getResponseCode completes the request and waits for the server's status line
                    // before the result is handled.
                    serverResponseCode = connection.getResponseCode();
                    String serverResponseMessage = connection.getResponseMessage();
                    Log.e("Response Code", "code:" + serverResponseCode);
                    Log.e("Response message", "message" + serverResponseMessage);

                    SettingsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (serverResponseCode == HttpURLConnection.HTTP_OK) {
                                updateUserPicInDb(serverUniqueFileName);
                            } else {
                                try {
                                    if (pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                } catch (Exception e) {

                                }
                                showCustomMessageRed("There is error in updating profile");


                            }
                        }
                    });
                    // The streams are closed after the result runnable has been posted, so that
                    // runnable may run before or after they are closed.
                    fileInputStream.close();
                    outputStream.flush();
                    outputStream.close();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e("file upload error", "file uploading error");
                    SettingsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("file upload error", "file uploading error");
                        }
                    });
                }
            }
        });
        thread.start();


    }

}
