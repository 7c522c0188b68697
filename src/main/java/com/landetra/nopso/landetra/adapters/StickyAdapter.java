/*
 * Supplies rows and sticky section headers for a list of notifications. getView fills a reused or
 * newly inflated item layout with the salon name, message, a reformatted date and time, and a
 * salon picture loaded from the network. getHeaderView and getHeaderId turn a row position into a
 * header through item_header_map, whose value is an index into headersList. The caller supplies
 * all three collections and they are held by reference, so they must stay consistent: every item
 * position needs an entry in item_header_map. The list library groups rows that have the same
 * header id under one sticky header.
 */
package com.landetra.nopso.landetra.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.Utilities;
import com.landetra.nopso.landetra.dataClasses.Notification;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StickyAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private LayoutInflater inflater;
    private ArrayList<Notification> itemList;
    private ArrayList<String> headersList;
    /**
     * Maps each item position to an index into headersList, and that index also serves as the
     * header id.
     */
    Map<Integer, Integer> item_header_map;
    int headerLayout;
    int itemLayout;
    Context context;

    public StickyAdapter(Context context, ArrayList<Notification> itemList, ArrayList<String> headersList, Map<Integer,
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


        // Reuses the recycled row when the list offers one; otherwise itemLayout is inflated
        // without being attached, because the list attaches it itself.
        if (convertView == null) {

            view = inflater.inflate(itemLayout, parent, false);
        }
        else
        {

            view = convertView;
        }
        Typeface regular = Utilities.getRegular(context);
        Utilities.getMediumSans(context);
        Typeface lightSans = Utilities.getLightSans(context);

        CircleImageView ImageView1= (CircleImageView)view.findViewById(R.id.profile_image);
        TextView notificationHeader=(TextView) view.findViewById(R.id.notificationHeader);
        TextView notification_detalis=(TextView) view.findViewById(R.id.notification_detalis);
        TextView notificationDateTime=(TextView) view.findViewById(R.id.notificationDateTime);

        RelativeLayout backgroundList=(RelativeLayout)view.findViewById(R.id.item_layout);
        notificationHeader.setTypeface(regular);
        notification_detalis.setTypeface(lightSans);

        notificationHeader.setTextColor(Color.parseColor("#ffffff"));
        notification_detalis.setTextColor(Color.parseColor("#dbd9d9"));
        notificationDateTime.setTextColor(Color.parseColor("#e8e5e5"));



        // Fades the row's background drawable to an alpha of 27 out of 255, while the text stays
        // fully opaque.
        Drawable myIcon = backgroundList.getBackground();
        myIcon.setAlpha(27);


        notification_detalis.setText(""+itemList.get(position).notificationMessage);

        String not_datetime=itemList.get(position).notificationDateTime;
        Log.e("Time",not_datetime);
        // notificationDateTime must have the shape "yyyy-MM-dd HH:mm:ss", with one space between
        // date and time; without a space, timeand[1] throws ArrayIndexOutOfBoundsException.
        String timeand[] = not_datetime.split(" ");
        String todate=timeand[0];
        String timedate=timeand[1];

        Log.e("Time",timedate);
        String dateFormated="";

        // Rewrites the date part as an abbreviated month, day and year; if parsing fails,
        // dateFormated stays empty and only the time is shown.
        SimpleDateFormat dateFormatter = new SimpleDateFormat ("yyyy-MM-dd");
        SimpleDateFormat dateFormatter2 = new SimpleDateFormat ("MMM dd yyyy");
        try {
            Date date = dateFormatter.parse( todate );
            dateFormated=dateFormatter2.format(date);
            Log.e("Time",dateFormated);
        }catch(ParseException e){
            Log.e("error",e.toString());
        }

//Time
        String timeFormated="";
        Log.e("Time",not_datetime);
        SimpleDateFormat dateFormatterTime = new SimpleDateFormat ("HH:mm:ss");
        // Converts 24-hour time to 12-hour time with a marker, so 14:05:00 becomes 02:05:00
        // followed by PM in an English locale.
        SimpleDateFormat dateFormatterTime2 = new SimpleDateFormat ("hh:mm:ss aa");
        try {
            Date date = dateFormatterTime.parse( timedate );
            timeFormated=dateFormatterTime2.format(date);
            Log.e("Time",timeFormated);
        }catch(ParseException e){
            Log.e("error",e.toString());
        }


        notificationDateTime.setText(dateFormated+" "+timeFormated);
        notificationHeader.setText(itemList.get(position).notificationSalonName);
        // The image address is a fixed base path followed by the item's picture name. Picasso
        // shows the default profile drawable both while loading and when the load fails.
        String imageUri = "http://salon-images.example/salon/salonimages/" + itemList.get(position).notificationSalonPic;

        Log.e("PicName",":"+itemList.get(position).notificationSalonPic);
        Picasso.with(context)
                .load(imageUri)
                .placeholder(context.getResources().getDrawable(R.drawable.user_profile_pic))
                .error(context.getResources().getDrawable(R.drawable.user_profile_pic))
                .into(ImageView1);

        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View view;
        view = convertView;
        // Header views are recycled the same way as rows, and headerLayout is inflated only when
        // none is offered.
        if (convertView == null) {
            view = inflater.inflate(headerLayout, parent, false);
        }
        TextView textView = (TextView) view.findViewById(R.id.heading_text_view);
        Typeface regular = Utilities.getRegular(context);

        textView.setTypeface(regular);
        textView.setTextColor(Color.parseColor("#ffffff"));
        // If a position has no map entry, unboxing the null throws NullPointerException, which is
        // caught here; the header then keeps its layout default text or a recycled header's text.
        try{
            textView.setText(headersList.get(item_header_map.get(position)));
        }catch(NullPointerException npe){

        }
        return view;
    }

    @Override
    public long getHeaderId(int position) {

        // Rows with equal ids share one sticky header. A position missing from the map throws here
        // because the null Integer is unboxed to long.
        return item_header_map.get(position);
    }
}
