/*
 * Binds salonDays items to rows of the custom_salon_timing_list layout. In each row, day_value
 * shows dayValue as given and day_text shows dayText turned into opening hours. getView reuses
 * recycled rows through a ViewHolder kept in the row's tag. It animates each row in a direction
 * set by its position relative to the row bound before it. It then passes dayText to
 * convertToTimeFormat, which splits it on "&" and turns each 24-hour part into a 12-hour string
 * through convertToTime. Matching start and end times read as "Off".
 */
package com.landetra.nopso.landetra.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.dataClasses.salonDays;
import com.landetra.nopso.landetra.dataClasses.salonServices;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class salonDaysAdapter extends ArrayAdapter<salonDays> implements View.OnClickListener{
    Context mContext;
    private ArrayList<salonDays> dataSet;
    /**
     * Position of the row most recently bound. It starts at -1, so the first row bound counts as a
     * later position and gets the up_from_bottom animation.
     */
    private int lastPosition = -1;

    // View lookup cache
    private static class ViewHolder {
        TextView day_text;
        TextView day_value;
    }

    public salonDaysAdapter(ArrayList<salonDays> data, Context context) {
        super(context, R.layout.custom_salon_timing_list, data);
        this.dataSet = data;
        this.mContext=context;

    }

    @Override
    public void onClick(View v) {

        int position=(Integer) v.getTag();
        Object object= getItem(position);
        salonServices dataModel=(salonServices)object;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final salonDays dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        final ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());

            convertView = inflater.inflate(R.layout.custom_salon_timing_list, parent, false);

            viewHolder.day_value=(TextView)convertView.findViewById(R.id.day_value);
            viewHolder.day_text=(TextView)convertView.findViewById(R.id.day_text);



            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }

        // A position beyond the last bound one slides up from the bottom; any other drops from the
        // top. E.g. after row 3, binding row 4 uses up_from_bottom and binding row 2 uses
        // down_from_top.
        Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        result.startAnimation(animation);
        lastPosition = position;

        viewHolder.day_text.setText(convertToTimeFormat(dataModel.dayText));
        viewHolder.day_value.setText(dataModel.dayValue);
        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * dayText must hold two 24-hour times joined by "&", such as "09:00&18:00", which gives "09:00
     * AM  -  06:00 PM" in an English locale, while "00:00&00:00" gives "Off". Text with no "&"
     * splits into one element, and reading index 1 then throws ArrayIndexOutOfBoundsException.
     */
    private String convertToTimeFormat(String value) {

        Log.e("value", value);
        String[] splited_value = value.split("&");
        String start_time = splited_value[0];
        String end_time = splited_value[1];

        start_time = convertToTime(start_time);
        end_time = convertToTime(end_time);

        if (start_time.equals(end_time)) {
            return "Off";
        } else {
            return start_time + "  -  " + end_time;
        }

    }

    /**
     * Parses an "HH:mm" string and reformats it as "hh:mm a", upper-cased, so "18:30" becomes
     * "06:30 PM". Text that does not parse prints its stack trace and yields null. Both formats
     * use the device's default locale and time zone.
     */
    private String convertToTime(String time) {
        String  _24HourTime = time;
        DateFormat _24HourSDF = new SimpleDateFormat("HH:mm");
        DateFormat _12HourSDF = new SimpleDateFormat("hh:mm a");
        Date _24HourDt = null;
        try {
            _24HourDt = _24HourSDF.parse(_24HourTime);
            return _12HourSDF.format(_24HourDt).toUpperCase();
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
