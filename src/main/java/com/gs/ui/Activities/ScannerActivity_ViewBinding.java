/*
 * Binds ScannerActivity's scanner view and text field, found in the decor view or a given root,
 * into the activity's fields. unbind nulls them and throws if it is called a second time.
 */
package com.gs.ui.Activities;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gs.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

@SuppressWarnings("unchecked")
public class ScannerActivity_ViewBinding implements Unbinder {
    private ScannerActivity target;

    public ScannerActivity_ViewBinding(ScannerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ScannerActivity_ViewBinding(ScannerActivity target, View source) {
        this.target = target;

        // Both lookups throw IllegalStateException if the id is absent or the view has the wrong
        // type, so the layout must contain both.
        target.mScannerView = Utils.findRequiredViewAsType(source, R.id.ScannerView, "field 'mScannerView'", ZXingScannerView.class);
        target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    }

    @Override
    public void unbind() {
        ScannerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mScannerView = null;
        target.editText = null;
    }
}
