/*
 * Lists the restaurants of the selected hotel and opens a detail fragment for the one tapped.
 * onActivityCreated starts a GET request through a RESTLoader, passing the hotel's code.
 * onCreateLoader builds that loader from the URI and parameter bundles, and onLoadFinished parses
 * the reply into mRestaurantList and hands it to the adapter. The readFromCache flag records one
 * successful, non-empty load, so re-creating the view skips the request and reuses the kept list.
 * Scroll state is passed to the adapter as a busy flag.
 */
package com.hotel.citypremiere.container.food;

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
import com.hotel.citypremiere.adapter.RestaurantListAdapter;
import com.hotel.citypremiere.api.DataHelper;
import com.hotel.citypremiere.api.DataParser;
import com.hotel.citypremiere.api.RESTLoader;
import com.hotel.citypremiere.container.BaseFragment;
import com.hotel.citypremiere.models.Restaurant;
import com.hotel.citypremiere.utils.Utils;

import java.util.ArrayList;

public class FoodTabFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<RESTLoader.RESTResponse>, AbsListView.OnScrollListener
{
	private ListView mListView;
	private RestaurantListAdapter mAdapter;
	private ArrayList<Restaurant> mRestaurantList;
	private boolean mBusy;
	
	/**
	 * Becomes true only after a non-empty list is parsed. From then on onActivityCreated no longer
	 * fetches, and callRestaurantListRequest uses initLoader instead of restartLoader.
	 */
	private boolean readFromCache = false;

	
	/**
	 * Constructor
	 */
	public FoodTabFragment()
	{
		// Created once per instance, so a re-created view binds its new adapter to the list that
		// was already loaded.
		mRestaurantList = new ArrayList<Restaurant>();
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.listview_button, container, false);

		mListView = (ListView) v.findViewById(R.id.listView);
		mAdapter = new RestaurantListAdapter(mActivity, mRestaurantList, new int[]{5,10,5,10});
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(this);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		mActivity.startTracking(DataHelper.CURRENT_SCREEN.FOOD_LIST_SCREEN);
		
		// A selected hotel is required, because its id becomes the hotel_code parameter.
		if(mActivity.mSelectedHotel!=null && !readFromCache)
			callRestaurantListRequest();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int location, long arg3)
			{
				FoodDetailFragment fragment = new FoodDetailFragment();
				// location indexes mRestaurantList directly, so the field must hold the same list
				// the adapter shows.
				fragment.setmRestaurant(mRestaurantList.get(location));
				mActivity.pushFragments(ContainerActivity.TabIndexes.FOOD_TAB.name(), fragment,
						true, true, mActivity.mStacks, R.id.realtabcontent, false);

			}
		});
	}

	
	/**
	 * Function to get a list of all the restaurants
	 */
	public void callRestaurantListRequest()
	{
		if (Utils.isConnected(mActivity))
		{
			// Dialog 0 stays up until onLoadFinished dismisses it. Without a connection, dialog 1
			// is shown and no loader starts.
			mActivity.showDialog(0);
			Uri restaurantlistUri = Uri.parse(String.format("https://apps.vendor.example%s", "/hotels/request?"));

			// The Arabic locale only adds lang=ar to the query; both URIs share the same path.
			if(Utils.getParam(mActivity, "locale").equals("ar"))
			{
				restaurantlistUri = Uri.parse(String.format("https://apps.vendor.example%s", "/hotels/request?&lang=ar"));
			}
			
			Bundle params = new Bundle();
			params.putInt("rqtype", 4);
			params.putString("rsformat", "2");
			params.putInt("hotel_code", mActivity.mSelectedHotel.getHotelId());
			
			Bundle args = new Bundle();
			
			args.putParcelable(HomeActivity.ARGS_URI, restaurantlistUri);
			args.putParcelable(HomeActivity.ARGS_PARAMS, params);
			
			// initLoader keeps an existing loader for this id along with its last result, while
			// restartLoader discards it and sends a fresh request.
			if (readFromCache)
			{
				mActivity.getSupportLoaderManager().initLoader(HomeActivity.LOADER_RESTAURANT, args, this);
			}
			else
			{
				mActivity.getSupportLoaderManager().restartLoader(HomeActivity.LOADER_RESTAURANT, args, this);
			}
		}
		else
		{
			mActivity.showDialog(1);
		}
	}

	@Override
	public Loader<RESTLoader.RESTResponse> onCreateLoader(int loaderId, Bundle args)
	{
		// These are the parameters supported by our REST loader.
		Uri uri = null;
		Bundle params = null;
		// callRestaurantListRequest always puts both keys; only args missing either key make this
		// return null instead of a loader.
		if (args != null
				&& args.containsKey(HomeActivity.ARGS_URI)
				&& args.containsKey(HomeActivity.ARGS_PARAMS))
		{
			uri = args.getParcelable(HomeActivity.ARGS_URI);
			params = args.getParcelable(HomeActivity.ARGS_PARAMS);
		}
		else
		{
			return null;
		}
		
		return new RESTLoader(mActivity, RESTLoader.HTTPVerb.GET, uri, params);
	}

	@Override
	public void onLoaderReset(Loader<RESTLoader.RESTResponse> loader)
	{
		
	}

	@Override
	public void onLoadFinished(Loader<RESTLoader.RESTResponse> loader,
			RESTLoader.RESTResponse response)
	{
		// The progress dialog is closed first, whatever the result.
		mActivity.dismissDialog(0);
		
		int code = response.getCode();
		String data = response.getData();
		
		// A 200 code with a non-empty body and a non-empty list updates the adapter and sets
		// readFromCache. A 200 with an empty body or an empty parsed list shows the no-data toast,
		// and any other code shows the internal-error toast. A 200 reply for another loader id is
		// ignored.
		if(code==200)
		{
			if(!data.equals(""))
			{
				if(loader.getId()==HomeActivity.LOADER_RESTAURANT)
				{
					mRestaurantList = DataParser.parseRestaurantList(data);
					if(mRestaurantList.size()!=0)
					{
						mAdapter.setmRestaurantList(mRestaurantList);
						mAdapter.notifyDataSetChanged();
						readFromCache = true;
					}
					else
					{
						mActivity.showToast(getString(R.string.no_data_text), Toast.LENGTH_LONG, true);
					}
				}
			}
			else
			{
				mActivity.showToast(getString(R.string.no_data_text), Toast.LENGTH_LONG, true);
			}
		}
		else
		{
			mActivity.showToast(getString(R.string.internal_error_text), Toast.LENGTH_LONG, true);
		}
	}


	/**
	 * <code>true</code> iff we have read the restaurant list
	 * @return whether the restaurant list has been read
	 */
	public boolean isReadFromCache()
	{
		return readFromCache;
	}

	/**
	 * Set Read From Cache
	 * @param readFromCache
	 */
	public void setReadFromCache(boolean readFromCache)
	{
		this.readFromCache = readFromCache;
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3)
	{
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Idle clears the flag, and touch scrolling and flinging set it; any other state keeps the
		// last value.
		switch (scrollState)
		{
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
		
		if(null != mAdapter)
		{
			// The adapter gets the flag and is refreshed on every scroll-state change.
			mAdapter.setmBusy(mBusy);
			mAdapter.notifyDataSetChanged();
		}
	}
}
