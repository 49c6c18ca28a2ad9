/*
 * Stand-in for OneSignal's device state (com.onesignal), whose push service needs a server that
 * can't be had: holds this install's device id.
 */
package com.onesignal;

public class OSDeviceState {

    private final String userId;

    OSDeviceState(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
