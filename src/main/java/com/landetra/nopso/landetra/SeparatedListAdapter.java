/*
 * Flattens named sections, each backed by its own Adapter, into one list in which every section
 * adds a header row followed by its items, in the order sections were added. getItem,
 * getItemViewType and getView each walk the sections, subtracting each section's size plus one
 * until the position falls inside one. getView then styles the section adapter's row, opens or
 * closes its options panel depending on the row chosen through selectedItem, and wires buttons
 * that save preferences and start activities. The selection fields set by selectedItem are read on
 * every later getView call.
 */
package com.landetra.nopso.landetra;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

public class SeparatedListAdapter extends BaseAdapter {

    /**
     * Type reserved for header rows; item types start at 1 so they never collide with it.
     */
    private static final int TYPE_SECTION_HEADER = 0;

    private final ArrayAdapter<String> headers;
    /**
     * Set by addSection only when the section name is exactly "Favorite"; nonFavAdap likewise for
     * "Unfavorite".
     */
    private Adapter favAdap;
    private Adapter nonFavAdap;

    /**
     * LinkedHashMap keeps insertion order, which fixes the section order everywhere. Adding an
     * existing name replaces its adapter in place, while headers still gains another entry.
     */
    private final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
    Activity context;

    /**
     * Flattened index of the row whose options panel should be open; -1 matches no row until
     * selectedItem is called.
     */
    private int position = -1;
    /**
     * Overwritten at the start of each getView call with that call's flattened position.
     */
    private int absolutePosition;
    private int check = 0;


    public SeparatedListAdapter(Activity mcontext) {
        headers = new ArrayAdapter<String>(mcontext, R.layout.list_header);
        this.context = mcontext;
    }

    /**
     * Only stores state; the change shows when rows are next bound by getView. check 1 closes the
     * selected row's panel, and any other value opens it.
     */
    public void selectedItem(int pos, int check){
        this.position = pos;
        this.check = check;
    }

    public void addSection(String section, Adapter adapter) {
        this.headers.add(section);
        this.sections.put(section, adapter);
        if(section.equals("Favorite")){
            favAdap = adapter;
        } else if (section.equals("Unfavorite")) {
            nonFavAdap = adapter;
        }
    }

    /**
     * A section's header sits at its local index 0 and items follow it. With sections A (2 items)
     * and B (3 items), position 4 passes A (size 3) leaving 1, which is B's item 0. Header
     * positions return the section name.
     */
    public Object getItem(int position) {
        for(Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // check if position inside this section
            if(position == 0) return section;
            if(position < size) return adapter.getItem(position - 1);

            // otherwise jump into next section
            position -= size;
        }
        // Reached only when the position is at or past getCount().
        return null;
    }

    public int getCount() {
        // total together all sections, plus one for each section header
        int total = 0;
        // Each section adds one header row, so 2 and 3 items give 7 rows.
        for(Adapter adapter : this.sections.values())
            total += adapter.getCount() + 1;
        return total;
    }

    @Override
    public int getViewTypeCount() {
        // assume that headers count for one, then total all sections
        int total = 1;
        // One type for headers plus every section's own types, so types in use range from 0 to
        // this total minus one.
        for(Adapter adapter : this.sections.values())
            total += adapter.getViewTypeCount();
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 1;
        for(Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // check if position inside this section
            if(position == 0) return TYPE_SECTION_HEADER;
            // Offsets the section's own type by the types of earlier sections. With A using one
            // type and B two, A's items get 1 and B's get 2 or 3.
            if(position < size) return type + adapter.getItemViewType(position - 1);

            // otherwise jump into next section
            position -= size;
            type += adapter.getViewTypeCount();
        }
        return -1;
    }

    public boolean areAllItemsSelectable() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows report type 0, so they cannot be clicked.
        return (getItemViewType(position) != TYPE_SECTION_HEADER);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Saved before position is reduced below, so absolutePosition keeps the list position used
        // for the selection test and the like button tag.
        absolutePosition = position;
        View mView = null;
        int sectionnum = 0;
        LayoutInflater inflater = context.getLayoutInflater();
        // Inflated on every call, but returned only for the first section's header; item rows
        // replace mView below.
        final View view = inflater.inflate(R.layout.first_tile, null, true);
        mView = view;
        for (final Object section : this.sections.keySet()) {
            final Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // check if position inside this section
            if (position == 0) {
                // the first section header is the top tile, later ones are blank headers
                if (sectionnum != 0) {
                    // Later section headers get a fresh header layout with blank text and ignore
                    // convertView.
                    View view1 = inflater.inflate(R.layout.list_header, null, true);
                    TextView textView = (TextView) view1.findViewById(R.id.list_header_title);
                    textView.setText(" ");
                    mView = view1;
                }
                return mView;
            }
            if (position < size) {
                // The section adapter gets the section-relative index. Its row must contain every
                // id looked up below, or findViewById returns null.
                View internalView = adapter.getView(position - 1, convertView, parent);
                final View view1 = internalView;
                ImageView likeBtn = (ImageView) internalView.findViewById(R.id.likeImage);
                // The tag holds the flattened position, not the section-relative index.
                likeBtn.setTag(absolutePosition);
                // The selected row with check 0 (or any value but 1) plays the enter animation and
                // shows the panel. With check 1 it plays the exit animation instead.
                if (this.position == absolutePosition && check == 0) {
                    Animation logoMoveAnimation = AnimationUtils.loadAnimation(context, R.anim.enter);
                    internalView.findViewById(R.id.extraOptions).startAnimation(logoMoveAnimation);
                    internalView.findViewById(R.id.extraOptions).setVisibility(View.VISIBLE);
                } else if (this.position == absolutePosition && check == 1) {
                    Animation logoMoveAnimation = AnimationUtils.loadAnimation(context, R.anim.exit);
                    internalView.findViewById(R.id.extraOptions).startAnimation(logoMoveAnimation);
                    // The panel is set to GONE 400 ms later, so the exit animation plays before it
                    // leaves the layout. The Handler posts to the thread calling getView.
                    Handler handler2 = new Handler();
                    handler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view1.findViewById(R.id.extraOptions).setVisibility(View.GONE);
                        }
                    }, 400);
                } else if (this.position == absolutePosition) {
                    Animation logoMoveAnimation = AnimationUtils.loadAnimation(context, R.anim.enter);
                    internalView.findViewById(R.id.extraOptions).startAnimation(logoMoveAnimation);
                    internalView.findViewById(R.id.extraOptions).setVisibility(View.VISIBLE);
                } else {
                    Animation logoMoveAnimation = AnimationUtils.loadAnimation(context, R.anim.exit);
                    internalView.findViewById(R.id.extraOptions).startAnimation(logoMoveAnimation);
                    Handler handler2 = new Handler();
                    handler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view1.findViewById(R.id.extraOptions).setVisibility(View.GONE);
                        }
                    }, 400);
                }

                Typeface gotham = Utilities.getGotham(context);
                Typeface gothamB = Utilities.getGothamBold(context);
                Typeface roboto = Utilities.getRoboto(context);

                final TextView txtTitle = (TextView) internalView.findViewById(R.id.salonName);
                final TextView queueTime = (TextView) internalView.findViewById(R.id.timeCount);
                TextView waitTime = (TextView) internalView.findViewById(R.id.costType);

                txtTitle.setTypeface(gotham);
                queueTime.setTypeface(gothamB);
                waitTime.setTypeface(gothamB);

                Integer.parseInt((String) queueTime.getText());

                final TextView txtAdd = (TextView) internalView.findViewById(R.id.salonAddress);
                final TextView txtTime = (TextView) internalView.findViewById(R.id.costTxt);
                final TextView txtManag = (TextView) internalView.findViewById(R.id.managerText);

                txtAdd.setTypeface(roboto);
                txtTime.setTypeface(roboto);
                txtManag.setTypeface(roboto);

                final TextView addQ = (TextView) internalView.findViewById(R.id.joinQueue);
                TextView addAppoint = (TextView) internalView.findViewById(R.id.makeAppoint);
                TextView callTxt = (TextView) internalView.findViewById(R.id.callText);

                addQ.setTypeface(gotham);
                callTxt.setTypeface(gotham);
                addAppoint.setTypeface(gotham);

                // These views are looked up in the hosting activity, not the row, so its layout
                // must contain topQueue. They are restyled on every row bind.
                View top = context.findViewById(R.id.topQueue);
                TextView sName = (TextView) top.findViewById(R.id.queueSalonName);
                TextView queueT = (TextView) top.findViewById(R.id.textView5);
                queueT.setTypeface(roboto);
                sName.setTypeface(roboto);
                TextView num = (TextView) top.findViewById(R.id.queueNumber);
                num.setTypeface(gothamB);

                TextView starred = (TextView) internalView.findViewById(R.id.starred);
                // The starred text acts as a flag. "0" hides the manager text, imgRef and profile
                // picture. "1" shows the manager text and picture, and imgRef stays invisible but
                // keeps its space. Any other value leaves whatever visibility the recycled row
                // had.
                String star = (String) starred.getText();

                if (star.equals("0")) {
                    internalView.findViewById(R.id.managerText).setVisibility(View.GONE);
                    internalView.findViewById(R.id.imgRef).setVisibility(View.GONE);
                    internalView.findViewById(R.id.profilePic).setVisibility(View.GONE);
                }

                if (star.equals("1")) {
                    internalView.findViewById(R.id.managerText).setVisibility(View.VISIBLE);
                    internalView.findViewById(R.id.imgRef).setVisibility(View.INVISIBLE);
                    internalView.findViewById(R.id.profilePic).setVisibility(View.VISIBLE);
                }

                TextView fea = (TextView) internalView.findViewById(R.id.featured);
                String feat = (String) fea.getText();

                // The same flag scheme applies here. Values other than "0" or "1" leave the
                // featured image as it was.
                if (feat.equals("0")) {
                    ImageView featuredImage = (ImageView) internalView.findViewById(R.id.featuredImage);
                    featuredImage.setVisibility(View.INVISIBLE);
                }

                if (feat.equals("1")) {
                    ImageView featuredImage = (ImageView) internalView.findViewById(R.id.featuredImage);
                    featuredImage.setVisibility(View.VISIBLE);
                }

                // Preferences are written before QueueActivity starts, so they hold this row's
                // name and address. The no-animation flag and overridePendingTransition(0, 0)
                // together suppress the transition.
                addQ.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addQ.setText("Joined");

                        Intent i = new Intent(context, QueueActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        Utilities.saveDataToPrefferences("QueueStatus", "1", context);
                        Utilities.saveDataToPrefferences("QueueSalonName", (String) txtTitle.getText(), context);
                        Utilities.saveDataToPrefferences("QueueSalonAddr", (String) txtAdd.getText(), context);
                        context.overridePendingTransition(0, 0);
                        context.startActivity(i);
                    }
                });

                addAppoint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A stored status of "1" or "2" opens Appointments. Any other value opens
                        // SetAppointments with this row's name and address as extras.
                        String s = Utilities.getDataToPrefferences("AppointmentStatus", context);

                        if (s.equals("1") || s.equals("2")) {
                            Intent i = new Intent(context, Appointments.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            context.startActivity(i);
                        } else {
                            Intent i = new Intent(context, SetAppointments.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            i.putExtra("name", txtTitle.getText());
                            i.putExtra("addr", txtAdd.getText());
                            context.startActivity(i);
                        }
                    }
                });

                View call = internalView.findViewById(R.id.callView);
                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The title is a fixed string, and both buttons only dismiss the dialog.
                        AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
                        alertbox.setTitle("123456789");

                        alertbox.setPositiveButton("Call", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        // display box
                        alertbox.show();
                    }
                });
                mView = internalView;
                return mView;
            }
            // otherwise jump into next section
            position -= size;
            sectionnum += 1;
        }
        // Reached only for positions at or past getCount().
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the flattened position, so it changes whenever an earlier section grows
        // or shrinks.
        return position;
    }




}
