package com.gs;

import android.app.Application;
import android.content.Context;

import com.onesignal.OneSignal;

/**
 * The application; holds the application context for code that has no other.
 */
public class App extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        OneSignal.initWithContext(this);
    }

    public static Context getContext() {
        return context;
    }
}
