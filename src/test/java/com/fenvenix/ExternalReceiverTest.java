/*
 * Drives ExternalReceiver through real broadcasts under Robolectric. It then checks both the list
 * the receiver keeps in default shared preferences and the notifications recorded by the shadow
 * notification manager. The static app_ativo flag is shared across tests, so it is reset after
 * each one.
 */
package com.fenvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.solbeza.reactnativepushnotification.modules.ExternalReceiver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExternalReceiverTest {

    /**
     * One application context backs broadcasting, preferences and the notification manager, so
     * every assertion sees the same state.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads the arguments as key then value pairs, so it expects an even count.
     */
    private void push(String... keysAndValues) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        context.sendBroadcast(intent);
        // Broadcast delivery is queued on the main looper; without idling, the receiver would not
        // have run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @After
    public void resetActive() {
        // Without this reset, a test that sets the flag would stop posting in the tests that
        // follow.
        ExternalReceiver.app_ativo = false;
    }

    @Test
    public void pushesWithAlertsAreStoredAndPosted() throws Exception {
        push("gcm.notification.alert", "first", "gcm.notification.title", "One");
        push("gcm.notification.alert", "second", "gcm.notification.title", "Two");

        // The pushes use keys prefixed with gcm.notification., but the stored objects are read
        // back under plain alert and title.
        ArrayList<JSONObject> stored = ExternalReceiver.getNotifications(context);
        assertEquals(2, stored.size());
        assertEquals("first", stored.get(0).getString("alert"));
        assertEquals("Two", stored.get(1).getString("title"));

        List<Notification> notifications = posted();
        assertEquals(2, notifications.size());
        assertEquals("One", notifications.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("first", notifications.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Two", notifications.get(1).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("second", notifications.get(1).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void whileAppIsActiveAlertIsStoredNotPosted() {
        ExternalReceiver.app_ativo = true;
        push("gcm.notification.alert", "hi");

        assertEquals(1, ExternalReceiver.getNotifications(context).size());
        // While the flag is set, the alert is still stored but nothing reaches the notification
        // manager.
        assertTrue(posted().isEmpty());
    }

    @Test
    public void missingAlertIsIgnoredAndEmptyAlertOnlyStored() {
        // A push with no alert key leaves the stored list empty.
        push("gcm.notification.title", "no alert");
        assertTrue(ExternalReceiver.getNotifications(context).isEmpty());

        // An empty alert still counts as present, so it is stored, yet it is not posted.
        push("gcm.notification.alert", "");
        assertEquals(1, ExternalReceiver.getNotifications(context).size());
        assertTrue(posted().isEmpty());
    }

    @Test
    public void savedListReadsBackAndNonArrayReadsEmpty() throws Exception {
        ArrayList<JSONObject> list = new ArrayList<>();
        list.add(new JSONObject().put("alert", "kept"));
        // Saving reports success through its boolean result.
        assertTrue(ExternalReceiver.savetNotifications(context, list));
        assertEquals("kept", ExternalReceiver.getNotifications(context).get(0).getString("alert"));

        // Overwrites the stored key with a JSON object instead of an array; reading it back must
        // give an empty list rather than fail.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("notificacoes", "{}").commit();
        assertTrue(ExternalReceiver.getNotifications(context).isEmpty());
    }
}
