/*
 * Checks MainActivity against the store server. Most tests go through start(), which waits until
 * the links are cached under "all_links" and then broadcasts a connected network. pages() returns
 * the view pager's five pages: Shop, Scanner, Loyalty, Profile and Notifications, at indexes 0 to
 * 4. What a web page loaded is read from Robolectric's WebView shadow. host() adds fragments
 * straight into the activity to test ShopFragment and NotificationFragment on their own.
 */
package com.gs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.gson.Gson;
import com.gs.R;
import com.gs.Store;
import com.gs.adapters.HomeViewPagerAdapter;
import com.gs.beans.LinksClass;
import com.gs.http.APIRequester;
import com.gs.http.DomainInfo;
import com.gs.login.UpdateNotificationRequest;
import com.gs.ui.Activities.MainActivity;
import com.gs.ui.Fragments.BaseFragment;
import com.gs.ui.Fragments.LoyaltyFragment;
import com.gs.ui.Fragments.NotificationFragment;
import com.gs.ui.Fragments.ProfileFragment;
import com.gs.ui.Fragments.ShopFragment;
import com.gs.ui.Fragments.WebViewFragment;
import com.gs.utils.SharedPreferencesUtils;
import com.onesignal.OneSignal;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** MainActivity, its web tabs, and ShopFragment and NotificationFragment hosted in it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The asset page that web pages load when they are not connected.
     */
    private static final String ERROR_PAGE = "file:///android_asset/error-page/error.html";

    @Test
    public void startFetchesTokenThenLinksForEveryPageAndCachesThem() throws Exception {
        Store.serverWithDomain();
        String url = DomainInfo.getInstance().getUrl();
        MainActivity main = start();
        String token = SharedPreferencesUtils.getString(main, "token_gs");
        // The cached links JSON parses into LinksClass, whose notifications link is the domain
        // plus "notifications".
        assertEquals(url + "notifications", new Gson().fromJson(SharedPreferencesUtils.getString(main, "all_links"), LinksClass.class).getNotifications());
        HomeViewPagerAdapter pages = pages(main);
        assertEquals(url, loaded(((WebViewFragment) pages.getItem(0)).getWebView()));
        assertEquals(url + "notifications", ((WebViewFragment) pages.getItem(4)).WebViewLink);
        assertEquals(url + "checkout/cart", ((LoyaltyFragment) pages.getItem(2)).profile.getBag());
        assertEquals(url + "checkout/cart", ((ProfileFragment) pages.getItem(3)).profile.getBag());
        // start()'s broadcast reaches all five pages, and the disconnected one below flips all
        // five back.
        for (int i = 0; i < 5; i++) assertTrue(pages.getItem(i).isConnected());
        main.sendBroadcast(Store.connectivity(false));
        // The condition is always true, so the call serves only to let the broadcast's work run
        // before the checks.
        Store.waitFor(() -> true);
        for (int i = 0; i < 5; i++) assertFalse(pages.getItem(i).isConnected());

        // A later start with the stored token fetches the links only; a 401 on them fetches a token first.
        SharedPreferencesUtils.clearKeyPref(main, "all_links");
        // all_links is cleared first because start() waits for that key to appear; if it stayed,
        // start() would return before the new fetch.
        assertEquals(token, SharedPreferencesUtils.getString(start(), "token_gs"));
        SharedPreferencesUtils.clearKeyPref(main, "all_links");
        // The bad token makes the links request fail, so a new token is fetched and stored in its
        // place.
        SharedPreferencesUtils.saveString(main, "token_gs", "bogus");
        assertNotEquals("bogus", SharedPreferencesUtils.getString(start(), "token_gs"));
    }

    @Test
    public void tabsSetTitleAndToolbarAndTheScannerAsksForTheCamera() throws Exception {
        Store.serverWithDomain();
        MainActivity main = start();
        AHBottomNavigation navigation = main.findViewById(R.id.navigation);
        TextView title = main.findViewById(R.id.toolbar_title);
        String[] titles = {"Shop", "Scanner", "Loyalty", "Profile", "Notifications"};
        // Counting down from 4 means tab 0 is never selected while it is already current, which
        // would rebuild the Shop page, as the next test shows.
        for (int i = 4; i >= 0; i--) {
            navigation.setCurrentItem(i);
            Store.waitFor(() -> true);
            assertSame(pages(main).getItem(i), main.currentFragment);
            assertEquals(titles[i], title.getText().toString());
            // Only the Shop tab hides the toolbar.
            assertEquals(i == 0 ? View.GONE : View.VISIBLE, main.findViewById(R.id.toolbar).getVisibility());
            if (i == 1) {
                assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
                // The scanner tab asks for CAMERA, and a denial with request code 1 shows the
                // toast.
                main.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
                assertEquals("Please grant camera permission to use the QR Scanner", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void reselectedShopRebuildsItsPageAndChecksTheBadgeWhichClearsOnNotifications() throws Exception {
        Store.serverWithDomain();
        MainActivity main = start();
        AHBottomNavigation navigation = main.findViewById(R.id.navigation);
        // The badge is the first child of the Notifications item.
        View badge = ((ViewGroup) navigation.getChildAt(4)).getChildAt(0);
        WebView before = ((WebViewFragment) main.currentFragment).getWebView();
        navigation.setCurrentItem(0);
        // Selecting Shop again while it is current gives a new WebView that loads the domain root.
        WebView after = ((WebViewFragment) main.currentFragment).getWebView();
        assertNotSame(before, after);
        assertEquals(DomainInfo.getInstance().getUrl(), loaded(after));
        // The badge appears once the server reports one, and opening Notifications hides it at
        // once.
        Store.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        navigation.setCurrentItem(4);
        assertEquals(View.GONE, badge.getVisibility());
        // The app's requests told the server of this device's notifications.
        UpdateNotificationRequest request = new UpdateNotificationRequest();
        request.appId = OneSignal.getDeviceState().getUserId();
        // A synchronous call with execute(), using the base URL, to read what the server now holds
        // for this OneSignal user id.
        String reply = APIRequester.getService(DomainInfo.getInstance().getBaseURL()).checkNotifications(request).execute().body().string();
        assertTrue(reply, reply.contains("\"show_badge\":false"));
    }

    @Test
    public void backWalksWebHistoryThenReturnsToShopThenLeavesOnTheSecondPress() throws Exception {
        Store.serverWithDomain();
        MainActivity main = start();
        AHBottomNavigation navigation = main.findViewById(R.id.navigation);
        WebView shop = ((WebViewFragment) pages(main).getItem(0)).getWebView();
        // While the shop WebView can go back, Back steps through its history (one goBack). From
        // tab 3, Back returns to Shop. On Shop with no history, the first press keeps the activity
        // and the second finishes it.
        shadowOf(shop).setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, shadowOf(shop).getGoBackInvocations());
        shadowOf(shop).setCanGoBack(false);
        navigation.setCurrentItem(3);
        main.onBackPressed();
        assertEquals(0, navigation.getCurrentItem());
        assertSame(pages(main).getItem(0), main.currentFragment);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlineWebTabsShowTheErrorPageAndPageScriptReloadsTheLinkOnline() throws Exception {
        Store.serverWithDomain();
        // With no active network and no connected broadcast, every web tab starts offline, so
        // start() is not used here.
        network(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Store.waitFor(() -> SharedPreferencesUtils.checkIfKeyPrefExist(main, "all_links"));
        ((AHBottomNavigation) main.findViewById(R.id.navigation)).setCurrentItem(4);
        WebViewFragment notifications = (WebViewFragment) main.currentFragment;
        WebView offline = notifications.getWebView();
        assertEquals(ERROR_PAGE, loaded(((WebViewFragment) pages(main).getItem(0)).getWebView()));
        assertEquals(ERROR_PAGE, loaded(offline));
        network(true);
        ((WebViewFragment.WebViewJavaScriptInterface) shadowOf(offline).getJavascriptInterface("app")).reloadPage();
        Store.waitFor(() -> notifications.getWebView() != offline);
        assertEquals(DomainInfo.getInstance().getUrl() + "notifications", loaded(notifications.getWebView()));
    }

    @Test
    public void connectivityReachesEveryPageAgainAfterTheUserReturnsAndAGonePageIgnoresALateLoad() throws Exception {
        Store.serverWithDomain();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Store.waitFor(() -> SharedPreferencesUtils.checkIfKeyPrefExist(main, "all_links"));
        // A full pause, stop, restart and resume cycle; the broadcasts after it must still reach
        // all five pages.
        controller.pause().stop().restart().resume();
        for (boolean connected : new boolean[]{true, false}) {
            main.sendBroadcast(Store.connectivity(connected));
            Store.waitFor(() -> true);
            for (int i = 0; i < 5; i++) assertEquals(connected, pages(main).getItem(i).isConnected());
        }

        // A web page whose view is gone ignores a late load start.
        WebViewFragment page = host(main, WebViewFragment.newInstance(DomainInfo.getInstance().getUrl()), true);
        WebView gone = page.getWebView();
        main.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        // The test passes if this call on the removed page's client throws nothing.
        shadowOf(gone).getWebViewClient().onLoadResource(gone, DomainInfo.getInstance().getUrl());
    }

    /** A page the server redirected (URL differs from the original), which Robolectric's WebView never reports. */
    @Implements(WebView.class)
    public static class RedirectedWebView extends ShadowWebView {
        @Implementation
        protected String getUrl() {
            return getOriginalUrl() + "#redirected";
        }
    }

    @Test
    @Config(shadows = RedirectedWebView.class)
    public void silentLoginReloadsTheShopTabAwayFromItsRootExceptTheFirstTime() throws Exception {
        Store.serverWithDomain();
        // A stored login is what makes the activity log in silently in the dummy WebView.
        SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "personal_info", "{\"country_code\":\"971\",\"mobile_number\":\"501234567\"}");
        MainActivity main = start();
        WebView dummy = main.findViewById(R.id.dummyWebView);
        // A second of main-looper time lets the first, delayed silent login run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WebView shop = ((WebViewFragment) pages(main).getItem(0)).getWebView();
        String login = DomainInfo.getInstance().getUrl() + "loyalty/index/login";
        shadowOf(dummy).getWebViewClient().onPageFinished(dummy, login);
        // The first login page finishing leaves the shop alone; only the one after
        // loginSilentlyInWebView reloads it, once.
        assertEquals(0, shadowOf(shop).getReloadInvocations());
        main.loginSilentlyInWebView();
        shadowOf(dummy).getWebViewClient().onPageFinished(dummy, login);
        assertEquals(1, shadowOf(shop).getReloadInvocations());
    }

    @Test
    public void hostedShopAndNotificationFragmentsLoadTheirLinkOrTheErrorPageAndReloadFromScript() throws Exception {
        Store.serverWithDomain();
        MainActivity main = start();
        String link = DomainInfo.getInstance().getUrl() + "notifications";
        // NotificationFragment loads its link with this device's OneSignal id appended as appId.
        String withAppId = link + "?appId=" + OneSignal.getDeviceState().getUserId();
        ShopFragment shop = host(main, ShopFragment.newInstance(link), true);
        ShopFragment offlineShop = host(main, ShopFragment.newInstance(link), false);
        NotificationFragment notifications = host(main, NotificationFragment.newInstance(link), true);
        NotificationFragment offlineNotifications = host(main, NotificationFragment.newInstance(link), false);
        notifications.refresh();
        offlineNotifications.refresh();
        // refresh posts its loads, so 50 ms of looper time lets them run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(link, loaded(shop.getWebView()));
        assertEquals(withAppId, loaded(notifications.getWebView()));
        assertEquals(ERROR_PAGE, loaded(offlineShop.getWebView()));
        assertEquals(ERROR_PAGE, loaded(offlineNotifications.getWebView()));

        ((ShopFragment.WebViewJavaScriptInterface) shadowOf(offlineShop.getWebView()).getJavascriptInterface("app")).reloadPage();
        ((NotificationFragment.WebViewJavaScriptInterface) shadowOf(offlineNotifications.getWebView()).getJavascriptInterface("app")).reloadPage();
        Store.waitFor(() -> true);
        // Reloaded from the script, the offline shop loads its link with a timestamp parameter,
        // while notifications loads its appId URL again.
        assertTrue(loaded(offlineShop.getWebView()).startsWith(link + "?timestamp="));
        assertEquals(withAppId, loaded(offlineNotifications.getWebView()));

        // The shop refreshed offline shows the error page, and refreshed online again its link.
        for (boolean connected : new boolean[]{false, true}) {
            shop.setConnected(connected);
            shop.refresh();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // A hosted shop follows setConnected on each refresh, showing the error page when
            // offline and its link when online.
            assertEquals(connected ? link : ERROR_PAGE, loaded(shop.getWebView()));
        }
    }

    /** MainActivity started, its links arrived, then the network reported connected. */
    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the links to be cached before announcing the network.
        Store.waitFor(() -> SharedPreferencesUtils.checkIfKeyPrefExist(main, "all_links"));
        main.sendBroadcast(Store.connectivity(true));
        Store.waitFor(() -> true);
        return main;
    }

    /** The network as Methods.isNetworkConnected samples it. */
    private static void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what makes the connectivity check report offline.
        shadowOf(manager).setActiveNetworkInfo(connected ? Store.networkInfo(true) : null);
    }

    private static <F extends BaseFragment> F host(MainActivity main, F fragment, boolean connected) {
        // Set before commitNow so that the fragment's first load already sees the state; commitNow
        // adds it synchronously.
        fragment.setConnected(connected);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static String loaded(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static HomeViewPagerAdapter pages(MainActivity main) {
        // The pages come from the view pager's adapter, so getItem returns the same fragments the
        // activity shows.
        return (HomeViewPagerAdapter) ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter();
    }
}
