/*
 * Binds each upcoming appointment to a card row in a RecyclerView and handles the card's
 * reschedule and cancel buttons. onBindViewHolder fills in the status, duration, technician,
 * salon, cost, start date and one label per service, and wires both buttons to refuse a "serving"
 * appointment. Rescheduling checks the salon against locally stored technicians, then opens the
 * booking screen in update mode, passing the appointment's fields as intent extras and in shared
 * Utilities fields. Cancelling asks for confirmation, sends a Base64-encoded request on a worker
 * thread and, on status "1", deletes the appointment from the local database and drops it from the
 * list. The progress dialog field pd is shared between the UI thread and these worker threads.
 */
package com.landetra.nopso.landetra.adapters;

import android.app.Activity;
import android.app.AlertDialog;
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

import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.Utilities;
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

public class upComingAppAdapter extends RecyclerView.Adapter<upComingAppAdapter.MyViewHolder> {

    /**
     * The list given to the constructor, kept by reference, so entries removed on cancel also
     * disappear from the caller's list.
     */
    private ArrayList<appointmentList> dataSet;
    Context mContext;
    /**
     * Replaced with a new dialog by each showProgressDialog call and dismissed from worker
     * threads; it stays null until the first reschedule or cancel.
     */
    ProgressDialog pd;
    /**
     * Local database helper, used to look up stored technicians and to delete cancelled
     * appointments.
     */
    dbHelper dbConnection;



    /**
     * Caches the row's views once per inflated card so that each bind reuses them instead of
     * calling findViewById again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView title, year, genre;
        public TextView service_1,service_2,time_tv,date_appointment,techName,salon_name_text,price,cost_tv;
        public LinearLayout root1Background,root2,root;
        public View view1,view2;
        public ImageView background,background1;
        public RelativeLayout all_content;
        public Button rechedule_button,cancel_button,app_status;
        public CircleImageView user_profile_pic;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            root2=(LinearLayout)view.findViewById(R.id.service_items);
            root1Background=(LinearLayout)view.findViewById(R.id.service_items_01_back);
            service_1 = (TextView) view.findViewById(R.id.service_1);
            service_2 = (TextView) view.findViewById(R.id.service_2);
            background = (ImageView) view.findViewById(R.id.background);
            background1 = (ImageView) view.findViewById(R.id.background1);
            all_content = (RelativeLayout) view.findViewById(R.id.all_content);
            view2=(View)view.findViewById(R.id.view2);
            view1=(View)view.findViewById(R.id.view1);
            rechedule_button = (Button) view.findViewById(R.id.rechedule_button);
            cancel_button = (Button) view.findViewById(R.id.cancel_button);
            root = (LinearLayout) view.findViewById(R.id.service2_items);
            time_tv = (TextView) view.findViewById(R.id.time_tv);
            date_appointment = (TextView) view.findViewById(R.id.date_appointment);
            techName = (TextView) view.findViewById(R.id.techName);
            salon_name_text = (TextView) view.findViewById(R.id.salon_name_text);
            app_status = (Button) view.findViewById(R.id.app_status);
            cost_tv = (TextView) view.findViewById(R.id.cost_tv);
            user_profile_pic=(CircleImageView)view.findViewById(R.id.user_profile_pic);
        }
    }

    /**
     * The context must be an Activity, because cancelAppointment casts it to one to reach the UI
     * thread.
     */
    public upComingAppAdapter(ArrayList<appointmentList> appointments,Context context) {
        this.dataSet = appointments;
        mContext=context;
        dbConnection=new dbHelper(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching, because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.up_coming_appointments_row_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }




    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        try {
            final appointmentList dataModel = dataSet.get(position);

            // The listeners capture this row's model and position, so they are set again on every
            // bind and a recycled holder acts on its current appointment.
            holder.rechedule_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the exact status "serving" is blocked; every other status goes on to
                    // reschedule.
                    if(!dataModel.appStatus.equals("serving")) {
                        // The start time goes into the shared Utilities field before the salon
                        // check, so it is set even when reschedule later shows the no-details
                        // message.
                        Utilities.PreviousAppTime = dataModel.appStartTime;
                        reschedule(dataModel.salId, dataModel.salonName, "", dataModel.techId, dataModel.techName, dataModel.appointmentServices, dataModel.appointmentCost, dataModel.appointmentTime, dataModel.appSlots, dataModel.appId,dataModel.appStartTime,dataModel.appFutureDays,dataModel.appAutoAccepted);
                    }else{
                        // Messages go through the static appointments screen instance, so that
                        // screen must exist when the button is tapped.
                        appointsments.appointsmentsObj.showCustomMessage("Cannot reschedule already serving appointment.");
                    }
                }
            });

            holder.cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!dataModel.appStatus.equals("serving")) {
                        // The position captured at bind time is later used to remove the entry
                        // from dataSet.
                        showCancelDialog(dataModel.appId, position);
                    }else
                    {
                        appointsments.appointsmentsObj.showCustomMessage("Cannot cancel  already serving appointment.");
                    }
                }
            });
            holder.app_status.setText(""+dataModel.appStatus);
            // The duration is a string of minutes: "45" shows "Time: 45 Minutes", while a value of
            // 60 or more is formatted by Utilities.hoursAndMinutes.
            int time1=Integer.parseInt(dataModel.appointmentTime);


            if (time1 < 60) {
                holder.time_tv.setText("Time: "+String.valueOf(time1)+" Minutes");
            } else {
                holder.time_tv.setText("Time: "+Utilities.hoursAndMinutes(time1));
            }


            holder.techName.setText(""+dataModel.techName);
            holder.salon_name_text.setText(""+dataModel.salonName);
            holder.cost_tv.setText("£"+dataModel.appointmentCost);

            String appStartTime=dataModel.appStartTime;

            String image2=dataModel.techPic;
            // The technician's picture file name is appended to a fixed image base address.
            String IMAGE_URL = "http://images.example/salon/technicians/"+image2;

            // fit() waits until the view is measured and scales to its size; a failed load shows
            // the default profile drawable.
            Picasso.with(mContext).load(IMAGE_URL).fit().error(R.drawable.user_profile_pic).into(holder.user_profile_pic);

            // The stored start time is parsed with a fixed English locale, while both display
            // formats use the device's default locale for weekday and month names.
            DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

            // "E dd, MMMM" gives the short weekday, two-digit day and full month name; "hh:mm a"
            // gives a 12-hour time with an AM/PM marker.
            DateFormat targetFormat = new SimpleDateFormat("E dd, MMMM");
            DateFormat targetFormatForTime = new SimpleDateFormat("hh:mm a");


            Date date1 = null;
            try {
                // If parsing fails, date1 stays null and the format calls below throw, which the
                // outer catch logs.
                date1 = originalFormat.parse(appStartTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String time=targetFormatForTime.format(date1);
            String formattedDate = targetFormat.format(date1);


            Log.e("DateEnd", formattedDate);


            holder.date_appointment.setText(""+formattedDate+"("+time+")");

            String[] part = dataModel.appStatus.split(" ");
            String part1 = part[0];

            Drawable background = holder.all_content.getBackground();
            // An alpha of 20 out of 255 makes these backgrounds nearly transparent; setAlpha
            // changes the drawable objects that getBackground returns.
            background.setAlpha(20);


            Drawable background1 = holder.view1.getBackground();
            background1.setAlpha(20);

            Drawable background2 = holder.view2.getBackground();
            background2.setAlpha(20);

            Drawable background4 = holder.rechedule_button.getBackground();
            background4.setAlpha(20);

            Drawable background5 = holder.cancel_button.getBackground();
            background5.setAlpha(20);


            // The same checkbox drawable object is set on every service label of the row.
            Drawable img = mContext.getResources().getDrawable(R.drawable.checkbox);
            // setCompoundDrawables draws with the drawable's own bounds, so without this 40 by 40
            // box the icon would have empty bounds and not show.
            img.setBounds(0, 0, 40, 40);


            try {
                // Clears the labels left by the appointment last bound to this recycled holder;
                // without this, labels would pile up.
                holder.root.removeAllViews();
            }catch(Exception e){
                Log.e("error",e.toString());
            }

            // one text view per booked service
            int totalCount= dataModel.totalLeftCount+dataModel.totalRightCount;
            // The label count comes from the left and right counts, not from the service string:
            // with totalCount 3 the loop reads parts[0] to parts[2], so appointmentServices must
            // hold at least that many comma-separated names.
            TextView t[] = new TextView[totalCount];




            LinearLayout.LayoutParams dim = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);


            String data=dataModel.appointmentServices;
            // split drops trailing empty entries, so "A,B," gives two parts.
            String[] parts = data.split(",");
            String serviceName="";
            Log.e("TAGAPP",""+dataModel.appointmentServices);

            Log.e("serviceFound", "" + dataModel.appointmentServices);
            Log.e("partsLenght",""+parts.length);
            Log.e("totalCount",""+totalCount);

            for(int i=0;i<totalCount;i++) {
                Log.e("loop", ":"+(i+1));
                t[i] = new TextView(mContext);


                t[i].setLayoutParams(dim);
                t[i].setTextSize(12);
                serviceName = parts[i];
                // The leading spaces separate the name from the checkbox icon.
                t[i].setText("  "+serviceName);
                t[i].setBackgroundResource(R.drawable.left_padding);
                t[i].setTextColor(Color.parseColor("#ffffff"));
                t[i].setCompoundDrawables(img, null, null, null);
                holder.root.addView(t[i]);
            }



        }catch(Exception we){
            Log.e("Exception",":"+we.toString());
        }
    }

    /**
     * Opens the booking screen only when the salon id is found among locally stored technicians;
     * otherwise it only shows a message.
     */
    private void reschedule(final String salId, final String name, final String address, final String techId, final String techName, final String appointmentServices, final String appointmentCost, final String appointmentTime, final String appSlots, final String appId, final String appStartTime, final String futureDays, String autoAcceptSalon) {

        if(checkIfSalonExists(salId)) {
            showProgressDialog();
            // The worker thread makes no network call: it dismisses the dialog and starts the
            // booking activity, passing jsonOut, which stays null.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    try

                    {

                        String jsonOut = null;
                        try {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            Intent i = new Intent(mContext, bookAppointments.class);
                            i.putExtra("jsonOutPut", jsonOut);
                            // This and the other static Utilities fields below are set alongside
                            // the intent extras and keep their values after this call.
                            Utilities.isUpdate = true;

                            i.putExtra("salId", salId);
                            Utilities.salId2 = salId;
                            // Starts the booking screen without a transition animation.
                            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            i.putExtra("name", name);
                            Log.e("futureDays",":"+futureDays);

                            Utilities.futureDays=futureDays;

                            // Sends appType "update" together with the appId of the appointment
                            // being rescheduled.
                            i.putExtra("appType", "update");
                            i.putExtra("addr", address);
                            i.putExtra("techId", techId);
                            i.putExtra("techName", techName);
                            i.putExtra("appointmentCost", appointmentCost);
                            i.putExtra("appointmentTime", appointmentTime);
                            i.putExtra("appSlots", appSlots);
                            i.putExtra("appointmentServices", appointmentServices);
                            i.putExtra("appId", appId);
                            Utilities.isAutoAccepted=autoAcceptSalon;
                            Log.e("isAutoAccepted",":"+autoAcceptSalon);

                            // Puts appSlots under the same key again, which overwrites it with the
                            // same value.
                            i.putExtra("appSlots",appSlots);
                            i.putExtra("appStartTime",appStartTime);

                            Log.e("appSlotsF1",":"+appSlots);
                            mContext.startActivity(i);


                            try {
                                // Sets the shared BaseActivity.OutPutJson to null, since jsonOut
                                // is never assigned in this method.
                                BaseActivity.OutPutJson=jsonOut;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }catch (Exception e)

                    {
                        e.printStackTrace();
                    }


                }

            });
            thread.start();
        }else
        {

            appointsments.appointsmentsObj.showCustomMessage("No details available for this appointment.");

        }

    }

    /**
     * Loads every stored technician and returns true at the first whose salId matches; an empty
     * table gives false, and salId must not be null.
     */
    private boolean checkIfSalonExists(String salId) {
        ArrayList<Technician> techList=new ArrayList<>();
        boolean salonFound =false;
        techList=dbConnection.getTechPics();
        for(int i=0;i<techList.size();i++)
        {
            if(salId.equals(techList.get(i).salId))
            {
                return true;

            }

        }


        return salonFound;
    }

    private void cancelAppointment( final String appId,final int pos) {

        // Without a network, nothing happens: no dialog and no message.
        if(Utilities.isNetworkAvailable(mContext)) {
            try {
                // The dialog is created before the thread starts, so pd is already set when the
                // worker reads it.
                showProgressDialog();
            } catch (Exception e) {
            }
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // execute("").get() blocks this worker thread until the task finishes, so
                        // the response is handled here in sequence and not on the UI thread.
                        String jsonOut = new BaseActivity.getData(mContext, getInputListCancelAppointment(appId)).execute("").get();
                        Log.e("OutPutCancel", ":" + jsonOut);
                        JSONObject jo = new JSONObject(jsonOut);
                        // getString throws JSONException when status is missing; any status other
                        // than "1" leaves the list and the database unchanged.
                        String status = jo.getString("status");
                        if (status.equals("1")) {
                            try {
                                if (pd.isShowing()) {
                                    pd.dismiss();
                                }
                                deleteAppointmentLocally(appId);
                            } catch (Exception e) { }
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Removes the entry at the position captured when the row
                                        // was bound, then redraws the whole list.
                                        dataSet.remove(pos);
                                        notifyDataSetChanged();
                                    } catch (Exception e) { }
                                }
                            });



                        }


                        try {
                            // Stores the raw response in the shared BaseActivity field, whatever
                            // the status was.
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
                        // Runs on every exit from the try, so the dialog is dismissed even after a
                        // failed request or a parse error.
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
     * A failed database delete is only logged and does not stop the list update that follows.
     */
    private void deleteAppointmentLocally(String appId) {
        try
        {
            Log.e("appointment", "deleted locally");
            dbConnection.deleteAppointmentById(mContext,appId);

        }catch(Exception e){
            Log.e("appointment","deleted error "+e.toString());
        }
    }

    /**
     * Back and outside touches cannot dismiss the dialog; only Yes starts the cancellation, and
     * the dialog closes once cancelAppointment returns.
     */
    public void showCancelDialog(final String appId, final int pos){

        // alert dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                mContext);

        // set title
        alertDialogBuilder.setTitle("Cancel Appointment");
        alertDialogBuilder.setCancelable(false);

        // set dialog message
        alertDialogBuilder
                .setMessage("Are you sure want to cancel appointment")
                .setCancelable(false)
                .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        cancelAppointment(appId,pos);
                        dialog.cancel();
                    }
                  });
        alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // if this button is clicked, just close
                // the dialog box and do nothing
                dialog.cancel();
            }
        });


        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    private void showProgressDialog() {
        // Each call replaces pd with a new dialog that cannot be cancelled; if showing it fails,
        // the failure is only logged.
        pd = new ProgressDialog(mContext, R.style.MyTheme);

        pd.setCancelable(false);

        pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        pd.setMessage("Loading...");
        try {
            pd.show();
        } catch (Exception e) {
            Log.e("e", e.toString());
        }
    }

    /**
     * Builds the cancel request: the service name cancel_app, the appointment id and the device's
     * current date-time are each Base64-encoded by Utilities and then wrapped in a JSONObject.
     */
    private JSONObject getInputListCancelAppointment(String app_id) {

        // Hashtable rejects null values, so a null encoded value would throw a
        // NullPointerException here.
        Hashtable<String, String> serviceData = new Hashtable<>();

        serviceData.put("service", Utilities.getBase64FromPlainString("cancel_app"));
        serviceData.put("app_id", Utilities.getBase64FromPlainString(app_id));
        serviceData.put("device_datetime", Utilities.getBase64FromPlainString(Utilities.getCurrentDateTime()));
        Log.e("dateNow", Utilities.getCurrentDate());


        return new JSONObject(serviceData);

    }
}
