/*
 * ButterKnife binding for NotificationFragment: the constructor finds the WebView, the content
 * container and the preloader by id and assigns them to the fragment's fields. unbind nulls those
 * fields and throws if it is called a second time; no click listeners are involved.
 */
package com.gs.ui.Fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gs.R;

public class NotificationFragment_ViewBinding implements Unbinder {
  private NotificationFragment target;

  public NotificationFragment_ViewBinding(NotificationFragment target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.fragContainer = Utils.findRequiredViewAsType(source, R.id.content, "field 'fragContainer'", ConstraintLayout.class);
    target.preloaderGr = Utils.findRequiredViewAsType(source, R.id.preloaderGr, "field 'preloaderGr'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NotificationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a repeated unbind fails the check above.
    this.target = null;

    target.webview = null;
    target.fragContainer = null;
    target.preloaderGr = null;
  }
}
