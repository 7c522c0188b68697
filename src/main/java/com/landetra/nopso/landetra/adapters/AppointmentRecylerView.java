/*
 * Binds appointment records into list rows. Each bind shows a header tile only on the first row
 * and a footer only on the last. It fills in the status, salon name, reformatted creation date and
 * start time, time and cost texts. It then rebuilds two columns of service labels from the row's
 * comma-separated services string. The two private formatters turn "yyyy-MM-dd HH:mm:ss" text into
 * a display date and a clock time. The row count comes from totalCount, which the constructor sets
 * and every bind refreshes from the list.
 */
package com.landetra.nopso.landetra.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.Utilities;
import com.landetra.nopso.landetra.dataClasses.appointmentList;
import com.landetra.nopso.landetra.databases.dbHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AppointmentRecylerView extends RecyclerView.Adapter<AppointmentRecylerView.MyViewHolder> {


    private ArrayList<appointmentList> list;
    Activity context;
    private int totalSize = 0;
    dbHelper dbConnection;
    private int clickPosition = -1;
    ProgressDialog pd;
    private int status = 0;
    int reminder = 0;
    int count = 0;
    /**
     * Value returned by getItemCount; set from the list size in the constructor and again at the
     * start of every bind.
     */
    private int totalCount = 0;

    public AppointmentRecylerView(ArrayList<appointmentList> result, Activity context) {
        this.list = result;
        this.context = context;
        dbConnection = new dbHelper(context);
        totalCount = result.size();
    }

    @Override
    public AppointmentRecylerView.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.appointment_list_items, parent, false);


        return new MyViewHolder(itemView);


    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Refreshed on each bind so the reported count follows the size of the list as it stands
        // when a row is bound.
        totalCount = list.size();
        View first = holder.first;
        View footer = holder.footer;
        View appointmentItems = holder.appointmentItems;
        View firstTile = holder.first;
        Typeface gotham = Utilities.getGotham(context);
        Typeface gothamBold = Utilities.getGothamBold(context);
        Typeface roboto = Utilities.getRoboto(context);
        // Rows are recycled, so the header tile must be hidden on every position other than 0 as
        // well as shown on position 0; otherwise a reused first-row holder would keep its header.
        if (position == 0) {
            firstTile.setVisibility(View.VISIBLE);
            TextView textView2 = (TextView) firstTile.findViewById(R.id.textView2);
            textView2.setTypeface(roboto);
        } else {
            firstTile.setVisibility(View.GONE);
            TextView textView2 = (TextView) firstTile.findViewById(R.id.textView2);
            textView2.setTypeface(roboto);
        }
        // Same rule for the footer: visible only at the last position, so with a single row both
        // the header and the footer show.
        if (position == list.size() - 1) {
            footer.setVisibility(View.VISIBLE);
        } else {
            footer.setVisibility(View.GONE);
        }


        final TextView app_status_tv = (TextView) appointmentItems.findViewById(R.id.app_status_tv);
        final TextView salonName = (TextView) appointmentItems.findViewById(R.id.salonName);
        TextView app_date = (TextView) appointmentItems.findViewById(R.id.date_tv);
        TextView app_time = (TextView) appointmentItems.findViewById(R.id.time_tv);
        TextView apr_time_tv = (TextView) appointmentItems.findViewById(R.id.apr_time_tv);
        TextView cost_tv = (TextView) appointmentItems.findViewById(R.id.cost_tv);
        Button app_cancel = (Button) appointmentItems.findViewById(R.id.app_cancel);
        Button app_reschedule = (Button) appointmentItems.findViewById(R.id.app_reschedule);
        app_status_tv.setTypeface(gotham);
        app_status_tv.setTypeface(gotham);
        salonName.setTypeface(gotham);
        app_date.setTypeface(gotham);
        app_time.setTypeface(gotham);
        apr_time_tv.setTypeface(gotham);
        cost_tv.setTypeface(gotham);
        app_cancel.setTypeface(gotham);
        app_reschedule.setTypeface(gotham);
        app_status_tv.setText(list.get(position).appStatus);
        salonName.setText(list.get(position).salonName);
        String dateNew = changeFormateOfDate(list.get(position).appCreated);
        app_date.setText(dateNew);
        String timeNew = changeTimeFormat(list.get(position).appStartTime);
        app_time.setText(timeNew);
        apr_time_tv.setText(list.get(position).appointmentTime);
        cost_tv.setText(list.get(position).appointmentCost);
        // setCompoundDrawables uses the drawable's own bounds, so they are set here to 40 by 40
        // pixels; this one drawable instance is shared by every service label in the row.
        Drawable img = context.getResources().getDrawable(R.drawable.cirlce);
        img.setBounds(0, 0, 40, 40);
        LinearLayout root = (LinearLayout) appointmentItems.findViewById(R.id.service_items);
        try {

            // A recycled holder still carries the labels of the row it showed before, so the
            // container is emptied before new labels are added; any exception in this block is
            // only logged.
            root.removeAllViews();
            root.removeViewAt(position);
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
        // The left column takes the first totalLeftCount entries of the split services string, at
        // indexes 0 to totalLeftCount - 1. For "Cut,Color,Trim" with a left count of 2, the left
        // column shows Cut and Color, and j ends at 1.
        TextView[] t = new TextView[list.get(position).totalLeftCount];
        LinearLayout.LayoutParams dim = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        String[] parts = list.get(position).appointmentServices.split(",");
        Log.e("serviceFound", list.get(position).appointmentServices);
        int j = -1;
        for (int i = 0; i < list.get(position).totalLeftCount; i++) {
            Log.e("loop", ":" + (i + 1));
            t[i] = new TextView(context);
            t[i].setTypeface(gotham);
            t[i].setLayoutParams(dim);
            t[i].setTextSize(10);
            // The two leading spaces keep the text off the bullet drawable; the service text goes
            // through Html.fromHtml, so markup in it is rendered rather than shown.
            t[i].setText(Html.fromHtml("  " + parts[i]));
            t[i].setBackgroundResource(R.drawable.left_padding);
            t[i].setTextColor(Color.parseColor("#454545"));
            t[i].setCompoundDrawables(img, null, null, null);
            root.addView(t[i]);
            j = i;
        }
        LinearLayout root2 = (LinearLayout) appointmentItems.findViewById(R.id.service2_items);
        try {

            // Emptied for the same recycling reason as the left column.
            root2.removeAllViews();
            root2.removeViewAt(position);
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
        TextView[] t1 = new TextView[list.get(position).totalRightCount];
        Log.e("size", "" + t1.length);
        // j holds the last left index (-1 with no left label). The increment moves it to the
        // first entry for the right column.
        j++;
        LinearLayout.LayoutParams dim1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Continues through parts from where the left column stopped: in the example above j
        // starts at 2 and the right column shows Trim. The services string therefore needs at
        // least totalLeftCount + totalRightCount entries.
        for (int i = 0; i < list.get(position).totalRightCount; i++) {
            Log.e("loop", ":" + (i + 1));
            t1[i] = new TextView(context);
            t1[i].setTypeface(gotham);
            t1[i].setLayoutParams(dim1);
            t1[i].setTextSize(10);
            t1[i].setBackgroundResource(R.drawable.left_padding);
            t1[i].setText(Html.fromHtml("  " + parts[j]));
            t1[i].setTextColor(Color.parseColor("#454545"));
            t1[i].setCompoundDrawables(img, null, null, null);
            root2.addView(t1[i]);
            j = j + 1;
        }
    }


    /**
     * Expects "yyyy-MM-dd HH:mm:ss" and returns only the 24-hour clock part. For example, "...
     * 14:05:00" becomes "14:05". Text that does not parse is returned as it is.
     */
    private String changeTimeFormat(String appStartTime) {

        String oldDateString = appStartTime;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
            d = sdf.parse(oldDateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return oldDateString; // shown as it came
        }

        // The same formatter is reused for output; after parsing only its pattern changes, keeping
        // just hours and minutes.
        sdf.applyPattern("HH:mm");
        return sdf.format(d);

    }

    /**
     * Same input format as changeTimeFormat. The output is the full month name in the default
     * locale, then the two-digit day and the year. Text that does not parse is returned as it is.
     */
    private String changeFormateOfDate(String appCreated) {

        String oldDateString = appCreated;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
            d = sdf.parse(oldDateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return oldDateString; // shown as it came
        }

        // The parsed time of day is dropped here; only the calendar date reaches the output.
        sdf.applyPattern("MMMM dd, yyyy");
        return sdf.format(d);
    }

    @Override
    public int getItemCount() {
        return totalCount;
    }

    /**
     * Holds the three parts of a row: the header tile, the footer and the appointment body. Views
     * inside the body are looked up again on every bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        View first;
        View footer;
        View appointmentItems;

        MyViewHolder(View view) {
            super(view);
            first = view.findViewById(R.id.first_tile);
            footer = view.findViewById(R.id.footer);
            appointmentItems = view.findViewById(R.id.appointmentItems);
        }
    }


}
