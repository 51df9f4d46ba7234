/*
 * Binds a list of place reviews to list rows built from the user_review_row layout, using the
 * ViewHolder pattern so recycled rows skip the view lookups. The constructor keeps the caller's
 * list and loads the shared font and the inflater once. getView then reads one PlaceReviewsData
 * per row and trims its strings. It fills the name and time, hides the review text when it is
 * empty, and turns the rating string into stars.
 */
package com.quaranor.voiceassistant.Map;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.voiceassistant.R;

import java.util.ArrayList;

public class PlaceReviewsAdapter extends BaseAdapter {

    /**
     * Loaded once in the constructor and applied to the three text views of every row; if loading
     * fails it stays null, and setTypeface(null) falls back to the default typeface.
     */
    Typeface font_type;
    public LayoutInflater mInflater;
    private Context mContext;
    int selected_position;

    /**
     * The empty list is only a placeholder: the constructor replaces it with the caller's own list
     * reference, so later changes to that list show after notifyDataSetChanged.
     */
    ArrayList<PlaceReviewsData> array_reviews = new ArrayList<PlaceReviewsData>();

    PlaceReviewsData review_data;

    public PlaceReviewsAdapter(Context c, int row_layout, ArrayList<PlaceReviewsData> array_review_list) {

        try {

            mContext = c;
            array_reviews = array_review_list;

            // If this throws, the catch skips the inflater lookup below as well, leaving mInflater
            // null.
            font_type = Typeface.createFromAsset(mContext.getAssets(), MapHelper.roboto_font_path);

            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getCount()
    {
        return array_reviews.size();
    }

    @Override
    public PlaceReviewsData getItem(int position)
    {
        return array_reviews.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports the same id, 0.
        return 0;
    }

    /**
     * Caches the row's child views in the row's tag so a recycled row is bound without calling
     * findViewById again.
     */
    public class ViewHolder
    {
        RelativeLayout rel_main_layout;

        TextView txt_user_name, txt_user_review, txt_user_review_time;

        RatingBar rating_place;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        try {

            // A null convertView means no row is available for reuse, so a new one is inflated and
            // its holder stored as the tag; otherwise the holder comes back from the tag.
            if (convertView == null)
            {
                holder = new ViewHolder();

                // Inflating with a null parent means the root's layout parameters from the XML are
                // not applied.
                convertView = mInflater.inflate(R.layout.user_review_row, null);

                holder.rel_main_layout = (RelativeLayout) convertView.findViewById(R.id.review_row_main_layout);

                holder.txt_user_name = (TextView) convertView.findViewById(R.id.review_row_txt_user_name);
                holder.txt_user_review = (TextView) convertView.findViewById(R.id.review_row_txt_user_review);
                holder.txt_user_review_time = (TextView) convertView.findViewById(R.id.review_row_txt_review_time);

                holder.rating_place = (RatingBar) convertView.findViewById(R.id.review_row_user_rating);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();

            }

            // review_data is overwritten on every call, so it only ever holds the last bound
            // row.
            review_data = getItem(position);

            // PlaceReviewsData fields start as empty strings, so trim() only fails if a caller has
            // set one to null; the trimmed values decide the visibility and rating below.
            String str_user_name = review_data.author_name.trim();
            String str_user_review = review_data.author_review_text.trim();
            String str_user_review_time = review_data.author_review_time.trim();
            String str_user_rating = review_data.author_rating.trim();

            //------------------- Typeface ----------------------------
            holder.txt_user_name.setTypeface(font_type);
            holder.txt_user_review.setTypeface(font_type);
            holder.txt_user_review_time.setTypeface(font_type);

            //--------------------- TextView Text --------------------------
            holder.txt_user_name.setText(str_user_name);
            holder.txt_user_review_time.setText(str_user_review_time);

            // VISIBLE must be set again here because a recycled row may have been hidden by an
            // earlier review with no text; GONE also removes the view's space.
            if(str_user_review.length() > 0)
            {
                holder.txt_user_review.setVisibility(View.VISIBLE);
                holder.txt_user_review.setText(str_user_review);
            }
            else
            {
                holder.txt_user_review.setVisibility(View.GONE);
            }

            // author_rating parses as a float, e.g. "4" gives 4.0; an empty one shows no stars.
            float usr_rating = str_user_rating.length() > 0 ? Float.parseFloat(str_user_rating) : 0;
            holder.rating_place.setRating(usr_rating);

        } catch (Exception e) {
            // A non-numeric rating throws NumberFormatException at parseFloat and lands here; the
            // row is still returned.
            e.printStackTrace();
        }

        return convertView;
    }



}
