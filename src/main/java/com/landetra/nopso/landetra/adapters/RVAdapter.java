/*
 * Lists notifications with swipe-to-delete and a timed undo. dataList holds one string key per row
 * and itemList the matching Notification at the same index; both are removed together so they stay
 * aligned. pendingRemoval marks a key, redraws its row in the undo layout and posts a runnable
 * that removes the row after 3000 ms. undoOpt cancels that runnable, clears the mark and redraws
 * the row normally. Rows are found by key, so with duplicate keys indexOf and contains act on the
 * first equal string.
 */
package com.landetra.nopso.landetra.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import java.util.HashMap;
import java.util.List;

public class RVAdapter extends RecyclerView.Adapter<RVAdapter.ItemViewHolder> {

    private List<String> dataList;
    private List<String> itemsPendingRemoval;
    /**
     * Undo window in milliseconds: three seconds.
     */
    private static final int PENDING_REMOVAL_TIMEOUT = 3000;
    /**
     * A Handler built without arguments runs on the Looper of the thread that creates the adapter,
     * so the delayed removals run on that thread.
     */
    private Handler handler = new Handler(); // handler for running delayed runnables
    /**
     * Key to posted runnable, so undoOpt can find and cancel the removal that belongs to a row.
     */
    HashMap<String, Runnable> pendingRunnables = new HashMap<>(); // map of items to
    // pending runnables, so we can cancel a removal if need be
    public ArrayList<Notification> itemList;
    Context context;
    public RVAdapter(List<String> dataList, ArrayList<Notification> itemList, Context context) {
        this.itemList = itemList;
        this.context = context;
        this.dataList = dataList;
        itemsPendingRemoval = new ArrayList<>();

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item, parent, false);


        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final String data = dataList.get(position);
        final Notification notification = itemList.get(position);

        // A row waiting for removal shows only the undo layout; tapping undo restores it by key
        // rather than by position, since positions may shift before the tap.
        if (itemsPendingRemoval.contains(data)) {

            holder.regularLayout.setVisibility(View.GONE);
            holder.swipeLayout.setVisibility(View.VISIBLE);
            holder.undo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // user wants to undo the removal, let's cancel the pending task
                    undoOpt(data);
                }
            });
        } else {

            holder.regularLayout.setVisibility(View.VISIBLE);
            holder.swipeLayout.setVisibility(View.GONE);
            Typeface regular = Utilities.getRegular(context);
            Typeface medium = Utilities.getMediumSans(context);
            final Typeface light = Utilities.getLightSans(context);
            // Setting fonts and colors
            holder.notification_detalis.setTypeface(light);
            holder.notificationHeader.setTextColor(Color.parseColor("#ffffff"));
            holder.notification_detalis.setTextColor(Color.parseColor("#dbd9d9"));
            holder.notificationDateTime.setTextColor(Color.parseColor("#e8e5e5"));
            Drawable background = holder.backgroundList.getBackground();
            // Alpha 27 of 255 leaves the row background about 11% opaque.
            background.setAlpha(27);
            holder.notification_detalis.setText("" + itemList.get(position).notificationMessage);
            String not_datetime = itemList.get(position).notificationDateTime;
            Log.e("Time", not_datetime);
            // Expects a date and a time separated by a single space, as in "yyyy-MM-dd HH:mm:ss";
            // without the space parts[1] does not exist.
            String[] parts = not_datetime.split(" ");
            String date = parts[0];
            String time = parts[1];
            Log.e("Time", time);
            String dateFormated = "";
            SimpleDateFormat odf = new SimpleDateFormat(
                    "yyyy-MM-dd");
            SimpleDateFormat ndf = new SimpleDateFormat(
                    "MMM dd yyyy");
            try
            {
                java.util.Date dateForm = null;
                // On a parse failure the date part stays empty and only the error is logged.
                dateForm = odf.parse(date);
                dateFormated = ndf.format(dateForm);
                Log.e("Time", dateFormated);

            } catch (ParseException e)
            {
                String error;
                error = e.toString();
                Log.e("error", error);
            }
            Log.e("Time", not_datetime);
            String timeFormated = "";
            SimpleDateFormat dt = new SimpleDateFormat(
                    "HH:mm:ss");
            SimpleDateFormat dt1 = new SimpleDateFormat(
                    "hh:mm:ss aa");
            try
            {
                java.util.Date dateForm = null;
                dateForm = dt.parse(time);
                // Turns the 24-hour time into 12-hour form with a marker, so "14:05:00" becomes
                // "02:05:00 PM" in an English locale.
                timeFormated = dt1.format(dateForm);
                Log.e("Time", timeFormated);

            } catch (ParseException e)
            {
                String error;
                error = e.toString();
                Log.e("error", error);
            }
            // If both parses fail, this shows just a space.
            holder.notificationDateTime.setText(dateFormated+" "+timeFormated);
            holder.notificationHeader.setText(itemList.get(position).notificationSalonName);
            String imageUri = "http://media.example/salon/salonimages/" + itemList.get(position).notificationSalonPic;
            Log.e("PicName",":"+itemList.get(position).notificationSalonPic);
            // fit() scales the image to the view's size; a failed load shows the default profile
            // picture.
            Picasso.with(context)
                    .load(imageUri)
                    .fit()
                    .error(R.drawable.user_profile_pic)
                    .into(holder.imageView);

        }
    }

    private void undoOpt(String data) {
        // Removing both the map entry and the queued callback stops the removal; the null check
        // covers a key with no pending runnable.
        Runnable pendingRemovalRunnable = pendingRunnables.get(data);
        pendingRunnables.remove(data);
        if (pendingRemovalRunnable != null) handler.removeCallbacks(pendingRemovalRunnable);
        itemsPendingRemoval.remove(data);
        // this will rebind the row in "normal" state
        notifyItemChanged(dataList.indexOf(data));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void pendingRemoval(int position) {
        final String data = dataList.get(position);
        // A second swipe on a row that is already waiting is ignored, so there is never more than
        // one runnable per key.
        if (!itemsPendingRemoval.contains(data)) {
            itemsPendingRemoval.add(data);
            // this will redraw row in "undo" state
            notifyItemChanged(position);
            // let's create, store and post a runnable to remove the item
            Runnable pendingRemovalRunnable = new Runnable() {
                @Override
                public void run() {
                    // The position is looked up again when the timer fires, because other removals
                    // during the wait may have moved the row.
                    remove(dataList.indexOf(data));
                }
            };
            handler.postDelayed(pendingRemovalRunnable, PENDING_REMOVAL_TIMEOUT);
            pendingRunnables.put(data, pendingRemovalRunnable);
        }
    }

    /**
     * Removes the row's string from dataList, its notification from itemList and its pending mark,
     * then animates the removal at that position.
     */
    public void remove(int position) {
        // dataList and itemList are shortened at the same index, so row i keeps matching
        // notification i.
        String data = dataList.get(position);
        if (itemsPendingRemoval.contains(data)) {
            itemsPendingRemoval.remove(data);
        }
        if (dataList.contains(data)) {
            dataList.remove(position);
            itemList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Tells whether the row at this position is currently in the undo state.
     */
    public boolean isPendingRemoval(int position) {
        String data = dataList.get(position);
        return itemsPendingRemoval.contains(data);
    }

    /**
     * regularLayout and swipeLayout are the two states of a row; each bind shows exactly one of
     * them.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView undo;
        public LinearLayout regularLayout;
        public LinearLayout swipeLayout;
        CircleImageView imageView;
        TextView notificationHeader;
        TextView notification_detalis;
        TextView notificationDateTime;
        RelativeLayout backgroundList;

        public ItemViewHolder(View itemView) {

            super(itemView);
            regularLayout = (LinearLayout) itemView.findViewById(R.id.regularLayout);
            swipeLayout = (LinearLayout) itemView.findViewById(R.id.swipeLayout);
            undo = (TextView) itemView.findViewById(R.id.undo);
            imageView = (CircleImageView) itemView.findViewById(R.id.profile_image);
            notificationHeader = (TextView) itemView.findViewById(R.id.notificationHeader);
            notification_detalis = (TextView) itemView.findViewById(R.id.notification_detalis);
            notificationDateTime = (TextView) itemView.findViewById(R.id.notificationDateTime);
            backgroundList = (RelativeLayout) itemView.findViewById(R.id.item_layout);
        }

}
}
