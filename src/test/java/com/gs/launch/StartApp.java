/*
 * Builds the launcher activity and waits until it first shows a dialog or a toast or starts
 * another activity, then prints whichever of these are present.
 */
package com.gs.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gs.Store;
import com.gs.ui.Activities.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command: starts the launcher, SplashScreen, in Robolectric against the store
 * server replacement and prints what the screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server is set up before the activity is built, so the splash's first requests
        // already reach it.
        Store.server();
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        System.out.println("Activity reached: " + splash.getClass().getSimpleName());
        Store.waitFor(() -> ShadowDialog.getLatestDialog() != null || ShadowToast.getLatestToast() != null
                || shadowOf(splash).getNextStartedActivity() != null);
        // The wait stops at the first of the three outcomes, so each one is printed only if it is
        // actually there.
        if (ShadowDialog.getLatestDialog() != null) {
            // Newlines in the dialog text become " / " so that it prints on one line.
            System.out.println("Dialog: " + Store.latestDialogText().replace("\n", " / "));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent next = shadowOf(splash).peekNextStartedActivity();
        if (next != null) {
            System.out.println("Next activity: " + next.getComponent().getShortClassName());
        }
    }
}
