package com.gs.launch;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.gs.R;
import com.gs.Store;
import com.gs.ui.Activities.MainActivity;
import com.gs.ui.Fragments.LoyaltyFragment;
import com.gs.ui.Fragments.ProfileFragment;
import com.gs.ui.Fragments.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's main-screen command: behind the splash's rooted dialog, through the splash's own
 * onFail(401) (token, version check, links), starts MainActivity from the intent the splash starts,
 * against the store server replacement, and prints each tab's title and page, the Profile rows and
 * the Loyalty picker's country. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMain {

    @Test
    public void start() throws Exception {
        Store.server();
        MainActivity main = Store.mainFromSplash().get();
        // The system's connectivity broadcast, as a device sends it.
        main.sendBroadcast(Store.connectivity(true));
        System.out.println("Activity reached: MainActivity");
        AHBottomNavigation navigation = main.findViewById(R.id.navigation);
        TextView title = main.findViewById(R.id.toolbar_title);
        for (int i = 0; i < navigation.getChildCount(); i++) {
            navigation.setCurrentItem(i);
            Store.await(() -> main.currentFragment != null && main.currentFragment.getView() != null);
            Store.await(() -> true);
            ViewGroup tab = (ViewGroup) navigation.getChildAt(i);
            View page = main.currentFragment.getView();
            String shown = main.currentFragment instanceof WebViewFragment
                    ? " page " + ((WebViewFragment) main.currentFragment).getWebView().getUrl() : "";
            if (main.currentFragment instanceof ProfileFragment) {
                RecyclerView rows = page.findViewById(R.id.recycler);
                shown = ", " + (rows.getAdapter() == null ? 0 : rows.getAdapter().getItemCount()) + " rows";
            } else if (main.currentFragment instanceof LoyaltyFragment) {
                shown = ", picker \"" + ((Spinner) page.findViewById(R.id.et_country_code)).getSelectedItem() + "\"";
            }
            View toolbar = main.findViewById(R.id.toolbar);
            System.out.println("Tab " + i + " " + ((TextView) tab.getChildAt(1)).getText() + ": "
                    + main.currentFragment.getClass().getSimpleName() + shown
                    + (toolbar.getVisibility() == View.VISIBLE ? ", toolbar \"" + title.getText() + "\"" : ", no toolbar"));
        }
    }
}
