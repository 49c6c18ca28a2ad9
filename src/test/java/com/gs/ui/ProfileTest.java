/*
 * Drives MainActivity under Robolectric to its Profile tab and checks two things: the list the tab
 * shows, and the loading wrapper that the BaseFragment page switches. Each test must call
 * openProfileTab first. It waits until all_links is cached, selects bottom-navigation index 3,
 * lets 100 ms of queued main-looper work run, then measures and lays out the RecyclerView by hand
 * so its rows exist as children. openProfileTab also sets the main field, which linkOf and
 * contentSwitcher read afterwards.
 */
package com.gs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.gson.JsonParser;
import com.gs.R;
import com.gs.Store;
import com.gs.ui.Activities.MainActivity;
import com.gs.ui.Activities.WebViewActivity;
import com.gs.ui.Fragments.BaseFragment;
import com.gs.ui.Fragments.ProfileFragment;
import com.gs.utils.SharedPreferencesUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Set by openProfileTab and null until then, so every helper that reads it must run after that
     * call.
     */
    private MainActivity main;

    /** MainActivity started as the user starts it, on the Profile tab once the links are in. */
    private RecyclerView openProfileTab() throws Exception {
        Store.serverWithDomain();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the links to be cached under all_links before switching tabs; linkOf later
        // reads the expected URLs back from that same entry.
        Store.waitFor(() -> SharedPreferencesUtils.checkIfKeyPrefExist(main, "all_links"));
        ((AHBottomNavigation) main.findViewById(R.id.navigation)).setCurrentItem(3);
        Store.waitFor(() -> main.currentFragment instanceof ProfileFragment);
        // Gives the fragment 100 ms of main-looper time, the same delay that
        // loadingStatesSwitchTheWrapperAfterTheirDelay shows the wrapper switches need.
        after100ms();
        RecyclerView recycler = main.currentFragment.getView().findViewById(R.id.recycler);
        // An exact 480 by 2000 pixel measure and layout makes the RecyclerView bind its rows as
        // children; the first test expects eight of them, so the height has to fit them all.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 2000);
        return recycler;
    }

    private static void after100ms() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tx_title)).getText().toString();
    }

    /** The Profile link the app received and cached under all_links. */
    private String linkOf(String key) {
        // Parses the cached JSON on each call and reads profile.key as a string; a key absent from
        // the profile object yields null from get, and getAsString then throws, failing the test.
        return JsonParser.parseString(SharedPreferencesUtils.getString(main, "all_links")).getAsJsonObject()
                .getAsJsonObject("profile").get(key).getAsString();
    }

    private ViewSwitcher contentSwitcher() {
        return main.currentFragment.getView().findViewById(R.id.contentSwitcher);
    }

    @Test
    public void profileTabListsEntriesAndOpensTheirLinks() throws Exception {
        RecyclerView recycler = openProfileTab();
        // Child 1 of the content switcher is the content and child 0 is the loading view, as the
        // second test confirms.
        assertEquals(1, contentSwitcher().getDisplayedChild());
        assertEquals(8, recycler.getChildCount());
        // The second row, My Orders, must show the ic_orders drawable tinted with colorAccent in
        // SRC_IN mode; the comparison relies on PorterDuffColorFilter equality.
        ImageView icon = recycler.getChildAt(1).findViewById(R.id.iconCont);
        assertEquals(R.drawable.ic_orders, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(main, R.color.colorAccent), PorterDuff.Mode.SRC_IN),
                icon.getColorFilter());

        // Each pair is an expected row title and the profile key of its link; a null key marks a
        // row whose click starts no activity.
        String[][] rows = {{"My Bag", "bag"}, {"My Orders", "orders"}, {"Address Book", "address_book"},
                {"My Account", "account"}, {"My Wallet", "store_credit"}, {"My Wish List", "wishlist"},
                {"Privacy Policy", "privacy"}, {"Store Locator", null}};
        for (int i = 0; i < rows.length; i++) {
            View row = recycler.getChildAt(i);
            assertEquals(rows[i][0], title(row));
            row.performClick();
            // getNextStartedActivity also removes the intent it returns, so each click is checked
            // only against the activity that click started.
            Intent next = shadowOf(main).getNextStartedActivity();
            if (rows[i][1] == null) {
                assertNull(next);
            } else {
                assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(rows[i][0], next.getStringExtra("BUNDLE_STRING"));
                // The row title is the failure message, so a mismatch names the row whose link
                // differs from the cached one.
                assertEquals(rows[i][0], linkOf(rows[i][1]), next.getStringExtra("BUNDLE_WEBVIEW_LINK"));
            }
        }
    }

    @Test
    public void loadingStatesSwitchTheWrapperAfterTheirDelay() throws Exception {
        openProfileTab();
        BaseFragment page = main.currentFragment;
        ViewSwitcher loading = page.getLoadingView().findViewById(R.id.llviewSwitcher);
        // showLoader switches the wrapper at once, while showContent and showError switch it only
        // after a delay, so the assertion right after showContent still sees child 0.
        page.showLoader();
        assertEquals(0, contentSwitcher().getDisplayedChild());
        assertEquals(0, loading.getDisplayedChild());
        page.showContent();
        assertEquals(0, contentSwitcher().getDisplayedChild());
        after100ms();
        assertEquals(1, contentSwitcher().getDisplayedChild());
        // The error text is set immediately; the switch back to the loading view, and within it to
        // child 1, waits for the delay.
        page.showError("No connection");
        assertEquals("No connection", ((TextView) page.getLoadingView().findViewById(R.id.txt_error)).getText().toString());
        after100ms();
        assertEquals(0, contentSwitcher().getDisplayedChild());
        assertEquals(1, loading.getDisplayedChild());
    }
}
