/*
 * Checks the app's WebView client as MainActivity's Shop tab and the web page screen install it.
 * The tests call its callbacks directly, then read back through Robolectric shadows the URLs given
 * to the WebView, the intents started and the toasts shown. startShop fills the fields that the
 * first three tests use, so it runs before any client call there. next hands out the started
 * intents one by one, oldest first.
 */
package com.gs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** CustomWebClient as the Shop tab (and a web page screen) installs it. */
@RunWith(RobolectricTestRunner.class)
public class CustomWebClientTest {

    /**
     * Filled by startShop; JUnit makes a new instance for each test.
     */
    private MainActivity main;
    private WebViewFragment shop;
    private WebView page;
    private WebViewClient client;
    private String url;

    @Test
    public void shopTabRoutesAppLinksAndLoadsOthers() throws Exception {
        startShop();
        // True means the client took the link over rather than letting the WebView load it.
        assertTrue(client.shouldOverrideUrlLoading(page, Store.request("mailto:care@gs.com", true)));
        assertEquals(Intent.ACTION_SENDTO, next().getAction());
        assertTrue(client.shouldOverrideUrlLoading(page, Store.request("tel:+97141234567", true)));
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+97141234567", dial.getDataString());
        // The shared text is the domain url the Shop tab started with.
        assertTrue(client.shouldOverrideUrlLoading(page, Store.request("gs://share", true)));
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // The link is taken over, yet the WebView's last loaded URL stays the base url rather than
        // the cart link.
        assertTrue(client.shouldOverrideUrlLoading(page, Store.request(url + "cart?refresh=1", true)));
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(page, Store.request(url + "sale", true));
        assertEquals(url + "sale", shadowOf(page).getLastLoadedUrl());
        // Gives the page history so the back link has somewhere to go; exactly one goBack is
        // expected.
        shadowOf(page).setCanGoBack(true);
        assertTrue(client.shouldOverrideUrlLoading(page, Store.request("gs://back", true)));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertTrue(client.shouldOverrideUrlLoading(page, Store.request("gs://loyalty/login", true)));
        // Runs queued main-thread work first, so a fragment switch that was posted still counts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.currentFragment instanceof LoyaltyFragment);
    }

    @Test
    public void shareLinksOpenTheirAppWhenInstalledElseTheBrowser() throws Exception {
        startShop();
        // Expected in the WhatsApp package, with the newapp. prefix taken off the host of the
        // shared link.
        client.shouldOverrideUrlLoading(page, Store.request("https://api.whatsapp.com/send?phone=&text=https://newapp.gs.com/p", true));
        Intent whatsapp = next();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("https://gs.com/p", whatsapp.getStringExtra(Intent.EXTRA_TEXT));
        client.shouldOverrideUrlLoading(page, Store.request("https://www.facebook.com/sharer/sharer.php?u=https://newapp.gs.com/p", true));
        assertEquals("com.facebook.katana", next().getPackage());
        client.shouldOverrideUrlLoading(page, Store.request("https://twitter.com/share?url=https://newapp.gs.com/p", true));
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://twitter.com/share?url=https://gs.com/p", browser.getDataString());

        // Until here every started intent was accepted. From now on Robolectric throws
        // ActivityNotFoundException when nothing resolves an intent, as when the app is missing,
        // and the client is expected to show a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(page, Store.request("https://api.whatsapp.com/send?text=hi", true));
        assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainFrameErrorsShowTheErrorPageAndLoadingReachesTheScreen() throws Exception {
        startShop();
        // A failing request built with false leaves the page at the base url; built with true, it
        // loads the bundled error page.
        client.onReceivedError(page, Store.request(url + "pixel.gif", false), null);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        client.onReceivedError(page, Store.request(url, true), null);
        assertEquals("file:///android_asset/error-page/error.html", shadowOf(page).getLastLoadedUrl());

        View loader = shop.getView().findViewById(R.id.preloaderGr);
        // A second after page start the loader is expected hidden; a resource load shows it again
        // and page finish hides it.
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
        // Uses the web page screen instead, which takes its address from the BUNDLE_WEBVIEW_LINK
        // extra and installs its own client.
        Store.serverWithDomain();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("BUNDLE_WEBVIEW_LINK", DomainInfo.getInstance().getUrl());
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webPage = activity.findViewById(R.id.webView);
        assertTrue(shadowOf(webPage).getWebViewClient().shouldOverrideUrlLoading(webPage, Store.request("gs://wallet/scan", true)));
        Intent scanner = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScannerActivity.class.getName(), scanner.getComponent().getClassName());
        assertEquals(DomainInfo.getInstance().getUrl() + "giftcard/customer/?giftcard=", scanner.getStringExtra("BUNDLE_STRING"));
    }

    /** MainActivity started against the server, its links arrived; the Shop tab's page and client. */
    private void startShop() throws Exception {
        Store.serverWithDomain();
        url = DomainInfo.getInstance().getUrl();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the all_links preference, so the links have arrived before the client is
        // driven.
        Store.waitFor(() -> SharedPreferencesUtils.checkIfKeyPrefExist(main, "all_links"));
        shop = (WebViewFragment) main.currentFragment;
        page = shop.getWebView();
        // Read back from the shadow, so the tests drive the very client the fragment installed.
        client = shadowOf(page).getWebViewClient();
    }

    private Intent next() {
        // Removes and returns the oldest intent main started, or null when none is left.
        return shadowOf(main).getNextStartedActivity();
    }
}
