/*
 * Shows the customer's credit balance and lets them share a link, with a footer bar and a sliding
 * side menu for moving to other screens. On creation the views are built and wired. The balance is
 * then fetched on a worker thread and written into total_credits_availbale through setUserCredits
 * on the UI thread. Pressing share_credits requests a share URL, which parseJson stores in
 * share_url before opening the system chooser. Both requests send a JSON body of Base64-encoded
 * values carrying the customer id from default shared preferences, and both use the single pd
 * dialog field.
 */
package com.landetra.nopso.landetra.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SlidingPaneLayout;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetra.nopso.landetra.MainActivity;
import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.SettingsActivity;
import com.landetra.nopso.landetra.Utilities;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Hashtable;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class userCredistctivity extends BaseActivity implements SlidingPaneLayout.PanelSlideListener {
    Context context;
    ImageView homeSection;
    ImageView  appointment;
    ImageView notification;
    ImageView settings;
    TextView home_footer_text,appointmet_footer_text,notification_footer_text,setting_footer_text;
     /**
      * Holds whichever progress dialog showProgressDialog built last. It is null until the first
      * request starts, so the isShowing check in onPause sits in a try that swallows the resulting
      * exception.
      */
     ProgressDialog pd;
    /**
     * Starts empty and is set only by parseJson when a share-URL response has status "1". The
     * share button logs the current value before each new request.
     */
    String share_url="";
    TextView availble_credits;
    TextView total_credits_availbale;
    TextView run_out_of_credits;
    TextView share_context;
    TextView apply;
    Button  share_credits;
    RelativeLayout terms_and_condition_section;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these calls matters. setUpStatusBar sets the content view, so every later
        // findViewById depends on it. hookClickEvents uses the fields that viewInit assigns.
        // footerInitialization colours views that viewTransparent assigns inside it.
        super.onCreate(savedInstanceState);
        // Passing 0 for both animations shows this screen with no window transition; onResume,
        // onPause and the navigation handlers do the same.
        overridePendingTransition(0, 0);
        setUpStatusBar();
        viewInit();
        hookClickEvents();
        slidingpaneInit();
        footerInitialization();
        sendRequestToGetCredits();
    }

    /**
     * On API 21 and above, the window draws the system bar background itself and translucency is
     * cleared, so the status bar can take colorPrimary. The content view is set on every API
     * level, after the window flags.
     */
    private void setUpStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimary));
        }
        setContentView(R.layout.activity_user_credits);

    }

    /**
     * The share button does not reuse a stored share_url. Each press sends a fresh request with
     * isOpenDialog set to true, so the chooser opens only after a successful response. The terms
     * row opens the terms screen on top of this one without finishing it.
     */
    private void hookClickEvents()
    {

        share_credits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("shareUrl",":"+share_url);
               sendRequestToserver(true);
            }
        });
        terms_and_condition_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(userCredistctivity.this,term_and_conditions.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Sends the URL as plain text through ACTION_SEND, wrapped in a chooser so the user picks the
     * target app. Appending "" turns a null url into the text "null" instead of a null extra.
     */
    private void openShareDialog(String url)
    {
        Intent shareIntent= new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, url+"");
        startActivity(Intent.createChooser(shareIntent, "Share Text"));
    }
    /**
     * Does the same as setUpStatusBar, but on API 21 and above also adds FLAG_FULLSCREEN before
     * setting the same layout.
     */
    private void setActionBar()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimary));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_user_credits);
    }
    /**
     * Each findViewById here searches the layout set in setUpStatusBar, so this must run after it.
     * The terms label gets its text from HTML so it shows underlined. setTypeFaces comes last
     * because it styles the fields assigned just above.
     */
    private void viewInit()
    {
        context=this;
        TextView resend_code=(TextView)findViewById(R.id.resend_code);
        resend_code.setText(Html.fromHtml("<u>Terms and conditions</u>"));
        availble_credits   =(TextView)findViewById(R.id.availble_credits);
        total_credits_availbale   =(TextView)findViewById(R.id.total_credits_availbale);
        run_out_of_credits    =(TextView)findViewById(R.id.run_out_of_credits);
        share_context    =(TextView)findViewById(R.id.share_context);
        apply    =(TextView)findViewById(R.id.apply);
        share_credits=(Button)findViewById(R.id.share_credits);
        terms_and_condition_section=(RelativeLayout)findViewById(R.id.terms_and_condition_section);
        setTypeFaces();
    }
    /**
     * The two credit count views get the regular font, and the share text, apply label and share
     * button get the light one. run_out_of_credits keeps whatever font the layout gives it.
     */
    private void setTypeFaces()
    {
        Typeface light     =  Utilities.getLightSans(this);
        Typeface medium    =  Utilities.getMediumSans(this);
        Typeface regular =  Utilities.getRegular(this);
        availble_credits.setTypeface(regular);
        total_credits_availbale.setTypeface(regular);;
        share_context.setTypeface(light);
        apply.setTypeface(light);
        share_credits.setTypeface(light);




    }
    @Override
    public void onResume() {
        super.onResume();
        try
        {
            slidingpaneInit();
        }catch (Exception e){}
        overridePendingTransition(0, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        try
        {

            if(pd.isShowing())
            {
                pd.dismiss();

            }
        }catch (Exception e){}
        overridePendingTransition(0, 0);

    }
    /**
     * The home, appointments and notifications tabs each start their screen and then finish this
     * one, so moving through the footer replaces this screen instead of stacking it. The settings
     * tab, which footerInitialization highlights for this screen, does nothing when pressed.
     */
    private void hookClickEventsFooter()
    {

        RelativeLayout viewHome=(RelativeLayout)findViewById(R.id.viewHome);
        RelativeLayout viewAppointment=(RelativeLayout)findViewById(R.id.viewAppointment);
        RelativeLayout viewNotification=(RelativeLayout)findViewById(R.id.viewNotification);
        RelativeLayout viewSetting=(RelativeLayout)findViewById(R.id.viewSetting);
        viewHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                overridePendingTransition(0, 0);

                startActivity(i);
                finish();

            }
        });
        viewAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), appointsments.class);
                overridePendingTransition(0, 0);

                startActivity(i);
                finish();

            }
        });
        viewNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), notifications.class);
                overridePendingTransition(0, 0);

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
     * viewTransparent must run first, because it assigns the footer fields and resets every tab to
     * grey. Only after that are the settings label and icon tinted with the highlight colour.
     * Reversing the order would leave settings grey.
     */
    private void footerInitialization()
    {
        viewTransparent();
        hookClickEventsFooter();


        setting_footer_text.setTextColor(Color.parseColor("#ff3366"));

        settings.setColorFilter(Color.parseColor("#ff3366"));



    }

    /**
     * All four footer labels get the same grey and the regular font, and all four icons are reset
     * to their default drawables. Only the home icon also gets the grey colour filter, so the
     * other icons keep their drawable colours.
     */
    private void viewTransparent()
    {
        Typeface light     =  Utilities.getLightSans(this);
        Typeface medium    =  Utilities.getMediumSans(this);
        Typeface regular =  Utilities.getRegular(this);
        homeSection=(ImageView)findViewById(R.id.allSalons);
        appointment=(ImageView)findViewById(R.id.appointment);
        settings=(ImageView)findViewById(R.id.settingsImage);
        notification=(ImageView)findViewById(R.id.notification);
        home_footer_text =(TextView)findViewById(R.id.home_footer_text);
        appointmet_footer_text =(TextView)findViewById(R.id.appointmet_footer_text);
        notification_footer_text =(TextView)findViewById(R.id.notification_footer_text);
        setting_footer_text =(TextView)findViewById(R.id.setting_footer_text);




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
     * Looks up the side-menu views, sets their fonts and click handlers, and fills the header with
     * the stored name and picture. It runs from onCreate and again on every onResume.
     * setOnClickListener replaces any earlier listener, so repeated calls do not stack handlers.
     * The layout reference is final so the listeners below can close the pane.
     */
    private void slidingpaneInit()
    {
        final SlidingPaneLayout slidingPaneLayout=(SlidingPaneLayout) findViewById(R.id.sliding_pane_layout);
        assert slidingPaneLayout != null;
        slidingPaneLayout.setPanelSlideListener(this);
        // A transparent fade colour leaves the content panel untinted while the menu slides.
        slidingPaneLayout.setSliderFadeColor(Color.TRANSPARENT);
        TextView user_name=(TextView)findViewById(R.id.user_name);
        TextView search_text=(TextView)findViewById(R.id.search_text);
        TextView my_appointents=(TextView)findViewById(R.id.my_appointents);
        TextView notification_text=(TextView)findViewById(R.id.notification_text);
        TextView setting_text=(TextView)findViewById(R.id.setting_text);
        TextView term_and_condition_text=(TextView)findViewById(R.id.term_and_condition_text);
        TextView privacy_policy_text=(TextView)findViewById(R.id.privacy_policy_text);
        TextView textView=(TextView)findViewById(R.id.textView);
        final  Typeface light     =  Utilities.getLightSans(this);
        final  Typeface arista     =  Utilities.getAristaFont(this);
        textView.setTypeface(arista);
        TextView contact_text=(TextView)findViewById(R.id.contact_text);
        TextView feedback_text=(TextView)findViewById(R.id.feedback_text);
        TextView credits_text=(TextView)findViewById(R.id.credits_text);
        contact_text.setTypeface(light);
        feedback_text.setTypeface(light);
        credits_text.setTypeface(light);

        final  Typeface medium    =  Utilities.getMediumSans(this);
        Typeface regular    =  Utilities.getRegular(this);
        user_name.setTypeface(medium);
        search_text.setTypeface(light);
        my_appointents.setTypeface(light);
        notification_text.setTypeface(light);
        setting_text.setTypeface(light);
        term_and_condition_text.setTypeface(light);
        privacy_policy_text.setTypeface(light);
        textView.setTypeface(arista);
        RelativeLayout search_salon_section=(RelativeLayout)findViewById(R.id.search_salon_section);
        RelativeLayout my_appointents_salon_section=(RelativeLayout)findViewById(R.id.my_appointents_salon_section);
        RelativeLayout notification_salon_section=(RelativeLayout)findViewById(R.id.notification_salon_section);
        RelativeLayout setting_salon_section=(RelativeLayout)findViewById(R.id.setting_salon_section);
        RelativeLayout term_condition_salon_section=(RelativeLayout)findViewById(R.id.term_condition_salon_section);
        RelativeLayout privacy_salon_section=(RelativeLayout)findViewById(R.id.privacy_salon_section);
        ImageView menu_icon=(ImageView)findViewById(R.id.menu_icon);


        RelativeLayout contact_us=(RelativeLayout)findViewById(R.id.contact_salon_section);
        // The message/rfc822 type limits the chooser to apps that handle email. The recipient is
        // preset and the subject and body are empty strings.
        contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL  , new String[]{"contact@help-desk.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(Intent.EXTRA_TEXT   , "");
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            }
        });
        RelativeLayout feedback_salon_section=(RelativeLayout)findViewById(R.id.feedback_salon_section);
        RelativeLayout credits_salon_section=(RelativeLayout)findViewById(R.id.credits_salon_section);
        // Closes the menu and then opens the feedback screen on top, leaving this screen in place.
        feedback_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPaneLayout.closePane();
                Intent intent=new Intent(userCredistctivity.this,appFeedback.class);
                startActivity(intent);
            }
        });
        // The credits row only closes the menu, because this screen already shows the credits.
        credits_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPaneLayout.closePane();
            }
        });

        // Unlike the footer's empty settings tab, the menu's settings row opens SettingsActivity,
        // and it does not finish this screen.
        setting_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPaneLayout.closePane();
                Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
                overridePendingTransition(0, 0);
                startActivity(i);
            }
        });
        // A failure while reading the name or loading the picture is swallowed, so the listener
        // wiring after this block still runs. With no stored name the header shows "user1". When
        // loadImageFromStorage returns null, the bundled profile drawable is shown instead.
        try
        {
            SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            final String custName=preferences.getString("custName","user1");
            user_name.setText(""+custName+"");
            CircleImageView imageView=(CircleImageView)findViewById(R.id.user_profile_pic);
            final Bitmap bitmap=Utilities.loadImageFromStorage(this);
            if(bitmap!=null)
            {

                imageView.setImageBitmap(bitmap);
            }
            else
            {
                imageView.setImageResource(R.drawable.user_profile_pic);
            }
        }catch (Exception e){}

        // The menu icon opens the side pane. Most rows below close it before acting.
        menu_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPaneLayout.openPane();
            }
        });
        // The search row starts MainActivity and keeps this screen. The appointments and
        // notifications rows below also finish this screen after starting theirs.
        search_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPaneLayout.closePane();
                Intent intent1=new Intent(userCredistctivity.this,MainActivity.class);
                overridePendingTransition(0, 0);
                startActivity(intent1);
            }
        });
        my_appointents_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPaneLayout.closePane();
                Intent intent1=new Intent(userCredistctivity.this,appointsments.class);
                overridePendingTransition(0, 0);
                startActivity(intent1);
                finish();

            }
        });
        notification_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Handler handler = new Handler();
                slidingPaneLayout.closePane();
                Intent intent1=new Intent(userCredistctivity.this,notifications.class);
                overridePendingTransition(0, 0);
                startActivity(intent1);
                finish();

            }
        });
        // The terms and privacy rows start their screens without closing the pane, so the menu is
        // still open when the user comes back.
        term_condition_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(userCredistctivity.this,term_and_conditions.class);
                startActivity(intent);
            }
        });
        privacy_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(userCredistctivity.this,privacy_policy_activity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The three PanelSlideListener callbacks are empty, so sliding, opening or closing the menu
     * triggers no extra work in this activity.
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
     * When offline, only the no-internet snackbar is shown and no request is made. Otherwise the
     * dialog is shown on the calling thread and a new thread runs the request, passing
     * isOpenDialog on to parseJson to decide whether the chooser opens. The final
     * hideProgressDialog sits after the try, so it is reached after success and after every caught
     * exception.
     */
    private void sendRequestToserver(final boolean isOpenDialog)
    {

        if(isNetworkAvailable())
        {
            showProgressDialog();
            Thread thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        // get() blocks until the getData task returns its string. Running it
                        // inside the new Thread keeps that wait off the UI thread.
                        String output=new getData(userCredistctivity.this, getInputList()).execute("").get();
                        Log.e("outPutRegister",""+output);
                        parseJson(output,isOpenDialog);

                    }catch (InterruptedException e)
                    {
                        e.printStackTrace();
                        hideProgressDialog();
                        Log.e("errorNow",e.toString());
                    }catch (ExecutionException e)
                    {
                        e.printStackTrace();
                        hideProgressDialog();
                        Log.e("errorHere",e.toString());
                    } catch (JSONException e) {
                        hideProgressDialog();
                        e.printStackTrace();
                    }
                    hideProgressDialog();

                }
            });
            thread.start();
        }
        else
        {
            showCustomMessage(Utilities.no_internet);
        }


    }
    /**
     * The JSONObject is built outside the try, so text that is not valid JSON throws JSONException
     * to the caller. With status "1", share_url is stored, and the chooser opens only if
     * isOpenDialog is true. Any other status shows the "error" value in a snackbar, posted to the
     * UI thread because this runs on the worker. Example: {"status":"1","share_url":"u"} with true
     * stores "u" and opens the chooser. If reading a key throws inside the try, the catch reads
     * "error"; if that key is also missing, the JSONException propagates.
     */
    private void parseJson(String result,boolean isOpenDialog) throws JSONException {

        JSONObject json=new JSONObject(result);
        try
        {
            if(json.getString("status").equals("1"))
            {
                share_url=json.getString("share_url");
                if(isOpenDialog)
                {
                    openShareDialog(share_url);
                }
            }
            else
            {
                final String error=json.getString("error");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCustomMessage(error);
                    }
                });
            }

        }catch (Exception e)
        {
            final String error=json.getString("error");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCustomMessage(error);
                }
            });
        }





    }
    // request values are sent Base64-encoded
    private JSONObject getInputListCredits()
    {
        // Keys stay plain text and the values are Base64-encoded. This body differs from
        // getInputList only in its service name.
        Hashtable serviceData=new Hashtable();
        serviceData.put("service", Utilities.getBase64FromPlainString("get_cust_credits"));
        serviceData.put("cust_id",Utilities.getBase64FromPlainString(getCustId()));
        return new JSONObject(serviceData);
    }
    /**
     * When offline, nothing happens: no request and no message, unlike sendRequestToserver. When
     * online, status, msg and cust_credits must all be present, or getString throws and the
     * balance is left unchanged. The balance is shown whatever the status value is. For example,
     * {"status":"0","msg":"m","cust_credits":"5"} displays 5. The view update is posted with
     * runOnUiThread because this runs on the worker thread.
     */
    private void sendRequestToGetCredits()
    {
        if(isNetworkAvailable())
        {
            showProgressDialog();
            Thread thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        String output=new getData(userCredistctivity.this, getInputListCredits()).execute("").get();


                        Log.e("Credits",":"+output);
                        try
                        {

                            JSONObject jsonObject=new JSONObject(output);
                            String status = jsonObject.getString("status");
                            String error= jsonObject.getString("msg");
                            final String cust_credits= jsonObject.getString("cust_credits");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setUserCredits(cust_credits);
                                }
                            });
                         }catch (JSONException e)
                        {
                            e.printStackTrace();
                            Log.e("ErrrRRR",e.toString());
                        }
                        catch (Exception e)
                        {
                            Log.e("jsonError",e.toString());
                            e.printStackTrace();
                        }
                    }catch (InterruptedException e)
                    {
                        Log.e("InterruptedException",e.toString());
                        e.printStackTrace();
                    }catch (ExecutionException e)
                    {
                        Log.e("InterruptedException",e.toString());
                        e.printStackTrace();
                    }

                    // Reached after success and after every caught exception, because none of the
                    // catch blocks return.
                    hideProgressDialog();

                }
            });
            thread.start();
        }

    }
    /**
     * Looks the view up again by id instead of using the total_credits_availbale field, then
     * writes the value as text. It touches a view, so it must run on the UI thread; the credits
     * request posts it there.
     */
    public void setUserCredits(String credits)
    {
        TextView avail_able_credit_total   =(TextView)findViewById(R.id.total_credits_availbale);
        avail_able_credit_total.setText(""+credits);


    }
    /**
     * Builds the share-URL request in the same shape as getInputListCredits, with service
     * get_share_url.
     */
    private JSONObject getInputList()
    {
        Hashtable serviceData=new Hashtable();
        serviceData.put("service", Utilities.getBase64FromPlainString("get_share_url"));
        serviceData.put("cust_id",Utilities.getBase64FromPlainString(getCustId()));
        return new JSONObject(serviceData);
    }
    /**
     * Falls back to "1" when preferences hold no stored cust_id, so both requests always carry
     * some id.
     */
    private String getCustId()
    {
        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return preferences.getString("cust_id","1");
    }
    /**
     * Builds a new dialog on every call and overwrites pd, so hideProgressDialog only sees the
     * latest one. setCancelable(false) stops back or an outside touch from dismissing it while a
     * request runs.
     */
    private void showProgressDialog()
    {
        pd = new ProgressDialog(this,R.style.MyTheme);
        pd.setCancelable(false);
        pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        pd.setMessage("Searching...");
        pd.show();
    }
    /**
     * Cancels only when the dialog is showing. pd is non-null here because both request paths call
     * showProgressDialog before any hide.
     */
    private void hideProgressDialog()
    {
        if(pd.isShowing())
        {
            pd.cancel();
        }
    }
    /**
     * Looks up the coordinator on each call and builds a long snackbar with a solid background and
     * no padding of its own. The message view is found through the support library's snackbar_text
     * id and given fixed padding and white text.
     */
    public void showCustomMessage(String message)
    {
        CoordinatorLayout mCoordinatorLayout=(CoordinatorLayout)findViewById(R.id.coordinatorLayout);
        Snackbar snackbar = Snackbar.make(mCoordinatorLayout, message,Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.BLACK);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#FF0046"));
        snackbarView.setPadding(0, 0, 0, 0);
        TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);

        textView.setPadding(10, 101, 10, 10);
        textView.setTextColor(Color.WHITE);
        snackbar.show();


    }
}
