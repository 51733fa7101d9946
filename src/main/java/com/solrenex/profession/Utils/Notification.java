/*
 * Builds the app's notification builder on a single fixed channel, creating that channel first on
 * devices that need it.
 */
package com.solrenex.profession.Utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.solrenex.profession.R;

/**
 * Builds the app's notifications. notificationHello uses only the Context it is given, so it works
 * on an instance made either way.
 */
public class Notification {

    /**
     * The channel every notification is posted on; recreating a channel with the same id does not
     * make a new one, so calling notificationHello repeatedly is fine.
     */
    private static final String CHANNEL_ID = "hello_app_channel";

    public Notification(Context context) {
    }

    public Notification(NotificationCompat.Builder builder) {
    }

    public NotificationCompat.Builder notificationHello(String title, String text, Context context) {
        // From API 26 a notification needs its channel to exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // Only a builder is returned; the caller still has to post it through a notification
        // manager. Auto-cancel removes it when the user taps it.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
    }
}
