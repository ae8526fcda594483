/*
 * Shows the rate details of one AvailableRoom in a web view popup. It loads a local HTML page
 * chosen by the "locale" setting and registers the JavaScript bridge. When the base class calls
 * loadJavascriptContent, the room's JSON is passed to the page's fillRateInfoDetailData function
 * and the progress bar is hidden. setmAvailability must be called before that point, and the close
 * button removes the fragment tagged POPUP_FRAGMENT with a slide animation.
 */
package com.hotel.citypremiere.container.booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hotel.citypremiere.R;
import com.hotel.citypremiere.bridge.BaseWebViewFragment;
import com.hotel.citypremiere.models.AvailableRoom;
import com.hotel.citypremiere.utils.Utils;

import org.json.JSONException;


public class RateInfoFragment extends BaseWebViewFragment {

    private ImageButton mPopupCloseButton;
    private AvailableRoom mAvailability;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.rate_info_popup, container, false);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // A web view kept from an earlier view creation is destroyed before the field points to
        // the new one.
        if (mWebView != null) {
            mWebView.destroy();
        }
        mWebView = (WebView) rootView.findViewById(R.id.webview1);
        configureWebview();
        mPopupCloseButton = (ImageButton) rootView.findViewById(R.id.popuCloseButton);
        mPopupCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeRateInfoPopup();
            }
        });
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        javascriptLoaded = false;
        // The Arabic page is used only when the stored locale equals "ar"; any other value loads
        // the default page.
        if (Utils.getParam(getActivity(), "locale").equals("ar")) {
            mWebView.loadUrl("file:///android_asset/rate_info_ar.html");
        } else {
            mWebView.loadUrl("file:///android_asset/rate_info.html");
        }
        // Exposes the base class bridge to page scripts under the name NativeBridge.
        mWebView.addJavascriptInterface(mJavaScriptNativeBridge, "NativeBridge");
    }

    public AvailableRoom getmAvailability() {
        return mAvailability;
    }

    public void setmAvailability(AvailableRoom mAvailability) {
        this.mAvailability = mAvailability;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void loadJavascriptContent() {
        try {
            String availableRoomStr = mAvailability.getAvailableRoomJson().toString();
            // The JSON is escaped by toJavascriptStringContent because it is embedded in a
            // single-quoted script string literal.
            mWebView.loadUrl("javascript:fillRateInfoDetailData('" + toJavascriptStringContent(availableRoomStr) + "')");
        } catch (JSONException e) {

        }
        // Reached even when serialization fails, so the spinner is hidden while the page gets no
        // data.
        mProgressBar.setVisibility(View.GONE);
    }

    public void closeRateInfoPopup() {
        FragmentManager fragmentManager = getFragmentManager();
        // Removes whatever fragment holds the shared popup tag, normally this one, with the same
        // slide animation used to show it.
        Fragment currFragment = fragmentManager.findFragmentByTag(BookingOptionFragment.POPUP_FRAGMENT);
        if (currFragment != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
            ft.remove(currFragment);
            ft.commit();
        }
    }

}
