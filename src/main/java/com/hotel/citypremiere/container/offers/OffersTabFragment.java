/*
 * Lists the offers of the activity's selected hotel, fetched from a REST endpoint through a
 * loader. onActivityCreated starts the request unless readFromCache is set. callOfferListRequest
 * builds the URI and the parameters, then either restarts the loader for a fresh fetch or reuses
 * it. onLoadFinished dismisses dialog 0, parses the response and passes a non-empty list to the
 * adapter. Tapping a row pushes an OfferDetailFragment for that offer onto the offers tab stack,
 * and the scroll state tells the adapter whether the list is moving.
 */
package com.hotel.citypremiere.container.offers;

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
import com.hotel.citypremiere.adapter.OffersListAdapter;
import com.hotel.citypremiere.api.DataHelper;
import com.hotel.citypremiere.api.DataParser;
import com.hotel.citypremiere.api.RESTLoader;
import com.hotel.citypremiere.container.BaseFragment;
import com.hotel.citypremiere.models.Offer;
import com.hotel.citypremiere.utils.Utils;

import java.util.ArrayList;

public class OffersTabFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<RESTLoader.RESTResponse>, AbsListView.OnScrollListener
{
	//Variables
	private ArrayList<Offer> mOfferList = new ArrayList<Offer>();
	/**
	 * True while the list is touch-scrolled or flung, false once it is idle.
	 */
	private boolean mBusy;
	
	//Views
	private ListView mListView;
	
	//Adapters
	private OffersListAdapter mAdapter;

	/**
	 * Set after a load that returned at least one offer; while true, onActivityCreated makes no
	 * new request.
	 */
	private boolean readFromCache = false;

	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View v = inflater.inflate(R.layout.listview_button, container, false);
		
		// Find Views
		mListView = (ListView) v.findViewById(R.id.listView);
		
		//Create Adapter
		mAdapter = new OffersListAdapter(mActivity, mOfferList, new int[] {5, 10, 5, 10});
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(this);

		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		mActivity.startTracking(DataHelper.CURRENT_SCREEN.OFFERS_LIST_SCREEN);

		// If this instance is shown again with readFromCache set, mOfferList still holds the
		// parsed offers, and the adapter built in onCreateView shows them without another request.
		if(mActivity.mSelectedHotel != null && !readFromCache)
			callOfferListRequest();
		
		//Set up the click listener
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				OfferDetailFragment fragment = new OfferDetailFragment();
				// The row position indexes mOfferList directly.
				fragment.setmOffer(mOfferList.get(position));
				mActivity.pushFragments(ContainerActivity.TabIndexes.OFFERS_TAB.name(), fragment, true, true, mActivity.mStacks, R.id.realtabcontent, false);
			}
		});
	}
	
	public void callOfferListRequest()
	{
		// Is there a connection?
		if(Utils.isConnected(mActivity))
		{
			// Dialog 0 stays up until onLoadFinished dismisses it; without a connection dialog 1
			// is shown instead and no loader starts.
			mActivity.showDialog(0);
			// The format only joins the host and path; the Arabic locale adds a lang=ar query to
			// the same path.
			Uri uri =  Uri.parse(String.format("https://apps.hotelservice.example%s", "/hotels/request?"));
			String locale = Utils.getParam(mActivity, "locale");
			
			if(locale.equals("ar"))
				uri =  Uri.parse(String.format("https://apps.hotelservice.example%s", "/hotels/request?&lang=ar"));

			// Build Params
			Bundle params = new Bundle();
	        params.putInt("rqtype", 3);
	        params.putString("rsformat", "2");
	        // The request is tied to the selected hotel's id, so a hotel must be selected before
	        // this runs.
	        params.putInt("hotel_code", mActivity.mSelectedHotel.getHotelId());
	        
	        // Add the arguments to the Bundle
	        Bundle args = new Bundle();
	        args.putParcelable(HomeActivity.ARGS_URI, uri);
	        args.putParcelable(HomeActivity.ARGS_PARAMS, params);

	        // Start the loader
	        if(readFromCache)
	        	mActivity.getSupportLoaderManager().initLoader(HomeActivity.LOADER_OFFER, args, this);
	        else
	        	mActivity.getSupportLoaderManager().restartLoader(HomeActivity.LOADER_OFFER, args, this);
		}
		else // Show a dialog that there is no connection 
		{
			mActivity.showDialog(1);
		}
	}
	
	@Override
	public Loader<RESTLoader.RESTResponse> onCreateLoader(int id, Bundle args) 
	{
		//Init my variables
		Uri uri = null;
		Bundle params = null;
		
		//Check if arguments provided to the Loader are valid
		if (args != null && args.containsKey(HomeActivity.ARGS_URI) && args.containsKey(HomeActivity.ARGS_PARAMS))			
		{
			// Returns no loader unless both the URI and the parameters are in the arguments.
			uri = args.getParcelable(HomeActivity.ARGS_URI);
			params = args.getParcelable(HomeActivity.ARGS_PARAMS);
		}
		else
			return null;
		
		return new RESTLoader(mActivity, RESTLoader.HTTPVerb.GET, uri, params);
	}

	@Override
	public void onLoadFinished(Loader<RESTLoader.RESTResponse> loader, RESTLoader.RESTResponse resp) 
	{
		mActivity.dismissDialog(0);
		
		//Check the response code and loader id
		int code = resp.getCode();
		String data = resp.getData();
		
		// Any code other than 200 shows the internal error toast, and an empty body shows the
		// no-data toast.
		if(code == 200)
		{
			if(!data.equals(""))
			{
				// Only results from the offer loader id are parsed, so a response from another
				// loader is ignored here.
				if (loader.getId() == HomeActivity.LOADER_OFFER) 		
				{
					mOfferList = DataParser.parseOfferList(data);
	            
					// The adapter's list is replaced only when at least one offer was parsed; an
					// empty result shows a toast instead.
					if(mOfferList.size() != 0)
					{
						mAdapter.setmOfferList(mOfferList);
						mAdapter.notifyDataSetChanged();
						readFromCache = true;
					}
					else
					{
						//Empty list
						mActivity.showToast(getString(R.string.no_data_text), Toast.LENGTH_SHORT, true);
					}
				}
			}
			else // empty response 
			{
				mActivity.showToast(getString(R.string.no_data_text), Toast.LENGTH_SHORT, true);
			}
		}
		else // there is an error of any kind
		{
			mActivity.showToast(getString(R.string.internal_error_text), Toast.LENGTH_SHORT, true);
		}
	}
	
	@Override
	public void onLoaderReset(Loader<RESTLoader.RESTResponse> loader) 
	{
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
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
		// The adapter gets the busy flag and is redrawn on every scroll state change.
		if(mAdapter != null)
		{
			mAdapter.setmBusy(mBusy);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	// MARK: - Getters & Setters
	public boolean isReadFromCache() {
		return readFromCache;
	}

	public void setReadFromCache(boolean readFromCache) {
		this.readFromCache = readFromCache;
	}
	

}
