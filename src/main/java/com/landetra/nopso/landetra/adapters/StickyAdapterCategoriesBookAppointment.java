/*
 * Lists salon services for booking under sticky category headers. Each row shows a per-item icon,
 * the service name, an approximate duration and a pound price, and the bottom divider is hidden on
 * the last row. The header lookup matches the other sticky adapters: the position goes through
 * item_header_map to a headersList index, and that index is also the header id.
 */
package com.landetra.nopso.landetra.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.Utilities;
import com.landetra.nopso.landetra.dataClasses.salonServices;

import java.util.ArrayList;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StickyAdapterCategoriesBookAppointment extends BaseAdapter implements StickyListHeadersAdapter {
    private LayoutInflater inflater;
    private ArrayList<salonServices> itemList;
    private ArrayList<String> headersList;
    Map<Integer, Integer> item_header_map;
    int headerLayout;
    int itemLayout;
    Context context;
    public StickyAdapterCategoriesBookAppointment(Context context, ArrayList<salonServices> itemList, ArrayList<String> headersList, Map<Integer,
            Integer> item_header_map, int headerLayout, int itemLayout) {
        inflater = LayoutInflater.from(context);
        this.itemList = itemList;
        this.headersList = headersList;
        this.item_header_map = item_header_map;
        this.headerLayout = headerLayout;
        this.itemLayout = itemLayout;
        this.context = context;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(itemLayout, parent, false);
        }
        else
        {
            view = convertView;
        }

        // One typeface is applied to all three text fields of the row.
        Typeface lightSans = Utilities.getLightSans(context);


        ImageView ImageView1= (ImageView)view.findViewById(R.id.checkBoxCustomized1);
        TextView serviceName= (TextView)view.findViewById(R.id.serviceName);
        TextView aprox_time= (TextView)view.findViewById(R.id.aprox_time);
        TextView price= (TextView)view.findViewById(R.id.price);

        View viewEnd = (View)view.findViewById(R.id.viewEnd);
        View view1 = (View)view.findViewById(R.id.view1);

        serviceName.setTypeface(lightSans);
        aprox_time.setTypeface(lightSans);
        price.setTypeface(lightSans);

        price.setTextColor(Color.parseColor("#ffffff"));
        aprox_time.setTextColor(Color.parseColor("#ffffff"));
        serviceName.setTextColor(Color.parseColor("#ffffff"));

        // ImageId is a drawable resource id carried on each item, so the row's icon comes from the
        // data rather than from the adapter.
        ImageView1.setImageResource(itemList.get(position).ImageId);
        serviceName.setText(itemList.get(position).sserName);

        // for approx time
        int time=Integer.parseInt(itemList.get(position).sserTime);
        String timeToset="";
        if(time>60){
            timeToset+=Utilities.hoursAndMinutes(time);
        }else{
            timeToset+=time+"";
            timeToset+=" Minutes";
        }


        aprox_time.setText("Approx "+timeToset);
        price.setText("\u00a3"+itemList.get(position).sserRate);


        if(position==0) {
            view1.setVisibility(View.VISIBLE);
        }
        else
        {
            view1.setVisibility(View.VISIBLE);
        }


        // On the last row the divider is hidden with INVISIBLE rather than GONE, so it still takes
        // up space and the row keeps its height; with 5 items, only position 4 hides it.
        if(position+1==itemList.size()){

            viewEnd.setVisibility(View.INVISIBLE);
        }else
        {
            viewEnd.setVisibility(View.VISIBLE);
        }


        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View view;
        view = convertView;
        // Recycles the header view, and inflates headerLayout only when none is offered.
        if (convertView == null) {
            view = inflater.inflate(headerLayout, parent, false);
        }
        Typeface regular = Utilities.getRegular(context);
        TextView textView = (TextView) view.findViewById(R.id.lblListHeader);
        textView.setTypeface(regular);
        // An unmapped position throws NullPointerException on unboxing; it is caught, and the
        // header keeps its earlier text.
        try{
            textView.setText(headersList.get(item_header_map.get(position)));
        }catch(NullPointerException npe){

        }
        return view;
    }

    @Override
    public long getHeaderId(int position) {

        // The header id is the headersList index, so consecutive rows with equal ids share one
        // header.
        return item_header_map.get(position);
    }
}
