/*
 * Shows one accommodation in a WebView page. The Accommodation arrives as a JSON string argument
 * and is rebuilt with Gson in onCreate. The localized HTML asset is loaded in onActivityCreated,
 * where the native bridge is also registered. loadJavascriptContent then pushes the data into the
 * page. The image is loaded into an off-screen ImageView and re-encoded as a base64 PNG data URI
 * before being handed to a page function.
 */
package com.hotel.citypremiere.container.room;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.presenter.target.Target;
import com.google.gson.Gson;
import com.hotel.citypremiere.bridge.BaseWebViewFragment;
import com.hotel.citypremiere.models.Accommodation;
import com.hotel.citypremiere.utils.Utils;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AccommodationDetailFragment extends BaseWebViewFragment {

    /**
     * Filled from the fragment arguments in onCreate, or replaced through the setter; when null,
     * loadJavascriptContent makes neither page call.
     */
    private Accommodation mAccommodation;

    Drawable mDrawable;
    String imgToString;
    ImageView mImageView;

    public AccommodationDetailFragment() {
        super();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must carry the accommodation serialized as JSON under the key
        // "accommodation"; Gson maps it back onto the Accommodation fields.
        String accommodation = getArguments().getString("accommodation");

        Gson gson = new Gson();
        mAccommodation = gson.fromJson(accommodation, Accommodation.class);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        javascriptLoaded = false;
        // Never attached to a layout; it only serves as the target the image is decoded into, so
        // its Bitmap can be read back in onImageReady.
        mImageView = new ImageView(mActivity);
        mImageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));


        // Only the locale value "ar" selects the Arabic page; every other value loads the default
        // page.
        if (Utils.getParam(getActivity(), "locale").equals("ar")) {
            mWebView.loadUrl("file:///android_asset/accomodation_ar.html");
        }
        else {
            mWebView.loadUrl("file:///android_asset/accomodation.html");
        }
        mWebView.addJavascriptInterface(
                mJavaScriptNativeBridge,
                "NativeBridge");
    }

    @Override
    public void loadJavascriptContent() {

        if (mAccommodation != null) {

            Glide.load(mAccommodation.getImage())
                    .listener(new Glide.RequestListener<String>(){

                        @Override
                        public void onException(Exception e, String model, Target target) {

                        }

                        @Override
                        public void onImageReady(String s, Target target) {
                            try {

                                mDrawable = mImageView.getDrawable();
                                if (mDrawable != null) {
                                    Bitmap bitmap = ((BitmapDrawable)mDrawable).getBitmap();
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    // PNG is lossless, so the quality argument of 100 has no
                                    // effect; the bytes become a data URI of the form
                                    // data:image/png;base64,<bytes>.
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                    byte[] byteArrayImage = baos.toByteArray();

                                    // NO_WRAP keeps the base64 text on one line, since a line
                                    // break would end the single-quoted JavaScript string literal
                                    // built below.
                                    String encodedImage = Base64.encodeToString(byteArrayImage, Base64.NO_WRAP);
                                    if (encodedImage != null) {
                                        imgToString  = "data:image/png;base64,"+encodedImage;
                                        mWebView.loadUrl("javascript:fillAccommodationImage('" + imgToString + "')");
                                    }

                                }

                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    })
                    .into(mImageView);

            JSONObject jsonObj;
            try {
                jsonObj = mAccommodation.getAccommodationJson();
                // The JSON text goes through toJavascriptStringContent before being placed inside
                // the single-quoted argument of fillAccommodationDetailData.
                String js = toJavascriptStringContent(jsonObj.toString());

                mWebView.loadUrl("javascript:fillAccommodationDetailData('" + js + "')");

            } catch (JSONException e) {

            }
        }

        // The progress bar is hidden even when there is no accommodation or the JSON step fails,
        // and without waiting for the image.
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public Accommodation getmAccommodation() {
        return mAccommodation;
    }

    public void setmAccommodation(Accommodation mAccommodation) {
        this.mAccommodation = mAccommodation;
    }

}
