/*
 * Holds the Twitter OAuth state that ShareActivity's loaders share through static fields.
 * prepareRequestToken stores a request token. saveTwitterLogindata exchanges that token and a
 * verifier for an access token pair and saves it in sharedPreferences. getTwitterClient then
 * builds authorized clients from that pair for publishTwitterStatus. sharedPreferences must be
 * assigned before any method that reads it is called.
 */
package com.hotel.citypremiere.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.hotel.citypremiere.Constants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterHelper {
    public static Twitter twitter;
    /**
     * Set by prepareRequestToken and read by saveTwitterLogindata, so the two must run in that
     * order within the same process.
     */
    public static RequestToken requestToken;
    public static SharedPreferences sharedPreferences;
    
    
    public static Twitter getTwitterClient() {
        // With nothing stored, empty strings are used, so the client carries only the consumer
        // credentials.
        String token = sharedPreferences.getString("oauth_token", "");
        String secret = sharedPreferences.getString("oauth_token_secret", "");

        Configuration conf = new ConfigurationBuilder()
                .setOAuthConsumerKey(Constants.CONSUMER_KEY)
                .setOAuthConsumerSecret(Constants.CONSUMER_SECRET)
                    .setOAuthAccessToken(token)
                    .setOAuthAccessTokenSecret(secret)
                    .build();
        return new TwitterFactory(conf).getInstance();
    }
    
    public static AccessToken saveTwitterLogindata(String verifier) throws TwitterException {
        
        twitter = getTwitterClient();
        // A failed exchange throws before anything is stored, so twitterIsConnected stays false.
        AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("oauth_token", accessToken.getToken());
        editor.putString("oauth_token_secret", accessToken.getTokenSecret());
        // commit writes synchronously, so twitterIsConnected returns true as soon as this returns.
        editor.commit();
        return accessToken;
    }

    public static RequestToken prepareRequestToken() {
        
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(Constants.CONSUMER_KEY);
        builder.setOAuthConsumerSecret(Constants.CONSUMER_SECRET);
        Configuration configuration = builder.build();
        
        twitter = new TwitterFactory(configuration).getInstance();
        // On failure the stack trace is printed and the previous requestToken value, null on first
        // use, is returned.
        try {
            // This callback URL must match the one TwitterLoginDialog watches for.
            requestToken = twitter.getOAuthRequestToken("oauth://citypremieretwitter");
        } catch (TwitterException e) {
            e.printStackTrace();
        }
        return requestToken;
        
    }
    
    public static Status publishTwitterStatus(Bitmap bitmap, String message, Context context) throws Exception {
       try{
            twitter = getTwitterClient();
                
            int maxLength = 140;
            
            // An attached picture takes part of the allowed length
            if(bitmap != null) {
                // Subtracts the media reservation and one more character; if 23 are reserved,
                // maxLength becomes 140 - 23 - 1 = 116.
                maxLength = 140 - twitter.getAPIConfiguration().getCharactersReservedPerMedia();
                maxLength = maxLength - 1;
            }
            
            if(message.length() > maxLength) {
                // Cuts to maxLength characters. For example, a 200-character message with no
                // image becomes 140 characters.
                message = message.substring(0, maxLength);
            }
            

            StatusUpdate statusUpdate = new StatusUpdate(message);
            
            // The bitmap is compressed to PNG in memory and attached as a media stream.
            if (bitmap != null) {
                 ByteArrayOutputStream bos = new ByteArrayOutputStream();
                 bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
                 byte[] bitmapdata = bos.toByteArray();
                 ByteArrayInputStream bs = new ByteArrayInputStream(bitmapdata);
                 statusUpdate.setMedia("image.jpg", bs);

            }

            return twitter.updateStatus(statusUpdate);


      }catch (TwitterException e) {
          // The error is logged and rethrown unchanged; other exceptions propagate without
          // logging.
          Log.d("TAG", "Pic Upload error" + e.getErrorMessage());
          throw e;
      }
    }
   

    public static boolean twitterIsConnected() {

        // Only the presence of a token is checked, not whether Twitter still accepts it.
        return sharedPreferences.getString("oauth_token", null) != null;

    }

    /**
     * Removing both keys makes the next share run the full OAuth flow again.
     */
    public static void disconnectTwitter() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("oauth_token");
        editor.remove("oauth_token_secret");
        editor.commit();
    }

}
