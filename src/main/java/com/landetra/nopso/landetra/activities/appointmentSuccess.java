/*
 * Shows the confirmation screen after an appointment request. onCreate colours the status bar,
 * fills the greeting and note from stored preferences and Utilities.salonName, stores
 * Utilities.salId2 as a favourite in the local database, and wires up keyboard hiding, the
 * feedback button and the side menu. The order of calls matters: viewInitialization creates
 * dbConnection and looks up the views that the later steps use. The "back to home" button sends
 * any typed feedback to the server on a worker thread, then returns to profileActivity with
 * CLEAR_TOP. The side menu is built by slidingpaneInit in viewInitialization and again on every
 * onResume, so the name and picture are refreshed each time.
 */
package com.landetra.nopso.landetra.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SlidingPaneLayout;
import android.text.Html;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.SettingsActivity;
import com.landetra.nopso.landetra.Utilities;
import com.landetra.nopso.landetra.dataClasses.FavUnFavSalon;
import com.landetra.nopso.landetra.databases.dbHelper;
import com.landetra.nopso.landetra.profileActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

/**
 * Implements PanelSlideListener so slidingpaneInit can register this activity on the
 * SlidingPaneLayout. All three callbacks are empty.
 */
public class appointmentSuccess extends BaseActivity implements SlidingPaneLayout.PanelSlideListener {
    TextView thanku_text,note_text,bookingCompleted;
    Button get_back_to_home;
    /**
     * Created in viewInitialization. markerSalonFav and checkIfAlreadyExist use it, so both must
     * run after viewInitialization.
     */
    dbHelper dbConnection;
    EditText user_feedback;
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Below Lollipop the status bar keeps its default colour, because setStatusBarColor only
        // exists from that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimary));
        }
        setContentView(R.layout.activity_appointment_success);
        // viewInitialization must run first, because markerSalonFav needs dbConnection and the
        // listener hooks need user_feedback and get_back_to_home to be non-null.
        viewInitialization();
        markerSalonFav();
        hideKeyBoard();
        hideKeyBoardonReturnKey();
        hookClickEvents();
    }

    /**
     * Scans every stored favourite row in order and returns true at the first row whose salId
     * equals the argument. An empty list gives false. A null salId throws only if the list has
     * rows, since equals is called on it.
     */
    private boolean checkIfAlreadyExist(String salId) {

        ArrayList<FavUnFavSalon> list = new ArrayList<>();
        list = dbConnection.getFavUnFavList();
        boolean check = false;
        for (int i = 0; i < list.size(); i++) {
            if (salId.equals(list.get(i).salId)) {
                check = true;
                break;
            } else {
                check = false;
            }
        }
        return check;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first start this runs slidingpaneInit a second time, after viewInitialization.
        // Any exception is caught and ignored, so the menu keeps whatever state it had.
        try
        {
            slidingpaneInit();
        }
        catch (Exception e){}
    }

    /**
     * Both branches end by adding salId2 with flag "1". When a row already exists, it is deleted
     * first so the add does not sit beside an older entry. For example, if salon "7" is stored, it
     * is deleted and then re-added as ("7","1").
     */
    private void markerSalonFav()
    {
        if(checkIfAlreadyExist(Utilities.salId2))
        {
            dbConnection.deleteFavUnFavSalon( this,Utilities.salId2);
            dbConnection.addFavSalon( Utilities.salId2,"1");
        }
        else
        {
            dbConnection.addFavSalon( Utilities.salId2,"1");
        }

    }

    /**
     * Both listeners close the soft keyboard using the token of the focused window, or null when
     * nothing has focus. They return false so the touch still reaches the views' other handlers,
     * such as the click listener dummyViews sets on dummy_click2.
     */
    private void hideKeyBoard()
    {
        findViewById(R.id.dummy_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow((null == appointmentSuccess.this.getCurrentFocus()) ? null :
                                appointmentSuccess.this.getCurrentFocus().getWindowToken(),
                        0);
                return false;
            }
        });

        findViewById(R.id.dummy_click2).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow((null == appointmentSuccess.this.getCurrentFocus()) ? null :
                                appointmentSuccess.this.getCurrentFocus().getWindowToken(),
                        0);
                return false;
            }
        });

    }

    /**
     * Feedback is sent only when the field has at least one character. Navigation happens either
     * way. Because the send runs on its own thread, finish() does not wait for the server reply.
     */
    private void hookClickEvents()
    {
        get_back_to_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user_feedback.getText().length()>0)
                {
                    sendRequestToserver();
                }
                Intent i=new Intent(getApplicationContext(),profileActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("EXIT", true);
                i.putExtra("isAppointment",false);
                i.putExtra("drawer","0");
                i.putExtra("appointments",true);
                startActivity(i);

                finish();
            }
        });
    }

    /**
     * Every value, including the service name, is Base64-encoded before it goes into the JSON.
     * Hashtable rejects null values, so if any helper returned null, put would throw
     * NullPointerException.
     */
    private JSONObject getInputList()
    {
        String feedBack=user_feedback.getText().toString();
        Hashtable<String,String> serviceData=new Hashtable<>();
        serviceData.put("service", Utilities.getBase64FromPlainString("sal_app_comments"));
        serviceData.put("cust_id",Utilities.getBase64FromPlainString(getCustId()));
        serviceData.put("sac_comments",Utilities.getBase64FromPlainString(feedBack));
        serviceData.put("app_version",Utilities.getBase64FromPlainString(Utilities.getVersion
                (this)));
        serviceData.put("device_datetime", Utilities.getBase64FromPlainString(Utilities.getCurrentDateTime2()));
        return new JSONObject(serviceData);

    }

    /**
     * Reads "cust_id" from the default preferences, or "1" when the key is absent.
     */
    private String getCustId()
    {
        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences
                (getApplicationContext());
        return preferences.getString("cust_id","1");
    }

    /**
     * With no network, nothing is sent and no message is shown. When online, the worker thread
     * waits on get() for the getData result, so the UI thread is not blocked. The output is only
     * logged.
     */
    private void  sendRequestToserver()
    {
        if(isNetworkAvailable())
        {
            Thread thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        String output=new getData(appointmentSuccess.this,getInputList()).execute("").get();
                        Log.e("OutPutFeedback",":"+output);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        }
    }
    /**
     * The message is parsed as HTML before display. The Snackbar is attached to the
     * coordinatorLayout view, shown for LENGTH_LONG, with a green background and white centred
     * text.
     */
    public void showCustomMessageGreen(String message)
    {
        CoordinatorLayout mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        Snackbar snackbar_s = Snackbar.make(mCoordinatorLayout,Html.fromHtml(message), Snackbar.LENGTH_LONG);
        snackbar_s.setActionTextColor(Color.BLACK);
        View sbView = snackbar_s.getView();
        sbView.setBackgroundColor(Color.parseColor("#008000"));
        sbView.setPadding(0,0,0,0);
        TextView snackTextView = (TextView) sbView.findViewById(R.id.snackbar_text);
        snackTextView.setPadding(10,101,10,10);
        snackTextView.setTextColor(Color.WHITE);
        snackTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        snackbar_s.show();

    }
    private void viewInitialization()
    {
        // The auto-accept message appears once: the flag is cleared straight after, so a later
        // viewInitialization will not show it again. isAutoAccepted must be non-null here.
        if(Utilities.isAutoAccepted.equals("1"))
        {
            showCustomMessageGreen("Your appointment accepted by " + Utilities.salonName);
            Utilities.isAutoAccepted="";
        }
        dbConnection = new dbHelper(this);
        user_feedback=(EditText)findViewById(R.id.user_feedback);
        thanku_text=(TextView)findViewById(R.id.thanku_text);
        note_text=(TextView)findViewById(R.id.note_text);
        get_back_to_home=(Button)findViewById(R.id.get_back_to_home);
        bookingCompleted=(TextView)findViewById(R.id.textView);
        Typeface light = Utilities.getLightSans(this);
        Typeface medium = Utilities.getMediumSans(this);
        Typeface regular = Utilities.getRegular(this);
        thanku_text.setTypeface(light);
        View view = findViewById(R.id.viewContent4);
        Drawable background = view.getBackground();
        // The name comes from the "custName" preference, with "abc" as the default.
        thanku_text.setText("Thank you "+getUserName());
        note_text.setTypeface(light);
        note_text.setText("" + getNoteText());
        
        get_back_to_home.setTypeface(light);
        bookingCompleted.setTypeface(light);
        // slidingpaneInit runs here during onCreate and again in onResume.
        slidingpaneInit();
        dummyViews();
    }

    /**
     * Giving these layouts a click listener, even an empty one, makes them clickable, so they
     * consume taps instead of passing them to the views underneath.
     */
    private void dummyViews()
    {
        RelativeLayout dummy_click = (RelativeLayout) findViewById(R.id.dummy_click);dummy_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        RelativeLayout dummy_click2 = (RelativeLayout) findViewById(R.id.dummy_click2);dummy_click2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    /**
     * On Enter the keyboard is hidden and true is returned, so the key event is consumed and not
     * passed on to the EditText. Every other key returns false and is handled normally.
     */
    public void hideKeyBoardonReturnKey()
    {
        user_feedback.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {

                    InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm!=null)
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Builds the note from Utilities.salonName, which must be set before this screen opens, or the
     * text will read "null".
     */
    private String getNoteText()
    {
        return "Your appointment request has been sent to " + Utilities.salonName + "." +
                " You will be notified when your appointment is accepted/rejected.";

    }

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
     * Uses the same "custName" key as slidingpaneInit, but that method falls back to "user1"
     * instead of "abc".
     */
    private String getUserName()
    {
        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences
                (getApplicationContext());
        return preferences.getString("custName","abc");
    }


    /**
     * super.onBackPressed already finishes this activity; profileActivity is then started.
     * setFlags sets CLEAR_TOP, and the two addFlags calls add NO_ANIMATION and REORDER_TO_FRONT,
     * so all three apply. The intent passes appointments=false, whereas the home button passes
     * true.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        Intent i=new Intent(getApplicationContext(),profileActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("EXIT", true);
        i.putExtra("appointments",false);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        overridePendingTransition(0, 0);
        startActivity(i);
        finish();
    }

    /**
     * Sets the fonts on the drawer labels and binds each menu row. Search, appointments,
     * notifications and credits return to profileActivity with "drawer" set to 1, 2, 3 and 4, and
     * finish this screen. Feedback and settings close the pane and open on top. Terms and privacy
     * open on top without closing the pane.
     */
    private void slidingpaneInit()
    {
        final SlidingPaneLayout slidingPaneLayout = (SlidingPaneLayout) findViewById(R.id.sliding_pane_layout);
        assert slidingPaneLayout != null;
        slidingPaneLayout.setPanelSlideListener(this);
        // A transparent fade colour keeps the content beside the open pane from being dimmed.
        slidingPaneLayout.setSliderFadeColor(Color.TRANSPARENT);
        TextView user_name=(TextView)findViewById(R.id.user_name);
        TextView search_text=(TextView)findViewById(R.id.search_text);
        TextView my_appointents=(TextView)findViewById(R.id.my_appointents);
        TextView notification_text=(TextView)findViewById(R.id.notification_text);
        TextView setting_text=(TextView)findViewById(R.id.setting_text);
        TextView term_and_condition_text=(TextView)findViewById(R.id.term_and_condition_text);
        TextView privacy_policy_text=(TextView)findViewById(R.id.privacy_policy_text);
        TextView textView=(TextView)findViewById(R.id.textView);
        Typeface light = Utilities.getLightSans(this);
        Typeface medium = Utilities.getMediumSans(this);
        Typeface regular = Utilities.getRegular(this);
        user_name.setTypeface(medium);
        search_text.setTypeface(light);
        my_appointents.setTypeface(light);
        notification_text.setTypeface(light);
        setting_text.setTypeface(light);
        term_and_condition_text.setTypeface(light);
        privacy_policy_text.setTypeface(light);
        textView.setTypeface(light);
        RelativeLayout search_salon_section=(RelativeLayout)findViewById(R.id.search_salon_section);
        RelativeLayout my_appointents_salon_section=(RelativeLayout)findViewById(R.id.my_appointents_salon_section);
        RelativeLayout notification_salon_section=(RelativeLayout)findViewById(R.id.notification_salon_section);
        RelativeLayout setting_salon_section=(RelativeLayout)findViewById(R.id.setting_salon_section);
        RelativeLayout term_condition_salon_section=(RelativeLayout)findViewById(R.id.term_condition_salon_section);RelativeLayout privacy_salon_section=(RelativeLayout)findViewById(R.id.privacy_salon_section);
        ImageView menu_icon=(ImageView) findViewById(R.id.menu_icon);
        TextView contact_text=(TextView)findViewById(R.id.contact_text);
        TextView feedback_text=(TextView)findViewById(R.id.feedback_text);
        TextView credits_text=(TextView)findViewById(R.id.credits_text);
        contact_text.setTypeface(light);
        feedback_text.setTypeface(light);
        credits_text.setTypeface(light);
        RelativeLayout contact_us=(RelativeLayout)findViewById(R.id.contact_salon_section);
        contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                // Subject and body are empty, and only the recipient comes from
                // Utilities.landeTraEmail.
                Uri data = Uri.parse("mailto:?subject=" + "" + "&body=" + "" + "&to=" + Utilities.landeTraEmail);
                emailIntent.setData(data);
                // If no installed app handles mailto, startActivity throws
                // ActivityNotFoundException.
                startActivity(emailIntent);
            }
        });
        RelativeLayout feedback_salon_section=(RelativeLayout)findViewById(R.id.feedback_salon_section);
        RelativeLayout credits_salon_section=(RelativeLayout)findViewById(R.id.credits_salon_section);

        feedback_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPaneLayout.closePane();
                Intent i=new Intent(appointmentSuccess.this,appFeedback.class);
                startActivity(i);

            }
        });
        credits_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getApplicationContext(),profileActivity.class);
                // Unlike the other profileActivity rows, this one uses addFlags with NEW_TASK as
                // well as CLEAR_TOP.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("EXIT", true);
                i.putExtra("isAppointment",false);
                i.putExtra("drawer",4);
                i.putExtra("appointments",true);
                startActivity(i);
                finish();

            }
        });
        setting_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPaneLayout.closePane();
                Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
                overridePendingTransition(0, 0);
                startActivity(i);
            }
        });
        // If anything here throws, the name and picture keep whatever the layout or an earlier
        // call set.
        try
        {
            SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences
                    (getApplicationContext());
            String custName=preferences.getString("custName","user1");
            user_name.setText(""+custName);
            CircleImageView profilePic = (CircleImageView) findViewById(R.id.user_profile_pic);
            Bitmap image = Utilities.loadImageFromStorage(this);
            // With no stored image, the bundled user_profile_pic drawable is shown.
            if(image != null){
                profilePic.setImageBitmap(image);
            }
            else
            {
                profilePic.setImageResource(R.drawable.user_profile_pic);
            }
        }
        catch (Exception e)
        {}
        menu_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPaneLayout.openPane();
            }
        });
        search_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), profileActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("EXIT", true);
                i.putExtra("isAppointment", false);
                i.putExtra("drawer", 1);
                i.putExtra("appointments", true);
                startActivity(i);

                finish();

            }
        });
        my_appointents_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), profileActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("EXIT", true);
                i.putExtra("isAppointment", false);
                i.putExtra("drawer", 2);
                i.putExtra("appointments", true);
                startActivity(i);

                finish();
            }
        });
        notification_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), profileActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("EXIT", true);
                i.putExtra("isAppointment", false);
                i.putExtra("drawer", 3);
                i.putExtra("appointments", true);
                startActivity(i);

                finish();

            }
        });
        term_condition_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i=new Intent(appointmentSuccess.this,term_and_conditions.class);
                startActivity(i);
            }
        });
        privacy_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(appointmentSuccess.this,privacy_policy_activity.class);
                startActivity(i);
            }
        });

    }

}
