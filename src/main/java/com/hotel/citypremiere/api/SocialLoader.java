/*
 * Runs one Twitter step off the main thread, chosen by the loader's id: preparing a request token,
 * saving login data with a verifier, or publishing a status with the shared bitmap. The chosen
 * TwitterHelper call's result comes back as a plain Object, or null on an exception or an
 * unmatched id. deliverResult keeps the last result so onStartLoading can hand it back without
 * loading again.
 */
package com.hotel.citypremiere.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.hotel.citypremiere.share.TwitterHelper;

public class SocialLoader extends AsyncTaskLoader<Object> {

    /**
     * Loader ids matched against getId() in loadInBackground; ids 4 and 5 have no case there, so
     * they load null.
     */
    public static final int LOADER_TWITTER_PREPARE_TOKEN = 1;
    public static final int LOADER_TWITTER_SAVE_TOKEN = 2;
    public static final int LOADER_TWITTER_UPDATE_STATUS = 3;
    public static final int LOADER_TWITTER_POST_TO_PAGE_WALL = 4;
    public static final int LOADER_FACEBOOK_UPDATE_STATUS = 5;

    public static final String MESSAGE_PARAM = "message";
    public static final String VERIFIER_PARAM = "verifier";

    private Object responseData;
    private Context mContext;

    private Bundle mParams;

    public SocialLoader(Context ctx) {
        super(ctx);
        this.mContext = ctx;
    }

    public SocialLoader(Context ctx, Bundle params) {
        super(ctx);
        this.mParams = params;
        this.mContext = ctx;
    }

    @Override
    public Object loadInBackground() {

        // mParams must be set through the two-argument constructor; both keys are read whatever
        // the id.
        String msg = mParams.getString(MESSAGE_PARAM);
        String verifier = mParams.getString(VERIFIER_PARAM);

        // Fetched for every id, though only the status update uses it.
        Bitmap image = DataHelper.getInstance().getmShareBitmap();

        switch (getId()) {
            case LOADER_TWITTER_PREPARE_TOKEN:
                try {
                    return TwitterHelper.prepareRequestToken();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            case LOADER_TWITTER_SAVE_TOKEN:
                try {
                    return TwitterHelper.saveTwitterLogindata(verifier);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            case LOADER_TWITTER_UPDATE_STATUS:
                try {
                    return TwitterHelper.publishTwitterStatus(image, msg, mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
        }
        return null;
    }

    @Override
    public void deliverResult(Object response) {
        responseData = response;
        super.deliverResult(response);
    }

    @Override
    protected void onStartLoading() {
        // A null result is never kept as a cache, so a failed load runs again on the next start.
        if (responseData != null)
            super.deliverResult(responseData);
        else
            forceLoad();
    }

}
