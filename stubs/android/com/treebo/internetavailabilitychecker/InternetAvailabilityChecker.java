/*
 * Stand-in for the internetavailabilitychecker library (com.treebo), which is not served: the app
 * only initialises it.
 */
package com.treebo.internetavailabilitychecker;

import android.content.Context;

public class InternetAvailabilityChecker {

    private static InternetAvailabilityChecker instance;

    public static InternetAvailabilityChecker init(Context context) {
        if (instance == null) instance = new InternetAvailabilityChecker();
        return instance;
    }
}
