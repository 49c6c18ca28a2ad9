package com.gs.ui.Activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.Result;
import com.gs.R;
import com.gs.config.Constants;
import com.gs.utils.IntentHelper;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scans or takes a typed code and opens the URL prefix given in BUNDLE_STRING plus the code.
 */
public class ScannerActivity extends BaseActivity implements ZXingScannerView.ResultHandler {

    @BindView(R.id.ScannerView)
    ZXingScannerView mScannerView;
    @BindView(R.id.editText)
    EditText editText;
    private String urlPrefix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        ButterKnife.bind(this);
        urlPrefix = getIntent().getStringExtra(Constants.BUNDLE_STRING);
        editText.setOnEditorActionListener((v, actionId, event) -> {
            String code = editText.getText().toString().trim();
            if (!code.isEmpty()) {
                openPage(code);
            }
            return true;
        });
        // Asked once here: asking in onResume would ask again after every denial.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, Constants.ZXING_CAMERA_PERMISSION);
        }
    }

    /**
     * The permission dialog pauses this screen, so a granted camera starts on the resume that
     * follows it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        openPage(result.getText());
    }

    private void openPage(String code) {
        IntentHelper.openWebViewActivity(this, getString(R.string.GS), urlPrefix + code);
    }
}
