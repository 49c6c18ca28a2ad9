package com.gs.utils.webViewClasses;

import android.webkit.WebChromeClient;

/**
 * Subclass of WebChromeClient that adds nothing to the default behaviour.
 */
public class GSChromeClient extends WebChromeClient {
}
