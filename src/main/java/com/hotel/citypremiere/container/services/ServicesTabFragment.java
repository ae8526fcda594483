/*
 * Lists the service directory of the selected hotel and opens a detail screen when a row is
 * tapped. onActivityCreated starts a GET request through the activity's LoaderManager, and
 * onLoadFinished parses the response into Service objects and hands them to the adapter.
 * readFromCache becomes true once a non-empty list has arrived, after which a recreated view
 * reuses the list held in this fragment instead of requesting it again. Scroll state is forwarded
 * to the adapter as a busy flag.
 */
package com.hotel.citypremiere.container.services;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.hotel.citypremiere.ContainerActivity;
import com.hotel.citypremiere.HomeActivity;
import com.hotel.citypremiere.R;
import com.hotel.citypremiere.adapter.ServiceDirectoryListAdapter;
import com.hotel.citypremiere.api.DataHelper;
import com.hotel.citypremiere.api.DataParser;
import com.hotel.citypremiere.api.RESTLoader;
import com.hotel.citypremiere.container.BaseFragment;
import com.hotel.citypremiere.models.Service;
import com.hotel.citypremiere.utils.Utils;

import java.util.ArrayList;

public class ServicesTabFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<RESTLoader.RESTResponse>, AbsListView.OnScrollListener {
	private ListView mListView;
	/**
	 * Shared with the adapter and the row click handler; onLoadFinished replaces it with the
	 * parsed list, and onCreateView passes the current list to each new adapter, so a recreated
	 * view shows it at once.
	 */
	private ArrayList<Service> mServiceList = new ArrayList<Service>();
	private ServiceDirectoryListAdapter mAdapter;
	/**
	 * Set true after a non-empty list is loaded; it suppresses the request in onActivityCreated
	 * and makes callServiceDirectoryListRequest use initLoader instead of restartLoader.
	 */
	private boolean readFromCache = false;

	/**
	 * True while the list is being dragged or flung, false once it is idle.
	 */
	private boolean mBusy;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.listview_button, container, false);

		mListView = (ListView) rootView.findViewById(R.id.listView);

		mAdapter = new ServiceDirectoryListAdapter(mActivity, mServiceList, new int[] { 5, 10, 5, 10 });

		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				ServiceDetailFragment serviceDetailFragment = new ServiceDetailFragment();
				// The position indexes mServiceList directly, which matches the rows because the
				// adapter was given the same list object.
				serviceDetailFragment.setmService(mServiceList.get(position));

				// Pushes the detail screen onto the services tab's stack in the realtabcontent
				// container.
				mActivity.pushFragments(ContainerActivity.TabIndexes.SERVICES_TAB.name(),
						serviceDetailFragment, true,
						true, mActivity.mStacks, R.id.realtabcontent, false);
			}
		});

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mActivity.startTracking(DataHelper.CURRENT_SCREEN.SERVICES_LIST_SCREEN);

		// No request is made when no hotel is selected or when a list was already loaded.
		if (mActivity.mSelectedHotel != null && !readFromCache) {
			callServiceDirectoryListRequest();
		}
	}

	public void callServiceDirectoryListRequest() {
		if (Utils.isConnected(mActivity)) {
			// Dialog 0 stays up until onLoadFinished dismisses it; without a connection, dialog 1
			// is shown instead and nothing is requested.
			mActivity.showDialog(0);
			
			Uri baseUri = Uri.parse(String.format("https://backend.example%s", "/hotels/request?"));
			
			// For the Arabic locale the base URI carries lang=ar in its query.
			if (Utils.getParam(mActivity, "locale").equals("ar")) {
				baseUri = Uri.parse(String.format("https://backend.example%s",
						"/hotels/request?&lang=ar"));
			}

			// The request parameters travel to RESTLoader in a Bundle next to the base URI, under
			// the ARGS_PARAMS and ARGS_URI keys that onCreateLoader reads.
			Bundle params = new Bundle();
			params.putInt("rqtype", 14);
			params.putString("rsformat", "2");
			params.putInt("hotel_code", mActivity.mSelectedHotel.getHotelId());

			Bundle args = new Bundle();
			args.putParcelable(HomeActivity.ARGS_URI, baseUri);
			args.putParcelable(HomeActivity.ARGS_PARAMS, params);

			// initLoader reuses an existing loader with this id and delivers its last result,
			// while restartLoader discards it and fetches again.
			if (readFromCache) {
				mActivity.getSupportLoaderManager().initLoader(
						HomeActivity.LOADER_SERVICE_DIRECTORY, args, this);
			} else {
				mActivity.getSupportLoaderManager().restartLoader(
						HomeActivity.LOADER_SERVICE_DIRECTORY, args, this);
			}
		} else {
			mActivity.showDialog(1);
		}
	}

	@Override
	public Loader<RESTLoader.RESTResponse> onCreateLoader(int id, Bundle args) {
		Loader<RESTLoader.RESTResponse> loader = null;

		// A null loader is returned when args lack either key.
		if (args != null
				&& args.containsKey(HomeActivity.ARGS_URI)
				&& args.containsKey(HomeActivity.ARGS_PARAMS)) {
			Uri action = args.getParcelable(HomeActivity.ARGS_URI);
			Bundle params = args.getParcelable(HomeActivity.ARGS_PARAMS);

			loader = new RESTLoader(mActivity, RESTLoader.HTTPVerb.GET, action, params);
		}

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<RESTLoader.RESTResponse> loader, RESTLoader.RESTResponse data) {
		// The progress dialog is dismissed first, so it closes on success, on empty data and on
		// error alike.
		mActivity.dismissDialog(0);

		// Check for any errors
		if (data.getCode() == 200) {

			// An empty body is treated as no data, the same as a parsed list with no entries.
			if (!data.getData().equals("")) {
				switch (loader.getId()) {
				case HomeActivity.LOADER_SERVICE_DIRECTORY:
					mServiceList = DataParser.parseServiceList(data.getData());
					// On an empty list readFromCache stays false, so the next onActivityCreated
					// requests again.
					if (mServiceList.size() != 0) {
						mAdapter.setmServiceList(mServiceList);
						mAdapter.notifyDataSetChanged();
						readFromCache = true;
					} else {
						// getString needs an attached fragment, so the toast is skipped if the
						// fragment was detached while the request ran.
						if (isAdded()) {
							mActivity.showToast(getString(R.string.no_data_text), Toast.LENGTH_LONG, true);
						}
					}
					break;
				}
			} else {
				if (isAdded()) {
					mActivity.showToast(getString(R.string.no_data_text), Toast.LENGTH_LONG, true);
				}
			}

		} else {
			// error
			if (isAdded()) {
				// Any status other than 200 shows the internal error toast.
				mActivity.showToast(getString(R.string.internal_error_text), Toast.LENGTH_LONG, true);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<RESTLoader.RESTResponse> arg0) {

	}

	// /////////////////////////////
	// GETTERS/SETTERS
	// /////////////////////////////

	public boolean isReadFromCache() {
		return readFromCache;
	}
	
	public void setReadFromCache(boolean cache) {
		readFromCache = cache;
	}

	// ////////////////////////////////////////////////////
	// ListView scroll
	// ////////////////////////////////////////////////////
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// An idle list clears the busy flag, and dragging or flinging sets it.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			mBusy = false;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mBusy = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			mBusy = true;
			break;
		}

		// notifyDataSetChanged rebinds the visible rows so the adapter can apply the new busy
		// state to them.
		if (mAdapter != null) {
			mAdapter.setmBusy(mBusy);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
}
