/*
 * Stand-in for the OneSignal push SDK (com.onesignal), whose service needs a server that can't be
 * had: gives this install a device id, made once and kept, and no device state before
 * initWithContext.
 */
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OneSignal {

    private static Context appContext;

    public static void initWithContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static OSDeviceState getDeviceState() {
        if (appContext == null) return null;
        SharedPreferences prefs = appContext.getSharedPreferences("onesignal", Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString("user_id", userId).apply();
        }
        return new OSDeviceState(userId);
    }
}
