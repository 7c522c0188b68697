/*
 * Binds a list of appointment records to list rows and handles each row's cancel and reschedule
 * buttons. getView inflates or reuses a row and keeps its views in a holder stored in the row's
 * tag. It sets visibility and enabled state from the record's status, and rebuilds two columns of
 * service labels from a comma-separated services string. Each button carries its row position as a
 * tag, which onClick reads back to find the record. Both actions show the shared progress dialog,
 * then wait on a server request in a new thread: reschedule opens SetAppointments with the
 * record's fields, and cancel removes the row once the reply's status is "1".
 */
package com.landetra.nopso.landetra.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.SetAppointments;
import com.landetra.nopso.landetra.Utilities;
import com.landetra.nopso.landetra.activities.BaseActivity;
import com.landetra.nopso.landetra.dataClasses.appointmentList;
import com.landetra.nopso.landetra.utils.DateUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class customAdapterAppointments extends ArrayAdapter<appointmentList> implements View.OnClickListener{

    /**
     * The same list that was given to the superclass, so removing from it in cancelAppointment and
     * then calling notifyDataSetChanged changes what the list shows.
     */
    private ArrayList<appointmentList> dataSet;
    Context mContext;
    /**
     * Replaced on each showProgressDialog call; the worker threads dismiss whichever dialog is
     * stored here when their request returns or fails.
     */
    ProgressDialog pd;
    boolean isSet = true;

    // View lookup cache
    private static class ViewHolder {
        TextView app_status_tv;
        TextView salonName;
        TextView app_date;
        TextView app_time;
        TextView apr_time_tv;
        TextView cost_tv;
        TextView actual_time;
        Button app_cancel;
        Button app_reschedule;
        LinearLayout root;
        LinearLayout root2;
        LinearLayout footer;
        LinearLayout first_tile;
    }

    public customAdapterAppointments(ArrayList<appointmentList> data, Context context) {
        super(context, R.layout.appointment_list_items, data);
        this.dataSet = data;
        this.mContext=context;
    }

    @Override
    public void onClick(View v) {

        // The tag is the Integer position that getView set on the button, so the click resolves to
        // the record currently bound to that row.
        int position = (Integer) v.getTag();
        Object object = getItem(position);
        appointmentList dataModel = (appointmentList) object;

        switch (v.getId())
        {

            case R.id.app_cancel:
                Log.e("cancel","invoke:"+dataModel.appId);
                cancelAppointment(dataModel.appId,position);
                break;

            case R.id.app_reschedule:
                Log.e("recheduled","invoke:"+dataModel.appId);
                // The reschedule path passes an empty address along with the record's fields.
                getAppointmentListFromServer(dataModel.salId,dataModel.salonName,"",dataModel.techId,dataModel.techName,dataModel.appointmentServices,dataModel.appointmentCost,dataModel.appointmentTime,dataModel.appSlots,dataModel.appId);


        }
    }

    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position


        // Check if an existing view is being reused, otherwise inflate the view
        try {
            // Any exception from here to the end of binding is caught by the outer handler and
            // only logged, so the row is returned as far as it got filled.
            appointmentList dataModel = getItem(position);
            Log.e("Status", "s1" + dataModel.appStatus+":"+dataModel.appStartTime+":"+dataModel.appEndTime);
            ViewHolder viewHolder; // view lookup cache stored in tag

            if (convertView == null) {

                viewHolder = new ViewHolder();
                Typeface gothamBook = Utilities.getGotham(mContext);
                // getting the view
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.appointment_list_items, parent, false);

                viewHolder.app_status_tv = (TextView) convertView.findViewById(R.id.app_status_tv);
                viewHolder.salonName = (TextView) convertView.findViewById(R.id.salonName);
                viewHolder.app_date = (TextView) convertView.findViewById(R.id.date_tv);
                viewHolder.app_time = (TextView) convertView.findViewById(R.id.time_tv);
                viewHolder.apr_time_tv = (TextView) convertView.findViewById(R.id.apr_time_tv);
                viewHolder.cost_tv = (TextView) convertView.findViewById(R.id.cost_tv);
                viewHolder.actual_time = (TextView) convertView.findViewById(R.id.actual_time);
                viewHolder.app_cancel = (Button) convertView.findViewById(R.id.app_cancel);
                viewHolder.app_reschedule = (Button) convertView.findViewById(R.id.app_reschedule);
                viewHolder.first_tile = (LinearLayout) convertView.findViewById(R.id.first_tile);
                viewHolder.footer = (LinearLayout) convertView.findViewById(R.id.footer);
                viewHolder.root = (LinearLayout) convertView.findViewById(R.id.service_items);
                viewHolder.root2 = (LinearLayout) convertView.findViewById(R.id.service_items);

                viewHolder.app_status_tv.setTypeface(gothamBook);
                viewHolder.app_status_tv.setTypeface(gothamBook);
                viewHolder.salonName.setTypeface(gothamBook);
                viewHolder.app_date.setTypeface(gothamBook);
                viewHolder.app_time.setTypeface(gothamBook);
                viewHolder.apr_time_tv.setTypeface(gothamBook);
                viewHolder.cost_tv.setTypeface(gothamBook);
                viewHolder.app_cancel.setTypeface(gothamBook);
                viewHolder.app_reschedule.setTypeface(gothamBook);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

// Assign postions to the views before anything below can throw, so a recycled row never keeps
// the position of the item it showed before
            viewHolder.app_cancel.setTag(position);
            // Binding runs on every call, new or reused row, so each step below must overwrite
            // whatever a previous record left in the views.
            viewHolder.app_reschedule.setTag(position);


            // Only the row at position 0 shows the top tile; other rows hide it again, since a
            // reused row may have been the first one before.
            if(position == 0){
                viewHolder.first_tile.setVisibility(View.VISIBLE);
            }else{
                viewHolder.first_tile.setVisibility(View.GONE);
            }


        // Finished or rejected appointments show the actual time and footer and disable both
        // buttons; any other status hides them and re-enables the buttons. A null status throws
        // here and ends binding through the outer handler.
        if(dataModel.appStatus.equals("finished") || dataModel.appStatus.equals("rejected")){
            viewHolder.actual_time.setVisibility(View.VISIBLE);
            viewHolder.app_cancel.setEnabled(false);
            viewHolder.app_reschedule.setEnabled(false);
            viewHolder.footer.setVisibility(View.VISIBLE);
        }else{
            viewHolder.actual_time.setVisibility(View.GONE);
            viewHolder.app_cancel.setEnabled(true);
            viewHolder.app_reschedule.setEnabled(true);
            viewHolder.footer.setVisibility(View.GONE);
        }

            String dateNew = DateUtils.changeFormateOfDate(dataModel.appCreated);
            viewHolder.app_date.setText(dateNew);
            String timeNew = DateUtils.changeTimeFormat(dataModel.appStartTime);
            viewHolder.app_time.setText(timeNew);
            viewHolder.apr_time_tv.setText("Aprox Time:"+dataModel.appointmentTime +" Min");
            viewHolder.cost_tv.setText("Cost: $"+dataModel.appointmentCost);
            viewHolder.app_status_tv.setText(""+dataModel.appStatus);
            // The status label is drawn rotated by minus 45 degrees.
            viewHolder.app_status_tv.setRotation(-45);
            viewHolder.salonName.setText(dataModel.salonName+" ("+dataModel.techName+")");
            // One circle drawable is shared by every service label in this row;
            // setCompoundDrawables draws a drawable only with the bounds already set on it, hence
            // the 40 by 40 bounds first.
            Drawable img = mContext.getResources().getDrawable( R.drawable.cirlce);
            img.setBounds( 0, 0, 40, 40 );

        // Labels from the record this row showed before are cleared; any error from this clearing
        // is logged and binding goes on.
        LinearLayout root = (LinearLayout) convertView.findViewById(R.id.service_items);

        try {
            root.removeAllViews();
            root.removeViewAt(position);
        }catch (Exception e){
            Log.e("error",e.toString());
        }


            TextView[] t = new TextView[dataModel.totalLeftCount];
            LinearLayout.LayoutParams dim = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);


        // Service names are split on commas and dealt out in order. For example, "Cut,Color,Wash"
        // with totalLeftCount 2 and totalRightCount 1 gives Cut and Color on the left and Wash on
        // the right. If the two counts add up to more than the number of parts, the array access
        // throws and the outer handler ends binding.
        String[] parts = dataModel.appointmentServices.split(",");
        Log.e("serviceFound",dataModel.appointmentServices);
        int i;
        // Holds the last index the left loop used; it stays -1 when the left count is 0, so the
        // right column then starts at part 0.
        int j = -1;



            for ( i = 0;i<dataModel.totalLeftCount;i++){
                Log.e("loop",":"+(i+1));

                t[i] = new TextView(mContext);
                t[i].setLayoutParams(dim);
                t[i].setTextSize(10);
                // The name is passed through Html.fromHtml, so markup in a service name is
                // rendered, not shown as text.
                t[i].setText(Html.fromHtml("  "+parts[i]));
                t[i].setBackgroundResource(R.drawable.left_padding);
                t[i].setTextColor(Color.parseColor("#454545"));
                t[i].setCompoundDrawables(img,null,null,null);

                root.addView(t[i]);
                j = i;
            }


        LinearLayout root2 = (LinearLayout) convertView.findViewById(R.id.service2_items);
        try {
            root2.removeAllViews();
            root2.removeViewAt(position);
        }catch (Exception e){
            Log.e("error",e.toString());
        }


        TextView[] t1 = new TextView[dataModel.totalRightCount];
        Log.e("size",""+t1.length);
        // Moves to the first part the left column did not use: with two left labels j ends at 1,
        // so the right column starts at index 2.
        j = j + 1;
        LinearLayout.LayoutParams dim1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        for ( i = 0;i<dataModel.totalRightCount;i++){
            Log.e("loop",":"+(i+1));
            t1[i] = new TextView(mContext);
            t1[i].setLayoutParams(dim1);
            t1[i].setTextSize(10);
            t1[i].setBackgroundResource(R.drawable.left_padding);
            t1[i].setText(Html.fromHtml("  "+parts[j]));
            t1[i].setTextColor(Color.parseColor("#454545"));
            t1[i].setCompoundDrawables(img,null,null,null);
           root2.addView(t1[i]);
            j++;
        }


        lastPosition = position;

// Attach listeners to the button
        viewHolder.app_cancel.setOnClickListener(this);
        viewHolder.app_reschedule.setOnClickListener(this);

    }
catch (Exception e){
            Log.e("ErrorINList","found");
        }

        // Returned even after a caught exception, so a row may be returned only partly filled.
        return convertView;

    }


    /**
     * Does nothing, not even show the dialog, when no network is available. The request is made on
     * a new thread and waited on there with get(), so the UI thread is not blocked.
     * SetAppointments then gets the reply and the record's fields, with appType set to "update".
     */
    private void getAppointmentListFromServer(final String salId, final String name, final String address, final String techId, final String techName, final String appointmentServices, final String appointmentCost, final String appointmentTime, final String appSlots, final String appId) {

        if (Utilities.isNetworkAvailable(mContext)) {


            showProgressDialog();

        /* executing request */
            Thread threadForSalons = new Thread(new Runnable() {
                @Override
                public void run() {
                    String output = null;

                    try {
                        // The get() call blocks this worker until the task ends; an interrupt or a
                        // failure in the task is caught below, dismisses the dialog, and no screen
                        // is opened.
                        output = new BaseActivity.getData(mContext, getInputListAppointment(salId)).execute(new String[]{""}).get();
                        if (pd.isShowing())
                            pd.dismiss();


                        Intent i = new Intent(mContext, SetAppointments.class);
                        i.putExtra("jsonOutPut", output);
                        i.putExtra("salId", salId);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        i.putExtra("name", name);
                        i.putExtra("appType","update");
                        i.putExtra("addr", address);
                        i.putExtra("techId", techId);
                        i.putExtra("techName", techName);
                        i.putExtra("appointmentCost", appointmentCost);
                        i.putExtra("appointmentTime", appointmentTime);
                        i.putExtra("appSlots", appSlots);
                        i.putExtra("appointmentServices", appointmentServices);
                        i.putExtra("appId", appId);
                        // The slot string is also kept in a static field besides being passed as
                        // an extra.
                        Utilities.appSlotsUpdate = appSlots;
                        mContext.startActivity(i);
                        // storing the data in static variable to shared in activity


                        try {
                            // The reply is kept in a static field as well, written after
                            // startActivity has been called.
                            BaseActivity.OutPutJson = output;


                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        pd.dismiss();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        pd.dismiss();
                    }

                }
            });

            threadForSalons.start();


        }

    }

    /**
     * Sends a cancel request for appId and then removes the row at position, once the response's
     * status is "1". The dialog is dismissed however the request ends.
     */
    private void cancelAppointment(final String appId, final int position) {

        // Does nothing, not even show the dialog, when no network is available; otherwise the
        // request runs on its own thread like the reschedule path.
        if (Utilities.isNetworkAvailable(mContext)) {


            showProgressDialog();

        /* executing request */
            Thread threadForSalons = new Thread(new Runnable() {
                @Override
                public void run() {
                    String output = null;

                    try {
                        output = new BaseActivity.getData(mContext, getInputListCancelAppointment(appId)).execute(new String[]{""}).get();
                        if (pd.isShowing())
                            pd.dismiss();
                        // Only a reply with status "1" cancelled it; a refused or failed request
                        // leaves the row.
                        if (!"1".equals(new JSONObject(output).optString("status"))) {
                            return;
                        }


                        ((Activity)mContext).runOnUiThread(new Runnable() {
                            public void run() {

                                // Posted to the UI thread because the adapter's list and
                                // notifyDataSetChanged are changed there; this needs mContext to
                                // be an Activity, and it removes the position captured when the
                                // button was clicked.
                                dataSet.remove(position);
                                notifyDataSetChanged();

                            }
                        });
                        // storing the data in static variable to shared in activity


                        try {
                            // Runs once the removal is posted, which may be before it has run on
                            // the UI thread.
                            BaseActivity.OutPutJson = output;


                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        pd.dismiss();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        pd.dismiss();
                    } catch (JSONException e) {
                        // The dialog was already dismissed before the reply was parsed, so this
                        // handler only logs.
                        e.printStackTrace();
                    }

                }
            });

            threadForSalons.start();


        }

    }

    private void showProgressDialog() {
        // A new non-cancelable dialog each time; an exception from show is logged and the dialog
        // stays stored in pd.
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
     * Request body for the service list: each value is Base64 of its plain string, and app_date
     * carries today's date from Utilities.
     */
    private JSONObject getInputListAppointment(String salId) {

        Hashtable serviceData = new Hashtable<String, String>();
        serviceData.put("service", Utilities.getBase64FromPlainString("sal_servs_techs"));
        serviceData.put("sal_id", Utilities.getBase64FromPlainString(salId));
        serviceData.put("app_date", Utilities.getBase64FromPlainString(Utilities.getCurrentDate()));
        serviceData.put("device_datetime", Utilities.getBase64FromPlainString(Utilities.getCurrentDateTime2()));
        Log.e("dateNow",Utilities.getCurrentDate());
        return new JSONObject(serviceData);

    }
    /**
     * Request body for cancelling one appointment, with each value Base64 of its plain string like
     * the list request.
     */
    private JSONObject getInputListCancelAppointment(String app_id) {

        Hashtable serviceData = new Hashtable<String, String>();
        serviceData.put("service", Utilities.getBase64FromPlainString("cancel_app"));
        serviceData.put("app_id", Utilities.getBase64FromPlainString(app_id));
        serviceData.put("device_datetime", Utilities.getBase64FromPlainString(Utilities.getCurrentDateTime2()));
        Log.e("dateNow",Utilities.getCurrentDate());
        return new JSONObject(serviceData);

    }

}
