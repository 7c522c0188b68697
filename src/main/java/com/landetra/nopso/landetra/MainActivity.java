package com.landetra.nopso.landetra;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.TextWatcher;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.landetra.nopso.landetra.activities.BaseActivity;
import com.landetra.nopso.landetra.activities.appFeedback;
import com.landetra.nopso.landetra.activities.appointsments;
import com.landetra.nopso.landetra.activities.checkForAppUpdate;
import com.landetra.nopso.landetra.activities.login_activity_inner;
import com.landetra.nopso.landetra.activities.notifications;
import com.landetra.nopso.landetra.activities.privacy_policy_activity;
import com.landetra.nopso.landetra.activities.term_and_conditions;
import com.landetra.nopso.landetra.activities.userCredistctivity;
import com.landetra.nopso.landetra.adapters.profilePicListAdapter;
import com.landetra.nopso.landetra.dataClasses.FavUnFavSalon;
import com.landetra.nopso.landetra.dataClasses.Salon;
import com.landetra.nopso.landetra.dataClasses.Technician;
import com.landetra.nopso.landetra.databases.dbHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PanelSlideListener only to log the side menu's slide, open and close events.
 */
public class MainActivity extends BaseActivity implements SlidingPaneLayout.PanelSlideListener {
    public static final String S_STARRED = "starred";
    public static final String S_FEATURED = "featured";
    public static final String S_NAME = "name";
    public static final String S_ADDR = "address";
    private static final String Tech1_Name = "tech1Name";
    private static final String Tech2_Name = "tech2Name";
    private static final String Tech3_name = "tech3Name";
    private static final String Tech1_Time = "tech1Time";
    private static final String Tech2_Time = "tect2Time";
    private static final String Tech3_Time = "tech3Time";
    private static final String techPic = "techPic";
    /**
     * Holds the instance that last ran onCreate, assigned after its views and listeners exist;
     * being static, it outlives that instance.
     */
    public static MainActivity mainActivity;
    /**
     * Debounce timer shared by every instance. startCountDown replaces it on each keystroke, and
     * the search triggers cancel it only while CountDownRunning says it has ticked.
     */
    private static CountDownTimer timer;
    /**
     * Trimmed copy of the search box text, refreshed on every text change and reset to "" on
     * create and on a rebuild.
     */
    public static String userSearch = "";
    /**
     * True while the box holds fewer than 3 characters. fetchDataOnSearch then drops the server
     * answer it was waiting for, so results for text that has since been shortened are never
     * shown.
     */
    public static boolean shouldCancelRequest = false;
    public static boolean searchInput = false;
    /**
     * Mirrors whether the search box holds any text. It decides whether an empty result shows the
     * "no matching salon" message, and whether a new scroll page may replace the adapter.
     */
    public static boolean searchSelected = false;
    profilePicListAdapter adapter;
    ImageView appointment;
    TextView appointmet_footer_text;
    LinearLayout auto_open_keyboard;
    Button btn_search_salon;
    Button clear_search;
    RelativeLayout clear_search_button;
    ImageView homeSection;
    TextView home_footer_text;
    LinearLayoutManager mLayoutManager;

    MyRecyclerAdapter myRecyclerAdapter;
    TextView no_more_salons;
    TextView no_results_found;
    LinearLayout no_salon_data;
    TextView no_search_exists;
    ImageView notification;
    TextView notification_footer_text;
    ProgressDialog pd;
    ProgressBar progressbar;
    RequestQueue queue1;
    RecyclerView recyclerView;
    RelativeLayout searc_button_right;
    EditText search;
    TextView searchTest;
    Button search_salon;
    RelativeLayout search_salon_over_server;
    RelativeLayout serch_text;
    TextView setting_footer_text;
    ImageView settings;
    boolean stopSearchTimer;
    /**
     * Kept so a rebuild can remove this watcher before adding a new one.
     */
    TextWatcher searchWatcher;
    View viewForKeyBoradHide;
    /**
     * Set true by the debounce timer's tick and false in its onFinish; timer.cancel() is only
     * called while it is true.
     */
    boolean CountDownRunning = false;
    /**
     * The next page for infinite scroll. It starts at 2 because the first listing request in
     * getInputList asks for page "1", and goes back to 2 when onResume rebuilds the list from the
     * database. fetchDataOnScroll increments it after each parse, empty or not.
     */
    public int page_no = 2;
    /**
     * True from the start of fetchDataOnSearch until the answer or an exception arrives. While it
     * is set, the buttons, the Enter key and the debounce timer start no further search thread.
     */
    boolean searchRunning = false;
    private String TAG = MainActivity.class.getSimpleName();
    /**
     * Set to this in onCreate.
     */
    Context context;
    ArrayList<Salon> picPathList = new ArrayList<>();
    /**
     * Hits of the last server search. parseJsonSearch fills it on the worker thread, and
     * fetchDataOnSearch and sortListSearched read it there.
     */
    ArrayList<Salon> salonSearch = new ArrayList<>();
    /**
     * Server search hits kept so that later keystrokes can still match them locally. It is emptied
     * when the text becomes empty, by both clear buttons, on create, on a rebuild and in
     * onDestroy.
     */
    public ArrayList<Salon> CacheLastSearchSalon = new ArrayList<>();
    ArrayList<Technician> top3Technician = new ArrayList<>();
    /**
     * Full favourite and non-favourite lists that the text watcher filters. viewInitialization
     * fills them from the database, notifyAdapter refills them from a first-page answer, and
     * sortListSalons appends scroll pages.
     */
    ArrayList<Salon> favSalonList = new ArrayList<>();
    ArrayList<Salon> nonFavSalonList = new ArrayList<>();
    boolean isFetching = false;
    boolean isRunning = false;
    boolean isShutdown = false;
    /**
     * Guards the scroll fetch so one page is requested at a time; fetchDataOnScroll clears it in
     * its finally block.
     */
    boolean loading = false;
    /**
     * Set when a scroll page comes back with no salons or fails while parsing. It stops further
     * scroll requests until a rebuild in onResume resets it.
     */
    boolean isLastPage = false;
    /**
     * Target of parseJson and parseJsonScroll. Each parse clears it first, so it only ever holds
     * the latest page.
     */
    ArrayList<Salon> salon = new ArrayList<>();
    ArrayList<Technician> technicianList = new ArrayList<>();
    /**
     * Created in viewInitialization. Every database read and write in this class goes through it,
     * so viewInitialization must run before any fetch or parse.
     */
    dbHelper dbConnection;
    /**
     * Favourite rows from the database, as pairs of salId and status. isFav reads it, and it is
     * reloaded before search results are split.
     */
    ArrayList<FavUnFavSalon> dbFavUnFavList = new ArrayList<>();
    ArrayList<Salon> salonPicpathList = new ArrayList<>();
    /**
     * Set when the database held no salons, so the first server load shows a blocking
     * "Loading...." dialog; fetchAndSaveDataToLocalDb clears it once the dialog is shown.
     */
    boolean showProgress = false;
    /**
     * Google API client for App Indexing. It is built in onCreate, connected in onStart and
     * disconnected in onStop.
     */
    private GoogleApiClient client;

    /**
     * Each resume clears the search flags and hides the progress bar. Only when
     * Utilities.updateSalon is set does it also rebuild the list from the database and reset
     * paging to page 2.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Both flags are cleared so a debounced or button search can run again for text still in
        // the box.
        searchInput = false;
        shouldCancelRequest = false;
        // Hides a bar that a debounced search may have left visible when the screen was left.
        progressbar.setVisibility(View.GONE);
        // Utilities.updateSalon asks for a full rebuild from the local database and a reset of the
        // search and paging state. The flag is cleared on both branches, so the rebuild happens
        // once per request.
        if (Utilities.updateSalon) {
            viewInitialization();
            CacheLastSearchSalon.clear();
            page_no = 2;
            isLastPage = false;
            hookSearchClickEvents();
            slidingpaneInit();
            search.setText("");
            Utilities.updateSalon = false;
            userSearch = "";
        } else {
            Utilities.updateSalon = false;
        }


        // Runs on every resume, even after the rebuild above has already called it, so the menu
        // picks up a changed name or profile picture. Any exception is swallowed.
        try {
            slidingpaneInit();
        } catch (Exception e) {

        }


        isShutdown = false;
        // Zero animations replace the default transition when this screen comes back.
        overridePendingTransition(0, 0);
    }

    /**
     * Builds the screen once: status bar and layout first, then fresh search state, views,
     * listeners and the side menu, and finally the static instance and the App Indexing client.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle icicle) {
            super.onCreate(icicle);
            // setUpStatusBar also calls setContentView, so it must run before any findViewById
            // below.
            setUpStatusBar();
            context = this;
            PackageManager manager = this.getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(
                        this.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String versionName = info.versionName;
            Log.e("FilenameH1h1", ":" + Utilities.getFilename(this));

            // Static search state can survive an earlier instance, so it is reset before views are
            // set up.
            shouldCancelRequest = false;
            CacheLastSearchSalon.clear();
            userSearch = "";
            // search.setText("") after this order fires the new watcher with empty text. Because
            // every keyword contains the empty string, the watcher lists every stored salon.
            viewInitialization();
            hookSearchClickEvents();
            slidingpaneInit();
            search.setText("");
            // Assigned only after the views exist, so other code reaching the activity through the
            // static field finds initialised views.
            mainActivity = this;
            client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

    }

    /**
     * Extracts the last path segment before ".php" from the base URL by walking backwards from the
     * character before ".php" until a "/", then reversing the collected characters. For
     * "x/service.php" it walks e,c,i,v,r,e,s, stops at "/" and returns "service". If ".php" is
     * absent, indexOf gives -1, the loop never runs and "" is returned.
     */
    private String getFilename1() {
        String fileName = "";
        String baseUrl = Utilities.getBaseURL(this);
        int startIndex = 0;
        int secondChar = baseUrl.indexOf(".php");
        for (int i = secondChar - 1; i > startIndex; i--) {

            String charAtIth = Character.toString(baseUrl.charAt(i));
            if (charAtIth.equals("/")) {
                break;
            }
            fileName = fileName + charAtIth;

        }


        // Characters were collected right to left, so reversing restores their order.
        fileName = new StringBuilder(fileName).reverse().toString();

        Log.e("Filename", "" + fileName);
        return fileName;
    }

    /**
     * Colours the status bar on API 21 and newer, then inflates the layout on every version.
     */
    private void setUpStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
            // the translucent status flag cleared.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        setContentView(R.layout.activity_main);

    }


    /**
     * Any view attached to the window supplies the token, so the listeners pass whichever view was
     * touched.
     */
    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) view.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    view.getWindowToken(), 0);
        }
    }

    /**
     * Empties the lists and the static Utilities.searchedFavSalon, so the next instance does not
     * show favourites left over from this search.
     */
    protected void onDestroy() {
        super.onDestroy();
        CacheLastSearchSalon.clear();
        favSalonList.clear();
        nonFavSalonList.clear();
        Utilities.searchedFavSalon.clear();
        progressbar.setVisibility(View.GONE);
        Log.e("OnDestry", "Invoke");
    }

    /**
     * Wires the search box. Four triggers start a server search: the search_salon button, the
     * Enter key, btn_search_salon and searc_button_right. Two buttons clear the search, and one
     * TextWatcher filters the list locally on each change.
     */
    private void hookSearchClickEvents() {
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The overlay view is shown while typing, so a tap outside the box hits it and
                // hides the keyboard.
                viewForKeyBoradHide.setVisibility(View.VISIBLE);
            }
        });
        viewForKeyBoradHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                viewForKeyBoradHide.setVisibility(View.GONE);

            }
        });
        // Each explicit trigger applies the same rule. Fewer than 3 characters gives a message;
        // otherwise, if no search is running, the pending debounce is cancelled and
        // fetchDataOnSearch(true) runs on a new thread with a blocking dialog.
        search_salon.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                Log.e("searching.", "salon");
                shouldCancelRequest = false;
                hideKeyboard(v);
                // The length counts the untrimmed text, so "ab " (3 characters) passes even though
                // the server receives the trimmed keyword "ab".
                if (search.getText().toString().length() < 3) {

                    showCustomMessage("Please enter valid keyword of minimum 3 characters.");
                } else {
                    // Cancelling the debounce keeps its onFinish from starting a second, silent
                    // search for the same text; a failed cancel is ignored.
                    if (searchRunning == false) {
                        try {
                            if (CountDownRunning) {
                                timer.cancel();
                            }
                        } catch (Exception e) {

                        }
                        // fetchDataOnSearch blocks on .get() until the server answers, so it must
                        // not run on the UI thread.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                fetchDataOnSearch(true);
                            }
                        });

                        thread.start();
                    }

                }


            }
        });

        // Enter in the search box behaves like the search buttons.
        search.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode,
                                 KeyEvent event) {
                // Any action other than ACTION_DOWN passes, so a normal press of Enter searches
                // once, on key up.
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    switch (keyCode) {

                        case KeyEvent.KEYCODE_ENTER:
                            Log.e("searchingCont", "salon");
                            shouldCancelRequest = false;
                            if (search.getText().toString().length() < 3) {

                                showCustomMessage("Please enter valid keyword of minimum 3 characters.");
                            } else {
                                if (searchRunning == false) {
                                    hideKeyboard(v);
                                    try {
                                        if (CountDownRunning) {
                                            timer.cancel();
                                        }
                                    } catch (Exception e) {

                                    }
                                    Thread thread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            fetchDataOnSearch(true);
                                        }
                                    });

                                    thread.start();
                                }

                            }

                            break;
                    }


                // Returning false leaves the key event unconsumed, so the EditText still handles
                // it.
                return false;

            }
        });
        // Resets the search to the full list. clear_search below does the same in a slightly
        // different order.
        clear_search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                search_salon_over_server.setVisibility(View.GONE);
                viewForKeyBoradHide.setVisibility(View.GONE);
                // The favourites list is emptied before setText(""), so the watcher that setText
                // fires does not append those entries again.
                Utilities.searchedFavSalon.clear();
                // setText("") fires the watcher, which matches every salon for empty text and
                // rebuilds the full list. The debounce it starts ends without a request because
                // the text is shorter than 3 characters.
                search.setText("");
                CacheLastSearchSalon.clear();
                searchSelected = false;
                Log.e("clickEvents", "events");
                try {
                    if (CountDownRunning) {
                        timer.cancel();
                    }
                } catch (Exception e) {

                }


            }
        });
        // Same reset as clear_search_button, for the second clear control.
        clear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                viewForKeyBoradHide.setVisibility(View.GONE);
                search_salon_over_server.setVisibility(View.GONE);
                Utilities.searchedFavSalon.clear();
                search.setText("");
                CacheLastSearchSalon.clear();
                searchSelected = false;
                Log.e("clickEvents", "events");
                try {
                    if (CountDownRunning) {
                        timer.cancel();
                    }
                } catch (Exception e) {

                }


            }
        });
        // Same rule as search_salon, but the keyboard is hidden through the currently focused view
        // rather than the clicked one.
        btn_search_salon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shouldCancelRequest = false;
                if (search.getText().toString().length() < 3) {

                    showCustomMessage("Please enter valid keyword of minimum 3 characters.");
                } else {
                    if (searchRunning == false) {
                        // hideKeyboardOnSearch reads getCurrentFocus(); with no focused view the
                        // call throws.
                        hideKeyboardOnSearch();
                        try {
                            if (CountDownRunning) {
                                timer.cancel();
                            }
                        } catch (Exception e) {
                        }
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                fetchDataOnSearch(true);
                            }
                        });
                        thread.start();

                    }

                }


            }
        });
        // Same rule as btn_search_salon, for the search icon at the right of the box.
        searc_button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shouldCancelRequest = false;
                if (search.getText().toString().length() < 3) {
                    showCustomMessage("Please enter valid keyword of minimum 3 characters.");
                } else {
                    if (searchRunning == false) {
                        hideKeyboardOnSearch();
                        try {
                            if (CountDownRunning) {
                                timer.cancel();
                            }
                        } catch (Exception e) {

                        }
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                fetchDataOnSearch(true);
                            }
                        });
                        thread.start();
                    }

                }

            }
        });

        // A rebuild in onResume calls this again; the earlier watcher goes, so that a keystroke
        // filters once.
        search.removeTextChangedListener(searchWatcher);
        // All filtering runs here on the UI thread. Each change rebuilds the adapter from
        // favSalonList, nonFavSalonList, CacheLastSearchSalon and Utilities.searchedFavSalon, and
        // restarts the 500 ms debounce.
        search.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence query1, int start, int before, int count) {


                // The trimmed query is lower-cased further down, so the match ignores case and
                // surrounding spaces.
                String query = query1.toString();
                query = query.trim();


                // Reads the box rather than the callback's argument, so a re-entrant setText below
                // is reflected.
                userSearch = search.getText().toString();
                userSearch = userSearch.trim();
                // A single leading space is erased. setText fires this watcher again with "", and
                // this call then goes on reading the now-empty box.
                if (search.getText().length() == 1 && search.getText().toString().contains(" ")) {

                    search.setText("");


                }
                // Any text marks the search as selected; emptying the box also drops the cached
                // server hits, so the loops below see an empty cache.
                if (search.getText().length() > 0) {
                    viewForKeyBoradHide.setVisibility(View.VISIBLE);
                    searchSelected = true;
                } else {
                    CacheLastSearchSalon.clear();
                    searchSelected = false;
                }

                // For example, "ab" sets the flag so an answer still in flight is dropped, while
                // "abc" clears it and lets the answer through.
                if (search.getText().length() > 2) {
                    shouldCancelRequest = false;
                } else {
                    shouldCancelRequest = true;
                }
                // Typing clears searchInput so the next debounce may search again.
                // fetchDataOnSearch sets it true, which stops a second automatic search for the
                // same text.
                searchInput = false;
                if (!search.getText().toString().equals("")) {
                    clear_search_button.setVisibility(View.VISIBLE);
                } else {
                    clear_search_button.setVisibility(View.GONE);
                }

                // Each keystroke starts a new 500 ms timer, so only a pause of that length lets
                // onFinish search the server. An older timer is cancelled only once its tick has
                // set CountDownRunning.
                if (CountDownRunning) {
                    timer.cancel();
                    startCountDown();
                } else {
                    startCountDown();
                }

                // Substring match on each salon's search_keyword: query "cut" matches a keyword
                // "Haircut Studio" because both are compared in lower case.
                query = query.toString().toLowerCase();
                ArrayList<Salon> finalListCombined = new ArrayList<>();

                ArrayList<Salon> nonFavSalonListFiltered = new ArrayList<>();
                ArrayList<Salon> favSalonListFiltered = new ArrayList<>();
                Log.e("FavSizeHereBefore", "fav" + favSalonList.size() + "nonFav" + nonFavSalonList.size());


                // Non-favourites that match are kept in their stored order; sorting happens after
                // the adapter is built.
                for (int i = 0; i < nonFavSalonList.size(); i++) {
                    String searchKeyWord = nonFavSalonList.get(i).search_keyword;

                    if (searchKeyWord.toLowerCase().contains(query)) {

                        Log.e("FoundNonFav", "true");
                        nonFavSalonListFiltered.add(nonFavSalonList.get(i));
                    } else {
                        Log.e("FoundNonFav", "false");
                    }


                }


                // Same match for favourites, which the adapter receives as a separate list.
                for (int i = 0; i < favSalonList.size(); i++) {


                    String searchKeyWord = favSalonList.get(i).search_keyword;
                    searchKeyWord = searchKeyWord.toLowerCase();
                    Log.e(query + ":searchKeyWord", ":" + searchKeyWord);
                    if (searchKeyWord.contains(query)) {

                        Log.e("FoundFav", "true");
                        favSalonListFiltered.add(favSalonList.get(i));
                    } else {
                        Log.e("FoundFav", "false");
                    }
                }
                // Cached server hits that match are added to the non-favourite list, unless a
                // salon with the same salId is already in either filtered list. A salon found both
                // locally and by the server therefore shows once.
                for (int i = 0; i < CacheLastSearchSalon.size(); i++) {
                    Log.e("GoingTO", "Cache:" + CacheLastSearchSalon.size());
                    String searchKeyWord = CacheLastSearchSalon.get(i).search_keyword;
                    if (searchKeyWord.trim().toLowerCase().contains(query)) {
                        boolean notInList = true;
                        for (int j = 0; j < nonFavSalonListFiltered.size(); j++) {
                            if (nonFavSalonListFiltered.get(j).salId.equals(CacheLastSearchSalon.get(i).salId)) {
                                notInList = false;
                            }
                        }
                        for (int k = 0; k < favSalonListFiltered.size(); k++) {
                            if (favSalonListFiltered.get(k).salId.equals(CacheLastSearchSalon.get(i).salId)) {
                                notInList = false;
                            }
                        }


                        if (notInList) {
                            nonFavSalonListFiltered.add(CacheLastSearchSalon.get(i));
                        }


                    }

                }
                Log.e("FavSizeHereAfter", "fav" + favSalonListFiltered.size() + "nonFav" + nonFavSalonListFiltered.size());
                // Entries in Utilities.searchedFavSalon are appended to the favourites without any
                // match test.
                if (Utilities.searchedFavSalon.size() > 0) {
                    for (int i = 0; i < Utilities.searchedFavSalon.size(); i++) {

                        favSalonListFiltered.add(Utilities.searchedFavSalon.get(i));
                    }
                }
                Log.e("FavSizeHereAfter1", "fav" + favSalonListFiltered.size() + "nonFav" + nonFavSalonListFiltered.size());
                // Emptied straight after use, so those favourites appear in this rebuild only and
                // are gone on the next keystroke.
                Utilities.searchedFavSalon.clear();

                mLayoutManager = new LinearLayoutManager(MainActivity.this);
                recyclerView.setLayoutManager(mLayoutManager);


                // With nothing to show, empty text brings up the general no-salon panel. Non-empty
                // text only prepares the message; its visibility is set by the searchSelected
                // block below.
                if (favSalonListFiltered.size() < 1 && nonFavSalonListFiltered.size() < 1) {
                    if ((search.getText().toString().length() == 0)) {
                        no_salon_data.setVisibility(View.VISIBLE);
                        search_salon_over_server.setVisibility(View.GONE);
                    } else {
                        no_salon_data.setVisibility(View.GONE);
                        no_search_exists.setText("The salon you have searched for does not exist in your area, do you want to search outside your area?");
                        search_salon_over_server.setVisibility(View.GONE);
                    }
                } else {
                    no_salon_data.setVisibility(View.GONE);
                    search_salon_over_server.setVisibility(View.GONE);
                }

                // The adapter holds these two list objects, so sorting them after setAdapter and
                // before notifyDataSetChanged is enough for the sorted order to be drawn.
                myRecyclerAdapter = new MyRecyclerAdapter(favSalonListFiltered, nonFavSalonListFiltered, MainActivity.this);
                recyclerView.setAdapter(myRecyclerAdapter);
                recyclerView.getRecycledViewPool().clear();
                Utilities.sortListFav(favSalonListFiltered);
                Utilities.sortListFav(nonFavSalonListFiltered);
                myRecyclerAdapter.notifyDataSetChanged();

                // With text in the box, an empty result shows the no-match message and the option
                // to search the server; any hit hides both.
                if (searchSelected == true) {
                    if (favSalonListFiltered.size() < 1 && nonFavSalonListFiltered.size() < 1) {
                        Log.e("ImGoing1", "visible");
                        no_search_exists.setVisibility(View.VISIBLE);
                        no_search_exists.setText("There is no salon matching your criteria. Please change search keyword for new search.");
                        search_salon_over_server.setVisibility(View.VISIBLE);
                        no_salon_data.setVisibility(View.GONE);
                    } else {
                        no_search_exists.setVisibility(View.GONE);
                        no_search_exists.setText("There is no salon matching your criteria. Please change search keyword for new search.");
                        search_salon_over_server.setVisibility(View.GONE);
                        no_salon_data.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Starts a one-shot 500 ms debounce. When it ends with at least 3 characters typed, it runs a
     * silent server search (fetchDataOnSearch(false)) on a new thread.
     */
    private void startCountDown() {

        // A total of 500 ms with a 500 ms interval means at most one tick before onFinish.
        timer = new CountDownTimer(500, 500) {
            public void onTick(long millisUntilFinished) {
                // millisUntilFinished / 1000 is 0 for any value under 1000, so this label reads
                // "Seconds Remaining: 0".
                searchTest.setText("Seconds Remaining: " + millisUntilFinished / 1000);
                CountDownRunning = true;
            }

            public void onFinish() {
                CountDownRunning = false;
                // The automatic search needs at least 3 characters, no search in flight, and text
                // changed since the last server search (searchInput false).
                if (search.getText().toString().length() >= 3) {
                    if (searchRunning == false && searchInput == false) {
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                fetchDataOnSearch(false);
                            }
                        });

                        thread.start();
                    }

                }

            }
        };
        timer.start();
    }

    /**
     * Hides the keyboard using the focused view's window token; HIDE_NOT_ALWAYS leaves a keyboard
     * the user opened explicitly.
     */
    private void hideKeyboardOnSearch() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(getCurrentFocus()
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Runs on a worker thread. It posts the progress UI, blocks on the search request, and drops
     * the answer if the text fell below 3 characters meanwhile. Otherwise it shows the hits and
     * caches them, or shows the no-match state. isShowProgress is true for explicit searches
     * (blocking dialog) and false for the debounce (small progress bar).
     */
    private void fetchDataOnSearch(boolean isShowProgress) {
        if (isNetworkAvailable()) {
            // Both flags are set before the request, so neither the triggers nor the timer start a
            // second search, and the watcher must see new typing before the timer may search
            // again.
            searchRunning = true;
            searchInput = true;
            try {

                // Views may only be changed on the UI thread, so the progress UI is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowProgress) {
                            progressbar.setVisibility(View.GONE);
                            showProgressDialog("Searching....");
                        } else {
                            progressbar.setVisibility(View.VISIBLE);

                        }

                    }
                });
                // Blocks this worker thread until the request finishes; an interrupt or a task
                // failure ends in the catches below.
                String output = new BaseActivity.getData(this, getInputListSearch()).execute("").get();
                // Cleared as soon as the answer is in, before parsing, so a new search can start
                // while this one is still drawing.
                searchRunning = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // pd exists only once showProgressDialog has run. For a debounced
                            // search it can still be null, and the catch then just hides the bar.
                            if (pd.isShowing()) {
                                pd.dismiss();
                                pd.cancel();
                            }
                            progressbar.setVisibility(View.GONE);
                        } catch (Exception e) {
                            progressbar.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                });

                // parseJsonSearch fills salonSearch, and sortListSearched splits it by favourite
                // state and posts a new adapter.
                if (shouldCancelRequest == false) {
                    parseJsonSearch(output);
                    // An empty salonSearch, whether from no hits or from a status other than "1",
                    // falls to the no-match branch.
                    if (salonSearch.size() > 0) {
                        sortListSearched();
                        // The UI thread filters and clears the cache, so the hits join it there.
                        final ArrayList<Salon> found = new ArrayList<>(salonSearch);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < found.size(); i++) {
                                    CacheLastSearchSalon.add(found.get(i));
                                }
                            }
                        });
                    } else {
                        // No hits: with text selected, an empty adapter replaces the list and the
                        // no-match message and server-search option appear.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (searchSelected == true) {
                                    Log.e("ImGoing4", "visible");
                                    no_search_exists.setVisibility(View.VISIBLE);
                                    no_search_exists.setText("There is no salon matching your criteria. Please change search keyword for new search.");
                                    search_salon_over_server.setVisibility(View.VISIBLE);
                                    no_salon_data.setVisibility(View.GONE);
                                    ArrayList<Salon> nonFavSalonListFiltered = new ArrayList<>();
                                    ArrayList<Salon> favSalonListFiltered = new ArrayList<>();
                                    myRecyclerAdapter = new MyRecyclerAdapter(favSalonListFiltered, nonFavSalonListFiltered, MainActivity.this);
                                    recyclerView.setAdapter(myRecyclerAdapter);
                                    recyclerView.getRecycledViewPool().clear();
                                    myRecyclerAdapter.notifyDataSetChanged();
                                } else {
                                    no_search_exists.setVisibility(View.GONE);
                                    no_search_exists.setText("There is no salon matching your criteria. Please change search keyword for new search.");
                                    search_salon_over_server.setVisibility(View.GONE);
                                    no_salon_data.setVisibility(View.GONE);
                                }

                            }
                        });
                    }
                }
            } catch (InterruptedException e) {
                // Each failure clears searchRunning, so the next trigger can search again.
                searchRunning = false;
                e.printStackTrace();
            } catch (ExecutionException e) {
                searchRunning = false;
                e.printStackTrace();
            } catch (JSONException e) {
                searchRunning = false;
                e.printStackTrace();
            }

        } else {

            // With no connection, only explicit searches report it; a debounced search ends
            // without a message and without touching searchRunning.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (isShowProgress) {
                        showCustomMessage(Utilities.no_internet);
                    }

                }
            });


        }
    }

    /**
     * Sets up the side menu: fonts, the user's name and picture, and a click handler per entry.
     * Appointments, notifications and credits finish this activity after starting theirs;
     * feedback, settings, terms and privacy leave it on the back stack.
     */
    private void slidingpaneInit() {
//initializing the slidingpanel

        final SlidingPaneLayout slidingPaneLayout;
        slidingPaneLayout = (SlidingPaneLayout) findViewById(R.id.sliding_pane_layout);
        assert slidingPaneLayout != null;
        // This activity receives the pane's slide callbacks, which only log.
        slidingPaneLayout.setPanelSlideListener(this);
        slidingPaneLayout.setSliderFadeColor(Color.TRANSPARENT);//for transparent corner color
        RelativeLayout search_salon_section, my_appointents_salon_section, notification_salon_section, setting_salon_section, term_condition_salon_section, privacy_salon_section;
        ImageView menu_icon;
        TextView user_name, my_appointents, notification_text, setting_text, term_and_condition_text, privacy_policy_text, contact_text, feedback_text, credits_text;
        //intializing the views
        user_name = (TextView) findViewById(R.id.user_name);
        my_appointents = (TextView) findViewById(R.id.my_appointents);
        notification_text = (TextView) findViewById(R.id.notification_text);
        setting_text = (TextView) findViewById(R.id.setting_text);
        term_and_condition_text = (TextView) findViewById(R.id.term_and_condition_text);
        privacy_policy_text = (TextView) findViewById(R.id.privacy_policy_text);
        TextView textView = (TextView) findViewById(R.id.textView);
        // Typefaces come from Utilities and are applied to the menu labels below.
        Typeface light = Utilities.getLightSans(this);
        Typeface arista = Utilities.getAristaFont(this);
        Typeface medium = Utilities.getMediumSans(this);
        Typeface regular = Utilities.getRegular(this);
        user_name.setTypeface(medium);
        contact_text = (TextView) findViewById(R.id.contact_text);
        feedback_text = (TextView) findViewById(R.id.feedback_text);
        credits_text = (TextView) findViewById(R.id.credits_text);
        contact_text.setTypeface(light);
        feedback_text.setTypeface(light);
        credits_text.setTypeface(light);
        no_search_exists = (TextView) findViewById(R.id.no_search_exists);
        no_search_exists.setTypeface(light);




        my_appointents.setTypeface(light);
        notification_text.setTypeface(light);
        setting_text.setTypeface(light);
        term_and_condition_text.setTypeface(light);
        privacy_policy_text.setTypeface(light);
        textView.setTypeface(arista);
        search_salon_section = (RelativeLayout) findViewById(R.id.search_salon_section);
        my_appointents_salon_section = (RelativeLayout) findViewById(R.id.my_appointents_salon_section);
        notification_salon_section = (RelativeLayout) findViewById(R.id.notification_salon_section);
        setting_salon_section = (RelativeLayout) findViewById(R.id.setting_salon_section);
        term_condition_salon_section = (RelativeLayout) findViewById(R.id.term_condition_salon_section);
        privacy_salon_section = (RelativeLayout) findViewById(R.id.privacy_salon_section);
        menu_icon = (ImageView) findViewById(R.id.menu_icon);
        RelativeLayout contact_us = (RelativeLayout) findViewById(R.id.contact_salon_section);
        contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                // Opens a mail composer addressed to Utilities.landeTraEmail, with empty subject
                // and body.
                Uri data = Uri.parse("mailto:?subject=&body=&to=" + Utilities.landeTraEmail);
                emailIntent.setData(data);
                startActivity(emailIntent);

            }
        });
        RelativeLayout feedback_salon_section = (RelativeLayout) findViewById(R.id.feedback_salon_section);
        RelativeLayout credits_salon_section = (RelativeLayout) findViewById(R.id.credits_salon_section);
        // The pane is closed before the feedback screen opens, so it is shut on return.
        feedback_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPaneLayout.closePane();
                Intent intent = new Intent(MainActivity.this, appFeedback.class);
                startActivity(intent);
            }
        });
        credits_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPaneLayout.closePane();
                Intent intent = new Intent(MainActivity.this, userCredistctivity.class);
                // The zero-length "nothing" animations are set before startActivity, and this
                // activity then finishes.
                MainActivity.this.overridePendingTransition(R.anim.nothing, R.anim.nothing);
                startActivity(intent);
                finish();
            }
        });
        setting_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPaneLayout.closePane();
                Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
                MainActivity.this.overridePendingTransition(0, 0);
                startActivity(i);

            }
        });
        // Fills the menu header. Any failure reading preferences or the stored image is ignored,
        // and the defaults in the layout remain.
        try {
            CircleImageView profilePic = (CircleImageView) findViewById(R.id.user_profile_pic);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            // Falls back to "user1" when no customer name is stored.
            String custName = preferences.getString("custName", "user1");
            user_name.setText("" + custName);
            // A stored bitmap is shown if one exists; otherwise the bundled default picture is
            // used.
            Bitmap b = Utilities.loadImageFromStorage(this);
            if (b != null) {
                profilePic.setImageBitmap(b);
            } else {
                profilePic.setImageResource(R.drawable.user_profile_pic);
            }

        } catch (Exception e) {

        }
        // Both the large area and the icon open the pane.
        RelativeLayout menu_large_click = (RelativeLayout) findViewById(R.id.menu_large_click);
        menu_large_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPaneLayout.openPane();
            }
        });
//on click events is set
        menu_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPaneLayout.openPane();
            }
        });
        // The search entry is this screen, so it only closes the pane.
        search_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPaneLayout.closePane();
            }
        });
        // Opens the appointments screen without an animation and finishes this one, so Back does
        // not return here.
        my_appointents_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPaneLayout.closePane();
                Intent i = new Intent(getApplicationContext(), appointsments.class);
                MainActivity.this.overridePendingTransition(0, 0);
                startActivity(i);
                finish();
            }
        });
        // Opens notifications and finishes this activity.
        notification_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPaneLayout.closePane();
                Intent i = new Intent(getApplicationContext(), notifications.class);
                startActivity(i);
                finish();
            }
        });
        // Terms and privacy open on top of this screen and leave the pane as it is.
        term_condition_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(MainActivity.this, term_and_conditions.class);
                startActivity(intent);
            }
        });
        privacy_salon_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(MainActivity.this, privacy_policy_activity.class);
                startActivity(intent);
            }
        });

    }


    /**
     * Deletes the app's cache directory with everything in it. It returns deleteDir's result, or
     * false if anything throws.
     */
    public static boolean deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            return deleteDir(dir);
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * Deletes depth first, because File.delete only removes an empty directory. It stops at the
     * first child that cannot be deleted and returns false, leaving the rest in place. For a
     * directory holding one file, the file goes first, then the directory, and the result is true.
     */
    public static boolean deleteDir(File dir) {

        // A null or missing path matches neither branch and returns false.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            // Recursion descends into subdirectories before the parent is deleted.
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }


    /**
     * Logs the slide offset, from 0 (closed) to 1 (open).
     */
    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        Log.i(TAG, "onPanelSlide: " + slideOffset);

    }

    @Override
    public void onPanelOpened(View panel) {
        Log.i(TAG, "onPanelOpened");
    }

    @Override
    public void onPanelClosed(View panel) {
        Log.i(TAG, "onPanelClosed");
    }


    /**
     * Runs every 5 seconds on its own thread. It stops itself once isShutdown is set by onPause or
     * onBackPressed. isRunning records whether it is alive.
     */
    private void callServiceInbackground() {
        final ScheduledExecutorService executor;
        executor = Executors.newSingleThreadScheduledExecutor();

        Runnable periodicTask = new Runnable() {
            public void run() {
                // Marks the task alive on every run; the shutdown check below resets it.
                isRunning = true;
                if (isFetching == false && isShutdown == false) {
                }
                if (isShutdown == true) {
                    // shutdown cancels later periodic runs and lets this one finish.
                    executor.shutdown();
                    isRunning = false;
                }

            }
        };

        // The first run is immediate and later runs follow every 5 seconds, until isShutdown is
        // seen.
        executor.scheduleAtFixedRate(periodicTask, 0, 5, TimeUnit.SECONDS);

    }

    /**
     * Runs the first-page load on a new thread, because it blocks on the request.
     */
    private void connectToserver() {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                fetchAndSaveDataToLocalDb();
            }
        });

        thread.start();

    }


    /**
     * Creates a new dialog on each call and replaces pd. It must run on the UI thread, which every
     * caller arranges through runOnUiThread.
     */
    private void showProgressDialog(String message) {
        pd = new ProgressDialog(this, R.style.MyTheme);
        // Not cancelable, so Back cannot hide it while a request is pending; only the callers'
        // dismiss or cancel closes it.
        pd.setCancelable(false);
        pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        pd.setMax(100);
        pd.setMessage(message);
        // show() can fail if the window is gone; the failure is only logged.
        try {
            pd.show();
        } catch (Exception e) {
            Log.e("e", e.toString());
        }

    }


    /**
     * Worker-thread load of page 1. It parses into salon, replaces the stored salons and refills
     * the non-favourite list, showing a dialog when the database started empty.
     */
    private void fetchAndSaveDataToLocalDb() {
// fetching data from server and saving it into local Db
        String output = "";
        try {

            // An array holds the flag because the anonymous runnable can only write to an
            // effectively final variable.
            final boolean progressShowing[] = new boolean[1];
            progressShowing[0] = false;
            if (isNetworkAvailable()) {
                // showProgress is cleared inside the runnable, so the dialog appears once per
                // empty start.
                if (showProgress) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressShowing[0] = true;
                            showProgress = false;
                            showProgressDialog("Loading....");
                        }
                    });
                }
                // getInputList always asks for page "1"; later pages come from fetchDataOnScroll.
                output = new BaseActivity.getData(this, getInputList()).execute("").get();


                try {
                    // Order matters: parse fills salon, the save copies it to the database, and
                    // notifyAdapter reads salon again to refill the lists.
                    parseJson(output);
                    saveDataToLocalDb();
                    notifyAdapter();
                    // The dialog is cancelled only if the flag records that it was shown.
                    if (progressShowing[0] && pd.isShowing()) {
                        pd.cancel();
                    }

                } catch (JSONException e) {
                    Log.e("ExceptionHere", ":" + e.toString());
                    if (progressShowing[0] && pd.isShowing()) {
                        pd.cancel();
                    }
                    e.printStackTrace();
                }

            } else {
                // Without a connection nothing is requested and the red message is shown.
                showCustomMessage(Utilities.no_internet);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts page loading when the list is scrolled down to its end.
     */
    private void addScrollListener() {
        // A rebuild in onResume calls this again; the earlier listener goes, so a scroll asks once.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int visibleItemCount;
            int totalItemCount;
            int pastVisiblesItems;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (dy > 0) can ask for a new page.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();

                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    int lastvisibleitemposition = mLayoutManager.findLastVisibleItemPosition();
                    Log.e("Scroll", "change1 visibleItemCount" + visibleItemCount + "+:pastVisiblesItems" + pastVisiblesItems + ":totalItemCount" + totalItemCount + "last" + lastvisibleitemposition);
                    // The end counts as reached when the visible rows plus the first visible
                    // position reach the total. For example, 5 visible rows from position 15 out
                    // of 20 give 20 >= 20.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {

                        Log.e("Scroll", "change3");
                        // loading stops a second request while one is in flight, and isLastPage
                        // stops requests once the server returned an empty page.
                        if (!loading && !isLastPage) {
                            Log.e("scroll", "4");
                            loading = true;
                            // fetchDataOnScroll blocks on .get() until the server answers, so it
                            // runs on a fresh Thread, as the searches do.
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    fetchDataOnScroll();
                                }
                            });
                            thread.start();
                        } else {
                            Log.e("scroll", "5");
                            if (isLastPage) {
                                Log.e("scroll", "5");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the no-salon panel; any caller outside this class is responsible for the list itself.
     */
    public void bothListClear() {
        no_salon_data.setVisibility(View.VISIBLE);
    }

    /**
     * Refills nonFavSalonList from salon after a first-page load and redraws the current adapter
     * on the UI thread. Every salon goes to the non-favourite list; favourite state is not checked
     * here.
     */
    private void notifyAdapter() {
        ArrayList<Salon> salonList;
        salonList = salon;
// notifying the recyclerview adapter
        if (salonList.size() > 0) {
            // Both lists are cleared only when the parse produced salons, so an empty answer keeps
            // the previous lists.
            favSalonList.clear();
            nonFavSalonList.clear();
        }
        dbFavUnFavList.clear();
        // The favourite rows are reloaded from the database.
        dbFavUnFavList = dbConnection.getFavUnFavList();

        Log.e("salonListDb2", ":" + salonList.size());
        for (int i = 0; i < salonList.size(); i++) {
            Log.e("salId", salonList.get(i).salId + "   " + salonList.get(i).salname);

            // Each entry is a new Salon copied from the parsed one, with the picture-path argument
            // passed as "".
            nonFavSalonList.add(new Salon(salonList.get(i).salId, salonList.get(i).salname, salonList.get(i).salAddress, salonList.get(i).salPhone, salonList.get(i).salLat, salonList.get(i).salLan, "", "", "", "", salonList.get(i).salPic, salonList.get(i).salAutoAcceptApp, salonList.get(i).salFutureAppDays, salonList.get(i).salSpecialty, salonList.get(i).salFacebook,
                    salonList.get(i).salInstagram, salonList.get(i).sal_reviews, salonList.get(i).sal_rating, salonList.get(i).salStatus, salonList.get(i).salZip, salonList.get(i).salType, salonList.get(i).sal_active_promotions, salonList.get(i).search_keyword));
        }


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The pool is cleared so no row view from the old data is reused before rebinding.
                synchronized (myRecyclerAdapter) {
                    recyclerView.getRecycledViewPool().clear();
                    myRecyclerAdapter.notifyDataSetChanged();
                }

            }
        });

    }


    /**
     * Replaces the stored salons with the current salon list.
     */
    private void saveDataToLocalDb() {
// save salons to database
        try {

            // The table is cleared only when new salons arrived, so an empty answer leaves the
            // stored list intact.
            if (salon.size() > 0) {
                ArrayList<Salon> localSalonList = dbConnection.getSalonList();
                dbConnection.clearSalon(this);
            }
        } catch (Exception e) {

        }
        // Each salon is stored with "" as the second argument.
        for (int i = 0; i < salon.size(); i++) {
            dbConnection.addSalon(salon.get(i), "");
        }
    }


    /**
     * Shows a long red Snackbar in the coordinator layout, with white centred text.
     */
    public void showCustomMessage(String message) {
        CoordinatorLayout mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        final Snackbar snackbar = Snackbar.make(mCoordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.BLACK);

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.parseColor("#FF0046"));
        sbView.setPadding(0, 0, 0, 0);
        TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
        // The text view gets 101 px top padding and 10 px on the other sides.
        textView.setPadding(10, 101, 10, 10);
        textView.setTextColor(Color.WHITE);

        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        snackbar.show();

    }

    /**
     * Finds the list's views, opens the database and splits the stored salons into favourite and
     * non-favourite lists. It then builds the adapter and layout manager, sets up the footer and
     * attaches the scroll listener.
     */
    private void viewInitialization() {
        // The version message flag is set elsewhere in Utilities and shown here in green.
        if (Utilities.isVersionChanged == true) {
            showCustomMessageGreen(Utilities.version_change_message);
        }
        // This can finish the activity and open the update screen when offline; the rest of the
        // setup still runs.
        checkVersion();
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        viewForKeyBoradHide = findViewById(R.id.viewForKeyBoradHide);
        searchTest = (TextView) findViewById(R.id.searchTest);
        // Cleared before the database reload, so a rebuild does not duplicate entries.
        favSalonList.clear();
        nonFavSalonList.clear();
        hideKeyboardOnTouch();
        search_salon = (Button) findViewById(R.id.search_salon);
        search_salon_over_server = (RelativeLayout) findViewById(R.id.search_salon_over_server);
        no_more_salons = (TextView) findViewById(R.id.no_more_salons);
        search = (EditText) findViewById(R.id.search);
        no_results_found = (TextView) findViewById(R.id.no_results_found);
        Typeface gotham = Utilities.getGotham(this);
        Typeface regular = Utilities.getRegular(this);
        noSalonDataInitialization();

        queue1 = Volley.newRequestQueue(this);
        TextView textView = (TextView) findViewById(R.id.textView);
        textView.setTypeface(gotham);

        no_results_found.setTypeface(regular);
        Utilities.saveDataToPrefferences("QueueStatus", "0", this);
        // The connection must exist before getFavUnFavList and getSalonList below.
        dbConnection = new dbHelper(this);
        dbFavUnFavList = dbConnection.getFavUnFavList();
        ArrayList<Salon> salonList = dbConnection.getSalonList();


        // A salon goes to favSalonList when isFav finds a row with status "1" for its salId;
        // otherwise it goes to nonFavSalonList.
        for (int i = 0; i < salonList.size(); i++) {

            if (isFav(salonList.get(i).salId)) {
                favSalonList.add(new Salon(salonList.get(i).salId, salonList.get(i).salname, salonList.get(i).salAddress, salonList.get(i).salPhone, salonList.get(i).salLat, salonList.get(i).salLan, "", "", "", salonList.get(i).salPicPath, salonList.get(i).salPic, salonList.get(i).salAutoAcceptApp,
                        salonList.get(i).salFutureAppDays, salonList.get(i).salSpecialty, salonList.get(i).salFacebook,
                        salonList.get(i).salInstagram, salonList.get(i).sal_reviews, salonList.get(i).sal_rating, salonList.get(i).salStatus, salonList.get(i).salZip, salonList.get(i).salType,
                        salonList.get(i).sal_active_promotions, salonList.get(i).search_keyword));
            } else {
                nonFavSalonList.add(new Salon(salonList.get(i).salId, salonList.get(i).salname, salonList.get(i).salAddress, salonList.get(i).salPhone, salonList.get(i).salLat, salonList.get(i).salLan, "", "", "", salonList.get(i).salPicPath, salonList.get(i).salPic, salonList.get(i).salAutoAcceptApp,
                        salonList.get(i).salFutureAppDays, salonList.get(i).salSpecialty, salonList.get(i).salFacebook,
                        salonList.get(i).salInstagram, salonList.get(i).sal_reviews, salonList.get(i).sal_rating, salonList.get(i).salStatus, salonList.get(i).salZip, salonList.get(i).salType,
                        salonList.get(i).sal_active_promotions, salonList.get(i).search_keyword));
            }
        }

        // An empty database means the first server load should show a blocking dialog.
        if (favSalonList.size() == 0 && nonFavSalonList.size() == 0) {
            showProgress = true;
        }
        // Both lists are sorted with Utilities.sortListFav before the adapter is built.
        Utilities.sortListFav(favSalonList);
        Utilities.sortListFav(nonFavSalonList);
        Log.e("favListOnCreate", ":" + favSalonList.size());
        Log.e("NonfavListOnCreate", ":" + nonFavSalonList.size());
        btn_search_salon = (Button) findViewById(R.id.btn_clear);
        clear_search = (Button) findViewById(R.id.clear_search);
        clear_search_button = (RelativeLayout) findViewById(R.id.clear_search_button);
        searc_button_right = (RelativeLayout) findViewById(R.id.searc_button_right);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // The adapter wraps these two list objects themselves, so changes to them show after a
        // notify.
        myRecyclerAdapter = new MyRecyclerAdapter(favSalonList, nonFavSalonList, this);
        if (favSalonList.size() == 0 && nonFavSalonList.size() == 0) {
            no_salon_data.setVisibility(View.VISIBLE);
        } else {
            no_salon_data.setVisibility(View.GONE);
        }
        // Uses the same layout manager that the scroll listener reads for visible positions.
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(myRecyclerAdapter);
        // Footer setup must come before addScrollListener only because both need the layout found
        // above.
        footerInitialization();
        addScrollListener();

    }

    /**
     * Reads a stored version-change flag. When it is set and there is no connection, the update
     * screen opens with the stored message and this screen finishes; online, nothing happens here.
     */
    private void checkVersion() {
        boolean versionInfo = Utilities.getDataToPrefferencesBol("IsVersionChange", this);
        if (versionInfo == true) {
            if (isNetworkAvailable() == false) {
                String messageVersion = Utilities.getDataToPrefferences("VersionChangeInfo", this);
                Intent intent = new Intent(this, checkForAppUpdate.class);
                intent.putExtra("text", messageVersion);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Touches on that container hide the keyboard.
     */
    private void hideKeyboardOnTouch() {
        findViewById(R.id.for_keyboard_here).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                // Returning false lets the touch continue to the view's own handling.
                return false;
            }
        });
    }


    /**
     * Prepares the panel shown when there are no salons: a greeting with the stored customer name,
     * HTML body text, and a touch handler that opens the mail composer when the touch lands on the
     * e-mail part of the text.
     */
    private void noSalonDataInitialization() {
        TextView header_text;
        TextView all_content, thanks_text, we_know_text;
        Typeface light, regular;
        light = Utilities.getLightSans(this);
        regular = Utilities.getRegular(this);
        no_salon_data = (LinearLayout) findViewById(R.id.no_salon_data);
        header_text = (TextView) findViewById(R.id.header_text);
        all_content = (TextView) findViewById(R.id.all_content);
        we_know_text = (TextView) findViewById(R.id.we_know_text);
        thanks_text = (TextView) findViewById(R.id.thanks_text);
        // Falls back to "abc" when no name is stored.
        String custName = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("custName", "abc");
        header_text.setText("Dear " + custName);
        // Html.fromHtml renders the markup held in Utilities.no_salon_text.
        all_content.setText(Html.fromHtml(Utilities.no_salon_text));
        all_content.setTypeface(light);
        no_salon_data.setVisibility(View.GONE);
        all_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MainActivity.this, "OnClick", Toast.LENGTH_SHORT).show();

            }

        });


        RelativeLayout content_view = (RelativeLayout) findViewById(R.id.content_view);
        // An empty listener makes the view clickable, so taps on it are consumed.
        content_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // Maps the touch point to a character offset: the line from y, then the offset within that
        // line from x.
        all_content.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // getLayout() is null until the text has been laid out; the touch is then consumed
                // without action.
                Layout layout = ((TextView) v).getLayout();
                final int x = (int) event.getX();
                final int y = (int) event.getY();
                if (layout != null) {
                    int line = layout.getLineForVertical(y);
                    int offset = layout.getOffsetForHorizontal(line, x);
                    hideKeyboard(v);
                    // the e-mail link sits at this character range of the text
                    if (offset > 142 && offset < 166) {

                        Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                        Uri data = Uri.parse("mailto:?subject=&body=&to=" + Utilities.landeTraEmail);
                        emailIntent.setData(data);
                        startActivity(emailIntent);
                    }
                }

                // Returning true consumes every touch on this text.
                return true;
            }
        });
    }

    private void footerInitialization() {
        // Every tab is reset to grey first, then the home tab is coloured, because this screen is
        // home.
        viewTransparent();
        hookClickEvents();

        //setting up the defult view
        home_footer_text.setTextColor(Color.parseColor("#ff3366"));
        homeSection.setColorFilter(Color.parseColor("#ff3366"));

    }

    /**
     * Finds the footer icons and labels, greys all four labels, sets their font and icons, and
     * tints only the home icon grey.
     */
    private void viewTransparent() {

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
     * Footer tabs. Home does nothing, since it is this screen. The others open a login screen with
     * the target named in the "intent" extra when IsLogin() is false, and otherwise open the
     * target and finish this activity.
     */
    private void hookClickEvents() {
        RelativeLayout viewHome, viewAppointment, viewNotification, viewSetting;
        viewHome = (RelativeLayout) findViewById(R.id.viewHome);
        viewAppointment = (RelativeLayout) findViewById(R.id.viewAppointment);
        viewNotification = (RelativeLayout) findViewById(R.id.viewNotification);
        viewSetting = (RelativeLayout) findViewById(R.id.viewSetting);
        viewHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        viewAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not logged in: the login screen opens on top and this activity stays.
                if (IsLogin() == false) {

                    Intent i = new Intent(getApplicationContext(), login_activity_inner.class);
                    i.putExtra("intent", "appointsments");
                    startActivity(i);


                } else {

                    // Logged in: the target opens without an animation and this activity finishes.
                    Intent i = new Intent(getApplicationContext(), appointsments.class);
                    MainActivity.this.overridePendingTransition(0, 0);
                    startActivity(i);
                    finish();
                }
            }
        });
        viewNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (IsLogin() == false) {

                    Intent i = new Intent(getApplicationContext(), login_activity_inner.class);
                    i.putExtra("intent", "notifications");
                    startActivity(i);


                } else {
                    Intent i = new Intent(getApplicationContext(), notifications.class);
                    MainActivity.this.overridePendingTransition(0, 0);
                    startActivity(i);
                    finish();
                }
            }
        });
        viewSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsLogin() == false) {

                    Intent i = new Intent(getApplicationContext(), login_activity_inner.class);
                    i.putExtra("intent", "SettingsActivity");
                    startActivity(i);


                } else {
                    Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
                    MainActivity.this.overridePendingTransition(0, 0);
                    startActivity(i);
                    finish();
                }
            }
        });
    }


    /**
     * True when any row for salId has status "1". The loop breaks on such a row, and any other row
     * sets false and the scan goes on. For rows (7,"0"), (7,"1"), isFav("7") reaches the second
     * row and returns true.
     */
    private boolean isFav(String salId) {
        boolean fav = false;
        for (int i = 0; i < dbFavUnFavList.size(); i++) {
            if (dbFavUnFavList.get(i).salId.equals(salId)) {
                if (dbFavUnFavList.get(i).status.equals("1")) {
                    fav = true;
                    break;
                } else {
                    fav = false;
                }
            } else {
                fav = false;
            }
        }
        return fav;
    }


    /**
     * Shows no_more_salons on construction, starts itself, and hides it again when millisInFuture
     * has passed.
     */
    private class MyCountDown extends CountDownTimer {
        public MyCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            no_more_salons.setVisibility(View.VISIBLE);
            this.start();
        }

        public void onFinish() {
            no_more_salons.setVisibility(View.GONE);
        }

        public void onTick(long millisUntilFinished) {

        }
    }


    /**
     * Worker-thread load of the next page. It sends page_no, appends the parsed salons to the full
     * lists, and then moves page_no on by one.
     */
    private void fetchDataOnScroll() {
        String output = "";

        try {
            if (isNetworkAvailable()) {


                Log.e("PageNo", ":" + page_no);
                // Blocks until the server answers; this is why the scroll listener starts it on a
                // new thread.
                output = new BaseActivity.getData(this, getInputList2()).execute("").get();
                Log.e("outputScroll", "" + output);
                // parseJsonScroll sets isLastPage on an empty page or a parse error inside the
                // loop.
                parseJsonScroll(output);
                sortListSalons();


                // Only reached without an exception, so a failed request asks for the same page
                // next time.
                page_no = page_no + 1;
            } else {
                showCustomMessage(Utilities.no_internet);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            Log.e("Exception", "exc" + e.toString());
            e.printStackTrace();
        } catch (JSONException e) {
            Log.e("Exception", "ejson" + e.toString());
            e.printStackTrace();
        } finally {
            // Always cleared, so a failed or empty load still lets the next scroll try again.
            loading = false;
        }
    }

    /**
     * Splits salonSearch by favourite state and shows only those hits on the UI thread, in new
     * lists.
     */
    private void sortListSearched() {
        ArrayList<Salon> nonFavSalonList1;
        ArrayList<Salon> favSalonList1;

        nonFavSalonList1 = new ArrayList<>();

        favSalonList1 = new ArrayList<>();
        // Reloaded because parseJsonSearch may have stored new favourites from the answer.
        dbFavUnFavList.clear();
        dbFavUnFavList = dbConnection.getFavUnFavList();
        for (int i = 0; i < salonSearch.size(); i++) {


            if (isFav(salonSearch.get(i).salId) == true) {
                favSalonList1.add(new Salon(salonSearch.get(i).salId, salonSearch.get(i).salname, salonSearch.get(i).salAddress, salonSearch.get(i).salPhone, salonSearch.get(i).salLat, salonSearch.get(i).salLan, "", "", "", "", salonSearch.get(i).salPic, salonSearch.get(i).salAutoAcceptApp,
                        salonSearch.get(i).salFutureAppDays, salonSearch.get(i).salSpecialty, salonSearch.get(i).salFacebook, salonSearch.get(i).salInstagram, salonSearch.get(i).sal_reviews, salonSearch.get(i).sal_rating, salonSearch.get(i).salStatus, salonSearch.get(i).salZip, salonSearch.get(i).salType, salonSearch.get(i).sal_active_promotions, salonSearch.get(i).search_keyword));
            } else {
                nonFavSalonList1.add(new Salon(salonSearch.get(i).salId, salonSearch.get(i).salname, salonSearch.get(i).salAddress, salonSearch.get(i).salPhone, salonSearch.get(i).salLat, salonSearch.get(i).salLan, "", "", "", "", salonSearch.get(i).salPic, salonSearch.get(i).salAutoAcceptApp,
                        salonSearch.get(i).salFutureAppDays, salonSearch.get(i).salSpecialty, salonSearch.get(i).salFacebook, salonSearch.get(i).salInstagram, salonSearch.get(i).sal_reviews, salonSearch.get(i).sal_rating, salonSearch.get(i).salStatus, salonSearch.get(i).salZip, salonSearch.get(i).salType, salonSearch.get(i).sal_active_promotions, salonSearch.get(i).search_keyword));
            }
        }
        final ArrayList<Salon> nonFavSalonListFiltered = nonFavSalonList1;
        final ArrayList<Salon> favSalonListFiltered = favSalonList1;
        // The list is redrawn on the UI thread with a new adapter built over the two new lists.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLayoutManager = new LinearLayoutManager(MainActivity.this);
                recyclerView.setLayoutManager(mLayoutManager);


                if (favSalonListFiltered.size() < 1 && nonFavSalonListFiltered.size() < 1) {
                    search_salon_over_server.setVisibility(View.GONE);
                } else {
                    search_salon_over_server.setVisibility(View.GONE);

                }


                // The lists are sorted before the adapter is created, so the first draw is already
                // in order.
                Utilities.sortListFav(nonFavSalonListFiltered);
                Utilities.sortListFav(favSalonListFiltered);
                myRecyclerAdapter = new MyRecyclerAdapter(favSalonListFiltered, nonFavSalonListFiltered, MainActivity.this);
                Log.e("TAGHere", "fav" + favSalonListFiltered.size() + "nonFav" + nonFavSalonListFiltered.size());
                recyclerView.setAdapter(myRecyclerAdapter);
                recyclerView.getRecycledViewPool().clear();
                myRecyclerAdapter.notifyDataSetChanged();

                if (searchSelected == true) {
                    if (favSalonListFiltered.size() < 1 && nonFavSalonListFiltered.size() < 1) {
                        Log.e("ImGoing3", "visible");
                        no_search_exists.setVisibility(View.VISIBLE);
                        no_search_exists.setText("There is no salon matching your criteria. Please change search keyword for new search.");
                        search_salon_over_server.setVisibility(View.VISIBLE);
                        no_salon_data.setVisibility(View.GONE);
                    } else {
                        no_search_exists.setVisibility(View.GONE);
                        no_search_exists.setText("There is no salon matching your criteria. Please change search keyword for new search.");
                        search_salon_over_server.setVisibility(View.GONE);
                        no_salon_data.setVisibility(View.GONE);
                    }
                }
                // Runs after the searchSelected block, so the no-salon panel is hidden in every
                // case.
                no_salon_data.setVisibility(View.GONE);
            }
        });


    }

    /**
     * Shows the no-match message and server-search option while text is selected; otherwise hides
     * them along with the no-salon panel.
     */
    private void checkIsEmpty() {

        if (searchSelected == true) {
            Log.e("ImGoing", "visible");
            no_search_exists.setVisibility(View.VISIBLE);
            no_search_exists.setText("There is no salon matching your criteria. Please change search keyword for new search.");
            search_salon_over_server.setVisibility(View.VISIBLE);
            no_salon_data.setVisibility(View.GONE);
        } else {
            no_search_exists.setVisibility(View.GONE);
            no_search_exists.setText("There is no salon matching your criteria. Please change search keyword for new search.");
            search_salon_over_server.setVisibility(View.GONE);
            no_salon_data.setVisibility(View.GONE);
        }

    }

    /**
     * Appends the newest page in salon to the full favourite and non-favourite lists, without
     * clearing them, then redraws on the UI thread.
     */
    private void sortListSalons() {
        // Uses dbFavUnFavList as last loaded; it is not reloaded here.
        for (int i = 0; i < salon.size(); i++) {
            if ((isFav(salon.get(i).salId) == true)) {
                favSalonList.add(new Salon(salon.get(i).salId, salon.get(i).salname, salon.get(i).salAddress, salon.get(i).salPhone, salon.get(i).salLat, salon.get(i).salLan, "", "", "", "", salon.get(i).salPic, salon.get(i).salAutoAcceptApp,
                        salon.get(i).salFutureAppDays, salon.get(i).salSpecialty, salon.get(i).salFacebook, salon.get(i).salInstagram, salon.get(i).sal_reviews, salon.get(i).sal_rating, salon.get(i).salStatus, salon.get(i).salZip, salon.get(i).salType, salon.get(i).sal_active_promotions, salon.get(i).search_keyword));
            } else {
                nonFavSalonList.add(new Salon(salon.get(i).salId, salon.get(i).salname, salon.get(i).salAddress, salon.get(i).salPhone, salon.get(i).salLat, salon.get(i).salLan, "", "", "", "", salon.get(i).salPic, salon.get(i).salAutoAcceptApp,
                        salon.get(i).salFutureAppDays, salon.get(i).salSpecialty, salon.get(i).salFacebook, salon.get(i).salInstagram, salon.get(i).sal_reviews, salon.get(i).sal_rating, salon.get(i).salStatus, salon.get(i).salZip, salon.get(i).salType, salon.get(i).sal_active_promotions, salon.get(i).search_keyword));

            }
        }


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list shows copies of the two lists (the search watcher builds them, also
                // for the empty text set in onCreate), so the grown lists are handed on to a new
                // adapter; swapAdapter keeps the scroll position. Search results stay as they are.
                if (!searchSelected) {
                    myRecyclerAdapter = new MyRecyclerAdapter(new ArrayList<>(favSalonList), new ArrayList<>(nonFavSalonList), MainActivity.this);
                    recyclerView.swapAdapter(myRecyclerAdapter, false);
                }
                // Locks on the current adapter object while its view pool is cleared and its data
                // refreshed.
                synchronized (myRecyclerAdapter) {
                    recyclerView.getRecycledViewPool().clear();
                    myRecyclerAdapter.notifyDataSetChanged();
                }

            }
        });


    }

    /**
     * Request for a listing page. Each value is Base64-encoded through
     * Utilities.getBase64FromPlainString, and page_no carries the next page.
     */
    private JSONObject getInputList2() {

        // Hashtable throws NullPointerException on a null value, so every value put here must be
        // non-null.
        Hashtable<String, String> serviceData = new Hashtable<String, String>();

        serviceData.put("service", Utilities.getBase64FromPlainString("lst_salons"));
        serviceData.put("cust_id", Utilities.getBase64FromPlainString(getCustId()));
        serviceData.put("cust_zip", Utilities.getBase64FromPlainString(getCustZip()));
        serviceData.put("platform", Utilities.getBase64FromPlainString("android"));
        serviceData.put("page_no", Utilities.getBase64FromPlainString(String.valueOf(page_no)));
        serviceData.put("app_version", Utilities.getBase64FromPlainString(Utilities.getVersion(this)));
        serviceData.put("device_datetime", Utilities.getBase64FromPlainString(Utilities.getCurrentDateTime2()));
        return new JSONObject(serviceData);
    }

    /**
     * Search request: the trimmed box text as keywords, plus the comma list of favourite ids.
     */
    private JSONObject getInputListSearch() {

        Hashtable<String, String> serviceData = new Hashtable<String, String>();
        // Trimmed here, so the server receives "abc" for "abc  ".
        String searchKeyWord = search.getText().toString();
        searchKeyWord = searchKeyWord.trim();
        serviceData.put("service", Utilities.getBase64FromPlainString("lst_salons"));
        serviceData.put("cust_id", Utilities.getBase64FromPlainString(getCustId()));
        serviceData.put("cust_zip", Utilities.getBase64FromPlainString(getCustZip()));
        serviceData.put("platform", Utilities.getBase64FromPlainString("android"));
        // getFavList reads the database each time it is called.
        serviceData.put("favsal", Utilities.getBase64FromPlainString(getFavList()));
        Log.e("favsalList", getFavList());
        serviceData.put("keywords", Utilities.getBase64FromPlainString(searchKeyWord));
        // Sent as an empty string without Base64 encoding.
        serviceData.put("page_no", "");
        serviceData.put("app_version", Utilities.getBase64FromPlainString(Utilities.getVersion(this)));
        serviceData.put("device_datetime", Utilities.getBase64FromPlainString(Utilities.getCurrentDateTime2()));
        return new JSONObject(serviceData);
    }

    /**
     * Joins the ids of rows with status "1" with commas, skipping empty ids. An id whose text
     * already appears in the joined string is not added again, so rows 4, 9, 4 give "4,9".
     */
    private String getFavList() {
        ArrayList<FavUnFavSalon> dbFavUnFavList1 = new ArrayList<>();
        String favSalon = "";
        boolean firstIndex = true;
        ArrayList<FavUnFavSalon> dbFavUnFavList = new ArrayList<>();
        dbFavUnFavList1 = dbConnection.getFavUnFavList();
        Log.e("FavListSize", "" + dbFavUnFavList1.size());
        for (int i = 0; i < dbFavUnFavList1.size(); i++) {
            if (dbFavUnFavList1.get(i).status.equals("1")) {
                if (!dbFavUnFavList1.get(i).salId.equals("")) {
                    if (firstIndex == true) {
                        firstIndex = false;
                        favSalon = (dbFavUnFavList1).get(i).salId;
                        Log.e("Part", "first:" + favSalon);
                    } else {
                        Log.e("Part", "2nd:" + favSalon);
                        // The repeat test is a substring check on the joined string.
                        if (!favSalon.contains(dbFavUnFavList1.get(i).salId)) {
                            favSalon = favSalon + "," + (dbFavUnFavList1).get(i).salId;
                        }
                    }

                }
            }
        }
        return favSalon;
    }

    /**
     * Request for the first listing page, with page_no fixed at "1".
     */
    private JSONObject getInputList() {

        Hashtable<String, String> serviceData = new Hashtable<String, String>();

        serviceData.put("service", Utilities.getBase64FromPlainString("lst_salons"));
        serviceData.put("cust_id", Utilities.getBase64FromPlainString(getCustId()));
        serviceData.put("cust_zip", Utilities.getBase64FromPlainString(getCustZip()));
        serviceData.put("platform", Utilities.getBase64FromPlainString("android"));
        // Fixed at "1", which is why page_no for scrolling starts at 2.
        serviceData.put("page_no", Utilities.getBase64FromPlainString("1"));
        serviceData.put("app_version", Utilities.getBase64FromPlainString(Utilities.getVersion(this)));
        serviceData.put("device_datetime", Utilities.getBase64FromPlainString(Utilities.getCurrentDateTime2()));
        return new JSONObject(serviceData);
    }

    /**
     * Parses a listing answer into salon. The update fields are optional, but a missing "salons"
     * array or "status" throws JSONException to the caller.
     */
    private void parseJson(String result) throws JSONException {
        salon.clear();
        JSONObject json = new JSONObject(result);
        // A missing force_update or update_msg is ignored through the catch, and parsing goes on.
        try {
            String force_update = json.getString("force_update");
            String message = json.getString("update_msg");
            if (!message.equals("")) {
                showCustomMessageGreen("" + message);

            }

            // force_update "1" opens the update screen with the message and finishes this
            // activity.
            if (force_update.equals("1")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MainActivity.this, checkForAppUpdate.class);
                        intent.putExtra("text", message);
                        startActivity(intent);
                        finish();
                    }
                });


            }
        } catch (Exception e) {

        }
        // Required key: without it the method throws and salon stays empty.
        JSONArray jArray = json.getJSONArray("salons");
        // status is read, so a missing key throws, but its value does not gate parsing here.
        String status = json.getString("status");
        for (int i = 0; i < jArray.length(); i++) {
            Log.e("its", "here.....");
            JSONObject salonJson = jArray.getJSONObject(i);
            String sal_id = salonJson.getString("sal_id");
            String name = salonJson.getString("sal_name");
            String address = salonJson.getString("sal_address");
            String sal_zip = salonJson.getString("sal_zip");
            String sal_pic = salonJson.getString("sal_pic");
            String sal_status = salonJson.getString("sal_status");
            String sal_specialty = salonJson.getString("sal_specialty");
            String sal_rating = salonJson.getString("sal_rating");
            String sal_phone = salonJson.getString("sal_phone");
            String sal_active_promotions = salonJson.getString("sal_active_promotions");
            String search_keyword = salonJson.getString("sal_search_words");


            // Fields the answer does not carry are passed as empty strings.
            salon.add(new Salon(sal_id, name, address, sal_zip, "", "", sal_phone, "", sal_pic, "", sal_status, "", "", "", "", "", "", "", sal_specialty, "", "", "", sal_rating, "", sal_active_promotions, search_keyword));
        }
        Log.e("salon11", ":" + salon.size());
    }

    /**
     * Parses a scroll page into salon. Unlike parseJson, it reads salons only when status is "1",
     * and it marks the last page.
     */
    private void parseJsonScroll(String result) throws JSONException {
        salon.clear();
        JSONObject json = new JSONObject(result);
        try {
            String force_update = json.getString("force_update");
            String message = json.getString("update_msg");
            if (!message.equals("")) {
                showCustomMessageGreen("" + message);
            }

            if (force_update.equals("1")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MainActivity.this, checkForAppUpdate.class);
                        intent.putExtra("text", message);
                        startActivity(intent);
                        finish();
                    }
                });


            }
        } catch (Exception e) {

        }
        JSONArray jArray = json.getJSONArray("salons");
        String status = json.getString("status");
        // Any other status adds nothing and leaves isLastPage unchanged.
        if (status.equals("1")) {
            try {
                Log.e("JArray", ":" + jArray.length());
                // An empty page marks the end, so the scroll listener stops asking.
                if (jArray.length() == 0) {
                    isLastPage = true;
                }
                for (int i = 0; i < jArray.length(); i++) {
                    Log.e("its", "here.....");
                    JSONObject salonJson = jArray.getJSONObject(i);
                    String sal_id = salonJson.getString("sal_id");
                    String name = salonJson.getString("sal_name");
                    String address = salonJson.getString("sal_address");
                    String sal_zip = salonJson.getString("sal_zip");
                    String sal_pic = salonJson.getString("sal_pic");
                    String sal_status = salonJson.getString("sal_status");
                    String sal_specialty = salonJson.getString("sal_specialty");
                    String sal_rating = salonJson.getString("sal_rating");
                    String sal_phone = salonJson.getString("sal_phone");
                    String sal_active_promotions = salonJson.getString("sal_active_promotions");
                    String search_keyword = salonJson.getString("sal_search_words");


                    // These entries are built with "server" in the same argument position where
                    // parseJsonSearch passes its salType.
                    salon.add(new Salon(sal_id, name, address, sal_zip, "", "", sal_phone, "", sal_pic, "", sal_status, "", "", "", "", "", "", "", sal_specialty, "", "", "", sal_rating, "server", sal_active_promotions, search_keyword));
                }


            } catch (Exception e) {
                // A salon with a missing field ends parsing for this page; earlier ones are kept
                // and paging stops.
                isLastPage = true;
                Log.e("Exception", "end" + e.toString());
            }
        }

    }

    /**
     * Parses search hits into salonSearch, marking each as "db" when the stored copy has that type
     * and "server" otherwise, and stores favourites that the answer flags.
     */
    private void parseJsonSearch(String result) throws JSONException {
        salonSearch.clear();
        ArrayList<Salon> salonListInDb;
        // Stored salons are read once and scanned per hit to find its type.
        salonListInDb = dbConnection.getSalonList();
        JSONObject json = new JSONObject(result);
        JSONArray jArray = json.getJSONArray("salons");
        String status = json.getString("status");

        // Only status "1" fills salonSearch; any other status leaves it empty, which the caller
        // shows as no match.
        if (status.equals("1")) {
            try {
                Log.e("JArray", ":" + jArray.length());
                for (int i = 0; i < jArray.length(); i++) {
                    Log.e("its", "here.....");
                    JSONObject salonJson = jArray.getJSONObject(i);
                    String sal_id = salonJson.getString("sal_id");
                    String name = salonJson.getString("sal_name");
                    String address = salonJson.getString("sal_address");
                    String sal_zip = salonJson.getString("sal_zip");
                    String sal_pic = salonJson.getString("sal_pic");
                    String sal_status = salonJson.getString("sal_status");
                    String sal_specialty = salonJson.getString("sal_specialty");
                    String sal_rating = salonJson.getString("sal_rating");
                    String sal_phone = salonJson.getString("sal_phone");
                    String sal_active_promotions = salonJson.getString("sal_active_promotions");
                    String matched = salonJson.getString("matched");
                    String search_keyword = salonJson.getString("sal_search_words");
                    String salType = "server";

                    // For example, a hit with salId 12 is "db" only if the stored salon 12 has
                    // salType "db".
                    for (int j = 0; j < salonListInDb.size(); j++) {
                        if (salonListInDb.get(j).salId.equals(sal_id)) {
                            if (salonListInDb.get(j).salType.equals("db")) {
                                salType = "db";
                            }


                        }


                    }


                    salonSearch.add(new Salon(sal_id, name, address, sal_zip, "", "", sal_phone, "", sal_pic, "", sal_status, "", "", "", "", "", "", "", sal_specialty, "", "", "", sal_rating, salType, sal_active_promotions, search_keyword));


                    ArrayList<FavUnFavSalon> localFavSalon = dbConnection.getFavUnFavList();
                    // getString throws when "favsal" is absent, so the outer catch then ends the
                    // loop after this salon was already added.
                    if (salonJson.getString("favsal") != null) {
                        Log.e("favsalNew", ":" + salonJson.getString("favsal"));
                        if (salonJson.getString("favsal").equals("1")) {
                            dbConnection.addFavSalon(sal_id, "1");
                        }
                    }

                }


            } catch (Exception e) {
                // Hits parsed before the failing salon stay in salonSearch.
                Log.e("ExceptionFoundHere", "end" + e.toString());
            }
        }
    }

    /**
     * Sets isShutdown before finishing, so the periodic task stops on its next run.
     */
    public void onBackPressed() {
        isShutdown = true;
        finish();
        super.onBackPressed();
    }

    /**
     * onResume clears the flag again.
     */
    protected void onPause() {
        isShutdown = true;
        super.onPause();
    }

    /**
     * Falls back to "1" when no customer id is stored.
     */
    private String getCustId() {
        String custId = "";
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        custId = preferences.getString("cust_id", "1");
        return custId;
    }

    /**
     * Falls back to a fixed default when no post code is stored.
     */
    private String getCustZip() {
        String custZip = "";
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        custZip = preferences.getString("userPostCode", "1122");
        return custZip;
    }

    // App Indexing action describing this screen.
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Main Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    /**
     * The client connects before the index action starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    /**
     * The index action ends before the client disconnects, so the end call is made while
     * connected.
     */
    @Override
    public void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    /**
     * Like showCustomMessage but green, and the message is rendered with Html.fromHtml, so markup
     * such as a server update_msg is shown formatted.
     */
    public void showCustomMessageGreen(String message) {
        CoordinatorLayout mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        final Snackbar snackbar = Snackbar.make(mCoordinatorLayout, Html.fromHtml(message), Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.BLACK);

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.parseColor("#008000"));
        sbView.setPadding(0, 0, 0, 0);
        TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setPadding(10, 101, 10, 10);
        textView.setTextColor(Color.WHITE);

        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        snackbar.show();

    }

}
