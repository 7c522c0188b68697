/*
 * Feeds a sticky-header list of salon services, where each row shows a service name and a price
 * prefixed with the pound sign. Each row's header title comes from looking up its position in
 * item_header_map and using the result as an index into headersList. getHeaderId returns that same
 * index, so rows mapped to one index share a header.
 */
package com.landetra.nopso.landetra.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.Utilities;
import com.landetra.nopso.landetra.dataClasses.salonServices;

import java.util.ArrayList;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StickyAdapterCategories extends BaseAdapter implements StickyListHeadersAdapter {
    private LayoutInflater inflater;
    private ArrayList<salonServices> itemList;
    private ArrayList<String> headersList;
    Map<Integer, Integer> item_header_map;
    int headerLayout;
    int itemLayout;
    Context context;
    public StickyAdapterCategories(Context context, ArrayList<salonServices> itemList, ArrayList<String> headersList, Map<Integer,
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
        // Reuses the recycled row if one is offered, and inflates itemLayout only on first use.
        if (convertView == null) {
            view = inflater.inflate(itemLayout, parent, false);
        }
        else
        {
            view = convertView;
        }

        Typeface regular = Utilities.getRegular(context);

        TextView service1price= (TextView)view.findViewById(R.id.service1price);
        TextView service1Name=(TextView) view.findViewById(R.id.service1Name);
        service1Name.setTypeface(regular);

        View view3=(View)view.findViewById(R.id.view3);

         // Fades the divider's background to an alpha of 50 out of 255.
         Drawable myIcon = view3.getBackground();
         myIcon.setAlpha(50);

        service1price.setText("\u00a3"+itemList.get(position).sserRate);
        service1Name.setText(itemList.get(position).sserName);


        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View view;
        view = convertView;
        if (convertView == null) {
            view = inflater.inflate(headerLayout, parent, false);
        }
        Typeface regular = Utilities.getRegular(context);

        TextView textView = (TextView) view.findViewById(R.id.lblListHeader);
        textView.setTypeface(regular);
        // A position with no map entry causes a NullPointerException on unboxing; it is caught,
        // and the header keeps its previous text.
        try{
            textView.setText(headersList.get(item_header_map.get(position)));
        }catch(NullPointerException npe){

        }
        return view;
    }

    @Override
    public long getHeaderId(int position) {

        // The header id is the headersList index, so rows with the same index share one header; an
        // unmapped position throws on unboxing.
        return item_header_map.get(position);
    }
}
