/*
 * Handles incoming push messages. It reads the caller and hotel entries from the data payload and
 * the title from the notification part, and requires the caller to be a valid CALLER_ID ordinal.
 * It then broadcasts the in-app DISPLAY_MAIL intent to this package and posts a system
 * notification that opens HomeActivity. Any exception, such as a message without a notification
 * part or a non-numeric caller, is printed, and no broadcast or notification follows.
 */
package com.hotel.citypremiere;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService{

    /**
     * The ordinal is the wire format in both this service and GalleryActivity, so reordering the
     * constants changes what a received "0" or "1" means.
     */
    public enum CALLER_ID {MAIL_CALLER_ID, OFFERS_CALLER_ID}

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            //Getting message data
            RemoteMessage.Notification notification = remoteMessage.getNotification();

            Map<String, String> data = remoteMessage.getData();
            Log.d("devlog","data: "+data);
            String caller_id = data.get("caller");
            String hotel_id = data.get("hotel");
            String title = notification.getTitle();
            // The lookup validates the caller, since out-of-range or non-numeric values throw
            // before anything is sent; the switch that follows does nothing.
            CALLER_ID callerId = CALLER_ID.values()[Integer.parseInt(caller_id)];

            switch (callerId) {
                case MAIL_CALLER_ID:
                    break;

                case OFFERS_CALLER_ID:
                    break;
            }
            Context context = getApplicationContext();
            // The broadcast goes first, so a gallery that is open can show its dialog alongside
            // the notification.
            displayMail(context, title, caller_id, hotel_id);
            sendNotification(context, title, caller_id, hotel_id);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void displayMail(Context context, String message, String caller_id, String hotel_id){
        // Display mail dialog
        Intent intent = new Intent("com.hotel.citypremiere.DISPLAY_MAIL");
        // Restricting the broadcast to this package lets it reach receivers registered as not
        // exported.
        intent.setPackage(context.getPackageName());
        intent.putExtra("caller", caller_id);
        intent.putExtra("message", message);
        intent.putExtra("hotel", hotel_id);
        context.sendBroadcast(intent);
    }

    private void sendNotification(Context context, String msg, String caller_id, String hotel_id) {
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_launcher);
        String title = context.getString(R.string.app_name);
        Intent intent;

        intent = new Intent(context, HomeActivity.class);
        // With SINGLE_TOP, a HomeActivity already on top receives this intent instead of a new
        // instance being started.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("caller", caller_id);
        intent.putExtra("message", msg);
        intent.putExtra("hotel", hotel_id);
        intent.putExtra("id_key", 1112);
        // Request code 0 with FLAG_UPDATE_CURRENT means all notifications share one PendingIntent,
        // whose extras are replaced by the latest message's.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "channel_id")
                .setContentTitle(title)
                .setContentText(msg)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pIntent)
                .setContentInfo(title)
                .setLargeIcon(icon)
                .setColor(Color.WHITE)
                .setLights(Color.WHITE, 1000, 300)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.ic_launcher);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        // Channels exist from Android O onward; the builder's "channel_id" must match this channel
        // for the notification to be shown there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel("channel_id", "channel_name", importance);
            notificationChannel.setDescription("channel description");
            notificationChannel.setShowBadge(true);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.WHITE);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});

            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Id 0 makes each new message replace the previous notification rather than add another.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
