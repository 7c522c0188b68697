/*
 * Binds each appointment in a list to one row of a RecyclerView, one row per list entry with no
 * extra header or footer positions. Each row inflates a single layout; binding looks up the row's
 * labels and buttons inside its appointment-items section and fills in the appointment status and
 * salon name from the entry at that position.
 */
package com.landetra.nopso.landetra.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.dataClasses.appointmentList;

import java.util.List;

public class appointmentRecyclerViewAdapter extends RecyclerView.Adapter<appointmentRecyclerViewAdapter.MyViewHolder> {

    private List<appointmentList> appointmentListList;

    /**
     * Keeps the first-tile, footer and appointment-items sections of a row layout for use when
     * binding.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {


        View first, footer, appointmentItems;

        public MyViewHolder(View view) {
            super(view);
            first = view.findViewById(R.id.first_tile);
            footer = view.findViewById(R.id.footer);
            appointmentItems = view.findViewById(R.id.appointmentItems);


        }
    }

    public appointmentRecyclerViewAdapter(List<appointmentList> appointmentListList) {
        this.appointmentListList = appointmentListList;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        appointmentList appointmentPos = appointmentListList.get(position);
        final View first = holder.first;
        final View footer = holder.footer;
        final View appointmentItems = holder.appointmentItems;


        View rsc = holder.first;

        TextView app_status_tv = (TextView) appointmentItems.findViewById(R.id.app_status_tv);
        TextView salonName = (TextView) appointmentItems.findViewById(R.id.salonName);
        TextView dateText = (TextView) appointmentItems.findViewById(R.id.date_tv);
        TextView timeText = (TextView) appointmentItems.findViewById(R.id.time_tv);
        TextView aprTimeText = (TextView) appointmentItems.findViewById(R.id.apr_time_tv);
        TextView costText = (TextView) appointmentItems.findViewById(R.id.cost_tv);
        Button cancelButton = (Button) appointmentItems.findViewById(R.id.app_cancel);
        Button rescheduleButton = (Button) appointmentItems.findViewById(R.id.app_reschedule);

        // Only the status and salon name are written here; the date, time, cost and button views
        // are looked up but left as the layout defines them.
        app_status_tv.setText(appointmentListList.get(position).appStatus);
        salonName.setText(appointmentListList.get(position).salonName);

    }

    @Override
    public int getItemCount() {
        return appointmentListList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.appointment_list_items, parent, false);

        return new MyViewHolder(v);
    }
}
