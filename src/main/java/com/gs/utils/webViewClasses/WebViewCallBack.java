package com.gs.utils.webViewClasses;

/**
 * Callbacks for page load progress and a specific page link.
 */
public interface WebViewCallBack {
    void onLoadStart();
    void onLoadFinished();
    void shouldOverrideUrl();
    void CallSpecificPage(String url);
}
