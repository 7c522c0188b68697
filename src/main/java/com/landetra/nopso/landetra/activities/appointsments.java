/*
 * Shows the signed-in customer's salon appointments as two lists, upcoming and past, and refreshes
 * them from the server. At creation the lists are filled from the local database. Each resume
 * starts a server fetch on a worker thread, and the reply is handled on the UI thread: it is
 * parsed into appList, written to the database, used to reschedule local notifications, and then
 * the lists are rebuilt from the database. appList and listPastApp are shared by every step: one
 * of them briefly holds all appointments, and sortList then splits them so appList keeps the
 * upcoming ones and listPastApp the past ones, each backing its own RecyclerView adapter. The
 * footer bar and the sliding side menu move to the other screens, and most of those moves finish
 * this one.
 */
package com.landetra.nopso.landetra.activities;

import android.app.AlarmManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetra.nopso.landetra.Fragments.upCommingFragment;
import com.landetra.nopso.landetra.MainActivity;
import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.SettingsActivity;
import com.landetra.nopso.landetra.Utilities;
import com.landetra.nopso.landetra.adapters.ViewPagerAdapter;
import com.landetra.nopso.landetra.adapters.pastAppAdapter;
import com.landetra.nopso.landetra.adapters.upComingAppAdapter;
import com.landetra.nopso.landetra.dataClasses.Salon;
import com.landetra.nopso.landetra.dataClasses.Technician;
import com.landetra.nopso.landetra.dataClasses.appointmentList;
import com.landetra.nopso.landetra.databases.dbHelper;
import com.landetra.nopso.landetra.localNotification.notificationUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PanelSlideListener only so slidingpaneInit can register this activity on the side
 * menu pane; the three callbacks below do nothing.
 */
public class appointsments extends BaseActivity implements SlidingPaneLayout.PanelSlideListener {
    /**
     * item_1 and item_2 are the upcoming and past tab headers; refresh_data starts a server fetch
     * that shows the progress dialog.
     */
    RelativeLayout item_1, item_2, refresh_data;
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewPast;
    private upComingAppAdapter mAdapter;
    private pastAppAdapter mAdapterPast;
    /**
     * Static and shared by reference with upComingAppAdapter. Between steps it can hold every
     * appointment (straight from the database or the parser), but once sortList has run it holds
     * only the upcoming ones.
     */
    public static ArrayList<appointmentList> appList = new ArrayList<>();
    public static upCommingFragment up_coming_fragment;
    /**
     * Receives a copy of every appointment before sortList runs and keeps only the past ones
     * afterwards; it backs pastAppAdapter.
     */
    ArrayList<appointmentList> listPastApp = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    ViewPagerAdapter viewPagerAdapter;
    TextView up_coming_app_text, past;
    View view_past, view_upcoming, view_past_app, view_up_coming_app;
    /**
     * obj and appointsmentsObj both point at the most recently created instance; onCreate sets
     * them.
     */
    public static appointsments obj;
    public static appointsments appointsmentsObj =null;
    dbHelper dbConnection;

    /**
     * True from onCreate and onResume until onPause, onStop, onDestroy or a back press clears it.
     */
    public static boolean isActivityRunning = false;
    TextView no_data_to_show, no_data_to_show_1, no_data_to_show_2;

    ImageView homeSection, appointment, settings, notification;
    TextView home_footer_text, appointmet_footer_text, notification_footer_text, setting_footer_text;
    /**
     * Technician and salon rows cached from the database by viewInitialization, searched by the
     * getTech and getSalon lookup helpers.
     */
    ArrayList<Technician> techInDbList = new ArrayList<>();
    ArrayList<Salon> salonInDB = new ArrayList<>();
    AlarmManager mgrAlarm ;
    ProgressDialog pd;
    notificationUtil util;
    /**
     * isFetching and isShutdown gate each tick of the polling task in callServiceInbackground;
     * isShutdown is set by onPause, onStop, onDestroy and back, and isRunning is set by that task.
     */
    boolean isFetching = false;
    boolean isRunning = false;
    boolean isShutdown = false;
    boolean isFirst = false;
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A zero-duration transition removes the enter animation, matching the footer navigation,
        // which also passes zeros.
        overridePendingTransition(0, 0);
        // The status bar color is set only on Lollipop and above, where setStatusBarColor exists;
        // the system-bar-background flag must be on for the color to be drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(appointsments.this, R.color.colorPrimary));
        }
        // The layout must be set before viewInitialization and the other setup calls, since they
        // all look views up with findViewById.
        setContentView(R.layout.activity_appointsments);
        appointsmentsObj = this;
        util = new notificationUtil(this);

        isFirst = true;
        obj = this;
        isActivityRunning =true;
        // viewInitialization binds the tab views and refresh_data that hookClickEvents needs, so
        // it must run first; footer and menu setup use their own views.
        viewInitialization();
        hookClickEvents();
        footerInitialization();
        slidingpaneInit();
        // Setting isResume here makes the onResume that follows onCreate, and every later one,
        // fetch from the server with the dialog shown.
        isResume = true;
      if(isResume){
     }


    }
    /**
     * Refreshes from the server without a progress dialog; the work runs on a worker thread, so
     * this returns at once.
     */
    public  void upDateData(){
        getAppointmentFromServer(false);
        Log.e("Hurrrrrrrrrrr","updating");
    }


    /**
     * Wires the refresh button and the two tab headers; each tab handler first resets both tabs to
     * grey and hidden, then highlights its own label and underline in white and shows its panel.
     */
    private void hookClickEvents() {
        refresh_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAppointmentFromServer(true);
            }
        });
        item_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        // Reset both tabs before highlighting the upcoming one, so the result does
                        // not depend on which tab was active before.
                        up_coming_app_text.setTextColor(Color.parseColor("#c1c1c1"));
                        past.setTextColor(Color.parseColor("#c1c1c1"));
                        view_past_app.setVisibility(View.GONE);
                        view_up_coming_app.setVisibility(View.GONE);
                        view_past.setBackgroundColor(Color.parseColor("#c1c1c1"));
                        view_upcoming.setBackgroundColor(Color.parseColor("#c1c1c1"));
                        view_past.setVisibility(View.VISIBLE);
                        view_upcoming.setVisibility(View.VISIBLE);
                        // Only the upcoming panel is shown; view_past_app stays GONE from the
                        // reset above.
                        view_up_coming_app.setVisibility(View.VISIBLE);

                        Log.e("appList", ":" + appList.size());
                        up_coming_app_text.setTextColor(Color.parseColor("#ffffff"));
                        view_upcoming.setBackgroundColor(Color.parseColor("#ffffff"));
                        view_past.setVisibility(View.GONE);
            }
        });
        item_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("appList", ":" + listPastApp.size());
                up_coming_app_text.setTextColor(Color.parseColor("#c1c1c1"));
                past.setTextColor(Color.parseColor("#c1c1c1"));
                view_past_app.setVisibility(View.GONE);
                view_up_coming_app.setVisibility(View.GONE);
                view_past.setBackgroundColor(Color.parseColor("#c1c1c1"));
                view_upcoming.setBackgroundColor(Color.parseColor("#c1c1c1"));
                view_past.setVisibility(View.VISIBLE);
                view_upcoming.setVisibility(View.VISIBLE);
                // Shows the past panel and hides the upcoming underline, so the white past
                // underline stays as the only marker.
                view_past_app.setVisibility(View.VISIBLE);
                view_upcoming.setVisibility(View.GONE);
                past.setTextColor(Color.parseColor("#ffffff"));
            }
        });

    }

    /**
     * Binds the tab views, loads appointments from the local database, splits them with sortList,
     * and attaches both adapters, so the lists show stored data before any server reply arrives.
     */
    private void viewInitialization() {
        Typeface light = Utilities.getLightSans(this);
        dbConnection = new dbHelper(this);
        item_1 = (RelativeLayout) findViewById(R.id.item_1);
        item_2 = (RelativeLayout) findViewById(R.id.item_2);
        up_coming_app_text = (TextView) findViewById(R.id.up_coming_app_text);
        past = (TextView) findViewById(R.id.past);
        view_upcoming = (View) findViewById(R.id.view_upcoming);
        view_past = (View) findViewById(R.id.view_past);
        view_past_app = (View) findViewById(R.id.view_past_app);
        view_up_coming_app = (View) findViewById(R.id.view_up_coming_app);
        view_up_coming_app.setClickable(true);
        // Starting state: the upcoming panel is visible, the past panel hidden, and both tab
        // labels grey until a tab is tapped.
        up_coming_app_text.setTextColor(Color.parseColor("#c1c1c1"));
        past.setTextColor(Color.parseColor("#c1c1c1"));
        view_past_app.setVisibility(View.GONE);
        view_up_coming_app.setVisibility(View.VISIBLE);
        view_past.setBackgroundColor(Color.parseColor("#c1c1c1"));
        view_upcoming.setBackgroundColor(Color.parseColor("#c1c1c1"));
        up_coming_app_text.setTypeface(light);
        past.setTypeface(light);
        refresh_data = (RelativeLayout) findViewById(R.id.refresh_data);
        no_data_to_show_1 = (TextView) findViewById(R.id.no_data_to_show_1);
        Typeface regular = Utilities.getRegular(this);
        no_data_to_show_1.setTypeface(regular);
        no_data_to_show_2 = (TextView) findViewById(R.id.no_data_to_show_2);
        no_data_to_show_2.setTypeface(regular);
        // Both lists are cleared first; if the database read below throws, appList stays as this
        // empty list and both empty-state labels are shown.
        listPastApp.clear();
        appList.clear();

        try {
            appList = dbConnection.getAllAppointment();
            // Reverses the order returned by getAllAppointment; sortList keeps that reversed order
            // in both lists.
            Collections.reverse(appList);

        } catch (Exception e) {
            Log.e("Exception", "Exception: ");
        }
        // sortList reads from listPastApp and refills appList, so every appointment has to be
        // copied here first.
        for (int i = 0; i < appList.size(); i++) {
            listPastApp.add(appList.get(i));
        }
        sortList();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_1);
        // The adapter keeps the appList object itself; sortList changes that same object, while
        // notifyAdapter replaces it and builds a new adapter.
        mAdapter = new upComingAppAdapter(appList,this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        recyclerViewPast = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapterPast = new pastAppAdapter(listPastApp,this);
        RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(this);
        recyclerViewPast.setLayoutManager(mLayoutManager1);
        recyclerViewPast.setItemAnimator(new DefaultItemAnimator());
        recyclerViewPast.setAdapter(mAdapterPast);
        // Each empty-state label is shown only when its list ended up with no rows after the
        // split.
        if(appList.size()<1){
            no_data_to_show_1.setVisibility(View.VISIBLE);
        }
        else {
            no_data_to_show_1.setVisibility(View.GONE);
        }
        if(listPastApp.size()<1){
            no_data_to_show_2.setVisibility(View.VISIBLE);
        }
        else {
            no_data_to_show_2.setVisibility(View.GONE);
        }
        techInDbList.clear();
        salonInDB.clear();
        // These lists feed getTechName, getTechPic and getSalonName.
        techInDbList = dbConnection.getTechPics();
        salonInDB = dbConnection.getSalonList();
    }

    /**
     * Greys every footer item first, then highlights the appointments item in pink, marking this
     * screen as the current one.
     */
    private void footerInitialization() {
        viewTransparent();
        hookClickEventsFooter();
        appointmet_footer_text.setTextColor(Color.parseColor("#ff3366"));
        appointment.setColorFilter(Color.parseColor("#ff3366"));
    }

    /**
     * Binds the four footer icons and labels and resets them all to grey with their default icons;
     * footerInitialization then highlights one.
     */
    private void viewTransparent() {
        Typeface light = Utilities.getLightSans(this);
        Typeface medium = Utilities.getMediumSans(this);
        Typeface regular = Utilities.getRegular(this);
        homeSection = (ImageView) findViewById(R.id.allSalons);
        appointment = (ImageView) findViewById(R.id.appointment);
        settings = (ImageView) findViewById(R.id.settingsImage);
        notification = (ImageView) findViewById(R.id.notification);
        home_footer_text = (TextView) findViewById(R.id.home_footer_text);
        appointmet_footer_text = (TextView) findViewById(R.id.appointmet_footer_text);
        notification_footer_text = (TextView) findViewById(R.id.notification_footer_text);
        setting_footer_text = (TextView) findViewById(R.id.setting_footer_text);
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

    private void tabLayoutinitialization() {
    }

    /**
     * Footer navigation: each target screen is started and this activity is finished, so back does
     * not return here; the appointments item does nothing because it is this screen.
     */
    private void hookClickEventsFooter() {
        RelativeLayout viewHome = (RelativeLayout) findViewById(R.id.viewHome);
        RelativeLayout viewAppointment = (RelativeLayout) findViewById(R.id.viewAppointment);
        RelativeLayout viewNotification = (RelativeLayout) findViewById(R.id.viewNotification);
        RelativeLayout viewSetting = (RelativeLayout) findViewById(R.id.viewSetting);
        viewHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                overridePendingTransition(0, 0);
                startActivity(i);
                finish();
            }
        });
        viewAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });
        viewNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), notifications.class);
                overridePendingTransition(0, 0);
                startActivity(i);
                finish();

            }
        });
        viewSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
                overridePendingTransition(0, 0);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        isActivityRunning =true;
        Log.e("onResume", "called" + isRunning);
        // isResume is set in onCreate, so every resume fetches from the server with the progress
        // dialog shown.
        if(isResume){
            getAppointmentFromServer(true);
        }
        try {
            // Rebinding the menu on resume reloads the user name and profile picture from
            // preferences and storage, so changes made on other screens appear; any error is
            // swallowed.
            slidingpaneInit();
        }
        catch (Exception e){}
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back, stop, destroy and pause all clear isActivityRunning and set isShutdown, which the
        // polling task reads to stop itself.
        isShutdown =true;
        isActivityRunning =false;
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        isShutdown =true;
        isActivityRunning =false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        isShutdown =true;
        isActivityRunning =false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.e("OnPause11","call");
        isShutdown =true;
        isActivityRunning =false;
        // pd is null until showProgressDialog has run once; the catch swallows the
        // NullPointerException that isShowing would throw in that case.
        try {
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }
        catch (Exception e){}
        super.onPause();
        overridePendingTransition(0, 0);
    }
    /**
     * Polls the server every 3 seconds, with the first run immediately. A tick is skipped while
     * isFetching or isShutdown is set. After isShutdown is set the executor stops itself on its next
     * tick, so one more tick can still run after the screen stops.
     */
    private void callServiceInbackground() {
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        Runnable periodicTask = new Runnable() {
            public void run() {
                isRunning =true;
                if(!isFetching && !isShutdown) {
                    Log.e("service111", "Running");
                    getAppointmentFromServer(false);
                }
                if (isShutdown) {
                    executor.shutdown();
                    isRunning =false;
                    Log.e("execution", "stopped");
                }
            }
        };
        // Delay 0 and period 3 seconds. Each tick only starts getAppointmentFromServer, which
        // hands the request to its own thread and returns, so a slow request does not delay the
        // next tick, and requests from back-to-back ticks can run at the same time.
        executor.scheduleAtFixedRate(periodicTask, 0, 3, TimeUnit.SECONDS);
    }
    boolean isResume =false;


    /**
     * Does the network call on a new thread. Parsing fills appList, the upcoming adapter's data, so
     * it and the database write are posted back with runOnUiThread, as is all view work. The
     * progress dialog is shown only when the network is up, so an offline call never leaves a
     * dialog open.
     */
    public void getAppointmentFromServer(boolean isShowProgress) {
        try {
            // The dialog is created only when asked for and the network is up; an error while
            // showing it is logged, and the fetch still goes ahead.
            if (isShowProgress && isNetworkAvailable()) {
                showProgressDialog();
            }
        } catch (Exception e) {
            Log.e("show", "" + e.toString());
        }

        Thread thread = new Thread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void run() {
                try {
                    // When offline, the request is skipped and nothing is posted back, so the
                    // lists keep what they already show.
                    if (Utilities.isNetworkAvailable(appointsments.this)) {

                        getData AsyncService = new getData(appointsments.this, getInputList());
                        String output = null;

                        // get() blocks this worker thread, never the UI thread, until the request
                        // finishes. An interrupted request is only logged and hides the dialog; a
                        // failed one ("" from getData) fails parsing, and the list shows the stored
                        // appointments again.
                        output = AsyncService.execute("").get();
                        Log.e("outPutAppointment", ":" + output);
                        // Copied into a final local so the UI-thread Runnable below can capture
                        // it.
                        final String reply = output;
                        runOnUiThread(new Runnable() { public void run() {
                        try {
                            // The order matters: parseJson fills appList, saveDataToLocalDb writes
                            // it, and notifyAdapter later reloads and splits the lists from the
                            // database.
                            parseJson(reply);
                            saveDataToLocalDb();

                            try {
                                // Alarms are cancelled before being set again; any failure here is
                                // swallowed so the lists still refresh.
                                util.cancelAlarms();
                                util.setAppNotification();
                            } catch (Exception e) {
                            }
                            // This code already runs on the UI thread, and runOnUiThread called
                            // from the UI thread runs its action immediately, so the dialog is
                            // hidden and the lists rebuilt before the outer run returns.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isShowProgress) {
                                        hideProgressDialog();
                                    }
                                    notifyAdapter();
                                }
                            });

                        } catch (Exception ex) {
                            Log.e("err11",ex.toString());
                            notifyAdapter();
                            ex.printStackTrace();
                            hideProgressDialog();
                        }
                        }});
                    } else {
                        Log.e("this", "run11");
                    }
                } catch (InterruptedException e) {
                    Log.e("outPutError", "" + e.toString());

                    e.printStackTrace();
                    hideProgressDialog();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    Log.e("outPutError11", "" + e.toString());
                    hideProgressDialog();
                }
            }
        });
        thread.start();
    }
    /**
     * Shows a long red Snackbar in coordinatorLayout with white centered text; the padding values
     * are in pixels, with extra top padding on the text.
     */
    public void showCustomMessage(String message) {
        CoordinatorLayout mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        Snackbar snackbar = Snackbar.make(mCoordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.BLACK);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#FF0046"));
        snackbarView.setPadding(0, 0, 0, 0);
        TextView textView = snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setPadding(10, 101, 10, 10);
        textView.setTextColor(Color.WHITE);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        snackbar.show();
    }

    /**
     * Replaces the stored appointments with appList. The table is cleared only when appList has
     * rows: an empty reply leaves the old rows in place, while three parsed appointments clear the
     * table and then insert three rows.
     */
    private void saveDataToLocalDb() {
        if(appList.size()>0){
            dbConnection.clearAppointment(this);
        }
        for(int i=0;i<appList.size();i++){
            dbConnection.addAppointments(appList.get(i));
        }
    }

    /**
     * Rebuilds both lists from the database rather than from the parsed reply, so the screen shows
     * exactly what was saved; it reverses, copies and splits the rows as viewInitialization does,
     * then attaches new adapters.
     */
    private void notifyAdapter() {
        listPastApp.clear();
        appList.clear();
        // appList is replaced with a new object here, so a new upComingAppAdapter is built below
        // instead of reusing the old one.
        appList =dbConnection.getAllAppointment();
        Log.e("AppSIZER1", ":" + appList.size());
        Collections.reverse(appList);
        for(int i=0;i<appList.size();i++){
            listPastApp.add(appList.get(i));
        }
        Log.e("listPastAppSIZE", ":" + listPastApp.size());
      sortList();
        Log.e("appListUpcomming", ":" + appList.size());
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_1);
        mAdapter = new upComingAppAdapter(appList,this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        recyclerViewPast = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapterPast = new pastAppAdapter(listPastApp,this);
        RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(this);
        recyclerViewPast.setLayoutManager(mLayoutManager1);
        recyclerViewPast.setItemAnimator(new DefaultItemAnimator());
        recyclerViewPast.setAdapter(mAdapterPast);

        // notifyAll needs the thread to own the adapter's monitor, or it throws
        // IllegalMonitorStateException; the synchronized block provides that. Clearing the
        // recycled view pool makes the list create fresh view holders instead of reusing old ones.
        synchronized(mAdapterPast) {
            recyclerViewPast.getRecycledViewPool().clear();
            Log.e("sizeListAp", ":" + listPastApp.size());
            mAdapterPast.notifyAll();
            mAdapterPast.notifyDataSetChanged();
        }
        synchronized(mAdapter) {
            recyclerView.getRecycledViewPool().clear();
            mAdapter.notifyDataSetChanged();
        }

        Log.e("appointsmentsR1", ":" + listPastApp.size());
        Log.e("appointsmentsR1", ":" + appList.size());
        if(appList.size()<1){
            no_data_to_show_1.setVisibility(View.VISIBLE);
        }
        else {
            no_data_to_show_1.setVisibility(View.GONE);
        }
        if(listPastApp.size()<1){
            no_data_to_show_2.setVisibility(View.VISIBLE);
        }
        else {
            no_data_to_show_2.setVisibility(View.GONE);
        }
    }

    /**
     * Splits listPastApp, which must hold every appointment on entry. Any earlier contents of
     * appList are discarded. An appointment goes to past if its status is "finished" or its start
     * time is not after now; otherwise it goes to appList. Both lists keep their input order.
     */
    private void sortList() {
        appList.clear();
        Log.e("its","here:"+listPastApp.size());
        ArrayList<appointmentList> tempList = new ArrayList<>();
        for (int i = 0; i < listPastApp.size(); i++) {
            Log.e("DateAPP", ":" + listPastApp.get(i).appStartTime);
            // Example: a row whose start time is an hour ahead and whose status is anything but
            // "finished" goes to appList; the same row with status "finished" goes to past
            // whatever its time. A null status throws NullPointerException here.
            if (listPastApp.get(i).appStatus.equals("finished") || checkIfDatePrevious(listPastApp.get(i).appStartTime)) {
                tempList.add(listPastApp.get(i));
            } else {
                appList.add(listPastApp.get(i));
            }
        }
        // listPastApp is refilled in place rather than reassigned, so any adapter already holding
        // this object sees the new contents.
        listPastApp.clear();
        for(int i=0;i<tempList.size();i++){
            listPastApp.add(tempList.get(i));
        }
    }

    /**
     * A start time that fails to parse yields false, so that appointment counts as upcoming unless
     * its status is "finished".
     */
    private boolean checkIfDatePrevious(String appDate) {
        boolean isprevious = false;
        try {
            String dateCurrent = Utilities.getCurrentDateTime2();
            isprevious = compareDate(appDate, dateCurrent);
        } catch (ParseException e) {
        }
        return isprevious;
    }

    /**
     * Returns true when time1 is at or before time2, so a start time equal to now counts as past.
     * Both strings must match yyyy-MM-dd HH:mm:ss, or ParseException is thrown to the caller.
     */
    private boolean compareDate(String time1, String time2) throws ParseException {
        // Custom date format
        boolean isPrevious = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Parsing the date
        Date date1 = sdf.parse(time1);
        Date date2 = sdf.parse(time2);
        // The inner branches only refine the <= 0 case, and both set true, so the result is simply
        // date1 <= date2.
        if (date1.compareTo(date2) <= 0) {
            if (date1.compareTo(date2) < 0) {
                isPrevious = true;
            } else if (date1.compareTo(date2) == 0) {
                isPrevious = true;
            } else {
                System.out.println("How to get here?");
            }

        }
        return isPrevious;
    }
    /**
     * Rebuilds appList from the reply's "appointment" array in server order. getJSONArray and
     * every getString throw JSONException when a key is missing, so one incomplete entry fails the
     * whole parse, and appList keeps only the entries read before it.
     */
    private void parseJson(String result) throws JSONException {
        appList.clear();
        Log.e("parseArrayNEW", ":" + result);
        JSONObject json = new JSONObject(result);
        JSONArray jArray = json.getJSONArray("appointment");
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject appointmentJson = jArray.getJSONObject(i);
            String app_id = appointmentJson.getString("app_id");
            String app_created = appointmentJson.getString("app_created");
            String app_services = appointmentJson.getString("app_services");
            String app_price = appointmentJson.getString("app_price");
            String app_est_duration = appointmentJson.getString("app_est_duration");
            String app_start_time = appointmentJson.getString("app_start_time");
            String sal_name = appointmentJson.getString("sal_name");
            String tech_name = appointmentJson.getString("tech_name");
            String tech_pic = appointmentJson.getString("tech_pic");
            String app_end_time = appointmentJson.getString("app_end_time");
            String app_type = appointmentJson.getString("app_type");
            String app_slots = appointmentJson.getString("app_slots");
            String app_status = appointmentJson.getString("app_status");
            String sal_id = appointmentJson.getString("sal_id");
            String cust_id = appointmentJson.getString("cust_id");
            String tech_id = appointmentJson.getString("tech_id");
            String app_rating = appointmentJson.getString("app_rating");
            String app_review = appointmentJson.getString("app_review");
            String app_review_datetime = appointmentJson.getString("app_review_datetime");
            String app_future_days = appointmentJson.getString("sal_future_app_days");
            String sal_auto_accept_app = appointmentJson.getString("sal_auto_accept_app");
            // Trims the services string and drops one trailing comma before the appointment is
            // built.
            app_services = removeSemiCollon(app_services);
            appList.add(new appointmentList(app_id, app_created, app_services, app_price, app_est_duration, app_start_time,
                    app_end_time, app_type, app_slots, app_status, sal_id, cust_id, tech_id, tech_name,
                    sal_name, 0, 0, tech_pic, app_rating,
                    app_review, app_review_datetime,app_future_days,sal_auto_accept_app));
        }
        Log.e("appListFound", ":" + appList.size());
    }

    /**
     * Trims the value, then removes a single trailing comma if there is one: " a, b, " becomes "a,
     * b" and "a,," becomes "a,". An empty or all-blank value makes substring throw
     * StringIndexOutOfBoundsException, which the caller's catch-all in getAppointmentFromServer
     * handles.
     */
    private String removeSemiCollon(String app_services) {
        String result = app_services.trim();
        String check = result.substring(result.length() - 1);
        if (check.equals(",")) {
            result = result.substring(0, result.length() - 1);
            return result;
        } else
            return result;
    }

    /**
     * Linear search of the technician rows cached by viewInitialization; the first matching techID
     * wins, and null is returned when none matches.
     */
    private String getTechName(String tech_id) {
        Log.e("techInDbList", ":" + techInDbList.size());
        for (int i = 0; i < techInDbList.size(); i++) {
            Log.e("techId", ":" + techInDbList.get(i).techID);
            if (techInDbList.get(i).techID.equals(tech_id)) {
                return techInDbList.get(i).techName;
            }
        }
        return null;
    }

    /**
     * Same search as getTechName, returning the picture field; null when no technician matches.
     */
    private String getTechPic(String tech_id) {
        for (int i = 0; i < techInDbList.size(); i++) {
            if (techInDbList.get(i).techID.equals(tech_id)) {
                return techInDbList.get(i).techPic;
            }
        }
        return null;
    }

    /**
     * Linear search of the cached salons by salId; null when none matches.
     */
    private String getSalonName(String sal_id) {
        for (int i = 0; i < salonInDB.size(); i++) {
            if (salonInDB.get(i).salId.equals(sal_id)) {
                return  salonInDB.get(i).salname;
            }
        }
        return null;
    }
    /**
     * Builds the request body: the service name and the customer id, each passed through
     * Utilities.getBase64FromPlainString. A Hashtable throws NullPointerException on a null value,
     * so both encoded strings must be non-null.
     */
    private JSONObject getInputList() {
        Hashtable<String, String> serviceData = new Hashtable<String, String>();
        serviceData.put("service", Utilities.getBase64FromPlainString("lst_cust_appointments"));
        serviceData.put("cust_id",Utilities.getBase64FromPlainString(getCustId()));
        Log.e("CustID",":"+getCustId());
        return new JSONObject(serviceData);
    }

    /**
     * Falls back to "1" when no cust_id is stored in the default shared preferences.
     */
    private String getCustId() {
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return sharedPref.getString("cust_id", "1");
    }

    /**
     * Sets up the side menu: fonts, the user name and picture, and a click handler for each entry.
     * It runs from onCreate and again on each resume, and re-registering the listeners just
     * replaces the previous ones.
     */
    private void slidingpaneInit() {
        final SlidingPaneLayout slidingPaneLayout = (SlidingPaneLayout) findViewById(R.id.sliding_pane_layout);
        // Java assertions are disabled unless turned on, so a missing pane would fail at the next
        // line with a NullPointerException instead.
        assert slidingPaneLayout != null;
        slidingPaneLayout.setPanelSlideListener(this);
        // A transparent fade color keeps the main content from being dimmed while the menu is
        // open.
        slidingPaneLayout.setSliderFadeColor(Color.TRANSPARENT);
        TextView user_name = (TextView) findViewById(R.id.user_name);
        TextView search_text = (TextView) findViewById(R.id.search_text);
        TextView my_appointents = (TextView) findViewById(R.id.my_appointents);
        TextView notification_text = (TextView) findViewById(R.id.notification_text);
        TextView setting_text = (TextView) findViewById(R.id.setting_text);
        TextView term_and_condition_text = (TextView) findViewById(R.id.term_and_condition_text);
        TextView privacy_policy_text = (TextView) findViewById(R.id.privacy_policy_text);
        TextView textView1 = (TextView) findViewById(R.id.textView);
        Typeface light = Utilities.getLightSans(this);
        Typeface artista = Utilities.getAristaFont(this);
        Typeface medium = Utilities.getMediumSans(this);
        Typeface regular = Utilities.getRegular(this);
        TextView contact_text =(TextView) findViewById(R.id.contact_text);
        TextView feedback_text = (TextView) findViewById(R.id.feedback_text);
        TextView credits_text = (TextView) findViewById(R.id.credits_text);
        contact_text.setTypeface(light);
        feedback_text.setTypeface(light);
        credits_text.setTypeface(light);
        user_name.setTypeface(medium);
        search_text.setTypeface(light);
        my_appointents.setTypeface(light);
        notification_text.setTypeface(light);
        setting_text.setTypeface(light);
        term_and_condition_text.setTypeface(light);
        privacy_policy_text.setTypeface(light);
        textView1.setTypeface(artista);



        RelativeLayout search_salon_section = (RelativeLayout) findViewById(R.id.search_salon_section);
        RelativeLayout my_appointents_salon_section = (RelativeLayout) findViewById(R.id.my_appointents_salon_section);
        RelativeLayout notification_salon_section = (RelativeLayout) findViewById(R.id.notification_salon_section);
        RelativeLayout setting_salon_section = (RelativeLayout) findViewById(R.id.setting_salon_section);
        RelativeLayout term_condition_salon_section = (RelativeLayout) findViewById(R.id.term_condition_salon_section);
        RelativeLayout privacy_salon_section = (RelativeLayout) findViewById(R.id.privacy_salon_section);

        ImageView menu_icon = (ImageView) findViewById(R.id.menu_icon);

        RelativeLayout contact_us = (RelativeLayout) findViewById(R.id.contact_salon_section);
        contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                // A mailto URI with an empty subject and body, addressed to
                // Utilities.landeTraEmail; startActivity throws ActivityNotFoundException if no
                // app can handle it.
                Uri data = Uri.parse("mailto:?subject=" + "" + "&body=" + "" + "&to=" + Utilities.landeTraEmail);
                emailIntent.setData(data);
                startActivity(emailIntent);
            }
        });
        RelativeLayout feedback_salon_section = (RelativeLayout) findViewById(R.id.feedback_salon_section);
        RelativeLayout credits_salon_section = (RelativeLayout) findViewById(R.id.credits_salon_section);
        feedback_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Feedback, settings, terms and privacy leave this activity running, so back
                // returns here; credits, search and notifications finish it.
                slidingPaneLayout.closePane();
                Intent intent = new Intent(appointsments.this, appFeedback.class);

                startActivity(intent);
            }
        });
        credits_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                slidingPaneLayout.closePane();
                Intent intent = new Intent(appointsments.this, userCredistctivity.class);

                startActivity(intent);
                finish();
            }
        });
        setting_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slidingPaneLayout.closePane();
                Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
                overridePendingTransition(0, 0);
                startActivity(i);
            }
        });

        // Any failure loading the profile name or picture is swallowed, leaving the header as the
        // layout defines it.
        try {
            CircleImageView profilePic = (CircleImageView) findViewById(R.id.user_profile_pic);
            final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // "user1" is shown when no customer name has been stored.
            String custName = sharedPref.getString("custName", "user1");
            user_name.setText("" + custName);
            Bitmap bitmap = Utilities.loadImageFromStorage(this);
            // A stored bitmap is used when one loads; otherwise the bundled default picture is
            // shown.
            if (bitmap != null) {
                profilePic.setImageBitmap(bitmap);
            } else {
                profilePic.setImageResource(R.drawable.user_profile_pic);
            }
        } catch (Exception e) {
        }

        menu_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slidingPaneLayout.openPane();
            }
        });
        search_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slidingPaneLayout.closePane();
                Intent intent1 = new Intent(appointsments.this, MainActivity.class);
                startActivity(intent1);
                finish();
            }
        });
        // This entry is the current screen, so it only closes the menu.
        my_appointents_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slidingPaneLayout.closePane();
            }
        });
        notification_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Handler handler = new Handler();
                slidingPaneLayout.closePane();
                Intent intent1 = new Intent(appointsments.this, notifications.class);
                overridePendingTransition(0, 0);
                startActivity(intent1);
                finish();
            }
        });

        term_condition_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(appointsments.this, term_and_conditions.class);
                startActivity(intent);
            }
        });
        privacy_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(appointsments.this, privacy_policy_activity.class);

                startActivity(intent);
            }
        });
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
     * Creates a new non-cancelable dialog on every call and stores it in pd, so the back key
     * cannot dismiss it; only hideProgressDialog or onPause closes it.
     */
    private void showProgressDialog() {
        pd = new ProgressDialog(this,R.style.MyTheme);
        pd.setCancelable(false);
        pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        pd.setMessage("Loading...");
        pd.show();
    }
    /**
     * pd must already have been set by showProgressDialog, since the field starts null; only a
     * dialog that is showing is cancelled.
     */
    private void hideProgressDialog() {

        if (pd.isShowing()){
            pd.cancel();}

    }
}
