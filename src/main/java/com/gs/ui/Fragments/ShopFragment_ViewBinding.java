/*
 * Binds ShopFragment's WebView, container and loader fields to the views with matching ids under
 * the given root. Binding fails when a required view is missing or has the wrong type. unbind sets
 * the fields back to null.
 */
package com.gs.ui.Fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gs.R;

public class ShopFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as cleared.
   */
  private ShopFragment target;

  public ShopFragment_ViewBinding(ShopFragment target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.fragContainer = Utils.findRequiredViewAsType(source, R.id.content, "field 'fragContainer'", ConstraintLayout.class);
    target.preloaderGr = Utils.findRequiredViewAsType(source, R.id.preloaderGr, "field 'preloaderGr'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ShopFragment target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, fragment code that reads webview sees null.
    target.webview = null;
    target.fragContainer = null;
    target.preloaderGr = null;
  }
}
