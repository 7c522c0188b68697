/*
 * Fills a grid with 50 generated Slot entries through timeSlotAdapter. Tapping an item does
 * nothing.
 */
package com.landetra.nopso.landetra.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.dataClasses.Slot;
import com.landetra.nopso.landetra.timeSlotAdapter;

import java.util.ArrayList;

public class bookAppointmentsTime extends AppCompatActivity {
    timeSlotAdapter tAdapter;
    ArrayList<Slot> slotListFiltered=new ArrayList<Slot>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_appointments_time);
        setDataToGrid();
    }
    private void setDataToGrid()
    {
        for (int i=0;i<50;i++)
        {
            // Builds the two time strings from i. For example, i=2 gives "0+2:021" and "0+6:025",
            // and i=12 gives "0+12:0121" and "0+36:0125".
            slotListFiltered.add(new Slot("1","0+" + (i*1) + ":0" + i + "1","0+" + (i*3) + ":0" + i + "5","0","",""));
        }
        tAdapter = new timeSlotAdapter(this,slotListFiltered);
        GridView timeGrid = (GridView) findViewById(R.id.timeSlotGrid);
        timeGrid.setAdapter(tAdapter);
        timeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            }
        });
    }
}
