/*
 * Shows one salon's services and technicians so the user can pick them for a new appointment or
 * change an existing one, then opens SetAppointments. onCreate reads the intent extras and loads
 * the salon's technicians and services from the local database. It then shows the services under
 * sticky category headers and the technicians in a horizontal strip. Each service tap flips the
 * checkbox image and adds or subtracts its minutes and price in the fields time, timeOriginal and
 * total. The same selection, time and total are copied into static Utilities fields, and the book
 * button reads them. In "update" mode the previous services, cost, time, slots and technician are
 * preloaded and the same toggles adjust them.
 */
package com.landetra.nopso.landetra.activities;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.SetAppointments;
import com.landetra.nopso.landetra.Utilities;
import com.landetra.nopso.landetra.adapters.ExpandableListAdapterServices;
import com.landetra.nopso.landetra.adapters.HorizontalAdapterAppointment;
import com.landetra.nopso.landetra.adapters.StickyAdapterCategoriesBookAppointment;
import com.landetra.nopso.landetra.dataClasses.Salon;
import com.landetra.nopso.landetra.dataClasses.Technician;
import com.landetra.nopso.landetra.dataClasses.salonServices;
import com.landetra.nopso.landetra.dataClasses.salonTechs;
import com.landetra.nopso.landetra.dataClasses.technicianAppointment;
import com.landetra.nopso.landetra.databases.dbHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Each service's checkbox drawable id (ImageId) is its selected state: checkbox_empty means not
 * chosen and checkbox means chosen.
 */
public class bookAppointments extends BaseActivity
{
    ImageView backButtonSmall;
    RequestQueue queue;
    dbHelper dbConnection;

    /**
     * Distinct category names in the order setDataToServices first met them. sortList uses this
     * order to group services.
     */
    public ArrayList<String>headerDataALL = new ArrayList<>();

    /**
     * Service names taken from the "appointmentServices" extra in update mode, in the order they
     * were sent.
     */
    ArrayList<String> serviceSelectedUpdate = new ArrayList<>();
    ArrayList<salonTechs> salonTechsList = new ArrayList<>();

    String costUpdate;
    String slotUpdate,appStartTime;

    TextView timeTTxt;
    TextView timeTxt;
    TextView costCount;

    /**
     * Running price in pounds. After every change it is rounded to two decimals through
     * getNumberWith2Decimal, so float drift does not build up across toggles.
     */
    float total = 0;
    /**
     * Minutes shown in timeTTxt and copied to Utilities.time. timeOriginal holds the same running
     * sum that each toggle adds to or subtracts from.
     */
    int time = 0;
    int timeOriginal = 0;

    String aprTimeUpdate;



    ArrayList<salonServices> listSalonServices = new ArrayList<>();

    ArrayList<technicianAppointment> technicianList = new ArrayList<>();
    ArrayList<String> serviceList = new ArrayList<>();
    String salId;
    String appTypeUpdate = "";
    String techIdUpdate = "";
    String techNameUpdate = "";
    String techId;
    String appServicesUpdate = "";

    /**
     * Indexes of the sal_services entries whose name matches a preselected service, filled by
     * checkInServiceSelected. A name listed twice in serviceSelectedUpdate adds its index twice.
     */
    ArrayList<Integer> serviceSelectedPosition = new ArrayList<>();



    ExpandableListView expListView;
    ExpandableListAdapterServices listAdapter;

    List<String> listDataHeader = new ArrayList<String>();

    HashMap<String, List<salonServices>> listDataChild = new HashMap<String, List<salonServices>>();



    LinearLayout horizontal_tech_list;
    RecyclerView horizontal_recycler_view;
    ListView viewItemListView ;



    /**
     * Index in the sal_techs array of the technician whose id equals techIdUpdate. It stays 0 if
     * none matches.
     */
    int techIdPositionUpdate;
    /**
     * Sum of the minutes of the services preselected in update mode, which setDataToServices
     * copies into timeOriginal.
     */
    int actualTotalTime;



    private StickyAdapterCategoriesBookAppointment adapter;
    /**
     * The services in sticky-list order. These are the same objects as in listSalonServices, so
     * changing an ImageId in one list shows in the other.
     */
    public ArrayList<salonServices> data = new ArrayList<>();
    /**
     * Category names in the order they first appear in data. A position in this list is a header
     * index.
     */
    public ArrayList<String> headerData = new ArrayList<>();

    /**
     * Maps each position in data to its header index in headerData. For example, services
     * [Cut(Hair), Dye(Hair), Gel(Nails)] give 0→0, 1→0, 2→1.
     */
    public HashMap<Integer,Integer> item_header_map = new HashMap<>();
    StickyListHeadersListView list_notification;


    private HorizontalAdapterAppointment horizontalAdapter;
    private ArrayList<String> horizontalList;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar is given the primary colour only on Lollipop and newer, because
        // setStatusBarColor needs API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // clear FLAG_TRANSLUCENT_STATUS flag:
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }


        setContentView(R.layout.activity_book_appointments);


        ActivityManager mngr = (ActivityManager) getSystemService( ACTIVITY_SERVICE );

        // The task list is used only for the log line below. Entry 0 is the most recent task.
        List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(10);

        Log.e("lastActivity:",taskList.get(0).topActivity.getClassName()+":"+taskList.get(0).numActivities);


        goBack();

        // "00" is the value goToNextScreen treats as "no technician chosen". Resetting it here
        // stops an earlier screen's choice from counting as a selection.
        Utilities.techId ="00";
        Utilities.techName = "";

        // The shared selection starts empty. In update mode setDataToServices refills it from the
        // previous appointment.
        Utilities.serviceList.clear();


        dbConnection = new dbHelper(this);




        costCount = (TextView)findViewById(R.id.costCount);
        timeTTxt = (TextView)findViewById(R.id.timeTypeTxt);
        timeTxt = (TextView)findViewById(R.id.timeTxt);

        Typeface mRegularTypeface = Utilities.getRegular(this);
        Typeface mMediumTypeface = Utilities.getMediumSans(this);
        Typeface mLightTypeface = Utilities.getLightSans(this);


        costCount.setTypeface(mLightTypeface);
        timeTTxt.setTypeface(mLightTypeface);
        timeTxt.setTypeface(mLightTypeface);

        costCount.setTextColor(Color.parseColor("#ffffff"));
        timeTTxt.setTextColor(Color.parseColor("#ffffff"));
        timeTxt.setTextColor(Color.parseColor("#ffffff"));



        horizontal_tech_list   = (LinearLayout)findViewById(R.id.horizontal_tech_list);
        horizontal_recycler_view = (RecyclerView)findViewById(R.id.horizontal_recycler_view);
        // Returning false leaves the touch unconsumed, so the event still reaches the strip's
        // children and the click listener.
        horizontal_tech_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Toast.makeText(com.landetra.nopso.landetra.activities.bookAppointments.this,"OnTouch",Toast.LENGTH_SHORT).show();

                return false;
            }
        });
        horizontal_tech_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(com.landetra.nopso.landetra.activities.bookAppointments.this,"onClick",Toast.LENGTH_SHORT).show();

            }
        });




        // The order matters. getIntentList sets salId, techIdUpdate and serviceSelectedUpdate, and
        // the calls after it read those. It also writes to costCount and timeTTxt, so those views
        // must already be bound. setDataToServices must fill listSalonServices and headerDataALL
        // before setDataToStickyList sorts and shows them.
        getIntentList();
        setDataTohorizontalTech();
        goToNextScreen();


        setDataToServices();
        setDataToStickyList();


        // Tapping a row toggles that service. The name is toggled in Utilities.serviceList first,
        // and then the checkbox, minutes and price follow the row's current image.
        list_notification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                String sserName = data.get(position).sserName;
                String sserRate = data.get(position).sserRate;


                String headerText = headerData.get(item_header_map.get(position).intValue());

                // Both the name toggle and the checkbox flip depend on the same prior state, so
                // they stay in step as long as nothing else edits one without the other.
                addOrRemoveSelectedService(data.get(position).sserName);

                if (data.get(position).ImageId == R.drawable.checkbox_empty) {

                    salonServices detail = data.get(position);
                    detail.ImageId = R.drawable.checkbox;

                    // Removing the row and adding it back at the same index keeps the list order.
                    // The changed object simply takes its own slot again.
                    data.remove(position);
                    data.add(position, detail);
                    adapter.notifyDataSetChanged();

                    // timeOriginal is the running total of selected minutes, and time follows it
                    // for display and booking. For example, 45 already selected plus a 30-minute
                    // service gives 75 for both.
                    time = timeOriginal + Integer.parseInt(data.get(position).sserTime);
                    timeOriginal = time;
                    time = convertTimeto60Min(time);


                    Log.e("OldNumber", "" + total);

                    // The rate string is formatted to two decimals before it is added. For
                    // example, a total of 12.50 plus a rate of 7.25 gives 19.75, and formatting
                    // again keeps it at two places.
                    String currentServiceRate = getNumberWith2Decimal(Float.valueOf(data.get(position).sserRate));
                    total += Float.parseFloat(currentServiceRate);
                    total = Float.parseFloat(getNumberWith2Decimal(total));


                    Utilities.time = time;
                    Utilities.total = total;


                } else {
                    salonServices detail = data.get(position);
                    detail.ImageId = R.drawable.checkbox_empty;

                    data.remove(position);
                    data.add(position, detail);

                    adapter.notifyDataSetChanged();
                    // Deselecting reverses the addition. For example, 75 minutes minus a 30-minute
                    // service leaves 45, and the rate is subtracted from total with the same
                    // rounding.
                    time = timeOriginal - Integer.parseInt(data.get(position).sserTime);

                    timeOriginal = time;
                    time = convertTimeto60Min(time);
                    Utilities.time = time;


                    Log.e("OldNumber", "" + total);

                    String currentServiceRate = getNumberWith2Decimal(Float.valueOf(data.get(position).sserRate));
                    total -= Float.parseFloat(currentServiceRate);
                    total = Float.parseFloat(getNumberWith2Decimal(total));
                    Utilities.total = total;
                }


                // Sums under an hour show as, for example, "45 Minutes". Sums of 60 or more are
                // formatted by Utilities.hoursAndMinutes.
                if (time < 60) {
                    timeTTxt.setText(String.valueOf(time) + " Minutes");
                } else {
                    timeTTxt.setText(Utilities.hoursAndMinutes(time));
                }
                String number = getNumberWith2Decimal(total);

                // The price label always shows two decimals after the pound sign, for example
                // "£19.75".
                costCount.setText(String.valueOf("£" + number));

            }
        });





        // This list shares the sticky list's adapter instance, so notifyDataSetChanged from either
        // listener refreshes both.
        viewItemListView = (ListView) findViewById(R.id.expense_categories_list);
        viewItemListView.setAdapter(adapter);
        viewItemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {


                // Same toggle as the sticky list, but this listener indexes listSalonServices
                // directly. Positions here are only valid while that list has the order sortList
                // gave it.
                addOrRemoveSelectedService(listSalonServices.get(position).sserName);

                if (listSalonServices.get(position).ImageId == R.drawable.checkbox_empty) {

                    salonServices detail = listSalonServices.get(position);
                    detail.ImageId = R.drawable.checkbox;

                    listSalonServices.remove(position);
                    listSalonServices.add(position, detail);
                    adapter.notifyDataSetChanged();

                    time = timeOriginal + Integer.parseInt(listSalonServices.get(position).sserTime);
                    timeOriginal = time;
                    time = convertTimeto60Min(time);


                    Log.e("OldNumber", "" + total);

                    String currentServiceRate = getNumberWith2Decimal(Float.valueOf(listSalonServices.get(position).sserRate));
                    total += Float.parseFloat(currentServiceRate);
                    total = Float.parseFloat(getNumberWith2Decimal(total));


                    Utilities.time = time;
                    Utilities.total = total;


                } else {
                    salonServices detail = listSalonServices.get(position);
                    detail.ImageId = R.drawable.checkbox_empty;

                    listSalonServices.remove(position);
                    listSalonServices.add(position, detail);

                    adapter.notifyDataSetChanged();
                    time = timeOriginal - Integer.parseInt(listSalonServices.get(position).sserTime);

                    timeOriginal = time;
                    time = convertTimeto60Min(time);
                    Utilities.time = time;


                    Log.e("OldNumber", "" + total);

                    String currentServiceRate = getNumberWith2Decimal(Float.valueOf(listSalonServices.get(position).sserRate));
                    total -= Float.parseFloat(currentServiceRate);
                    total = Float.parseFloat(getNumberWith2Decimal(total));
                    Utilities.total = total;
                }


                if (time < 60) {
                    timeTTxt.setText(String.valueOf(time) + " Minutes");
                } else {
                    timeTTxt.setText(Utilities.hoursAndMinutes(time));
                }
                String number = getNumberWith2Decimal(total);

                costCount.setText(String.valueOf("£" + number));

            }
        });
    }



    /**
     * Returns the index of catName in headerData and appends it first if it is missing. With
     * headerData [Hair, Nails], "Nails" returns 1, while "Spa" is appended and returns 2. The scan
     * is linear, so each call costs the number of headers.
     */
    int AddInHeader(String catName)
    {
        for (int i=0; i<headerData.size(); i++)
        {
            if (headerData.get(i).equals(catName))
            {
                return i;
            }
        }


        headerData.add(catName);

        return headerData.size()-1;

}
    /**
     * This rebuilds listSalonServices grouped by category, in the order categories first appeared
     * in headerDataALL. Within a category the original order is kept. A service whose category is
     * not in headerDataALL would be dropped.
     */
    private void sortList()
    {
        ArrayList<salonServices> list = new ArrayList<>();
        for(int i=0;i<headerDataALL.size();i++)
        {
            for(int j=0;j<listSalonServices.size();j++)
            {
                if(headerDataALL.get(i).equals(listSalonServices.get(j).categoryName))
                {
                    list.add(listSalonServices.get(j));
                }
            }
        }

        listSalonServices.clear();

        for(int i=0;i<list.size();i++)
        {
            listSalonServices.add(list.get(i));
        }

    }

    private void setDataToStickyList()
    {
        // The services are logged before and after sorting so the effect of sortList can be
        // compared.
        Log.e("NewTestingH1","start");

        for(int i = 0; i < listSalonServices.size(); i++)
        {
            Log.e("sserName"+(i+1),listSalonServices.get(i).sserName);
        }

        // Sorting first means the rows of each category are next to each other, so the header
        // indexes stored below never go down, for example 0,0,1,1,2.
        sortList();

        // The loop appends to data and item_header_map without clearing them, so a second call
        // would add every service again.
        for(int i = 0; i < listSalonServices.size(); i++)
        {
            data.add(listSalonServices.get(i));
            item_header_map.put(data.size()-1,AddInHeader(listSalonServices.get(i).categoryName));
            Log.e("sserName"+(i+1),listSalonServices.get(i).sserName);

        }
        list_notification = (StickyListHeadersListView)findViewById(R.id.list_notification) ;


        // The adapter gets the live lists and map, not copies. Later changes to the ImageId values
        // in data show after notifyDataSetChanged.
        adapter = new StickyAdapterCategoriesBookAppointment(this,data,headerData,item_header_map, R.layout.list_group,R.layout.salon_service_row_items);
        list_notification.setAdapter(adapter);


    }

    /**
     * Links the last row of data to catName's header index. data must be non-empty, or the key
     * becomes -1.
     */
    private void setHeader(String catName)
    {
        item_header_map.put(data.size()-1,AddInHeader(catName));

    }




    /**
     * String.format with "%.2f" rounds to two decimal places using the default locale. For
     * example, 19.5f gives "19.50".
     */
    private String getNumberWith2Decimal(float total)
    {
        Log.e("FoundNumber", ":" + total);
        return String.format("%.2f", total);

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

   @Override
   public void onBackPressed()
   {
       // finish is called before the superclass handling, and the back slide animation then
       // replaces the default transition.
       finish();
       super.onBackPressed();
       overridePendingTransition(R.animator.backright, R.animator.backin);
   }

    /**
     * Both back controls close the screen. Only the small icon also plays the back slide
     * animation.
     */
    private void goBack()
    {
        RelativeLayout backButtonNew = (RelativeLayout)findViewById(R.id.backButtonNew);
        backButtonNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });


        ImageView backButtonSmallView = (ImageView)findViewById(R.id.backButtonSmall);
        ImageView backButtonSmall = (ImageView) findViewById(R.id.backButtonSmall);
        backButtonSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.animator.backright, R.animator.backin);


            }
        });
    }

    /**
     * Keeps the summed minutes whole, so a choice over an hour is shown and booked as it is: 75
     * stays 75 and 40 stays 40.
     */
    private int convertTimeto60Min(int time)
    {

        return time;

    }

    /**
     * Reads the launch extras. The "appType" extra must be present, because equals is called on it
     * directly. Any value other than "update" is treated as a new booking.
     */
    private void getIntentList()
    {
        Intent i = getIntent();
        salId = i.getStringExtra("salId");
        appTypeUpdate = i.getStringExtra("appType");

        if(appTypeUpdate.equals("update"))
        {
            Utilities.appIdUpdate = i.getStringExtra("appId");
            techIdUpdate = i.getStringExtra("techId");
            techNameUpdate = i.getStringExtra("techName");
            appServicesUpdate = i.getStringExtra("appointmentServices");


            // The previous service names must be parsed here, before setDataToServices, which
            // marks those services as checked.
            setServiceToList(appServicesUpdate);

            costUpdate = i.getStringExtra("appointmentCost");

            String number = getNumberWith2Decimal(Float.parseFloat(costUpdate));
            costCount.setText(String.valueOf("£" + number));


            techId  = techIdUpdate;
            aprTimeUpdate = i.getStringExtra("appointmentTime");
            Log.e("appTime",""+aprTimeUpdate);

            // The appointment length must parse as a whole number of minutes. This parse is
            // outside the try below, so a bad value fails the whole screen.
            Utilities.time = Integer.parseInt(aprTimeUpdate);
            Utilities.techId  = techIdUpdate;
            Utilities.techName  = techNameUpdate;




            time = Integer.parseInt(aprTimeUpdate);
            if (time < 60) {
                timeTTxt.setText(String.valueOf(time) + " Minutes");
            } else {
                timeTTxt.setText(Utilities.hoursAndMinutes(time));
            }


            // A failure while reading slots, start time or cost is logged and the remaining steps
            // of the block are skipped. That leaves total and the button label unchanged.
            try
            {
                slotUpdate = i.getStringExtra("appSlots");
                Utilities.getAppSlotsUpdate  = slotUpdate;

                Log.e("list_slotg1",""+slotUpdate);


                // This value is overwritten later by setDataToServices with the sum of the matched
                // services' minutes.
                timeOriginal = Integer.parseInt(aprTimeUpdate);

                appStartTime = i.getStringExtra("appStartTime");
                setDateToUtil(appStartTime);

                 Log.e("totalBeforeUpdate",""+costUpdate);

                float tempTotal = Float.parseFloat(costUpdate);
                total = Float.parseFloat(getNumberWith2Decimal(tempTotal));
                Utilities.total = total;

                Log.e("totalUpdate",""+total);

                //setting button text

                Button bookButt = (Button)findViewById(R.id.bookNowButtonA2);
                bookButt.setText("Update appointment");


            }catch (Exception ex)
            {
                Log.e("ExceptionInParsing",""+ex.toString());

            }


            // The matching salon is only used to log its auto-accept setting.
            ArrayList<Salon> salonList =  dbConnection.getSalonList();
            for(int loop = 0 ; loop < salonList.size() ; loop++)
            {
                if (salonList.get(loop).salId.equals(salId))
                {
                    Log.e("BockMM",":"+salonList.get(loop).salAutoAcceptApp);
                }
            }




        }else
        {
            // New bookings clear the slot string so a previous update's slots are not reused.
            Utilities.getAppSlotsUpdate = "";
            Utilities.getAppSlotsUpdate = "";

        }


    }
    /**
     * Keeps only the text before the first comma. "a,b" becomes "a", and a string with no comma is
     * kept whole.
     */
    private void setDateToUtil(String startTime)
    {
        Log.e("appStartTime",startTime);

        Utilities.appStartTime = startTime.split(",")[0];
        Log.e("appDat",startTime);


    }

    /**
     * Splits a comma-separated list of service names into both serviceSelectedUpdate and
     * serviceList. The part count is the number of commas plus one. For example, "Cut,Colour" has
     * one comma, so the count is 2 and the parts are ["Cut","Colour"].
     */
    private void setServiceToList(String appServices)
    {
        int totalCount = 0;

        Log.e("ServicesHere",appServices);

        serviceSelectedUpdate.clear();
        serviceList.clear();



        String nodes= appServices;

        for (int i=0; i<nodes.length(); i++){
            System.out.println(nodes.charAt(i));
            if(String.valueOf(nodes.charAt(i)).equals(","))
            {
                totalCount++;
            }


        }
        totalCount++;


        String [] parts = appServices.split(",");

        for(int i=0; i < totalCount; i++)
        {
            serviceSelectedUpdate.add(parts[i]);
            serviceList.add(parts[i]);
        }

        for(int i=0; i < serviceSelectedUpdate.size(); i++)
        {
            Log.e("serviceSelected"+(i+1),serviceSelectedUpdate.get(i));

        }


    }

    /**
     * Parses a salon payload with "sal_services" and "sal_techs" arrays. getString throws
     * JSONException if any listed key is missing from an entry. In update mode it records which
     * service indexes were preselected and the index of the previously chosen technician.
     */
    private void parseJson(String  jsonString) throws JSONException {

        technicianList.clear();


        Log.e("parseArray",""+jsonString);

        JSONObject json = new JSONObject(jsonString);



        JSONArray jArray = json.getJSONArray("sal_services");

        for (int i = 0; i < jArray.length(); i++)
        {

            JSONObject salonList = jArray.getJSONObject(i);

            String sser_id = salonList.getString("sser_id");
            String ser_id = salonList.getString("ser_id");
            String sal_id = salonList.getString("sal_id");
            String sser_rate = salonList.getString("sser_rate");
            String sser_time = salonList.getString("sser_time");
            String ser_name = salonList.getString("ser_name");

            if(appTypeUpdate.equals("update"))
            {
                checkInServiceSelected(ser_name,i);

            }


        }


        // Every technician entry is appended to salonTechsList in array order. Only the index of
        // one with a matching id is noted.
        JSONArray techArray = json.getJSONArray("sal_techs");

        for (int i = 0; i < techArray.length(); i++)
        {
            JSONObject salonList = techArray.getJSONObject(i);

            String sal_id = salonList.getString("sal_id");
            String tech_id  = salonList.getString("tech_id");
            String tech_name = salonList.getString("tech_name");
            String tech_pic = salonList.getString("tech_pic");
            String tech_status = salonList.getString("tech_status");
            String sum_walking = salonList.getString("sum_walking");
            String sum_appointment = salonList.getString("sum_appointment");
            String sum_serving = salonList.getString("sum_serving");
            String sum_queue_time = salonList.getString("sum_queue_time");

            if(appTypeUpdate.equals("update"))
            {
                if(techIdUpdate.equals(tech_id))
                {
                    techIdPositionUpdate = i;

                }


            }

            salonTechsList.add(new salonTechs(sal_id, tech_id, tech_name, tech_pic, tech_status, sum_walking, sum_appointment, sum_serving, sum_queue_time,null,null));

        }



    }

    /**
     * Adds position once for each entry in serviceSelectedUpdate equal to ser_name, using exact,
     * case-sensitive matching.
     */
    private void checkInServiceSelected(String ser_name,int position)
    {
        for (int i=0; i<serviceSelectedUpdate.size(); i++)
        {
            if(ser_name.equals(serviceSelectedUpdate.get(i)))
            {

                serviceSelectedPosition.add(position);
            }

        }

    }


    /**
     * Loads all services from the database and keeps those whose salId equals this screen's salon.
     * Their categories are collected in first-seen order. salId must be non-null, because equals
     * is called on it.
     */
    private void setDataToServices()
    {
        ArrayList<salonServices> salonServicesList = new ArrayList<>();

        salonServicesList = dbConnection.getAllSalonServices();

        Log.e("newTesting","test"+salonServicesList.size());


        for(int i=0;i<salonServicesList.size();i++){
            if(salId.equals(salonServicesList.get(i).salId)){

                listSalonServices.add(salonServicesList.get(i));
                addCatInHeader(salonServicesList.get(i).categoryName);
            }
        }

        // Preselected services are matched by exact name. Each match is checked and its minutes
        // added. For example, Cut (30) and Colour (45) give actualTotalTime 75, which becomes
        // timeOriginal, so later toggles start from 75.
        if(appTypeUpdate.equals("update"))
        {
            for (int i=0; i<listSalonServices.size(); i++)
            {
                for(int j=0;j<serviceSelectedUpdate.size();j++)
                {

                    if(listSalonServices.get(i).sserName.equals(serviceSelectedUpdate.get(j)))
                    {
                        actualTotalTime = actualTotalTime + Integer.parseInt(listSalonServices.get(i).sserTime);
                        listSalonServices.get(i) .ImageId =   R.drawable.checkbox;
                    }

                }
            }
            timeOriginal = actualTotalTime;
            Log.e("TimeTime",""+time);

        }

        if(appTypeUpdate.equals("update"))
        {
            // All names from the extra are added to the shared selection, including any that
            // matched no service of this salon.
            for(int i=0; i<serviceSelectedUpdate.size(); i++)
            {
                Utilities.serviceList.add(serviceSelectedUpdate.get(i));

            }
        }

        if(appTypeUpdate.equals("update"))
        {
            // The flag is set from the same appType check, so other screens can tell an update
            // from a new booking.
            Utilities.isUpdate = true;

        }else
        {
            Utilities.isUpdate = false;
        }


    }
    /**
     * Builds the expandable variant of the service list from listDataHeader and listDataChild, and
     * expands every group.
     */
    private void setNewList()
    {
        // get the listview
        expListView = (ExpandableListView) findViewById(R.id.lvExp);

        // preparing list data
        prepareListData();

        listAdapter = new ExpandableListAdapterServices(this, listDataHeader, listDataChild);

        // setting list adapter
        expListView.setAdapter(listAdapter);


        // expand all groups
        for(int i=0;i<listDataHeader.size();i++)
        {
            expListView.expandGroup(i);
        }


        // Listview on child click listener
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Looks up the tapped service through its group's name, so listDataHeader and
                // listDataChild must hold the same keys.
                salonServices childText = (salonServices) getChild(
                        groupPosition, childPosition);

                // Toggling by sserId goes through updateList, which changes the shared service
                // objects and the totals.
                updateList(childText.sserId);


                // The child lists are rebuilt from listSalonServices so the expandable list
                // reflects the toggled checkbox.
                listDataChild.clear();
                prepareListData();
                listAdapter.notifyDataSetChanged();


                return false;
            }
        });

        // Listview Group click listener
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes group clicks, so the expanded groups cannot be
                // collapsed.
                return true;
            }
        });

    }

    /**
     * Finds services by sserId and toggles each match, with the same selection, minute and price
     * bookkeeping as the list click listeners. It also updates the time and price labels.
     */
    private void updateList(String sserId)
    {
        Log.e("block","top upper"+listSalonServices.size());

        for (int i=0; i<listSalonServices.size(); i++)
        {

            if(sserId.equals(listSalonServices.get(i).sserId))
            {



                addOrRemoveSelectedService(listSalonServices.get(i).sserName);

                Log.e("block","upser");

                if(listSalonServices.get(i).ImageId  == R.drawable.checkbox_empty)
                {
                    Log.e("block","1");


                    salonServices detail =  listSalonServices.get(i);
                    detail.ImageId =  R.drawable.checkbox;
                    listSalonServices.remove(i);
                    listSalonServices.add(i,detail);

                    // For example, timeOriginal 45 plus a 30-minute service gives 75. Both the
                    // field and Utilities.time then hold 75.
                    time = timeOriginal + Integer.parseInt(listSalonServices.get(i).sserTime);
                    timeOriginal = time;
                    time = convertTimeto60Min(time);

                    Log.e("OldNumber",""+total);

                    String currentServiceRate = getNumberWith2Decimal(Float.valueOf(listSalonServices.get(i).sserRate));
                    total += Float.parseFloat(currentServiceRate);
                    total = Float.parseFloat(getNumberWith2Decimal(total));

                    Utilities.time = time;
                    Utilities.total = total;

                    Log.e("TotalRR","b11:"+total);


                }else
                {
                    Log.e("block","2");

                    salonServices detail =  listSalonServices.get(i);
                    detail.ImageId =  R.drawable.checkbox_empty;
                    listSalonServices.remove(i);
                    listSalonServices.add(i,detail);

                    // For example, 75 minus a 30-minute service gives 45. The price is reduced by
                    // the rate rounded to two decimals.
                    time = timeOriginal - Integer.parseInt(listSalonServices.get(i).sserTime);
                    timeOriginal = time;
                    time = convertTimeto60Min(time);

                    Utilities.time = time;
                    Log.e("TotalRR","b12:"+total);


                    Log.e("OldNumber",""+total);

                    String currentServiceRate = getNumberWith2Decimal(Float.valueOf(listSalonServices.get(i).sserRate));
                    total -= Float.parseFloat(currentServiceRate);
                    total = Float.parseFloat(getNumberWith2Decimal(total));
                    Utilities.total = total;



                }


                if(time<60)
                {
                    timeTTxt.setText(String.valueOf(time)+" Minutes");
                }else
                {
                    timeTTxt.setText(Utilities.hoursAndMinutes(time));
                }
                String number = getNumberWith2Decimal(total);

                costCount.setText(String.valueOf("£"+number));



            }
        }
    }


    /**
     * Returns the service at childPosition in the named group. Indexes outside the lists throw.
     */
    Object getChild(int groupPosition, int childPosition) {
        return listDataChild.get(listDataHeader.get(groupPosition))
                .get(childPosition);
    }

    /**
     * Appends catName to headerDataALL only when checkIfAlredyAdded reports it absent, which keeps
     * the first-seen order without duplicates.
     */
    private void addCatInHeader(String catName)
    {


        if(checkIfAlredyAdded(catName))
        {
            headerDataALL.add(catName);

        }

    }

    /**
     * Returns true when categoryName is not yet in headerDataALL. For example, with [Hair],
     * "Nails" returns true and "Hair" returns false.
     */
    private boolean checkIfAlredyAdded(String categoryName)
    {
        boolean result = true;

        for (int i = 0; i < headerDataALL.size(); i++)
        {
            if (categoryName.equals(headerDataALL.get(i)))
            {
                result = false;
                break;
            }
        }

        return result;
    }



    /*
     * Preparing the list data
     */
    private void prepareListData() {


        // Each call puts a fresh list for every header, replacing the previous list for the same
        // key.
        for(int j=0;j<listDataHeader.size();j++){
            // Each category's child list keeps the relative order of listSalonServices.
            ArrayList<salonServices> salonList = getSalonList(listDataHeader.get(j));
            listDataChild.put(listDataHeader.get(j), salonList);

        }

    }

    /**
     * A linear filter that keeps listSalonServices order. A category with no services gives an
     * empty list.
     */
    private ArrayList<salonServices> getSalonList(String categoryName)
    {

        ArrayList<salonServices> list = new ArrayList<>();

        for(int i=0;i<listSalonServices.size();i++){
            if(categoryName.equals(listSalonServices.get(i).categoryName)){

                list.add(listSalonServices.get(i));
            }
        }

        return list;
    }


    public void showCustomMessage(String message)
    {
        // The snackbar is attached to the layout with id coordinatorLayout and shown for the long
        // duration.
        CoordinatorLayout mCoordinatorLayout= (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        Snackbar snackbar = Snackbar.make(mCoordinatorLayout,message, Snackbar.LENGTH_LONG);



        snackbar.setActionTextColor(Color.BLACK);

        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#FF0046"));


        snackbarView.setPadding(0, 0, 0, 0);
        // snackbar_text is the support design library's id for the snackbar's message view. Its
        // text is centred and drawn in white.
        TextView textView = (TextView)snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setTextColor(Color.WHITE);



        snackbar.show();

    }


    private void goToNextScreen()
    {

        Button bookAppointment = (Button) findViewById(R.id.appointment_book);

        bookAppointment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {


                // A technician is checked before services, so if both are missing only the
                // technician message appears.
                if(Utilities.techId.equals("00"))
                {
                    showCustomMessage("Please choose a technician");
                }else if (Utilities.serviceList.size() == 0)
                {
                    showCustomMessage("Please choose one or more services");

                }else
                {

                    final Intent intent = new Intent(bookAppointments.this, SetAppointments.class);
                    Log.e("Calling", "from here");
                    // Only the techId field goes in the intent. The selection, time and total stay
                    // in the static Utilities fields.
                    intent.putExtra("techId", techId);
                    startActivity(intent);

                    overridePendingTransition(R.animator.righttoleft, R.animator.lefttoright);
                }
            }
        });








    }



    /**
     * Shows this salon's technicians in a horizontal RecyclerView. In update mode the previously
     * chosen technician is enlarged and placed first.
     */
    private void setDataTohorizontalTech()
    {
        ArrayList<Technician> techList = new ArrayList<>();
        ArrayList<Technician> techListFiltered = new ArrayList<>();

        techList = dbConnection.getTechPics();
        Log.e("salIdH1",salId+"size"+techList.size());
        for(int i=0;i<techList.size();i++)
        {
            Log.e("techListH1",techList.get(i).localPath+"salID"+techList.get(i).techPic);
            Log.e("techList",":"+techList.get(i).next_available_time);
            if(salId.equals(techList.get(i).salId))
            {
                techListFiltered.add(techList.get(i));
            }
        }


        // Converts dp to pixels, rounding to the nearest pixel. At density 2.0, 45dp becomes 90 px
        // and 70dp becomes 140 px.
        float scale = getResources().getDisplayMetrics().density;
        int smallPreviewDimension =  (int) (45 * scale + 0.5f);
        int bigPreviewDimension =  (int) (70 * scale + 0.5f);


        Log.e("tsting","-----------------------");

        for(int i=0;i<techListFiltered.size();i++)
        {
            Log.e("TechIdHere",techListFiltered.get(i).techID);
            Log.e("TechIdUpDate",techIdUpdate);

            if (appTypeUpdate.equals("update"))
            {


                if (techListFiltered.get(i).techID.equals(techIdUpdate))
                {
                    Log.e("Position", ":" + (i + 1));
                    Log.e("techIdUpdate", techIdUpdate);
                    Technician techTem = techListFiltered.get(i);
                    techTem.techID = techListFiltered.get(i).techID;
                    techTem.salId = techListFiltered.get(i).salId;
                    techTem.techPic = techListFiltered.get(i).techPic;
                    techTem.localPath = techListFiltered.get(i).localPath;
                    techTem.techName = techListFiltered.get(i).techName;
                    techTem.specialty = techListFiltered.get(i).specialty;
                    techTem.next_available_time = techListFiltered.get(i).next_available_time;
                    techTem.height = bigPreviewDimension;
                    techTem.width = bigPreviewDimension;
                    techTem.visibility = 1;
                    // The match is moved to the end and then the list is reversed, so it ends up
                    // first. For example, [A,B,C] with B matching becomes [A,C,B], then [B,C,A].
                    techListFiltered.remove(i);
                    techListFiltered.add(techTem);

                    Collections.reverse(techListFiltered);
                }
            }

        }


        horizontalAdapter = new HorizontalAdapterAppointment(techListFiltered,bookAppointments.this);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(com.landetra.nopso.landetra.activities.bookAppointments.this, LinearLayoutManager.HORIZONTAL, false);
        horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
        horizontal_recycler_view.setAdapter(horizontalAdapter);



    }

    /**
     * Toggles a name in Utilities.serviceList. ["Cut"] with "Cut" becomes [], and [] with "Cut"
     * becomes ["Cut"]. Names are the key, so two services with the same name share one entry.
     */
    private void addOrRemoveSelectedService(String sserName)
    {
        boolean isAlready = false;


        for(int i=0; i < Utilities.serviceList.size(); i++)
        {
            if(sserName.equals(Utilities.serviceList.get(i)))
            {
                isAlready = true;
                Utilities.serviceList.remove(i);
            }

        }

        if(!isAlready)
        {
            Utilities.serviceList.add(sserName);
        }


    }




}
