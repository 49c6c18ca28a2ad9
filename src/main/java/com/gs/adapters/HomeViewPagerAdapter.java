/*
 * Builds a fixed five-page set for a ViewPager once, in the constructor, and hands the same
 * fragment instances back on every getItem call. Page order is part of the contract: 0 and 4 are
 * WebViewFragment, 1 is ScannerFragment, 2 is LoyaltyFragment and 3 is ProfileFragment. setLinks
 * depends on this order because it casts by index. setPrimaryItem records the visible page and,
 * while FirstTime is true, also writes it into the hosting MainActivity.
 */
package com.gs.adapters;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.gs.beans.LinksClass;
import com.gs.ui.Activities.MainActivity;
import com.gs.ui.Fragments.BaseFragment;
import com.gs.ui.Fragments.LoyaltyFragment;
import com.gs.ui.Fragments.ProfileFragment;
import com.gs.ui.Fragments.ScannerFragment;
import com.gs.ui.Fragments.WebViewFragment;

import java.util.ArrayList;

public class HomeViewPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private BaseFragment currentFragment;
    private boolean FirstTime = true;
    private LinksClass links;
    private AppCompatActivity activity;

    public HomeViewPagerAdapter(FragmentManager fm, LinksClass links, AppCompatActivity activity) {
        super(fm);
        this.links = links;
        this.activity = activity;
        fragments.clear();
        // With null links the web pages get an empty string while the loyalty and profile pages
        // get null, so those fragments must handle both.
        fragments.add(WebViewFragment.newInstance(links != null ? links.getHome() : ""));
        fragments.add(ScannerFragment.newInstance(1));
        fragments.add(LoyaltyFragment.newInstance(links != null ? links.getProfile() : null));
        fragments.add(ProfileFragment.newInstance(links != null ? links.getProfile() : null));
        fragments.add(WebViewFragment.newInstance(links != null ? links.getNotifications() : ""));
    }

    /**
     * Pushes new values into the existing fragments instead of rebuilding them; a null argument
     * leaves every page unchanged. Index 1, the scanner, takes no link.
     */
    public void setLinks(LinksClass links) {
        if (links == null)
            return;
        this.links = links;
        ((WebViewFragment) fragments.get(0)).WebViewLink = links.getHome();
        ((LoyaltyFragment) fragments.get(2)).profile = links.getProfile();
        ((ProfileFragment) fragments.get(3)).profile = links.getProfile();
        ((WebViewFragment) fragments.get(4)).WebViewLink = links.getNotifications();
    }

    @Override
    public BaseFragment getItem(int i) {
        // Returns the stored instance rather than a new fragment, so state set through setLinks is
        // the state the pager shows.
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Reference comparison, so the fields are written only when the pager reports a different
        // primary object than last time.
        if (getCurrentFragment() != object) {
            currentFragment = ((BaseFragment) object);
            // The cast requires the activity passed to the constructor to be a MainActivity; any
            // other AppCompatActivity throws here.
            if (FirstTime) ((MainActivity) activity).currentFragment = (BaseFragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

}
