/*
 * Static helpers that screens share, with no state of their own: unit conversion, version and
 * API-level checks, network and country lookups, asset and resource reads, keyboard hiding, web
 * view setup and a timestamp. Each reads what it needs from the Context or the device at call
 * time.
 */
package com.gs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.gs.R;
import com.gs.utils.webViewClasses.CustomWebClient;
import com.gs.utils.webViewClasses.GSChromeClient;
import com.gs.utils.webViewClasses.WebViewCallBack;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Methods {

    /**
     * Uses the system display density rather than a Context's, so 24dp at density 1.5 gives
     * round(36.0) = 36 pixels.
     */
    public static int convertDpToPixel(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static boolean isAboveOrEqualAPILvl(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    /**
     * Makes the same test as isAboveOrEqualAPILvl: true when the running SDK level is at least the
     * argument.
     */
    public static boolean isAtLeastVersion(int version) {
        return isAboveOrEqualAPILvl(version);
    }

    public static String getVersionName(Context context) {
        try {
            // Returns an empty name instead of throwing when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * JavaScript on; page events go to the screen's callback through CustomWebClient.
     */
    public static void setUpWebView(WebView webView, AppCompatActivity activity, WebViewCallBack callBack) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new CustomWebClient(activity, callBack));
        webView.setWebChromeClient(new GSChromeClient());
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, which counts as not connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Returns null when the asset can't be read.
     */
    public static String loadJSONFromAsset(Context context, String fileName) {
        try (InputStream is = context.getAssets().open(fileName)) {
            // The buffer is sized by available() and filled by a single read. Math.max turns the
            // -1 that read returns at end of stream into 0, so the result is an empty string
            // rather than an exception.
            byte[] buffer = new byte[is.available()];
            int read = is.read(buffer);
            return new String(buffer, 0, Math.max(read, 0), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A drawable by name, 0 when there is none.
     */
    public static int getImageId(Context context, String imageName) {
        // The lookup is by name at run time: "ic_bag" gives R.drawable.ic_bag's id, and a name
        // with no drawable gives 0.
        return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
    }

    public static void hideSoftKeyboard(Activity activity) {
        // The window token comes from the focused view, so a null activity or no focused view
        // leaves the keyboard as it is.
        if (activity == null) return;
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * The countries the loyalty picker offers, as name codes (the halal_countries setting).
     */
    public static String getHalalCountries(Context context) {
        return context.getString(R.string.halal_countries);
    }

    /**
     * The device's country name code: the SIM's, else the locale's.
     */
    public static String getCountryName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager, or a null or empty SIM country, falls back to the default
        // locale's country.
        String country = tm != null ? tm.getSimCountryIso() : null;
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        // Lowercasing with Locale.US keeps the result independent of the device language, so "US"
        // gives "us".
        return country.toLowerCase(Locale.US);
    }

    public static String getCurrentDate() {
        // Formats local time in the default time zone with a 24-hour clock, so 2 pm shows as
        // 14:00:00 after the date.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
