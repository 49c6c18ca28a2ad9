/*
 * Callback a hosted fragment uses to ask its host to set the toolbar title.
 */
package com.gs.interfaces;

public interface NavigationFragmentCallBack {
    void handleToolbar(String title);
}
