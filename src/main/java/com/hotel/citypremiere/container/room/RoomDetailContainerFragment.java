/*
 * Hosts a ViewPager that pages through a list of accommodations, one AccommodationDetailFragment
 * per page, starting at a chosen index. The caller sets the list and the start index before the
 * view is built, and the same list reference is handed to the pager adapter. Each time a page
 * becomes current, its room type code and name are written to the DataHelper singleton. Scrolling
 * stops any page load still running in the affected page's WebView.
 */
package com.hotel.citypremiere.container.room;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.hotel.citypremiere.R;
import com.hotel.citypremiere.adapter.RoomDetailPagerAdapter;
import com.hotel.citypremiere.api.DataHelper;
import com.hotel.citypremiere.container.BaseFragment;
import com.hotel.citypremiere.models.Accommodation;

import java.util.ArrayList;

public class RoomDetailContainerFragment extends BaseFragment {

    private RoomDetailPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Replaced by setmAccommodationList; it must hold an entry at mCurrentItem by the time
     * onActivityCreated runs, or get throws IndexOutOfBoundsException.
     */
    private ArrayList<Accommodation> mAccommodationList = new ArrayList<Accommodation>();
    private int mCurrentItem = 0;


    public RoomDetailContainerFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.viewpager, container, false);


        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);

        FragmentManager manager = getChildFragmentManager();
        mPagerAdapter = new RoomDetailPagerAdapter(manager);
        // The adapter gets whatever list this field holds now, so setmAccommodationList has to be
        // called before the view is created for the pages to show it.
        mPagerAdapter.setmAccommodationList(mAccommodationList);
        mViewPager.setAdapter(mPagerAdapter);

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mActivity.startTracking(DataHelper.CURRENT_SCREEN.ROOM_DETAIL_SCREEN);

        // The listener is attached after this call, so no onPageSelected arrives for the start
        // page; that selection is recorded by hand at the end of this method.
        mViewPager.setCurrentItem(mCurrentItem);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Both scroll callbacks cast the adapter item to AccommodationDetailFragment and
                // halt its WebView load, skipping pages whose WebView is still null.
                AccommodationDetailFragment pageFragment = (AccommodationDetailFragment)mPagerAdapter.getItem(position);
                if (pageFragment.getmWebView() != null) {
                    pageFragment.getmWebView().stopLoading();
                }

            }

            @Override
            public void onPageSelected(int position) {

                Accommodation accommodation = mAccommodationList.get(position);
                if (accommodation != null) {
                    // The numeric id is turned into a string by appending an empty string, e.g. id
                    // 12 is stored as "12".
                    DataHelper.getInstance().setSelectedRoomTypeCode(mAccommodationList.get(position).getAccommodationId()+"");
                    DataHelper.getInstance().setSelectedRoomTypeName(mAccommodationList.get(position).getName());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                AccommodationDetailFragment pageFragment = (AccommodationDetailFragment)mPagerAdapter.getItem(mViewPager.getCurrentItem());
                if (pageFragment.getmWebView() != null) {
                    pageFragment.getmWebView().stopLoading();
                }

            }
        });

        Accommodation accommodation = mAccommodationList.get(mCurrentItem);
        if (accommodation != null) {
            DataHelper.getInstance().setSelectedRoomTypeCode(mAccommodationList.get(mCurrentItem).getAccommodationId()+"");
            DataHelper.getInstance().setSelectedRoomTypeName(mAccommodationList.get(mCurrentItem).getName());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the adapter and pager references once the fragment is destroyed.
        mPagerAdapter = null;
        mViewPager = null;
    }

    public ArrayList<Accommodation> getmAccommodationList() {
        return mAccommodationList;
    }

    public void setmAccommodationList(ArrayList<Accommodation> mAccommodationList) {
        this.mAccommodationList = mAccommodationList;
    }

    public int getmCurrentItem() {
        return mCurrentItem;
    }

    public void setmCurrentItem(int mCurrentItem) {
        this.mCurrentItem = mCurrentItem;
    }

}
