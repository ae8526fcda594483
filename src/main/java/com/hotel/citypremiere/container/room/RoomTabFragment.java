/*
 * Lists the rooms of the hotel selected in the activity and opens a paged detail view when one is
 * tapped. callAccommodationListRequest prepares URI and parameter bundles, and onCreateLoader
 * turns them into a RESTLoader run by the activity's LoaderManager. onLoadFinished parses the
 * reply into Accommodation objects and refreshes the adapter. The readFromCache flag is set after
 * the first non-empty result and stops the request from being sent again when the view is rebuilt.
 * The list's scroll state is forwarded to the adapter as a busy flag.
 */
package com.hotel.citypremiere.container.room;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.hotel.citypremiere.ContainerActivity;
import com.hotel.citypremiere.HomeActivity;
import com.hotel.citypremiere.R;
import com.hotel.citypremiere.adapter.AccommodationListAdapter;
import com.hotel.citypremiere.adapter.LazyListAdapter;
import com.hotel.citypremiere.api.DataHelper;
import com.hotel.citypremiere.api.DataParser;
import com.hotel.citypremiere.api.RESTLoader;
import com.hotel.citypremiere.container.BaseFragment;
import com.hotel.citypremiere.models.Accommodation;
import com.hotel.citypremiere.models.Hotel;
import com.hotel.citypremiere.utils.Utils;

import java.util.ArrayList;

public class RoomTabFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<RESTLoader.RESTResponse>, AbsListView.OnScrollListener {

    /**
     * False until a load returns at least one accommodation; it can also be set from outside
     * through setReadFromCache.
     */
    private boolean readFromCache = false;

    protected ArrayList<Accommodation> mAccommodationList = new ArrayList<Accommodation>();
    protected LazyListAdapter mAdapter;
    private ListView mListView;
    protected Hotel mHotel;
    private boolean mBusy;

    public RoomTabFragment() {
        super();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.listview_button, container, false);

        // Read each time the view is created; when it is null, onActivityCreated sends no request
        // and the list stays empty.
        mHotel = mActivity.mSelectedHotel;
        mListView = (ListView) view.findViewById(R.id.listView);
        mAdapter = new AccommodationListAdapter(mActivity, mAccommodationList, new int[] {5,10,5,10});
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The detail container gets the tapped position as its start page and the list
                // this field holds at click time, which after a load is the parsed list rather
                // than the initial empty one.
                RoomDetailContainerFragment fragment = new RoomDetailContainerFragment();
                fragment.setmCurrentItem(position);
                fragment.setmAccommodationList(mAccommodationList);
                mActivity.pushFragments(ContainerActivity.TabIndexes.ROOM_TAB.name(), fragment, true, true, mActivity.mStacks, R.id.realtabcontent, false);


            }
        });

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mActivity.startTracking(DataHelper.CURRENT_SCREEN.ROOM_LIST_SCREEN);

        if (mHotel != null) {
            // After a successful load this is skipped, so when this instance rebuilds its view it
            // shows the list it already holds.
            if (!readFromCache) {
                callAccommodationListRequest();
            }
        }

    }

    public void callAccommodationListRequest() {

        if (Utils.isConnected(mActivity)) {

            // Dialog 0 stays up while the request runs and is dismissed in onLoadFinished; dialog
            // 1 is shown instead when there is no connection, and nothing is requested.
            mActivity.showDialog(0);

            Uri base = Uri.parse(String.format("https://apps.service.example%s", "/hotels/request?"));
            // For the locale "ar" the request URL adds lang=ar to the query; every other locale
            // uses the plain URL.
            if (Utils.getParam(mActivity, "locale").equals("ar"))
                base = Uri.parse(String.format("https://apps.service.example%s", "/hotels/request?&lang=ar"));
            final Uri uri = base;

            Bundle params = new Bundle();
            params.putInt("rqtype", 2);
            params.putString("rsformat", "2");
            params.putInt("hotel_code", mHotel.getHotelId());

            final Bundle args = new Bundle();
            args.putParcelable(HomeActivity.ARGS_URI, uri);
            args.putParcelable(HomeActivity.ARGS_PARAMS, params);

            // initLoader reuses a loader already registered under this id along with its last
            // result, while restartLoader discards it and runs the request again with the new
            // arguments.
            if (readFromCache) {
                mActivity.getSupportLoaderManager().initLoader(HomeActivity.LOADER_ACCOMMODATION,args,this);
            }
            else {
                mActivity.getSupportLoaderManager().restartLoader(HomeActivity.LOADER_ACCOMMODATION,args,this);
            }


        }
        else {
            mActivity.showDialog(1);
        }

    }


    @Override
    public Loader<RESTLoader.RESTResponse> onCreateLoader(int id, Bundle args) {
        // Without both the URI and the parameter bundle, no loader is created and null is
        // returned.
        if (args == null
                || !args.containsKey(HomeActivity.ARGS_URI)
                || !args.containsKey(HomeActivity.ARGS_PARAMS))
            return null;

        final Uri uri = args.getParcelable(HomeActivity.ARGS_URI);
        final Bundle params = args.getParcelable(HomeActivity.ARGS_PARAMS);

        return new RESTLoader(mActivity,RESTLoader.HTTPVerb.GET, uri, params);
    }

    @Override
    public void onLoadFinished(Loader<RESTLoader.RESTResponse> loader,
                               RESTLoader.RESTResponse data) {
        mActivity.dismissDialog(0);
        final int statusCode = data.getCode();
        final String response = data.getData();
        if (statusCode == 200) {
            if (!response.equals("")) {
                if (loader.getId() == HomeActivity.LOADER_ACCOMMODATION) {
                    // The field is replaced by the parsed list, which is also passed to the
                    // adapter, so the adapter and later item clicks share one list.
                    mAccommodationList = DataParser.parseAccommodationList(response);
                    if (mAccommodationList.size() != 0) {

                        ((AccommodationListAdapter)mAdapter).setmAccommodationList(mAccommodationList);
                        mAdapter.notifyDataSetChanged();
                        readFromCache = true;

                    }
                    else {
                        // An empty parsed list and an empty response body both show the no-data
                        // toast; any status other than 200 shows the internal-error toast.
                        mActivity.showToast(getString(R.string.no_data_text),Toast.LENGTH_LONG,true);
                    }
                }
            }
            else {
                mActivity.showToast(getString(R.string.no_data_text),Toast.LENGTH_LONG,true);
            }

        }
        else {
            mActivity.showToast(getString(R.string.internal_error_text),Toast.LENGTH_LONG,true);
        }

    }

    @Override
    public void onLoaderReset(Loader<RESTLoader.RESTResponse> loader) {

    }

    public boolean isReadFromCache() {
        return readFromCache;
    }

    public void setReadFromCache(boolean readFromCache) {
        this.readFromCache = readFromCache;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Touch scrolling and flinging both mark the list busy; only the idle state clears it.
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                mBusy = false;
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                mBusy = true;
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                mBusy = true;
                break;
        }

        // The new flag is pushed to the adapter, and all rows are redrawn so they reflect it.
        if (mAdapter != null) {
            mAdapter.setmBusy(mBusy);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Left empty; OnScrollListener requires it, and only the scroll state is used.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }


}
