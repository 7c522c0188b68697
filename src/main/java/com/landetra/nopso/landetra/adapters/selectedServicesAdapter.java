/*
 * Binds salonServices items to rows of salon_service_selected_booking, where each row can show two
 * service names side by side. getView inflates a row once and caches its views in a ViewHolder on
 * the tag. Every bind then sets both names and hides the background image behind any name that is
 * empty, so either slot of a row can appear blank.
 */
package com.landetra.nopso.landetra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.dataClasses.salonServices;

import java.util.ArrayList;

public class selectedServicesAdapter extends ArrayAdapter<salonServices> implements View.OnClickListener{
    Context mContext;
    private ArrayList<salonServices> dataSet;
    private int lastPosition = -1;
    // View lookup cache
    private static class ViewHolder {
        TextView service_1;
        TextView service_2;
        TextView price;
        ImageView background;
        ImageView background1;
    }
    public selectedServicesAdapter(ArrayList<salonServices> data, Context context) {
        super(context, R.layout.salon_service_selected_booking, data);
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

            convertView = inflater.inflate(R.layout.salon_service_selected_booking, parent, false);

            viewHolder.service_1 = (TextView) convertView.findViewById(R.id.service_1);
            viewHolder.service_2 = (TextView) convertView.findViewById(R.id.service_2);
            viewHolder.background = (ImageView)convertView.findViewById(R.id.background);
            viewHolder.background1 = (ImageView)convertView.findViewById(R.id.background1);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        lastPosition = position;

            // Both names must be non-null, because the length checks below call length() on them.
            viewHolder.service_1.setText(dataModel.sserName1);
            viewHolder.service_2.setText(dataModel.sserName2);

        // An empty name removes its background with GONE rather than INVISIBLE, so the background
        // takes no space. Both branches run on every bind because rows are recycled. E.g.
        // sserName1 "Haircut" with sserName2 "" shows only the first background.
        if( dataModel.sserName2.length()==0){
            viewHolder.background1.setVisibility(View.GONE);
        }else{
            viewHolder.background1.setVisibility(View.VISIBLE);
        }
        if( dataModel.sserName1.length()==0){
            viewHolder.background.setVisibility(View.GONE);
        }else{
            viewHolder.background.setVisibility(View.VISIBLE);
        }

        // Return the completed view to render on screen
        return convertView;
    }
}
