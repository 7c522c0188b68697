/*
 * Lets the user rate one appointment, whose id comes from the launching Intent, with a star bar
 * and an optional comment. Tapping or typing in the comment field puts the screen into an edit
 * mode that hides the heading and rating bar behind a tappable overlay. The overlay or the back
 * key restores them. Submitting calls sendRequestToserver, which sends the rating on a worker
 * thread and passes the reply to parseJson. parseJson shows a green or red snackbar and, on
 * success, closes the screen after 1.5 seconds. activityExit decides whether closing just finishes
 * this activity or opens splashscreen first.
 */
package com.landetra.nopso.landetra.activities;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.Utilities;

import java.util.Hashtable;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class AppRating extends BaseActivity {
  RelativeLayout backButtonNew;

    String app_id;
  /**
   * Defaults to true and is overwritten from the Intent extra in getIntentAll. When false, every
   * way of leaving starts splashscreen before finishing.
   */
  boolean activityExit = true;

    SimpleRatingBar myRatingBar;

    Button submitButton;

    ProgressDialog pd;

    /**
     * Overlay shown during comment edit mode; tapping it hides the keyboard and brings back
     * textView3 and the rating bar.
     */
    View viewForKeyBoradHide;

    int lineCounter=0;

    /**
     * Used only as the denominator of the counter text, as in "12/500".
     */
    int lineDeCounter=500;

    TextView textView3;

    /**
     * Tracks edit mode as set by this class (a tap on the comment field or typing), not the real
     * keyboard state. onBackPressed uses it to decide between leaving edit mode and closing the
     * screen.
     */
    boolean isKeyboardOpen = false;

    EditText user_rating_comments;

    TextView line_counter;



    /**
     * viewInitialization must run before hookClickEvents and hideKeyBoard, because those attach
     * listeners to the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomStatusBar();
        setContentView(R.layout.activity_app_rating);
        viewInitialization();
        hookClickEvents();
        hideKeyBoard();


    }

    /**
     * Runs only on API 21 and later, where Window.setStatusBarColor is available; older devices
     * keep the theme's status bar.
     */
    private void setCustomStatusBar() { // customizing the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {                Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimary));
        }
    }

    /**
     * Wires edit-mode entry and exit, the live character counter, the back button, the rating
     * floor of one star and the submit action.
     */
    private void hookClickEvents() {
        user_rating_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isKeyboardOpen = true;
                textView3.setVisibility(View.GONE);
                myRatingBar.setVisibility(View.GONE);

                viewForKeyBoradHide.setVisibility(View.VISIBLE);
            }
        });

        viewForKeyBoradHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                isKeyboardOpen = false;
                viewForKeyBoradHide.setVisibility(View.GONE);
                textView3.setVisibility(View.VISIBLE);
                myRatingBar.setVisibility(View.VISIBLE);
            }
        });


        user_rating_comments.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reads the length from the field rather than from s. For example, 12 characters
                // shows "12/500".
                int length = user_rating_comments.getText().length();
                line_counter.setText(""+length+"/"+lineDeCounter);

                // Only text that is present enters edit mode; deleting all text does not leave it,
                // only the overlay or the back key does.
                if(length>0){
                    isKeyboardOpen = true;
                    viewForKeyBoradHide.setVisibility(View.VISIBLE);
                    textView3.setVisibility(View.GONE);
                    myRatingBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });


        backButtonEvent();

        myRatingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                // Any rating change enables submit. A value below 1, such as 0 or 0.5, is reset to
                // 1, so the lowest rating ever sent is 1.
                float star= myRatingBar.getRating();
                submitButton.setEnabled(true);
                if(star<1){
                    myRatingBar.setRating(1);
                }
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequestToserver();
            }
        });

    }

    /**
     * On the back button the screen closes the same way as in onBackPressed outside edit mode: it
     * finishes, or it starts splashscreen first when activityExit is false.
     */
    private void backButtonEvent() {
        backButtonNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityManager mngr = (ActivityManager) getSystemService( ACTIVITY_SERVICE );
                mngr.getRunningTasks(10);

                if(activityExit) { // to send to same activity from where this activity is called
                    finish();    }
                else
                {
                    Intent i = new Intent(AppRating.this, splashscreen.class);
                    startActivity(i);
                    finish();
                }
            }
        });
    }

    /**
     * Without a network connection it only shows a red message and sends nothing. Otherwise the
     * dialog is shown before the thread starts, the worker blocks on get() for the reply and calls
     * parseJson, and hideProgressDialog runs at the end of every path.
     */
    private void sendRequestToserver() {
        if(super.isNetworkAvailable()) {
            showProgressDialog();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String outPut = new getData(AppRating.this,
                                getInputList()).execute("").get(); // to get output from server
                        Log.e("outPutRegister",""+ outPut);

                        parseJson(outPut); // to parse output from server
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // This is a second hide after the one in the catch block; the isShowing
                        // check in hideProgressDialog makes it a no-op.
                        hideProgressDialog();
                        Log.e("errorNow", e.toString());
                        showCustomMessage("" + e.toString());
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        hideProgressDialog();
                        showCustomMessage(""+ e.toString());
                        Log.e("errorHere", e.toString());
                    }
                    hideProgressDialog();
                }
            });
            thread.start();
        }
        else
        {
            showCustomMessage("please connect to internet for login");
        }
    }


    /**
     * Status "1" counts as success and shows msg in green; any other status shows the "error"
     * field in red. Any exception, such as a reply that is not JSON or a missing key, lands in the
     * catch block. There "error" is tried once more, and error stays null if the reply never
     * parsed or has no "error" key. Example: status "0" without "error" throws, and the retry
     * throws too, so null is passed on.
     */
    private void parseJson(String output) { // to parse json as string
        JSONObject json = null;
        try {
       ActivityManager mngr = (ActivityManager) getSystemService( ACTIVITY_SERVICE );

            mngr.getRunningTasks(10);
            //creating a json object of the output

            json = new JSONObject(output);

            //getting the ids
            String status = json.getString("status");
            String msg = json.getString("msg");
            if(status.equals("1")){ // if the output is successful then show message green
                showCustomMessageGreen(msg);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The Handler is created inside the UI-thread runnable so the delayed
                        // close runs on the main thread; the 1500 ms delay leaves time to read the
                        // green message.
                        final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(activityExit) {
                            finish();
                        }
                        else {
                    Intent i = new Intent(AppRating.this, splashscreen.class);
                    startActivity(i);
                    finish();
                }
                }
                }, 1500);
                }
                });

            }
            else
            {
                String error = json.getString("error");
                showCustomMessage(error); // if any request has not been processed then error resposne will be shown red
            }
        } catch (Exception e1) {
            // to show exception message
            Log.e("Exception",":"+e1.toString());
            String error = null;
            try {
                if (json != null) {
                    error = json.getString("error");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showCustomMessage(error);
        }
    }


    /**
     * Creates a new non-cancelable dialog on each call, so the user cannot dismiss it while a
     * request is pending.
     */
    private void showProgressDialog() {
            pd = new ProgressDialog(this, R.style.MyTheme);
            pd.setCancelable(false);
            pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            pd.setMessage("Searching...");
            pd.show();
    }


    /**
     * Cancels only a dialog that is still showing, so the repeated calls in sendRequestToserver do
     * nothing after the first one.
     */
    private void hideProgressDialog()
    {
        if(pd.isShowing()) {
            pd.cancel();

        }
    }


    private  void hideKeyBoard()
    {
        // Consumes every touch on the hide_keyboard view by returning true and hides the soft
        // keyboard on each one.
        findViewById(R.id.hide_keyboard).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {

                InputMethodManager imm =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                return true;
            }
        });
    }

    /**
     * Red (#FF0046) long-duration snackbar with centred white text, anchored to the
     * coordinatorLayout view, which the layout must contain.
     */
    public void showCustomMessage(String message)
    {
        CoordinatorLayout mCoordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinatorLayout);
        Snackbar snackbar = Snackbar.make(mCoordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.BLACK);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#FF0046"));

        snackbarView.setPadding(0,0,0,0);//This is if you want the size of the snackbar to be as big as the view that is showing at that time.
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }


    /**
     * Returns the zero-based line that holds the cursor, or -1 when the field has no selection.
     */
    public int getCurrentCursorLine(EditText editText)
    {
        int selectionStart = Selection.getSelectionStart(editText.getText());
        Layout layout = editText.getLayout();

        if(!(selectionStart == -1))
        {
            return layout.getLineForOffset(selectionStart);
        }

        return -1;
    }



    /**
     * Reads the Intent extras first, then looks up the views the listeners and requests use.
     */
    private void viewInitialization() {
  getIntentAll();
     viewForKeyBoradHide = findViewById(R.id.viewForKeyBoradHide);

        textView3 = (TextView)findViewById(R.id.textView3);

        submitButton  = (Button)(findViewById(R.id.submitButton));

        myRatingBar = (SimpleRatingBar) findViewById(R.id.ratingBar1);

        backButtonNew = (RelativeLayout)(findViewById(R.id.backButtonNew));



        line_counter = (TextView)(findViewById(R.id.line_counter));
        user_rating_comments = (EditText)(findViewById(R.id.user_rating_comments));
    }

    private void getIntentAll() {
        Intent intent = getIntent();
        activityExit = intent.getBooleanExtra("activityExit", true); // to finish activity or not from where it is called
        // Holds null when the extra is absent.
        app_id = intent.getStringExtra("app_id");// to get app_id of this appointment
    }

    @Override
  public  void onBackPressed() {
            viewForKeyBoradHide.setVisibility(View.GONE);
            textView3.setVisibility(View.VISIBLE);
            myRatingBar.setVisibility(View.VISIBLE);
            if(!isKeyboardOpen) {
                Log.e("Hiding", "Here    ");
                if(activityExit) {
                    finish();
                }
                else {
                    Intent i = new Intent(AppRating.this, splashscreen.class);
                    startActivity(i);
                    finish();
                }
            }
            else
            {
                Log.e("Hiding", "before Keyboard Here");
                hideKeyboard();
                Log.e("Hiding", "Keyboard Here");
                viewForKeyBoradHide.setVisibility(View.GONE);
                textView3.setVisibility(View.VISIBLE);
                myRatingBar.setVisibility(View.VISIBLE);
                isKeyboardOpen = false;
                return;
            }

        super.onBackPressed();
    }

    private void hideKeyboard() {
        // Uses the comment field's window token, so it works wherever the focus is.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //hide the keyboard
        imm.hideSoftInputFromWindow(user_rating_comments.getWindowToken(), 0);

    }

    private void hideKeyboard(View view) {
        // Uses the given view's window token and skips the call when no InputMethodManager is
        // returned.
        InputMethodManager inputMethodManager = (InputMethodManager)view.getContext().getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);}
    }

    /**
     * Same layout as showCustomMessage but with a green (#008000) background, used for a
     * successful review.
     */
    public void showCustomMessageGreen(String message)
    {
        CoordinatorLayout mCoordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinatorLayout);
        Snackbar snackbar = Snackbar.make(mCoordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.BLACK);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#008000"));

        snackbarView.setPadding(0,0,0,0);//This is if you want the size of the snackbar to be as big as the view that is showing at that time.
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }


    /**
     * Every value goes through Utilities.getBase64FromPlainString. The rating is sent as the
     * float's string form, so 4 stars becomes "4.0". The device time is read separately for the
     * log and for the request.
     */
    private JSONObject getInputList() {
        String user_rating = user_rating_comments.getText().toString(); // to get user comments
        if(user_rating.equals(""))
        {
            user_rating = " "; // if any comments are not specified then by default a single space will be sent as input
        }

        float rating = myRatingBar.getRating(); // to get user selected rating
        Log.e("userInputs", "user_rating"+user_rating +"app_id"+app_id + "rating"+rating+"time"+ Utilities.getCurrentDateTime2());
        Hashtable serviceData = new Hashtable();
        // add cmd
        serviceData.put("service", Utilities.getBase64FromPlainString("review_appointment"));
        serviceData.put("app_id", Utilities.getBase64FromPlainString(app_id));// appointmnet id wich to be reviewed
        serviceData.put("app_rating", Utilities.getBase64FromPlainString(String.valueOf(rating)));// rating for salon

        serviceData.put("app_review", Utilities.getBase64FromPlainString(user_rating));// review msg for salon

        serviceData.put("device_datetime", Utilities.getBase64FromPlainString(Utilities.getCurrentDateTime2()));// date and time of writing feed back on this device


        return new JSONObject(serviceData);
    }


}
