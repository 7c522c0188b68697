/*
 * Shows each Slot's start time as a 12-hour label and highlights one chosen slot. The selection
 * lives only in pos: a caller records a tap with selectClick and reads it back with getPosition.
 * The highlight changes only when getView redraws the rows. Slots whose start_time is "00:00" stay
 * in the list but are drawn invisible.
 */
package com.landetra.nopso.landetra;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.landetra.nopso.landetra.dataClasses.Slot;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * This class has created for the adapter to disply the time slots
 */

public class timeSlotAdapter extends ArrayAdapter<Slot>{
    private final Activity context;
    /**
     * -1 means nothing is selected, so no row matches and every slot gets the unselected
     * background.
     */
    private int pos = -1;
    /**
     * getChecked returns this same list object, so callers that add to it change the adapter's own
     * list.
     */
    private List<Integer> checked = new LinkedList<>();

    ArrayList<Slot> slots;

    /**
     * constructor
     */
    public timeSlotAdapter(Activity context,ArrayList<Slot> slots) {
        super(context, R.layout.time_slot_element,slots);
        this.context = context;
        this.slots =slots;
    }

    /**
     * gives position of time slot selected
     */
    int getPosition() {
        return pos;
    }

    void replaceAll(String[] posts){

    }

    /**
     * position that time slot selected by customer
     */
    void selectClick(int position) {
        // Only the index is stored and no redraw is triggered, so the highlight appears the next
        // time getView runs for the affected rows.
        pos = position;
    }

    /**
     * list of checked positions
     */
    public List<Integer> getChecked() {
        return checked;
    }

    /**
     * for main adapter
     */
    @Override @NonNull
    public View getView(final int position, View view, @NonNull ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.time_slot_element, null, true);
        Typeface gotham= Utilities.getGotham(context);
        TextView timeSlot=(TextView)rowView.findViewById(R.id.timeSlot);
        timeSlot.setTypeface(gotham);

        try {
            if(slots.size()>0)
            {
                // INVISIBLE rather than GONE keeps the cell's space, so neighbouring slots do not
                // shift.
                if(slots.get(position).start_time.equals("00:00"))
                {
                    Log.e("if","elseRR");
                    timeSlot.setVisibility(View.INVISIBLE);
                }
                else
                {
                    timeSlot.setVisibility(View.VISIBLE);
                    // For example, "14:05" is shown as "2:05 pm".
                    timeSlot.setText(convertToTime(slots.get(position).start_time));
                }
            }
        }
        catch (Exception e)
        {
        }
        // The background is set even when the text step above threw, so the selection state still
        // shows.
        if(pos == position) timeSlot.setBackgroundResource(R.drawable.time_slot_element_selected);
        else timeSlot.setBackgroundResource(R.drawable.time_slot_element_unselected);
        return rowView;
    }

    /**
     * Parses "HH:mm", formats it as "h:mm a" and lower-cases the result, so "09:30" gives "9:30
     * am". On a parse failure it prints the stack trace and returns null.
     */
    private String convertToTime(String val1) {
        String result=null;
    try {
        String inputPattern = "HH:mm";
        String outputPattern = "h:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        Date date = null;
        String str = null;
            date = inputFormat.parse(val1);
            str = outputFormat.format(date);
        result=str.toLowerCase();
    }
    catch (ParseException e)
    {
        e.printStackTrace();
    }
    return  result;
    }
}
