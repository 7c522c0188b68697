/*
 * Binds specialOffer items to rows of special_offer_list_item, showing the offer's name, its
 * discount with a percent sign and its details text. getView inflates a row once, caches its three
 * TextViews in a ViewHolder on the tag and makes the s_offer_view divider translucent. Every bind,
 * whether the row is new or recycled, then writes the three fields from the item at that position.
 */
package com.landetra.nopso.landetra.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.Utilities;
import com.landetra.nopso.landetra.dataClasses.salonServices;
import com.landetra.nopso.landetra.dataClasses.specialOffer;

import java.util.ArrayList;

public class specialOfferAdapter extends ArrayAdapter<specialOffer> implements View.OnClickListener{
    Context mContext;
    private ArrayList<specialOffer> dataSet;
    private int lastPosition = -1;
    // View lookup cache
    private static class ViewHolder {
        TextView discount_text, service_name, off_price;
    }
    public specialOfferAdapter(ArrayList<specialOffer> data, Context context) {
        super(context, R.layout.special_offer_list_item, data);
        this.dataSet = data;
        this.mContext=context;

    }
    @Override
    public void onClick(View v) {

        int position=(Integer) v.getTag();
        Object object= getItem(position);
        salonServices dataModel=(salonServices)object;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final specialOffer dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        final specialOfferAdapter.ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {

            viewHolder = new specialOfferAdapter.ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());

            Utilities.getLightSans(mContext);
            Utilities.getMediumSans(mContext);
            Utilities.getRegular(mContext);

            convertView = inflater.inflate(R.layout.special_offer_list_item, parent, false);

            viewHolder.service_name = (TextView) convertView.findViewById(R.id.service_name);
            viewHolder.off_price = (TextView) convertView.findViewById(R.id.off_price);
            viewHolder.discount_text = (TextView) convertView.findViewById(R.id.discount_text);

            View v;
            v = (View) convertView.findViewById(R.id.s_offer_view);

            // The divider background gets alpha 80 out of 255, about 31% opaque, applied once when
            // the row is inflated.
            Drawable d1 = v.getBackground();
            d1.setAlpha(80);
            // Divider visibility is decided here, only when a row is inflated. The row created for
            // the last position, e.g. position 2 in a list of 3, has its divider GONE, and every
            // other newly inflated row has it VISIBLE.
            if ((dataSet.size() - 1) == position) {
                v.setVisibility(View.GONE);
            } else {
                v.setVisibility(View.VISIBLE);
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (specialOfferAdapter.ViewHolder) convertView.getTag();
        }

        lastPosition = position;

        // discount_text receives the offer details, not the discount; the discount goes to
        // off_price.
        viewHolder.discount_text.setText(dataModel.specialOfferDetails);
        // specialOfferDiscount is shown as given with "%" appended, so a discount of 15 shows
        // "15%".
        viewHolder.off_price.setText(dataModel.specialOfferDiscount+"%");
        viewHolder.service_name.setText(dataModel.specailOfferName);


        // Return the completed view to render on screen
        return convertView;
    }
}
