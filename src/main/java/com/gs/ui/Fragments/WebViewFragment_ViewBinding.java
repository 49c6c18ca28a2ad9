/*
 * Binds WebViewFragment's WebView, loader and container fields to the views with matching ids
 * under the given root. Binding fails when a required view is missing or has the wrong type.
 * unbind sets the fields back to null, which the fragment's null checks then see.
 */
package com.gs.ui.Fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gs.R;

public class WebViewFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as cleared.
   */
  private WebViewFragment target;

  public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.preloaderGr, "field 'loader'", RelativeLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    WebViewFragment target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.loader = null;
    target.content = null;
  }
}
