/*
 * Builds the push helper once when the application process starts, before any component in the
 * process runs.
 */
package com.fenvenix;

import android.app.Application;

import com.solbeza.reactnativepushnotification.modules.RNPushNotification;

/* Creates the push helper at start, so the receiver registered in the manifest finds it */
public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // The instance itself is dropped, because the constructor only stores the helper in a
        // static field.
        new RNPushNotification(this);
    }
}
