/*
 * Renders a salon list in which every row inflates the same combined layout and shows exactly one
 * of four tiles: a header, a favourite salon, a separator or a non-favourite salon.
 * onBindViewHolder maps the adapter position to a tile and to an index in fav or nonfav, fills the
 * tile, and attaches click handlers for opening profiles, dialling, booking, joining a queue and
 * toggling favourite status. A favourite toggle blocks a worker thread on BaseActivity.getData,
 * then on the UI thread updates the local database through updateLocally, the lists held by
 * MainActivity.mainActivity and this adapter's own lists before refreshing. State is shared
 * through static fields on MainActivity, Utilities and BaseActivity, through preferences, and
 * through the pd field.
 */
package com.landetra.nopso.landetra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.landetra.nopso.landetra.activities.BaseActivity;
import com.landetra.nopso.landetra.activities.inActiveSalons;
import com.landetra.nopso.landetra.activities.selectQueueSerrvices;
import com.landetra.nopso.landetra.dataClasses.FavUnFavSalon;
import com.landetra.nopso.landetra.dataClasses.Salon;
import com.landetra.nopso.landetra.databases.dbHelper;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

/**
 * Row count is always two more than the salons held, because of the header and separator rows. Any
 * change to fav, nonfav or favSize moves every row after it.
 */
class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MyViewHolder> {
    private static final String Tech1_Name = "tech1Name";
    private static final String Tech1_Time = "tech1Time";
    private static final String Tech2_Name = "tech2Name";
    private static final String Tech2_TIme = "tect2Time";
    private static final String Tech3_name = "tech3Name";
    private static final String Tech3_TIme = "tech3Time";
    private static final String S_ADDR = "address";
    private static final String S_NAME = "name";
    private static final String S_STARRED = "starred";
    private static final String S_FEATURED = "featured";
    /**
     * Activity used to start screens, run work back on the UI thread, build dialogs and load
     * images.
     */
    Activity context;
    /**
     * Database helper created once per adapter; updateLocally and checkIfAlreadyExist read and
     * write favourite status through it.
     */
    dbHelper dbConnection;
    /**
     * Progress dialog shared by showProgressDialog and the handlers that dismiss it; each
     * showProgressDialog call replaces it.
     */
    ProgressDialog pd;
    /**
     * The constructor stores the list references it is given, not copies, so changes made here
     * also change the caller's lists and the other way round.
     */
    private ArrayList<Salon> fav;
    private ArrayList<Salon> nonfav;
    /**
     * Cached sizes. onBindViewHolder recomputes them from the lists on each bind, and the
     * favourite toggle handlers adjust them before they refresh.
     */
    private int favSize = 0, nonFavSize = 0, totalSize = 0;
    /**
     * clickPosition is set from outside through setClickPosition; the field status is written back
     * to 0 after each favourite toggle.
     */
    private int clickPosition = -1, status = 0;

    /**
     * Both lists must be non-null, because their sizes are read at once.
     */
    MyRecyclerAdapter(ArrayList<Salon> favList, ArrayList<Salon> nonFavList, Activity activity) {
        fav = favList;
        nonfav = nonFavList;
        favSize = fav.size();
        nonFavSize = nonfav.size();
        totalSize = nonfav.size() + nonfav.size();
        context = activity;
        dbConnection = new dbHelper(activity);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // One layout carries all four tiles, so a recycled holder can be rebound as any row kind.
        // That is why every branch below sets the visibility of all four tiles.
        View combined = LayoutInflater.from(parent.getContext()).inflate(R.layout.combined_layout, parent, false);
        MyViewHolder vh = new MyViewHolder(combined);

        return vh;
    }

    /**
     * Stores a position that onBindViewHolder compares with the row it is binding.
     */
    public void setClickPosition(int x) {
        clickPosition = x;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The whole bind runs inside one try. An exception thrown partway, such as a bad index or
        // an unparsable rating, is logged, and the row is left as filled up to that point.
        try {
            final View firstView = holder.first;
            final View favT = holder.favV;
            View sepT = holder.sepV;
            final View unfavT = holder.unfavV;
            final View current = holder.combined;

            // Sizes are read fresh so the position mapping follows list changes made since the
            // previous bind.
            favSize = fav.size();
            nonFavSize = nonfav.size();
            totalSize = favSize + nonFavSize;
            Typeface sans = Utilities.getLightSans(context);
            Typeface sansBold = Utilities.getMediumSans(context);
            final Typeface regular = Utilities.getRegular(context);
            final Typeface soffer = Utilities.getSpecialOffer(context);
            // Row 0 is the header, then the favourites, one separator row, then the other salons
            if (position == 0) {

                // Header row: only the first tile is shown and only its title font is set.
                firstView.setVisibility(View.VISIBLE);
                favT.setVisibility(View.GONE);
                sepT.setVisibility(View.GONE);
                unfavT.setVisibility(View.GONE);
                TextView textView2 = (TextView) firstView.findViewById(R.id.textView2);
                textView2.setTypeface(regular);

            } else if (position <= favSize) {
                firstView.setVisibility(View.GONE);
                favT.setVisibility(View.VISIBLE);
                sepT.setVisibility(View.GONE);
                unfavT.setVisibility(View.GONE);

                // Favourite rows start at position 1, so with three favourites, positions 1 to 3
                // map to fav indices 0 to 2.
                final int favPosition = position - 1;
                TextView sNameF = (TextView) favT.findViewById(R.id.salonName);
                final TextView sAddrF = (TextView) favT.findViewById(R.id.salonAddress);

                TextView specialOffer = (TextView) favT.findViewById(R.id.special_offer);
                RelativeLayout specail_offer_view = (RelativeLayout) favT.findViewById(R.id.specail_offer);
                TextView spaciality = (TextView) favT.findViewById(R.id.spaciality);
                SimpleRatingBar ratingBar1 = (SimpleRatingBar) favT.findViewById(R.id.ratingBar1);
                TextView tech1Name = (TextView) favT.findViewById(R.id.tech1Name);
                TextView tech2Name = (TextView) favT.findViewById(R.id.tech2Name);
                TextView tech3Name = (TextView) favT.findViewById(R.id.tech3Name);
                TextView tech1Status = (TextView) favT.findViewById(R.id.tech1Status);
                TextView tech2Status = (TextView) favT.findViewById(R.id.tech2Status);
                TextView tech3Status = (TextView) favT.findViewById(R.id.tech3Status);
                tech1Name.setTypeface(regular);
                tech2Name.setTypeface(regular);
                tech3Name.setTypeface(regular);
                tech1Status.setTypeface(regular);
                tech2Status.setTypeface(regular);
                tech3Status.setTypeface(regular);
                spaciality.setTypeface(regular);
                sNameF.setTypeface(regular);
                specialOffer.setTypeface(soffer);
                specialOffer.setText("Special offer");
               String salSpecialOffer=fav.get(favPosition).sal_active_promotions;
               // The offer banner is hidden when the promotions value is null or "0" and is shown
               // otherwise.
               if(salSpecialOffer!=null)
               {
                   if (!salSpecialOffer.equals("0"))
                   {
                      if (fav.get(favPosition).sal_active_promotions.equals("0") && fav.get(favPosition).sal_active_promotions.equals(""))
                      {
                          specail_offer_view.setVisibility(View.GONE);
                      }
                      else
                      {
                          specail_offer_view.setVisibility(View.VISIBLE);
                      }
                   }
                   else
                   {
                       specail_offer_view.setVisibility(View.GONE);
                   }
               }
               else
               {
                   specail_offer_view.setVisibility(View.GONE);

               }

                // Name and specialty come straight from the salon record; the specialty gets a
                // fixed label in front.
                sNameF.setText(fav.get(favPosition).salname);
               spaciality.setText("Speciality: "+fav.get(favPosition).salSpecialty);

                // A null, empty or "0" rating shows five stars. Any other value is parsed as a
                // float, and a non-numeric value throws NumberFormatException, which the outer
                // catch logs.
                String salRating=fav.get(favPosition).sal_rating;
                if(salRating!=null)
                {
                    if(!salRating.equals(""))
                    {
                        if(!fav.get(favPosition).sal_rating.equals("0"))
                        {
                            ratingBar1.setRating(Float.parseFloat(fav.get(favPosition).sal_rating));
                        }
                        else
                        {
                            ratingBar1.setRating(5f);
                        }
                    }
                    else
                    {
                        ratingBar1.setRating(5f);
                    }
                }
                else
                {
                    ratingBar1.setRating(5f);
                }

                String searchKeyWord = fav.get(favPosition).search_keyword;
                // With a search active and non-empty, the address line shows the highlighted
                // keyword snippet from getSelectedSearch. An empty snippet, or any exception here
                // (for example a null search_keyword), falls back to the plain address.
                try {
                    if (MainActivity.searchSelected) {

                        searchKeyWord = searchKeyWord.toLowerCase();
                        // This lower-cases the shared static MainActivity.userSearch in place, so
                        // every later reader sees the lower-cased text.
                        MainActivity.userSearch = MainActivity.userSearch.toLowerCase();
                        if (MainActivity.userSearch.length() > 0) {
                            String searchDes = getSelectedSearch(searchKeyWord, MainActivity.userSearch);

                            if (searchDes.length() != 0) {
                                sAddrF.setText(Html.fromHtml(searchDes));
                            } else {
                                sAddrF.setText(fav.get(favPosition).salAddress);
                            }
                        } else {
                            sAddrF.setText(fav.get(favPosition).salAddress);
                        }
                    } else {
                        sAddrF.setText(fav.get(favPosition).salAddress);

                    }
                } catch (Exception e) {
                    sAddrF.setText(fav.get(favPosition).salAddress);

                }
                if (fav.get(favPosition).sal_active_promotions != null) {
                    if (!fav.get(favPosition).sal_active_promotions.equals("0")) {

                    }
                }
                // The three technician name and time pairs are copied as they are from the salon
                // record.
                tech1Name.setText(fav.get(favPosition).tech1Name);
                tech2Name.setText(fav.get(favPosition).tech2Name);
                tech3Name.setText(fav.get(favPosition).tech3Name);
                tech1Status.setText(fav.get(favPosition).tech1Time);
                tech2Status.setText(fav.get(favPosition).tech2Time);
                tech3Status.setText(fav.get(favPosition).tech3Time);

                CircleImageView profilePic = (CircleImageView) favT.findViewById(R.id.profilePic);
                Uri newUri=null;
                if(fav.get(favPosition).salPicPath!=null)
                {
                   newUri=Uri.fromFile(new File(fav.get(favPosition).salPicPath));
                }
               else{
                   newUri=Uri.fromFile(new File("path:null"));
                }
                // The remote picture name is appended to a fixed base path. Picasso shows the
                // default profile drawable while the image loads and when it fails.
                String imageUri="http://images.example/salon/salonimages/"+fav.get(favPosition).salPic;
                Picasso.with(context).load(imageUri).placeholder(context.getResources().getDrawable(R.drawable.user_profile_pic)).error(context.getResources().getDrawable(R.drawable.user_profile_pic)).into(profilePic);
                sNameF.setTypeface(regular);
                sAddrF.setTypeface(regular);
                TextView managerTxt = (TextView) favT.findViewById(R.id.managerText);
                managerTxt.setTypeface(regular);
                TextView managerTxt1 = (TextView) unfavT.findViewById(R.id.managerText);
                managerTxt1.setTypeface(regular);
                TextView sNameUF = (TextView) unfavT.findViewById(R.id.salonName);
                TextView sAddrUF = (TextView) unfavT.findViewById(R.id.salonAddress);
                RelativeLayout layout = (RelativeLayout) favT.findViewById(R.id.specail_offer);
                TextView specialOfferUn = (TextView) unfavT.findViewById(R.id.special_offer);
                sNameUF.setTypeface(regular);
                sAddrUF.setTypeface(regular);
                specialOfferUn.setTypeface(soffer);


                // With no network, tapping the tile only shows the no-internet message. Otherwise
                // the salon's salStatus picks the screen, and salStatus must be non-null because
                // equals is called on it.
                favT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (MyRecyclerAdapter.this.isNetworkAvailable()) {


                            // Any salStatus other than "0" opens the full profile with booking
                            // enabled; "0" opens inActiveSalons, which gets the zip code instead
                            // of the id and coordinates.
                            if (!fav.get(favPosition).salStatus.equals("0")) {
                                Intent intent = new Intent(context, profileActivity.class);
                                intent.putExtra("isAppointment", true);
                                // The future-booking window is passed through a static field on
                                // Utilities, not as an intent extra, so it must be set before the
                                // profile screen reads it.
                                Utilities.futureDays=fav.get(favPosition).salFutureAppDays;
                                intent.putExtra("specialty", fav.get(favPosition).salSpecialty);
                                intent.putExtra("reviews", fav.get(favPosition).sal_reviews);
                                intent.putExtra("ratings", fav.get(favPosition).sal_rating);

                                intent.putExtra("salPicName", fav.get(favPosition).salPic);
                                intent.putExtra("salName", fav.get(favPosition).salname);
                                intent.putExtra("salAddress", fav.get(favPosition).salAddress);
                                intent.putExtra("salPhone", fav.get(favPosition).salPhone);
                                intent.putExtra("salLat", fav.get(favPosition).salLat);
                                intent.putExtra("salLan", fav.get(favPosition).salLan);
                                intent.putExtra("salId", fav.get(favPosition).salId);

                                context.startActivity(intent);
                                // overridePendingTransition is applied right after startActivity,
                                // which is where Android expects it for the slide animation to
                                // take effect.
                                context.overridePendingTransition(R.animator.righttoleft, R.animator.lefttoright);
                            } else {
                                Intent intent = new Intent(context, inActiveSalons.class);
                                intent.putExtra("salPicName", fav.get(favPosition).salPic);
                                intent.putExtra("specialty", fav.get(favPosition).salSpecialty);
                                intent.putExtra("reviews", fav.get(favPosition).sal_reviews);
                                intent.putExtra("ratings", fav.get(favPosition).sal_rating);
                                intent.putExtra("salName", fav.get(favPosition).salname);
                                intent.putExtra("salAddress", fav.get(favPosition).salAddress);
                                intent.putExtra("salPhone", fav.get(favPosition).salPhone);
                                intent.putExtra("salZip", fav.get(favPosition).salZip);
                                context.startActivity(intent);
                                context.overridePendingTransition(R.animator.righttoleft, R.animator.lefttoright);

                            }

                        } else {
                            MainActivity.mainActivity.showCustomMessage(Utilities.no_internet);
                        }

                    }
                });

                TextView addAppoint = (TextView) favT.findViewById(R.id.extraOptions).findViewById(R.id.makeAppoint);
                addAppoint.setTypeface(regular);

                addAppoint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A stored appointment status of "1" or "2" sends the user to the existing
                        // appointments screen instead of starting a new booking.
                        String status = Utilities.getDataToPrefferences("AppointmentStatus", context);
                        if (status.equals("1") || status.equals("2")) {
                            Intent i = new Intent(context, Appointments.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            context.startActivity(i);
                            context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        } else {
                            // The booking screen is opened by getAppointmentListFromServer, which
                            // fetches the slot data first and starts its own SetAppointments
                            // intent with the same name and address.
                            Intent i = new Intent(context, SetAppointments.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            i.putExtra("name", sNameF.getText());
                            i.putExtra("addr", sAddrF.getText());
                            String salId=fav.get(favPosition).salId;
                            i.putExtra("appType", "new");
                            // The displayed name and address are passed along. During a search the
                            // address text may be the plain text of the highlighted snippet, not
                            // the stored address.
                            getAppointmentListFromServer(salId,sNameF.getText().toString(),sAddrF.getText().toString());
                        }
                    }
                });

                View call = favT.findViewById(R.id.extraOptions).findViewById(R.id.callView);

                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Dialog titled with the salon's phone. Call opens the dialer with a tel:
                        // URI through ACTION_DIAL, which fills in the number without placing the
                        // call; Cancel closes the dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);

                        builder.setTitle(fav.get(favPosition).salPhone);

                        builder  .setPositiveButton("Call", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        intent.setData(Uri.parse("tel:" + fav.get(favPosition).salPhone));
                                        context.startActivity(intent);

                                    }
                                });

                        builder  .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                        builder.show();


                    }
                });
            } else if (position == favSize + 1) {
                // Separator row, which sits at favSize + 1, right after the last favourite.
                firstView.setVisibility(View.GONE);
                favT.setVisibility(View.GONE);
                sepT.setVisibility(View.VISIBLE);
                unfavT.setVisibility(View.GONE);


            } else {
                // Every position past the separator is a non-favourite salon.
                firstView.setVisibility(View.GONE);
                favT.setVisibility(View.GONE);
                sepT.setVisibility(View.GONE);
                unfavT.setVisibility(View.VISIBLE);
                current.setTag("NonFav");
                // Subtracting the header, the separator and the favourites gives the index. With
                // favSize 3, position 5 maps to nonfav index 0 and position 7 to index 2.
                final int nonFavPosition = position - 2 - favSize;

                SimpleRatingBar ratingBar1 = (SimpleRatingBar) unfavT.findViewById(R.id.ratingBar1);
                TextView sNameF = (TextView) unfavT.findViewById(R.id.salonName);
                TextView specialty = (TextView) unfavT.findViewById(R.id.spaciality);
                TextView sAddrF = (TextView) unfavT.findViewById(R.id.salonAddress);
                RelativeLayout specail_offer_view = (RelativeLayout) unfavT.findViewById(R.id.specail_offer);
                TextView sOffer = (TextView) unfavT.findViewById(R.id.special_offer);
                sNameF.setText(nonfav.get(nonFavPosition).salname);
                specialty.setText("Speciality "+nonfav.get(nonFavPosition).salSpecialty);

                // The banner is hidden when the value is null or exactly "0". Every other value,
                // the empty string included, shows it.
                if (nonfav.get(nonFavPosition).sal_active_promotions != null)
                {
                    if (nonfav.get(nonFavPosition).sal_active_promotions.equals("0") && !nonfav.get(nonFavPosition).sal_active_promotions.equals(""))
                    {
                        specail_offer_view.setVisibility(View.GONE);
                    }
                    else
                    {
                        specail_offer_view.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    specail_offer_view.setVisibility(View.GONE);

                }

                TextView tech1Name = (TextView) unfavT.findViewById(R.id.tech1Name);
                TextView tech2Name = (TextView) unfavT.findViewById(R.id.tech2Name);
                TextView tech3Name = (TextView) unfavT.findViewById(R.id.tech3Name);
                TextView tech1Status = (TextView) unfavT.findViewById(R.id.tech1Status);
                TextView tech2Status = (TextView) unfavT.findViewById(R.id.tech2Status);
                TextView tech3Status = (TextView) unfavT.findViewById(R.id.tech3Status);

                // Same rating rule as the favourite tile: null, empty or "0" gives five stars, and
                // other text is parsed as a float.
                String salRating=nonfav.get(nonFavPosition).sal_rating;
                if(salRating!=null)
                {
                    if(!salRating.equals(""))
                    {
                        if(!nonfav.get(nonFavPosition).sal_rating.equals("0"))
                        {
                            ratingBar1.setRating(Float.parseFloat(nonfav.get(nonFavPosition).sal_rating));
                        }
                        else
                        {
                            ratingBar1.setRating(5f);
                        }
                    }
                    else
                    {
                        ratingBar1.setRating(5f);
                    }
                }
                else
                {
                    ratingBar1.setRating(5f);

                }
                sNameF.setText(nonfav.get(nonFavPosition).salname);
                // Same search highlighting and fallback as the favourite tile, with the snippet
                // logged.
                String searchKeyWord = nonfav.get(nonFavPosition).search_keyword;
                try {
                    if (MainActivity.searchSelected) {

                        searchKeyWord = searchKeyWord.toLowerCase();
                        MainActivity.userSearch = MainActivity.userSearch.toLowerCase();
                        if (MainActivity.userSearch.length() > 0) {
                            String searchDes = getSelectedSearch(searchKeyWord, MainActivity.userSearch);
                            Log.e("userSearch12", MainActivity.userSearch + "search_desc:" + searchDes);


                            if (searchDes.length() != 0) {
                                sAddrF.setText(Html.fromHtml(searchDes));
                            } else {
                                sAddrF.setText(nonfav.get(nonFavPosition).salAddress);
                            }
                        } else {
                            sAddrF.setText(nonfav.get(nonFavPosition).salAddress);
                        }
                    } else {
                        sAddrF.setText(nonfav.get(nonFavPosition).salAddress);

                    }
                } catch (Exception e) {
                    sAddrF.setText(nonfav.get(nonFavPosition).salAddress);

                }


                // Technician names and times are filled the same way as on the favourite tile.
                tech1Name.setText(nonfav.get(nonFavPosition).tech1Name);
                tech2Name.setText(nonfav.get(nonFavPosition).tech2Name);
                tech3Name.setText(nonfav.get(nonFavPosition).tech3Name);
                tech1Status.setText(nonfav.get(nonFavPosition).tech1Time);
                tech2Status.setText(nonfav.get(nonFavPosition).tech2Time);
                tech3Status.setText(nonfav.get(nonFavPosition).tech3Time);
                tech1Name.setTypeface(regular);
                tech2Name.setTypeface(regular);
                tech3Name.setTypeface(regular);
                tech1Status.setTypeface(regular);
                tech2Status.setTypeface(regular);
                tech3Status.setTypeface(regular);
                specialty.setTypeface(regular);
                sNameF.setTypeface(regular);
                sAddrF.setTypeface(regular);
                sOffer.setTypeface(soffer);

                // Same network check and active or inactive routing as the favourite tile, using
                // the nonfav record. The phone number and coordinates are logged before launch.
                unfavT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (MyRecyclerAdapter.this.isNetworkAvailable()) {

                            if (!nonfav.get(nonFavPosition).salStatus.equals("0")) {
                                Intent intent = new Intent(context, profileActivity.class);
                                Utilities.futureDays=nonfav.get(nonFavPosition).salFutureAppDays;

                                intent.putExtra("isAppointment", true);
                                intent.putExtra("salPicName", nonfav.get(nonFavPosition).salPic);
                                intent.putExtra("specialty", nonfav.get(nonFavPosition).salSpecialty);
                                intent.putExtra("reviews", nonfav.get(nonFavPosition).sal_reviews);
                                intent.putExtra("ratings", nonfav.get(nonFavPosition).sal_rating);
                                intent.putExtra("salName", nonfav.get(nonFavPosition).salname);
                                intent.putExtra("salAddress", nonfav.get(nonFavPosition).salAddress);
                                intent.putExtra("salPhone", nonfav.get(nonFavPosition).salPhone);
                                intent.putExtra("salLat", nonfav.get(nonFavPosition).salLat);
                                intent.putExtra("salLan", nonfav.get(nonFavPosition).salLan);
                                intent.putExtra("salId", nonfav.get(nonFavPosition).salId);
                                Log.e("salPhone","R"+nonfav.get(nonFavPosition).salPhone);
                                Log.e("salLat","R"+nonfav.get(nonFavPosition).salLat);
                                Log.e("salLan","R"+nonfav.get(nonFavPosition).salLan);

                                context.startActivity(intent);
                                context.overridePendingTransition(R.animator.righttoleft, R.animator.lefttoright);
                            } else {
                                Intent intent = new Intent(context, inActiveSalons.class);
                                intent.putExtra("salPicName", nonfav.get(nonFavPosition).salPic);
                                intent.putExtra("specialty", nonfav.get(nonFavPosition).salSpecialty);
                                intent.putExtra("reviews", nonfav.get(nonFavPosition).sal_reviews);
                                intent.putExtra("ratings", nonfav.get(nonFavPosition).sal_rating);
                                intent.putExtra("salName", nonfav.get(nonFavPosition).salname);
                                intent.putExtra("salAddress", nonfav.get(nonFavPosition).salAddress);
                                intent.putExtra("salPhone", nonfav.get(nonFavPosition).salPhone);
                                intent.putExtra("salZip", nonfav.get(nonFavPosition).salZip);
                                Log.e("salPhoneH1H1","R"+nonfav.get(nonFavPosition).salPhone);

                                context.startActivity(intent);
                                context.overridePendingTransition(R.animator.righttoleft, R.animator.lefttoright);

                            }

                        } else {
                            MainActivity.mainActivity.showCustomMessage(Utilities.no_internet);
                        }

                    }
                });


                TextView managerTxt = (TextView) favT.findViewById(R.id.managerText);
                managerTxt.setTypeface(regular);
                TextView managerTxt1 = (TextView) unfavT.findViewById(R.id.managerText);

                managerTxt1.setTypeface(regular);
                TextView sNameUF = (TextView) unfavT.findViewById(R.id.salonName);
                TextView sAddrUF = (TextView) unfavT.findViewById(R.id.salonAddress);
                RelativeLayout layout = (RelativeLayout) unfavT.findViewById(R.id.specail_offer);
                TextView sofferUn = (TextView) unfavT.findViewById(R.id.special_offer);

                CircleImageView profilePic = (CircleImageView) unfavT.findViewById(R.id.profilePic);
                TextView spaciality = (TextView) favT.findViewById(R.id.spaciality);
                spaciality.setTypeface(regular);
                sNameUF.setTypeface(regular);
                Uri newUri=null;

                if(nonfav.get(nonFavPosition).salPicPath!=null)
                {
                    newUri=Uri.fromFile(new File(nonfav.get(nonFavPosition).salPicPath));

                }
                else
                {
                    newUri=Uri.fromFile(new File("path:null"));
                }

                // The picture is loaded the same way as on the favourite tile, with the default
                // drawable used as placeholder and on error.
                String imageUri="http://images.example/salon/salonimages/"+nonfav.get(nonFavPosition).salPic;

                Picasso.with(context).load(imageUri).placeholder(context.getResources().getDrawable(R.drawable.user_profile_pic)).error(context.getResources().getDrawable(R.drawable.user_profile_pic)).into(profilePic);
                sNameUF.setTypeface(regular);
                sAddrUF.setTypeface(regular);
                sofferUn.setTypeface(soffer);
                // Join-queue button, shown only on non-favourite tiles.
                final TextView addQ = (TextView) unfavT.findViewById(R.id.extraOptions).findViewById(R.id.joinQueue);
                addQ.setTypeface(regular);

                addQ.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // notAlreadyInQueue reads the "StatusOfQueue" preference. When it reports
                        // that a queue is already joined, only a message is shown and nothing is
                        // stored.
                        if(notAlreadyInQueue())
                        {
                            addQ.setText("Joined");
                            // The queue status, salon name and salon address are kept in
                            // preferences, taken from the tile's displayed text before the
                            // services are fetched.
                            Utilities.saveDataToPrefferences("QueueStatus","1",context);
                            Utilities.saveDataToPrefferences("QueueSalonName",sNameUF.getText().toString(),context);
                            Utilities.saveDataToPrefferences("QueueSalonAddr",sAddrUF.getText().toString(),context);
                            addQ.setText("Joined");
                            String sname=sNameUF.getText().toString();
                            String queueSalonAddr=sAddrUF.getText().toString();
                            context.overridePendingTransition(0, 0);
                            String salId=nonfav.get(nonFavPosition).salId;

                            // Fetches the salon's services in the background and then opens the
                            // service selection screen.
                            fetchServicesFromServer(sname,queueSalonAddr,salId);


                        }
                        else
                        {
                            MainActivity.mainActivity.showCustomMessage("You are already in a queue, to join this queue leave the queue you already in");
                        }

                    }
                });

                final TextView addAppoint = (TextView) unfavT.findViewById(R.id.extraOptions).findViewById(R.id.makeAppoint);
                addAppoint.setTypeface(regular);

                addAppoint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same appointment-status routing as the favourite tile, except that the
                        // Appointments path here sets no fade transition.
                        String status = Utilities.getDataToPrefferences("AppointmentStatus", context);
                        if (status.equals("1") || status.equals("2")) {
                            Intent i = new Intent(context, Appointments.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            context.startActivity(i);
                        } else {
                            Intent i = new Intent(context, SetAppointments.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            i.putExtra("name", sNameUF.getText());
                            i.putExtra("addr", sAddrUF.getText());
                            String salId=nonfav.get(nonFavPosition).salId;
                            getAppointmentListFromServer(salId,sNameUF.getText().toString(),sAddrUF.getText().toString());
                        }

                    }
                });
                // Unlike the favourite tile, this dialog has a fixed title, and both of its
                // buttons only close it without opening the dialer.
                View call = unfavT.findViewById(R.id.extraOptions).findViewById(R.id.callView);

                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);

                        builder.setTitle("123456789");

                        builder    .setPositiveButton("Call", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                        builder  .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                        builder.show();
                    }
                });
            }


            // Unfavourite handler. Listeners go onto both tiles on every bind, but only the
            // visible tile receives taps, because a GONE view takes no touches.
            favT.findViewById(R.id.fav_new_touch).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Worked out at tap time from the position captured when this row was bound.
                    final int favPosition = position - 1;
                    if (isNetworkAvailable()) {
                        showProgressDialog();
                        // MainActivity.shouldCancelRequest stays true while the request is in
                        // flight and is reset once get() returns. If an exception is thrown, it
                        // stays true.
                        MainActivity.shouldCancelRequest = true;
                        Thread thread = new Thread(new Runnable() {
                            public void run() {
                                String output = "";

                                try {
                                    // execute("").get() blocks this worker thread until the
                                    // request finishes; "0" in the payload marks the salon as no
                                    // longer favourite. On an exception the stack trace is printed
                                    // and no list or database change is made.
                                    output = new BaseActivity.getData(context, getInputListFavUn(fav.get(favPosition).salId, "0")).execute("").get();
                                    MainActivity.shouldCancelRequest = false;

                                    // Lists, the database and views are all changed on the UI
                                    // thread, after the request has returned.
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Writes status "0" to the local favourite table. For
                                            // a "server" salon this also deletes its stored salon
                                            // row.
                                            updateLocally(fav.get(favPosition).salId, "0", fav.get(favPosition));
                                            MainActivity.searchInput = true;
                                            ArrayList<Salon> temp = new ArrayList<Salon>();
                                            // temp collects the salon that will lead the new
                                            // non-favourite list. During a search it is always
                                            // added; otherwise only salons whose type is not
                                            // "server" are added, so a server salon that is
                                            // unfavourited leaves the list.
                                            if (MainActivity.searchSelected) {

                                                temp.add(fav.get(position - 1));

                                            } else {
                                                if (!fav.get(favPosition).salType.equals("server")) {
                                                    temp.add((fav.get(position - 1)));
                                                }
                                            }
                                            // A "server" salon is removed from both the
                                            // searched-favourite list and MainActivity's favourite
                                            // list. Any other salon moves from MainActivity's
                                            // favourite list to its non-favourite list, unless it
                                            // is already there.
                                            if (fav.get(favPosition).salType.equals("server")) {
                                                removeSalonFromMainLists(fav.get(favPosition).salId);
                                            } else {
                                                if (!alreadyInNonFav(fav.get(favPosition).salId)) {
                                                    Log.e("ThisBlock","elseRunning");
                                                    MainActivity.mainActivity.nonFavSalonList.add(fav.get(favPosition));
                                                    for (int i = 0; i < MainActivity.mainActivity.favSalonList.size(); i++) {
                                                        if (fav.get(favPosition).salId.equals(MainActivity.mainActivity.favSalonList.get(i).salId)) {
                                                            MainActivity.mainActivity.favSalonList.remove(i);
                                                        }
                                                    }
                                                }

                                            }
                                            // nonfav now points to a new list with the moved salon
                                            // in front, so from here on it is no longer the list
                                            // passed to the constructor.
                                            temp.addAll(nonfav);
                                            nonfav = temp;
                                            // Example: with three favourites, a tap on position 2
                                            // removes fav[1] and leaves favSize at 2. The removed
                                            // salon sits at nonfav[0] until the lists are sorted.
                                            favSize--;
                                            fav.remove(position - 1);
                                            nonFavSize++;
                                            // While any salon remains, the tiles of this holder
                                            // are flipped and both lists are re-sorted with
                                            // Utilities.sortListFav. During a search the row is
                                            // also reported as moved to favSize + 2.
                                            if(fav.size()!=0||nonfav.size()!=0)
                                            {
                                                if(MainActivity.searchSelected)
                                                {
                                                    notifyItemMoved(position, favSize + 2);
                                                }
                                                Log.e("this","0");
                                                unfavT.setVisibility(View.VISIBLE);
                                                favT.setVisibility(View.GONE);
                                                Utilities.sortListFav(fav);
                                                Utilities.sortListFav(nonfav);
                                            }


                                            status = 0;
                                            Log.e("here","endsize"+"Fav"+fav.size()+"sizenonfav"+nonfav.size());

                                            // When both lists still hold salons, the whole list
                                            // refreshes. When both are empty, the tiles are hidden
                                            // and MainActivity.bothListClear is called; otherwise
                                            // the list refreshes as well.
                                            if (fav.size() != 0 && nonfav.size() != 0) {
                                                notifyDataSetChanged();
                                            } else {
                                                if (fav.size() == 0 && nonfav.size() == 0) {
                                                    Log.e("thisR2R2","1");
                                                    unfavT.setVisibility(View.GONE);
                                                    favT.setVisibility(View.GONE);
                                                    MainActivity.mainActivity.bothListClear();
                                                } else {

                                                    if (MainActivity.mainActivity.favSalonList.size() == 0) {
                                                        Log.e("thisR2R2","2");
                                                        unfavT.setVisibility(View.VISIBLE);
                                                        favT.setVisibility(View.GONE);
                                                    } else {
                                                        Log.e("thisR2R2","3");
                                                    }
                                                    notifyDataSetChanged();
                                                }
                                                // Outside a search, a list emptied here also clears
                                                // the matching list held by MainActivity.
                                                if (!MainActivity.searchSelected)
                                                {
                                                    if (fav.size() == 0)
                                                    {
                                                        Log.e("FavR1R1","1");
                                                        MainActivity.mainActivity.favSalonList.clear();
                                                    }
                                                    if (nonfav.size() == 0)
                                                    {
                                                        Log.e("FavR1R1","2");
                                                        MainActivity.mainActivity.nonFavSalonList.clear();
                                                    }

                                                }
                                            }
                                            // pd refers to whichever dialog showProgressDialog
                                            // created most recently.
                                            if (pd.isShowing())
                                                pd.dismiss();
                                        }
                                    });


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        thread.start();
                    } else {
                        MainActivity.mainActivity.showCustomMessage(Utilities.no_internet);

                    }

                }
            });
            // Favourite handler for non-favourite tiles; it mirrors the unfavourite flow and sends
            // status "1".
            unfavT.findViewById(R.id.fav_new_touch).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the favSize field as it stands at tap time, which the unfavourite
                    // handler may have changed since this row was bound.
                    final int nonFavPosition = position - 2 - favSize;
                    if (isNetworkAvailable()) {
                        showProgressDialog();
                        MainActivity.shouldCancelRequest = true;
                        Thread thread = new Thread(new Runnable() {
                            public void run() {
                                String output = "";
                                try {
                                    // Blocks the worker thread until the request returns. On an
                                    // exception nothing below runs.
                                    output = new BaseActivity.getData(context, getInputListFavUn(nonfav.get(nonFavPosition).salId, "1")).execute("").get();
                                    MainActivity.shouldCancelRequest = false;

                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Writes status "1" locally. For a "server" salon it
                                            // also stores the salon row and adds the salon to
                                            // Utilities.searchedFavSalon.
                                            updateLocally(nonfav.get(nonFavPosition).salId, "1", nonfav.get(nonFavPosition));
                                            MainActivity.searchInput = true;
                                            // The salon is added to MainActivity's favourite list
                                            // unless already() finds its id there. Only a salon
                                            // that is not of type "server" during a search, or any
                                            // salon outside a search, is also taken out of
                                            // MainActivity's non-favourite list.
                                            if (MainActivity.searchSelected) {
                                                if (nonfav.get(nonFavPosition).salType.equals("server")) {
                                                    if (!already(nonfav.get(nonFavPosition).salId)) {

                                                        MainActivity.mainActivity.favSalonList.add((nonfav.get(nonFavPosition)));
                                                    }

                                                } else {

                                                    if (!already(nonfav.get(nonFavPosition).salId)) {
                                                        MainActivity.mainActivity.favSalonList.add((nonfav.get(nonFavPosition)));
                                                        for (int i = 0; i < MainActivity.mainActivity.nonFavSalonList.size(); i++) {
                                                            if (nonfav.get(nonFavPosition).salId.equals(MainActivity.mainActivity.nonFavSalonList.get(i).salId)) {
                                                                MainActivity.mainActivity.nonFavSalonList.remove(i);
                                                            }
                                                        }
                                                    }
                                                    Log.e("DoSomething", "here");
                                                }
                                            } else {
                                                if (!already(nonfav.get(nonFavPosition).salId)) {

                                                    MainActivity.mainActivity.favSalonList.add(nonfav.get(nonFavPosition));
                                                    for (int i = 0; i < MainActivity.mainActivity.nonFavSalonList.size(); i++) {
                                                        if (nonfav.get(nonFavPosition).salId.equals(MainActivity.mainActivity.nonFavSalonList.get(i).salId)) {
                                                            MainActivity.mainActivity.nonFavSalonList.remove(i);
                                                        }
                                                    }

                                                }
                                            }
                                            // Reports the row as moved to the slot just after the
                                            // last favourite, using favSize from before the
                                            // increment.
                                            notifyItemMoved(position, favSize + 1);

                                            // The increment must come first, because the index
                                            // below relies on it. With favSize 2 and position 6,
                                            // favSize becomes 3 and 6 - 1 - 3 = 2, the same as
                                            // nonFavPosition 6 - 2 - 2.
                                            favSize++;
                                            fav.add(nonfav.get(position - 1 - favSize));
                                            nonfav.remove(position - 1 - favSize);
                                            nonFavSize--;
                                            unfavT.setVisibility(View.GONE);
                                            favT.setVisibility(View.VISIBLE);
                                            status = 0;
                                            Utilities.sortListFav(fav);
                                            Utilities.sortListFav(nonfav);
                                            // A full refresh follows the sort, so the move
                                            // reported above is replaced by a rebind of every row.
                                            notifyDataSetChanged();
                                            if (pd.isShowing())
                                                pd.dismiss();
                                        }
                                    });


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        thread.start();
                    } else {
                        MainActivity.mainActivity.showCustomMessage(Utilities.no_internet);
                    }
                }
            });

            if (clickPosition == position && status == 1) {
                Intent intent = new Intent(context, profileActivity.class);
            }

            current.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        } catch (Exception e) {
            // Logged and swallowed; the rest of the bind is skipped for this row.
            Log.e("Exception", e.toString());
        }

    }

    /**
     * Linear scan of MainActivity's favourite list by salon id that stops at the first match.
     * Every entry must have a non-null salId.
     */
    private boolean already(String salId) {

        boolean already = false;

        for (int i = 0; i < MainActivity.mainActivity.favSalonList.size(); i++) {
            if (MainActivity.mainActivity.favSalonList.get(i).salId.equals(salId)) {
                already = true;
                break;
            }
        }
        return already;
    }

    /**
     * Same scan over MainActivity's non-favourite list.
     */
    private boolean alreadyInNonFav(String salId) {
        boolean already = false;

        for (int i = 0; i < MainActivity.mainActivity.nonFavSalonList.size(); i++) {
            if (MainActivity.mainActivity.nonFavSalonList.get(i).salId.equals(salId)) {
                already = true;
                break;
            }
        }
        return already;
    }

    private void addToMainList() {

    }

    /**
     * Removes entries whose id matches salId from Utilities.searchedFavSalon and then from
     * MainActivity's favourite list. salId must be non-null, because equals is called on it.
     */
    private void removeSalonFromMainLists(String salId) {

        for (int i = 0; i < Utilities.searchedFavSalon.size(); i++) {
            if (salId.equals(Utilities.searchedFavSalon.get(i).salId)) {
                Utilities.searchedFavSalon.remove(i);
            }
        }

        for (int i = 0; i < MainActivity.mainActivity.favSalonList.size(); i++) {
            if (salId.equals(MainActivity.mainActivity.favSalonList.get(i).salId)) {
                MainActivity.mainActivity.favSalonList.remove(i);
            }
        }

    }

    @Override
    public int getItemCount() {

        // With 3 favourites and 4 others this is 9: header, 3 rows, separator and 4 rows. Even
        // with both lists empty it is 2.
        return fav.size() + nonfav.size() + 2;
    }
/**
 * Fetches the salon's service and technician data for today and then opens SetAppointments with
 * it. With no network it does nothing and shows no message.
 */
private void getAppointmentListFromServer(final String salId, final String name, final String address)
{

        // Uses the shared pd field, which the worker thread dismisses once the response arrives.
        if (MyRecyclerAdapter.this.isNetworkAvailable()) {
            showProgressDialog();
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    String output = "";
                    try {
                        // Blocks the worker thread on the request. InterruptedException and
                        // ExecutionException are printed, and then the screen is not opened.
                        output = new BaseActivity.getData(context, getInputListAppointment(salId)).execute("").get();

                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        // The raw JSON response, salon id, name, address and "new" booking type
                        // travel to the booking screen as extras.
                        Intent i = new Intent(context, SetAppointments.class);
                        i.putExtra("jsonOutPut", output);
                        i.putExtra("salId", salId);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                        i.putExtra("appType", "new");
                        i.putExtra("name", name);
                        i.putExtra("addr", address);
                        // A new booking starts without the slots of an appointment rescheduled earlier.
                        Utilities.getAppSlotsUpdate = "";
                        context.overridePendingTransition(0, 0);
                        context.startActivity(i);

                        try {
                            // The same response is also kept in the static
                            // BaseActivity.OutPutJson.
                            BaseActivity.OutPutJson = output;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }

                }
            });

            thread.start();
        }


            }
    /**
     * Keeps one favourite-status row per salon id, replacing an existing row by deleting it and
     * adding it again.
     */
    private void updateLocally(String salId, String status, Salon salon) {

        Log.e("status",""+status);
        // checkIfAlreadyExist reloads the full favourite table on each call.
        if (checkIfAlreadyExist(salId)) {
            dbConnection.deleteFavUnFavSalon(context, salId);
            dbConnection.addFavSalon(salId, status);
        } else {
            dbConnection.addFavSalon(salId, status);
        }
        Log.e("type",salon.salType);
        // Only "server" salons are stored as full salon rows. Status "1" replaces the stored row
        // and adds the salon to Utilities.searchedFavSalon; any other status deletes the row.
        // salType must be non-null.
        if (salon.salType.equals("server")) {
            Log.e("adding","into db");

            if (status.equals("1")) {
                Utilities.searchedFavSalon.add(salon);
                dbConnection.deleteSalonById(context, salId);
                dbConnection.addSalon(salon, status);
            } else {
                dbConnection.deleteSalonById(context, salId);
            }
        }

    }

    /**
     * Returns true as soon as a stored favourite row has this salon id; an empty table gives
     * false.
     */
    private boolean checkIfAlreadyExist(String salId) {
        boolean isExist = false;
        ArrayList<FavUnFavSalon> dbFavUnFavList = new ArrayList<>();
        dbFavUnFavList = dbConnection.getFavUnFavList();

        for (int i = 0; i < dbFavUnFavList.size(); i++) {
            if (salId.equals(dbFavUnFavList.get(i).salId)) {
                isExist = true;
                break;
            }
        }

        return isExist;
    }

    /**
     * Sends a favourite status for salId in the background and keeps the response in
     * BaseActivity.OutPutJson. Shows the no-internet message when offline.
     */
    private void sendUnfavoriteToServer(final String salId, final String status) {

        if (isNetworkAvailable()) {
            // A local dialog that hides the pd field, so dismissing it never touches the dialog
            // used by the toggle handlers. It can be cancelled by the user.
            final ProgressDialog pd = new ProgressDialog(context, R.style.MyTheme);
            pd.setCancelable(true);
            pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            pd.setMessage("Loading...");
            pd.show();
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    String output = "";
                    try {
                        // Blocks the worker thread. The dialog is dismissed only when the request
                        // returns normally.
                        output = new BaseActivity.getData(context, getInputListFavUn(salId, status)).execute("").get();

                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        try {
                            BaseActivity.OutPutJson = output;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            });

            thread.start();
        } else {
            MainActivity.mainActivity.showCustomMessage(Utilities.no_internet);

        }

    }

    /**
     * Creates a new dialog that cannot be cancelled and stores it in pd, which the caller later
     * dismisses.
     */
    private void showProgressDialog() {
        pd = new ProgressDialog(context, R.style.MyTheme);
        pd.setCancelable(false);
        pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        pd.setMessage("Loading...");
        try {
            // Any exception from show() is swallowed, so the caller carries on without a visible
            // dialog.
            pd.show();
        } catch (Exception e) {
        }
    }

    /**
     * Builds the HTML snippet shown in place of the address. It starts at the word that contains
     * the first match of userEnterSearch and wraps every occurrence of the search in a coloured
     * bold font tag. Callers lower-case both strings and pass a non-empty search. An empty keyword
     * or no match returns "".
     */
    public String getSelectedSearch(String searchKeyWord, String userEnterSearch) {
        String selectKeyWord = "";
        if (searchKeyWord.length() > 0) {
            // Only the first match fixes where the snippet starts; any text before that word is
            // dropped.
            int firstIndex = searchKeyWord.indexOf(userEnterSearch);
            if (firstIndex != -1) {

                if (firstIndex != 0) {
                    String firstCharBeforeSearch = Character.toString(searchKeyWord.charAt(firstIndex - 1));
                    Log.e("CharBeforeSearch", ":" + firstCharBeforeSearch);

                    // Extend the match back to the start of the word it begins in
                    if (!firstCharBeforeSearch.equals(" ")) {

                        // Walks back to the nearest space and collects characters in reverse
                        // order. For keyword "haircut" and search "cut", firstIndex is 4, and the
                        // loop collects "riah", which is reversed to "hair".
                        for (int i = (firstIndex - 1); i > -1; i--) {
                            String a_letter = Character.toString(searchKeyWord.charAt(i));
                            Log.e("charAt" + i, a_letter);
                            if (a_letter.equals(" ")) {
                                break;
                            } else {
                                selectKeyWord = selectKeyWord + "" + a_letter;
                            }
                        }
                        // If the match is at index 0 or follows a space, this prefix stays empty.
                        // For "hair colour" and "col", the snippet starts at "colour".
                        selectKeyWord = new StringBuilder(selectKeyWord).reverse().toString();
                        Log.e("textBeforeSearch", ":" + selectKeyWord);

                    }
                }

                // Everything from the match to the end of the keyword text is kept.
                String otherString = searchKeyWord.substring(firstIndex, searchKeyWord.length());

                String highlightStr = selectKeyWord + otherString;

                // String.replace wraps every occurrence, not only the first. For "haircut" and
                // "cut" the result is "hair" followed by the wrapped "cut".
                String FinalStr = highlightStr.replace(userEnterSearch, "<font  color=\"#FFDAB9\"><b>" + userEnterSearch + "</b></font>");
                return FinalStr;
            } else {
                return "";
            }

        } else {
            return "";
        }


    }
    /**
     * Fetches the salon's services and technicians for today, then opens selectQueueSerrvices with
     * the raw JSON. Uses its own cancellable local dialog and does nothing when offline.
     */
    private void fetchServicesFromServer(final String sName, final String qAddress,final String salId) {

        if (isNetworkAvailable()) {
            final ProgressDialog pd = new ProgressDialog(context, R.style.MyTheme);
            pd.setCancelable(true);
            pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            pd.setMessage("Loading...");
            pd.show();
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    String output = "";
                    try {
                        // Blocks the worker thread. On InterruptedException or ExecutionException,
                        // the selection screen is not opened.
                        output = new BaseActivity.getData(context, getInputList(salId)).execute("").get();

                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        Intent i = new Intent(context, selectQueueSerrvices.class);
                        i.putExtra("jsonOutPut", output);

                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        context.overridePendingTransition(0, 0);
                        context.startActivity(i);

                        try {
                            BaseActivity.OutPutJson = output;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            });

            thread.start();
        }  }
    /**
     * Reads the active network from the system connectivity service.
     */
    public boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // True only when an active network exists and reports being connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }

    /**
     * Every value passes through Utilities.getBase64FromPlainString before it is placed in the
     * JSON body. A Hashtable throws NullPointerException if any value put into it is null.
     */
    private JSONObject getInputList(String salId) {
        // put data in post
        Hashtable<String, String> serviceData = new Hashtable<>();
        serviceData.put("service", Utilities.getBase64FromPlainString("sal_servs_techs"));
        serviceData.put("sal_id", Utilities.getBase64FromPlainString(salId));
        serviceData.put("app_date", Utilities.getBase64FromPlainString(Utilities.getCurrentDate()));
        serviceData.put("device_datetime", Utilities.getBase64FromPlainString(Utilities.getCurrentDateTime()));
        // convert data in HashTable to JSON
        JSONObject jsonObj = new JSONObject(serviceData);
        return jsonObj;

    }
    /**
     * Builds the same four fields as getInputList, with today's date as the appointment date.
     */
    private JSONObject getInputListAppointment(String salId) {
        // put data in post
        Hashtable<String, String> serviceData = new Hashtable<>();
        serviceData.put("service", Utilities.getBase64FromPlainString("sal_servs_techs"));//req 1 of 4
        serviceData.put("sal_id", Utilities.getBase64FromPlainString(salId));//req 2 of 4
        serviceData.put("app_date", Utilities.getBase64FromPlainString(Utilities.getCurrentDate()));//req 3 of 4
        serviceData.put("device_datetime", Utilities.getBase64FromPlainString(Utilities.getCurrentDateTime()));//req 4 of 4
        // convert data in HashTable to JSON
        JSONObject jsonObj = new JSONObject(serviceData);
        return jsonObj;

    }
    /**
     * The payload for favourite changes. The favourite tile sends "0" and the non-favourite tile
     * sends "1".
     */
    private JSONObject getInputListFavUn(String salId, String status)
    {
        // put data in post
        Hashtable<String, String> serviceData = new Hashtable<>();
        serviceData.put("service", Utilities.getBase64FromPlainString("favorite"));
        // The status goes through the same encoding as every other value.
        serviceData.put("favorite", Utilities.getBase64FromPlainString(status));
        serviceData.put("sal_id", Utilities.getBase64FromPlainString(salId));
        serviceData.put("cust_id", Utilities.getBase64FromPlainString(getCustId()));
        serviceData.put("device_datetime", Utilities.getBase64FromPlainString(Utilities.getCurrentDateTime()));
        // convert data in HashTable to JSON
        JSONObject jsonObj = new JSONObject(serviceData);
        return jsonObj;
    }
    /**
     * Reads the customer id from the default shared preferences.
     */
    private String getCustId() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // When no id is stored, the fallback "1" is sent.
        String custId = preferences.getString("cust_id", "1");
        return custId;
    }

    /**
     * False only when the "StatusOfQueue" preference holds exactly "1"; any other stored value
     * counts as not queued.
     */
    private boolean notAlreadyInQueue() {
        boolean notAlready = true;
        String status = Utilities.getDataToPrefferences("StatusOfQueue", context);
        if (status.equals("1")) {
            notAlready = false;
        }
        return notAlready;

    }

    /**
     * Looks up the five tile views once per holder, so that binding only switches visibility and
     * fills in content.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        View first;
        View favV;
        View unfavV;
        View sepV;
        View combined;


        /**
         * Each id must exist in the combined layout, because binding uses these views without null
         * checks.
         */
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
