/*
 * Supplies one tile per service name. The array given to the constructor goes to ArrayAdapter,
 * which uses it for the item count, and is also kept here for the text. getView fills each tile
 * with the Roboto typeface and the name at that position.
 */
package com.landetra.nopso.landetra;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * this class is used as a layout adapter used by services,
 showing each service name as a tile
 */


class servicesGridAdapter extends ArrayAdapter<String> {
    private final Activity context;

    private final String[] itemname;

    /**
     * Constructuor
     */
    servicesGridAdapter(Activity context, String[] itemname) {
        super(context, R.layout.appoint_service_tile, itemname);
        this.context = context;

        this.itemname = itemname;

    }

    @NonNull
    @Override
    public View getView(final int position, View view, @NonNull ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new tile is inflated on every call instead of reusing the view argument, and the
        // typeface is loaded from assets each time.
        View rowView = inflater.inflate(R.layout.appoint_service_tile, null, true);
        Typeface roboto = Utilities.getRoboto(context);
        TextView serName = (TextView) rowView.findViewById(R.id.serviceNameTile);
        serName.setTypeface(roboto);
        serName.setText(itemname[position]);

        return rowView;

    }
}
