/*
 * Broadcast receiver that reads the network info from a connectivity broadcast and tells an
 * optional InternetListener whether the device is connected.
 */
package com.gs.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateReceiver extends BroadcastReceiver {
    InternetListener listner;

    public NetworkStateReceiver(InternetListener listner){
        super();
        this.listner = listner;
    }

    /**
     * With this constructor the listener stays null, so onReceive notifies nobody.
     */
    public NetworkStateReceiver() {
        super();
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Broadcasts without extras are ignored.
        if (intent.getExtras() != null) {
            NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
            // True is reported only for the CONNECTED state; otherwise false is reported only when
            // EXTRA_NO_CONNECTIVITY is set, and in all other cases nothing is sent.
            if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
               if(null != listner){
                   listner.isConnected(true);
               }
            } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                if(null != listner){
                    listner.isConnected(false);
                }
            }
        }
    }
}
