/*
 * Shows selectable services in a queue list, each row with a name, a price, an approximate time
 * and a checked or unchecked icon. Selection is a list of row positions toggled by selectClick,
 * kept in the order they were checked. getView reads that list to choose which icon to show, and
 * getChecked gives callers the live list.
 */
package com.landetra.nopso.landetra.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.Utilities;
import com.landetra.nopso.landetra.dataClasses.queueServices;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class queueServicesListAdapter extends ArrayAdapter<queueServices> {
    ArrayList<queueServices> list = new ArrayList<>();

    private final Activity context;
    /**
     * Positions of the checked rows. Each position appears at most once, because selectClick adds
     * one only when it is absent.
     */
    private List<Integer> checked = new LinkedList<>();

    public queueServicesListAdapter(Activity context, ArrayList<queueServices> servicesList) {
        super(context, R.layout.row_queue_services, servicesList);
        this.context = context;
        this.list = servicesList;
    }

    /**
     * Toggles a position and returns 1 if it is now checked, 0 if not. For example, calling it
     * with 2 twice adds 2 and returns 1, then removes it and returns 0.
     */
    public int selectClick(int position) {
        int IsCheck = 0;
        if (checked.contains(position)) {
            // Boxing the value makes List pick remove(Object), which deletes the value 2.
            // remove(int) would instead delete whatever sits at index 2.
            checked.remove(new Integer(position));
            IsCheck = 0;
        } else {
            checked.add(new Integer(position));
            IsCheck = 1;
        }
        return IsCheck;
    }

    /**
     * Returns the adapter's own list, so changes by the caller affect which icons show.
     */
    public List<Integer> getChecked() {
        return checked;
    }

    @NonNull
    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call instead of reusing the recycled view, so each row's
        // icon state comes only from checked.
        View rowView = inflater.inflate(R.layout.row_queue_services, null, true);
        Typeface gotham = Utilities.getGotham(context);
        Typeface roboto = Utilities.getRoboto(context);
        TextView serName = (TextView) rowView.findViewById(R.id.serviceName);
        TextView serPrice = (TextView) rowView.findViewById(R.id.servicePrice);
        TextView priceType = (TextView) rowView.findViewById(R.id.priceType);
        TextView approxTime = (TextView) rowView.findViewById(R.id.appRoxTime);

        approxTime.setTypeface(gotham);
        serName.setTypeface(gotham);
        priceType.setTypeface(roboto);
        serPrice.setTypeface(roboto);

        serPrice.setText(list.get(position).sserRate);
        serName.setText(list.get(position).sserName);
        approxTime.setText("Approx Time: " + list.get(position).sserTime);
        ImageView check = (ImageView) rowView.findViewById(R.id.checked);
        ImageView unCheck = (ImageView) rowView.findViewById(R.id.unChecked);
        TextView val = (TextView) rowView.findViewById(R.id.checkValue);
        String sValue = (String) val.getText();
        // Exactly one of the two icons is visible, based only on whether this position is in
        // checked.
        if (checked.contains(position)) {
            unCheck.setVisibility(View.GONE);
            check.setVisibility(View.VISIBLE);
        } else {
            unCheck.setVisibility(View.VISIBLE);
            check.setVisibility(View.GONE);

        }


        return rowView;
    }
}
