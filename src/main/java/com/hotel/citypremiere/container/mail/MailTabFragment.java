/*
 * Lists mail notifications and opens one on tap. onActivityCreated starts the list request. On a
 * 200 reply, onLoadFinished parses the notifications, stores them in the shared DataHelper and
 * gives the adapter a date-sorted list. Tapping a row sends a read request for that notification
 * and pushes a MailDetailFragment holding it onto the mail tab stack. Both requests share one set
 * of loader callbacks and are told apart by loader id.
 */
package com.hotel.citypremiere.container.mail;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.hotel.citypremiere.ContainerActivity;
import com.hotel.citypremiere.HomeActivity;
import com.hotel.citypremiere.R;
import com.hotel.citypremiere.adapter.NotificationListAdapter;
import com.hotel.citypremiere.api.DataFilter;
import com.hotel.citypremiere.api.DataHelper;
import com.hotel.citypremiere.api.DataParser;
import com.hotel.citypremiere.api.RESTLoader;
import com.hotel.citypremiere.container.BaseFragment;
import com.hotel.citypremiere.models.Notification;
import com.hotel.citypremiere.utils.Utils;

import java.util.ArrayList;

public class MailTabFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<RESTLoader.RESTResponse>{
	private ListView mListView;
	private NotificationListAdapter mAdapter;
	/**
	 * Starts empty so the adapter has a list before the first reply. onLoadFinished later replaces
	 * this field with the parsed list.
	 */
	private ArrayList<Notification> mNotificationList = new ArrayList<Notification>();
	public MailTabFragment() {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View vMain = inflater.inflate(R.layout.listview_button, container, false);
		mListView = (ListView) vMain.findViewById(R.id.listView);
		mAdapter = new NotificationListAdapter(mActivity, mNotificationList);
		mListView.setAdapter(mAdapter);
		return vMain;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity.startTracking(DataHelper.CURRENT_SCREEN.MAIL_LIST_SCREEN);
		callMailListRequest();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View container, int position, long arg3) {
				// The read request and the detail push happen on the same tap, so the detail
				// screen opens without waiting for the read reply.
				callReadMailRequest(mNotificationList.get(position).getDeviceNotifId());
				
				MailDetailFragment df = new MailDetailFragment();
				df.setmNotification(mNotificationList.get(position));
				mActivity.pushFragments(ContainerActivity.TabIndexes.MAIL_TAB.name(), df, true, true, mActivity.mStacks, R.id.realtabcontent, false);

			}
		});
	}
	/**
	 * Shows dialog 0, then restarts LOADER_MAILS with rqtype 9, rsformat "2" and the stored
	 * fb_token as device_token. The base URI gets lang=ar when the stored locale is "ar". Without
	 * a connection, dialog 1 is shown and no request is sent.
	 */
	public void callMailListRequest() {
		if(Utils.isConnected(mActivity)) {
			mActivity.showDialog(0);
			Uri uri = Uri.parse(String.format("https://apps.hotelservice.example%s", "/hotels/request?"));
			String localeString = Utils.getParam(mActivity, "locale");
			if(localeString.equals("ar")){
				uri = Uri.parse(String.format("https://apps.hotelservice.example%s", "/hotels/request?&lang=ar"));
			}
			Bundle params = new Bundle();
			params.putInt("rqtype", 9);
			params.putString("rsformat", "2");
			params.putString("device_token", Utils.getParam(mActivity, "fb_token"));
			Bundle bundle = new Bundle();
			bundle.putParcelable(HomeActivity.ARGS_URI, uri);
			bundle.putParcelable(HomeActivity.ARGS_PARAMS, params);
			mActivity.getSupportLoaderManager().restartLoader(HomeActivity.LOADER_MAILS, bundle, this);
		} else {
			mActivity.showDialog(1);
		}
	}
	/**
	 * Uses the same URI and locale handling as the list request, but sends rqtype 10 with the
	 * tapped mail's device_notif_id under LOADER_READ_MAIL. Its 200 reply only dismisses the
	 * dialog, because onLoadFinished parses just the LOADER_MAILS reply.
	 */
	public void callReadMailRequest(int mailId) {
		if(Utils.isConnected(mActivity)) {
			mActivity.showDialog(0);
			Uri uri = Uri.parse(String.format("https://apps.hotelservice.example%s", "/hotels/request?"));
			String localeString = Utils.getParam(mActivity, "locale");
			if(localeString.equals("ar")){
				uri = Uri.parse(String.format("https://apps.hotelservice.example%s", "/hotels/request?&lang=ar"));
			}
			Bundle params = new Bundle();
			params.putInt("rqtype", 10);
			params.putString("rsformat", "2");
			params.putInt("device_notif_id", mailId);
			Bundle bundle = new Bundle();
			bundle.putParcelable(HomeActivity.ARGS_URI, uri);
			bundle.putParcelable(HomeActivity.ARGS_PARAMS, params);
			mActivity.getSupportLoaderManager().restartLoader(HomeActivity.LOADER_READ_MAIL, bundle, this);
		} else {
			mActivity.showDialog(1);
		}
	}
	@Override
	public Loader<RESTLoader.RESTResponse> onCreateLoader(int id, Bundle bundle) {
		Uri uri;
		Bundle params;
		// Returns null unless both keys are present. Both request methods always put both.
		if (bundle != null && bundle.containsKey(HomeActivity.ARGS_URI) && bundle.containsKey(HomeActivity.ARGS_PARAMS)) {
			uri = bundle.getParcelable(HomeActivity.ARGS_URI);
			params = bundle.getParcelable(HomeActivity.ARGS_PARAMS);
			return new RESTLoader(mActivity, RESTLoader.HTTPVerb.GET, uri, params);
		}
		return null;
	}

	@Override
	public void onLoadFinished(Loader<RESTLoader.RESTResponse> loader, RESTLoader.RESTResponse data) {
		// Dismisses dialog 0 and clears loadingMessage for every loader id, unlike the detail
		// screen, which does so only for its delete loader.
		mActivity.dismissDialog(0);
		mActivity.loadingMessage = null;
		int code = data.getCode();
		String response = data.getData();
		if(code == 200) {
			if(!response.equals("")) {
				if(loader.getId() == HomeActivity.LOADER_MAILS) {
					// The parsed list becomes both the list that item clicks index into and the
					// shared DataHelper copy. The adapter receives the result of
					// DataFilter.sortNotificationByDate instead.
					mNotificationList = DataParser.parseNotificationList(response, mActivity);
					DataHelper.getInstance().setListOfNotification(mNotificationList);
					mAdapter.setmNotificationList(DataFilter.sortNotificationByDate(mNotificationList));
					mAdapter.notifyDataSetChanged();
				}
			} else {
				mActivity.showToast(getString(R.string.internal_error_text), Toast.LENGTH_LONG, true);
			}
		} else {
			mActivity.showToast(getString(R.string.internal_error_text), Toast.LENGTH_LONG, true);
		}
	}

	@Override
	public void onLoaderReset(Loader<RESTLoader.RESTResponse> loader) {
		
	}
}
