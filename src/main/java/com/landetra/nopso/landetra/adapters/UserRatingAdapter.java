/*
 * Binds user reviews into RecyclerView rows. onCreateViewHolder inflates all_reviews_list,
 * MyViewHolder looks up the rating bar and text views once, and onBindViewHolder fills them from
 * the userRatings item at that position. A missing or zero rating is shown as a full 5.0 score, an
 * empty or single-space comment hides the comment view, and getDate reformats the raw timestamp.
 */
package com.landetra.nopso.landetra.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.dataClasses.userRatings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UserRatingAdapter extends RecyclerView.Adapter<UserRatingAdapter.MyViewHolder> {

    private ArrayList<userRatings> dataSet;
    Context mContext;
    ProgressDialog pd;

    /**
     * Holds the row's views, looked up once when the holder is created, so binding does not search
     * the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder  {

        public SimpleRatingBar ratingBar1;
        public TextView viewer_name;
        public TextView rating_date;
        public TextView rating_comment;
        public TextView rating_total;
        View view1;

        public MyViewHolder(View itemView) {
            super(itemView);
            ratingBar1=(SimpleRatingBar) itemView.findViewById(R.id.ratingBar1);
            viewer_name=(TextView) itemView.findViewById(R.id.viewer_name);
            rating_date=(TextView) itemView.findViewById(R.id.rating_date);
            rating_comment=(TextView) itemView.findViewById(R.id.rating_comment);
            rating_total=(TextView) itemView.findViewById(R.id.rating_total);
            view1=(View)itemView.findViewById(R.id.view1);
        }
    }

    public UserRatingAdapter(ArrayList<userRatings> ratingsList, Context mContext) {
        this.dataSet = ratingsList;
        this.mContext=mContext;
    }

    @Override
    public UserRatingAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_reviews_list, parent, false);
        return new UserRatingAdapter.MyViewHolder(itemView);

    }


    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public void onBindViewHolder(final UserRatingAdapter.MyViewHolder holder, final int position) {
// Any exception while binding, such as a non-numeric rating or a null field, is logged and the
// rest of the binding is skipped, so the views keep whatever was set before.
try {
    final userRatings dataModel = dataSet.get(position);
    holder.rating_comment.setText(dataModel.userComments);
    holder.viewer_name.setText(dataModel.userName);
    holder.rating_date.setText(dataModel.ratingDate);
    // An empty or "0" rating is shown as 5.0/5.0 with a full bar. Otherwise a value such as "3.5"
    // displays as "3.5/5.0" with 3.5 stars filled.
    if(dataModel.userRating.equals("")||dataModel.userRating.equals("0")){
        holder.rating_total.setText("5.0/5.0");
        holder.ratingBar1.setRating(5.0f);
    }else
    {
        holder.rating_total.setText(dataModel.userRating+"/5.0");
        holder.ratingBar1.setRating(Float.parseFloat(dataModel.userRating));
    }
    // Replaces the raw date set above. getDate returns "" when parsing fails, in which case the
    // date field goes blank.
    holder.rating_date.setText(""+getDate(dataModel.ratingDate));

    // GONE removes the comment from the layout, so no empty gap is left in the row.
    if(dataModel.userComments.length()==0||dataModel.userComments.equals(" ")){
        holder.rating_comment.setVisibility(View.GONE);
    }else
    {
        Log.e("Length",":"+dataModel.userComments.length());
        holder.rating_comment.setVisibility(View.VISIBLE);
        holder.rating_comment.setText(dataModel.userComments);

    }
    // Fades the divider's background to an alpha of 50 out of 255.
    Drawable myIcon = holder.view1.getBackground();
    myIcon.setAlpha(50);
}catch(Exception ex){
    Log.e("Exception",":"+ex.toString());
}

    }

   /**
    * Converts "yyyy-MM-dd HH:mm:ss" to "dd MMM yyyy HH:mm", dropping the seconds, so a time of
    * 14:05:30 becomes 14:05; if parsing fails it logs the error and returns an empty string.
    */
   private String getDate(String ratingDate)
    {
        String dateFormated="";


        SimpleDateFormat dateFormatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dateFormatter2 = new SimpleDateFormat ("dd MMM yyyy HH:mm");
        try {
            Date date = dateFormatter.parse( ratingDate );
            dateFormated=dateFormatter2.format(date);
        }catch(ParseException e){
            Log.e("error",e.toString());
        }



        return  dateFormated;

    }
}
