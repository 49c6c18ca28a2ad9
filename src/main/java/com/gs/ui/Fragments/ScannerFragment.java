/*
 * Shows a camera scanner and a text field. A decoded barcode or a typed code is appended to the
 * fetched domain URL and Urls.WEBVIEW_URL and opened in the web view screen. The fragment starts
 * the camera only in refresh, once the camera permission is granted, and stops it in onPause.
 * Views bound in onViewCreated are released in onDestroyView.
 */
package com.gs.ui.Fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.zxing.Result;
import com.gs.R;
import com.gs.config.Constants;
import com.gs.config.Urls;
import com.gs.http.DomainInfo;
import com.gs.utils.IntentHelper;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scanner tab: a barcode scanned with the camera, or typed, opens its product page.
 */
public class ScannerFragment extends BaseFragment implements ZXingScannerView.ResultHandler {

    @BindView(R.id.ScannerView)
    ZXingScannerView mScannerView;
    @BindView(R.id.editText)
    EditText editText;
    Unbinder unbinder;

    /**
     * The tab position travels in the fragment's arguments under Constants.BUNDLE_INTEGER, so it
     * survives the fragment being recreated.
     */
    public static ScannerFragment newInstance(int position) {
        ScannerFragment fragment = new ScannerFragment();
        Bundle args = new Bundle();
        args.putInt(Constants.BUNDLE_INTEGER, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onCreateView(view, R.layout.fragment_scanner);
        unbinder = ButterKnife.bind(this, view);
        showContent();
        // Any editor action counts. Returning true consumes it even when the trimmed code is
        // blank, so a field holding only spaces opens nothing.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            String code = editText.getText().toString().trim();
            if (!code.isEmpty()) {
                openProductPage(code);
            }
            return true;
        });
    }

    /**
     * Restarts the camera once it is permitted.
     */
    @Override
    public void refresh() {
        super.refresh();
        if (mScannerView != null && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mScannerView.setResultHandler(this);
            // A restart: MainActivity refreshes this page on resume, on the permission result and
            // on a reselected tab, and a second start would open the camera twice.
            mScannerView.stopCamera();
            mScannerView.startCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mScannerView != null) {
            mScannerView.stopCamera();
        }
    }

    @Override
    public void handleResult(Result result) {
        openProductPage(result.getText());
    }

    private void openProductPage(String code) {
        // The code is appended exactly as scanned, or as trimmed from the field, with no URL
        // encoding.
        IntentHelper.openWebViewActivity(this, getString(R.string.find_your_size), DomainInfo.getInstance().getUrl() + Urls.WEBVIEW_URL + code);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife's unbind sets the bound views to null, which is why refresh and onPause
        // check mScannerView for null.
        unbinder.unbind();
    }
}
