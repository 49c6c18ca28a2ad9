/*
 * Runs SplashScreen under Robolectric against the Store helpers' HTTP server and checks its
 * start-up paths. These are the domain request, the rooted-device dialog, a 401 that leads to a
 * token and a version check, other errors, and a domain the server cannot give.
 * Store.splashPastRootedDialog supplies a splash that has reached the rooted dialog; the tests
 * then call onFail or ForceUpdatePresenter directly and watch which activity or dialog follows.
 * Edits to Store.server().data set the version rules before the next splash is built.
 */
package com.gs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonParser;
import com.gs.Store;
import com.gs.forceupdate.ForceUpdatePresenter;
import com.gs.http.DomainInfo;
import com.gs.http.Error;
import com.gs.ui.Activities.MainActivity;
import com.gs.ui.Activities.SplashScreen;
import com.gs.utils.SharedPreferencesUtils;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void startFetchesTheDomainAndShowsTheRootedDialog() throws Exception {
        Store.server();
        // Clearing the domain data makes the splash fetch it again, so the non-null URL afterwards
        // comes from this start.
        DomainInfo.getInstance().setData(null);
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        Store.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertNotNull(DomainInfo.getInstance().getUrl());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The expected text is the dialog title and message separated by a newline.
        assertEquals("Rooted device\nThis app cannot run on a rooted device.", Store.latestDialogText());
        // Confirming the rooted dialog must finish the splash once the main looper has run the
        // click's work.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void a401FetchesATokenThenTheVersionCheckOpensMainOrAnUpdateDialog() throws Exception {
        Store.server();
        SplashScreen upToDate = Store.splashPastRootedDialog();
        // The 401 failure is what makes the splash request a token; the check expects exactly 32
        // lowercase hex characters.
        upToDate.onFail(new Error(401));
        Store.await(() -> shadowOf(upToDate).peekNextStartedActivity() != null);
        assertTrue(SharedPreferencesUtils.getString(upToDate, "token_gs").matches("[0-9a-f]{32}"));
        // The links reply is cached before MainActivity opens.
        assertEquals(DomainInfo.getInstance().getUrl() + "notifications",
                JsonParser.parseString(SharedPreferencesUtils.getString(upToDate, "all_links")).getAsJsonObject().get("notifications").getAsString());
        assertEquals(MainActivity.class.getName(), shadowOf(upToDate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(upToDate.isFinishing());

        // A reply with no update rule goes on as well.
        SplashScreen noRule = Store.splashPastRootedDialog();
        // A success response whose body is the empty array "[]" stands for a reply with no update
        // rule; the presenter must still lead the splash on to MainActivity.
        new ForceUpdatePresenter(noRule, noRule).onResponse(null, Response.success(ResponseBody.create(MediaType.get("application/json"), "[]")));
        Store.await(() -> shadowOf(noRule).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(noRule).getNextStartedActivity().getComponent().getClassName());

        // With minimum set to 3.0.11, the next splash must show the forced dialog: Update and
        // Leave only, with the neutral button gone.
        Store.server().data.getAsJsonObject("version").addProperty("minimum", "3.0.11");
        SplashScreen forced = Store.splashPastRootedDialog();
        AlertDialog dialog = updateDialogAfterToken(forced);
        assertEquals("Update required\nThis version is no longer supported. Please update.", Store.latestDialogText());
        assertEquals("Leave", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Update opens the store page with ACTION_VIEW and finishes the splash.
        Intent store = shadowOf(forced).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.nsmobile.apps.android.gs", store.getDataString());
        assertTrue(forced.isFinishing());

        // Setting latest to 3.0.11 gives the optional dialog, whose neutral button continues to
        // MainActivity.
        Store.server().data.getAsJsonObject("version").addProperty("latest", "3.0.11");
        SplashScreen soft = Store.splashPastRootedDialog();
        dialog = updateDialogAfterToken(soft);
        assertEquals("Update available\nA new version is available.", Store.latestDialogText());
        assertEquals("Update", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Leave", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Store.await(() -> shadowOf(soft).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(soft).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anotherErrorGoesOnToMainOnlyWithCachedLinks() throws Exception {
        Store.server();
        SplashScreen splash = Store.splashPastRootedDialog();
        splash.onFail(new Error(500));
        // Two seconds pass with no activity started and no finish: without cached links, a 500
        // leaves the splash where it is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // Even an empty JSON object under all_links counts as cached links, so the second 500
        // continues to MainActivity.
        SharedPreferencesUtils.saveString(splash, "all_links", "{}");
        splash.onFail(new Error(500));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDomainTheServerFailsToGiveShowsTheErrorToast() throws Exception {
        // With domain removed from the server's data, the splash must show an "error" toast, leave
        // the URL null and show no rooted dialog.
        Store.server().data.remove("domain");
        DomainInfo.getInstance().setData(null);
        Robolectric.buildActivity(SplashScreen.class).setup();
        Store.waitFor(() -> "error".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(DomainInfo.getInstance().getUrl());
        assertNull(ShadowDialog.getLatestDialog());

        // So does a domain request that never reaches a server.
        ((HttpServer) System.getProperties().remove(HttpServer.class.getName())).stop(0);
        Robolectric.buildActivity(SplashScreen.class).setup();
        Store.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("error", ShadowToast.getTextOfLatestToast());
    }

    /** A 401 makes the splash fetch a token and check the version: the dialog that follows. */
    private AlertDialog updateDialogAfterToken(SplashScreen splash) {
        // Kept so the wait can tell the version dialog apart from the rooted dialog already on
        // screen.
        Dialog rooted = ShadowDialog.getLatestDialog();
        splash.onFail(new Error(401));
        Store.waitFor(() -> ShadowDialog.getLatestDialog() != rooted);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
