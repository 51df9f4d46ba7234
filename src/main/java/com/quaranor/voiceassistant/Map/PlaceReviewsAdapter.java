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

/**
 * List adapter that renders one review row per PlaceReviewsData entry, keeping each row's views in
 * a ViewHolder stored as the row's tag.
 */
public class PlaceReviewsAdapter extends BaseAdapter {

    Typeface font_type;
    public LayoutInflater mInflater;
    private Context mContext;
    int selected_position;

    ArrayList<PlaceReviewsData> array_all_apps = new ArrayList<PlaceReviewsData>();

    PlaceReviewsData all_apps_data;

    public PlaceReviewsAdapter(Context c, int ps, ArrayList<PlaceReviewsData> array_app_list) {

        // Any failure here is only printed, so font_type or mInflater can stay null; getView's own
        // catch then absorbs the resulting errors.
        try {

            mContext = c;
            // The caller's list is kept by reference, so later changes to it show after
            // notifyDataSetChanged.
            array_all_apps = array_app_list;

            font_type = Typeface.createFromAsset(mContext.getAssets(), MapHelper.roboto_font_path);

            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getCount()
    {
        return array_all_apps.size();
    }

    @Override
    public PlaceReviewsData getItem(int position)
    {
        return array_all_apps.get(position);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    public class ViewHolder
    {
        RelativeLayout rel_main_layout;

        TextView txt_user_name, txt_user_review, txt_user_review_time;

        RatingBar rating_place;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder_grid;

        try {

            // convertView is null only when no recycled row is available; otherwise the holder
            // saved in its tag is reused.
            if (convertView == null)
            {
                holder_grid = new ViewHolder();

                convertView = mInflater.inflate(R.layout.user_review_row, null);

                holder_grid.rel_main_layout = (RelativeLayout) convertView.findViewById(R.id.review_row_main_layout);

                holder_grid.txt_user_name = (TextView) convertView.findViewById(R.id.review_row_txt_user_name);
                holder_grid.txt_user_review = (TextView) convertView.findViewById(R.id.review_row_txt_user_review);
                holder_grid.txt_user_review_time = (TextView) convertView.findViewById(R.id.review_row_txt_review_time);

                holder_grid.rating_place = (RatingBar) convertView.findViewById(R.id.review_row_user_rating);

                convertView.setTag(holder_grid);
            }
            else
            {
                holder_grid = (ViewHolder) convertView.getTag();

            }

            // all_apps_data is overwritten on every call, so it only ever holds the last bound
            // row.
            all_apps_data = getItem(position);

            String str_user_name = all_apps_data.author_name.trim();
            String str_user_review = all_apps_data.author_review_text.trim();
            String str_user_review_time = all_apps_data.author_review_time.trim();
            String str_user_rating = all_apps_data.author_rating.trim();

            //------------------- Typeface ----------------------------
            holder_grid.txt_user_name.setTypeface(font_type);
            holder_grid.txt_user_review.setTypeface(font_type);
            holder_grid.txt_user_review_time.setTypeface(font_type);

            //--------------------- TextView Text --------------------------
            holder_grid.txt_user_name.setText(str_user_name);
            holder_grid.txt_user_review_time.setText(str_user_review_time);

            // Empty review text hides the view; because rows are recycled, the other branch has to
            // set VISIBLE again.
            if(str_user_review.length() > 0)
            {
                holder_grid.txt_user_review.setVisibility(View.VISIBLE);
                holder_grid.txt_user_review.setText(str_user_review);
            }
            else
            {
                holder_grid.txt_user_review.setVisibility(View.GONE);
            }

            // author_rating parses as a float, e.g. "4" gives 4.0; an empty one shows no stars.
            float usr_rating = str_user_rating.length() > 0 ? Float.parseFloat(str_user_rating) : 0;
            holder_grid.rating_place.setRating(usr_rating);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }



}
