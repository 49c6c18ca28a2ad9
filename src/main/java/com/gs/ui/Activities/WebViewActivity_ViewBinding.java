/*
 * Fills WebViewActivity's webView and preloaderGr fields from the decor view or a given root, and
 * nulls them on unbind. A second unbind throws IllegalStateException because the first one clears
 * the target.
 */
package com.gs.ui.Activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gs.R;

@SuppressWarnings("unchecked")
public class WebViewActivity_ViewBinding implements Unbinder {
    private WebViewActivity target;

    public WebViewActivity_ViewBinding(WebViewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
        this.target = target;

        // A missing id or a view of another type makes the constructor throw, naming the quoted
        // field.
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        target.preloaderGr = Utils.findRequiredViewAsType(source, R.id.preloaderGr, "field 'preloaderGr'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        WebViewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.preloaderGr = null;
    }
}
