/*
 * Callbacks from ForceUpdatePresenter: a liveness check and a signal that startup may go on.
 */
package com.gs.forceupdate;

public interface ForceUpdateListener {

    boolean isUIAlive();

    void onContinue();

}
