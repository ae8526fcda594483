/*
 * Shares a message and an image to Facebook or Twitter, as chosen by the "share_index" extra, and
 * always ends by setting a result and finishing. The Facebook path logs in through LoginManager
 * and then opens a ShareDialog. Both the login and share callbacks are driven by mCallbackManager
 * from onActivityResult. The Twitter path uses SocialLoader loaders routed in onLoadFinished. When
 * no token is stored, it fetches a request token, opens TwitterLoginDialog, and exchanges the
 * returned verifier for an access token. It then shows an editable post dialog whose Post button
 * starts the publishing loader. Twitter state lives in TwitterHelper's static fields.
 */
package com.hotel.citypremiere.share;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.bumptech.glide.Glide;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.hotel.citypremiere.Constants;
import com.hotel.citypremiere.DialogActivity;
import com.hotel.citypremiere.HomeActivity;
import com.hotel.citypremiere.R;
import com.hotel.citypremiere.api.DataHelper;
import com.hotel.citypremiere.api.SocialLoader;
import com.hotel.citypremiere.utils.Utils;

import java.util.Arrays;
import java.util.List;

import twitter4j.auth.RequestToken;

public class ShareActivity extends DialogActivity implements LoaderManager.LoaderCallbacks<Object>{

    private LoginManager mLoginManager;
    private CallbackManager mCallbackManager;
    private ShareDialog     mShareDialog;
    
    private String mImageSrc;
    /**
     * Created only by createPostDialog, so it stays null on the Facebook path; returnToActivity
     * dismisses it when present.
     */
    private Dialog mPostDialog;
    
    /**
     * Sent back in the "result" extra of a RESULT_OK intent, never as the activity result code
     * itself.
     */
    public static final int TWITTER_UPDATE_SUCCESS = 1;
    public static final int TWITTER_UPDATE_FAIL = 2;
    public static final int FACEBOOK_UPDATE_SUCCESS = 3;
    public static final int FACEBOOK_UPDATE_FAIL = 4;
    public static final int FACEBOOK_FAIL_CONNECTION =5 ;
    
    /**
     * Callers pass the ordinal of one of these constants as "share_index", so their order must not
     * change.
     */
    public enum ShareIndexes{
        TWITTER,
        FACEBOOK
    }
    
    private String     mMessageText;
    
    /**
     * Holds 0 unless set; 0 is TWITTER's ordinal, so any value other than FACEBOOK's ordinal takes
     * the Twitter path.
     */
    private int mShareIndex = 0;
    private ProgressDialog mProgressDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        // The callback manager must exist before the login callback is registered and before
        // onActivityResult forwards results to it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        mCallbackManager = CallbackManager.Factory.create();
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.share_activity);
        
        // The launching intent must carry extras, since params is used without a null check.
        Bundle params = getIntent().getExtras();
        mMessageText = params.getString("message");
        // getInt yields 0 when the key is absent, which selects Twitter.
        mShareIndex = params.getInt("share_index");
        mImageSrc = params.getString("src");
        
        
        // Login starts at once. Its outcome comes back through onActivityResult, which hands it to
        // mCallbackManager and from there to the callback registered below.
        if(mShareIndex == ShareIndexes.FACEBOOK.ordinal()) {
            List<String> permissions = Arrays.asList("public_profile", "email","user_friends");
            mLoginManager = LoginManager.getInstance();
            mLoginManager.logInWithReadPermissions(this, permissions);
           
            mLoginManager.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.e("City Premiere", "facebook login succeeded");
                    
                    // Sharing starts only after a successful login. Cancel and error return
                    // FACEBOOK_FAIL_CONNECTION instead.
                    performPublishStatusToFacebook();
                }

                @Override
                public void onCancel() {
                    Log.e("City Premiere", "facebook login canceled");
                    returnToActivity(FACEBOOK_FAIL_CONNECTION, false);
                }

                @Override
                public void onError(FacebookException e) {
                    // An authorization error with a token present logs out, so the next attempt
                    // begins with a fresh login.
                    if (e instanceof FacebookAuthorizationException) {
                        if (AccessToken.getCurrentAccessToken() != null) {
                            LoginManager.getInstance().logOut();
                        }
                    }
                    returnToActivity(FACEBOOK_FAIL_CONNECTION, false);
                }
            });

            
        }
        else {
            // Every TwitterHelper method reads this static field, so it must be set before
            // twitterIsConnected is called.
            TwitterHelper.sharedPreferences = getSharedPreferences(Constants.PREFERENCE_NAME, MODE_PRIVATE);

            // Connected only means an oauth_token is stored. Without one, the OAuth flow runs
            // first, and the post dialog opens later from onLoadFinished.
            if ( !TwitterHelper.twitterIsConnected() ) {
                askOAuth();
            }
            else {
                createPostDialog(ShareIndexes.TWITTER);
            }
        }
        
    }

    /**
     * The empty params bundle is still wrapped under ARGS_PARAMS, because onCreateLoader returns
     * null without that key. restartLoader drops any earlier result for this id, so a new request
     * token is fetched. When offline, dialog 1 is shown and the activity stays open.
     */
    public void askOAuth() {
        
        if(Utils.isConnected(this)) {
            Bundle params = new Bundle();
            Bundle paramsBundle = new Bundle();
            paramsBundle.putParcelable(HomeActivity.ARGS_PARAMS, params);
            getSupportLoaderManager().restartLoader(SocialLoader.LOADER_TWITTER_PREPARE_TOKEN, paramsBundle, this);
        }
        else {
            showDialog(1);
        }
    }

    /**
     * Hands the verifier from the login web view to the save-token loader. An AccessToken result
     * from that loader opens the post dialog.
     */
    public void saveVerifier(String verifier) {
        if(Utils.isConnected(this)) {
            Bundle params = new Bundle();
            params.putString(SocialLoader.VERIFIER_PARAM, verifier);
            Bundle paramsBundle = new Bundle();
            paramsBundle.putParcelable(HomeActivity.ARGS_PARAMS, params);
            getSupportLoaderManager().restartLoader(SocialLoader.LOADER_TWITTER_SAVE_TOKEN, paramsBundle, this);
        }
        else {
            showDialog(1);
        }
    }
    
    /**
     * Builds and shows the compose dialog, prefilled with the incoming message. The Post button
     * reads the edited text at click time, not the original mMessageText.
     */
    public void createPostDialog(ShareIndexes index) {
        
        mPostDialog = new Dialog(this, R.style.FullHeightDialog);
        mPostDialog.setTitle(R.string.app_name);
        mPostDialog.setContentView(R.layout.post_dialog);
        
        WindowManager.LayoutParams params = mPostDialog.getWindow().getAttributes();
        // Width is the screen width minus Utils.getPixels(40, this); for example, a 1080-pixel
        // screen with a 120-pixel margin gives 960.
        params.width = Utils.getScreenDimensions(this).widthPixels - Utils.getPixels(40, this);
        
        TextView title = (TextView)mPostDialog.findViewById(R.id.title);
        final EditText edit_text = (EditText)mPostDialog.findViewById(R.id.edit_text);
        edit_text.setText(mMessageText);
        Button cancel_button = (Button)mPostDialog.findViewById(R.id.cancel_button);
        Button post_button = (Button)mPostDialog.findViewById(R.id.post_button);
        
        ImageView imageview = (ImageView)mPostDialog.findViewById(R.id.picture);
        
        if(index == ShareIndexes.TWITTER) {
            title.setText(R.string.tweet_text); 
            cancel_button.setBackgroundResource(R.drawable.btn_twitter_cancel_selector);
            post_button.setBackgroundResource(R.drawable.btn_twitter_post_selector);
        }
        
        
        // A bitmap held by DataHelper takes priority; otherwise the image is loaded from the "src"
        // URL.
        Bitmap bitmap = DataHelper.getInstance().getmShareBitmap();
        if(bitmap != null) {
            imageview.setImageBitmap(bitmap);
        }
        else{
            Glide.load(mImageSrc).into(imageview);
        }
        
        
        mPostDialog.show();
        
        
        cancel_button.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Cancel reports as dismissed, which returnToActivity turns into RESULT_CANCELED
                // with no extra.
                returnToActivity(RESULT_OK, true);
            }
        });
        
        post_button.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // The Post button acts only for TWITTER, the one index this activity ever passes
                // here.
                if(index == ShareIndexes.TWITTER) {
                    performPublishStatusToTwitter(edit_text.getText().toString());
                }
            }
        });
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On the Facebook path every result goes to the callback manager, which serves both the
        // login callback and the ShareDialog callback.
        if(mShareIndex == ShareIndexes.FACEBOOK.ordinal()) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        else {
            switch (requestCode) {
                // Result of the Twitter login web view
                case 1889:
                    
                    // No data intent, as when the login web view is left with Back, reports as
                    // dismissed instead of requesting a token.
                    if(data != null ) {
                        
                        Bundle bundle = data.getExtras();

                        String verifier = (String) bundle.get("oauth_verifier");
                        saveVerifier(verifier);
                        
                    }
                    else 
                    {
                        returnToActivity(RESULT_OK, true);
                    }
                   
                    break;
            }
        }
    }
    
    /**
     * The share outcome returns as FACEBOOK_UPDATE_SUCCESS or FACEBOOK_UPDATE_FAIL; a cancelled
     * share returns as dismissed.
     */
    protected void performPublishStatusToFacebook() {
        
        mShareDialog = new ShareDialog(this);
        mShareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                returnToActivity(FACEBOOK_UPDATE_SUCCESS, false);
            }

            @Override
            public void onCancel() {
                returnToActivity(RESULT_OK, true);
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
                
                returnToActivity(FACEBOOK_UPDATE_FAIL, false);
            }
        });
       
        // Photo content is used only when a bitmap exists and the dialog can show photos.
        // Otherwise a link to mImageSrc is shared, or empty link content when mImageSrc is null.
        Bitmap bitmap = DataHelper.getInstance().getmShareBitmap();
        if(bitmap != null) {
            SharePhoto photo = new SharePhoto.Builder()
            .setBitmap(bitmap)
            .build();
            SharePhotoContent content = new SharePhotoContent.Builder()
            .addPhoto(photo)
            .build();
            
            if(mShareDialog.canShow(SharePhotoContent.class)) {
                mShareDialog.show(content);
            }
            else{
                ShareLinkContent url_content = null;
                if(mImageSrc != null)
                url_content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(mImageSrc))
                            .build();
                else
                    url_content = new ShareLinkContent.Builder()
                    .build();
                mShareDialog.show(url_content);
                
            }
            
        }
        else{
            ShareLinkContent url_content = null;
            if(mImageSrc != null)
            url_content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(this.mImageSrc))
                        .build();
            else
                url_content = new ShareLinkContent.Builder()
                .build();
            mShareDialog.show(url_content);
        }
    }
    
    public void performPublishStatusToTwitter(String text) {
        performPublishStatus(SocialLoader.LOADER_TWITTER_UPDATE_STATUS, text);
    }
    
    /**
     * The progress dialog shown here is dismissed in onLoadFinished. The message travels under
     * MESSAGE_PARAM inside the ARGS_PARAMS bundle. When offline, dialog 1 is shown, and the post
     * dialog stays open.
     */
    private void performPublishStatus(int loaderIndex, String text) {
        if(Utils.isConnected(this)) {
            mProgressDialog = ProgressDialog.show(this, null, this.getString(R.string.progress_dialog_text), true);
            Bundle params = new Bundle();
            params.putString(SocialLoader.MESSAGE_PARAM, text);
            Bundle paramsBundle = new Bundle();
            paramsBundle.putParcelable(HomeActivity.ARGS_PARAMS, params);
            getSupportLoaderManager().restartLoader(loaderIndex, paramsBundle, this);
        }
        else {
            showDialog(1);
        }
    }

    
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {

        if (args != null && args.containsKey(HomeActivity.ARGS_PARAMS)) {
            Bundle params = args.getParcelable(HomeActivity.ARGS_PARAMS);
            return new SocialLoader(this, params);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        
        
        // Only publishing creates a progress dialog, so the null check covers the token loaders,
        // which finish without one.
        if(mProgressDialog  != null)
            mProgressDialog.dismiss();
        
        
        // Loader ids: 1 = request token, 2 = access token from verifier, 3 = publish tweet
        switch (loader.getId()) {
        case SocialLoader.LOADER_TWITTER_UPDATE_STATUS:
            // Any result that is not a Status, null included, counts as a failed tweet.
            if(data instanceof twitter4j.Status) {
                twitter4j.Status status = (twitter4j.Status)data;
                // Only a status with a positive id counts as posted.
                if(status.getId() > 0) {
                    returnToActivity(TWITTER_UPDATE_SUCCESS, false);
                }
                else{
                    returnToActivity(TWITTER_UPDATE_FAIL, false);
                }
            }
            else {
                returnToActivity(TWITTER_UPDATE_FAIL, false);
            }
            break;
        case SocialLoader.LOADER_TWITTER_PREPARE_TOKEN:
            // Without a RequestToken, nothing happens and the activity stays open with no dialog.
            if (data instanceof RequestToken) {
                RequestToken requestToken = (RequestToken) data;
                if(requestToken != null) {
                    Intent logInIntent = new Intent(this, TwitterLoginDialog.class);
                    logInIntent.putExtra("OAUTH_TWITTER_LOGIN_URL", requestToken.getAuthenticationURL());
                    // The request code 1889 must match the case handled in onActivityResult.
                    startActivityForResult(logInIntent, 1889);
                    
                }
            }
            break;
        case SocialLoader.LOADER_TWITTER_SAVE_TOKEN:
            // If the exchange yields no AccessToken, the post dialog is not opened and the
            // activity stays open.
            if(data instanceof twitter4j.auth.AccessToken){
                createPostDialog(ShareIndexes.TWITTER);
            }
            break;
             
        }
        
    }
    
    /**
     * With dismiss false, the activity result is RESULT_OK and the "result" extra carries the
     * code. With dismiss true, it is RESULT_CANCELED and the code is ignored; for example,
     * returnToActivity(RESULT_OK, true) gives RESULT_CANCELED. The post dialog is dismissed before
     * finish.
     */
    public void returnToActivity(int result, boolean dismiss){
        
        Intent intent = new Intent();
        if(!dismiss) {
           
            intent.putExtra("result", result);
            setResult(RESULT_OK, intent);
        }
        else {
            setResult(RESULT_CANCELED, intent);
        }
        
        
        if(mPostDialog != null) mPostDialog.dismiss();
        finish();
    }
    
    /**
     * No data or views are kept from loader results, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

}
