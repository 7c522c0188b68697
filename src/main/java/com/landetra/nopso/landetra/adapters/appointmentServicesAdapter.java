/*
 * Shows a list of salon services that the user can tick and untick, keeping the chosen row
 * positions in the checked list. A caller toggles a row with selectClick, reads the selection with
 * getChecked, and has to trigger a redraw itself. On each getView the row shows its checked or
 * unchecked icon depending on whether its position is in that list.
 */
package com.landetra.nopso.landetra.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.Utilities;
import com.landetra.nopso.landetra.dataClasses.salonServices;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class appointmentServicesAdapter extends ArrayAdapter<salonServices> {
    ArrayList<salonServices> list = new ArrayList<>();
    private final Activity context;

    public appointmentServicesAdapter(Activity context, @NonNull ArrayList<salonServices> servicesList) {
        super(context, R.layout.service_options, servicesList);
        this.list = servicesList;
        this.context=context;
    }

    /**
     * Holds row positions, not service objects, so the selection is tied to list order; each
     * position appears at most once because selectClick removes any position it already holds.
     */
    private List<Integer> checked=new LinkedList<>();
    /**
     * Toggles a position and reports the new state: on an empty list selectClick(2) adds 2 and
     * returns 1, and calling it again removes 2 and returns 0. Rows are not redrawn here.
     */
    public int selectClick(int pos){
        int status=0;
        if(checked.contains(pos)){
            // The cast picks remove(Object) so the value pos is removed; remove(int) would instead
            // remove whatever sits at index pos.
            checked.remove((Integer)pos);
        }
        else {
            checked.add(pos);
            status=1;
        }
        return status;
    }
    /**
     * Returns the adapter's own list rather than a copy, so changes made by the caller change the
     * selection.
     */
    public List<Integer> getChecked(){
        return checked;
    }

    @Override
    @NonNull
    public View getView(final int position, View view, @NonNull ViewGroup parent) {
        // A new row is inflated on every call and the recycled view is ignored, so each row is
        // built from scratch with the current checked state.
        View rowView = context.getLayoutInflater().inflate(R.layout.service_options, null, true);
        Typeface gothamLight = Utilities.getGotham(context);
        Typeface robotoReg = Utilities.getRoboto(context);

        TextView serName = (TextView) rowView.findViewById(R.id.serviceName);
        TextView serPrice = (TextView) rowView.findViewById(R.id.servicePrice);
        TextView priceType = (TextView) rowView.findViewById(R.id.priceType);
        TextView approxTime = (TextView) rowView.findViewById(R.id.appRoxTime);

        serName.setTypeface(gothamLight);
        priceType.setTypeface(robotoReg);
        serPrice.setTypeface(robotoReg);
        approxTime.setTypeface(gothamLight);

        serName.setTypeface(gothamLight);
        priceType.setTypeface(robotoReg);
        serPrice.setTypeface(robotoReg);

        serPrice.setText(list.get(position).sserRate);
        serName.setText(list.get(position).sserName);
        approxTime.setText("Approx Time: " + list.get(position).sserTime);

        ImageView check = (ImageView) rowView.findViewById(R.id.checked);
        ImageView uncheck = (ImageView) rowView.findViewById(R.id.unChecked);
        TextView val = (TextView) rowView.findViewById(R.id.checkValue);
        String text = (String) val.getText();

        // Exactly one of the two icons is visible, chosen by whether this position is currently
        // selected.
        if (checked.contains(position)) {
            uncheck.setVisibility(View.GONE);
            check.setVisibility(View.VISIBLE);
        } else {
            uncheck.setVisibility(View.VISIBLE);
            check.setVisibility(View.GONE);
        }

        return rowView;
    }
}
