/*
 * Binds a list of Service items to rows inflated from image_label_item, each showing the service
 * title and its icon. The constructor keeps the caller's list and context. getView reuses rows
 * through a ViewHolder stored in the view tag, then fills the image and text on every call. The
 * icon is loaded with Glide only while the inherited mBusy flag is false; otherwise the image is
 * set to a transparent drawable. An optional four-value padding array is applied to each row's
 * root layout.
 */
package com.hotel.citypremiere.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.hotel.citypremiere.R;
import com.hotel.citypremiere.models.Service;
import com.hotel.citypremiere.utils.Utils;
import com.hotel.citypremiere.widget.CustomTextView;

import java.util.ArrayList;

public class ServiceDirectoryListAdapter extends LazyListAdapter {

	/**
	 * The constructor replaces this with its argument, so getCount and getView read the caller's
	 * list rather than this initial empty one.
	 */
	private ArrayList<Service> mServiceList = new ArrayList<Service>();
    private LayoutInflater mInflater;
    private Context mContext;
    private int[] padding = null; // left, top, right, bottom padding

	public ServiceDirectoryListAdapter(Context context,
			ArrayList<Service> mServiceList, int[] padding) {
		super();
		
		this.mInflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = context;
        this.mServiceList = mServiceList;
        this.padding = padding;
	}

	@Override
	public int getCount() {
		return mServiceList.size();
	}
	
	public ArrayList<Service> getmServiceList() {
		return mServiceList;
	}

	/**
	 * Swaps the list reference only. Nothing here asks the view to redraw, so rows show the new
	 * list only after the next refresh.
	 */
	public void setmServiceList(ArrayList<Service> mServiceList) {
		this.mServiceList = mServiceList;
	}

	public Object getItem(int position) {
		return null;
	}
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder holder;
		Service service = mServiceList.get(position);
		// to check if this row is first one
		if (view == null) {
			view = mInflater.inflate(R.layout.image_label_item, parent, false);

			// cache all views within this row
			holder = new ViewHolder();
			holder.rootLayout = (RelativeLayout) view
					.findViewById(R.id.rootLayout);
			holder.title_text = (CustomTextView) view
					.findViewById(R.id.title_text);
			holder.imageLogo = ((ImageView) view
					.findViewById(R.id.imageLogo));
			holder.imageLogo.setAdjustViewBounds(true);
			holder.imageLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Every branch below sets the image, so a recycled row never keeps the previous service's
		// icon when the new service has none or loading is deferred.
		if(!Utils.isEmptyString(service.getIcon())){
			if (!mBusy) {
				Glide.load(service.getIcon())
						.placeholder(R.drawable.transparent)
						.into(holder.imageLogo);
			} else {
				holder.imageLogo.setImageResource(R.drawable.transparent);
			}
		} else {
			holder.imageLogo.setImageResource(R.drawable.transparent);
		}

		// When padding is null the layout's own padding stays. Otherwise each of the four values
		// goes through Utils.getPixels with the context and is reapplied on every bind.
		if (padding != null) {
			holder.rootLayout.setPadding(Utils.getPixels(padding[0], mContext),
					Utils.getPixels(padding[1], mContext),
					Utils.getPixels(padding[2], mContext),
					Utils.getPixels(padding[3], mContext));
		}

		holder.title_text.setText(service.getTitle());
		
		return view;
	}

	  private class ViewHolder {
	    public RelativeLayout rootLayout;
	    public CustomTextView title_text;
	    public ImageView imageLogo;
	  }
}
