/*
 * Shows every hotel from the shared hotel list as a marker on an embedded map, centres the camera
 * on one chosen hotel, and lets the user switch the map type with a radio group. onCreateView
 * forwards the saved state to the MapView and asks for the map asynchronously; when it arrives,
 * onMapReady stores it and initMap sets the controls, adds the markers, moves the camera and
 * installs the info window adapter and its click handler. Tapping an info window either goes back,
 * or makes that hotel the activity's selection and clears the other tabs' stacks before going
 * back. The lifecycle overrides pass each event on to the MapView, which needs them to render and
 * release the map.
 */
package com.hotel.citypremiere.container.map;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.hotel.citypremiere.ContainerActivity;
import com.hotel.citypremiere.R;
import com.hotel.citypremiere.api.DataFilter;
import com.hotel.citypremiere.api.DataHelper;
import com.hotel.citypremiere.container.BaseFragment;
import com.hotel.citypremiere.models.Hotel;
import com.hotel.citypremiere.widget.CustomTextView;

import java.util.ArrayList;

public class MapTabFragment extends BaseFragment implements OnMapReadyCallback
{
	private MapView mMapView;
	private GoogleMap mMap;
	/**
	 * Hotel the camera centres on and whose marker tap means going back; set through setmHotel or
	 * taken from the activity's selection.
	 */
	private Hotel mHotel;
	private RadioGroup mButtonGroupTab;
		
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{		
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.map_fragement, container, false);
		
		mMapView = (MapView) v.findViewById(R.id.mapview);
		mButtonGroupTab = (RadioGroup) v.findViewById(R.id.buttongrouptab);
		
        // The MapView must receive onCreate before the map is requested, and the same fragment
        // lifecycle calls are forwarded to it below.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);
        
		// A hotel given through setmHotel wins; otherwise the activity's selected hotel is used,
		// which may itself be null.
		if(mHotel == null)
			mHotel = mActivity.mSelectedHotel;

		//check normal button first
		mButtonGroupTab.check(R.id.option1);
        return v;
	}
		
	@Override
	public void onMapReady(final GoogleMap map) {
		mMap = map;
	    initMap();		
	}
	
	private void initMap()
	{
        MapsInitializer.initialize(mActivity);
        
        if (mMap != null) 
        {
            UiSettings settings = mMap.getUiSettings();
            settings.setCompassEnabled(false);
            mMap.getUiSettings().setRotateGesturesEnabled(false);
            
            // zoom controls are hidden on multitouch devices
            if (mActivity.getPackageManager()
            		     .hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)) 
            {
            	mMap.getUiSettings().setZoomControlsEnabled(false);
            }
            
            // One marker per hotel; its title is the hotel name, which the info window click
            // handler later matches against.
            ArrayList<Hotel> hotelList = DataHelper.getInstance().getmHotelList(); 
            
            for(int i = 0; i < hotelList.size(); i++)
            {            	
            	Hotel item = hotelList.get(i);
            	double lat, lng;
            	
            	// An unparsable or null coordinate string throws, so that hotel's marker is placed
            	// at 0,0 rather than being skipped.
            	try
            	{
            		lat = Double.parseDouble(item.getHotelLatitude());
            		lng = Double.parseDouble(item.getHotelLongitude());
            	}
            	catch(Exception e)
				{
            		lat = 0;
            		lng = 0;
				}
            	
				mMap.addMarker(new MarkerOptions()
	            	.position(new LatLng(lat, lng))
					.title(item.getHotelName())
					.snippet(item.getHotelCity())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));
            }
            
              
            // With no chosen hotel the camera stays where the map starts; zoom 15 shows the
            // streets around the hotel.
            if(mHotel != null)
        	{
            	double latitude, longitude;
            	
            	try
            	{
            		latitude = Double.parseDouble(mHotel.getHotelLatitude());
            		longitude = Double.parseDouble(mHotel.getHotelLongitude());
            	}
            	catch(Exception e)
            	{
            		// if latitude or longitude are not numbers 
            		latitude = 0;
            		longitude = 0;
            	}
            	
				LatLng selectedHotelLocation = new LatLng(latitude, longitude);
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedHotelLocation, 15));
    		}
            
            // The adapter's getInfoWindow returns a view, so it supplies the whole window for
            // every marker.
            mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() 
            {
				@Override
				public void onInfoWindowClick(Marker marker) 
				{
					String name = null;
					
					// When no hotel is chosen, tapping an info window does nothing.
					if(mHotel != null)
					{
						name = mHotel.getHotelName();
						// Tapping the chosen hotel's own marker just leaves the map.
						if(marker.getTitle().equals(name))
							mActivity.onBackPressed();
						else
						{
							// Another hotel is looked up by the marker title; if no hotel has that
							// name, the tap does nothing.
							Hotel foundHotel = DataFilter.getHotelByName(marker.getTitle());

							if(foundHotel != null)
							{
								mActivity.mSelectedHotel = foundHotel;
								mActivity.changeHeaderName();
								mActivity.initImageSlideFadeAnimation();

								// Clears every tab's fragment stack except the map tab, so the
								// other tabs hold no fragments of the previous hotel; a failure on
								// one tab is printed and the loop carries on.
								for(int i = 0; i < ContainerActivity.TabIndexes.values().length; i++)
								{
									if(i != ContainerActivity.TabIndexes.MAP_TAB.ordinal())
									{
										try
										{
											mActivity.mStacks.get(ContainerActivity.TabIndexes.values()[i].name()).clear();
										}
										catch(Exception e)
										{
											e.printStackTrace();
										}
									}
								}

								mActivity.onBackPressed();
							}
						}						
					}
					
				}
			});
        }
        
        // set up click event for map type radio buttons
        mButtonGroupTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
        {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				// The button is found by the checked id, and the map type changes only once the
				// map exists.
				RadioButton checkedButton = (RadioButton) group.findViewById(checkedId);
	            boolean isChecked = checkedButton.isChecked();
	            
				switch (checkedId)
	            {
		            case R.id.option1:
		            	if (isChecked && mMap != null)
		                {
		            		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		                }
		                break;
		                
		            case R.id.option2:
		            	if (isChecked && mMap != null)
		                {
		            		mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		                }
		                break;
		                
		            case R.id.option3:
		            	if (isChecked && mMap != null)
		                {
		            		mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		                }
		                break;
	            }
			}
		});
        
    }
	
	/**
	 * Inflates one info window view and reuses it for every marker, refilling its texts each time
	 * a window is drawn.
	 */
	private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter 
	{
	    private final View view;

	    public CustomInfoWindowAdapter() 
	    {
	        view = mActivity.getLayoutInflater().inflate(R.layout.custom_info_window, null);
	    }

	    @Override
	    // This view content will only show if getInfoWindow returns null
	    public View getInfoContents(Marker marker) 
	    {
	        if (marker != null && marker.isInfoWindowShown()) 
	        {
	            marker.hideInfoWindow();
	            marker.showInfoWindow();
	        }
	        
	        return null;
	    }

	    @Override
	    public View getInfoWindow(Marker marker) 
	    {
	        final CustomTextView title = ((CustomTextView)view.findViewById(R.id.title_text));
	        title.setText(marker.getTitle());

	        final CustomTextView snippet = ((CustomTextView)view.findViewById(R.id.snippet_text));
	        // The snippet holds the hotel city set when the marker was added.
	        snippet.setText(marker.getSnippet());
	        
	        return view;
	    }
	}
	
	@Override 
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		mActivity.startTracking(DataHelper.CURRENT_SCREEN.MAP_SCREEN);
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
        mMapView.onResume();
	}
	
	@Override
    public void onPause() 
	{
        super.onPause();
        mMapView.onPause();
    }

	@Override
    public void onDestroy() 
    {
        super.onDestroy();
        mMapView.onDestroy();
    }  
    
	@Override
    public void onLowMemory() 
    {
        super.onLowMemory();
        mMapView.onLowMemory();
    }
    
    // MARK: - Getters, Setters
    public Hotel getmHotel() {
		return mHotel;
	}

	public void setmHotel(Hotel mHotel) {
		this.mHotel = mHotel;
	}
	
}
