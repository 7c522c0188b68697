/*
 * Lists a salon's technicians, each row with a name in Roboto and a picture. One technician can be
 * marked selected: selectClick stores a position, rPosition reads it back, and getView fades every
 * other row. While the stored position is -1, no row is faded.
 */
package com.landetra.nopso.landetra.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.Utilities;
import com.landetra.nopso.landetra.dataClasses.salonTechs;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class profilePicListAdapter extends ArrayAdapter<salonTechs> {
    ArrayList<salonTechs> techList;

    private final Activity context;
    /**
     * -1 means nothing is selected, and every row is shown at full opacity.
     */
    private int position = -1;

    public profilePicListAdapter(Activity context, ArrayList<salonTechs> techList) {
        super(context, R.layout.profile_pic, techList);
        this.context = context;
        this.techList = techList;
    }

    /**
     * Stores the selection only and does not redraw; callers must refresh the list for the fading
     * to show.
     */
    public void selectClick(int position) {
        this.position = position;
    }

    public int rPosition() {
        return this.position;
    }

    @NonNull
    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call and the recycled view is ignored, so no state
        // carries over between rows.
        View rowView = inflater.inflate(R.layout.profile_pic, null, true);


        TextView txtTitle = (TextView) rowView.findViewById(R.id.personName);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.profile_image);
        // For example, with selection 2, row 2 stays at alpha 1.0 and every other row drops to
        // 0.3.
        if (this.position == -1) {
            rowView.setAlpha(1.0f);
        } else if (this.position == position) {
            rowView.setAlpha(1.0f);
        } else {
            rowView.setAlpha(0.3f);
        }

        Utilities.getGotham(context);
        Utilities.getGothamBold(context);
        Typeface roboto = Utilities.getRoboto(context);

        txtTitle.setText(techList.get(position).tech_name);
        txtTitle.setTypeface(roboto);

        if (techList.get(position).imageBitmap != null) {
            imageView.setImageBitmap(techList.get(position).imageBitmap);
        }
        Uri imageUri;
        // Without a stored path a file URI is still built, and Picasso loads it and on failure
        // shows the placeholder, unless a bitmap was set just above: that one is kept.
        if (techList.get(position).pathOfPic != null) {
            imageUri = Uri.fromFile(new File(techList.get(position).pathOfPic));

        } else
            imageUri = Uri.fromFile(new File("path:null"));


        // Picasso is skipped only when a bitmap exists and there is no path. With both, the file
        // load replaces the bitmap, or the placeholder does if the load fails.
        if (techList.get(position).imageBitmap == null || techList.get(position).pathOfPic != null) {
            Picasso.with(context).load(imageUri)
                    .fit()
                    .error(R.drawable.placeholder)
                    .into(imageView);
        }

        return rowView;

    }
}
