/*
 * Shows a shop page in a WebView, using a link taken from the fragment arguments, and falls back
 * to a bundled error page when offline. onViewCreated binds the views, sets up the WebView with
 * this fragment as its load callback and schedules the first load 50 ms later through displayData.
 * onLoadStart and onLoadFinished toggle the loader, and onLoadFinished also stores the last real
 * page URL in WebViewLink, which later loads reuse. Page JavaScript can call reloadPage on the
 * "app" object, which either steps back in history or rebuilds the WebView through loadFirstUrl.
 * refresh uses the FirstTime flag so that, after the first refresh, an online refresh only reloads
 * over the error page.
 */
package com.gs.ui.Fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gs.R;
import com.gs.config.Constants;
import com.gs.utils.Methods;
import com.gs.utils.webViewClasses.WebViewCallBack;

public class ShopFragment extends BaseFragment implements WebViewCallBack {

    private static final String TAG = "ShopFragment";
    @BindView(R.id.webview)
    WebView webview;

    Unbinder unbinder;
    @BindView(R.id.content)
    ConstraintLayout fragContainer;
    @BindView(R.id.preloaderGr)
    RelativeLayout preloaderGr;

    /**
     * Starts as the argument link, then onLoadFinished overwrites it with the current URL whenever
     * the error page is not showing.
     */
    public String WebViewLink;

    /**
     * Cleared by the first refresh that gets past the early returns.
     */
    private boolean FirstTime = true;

    public static ShopFragment newInstance(String WebViewLink) {
        ShopFragment fragment = new ShopFragment();
        Bundle args = new Bundle();
        // Stored in the arguments Bundle, so the link is still there when the framework re-creates
        // the fragment.
        args.putString(Constants.BUNDLE_WEBVIEW_LINK, WebViewLink);
        fragment.setArguments(args);
        return fragment;
    }

    public WebView getWebView() {
        return this.webview;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onCreateView(view, R.layout.fragment_shop);
        showLoader();

        // Must run before the next line, because fragContainer is null until it is bound.
        unbinder = ButterKnife.bind(this, view);
        this.fragmentContainer = fragContainer;
        setupWebview();

        Bundle args = getArguments();
        if (args != null && args.containsKey(Constants.BUNDLE_WEBVIEW_LINK)) {
            WebViewLink = args.getString(Constants.BUNDLE_WEBVIEW_LINK);
            // Without the key, WebViewLink stays null, and displayData, whether called here or
            // from refresh, loads nothing.
            displayData();
        }
    }

    private void displayData() {
        if (WebViewLink != null && !WebViewLink.isEmpty()) {
            // The runnable reads isConnected when it runs, 50 ms later, not when it is scheduled.
            webview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isConnected) {
                        webview.loadUrl(WebViewLink);
                    } else {
                        if (!noInternetPageIsDisplayed()) {
                            webview.loadUrl(Constants.FILE_ANDROID_ASSET_ERROR_PAGE_ERROR_HTML);
                        }
                        // Called directly so the loader is hidden offline. Because the URL is the
                        // error asset, WebViewLink keeps its last real page.
                        onLoadFinished();
                    }
                }
            }, 50);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is destroyed before unbind, because unbind sets the webview field to null.
        webview.destroy();
        unbinder.unbind();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Offline with the error page already shown: there is nothing to reload. Online, only the
        // first refresh or one over the error page loads.
        if (!isConnected && noInternetPageIsDisplayed()) return;
        // For example, online with FirstTime false and a normal page showing, the method returns.
        // Online on the first refresh, it falls through and loads.
        if (isConnected && !FirstTime && !noInternetPageIsDisplayed()) return;
        FirstTime = false;
        displayData();
    }

    private boolean noInternetPageIsDisplayed() {
        // Before any load, getUrl may be null. equalsIgnoreCase(null) is false, so an empty
        // WebView does not count as showing the error page.
        return Constants.FILE_ANDROID_ASSET_ERROR_PAGE_ERROR_HTML.equalsIgnoreCase(webview.getUrl());
    }

    @Override
    public void onLoadStart() {
        showLoader();
    }

    @Override
    public void onLoadFinished() {
        if (preloaderGr.getVisibility() == View.VISIBLE)
            preloaderGr.setVisibility(View.GONE);
        if (!noInternetPageIsDisplayed()) {
            // After the user navigates, the new address becomes the target of later displayData
            // and reloadPage calls.
            WebViewLink = webview.getUrl();
        }
        showContent();
    }

    @Override
    public void shouldOverrideUrl() {

    }

    @Override
    public void CallSpecificPage(String url) {

    }

    public class WebViewJavaScriptInterface {
        private Context context;

        public WebViewJavaScriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void reloadPage() {
            // JavascriptInterface methods run off the UI thread, so the WebView work is posted to
            // it.
            isConnected = Methods.isNetworkConnected(getContext());
            if (!isConnected) return;
            webview.post(() -> {
                WebBackForwardList webBackForwardList = webview.copyBackForwardList();
                System.out.println("webview = " + webBackForwardList.getSize());
                // With two or fewer history entries, the page is rebuilt from WebViewLink. With
                // three or more, the WebView goes back one page.
                if (webBackForwardList.getSize() <= 2) {
                    loadFirstUrl(WebViewLink);
                } else {
                    showLoader();
                    webview.goBack();
                }
            });
        }
    }

    public void loadFirstUrl(String url) {
        String baseUrl = getUrlWithoutParameters(webview.getOriginalUrl());
        // Nothing changes when there is no original URL, or when its part before '?' matches the
        // target's part before '?', compared ignoring case. For example, ".../shop?a=1" and
        // ".../shop" are treated as the same page.
        if (baseUrl == null || baseUrl.equalsIgnoreCase(getUrlWithoutParameters(url))) return;

        webview.destroy();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) webview.getLayoutParams();
        fragContainer.removeView(webview);
        webview = null;

        showLoader();
        webview = new WebView(getContext());
        // The new view is inserted at child index 0 with the old layout params, so it takes the
        // old view's layout and is drawn beneath the container's other children.
        fragContainer.addView(webview, 0, params);
        // The new WebView needs the same setup again, including the "app" interface.
        setupWebview();

        // Adds a timestamp parameter, so ".../shop" becomes ".../shop?timestamp=<current millis>"
        // and each rebuilt load requests a distinct URL.
        String uri = Uri.parse(url).buildUpon()
                .appendQueryParameter("timestamp", String.valueOf(System.currentTimeMillis()))
                .build().toString();
        webview.loadUrl(uri);
    }


    private void setupWebview() {
        Methods.setUpWebView(webview, (AppCompatActivity) getActivity(), this);
        //binding the class object
        webview.addJavascriptInterface(new WebViewJavaScriptInterface(getContext()), "app");
    }

    private String getUrlWithoutParameters(String url) {
        if (url == null) return null;
        // The '?' is escaped because split takes a regex. A URL with no '?' comes back whole.
        return url.split("\\?")[0];
    }

    /**
     * Reloads the current page in place, without rebuilding the WebView the way loadFirstUrl does.
     */
    public void refreshWebview() {
        if (webview != null) {
            showLoader();
            webview.reload();
        }
    }
}
