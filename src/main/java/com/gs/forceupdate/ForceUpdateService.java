/*
 * A started Service whose lifecycle callbacks only log a message and show a toast; it does no
 * update work of its own. onBind returns null, so clients cannot bind to it. onStart is the older
 * start callback, which the default onStartCommand forwards to.
 */
package com.gs.forceupdate;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.gs.App;
import com.gs.utils.LogUtils;

public class ForceUpdateService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.print("onBind", "Service created!");
        Toast.makeText(this, "Service created!", Toast.LENGTH_LONG).show();
        return null;
    }

    @Override
    public void onCreate() {
        LogUtils.print("onCreate", "Service created!");
        Toast.makeText(this, "Service created!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        LogUtils.print("onDestroy", "Service stopped!");
        Toast.makeText(this, "Service stopped", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LogUtils.print("onStart", "Service started!");
        Toast.makeText(App.getContext(), "Service started by user.", Toast.LENGTH_LONG).show();
    }

}
