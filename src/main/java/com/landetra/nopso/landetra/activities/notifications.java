/*
 * Shows the customer's notifications grouped under sticky date headers, plus a bottom tab bar and
 * a sliding side menu that lead to other screens. On creation it fills the list from the local
 * database at once, then fetches from the server on a worker thread. The parsed entries are saved
 * to the database, and the list is rebuilt from the database on the UI thread. The rows, the
 * header labels and the row-to-header map are handed to the StickyAdapter and are always refilled
 * in place, so addInHeader must follow each data.add. isShutdown and isRunning are flags set by
 * the lifecycle callbacks and the periodic task in callServiceInbackground, and read by both.
 */
package com.landetra.nopso.landetra.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetra.nopso.landetra.MainActivity;
import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.SettingsActivity;
import com.landetra.nopso.landetra.Utilities;
import com.landetra.nopso.landetra.adapters.RVAdapter;
import com.landetra.nopso.landetra.adapters.StickyAdapter;
import com.landetra.nopso.landetra.dataClasses.Notification;
import com.landetra.nopso.landetra.databases.dbHelper;
import com.landetra.nopso.landetra.utils.SwipeUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class notifications extends BaseActivity implements SlidingPaneLayout.PanelSlideListener {


    /**
     * Created anew by each showProgressDialog call and null until the first fetch starts; each use
     * sits in a try whose empty catch also absorbs the NullPointerException when no dialog exists
     * yet.
     */
    ProgressDialog pd;

    private RecyclerView mRecyclerView;
    RVAdapter rvAdapter;

    List<String> modelList = new ArrayList<>();

    ImageView appointment, homeSection, notification, settings;

    TextView home_footer_text, appointmet_footer_text, notification_footer_text, setting_footer_text;

    /**
     * Set true at the start of every tick of the periodic task and false when that task shuts its
     * executor down; onResume runs slidingpaneInit a second time only while it is false.
     */
    boolean isRunning=false;

    public static boolean isFirstProgress = true;

    /**
     * True after onPause or a back press, false again after onResume; the periodic task stops
     * fetching and shuts its executor down on the first tick that sees it true.
     */
    boolean isShutdown = false;
    boolean isResume = false;

    RelativeLayout refresh_data;
    TextView no_data_to_show;

    dbHelper dbConnection;


    StickyListHeadersListView list_notification;


    /**
     * Rows for the sticky list, in the order of the keys of item_header_map; the adapter is built
     * with this object, and notifyAdapter clears and refills it instead of assigning a new list.
     */
    public ArrayList<Notification> data = new ArrayList<>();
    /**
     * Distinct date strings in first-seen order; AddInHeader only appends dates it has not seen,
     * so each date appears once.
     */
    public ArrayList<String> headerData = new ArrayList<>();
    /**
     * Key is the position of an item in data (newest first). Value is that item's index in
     * headerData.
     */
    public HashMap<Integer, Integer> item_header_map = new HashMap<>();


    private StickyAdapter adapter;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // overridePendingTransition(0, 0) turns off the transition animation; onPause and onResume
        // repeat it.
        overridePendingTransition(0, 0);
        // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // translucent status cleared, and the API check keeps these calls off devices older than
        // Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));

        }
        setContentView(R.layout.activity_notifications);

        // Order matters: viewInitialization creates dbConnection and the adapter that the fetch
        // later uses through notifyAdapter, and footerInitialization needs the content view set
        // just above.
        viewInitialization();
        footerInitialization();
        readNotificationFromServer();

        slidingpaneInit();


    }


    /**
     * Scratch list that parseJsonAndSaveInDb fills with the entries of one server response;
     * notifyAdapter and viewInitialization use local lists of the same name instead.
     */
    ArrayList<Notification> notificationList = new ArrayList<Notification>();

    @Override
    public void onBackPressed() {
        // Marks the screen as stopping, so a running periodic task ends on its next tick.
        isShutdown = true;
        super.onBackPressed();

    }

    @Override
    protected void onPause() {
        try {
            if (pd.isShowing())
                pd.dismiss();
        } catch (Exception ex) {

        }
        // Stops the periodic task on its next tick while the screen is not visible; onResume
        // clears the flag again.
        isShutdown = true;
        super.onPause();

        overridePendingTransition(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the side menu so the name and picture read from preferences stay current; any
        // exception from it is swallowed here.
        try {
            slidingpaneInit();
        } catch (Exception ex) {

        }

        isShutdown = false;
        // Runs the menu set-up again when the periodic task is not reporting itself as running.
        if (!isRunning) {
            slidingpaneInit();
        }

        overridePendingTransition(0, 0);
        overridePendingTransition(0, 0);
    }


    /**
     * Runs on a new thread so the blocking get() below stays off the UI thread; with no network
     * available nothing is shown, fetched or changed.
     */
    private void readNotificationFromServer() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    if (isNetworkAvailable()) {
                        // Dialogs must be shown and hidden on the UI thread, hence the
                        // runOnUiThread wrappers.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showProgressDialog();
                            }
                        });

                        // get() waits for the task's String result; an InterruptedException or
                        // ExecutionException jumps to the catches at the end and skips the refresh
                        // below.
                        String outPutSalons = new getData(notifications.this, getInputList()).execute("").get();
                        Log.e("outPutSalons", outPutSalons);
                        Log.e("EndH1H1H1", "here------------------------");

                        // A parse failure is only logged; the list is still rebuilt from whatever
                        // the database already holds, and the dialog is hidden.
                        try {

                            parseJsonAndSaveInDb(outPutSalons);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // notifyAdapter touches views, so it runs on the UI thread, and
                                // only after the save above has finished.
                                notifyAdapter();


                                hideProgressDialog();


                            }
                        });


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

    /**
     * Rebuilds the rows and the header map from the whole database, not from the response alone,
     * so stored and newly fetched entries both appear. Reversing the database order gives the
     * order described on item_header_map.
     */
    private void notifyAdapter() {


        ArrayList<Notification> notificationList = new ArrayList<Notification>();
        notificationList = dbConnection.getAllNotification();
        Collections.reverse(notificationList);

        Log.e("notificationList", ":" + notificationList.size());
        // Both collections are cleared before the loop, so the map keys again run from 0 up to
        // data.size() - 1.
        item_header_map.clear();
        data.clear();
        for (int i = 0; i < notificationList.size(); i++) {
            data.add(notificationList.get(i));
            addInHeader(notificationList.get(i).notificationDateTime);
            Log.e("notificationDate" + (i + 1), notificationList.get(i).notificationDateTime);
        }

        synchronized (adapter)
        {
            adapter.notifyDataSetChanged();
        }

        // The empty-state text shows only when the rebuilt list has no rows.
        if (data.size() < 1) {
            no_data_to_show.setVisibility(View.VISIBLE);

        } else {
            no_data_to_show.setVisibility(View.GONE);

        }

    }


    private void showProgressDialog() {

        try {
            // A new dialog is made on every call; the earlier one is not reused.
            pd = new ProgressDialog(this, R.style.MyTheme);
            // Not cancelable, so back cannot dismiss it while the fetch waits; hideProgressDialog
            // or onPause closes it.
            pd.setCancelable(false);

            pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            pd.setMessage("Loading...");

            pd.show();
        } catch (Exception ex) {

        }

    }

    private void hideProgressDialog() {

        try {
            if (pd.isShowing())
                pd.cancel();
        } catch (Exception ex) {

        }

    }

    /**
     * Each field is read with getString, which throws JSONException when a key is missing. Saving
     * starts only after every entry is parsed, so one bad entry means nothing from this response
     * is stored. Example: three entries where the second lacks sal_pic store none.
     */
    private void parseJsonAndSaveInDb(String response) throws JSONException {
        // Cleared first so entries from an earlier response are not saved a second time.
        notificationList.clear();
        JSONObject json = new JSONObject(response);
        Log.e("notificationLiength", ":");

        JSONArray jArray = json.getJSONArray("notifications");
        if (jArray != null) {
            Log.e("NotifiNotNull", "null");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject notificationJson = jArray.getJSONObject(i);

                String not_id = notificationJson.getString("not_id");
                String not_datetime = notificationJson.getString("not_datetime");
                String not_message = notificationJson.getString("not_message");
                String not_is_read = notificationJson.getString("not_is_read");
                String app_id = notificationJson.getString("app_id");
                String sal_name = notificationJson.getString("sal_name");
                String sal_pic = notificationJson.getString("sal_pic");


                notificationList.add(new Notification(not_id, not_datetime, not_message, not_is_read, app_id, sal_name, sal_pic));
            }
            // Entries go to the database one by one, in response order.
            for (int i = 0; i < notificationList.size(); i++) {
                dbConnection.addNotification(notificationList.get(i));

            }
        } else {

            Log.e("notificationRRRR", "null");
        }


    }


    // maps the last added item to the header of its date (the part before the first space)
    private void addInHeader(String not_datetime) {
        // split(" ")[0] keeps the part before the first space; a value with no space is used
        // whole, and a null value throws.
        String date = not_datetime.split(" ")[0];
        int value = AddInHeader(date);
        // Uses data.size() - 1, so it must run right after the item is added to data. Example:
        // starting empty, date parts A, A, B give headerData [A, B] and the map {0=0, 1=0, 2=1}.
        item_header_map.put(data.size() - 1, value);
    }


    /**
     * Builds the request body as a JSON object with the keys service, cust_id and device_datetime,
     * each value passed through Utilities.getBase64FromPlainString.
     */
    private JSONObject getInputList() {

        //Creating a new Hashtable
        Hashtable data = new Hashtable();

        //Inserting values in the list
        data.put("service", Utilities.getBase64FromPlainString("get_notifications"));
        data.put("cust_id", Utilities.getBase64FromPlainString(getCustId()));
        data.put("device_datetime", Utilities.getBase64FromPlainString(Utilities.getCurrentDateTime2()));

        //returning the list
        return new JSONObject(data);
    }


    private String getCustId() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Falls back to "1" when no cust_id is stored in the default preferences.
        String cust_id = prefs.getString("cust_id", "1");
        return cust_id;
    }


    /**
     * Left swipes mark a row of the RVAdapter on mRecyclerView as pending removal, with an
     * "Archive" label on the swipe colour.
     */
    private void setSwipeForRecyclerView() {

        SwipeUtil swipeHelper = new SwipeUtil(0, ItemTouchHelper.LEFT, this) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                final int swipedPosition = viewHolder.getAdapterPosition();
                final RVAdapter adapter = (RVAdapter) mRecyclerView.getAdapter();
                adapter.pendingRemoval(swipedPosition);
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int position = viewHolder.getAdapterPosition();
                RVAdapter adapter = (RVAdapter) mRecyclerView.getAdapter();
                // A row already pending removal returns 0 swipe directions, so it cannot be swiped
                // a second time.
                if (adapter.isPendingRemoval(position)) {
                    return 0;
                }
                return super.getSwipeDirs(recyclerView, viewHolder);
            }
        };
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(swipeHelper);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        swipeHelper.setLeftSwipeLable("Archive");

        swipeHelper.setLeftcolorCode(ContextCompat.getColor(this, R.color.swipebg));
    }

    /**
     * Returns ten placeholder strings, "data item : 0" through "data item : 9".
     */
    private List<String> getData() {
        List<String> modelList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            modelList.add("data item : " + i);
        }

        return modelList;
    }


    private void viewInitialization() {
        refresh_data = (RelativeLayout) findViewById(R.id.refresh_data);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        no_data_to_show = (TextView) findViewById(R.id.no_data_to_show);

        Typeface regular = Utilities.getRegular(this);
        no_data_to_show.setTypeface(regular);
        // The database helper must exist before the lists below are read and before any fetch
        // saves through it.
        dbConnection = new dbHelper(this);


        list_notification = (StickyListHeadersListView) findViewById(R.id.list_notification);

        // Shows the stored notifications at once, before the server fetch started in onCreate
        // finishes.
        ArrayList<Notification> notificationList = new ArrayList<Notification>();
        notificationList = dbConnection.getAllNotification();
        Collections.reverse(notificationList);

        Log.e("notificationList", ":" + notificationList.size());
        for (int i = 0; i < notificationList.size(); i++) {
            data.add(notificationList.get(i));
            addInHeader(notificationList.get(i).notificationDateTime);
            Log.e("notificationDate" + (i + 1), notificationList.get(i).notificationDateTime);
        }


        Log.e("SizeHERE", "h1h1"+notificationList.size());

        // The adapter is given data, headerData and item_header_map themselves; later refreshes
        // change their contents and call notifyDataSetChanged.
        adapter = new StickyAdapter(notifications.this, data, headerData, item_header_map, R.layout.list_item_practice_header_new, R.layout.list_row_notification);
        list_notification.setAdapter(adapter);
        if (data.size() < 1) {
            no_data_to_show.setVisibility(View.VISIBLE);

        } else {
            no_data_to_show.setVisibility(View.GONE);

        }
        // The refresh control re-runs the whole fetch, including the progress dialog.
        refresh_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readNotificationFromServer();
            }
        });

    }

    // returns the index of the date in headerData, adding it when it is new
    int AddInHeader(String date) {
        // Linear search, so each call costs up to headerData.size() comparisons. Example: with [A,
        // B], date B returns 1, while date C is appended and returns 2.
        for (int i = 0; i < headerData.size(); i++) {
            if (headerData.get(i).equals(date))
                return i;
        }


        headerData.add(date);

        return headerData.size() - 1;
    }


    private void footerInitialization() {

        // viewTransparent must run first: it assigns notification_footer_text and notification,
        // which the two lines after hookClickEventsFooter recolour to mark the current tab.
        viewTransparent();
        hookClickEventsFooter();
        notification_footer_text.setTextColor(Color.parseColor("#ff3366"));
        notification.setColorFilter(Color.parseColor("#ff3366"));

    }

    /**
     * Looks up the four footer icons and labels, gives every label the same inactive colour and
     * the regular font, and sets the default icons.
     */
    private void viewTransparent() {

        Typeface light = Utilities.getLightSans(this);
        Typeface m = Utilities.getMediumSans(this);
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

    /**
     * Every tab but notifications starts its screen and finishes this one; the notifications tab
     * does nothing because it is this screen.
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
                Intent i = new Intent(getApplicationContext(), appointsments.class);
                overridePendingTransition(0, 0);
                startActivity(i);
                finish();
            }
        });

        viewNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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

    /**
     * Finds the side-menu views, sets their fonts, fills in the user's name and picture and
     * attaches click handlers. It runs from onCreate and again from onResume; setOnClickListener
     * replaces any earlier listener, so repeated calls do not stack handlers.
     */
    private void slidingpaneInit() {
        final SlidingPaneLayout slidingPaneLayout = (SlidingPaneLayout) findViewById(R.id.sliding_pane_layout);
        assert slidingPaneLayout != null;
        // This activity is the slide listener, and its three callbacks at the end of the class do
        // nothing.
        slidingPaneLayout.setPanelSlideListener(this);


        // Color.TRANSPARENT is the int 0, which as an ARGB colour is fully transparent, so the content gets
        // no fade tint while the pane slides.
        slidingPaneLayout.setSliderFadeColor(Color.TRANSPARENT);
        final TextView user_name = (TextView) findViewById(R.id.user_name);
        TextView search_text = (TextView) findViewById(R.id.search_text);
        TextView my_appointents = (TextView) findViewById(R.id.my_appointents);
        TextView notification_text = (TextView) findViewById(R.id.notification_text);
        TextView setting_text = (TextView) findViewById(R.id.setting_text);
        TextView term_and_condition_text = (TextView) findViewById(R.id.term_and_condition_text);
        TextView privacy_policy_text = (TextView) findViewById(R.id.privacy_policy_text);
        TextView textView = (TextView) findViewById(R.id.textView);

        Typeface light = Utilities.getLightSans(this);
        Typeface artista = Utilities.getAristaFont(this);
        Typeface m = Utilities.getMediumSans(this);
        Typeface regular = Utilities.getRegular(this);


        user_name.setTypeface(m);
        search_text.setTypeface(light);
        my_appointents.setTypeface(light);
        notification_text.setTypeface(light);
        setting_text.setTypeface(light);
        term_and_condition_text.setTypeface(light);
        privacy_policy_text.setTypeface(light);
        textView.setTypeface(artista);

        RelativeLayout search_salon_section = (RelativeLayout) findViewById(R.id.search_salon_section);
        RelativeLayout my_appointents_salon_section = (RelativeLayout) findViewById(R.id.my_appointents_salon_section);
        RelativeLayout notification_salon_section = (RelativeLayout) findViewById(R.id.notification_salon_section);
        RelativeLayout setting_salon_section = (RelativeLayout) findViewById(R.id.setting_salon_section);
        RelativeLayout term_condition_salon_section = (RelativeLayout) findViewById(R.id.term_condition_salon_section);
        RelativeLayout privacy_salon_section = (RelativeLayout) findViewById(R.id.privacy_salon_section);
        ImageView menu_icon = (ImageView) findViewById(R.id.menu_icon);


        TextView contact_text = (TextView) findViewById(R.id.contact_text);
        TextView feedback_text = (TextView) findViewById(R.id.feedback_text);
        TextView credits_text = (TextView) findViewById(R.id.credits_text);

        contact_text.setTypeface(light);
        feedback_text.setTypeface(light);
        credits_text.setTypeface(light);


        RelativeLayout contact_us = (RelativeLayout) findViewById(R.id.contact_salon_section);

        contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent("android.intent.action.VIEW");
                // Opens a mail composer addressed to Utilities.landeTraEmail, with an empty
                // subject and body.
                final Uri data = Uri.parse("mailto:?subject=&body=" + "&to=" + Utilities.landeTraEmail);
                emailIntent.setData(data);
                startActivity(emailIntent);
            }
        });

        final RelativeLayout feedback_salon_section = (RelativeLayout) findViewById(R.id.feedback_salon_section);
        final RelativeLayout credits_salon_section = (RelativeLayout) findViewById(R.id.credits_salon_section);

        // Feedback, settings, terms and privacy open on top of this screen, while credits, search
        // and appointments also finish it.
        feedback_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPaneLayout.closePane();
                Intent intent = new Intent(notifications.this, appFeedback.class);
                startActivity(intent);
            }
        });


        credits_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPaneLayout.closePane();
                Intent intent = new Intent(notifications.this, userCredistctivity.class);
                startActivity(intent);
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


        // The name falls back to "user1", the picture to the bundled drawable when
        // loadImageFromStorage returns null, and any exception leaves both as the layout set them.
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            String custName = prefs.getString("custName", "user1");


            user_name.setText(custName + "");

            CircleImageView profilePic = (CircleImageView) findViewById(R.id.user_profile_pic);

            Bitmap bitmap = Utilities.loadImageFromStorage(this);
            if (bitmap != null) {
                profilePic.setImageBitmap(bitmap);

            } else {


                profilePic.setImageResource(R.drawable.user_profile_pic);


            }
        } catch (Exception ex) {

        }


        menu_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slidingPaneLayout.openPane();
            }
        });


        search_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPaneLayout.closePane();
                Intent intent = new Intent(notifications.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        my_appointents_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPaneLayout.closePane();
                Intent intent = new Intent(notifications.this, appointsments.class);
                overridePendingTransition(0, 0);
                startActivity(intent);
                finish();
            }
        });


        notification_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Already on notifications, so only the pane closes.
                slidingPaneLayout.closePane();

            }
        });

        // Terms and privacy do not close the pane before opening.
        term_condition_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(notifications.this, term_and_conditions.class);
                startActivity(intent);
            }
        });

        privacy_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(notifications.this, privacy_policy_activity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Slide events need no handling here.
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
     * Polls the server every three seconds on one scheduler thread, starting at once, and each
     * tick starts another fetch thread through readNotificationFromServer. The first tick that
     * sees isShutdown true shuts the executor down and clears isRunning. Example: pausing seven
     * seconds in lets the ticks at 0, 3 and 6 seconds fetch, and the tick at 9 seconds only shuts
     * down.
     */
    private void callServiceInbackground() {


        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

        Runnable periodicTask = new Runnable() {
            public void run() {
                isRunning=true;
                if (!isShutdown)
                    readNotificationFromServer();


                if (isShutdown) {
                    executor.shutdown();
                    isRunning=false;
                }

            }
        };

        executor.scheduleAtFixedRate(periodicTask, 0, 3, TimeUnit.SECONDS);
    }


}
