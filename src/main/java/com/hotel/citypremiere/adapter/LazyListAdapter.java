package com.hotel.citypremiere.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the list adapters whose rows load images: while the list is busy scrolling
 * (setmBusy(true)) rows should not start image loads.
 */
public abstract class LazyListAdapter extends BaseAdapter {

	protected boolean mBusy = false;

	public void setmBusy(boolean mBusy) {
		this.mBusy = mBusy;
	}
}
