/*
 * Keeps one helper for the whole process in a static field, which each new instance replaces and
 * getHelp reads back.
 */
package com.solbeza.reactnativepushnotification.modules;

import android.content.Context;

/**
 * Holds the helper that ExternalReceiver posts notifications through.
 */
public class RNPushNotification {

    private static RNPushNotificationHelper mRNPushNotificationHelper;

    public RNPushNotification(Context context) {
        mRNPushNotificationHelper = new RNPushNotificationHelper(context);
    }

    /**
     * Returns null until the constructor has run at least once.
     */
    public static RNPushNotificationHelper getHelp() {
        return mRNPushNotificationHelper;
    }
}
