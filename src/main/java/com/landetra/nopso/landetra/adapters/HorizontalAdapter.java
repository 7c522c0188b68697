/*
 * Shows technicians as a horizontal row of round photos with names. Each bind loads the photo
 * named by the technician's techPic from a remote folder through Picasso. It uses the default
 * profile picture both as placeholder and as error image, and sets the name in the light typeface.
 * Tapping a photo enlarges that one image to 55dp by changing its layout params and asking for a
 * new layout.
 */
package com.landetra.nopso.landetra.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.Utilities;
import com.landetra.nopso.landetra.dataClasses.Technician;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {
    private List<Technician> horizontalList;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView imageView;
        public TextView techName;

        public MyViewHolder(View view) {
            super(view);
            imageView = (CircleImageView) view.findViewById(R.id.profile_image);
            techName = (TextView) view.findViewById(R.id.techName);
        }
    }


    public HorizontalAdapter(List<Technician> horizontalList, Context context) {
        this.horizontalList = horizontalList;
        this.context =context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.horizontal_item_view, parent, false);



        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Typeface light = Utilities.getLightSans(context);
        Typeface medium = Utilities.getMediumSans(context);
        Typeface regular =Utilities.getRegular(context);

        Uri uri;
        if (horizontalList.get(position).localPath != null)
        {
        uri = Uri.fromFile(new File(horizontalList.get(position).localPath));
        }
        else
        {
            uri = Uri.fromFile(new File("path:null"));
        }
        String imageUri = "http://media.example/salon/technicians/"+horizontalList.get(position).techPic;
        // Calling into() on a recycled view replaces the earlier request for that view, so a slow
        // load for a previous technician does not land on this row.
        Picasso.with(context)
                .load(imageUri)
                .placeholder(context.getResources().getDrawable(R.drawable.user_profile_pic))
                .error(context.getResources().getDrawable(R.drawable.user_profile_pic))
                .into(holder.imageView);
        holder.techName.setText(horizontalList.get(position).techName);
        holder.techName.setTypeface(light);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // convert 55dp to the corresponding pixel value
                final float scale = context.getResources().getDisplayMetrics().density;
                // Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 55 *
                // 1.5 = 82.5, plus 0.5 gives 83 pixels; at density 2.0 the result is 110.
                int pixels = (int) (55 * scale + 0.5f);
                // Both sides get the same value so the circle stays round; requestLayout makes the
                // new size take effect.
                holder.imageView.getLayoutParams().height = pixels;
                holder.imageView.getLayoutParams().width = pixels;
                holder.imageView.requestLayout();
            }
        });
    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }
}
