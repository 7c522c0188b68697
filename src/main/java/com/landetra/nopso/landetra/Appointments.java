/*
 * Lists the customer's appointments and keeps them in step with the server while the screen is in
 * front. Stored appointments load into list, which backs the adapter. A 5-second poller, started
 * from viewInitialization or onResume, asks the server for the customer's appointments. Each reply
 * is parsed into list, written over the stored rows and read back, sorted, to refresh the view.
 * The flags isRunning, isFetching and isShutdown are shared by the lifecycle methods, the poller
 * thread and the fetch thread. The lifecycle sets isShutdown, the poller honours it on its next
 * tick, and isFetching keeps the poller from starting a second fetch while one is waiting.
 */
package com.landetra.nopso.landetra;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.landetra.nopso.landetra.activities.BaseActivity;
import com.landetra.nopso.landetra.adapters.ViewPagerAdapter;
import com.landetra.nopso.landetra.adapters.customAdapterAppointments;
import com.landetra.nopso.landetra.dataClasses.Salon;
import com.landetra.nopso.landetra.dataClasses.appointmentList;
import com.landetra.nopso.landetra.dataClasses.technicianAppointment;
import com.landetra.nopso.landetra.databases.dbHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Appointments extends AppCompatActivity {
    View root;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    ViewPagerAdapter viewPagerAdapter;
    /**
     * These are scratch results of setLeftAndRightCount, which parseJson reads right after the
     * call for the appointment it is building.
     */
    int totalLeftCount = 0;
    int totalRightCount = 0;
    int reminder = 0;
    int totalCount = 0;
    dbHelper dbConnection;
    ArrayList<Salon> favSalonList = new ArrayList<>();
    ArrayList<Salon> nonFavSalonList = new ArrayList<>();
    /**
     * Technician and salon rows are loaded once in viewInitialization, and getTechName and
     * getSalonName search only these copies.
     */
    ArrayList<technicianAppointment> techInDbList = new ArrayList<>();
    ArrayList<Salon> salonInDB = new ArrayList<>();
    ListView appointmentListView;
    customAdapterAppointments adapter;
    TextView noAppointment;
    /**
     * isFetching is true from the start of a fetch until its thread ends. isRunning is true while
     * a poller is scheduled. isShutdown is true once the activity leaves the foreground, and it
     * tells the poller to stop.
     */
    boolean isFetching = false;
    boolean isRunning = false;
    boolean isShutdown = false;
    /**
     * This list backs the adapter. parseJson and notifyAdapter refill it in place and sortList
     * reorders it, and each of these runs on the UI thread.
     */
    ArrayList<appointmentList> list = new ArrayList<>();

    @Override
    public void onResume() {
        // isShutdown is cleared first. If a pause and a resume fall within one 5-second tick, the
        // old poller never sees the flag, so it keeps running with isRunning still true and no
        // second poller is started.
        super.onResume();
        Log.e("onResume", "called");
        isShutdown = false;
        if (!isRunning) { //if service is running.. do not call it..
            callServiceInbackground();
        }
        overridePendingTransition(0, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar is coloured only on Lollipop and later, where setStatusBarColor exists.
        // Translucency is cleared and system-bar backgrounds are enabled so that the colour shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        setContentView(R.layout.activity_appointments);
        // viewInitialization looks up views and starts the poller, so the layout must be set
        // before it runs.
        viewInitialization();
        hookClickEvents();
        Utilities.getDataToPrefferences("AllServices", getApplicationContext());

    }

    private void hookClickEvents() {

    }

    private void viewInitialization() {

        noAppointment = (TextView) findViewById(R.id.noAppointment);
        appointmentListView = (ListView) findViewById(R.id.appointment_list_view);
        // Technicians and salons are loaded before any fetch starts, because parseJson resolves
        // names from these lists.
        dbConnection = new dbHelper(Appointments.this);
        techInDbList.clear();
        salonInDB.clear();
        techInDbList = dbConnection.getAllTechnicianAppointment();
        salonInDB = dbConnection.getSalonList();
        Typeface gotham = Utilities.getGotham(this);
        Typeface gothamB = Utilities.getGothamBold(this);
        Typeface roboto = Utilities.getRoboto(this);
        list = dbConnection.getAllAppointment();

        Log.e("testingAlert", "_________________");
        for (int i = 0; i < list.size(); i++) {
            Log.e("salId", ":" + list.get(i).salId + "salName" + list.get(i).salonName + "techId" + list.get(i).techId + "TechName" + list.get(i).techName);
        }
        Log.e("sizeAppointment", "" + list.size());

        noAppointment.setTypeface(gothamB);
        // The empty-list message is set only here, from the stored rows; the later refresh path
        // does not change it.
        if (list.size() == 0) {
            noAppointment.setVisibility(View.VISIBLE);
        } else {
            noAppointment.setVisibility(View.GONE);
        }
        // Finished and rejected appointments are moved to the end before the adapter first sees
        // the list.
        sortList();
        adapter = new customAdapterAppointments(list, Appointments.this);
        appointmentListView.setAdapter(adapter);

        // On a fresh activity isRunning is still false, so the first poller starts here, and
        // onResume, which runs right after, then finds the flag set.
        if (!isRunning) {//if service is running.. do not call it..
            callServiceInbackground();
        }
    }

    public void getAppointmentFromServer() { // to connect to server and fetch and parse and save data
        // isFetching is set on the poller thread before the worker starts, so the next tick skips
        // fetching while this request is still waiting.
        isFetching = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // With no network, the thread does nothing except clear isFetching in finally.
                    if (Utilities.isNetworkAvailable(Appointments.this)) {

                        // get() blocks this worker thread, not the UI thread, until the request's
                        // result is ready. An interrupt or a failure inside the task lands in the
                        // catches below.
                        final String output = new BaseActivity.getData(Appointments.this, getInputList()).execute("").get();
                        Log.e("outPutNew", output);

                        // list is the adapter's data, so it is changed on the UI thread only.
                        runOnUiThread(new Runnable() { public void run() {
                        try {
                            // The order matters. parseJson fills list from the reply,
                            // saveDataToLocalDb replaces the stored rows with it, and
                            // notifyAdapter reads those rows back and sorts them for display.
                            parseJson(output);
                            saveDataToLocalDb();
                            notifyAdapter();
                        } catch (JSONException e) {
                            Log.e("err11", e.toString());
                            // A response that is not the expected JSON ("" when the server
                            // cannot be reached) keeps the stored appointments, which are shown
                            // again.
                            e.printStackTrace();
                            notifyAdapter(); // parseJson cleared the adapter's list

                        }
                        }});
                    }
                } catch (InterruptedException e) {
                    Log.e("outPutError", e.toString());
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } finally {
                    // isFetching is cleared whether or not the fetch succeeded; the UI-thread work
                    // posted above may still run after this point.
                    isFetching = false;
                }
            }
        });
        thread.start();
    }


    @Override
    public void onBackPressed() {
        // This override and the onStop, onDestroy and onPause overrides only raise isShutdown. The
        // poller stops itself on its next tick, up to 5 seconds later.
        isShutdown = true;
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        isShutdown = true;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        isShutdown = true;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        isShutdown = true;
        super.onPause();
    }

    /**
     * Each call creates a new single-thread scheduler. The first tick runs at once and then every
     * 5 seconds. isRunning becomes true when the task is scheduled, so onResume right after
     * onCreate starts no second one.
     */
    private void callServiceInbackground() {
        // The executor is captured by the task so that the task can shut down its own scheduler.
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        isRunning = true;

        Runnable periodicTask = new Runnable() {
            public void run() {
                // Invoke method(s) to do the work
                isRunning = true;
                // A tick that finds a fetch still waiting does nothing, so this poller does not
                // start overlapping requests.
                if (!isFetching && !isShutdown) {
                    Log.e("service", "called");
                    getAppointmentFromServer();
                }

                // This check comes after the fetch step. Once a tick sees the shutdown, it ends
                // the scheduler and clears isRunning, which lets a later onResume start a fresh
                // poller.
                if (isShutdown) {
                    executor.shutdown();
                    isRunning = false;
                }
            }
        };
        executor.scheduleAtFixedRate(periodicTask, 0, 5, TimeUnit.SECONDS);
    }

    private void notifyAdapter() {
        // The same list object given to the adapter is cleared and refilled from the database, not
        // replaced. After a parse failure, the stored rows are what is shown again.
        list.clear();
        ArrayList<appointmentList> list2 = dbConnection.getAllAppointment();
        Log.e("sizeAfterNotify", "" + list2.size());
        for (int i = 0; i < list2.size(); i++) {
            list.add(list2.get(i));
        }
        sortList();
        // When this is called on the UI thread, as both calls in this file are, runOnUiThread runs
        // the notify at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * This is a stable partition: finished and rejected items move to the end and keep their
     * relative order. For example, [A, B finished, C, D rejected] becomes [A, C, B, D].
     */
    private void sortList() {// to move the expire item to the bottom
        ArrayList<appointmentList> tempList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            // appStatus must be non-null for every entry, since equals is called on it.
            if (list.get(i).appStatus.equals("finished") || list.get(i).appStatus.equals("rejected")) {
                tempList.add(list.get(i));
                list.remove(i);
                // i is stepped back because remove shifts the next item into index i, which would
                // otherwise be skipped.
                i--;
            }
        }

        for (int i = 0; i < tempList.size(); i++) {
            list.add(tempList.get(i));
        }
    }


    /**
     * An empty list clears the database too, so an appointment the server no longer lists (the
     * last one cancelled) is not shown again.
     */
    private void saveDataToLocalDb() {

        // Every stored appointment is deleted first, then the rows are inserted in parse order, so
        // the database holds exactly the latest reply.
        dbConnection.clearAppointment(Appointments.this);//clear db
        Log.e("SavingHere:", "" + list.size());
        for (int i = 0; i < list.size(); i++) {
            dbConnection.addAppointments(list.get(i));
        }


    }

    private void parseJson(String result) throws JSONException {//to parse and save data to global list
        // list is cleared before parsing. A reply that fails part-way leaves only the entries read
        // so far, and the caller then reloads from the database.
        list.clear();
        Log.e("parseArrayNEW", result + "");
        JSONObject json = new JSONObject(result);
        // The reply must be an object with an "appointment" array, and each entry must hold all
        // thirteen keys read below, or getString throws JSONException.
        JSONArray jArray = json.getJSONArray("appointment");
        for (int i = 0; i < jArray.length(); i++) {

            JSONObject salonList = jArray.getJSONObject(i);
            String app_id = salonList.getString("app_id");
            String app_created = salonList.getString("app_created");
            String app_services = salonList.getString("app_services");
            String app_price = salonList.getString("app_price");
            String app_est_duration = salonList.getString("app_est_duration");
            String app_start_time = salonList.getString("app_start_time");
            String app_end_time = salonList.getString("app_end_time");
            String app_type = salonList.getString("app_type");
            String app_slots = salonList.getString("app_slots");
            String app_status = salonList.getString("app_status");
            String sal_id = salonList.getString("sal_id");
            String cust_id = salonList.getString("cust_id");
            String tech_id = salonList.getString("tech_id");

            // This fills totalLeftCount and totalRightCount from the services string just before
            // they are passed into the new entry.
            setLeftAndRightCount(app_services);
            // Technician and salon names come from the local lists and are null for ids not found
            // there.
            list.add(new appointmentList(app_id, app_created, app_services, app_price, app_est_duration, app_start_time, app_end_time, app_type, app_slots, app_status, sal_id, cust_id, tech_id, getTechName(tech_id), getSalonName(sal_id), totalLeftCount, totalRightCount, "", "", "", "", "", ""));

        }
    }

    /**
     * Counts the commas in ss and splits that count into two halves, with the odd one going left.
     * "a,b,c" has 2 commas and gives 1 and 1, "a,b,c,d" has 3 and gives 2 and 1, and a string with
     * no comma gives 0 and 0.
     */
    private void setLeftAndRightCount(String ss) {

        totalCount = 0;
        totalLeftCount = 0;
        totalRightCount = 0;
        for (int i = 0; i < ss.length(); i++) {
            System.out.println(ss.charAt(i));
            if (String.valueOf(ss.charAt(i)).equals(",")) {
                totalCount++;
            }
        }

        if (totalCount % 2 == 0) {
            totalLeftCount = (totalCount / 2);
            totalRightCount = (totalCount / 2);
        } else {
            totalLeftCount = (totalCount / 2);
            totalRightCount = (totalCount / 2);
            totalLeftCount = totalLeftCount + 1;
        }
    }

    /**
     * This is a linear search of salonInDB: the first matching salId wins, and null is returned
     * when none matches.
     */
    private String getSalonName(String sal_id) {
        String salname = null;
        for (int i = 0; i < salonInDB.size(); i++) {
            if (salonInDB.get(i).salId.equals(sal_id)) {
                salname = salonInDB.get(i).salname;
                break;
            }
        }
        return salname;
    }

    /**
     * The same search runs over techInDbList by techID and returns null when no technician
     * matches.
     */
    private String getTechName(String tech_id) {
        String techName = null;
        for (int i = 0; i < techInDbList.size(); i++) {
            if (techInDbList.get(i).techID.equals(tech_id)) {
                techName = techInDbList.get(i).techName;
                break;
            }
        }
        return techName;
    }

    /**
     * Builds the request body from the service name and the customer id, each passed through
     * Utilities.getBase64FromPlainString.
     */
    private JSONObject getInputList() {//to creating a hash table and send it to getData

        Hashtable<String, String> serviceData = new Hashtable<String, String>();
        serviceData.put("service", Utilities.getBase64FromPlainString("lst_cust_appointments"));
        serviceData.put("cust_id", Utilities.getBase64FromPlainString(getCustId()));
        return new JSONObject(serviceData);
    }

    private String getCustId() {
        // Falls back to "1" when no cust_id is stored in the default shared preferences.
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getString("cust_id", "1");
    }

}
