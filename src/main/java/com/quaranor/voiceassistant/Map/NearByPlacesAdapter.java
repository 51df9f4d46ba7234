/*
 * Binds a list of NearByPlacesData to list rows, one row per element of the list passed to the
 * constructor. That list is kept by reference, so getCount and getItem read its current contents.
 * The constructor prepares the shared font, the global image loader with its display options, and
 * the inflater that getView needs. getView recycles rows through a ViewHolder stored in the view's
 * tag, fills name, address, distance and duration, colours the open label from the boolean flag,
 * sets the star rating, and shows either the downloaded photo bitmap or the icon loaded
 * asynchronously from its URL.
 */
package com.quaranor.voiceassistant.Map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quaranor.voiceassistant.R;

import java.util.ArrayList;

public class NearByPlacesAdapter extends BaseAdapter
{
	// Declare Variables

	public	LayoutInflater 	mInflater;

	/**
	 * Overwritten with the item for each row bound in getView, so it only holds the most recently
	 * bound place.
	 */
	NearByPlacesData 	place_data;

	ImageLoader 		image_loader = ImageLoader.getInstance();
	private Context 	mContext;
	int 				selected_position;

	ArrayList<NearByPlacesData> array_places 	= new ArrayList<>();

	Typeface                	font_type;
	DisplayImageOptions     	image_loader_options;
	
	/**
	 * row_layout is not stored. Any failure here is only logged, so fields set after the failing step
	 * stay null.
	 */
	public NearByPlacesAdapter(Context context, int row_layout,ArrayList<NearByPlacesData> arrayList)
	{
		try
		{
			this.mContext 			= context;
			this.array_places 	= arrayList;

			font_type = Typeface.createFromAsset(mContext.getAssets(), MapHelper.roboto_font_path);

			// Must run before getView calls displayImage on this loader.
			image_loader.init (ImageLoaderConfiguration.createDefault(mContext));

			// The same grey placeholder is shown while loading, when the URL is empty and when
			// loading fails; loaded images are cached in memory and on disk and decoded as
			// RGB_565, two bytes per pixel.
			image_loader_options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.exit_loading_grey) // resource or drawable
					.showImageForEmptyUri(R.drawable.exit_loading_grey) // resource or drawable
					.showImageOnFail(R.drawable.exit_loading_grey) // resource or
					// drawable
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			mInflater 	= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	
	@Override
	public int getCount() 
	{
		return array_places.size();
	}

	@Override
	public NearByPlacesData getItem(int position) 
	{
		return array_places.get(position);
	}

	
	@Override
	public long getItemId(int position) 
	{
		// Every row reports id 0, so ids cannot be used to tell rows apart.
		return 0;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		
		try
		{
			// A fresh row is inflated and its child views looked up once, then kept in the tag; a
			// recycled row skips the lookups and reuses its holder.
			if (convertView == null)
			{
				holder 			= new ViewHolder();  
			     
				convertView 	= mInflater.inflate(R.layout.places_row, null);

				holder.rel_main_layout 		= (RelativeLayout) convertView.findViewById(R.id.place_row_main_layout);
				holder.img_place_thumb		= (ImageView) convertView.findViewById(R.id.place_row_img_thumb);
				holder.txt_place_name		= (TextView) convertView.findViewById(R.id.place_row_txt_place_name);
				holder.txt_place_address	= (TextView) convertView.findViewById(R.id.place_row_txt_place_address);
				holder.txt_place_open		= (TextView) convertView.findViewById(R.id.place_row_txt_place_open);
				holder.rating_place			= (RatingBar) convertView.findViewById(R.id.place_row_place_rating);
				holder.lbl_place_distance	= (TextView) convertView.findViewById(R.id.place_row_lbl_place_distance);
				holder.txt_place_distance	= (TextView) convertView.findViewById(R.id.place_row_txt_place_distance);
				holder.txt_place_duration	= (TextView) convertView.findViewById(R.id.place_row_lbl_place_duration);

				convertView.setTag(holder);
			}
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			place_data = getItem(position);
			
			// A null in any of these string fields throws here; the catch below logs it and the
			// row is returned still showing whatever a recycled view held before.
			String txt_place_name 		= place_data.place_name.trim();
			String txt_place_address 	= place_data.place_address.trim();
			String txt_place_open 		= place_data.place_open_now.trim();
			String txt_place_rating 	= place_data.place_rating.trim();
			String txt_place_rating_label = txt_place_rating + " *";
			String place_icon_url 		= null;
			String place_distance       = place_data.place_distance.trim();
			String place_duration       = place_data.place_duration.trim();

			Bitmap place_photo_bitmap 	= place_data.place_photo_bitmap;

			boolean place_is_open = place_data.place_is_open_now;

			holder.txt_place_name.setTypeface(font_type);
			holder.txt_place_address.setTypeface(font_type);
			holder.txt_place_open.setTypeface(font_type);
			holder.lbl_place_distance.setTypeface(font_type);
			holder.txt_place_distance.setTypeface(font_type);
			holder.txt_place_duration.setTypeface(font_type);

			holder.txt_place_name.setText(txt_place_name);
			holder.txt_place_address.setText(txt_place_address);
			holder.txt_place_open.setText(txt_place_open);
			holder.txt_place_distance.setText(place_distance);
			holder.txt_place_duration.setText(place_duration);

			// The boolean flag, not the place_open_now string, decides the final label and colour,
			// replacing the text set just above.
			if(place_is_open)
			{
				holder.txt_place_open.setTextColor(mContext.getResources().getColor(R.color.Teal_Green2));
				holder.txt_place_open.setText("Open Now");
			}
			else
			{
				holder.txt_place_open.setTextColor(mContext.getResources().getColor(R.color.red));
				holder.txt_place_open.setText("Closed");
			}

			// A place with no rating shows no stars.
			holder.rating_place.setRating(txt_place_rating.length() > 0 ? Float.parseFloat(txt_place_rating) : 0);

			// A rating that is not a number throws in the step above, leaving the thumbnail as it
			// was.
			if(place_photo_bitmap!= null)
			{
				// A recycled row's pending icon load would replace the photo.
				image_loader.cancelDisplayTask(holder.img_place_thumb);
				holder.img_place_thumb.setImageBitmap(place_photo_bitmap);
			}
			else
			{
				// Without a downloaded photo the icon is fetched asynchronously; an empty URL
				// shows the placeholder from the options.
				place_icon_url = place_data.place_icon_url.trim();
				image_loader.displayImage(place_icon_url, holder.img_place_thumb,image_loader_options);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return convertView;
	}

	/**
	 * Holds the row's child views so a recycled row needs no repeated findViewById calls.
	 */
	public class ViewHolder
	{
		RelativeLayout rel_main_layout;
		ImageView img_place_thumb;
		TextView txt_place_name;
		TextView txt_place_address;
		TextView txt_place_open;
		TextView lbl_place_distance;
		TextView txt_place_duration;
		TextView txt_place_distance;
		RatingBar rating_place;
	}

}
