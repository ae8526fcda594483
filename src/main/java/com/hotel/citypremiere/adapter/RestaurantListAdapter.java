/*
 * Binds Restaurant records into image_label_item rows for a list built on LazyListAdapter. The
 * restaurant name is the label, and Glide loads the thumbnail unless the inherited mBusy flag is
 * set. Rows are reused through a ViewHolder stored in the view tag, and an optional padding array
 * is applied to each row's root layout on every bind.
 */
package com.hotel.citypremiere.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.hotel.citypremiere.R;
import com.hotel.citypremiere.models.Restaurant;
import com.hotel.citypremiere.utils.Utils;
import com.hotel.citypremiere.widget.CustomTextView;

import java.util.ArrayList;

public class RestaurantListAdapter extends LazyListAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<Restaurant> mRestaurantList = new ArrayList<Restaurant>();
    private int padding[] = null;

    public RestaurantListAdapter(Context context, ArrayList<Restaurant> restaurantList, int[] padding) {
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        // A null list leaves the empty default in place, so the adapter starts with no rows rather
        // than a null reference.
        if (restaurantList != null) this.mRestaurantList = restaurantList;
        this.padding = padding;
    }

    public int getCount() {
        return mRestaurantList.size();
    }

    public Object getItem(int arg) {
        return null;
    }

    public long getItemId(int position) {
        // Ids equal positions, so they don't identify a restaurant across list changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final Restaurant _restaurant = mRestaurantList.get(position);
        ViewHolder holder;

        if (convertView == null) {

            // Image view scaling is set only when the row is first inflated, and recycled rows
            // keep it.
            convertView = mInflater.inflate(R.layout.image_label_item, parent, false);

            holder = new ViewHolder();
            holder.rootLayout = (RelativeLayout)convertView.findViewById(R.id.rootLayout);
            holder.title_text = (CustomTextView)convertView.findViewById(R.id.title_text);
            holder.imageLogo = (ImageView)convertView.findViewById(R.id.imageLogo);
            holder.imageLogo.setAdjustViewBounds(true);
            holder.imageLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        if(!Utils.isEmptyString(_restaurant.getThumb()))
        {
            // When mBusy is true, no Glide request starts and the image is set to the transparent
            // drawable, which also clears a picture left from the row's previous restaurant.
            if (!mBusy) {
                Glide.load(_restaurant.getThumb())
                        .placeholder(R.drawable.transparent).into(holder.imageLogo);
            } else {
                holder.imageLogo.setImageResource(R.drawable.transparent);
            }
        }
        else {
            holder.imageLogo.setImageResource(R.drawable.transparent);
        }

        // When given, padding must hold at least four values, read as left, top, right, bottom;
        // each is converted by Utils.getPixels with mContext before setPadding, which takes
        // pixels.
        if (padding != null) {
            holder
                    .rootLayout
                    .setPadding(
                            Utils.getPixels(padding[0],
                                    mContext),
                            Utils.getPixels(padding[1],
                                    mContext),
                            Utils.getPixels(padding[2],
                                    mContext),
                            Utils.getPixels(padding[3],
                                    mContext));
        }
        // The name is set on every bind, overwriting the label left on a recycled row.
        holder.title_text.setText(_restaurant.getName());

        return convertView;
    }

    private class ViewHolder
    {
        public RelativeLayout rootLayout;
        public ImageView imageLogo;
        public CustomTextView title_text;
    }

    public ArrayList<Restaurant> getmRestaurantList() {
        return mRestaurantList;
    }

    /**
     * The swapped list takes effect on the next getCount and getView calls, and the ListView
     * redraws once notified.
     */
    public void setmRestaurantList(ArrayList<Restaurant> mRestaurantList) {
        this.mRestaurantList = mRestaurantList;
    }
}
