/*
 * Shows one mail notification and lets the user delete it. The caller sets the Notification
 * through setmNotification, then onCreateView fills subject, date and sender from it, and
 * onActivityCreated loads its HTML content into the inherited WebView and wires the delete button.
 * Delete opens a confirmation dialog with this fragment registered as the activity's dialog
 * listener. The right button calls callDeleteNotificationRequest, which starts a REST loader, and
 * onLoadFinished either pops back on the mail tab stack or shows an error dialog or toast.
 */
package com.hotel.citypremiere.container.mail;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.hotel.citypremiere.ContainerActivity;
import com.hotel.citypremiere.DialogActivity;
import com.hotel.citypremiere.HomeActivity;
import com.hotel.citypremiere.R;
import com.hotel.citypremiere.api.DataHelper;
import com.hotel.citypremiere.api.DataParser;
import com.hotel.citypremiere.api.RESTLoader;
import com.hotel.citypremiere.bridge.BaseWebViewFragment;
import com.hotel.citypremiere.models.Notification;
import com.hotel.citypremiere.utils.MyDateUtils;
import com.hotel.citypremiere.utils.Utils;
import com.hotel.citypremiere.widget.CustomTextView;

public class MailDetailFragment extends BaseWebViewFragment implements DialogActivity.DialogButtonsClickListener, LoaderManager.LoaderCallbacks<RESTLoader.RESTResponse> {
    private LinearLayout mDeleteMail;
    /**
     * Must be set through setmNotification before onCreateView runs, because the view code reads
     * it without a null check.
     */
    private Notification mNotification;

    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vMain = inflater.inflate(R.layout.mail_detail_fragment, container, false);
        mRootLayout = (RelativeLayout) vMain.findViewById(R.id.rootlayout);
        mWebView = (WebView) vMain.findViewById(R.id.webview);
        // 0x00000000 is fully transparent ARGB, so the layout background shows behind the HTML.
        mWebView.setBackgroundColor(0x00000000);
        mProgressBar = (ProgressBar) vMain.findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.GONE);
        mDeleteMail = (LinearLayout) vMain.findViewById(R.id.delete_container);
        CustomTextView subject = (CustomTextView) vMain.findViewById(R.id.subject_text);
        subject.setText(mNotification.getSubject());
        CustomTextView date = (CustomTextView) vMain.findViewById(R.id.date_text);
        // The date is optional. When it is null, the date text keeps its layout value. Otherwise
        // it is passed to MyDateUtils.format with that pattern and the activity.
        if(mNotification.getDate() != null) {
            date.setText(MyDateUtils.format(mNotification.getDate(), "yyyy-MM-dd HH:mm:ss", mActivity));
        }
        CustomTextView sender = (CustomTextView) vMain.findViewById(R.id.sender_text);
        sender.setText(mNotification.getHotelName());
        return vMain;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity.startTracking(DataHelper.CURRENT_SCREEN.MAIL_DETAIL_SCREEN);
        
        // Content that Utils.isEmptyString rejects becomes an empty string, so the WebView always
        // gets a non-null body.
        String body = !Utils.isEmptyString(mNotification.getContent()) ? mNotification.getContent() : "";
        
        try {
            // With a null base URL and null history URL, the body loads as standalone HTML in
            // UTF-8. Any exception from loading is caught and ignored, so the rest of this method
            // still runs.
            mWebView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
        } catch (Exception ex) {
        }
        
        mDeleteMail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Registering this fragment routes the dialog's button callbacks below to it.
                // onDestroy clears the registration.
                mActivity.mDialogButtonsClickListener = MailDetailFragment.this;
                // delete confirmation dialog
                mActivity.showDialog(5);
            }
        });


    }


    @Override
    public void onLeftButtonClicked(int which) {

    }

    @Override
    public void onTopButtonClicked(int request) {

    }

    /**
     * Only the right button acts here: it sends the delete request. The other three callbacks do
     * nothing.
     */
    @Override
    public void onRightButtonClicked(int which) {
        callDeleteNotificationRequest();
    }

    @Override
    public void onBottomButtonClicked(int which) {

    }

    /**
     * Builds the request the loader will run. The base URI gets lang=ar when the stored locale is
     * "ar", and the params carry rqtype 11, rsformat "2" and this mail's device_notif_id. The
     * method sets the activity's loadingMessage before showing dialog 0, and onLoadFinished clears
     * both. restartLoader discards any earlier result under LOADER_DELETE_MAIL, so each
     * confirmation sends a fresh request. Without a connection, dialog 1 is shown and nothing is
     * sent.
     */
    public void callDeleteNotificationRequest() {
        if(Utils.isConnected(mActivity)) {
            mActivity.loadingMessage = getString(R.string.deleting_mail_text);
            mActivity.showDialog(0);
            Uri uri = Uri.parse(String.format("https://apps.hotelservice.example%s", "/hotels/request?"));
            String localeString = Utils.getParam(mActivity, "locale");
            if(localeString.equals("ar")){
                uri = Uri.parse(String.format("https://apps.hotelservice.example%s", "/hotels/request?&lang=ar"));
            }
            Bundle params = new Bundle();
            params.putInt("rqtype", 11);
            params.putString("rsformat", "2");
            params.putInt("device_notif_id", mNotification.getDeviceNotifId());
            Bundle bundle = new Bundle();
            bundle.putParcelable(HomeActivity.ARGS_URI, uri);
            bundle.putParcelable(HomeActivity.ARGS_PARAMS, params);
            mActivity.getSupportLoaderManager().restartLoader(HomeActivity.LOADER_DELETE_MAIL, bundle, this);
        } else  {
            mActivity.showDialog(1);
        }

    }


    @Override
    public Loader<RESTLoader.RESTResponse> onCreateLoader(int id, Bundle bundle) {
        Uri uri;
        Bundle params;
        if (bundle != null && bundle.containsKey(HomeActivity.ARGS_URI) && bundle.containsKey(HomeActivity.ARGS_PARAMS)) {
            uri = bundle.getParcelable(HomeActivity.ARGS_URI);
            params = bundle.getParcelable(HomeActivity.ARGS_PARAMS);
            return new RESTLoader(mActivity, RESTLoader.HTTPVerb.GET, uri, params);
        }
        return null;
    }
    @Override
    public void onLoadFinished(Loader<RESTLoader.RESTResponse> loader, RESTLoader.RESTResponse data) {
        // Only the delete loader clears the loading message and dismisses dialog 0 here.
        if(loader.getId() == HomeActivity.LOADER_DELETE_MAIL) {
            mActivity.loadingMessage = null;
            mActivity.dismissDialog(0);

        }

        // A 200 reply with a non-empty body goes to DataParser.getStringResponse. A result equal,
        // ignoring case, to the ok_text string pops back, and any other result shows dialog 6. A
        // non-200 code or an empty body shows the internal error toast.
        int code = data.getCode();
        String response = data.getData();
        if(code == 200) {
            if(!response.equals("")) {
                if(loader.getId() == HomeActivity.LOADER_DELETE_MAIL) {
                    String result = DataParser.getStringResponse(response);
                    if(result != null && result.equalsIgnoreCase(getString(R.string.ok_text))) {
                        popFragmentWithLoss();
                        
                    } else {
                        mActivity.showDialog(6);
                    }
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
    /**
     * Returns to the fragment just below this one on the mail tab stack. Example: for a stack [A,
     * B], the size is 2, so index 0 gives A. B is popped and A replaces the content of
     * R.id.realtabcontent. The stack therefore needs at least two entries. commitAllowingStateLoss
     * lets the replace go through even if the reply arrives after the activity has saved its
     * state.
     */
    public void popFragmentWithLoss() {
        int stackIdx;
        Fragment previousFragment;

        stackIdx = mActivity.mStacks.get(ContainerActivity.TabIndexes.MAIL_TAB.name()).size() - 2;

        previousFragment = mActivity.mStacks.get(ContainerActivity.TabIndexes.MAIL_TAB.name()).elementAt(stackIdx);
        mActivity.mStacks.get(ContainerActivity.TabIndexes.MAIL_TAB.name()).pop();

        FragmentManager manager = mActivity.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        ft.replace(R.id.realtabcontent, previousFragment);
        ft.commitAllowingStateLoss();

    }
    @Override
    public void onDestroy() {
        // Clears the listener and loading message the activity still holds, so a later dialog does
        // not call back into this destroyed fragment.
        mActivity.mDialogButtonsClickListener = null;
        mActivity.loadingMessage = null;
        super.onDestroy();
    }
    /**
     * @return the mNotification
     */
    public Notification getmNotification() {
        return mNotification;
    }
    /**
     * @param mNotification the mNotification to set
     */
    public void setmNotification(Notification mNotification) {
        this.mNotification = mNotification;
    }


}
