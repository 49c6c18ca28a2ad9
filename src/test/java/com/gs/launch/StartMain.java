package com.gs.launch;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.gs.R;
import com.gs.Store;
import com.gs.domain.DomainListener;
import com.gs.domain.DomainPresenter;
import com.gs.http.DomainInfo;
import com.gs.ui.Activities.MainActivity;
import com.gs.ui.Fragments.WebViewFragment;
import com.gs.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's main-screen command: behind the rooted check, fetches the domain as the splash
 * does, starts MainActivity against the store server replacement, and prints each tab's title and
 * the pages reached. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMain {

    @Test
    public void start() throws Exception {
        Store.server();
        new DomainPresenter(null, new DomainListener() {
            public boolean isUIAlive() { return true; }
            public void onDomainDetected() { System.out.println("Domain: " + DomainInfo.getInstance().getUrl()); }
            public void onDomainFailed() { System.out.println("Domain failed"); }
        }).getDomain();
        Store.waitFor(() -> DomainInfo.getInstance().getUrl() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The system's connectivity broadcast, as a device sends it.
        main.sendBroadcast(Store.connectivity(true));
        Store.waitFor(() -> SharedPreferencesUtils.checkIfKeyPrefExist(main, "all_links"));
        System.out.println("Activity reached: MainActivity");
        AHBottomNavigation navigation = main.findViewById(R.id.navigation);
        TextView title = main.findViewById(R.id.toolbar_title);
        for (int i = 0; i < navigation.getChildCount(); i++) {
            navigation.setCurrentItem(i);
            Store.waitFor(() -> true);
            ViewGroup tab = (ViewGroup) navigation.getChildAt(i);
            String page = main.currentFragment instanceof WebViewFragment
                    ? " page " + ((WebViewFragment) main.currentFragment).getWebView().getUrl() : "";
            View toolbar = main.findViewById(R.id.toolbar);
            System.out.println("Tab " + i + " " + ((TextView) tab.getChildAt(1)).getText() + ": "
                    + main.currentFragment.getClass().getSimpleName() + page
                    + (toolbar.getVisibility() == View.VISIBLE ? ", toolbar \"" + title.getText() + "\"" : ", no toolbar"));
        }
    }
}
