/*
 * Receives broadcasts and copies their extras into a Bundle and a JSONObject, with the
 * "gcm.notification." prefix removed from each key. Any message with an alert is appended to a
 * JSON array kept in the default SharedPreferences under "notificacoes". The static
 * getNotifications and savetNotifications pair does that storage as read, append, then rewrite the
 * whole list. A notification is shown through the helper only when the alert is non-empty and
 * app_ativo is false.
 */
package com.solbeza.reactnativepushnotification.modules;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives push broadcasts, stores the ones carrying an alert and shows them
 * as notifications while the application is not active.
 */
public class ExternalReceiver  extends BroadcastReceiver {

    private RNPushNotificationHelper mRNPushNotificationHelper;
    /**
     * Read on every broadcast: while true, alerts are still stored but no notification is shown.
     */
    public static boolean app_ativo = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Fetched on each broadcast; if it is null, the broadcast is ignored and nothing is
        // stored.
        this.mRNPushNotificationHelper = RNPushNotification.getHelp();

        Bundle b = intent.getExtras();

        Log.i("meu","envaindo notificacao ");



        if (mRNPushNotificationHelper != null && b != null) {
            Bundle bresu = new Bundle();
            JSONObject jo = new JSONObject();

            for (String key : b.keySet()) {
                // For example, "gcm.notification.alert" becomes "alert", while keys without the
                // prefix keep their name.
                bresu.putString(key.replace("gcm.notification.",""), b.getString(key));

                try {
                    jo.put(key.replace("gcm.notification.",""),b.getString(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // Storing needs only a non-null alert, so an empty alert is saved even though it is
            // never shown.
            if(bresu.getString("alert")!=null) {
                // The full stored list is loaded, one entry is added and all of it is written
                // back, so the list grows with each alert.
                ArrayList<JSONObject> nots =   getNotifications(context);
                nots.add(jo);
                savetNotifications(context,nots);

                Log.i("msg",nots.toString());
            }





            if(bresu.getString("alert") != null && !app_ativo && !bresu.getString("alert").isEmpty())
                mRNPushNotificationHelper.sendNotification(bresu);



        }
    }

    /**
     * Gives true only when a process named after the package has IMPORTANCE_FOREGROUND and a
     * non-empty pkgList; the inner loop stops at the first package.
     */
    private boolean isApplicationRunning(Context context) {
        boolean isActivityFound = false;

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        for (int i = 0; i < procInfos.size(); i++)
        {
            if (procInfos.get(i).processName.equals(context.getPackageName()))
            {

                if(procInfos.get(i).importance ==ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String s : procInfos.get(i).pkgList) {
                        isActivityFound = true;
                        break;
                    }
                }
            }
        }
        return isActivityFound;


    }


    /**
     * Save message list
     * @param context
     * @param nots
     * @return boolean
     */
    public static boolean savetNotifications(Context context,ArrayList<JSONObject> nots){

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();

        editor.remove("notificacoes");

        JSONArray arr = new JSONArray();
        for(int i=0;i<nots.size();i++) {
            arr.put(nots.get(i));
        }

        editor.putString("notificacoes",arr.toString());

        // commit writes synchronously and reports whether the write succeeded.
        return editor.commit();
    }

    /**
     * Return message list
     * @param context
     * @return ArrayList<JSONObject>
     */
    public static ArrayList<JSONObject> getNotifications(Context context){

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        ArrayList<JSONObject> lista = new ArrayList<JSONObject>();

        // Gives an empty list when the key is absent or null, the string is empty or lacks
        // brackets, or parsing fails.
        if(pref.contains("notificacoes")){
            String jsarr = pref.getString("notificacoes",null);
            if(jsarr!=null) {


                try {

                    if(!jsarr.isEmpty() && jsarr.startsWith("[") && jsarr.endsWith("]")){
                        JSONArray arr = new JSONArray(jsarr);
                        for(int i=0;i<arr.length();i++) {
                            // If an element is not an object, entries added before it are kept and
                            // the rest are dropped.
                            lista.add(arr.getJSONObject(i));
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return lista;
    }
}
