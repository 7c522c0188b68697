/*
 * Shows the customer's appointments in a ListView and refreshes them from the server every five
 * seconds while the screen is active. onCreate loads stored technicians, salons and appointments
 * from dbHelper, orders the appointments and binds the adapter, then starts a single-thread
 * poller. On each tick, unless a request is pending or the activity is paused,
 * getAppointmentFromServer sends the request on a new thread. On the UI thread the reply is then
 * parsed into list, written to the database and read back into list before the adapter is
 * notified. The static allAppointments reference lets notificationReceived start the same fetch
 * from outside this class.
 */
package com.landetra.nopso.landetra.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;

import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.Utilities;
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

public class AllAppointments extends AppCompatActivity {
    ListView appointmentListView;
    dbHelper dbConnection;

    /**
     * Technicians read once in viewInitialization; getTechName searches only this snapshot, so a
     * technician stored later gets a null name until the activity is created again.
     */
    ArrayList<technicianAppointment>techInDbList = new ArrayList<>();

    ArrayList<Salon> salonInDB = new ArrayList<>();

    /**
     * Set when a request starts and cleared when its worker thread ends, so a poller tick that
     * arrives while a request is pending skips its fetch.
     */
    boolean isFetching=false;

    /**
     * True while a poller executor is alive; onResume starts a new poller only when this is false.
     */
    boolean isRunning = false;

    /**
     * Set by onPause and cleared by onResume; the poller reads it on every tick and shuts itself
     * down once it sees it set.
     */
    boolean isShutdown = false;

    boolean isInFront;
    customAdapterAppointments adapter;

    /**
     * The appointments the adapter displays; after the adapter is created this list is cleared and
     * refilled in place, followed by notifyDataSetChanged, rather than replaced.
     */
    ArrayList<appointmentList> list = new ArrayList<>();

    int i=0;

    public static AllAppointments allAppointments;// used to update the listView from push notification


    /**
     * Fetches only when isInFront is true; otherwise nothing is requested here and the poller
     * picks up changes on a later tick.
     */
    public void notificationReceived()
    {
        if(isInFront) {
            getAppointmentFromServer();
        }
    }





    /**
     * If the activity is paused and resumed within one 5-second interval, the old executor never
     * sees isShutdown set, isRunning stays true and no second poller is started; the old one
     * simply continues.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isShutdown = false;
        if(!isRunning)
        {
            callServiceInbackground();
        }
        // Passing 0 for both resources turns off the transition animation.
        overridePendingTransition(0, 0);
    }



    @Override
    protected void onPause() {
        isShutdown = true; // the poller stops at its next tick; onResume starts it again
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_appointments);
        allAppointments  = this;
        viewInitialization();
        callServiceInbackground();// to fetch appointmetns from server every 5 seconds
    }




    /**
     * Each call creates its own single-thread scheduled executor that runs the task at once and
     * then every 5 seconds. The task shuts its own executor down when it sees isShutdown. For
     * example, after a pause at t=2s the tick at t=5s skips the fetch, shuts the executor down and
     * sets isRunning to false.
     */
    private void callServiceInbackground() {
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        isRunning = true; // so onResume right after onCreate starts no second poller
        final Runnable periodicTask = new Runnable() {
            public void run() {
                // Set again on every tick so the flag stays true for as long as this executor
                // keeps running.
                isRunning = true;
                if(!isFetching && !isShutdown) {
                    Log.e("service","called");
                getAppointmentFromServer();
                }
                if(isShutdown) {
                    executor.shutdown();
                    isRunning = false;
                }
            }
        };
        executor.scheduleAtFixedRate(periodicTask, 0, 5, TimeUnit.SECONDS);
    }





    /**
     * Rebuilds list from the database instead of from the parsed reply, so the screen shows
     * exactly what was stored, then moves closed appointments to the end. When called on the UI
     * thread, runOnUiThread runs the notify at once; from any other thread it posts it.
     */
    private void notifyAdapter() {

        list.clear();
        ArrayList<appointmentList> list1  = dbConnection.getAllAppointment();

        Log.e("sizeAfterNotify",""+list1.size());
        for(int i=0; i<list1.size(); i++)
        {
            list.add(list1.get(i));
        }

        sortList();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            adapter.notifyDataSetChanged(); // to update the list
            }
        });


    }

    /**
     * Stable partition in place: appointments whose appStatus is exactly "finished" or "rejected"
     * go to the end, and both groups keep their relative order. Example: [pending A, finished B,
     * confirmed C, rejected D] becomes [A, C, B, D].
     */
    private void sortList() {

        ArrayList<appointmentList> tempList = new ArrayList<>(); // used to keep all finished and rejeted appointments seperate from pendinga dn confirmed appointments
        for (int i=0; i<list.size(); i++)
        {
            if(list.get(i).appStatus.equals("finished") || list.get(i).appStatus.equals("rejected"))
            {
                tempList.add(list.get(i));
                list.remove(i);
                i--; // the next item has moved into this index
            }
        }
        for(int i=0; i<tempList.size(); i++)
        {
            list.add(tempList.get(i));
        }

    }


    /**
     * isFetching is set before the thread starts so the very next poller tick already sees it.
     * Without a network connection no request is made, and the finally block still clears the
     * flag.
     */
    public void getAppointmentFromServer() {
        isFetching = true;
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {


                    if( Utilities.isNetworkAvailable(AllAppointments.this)) {
                        // get() blocks this worker thread, not the UI thread, until the request
                        // returns.
                        final String outPut = new BaseActivity.getData(AllAppointments.this, getInputList()).execute("").get();// call an async thread and get output
                        Log.e("outPutNew", outPut);
                        // list is the adapter's data, so it is changed on the UI thread only.
                        runOnUiThread(new Runnable() { public void run() {
                        try {
                            // to parse response from server and save it to local databse and notify adaptr
                            parseJson(outPut);
                            saveDataToLocalDb();
                            notifyAdapter();
                        } catch (JSONException e1) {
                            Log.e("err11", e1.toString());
                            e1.printStackTrace();
                            notifyAdapter(); // parseJson cleared the adapter's list; the stored rows come back
                        }
                        }});

                    }


                } catch (InterruptedException e) {
                    // An interrupted or failed request is only logged; list and the database are
                    // left unchanged and the next tick tries again.
                    Log.e("outPutError", e.toString());
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } finally {
                    isFetching = false;
                }
            }
        });
        thread.start();
    }



    /**
     * Replaces every stored appointment with the current contents of list, with one
     * addAppointments call per entry. It runs only after parseJson succeeded, and notifyAdapter
     * then reads these rows back.
     */
    private void saveDataToLocalDb() {

        // an empty list clears it too, so an appointment the server no longer lists is not shown again
        dbConnection.clearAppointment(AllAppointments.this);


        Log.e("SavingHere:",""+list.size());
            // to save items to local db
        for(int i=0; i<list.size(); i++)
        {

            dbConnection.addAppointments(list.get(i));
        }


    }


    /**
     * Clears list first, then appends one appointmentList per element of the "appointment" array.
     * getJSONArray or any getString throws JSONException when a key is missing. That leaves list
     * empty or partly filled and skips saveDataToLocalDb. Technician and salon names are looked up
     * by id and are null when not found.
     */
    private void parseJson(String result) throws JSONException {
        list.clear();

        Log.e("parseArrayNEW",""+result);

        //Getting the parent json object from the string
        JSONObject json = new JSONObject(result);

        //Getting the array of appointments from the json object
        JSONArray jArray = json.getJSONArray("appointment");

        //Saving the appointments to our appointment list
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
            list.add(new appointmentList(app_id, app_created, app_services, app_price, app_est_duration, app_start_time, app_end_time,
                    app_type, app_slots, app_status, sal_id, cust_id, tech_id,getTechName(tech_id), getSalonName(sal_id),0,0,"","","","","","")); // to add items to an arrayList
        }


    }

    /**
     * Linear search over salonInDB where the first matching salId wins; returns null when no salon
     * has that id.
     */
    private String getSalonName(String sal_id) { // used to get salonName from database using sal_id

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
     * Linear search over techInDbList where the first matching techID wins; returns null when no
     * technician matches.
     */
    private String getTechName(String tech_id) { // used to get techName from database using tech_id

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
     * Builds the request body from a service name and the customer id, each passed through
     * Utilities.getBase64FromPlainString. The raw Hashtable is then wrapped in a JSONObject.
     */
    private JSONObject getInputList() {

        Hashtable serviceData = new Hashtable();
        // add cmd
        serviceData.put("service", Utilities.getBase64FromPlainString("lst_cust_appointments"));
        serviceData.put("cust_id", Utilities.getBase64FromPlainString(getCustId()));


        return new JSONObject(serviceData);
    }

    /**
     * Falls back to "1" when no cust_id has been stored in the default shared preferences.
     */
    private String getCustId() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return sharedPrefs.getString("cust_id", "1");
    }

    /**
     * Technicians and salons must be loaded before any parseJson call, because the name lookups
     * read these lists. list is replaced here with the stored appointments before the adapter is
     * built around it.
     */
    private void viewInitialization() {

        dbConnection = new dbHelper(this);
        techInDbList = dbConnection.getAllTechnicianAppointment();
        salonInDB = dbConnection.getSalonList();

        appointmentListView = (ListView)findViewById(R.id.appointment_list_view);

        list = dbConnection.getAllAppointment(); // to get appointments from local db
        for(int i=0; i<list.size(); i++)
        {
            Log.e("cost"+(i+1), list.get(i).appointmentCost);
        }
        sortList(); // to sort list to parate different categories

        adapter = new customAdapterAppointments(list,this);
        appointmentListView.setAdapter(adapter);

    }



}
