/*
 * Shows the live state of one queued appointment; its id, salon name and address are read from
 * stored preferences. When the stored StatusOfQueue is "1", a 5-second poller sends a
 * get_appointment request on a new thread for each tick. parseJson turns each reply into the
 * customers-ahead count, the leave control's visibility and a stored isServing value. A "finished"
 * reply hands off to Utilities.ClearQueue and shows the empty-queue view. onPause raises
 * isShutdown, and the poller stops itself on its next tick and clears isRunning.
 */
package com.landetra.nopso.landetra;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landetra.nopso.landetra.activities.BaseActivity;

import java.util.Hashtable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class QueueActivity extends BaseActivity {
    TextView queueNum;
    TextView cusTxt;
    TextView salonName;
    TextView salonAddr;
    TextView timer;
    TextView leave;

    ProgressDialog pd;

    int status = 0;
    boolean isFetching = false;
    boolean isRunning = false;
    boolean isShutdown = false;

    @Override
    public void onResume() {
        super.onResume();
        // isShutdown is cleared before the status check, so a poller still scheduled from before
        // the pause keeps isRunning true and simply carries on.
        isShutdown = false;
        if (Utilities.getDataToPrefferences("StatusOfQueue", QueueActivity.this).equals("1")) {//if status of queue is on
            if (!isRunning) { //if service is running.. do not call it..
                callServiceInbackground();
            }
        } else {
            // With the queue off, only the empty-queue view is shown and no poller is started.
            findViewById(R.id.queueDataView).setVisibility(View.GONE);
            findViewById(R.id.noQueueYet).setVisibility(View.VISIBLE);
        }

        overridePendingTransition(0, 0);


    }

    @Override
    protected void onPause() {
        isShutdown = true;
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue);
        viewInitialization();
        hookClickEvents();
        // Must follow viewInitialization, which assigns leave. The stored status decides what
        // shows: "serving" hides leave, "finished" clears the stored queue, and any other value
        // shows leave.
        String queueStatus = Utilities.getDataToPrefferences("isServing", QueueActivity.this);
        if (queueStatus.equals("serving")) {
            leave.setVisibility(View.GONE);
        } else if (queueStatus.equals("finished")) { //Clear all the fields
            Utilities.ClearQueue(QueueActivity.this);
        } else {
            leave.setVisibility(View.VISIBLE);
        }
        // The queue view, with the stored salon name and address, shows only while StatusOfQueue
        // is "1". The poller also starts here, and onResume repeats the same check.
        if (Utilities.getDataToPrefferences("StatusOfQueue", QueueActivity.this).equals("1")) {//if status of queue is on
            findViewById(R.id.queueDataView).setVisibility(View.VISIBLE);
            findViewById(R.id.noQueueYet).setVisibility(View.GONE);
            String queueSalonName = Utilities.getDataToPrefferences("QueueSalonName", QueueActivity.this);
            String queueSalonAddr = Utilities.getDataToPrefferences("QueueSalonAddr", QueueActivity.this);
            salonName.setText(queueSalonName);
            salonAddr.setText(queueSalonAddr);

            if (!isRunning) { //if service is running.. do not call it..
                callServiceInbackground();
            }
        } else {
            findViewById(R.id.queueDataView).setVisibility(View.GONE);
            findViewById(R.id.noQueueYet).setVisibility(View.VISIBLE);
        }

    }

    private void showProgressDialog() {
        pd = new ProgressDialog(QueueActivity.this, R.style.MyTheme);
        pd.setCancelable(true);//also back press cancells.
        pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        pd.setMessage("Loading...");
        // show() is wrapped so that a failure to display only logs, and pd stays assigned for
        // hideProgressDialog.
        try {
            pd.show();
        } catch (Exception e) {
            Log.e("e", e.toString());

        }
    }

    /**
     * Same scheme as the appointment poller: a new single-thread scheduler per call, a first tick
     * at once, then every 5 seconds, stopping itself once isShutdown is seen.
     */
    private void callServiceInbackground() {
        // Here isRunning is set inside the task, so it turns true only once the first tick runs.
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

        Runnable periodicTask = new Runnable() {
            public void run() {
                // Invoke method(s) to do the work
                isRunning = true;
                // connectToserver returns as soon as it has started its thread, so each tick
                // launches a request without waiting for the previous reply.
                if (!isFetching && !isShutdown) {

                    connectToserver();
                }

                // A tick that sees isShutdown stops its own scheduler and clears isRunning, so
                // that a later onResume can start a new one.
                if (isShutdown) {
                    executor.shutdown();
                    isRunning = false;
                }
            }
        };
        executor.scheduleAtFixedRate(periodicTask, 0, 5, TimeUnit.SECONDS);
    }

    private void connectToserver() {// to connect to server and fetch and parse and save data
        // The request runs on its own thread because fetchAndSaveDataToLocalDb blocks until the
        // reply arrives.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                fetchAndSaveDataToLocalDb();
            }
        });
        thread.start();
    }

    private void fetchAndSaveDataToLocalDb() {

        try {
            // With no network, the tick does nothing and the screen keeps its current values.
            if (isNetworkAvailable()) {
                // get() blocks this thread until getData's result is ready.
                String output = new getData(QueueActivity.this, getInputList()).execute("").get();
                Log.e("QueueOutPut", output);
                try {
                    // Any parse failure, such as a reply without the expected keys, is logged, and
                    // the screen keeps its last values.
                    parseJson(output);
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                    e.printStackTrace();
                }
            }
        } catch (
                InterruptedException e
                )

        {
            Log.e("outPutError", e.toString());
            e.printStackTrace();
        } catch (
                ExecutionException e
                )

        {
            e.printStackTrace();
        }
    }

    private void parseJson(String result) throws JSONException {
        JSONObject json = new JSONObject(result);

        // The reply must hold an "appointment" object with cust_in_queue and app_status, or
        // JSONException reaches the caller. Both values are read here, before the UI block is
        // posted, and captured as final strings.
        final String cust_in_queue = json.getJSONObject("appointment").getString("cust_in_queue");
        Log.e("cust_In_queue", cust_in_queue);
        final String queue_status = json.getJSONObject("appointment").getString("app_status");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // "serving" hides leave and the count caption and stores the status. "finished"
                // switches to the empty view and defers to Utilities.ClearQueue without storing
                // anything. Any other status is stored and shows leave again.
                if (queue_status.equals("serving")) {
                    leave.setVisibility(View.GONE);
                    cusTxt.setVisibility(View.GONE);
                    Utilities.saveDataToPrefferences("isServing", queue_status, QueueActivity.this);
                } else if (queue_status.equals("finished")) {//Clear all the fields
                    findViewById(R.id.queueDataView).setVisibility(View.GONE);
                    findViewById(R.id.noQueueYet).setVisibility(View.VISIBLE);
                    Utilities.ClearQueue(QueueActivity.this);

                } else {
                    Utilities.saveDataToPrefferences("isServing", queue_status, QueueActivity.this);
                    leave.setVisibility(View.VISIBLE);
                }
                // This runs after the status branch, so its setting of cusTxt wins. "0" shows
                // "Your Turn" and hides the caption, while "3" shows 3 and brings the caption
                // back, even while serving.
                if (cust_in_queue.equals("0")) {
                    queueNum.setText("Your Turn");
                    cusTxt.setVisibility(View.GONE);
                } else {
                    cusTxt.setVisibility(View.VISIBLE);
                    queueNum.setText("" + cust_in_queue);
                }
            }
        });
    }

    private JSONObject getInputList() {//to creating a hash table and send it to getData

        Hashtable<String, String> serviceData = new Hashtable<String, String>();
        // The body holds three base64-encoded values: the get_appointment service name, the stored
        // QueueAppId and the device time from getCurrentDateTime2.
        serviceData.put("service", Utilities.getBase64FromPlainString("get_appointment"));
        serviceData.put("app_id", Utilities.getBase64FromPlainString(Utilities.getDataToPrefferences("QueueAppId", QueueActivity.this)));
        serviceData.put("device_datetime", Utilities.getBase64FromPlainString(Utilities.getCurrentDateTime2()));
        Log.e("device_date", "" + Utilities.getCurrentDateTime2());
        Log.e("queueAppId", ":" + Utilities.getDataToPrefferences("QueueAppId", QueueActivity.this));
        return new JSONObject(serviceData);
    }

    private void hookClickEvents() {

    }

    /**
     * Looks up each view and sets its typeface. queueNum, cusTxt and leave must be assigned here
     * before onCreate or parseJson touch them.
     */
    private void viewInitialization() {
        Typeface gotham = Utilities.getGotham(this);
        Typeface gothamB = Utilities.getGothamBold(this);
        Typeface roboto = Utilities.getRoboto(this);

        TextView queueTitle = (TextView) findViewById(R.id.queueActivityTitle);
        queueTitle.setTypeface(gotham);
        TextView noQueue = (TextView) findViewById(R.id.noQueueYet);
        noQueue.setTypeface(gothamB);
        TextView textView14 = (TextView) findViewById(R.id.textView14);
        textView14.setTypeface(roboto);
        queueNum = (TextView) findViewById(R.id.queueNum);
        queueNum.setTypeface(gothamB);
        cusTxt = (TextView) findViewById(R.id.moreCustomersTxt);
        cusTxt.setTypeface(roboto);
        salonName = (TextView) findViewById(R.id.queueTabSalonName);
        salonName.setTypeface(gothamB);
        salonAddr = (TextView) findViewById(R.id.queueTabSalonAddress);
        salonAddr.setTypeface(gotham);

        timer = (TextView) findViewById(R.id.timerCountDown);
        timer.setText("00:00");
        timer.setTypeface(gotham);
        Button start = (Button) findViewById(R.id.startTimerButton);
        start.setTypeface(roboto);
        leave = (TextView) findViewById(R.id.leaveButton);
        leave.setTypeface(roboto);
        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveQueueDialog();
            }
        });

    }

    public void leaveQueueDialog() {
        Dialog alertDialog = new Dialog(QueueActivity.this);
    }

    private void leaveQueue() {
        // Sends cancel_app for the stored QueueAppId when online and otherwise shows a snackbar.
        // The progress dialog is shown first and hidden when the thread ends.
        if (isNetworkAvailable()) {
            showProgressDialog();

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String output = null;
                    try {
                        output = new getData(QueueActivity.this, getInputListLeaveQueue()).execute("").get();
                        try {
                            // A reply with status "1" tells the poller to stop. On the UI thread
                            // it then clears the stored id, sets StatusOfQueue to "0" and shows
                            // the empty view, so onCreate and onResume later find no queue.
                            if (cancelled(output)) {
                                isShutdown = true;
                                Log.e("success", "leave");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utilities.saveDataToPrefferences("QueueAppId", "", QueueActivity.this);
                                        Utilities.saveDataToPrefferences("StatusOfQueue", "0", QueueActivity.this);
                                        findViewById(R.id.queueDataView).setVisibility(View.GONE);
                                        findViewById(R.id.noQueueYet).setVisibility(View.VISIBLE);
                                        findViewById(R.id.noQueueYet).setVisibility(View.VISIBLE);
                                    }
                                });

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    try {
                        // parseJson then runs on the same reply. A JSONException from it is
                        // printed, and the dialog is still hidden below.
                        parseJson(output);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    hideProgressDialog();

                }
            });
            thread.start();
        } else {
            showCustomMessage("Please connect to internet and try again");
        }
    }

    public void showCustomMessage(String message) {
        // The snackbar needs a CoordinatorLayout with id coordinatorLayout in the current layout.
        // The bar is restyled with its own background colour and white text.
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

    private void hideProgressDialog() {
        // pd must already have been created by showProgressDialog; the dialog is cancelled only
        // while it is showing.
        if (pd.isShowing()) {
            pd.cancel();
        }
    }

    /**
     * Returns true only when the reply parses as JSON with "status" equal to "1". Invalid JSON or
     * a missing key is printed and gives false.
     */
    private boolean cancelled(String output) {
        try {
            if (new JSONObject(output).getString("status").equals("1")) {
                return true;
            }
        } catch (
                JSONException e
                )

        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * This has the same shape as getInputList but names the cancel_app service.
     */
    private JSONObject getInputListLeaveQueue() {//to creating a hash table and send it to getData

        Hashtable<String, String> serviceData = new Hashtable<String, String>();
        serviceData.put("service", Utilities.getBase64FromPlainString("cancel_app"));
        serviceData.put("app_id", Utilities.getBase64FromPlainString(Utilities.getDataToPrefferences("QueueAppId", QueueActivity.this)));
        serviceData.put("device_datetime", Utilities.getBase64FromPlainString(Utilities.getCurrentDateTime2()));
        return new JSONObject(serviceData);

    }
}
