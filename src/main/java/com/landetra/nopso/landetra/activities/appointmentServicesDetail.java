/*
 * Shows every salon service stored in the local database as a list grouped under sticky category
 * headers, and opens the booking screen for the salon id passed in the launching intent. onCreate
 * wires the buttons first, then viewInitialization loads the services through dbHelper and
 * collects the distinct category names in the order they are first seen. The services are then
 * sorted into those category groups. From them it builds three parallel structures for the
 * adapter: the row list, the header names, and a map from row position to header index. The salon
 * id is kept in a shared Utilities field so the booking button can forward it later.
 */
package com.landetra.nopso.landetra.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landetra.nopso.landetra.MainActivity;
import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.Utilities;
import com.landetra.nopso.landetra.adapters.StickyAdapterCategories;
import com.landetra.nopso.landetra.dataClasses.salonServices;
import com.landetra.nopso.landetra.databases.dbHelper;

import java.util.ArrayList;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class appointmentServicesDetail extends AppCompatActivity {

    StickyListHeadersListView list_notification;

    ArrayList<salonServices> listSalonServicesFiltered = new ArrayList<>();

    ArrayList<salonServices> listSalonServices = new ArrayList<>();
    dbHelper dbConnection;
    private StickyAdapterCategories adapter;
    public ArrayList<salonServices> data = new ArrayList<salonServices>();
    public ArrayList<String> headerData = new ArrayList<String>();
    /**
     * Holds each distinct category name once, in the order it first appears among the database
     * rows; sortList uses this order for the groups.
     */
    public ArrayList<String> headerDataALL = new ArrayList<String>();
    /**
     * Keys are positions in data and values are indices into headerData; the adapter receives this
     * map together with the rows.
     */
    public HashMap<Integer, Integer> item_header_map = new HashMap<Integer, Integer>();



    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = this.getWindow();
            // The system bar background flag must be set and translucency cleared, or
            // setStatusBarColor has no visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));

        }

        // The layout must be set before the helper methods below look up views by id.
        // viewInitialization runs last, so the list data loads after the listeners are wired.
        setContentView(R.layout.activity_appointment_services_detail);
        goToNextScreen();
        goBack();
        viewInitialization();
    }

    private void goBack() {
        RelativeLayout backButtonNew=(RelativeLayout) findViewById(R.id.backButtonNew);
        backButtonNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        ImageView view = (ImageView) findViewById(R.id.backButtonSmall);
        ImageView backhome = (ImageView) findViewById(R.id.backButtonSmall);
        // Both the back layout and the small back icon finish this activity, returning to whatever
        // screen launched it.
        backhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void viewInitialization() {
        // The id goes into a shared field rather than a local, because the booking click handler
        // runs later and reads it from there.
        Utilities.salId = getIntent().getStringExtra("salId");
        dbConnection = new dbHelper(appointmentServicesDetail.this);
        setServiceToList();
        setDataToStickyList();
    }

    private void setDataToStickyList() {

        Log.e("NewTesting", "start");
        for (int i = 0; i < listSalonServicesFiltered.size(); i++) {
            Log.e("sserName" + (i+1), listSalonServicesFiltered.get(i).sserName);
        }

        // Example: rows A:cut, B:nail, A:color give headerDataALL [A, B]. After sorting the order
        // is cut, color, nail, so each category forms one contiguous block while keeping database
        // order inside it.
        sortList();

        for (int i = 0; i < listSalonServicesFiltered.size(); i++) {
            data.add(listSalonServicesFiltered.get(i));
            // setHeader keys the map by data.size() - 1, so it must run right after the row is
            // appended. Continuing the example gives headerData [A, B] and map {0:0, 1:0, 2:1}.
            setHeader(listSalonServicesFiltered.get(i).categoryName);
        }
        list_notification = (StickyListHeadersListView) findViewById(R.id.list_notification);
        adapter = new StickyAdapterCategories(this, data,
                headerData, item_header_map, R.layout.list_group,
                R.layout.list_services_items_all);

        list_notification.setAdapter(adapter);
    }

    private void sortList() {

        ArrayList<salonServices> listSalonsrvicesFilteredTemp=new ArrayList<>();

        // The outer loop over categories fixes the group order. A service whose category is absent
        // from headerDataALL would be dropped, but setServiceToList records every row's category,
        // so no row is lost.
        for (int i = 0; i < headerDataALL.size(); i++) {
            for (int j = 0; j < listSalonServicesFiltered.size(); j++) {
                if(headerDataALL.get(i).equals(listSalonServicesFiltered.get(j).categoryName)){
                    listSalonsrvicesFilteredTemp.add(listSalonServicesFiltered.get(j));
                }
            }
        }

        // The result is copied back into the same list because other methods read
        // listSalonServicesFiltered.
        listSalonServicesFiltered.clear();
        for (int i = 0; i < listSalonsrvicesFilteredTemp.size(); i++) {
            listSalonServicesFiltered.add(listSalonsrvicesFilteredTemp.get(i));
        }

    }

    /**
     * Maps the row just appended to data to its header index, adding the category to headerData
     * the first time it is used.
     */
    private void setHeader(String catName) {

        boolean isInList = false;
        for (int j = 0; j < data.size(); j++) {
            String categoryName = data.get(j).categoryName;
            if (categoryName.equals(catName)) {
                isInList = true;
            }
        }
        if (!isInList) {
            item_header_map.put(data.size() - 1,
                    AddInHeader(catName));
        } else {
            item_header_map.put(data.size() - 1,
                    AddInHeader(catName));
        }

    }


    private void addCatInHeader(String categoryName) {
        if (checkIfAlredyAdded(categoryName)) {
            headerDataALL.add(categoryName);
        }
    }

    /**
     * Returns true only when the name is not yet in headerDataALL. Each call is a linear scan, so
     * building the header list is quadratic in the number of categories.
     */
    private boolean checkIfAlredyAdded(String categoryName) {
        boolean isNew = true;
        for (int i = 0; i < headerDataALL.size(); i++) {
            if (categoryName.equals(headerDataALL.get(i))) {
                isNew = false;
            }
        }
        return isNew;
    }

    /**
     * Returns the existing index of catName in headerData, or appends it and returns the new last
     * index.
     */
    int AddInHeader(String catName) {
        for (int i = 0; i < headerData.size(); i++) {
            if (headerData.get(i).equals(catName)) {
                return i;
            }
        }
        headerData.add(catName);
        return headerData.size() - 1;
    }

    /**
     * Returns the services of one category in the current order of listSalonServicesFiltered, or
     * an empty list if none match.
     */
    private ArrayList<salonServices> getSalonList(String categoryName) {
        ArrayList<salonServices> listFilterLocal = new ArrayList<salonServices>();
        for (int i = 0; i < listSalonServicesFiltered.size(); i++) {
            if (categoryName.equals(listSalonServicesFiltered.get(i).categoryName)) {
                listFilterLocal.add(listSalonServicesFiltered.get(i));
            }
        }
        return listFilterLocal;
    }

    private void goToNextScreen() {
        Button bookAppointment = (Button) findViewById(R.id.appointment_book);
        bookAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent I = new Intent(appointmentServicesDetail.this, bookAppointments.class);
                // The id is handed on both through the shared salId2 field and as the "salId"
                // intent extra.
                Utilities.salId2= Utilities.salId;
                I.putExtra("salId", Utilities.salId);
                I.putExtra("appType", "new");
                startActivity(I);
                overridePendingTransition(R.animator.righttoleft, R.animator.lefttoright);
            }
        });
    }

    /**
     * When the "user_is_login" preference is true, this replaces the screen with MainActivity and
     * returns true. A missing preference counts as false.
     */
    public boolean IsLogin() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean isLoggedIn = prefs.getBoolean("user_is_login", false);
        if (isLoggedIn) {
            Intent i = new Intent(appointmentServicesDetail.this, MainActivity.class);
            startActivity(i);
            finish();
            return true;
        }
        return false;
    }

    //  Get All services

    private void setServiceToList() {
        ArrayList<salonServices> salonServicesList2 = new ArrayList<salonServices>();
        salonServicesList2 = dbConnection.getAllSalonServices();
        for (int i = 0; i < salonServicesList2.size(); i++) {
            listSalonServicesFiltered.add(salonServicesList2.get(i));
            // Categories are recorded while loading, so headerDataALL follows database row order.
            // A row with a null categoryName throws inside checkIfAlredyAdded.
            addCatInHeader(listSalonServicesFiltered.get(i).categoryName);
        }
    }
}
