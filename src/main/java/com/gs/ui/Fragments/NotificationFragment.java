/*
 * Shows a notifications web page inside a WebView. newInstance stores the link in the arguments
 * and adds the OneSignal user id as an appId query when device state is available. onViewCreated
 * binds the views, configures the WebView with a JavaScript bridge named "app" and reads the link
 * back. refresh calls displayData, which after 50 ms shows the loader, adds appId if it is still
 * missing, and either loads the link into a freshly created WebView or shows the bundled error
 * page when offline. The WebViewCallBack methods onLoadStart and onLoadFinished toggle the
 * preloader and pass the page title to MainActivity.
 */
package com.gs.ui.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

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

public class NotificationFragment extends BaseFragment implements WebViewCallBack {
    private static final String TAG = "NotificationFragment";

    Unbinder unbinder;
    /**
     * The page to show; once OneSignal state is known it carries the "?appId=" suffix.
     */
    public String WebViewLink;

    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.content)
    ConstraintLayout fragContainer;
    @BindView(R.id.preloaderGr)
    RelativeLayout preloaderGr;

    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;

    private Context mContext;
    private int FragmentIndex = -1;
    private boolean FirstTime = true;
    /**
     * True once the appId query has been added to the link, so displayData does not add it again.
     */
    private boolean OneSignalRegistered = false;
    private boolean ErrorPageShows = false;

    public NotificationFragment() {
        // Required empty public constructor
    }

    public static NotificationFragment newInstance(String WebViewLink) {
        NotificationFragment fragment = new NotificationFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.BUNDLE_WEBVIEW_LINK, WebViewLink);
        OSDeviceState device = OneSignal.getDeviceState();
        if (device != null) {
            // Overwrites the plain link stored just above; for example, link "notifications" and
            // user id "abc" become "notifications?appId=abc".
            bundle.putString(Constants.BUNDLE_WEBVIEW_LINK, WebViewLink + "?appId=" + device.getUserId());
            fragment.OneSignalRegistered = true;
        }
        fragment.setArguments(bundle);

        return fragment;
    }

    public WebView getWebView() {
        return webview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onCreateView(view, R.layout.fragment_shop);
        mContext = view.getContext();
        unbinder = ButterKnife.bind(this, view);
        fragmentContainer = fragContainer;

        Methods.setUpWebView(webview, (AppCompatActivity) getActivity(), this);
        // Exposes WebViewJavaScriptInterface to page scripts as "app", so the page can call
        // app.reloadPage().
        webview.addJavascriptInterface(new WebViewJavaScriptInterface(mContext), "app");

        Bundle args = getArguments();
        if (args != null && args.containsKey(Constants.BUNDLE_WEBVIEW_LINK)) {
            WebViewLink = args.getString(Constants.BUNDLE_WEBVIEW_LINK);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing until a link has been read from the arguments.
     */
    private void displayData() {
        if (WebViewLink == null) {
            return;
        }
        // Runs 50 ms later through the WebView's message queue, on the UI thread.
        webview.postDelayed(new Runnable() {
            @Override
            public void run() {
                //start the proper loader for webView
                showLoader();

                if (!OneSignalRegistered) {
                    OSDeviceState device = OneSignal.getDeviceState();
                    if (device != null) {
                        WebViewLink += "?appId=" + device.getUserId();
                        OneSignalRegistered = true;
                    }
                }

                // Reset before each attempt so state from an earlier error page is not carried
                // over.
                ErrorPageShows = false;
                // isConnected is inherited state; it is also updated by the JavaScript bridge in
                // reloadPage.
                if (isConnected) {
                    loadFirstUrl(WebViewLink);
                } else {
                    // Skips reloading the error page when it is already showing.
                    if (!noInternetPageIsDisplayed()) {
                        webview.loadUrl(Constants.FILE_ANDROID_ASSET_ERROR_PAGE_ERROR_HTML);
                    }
                    // Called directly because this branch may start no page load, and the loader
                    // must still be hidden and the content shown.
                    onLoadFinished();
                }
            }
        }, 50);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clearing the references
        webview.destroy();
        unbinder.unbind();
    }

    @Override
    public void refresh() {
        super.refresh();
        //if network is not connected and the error page is already displayed, then we can return
        if (!isConnected && noInternetPageIsDisplayed()) {
            return;
        }
        displayData();
        ((MainActivity) getActivity()).refreshNotifications();
    }

    private boolean noInternetPageIsDisplayed() {
        // getUrl may return null, and equalsIgnoreCase(null) is false, so a blank WebView counts
        // as not showing the error page.
        return Constants.FILE_ANDROID_ASSET_ERROR_PAGE_ERROR_HTML.equalsIgnoreCase(webview.getUrl());
    }

    @Override
    public void onLoadStart() {
        //show the loader for webView
        if (preloaderGr.getVisibility() != View.VISIBLE) {
            preloaderGr.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadFinished() {
        // Only non-empty titles without "error", "http" or "not available" (case-sensitive) are
        // sent to the activity, together with the fixed index 4.
        if (webview.getTitle() != null && webview.getTitle().length() > 0
                && !webview.getTitle().contains("error") && !webview.getTitle().contains("http")
                && !webview.getTitle().contains("not available")) {
            ((MainActivity) getActivity()).setPageTitle(webview.getTitle(), 4);
        }

        //hide the loader for webView
        if (preloaderGr.getVisibility() == View.VISIBLE) {
            preloaderGr.setVisibility(View.GONE);
        }
        showContent();
    }

    /**
     * Replaces the WebView rather than reusing it, which discards the old page's history. The old
     * view's layout params are reused, and the new view is inserted at index 0 so it sits below
     * the container's other children, such as the preloader. It is configured again before
     * loading.
     */
    public void loadFirstUrl(String webViewLink){
        webview.destroy();
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) webview.getLayoutParams();
        fragContainer.removeView(webview);
        webview = null;
        showLoader();
        webview = new WebView(getContext());
        fragContainer.addView(webview,0,layoutParams);
        setupWebview();
        webview.loadUrl(webViewLink);
    }

    private void setupWebview() {
        Methods.setUpWebView(webview, (AppCompatActivity) getActivity(), this);
        webview.addJavascriptInterface(new WebViewJavaScriptInterface(getContext()), "app");
    }

    @Override
    public void CallSpecificPage(String replace) {
    }

    @Override
    public void shouldOverrideUrl() {
    }

    /*
     * JavaScript Interface class
     */
    public class WebViewJavaScriptInterface {
        private Context context;

        public WebViewJavaScriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void reloadPage() {
            // Methods marked with @JavascriptInterface run on the WebView's background bridge
            // thread, so the reload is posted to the UI thread below.
            isConnected = Methods.isNetworkConnected(getContext());
            if (!isConnected) {
                return;
            }
            webview.post(() -> loadFirstUrl(WebViewLink));
        }
    }
}
