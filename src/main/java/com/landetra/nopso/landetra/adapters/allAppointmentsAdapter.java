/*
 * Shows salons in a RecyclerView as one scrolling column of header, favourite tiles, a separator
 * and non-favourite tiles. Every row inflates the same combined layout, and binding picks which of
 * its four tiles is visible from the row position and favSize. Binding also sets fonts, the
 * profile picture, and click listeners on the tile's option buttons. Tapping a row updates the
 * shared clickPosition and status fields and then rebinds every row. Each bind then expands the
 * options panel of the tapped row and collapses the panels of all the others.
 */
package com.landetra.nopso.landetra.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.Utilities;
import com.landetra.nopso.landetra.dataClasses.appointmentList;
import com.landetra.nopso.landetra.databases.dbHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Position layout, with favSize 3: 0 is the header, 1 to 3 are favourite tiles, 4 is the
 * separator, and 5 onward are non-favourite tiles.
 */
public class allAppointmentsAdapter extends RecyclerView.Adapter<allAppointmentsAdapter.MyViewHolder> {

    ArrayList<appointmentList> list;
    Activity context;
    dbHelper dbConnection;
    /**
     * Number of favourite rows; it sets where the favourite block ends and where the separator
     * sits.
     */
    private int favSize = 0;
    private int nonFavSize = 0;
    /**
     * Recomputed at the start of every bind as favSize + nonFavSize.
     */
    private int totalSize = 0;
    /**
     * Position of the last tapped row; -1 means none, so no row matches at first.
     */
    private int clickPosition = -1;
    /**
     * 1 while the tapped row's options panel is open, 0 while every panel is closed; it is read
     * together with clickPosition.
     */
    private int status = 0;
    ProgressDialog pd;

    public allAppointmentsAdapter(ArrayList<appointmentList> list, Activity context) {
        this.list = list;
        this.context = context;
        // One database helper per adapter, built from the hosting activity.
        dbConnection = new dbHelper(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same combined layout, whatever its position, and onBindViewHolder
        // hides the tiles it does not need.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.combined_layout, parent, false);
        return new MyViewHolder(v);
    }

    /**
     * Lets the owner preset which row counts as tapped; the next bind expands that row only if
     * status is already 1.
     */
    public void setClickPosition(int x) {
        this.clickPosition = x;
    }

    /**
     * Exactly one of the four tiles is made visible for each position; the options-panel animation
     * and the row click listener are then applied to every row, including the header and
     * separator.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        View firstT = holder.first;
        final View favT = holder.favV;
        View sepT = holder.sepV;
        final View unfavT = holder.unfavV;
        View current = holder.combined;
        totalSize = favSize + nonFavSize;


        // getGothamBold is called but its typeface is not kept.
        Typeface gothamLight = Utilities.getGotham(context);
        Utilities.getGothamBold(context);
        Typeface robotoReg = Utilities.getRoboto(context);

        if (position == 0) {
            firstT.setVisibility(View.VISIBLE);
            favT.setVisibility(View.GONE);
            sepT.setVisibility(View.GONE);
            unfavT.setVisibility(View.GONE);

            TextView textView2 = (TextView) firstT.findViewById(R.id.textView2);
            textView2.setTypeface(robotoReg);

        } else if (position <= favSize) {
            // Positions 1 to favSize show the favourite tile; position 1 maps to list index 0
            // through i = position - 1.
            firstT.setVisibility(View.GONE);
            favT.setVisibility(View.VISIBLE);
            sepT.setVisibility(View.GONE);
            unfavT.setVisibility(View.GONE);
            int i = position - 1;
            //overide for favT
            TextView sNameF = (TextView) favT.findViewById(R.id.salonName);
            TextView sAddrF = (TextView) favT.findViewById(R.id.salonAddress);

            TextView tech1Name = (TextView) favT.findViewById(R.id.tech1Name);
            TextView tech2Name = (TextView) favT.findViewById(R.id.tech2Name);
            TextView tech3Name = (TextView) favT.findViewById(R.id.tech3Name);
            TextView tech1Status = (TextView) favT.findViewById(R.id.tech1Status);
            TextView tech2Status = (TextView) favT.findViewById(R.id.tech2Status);
            TextView tech3Status = (TextView) favT.findViewById(R.id.tech3Status);
            tech1Name.setTypeface(gothamLight);
            tech2Name.setTypeface(gothamLight);
            tech3Name.setTypeface(gothamLight);
            tech1Status.setTypeface(gothamLight);
            tech2Status.setTypeface(gothamLight);
            tech3Status.setTypeface(gothamLight);

            CircularImageView profilePic = (CircularImageView) favT.findViewById(R.id.profilePic);
            Uri img = null;
            // No image Uri is supplied here, so the error drawable set below is the only picture
            // the request names.
            Picasso.with(context)
                    .load(img)
                    .fit()
                    .error(R.drawable.user_profile_pic)
                    .into(profilePic);
            sNameF.setTypeface(gothamLight);
            sAddrF.setTypeface(robotoReg);

            TextView managerTxt = (TextView) favT.findViewById(R.id.managerText);
            managerTxt.setTypeface(robotoReg);
            //override for unfavT

            TextView managerTxt1 = (TextView) unfavT.findViewById(R.id.managerText);
            // The hidden non-favourite tile is styled as well, so a recycled holder that later
            // shows that tile already has its fonts.
            managerTxt1.setTypeface(robotoReg);

            TextView sNameUF = (TextView) unfavT.findViewById(R.id.salonName);
            TextView sAddrUF = (TextView) unfavT.findViewById(R.id.salonAddress);

            sNameUF.setTypeface(gothamLight);
            sAddrUF.setTypeface(robotoReg);

            // The option buttons sit inside the extraOptions panel, which the expand/collapse
            // logic below shows and hides.
            TextView addQ = (TextView) favT.findViewById(R.id.extraOptions).findViewById(R.id.joinQueue);
            addQ.setTypeface(robotoReg);
            addQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });

            TextView addAppoint = (TextView) favT.findViewById(R.id.extraOptions).findViewById(R.id.makeAppoint);
            addAppoint.setTypeface(robotoReg);
            addAppoint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            View call = (View) favT.findViewById(R.id.extraOptions).findViewById(R.id.callView);
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dialog title and the dialled number are the same literal string.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("123456789");
                    builder.setPositiveButton("Call", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // ACTION_DIAL opens the dialer with the number filled in but does not
                            // place the call, so no call permission is used here.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse("tel:" + "123456789"));
                            context.startActivity(callIntent);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel only closes the dialog; nothing is dialled.
                            dialog.cancel();
                        }
                    });
                    builder.show();

                }
            });

        } else if (position == favSize + 1) {
            // The single row right after the favourite block is the separator; with favSize 0 that
            // is position 1.
            firstT.setVisibility(View.GONE);
            favT.setVisibility(View.GONE);
            sepT.setVisibility(View.VISIBLE);
            unfavT.setVisibility(View.GONE);
        } else {
            firstT.setVisibility(View.GONE);
            favT.setVisibility(View.GONE);
            sepT.setVisibility(View.GONE);
            unfavT.setVisibility(View.VISIBLE);
            // Tags the row's root view so non-favourite rows can be told apart by tag.
            current.setTag("NonFav");
            // Maps the position to an index within the non-favourite block: with favSize 3,
            // position 5 gives 0 and position 6 gives 1.
            int i = position - 2 - favSize;

            TextView sNameF = (TextView) unfavT.findViewById(R.id.salonName);
            TextView sAddrF = (TextView) unfavT.findViewById(R.id.salonAddress);

            TextView tech1Name = (TextView) unfavT.findViewById(R.id.tech1Name);
            TextView tech2Name = (TextView) unfavT.findViewById(R.id.tech2Name);
            TextView tech3Name = (TextView) unfavT.findViewById(R.id.tech3Name);
            TextView tech1Status = (TextView) unfavT.findViewById(R.id.tech1Status);
            TextView tech2Status = (TextView) unfavT.findViewById(R.id.tech2Status);
            TextView tech3Status = (TextView) unfavT.findViewById(R.id.tech3Status);
            tech1Name.setTypeface(gothamLight);
            tech2Name.setTypeface(gothamLight);
            tech3Name.setTypeface(gothamLight);
            tech1Status.setTypeface(gothamLight);
            tech2Status.setTypeface(gothamLight);
            tech3Status.setTypeface(gothamLight);

            sNameF.setTypeface(gothamLight);
            sAddrF.setTypeface(robotoReg);

            // In this branch the favourite tile's manager text is styled as well as the visible
            // tile's.
            TextView managerTxt = (TextView) favT.findViewById(R.id.managerText);
            managerTxt.setTypeface(robotoReg);
            //override for unfavT

            TextView managerTxt1 = (TextView) unfavT.findViewById(R.id.managerText);
            managerTxt1.setTypeface(robotoReg);

            TextView sNameUF = (TextView) unfavT.findViewById(R.id.salonName);
            TextView sAddrUF = (TextView) unfavT.findViewById(R.id.salonAddress);


            CircularImageView profilePic = (CircularImageView) unfavT.findViewById(R.id.profilePic);
            Uri img = null;
            Picasso.with(context)
                    .load(img)
                    .fit()
                    .error(R.drawable.user_profile_pic)
                    .into(profilePic);
            sNameUF.setTypeface(gothamLight);
            sAddrUF.setTypeface(robotoReg);

            TextView addQ = (TextView) unfavT.findViewById(R.id.extraOptions).findViewById(R.id.joinQueue);
            addQ.setTypeface(robotoReg);
            addQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });

            TextView addAppoint = (TextView) unfavT.findViewById(R.id.extraOptions).findViewById(R.id.makeAppoint);
            addAppoint.setTypeface(robotoReg);
            addAppoint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // In non-favourite rows the call option has no action.
            View call = (View) unfavT.findViewById(R.id.extraOptions).findViewById(R.id.callView);
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // Both tiles' like images get listeners on every bind, whichever tile is visible.
        favT.findViewById(R.id.likeImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        unfavT.findViewById(R.id.likeImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Only the tapped row expands, and only while status is 1; both tiles' panels are animated
        // because either may be the visible one.
        if (clickPosition == position && status == 1) {
            Animation logoMoveAnimation = AnimationUtils.loadAnimation(context, R.anim.enter);

            favT.findViewById(R.id.extraOptions).startAnimation(logoMoveAnimation);
            unfavT.findViewById(R.id.extraOptions).startAnimation(logoMoveAnimation);
            favT.findViewById(R.id.extraOptions).setVisibility(View.VISIBLE);
            unfavT.findViewById(R.id.extraOptions).setVisibility(View.VISIBLE);
        } else {
            // Every other row runs the exit animation, including rows that were already collapsed.
            Animation logoMoveAnimation = AnimationUtils.loadAnimation(context, R.anim.exit);
            favT.findViewById(R.id.extraOptions).startAnimation(logoMoveAnimation);
            unfavT.findViewById(R.id.extraOptions).startAnimation(logoMoveAnimation);
            // The panels are hidden only after 400 ms so the exit animation can play first; the
            // Handler posts to the looper of the binding thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    favT.findViewById(R.id.extraOptions).setVisibility(View.GONE);
                    unfavT.findViewById(R.id.extraOptions).setVisibility(View.GONE);
                }
            }, 400);
        }
        // Each row's click listener captures its own bind-time position.
        current.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle rules: from closed, any tap opens. When a panel is open, tapping the same
                // row closes it, while tapping another row keeps status 1 and moves the open
                // panel. Example: tap 3 opens 3, tap 5 closes 3 and opens 5, tap 5 again closes
                // everything.
                if (status == 0) {
                    status = 1;
                } else if (status == 1) {
                    if (clickPosition == position) {
                        status = 0;
                    }
                }
                clickPosition = position;
                // A full rebind is needed because the previously open row must also collapse, not
                // only the tapped one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // List entries plus the header and separator positions.
        return list.size() + 2;
    }

    /**
     * Holds the four alternative tiles and the combined root from the shared layout, so binding
     * can switch visibility without further lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        View first, favV, unfavV, sepV, combined;

        MyViewHolder(View view) {
            super(view);
            first = view.findViewById(R.id.first_tile);
            favV = view.findViewById(R.id.fav_tile);
            unfavV = view.findViewById(R.id.unfav_tile);
            sepV = view.findViewById(R.id.separate_tile);
            combined = view.findViewById(R.id.combinedLayout);

        }
    }

}
