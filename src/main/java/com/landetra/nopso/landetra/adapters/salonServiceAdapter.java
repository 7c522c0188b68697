/*
 * Binds salonServices items to rows of salon_service_row_items, each showing an image, a service
 * name, an approximate duration and a price in pounds. A new row is inflated once, given the light
 * typeface and white text, and has its views cached in a ViewHolder on its tag. Recycled rows
 * reuse those settings. Every bind then writes the data fields and formats sserTime as minutes or,
 * above 60, through Utilities.hoursAndMinutes. It shows the top divider on every row but the first
 * and the bottom divider on every row but the last.
 */
package com.landetra.nopso.landetra.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.Utilities;
import com.landetra.nopso.landetra.dataClasses.salonServices;

import java.util.ArrayList;

public class salonServiceAdapter extends ArrayAdapter<salonServices> implements View.OnClickListener{
    Context mContext;
    private ArrayList<salonServices> dataSet;
    private int lastPosition = -1;

    // View lookup cache
    private static class ViewHolder {
        TextView serviceName;
        TextView aprox_time;
        TextView price;
        ImageView imageView;
        View viewEnd;
        View view1;

    }

    public salonServiceAdapter(ArrayList<salonServices> data, Context context) {
        super(context, R.layout.salon_service_row_items, data);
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
       final salonServices dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        final ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());

            convertView = inflater.inflate(R.layout.salon_service_row_items, parent, false);

            Utilities.getRegular(mContext);
            Utilities.getMediumSans(mContext);
            Typeface light = Utilities.getLightSans(mContext);

            viewHolder.imageView=(ImageView)convertView.findViewById(R.id.checkBoxCustomized1);
            viewHolder.serviceName = (TextView) convertView.findViewById(R.id.serviceName);
            viewHolder.aprox_time = (TextView) convertView.findViewById(R.id.aprox_time);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
            viewHolder.viewEnd=(View)convertView.findViewById(R.id.viewEnd);
            viewHolder.view1=(View)convertView.findViewById(R.id.view1);

            viewHolder.serviceName.setTypeface(light);
            viewHolder.aprox_time.setTypeface(light);
            viewHolder.price.setTypeface(light);

            // Typeface and colour are set only at inflation, and no bind changes them, so a
            // recycled row keeps them without a reset.
            viewHolder.price.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.aprox_time.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.serviceName.setTextColor(Color.parseColor("#ffffff"));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        lastPosition = position;
        viewHolder.imageView.setImageResource(dataModel.ImageId);
        viewHolder.serviceName.setText(dataModel.sserName);
        String timeToset = "";
        // sserTime must hold a whole number, or Integer.parseInt throws NumberFormatException.
        // Values up to 60 read as minutes, so "45" shows "Approx 45 Minutes". Above 60, hours and
        // minutes are shown, so "90" shows "Approx 1 hr 30 Minutes".
        int time = Integer.parseInt(dataModel.sserTime);

        if (time > 60) {
            timeToset = Utilities.hoursAndMinutes(time);
        } else {
            // timeToset is still empty here, so the result is just the number plus " Minutes".
            // Exactly 60 stays in this branch and shows "60 Minutes".
            timeToset = time + timeToset + " Minutes";
        }

        viewHolder.aprox_time.setText("Approx " + timeToset);
        // The rate is shown as given after a pound sign, with no numeric formatting, so "25" shows
        // "£25".
        viewHolder.price.setText( "£" +dataModel.sserRate);

        // Visibility is set in both branches on every bind. Otherwise a row recycled from position
        // 0 would carry its hidden top divider to another position.
        if (position == 0) {
            viewHolder.view1.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.view1.setVisibility(View.VISIBLE);
        }

        // dataSet is the list given to the constructor, so a one-item list hides both the top and
        // the bottom divider on its single row.
        if ((position + 1) == dataSet.size()) {
            viewHolder.viewEnd.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.viewEnd.setVisibility(View.VISIBLE);
        }
        // Return the completed view to render on screen
        return convertView;
    }
}
