/*
 * Technician picker shown as a horizontal row in which one item at a time is selected. The
 * selection lives in each Technician's height, width and visibility fields, which bind reads. A
 * selected item shows a large photo with name, specialty and availability; the others show only a
 * smaller photo. A tap stores the chosen technician's id and name in static Utilities fields,
 * shrinks every item to 45dp, enlarges the tapped one to 70dp and rebinds the whole list. Because
 * this state sits in the list objects rather than in the views, it survives row recycling.
 */
package com.landetra.nopso.landetra.adapters;

import android.content.Context;
import android.graphics.Color;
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

public class HorizontalAdapterAppointment extends RecyclerView.Adapter<HorizontalAdapterAppointment.MyViewHolder> {
    private List<Technician> horizontalList;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView imageView;
        public TextView techName;
        public TextView speciality;
        public TextView availability;

        public MyViewHolder(View view) {
            super(view);
            imageView = (CircleImageView) view.findViewById(R.id.profile_image);
            techName = (TextView) view.findViewById(R.id.techName);
            speciality = (TextView) view.findViewById(R.id.speciality);
            availability = (TextView) view.findViewById(R.id.availability);
        }
    }


    public HorizontalAdapterAppointment(List<Technician> horizontalList, Context context) {
        this.horizontalList = horizontalList;
        this.context =context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.horizontal_item_view_new, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        Uri uri;
        if (horizontalList.get(position).localPath != null)
        {
        uri = Uri.fromFile(new File(horizontalList.get(position).localPath));
        }
        else
        {
            uri = Uri.fromFile(new File("path:null"));
        }

        holder.techName.setText(horizontalList.get(position).techName);
        final Typeface light = Utilities.getLightSans(context);
        holder.techName.setTypeface(light);
        holder.techName.setTextColor(Color.parseColor("#ffffff"));
        holder.speciality.setTextColor(Color.parseColor("#ffffff"));
        holder.speciality.setTypeface(light);
        holder.speciality.setText("Specialty: "+horizontalList.get(position).specialty);
        // Set before the visibility check; for a selected technician with an empty next available
        // time this text is then replaced by "Availability: N/A".
        holder.availability.setText("Availability: "+Utilities.convertTimeTo12Hours(horizontalList.get(position).next_available_time));

        // Visibility 1 marks the selected item. Its specialty line is hidden when the specialty is
        // the empty string, while its name and availability always show.
        if (horizontalList.get(position).visibility == 1)
        {   if (horizontalList.get(position).specialty.equals(""))
        {
            holder.speciality.setVisibility(View.GONE);
        }
        else

        {
            holder.speciality.setVisibility(View.VISIBLE);
        }
            holder.techName.setVisibility(View.VISIBLE);
            if (horizontalList.get(position).next_available_time.equals("")) {
                holder.availability.setText("Availability: N/A");
            }
            holder.availability.setVisibility(View.VISIBLE);

        }
        else
        {
            // Unselected items hide all three texts and show only the photo.
            holder.speciality.setVisibility(View.GONE);
            holder.techName.setVisibility(View.GONE);
            holder.availability.setVisibility(View.GONE);
        }
        String imageUri = "http://media.example/salon/technicians/"+horizontalList.get(position).techPic;
        Picasso.with(context)
                .load(imageUri)
                .placeholder(context.getResources().getDrawable(R.drawable.user_profile_pic))
                .error(context.getResources().getDrawable(R.drawable.user_profile_pic))
                .into(holder.imageView);

        // convert the dp sizes to the corresponding pixel values
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounded to the nearest pixel: at density 3.0, 45 * 3 + 0.5 = 135.5 becomes 135 pixels
        // and 70 * 3 + 0.5 = 210.5 becomes 210.
        final int pixels = (int) (45 * scale + 0.5f);
        final int pixelsLarge = (int) (70 * scale + 0.5f);
        // The size comes from the model values written by the last tap; before any tap they are
        // whatever the technician objects were created with.
        holder.imageView.getLayoutParams().height = horizontalList.get(position).height;
        holder.imageView.getLayoutParams().width = horizontalList.get(position).width;
        holder.imageView.requestLayout();
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.techId = horizontalList.get(position).techID;
                Utilities.techName = horizontalList.get(position).techName;

                // Every item is reset to small and unselected first, so once the tapped one is
                // marked below, exactly one item is selected.
                for (int i=0;i<horizontalList.size();i++) {
                    horizontalList.get(i).height = pixels ;
                    horizontalList.get(i).width = pixels ;
                    horizontalList.get(i).visibility = 0;

                }
                horizontalList.get(position).width = pixelsLarge;
                horizontalList.get(position).height = pixelsLarge;
                horizontalList.get(position).visibility = 1;

                // A full refresh is needed because the tap changed the size and visibility of
                // every item, not only the tapped one.
                notifyDataSetChanged();


            }
        });
    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }
}
