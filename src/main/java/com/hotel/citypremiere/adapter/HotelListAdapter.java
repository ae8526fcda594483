/*
 * Lists hotels by name in recycled image_label_item rows whose image view is hidden. Each row's
 * views are found once and kept in a ViewHolder stored in the view's tag. No image is loaded, so
 * the inherited mBusy flag is never consulted.
 */
package com.hotel.citypremiere.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hotel.citypremiere.R;
import com.hotel.citypremiere.models.Hotel;
import com.hotel.citypremiere.widget.CustomTextView;

import java.util.ArrayList;

/**
 * Adapter listing hotels by name; the item image is hidden.
 */
public class HotelListAdapter extends LazyListAdapter {
	private ArrayList<Hotel> mHotelList = new ArrayList<Hotel>() ;
	private LayoutInflater mInflater;
	public HotelListAdapter(Context context, ArrayList<Hotel> hotelList) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null argument keeps the empty list, so getCount returns 0.
		if (hotelList != null ) this.mHotelList = hotelList;
	}

	@Override
	public int getCount() {
		return mHotelList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; the Hotel at a position has to be read through getmHotelList.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final Hotel mHotelItem = mHotelList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.image_label_item, parent, false);
			holder = new ViewHolder(); 
			holder.rootLayout =(RelativeLayout) convertView.findViewById(R.id.rootLayout);
			holder.title_text = (CustomTextView) convertView.findViewById(R.id.title_text);
			holder.imageLogo = (ImageView) convertView.findViewById(R.id.imageLogo);
			// Hiding the image once at inflation is enough, because every row is created here and
			// nothing shows the image again.
			holder.imageLogo.setVisibility(View.GONE);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title_text.setText(mHotelItem.getHotelName());

		return convertView;
	}

	private class ViewHolder {
		public RelativeLayout rootLayout;
		public CustomTextView title_text;
		public ImageView imageLogo;
	}

	/**
	 * @return the mHotelList
	 */
	public ArrayList<Hotel> getmHotelList() {
		return mHotelList;
	}

	/**
	 * @param mHotelList the mHotelList to set
	 */
	public void setmHotelList(ArrayList<Hotel> mHotelList) {
		// Swaps the list reference without calling notifyDataSetChanged, so the caller must do
		// that.
		this.mHotelList = mHotelList;
	}

}
