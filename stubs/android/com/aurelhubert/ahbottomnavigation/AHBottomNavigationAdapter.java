/*
 * Stand-in for the AHBottomNavigation library's adapter (com.aurelhubert:ahbottomnavigation), whose
 * AndroidX build is not served: fills the bar from a menu resource.
 */
package com.aurelhubert.ahbottomnavigation;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

public class AHBottomNavigationAdapter {

    private final Menu menu;

    public AHBottomNavigationAdapter(Activity activity, int menuRes) {
        menu = new MenuBuilder(activity);
        activity.getMenuInflater().inflate(menuRes, menu);
    }

    /**
     * One tab per menu item, each with the colour at its index.
     */
    public void setupWithBottomNavigation(AHBottomNavigation bottomNavigation, int[] colors) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            bottomNavigation.addItem(item.getTitle(), item.getIcon(), colors[i]);
        }
    }
}
