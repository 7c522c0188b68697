/*
 * Shows a user's appointments as RecyclerView rows and lets the user cancel, reschedule or rate
 * each one. onBindViewHolder fills a row from one appointmentList entry: its status badge, price,
 * duration, date, technician picture and one chip per booked service, and it sets which action
 * buttons show depending on the status and on whether a review exists. Cancelling goes from a
 * confirmation dialog to a background server call. On success the local database row and the list
 * entry are removed. Rescheduling opens the booking screen in update mode, and only when the salon
 * is found among locally stored technicians. The progress dialog field pd is shared by both flows.
 */
package com.landetra.nopso.landetra.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.Utilities;
import com.landetra.nopso.landetra.activities.AppRating;
import com.landetra.nopso.landetra.activities.BaseActivity;
import com.landetra.nopso.landetra.activities.appointsments;
import com.landetra.nopso.landetra.activities.bookAppointments;
import com.landetra.nopso.landetra.dataClasses.Technician;
import com.landetra.nopso.landetra.dataClasses.appointmentList;
import com.landetra.nopso.landetra.databases.dbHelper;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class pastAppAdapter extends RecyclerView.Adapter<pastAppAdapter.MyViewHolder> {

    /**
     * The caller's own list, not a copy, so removing an entry after a cancel also changes the
     * caller's list.
     */
    private ArrayList<appointmentList> dataSet;
    Context mContext;
    /**
     * Local database helper, used to look up stored technicians by salon and to delete cancelled
     * appointments.
     */
    dbHelper dbConnection;

    /**
     * Caches each row's child views once, when the row is inflated, so binding does not repeat
     * findViewById for every recycled row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView title, price, year, genre;

        public TextView service_1, service_2;

        public ImageView background, background1;
        public CircleImageView user_profile_pic;

        public LinearLayout root, root2;
        public LinearLayout root1Background;
        public RelativeLayout all_content;
        public TextView cost_tv, time_tv;
        public View view2, view1;
        public Button app_status, rate_now;
        Button cancel_button, rechedule_button;
        public TextView date_appointment, techName, salon_name_text;
        public SimpleRatingBar myRatingBar;


        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            root2 = (LinearLayout) view.findViewById(R.id.service_items);
            root1Background = (LinearLayout) view.findViewById(R.id.service_items_01_back);

            myRatingBar = (SimpleRatingBar) view.findViewById(R.id.ratingBar1);
            service_1 = (TextView) view.findViewById(R.id.service_1);
            service_2 = (TextView) view.findViewById(R.id.service_2);
            background = (ImageView) view.findViewById(R.id.background);
            background1 = (ImageView) view.findViewById(R.id.background1);
            all_content = (RelativeLayout) view.findViewById(R.id.all_content);
            view2 = (View) view.findViewById(R.id.view2);
            view1 = (View) view.findViewById(R.id.view1);

            rechedule_button = (Button) view.findViewById(R.id.rechedule_button);
            rate_now = (Button) view.findViewById(R.id.rate_now);
            cancel_button = (Button) view.findViewById(R.id.cancel_button);
            root = (LinearLayout) view.findViewById(R.id.service2_items);
            app_status = (Button) view.findViewById(R.id.app_status);
            time_tv = (TextView) view.findViewById(R.id.time_tv);
            cost_tv = (TextView) view.findViewById(R.id.cost_tv);

            date_appointment = (TextView) view.findViewById(R.id.date_appointment);
            techName = (TextView) view.findViewById(R.id.techName);
            user_profile_pic = (CircleImageView) view.findViewById(R.id.user_profile_pic);
            salon_name_text = (TextView) view.findViewById(R.id.salon_name_text);

        }
    }

    /**
     * The dbHelper is created once per adapter and shared by all rows and background threads.
     */
    public pastAppAdapter(ArrayList<appointmentList> appointments, Context context) {
        this.dataSet = appointments;
        this.mContext = context;
        dbConnection = new dbHelper(context);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public pastAppAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // attachToRoot is false because RecyclerView attaches the row itself; attaching here as
        // well would add it twice.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.past_appointments_row_layout, parent, false);


        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The listeners below capture this entry and position, so each rebind gives them the row's
        // current values.
        final appointmentList dataModel = dataSet.get(position);

        try {

            // An appointment whose status is exactly "serving" cannot be rescheduled; any other
            // status goes on to the booking flow.
            holder.rechedule_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!dataModel.appStatus.equals("serving")) {
                        // The old start time is kept in a shared static field before the booking
                        // screen opens.
                        Utilities.PreviousAppTime = dataModel.appStartTime;
                        reschedule(dataModel.salId, dataModel.salonName, "", dataModel.techId, dataModel.techName, dataModel.appointmentServices, dataModel.appointmentCost, dataModel.appointmentTime, dataModel.appSlots, dataModel.appId, dataModel.appStartTime, dataModel.appFutureDays, dataModel.appAutoAccepted);
                    } else {
                        appointsments.appointsmentsObj.showCustomMessage("Cannot reschedule already serving appointment.");
                    }
                }
            });
            // Like reschedule, cancelling is refused only for the exact status "serving";
            // otherwise the user is asked to confirm first.
            holder.cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!dataModel.appStatus.equals("serving")) {
                        showCancelDialog(dataModel.appId, position);
                    } else {
                        appointsments.appointsmentsObj.showCustomMessage("Cannot cancel already serving appointment.");
                    }

                }
            });

            holder.app_status.setText("" + dataModel.appStatus);
            // Only "rejected" and "Rejected" get the custom_accepted_background badge; every other
            // status, including other capitalisations, gets custom_acceptable.
            if (dataModel.appStatus.equals("rejected") || dataModel.appStatus.equals("Rejected")) {

                holder.app_status.setBackgroundResource(R.drawable.custom_accepted_background);

            } else
                holder.app_status.setBackgroundResource(R.drawable.custom_acceptable);
            // Opens the rating screen for this appointment's id, with the activityExit flag set to
            // true.
            holder.rate_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent dialogIntent = new Intent(mContext, AppRating.class);
                    dialogIntent.putExtra("activityExit", true);
                    dialogIntent.putExtra("app_id", dataModel.appId);
                    mContext.startActivity(dialogIntent);
                }
            });
            // The all-zero datetime marks an appointment with no review yet. A finished one then
            // offers "rate now"; a reviewed, finished one shows its stored rating instead.
            if (dataModel.app_review_datetime.equals("0000-00-00 00:00:00")) {
                holder.myRatingBar.setVisibility(View.GONE);
                if (dataModel.appStatus.equals("finished") || dataModel.appStatus.equals("finished")) {
                    holder.rate_now.setVisibility(View.VISIBLE);
                } else
                    holder.rate_now.setVisibility(View.GONE);
            } else {
                holder.rate_now.setVisibility(View.GONE);
                if (dataModel.appStatus.equals("finished") || dataModel.appStatus.equals("finished")) {
                    holder.myRatingBar.setVisibility(View.VISIBLE);
                } else
                    holder.myRatingBar.setVisibility(View.GONE);

                // app_rating must parse as a float; otherwise the exception skips the rest of the
                // bind through the outer catch.
                holder.myRatingBar.setRating(Float.parseFloat(dataModel.app_rating));
            }
            Log.e("statusOfApp", dataModel.appStatus);
            // Applied after the review logic and overriding it: any status other than "finished"
            // hides both the rating and "rate now" and shows cancel and reschedule. A finished
            // appointment hides cancel and reschedule.
            if (!dataModel.appStatus.equals("finished")) {
                holder.cancel_button.setVisibility(View.VISIBLE);
                holder.rechedule_button.setVisibility(View.VISIBLE);
                holder.myRatingBar.setVisibility(View.GONE);
                holder.rate_now.setVisibility(View.GONE);
            } else {
                holder.cancel_button.setVisibility(View.GONE);
                holder.rechedule_button.setVisibility(View.GONE);
            }
            // The cost is shown after a pound sign exactly as stored, with no number formatting.
            holder.cost_tv.setText("\u00A3" + dataModel.appointmentCost);
            holder.techName.setText("" + dataModel.techName);

            holder.salon_name_text.setText("" + dataModel.salonName);

            final String appStartTime = dataModel.appStartTime;
            Log.e("techPicR1R1", ":" + dataModel.techPic);

            holder.time_tv.setText("Time: " + dataModel.appointmentTime + " Minutes");
            // appointmentTime must be an integer string. For example "45" gives "Time: 45
            // Minutes", while a non-numeric value throws and ends the bind through the outer
            // catch.
            int time1 = Integer.parseInt(dataModel.appointmentTime);
            if (time1 < 60) {
                holder.time_tv.setText("Time: " + String.valueOf(time1) + " Minutes");
            } else if (time1 <= 60) {
                holder.time_tv.setText("Time: " + String.valueOf(time1 / 60) + " hr");
            }

            // The technician picture file name is appended to the server's technician image path.
            String imageUri = "http://salon-host.example/salon/technicians/" + dataModel.techPic;

            // fit() scales the image to the view's size, and a failed load shows the default
            // profile picture.
            Picasso.with(mContext).load(imageUri)
                    .fit()
                    .error(R.drawable.user_profile_pic)
                    .into(holder.user_profile_pic);

            // The stored start time is read as "yyyy-MM-dd HH:mm:ss" in English. It is shown as
            // short weekday, day and full month name, then a 12-hour time with AM/PM in
            // parentheses.
            DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            DateFormat targetFormat = new SimpleDateFormat("E dd, MMMM");
            DateFormat targetFormatForTime = new SimpleDateFormat("hh:mm a");
            Date date = null;

            try {
                date = originalFormat.parse(appStartTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            // If parsing failed, date is still null at this point, and the exception from
            // formatting ends the bind through the outer catch.
            String time = targetFormatForTime.format(date);
            String formattedDate = targetFormat.format(date);
            Log.e("DateEnd", formattedDate);
            holder.date_appointment.setText("" + formattedDate + "(" + time + ")");


            // Fades the card background, the two divider views and both action buttons to alpha 20
            // out of 255.
            Drawable myimage = holder.all_content.getBackground();
            myimage.setAlpha(20);


            Drawable myimage2 = holder.view1.getBackground();
            myimage2.setAlpha(20);

            Drawable myimage3 = holder.view2.getBackground();
            myimage3.setAlpha(20);


            Drawable myimage4 = holder.rechedule_button.getBackground();
            myimage4.setAlpha(20);


            Drawable myimage5 = holder.cancel_button.getBackground();
            myimage5.setAlpha(20);


            // setCompoundDrawables uses the drawable's own bounds, so they are set to 40 by 40
            // here or the checkbox icon would not be drawn. One drawable instance is shared by
            // every chip in the row.
            Drawable yourDrawable = mContext.getResources().getDrawable(R.drawable.checkbox);
            yourDrawable.setBounds(0, 0, 40, 40);


            // Recycled rows still hold the chips from their previous binding, so the container is
            // emptied before new chips are added. Errors here are only logged.
            try {
                holder.root.removeAllViews();
                holder.root.removeViewAt(position);
            } catch (Exception e) {
                Log.e("error", e.toString());
            }


            // One chip is made for each of the left and right counts together. For example, with
            // counts 1 and 1 and services "Cut,Colour", the chips read "  Cut" and "  Colour".
            int totalCount = dataModel.totalLeftCount + dataModel.totalRightCount;
            TextView[] rigTextViews = new TextView[totalCount];
            LinearLayout.LayoutParams trgParam3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // The loop needs at least totalCount comma-separated names; if there are fewer,
            // indexing past the array ends the bind through the outer catch.
            String[] servicesName = dataModel.appointmentServices.split(",");
            Log.e("serviceFound", dataModel.appointmentServices);
            for (int ik = 0; ik < totalCount; ik++) {

                Log.e("loop", ":" + (ik + 1));
                rigTextViews[ik] = new TextView(mContext);
                rigTextViews[ik].setLayoutParams(trgParam3);
                rigTextViews[ik].setTextSize(12);
                rigTextViews[ik].setText("  " + servicesName[ik]);
                rigTextViews[ik].setBackgroundResource(R.drawable.left_padding);
                rigTextViews[ik].setTextColor(Color.parseColor("#ffffff"));
                rigTextViews[ik].setCompoundDrawables(yourDrawable, null, null, null);


                holder.root.addView(rigTextViews[ik]);


            }

        } catch (Exception e) {
        }
    }

    private static class ViewHolder {
        TextView price, service_1, service_2;
        RelativeLayout all_content;
        ImageView background, background1;
        View view1, view2;
    }

    /**
     * Asks for confirmation before cancelling; only "Yes" calls the server.
     */
    public void showCancelDialog(final String appId, final int position) {
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this.mContext);

        // set title
        alertDialogBuilder.setTitle("Cancel Appointment");
        // Not cancelable, so tapping outside or pressing back cannot close it; the user must
        // choose Yes or No.
        alertDialogBuilder.setCancelable(false);
        // set dialog message
        alertDialogBuilder
                .setMessage("Are you sure want to cancel appointment")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    // cancelAppointment only starts a background thread, so the dialog closes at
                    // once, while the request is still running.
                    public void onClick(DialogInterface dialog, int id) {
                        // cancel the appointment on the server
                        cancelAppointment(appId, position);
                        dialog.cancel();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.cancel();

                    }
                });

        // create alert dialog
        android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }

    /**
     * Does nothing when Utilities reports no network. Otherwise it shows the progress dialog and
     * sends the cancel request on a new thread, so the UI thread is not blocked.
     */
    private void cancelAppointment(final String appId, final int position) {
        if (Utilities.isNetworkAvailable(this.mContext)) {
            try {
                showProgressDialog();
            } catch (Exception e) {
            }
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        BaseActivity.getData jsonRead = new BaseActivity.getData(mContext, getInputListCancelAppointment(appId));
                        // get() blocks this worker thread until the request task finishes, then
                        // returns the raw JSON response text.
                        String jsonOut = jsonRead.execute("").get();
                        Log.e("OutPutCancel", ":" + jsonOut);
                        JSONObject job1 = new JSONObject(jsonOut);
                        String status = job1.getString("status");
                        // Only the status string "1" counts as success; any other value leaves the
                        // list and the database unchanged.
                        if (status.equals("1")) {

                            try {
                                if (pd.isShowing()) {
                                    pd.dismiss();
                                }

                                // The local copy is deleted before the list entry is removed, so
                                // the two stay in step once the rows are redrawn.
                                deleteAppointmentLocally(appId);
                            } catch (Exception e) {
                            }
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        // List changes run on the UI thread as RecyclerView
                                        // requires. notifyDataSetChanged rebinds every row, so the
                                        // listeners of later rows capture their shifted positions.
                                        dataSet.remove(position);
                                        notifyDataSetChanged();
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        }


                        try {
                            // The raw response is stored in a shared static field, whatever the
                            // status was.
                            BaseActivity.OutPutJson = jsonOut;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs after success, failure or a parse error, so the progress dialog
                        // never stays up after the request ends.
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * address is always passed in as empty by the rebook listener, and jsonOut stays null, so the
     * booking screen receives a null "jsonOutPut" extra.
     */
    private void reschedule(final String salId, final String name, final String address, final String techId, final String techName, final String appointmentServices, final String appointmentCost, final String appointmentTime, final String appSlots, final String appId, final String appStartTime, final String futureDays, final String isAutoAccepted) {

        // Rebooking needs the salon among the locally stored technicians; otherwise the user gets
        // a message instead.
        if (checkIfSalonExists(salId)) {
            showProgressDialog();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    try {

                        String jsonOut = null;

                        // The dialog shown just before is dismissed at once, since this thread
                        // makes no network call.
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }

                        Intent i = new Intent(mContext, bookAppointments.class);
                        i.putExtra("jsonOutPut", jsonOut);
                        // isUpdate, salId2, futureDays and isAutoAccepted are shared static fields
                        // on Utilities, set alongside the intent extras.
                        Utilities.isUpdate = true;
                        i.putExtra("salId", salId);
                        Utilities.salId2 = salId;
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        i.putExtra("name", name);
                        Log.e("futureDays", ":" + futureDays);
                        Utilities.futureDays = futureDays;
                        i.putExtra("appType", "update");
                        i.putExtra("addr", address);
                        i.putExtra("techId", techId);
                        i.putExtra("techName", techName);
                        i.putExtra("appointmentCost", appointmentCost);
                        i.putExtra("appointmentTime", appointmentTime);
                        i.putExtra("appSlots", appSlots);
                        // This logs the previous shared value, before it is overwritten on the
                        // next line.
                        Log.e("isAutoAccepted", Utilities.isAutoAccepted);
                        Utilities.isAutoAccepted = isAutoAccepted;
                        i.putExtra("appointmentServices", appointmentServices);
                        i.putExtra("appId", appId);
                        i.putExtra("appSlots", appSlots);
                        i.putExtra("appStartTime", appStartTime);
                        Log.e("appSlotsF1", ":" + appSlots);
                        // Passes the "update" appType plus the appointment's id, slots, start time
                        // and services, so the booking screen can edit this appointment.
                        mContext.startActivity(i);

                        try {
                            BaseActivity.OutPutJson = jsonOut;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        } else {
            appointsments.appointsmentsObj.showCustomMessage("No details available for this appointment.");
        }
    }

    /**
     * A linear scan of every stored technician, true on the first one with a matching salon id. An
     * empty table gives false, and salId must not be null.
     */
    private boolean checkIfSalonExists(String salId) {

        ArrayList<Technician> techList = new ArrayList<>();
        techList = dbConnection.getTechPics();

        for (int i = 0; i < techList.size(); i++) {
            if (salId.equals(techList.get(i).salId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaced on each showProgressDialog call and dismissed from the cancel and reschedule
     * threads.
     */
    ProgressDialog pd;

    /**
     * Failures are logged and swallowed, so a failed local delete still lets the caller remove the
     * row from the list.
     */
    private void deleteAppointmentLocally(final String appId) {
        try {
            Log.e("appointment", "deleted locally");
            dbConnection.deleteAppointmentById(mContext, appId);

        } catch (Exception e) {
            Log.e("appointment", "deleted error " + e.toString());
        }

    }

    /**
     * Creates a new non-cancelable dialog each time, so the user cannot dismiss it while a request
     * runs.
     */
    private void showProgressDialog() {
        pd = new ProgressDialog(mContext, R.style.MyTheme);
        pd.setCancelable(false);
        pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        pd.setMessage("Loading...");
        // If show throws, the error is only logged and pd stays assigned but not showing, so later
        // isShowing checks still work.
        try {
            pd.show();
        }catch (Exception e){
            Log.e("e",e.toString());
        }

    }

    /**
     * Builds the cancel request: the service name, the appointment id and the device's current
     * date-time, each Base64-encoded by Utilities, under the keys service, app_id and
     * device_datetime.
     */
    private JSONObject getInputListCancelAppointment(String app_id) {
        Hashtable<String, String> serviceData = new Hashtable();
        serviceData.put("service", Utilities.getBase64FromPlainString("cancel_app"));
        serviceData.put("app_id", Utilities.getBase64FromPlainString(app_id));
        serviceData.put("device_datetime", Utilities.getBase64FromPlainString(Utilities.getCurrentDateTime()));
        // Logs the current date only, not the date-time value being sent.
        Log.e("dateNow", Utilities.getCurrentDate());
        return new JSONObject(serviceData);
    }


}
