/*
 * Supplies a ViewPager with one AccommodationDetailFragment page per Accommodation in the list.
 * Each page receives its accommodation as a Gson JSON string under the "accommodation" argument.
 * Saved page state is ignored, so pages are rebuilt through getItem.
 */
package com.hotel.citypremiere.adapter;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.gson.Gson;
import com.hotel.citypremiere.container.room.AccommodationDetailFragment;
import com.hotel.citypremiere.models.Accommodation;

import java.util.ArrayList;

public class RoomDetailPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Accommodation> mAccommodationList = new ArrayList<Accommodation>();

    public RoomDetailPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        // When the fragment manager reports a fragment list, that list is cleared before any page
        // is created.
        if (fragmentManager.getFragments() != null)
            fragmentManager.getFragments().clear();
    }

    public Fragment getItem(int position) {
        AccommodationDetailFragment _fragment = new AccommodationDetailFragment();
        Bundle args = new Bundle();
        args.putString("accommodation", (new Gson()).toJson(mAccommodationList.get(position)));
        _fragment.setArguments(args);
        return _fragment;
    }

    /**
     * Because the saved state is dropped, restored pages aren't reused; getItem builds them again
     * from mAccommodationList.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {}

    public int getCount() {
        return mAccommodationList.size();
    }

    public ArrayList<Accommodation> getmAccommodationList() {
        return mAccommodationList;
    }

    public void setmAccommodationList(ArrayList<Accommodation> mAccommodationList) {
        this.mAccommodationList = mAccommodationList;
    }
}
