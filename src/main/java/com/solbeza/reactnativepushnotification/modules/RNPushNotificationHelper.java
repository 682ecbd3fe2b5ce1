/*
 * Turns a bundle's title and alert strings into notifications on one channel. The constructor
 * registers that channel, so it must run before sendNotification builds against the channel id.
 * Each post takes the next value of a counter held by the helper instance.
 */
package com.solbeza.reactnativepushnotification.modules;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

/**
 * Posts a push's "alert" and "title" as an Android notification.
 */
public class RNPushNotificationHelper {

    private static final String CHANNEL_ID = "push";

    private final Context context;
    private final NotificationManager manager;
    /**
     * Starts at zero for each helper, so a later helper reuses ids and can replace notifications
     * an earlier one posted.
     */
    private int notificationId = 0;

    public RNPushNotificationHelper(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
    }

    /**
     * A missing title or alert key leaves that field null, while a null bundle would fail on the
     * first getString.
     */
    public void sendNotification(Bundle bundle) {
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(bundle.getString("title"))
                .setContentText(bundle.getString("alert"))
                .build();

        // Each notification its own id, so one alert does not replace another.
        manager.notify(notificationId++, notification);
    }
}
