/*
 * Binds salonServices items to rows of list_services_items, each carrying up to two services with
 * names and prices in pounds. A new row is inflated, gets the regular typeface on all four texts,
 * and is cached in a ViewHolder on its tag; its three divider views get translucent backgrounds at
 * that time. On every bind, the bottom divider view3 is shown only on the last row. The first
 * price is always written, and the second price only when sserRate2 is not empty, so a half-filled
 * row shows no lone pound sign.
 */
package com.landetra.nopso.landetra.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.Utilities;
import com.landetra.nopso.landetra.dataClasses.salonServices;

import java.util.ArrayList;

public class serviceListAdapter extends ArrayAdapter<salonServices> implements View.OnClickListener{
    Context mContext;
    private ArrayList<salonServices> dataSet;
    private int lastPosition = -1;

    // View lookup cache
    private static class ViewHolder {
        TextView service1name_tv;
        TextView service2name_tv;
        TextView service1price_tv;
        TextView service2price_tv;

    }

    public serviceListAdapter(ArrayList<salonServices> data, Context context) {
        super(context, R.layout.list_services_items, data);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final salonServices dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        final serviceListAdapter.ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {

            viewHolder = new serviceListAdapter.ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());

            Utilities.getLightSans(mContext);
            Utilities.getMediumSans(mContext);
            Typeface regular = Utilities.getRegular(mContext);

            convertView = inflater.inflate(R.layout.list_services_items, parent, false);

            viewHolder.service1price_tv = (TextView) convertView.findViewById(R.id.service1price);
            viewHolder.service1name_tv = (TextView) convertView.findViewById(R.id.service1Name);
            viewHolder.service2price_tv = (TextView) convertView.findViewById(R.id.service2price);
            viewHolder.service2name_tv = (TextView) convertView.findViewById(R.id.service2Name);
            viewHolder.service2name_tv.setTypeface(regular);
            viewHolder.service1name_tv.setTypeface(regular);
            viewHolder.service2price_tv.setTypeface(regular);
            viewHolder.service1price_tv.setTypeface(regular);
            View v1, v;
            v = (View) convertView.findViewById(R.id.view1);
            v1= (View) convertView.findViewById(R.id.view2);
            View v2=   (View) convertView.findViewById(R.id.view3);
            // The bottom line view3 is shown only under the last row; a recycled row sets it again
            // below.
            if (position == getCount() - 1) {
                Log.e("backGround","visible");
                v2.setVisibility(View.VISIBLE);
            } else {

                v2.setVisibility(View.GONE);
            }
            // Each divider background gets alpha 80 out of 255, roughly 31% opaque. This is done
            // once per inflated row, and a recycled row keeps it.
            Drawable d1 = v.getBackground();
            d1.setAlpha(80);
            Drawable d2 = v1.getBackground();
            d2.setAlpha(80);
            Drawable d3 = v2.getBackground();
            d3.setAlpha(80);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled row's view3 may still hold the state of the position it last showed, so
            // it is set again here. getCount() - 1 is the last position, e.g. 4 in a list of 5.
            convertView.findViewById(R.id.view3).setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
        }

        lastPosition = position;

        viewHolder.service1price_tv.setText("£" + dataModel.sserRate1);

        String SerRate2=dataModel.sserRate2;

        // sserRate2 must not be null. An empty rate clears the text rather than leaving a lone "£"
        // or the price from the row's previous position. E.g. "12" shows "£12" while "" shows
        // nothing.
        if(SerRate2.length()>0){
            viewHolder.service2price_tv.setText("£" + dataModel.sserRate2);
        }else{
            viewHolder.service2price_tv.setText("");
        }
        // Names are set with no empty check, so an empty sserName2 simply leaves the second name
        // blank beside a cleared price.
        viewHolder.service1name_tv.setText(dataModel.sserName1);
        viewHolder.service2name_tv.setText(dataModel.sserName2);

        // Return the completed view to render on screen
        return convertView;
    }
}
