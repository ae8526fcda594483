/*
 * Binds a list of Accommodation items to recycled rows of image_two_label_item, each showing a
 * thumbnail, a name and a summary. Each row's child views are looked up once and kept in a
 * ViewHolder stored as the view's tag. Thumbnails are loaded with Glide only while the inherited
 * mBusy flag is false; otherwise the transparent drawable is shown. An optional four-value padding
 * array is converted with Utils.getPixels and applied to every row's root layout.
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
import com.hotel.citypremiere.models.Accommodation;
import com.hotel.citypremiere.utils.Utils;
import com.hotel.citypremiere.widget.CustomTextView;

import java.util.ArrayList;

/**
 * Adapter for accommodation items: a thumbnail image, a title label and a summary label.
 */
public class AccommodationListAdapter extends LazyListAdapter {
	private ArrayList<Accommodation> mAccommodationList = new ArrayList<Accommodation>() ;
	private LayoutInflater mInflater;
	/**
	 * Read as left, top, right, bottom in the order setPadding takes them, so a non-null array
	 * needs at least four values; null leaves the layout's own padding alone.
	 */
	private int[] padding = null;
	private Context mContext;
	public AccommodationListAdapter(Context context, ArrayList<Accommodation> accommodationList, int[] padding) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = context;
		// A null argument keeps the empty list, so getCount returns 0 instead of failing.
		if (accommodationList != null ) this.mAccommodationList = accommodationList;
		this.padding = padding;
	}

	@Override
	public int getCount() {
		return mAccommodationList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, so code that needs the Accommodation at a position must read it through
		// getmAccommodationList.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final Accommodation accommodation = mAccommodationList.get(position);
		if (convertView == null) {
			// Passing parent with false gives the row layout params from the parent without
			// attaching it, since the list attaches the returned view itself.
			convertView = mInflater.inflate(R.layout.image_two_label_item, parent, false);
			holder = new ViewHolder(); 
			holder.rootLayout =(RelativeLayout) convertView.findViewById(R.id.rootLayout);
			holder.title_text = (CustomTextView) convertView.findViewById(R.id.title_text);
			holder.description_text = (CustomTextView) convertView.findViewById(R.id.description_text);
			holder.imageLogo = (ImageView) convertView.findViewById(R.id.imageLogo);
			holder.imageLogo.setAdjustViewBounds(true);
			holder.imageLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		if( !Utils.isEmptyString(accommodation.getThumb()) ){
			// While mBusy is true no Glide request starts. The transparent image also replaces any
			// thumbnail a recycled row still shows from an earlier item.
			if (!mBusy) {
				Glide.load(accommodation.getThumb())
				.placeholder(R.drawable.transparent)
				.into(holder.imageLogo);
			} else {
				holder.imageLogo.setImageResource( R.drawable.transparent );
			}
		} else {
			// Set explicitly because a recycled row would otherwise keep the previous item's
			// thumbnail.
			holder.imageLogo.setImageResource( R.drawable.transparent );
		}

		if (padding != null) {
			holder.rootLayout.setPadding(Utils.getPixels(padding[0], mContext)
					, Utils.getPixels(padding[1], mContext)
					, Utils.getPixels(padding[2], mContext)
					, Utils.getPixels(padding[3], mContext));
		}
		holder.title_text.setText(accommodation.getName());
		holder.description_text.setText(accommodation.getSummary());
		return convertView;
	}

	private class ViewHolder {
		public RelativeLayout rootLayout;
		public CustomTextView title_text;
		public CustomTextView description_text;
		public ImageView imageLogo;
	}

	/**
	 * @return the mAccommodationList
	 */
	public ArrayList<Accommodation> getmAccommodationList() {
		return mAccommodationList;
	}

	/**
	 * @param mAccommodationList the mAccommodationList to set
	 */
	public void setmAccommodationList(ArrayList<Accommodation> mAccommodationList) {
		// Swaps the list reference only and does not call notifyDataSetChanged, so the caller must
		// do that for the list to redraw.
		this.mAccommodationList = mAccommodationList;
	}
}
