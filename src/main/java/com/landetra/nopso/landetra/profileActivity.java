/*
 * Shows one salon's profile and decides on startup whether to forward the user elsewhere or build
 * the profile. When the intent carries EXIT, it forwards to another screen. When it carries
 * isAppointment, it first shows cached pictures, then fetches the salon's details on a worker
 * thread. The fetch runs in a fixed order: parseJson fills the member lists, saveDataToLocalDb
 * writes them to the local database, and viewInitialization reads the lists and database back on
 * the UI thread. viewInitialization fills the header, rating, services grid, technician strip,
 * opening hours and special offers. Picasso downloads pictures, which are saved to storage, and
 * the last saved path is kept in preferences for the next opening. The buttons open the dialer, a
 * browser, the map input, reviews, services detail and booking screens.
 */
package com.landetra.nopso.landetra;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.landetra.nopso.landetra.activities.BaseActivity;
import com.landetra.nopso.landetra.activities.UserInputActivity;
import com.landetra.nopso.landetra.activities.UserReviews;
import com.landetra.nopso.landetra.activities.appointmentServicesDetail;
import com.landetra.nopso.landetra.activities.appointsments;
import com.landetra.nopso.landetra.activities.bookAppointments;
import com.landetra.nopso.landetra.activities.notifications;
import com.landetra.nopso.landetra.activities.userCredistctivity;
import com.landetra.nopso.landetra.adapters.HorizontalAdapter;
import com.landetra.nopso.landetra.adapters.profilePicListAdapter;
import com.landetra.nopso.landetra.adapters.salonDaysAdapter;
import com.landetra.nopso.landetra.adapters.serviceListAdapter;
import com.landetra.nopso.landetra.adapters.specialOfferAdapter;
import com.landetra.nopso.landetra.dataClasses.FavUnFavSalon;
import com.landetra.nopso.landetra.dataClasses.Salon;
import com.landetra.nopso.landetra.dataClasses.SalonPictures;
import com.landetra.nopso.landetra.dataClasses.Technician;
import com.landetra.nopso.landetra.dataClasses.salonDays;
import com.landetra.nopso.landetra.dataClasses.salonPicHours;
import com.landetra.nopso.landetra.dataClasses.salonServices;
import com.landetra.nopso.landetra.dataClasses.salonTechs;
import com.landetra.nopso.landetra.dataClasses.specialOffer;
import com.landetra.nopso.landetra.databases.dbHelper;
import com.landetra.nopso.landetra.utils.ImagesUtility;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayView;

/**
 * Activity for the salon profile; IsLogin overrides the BaseActivity method, and the network check
 * and the shared Utilities statics are used as helpers throughout.
 */
public class profileActivity extends BaseActivity {

    RecyclerView horizontal_recycler_view;
    private HorizontalAdapter horizontalAdapter;
    dbHelper dbConnection;
    private LinearLayout mTitleContainer;
    Bitmap imageBitmap;
    profilePicListAdapter adapter;
    TwoWayView lvTest;
    serviceListAdapter adapterServices;
    SimpleRatingBar ratingBar;
    TextView special_offer;
    specialOfferAdapter specialOfferAdapter;
    TextView total_reviews;
    /**
     * The annotation covers all four layouts declared on the next line; it is a lint hint and
     * changes nothing at run time on older releases.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    RelativeLayout call_salon, instagrm_salon, map_salon, facebook_salon;
    TextView view_all_service, specialty_salon;
    ListView viewItemListView, specail_offer_list_View, list_salon_days;
    ScrollView scroll_all_view;
    ImageView main_imageview_placeholder;
    CircleImageView user_profile_pic;
    /**
     * Set from the intent's salId extra in checkIntent and again in viewInitialization; every
     * salon filter and every database delete in this class compares against this value.
     */
    String salId;
    String salName;
    String salAddres;
    String salPicName;
    String salPhone;
    String salLat;
    String salLan;
    /**
     * Picasso holds a Target only weakly, so these fields keep both targets reachable until their
     * bitmaps arrive; each is built once and then reused.
     */
    private Target loadtarget, loadtarget1;
    /**
     * Zip text handed to the geocoder by the map button; it stays empty until viewInitialization
     * copies it from the first parsed salon.
     */
    String salZip = "";

    String userReviews;
    String userRating;

    ArrayList<SalonPictures> salPics = new ArrayList<SalonPictures>();
    ArrayList<specialOffer> specialOfferList = new ArrayList<specialOffer>();
    ProgressDialog pd;
    /**
     * Set on the first malformed server reply, so a second JSONException does not start another
     * fetch.
     */
    boolean refetched = false;

    /**
     * Empty by default; the Instagram and Facebook buttons open the site's home page while a link
     * is null or empty.
     */
    String faceBookLink = "", instagramLink = "";
    String picType = "";

    /**
     * Parallel lists filled by parseHoursValue and read pairwise by index in
     * populateSalonDaysList, so they must stay the same length.
     */
    ArrayList<String> keys = new ArrayList<>();
    ArrayList<String> values = new ArrayList<>();

    /**
     * Heights in dp worked out in setServiceToList and setDataToSpecialOffer respectively.
     */
    int sizeInDp = 0;
    int sizeInDp2 = 0;

    private boolean mIsTheTitleVisible = false;
    private boolean mIsTheTitleContainerVisible = true;


    ArrayList<salonTechs> salonTechsList = new ArrayList<>();
    /**
     * All of this salon's services, featured ones first, in the order setServiceToList built them.
     */
    ArrayList<salonServices> listSalonServices = new ArrayList<salonServices>();
    /**
     * Display rows built from listSalonServices, each carrying up to two services side by side.
     */
    ArrayList<salonServices> listSalonServicesFiltered = new ArrayList<salonServices>();


    boolean isExpand = false;
    boolean isAppointment = false;


    /**
     * Rebuilt by each parseJson; viewInitialization and the booking button read only entry 0, and
     * both run only after a parse that produced at least one entry.
     */
    ArrayList<Salon> salon = new ArrayList<>();
    /**
     * Full technician records appended by parseJson and written to the database by updateTechInDb.
     */
    ArrayList<Technician> technicianList = new ArrayList<Technician>();
    /**
     * Technician picture rows, cleared at the start of each parse and stored by updateTechInDb.
     */
    ArrayList<Technician> technicianPics = new ArrayList<Technician>();


    /**
     * Services from the latest reply, sorted by category name; parseJson may swap in the list
     * returned by sortListFav, which is the same object.
     */
    ArrayList<salonServices> salonServicesListServer = new ArrayList<>();
    /**
     * Picture-and-hours rows from the latest reply, written to the database by updateProfileInDb.
     */
    ArrayList<salonPicHours> salonPicHoursList = new ArrayList<>();
    /**
     * Picture-and-hours rows read back from the database at the start of viewInitialization, after
     * the fresh rows have been stored.
     */
    ArrayList<salonPicHours> salonPicHoursListDB = new ArrayList<>();


    ArrayList<FavUnFavSalon> dbFavUnFavList = new ArrayList<FavUnFavSalon>();

    /**
     * Searched by getSalPicPath for a salon's local picture path.
     */
    ArrayList<Salon> salonPicpathList = new ArrayList<>();

    /**
     * Full image URLs built in setSalonPic from a fixed image host plus the file names found in
     * the database.
     */
    String imageUrlSalonPic = "";
    String imageUrlSalonProfilePic = "";
    String salonPicPath;
    String salonProfilePicPath;
    String salonPicName;
    String salonProfilePicName;

    ArrayList<SalonPictures> picsSalon = new ArrayList<SalonPictures>();


    /**
     * findViews has to run before anything posted by the fetch, because setDataToSpecialOffer uses
     * the offers list view that findViews looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so that the window flags apply from the first frame.
        setCustomStatusBar();
        setContentView(R.layout.profile_layout_new);

        findViews();
        checkIntent();


    }

    /**
     * Shows any pictures cached by an earlier visit before the network reply arrives. The profile
     * picture goes into the large header image and the salon picture into the round image, the
     * same mapping the Picasso targets use. The folder comes from the preference written by
     * handleLoadedBitmap, so the result depends on whichever picture was saved last.
     */
    private void setSalonPicFromLocal() {

        user_profile_pic = (CircleImageView) findViewById(R.id.user_profile_pic);
        main_imageview_placeholder = (ImageView) findViewById(R.id.main_imageview_placeholder);
        String profileImageName = "", salonImageName = "";


        // The intent must carry salId, because the loop below calls equals on it; this local hides
        // the field of the same name.
        String salId = getIntent().getStringExtra("salId");
        dbConnection = new dbHelper(this);
        ArrayList<salonPicHours> picsName = dbConnection.getSalonPicHours();
        dbConnection.getSalonPictures();

        Log.e("salId", "" + salId);
        for (int i = 0; i < picsName.size(); i++) {
            Log.e("salPic" + (i + 1), picsName.get(i).salProfilePic + ":" + "salID:" + picsName.get(i).salId);

            // When several stored rows carry this salId, the last one in the list supplies both
            // names.
            if (salId.equals(picsName.get(i).salId)) {
                profileImageName = picsName.get(i).salProfilePic;
                salonImageName = picsName.get(i).salPic;
            }
        }

        String localParentDir = Utilities.getDataToPrefferences("salon_pics_path", profileActivity.this);

        String localpathProfilePic = localParentDir + "/" + profileImageName;
        String localpathSalonPic = localParentDir + "/" + salonImageName;

        Log.e("localpathProfilePic", localpathProfilePic);
        Log.e("localpathSalonPic", localpathSalonPic);

        if (localpathProfilePic.length() > 0) {
            // A missing or unreadable file gives a null bitmap, which leaves the view's layout
            // image in place.
            Bitmap bitmap = ImagesUtility.loadImageFromLocalStorage(localpathProfilePic);
            if (bitmap != null) {
                main_imageview_placeholder.setImageBitmap(bitmap);
            }
        }
        if (localpathSalonPic.length() > 0) {
            Bitmap bitmap = ImagesUtility.loadImageFromLocalStorage(localpathSalonPic);
            if (bitmap != null) {
                user_profile_pic.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Loads the salon picture into the round image view. The Target is built only on the first
     * call, so its callback keeps the salonPicName passed at that time even if later calls pass
     * another name.
     */
    public void loadBitmapSalonPic(String url, final String salonPicName) {
        if (loadtarget == null) loadtarget = new Target() {

            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {

                handleLoadedBitmap(bitmap, salonPicName);
                Log.e("Response1", "found1");


                user_profile_pic.setImageBitmap(bitmap);


            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Log.e("TAG1", "failed");
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                Log.e("TAG1", "preloaded");
            }
        };
        Log.e("TAGs1", url);
        // Picasso delivers the Target callbacks on the main thread, so the view can be touched
        // directly in onBitmapLoaded.
        Picasso.with(this).load(url).into(loadtarget);
    }

    /**
     * Same flow as loadBitmapSalonPic, but the result goes into the large header image and the
     * target is kept in its own field.
     */
    public void loadBitmapSalonProfilePic(String url, final String salonPicName) {
        if (loadtarget1 == null) loadtarget1 = new Target() {

            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {

                handleLoadedBitmap(bitmap, salonPicName);
                Log.e("Response1", "found");

                main_imageview_placeholder.setImageBitmap(bitmap);


            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Log.e("TAG1", "failed");
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                Log.e("TAG1", "preloaded");
            }
        };
        Log.e("TAGs2", url);
        Picasso.with(this).load(url).into(loadtarget1);
    }

    /**
     * Writes a downloaded bitmap to storage under the given name. Both targets store their path
     * under the same preference key, so whichever download finishes last decides what
     * setSalonPicFromLocal reads next time. A null bitmap writes nothing.
     */
    public void handleLoadedBitmap(Bitmap imageBitmap, String salonPicName) {

        if (imageBitmap != null) {
            String pathOfImage = ImagesUtility.SaveImage(imageBitmap, salonPicName);
            //Saving data to local path prefferences

            Utilities.saveDataToPrefferences("salon_pics_path", pathOfImage, profileActivity.this);

            Log.e("TAGR1", "bitmap found  " + pathOfImage);
        }

    }

    /**
     * Looks up only the views needed before the fetch, the scroll view and the special offers
     * header and list; the rest are looked up once data is ready.
     */
    private void findViews() {


        Typeface soffer = Utilities.getSpecialOffer(this);
        scroll_all_view = (ScrollView) findViewById(R.id.scroll_all_view);
        scroll_all_view.fullScroll(ScrollView.FOCUS_UP);
        special_offer = (TextView) findViewById(R.id.special_offer);
        special_offer.setTypeface(soffer);
        specail_offer_list_View = (ListView) findViewById(R.id.specail_offer_list_View);
        // 27 out of 255 leaves the list background at about 11 percent opacity.
        specail_offer_list_View.getBackground().setAlpha(27);

    }

    /**
     * Routes the screen from its intent extras. finish() does not stop this method, so after the
     * EXIT branch the isAppointment check below still runs.
     */
    private void checkIntent() {

        Intent intent2 = getIntent();

        // EXIT marks a return to this screen that should close it. With appointments also set, it
        // clears the task and opens either the appointments list or the screen chosen by drawer.
        if (getIntent().getBooleanExtra("EXIT", false)) {

            boolean isAppointmentsFrg = getIntent().getBooleanExtra("appointments", false);

            if (isAppointmentsFrg) {
                // A drawer value of 0, which is also the default when the extra is missing, picks
                // the appointments list.
                int drawer = intent2.getIntExtra("drawer", 0);
                if (drawer == 0) {
                    Intent intent = new Intent(this, appointsments.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.animator.backright, R.animator.backin);
                } else {

                    startDrawerActivity(getIntent().getIntExtra("drawer", 0));
                }

            } else {
                // EXIT without appointments simply closes this screen with the backward animation.
                finish();
                overridePendingTransition(R.animator.backright, R.animator.backin);
            }


        }


        Intent intent = getIntent();

        isAppointment = intent.getBooleanExtra("isAppointment", false);
        // Without this flag nothing below runs, and the screen keeps only the views set up in
        // findViews.
        if (isAppointment) {
            salId = intent.getStringExtra("salId");
            // The cached pictures are shown first, so something appears while the request is still
            // running.
            setSalonPicFromLocal();

            dbConnection = new dbHelper(this);


            fetchSalonInfoFromServer();
            // Safe to run after starting the fetch: viewInitialization is posted to the UI thread
            // and runs only after this onCreate pass returns, by which time total_reviews has been
            // looked up here.
            hookClickEvents();
            bindActivity();

        }

    }

    /**
     * Maps drawer values to screens: 1 main, 2 appointments, 3 notifications, 4
     * userCredistctivity, each opened as the root of a fresh task. Any other value starts nothing
     * and does not finish this screen.
     */
    private void startDrawerActivity(int drawer) {
        switch (drawer) {
            case 1:
                Intent intentMain = new Intent(this, MainActivity.class);
                intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentMain);
                finish();
                break;

            case 2:

                Intent intentAppointment = new Intent(this, appointsments.class);
                intentAppointment.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentAppointment);
                finish();
                break;

            case 3:
                Intent intent3 = new Intent(this, notifications.class);
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent3);
                finish();
                break;

            case 4:
                Intent intent4 = new Intent(this, userCredistctivity.class);
                intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent4);
                finish();
                break;
        }
    }

    /**
     * On API 21 and later, paints the status bar with the primary colour. setStatusBarColor only
     * takes effect when the window draws the system bar background and the translucent flag is
     * off, which is why both flag calls come first.
     */
    private void setCustomStatusBar() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));


        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Looks up the four action tiles and the reviews link and wires their clicks. total_reviews is
     * looked up here, and viewInitialization later only changes its text and visibility.
     */
    private void hookClickEvents() {
        total_reviews = (TextView) findViewById(R.id.total_reviews);
        call_salon = (RelativeLayout) findViewById(R.id.call_salon);
        instagrm_salon = (RelativeLayout) findViewById(R.id.instagrm_salon);
        map_salon = (RelativeLayout) findViewById(R.id.map_salon);
        facebook_salon = (RelativeLayout) findViewById(R.id.facebook_salon);

        total_reviews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(profileActivity.this, UserReviews.class);
                intent.putExtra("sal_id", salId);
                startActivity(intent);
            }
        });

        call_salon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_DIAL opens the dialer with the number filled in and places no call, so no
                // call permission is needed.
                String uri = "tel:" + salPhone;
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(uri));
                startActivity(intent);


            }
        });

        instagrm_salon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Uri uri;

                // A null or empty link falls back to the Instagram home page.
                if (instagramLink != null) {
                    if (!instagramLink.equals("")) {
                        uri = Uri.parse(instagramLink);
                    } else {
                        uri = Uri.parse("https://www.instagram.com");
                    }
                } else {
                    uri = Uri.parse("https://www.instagram.com");
                }

                // If the stored link cannot be opened, for example when no app handles it, the
                // home page is tried instead.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    overridePendingTransition(R.animator.righttoleft, R.animator.lefttoright);
                } catch (Exception e) {
                    uri = Uri.parse("https://www.instagram.com");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    overridePendingTransition(R.animator.righttoleft, R.animator.lefttoright);
                }
            }
        });

        map_salon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent mapAddress = new Intent(profileActivity.this, UserInputActivity.class);

                // Geocoding needs the network, so the lookup starts only when a connection is
                // reported; otherwise a snackbar says so.
                if (isNetworkAvailable()) {
                    // getLatLng blocks while the geocoder works, so it runs on its own thread and
                    // posts back to the UI thread only to start the next screen.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("salZip", ":" + salZip);
                            getLatLng();

                        }
                    });

                    thread.start();

                } else {
                    showCustomMessage(Utilities.no_internet);
                }
            }
        });

        facebook_salon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Log.e("faceBookLink", ":" + faceBookLink);
                Uri uri;
                // Same fallback rule as Instagram: a null, empty or unopenable link opens the
                // Facebook home page.
                if (faceBookLink != null) {
                    if (!faceBookLink.equals("")) {
                        uri = Uri.parse(faceBookLink);

                    } else {
                        uri = Uri.parse("http://www.facebook.com");
                    }
                } else {
                    uri = Uri.parse("http://www.facebook.com");
                }

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    overridePendingTransition(R.animator.righttoleft, R.animator.lefttoright);
                } catch (Exception e) {
                    uri = Uri.parse("http://www.facebook.com");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    overridePendingTransition(R.animator.righttoleft, R.animator.lefttoright);
                }
            }
        });
    }


    /**
     * Adds the same backward animation used by the back button and the EXIT branch.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.animator.backright, R.animator.backin);
    }

    /**
     * Runs on a worker thread. It geocodes salZip, asking for up to 10 matches and using only the
     * first. The coordinates go to Utilities.salLat and salLan, and the place text goes to
     * Utilities.mapAddress through setAddress, before UserInputActivity is opened on the UI
     * thread. An IOException from the geocoder is only logged, with no message to the user.
     */
    public void getLatLng() {
        Geocoder geoCoder = new Geocoder(this, Locale.getDefault());
        List<Address> address = null;
        if (geoCoder != null) {
            try {
                Log.e("try", "here");
                if (salZip != null) {
                    address = geoCoder.getFromLocationName(
                            salZip, 10);

                    // A null or empty result list shows the not-found snackbar and leaves the
                    // Utilities coordinates unchanged.
                    if (address != null && address.size() > 0) {
                        Address address1 = address.get(0);
                        setAddress(address);
                        double lat = address1.getLatitude();
                        double lan = address1.getLongitude();
                        try {
                            // The coordinates travel through static fields, not intent extras, so
                            // the next screen must read them from Utilities.
                            Utilities.salLat = lat;
                            Utilities.salLan = lan;


                            Log.e("lat", "" + lat);
                            Log.e("lan", "" + lan);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent i = new Intent(profileActivity.this, UserInputActivity.class);
                                    startActivity(i);

                                }
                            });


                        } catch (Exception e) {
                            showCustomMessage("Address not found.");
                        }

                    } else {
                        showCustomMessage("Address not found.");
                        Log.e("Address", "not found");
                    }
                } else {
                    // display an error message
                    showCustomMessage("Address not found.");
                }

            } catch (IOException e) {
                Log.e("Address", ":" + e.toString());

                e.printStackTrace();
            }
        }


    }

    /**
     * Builds a short place text from the first match and stores it in Utilities.mapAddress. Full
     * parts give "A,B,C." for city A, state B and country C. A missing city gives "B,C.". Only
     * city and state, with no country, give just "B". With all three null the text is empty. Any
     * exception is logged and leaves mapAddress unchanged.
     */
    private void setAddress(List<Address> addresses) {


        try {
            String addressMap = "";
            String city = addresses.get(0).getLocality();
            String state = addresses.get(0).getAdminArea();
            String country = addresses.get(0).getCountryName();

            if (city != null && state != null && country != null) {
                addressMap = city + "," + state + "," + country + ".";
            } else if (state != null && country != null) {
                addressMap = state + "," + country + ".";
            } else if (city != null && country != null) {
                addressMap = city + "," + country + ".";
            } else if (country != null) {
                addressMap = "" + country;

            }else if (state != null) {
                addressMap =  "" +state;
            }else if (city != null) {
                addressMap = "" + city;
            }

            Utilities.mapAddress = addressMap;
            Log.e("mapAddress", Utilities.mapAddress + "," + state + "," + country);
        } catch (Exception e) {
            Log.e("Exception", "" + e.toString());
        }

    }

    private void populateSalonDaysList() {
        list_salon_days = (ListView) findViewById(R.id.list_salon_days);
        ArrayList<salonDays> days = new ArrayList<>();

        // Pairs day names with their hours by index, so keys and values must have equal length.
        for (int i = 0; i < keys.size(); i++) {
            days.add(new salonDays(keys.get(i), values.get(i)));
        }

        salonDaysAdapter adapter = new salonDaysAdapter(days, this);
        list_salon_days.setAdapter(adapter);

        int size = 0;
        // Row height grows with the count: 7 days give 7×45 = 315 dp, 4 give 4×42 = 168 dp, and 2
        // give 2×40 = 80 dp; the list is sized to show every row without scrolling.
        if (days.size() > 5) {
            size = keys.size() * 45;
        } else if (days.size() > 3) {
            size = keys.size() * 42;
        } else {
            size = keys.size() * 40;
        }
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(size));

        list_salon_days.setLayoutParams(params1);
    }


    /**
     * Wires the booking button. It reads entry 0 of salon, so it must be called only after a parse
     * that produced at least one salon, as viewInitialization ensures.
     */
    private void goToNextScreen() {
        Button bookAppointment = (Button) findViewById(R.id.appointment_book);
        bookAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(profileActivity.this, bookAppointments.class);

                // The booking flow reads the salon id and the allowed number of future days from
                // these Utilities statics as well as from the extras.
                Utilities.salId2 = salId;
                Utilities.futureDays=salon.get(0).salFutureAppDays;

                Log.e(" futureDays",":"+Utilities.futureDays);

                // An empty future-days value from the server becomes "7".
                if(Utilities.futureDays.equals("")){
                    Utilities.futureDays="7";
                }
                intent.putExtra("salId", salId);
                intent.putExtra("appType", "new");

                startActivity(intent);
                overridePendingTransition(R.animator.righttoleft, R.animator.lefttoright);

            }
        });
    }

    /**
     * Login state comes from the default shared preferences; a missing key counts as logged out.
     */
    @Override
    public boolean IsLogin() {


        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("user_is_login", false);
    }

    /**
     * Reads every technician picture row from the database and shows only those whose salId
     * matches this screen, in a horizontal strip.
     */
    private void setDataTohorizontalTech() {
        horizontal_recycler_view = (RecyclerView) findViewById(R.id.horizontal_recycler_view);
        ArrayList<Technician> techPics = new ArrayList<Technician>();

        ArrayList<Technician> techListFiltered = new ArrayList<Technician>();
        ArrayList<Technician> techList = dbConnection.getTechPics();
        for (int i = 0; i < techList.size(); i++) {
            if (salId.equals(techList.get(i).salId)) {
                techListFiltered.add(techList.get(i));


            }
        }

        for (int i = 0; i < techListFiltered.size(); i++) {

        }

        horizontalAdapter = new HorizontalAdapter(techListFiltered, this);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
        horizontal_recycler_view.setAdapter(horizontalAdapter);

    }

    /**
     * Sizes and fills the services grid from listSalonServicesFiltered, which setServiceToList
     * must have built first. More than two rows get 160 dp, otherwise 75 dp; for example, 5
     * services make 3 rows and get 160 dp.
     */
    private void setListServices() {
        viewItemListView = (ListView) findViewById(R.id.rate_list);
        LinearLayout.LayoutParams params;
        if (listSalonServicesFiltered.size() > 2) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(160));
        } else {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(75));
        }
        viewItemListView.setLayoutParams(params);
        adapterServices = new serviceListAdapter(listSalonServicesFiltered, this);
        viewItemListView.setAdapter(adapterServices);


        // "View all" opens the full services screen for this salon id.
        view_all_service = (TextView) findViewById(R.id.view_all_service);
        view_all_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(profileActivity.this, appointmentServicesDetail.class);
                intent.putExtra("salId", salId);
                startActivity(intent);
            }
        });
    }

    /**
     * Scales by the screen's horizontal dots per inch divided by 160, not by the density bucket.
     * For example, an xdpi of 320 gives a factor of 2, so 75 dp becomes 150 px; the result is
     * rounded to the nearest pixel.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }


    /**
     * Fills every view from parsed data. It must run on the UI thread with salon non-empty and
     * total_reviews already looked up. The helper calls at the end depend on order:
     * setServiceToList before setListServices, and setSalonPic, whose hours parsing fills keys and
     * values, before populateSalonDaysList.
     */
    private void viewInitialization() {


        Typeface regular = Utilities.getRegular(this);
        Typeface medium_Sans = Utilities.getMediumSans(this);
        Typeface lightSans = Utilities.getLightSans(this);


        // Reading the picture-and-hours rows here picks up the rows updateProfileInDb has just
        // stored for this salon.
        dbConnection = new dbHelper(this);
        salonPicHoursListDB = dbConnection.getSalonPicHours();

        Intent intent = getIntent();


        // These extras are read first, but the values from salon entry 0 below replace all six.
        userReviews = intent.getStringExtra("reviews");
        userRating = intent.getStringExtra("ratings");
        salName = intent.getStringExtra("salName");
        salAddres = intent.getStringExtra("salAddress");
        salPhone = intent.getStringExtra("salPhone");
        salPicName = intent.getStringExtra("salPicName");

        userReviews = salon.get(0).sal_reviews;
        userRating = salon.get(0).sal_rating;
        salName = salon.get(0).salname;
        salAddres = salon.get(0).salAddress;
        salPhone = salon.get(0).salPhone;
        salPicName = salon.get(0).salPic;
        salZip = salon.get(0).salZip;
        faceBookLink = salon.get(0).salFacebook;
        instagramLink = salon.get(0).salInstagram;


        // Only salId, salLat and salLan keep their intent values.
        salId = intent.getStringExtra("salId");
        salLat = intent.getStringExtra("salLat");
        salLan = intent.getStringExtra("salLan");

        String specialty = salon.get(0).salSpecialty;


        user_profile_pic = (CircleImageView) findViewById(R.id.user_profile_pic);
        main_imageview_placeholder = (ImageView) findViewById(R.id.main_imageview_placeholder);

        TextView specialty_salon = (TextView) findViewById(R.id.specialty_salon);
        ratingBar = (SimpleRatingBar) findViewById(R.id.ratingBar1);

        View all_review_back = (View) findViewById(R.id.all_review_back);


        // An empty or "0" review count hides both the reviews link and its backdrop.
        if (userReviews.equals("") || userReviews.equals("0")) {
            total_reviews.setVisibility(View.GONE);
            all_review_back.setVisibility(View.GONE);
        } else {
            total_reviews.setText(Html.fromHtml(userReviews + " Reviews"));
            all_review_back.setVisibility(View.VISIBLE);
            total_reviews.setVisibility(View.VISIBLE);
        }

        try {
            // An empty rating or a review count of "0" shows five stars. A rating that does not
            // parse as a float is ignored, and the bar keeps whatever it showed.
            if (userRating.equals("") || userReviews.equals("0")) {
                ratingBar.setRating(5);
            } else {
                ratingBar.setRating(Float.parseFloat(userRating));
            }
        } catch (Exception f) {

        }


        RelativeLayout salon_specialty = (RelativeLayout) findViewById(R.id.salon_specialty);

        // 80 out of 255 leaves these backgrounds at roughly 31 percent opacity; the same value is
        // used for the dividers below.
        Drawable background11 = findViewById(R.id.list_bottom_view).getBackground();
        background11.setAlpha(80);
        // An empty specialty hides the whole section, though the text is still set.
        if (specialty.equals("")) {
            salon_specialty.setVisibility(View.GONE);
        } else {
            salon_specialty.setVisibility(View.VISIBLE);
        }
        specialty_salon.setText("SPECIALTY: " + specialty);
        specialty_salon.setTypeface(regular);


        TextView header2 = (TextView) findViewById(R.id.salon_name);
        header2.setTypeface(lightSans);
        header2.setText(salName);


        TextView salon_address = (TextView) findViewById(R.id.salon_address);

        TextView our_rates = (TextView) findViewById(R.id.our_rates);
        TextView our_tech_layout = (TextView) findViewById(R.id.our_tech_layout);
        TextView salon_time = (TextView) findViewById(R.id.salon_time);

        our_tech_layout.setTypeface(regular);
        salon_time.setTypeface(regular);
        our_rates.setTypeface(regular);


        salon_address.setText(salAddres);
        salon_address.setTypeface(regular);

        view_all_service = (TextView) findViewById(R.id.view_all_service);
        View view1 = findViewById(R.id.divider_1);
        View view2 = findViewById(R.id.divier_2);
        View view5 = findViewById(R.id.divier_5);

        Drawable background = view1.getBackground();
        background.setAlpha(80);

        Drawable background1 = view2.getBackground();
        background1.setAlpha(80);

        Drawable background5 = view5.getBackground();
        background5.setAlpha(80);


        view_all_service.setTypeface(lightSans);
        viewItemListView = (ListView) findViewById(R.id.rate_list);
        viewItemListView.setScrollContainer(false);


        lvTest = (TwoWayView) findViewById(R.id.lvItems);
        adapter = new profilePicListAdapter(this, salonTechsList);

        RelativeLayout special_offer_section = (RelativeLayout) findViewById(R.id.special_offer_section);


        setServiceToList();

        // Must follow setServiceToList, which builds the rows this call displays.
        setListServices();

        // Also fills keys and values through parseHoursValue, which is why it comes before
        // populateSalonDaysList.
        setSalonPic();


        setDataTohorizontalTech();
        goToNextScreen();
        populateSalonDaysList();

        // The offers section appears only when parseJson found at least one offer.
        if (specialOfferList.size() == 0) {
            special_offer_section.setVisibility(View.GONE);
        } else {
            special_offer_section.setVisibility(View.VISIBLE);
            setDataToSpecialOffer();
        }


    }


    /**
     * Attaches the offers adapter and gives the list a fixed height. The extra from getSize is
     * added twice: 4 offers give getSize 33, sizeInDp2 = 4×60 + 33 = 273, and the height becomes
     * dpToPx(273 + 33) = dpToPx(306).
     */
    private void setDataToSpecialOffer() {
        Log.e("SizeOfSOffer", ":" + specialOfferList.size());
        specialOfferAdapter = new specialOfferAdapter(specialOfferList, this);

        int sizeExtra = getSize();
        Log.e("SizeEdit", ":" + sizeExtra);

        sizeInDp2 = (specialOfferList.size()) * 60;


        sizeInDp2 += sizeExtra;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(sizeInDp2 + sizeExtra));

        specail_offer_list_View.setLayoutParams(params);
        specail_offer_list_View.setAdapter(specialOfferAdapter);

    }

    /**
     * Extra height in dp from the offer count: 0 gives 0, 1 gives 10, 2 give 18, 3 give 21, 4 give
     * 33, 5 give 39, 6 give 55 and 12 give 103. The over-10 and over-5 branches use the same
     * formula.
     */
    private int getSize() {

        int finalSize = 0;

        if (specialOfferList.size() > 0) {
            if (specialOfferList.size() > 10) {

                finalSize = ((specialOfferList.size() - 1) * 8) + 15;
            } else if (specialOfferList.size() > 5) {
                finalSize = ((specialOfferList.size() - 1) * 8) + 15;
            } else if (specialOfferList.size() > 3) {
                finalSize = ((specialOfferList.size() - 1) * 6) + 15;
            } else if (specialOfferList.size() > 1) {
                finalSize = ((specialOfferList.size() - 1) * 3) + 15;
            } else {
                finalSize = 10;

            }
        }
        return finalSize;

    }

    /**
     * Takes this salon's picture names, paths and hours from the database rows, using the last
     * matching row. It parses the hours, builds both image URLs and starts both Picasso loads.
     */
    private void setSalonPic() {
        // Stays "null" when no row matches; parseHoursValue then throws, the catch below swallows
        // it, and the hours list stays empty.
        String hoursValue = "null";
        for (int i = 0; i < salonPicHoursListDB.size(); i++) {
            if (salId.equals(salonPicHoursListDB.get(i).salId)) {


                salonProfilePicPath = salonPicHoursListDB.get(i).salProfilePicPath;
                salonProfilePicName = salonPicHoursListDB.get(i).salProfilePic;
                salonPicName = salonPicHoursListDB.get(i).salPic;
                salonPicPath = salonPicHoursListDB.get(i).salPicPath;
                hoursValue = salonPicHoursListDB.get(i).salHoursValue;


            }

        }
        try {
            parseHoursValue(hoursValue);
        } catch (Exception d) {

        }
        Log.e("TAGN", salonPicName);
        Log.e("TAGN1", salonProfilePicName);

        Log.e("salPicName", salonPicName + "salonProfilePicName  " + salonProfilePicName);


        // Each URL is the image host's folder followed by the file name from the database row.
        imageUrlSalonProfilePic = "http://salon-images.example/salon/salonimages/" + salonProfilePicName;

        Log.e("Going", "to loading image");
        imageUrlSalonPic = "http://salon-images.example/salon/salonimages/" + salonPicName;
        Log.e("TAGPath1", imageUrlSalonPic);
        Log.e("TAGpath2", imageUrlSalonProfilePic);

        picType = "salon";


        // The salon picture goes into the round image and the profile picture into the header;
        // each download is also saved to storage by handleLoadedBitmap.
        loadBitmapSalonPic(imageUrlSalonPic, salonPicName);


        loadBitmapSalonProfilePic(imageUrlSalonProfilePic, salonProfilePicName);

    }


    /**
     * Splits a flat JSON object string of hours into keys and values without a JSON parser. For
     * {"A":"1","B":"2"} the parts are {"A":"1 and B":"2"}. The first key loses its leading {",
     * giving A, and the last value loses its trailing "}, giving 2. Any part without ":" throws
     * ArrayIndexOutOfBoundsException.
     */
    private void parseHoursValue(String string) {
        int total;

        // The separator is the three characters quote, comma, quote, so a comma inside a value
        // does not split an entry.
        String[] parts = string.split("\",\"");
        total = parts.length;
        for (int i = 0; i < total; i++) {
            String[] partsNew = parts[i].split("\":\"");
            String key = partsNew[0];
            String value = partsNew[1];

            if (i == 0) {
                key = key.substring(2, key.length());
            }
            if ((i + 1) == total) {
                value = value.substring(0, value.length() - 2);
            }

            keys.add(key);
            values.add(value);

        }


    }

    /**
     * Keeps this salon's services from the server list and orders featured ones first, keeping
     * server order within each group. It then packs them two per row into
     * listSalonServicesFiltered and records the grid height in sizeInDp.
     */
    private void setServiceToList() {
        ArrayList<salonServices> salonServicesList = new ArrayList<>();
        ArrayList<salonServices> techPics = new ArrayList<salonServices>();

        ArrayList<salonServices> salonServicesList2 = salonServicesListServer;


        for (int i = 0; i < salonServicesList2.size(); i++) {
            if (salId.equals(salonServicesList2.get(i).salId)) {

                salonServicesList.add(salonServicesList2.get(i));


            }
        }

        // featured services go first
        for (int i = 0; i < salonServicesList.size(); i++) {
            if (salonServicesList.get(i).sserFeatured.equals("1")) {
                listSalonServices.add(salonServicesList.get(i));
                // Removing shifts the next item into index i, so i is stepped back to check that
                // item too.
                salonServicesList.remove(i);
                i--;
            }
        }
        // The non-featured services left in the list follow the featured ones.
        for (int i = 0; i < salonServicesList.size(); i++) {
            listSalonServices.add(salonServicesList.get(i));
        }


        String service1Name = null;
        String service2Name = null;
        String service1Rate = null;
        String service2Rate = null;

        // pair services two per row
        for (int i = 0; i < listSalonServices.size(); i++) {
            // Odd indexes fill the right half of a row and even indexes the left half.
            if ((i % 2) != 0) {
                service2Name = listSalonServices.get(i).sserName;
                service2Rate = listSalonServices.get(i).sserRate;
            } else {
                service1Name = listSalonServices.get(i).sserName;
                service1Rate = listSalonServices.get(i).sserRate;
            }


            Log.e("Itration-----------------", (i + 1) + "");


            // Each odd index closes a row with the service before it. A final even index, reached
            // when the count is odd, makes a row with an empty right half. For example, 5 services
            // give rows (0,1), (2,3) and (4, blank).
            if (i < listSalonServices.size() && ((i % 2) != 0)) {
                Log.e("Block", "If");
                listSalonServicesFiltered.add(new salonServices("", service1Name, service1Rate, service2Name, service2Rate));
            } else if ((i + 1) == listSalonServices.size()) {
                Log.e("Block", "Else");
                listSalonServicesFiltered.add(new salonServices("", service1Name, service1Rate, "", ""));
            }


        }

        int sizeExtra = 0;
        // Rows × 70 dp plus 20, or plus 30 beyond six rows; for example, 3 rows give 230 dp.
        if (listSalonServicesFiltered.size() > 6) {
            sizeExtra = 30;


        } else {
            sizeExtra = 20;
        }
        sizeInDp = (listSalonServicesFiltered.size() * 70) + sizeExtra;

    }


    /**
     * Wires the back button to close with the backward animation and looks up the title container.
     */
    private void bindActivity() {


        RelativeLayout back_button = (RelativeLayout) findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                finish();
                overridePendingTransition(R.animator.backright, R.animator.backin);

            }
        });

        mTitleContainer = (LinearLayout) findViewById(R.id.main_linearlayout_title);


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Shows a non-cancellable spinner; any failure to show it is swallowed, so the fetch proceeds
     * without it.
     */
    private void showProgressDialog() {
        try {
            pd = new ProgressDialog(this, R.style.MyTheme);
            pd.setCancelable(false);
            pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            pd.setMessage("Searching...");
            pd.show();
        } catch (Exception e) {
        }
    }


    /**
     * Safe to call more than once: the isShowing check skips an already closed dialog, and a null
     * pd before any show is caught.
     */
    private void hideProgressDialog() {
        try {
            if (pd.isShowing())
                pd.cancel();
        } catch (Exception e) {
        }
    }


    /**
     * Request body for the salon details call. The service name, salon id and device time are each
     * Base64-encoded through Utilities before going into the JSON object.
     */
    private JSONObject getInputList() {
        Hashtable serviceData = new Hashtable();


        serviceData.put("service", Utilities.getBase64FromPlainString("get_salon_details"));
        serviceData.put("sal_id", Utilities.getBase64FromPlainString(salId));
        serviceData.put("device_datetime", Utilities.getBase64FromPlainString(Utilities.getCurrentDateTime2()));
        return new JSONObject(serviceData);
    }


    /**
     * Shows a long red snackbar with white text. The layout must contain coordinatorLayout. The
     * 101 px top padding on the text pushes it down inside the bar.
     */
    public void showCustomMessage(String message) {
        CoordinatorLayout mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        Snackbar snackbar = Snackbar.make(mCoordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.BLACK);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#FF0046"));

        snackbarView.setPadding(0, 0, 0, 0);
        TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setPadding(10, 101, 10, 10);

        textView.setTextColor(Color.WHITE);


        snackbar.show();

    }


    /**
     * Starts the details request on a new thread, showing the progress dialog first; with no
     * connection it shows the no-internet snackbar and changes nothing else.
     */
    private void fetchSalonInfoFromServer() {

        if (isNetworkAvailable()) {
            showProgressDialog();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    String output = "";
                    try {
                        // get() blocks this worker thread, not the UI thread, until the request
                        // finishes, and returns the raw reply text.
                        output = new getData(profileActivity.this, getInputList()).execute("").get();

                        // Order matters. parseJson fills the lists, saveDataToLocalDb writes them,
                        // and viewInitialization then reads both the lists and the database.
                        // viewInitialization needs salon to hold at least one entry, so a reply
                        // with an empty salon array leaves the screen as it is.
                        parseJson(output);
                        saveDataToLocalDb();

                        if (salon.size() > 0) runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                viewInitialization();
                            }
                        });
                    } catch (InterruptedException e1) {
                        // An interrupted or failed request only hides the dialog and leaves the
                        // screen as it is.
                        e1.printStackTrace();
                        hideProgressDialog();
                    } catch (ExecutionException e1) {
                        e1.printStackTrace();
                        hideProgressDialog();
                    } catch (JSONException e2) {
                        // A malformed response starts one new fetch with its own thread and progress
                        // dialog; a second malformed response is not fetched again.
                        if (!refetched) {
                            refetched = true;
                            fetchSalonInfoFromServer();
                        }
                        hideProgressDialog();
                        e2.printStackTrace();
                    }

                    // Reached on every path, including success, so the dialog closes while
                    // viewInitialization may still be waiting in the UI queue.
                    hideProgressDialog();
                }
            });

            thread.start();

        } else {
            showCustomMessage(Utilities.no_internet);
        }
    }


    /**
     * Runs on the fetch thread. Only when a salon was parsed does it empty the technician, service
     * and technician-picture tables, and a failure while emptying is swallowed. It then inserts
     * the parsed services and technicians in every case.
     */
    private void saveDataToLocalDb() {
        try {
            if (salon.size() > 0) {

                dbConnection.getSalonList();
                dbConnection.clearTechnician(this);
                dbConnection.clearSalonServices(this);
                dbConnection.clearTechPics(this);

            }
        } catch (Exception ignored) {
        }

        addSalonServicesIntoDb();
        updateTechInDb();

    }

    /**
     * Inserts every parsed service row, including those of other salons in the reply; the screen
     * filters by salId when reading.
     */
    private void addSalonServicesIntoDb() {
        for (int i = 0; i < salonServicesListServer.size(); i++) {
            dbConnection.addSalonServices(salonServicesListServer.get(i));
        }
    }

    /**
     * Turns the reply into the member lists. The salons array and status are required, and a
     * missing one throws JSONException to the caller. Each salon adds one Salon and one
     * picture-and-hours row, plus technicians and offers when present. Services come from a
     * top-level array. Picture rows are stored only when at least one salon was read.
     */
    private void parseJson(String result) throws JSONException {

        // These four lists are rebuilt on every parse.
        salon.clear();
        technicianPics.clear();
        salonServicesListServer.clear();
        salonPicHoursList.clear();
        JSONObject json = new JSONObject(result);
        JSONArray jArray = json.getJSONArray("salons");
        // The status value is not used, but reading it makes the key required.
        json.getString("status");


        // 45 dp converted to pixels with rounding, used as the technician picture size; at density
        // 2.0 that is 45×2 + 0.5 = 90.5, truncated to 90.
        float scale = profileActivity.this.getResources().getDisplayMetrics().density;
        int pixels = (int) (45 * scale + 0.5f);

        String sal_id = "";
        String name = "";
        String sal_pic = "";
        String sal_zip = "";
        String address = "";
        String sal_contact_person = "";
        String sal_email = "";
        String sal_phone = "";
        String sal_hours = "";
        String sal_created_datetime = "";
        String sal_status = "";
        String is_active = "";
        String sal_hours1 = "";
        String sal_auto_accept_app = "";
        String sal_future_app_days = "";
        String sal_specialty = "";
        String sal_facebook = "";
        String sal_instagram = "";
        String sal_reviews = "";
        String sal_rating = "";


        // Each getString in this loop throws JSONException on a missing key, which aborts
        // parseJson. The caller then starts another fetch, once. The techs and offers blocks below
        // have their own catches, so a missing array there skips only that array.
        for (int i = 0; i < jArray.length(); i++) {


            JSONObject salonJson = jArray.getJSONObject(i);


            sal_id = salonJson.getString("sal_id");
            name = salonJson.getString("sal_name");
            sal_pic = salonJson.getString("sal_pic");
            sal_zip = salonJson.getString("sal_zip");
            address = salonJson.getString("sal_address");
            sal_contact_person = salonJson.getString("sal_contact_person");
            sal_email = salonJson.getString("sal_email");
            sal_phone = salonJson.getString("sal_phone");
            sal_hours = salonJson.getString("sal_hours");
            sal_created_datetime = salonJson.getString("sal_created_datetime");
            sal_status = salonJson.getString("sal_status");
            is_active = salonJson.getString("is_active");
            sal_hours1 = salonJson.getString("sal_hours1");
            sal_auto_accept_app = salonJson.getString("sal_auto_accept_app");
            sal_future_app_days = salonJson.getString("sal_future_app_days");
            sal_specialty = salonJson.getString("sal_specialty");
            sal_facebook = salonJson.getString("sal_facebook");
            sal_instagram = salonJson.getString("sal_instagram");
            sal_reviews = salonJson.getString("sal_reviews");
            sal_rating = salonJson.getString("sal_rating");

            Log.e("autoHere", ":" + sal_auto_accept_app);

            // With several salons in the reply, the last one's auto-accept value is the one left
            // in Utilities.
            Utilities.isAutoAccepted = sal_auto_accept_app;

            // The picture-and-hours row takes its hours from sal_hours1, while the Salon object
            // below gets sal_hours.
            salonPicHoursList.add(new salonPicHours(salonJson.getString("sal_id"), sal_hours1, salonJson.getString("sal_pic"), "", salonJson.getString("sal_profile_pic"), ""));

            salon.add(new Salon(sal_id, name, address, sal_zip, sal_contact_person, sal_email, sal_phone, sal_hours, sal_pic, sal_created_datetime, sal_status, "", "", "", "", is_active, sal_auto_accept_app, sal_future_app_days, sal_specialty, sal_facebook, sal_instagram, sal_reviews, sal_rating, "", "", ""));


            // A missing techs array or field is caught here, so the salon itself and the
            // technicians read before the failure are kept.
            try {
                JSONArray arr = salonJson.getJSONArray("techs");
                for (int j = 0; j < arr.length(); j++) {
                    JSONObject innerData = arr.getJSONObject(j);


                    String tech_specialty = innerData.getString("tech_specialty");
                    String next_available_time = innerData.getString("next_available_time");
                    String sal_id2 = innerData.getString("sal_id");
                    String tech_id = innerData.getString("tech_id");
                    String tech_pic = innerData.getString("tech_pic");
                    String tech_name = innerData.getString("tech_name");


                    technicianPics.add(new Technician(sal_id2, tech_id, tech_pic, "", tech_name, tech_specialty, pixels, pixels, 0, next_available_time));

                    String tech_status = innerData.getString("tech_status");
                    String sum_walking = innerData.getString("sum_walking");
                    String sum_appointment = innerData.getString("sum_appointment");
                    String sum_serving = innerData.getString("sum_serving");
                    String sum_queue_time = innerData.getString("sum_queue_time");
                    String tech_off = innerData.getString("tech_off");

                    technicianList.add(new Technician(sal_id2, tech_id, tech_name, tech_pic, tech_status, sum_walking, sum_appointment, sum_serving, sum_queue_time, "", tech_off, this));

                }
            } catch (Exception h) {

            }


            // Offers are appended for every salon in the reply; a missing array or field stops
            // only the offers of that salon.
            try {
                JSONArray arr = salonJson.getJSONArray("offers");
                for (int j = 0; j < arr.length(); j++) {

                    Log.e("offers", "found " + arr.toString());
                    JSONObject innerData = arr.getJSONObject(j);

                    String nameOfOffer = innerData.getString("so_title");
                    String so_amount = innerData.getString("so_amount");
                    String so_notification = innerData.getString("so_notification");
                    specialOfferList.add(new specialOffer(nameOfOffer, so_amount, so_notification));

                }
            } catch (Exception h) {
                Log.e("offers", "not found" + h.toString());
            }
        }


        // A missing services array or field is swallowed. Services read before the failure stay in
        // the list unsorted, because the sort call comes after the loop.
        try {
            JSONArray sal_services_array = json.getJSONArray("sal_services");
            for (int i = 0; i < sal_services_array.length(); i++) {
                JSONObject serviceJson = sal_services_array.getJSONObject(i);


                String ssc_name = serviceJson.getString("ssc_name");
                // This category name is shown as "Other Services".
                if (ssc_name.equals("Un-categorized")) {
                    ssc_name = "Other Services";
                }

                String sser_id = serviceJson.getString("sser_id");
                String ser_id = serviceJson.getString("ser_id");
                String sal_id2 = serviceJson.getString("sal_id");
                String sser_rate = serviceJson.getString("sser_rate");
                String sser_time = serviceJson.getString("sser_time");
                String sser_name = serviceJson.getString("sser_name");
                String sser_enabled = serviceJson.getString("sser_enabled");

                String sser_featured = serviceJson.getString("sser_featured");

                String ssc_id = serviceJson.getString("ssc_id");


                salonServices service = new salonServices(sser_id, ser_id, sal_id2, sser_rate, sser_time, sser_name, sser_enabled, sser_featured, ssc_name, ssc_id);
                salonServicesListServer.add(service);


            }

            salonServicesListServer = sortListFav(salonServicesListServer);
        } catch (Exception g) {


        }


        // The picture rows are stored here, on the fetch thread, before saveDataToLocalDb runs.
        if (salon.size() > 0) {
            updateProfileInDb();
        }

    }

    /**
     * Stores each picture-and-hours row after first deleting every stored row for this screen's
     * salId. When several rows share that id, only the last one inserted remains.
     */
    private void updateProfileInDb() {
        if (salonPicHoursList.size() > 0) {
            for (int i = 0; i < salonPicHoursList.size(); i++) {


                dbConnection.deleteSalonPicBySalID(this, salId);

                dbConnection.addSalonPicHours(salonPicHoursList.get(i));


            }
        }

    }


    /**
     * Adds the picture rows, then the full technician records, to the database. An exception stops
     * the remaining inserts and is swallowed.
     */
    private void updateTechInDb() {
        try {
            if (technicianPics.size() > 0) {
                for (int i = 0; i < technicianPics.size(); i++) {


                    dbConnection.addTechPics(technicianPics.get(i));


                }
            }
            for (int i = 0; i < technicianList.size(); i++) {
                dbConnection.addTechnicianList(technicianList.get(i));
            }
        } catch (Exception e) {
        }
    }


    /**
     * Sorts the list in place by category name ignoring case, and returns the same list; an empty
     * list is left untouched. Collections.sort is stable, so services keep their server order
     * within a category, for example categories b, A, c become A, b, c.
     */
    public static ArrayList<salonServices> sortListFav(ArrayList<salonServices> servicesList) {

        if (servicesList.size() > 0) {
            Collections.sort(servicesList, new Comparator<salonServices>() {
                @Override
                public int compare(salonServices object1, salonServices object2) {

                    String x1 = object1.categoryName.toLowerCase();
                    String x2 = object2.categoryName.toLowerCase();


                    int sComp = x1.compareTo(x2);

                    return sComp;


                }
            });
        }

        return servicesList;

    }


    /**
     * Downloads the profile picture on its own thread and returns null right away; the bitmap
     * reaches the screen only as a side effect. On the UI thread the image is saved as
     * "profile_salon" plus the name, shown in the header, any matching picture rows are deleted,
     * and a new picture row is added. Exceptions are logged only.
     */
    private Bitmap loadSalonProfilePicFromServer(final String userImageUrl, final String imagename) {
        // A one-element array, because the anonymous Runnable can only capture effectively final
        // locals yet has to hand the bitmap to the inner UI task.
        final Bitmap[] imageBitmap = new Bitmap[1];

        final ArrayList<SalonPictures> picObj = new ArrayList<SalonPictures>();
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {


                try {

                    Log.e("UserImageurl", userImageUrl);

                    URL url = new URL(userImageUrl);
                    imageBitmap[0] = BitmapFactory
                            .decodeStream(url.openConnection().getInputStream());


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (imageBitmap[0] != null) {
                                Log.e("UserImageurl", "Pictures downloaded");
                                String pathOfImage = ImagesUtility.SaveImage(imageBitmap[0], "profile_salon" + imagename);

                                main_imageview_placeholder.setImageBitmap(imageBitmap[0]);

                                // Deletion has to come before the insert below, or the new row for
                                // this salon would be removed as well.
                                deletePicFromDb(pathOfImage);


                                picObj.add(new SalonPictures("profile", imagename, imagename, pathOfImage, userImageUrl, salId));

                                dbConnection.addSalonPic(picObj.get(0));

                                Log.e("pathOfImage", ":" + pathOfImage);
                            } else {
                                Log.e("Exception", "In getting image ");
                            }
                        }
                    });

                } catch (Exception e) {
                    Log.e("Exception", e.toString());
                }


            }
        });
        thread.start();


        return null;


    }

    /**
     * If any known picture has the same local path, deletes every stored picture row for this
     * salId, not just that path; with an empty salPics nothing is deleted.
     */
    private void deletePicFromDb(String pathOfImage) {

        for (int i = 0; i < salPics.size(); i++) {

            if (pathOfImage.equals(salPics.get(i).picPathLocal)) {
                Log.e("pic", "should delete");
                Log.e(pathOfImage, ":" + salPics.get(i).picPathLocal);
                dbConnection.deleteSalonPicBySalID(this, salId);
            }

            Log.e(pathOfImage, ":" + salPics.get(i).picPathLocal);

        }

    }

    /**
     * Same flow as loadSalonProfilePicFromServer, but it saves under "salon_pic" plus the name and
     * shows the bitmap in the round image.
     */
    private Bitmap loadSalonPicFromServer(final String userImageUrl, final String imagename) {

        final Bitmap[] imageBitmap = new Bitmap[1];
        imageBitmap[0] = null;
        final ArrayList<SalonPictures> picObj = new ArrayList<SalonPictures>();
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {


                try {

                    Log.e("UserImageurl", userImageUrl);

                    URL url = new URL(userImageUrl);
                    imageBitmap[0] = BitmapFactory
                            .decodeStream(url.openConnection().getInputStream());


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (imageBitmap[0] != null) {
                                Log.e("UserImageurl", "Pictures downloaded");

                                String pathOfImage = ImagesUtility.SaveImage(imageBitmap[0], "salon_pic" + imagename);

                                user_profile_pic.setImageBitmap(imageBitmap[0]);


                                Log.e("pathOfImage", ":" + pathOfImage);

                                deletePicFromDb(pathOfImage);


                                picObj.add(new SalonPictures("profile", imagename, imagename, pathOfImage, userImageUrl, salId));

                                dbConnection.addSalonPic(picObj.get(0));

                                Log.e("pathOfImage", ":" + pathOfImage);
                            } else {
                                Log.e("Exception", "In getting image ");
                            }
                        }
                    });

                } catch (Exception e) {
                    Log.e("Exception", e.toString());
                }


            }
        });
        thread.start();


        return null;


    }

    /**
     * Deletes each salon's local picture file, skipping null paths; a failed delete is not
     * reported, since the return value of File.delete is ignored.
     */
    private static void deletePicturesFromSdCard(ArrayList<Salon> salons) {
        for (int i = 0; i < salons.size(); i++) {

            String pathToDelete = salons.get(i).salPicPath;
            if (pathToDelete != null) {
                File file = new File(pathToDelete);
                file.delete();
            }


        }
    }


    /**
     * Returns the picture path of the first entry whose salId matches, or an empty string when
     * none does.
     */
    private String getSalPicPath(String salId) {
        String salPicPath = "";
        for (int i = 0; i < salonPicpathList.size(); i++) {
            if (salId.equals(salonPicpathList.get(i).salId)) {
                salPicPath = salonPicpathList.get(i).salPicPath;
                return salPicPath;
            }
        }
        return salPicPath;

    }


}
