/*
 * Runs a two-stage booking screen for one salon: the customer first picks a technician and
 * services from a sal_servs_techs reply passed in the intent, then a date and a start slot, before
 * bookingDetails opens. Slots come from a get_tech_slots request sent on a worker thread and
 * parsed on the UI thread, where filler slots are inserted into numbering gaps and only starts
 * whose following run covers the chosen minutes are kept. The isFetching, isShutdown and isRunning
 * flags keep date taps, the 10-second poller and lifecycle calls from overlapping. An "appType"
 * extra of "update" pre-selects the services, technician and slots of an existing appointment.
 */
package com.landetra.nopso.landetra;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jhonnyx2012.horizontalpicker.DatePickerListener;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.landetra.nopso.landetra.activities.BaseActivity;
import com.landetra.nopso.landetra.activities.bookingDetails;
import com.landetra.nopso.landetra.adapters.appointmentServicesAdapter;
import com.landetra.nopso.landetra.adapters.profilePicListAdapter;
import com.landetra.nopso.landetra.calender.OneDayDecorator;
import com.landetra.nopso.landetra.dataClasses.Salon;
import com.landetra.nopso.landetra.dataClasses.Slot;
import com.landetra.nopso.landetra.dataClasses.appointmentList;
import com.landetra.nopso.landetra.dataClasses.salonServices;
import com.landetra.nopso.landetra.dataClasses.salonTechs;
import com.landetra.nopso.landetra.dataClasses.technicianAppointment;
import com.landetra.nopso.landetra.databases.dbHelper;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import noman.weekcalendar.WeekCalendar;
import noman.weekcalendar.listener.OnDateClickListener;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayView;

/**
 * Both calendar listener interfaces are served: the MaterialCalendarView callback rebuilds the
 * date and refetches slots, while the DateTime callback only logs. The fields below are shared
 * between click listeners, fetch workers and parseSlotJson.
 */
public class SetAppointments extends AppCompatActivity implements DatePickerListener, OnDateSelectedListener {

    /**
     * Header and summary views looked up in viewInitialization; timeCount with timeTTxt shows the
     * summed minutes, and costCount shows the summed price.
     */
    TextView salonName, refTxt, availTxt, timeCount, costCount, costType, timeTxt, timeTTxt, techTxt, serTxt, costTxt;
    /**
     * Shown in place of availTxt when parseSlotJson leaves slotListFiltered empty.
     */
    TextView no_slots_available;
    /**
     * Marks the single tapped date on the month calendar; onDateSelected moves it and invalidates
     * the decorators so the mark redraws.
     */
    private final OneDayDecorator oneDayDecorator = new OneDayDecorator();
    public static boolean isFirstProgress = true;
    ImageView backB;
    Context context;
    /**
     * Lists salonTechsList; its rPosition of -1 means no technician is chosen, which the Next
     * button rejects.
     */
    profilePicListAdapter adapter;
    /**
     * Lists salonServicesList and keeps its own checked positions; getChecked must be non-empty
     * before Next moves on.
     */
    appointmentServicesAdapter sAdapter;
    /**
     * Built on slotListFiltered itself, so that list must be cleared and refilled in place rather
     * than replaced by a new list.
     */
    timeSlotAdapter tAdapter;
    TextView appointInst;
    /**
     * app1 holds the technician and service stage and app2 the date and time stage; the code shows
     * one and hides the other.
     */
    View app1, app2;
    /**
     * Replaced by every showProgressDialog call, so hideProgressDialog acts on the most recently
     * shown dialog; null until the first one.
     */
    ProgressDialog pd;
    ListView salonServiceListView;
    /**
     * Assigned only by the saved-state restore at the end of onCreate.
     */
    DateTime current;
    /**
     * Index within sal_techs of the appointment's technician; parseJson sets it in update mode and
     * viewInitialization selects that row. Stays 0 when no tech_id matches.
     */
    int techIdPositionUpdate;
    String allS, allSPosi;
    /**
     * Attr - Variable
     */
    public TypedArray typedArray;
    /**
     * Week calendar colours and text size read by initializeCalendarAttr; the fields ending in 1
     * hold a second set with different fallbacks.
     */
    int selectedTextColor, selectedDateColor, daysTextColor, todayDateTextColor, todayDateColor, todayDateColor1;
    float daysTextSize;
    /**
     * name and address come from the "name" and "addr" extras; aprTimeUpdate and costUpdate are
     * the update-mode duration and price strings.
     */
    String address, name, timeX, aprTimeUpdate, costUpdate;
    /**
     * Service names of the appointment being updated, split from its comma list; parseJson matches
     * them against ser_name exactly.
     */
    ArrayList<String> serviceSelectedUpdate = new ArrayList<>();
    /**
     * isRunning stops onResume from starting a second poller while the previous executor is still
     * alive. isShutdown is set by onPause, onStop, onDestroy and back, and it tells the poller to
     * stop.
     */
    boolean isRunning = false;
    boolean isShutdown = false;
    /**
     * Date of the most recent slot request, written by getInputList on the fetch worker; each
     * parsed Slot is stamped with it, and checkDate and the selection restore compare against it.
     */
    public String currentSelectedDate="";
    int selectedTextColor1, selectedDateColor1, daysTextColor1, todayDateTextColor1;
    /**
     * Slot ids of the appointment being updated, taken from Utilities.getAppSlotsUpdate; a
     * non-empty list switches date choice, slot filtering and auto-selection to update handling.
     */
    ArrayList<String> slotSelectedUpdate = new ArrayList<>();
    /**
     * Positions in salonServicesList to pre-check in update mode, collected while parseJson reads
     * the services.
     */
    ArrayList<Integer> serviceSelectedPosition = new ArrayList<>();
    /**
     * Salon rows read from dbHelper in onCreate; getSalonName searches them when stored
     * appointments are rebuilt.
     */
    ArrayList<Salon> salonInDB = new ArrayList<>();
    /**
     * Extras of the appointment being updated; appTypeUpdate stays "" for a new booking, so the
     * equals("update") checks never run on null.
     */
    String appIdUpdate, appTypeUpdate = "", techIdUpdate = "", techNameUpdate = "", appServicesUpdate = "", slotUpdate;
    ArrayList<salonServices> salonServicesList = new ArrayList<>();
    /**
     * Every slot of the fetched day in reply order, plus the reserved filler slots that
     * checkAndAddBreakTimeSlots inserts into numbering gaps.
     */
    ArrayList<Slot> slotList = new ArrayList<>();
    ArrayList<technicianAppointment> technicianList = new ArrayList<>();
    /**
     * Comma-joined service names, rebuilt by getInputListBookSlot from serviceList.
     */
    String serviceItems = "";
    /**
     * Names of the chosen services; each row tap toggles its name, and update mode prefills it
     * from the appointment.
     */
    ArrayList<String> serviceList = new ArrayList<>();
    /**
     * Start slots the grid shows: the entries of slotList that filterSlotList accepts.
     */
    ArrayList<Slot> slotListFiltered = new ArrayList<>();
    /**
     * Slots that are free or belong to the appointment being updated, appended by parseSlotJson;
     * getSlotList takes the ids that follow a chosen start from it.
     */
    ArrayList<Slot> unBookedSlotsArray = new ArrayList<>();
    ArrayList<salonTechs> salonTechsList=new ArrayList<>();
    /**
     * Technician whose slots are requested; seeded from Utilities.techId and overwritten by a
     * technician tap or by the update technician.
     */
    String techId = "";
    /**
     * Last slot the user tapped, carrying the date it was fetched for; parseSlotJson selects the
     * same s_id again after a refresh of that date.
     */
    Slot selectedSlotObj = null;
    /**
     * True while a slot fetch worker runs; the poller and date taps skip starting another fetch
     * while it is set.
     */
    boolean isFetching = false;
    /**
     * Once true, dateChanged rather than the appointment date or today drives requests, headers
     * and the start-time filter.
     */
    public boolean isDateChange = false;
    /**
     * Set by the first manual slot tap; from then on parseSlotJson stops auto-selecting the
     * appointment's slot in update mode.
     */
    public boolean slotselectionChanged = false;
    /**
     * Picked date as yyyy-MM-dd; the day is padded by hand, so the 5th gives "05".
     */
    String dateChanged = "";
    /**
     * timeOriginal is the running sum of the chosen services' minutes, and time follows it. For
     * example, 45 + 30 gives 75 for both.
     */
    int time = 0;
    int timeOriginal = 0;
    /**
     * Gate for the Book button; set by a slot tap or an automatic selection and cleared at the
     * start of every parseSlotJson.
     */
    boolean slotSelected = false;
   Integer[] imgid = {
            R.drawable.placeholder,
            R.drawable.p1,
            R.drawable.p2,
            R.drawable.p3,
            R.drawable.p4,
            R.drawable.p5,
    };

    String itemname[] = {
            "No Preference",
            "John",
            "Kelly",
            "David",
            "Emma",
            "Frank",
    };

    /**
     * isShutdown is cleared before the poller starts; otherwise the new task would shut itself down
     * on its first tick.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("OnResume Called", "true");
        isShutdown = false;
        if (!isRunning) {
            callServiceInbackground();
        }
    }

    /**
     * Stops the poller before the activity leaves; the onPause that follows would also set the
     * flag.
     */
    @Override
    public void onBackPressed() {
        isShutdown = true;
        // The reverse transition is set before super finishes the activity.
        overridePendingTransition(R.animator.backright, R.animator.backin);
        super.onBackPressed();
    }

    /**
     * The try block also covers pd still being null, since no dialog is created when the first
     * fetch starts offline. Setting isShutdown stops the poller within one 10-second tick.
     */
    @Override
    protected void onPause() {
        try {
            if (pd.isShowing()) {
                pd.dismiss();
            }
        } catch (Exception e) {

        }
        isShutdown = true;
        super.onPause();
    }

    String serName[] = {
            "Haircut",
            "Hair Coloring",
            "Massage",
            "Threading",
            "Shave",
            "Manicure"
    };

    String serPrice[] = {
            "15",
            "15",
            "45",
            "30",
            "5",
            "50"
    };


    String serTime[] = {
            "15",
            "20",
            "25",
            "30",
            "10",
            "20"
    };

    /**
     * Builds dateChanged from the tapped CalendarDay, updates both headers and requests that day's
     * slots unless a fetch is already running. CalendarDay months are zero-based here, hence the
     * +1 before Utilities.getMonthIn00Format.
     */
    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        isDateChange = true;
        availTxt = (TextView) findViewById(R.id.avaiTxt);
        monthYear = (TextView) findViewById(R.id.monthYearTxt);
        oneDayDecorator.setDate(date.getDate());
        widget.invalidateDecorators();
        int daySelected = date.getDay();
        String dayInString;
        // Day 7 becomes "07", so dateChanged matches the yyyy-MM-dd pattern the parser and the
        // server request expect.
        if (daySelected < 10) {
            dayInString = "0" + daySelected;
        } else {
            dayInString = String.valueOf(daySelected);
        }

        isDateChange = true;
        dateChanged = "" + date.getYear() + "-" + Utilities.getMonthIn00Format(String.valueOf(date.getMonth() + 1)) + "-" + dayInString;
        monthYear.setText("" + dateChanged);
        String date11 = dateChanged;
        String dateFormated = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The header here uses the full month name and a two-digit day; the week-strip path uses a
        // short month and an unpadded day.
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("MMMM dd");
        try {
            Date date1 = dateFormat.parse(date11);
            dateFormated = dateFormat2.format(date1);
            Log.e("Time", dateFormated);
        } catch (ParseException e) {
            Log.e("error", e.toString());
        }
        try {
            // checkDateToday compares strings, so a tap on today shows the word "today" instead of
            // the formatted date.
            if (!checkDateToday(date11)) {
                availTxt.setText("Available slots for " + dateFormated);
            } else {
                availTxt.setText("Available slots for today");
            }
        } catch (Exception e) {

        }

        // Offline, isFetching is left false and fetchSlotFromServer only shows the no-internet
        // message.
        if (!isFetching) {
            if (Utilities.isNetworkAvailable(SetAppointments.this)) {
                isFetching = true;
            }
            fetchSlotFromServer(true);
        }
    }

    /**
     * The order matters. getSlotIfUpdate must run before anything that reads slotSelectedUpdate. tAdapter
     * must exist before fetchSlotFromServer, because parseSlotJson uses it. viewInitialization
     * must run before hookClickEvents and the service listener, which use the views it assigns.
     * The fetch's UI work is posted to the main thread, so it runs after onCreate returns.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        setContentView(R.layout.activity_set_appointment);
        // Clears any slot choice left in Utilities by an earlier visit, so nothing counts as
        // chosen until a tap or the update-mode restore.
        Utilities.appSlots = "";
        Utilities.slotSelectedTime = "";
        getSlotIfUpdate();
        // Update mode starts with a slot chosen; the first parseSlotJson clears this and selects
        // the appointment's slot again when that date is on view.
        if (slotSelectedUpdate.size() > 0) {
            slotSelected = true;
        } else {
            slotSelected = false;
        }
        getIntentList();
        // The first fetch below runs before any technician tap, so it requests slots for this
        // inherited id.
        techId = Utilities.techId;
        no_slots_available = (TextView) findViewById(R.id.no_slots_available);
        tAdapter = new timeSlotAdapter(SetAppointments.this, slotListFiltered);
        GridView timeGrid = (GridView) findViewById(R.id.timeSlotGrid);
        setWeekCalendar();
        Log.e("changes", "here");
        timeGrid.setAdapter(tAdapter);
        // This listener is replaced further down, where the same GridView is found again and given
        // the real slot-tap handler.
        timeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
        Log.e("OnCreate", "called");
        fetchSlotFromServer(true);
        salonInDB.clear();
        dbConnection = new dbHelper(this);
        techInDbList.clear();
        // Kept for getTechName when stored appointments are rebuilt after a booking.
        techInDbList = dbConnection.getAllTechnicianAppointment();
        salonInDB = dbConnection.getSalonList();
        viewInitialization();
        // A zero-length entry fills the grid until the posted parseSlotJson clears
        // slotListFiltered and refills it.
        slotListFiltered.add(new Slot("1", "00:00", "00:00", "0", "", ""));
        hookClickEvents();
        // Toggles a service and keeps the running minutes and price. Status 0 from selectClick is
        // handled as deselect and 1 as select; other values change neither sum. The price comes
        // from the row's servicePrice text, which must be a whole number for parseInt.
        salonServiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TextView price = (TextView) view
                        .findViewById(R.id.servicePrice);
                int status = sAdapter.selectClick(position);
                Log.e("ClickStatus", "" + status);
                sAdapter.notifyDataSetChanged();
                addOrRemoveSelectedService(salonServicesList.get(position).sserName);

                if (status == 0) {
                    // Example: with 45 minutes chosen, dropping a 30-minute service leaves 15 in
                    // both timeOriginal and time.
                    time = timeOriginal - Integer.parseInt(salonServicesList.get(position).sserTime);
                    timeOriginal = time;
                    time = convertTimeto60Min(time);
                    total = total - Integer.parseInt((String) price.getText());
                } else if (status == 1) {
                    time = timeOriginal + Integer.parseInt(salonServicesList.get(position).sserTime);
                    timeOriginal = time;
                    time = convertTimeto60Min(time);
                    total = total + Integer.parseInt((String) price.getText());
                }
                // Display rule: 40 shows "40" and " mins"; 75 shows "1 hr" and " 15 mins"; 120
                // shows "2 hr" with an empty suffix.
                if (time < 60) {
                    timeCount.setText(String.valueOf(time));
                    timeTTxt.setText(" mins");
                } else {
                    timeCount.setText(String.valueOf(time / 60) + " hr");
                    if (time % 60 != 0) {
                        timeTTxt.setText(" " + String.valueOf(time % 60) + " mins");
                    } else {
                        timeTTxt.setText("");
                    }
                }
                costCount.setText(String.valueOf(total));
            }
        });

        // Stage two needs a technician and at least one service. The slots are refetched for the
        // chosen techId before the date and time view is shown; the grid keeps its adapter and
        // the slot listener that onCreate sets.
        Button next = (Button) findViewById(R.id.nextButtonA1);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rPosition of -1 means no technician row is selected.
                if (adapter.rPosition() == -1) {
                    Toast.makeText(getApplicationContext(), "Please choose a technician before proceeding.", Toast.LENGTH_SHORT).show();
                } else {
                    List<Integer> serv = sAdapter.getChecked();
                    if (serv.isEmpty()) {
                        Toast.makeText(getApplicationContext(), "Please choose a service before proceeding.", Toast.LENGTH_SHORT).show();
                    } else {
                        // bookingDetails reads the choice from Utilities, as bookAppointments
                        // leaves it.
                        Utilities.techId = techId;
                        Utilities.techName = salonTechsList.get(adapter.rPosition()).tech_name;
                        Utilities.serviceList = new ArrayList<>(serviceList);
                        Utilities.time = time;
                        Utilities.total = total;
                        Utilities.salId2 = Utilities.salId;
                        Utilities.isUpdate = appTypeUpdate.equals("update");
                        Utilities.appIdUpdate = appIdUpdate;
                        // Refetches slots for the chosen technician; Utilities.time is set just
                        // above because filterSlotList reads it to size each run.
                        fetchSlotFromServer(true);
                        app1.setVisibility(View.GONE);
                        app2.setVisibility(View.VISIBLE);
                        appointInst.setText("Choose your preferred date & time");
                    }
                }
            }
        });
        // Fixed start-time labels used only by the saved-state restore at the end of onCreate: an
        // odd restored day loads times and an even one times2.
        String[] times = new String[7];
        times[0] = "10:00";
        times[1] = "11:00";
        times[2] = "11:30";
        times[3] = "11:45";
        times[4] = "12:30";
        times[5] = "13:00";
        times[6] = "13:45";
        String[] times2 = new String[7];
        times2[0] = "10:30";
        times2[1] = "12:00";
        times2[2] = "12:30";
        times2[3] = "13:45";
        times2[4] = "14:20";
        times2[5] = "15:00";
        times2[6] = "15:45";
        // Today's day, month and year as ints; the month is 1-based, as "MM" formats it.
        String today_date = (String) DateFormat.format("dd", new Date());
        String today_month = (String) DateFormat.format("MM", new Date());
        String today_year = (String) DateFormat.format("yyyy", new Date());

        int todayD = Integer.parseInt(today_date);
        int todayM = Integer.parseInt(today_month);
        int todayY = Integer.parseInt(today_year);

        GridView timeGrid1 = (GridView) findViewById(R.id.timeSlotGrid);
        timeGrid1.setAdapter(tAdapter);
        timeGrid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped position is also saved in preferences under AppointTimeSlotPosition.
                Utilities.saveDataToPrefferences("AppointTimeSlotPosition", String.valueOf(position), getApplicationContext());
                slotselectionChanged = true;
                // Kept so a later refresh of the same date can select this slot again by s_id.
                selectedSlotObj = slotListFiltered.get(position);
                String date = "";
                // The slot's date is the picked date, else the appointment's date part in update
                // mode, else today, the same order getInputList used for app_date.
                if (isDateChange) {
                        date = dateChanged;
                } else {
                    if (slotSelectedUpdate.size() > 0) {
                        String[] parts = Utilities.appStartTime.split(" ");
                        date = parts[0];
                    } else {
                        date = Utilities.getCurrentDate();
                    }
                }
                slotSelected = true;
                // Stored as date, a space and the slot's start time, e.g. a 14:30 slot becomes
                // "<date> 14:30".
                Utilities.slotSelectedTime = date + " " + slotListFiltered.get(position).start_time;
                String sId = slotListFiltered.get(position).s_id;
                String duration = slotListFiltered.get(position).duration;
                // Utilities.appSlots receives this slot's id followed by the ids after it that
                // together cover Utilities.time minutes.
                Utilities.appSlots = getSlotList(sId, duration, position, slotListFiltered.get(position));
                Log.e("slotSelected", ":" + Utilities.appSlots);
                tAdapter.selectClick(position);
                tAdapter.notifyDataSetChanged();
            }
        });

        // Start date of the week strip: the appointment's date in update mode, otherwise today.
        final WeekCalendar weekCalendar = (WeekCalendar) findViewById(R.id.calendarView);
        Log.e("Year11" ,""+Utilities.getCurrentYear());
        Log.e("Month11" ,""+ Utilities.getCurrentMonth());
        Log.e("Day11" ,""+Utilities.getCurrentDay());
        final DateTime currentDate;
        if (slotSelectedUpdate.size() > 0) {
            Log.e("Block", "update");
            String[] parts = Utilities.appStartTime.split(" ");
            String datePart = parts[0];
            String parts2[] = datePart.split("-");
            String year = parts2[0];
            String month = parts2[1];
            String day = parts2[2];
            // Drops a leading zero for values under 10, so "07" becomes "7"; both parse to 7.
            if (Integer.parseInt(month) < 10) {
                month = month.substring(1, 2);
            }
            if (Integer.parseInt(day) < 10) {
                day = day.substring(1, 2);
            }
            currentDate = new DateTime(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day), 0, 0);
        } else {
            currentDate = new DateTime(Utilities.getCurrentYear(), Utilities.getCurrentMonth(), Utilities.getCurrentDay(), 0, 0);
        }
        // dateX, monthX and yearX start as today and are overwritten only by the restore branch.
        dateX = todayD;
        monthX = todayM;
        yearX = todayY;
        weekCalendar.setStartDate(currentDate);
        weekCalendar.setOnDateClickListener(new OnDateClickListener() {
            @Override
            public void onDateClick(DateTime dateTime) {
                // java.util.Date counts years from 1900 and months from zero, so month 3 of the
                // DateTime is passed as 2.
                Date d = new Date(dateTime.getYear() - 1900, dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth(), 0, 0);
                // Only dates whose Utilities.compareDate result lies between 0 and daysFuture
                // inclusive are accepted; any other tap snaps the strip back to currentDate and
                // shows the allowed range.
                int diff = Utilities.compareDate(d);
                dateTime.getDayOfMonth();
                Log.e("daysFuture",":"+Utilities.futureDays);
                // As in setWeekCalendar, futureDays falls back to 7 when it does not parse.
                int daysFuture = 7;
                try {
                    daysFuture = Integer.parseInt(Utilities.futureDays);
                } catch (Exception e) {

                }
                if (diff >= 0 && diff <= daysFuture) {

                    int daySelected = dateTime.getDayOfMonth();
                    String dayInString;
                    if (daySelected < 10) {
                        dayInString = "0" + daySelected;
                    } else {
                        dayInString = String.valueOf(daySelected);
                    }
                    isDateChange = true;
                    // Same yyyy-MM-dd construction as onDateSelected, but Joda months are already
                    // 1-based, so nothing is added.
                    dateChanged = "" + dateTime.getYear() + "-"
                            + Utilities.getMonthIn00Format(String.valueOf(dateTime.getMonthOfYear()))
                            + "-" + dayInString;
                    monthYear.setText("" + dateChanged);
                    String date1 = dateChanged;
                    String dateFormated = "";
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // Short month with an unpadded day here, unlike the full-month header built in
                    // onDateSelected.
                    SimpleDateFormat dateFormat2 = new SimpleDateFormat("MMM d");
                    try {
                        Date date2 = dateFormat.parse(date1);
                        dateFormated = dateFormat2.format(date2);
                        Log.e("Time", dateFormated);
                    } catch (ParseException e) {
                        Log.e("error", e.toString());
                    }
                    if (!checkDateToday(date1)) {
                        availTxt.setText("Available slots for " + dateFormated);
                    } else {
                        availTxt.setText("Available slots for today");
                    }
                    Log.e("dateFinal", dateChanged);
                    if (!isFetching) {
                        if (Utilities.isNetworkAvailable(SetAppointments.this)) {
                            isFetching = true;
                        }
                        fetchSlotFromServer(true);
                    }
                }else{
                    Log.e("dateHere",currentDate.toString());
                    weekCalendar.setSelectedDate(currentDate);
                    weekCalendar.requestFocus();
                    weekCalendar.refreshDrawableState();
                    showCustomMessage("Date should between "+Utilities.getFirstDate()+" and "+Utilities.getLastDate()+" ");
                }
            }
        });


        Button finalize = (Button) findViewById(R.id.bookNowButtonA2);
        finalize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Booking moves on only when a slot is chosen and the network is up; otherwise a
                // Snackbar explains which is missing.
                if (!slotSelected) {
                    showCustomMessage("Please select a time slot");
                } else {
                    if (Utilities.isNetworkAvailable(SetAppointments.this)) {
                        Intent intent = new Intent(SetAppointments.this, bookingDetails.class);
                        startActivity(intent);
                        overridePendingTransition(R.animator.righttoleft, R.animator.lefttoright);
                    } else {
                        showCustomMessage(Utilities.no_internet);
                    }
                }
            }
        });

        // Restores a saved choice when the AppointmentStatus preference is "2": technician
        // position, service positions, minutes, cost and date all come from preferences. A missing
        // or non-numeric value makes parseInt throw here.
        if (Utilities.getDataToPrefferences("AppointmentStatus", this).equals("2")) {
            String techPos = Utilities.getDataToPrefferences("AppointTechnician", this);
            adapter.selectClick(Integer.parseInt(techPos));
            adapter.notifyDataSetChanged();
            String serPosi = Utilities.getDataToPrefferences("AllServicesPosi", this);
            // Service positions are stored one per line; CRLF, LF or CR all split, so "0\n3"
            // checks rows 0 and 3.
            String textStr[] = serPosi.split("\\r\\n|\\n|\\r");
            for (String aTextStr : textStr) {
                sAdapter.selectClick(Integer.parseInt(aTextStr));
            }
            sAdapter.notifyDataSetChanged();


            String time = Utilities.getDataToPrefferences("AppointTimeX", this);
            int time_value = Integer.parseInt(time);
            time = String.valueOf(time_value);
            // this.time is needed because the local String named time shadows the field.
            this.time = time_value;
            if (time_value < 60) {
                timeCount.setText(String.valueOf(time));
                timeTTxt.setText(" mins");
            } else {
                timeCount.setText(String.valueOf(time_value / 60) + " hr");
                if (time_value % 60 != 0)
                    timeTTxt.setText(" " + String.valueOf(time_value % 60) + " mins");
                else
                    timeTTxt.setText("");
            }
            String cost = Utilities.getDataToPrefferences("AppointCost", this);
            costCount.setText(cost);
            // total must match costCount so later row taps add to or subtract from the restored
            // sum.
            total = Integer.parseInt(cost);
            String slotPosi = Utilities.getDataToPrefferences("AppointTimeSlotPosition", this);
            tAdapter.selectClick(0);
            tAdapter.notifyDataSetChanged();
            dateX = Integer.parseInt(Utilities.getDataToPrefferences("AppointDateX", getApplicationContext()));
            monthX = Integer.parseInt(Utilities.getDataToPrefferences("AppointMonthX", getApplicationContext()));
            yearX = Integer.parseInt(Utilities.getDataToPrefferences("AppointYearX", getApplicationContext()));
            DateTime restoredDate = new DateTime(yearX, monthX, dateX, 0, 0);
            current = restoredDate;
            weekCalendar.setSelectedDate(restoredDate);
            // For example, a restored day of 15 loads times and a day of 14 loads times2.
            if (dateX % 2 == 1) {
                tAdapter.replaceAll(times);
            } else {
                tAdapter.replaceAll(times2);
            }
            // DateFormatSymbols months are zero-based, so monthX 3 reads index 2.
            String monthName = new DateFormatSymbols().getMonths()[monthX - 1];

        }
    }

    /**
     * Configures the month calendar: its selected date is the appointment date in update mode or
     * today, and its range runs from now to futureDays days ahead, 7 when Utilities.futureDays
     * does not parse. The first day of the week is set to the selected date's weekday, so the row
     * starts with it.
     */
    private void setWeekCalendar() {
        Calendar calendar =  Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();

        Calendar maxDate = Calendar.getInstance();

        if (slotSelectedUpdate.size() > 0) {
            Log.e("Block", "update");
            String[] parts = Utilities.appStartTime.split(" ");
            String datePart = parts[0];
            String parts2[] = datePart.split("-");
            String year = parts2[0];
            String month = parts2[1];
            String day = parts2[2];
            if (Integer.parseInt(month) < 10) {
                month = month.substring(1, 2);
            }
            if (Integer.parseInt(day) < 10) {
                day = day.substring(1, 2);
            }
            // Calendar months are zero-based, hence month minus one.
            calendar.set(Integer.parseInt(year),Integer.parseInt(month)-1,Integer.parseInt(day));
        }



        widget = (MaterialCalendarView)findViewById(R.id.calendarView1);
        widget.setOnDateChangedListener(this);
        widget.setShowOtherDates(MaterialCalendarView.SHOW_ALL);
        widget.setSelectedDate(calendar.getTime());

        int daysFuture = 7;
        try {
            daysFuture = Integer.parseInt(Utilities.futureDays);
        } catch (Exception e) {

        }
        int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
        int currentMonth = calendar.get(Calendar.MONTH)+1;
        // For example, futureDays "10" sets the maximum ten days after now while the minimum stays
        // now.
        maxDate.add(Calendar.DATE, daysFuture);
        Log.e("daysFuture",""+daysFuture);
        widget.state().edit()
                .setFirstDayOfWeek(currentDay)
                .setMinimumDate(startDate.getTime())
                .setMaximumDate(maxDate.getTime())
                .commit();

    }

    /**
     * Splits Utilities.getAppSlotsUpdate on commas into slotSelectedUpdate, leaving it empty for a
     * new booking. The entry count is the number of commas plus one, so "12,13,14" gives three
     * ids.
     */
    private void getSlotIfUpdate() {
        String list_slot = Utilities.getAppSlotsUpdate;
        slotSelectedUpdate.clear();
        if (!Utilities.getAppSlotsUpdate.equals("")) {
            Log.e("list_slotH1h1", "" + list_slot);
            int totalCount = 0;
            slotSelectedUpdate.clear();
            String nodes = list_slot;
            for (int i = 0; i < nodes.length(); i++) {
                String word = String.valueOf(nodes.charAt(i));
                if (word.equals(",")) {
                    totalCount++;
                }
            }
            totalCount++;
            String[] parts = list_slot.split(",");
            for (int i = 0; i < totalCount; i++) {
                slotSelectedUpdate.add(parts[i]);
            }
            for (int i = 0; i < slotSelectedUpdate.size(); i++) {
                Log.e("slotSeletedR1R1", slotSelectedUpdate.get(i));
            }
            Log.e("slotSeletedR1R1", "" + slotSelectedUpdate.size());
        } else {
            Log.e("slotSeletedF1F1", "" + slotSelectedUpdate.size());
        }
    }

    /**
     * Removes the name when present and otherwise adds it, so a second tap on the same row takes
     * the service back out of serviceList.
     */
    private void addOrRemoveSelectedService(String sserName) {
        boolean isAlready = false;
        for (int i = 0; i < serviceList.size(); i++) {
            if (sserName.equals(serviceList.get(i))) {
                isAlready = true;
                serviceList.remove(i);
            }
        }
        if (isAlready == false) {
            serviceList.add(sserName);
        }
    }

    /**
     * Builds the comma list of slot ids a booking occupies: sId first, then the entries right
     * after it in unBookedSlotsArray until Utilities.time minutes are covered; the list is also
     * left in Utilities.slotsArray. Example: 45 minutes over 15-minute slots leaves 30 after the
     * first, so two more ids follow, as in "5,6,7". When the first slot already covers the time,
     * only sId is returned.
     */
    private String getSlotList(String sId, String duration, int position, Slot selectedObj) {
        int currentSelectedSlotPos = position;
        Log.e("sId", ":" + sId);
        Utilities.slotsArray = sId;
        int numberToAdd = 1;
        int leftTime = Utilities.time - Integer.parseInt(duration);
        while (leftTime > 0) {
            int index = 0;
            // The last match wins, and index stays 0 when sId is absent.
            for (int i = 0; i < unBookedSlotsArray.size(); i++) {
                if (unBookedSlotsArray.get(i).s_id.equals(sId)) {
                    index = i;
                }
            }
            Slot obj = unBookedSlotsArray.get(index + numberToAdd);
            currentSelectedSlotPos = currentSelectedSlotPos + 1;
            leftTime = leftTime - Integer.parseInt(obj.duration);
            Utilities.slotsArray = Utilities.slotsArray + "," + obj.s_id;
            numberToAdd++;
        }
        return Utilities.slotsArray;
    }

    /**
     * Returns the first index whose s_id matches, or 0 when none does, which looks the same as a
     * match at position 0.
     */
    private int getFromList(String sId) {
        int index = 0;
        for (int i = 0; i < slotList.size(); i++) {
            Log.e("s_id:at:pos", slotList.get(i).s_id + ":" + sId);
            if (slotList.get(i).s_id.equals(sId)) {
                index = i;
                Log.e("s_id:at:pos", slotList.get(i).s_id + ":" + sId);
                break;
            }
        }
        return index;
    }

    /**
     * Starts a fresh single-thread executor that fetches slots at once and then every 10 seconds,
     * without a progress dialog. A tick is skipped while another fetch is running. The task shuts
     * its own executor down on the first tick after isShutdown turns true, and then clears
     * isRunning.
     */
    private void callServiceInbackground() {
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        Runnable periodicTask = new Runnable() {
            @Override
            public void run() {
                isRunning = true;
                if (!isShutdown) {
                    if (!isFetching) {
                        fetchSlotFromServer(false);
                    }
                }
                if (isShutdown) {
                    executor.shutdown();
                    isRunning = false;
                }
            }
        };
        // Initial delay 0, then every 10 seconds at a fixed rate; each tick only starts a worker
        // thread, so ticks stay short and isFetching skips those that arrive while a fetch is in
        // flight.
        executor.scheduleAtFixedRate(periodicTask, 0, 10, TimeUnit.SECONDS);
    }


    /**
     * Sends a make_appointment or update_appointment request on a new thread that blocks on the
     * reply. A status of "1" posts a second progress dialog and getAppointmentFromServer to the UI
     * thread; any other reply only shows a failure message. Offline it shows the no-internet
     * message and sends nothing.
     */
    private void sendRequestToBookSlot() {
        if (Utilities.isNetworkAvailable(this)) {
            showProgressDialog();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String output = new BaseActivity.getData(SetAppointments.this, getInputListBookSlot()).execute("").get();
                        try {
                            if (isSuccess(output)) {
                                showCustomMessage("Appointment success");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showProgressDialog();
                                        getAppointmentFromServer();
                                    }
                                });
                            } else {
                                showCustomMessage("Appointment failed please try other again");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    hideProgressDialog();
                }
            });
            thread.start();
        } else {
            showCustomMessage(Utilities.no_internet);
        }
    }

    /**
     * Fetches the customer's appointments on a new thread, stores them through
     * parseJsonAppointment and then opens Appointments. A reply that fails to parse clears the
     * stored appointments instead and opens nothing; offline, nothing is requested but the dialog
     * is still hidden.
     */
    public void getAppointmentFromServer() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Utilities.isNetworkAvailable(SetAppointments.this)) {
                        final String output = new BaseActivity.getData(SetAppointments.this, getInputListApp()).execute("").get();
                        try {
                            parseJsonAppointment(output);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(SetAppointments.this, Appointments.class);
                                    startActivity(intent);
                                }
                            });

                        } catch (JSONException e) {
                            dbConnection.clearAppointment(SetAppointments.this);
                            e.printStackTrace();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                hideProgressDialog();
            }
        });
        thread.start();
    }

    /**
     * Rebuilds the stored appointment table from the reply's "appointment" array, resolving
     * technician and salon names from the lists read in onCreate. Every listed field must be
     * present, or getString throws and the caller clears the table. Rows are replaced only when at
     * least one appointment arrived, so an empty array leaves stored rows as they were.
     */
    private void parseJsonAppointment(String result) throws JSONException {
        ArrayList<appointmentList> list = new ArrayList<>();
        appointmentList obj = null;
        JSONObject json = new JSONObject(result);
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
            obj = new appointmentList(app_id, app_created, app_services, app_price, app_est_duration, app_start_time, app_end_time, app_type, app_slots, app_status, sal_id, cust_id, tech_id, getTechName(tech_id), getSalonName(sal_id), 0, 0, "", "", "", "", "", "");
            list.add(obj);

        }
        if (list.size() > 0) {
            dbConnection.clearAppointment(this);
        }
        for (int i = 0; i < list.size(); i++) {
            dbConnection.addAppointments(list.get(i));
        }

    }

    /**
     * Linear search of salonInDB by salId; returns null when no row matches.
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
     * Linear search of techInDbList by techID; returns null when no row matches.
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
     * Request body for lst_cust_appointments; each value goes through
     * Utilities.getBase64FromPlainString before the Hashtable becomes the JSONObject.
     */
    private JSONObject getInputListApp() {
        JSONObject jsonObj = null;
        Hashtable serviceData = new Hashtable();
        serviceData.put("service", Utilities.getBase64FromPlainString("lst_cust_appointments"));
        serviceData.put("cust_id", Utilities.getBase64FromPlainString(getCustId()));
        jsonObj = new JSONObject(serviceData);
        return jsonObj;
    }

    /**
     * True only when the reply parses and its "status" reads "1"; unparseable text or a missing
     * status gives false.
     */
    private boolean isSuccess(String output) {
        boolean result = false;
        try {
            JSONObject json = new JSONObject(output);
            if (json.getString("status").equals("1")) {
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Resets the date and slot flags and lets the poller's next tick shut its executor down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDateChange = false;
        slotSelected = false;
        isShutdown = true;
    }

    /**
     * Stopping also ends the poller; onResume clears the flag and starts a new one.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.e("activity", "stopped");
        isShutdown = true;
    }

    /**
     * Requests the current technician's slots on a new thread that blocks on the reply, then posts
     * parseSlotJson to the UI thread. showProgress is true for user-driven fetches and false for
     * the poller. An interrupted or failed request posts nothing, so the grid keeps its last data;
     * in each case isFetching is cleared and any dialog shown here is hidden.
     */
    private void fetchSlotFromServer(final boolean showProgress) {
        if (Utilities.isNetworkAvailable(this)) {
            isFetching = true;
            if (showProgress) {
                showProgressDialog();
            }
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // getInputList runs on this worker, so the date it picks, and writes to
                        // currentSelectedDate, is read at send time.
                        final String output = new BaseActivity.getData(SetAppointments.this, getInputList()).execute("").get();
                        Log.e("OutPutSlot", output);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    parseSlotJson(output);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        Log.e("Expection1", e.toString());
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        Log.e("Expection2", e.toString());
                        e.printStackTrace();
                    }
                    // isFetching drops before the posted parse has run, so another fetch may start
                    // while the UI thread still holds this reply.
                    isFetching = false;
                    if (showProgress) {
                        Log.e("ShouldHide", "here progress");
                        hideProgressDialog();
                    }

                }
            });
            thread.start();
        } else {
            showCustomMessage(Utilities.no_internet);
        }
    }

    /**
     * Creates a new non-cancelable dialog each time and keeps it in pd. show() is wrapped so a
     * failure to attach the dialog's window, as when the activity is finishing, is logged instead
     * of thrown.
     */
    private void showProgressDialog() {
        pd = new ProgressDialog(SetAppointments.this, R.style.MyTheme);
        pd.setCancelable(false);
        pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        pd.setMessage("Loading...");
        try {
            pd.show();
        } catch (Exception e) {
            Log.e("e", e.toString());
        }
    }

    /**
     * Needs pd assigned; each caller in this class reaches it after a showProgressDialog call.
     */
    private void hideProgressDialog() {
        if (pd.isShowing()) {
            pd.cancel();
        }
    }

    /**
     * Request body for get_tech_slots: techId, the device time, and an app_date chosen as the
     * picked date, else the appointment's date part in update mode, else today. The chosen date is
     * also written to currentSelectedDate, which parseSlotJson stamps on every slot.
     */
    private JSONObject getInputList() {
        JSONObject jsonObj = null;
        Hashtable serviceData = new Hashtable();
        serviceData.put("service", Utilities.getBase64FromPlainString("get_tech_slots"));
        serviceData.put("tech_id", Utilities.getBase64FromPlainString(techId));
        serviceData.put("device_datetime",Utilities.getBase64FromPlainString(Utilities.getCurrentDateTime2()));
        Log.e("techIDH!HH!",""+techId);
        Log.e("date!HH!",""+Utilities.getCurrentDateTime2());
        if (isDateChange) {
            Log.e("Block1", ":" + dateChanged);
            serviceData.put("app_date", Utilities.getBase64FromPlainString(dateChanged));
            currentSelectedDate = dateChanged;
        } else {
            if (slotSelectedUpdate.size() > 0) {
                Log.e("Block2", ":" + Utilities.appStartTime);
                String[] parts = Utilities.appStartTime.split(" ");
                String date = parts[0];
                Log.e("DateOnly", ":" + date);
                serviceData.put("app_date", Utilities.getBase64FromPlainString(date));
                currentSelectedDate = date;
            } else {
                Log.e("Block3", ":" + Utilities.getCurrentDate());
                serviceData.put("app_date", Utilities.getBase64FromPlainString(Utilities.getCurrentDate()));
                currentSelectedDate = Utilities.getCurrentDate();
            }

        }
        jsonObj = new JSONObject(serviceData);
        return jsonObj;
    }

    /**
     * Summed price of the chosen services in whole units; row taps add or subtract their shown
     * price, and update mode starts it from the rounded appointment cost.
     */
    int total = 0;

    /**
     * Request body for booking: update_appointment with app_id in update mode, otherwise
     * make_appointment, plus slots, price, minutes, salon, technician, services and customer, each
     * passed through Utilities.getBase64FromPlainString.
     */
    private JSONObject getInputListBookSlot() {
        JSONObject jsonObj = null;
        Hashtable serviceData = new Hashtable();
        // Joins serviceList with commas, so ["A", "B"] gives "A,B"; with no services the loop
        // never runs and serviceItems keeps its previous value.
        for (int i = 0; i < serviceList.size(); i++) {
            if (i != 0) {
                serviceItems = serviceItems + "," + serviceList.get(i);
            } else {
                serviceItems = serviceList.get(i);
            }
        }
        Log.e("service", serviceItems);
        if (appTypeUpdate.equals("update")) {
            Log.e("appointment", "updating:" + appIdUpdate);
            serviceData.put("service", Utilities.getBase64FromPlainString("update_appointment"));
            serviceData.put("app_id", Utilities.getBase64FromPlainString(appIdUpdate));
        } else {
            serviceData.put("service", Utilities.getBase64FromPlainString("make_appointment"));
        }
        serviceData.put("app_start_time", Utilities.getBase64FromPlainString(Utilities.getCurrentDate() + " " + Utilities.slotSelectedTime));
        serviceData.put("app_slots", Utilities.getBase64FromPlainString(Utilities.appSlots));
        serviceData.put("app_price", Utilities.getBase64FromPlainString(String.valueOf(total)));
        serviceData.put("app_est_duration", Utilities.getBase64FromPlainString(String.valueOf(time)));
        serviceData.put("app_type", Utilities.getBase64FromPlainString("appointment"));
        serviceData.put("app_status", Utilities.getBase64FromPlainString("pending"));
        serviceData.put("sal_id", Utilities.getBase64FromPlainString(Utilities.salId));
        serviceData.put("tech_id", Utilities.getBase64FromPlainString(techId));
        serviceData.put("app_services", Utilities.getBase64FromPlainString(serviceItems));
        serviceData.put("cust_id", Utilities.getBase64FromPlainString(getCustId()));
        serviceData.put("device_datetime", Utilities.getBase64FromPlainString(Utilities.getCurrentDateTime2()));
        jsonObj = new JSONObject(serviceData);
        return jsonObj;
    }

    private void addServiceItems() {

    }

    /**
     * Reads cust_id from the default preferences, falling back to "1" when none is stored.
     */
    private String getCustId() {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("cust_id", "1");
    }


    /**
     * Horizontal picker callback; it only logs the date.
     */
    @Override
    public void onDateSelected(DateTime dateSelected) {
        Log.i("HorizontalPicker", "Fecha seleccionada=" + dateSelected.toString());
    }

    /**
     * Shows a long Snackbar in the coordinatorLayout with white text on a red background; the text
     * view gets extra top padding.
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
     * Wires the two back controls; both finish with the reverse transition, and only backB also
     * clears isDateChange. The poller stops through the onPause and onStop that follow finish.
     */
    private void hookClickEvents() {
        backB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDateChange = false;
              finish();
              overridePendingTransition(R.animator.backright, R.animator.backin);
          }
      });
      RelativeLayout backButtonNew = (RelativeLayout) findViewById(R.id.backButtonNew);
      backButtonNew.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              finish();
              overridePendingTransition(R.animator.backright, R.animator.backin);
          }
      });

    }


    /**
     * Day, month and year of the date being restored; the month is 1-based, as DateTime and
     * months[monthX - 1] expect.
     */
    int dateX, monthX, yearX;
    /**
     * Month calendar set up in setWeekCalendar, with this activity as its date listener.
     */
    MaterialCalendarView widget;
    /**
     * Shows the raw date string of the slots on view.
     */
    TextView monthYear;



    /**
     * Looks up the views, sets fonts and fills the headers, then builds the technician and service
     * stage from the "jsonOutPut" extra and applies update-mode preselection. The header date
     * follows the same precedence as getInputList: picked date, then appointment start, then
     * today.
     */
    private void viewInitialization() {
        context = this;
        initializeCalendarAttr();
        app1 = findViewById(R.id.appointView1);
        app2 = findViewById(R.id.appointView2);
        Typeface gotham = Utilities.getGotham(this);
        Typeface gothamB = Utilities.getGothamBold(this);
        Typeface roboto = Utilities.getRoboto(this);
        Typeface latoL = Utilities.getLightSans(this);
        salonName = (TextView) findViewById(R.id.salonTitleNameA2);
        salonName.setTypeface(gotham);

        refTxt = (TextView) findViewById(R.id.refTitle);
        refTxt.setTypeface(gotham);
        costTxt = (TextView) findViewById(R.id.costTxt);
        costTxt.setTypeface(gotham);

        availTxt = (TextView) findViewById(R.id.avaiTxt);
        availTxt.setTypeface(roboto);
        monthYear = (TextView) findViewById(R.id.monthYearTxt);
        monthYear.setTypeface(roboto);
        if (isDateChange) {
            Log.e("one", "run");
            monthYear.setText("" + dateChanged);
            String date = dateChanged;
            String dateFormated = "";
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("MMM d");
            try {
                Date date1 = dateFormat.parse(date);
                dateFormated = dateFormat2.format(date1);
                Log.e("Time", dateFormated);
            } catch (ParseException e) {
                Log.e("error", e.toString());
            }
            if (!checkDateToday(date)) {
                availTxt.setText("Available slots for " + dateFormated);
            } else {
                availTxt.setText("Available slots for today");
            }
        } else {
            if (slotSelectedUpdate.size() > 0) {
                // monthYear shows the whole appStartTime here; SimpleDateFormat.parse reads only
                // its leading yyyy-MM-dd and ignores the time after it.
                monthYear.setText("" + Utilities.appStartTime);
                String date = Utilities.appStartTime;
                String dateFormated = "";
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat dateFormat2 = new SimpleDateFormat("MMM d");
                try {
                    Date date1 = dateFormat.parse(date);
                    dateFormated = dateFormat2.format(date1);
                    Log.e("Time", dateFormated);
                } catch (ParseException e) {
                    Log.e("error", e.toString());
                }
                if (!checkDateToday(date)) {
                    availTxt.setText("Available slots for " + dateFormated);
                } else {
                    availTxt.setText("Available slots for today");
                }
            } else {
                Log.e("three", "run" + Utilities.appStartTime);
                monthYear.setText("" + Utilities.getCurrentDate());
                String date = Utilities.getCurrentDate();
                String dateFormated = "";
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat dateFormat2 = new SimpleDateFormat("MMM d");
                try {
                    Date date1 = dateFormat.parse(date);
                    dateFormated = dateFormat2.format(date1);
                    Log.e("Time", dateFormated);
                } catch (ParseException e) {
                    Log.e("error", e.toString());
                }
                if (!checkDateToday(date)) {
                    availTxt.setText("Available slots for " + dateFormated);
                } else {
                    availTxt.setText("Available slots for today");
                }
            }
        }
        timeTxt = (TextView) findViewById(R.id.timeTxt);
        timeTxt.setTypeface(gotham);
        timeTTxt = (TextView) findViewById(R.id.timeTypeTxt);
        timeTTxt.setTypeface(gothamB);
        techTxt = (TextView) findViewById(R.id.technicianTxT);
        techTxt.setTypeface(roboto);
        serTxt = (TextView) findViewById(R.id.serviceTxt);
        serTxt.setTypeface(roboto);
        costCount = (TextView) findViewById(R.id.costCount);
        costCount.setTypeface(gothamB);
        costType = (TextView) findViewById(R.id.costType);
        costType.setTypeface(gothamB);
        timeCount = (TextView) findViewById(R.id.timeCount);
        timeCount.setTypeface(gothamB);
        appointInst = (TextView) findViewById(R.id.appointInstructions);
        appointInst.setTypeface(latoL);
        appointInst.setText("Select Date & Time");
        backB = (ImageView) findViewById(R.id.backButtonA1);
        salonName.setText(name);
        Intent intent = getIntent();
        salonServicesList.clear();
        String output = intent.getStringExtra("jsonOutPut");
        // Utilities.salId is later copied to salId2 on Next and sent as sal_id when booking.
        Utilities.salId = intent.getStringExtra("salId");
        // A home row's Book hands on the sal_servs_techs reply: the technician and service stage
        // is then filled from it and shown first.
        if (output != null) {
            try {
                parseJson(output);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            app1.setVisibility(View.VISIBLE);
            app2.setVisibility(View.GONE);
        }
        // Both adapters are built after parseJson so they start with the filled lists.
        adapter = new profilePicListAdapter(this, salonTechsList);
        // In update mode the appointment's technician row is pre-selected, its id becomes techId,
        // and the minutes and cost from getIntentList are shown.
        if (appTypeUpdate.equals("update")) {
            adapter.selectClick(techIdPositionUpdate);
            techId = techIdUpdate;
            setTimeAndCostToTV();
        }

        TwoWayView lvTest = (TwoWayView) findViewById(R.id.lvItems);
        lvTest.setAdapter(adapter);
        lvTest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                adapter.selectClick(position);
                adapter.notifyDataSetChanged();
                // A technician tap only changes techId; slots for that technician are fetched when
                // Next is pressed.
                techId = salonTechsList.get(position).tech_id;
                Utilities.saveDataToPrefferences("AppointTechnician", String.valueOf(position), getApplicationContext());
            }
        });

        sAdapter = new appointmentServicesAdapter(this, salonServicesList);
        salonServiceListView = (ListView) findViewById(R.id.serviceList);
        // Update mode pre-checks the positions parseJson collected; a failing selectClick is
        // logged and the rest still run.
        if (appTypeUpdate.equals("update")) {
            for (int i = 0; i < serviceSelectedPosition.size(); i++) {
                try {
                    sAdapter.selectClick(serviceSelectedPosition.get(i));
                } catch (Exception e) {
                    Log.e("Exception", "" + e.toString());
                }
            }
        }
        salonServiceListView.setAdapter(sAdapter);

    }

    /**
     * Fills the service and technician lists from a sal_servs_techs reply. In update mode it also
     * records the positions of the appointment's services and of its technician.
     */
    private void parseJson(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        JSONArray jArray = json.getJSONArray("sal_services");
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject service = jArray.getJSONObject(i);
            String ser_name = service.getString("ser_name");
            // serviceSelectedUpdate is already filled here because onCreate calls getIntentList
            // before viewInitialization.
            if (appTypeUpdate.equals("update")) {
                checkInServiceSelected(ser_name, i);
            }
            salonServicesList.add(new salonServices(service.getString("sser_id"), service.getString("ser_id"),
                    service.getString("sal_id"), service.getString("sser_rate"), service.getString("sser_time"), ser_name));
        }
        JSONArray techArray = json.getJSONArray("sal_techs");
        for (int i = 0; i < techArray.length(); i++) {
            JSONObject tech = techArray.getJSONObject(i);
            String tech_id = tech.getString("tech_id");
            // The last matching tech_id wins; with no match techIdPositionUpdate stays 0.
            if (appTypeUpdate.equals("update") && techIdUpdate.equals(tech_id)) {
                techIdPositionUpdate = i;
            }
            salonTechsList.add(new salonTechs(tech.getString("sal_id"), tech_id, tech.getString("tech_name"),
                    tech.getString("tech_pic"), tech.getString("tech_status"), tech.getString("sum_walking"),
                    tech.getString("sum_appointment"), tech.getString("sum_serving"), tech.getString("sum_queue_time"), null, null));
        }
    }

    /**
     * Exact string match with Utilities.getCurrentDate(), so only a value in that same format,
     * with nothing after it, counts as today.
     */
    private boolean checkDateToday(String s) {
        boolean status = false;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = Utilities.getCurrentDate();
        if (currentDate.equals(s)) {
            status = true;
        }
        return status;
    }

    /**
     * All update-mode fields are read only when "appType" is "update". Without an "appType" extra
     * (the start from bookAppointments) appTypeUpdate stays "".
     */
    private void getIntentList() {
        Intent i = getIntent();
        if (i.hasExtra("appType")) {
            appTypeUpdate = i.getStringExtra("appType");
        }
        if (appTypeUpdate.equals("update")) {
            appIdUpdate = i.getStringExtra("appId");
            techIdUpdate = i.getStringExtra("techId");
            techNameUpdate = i.getStringExtra("techName");
            appServicesUpdate = i.getStringExtra("appointmentServices");
            // serviceList starts with the appointment's services, so an update that changes none
            // of them still sends them.
            setServiceToList(appServicesUpdate);
            costUpdate = i.getStringExtra("appointmentCost");
            try {
                aprTimeUpdate = i.getStringExtra("appointmentTime");
                slotUpdate = i.getStringExtra("appSlots");
                // A non-numeric appointmentTime or appointmentCost throws here; the catch logs it
                // and the later steps of this block, including the button label, are skipped.
                timeOriginal = Integer.parseInt(aprTimeUpdate);
                time = timeOriginal;
                float tempCost=Float.parseFloat(costUpdate);
                // Cost arrives as a decimal string and is rounded half up to whole units: "42.50"
                // becomes 43. viewInitialization shows both once their views are looked up.
                total = Math.round(tempCost);
                // findViewById works this early because setContentView ran before getIntentList.
                Button bookNowButtonA2 = (Button) findViewById(R.id.bookNowButtonA2);
                bookNowButtonA2.setText("Update appointment");
            } catch (Exception e) {
                Log.e("ExceptionInParsing", "" + e.toString());
            }
        }
        name = i.getStringExtra("name");
        address = i.getStringExtra("addr");
    }

    /**
     * Shows timeOriginal and total using the same hours-and-minutes rule as the service listener;
     * 90 shows "1 hr" and " 30 mins".
     */
    private void setTimeAndCostToTV() {
        int time = timeOriginal;
        if (time < 60) {
            timeCount.setText(String.valueOf(time));
            timeTTxt.setText(" mins");
        } else {
            timeCount.setText(String.valueOf(time / 60) + " hr");
            if (time % 60 != 0) {
                timeTTxt.setText(" " + String.valueOf(time % 60) + " mins");
            } else {
                timeTTxt.setText("");
            }
        }
        costCount.setText(String.valueOf(total));
    }

    /**
     * Splits the appointment's comma list into serviceSelectedUpdate and serviceList. Parts keep
     * any spaces next to the commas and parseJson compares names exactly, so "A, B" yields " B",
     * which matches no ser_name of "B".
     */
    private void setServiceToList(String appServicesUpdate) {
        int totalCount = 0;
        serviceSelectedUpdate.clear();
        serviceList.clear();
        String nodes = appServicesUpdate;
        for (int i = 0; i < nodes.length(); i++) {
            System.out.println(nodes.charAt(i));
            String word = String.valueOf(nodes.charAt(i));
            if (word.equals(",")) {
                totalCount++;
            }
        }
        String[] parts = appServicesUpdate.split(",");
        for (int i = 0; i < parts.length; i++) {
            serviceSelectedUpdate.add(parts[i]);
            serviceList.add(parts[i]);
        }
        for (int i = 0; i < serviceSelectedUpdate.size(); i++) {

        }
    }


    /**
     * Method to initiaze week calender attr
     */
    private void initializeCalendarAttr() {
        // Each getColor and getDimension falls back to the default given with it when the theme
        // sets no value.
        typedArray = obtainStyledAttributes(this.attrs, noman.weekcalendar.R.styleable.WeekCalendar);
        daysTextSize = typedArray.getDimension(1, -1);
        selectedTextColor = typedArray.getColor(8, ContextCompat.getColor(this, R.color.black));

        selectedDateColor = Color.parseColor("#B9B2A9");
        daysTextColor = typedArray.getColor(2, Color.WHITE);
        todayDateTextColor = typedArray.getColor(12, ContextCompat.getColor(this, android.R.color.white));
        todayDateColor = typedArray.getColor(9, ContextCompat.getColor(this, R.color.colorAqua));

        selectedTextColor1 = typedArray.getColor(8, ContextCompat.getColor(this, R.color.black));
        selectedDateColor1 = typedArray.getColor(7, ContextCompat.getColor(this, R.color.colorAqua));
        daysTextColor1 = typedArray.getColor(2, Color.BLACK);
        todayDateTextColor1 = typedArray.getColor(12, ContextCompat.getColor(this, android.R.color.black));
        todayDateColor1 = Color.parseColor("#FF0000");
    }

    /**
     * Adds position once for each equal name in serviceSelectedUpdate, so a name listed twice adds
     * it twice.
     */
    private void checkInServiceSelected(String ser_name, int position) {
        for (int i = 0; i < serviceSelectedUpdate.size(); i++) {
            if (ser_name.equals(serviceSelectedUpdate.get(i))) {
                serviceSelectedPosition.add(position);
            }
        }
    }

    /**
     * Technician rows read from dbHelper in onCreate; getTechName resolves names from them.
     */
    ArrayList<technicianAppointment> techInDbList = new ArrayList<>();
    /**
     * Opened in onCreate; reads salons and technicians and rewrites the stored appointments.
     */
    dbHelper dbConnection;


    /**
     * Linear search of techInDbList by techID, stopping at the first match.
     */
    private boolean isInDb(String tech_id) {
        boolean result = false;
        for (int i = 0; i < techInDbList.size(); i++) {
            if (tech_id.equals(techInDbList.get(i).techID)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Only ever null here, so initializeCalendarAttr reads values from the theme and default style
     * alone.
     */
    AttributeSet attrs = null;

    /**
     * Runs on the UI thread, posted by the fetch worker, so the grid never reads the lists while
     * they are rebuilt. slotList and slotListFiltered are rebuilt in place because tAdapter holds
     * slotListFiltered by reference. The current selection is cleared first, and one is restored
     * afterwards only if the new data still contains it.
     */
    private void parseSlotJson(String result) throws JSONException {
        // Deselects first so a stale grid position is not highlighted over the rebuilt list.
        tAdapter.selectClick(-1);
        slotSelected = false;
        slotList.clear();
        slotListFiltered.clear();
        Log.e("parseArray", "" + result);
        JSONObject json = new JSONObject(result);
        JSONArray jArray = json.getJSONArray("tech_slots");
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject salonList = jArray.getJSONObject(i);
            // ts_number becomes the slot id and stays text; checkAndAddBreakTimeSlots parses it as
            // a float, while matches elsewhere compare the text exactly.
            String s_id = salonList.getString("ts_number");
            String start_time = salonList.getString("ts_start_time");
            String end_time = salonList.getString("ts_end_time");
            String reserved = salonList.getString("ts_is_booked");
            String duration = salonList.getString("ts_duration");
            Log.e("SlotaR1R1" + (i + 1) + ":" + start_time, "reserved" + reserved + ":s_id:" + s_id);
            slotList.add(new Slot(s_id, start_time, end_time, reserved, duration,currentSelectedDate));
            // A slot booked by the appointment being updated still counts as free for that update.
            if (reserved.equals("0") || checkInUpdate(s_id)) {
                unBookedSlotsArray.add(new Slot(s_id, start_time, end_time, reserved, duration,currentSelectedDate));
            }
        }
        // Fillers go in before filtering, and they are marked booked, so no accepted run can
        // bridge missing slot numbers.
        checkAndAddBreakTimeSlots();
        filterSlotList();
        // parseSlotJson already runs on the UI thread, so Activity.runOnUiThread runs this block
        // at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (tAdapter) {
                    tAdapter.notifyDataSetChanged();
                    if (slotListFiltered.size() == 0) {
                        no_slots_available.setVisibility(View.VISIBLE);
                        availTxt.setVisibility(View.GONE);
                    } else {
                        availTxt.setVisibility(View.VISIBLE);
                        no_slots_available.setVisibility(View.GONE);
                    }
                    Log.e("slotListFiltered", ":" + Utilities.appStartTime);
                    // Automatic selection in update mode happens only while the appointment's own
                    // date is shown and before the user has tapped any slot. The whole stored slot
                    // list is restored from Utilities.getAppSlotsUpdate rather than rebuilt.
                    if (checkDate() && !slotselectionChanged) {
                        for (int i = 0; i < slotListFiltered.size(); i++) {
                            if (checkInUpdate(slotListFiltered.get(i).s_id)) {
                                Utilities.slotsArray = Utilities.getAppSlotsUpdate;
                                Utilities.slotSelectedTime = Utilities.appStartTime.split(" ")[0] + " " + slotListFiltered.get(i).start_time;
                                Log.e("slotSelectedTimeJ1", ":" + Utilities.slotSelectedTime);
                                Log.e("slotsArrayJ1", ":" + Utilities.slotsArray);
                                slotSelected = true;
                                tAdapter.selectClick(i);
                                tAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
                Log.e("slotselectionChanged", ":" + slotselectionChanged);
                // Without an automatic selection, the user's last slot is selected again only if
                // it was tapped on this same date and its s_id is still offered.
                if (!slotSelected) {
                    Log.e("Still there", ":D");
                    if (selectedSlotObj != null && selectedSlotObj.currentDate.equals(currentSelectedDate)) {
                        for (int i = 0; i < slotListFiltered.size(); i++) {
                            if (slotListFiltered.get(i).s_id.equals(selectedSlotObj.s_id)) {
                                slotSelected = true;
                                tAdapter.selectClick(i);
                                tAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    Log.e("not there", ":D");
                }
                Log.e("sizeToNotifying", ":" + slotListFiltered.size());
            }
        });
        // Only logs the slot lists.
        testing();
    }

    private boolean checkShouldSelect() {
        String currentDate = selectedSlotObj.currentDate;
        return false;
    }

    /**
     * True when the slots on view are for the appointment's date, the part of appStartTime before
     * its first space.
     */
    private boolean checkDate() {
        String[] parts = Utilities.appStartTime.split(" ");
        String date = parts[0];
        if (currentSelectedDate.equals(date)) {
            return true;
        }
        return false;
    }

    /**
     * Fills numbering gaps in slotList with reserved 15-minute filler slots, one per step. The
     * loop bound is read again each pass, so each insertion is checked next: ids 12 then 15 gain
     * "13.0", then "14.0", after which 14 and 15 are adjacent. Ids are truncated to ints for the
     * test, and equal or falling ids insert nothing.
     */
    private void checkAndAddBreakTimeSlots() {
        Log.e("slotListSizeB", "" + slotList.size());
        for (int i = 0; i < slotList.size() - 1; i++) {
            Log.e("test", "------------------");
            float cond1 = Float.parseFloat(slotList.get(i).s_id);
            int condition1 = (int) cond1;
            float cond2 = Float.parseFloat(slotList.get(i + 1).s_id);
            int condition2 = (int) cond2;
            Log.e("cond1", "" + cond1);
            Log.e("cond2", "" + cond2);
            Log.e("condition1", "" + condition1);
            Log.e("condition2", "" + condition2);
            if (condition1 + 1 == condition2 || condition1 + 1 > condition2) {
                //nothing
            } else {
                float tempNumber = Float.parseFloat(slotList.get(i).s_id) + 1;
                Slot tempList = new Slot("" + tempNumber, "", "", "1", "15",slotList.get(i).currentDate);
                slotList.add(i + 1, tempList);
                Log.e("condition2", "true");
            }
        }
        Log.e("slotListSizeA", "" + slotList.size());
    }

    private void testing() {
        for (int i = 0; i < slotList.size(); i++) {
            Log.e("slot" + (i + 1), slotList.get(i).start_time + ":" + slotList.get(i).s_id);
        }
        for (int i = 0; i < slotListFiltered.size(); i++) {

        }
    }

    /**
     * Slot List found
     * Do a fine to remove not required slots
     */
    private void filterSlotList() {
        // A start is kept when checkTime accepts its time and the slots from it onward are each
        // free or the appointment's own until their durations reach Utilities.time. Example: 40
        // minutes over 15-minute slots walks three slots (40, 25, 10, then -5); one booked slot or
        // the end of the list rejects the start. With Utilities.time 0 the walk never runs and
        // nothing is kept.
        int tempTime = Utilities.time;
        int numberOfSlotsToReserve = 15;
        for (int i = 0; i < slotList.size(); i++) {
            Log.e("myBlock", "1");
            if (Integer.parseInt(slotList.get(i).duration) != 0) {
                // Ceiling of minutes over slot length: 40 / 15 gives 2 remainder 10, so 3.
                numberOfSlotsToReserve = Utilities.time / Integer.parseInt(slotList.get(i).duration);
                int remainTime1 = Utilities.time % Integer.parseInt(slotList.get(i).duration);
                if (remainTime1 > 0) {
                    numberOfSlotsToReserve = numberOfSlotsToReserve + 1;
                }
            }
            if (checkTime(slotList.get(i).start_time)) {
                Log.e("myBlock", "2");
                Log.e("part1", "true");

                boolean shouldAdd = false;
                int idx = i;
                Log.e("tempTime", ":" + tempTime);
                tempTime = Utilities.time;
                while (tempTime > 0) {
                    Slot obj;
                    if (idx < slotList.size()) {
                        obj = slotList.get(idx);
                        if (obj.isReserved.equals("0") || checkInUpdate(obj.s_id)) {
                            shouldAdd = true;
                            Log.e("myBlock", "4");
                            if (obj.s_id.equals("38.0")) {
                                Log.e("SlotForUpdate", "found");
                            }
                        } else {
                            shouldAdd = false;
                            Log.e("myBlock", "5");
                            break;
                        }
                    } else {
                        Log.e("myBlock", "3");
                        shouldAdd = false;
                        break;
                    }
                    tempTime = tempTime - Integer.parseInt(obj.duration);
                    idx++;
                }
                if (shouldAdd) {
                    slotListFiltered.add(slotList.get(i));
                }
            } else {
                Log.e("slotListFiltered::", "" + slotListFiltered.size());
            }

        }
        Log.e("shouldAdd", "true");
        for (int i = 0; i < slotListFiltered.size(); i++) {
            Log.e("FinalSlotss" + (i + 1), slotListFiltered.get(i).s_id);
        }
    }

    /**
     * True when s_id is one of the appointment's slot ids; false for a new booking, where
     * slotSelectedUpdate is empty.
     */
    private boolean checkInUpdate(String s_id) {
        Log.e("slotOldSize", ":" + slotSelectedUpdate.size()+":"+s_id);
        for (int i = 0; i < slotSelectedUpdate.size(); i++) {
            if (slotSelectedUpdate.get(i).equals(s_id)) {
                Log.e("slotFound",""+s_id);
                return true;
            }
            Log.e("slotOld", ":" +slotSelectedUpdate.get(i)+":"+ s_id);
        }
        return false;
    }

    /**
     * Decides whether a start time may be offered. When the shown date, picked or the
     * appointment's, falls after today, every time passes; otherwise the start must be later than
     * now, so at 14:10 a 14:10 slot is dropped and a 14:15 slot kept. A start that does not parse
     * as HH:mm leaves status false.
     */
    private boolean checkTime(String startTime) {
        Log.e("Dateupdate", ":" + Utilities.appStartTime);
        Log.e("DateCurrent", ":" + Utilities.getCurrentTime());
        String time = Utilities.getCurrentTime();
        boolean status = false;
        if (isDateChange) {
            String currentDate = Utilities.getCurrentDateOnly();
            try {
                Log.e("debug1",dateChanged);
                Log.e("debug2",currentDate);
                status = compareDate(dateChanged, currentDate);
                Log.e("debug3",""+status);
                if (status) {
                    return status;
                }
            } catch (ParseException e) {
                Log.e("errorHere",e.toString());
            }
            Log.e("BlockH2", "true");
        } else {
            if (slotSelectedUpdate.size() > 0) {
                String appStartTime = Utilities.appStartTime;
                String[] parts = Utilities.appStartTime.split(" ");
                String appDate = parts[0];
                String currentDate = Utilities.getCurrentDate();
                Log.e("BlockH1", currentDate + ":" + appDate);
                try {
                    status = compareDate(appDate, currentDate);
                    if (status) {
                        return status;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            Log.e("blockh1212", "run");
            status = compareTime(startTime, time);
        } catch (ParseException e) {
        }
        return status;
    }

    /**
     * True only when time1 is strictly later than time2 within the day, both read as HH:mm; equal
     * times give false.
     */
    private boolean compareTime(String time1, String time2) throws ParseException {
        boolean result = true;

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date date1 = sdf.parse(time1);
        Date date2 = sdf.parse(time2);

        if (date1.compareTo(date2) > 0) {
            result = true;
        } else if (date1.compareTo(date2) < 0) {
            result = false;
        } else if (date1.compareTo(date2) == 0) {
            result = false;
        }

        return result;
    }

    /**
     * True only when time1 falls on a later day than time2, both read as yyyy-MM-dd; equal or
     * earlier dates give false.
     */
    private boolean compareDate(String time1, String time2) throws ParseException {
        boolean result = false;

        Calendar calendar = Calendar.getInstance();
        Log.e("date11",time1);
        Log.e("date22",time2);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = sdf.parse(time1);
        Date date2 = sdf.parse(time2);
        if (date1.compareTo(date2) > 0) {
            result = true;
        } else if (date1.compareTo(date2) < 0) {
            result = false;
        } else if (date1.compareTo(date2) != 0) {
            System.out.println("How to get here?");
        }
        return result;
    }

    /**
     * True when none of the totalSlotsRequired slots from position on is marked "1". It throws if
     * the range passes the end of slotList.
     */
    private boolean nextNSlotFree(int position, int totalSlotsRequired) {
        boolean status = true;
        for (int i = 0; i < totalSlotsRequired; i++) {
            // For example, position 4 with 3 required checks entries 4, 5 and 6.
            if (slotList.get(position).isReserved.equals("1")) {
                status = false;
            }
            position++;
        }
        return status;
    }

    /**
     * Keeps the summed minutes whole: 75 stays 75, and 45 stays 45.
     */
    private int convertTimeto60Min(int time) {
        return time;
    }
}
