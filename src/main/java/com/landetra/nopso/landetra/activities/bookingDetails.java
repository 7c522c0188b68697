/*
 * Shows a review screen for an appointment about to be booked or rescheduled, and submits it to
 * the server. The screen is built from static fields in Utilities (selected slot, services,
 * technician, duration, total, salon id) and from the salon list in the local database. Three
 * actions run network work: booking the slot, refreshing the customer's credits, and fetching a
 * share URL. Each one shows a progress dialog, starts a worker thread that waits on
 * getData(...).execute("").get(), then hides the dialog. UI changes that depend on a result are
 * posted back with runOnUiThread or done by helpers such as showCustomMessage. setContentView, the
 * database helper and the view lookups must run before any click handler or data binding, because
 * the handlers and binders use the fields those steps fill in.
 */
package com.landetra.nopso.landetra.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.Utilities;
import com.landetra.nopso.landetra.adapters.selectedServicesAdapter;
import com.landetra.nopso.landetra.dataClasses.Salon;
import com.landetra.nopso.landetra.dataClasses.salonServices;
import com.landetra.nopso.landetra.databases.dbHelper;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity reached after a slot has been chosen; it reads and writes shared booking state held in
 * Utilities instead of Intent extras.
 */
public class bookingDetails extends BaseActivity {

    /**
     * Adapter over listSalonServicesFiltered; each row holds up to two service names.
     */
    selectedServicesAdapter adapter;
    dbHelper dbConnection;
    TextView bookingDateDummy, bookingTimeDummy;
    TextView headerConfirmBookingText;
    TextView bookingDateTv, bookingTimeTv;
    TextView timeDummy, actualCostTv, bookingChargesTv, actualBookingCostTv, introductoryDiscountTv, actualIntroductoryDiscountTv;
    /**
     * Height in dp computed for the services ListView; set in setDataToSalonServices.
     */
    int sizeInDp = 0;
    /**
     * Replaced by a new dialog on each showProgressDialog call; hideProgressDialog needs it to be
     * non-null, so show must come first.
     */
    ProgressDialog pd;
    LinearLayout no_credits, credits_availble_able;
    ScrollView all_scroll;
    ImageView headerImageView;
    CircleImageView user_profile_pic;
    TextView salonName, technicianName;
    Button confirmBooking;
    TextView reviewAppointment, serviceBookedText;
    /**
     * userCredit is filled from the credits response and share_url from the share-URL response;
     * both are written only after the server answers.
     */
    String userCredit = "", share_url = "";
    TextView subTotalTv, subTotalCostTv;
    ListView service_selected;
    TextView noteTv;
    /**
     * Row list for the services ListView; it is a field that is only appended to, so calling
     * setDataToSalonServices again would add duplicate rows.
     */
    ArrayList<salonServices> listSalonServicesFiltered = new ArrayList<salonServices>();
    /**
     * App Indexing client; built in onCreate so that it already exists when onStart connects it.
     */
    private GoogleApiClient client;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colours the status bar with the primary colour; translucent status is cleared so the
        // colour shows, and drawing system bar backgrounds must be enabled for setStatusBarColor
        // to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color

            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        // Layout must be set before any findViewById call made by the helpers below.
        setContentView(R.layout.activity_booking_details);
        Log.e("SlotSelectedTime:::", ":::" + Utilities.slotSelectedTime);
        // Created before viewInitialization, which reads the salon list through it.
        dbConnection = new dbHelper(this);
        // Order matters: viewInitialization finds service_selected, which setDataToSalonServices
        // then sizes and fills, and hookClickEvents attaches listeners to views of the inflated
        // layout.
        viewInitialization();
        setDataToSalonServices();
        hookClickEvents();
        // Only the AppIndex API is added; connect and disconnect happen in onStart and onStop.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setStatusbarColor() {

    }

    @Override
    public void onBackPressed() {
        // The reverse transition is set before super.onBackPressed finishes the activity, matching
        // the back arrow handler in goBack.
        overridePendingTransition(R.animator.backright, R.animator.backin);
        super.onBackPressed();
    }

    /**
     * Turns Utilities.serviceList into two-column rows, then sizes the ListView so that all rows
     * show without scrolling inside it.
     */
    private void setDataToSalonServices() {
        ArrayList<salonServices> salonServicesList = new ArrayList<salonServices>();
        // Each entry of Utilities.serviceList is wrapped via the single-argument salonServices
        // constructor; its sserName is used as the display name below.
        for (int i = 0; i < Utilities.serviceList.size(); i++) {
            salonServicesList.add(new salonServices(Utilities.serviceList.get(i)));
        }
        // pair the services two per row
        String service1Name = null, service2Name = null;
        for (int i = 0; i < salonServicesList.size(); i++) {
            // Even indexes fill the left column and odd indexes the right. With five services A to
            // E the rows come out as (A,B), (C,D), (E,""). With no services no row is added.
            if (i % 2 != 0) {
                service2Name = salonServicesList.get(i).sserName;
            } else {
                service1Name = salonServicesList.get(i).sserName;
            }
            // An odd index completes a pair and emits it. Otherwise, a left-only row is emitted
            // only when the last item sits at an even index, so an odd count ends with one
            // half-empty row.
            if (i < salonServicesList.size() && i % 2 != 0) {
                listSalonServicesFiltered.add(new salonServices(service1Name, service2Name));
            } else if (i + 1 == salonServicesList.size()) {
                listSalonServicesFiltered.add(new salonServices(service1Name, ""));
            }
        }
        // The padding grows with the row count: 1–2 rows give 5, 3–4 rows give 10, 5 rows give 15,
        // more than 5 give 20, and 0 rows give 0.
        int sizeExtra = 0;
        if (listSalonServicesFiltered.size() > 5) {
            sizeExtra = 20;
        } else if (listSalonServicesFiltered.size() > 4) {
            sizeExtra = 15;
        } else if (listSalonServicesFiltered.size() > 3) {
            sizeExtra = 10;
        } else if (listSalonServicesFiltered.size() > 2) {
            sizeExtra = 10;
        } else if (listSalonServicesFiltered.size() >= 1) {
            sizeExtra = 5;
        }

        // Each row is given 32 dp; for 3 rows sizeInDp is 3*32+10 = 106.
        sizeInDp = listSalonServicesFiltered.size() * 32;
        sizeInDp = sizeInDp + sizeExtra;
        adapter = new selectedServicesAdapter(listSalonServicesFiltered, this);
        // sizeExtra is added again here, so the height is rows*32 + 2*sizeExtra dp. For 3 rows
        // that is dpToPx(116).
        service_selected.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(sizeInDp + sizeExtra)));
        service_selected.setAdapter(adapter);

    }

    /**
     * Converts dp to pixels by scaling with the screen's horizontal physical dpi over the 160 dpi
     * baseline and rounding. For example, 116 dp at xdpi 320 gives Math.round(116*2.0) = 232 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * Finds the views and sets their fonts and colours, then fills in the salon, technician, date,
     * time, duration and cost from Utilities and the database.
     */
    private void viewInitialization() {
        Utilities.getGotham(this);
        Utilities.getGothamBold(this);
        Utilities.getRoboto(this);
        Typeface regular = Utilities.getRegular(this);
        Typeface medium = Utilities.getMediumSans(this);
        Typeface light = Utilities.getLightSans(this);
        no_credits = (LinearLayout) findViewById(R.id.no_credits);
        RelativeLayout backgroundImage = (RelativeLayout) findViewById(R.id.top_section);
        Drawable background = backgroundImage.getBackground();
        // Alpha runs from 0 to 255, so 27 leaves the header background faint and 50 does the same
        // for the no-credits panel.
        background.setAlpha(27);
        Drawable background1 = no_credits.getBackground();
        background1.setAlpha(50);

        all_scroll = (ScrollView) findViewById(R.id.all_scroll);
        TextView app_credit_used;
        TextView run_out_of_credits;
        TextView view;
        TextView earn_more;
        Button share_credits;
        app_credit_used = (TextView) findViewById(R.id.app_credit_used);
        run_out_of_credits = (TextView) findViewById(R.id.run_out_of_credits);
        view = (TextView) findViewById(R.id.avail_able_credit_total);

        earn_more = (TextView) findViewById(R.id.earn_more);
        share_credits = (Button) findViewById(R.id.share_credits);

        service_selected = (ListView) findViewById(R.id.service_selected);
        credits_availble_able = (LinearLayout) findViewById(R.id.credits_availble_able);
        user_profile_pic = (CircleImageView) findViewById(R.id.user_profile_pic);
        reviewAppointment = (TextView) findViewById(R.id.header_text);
        reviewAppointment.setTypeface(regular);
        run_out_of_credits.setTypeface(regular);

        headerConfirmBookingText = (TextView) findViewById(R.id.confirm_booking);
        headerConfirmBookingText.setTypeface(light);
        salonName = (TextView) findViewById(R.id.salon_name);
        salonName.setTypeface(regular);
        technicianName = (TextView) findViewById(R.id.salon_tech_name);
        technicianName.setTypeface(light);

        bookingDateDummy = (TextView) findViewById(R.id.booking_date);
        bookingDateDummy.setTypeface(light);
        bookingTimeDummy = (TextView) findViewById(R.id.booking_time);
        bookingTimeDummy.setTypeface(light);
        bookingDateTv = (TextView) findViewById(R.id.booking_date_actual);
        bookingDateTv.setTypeface(light);
        bookingTimeTv = (TextView) findViewById(R.id.booking_time_actual);
        bookingTimeTv.setTypeface(light);

        serviceBookedText = (TextView) findViewById(R.id.service_booked);
        serviceBookedText.setTypeface(light);

        earn_more.setTypeface(light);
        share_credits.setTypeface(light);

        // Html.fromHtml turns the <br /> into a line break inside the TextView.
        earn_more.setText(Html.fromHtml("Share with your friends by SMS, WhatsApp, Facebook or twitter and earn credits. <br /> You can earn more credits by sharing this app on credits screen."));
        timeDummy = (TextView) findViewById(R.id.time_tv);
        actualCostTv = (TextView) findViewById(R.id.actual_cost_tv);

        bookingChargesTv = (TextView) findViewById(R.id.booking_charges);
        actualBookingCostTv = (TextView) findViewById(R.id.actual_booking_charge_tv);

        introductoryDiscountTv = (TextView) findViewById(R.id.intoroductory_discount);
        actualIntroductoryDiscountTv = (TextView) findViewById(R.id.actaul_introductory_discount);

        timeDummy.setTypeface(light);
        app_credit_used.setTypeface(light);
        actualCostTv.setTypeface(medium);
        bookingChargesTv.setTypeface(light);
        actualBookingCostTv.setTypeface(medium);

        introductoryDiscountTv.setTypeface(light);
        actualIntroductoryDiscountTv.setTypeface(medium);

        subTotalTv = (TextView) findViewById(R.id.total_text);
        subTotalCostTv = (TextView) findViewById(R.id.sub_total_tv);
        noteTv = (TextView) findViewById(R.id.note_text);
        confirmBooking = (Button) findViewById(R.id.appointment_book);

        subTotalTv.setTypeface(light);
        subTotalCostTv.setTypeface(medium);
        noteTv.setTypeface(light);
        confirmBooking.setTypeface(medium);

        reviewAppointment.setTextColor(Utilities.getWhiteColor());
        headerConfirmBookingText.setTextColor(Utilities.getWhiteColor());
        salonName.setTextColor(Utilities.getLighWhiteColor_232_229_229());
        technicianName.setTextColor(Utilities.getLighWhiteColor_232_229_229());
        bookingDateDummy.setTextColor(Utilities.getWhiteColor());
        bookingTimeDummy.setTextColor(Utilities.getWhiteColor());
        bookingDateTv.setTextColor(Utilities.getGrayColor154_154_160());
        bookingTimeTv.setTextColor(Utilities.getGrayColor154_154_160());
        serviceBookedText.setTextColor(Utilities.getWhiteColor());
        timeDummy.setTextColor(Utilities.getWhiteColorLight());
        bookingChargesTv.setTextColor(Utilities.getWhiteColorLight());
        actualBookingCostTv.setTextColor(Utilities.getWhiteColorLight());
        actualCostTv.setTextColor(Utilities.getWhiteColorLight());
        introductoryDiscountTv.setTextColor(Utilities.getWhiteColorLight());
        actualIntroductoryDiscountTv.setTextColor(Utilities.getWhiteColorLight());
        subTotalTv.setTextColor(Utilities.getWhiteColorLight());
        subTotalCostTv.setTextColor(Utilities.getWhiteColorLight());
        noteTv.setTextColor(Utilities.getGray2Color_190_189_189());
        confirmBooking.setTextColor(Utilities.getWhiteColorLight());


        // Scans every stored salon for the one whose salId equals Utilities.salId2; if several
        // match, the last one wins. The match also copies the future-days limit and the salon name
        // into Utilities for later screens.
        ArrayList<Salon> salonList = dbConnection.getSalonList();
        String salonName = null, salonPicName = null;
        Log.e("salIdUpdate", ":" + Utilities.salId2);

        for (int i = 0; i < salonList.size(); i++) {
            Log.e("salIdAt" + (i + 1), ":" + salonList.get(i).salId);
            if (salonList.get(i).salId.equals(Utilities.salId2)) {
                salonName = salonList.get(i).salname;
                salonPicName = salonList.get(i).salPic;
                Log.e("BockRR", ":" + salonList.get(i).salAutoAcceptApp);
                Utilities.futureDays = salonList.get(i).salFutureAppDays;
                Utilities.salonName = salonList.get(i).salname;
            }
        }
        // If no salon matched, salonName stays null and the text view shows nothing.
        technicianName.setText("With technician: " + Utilities.techName);
        this.salonName.setText(salonName);
        String imageUri = "http://images.example/salon/salonimages/" + salonPicName;
        // Picasso shows the default profile drawable when the image fails to load, for example
        // when salonPicName was never set and the path ends in "null".
        Picasso.with(this).load(imageUri).fit().error(R.drawable.user_profile_pic).into(user_profile_pic);

        reviewAppointment.setTextColor(Utilities.getWhiteColor());
        reviewAppointment.setTypeface(regular);

        DateFormat df5 = new SimpleDateFormat("E, dd MMM ");
        Date todaysDate = new Date();
        df5.format(todaysDate).toString();

        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        String outputString = sdf.format(d);
        String timeFormated = "";
        Log.e("slotSelectedTime", ":" + Utilities.slotSelectedTime);
        // slotSelectedTime is expected as "<yyyy-MM-dd> <HH:mm>"; the part after the first space
        // is the time. A value without a space would throw here.
        String date = Utilities.slotSelectedTime.split(" ")[1];

        // Converts 24-hour time to 12-hour time, so "14:30" becomes "02:30 PM". If parsing fails,
        // timeFormated stays "" and the time view is left blank.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("hh:mm a");
        try {
            // parsing string into date object.
            Date date1 = dateFormat.parse(date);
            timeFormated = dateFormat2.format(date1);
            Log.e("Time", timeFormated);
        } catch (ParseException e) {
            Log.e("error", e.toString());
        }

        bookingTimeTv.setText("" + timeFormated);

        Log.e("CheckPoint", "" + Utilities.slotSelectedTime);

        // The part before the space is the date; checkDate parses it as yyyy-MM-dd and writes the
        // formatted date.
        String date1 = Utilities.slotSelectedTime.split(" ")[0];
        checkDate(date1);

        String time = "";
        // Exactly 60 is shown as "1 hour"; any other value is shown in minutes, so 90 gives "90
        // Minutes" and 120 gives "120 Minutes".
        if (Utilities.time == 60) {
            time = "1 hour";
        } else {
            time = Utilities.time + " Minutes";
        }
        timeDummy.setText("Time: " + time);

        String total_cost = "";
        // Two decimals in the default locale, so a total of 25.5 becomes "25.50"; the same string
        // feeds both the cost line and the subtotal.
        total_cost = String.format("%.2f", Utilities.total);

        actualCostTv.setText("Cost: £" + total_cost);

        subTotalCostTv.setText("£" + total_cost);

    }

    /**
     * Parses a yyyy-MM-dd string with an English locale, then writes it as abbreviated weekday,
     * day number and full month name in the device locale.
     */
    private void checkDate(String appStartTime) {
        DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        DateFormat targetFormat = new SimpleDateFormat("E dd, MMMM");
        DateFormat targetFormatForTime = new SimpleDateFormat("hh:mm a");
        Date date1 = null;
        try {
            date1 = originalFormat.parse(appStartTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String formattedTime = targetFormatForTime.format(date1);
        String formattedDate = targetFormat.format(date1);
        Log.e("CustomCheck", ":" + formattedDate);
        bookingDateTv.setText(formattedDate);
    }

    /**
     * Attaches the back arrow handler, which finishes the activity with the same reverse
     * transition as the system back button.
     */
    private void goBack() {
        ImageView imageView;
        imageView = (ImageView) findViewById(R.id.backButtonSmall);
        ImageView backButtonSmall = (ImageView) findViewById(R.id.backButtonSmall);
        backButtonSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.animator.backright, R.animator.backin);
            }
        });
    }

    /**
     * Request body for the share-URL service: the service name and the stored customer id, each
     * passed through Utilities.getBase64FromPlainString.
     */
    private JSONObject getInputList() {

        Hashtable<String, String> serviceData = new Hashtable<>();
        serviceData.put("service", Utilities.getBase64FromPlainString("get_share_url"));
        serviceData.put("cust_id", Utilities.getBase64FromPlainString(getCustId()));
        return new JSONObject(serviceData);
    }

    /**
     * Same shape as getInputList, but it asks for the customer's credit balance.
     */
    private JSONObject getInputListCredits() {
        Hashtable<String, String> serviceData = new Hashtable<>();
        serviceData.put("service", Utilities.getBase64FromPlainString("get_cust_credits"));
        serviceData.put("cust_id", Utilities.getBase64FromPlainString(getCustId()));
        return new JSONObject(serviceData);
    }

    /**
     * Builds the booking request. It joins service ids with commas (["3","7"] becomes "3,7") and
     * picks update_appointment with app_id when Utilities.isUpdate is set, or make_appointment
     * with app_user_info otherwise. It then adds the slot, price, duration, status, salon,
     * technician, customer and device time fields. Hashtable rejects null values, so every encoded
     * value must be non-null.
     */
    private JSONObject getInputListBookSlot() {
        String serviceItems = "";
        Hashtable<String, String> serviceData = new Hashtable<>();
        for (int i = 0; i < Utilities.serviceList.size(); i++) {
            if (i != 0) {
                serviceItems += "," + Utilities.serviceList.get(i);
            } else {
                serviceItems = Utilities.serviceList.get(i);
            }
        }
        // Only the new-appointment branch adds app_user_info to the request; in the update branch
        // the built string is only logged.
        if (Utilities.isUpdate) {
            Log.e("appointment", "updating:" + Utilities.appIdUpdate);
            serviceData.put("service", Utilities.getBase64FromPlainString("update_appointment"));
            serviceData.put("app_id", Utilities.getBase64FromPlainString(Utilities.appIdUpdate));
            String userInfo = getUserInfoUpdateAppointment();
            Log.e("UserInfoUpdate",userInfo);
        } else {
            Log.e("appointment", "make_appointment:");
            serviceData.put("service", Utilities.getBase64FromPlainString("make_appointment"));
            String userInfo = getUserInfoMakeAppointment();
            Log.e("UserInfomake",userInfo);
            serviceData.put("app_user_info", Utilities.getBase64FromPlainString(userInfo));
        }
        Log.e("Inputs", "------------------");
        Log.e("app_start_time", ":" + Utilities.slotSelectedTime);
        Log.e("app_slots", ":" + Utilities.slotsArray);
        Log.e("app_price", ":" + Utilities.total);
        Log.e("app_est_duration", ":" + Utilities.time);
        serviceData.put("app_start_time", Utilities.getBase64FromPlainString(Utilities.slotSelectedTime));
        serviceData.put("app_slots", Utilities.getBase64FromPlainString(Utilities.slotsArray));
        serviceData.put("app_price", Utilities.getBase64FromPlainString(String.valueOf(Utilities.total)));
        serviceData.put("app_est_duration", Utilities.getBase64FromPlainString(String.valueOf(Utilities.time)));
        serviceData.put("app_type", Utilities.getBase64FromPlainString("appointment"));
        // A salon flagged "1" for auto-accept books straight to accepted; any other value books as
        // pending for the salon to confirm.
        if (Utilities.isAutoAccepted.equals("1")) {
            Log.e("app_status", "accepted:");
            serviceData.put("app_status", Utilities.getBase64FromPlainString("accepted"));
        } else {
            serviceData.put("app_status", Utilities.getBase64FromPlainString("pending"));
            Log.e("app_status", "pending:");
        }
        Log.e("sal_id", ":" + Utilities.salId2);
        Log.e("tech_id", ":" + Utilities.techId);
        Log.e("ServiceGoingTOServer", ":" + serviceItems);
        Log.e("app_services", ":" + serviceItems);
        Log.e("cust_id", ":" + getCustId());
        Log.e("device_datetime", ":" + Utilities.getCurrentDateTime2());
        serviceData.put("sal_id", Utilities.getBase64FromPlainString(Utilities.salId2));
        serviceData.put("tech_id", Utilities.getBase64FromPlainString(Utilities.techId));
        serviceData.put("app_services", Utilities.getBase64FromPlainString(serviceItems));
        serviceData.put("cust_id", Utilities.getBase64FromPlainString(getCustId()));
        serviceData.put("device_datetime", Utilities.getBase64FromPlainString(Utilities.getCurrentDateTime2()));

        return new JSONObject(serviceData);
    }

    /**
     * Success variant of showCustomMessage: a green background, message text rendered from HTML,
     * and the text centred.
     */
    public void showCustomMessageGreen(String message) {
        CoordinatorLayout mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        Snackbar snackbar = Snackbar.make(mCoordinatorLayout, Html.fromHtml(message), Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.BLACK);

        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#008000"));
        snackbarView.setPadding(0, 0, 0, 0);
        TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        // The large top padding (101 px) pushes the snackbar text down inside its bar; the same
        // values are used in showCustomMessage.
        textView.setPadding(10, 101, 10, 10);
        textView.setTextColor(Color.WHITE);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        snackbar.show();
    }

    /**
     * Builds a comma-separated key:value string:
     * "Version:<versionName>,Environment:dev,file:<filename>,techId:<id>,platForm:android".
     */
    private String getUserInfoMakeAppointment() {
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String version = info.versionName;
        String environment = "dev";
        String file = Utilities.getFilename(this);
        String userInfo = "Version:" + version + ",Environment:" + environment + ",file:" + file + ",techId:" + Utilities.techId + ",platForm:android";
        return userInfo;
    }

    /**
     * Same as getUserInfoMakeAppointment, but with an extra PreviousAppTime entry taken from
     * Utilities, placed before platForm.
     */
    private String getUserInfoUpdateAppointment(){

        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try
        {
            info = manager.getPackageInfo(
                    getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String version = info.versionName;
        String environment = "dev";
        String file = Utilities.getFilename(this);
        String PreviousAppTime = Utilities.PreviousAppTime;
        String userInfo = "Version:"+version+",Environment:"+environment+",file:"+file +",techId:" + Utilities.techId + ",PreviousAppTime:" + PreviousAppTime + ",platForm:android";
        return userInfo;
    }

    /**
     * Fetches the credit balance when the network is available; otherwise it does nothing and
     * shows no message. The response must hold status, msg and cust_credits. Parse and network
     * errors are only logged, and the dialog is hidden either way.
     */
    private void sendRequestToGetCredits() {
        if (isNetworkAvailable()) {
            showProgressDialog();
            Thread checkUpdate = new Thread() {
                public void run() {
                    try {
                        // Runs on the worker thread, so waiting for the task's result here does
                        // not block the UI thread.
                        String output = new getData(bookingDetails.this, getInputListCredits()).execute("").get();
                        Log.e("Credits", ":" + output);
                        try {
                            JSONObject json = new JSONObject(output);

                            String status = json.getString("status");
                            String msg = json.getString("msg");
                            final String cust_credits = json.getString("cust_credits");

                            // userCredit and the credits view are updated on the UI thread,
                            // because views may only be touched from there.
                            runOnUiThread(new Runnable() {
                                public void run() {

                                    userCredit = cust_credits;
                                    setUserCredits(cust_credits);
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("ErrrRRR", "" + e.toString());
                        } catch (Exception e) {
                            Log.e("jsonError", "" + e.toString());
                            e.printStackTrace();
                        }

                    } catch (InterruptedException e) {
                        Log.e("InterruptedException", "" + e.toString());
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        Log.e("InterruptedException", "" + e.toString());
                        e.printStackTrace();
                    }
                    hideProgressDialog();
                }
            };
            checkUpdate.start();
        }
    }

    /**
     * Fetches the share URL; isOpenDialog decides whether a share chooser opens once the URL
     * arrives. With no network it shows Utilities.no_internet instead.
     */
    private void sendRequestToserver(final boolean isOpenDialog) {
        if (isNetworkAvailable()) {
            showProgressDialog();
            Thread checkUpdate = new Thread() {
                public void run() {
                    try {
                        String output = new getData(bookingDetails.this, getInputList()).execute("").get();
                        Log.e("outPutRegister", "" + output);
                        // parseJson runs on this worker thread and can call showCustomMessage and
                        // openShareDialog from here.
                        parseJson(output, isOpenDialog);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        hideProgressDialog();
                        Log.e("errorNow", e.toString());
                        showCustomMessage("" + e.toString());
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        hideProgressDialog();
                        showCustomMessage("" + e.toString());
                        Log.e("errorHere", e.toString());
                    } catch (JSONException e) {
                        hideProgressDialog();
                        showCustomMessage("" + e.toString());
                        e.printStackTrace();
                    }
                    hideProgressDialog();
                }
            };
            checkUpdate.start();
        } else {
            showCustomMessage(Utilities.no_internet);
        }
    }

    /**
     * A status of "1" stores share_url and optionally opens the share sheet. Any other status
     * shows the server's error field. If reading share_url fails, the error field is read instead;
     * if that is also missing, the JSONException goes up to sendRequestToserver, which shows its
     * text.
     */
    private void parseJson(String result, boolean isOpenDialog) throws JSONException {
        JSONObject json = new JSONObject(result);
        try {
            if (json.getString("status").equals("1")) {
                share_url = json.getString("share_url");
                if (isOpenDialog)
                    openShareDialog(share_url);
            } else {
                String error = json.getString("error");
                showCustomMessage(error);
            }
        } catch (Exception e) {
            String error = json.getString("error");
            showCustomMessage(error);
        }

    }

    /**
     * Shows the balance and only then attaches the share button's click handler, so sharing works
     * only after a credits refresh has succeeded once.
     */
    public void setUserCredits(String credits) {
        TextView avail_able_credit_total = (TextView) findViewById(R.id.avail_able_credit_total);
        avail_able_credit_total.setText("Available credits " + credits);

        Button share_credits = (Button) findViewById(R.id.share_credits);
        share_credits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequestToserver(true);
            }
        });
    }

    /**
     * Opens the system chooser with the URL as plain text so the user can pick any app that
     * accepts ACTION_SEND.
     */
    private void openShareDialog(String url) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, "" + url);
        startActivity(Intent.createChooser(share, "Share Text"));
    }

    /**
     * Submits the request from getInputListBookSlot. On status "1" it opens the success screen on
     * a new task with the back stack cleared, so back cannot return to this review. Other statuses
     * show the server's msg through isSuccess. With no network nothing happens.
     */
    private void sendRequestToBookSlot() {
        if (Utilities.isNetworkAvailable(this)) {
            showProgressDialog();
            Thread checkUpdate = new Thread() {
                public void run() {
                    try {
                        String output = new getData(bookingDetails.this, getInputListBookSlot()).execute("").get();
                        Log.e("AppOutput", output);
                        try {
                            if (isSuccess(output)) {
                                Log.e("Appointment", "" + "Success");
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Intent intent = new Intent(bookingDetails.this, appointmentSuccess.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                        overridePendingTransition(R.animator.righttoleft, R.animator.lefttoright);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            Log.e("jsonError", "" + e.toString());
                            e.printStackTrace();
                        }

                    } catch (InterruptedException e) {
                        Log.e("InterruptedException", "" + e.toString());
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        Log.e("InterruptedException", "" + e.toString());
                        e.printStackTrace();
                    }
                    hideProgressDialog();
                }
            };
            checkUpdate.start();
        }
    }

    /**
     * pd must already exist; every caller in this class calls showProgressDialog before reaching
     * here.
     */
    private void hideProgressDialog() {
        if (pd.isShowing()) {
            pd.cancel();
        }
    }

    /**
     * Returns true only when status equals "1". A different status shows msg and returns false; a
     * response missing either key is logged and also returns false.
     */
    private boolean isSuccess(String output) {
        boolean isSuccess = false;
        try {
            JSONObject json = new JSONObject(output);
            String status = json.getString("status");
            String msg = json.getString("msg");
            Log.e("statusRR", status);
            if (status.equals("1")) {
                isSuccess = true;
            } else {
                showCustomMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("ErrrRRR", "" + e.toString());
        }
        return isSuccess;
    }

    /**
     * The dialog cannot be dismissed by tapping outside it, so it stays up until
     * hideProgressDialog cancels it. A failure to show it is logged and ignored.
     */
    private void showProgressDialog() {
        pd = new ProgressDialog(this, R.style.MyTheme);
        pd.setCancelable(false); // disable dismiss by tapping outside of the dialog
        pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        pd.setMessage("Loading...");

        try {
            pd.show();
        } catch (Exception e) {
            Log.e("e", "" + e.toString());
        }
    }

    /**
     * Error variant: a red background and plain, non-HTML text, shown in the layout's coordinator
     * view.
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
     * Reads the logged-in customer id from default shared preferences, falling back to "0" when
     * none has been stored.
     */
    private String getCustId() {
        String custId = "0";
        custId = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("cust_id", "0");
        return custId;
    }

    /**
     * Attaches the back, book and refresh handlers; the share handler is attached later by
     * setUserCredits.
     */
    private void hookClickEvents() {
        goBack();
        goToNextScreen();
        refreshData();
    }

    /**
     * The refresh area is the only trigger for the credits request in this screen.
     */
    private void refreshData() {
        RelativeLayout refresh_data = (RelativeLayout) findViewById(R.id.refresh_data);
        refresh_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequestToGetCredits();
            }
        });
    }

    /**
     * The confirm button submits the booking; nothing else in this screen calls
     * sendRequestToBookSlot.
     */
    private void goToNextScreen() {

        Button bookAppointment = (Button) findViewById(R.id.appointment_book);
        bookAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequestToBookSlot();
            }
        });

    }

    /**
     * Describes this screen as a completed view action for App Indexing; onStart and onStop each
     * build the same action.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("bookingDetails Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The client must be connected before the indexing view is started.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        // The view is ended before disconnecting, which mirrors the order used in onStart.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }
}
