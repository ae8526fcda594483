/*
 * Binds Offer records into image_label_item rows for a list built on LazyListAdapter. Each row
 * shows the offer name and its thumbnail, and Glide loads the thumbnail only while the inherited
 * mBusy flag is clear. An optional four-value padding array is applied to every row's root layout,
 * and rows are recycled through a ViewHolder kept in the view tag.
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
import com.hotel.citypremiere.models.Offer;
import com.hotel.citypremiere.utils.Utils;
import com.hotel.citypremiere.widget.CustomTextView;

import java.util.ArrayList;

public class OffersListAdapter extends LazyListAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * This default empty list is kept when the constructor receives null, so getCount returns 0
     * instead of failing.
     */
    private ArrayList<Offer> mOfferList = new ArrayList<Offer>();
    /**
     * Either null, which keeps the layout's own padding, or four values in left, top, right,
     * bottom order, each passed through Utils.getPixels before use.
     */
    private int padding[] = null;

    public OffersListAdapter(Context context, ArrayList<Offer> offerList, int[] padding) {
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        if (offerList != null) this.mOfferList = offerList;
        this.padding = padding;
    }

    public int getCount() {
        return mOfferList.size();
    }

    public Object getItem(int arg) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final Offer _offer = mOfferList.get(position);
        ViewHolder holder;

        // The image view's bounds and its center-crop scaling are set once, at inflation, since
        // they don't depend on the item.
        if (convertView == null) {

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

        if(!Utils.isEmptyString(_offer.getThumb()))
        {
            // While mBusy is set, no thumbnail is requested and the transparent drawable is shown,
            // so a recycled row doesn't keep the previous offer's picture.
            if (!mBusy) {
                Glide.load(_offer.getThumb())
                        .placeholder(R.drawable.transparent).into(holder.imageLogo);
            } else {
                holder.imageLogo.setImageResource(R.drawable.transparent);
            }
        }
        else {
            // An empty thumbnail URL also falls back to the transparent drawable, which clears any
            // image left from recycling.
            holder.imageLogo.setImageResource(R.drawable.transparent);
        }

        // For example, padding {10, 5, 10, 5} gives equal left and right insets and half as much
        // at top and bottom, each converted through Utils.getPixels with the context.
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
        holder.title_text.setText(_offer.getName());

        return convertView;
    }

    private class ViewHolder
    {
        public RelativeLayout rootLayout;
        public ImageView imageLogo;
        public CustomTextView title_text;
    }



    public ArrayList<Offer> getmOfferList() {
        return mOfferList;
    }

    /**
     * The new reference is used from the next getCount or getView call; the ListView still has to
     * be notified before it redraws.
     */
    public void setmOfferList(ArrayList<Offer> mOfferList) {
        this.mOfferList = mOfferList;
    }
}
