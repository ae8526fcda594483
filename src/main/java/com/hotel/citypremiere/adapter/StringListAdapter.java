/*
 * Shows an array of titles as text-only rows and reuses row views passed back by the list. Each
 * row's id is its position, and its item is the title string.
 */
package com.hotel.citypremiere.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hotel.citypremiere.R;

/**
 * Adapter listing plain titles in image_label_item rows; the item image is hidden.
 */
public class StringListAdapter extends LazyListAdapter {
	/**
	 * The caller's array itself is kept, so later changes to it show up after the list is
	 * refreshed.
	 */
	private String[] mTitles;
	private LayoutInflater mInflater;

	public StringListAdapter(Context context, String[] titles) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTitles = titles;
	}

	@Override
	public int getCount() {
		return mTitles.length;
	}

	@Override
	public Object getItem(int position) {
		return mTitles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only newly inflated rows hide the image. A recycled row was created by this method, so
		// its image is already hidden.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.image_label_item, parent, false);
			convertView.findViewById(R.id.imageLogo).setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.title_text)).setText(mTitles[position]);
		return convertView;
	}

	public String[] getmTitles() {
		return mTitles;
	}
}
