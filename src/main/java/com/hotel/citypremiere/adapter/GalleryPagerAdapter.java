/*
 * Pages through a list of image URLs, giving each page a new ImageGalleryFragment that receives
 * its URL under the "image_url" argument key. FragmentStatePagerAdapter may destroy and later
 * recreate page fragments, and arguments are kept with the fragment's saved state.
 */
package com.hotel.citypremiere.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.hotel.citypremiere.container.gallery.ImageGalleryFragment;

import java.util.ArrayList;

/**
 * @see FragmentStatePagerAdapter 
 * Pager adapter showing one ImageGalleryFragment per image URL.
 *
 */
public class GalleryPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<String> mImageGalleryList = new ArrayList<String>() ;

	public GalleryPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment is built each time the pager asks for this position; position must be
		// below getCount.
		ImageGalleryFragment galleryItemFragment = new ImageGalleryFragment();
		Bundle bundle = new Bundle();
		bundle.putString("image_url", this.mImageGalleryList.get(position));
		galleryItemFragment.setArguments(bundle);
		return galleryItemFragment;
	}

	@Override
	public int getCount() {
		return mImageGalleryList.size();
	}

	/**
	 * @return the mImageGalleryList
	 */
	public ArrayList<String> getmImageGalleryList() {
		return mImageGalleryList;
	}

	/**
	 * @param mImageGalleryList the mImageGalleryList to set
	 */
	public void setmImageGalleryList(ArrayList<String> mImageGalleryList) {
		// Replaces the list reference only; notifyDataSetChanged is not called here, so the caller
		// must call it for the pager to pick up a new page count.
		this.mImageGalleryList = mImageGalleryList;
	}
}
