/*
 * Shows the Twitter login page in a WebView at the URL passed by ShareActivity. When the page
 * redirects to the app's callback URL, it reads oauth_verifier from the query. It returns that
 * value in the launching intent as the activity result and finishes.
 */
package com.hotel.citypremiere.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hotel.citypremiere.R;

public class TwitterLoginDialog extends Activity {
    
    /**
     * The launching intent is reused as the result intent, so its extras go back along with the
     * verifier.
     */
    private Intent mIntent;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twitter_webview);
        
        
        mIntent = getIntent();
        // The URL extra is required, since getExtras is used without a null check.
        String url = (String) mIntent.getExtras().get("OAUTH_TWITTER_LOGIN_URL");
        
        WebView webview = (WebView) findViewById(R.id.webview);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The OAuth callback carries the verifier back to the app
                if (url.contains("oauth://citypremieretwitter")) {
                    Uri uri = Uri.parse(url);
                    String oauthVerifier = uri.getQueryParameter("oauth_verifier");

                    // The extra is set even when the verifier is null; only the result code
                    // differs.
                    mIntent.putExtra("oauth_verifier", oauthVerifier);

                    if (oauthVerifier != null ) {
                        setResult(RESULT_OK, mIntent);
                    }
                    else {
                        setResult(RESULT_CANCELED, mIntent);
                    }
                    finish();
                }
                // Only the callback URL is kept from the WebView; the login pages load as usual.
                return url.contains("oauth://citypremieretwitter");
            }
        });

        webview.loadUrl(url);
    }
}
