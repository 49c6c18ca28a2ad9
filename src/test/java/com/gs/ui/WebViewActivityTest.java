package com.gs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gs.R;
import com.gs.Store;
import com.gs.config.Constants;
import com.gs.http.DomainInfo;
import com.gs.ui.Activities.WebViewActivity;
import com.gs.utils.SharedPreferencesUtils;
import com.onesignal.OneSignal;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * The web page screen, started as IntentHelper starts it, against the store server
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /** Robolectric's WebView reports the loaded URL as its title; this one reports the page's. */
    @Implements(WebView.class)
    public static class ShadowTitledWebView extends ShadowWebView {
        /**
         * Set by the test before each onPageFinished call; null until then.
         */
        String title;

        @Implementation
        @Override
        protected String getTitle() {
            return title;
        }
    }

    @Test
    @Config(shadows = ShadowTitledWebView.class)
    public void pageLoadsUnderItsTitleAndAGoodPageTitleReplacesIt() throws Exception {
        Store.serverWithDomain();
        // The cart link is loaded unchanged, unlike the account link in the next test.
        String link = DomainInfo.getInstance().getUrl() + "checkout/cart";
        WebViewActivity activity = start("Bag", link);
        WebView webView = activity.findViewById(R.id.webView);
        TextView title = activity.findViewById(R.id.toolbar_title);
        View preloader = activity.findViewById(R.id.preloaderGr);
        // Before any page callback, the toolbar shows the intent's title and the preloader is
        // visible.
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
        assertEquals("Bag", title.getText().toString());
        assertEquals(View.VISIBLE, preloader.getVisibility());

        // The page loads as the host reports it: its first resource, then the finished page.
        ShadowTitledWebView page = Shadow.extract(webView);
        WebViewClient client = page.getWebViewClient();
        // The finished page's title, read through the shadow, replaces the toolbar title and hides
        // the preloader.
        client.onLoadResource(webView, link);
        page.title = "Shopping Cart";
        client.onPageFinished(webView, link);
        assertEquals("Shopping Cart", title.getText().toString());
        assertEquals(View.GONE, preloader.getVisibility());

        // Each of these titles must be rejected so the previous one stays: an empty title, a
        // server-error or unavailable-page title, and a URL. The rejected value is the assertion
        // message, so a failure names it.
        for (String bad : new String[]{"", "Server error", "http://localhost/cart", "Page not available"}) {
            page.title = bad;
            client.onPageFinished(webView, link);
            assertEquals(bad, "Shopping Cart", title.getText().toString());
        }

        // The home button finishes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAccountTitleAddsTheDeviceId() throws Exception {
        Store.serverWithDomain();
        String link = DomainInfo.getInstance().getUrl() + "customer/account";
        WebViewActivity activity = start("My Account", link);
        WebView webView = activity.findViewById(R.id.webView);
        // The title My Account makes the activity append appId with the OneSignal user id as a
        // query parameter.
        assertEquals(link + "?appId=" + OneSignal.getDeviceState().getUserId(), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pageScriptReloadsOnlyWhenConnected() throws Exception {
        Store.serverWithDomain();
        String link = DomainInfo.getInstance().getUrl() + "wishlist";
        ActivityController<WebViewActivity> controller = controller("Wish list", link);
        WebViewActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.webView);
        // A received error for the link makes the activity load the bundled error page.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, Store.request(link, true), null);
        assertEquals(Constants.FILE_ANDROID_ASSET_ERROR_PAGE_ERROR_HTML, shadowOf(webView).getLastLoadedUrl());
        WebViewActivity.WebViewJavaScriptInterface app = (WebViewActivity.WebViewJavaScriptInterface) shadowOf(webView).getJavascriptInterface("app");

        // No connectivity broadcast has been handled yet, so reloadPage leaves the error page in
        // place.
        app.reloadPage();
        assertEquals(Constants.FILE_ANDROID_ASSET_ERROR_PAGE_ERROR_HTML, shadowOf(webView).getLastLoadedUrl());

        // The user leaves and returns: the network still reaches the screen.
        controller.pause().stop().restart().resume();
        activity.sendBroadcast(Store.connectivity(true));
        // isConnected turns true only once the broadcast has been handled, hence the wait before
        // the reload.
        Store.waitFor(() -> activity.isConnected);
        // Page script calls in on its bridge thread; the page loads on the UI thread.
        Thread bridge = new Thread(app::reloadPage);
        bridge.start();
        // join returns once reloadPage has run on the bridge thread, yet the URL is still the
        // error page; the load is posted to the UI thread and appears only after the wait.
        bridge.join();
        assertEquals(Constants.FILE_ANDROID_ASSET_ERROR_PAGE_ERROR_HTML, shadowOf(webView).getLastLoadedUrl());
        Store.waitFor(() -> link.equals(shadowOf(webView).getLastLoadedUrl()));
    }

    @Test
    public void forceLoginSavesAKnownUserAndReturnsOk() throws Exception {
        Store.serverWithDomain();
        String link = DomainInfo.getInstance().getUrl() + "loyalty/apply";

        // Without a token the lookup is refused: the page stays, nothing is saved.
        WebViewActivity refused = forceLogin(start("Apply for loyalty", link), "971/501234567");
        // The preloader being hidden marks the refused lookup as finished, and the screen must
        // stay open.
        Store.waitFor(() -> refused.findViewById(R.id.preloaderGr).getVisibility() == View.GONE);
        assertFalse(refused.isFinishing());

        // With the issued token saved, the lookups below are answered according to the number.
        Store.saveIssuedToken();
        // A reply that reads as JSON null leaves the page up.
        WebViewActivity unreadable = forceLogin(start("Apply for loyalty", link), "971/500000000");
        // onSendInfoSuccess is called directly with a body that parses as JSON null; the screen
        // must not finish.
        unreadable.onSendInfoSuccess(ResponseBody.create(MediaType.get("application/json"), "null"));
        assertFalse(unreadable.isFinishing());

        // An unknown number still finishes the screen with RESULT_OK but saves no confirmation.
        WebViewActivity unknown = forceLogin(start("Apply for loyalty", link), "971/500000000");
        Store.waitFor(unknown::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(unknown).getResultCode());
        assertFalse(SharedPreferencesUtils.checkIfKeyPrefExist(unknown, Constants.CONFIRMED));

        // A known number saves personal info containing the card number and sets both the
        // confirmed and should-refresh flags.
        WebViewActivity known = forceLogin(start("Apply for loyalty", link), "971/501234567");
        Store.waitFor(known::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(known).getResultCode());
        assertTrue(SharedPreferencesUtils.getString(known, Constants.PERSONAL_INFO).contains("\"card_number\":\"2900100200301\""));
        assertTrue(SharedPreferencesUtils.getBoolean(known, Constants.CONFIRMED, false));
        assertTrue(SharedPreferencesUtils.getBoolean(known, Constants.SHOULDREFRESH, false));
    }

    private static WebViewActivity start(String title, String link) {
        return controller(title, link).get();
    }

    private static ActivityController<WebViewActivity> controller(String title, String link) {
        // The two extras carry the toolbar title and the URL that the activity loads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(Constants.BUNDLE_STRING, title).putExtra(Constants.BUNDLE_WEBVIEW_LINK, link);
        // setup runs create, start and resume, so the returned activity has already issued its
        // first load.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }

    /** The page opens gs://loyalty/forcelogin/CC/PHONE. */
    private static WebViewActivity forceLogin(WebViewActivity activity, String countryAndPhone) {
        WebView webView = activity.findViewById(R.id.webView);
        // The URL is handed straight to the WebViewClient as if the page had navigated there, so
        // the activity's handling of the gs scheme runs.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, Store.request("gs://loyalty/forcelogin/" + countryAndPhone, true));
        return activity;
    }
}
