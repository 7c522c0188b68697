/*
 * Shows a salon's reviews, chosen by the "sal_id" intent extra, in a RecyclerView and loads them
 * from the server in pages keyed by a review date-time. init first fills mList from the local
 * dbHelper cache, then sendRequestToServer clears it and requests the first page on a background
 * thread, sending the current time as the cursor. parseJson appends each page to mList on the UI
 * thread and rewrites the cache with everything loaded so far. When the last row becomes visible,
 * the scroll listener passes the last item's ratingDate to fetchData as the next cursor. The
 * loading and isLastPage flags gate these page requests.
 */
package com.landetra.nopso.landetra.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.Utilities;
import com.landetra.nopso.landetra.adapters.UserRatingAdapter;
import com.landetra.nopso.landetra.dataClasses.appointmentList;
import com.landetra.nopso.landetra.dataClasses.userRatings;
import com.landetra.nopso.landetra.databases.dbHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserReviews extends BaseActivity {

    ListView all_reviews;
    String salId;
    ProgressDialog pd;
    dbHelper dbConnection;
    public static ArrayList<appointmentList> appList=new ArrayList<>();
    RecyclerView mRecyclerView;
    LinearLayoutManager mLayoutManager ;
    ProgressBar progressbar;
    boolean isAllDataFetched=false;
    /**
     * Set when a scroll starts a page request and cleared on the UI thread once that request's
     * thread ends, whether or not the page parsed.
     */
    boolean loading = false ;
    /**
     * Set when the server's status isn't "1", when the body can't be read, or when offline; after
     * that, scrolling to the bottom only shows "No more reviews".
     */
    boolean isLastPage=false;
    /**
     * The adapter is built over this list object in init; the first request clears it and later
     * pages are appended to it.
     */
    private ArrayList<userRatings> mList = new ArrayList<>();
    private RecyclerView recyclerView;
    private UserRatingAdapter mAdapter;
    ArrayList<userRatings> ratingList=new ArrayList<>();

    /**
     * The status-bar block repeats setCustomStatusBar. setContentView must come before init and
     * goBack because both look up views by id.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomStatusBar();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        setContentView(R.layout.activity_user_reviews);
        init();
        goBack();
    }
    /**
     * On Lollipop and later, lets the window draw the status bar background and colours it
     * colorPrimary; earlier versions keep the default bar.
     */
    private void setCustomStatusBar() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }
    /**
     * Order matters: cached reviews are loaded into mList before the adapter wraps it, so they can
     * show at once. sendRequestToServer then clears that same list and refills it from the server.
     */
    private void init(){
        salId=getIntent().getStringExtra("sal_id");
        progressbar=(ProgressBar)findViewById(R.id.progressbar);
        dbConnection=new dbHelper(this);
        mList=dbConnection.getAllReviews();
        // The bottom progress bar is only for later pages; the first request uses the blocking
        // dialog instead.
        progressbar.setVisibility(ListView.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        mAdapter = new UserRatingAdapter(mList,this);
        mLayoutManager = new LinearLayoutManager(UserReviews.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        sendRequestToServer();
        addScrollListener();
    }
    private void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastvisibleitemposition = mLayoutManager.findLastVisibleItemPosition();
                // Paging starts only when the adapter's last row is visible; an empty list (a
                // failed first request) has none. The loading flag blocks another request until
                // reSendRequestToServer resets it on the UI thread.
                if (!mList.isEmpty() && lastvisibleitemposition == mAdapter.getItemCount() - 1) {
                    // Notice any progress on the bottom item. Trigger load more.
                    if (!loading && !isLastPage) {
                        progressbar.setVisibility(ListView.VISIBLE);
                        loading = true ;
                        // The last loaded review's date becomes the cursor. For example, with 10
                        // rows loaded, scrolling to row 9 sends row 9's ratingDate as
                        // app_review_datetime_less.
                        fetchData(mList.get(mList.size() - 1).ratingDate);
                    }else if(isLastPage){
                        showCustomMessageGreen("No more reviews");
                    };
                }
            }
        });
    }
    /**
     * pd exists only after showProgressDialog has run. The isShowing check makes repeated calls do
     * nothing once the dialog is gone.
     */
    private void hideProgressDialog() {
        if(pd.isShowing()){
            pd.cancel();
        }
    }
    /**
     * Builds a new non-cancelable dialog on each call and replaces pd, so only hideProgressDialog
     * can close it.
     */
    private void showProgressDialog() {
        pd = new ProgressDialog(this, R.style.MyTheme);
        pd.setCancelable(false);
        pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        pd.setMessage("Loading...");
        pd.show();
    }
    /**
     * First-page request. Every value, including the service name, is Base64-encoded through
     * Utilities, and the cursor is the device's current time.
     */
    private JSONObject getInputList() {
        Hashtable<String, String> serviceData = new Hashtable<>();
        serviceData.put("service", Utilities.getBase64FromPlainString("get_reviews"));
        serviceData.put("sal_id", Utilities.getBase64FromPlainString(salId));
        serviceData.put("app_review_datetime_less", Utilities.getBase64FromPlainString(Utilities.getCurrentDateTime2()));
        return new JSONObject(serviceData);
    }
    /**
     * Same request with the caller's date as the cursor; used for every later page.
     */
    private JSONObject getInputList(String date) {
        Hashtable<String, String> serviceData = new Hashtable<>();
        serviceData.put("service", Utilities.getBase64FromPlainString("get_reviews"));
        serviceData.put("sal_id", Utilities.getBase64FromPlainString(salId));
        serviceData.put("app_review_datetime_less", Utilities.getBase64FromPlainString(date));
        return new JSONObject(serviceData);
    }

    /**
     * Online: getData(...).execute("").get() blocks the worker thread until the task returns, and
     * parseJson then runs on that thread. The dialog is hidden after a result or after any of the
     * three caught exceptions.
     */
    private void sendRequestToServer() {
        if (isNetworkAvailable()) {
            mList.clear();
            showProgressDialog();
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        String output = new getData(UserReviews.this, getInputList()).execute("").get();
                        Log.e("outPutRegister", "" + output);
                        parseJson(output);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        hideProgressDialog();

                        Log.e("errorNow", "" + e.toString());
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        hideProgressDialog();
                        Log.e("errorHere", "" + e.toString());

                    } catch (JSONException e) {

                        hideProgressDialog();

                    }
                    // Runs after the try even when a catch has already hidden the dialog; the
                    // isShowing check turns this second call into a no-op.
                    hideProgressDialog();
                }
            });
            thread.start();
        } else {
            // Offline, the list comes from the cache and isLastPage is set, so scrolling shows "No
            // more reviews" instead of requesting.
            mList=dbConnection.getAllReviews();
            try {
                Log.e("mList1",""+mList.size());
                isLastPage=true;
            }
            catch (Exception e){
            }
            showCustomMessage("Your not connected to internet");

        }
    }
    /**
     * Requests the page before the given cursor without the blocking dialog. Unlike
     * sendRequestToServer it leaves mList as it is, so parseJson appends the page to the rows
     * already shown.
     */
    private void reSendRequestToServer(final String date ) {
        if (isNetworkAvailable()) {
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        String output = new getData(UserReviews.this, getInputList(date)).execute("").get();
                        Log.e("outPutRegister", "" + output);
                        parseJson(output);
                    } catch (InterruptedException e) {
                        e.printStackTrace();

                    } catch (ExecutionException e) {
                        e.printStackTrace();

                    } catch (JSONException e) {

                    }
                    // Reached after a result or any caught exception, so a failed page still hides
                    // the bar and clears loading. A later scroll can retry unless isLastPage was
                    // set.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressbar.setVisibility(ListView.GONE);
                            loading=false;
                        }
                    });
                }
            });
            thread.start();
        } else {

            showCustomMessage("Your not connected to internet");

        }
    }
    /**
     * Appends one page to mList, on the UI thread that the adapter reads it on. A JSONException
     * from parsing the raw response escapes to the caller; problems inside the body are treated as
     * the end of the data.
     */
    private void parseJson(String result) throws JSONException {
        final JSONObject json = new JSONObject(result);

        try{
            String success = json.getString("status");
            // Only status "1" carries a page; any other status ends paging.
            if (success.equals("1")) {
                JSONArray jArray = json.getJSONArray("reviews");
                final ArrayList<userRatings> page = new ArrayList<>();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject reviewJson = jArray.getJSONObject(i);
                    String cust_name = reviewJson.getString("cust_name");
                    String app_rating = reviewJson.getString("app_rating");
                    String app_review  = reviewJson.getString("app_review");
                    String app_review_datetime = reviewJson.getString("app_review_datetime");
                    // salId is stored with the four server fields of each review.
                    page.add(new userRatings(cust_name,app_rating,app_review,app_review_datetime,salId));
                }
                // The cache is cleared and rewritten with mList followed by this page. For
                // example, the first request empties mList, so the cache holds that page's 10
                // rows; a second page of 10 brings it to 20.
                dbConnection.clearReviews(this);
                for(int i=0;i<mList.size();i++){
                    dbConnection.addReviews(mList.get(i));
                }
                for(int i=0;i<page.size();i++){
                    dbConnection.addReviews(page.get(i));
                }
                // The adapter shares mList, so the page is added and the list refreshed on the UI
                // thread.
                runOnUiThread(new Runnable() {
                    public void run()
                    {
                        mList.addAll(page);
                        synchronized (mAdapter) {
                            Log.e("mList",""+mList.size());
                            synchronized (mAdapter) {
                                mAdapter.notifyDataSetChanged();
                            }

                        }

                    }
                });
            } else {
                isLastPage=true;
                showCustomMessageGreen("No more reviews");
            }
        }catch (Exception e){
            isLastPage=true;
            Log.e("Exception",e.toString());
            showCustomMessageGreen("No more reviews");

        }
    }
    /**
     * Shows a long green Snackbar with white text on the coordinatorLayout view, which the layout
     * must contain. The text gets a top padding of 101.
     */
    public void showCustomMessageGreen(String message) {
        CoordinatorLayout mCoordinatorLayout=(CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        Snackbar snackbar = Snackbar.make(mCoordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.BLACK);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#008000"));
        snackbarView.setPadding(0,0,0,0);
        TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setPadding(10,101,10,10);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }
    /**
     * Same as showCustomMessageGreen but red; used for the not-connected message.
     */
    public void showCustomMessage(String message) {
        CoordinatorLayout mCoordinatorLayout=(CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        Snackbar snackbar = Snackbar.make(mCoordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.BLACK);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#FF0046"));
        snackbarView.setPadding(0,0,0,0);
        TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setPadding(10,101,10,10);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }
    /**
     * Called from the scroll listener with the cursor date; it only forwards to
     * reSendRequestToServer.
     */
    public void fetchData(String date){
        reSendRequestToServer(date);
    }
    /**
     * The back row and the small back image both finish the activity.
     */
    private void goBack() {
        final RelativeLayout backButtonNew=(RelativeLayout) findViewById(R.id.backButtonNew);
        backButtonNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ImageView backButtonSmall =(ImageView) findViewById(R.id.backButtonSmall);
        // Looks up the same view id as the line above; the click listener is set once, through
        // this reference.
        final ImageView backButtonSmall1 =(ImageView) findViewById(R.id.backButtonSmall);
        backButtonSmall1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
