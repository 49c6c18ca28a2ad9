package com.gs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;


import com.gs.R;
import com.gs.Store;
import com.gs.http.DomainInfo;
import com.gs.ui.Activities.MainActivity;
import com.gs.ui.Activities.ScannerActivity;
import com.gs.ui.Activities.WebViewActivity;
import com.gs.ui.Fragments.LoyaltyFragment;
import com.gs.ui.Fragments.WebViewFragment;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** CustomWebClient as the Shop tab (and a web page screen) installs it. */
@RunWith(RobolectricTestRunner.class)
public class CustomWebClientTest {

    private MainActivity main;
    private WebViewFragment shop;
    private WebView page;
    private WebViewClient client;
    private String url;

    @Test
    public void shopTabRoutesAppLinksAndLoadsOthers() throws Exception {
        startShop();
        assertTrue(client.shouldOverrideUrlLoading(page, request("mailto:care@gs.com")));
        assertEquals(Intent.ACTION_SENDTO, next().getAction());
        assertTrue(client.shouldOverrideUrlLoading(page, request("tel:+97141234567")));
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+97141234567", dial.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(page, request("gs://share")));
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        assertTrue(client.shouldOverrideUrlLoading(page, request(url + "cart?refresh=1")));
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(page, request(url + "sale"));
        assertEquals(url + "sale", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).setCanGoBack(true);
        assertTrue(client.shouldOverrideUrlLoading(page, request("gs://back")));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertTrue(client.shouldOverrideUrlLoading(page, request("gs://loyalty/login")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.currentFragment instanceof LoyaltyFragment);
    }

    @Test
    public void shareLinksOpenTheirAppWhenInstalledElseTheBrowser() throws Exception {
        startShop();
        client.shouldOverrideUrlLoading(page, request("https://api.whatsapp.com/send?text=https://newapp.gs.com/p"));
        Intent whatsapp = next();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("https://gs.com/p", whatsapp.getStringExtra(Intent.EXTRA_TEXT));
        client.shouldOverrideUrlLoading(page, request("https://www.facebook.com/sharer/sharer.php?u=https://newapp.gs.com/p"));
        assertEquals("com.facebook.katana", next().getPackage());
        client.shouldOverrideUrlLoading(page, request("https://twitter.com/share?url=https://newapp.gs.com/p"));
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://twitter.com/share?url=https://gs.com/p", browser.getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(page, request("https://api.whatsapp.com/send?text=hi"));
        assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainFrameErrorsShowTheErrorPageAndLoadingReachesTheScreen() throws Exception {
        startShop();
        client.onReceivedError(page, request(url + "pixel.gif", false), null);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        client.onReceivedError(page, request(url), null);
        assertEquals("file:///android_asset/error-page/error.html", shadowOf(page).getLastLoadedUrl());

        View loader = shop.getView().findViewById(R.id.preloaderGr);
        client.onPageStarted(page, url, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, loader.getVisibility());
        client.onLoadResource(page, url);
        assertEquals(View.VISIBLE, loader.getVisibility());
        client.onPageFinished(page, url);
        assertEquals(View.GONE, loader.getVisibility());
    }

    @Test
    public void walletScanLinkOpensTheScannerFromAWebPage() throws Exception {
        Store.serverWithDomain();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("BUNDLE_WEBVIEW_LINK", DomainInfo.getInstance().getUrl());
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webPage = activity.findViewById(R.id.webView);
        assertTrue(shadowOf(webPage).getWebViewClient().shouldOverrideUrlLoading(webPage, request("gs://wallet/scan")));
        Intent scanner = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScannerActivity.class.getName(), scanner.getComponent().getClassName());
        assertEquals(DomainInfo.getInstance().getUrl() + "giftcard/customer/?giftcard=", scanner.getStringExtra("BUNDLE_STRING"));
    }

    /** MainActivity started against the server, its links arrived; the Shop tab's page and client. */
    private void startShop() throws Exception {
        Store.serverWithDomain();
        url = DomainInfo.getInstance().getUrl();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Store.waitFor(() -> SharedPreferencesUtils.checkIfKeyPrefExist(main, "all_links"));
        shop = (WebViewFragment) main.currentFragment;
        page = shop.getWebView();
        client = shadowOf(page).getWebViewClient();
    }

    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    private static WebResourceRequest request(String url) {
        return request(url, true);
    }

    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
