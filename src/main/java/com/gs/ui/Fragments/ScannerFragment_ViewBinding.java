/*
 * ButterKnife binding for ScannerFragment: the constructor looks up the ZXing scanner view and the
 * text field by id and assigns them to the fragment. unbind nulls both fields and rejects a second
 * call through the null check on the target.
 */
package com.gs.ui.Fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gs.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScannerFragment_ViewBinding implements Unbinder {
  private ScannerFragment target;

  public ScannerFragment_ViewBinding(ScannerFragment target, View source) {
    this.target = target;

    // Fails with an error naming mScannerView if the layout lacks a ZXingScannerView with this id.
    target.mScannerView = Utils.findRequiredViewAsType(source, R.id.ScannerView, "field 'mScannerView'", ZXingScannerView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
  }

  @Override
  public void unbind() {
    ScannerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScannerView = null;
    target.editText = null;
  }
}
