/*
 * Shows a URL passed in the fragment arguments in a WebView, with a bundled error page when
 * offline. onCreate reads the link, onCreateView inflates and binds the layout, and onViewCreated
 * checks the network, sets up the WebView with this fragment as its callback, and loads either the
 * link or the error page. Reloads, whether from refresh or from page JavaScript calling reloadPage
 * on "app", go through loadFirstUrl, which swaps in a fresh WebView. The load callbacks toggle the
 * loader and return early once unbind has nulled the fields after onDestroyView.
 */
package com.gs.ui.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gs.R;
import com.gs.config.Constants;
import com.gs.ui.Activities.MainActivity;
import com.gs.utils.Methods;
import com.gs.utils.webViewClasses.WebViewCallBack;
import com.onesignal.OSDeviceState;
import com.onesignal.OneSignal;

public class WebViewFragment extends BaseFragment implements WebViewCallBack {

    /**
     * The Bundle key that newInstance writes and onCreate reads.
     */
    private static final String ARG_PARAM1 = "url";

    /**
     * Null when the fragment has no arguments. displayData may append an appId query to it.
     */
    public String WebViewLink;
    @BindView(R.id.webview)
    WebView webview;
    Unbinder unbinder;
    @BindView(R.id.preloaderGr)
    RelativeLayout loader;

    @BindView(R.id.content)
    ConstraintLayout content;

    /**
     * Keeps the appId from being appended more than once. It stays false while OneSignal returns
     * no device state.
     */
    private boolean OneSignalRegistered = false;


    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            WebViewLink = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        // Binding here means the fields are set before onViewCreated uses them.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sampled once here. refresh relies on this value until reloadPage samples it again.
        this.isConnected = Methods.isNetworkConnected(getContext());
        setupWebview();
        if (this.isConnected) {
            webview.loadUrl(WebViewLink);
        } else {
            if (!noInternetPageIsDisplayed()) {
                webview.loadUrl(Constants.FILE_ANDROID_ASSET_ERROR_PAGE_ERROR_HTML);
            }
            // Called directly so the loader is hidden offline.
            onLoadFinished();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is destroyed before unbind, because unbind sets the webview field to null.
        webview.destroy();
        unbinder.unbind();
    }

    private void setupWebview() {
        Methods.setUpWebView(this.webview, (AppCompatActivity) getActivity(), this);
        //binding the class object
        webview.addJavascriptInterface(new WebViewJavaScriptInterface(getContext()), "app");
    }


    public class WebViewJavaScriptInterface {
        private Context context;

        public WebViewJavaScriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void reloadPage() {
            // Runs off the UI thread, so the WebView work is posted to the main thread.
            isConnected = Methods.isNetworkConnected(getContext());
            // Nothing reloads once the fragment's view is gone.
            if (!isConnected || webview == null) return;
            webview.post(() -> {
                // Checked again because the view may be destroyed between posting and running.
                if (webview != null) loadFirstUrl(WebViewLink);
            });
        }
    }


    @Override
    public void shouldOverrideUrl() {

    }

    @Override
    public void CallSpecificPage(String url) {

    }

    @Override
    public void onLoadStart() {
        if (loader == null) return;
        if (loader.getVisibility() != View.VISIBLE)
            loader.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFinished() {
        // After onDestroyView the loader is null, so late load callbacks return early, as in
        // onLoadStart.
        if (loader == null) return;
        loader.setVisibility(View.GONE);

    }

    @Override
    public void refresh() {
        super.refresh();
        // Except when offline with the error page already showing, the WebView is rebuilt even
        // offline. The cast below requires the host to be MainActivity.
        if (!this.isConnected && noInternetPageIsDisplayed()) return;
        loadFirstUrl(WebViewLink);
        ((MainActivity) getActivity()).refreshNotifications();
    }

    public void loadFirstUrl(String url) {
        // Every call replaces the WebView and loads the URL exactly as given, with no comparison
        // and no timestamp.
        webview.destroy();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) webview.getLayoutParams();
        content.removeView(webview);
        webview = new WebView(getContext());
        // The new view takes the old view's layout params and is placed at child index 0 beneath
        // the container's other children.
        content.addView(webview, 0, params);
        setupWebview();
        webview.loadUrl(url);
    }


    private boolean noInternetPageIsDisplayed() {
        // A null getUrl compares false, so an empty WebView does not count as showing the error
        // page.
        return Constants.FILE_ANDROID_ASSET_ERROR_PAGE_ERROR_HTML.equalsIgnoreCase(webview.getUrl());
    }

    private void displayData() {
        if (WebViewLink != null) {
            webview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!OneSignalRegistered) {
                        OSDeviceState deviceState = OneSignal.getDeviceState();
                        if (deviceState != null) {
                            String userId = deviceState.getUserId();
                            // For example, a link ".../home" and user id "u1" become
                            // ".../home?appId=u1".
                            WebViewLink += "?appId=" + userId;
                            OneSignalRegistered = true;
                        }
                    }
                    if (isConnected) {
                        loadFirstUrl(WebViewLink);
                    } else {
                        if (!noInternetPageIsDisplayed()) {
                            webview.loadUrl(Constants.FILE_ANDROID_ASSET_ERROR_PAGE_ERROR_HTML);
                        }
                        onLoadFinished();
                    }
                }
            }, 50);
        }
    }

    public WebView getWebView() {
        return webview;
    }

    public void refreshWebview() {
        // Reloads the current page in place, without rebuilding the view.
        if (webview != null)
            webview.reload();
    }

    public boolean isAtRoot() {
        // With no original URL, the fragment counts as at root. Otherwise it is at root when the
        // current URL matches, ignoring case, the URL originally requested for the page.
        if (webview.getOriginalUrl() == null) return true;
        return webview.getOriginalUrl().equalsIgnoreCase(webview.getUrl());
    }
}
