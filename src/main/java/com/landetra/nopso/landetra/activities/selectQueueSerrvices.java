/*
 * Runs the screen where a user picks salon services and joins that salon's walk-in queue. Services
 * arrive as JSON in the launching intent and are parsed into queueServicesList, which the list
 * adapter shows. Each row tap toggles a service and updates the shared running state: total price,
 * summed minutes, selected names and salon id. The join button sends that state on a worker
 * thread, and a status of "1" stores queue preferences and opens QueueActivity. viewInitialization
 * must run before hookClickEvents, because it assigns joinQueue and builds the views that the
 * click handlers use.
 */
package com.landetra.nopso.landetra.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landetra.nopso.landetra.QueueActivity;
import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.Utilities;
import com.landetra.nopso.landetra.adapters.queueServicesListAdapter;
import com.landetra.nopso.landetra.dataClasses.queueServices;
import com.landetra.nopso.landetra.timeSlotAdapter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.ExecutionException;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class selectQueueSerrvices extends BaseActivity{
    /**
     * Holds the most recently created instance; viewInitialization assigns it on every onCreate.
     */
    public static selectQueueSerrvices selectQueueSerrvices_2;
    TextView salonTitleNameA2;
    queueServicesListAdapter sAdapter;
    timeSlotAdapter tAdapter;
    DateTime current;
    ProgressDialog pd;
    Context context;
    String appStatus;
    int timeOriginal;
    Button joinQueue;
    ArrayList<queueServices> queueServicesList = new ArrayList<queueServices>();
    /**
     * Running sum of the prices of selected rows, read from each row's price text; the join click
     * refuses to send while it is 0.
     */
    int total = 0;
    int time = 0;
    String sal_id = "";
    String serviceItems = "";
    /**
     * Names of the selected services in tap order; getInputListJoin joins them with commas.
     */
    ArrayList<String> serviceList = new ArrayList<String>();
    /**
     * Overwritten with the clicked row's salon id on every tap, select or deselect, and sent as
     * sal_id when joining.
     */
    String salId = "";
    String custId ="";
    String allS;
    String allSPosi;

    int yearX;
    int monthX;
    int dateX;
    String timeX;

    String priceTotal;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The runtime check keeps the status-bar colouring off older devices even though the
        // method carries the Lollipop annotation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        setContentView(R.layout.activity_select_queue_serrvices);
        // Views and fields are assigned here before any listener that reads them is attached.
        viewInitialization();
        hookClickEvents();
    }
    private void showProgressDialog() {
        pd = new ProgressDialog(this,R.style.MyTheme);
        // Cancelable, so the user can dismiss the spinner while the request still runs.
        pd.setCancelable(true);
        pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);

        pd.setMessage("Loading...");
        // A failure to show the dialog is only logged, so the request goes ahead without the
        // spinner.
        try {
            pd.show();
        } catch (Exception e) {
            Log.e("e", e.toString());
        }
    }


    /**
     * Expects pd to have been created by showProgressDialog; before that it is null.
     */
    private void hideProgressDialog() {
        if (pd.isShowing()) {
            pd.cancel();
        }
    }
    private void hookClickEvents(){
        joinQueue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero total is treated as "nothing selected", so no request is built.
                if(total == 0){
                    showCustomMessage("Please select at least one service");
                } else {
                    sendRequestTojoinQueue();
                }
            }
        });
        onBackPress();
    }
    /**
     * Returns true only when the stored StatusOfQueue value is "1", which a successful join
     * writes.
     */
    private boolean notAlreadyInQueue(){
        String get = Utilities.getDataToPrefferences("StatusOfQueue", this);
        return get.equals("1");
    }
    private void sendRequestTojoinQueue(){
        if(isNetworkAvailable()){
            showProgressDialog();
            // The request runs on its own thread because get() below blocks until the result is
            // ready.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String output=null;
                    try {
                        output = new getData(selectQueueSerrvices.this,getInputListJoin()).execute("").get();
                        try {
                            // On success the three preference entries are written before
                            // QueueActivity starts, and finish() removes this screen from the back
                            // stack.
                            if(success(output)){
                                final Intent i = new Intent(selectQueueSerrvices.this,QueueActivity.class);
                                Utilities.saveDataToPrefferences("QueueStatus","1",selectQueueSerrvices.this);
                                Utilities.saveDataToPrefferences("StatusOfQueue","1",selectQueueSerrvices.this);
                                Utilities.saveDataToPrefferences("QueueResponse",output,selectQueueSerrvices.this);
                                overridePendingTransition(0,0);
                                startActivity(i);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    // The join response is also passed to parseJson whatever the outcome,
                    // appending any sal_services entries to queueServicesList; a response without
                    // that array throws JSONException, which is only printed.
                    try {
                        parseJson(output);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after both parse attempts, whether or not the join succeeded.
                    hideProgressDialog();
                }
            });
            thread.start();
        } else {
            showCustomMessage("please connect to internet and try again");
        }
    }
    /**
     * getString throws JSONException when status or app_id is absent. app_id is stored before the
     * status test, so {"status":"0","app_id":"7"} still saves "7" and returns false.
     */
    private boolean success(String output) throws JSONException {
        final JSONObject json1 = new JSONObject(output);
        final String status = json1.getString("status");
        String appId = json1.getString("app_id");
        Utilities.saveDataToPrefferences("QueueAppId",appId,selectQueueSerrvices.this);
        if(status.equals("1")){
            return true;
        }
        else{
            return false;
        }
    }
    /**
     * Back is two-step: from the second panel it returns to the service list, and from the service
     * list it closes the activity.
     */
    private void onBackPress(){
        final View app1 = (View)findViewById(R.id.appointView1);
        final View app2 = (View)findViewById(R.id.appointView2);
        final TextView appointInst = (TextView)findViewById(R.id.appointInstructions);
        ImageView backB = (ImageView)findViewById(R.id.backButtonA1);
        backB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visibility of INVISIBLE matches neither branch, so the tap does nothing.
                if(app1.getVisibility()==View.GONE){
                    app1.setVisibility(View.VISIBLE);
                    app2.setVisibility(View.GONE);
                    appointInst.setText("Choose the services you desire");
                } else if(app1.getVisibility()==View.VISIBLE){
                    finish();
                    overridePendingTransition(0,0);
                }
            }
        });
    }
    private void viewInitialization(){
        selectQueueSerrvices_2 = this;
        salonTitleNameA2 = (TextView)findViewById(R.id.salonTitleNameA2);
        salonTitleNameA2.setText(""+ Utilities.getDataToPrefferences("QueueSalonName",this));
        joinQueue = (Button)findViewById(R.id.joinQueue);
        final View app1 = (View)findViewById(R.id.appointView1);
        final View app2 = (View)findViewById(R.id.appointView2);
        final Typeface gotham = Utilities.getGotham(this);
        final Typeface gothamB = Utilities.getGothamBold(this);
        final Typeface roboto = Utilities.getRoboto(this);
        final Intent i = getIntent();
        final String name = i.getStringExtra("name");
        final String addr = i.getStringExtra("addr");
        // The intent's JSON is parsed before the adapter is attached, so the first layout already
        // shows those services; a parse error is printed and leaves whatever rows were added
        // before it.
        final String jsonOutPut = i.getStringExtra("jsonOutPut");
        try {
            parseJson(jsonOutPut);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        //get salon id
        sal_id = i.getStringExtra("sal_id");
        // The intent's sal_id is kept in sal_id, while the join request sends salId taken from the
        // clicked row.
        TextView salonName = (TextView)findViewById(R.id.salonTitleNameA2);
        salonName.setTypeface(gotham);

        TextView refTxt = (TextView)findViewById(R.id.refTitle);
        refTxt.setTypeface(gotham);

        TextView costTxt = (TextView)findViewById(R.id.costTxt);
        costTxt.setTypeface(gotham);

        TextView availTxt = (TextView)findViewById(R.id.avaiTxt);
        availTxt.setTypeface(roboto);

        TextView monthYear = (TextView)findViewById(R.id.monthYearTxt);
        monthYear.setTypeface(roboto);

        final TextView timeTxt = (TextView)findViewById(R.id.timeTxt);
        timeTxt.setTypeface(gotham);

        final TextView timeTTxt = (TextView)findViewById(R.id.timeTypeTxt);
        timeTTxt.setTypeface(gothamB);

        TextView serTxt = (TextView)findViewById(R.id.serviceTxt);
        serTxt.setTypeface(roboto);

        final TextView costCount = (TextView)findViewById(R.id.costCount);
        costCount.setTypeface(gothamB);

        final TextView costType = (TextView)findViewById(R.id.costType);
        costType.setTypeface(gothamB);

        final TextView timeCount = (TextView)findViewById(R.id.timeCount);
        timeCount.setTypeface(gothamB);

        final TextView appointInst = (TextView)findViewById(R.id.appointInstructions);
        appointInst.setTypeface(roboto);
        appointInst.setText("Choose the services you desire");

        final String[] ss= {"Haircut","Hair Coloring","Massage","Threading","Shave","Manicure"};
        final String[] ss1 = {"15","15","45","30","5","50"};
        // The adapter works on the same list object, so rows appended later appear once
        // notifyDataSetChanged is called.
        sAdapter = new queueServicesListAdapter(this,queueServicesList);
        ListView serviceListView = (ListView)findViewById(R.id.serviceList);
        serviceListView.setAdapter(sAdapter);

        serviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView price = (TextView)view.findViewById(R.id.servicePrice);
                // The code below treats 1 from selectClick as "now selected" and 0 as "now
                // deselected"; only those two values change the time and total.
                int status = sAdapter.selectClick(position);
                sAdapter.notifyDataSetChanged();
                // A deselected service leaves the list, as its price leaves the total.
                if (status == 1) serviceList.add(queueServicesList.get(position).sserName);
                else serviceList.remove(queueServicesList.get(position).sserName);
                salId=queueServicesList.get(position).salId;
                Log.e("idHere",salId);
                if(status == 0){
                    // timeOriginal keeps the sum of selected minutes, and time follows it for
                    // display and for app_est_duration. For example, 45 + 30 leaves both at 75.
                    time = timeOriginal - Integer.parseInt(queueServicesList.get(position).sserTime);
                    timeOriginal = time;
                    time = convertTimeto60Min(time);
                    // The price comes from the row's visible servicePrice text, not from
                    // sser_rate; text that is not a whole number makes parseInt throw
                    // NumberFormatException.
                    total = total - Integer.parseInt((String)price.getText());
                }else if(status == 1){
                    time = timeOriginal + Integer.parseInt(queueServicesList.get(position).sserTime);
                    timeOriginal = time;
                    time = convertTimeto60Min(time);
                    total = total + Integer.parseInt((String)price.getText());
                }
                // From 60 on, hours and minutes are shown: 75 shows "1 hr" and " 15 mins". Below
                // 60, 45 shows as "45" and " mins".
                if(time<60){

                    timeCount.setText(String.valueOf(time));
                    timeTTxt.setText(" mins");

                } else {
                    timeCount.setText(String.valueOf(time/60) + " hr");
                    // Whole hours drop the minutes part: 120 shows "2 hr" with an empty type text.
                    if((time % 60)!=0) {
                        timeTTxt.setText(" " + String.valueOf(time % 60) + " mins");
                    } else{
                        timeTTxt.setText("");
                    }

                }
                // The cost is refreshed on every tap, including taps that leave the total
                // unchanged.
                costCount.setText(String.valueOf(total));
            }
        });
        Button next = (Button)findViewById(R.id.nextButtonA1);
        // Next only closes the screen; it sends nothing.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Keeps the summed minutes whole: 75 gives 75 and 45 gives 45, so a selection over an hour is
     * shown and sent as it is.
     */
    private int convertTimeto60Min(int time){
        return time;
    }
    /**
     * Loads services with the fixed request from getInputList and appends them to
     * queueServicesList on a worker thread, since get() blocks; without a network only a message
     * is shown.
     */
    private void fetchServicesFromserver(){
        if(isNetworkAvailable()){
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String output = null;
                    try {
                        output = new getData(selectQueueSerrvices.this,getInputList()).execute("").get();
                        try {
                            parseJson(output);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    Log.e("outPut",output);
                }
            });
            thread.start();
        } else{
            showCustomMessage("please connect to internet to get services");
        }
    }
    /**
     * Appends and never clears, so each call adds rows after the existing ones. Each array entry
     * must have all six keys; a missing key throws JSONException, which stops the loop with the
     * earlier entries already added.
     */
    private void parseJson(String result) throws JSONException {
         Log.e("parseArray",""+result);
        final JSONObject jsonObject = new JSONObject(result);
        final JSONArray jArray = jsonObject.getJSONArray("sal_services");
        for(int i=0;i<jArray.length();i++){
            final JSONObject salonList = jArray.getJSONObject(i);
            final String sser_id = salonList.getString("sser_id");
            final String ser_id = salonList.getString("ser_id");
            final String sal_id = salonList.getString("sal_id");
            final String sser_rate = salonList.getString("sser_rate");
            final String sser_time = salonList.getString("sser_time");
            final String ser_name = salonList.getString("ser_name");
            Log.e("SALID", sal_id);
            queueServicesList.add(new queueServices(sser_id,ser_id,sal_id,sser_rate,sser_time,ser_name));
        }

    }
    /**
     * Every value is passed through Utilities.getBase64FromPlainString before it goes into the
     * table, and the service name, salon id and date are fixed.
     */
    private JSONObject getInputList(){
        final Hashtable serviceData = new Hashtable();
        serviceData.put("service", Utilities.getBase64FromPlainString("sal_servs_techs"));
        serviceData.put("sal_id", Utilities.getBase64FromPlainString("1"));
        serviceData.put("app_date",Utilities.getBase64FromPlainString("2017-02-27"));
        return new JSONObject(serviceData);
    }
    /**
     * Builds the join request from the state the row taps left behind: names, total, minutes and
     * the last-clicked salon id.
     */
    private JSONObject getInputListJoin(){
        final Hashtable serviceData = new Hashtable();
        // Rebuilds serviceItems from scratch: ["Shave","Massage"] gives "Shave,Massage". An empty
        // list leaves the previous value in place.
        for(int i=0;i<serviceList.size();i++){
            if(i!=0){
                serviceItems += "," + serviceList.get(i);
            } else {
                serviceItems = serviceList.get(i);
            }
        }
        serviceData.put("service",Utilities.getBase64FromPlainString("make_appointment"));
        serviceData.put("app_services",Utilities.getBase64FromPlainString(serviceItems));
        serviceData.put("app_price",Utilities.getBase64FromPlainString(String.valueOf(total)));
        // This sends the summed minutes of the selected services.
        serviceData.put("app_est_duration",Utilities.getBase64FromPlainString(String.valueOf(time)));
        // Type and status are fixed strings, not taken from the UI.
        serviceData.put("app_type",Utilities.getBase64FromPlainString("walking"));
        serviceData.put("app_status",Utilities.getBase64FromPlainString("accepted"));
        serviceData.put("sal_id",Utilities.getBase64FromPlainString(salId));
        serviceData.put("cust_id",Utilities.getBase64FromPlainString(getCustId()));
        // The device's current date-time goes with the request through
        // Utilities.getCurrentDateTime2.
        serviceData.put("device_datetime", Utilities.getBase64FromPlainString(Utilities.getCurrentDateTime2()));
        Log.e("serviceItems",serviceItems + ":"+total+"::" +
                "timesalId"+salId+"custId:"+getCustId()+"time:"+Utilities.getCurrentDateTime2());
        return new JSONObject(serviceData);
    }
    /**
     * Reads cust_id from the default shared preferences and returns "1" when none is stored.
     */
    private String getCustId(){
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final String custId = prefs.getString("cust_id", "1");
        return custId;
    }
    /**
     * Shows a long Snackbar anchored to the coordinatorLayout view, with a green background and
     * white text; the snackbar's own padding is cleared and the text view gets its own.
     */
    public void showCustomMessage(String message){
        final CoordinatorLayout mCoordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinatorLayout);
        Snackbar snackbar = Snackbar.make(mCoordinatorLayout,message,Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.BLACK);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#28a755"));
        snackbarView.setPadding(0,0,0,0);
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setPadding(10,101,10,10);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }
}
