/*
 * Fills a plain ListView with salon services, one row per entry, showing the price after a pound
 * sign and the service name. Rows follow the view-holder pattern: views are looked up and styled
 * once when a row is inflated, cached in the row's tag, and reused when Android passes back a
 * recycled view.
 */
package com.landetra.nopso.landetra.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.Utilities;
import com.landetra.nopso.landetra.dataClasses.salonServices;

import java.util.ArrayList;

public class allServicesAdapter extends ArrayAdapter<salonServices> implements View.OnClickListener {

    private ArrayList<salonServices> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView service1price_tv;
        TextView service1name_tv;
    }

    public allServicesAdapter(ArrayList<salonServices> data, Context context) {
        super(context, R.layout.list_services_items_all, data);
        this.dataSet = data;
        this.mContext = context;

    }

    /**
     * Expects the clicked view's tag to hold its row position as an Integer; the cast fails for
     * any other tag.
     */
    @Override
    public void onClick(View v) {

        int position = (Integer) v.getTag();
        Object object = getItem(position);
        salonServices dataModel = (salonServices) object;

    }

    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        salonServices dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        final ViewHolder viewHolder; // view lookup cache stored in tag

        // Fonts and the divider alpha are applied only here, at first inflation, so recycled rows
        // keep the styling they were given when created.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());

            Utilities.getLightSans(mContext);
            Utilities.getMediumSans(mContext);
            Typeface robotoReg = Utilities.getRegular(mContext);

            convertView = inflater.inflate(R.layout.list_services_items_all, parent, false);
            viewHolder.service1price_tv = (TextView) convertView.findViewById(R.id.service1price);
            viewHolder.service1name_tv = (TextView) convertView.findViewById(R.id.service1Name);
            viewHolder.service1name_tv.setTypeface(robotoReg);

            final View view = convertView.findViewById(R.id.view3);
            Drawable background = view.getBackground();
            int alpha = 80;
            // The alpha range is 0 to 255, so 80 leaves the divider background about 31% opaque.
            background.setAlpha(alpha);

            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder in its tag, set when it was inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        lastPosition = position;

        // Text is set on every call, new or recycled, so a reused row never shows the previous
        // item's data.
        viewHolder.service1price_tv.setText("\u00a3" + dataModel.sserRate);
        viewHolder.service1name_tv.setText(dataModel.sserName);
        // Return the completed view to render on screen
        return convertView;
    }
}
