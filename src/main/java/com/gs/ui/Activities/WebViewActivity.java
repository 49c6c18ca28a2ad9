/*
 * Shows one page in a WebView under a toolbar, taking the URL and title from intent extras.
 * LoadData picks the load path: a title containing "account" goes through loadWebviewForAccount,
 * which adds the OneSignal user id, and any other title loads the URL unchanged. Connectivity
 * reports arrive through isConnected and gate the reloadPage bridge, which page script calls as
 * app. loginFromWebView sends the user's details through LoginPresenter, and onSendInfoSuccess
 * stores the returned user and finishes with RESULT_OK. Load callbacks from WebViewCallBack toggle
 * the preloader and copy the page title into the toolbar.
 */
package com.gs.ui.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gs.R;
import com.gs.beans.User;
import com.gs.config.Constants;
import com.gs.config.Fonts;
import com.gs.config.Urls;
import com.gs.http.DomainInfo;
import com.gs.login.LoginPresenter;
import com.gs.utils.InternetListener;
import com.gs.utils.LogUtils;
import com.gs.utils.Methods;
import com.gs.utils.NetworkStateReceiver;
import com.gs.utils.SharedPreferencesUtils;
import com.gs.utils.webViewClasses.WebViewCallBack;
import com.onesignal.OSDeviceState;
import com.onesignal.OneSignal;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;

import java.io.IOException;

import okhttp3.ResponseBody;

public class WebViewActivity extends BaseActivity implements WebViewCallBack, LoginPresenter.Callback, InternetListener {

    private static final String TAG = WebViewActivity.class.getSimpleName();
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.preloaderGr)
    RelativeLayout preloaderGr;
    private String pageTitle = null;
    private String urlToLoad = null;

    /**
     * Written only by the isConnected callback. It starts false, so reloadPage does nothing until
     * a connection has been reported.
     */
    public boolean isConnected = false;

    private boolean isOffline = false;
    private boolean FirstTime = true;
    private boolean ErrorPageShows = false;
    private TextView toolbarTitle;

    private Context mContext;

    NetworkStateReceiver networkStateReceiver;
    /**
     * Tracks whether networkStateReceiver is registered, so onResume registers it only when needed
     * and unregisterNetworkChanges unregisters only what was registered.
     */
    boolean registeredReciver = false;

    private WebViewActivity activity;

    private String Lang;

    private LoginPresenter presenter;

    /**
     * Set by loginFromWebView. onSendInfoSuccess ignores replies while it is false and clears it
     * after handling one.
     */
    private boolean isLoginRequestedFromWebview = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // ButterKnife.bind fills webView and preloaderGr, so it must run before either is used
        // below.
        ButterKnife.bind(this);

        activity = this;
        mContext = this;
        isOffline = false;

        InternetAvailabilityChecker.init(this);
        networkStateReceiver = new NetworkStateReceiver(this);
        registerNetworkBroadcastForNougat();

        preloaderGr.setVisibility(View.VISIBLE);

        Toolbar toolbar = findViewById(R.id.toolbar);

        // The toolbar title gets its default text here, before initWebView replaces it with a
        // title extra when one is present.
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTextColor(Color.BLACK);
        toolbarTitle.setText(getString(R.string.GS));
        toolbarTitle.setTextSize(18);
        toolbarTitle.setTypeface(Fonts.HELVETICA_BOLD);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        presenter = new LoginPresenter(this, this);

        initWebView();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow goes through onBackPressed, which finishes the activity instead of stepping
        // back through the page history.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On API 23 and up, either branch registers the same receiver for CONNECTIVITY_ACTION. Below
     * that nothing is registered and the flag stays false, so each onResume repeats the call with
     * the same result.
     */
    private void registerNetworkBroadcastForNougat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registeredReciver = true;
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registeredReciver = true;
        }
    }

    protected void unregisterNetworkChanges() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The exception is printed, and the flag is reset only when no exception
        // occurs.
        try {
            if (registeredReciver)
                unregisterReceiver(networkStateReceiver);
            registeredReciver = false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void initWebView() {
        // Without extras, urlToLoad stays null, so LoadData loads nothing and the preloader shown
        // in onCreate stays visible.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey(Constants.BUNDLE_WEBVIEW_LINK))
                urlToLoad = getIntent().getExtras().getString(Constants.BUNDLE_WEBVIEW_LINK);

            if (extras.containsKey(Constants.BUNDLE_STRING)) {
                pageTitle = getIntent().getExtras().getString(Constants.BUNDLE_STRING);
                if (pageTitle != null) {
                    toolbarTitle.setText(pageTitle);
                }
            }
        }

        Methods.setUpWebView(webView, this, this);
        webView.getSettings().setJavaScriptEnabled(true);

        // Page script reaches this object as window.app; only its @JavascriptInterface methods,
        // here reloadPage, can be called from the page.
        webView.addJavascriptInterface(new WebViewJavaScriptInterface(mContext), "app");

        LoadData();
    }

    public class WebViewJavaScriptInterface {

        private Context context;

        public WebViewJavaScriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void reloadPage() {
            // Reloads only when the last network callback reported a connection. Page script calls
            // this on its bridge thread, so the load is posted to the UI thread.
            if (isConnected) {
                webView.post(() -> LoadData());
            }
        }
    }

    @Override
    public void shouldOverrideUrl() {
    }

    /**
     * Link is compared with equals, so it must not be null. GIFT_CARD_LINK passes Urls.WEBVIEW_URL
     * and WALLET_SCAN_LINK passes Urls.GIFT_CARD_URL, each prefixed with DomainInfo's URL. Any
     * other link still opens ScannerActivity, with an empty bundle.
     */
    @Override
    public void CallSpecificPage(String Link) {
        Intent intent = new Intent(this, ScannerActivity.class);

        Bundle b = new Bundle();
        if (Link.equals(Constants.GIFT_CARD_LINK))
            b.putString(Constants.BUNDLE_STRING, DomainInfo.getInstance().getUrl() + Urls.WEBVIEW_URL);
        else if (Link.equals(Constants.WALLET_SCAN_LINK))
            b.putString(Constants.BUNDLE_STRING, DomainInfo.getInstance().getUrl() + Urls.GIFT_CARD_URL);

        intent.putExtras(b);
        startActivity(intent);
    }

    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }
    }


    public void LoadData() {

        // For example, a title of "My Account" lowercases to "my account", so the account path
        // adds the user id, while "Offers" loads urlToLoad directly. Both paths reset
        // ErrorPageShows.
        if (urlToLoad != null) {
            if (pageTitle != null && pageTitle.toLowerCase().contains("account")) {
                ErrorPageShows = false;
                loadWebviewForAccount();
            } else {
                ErrorPageShows = false;
                webView.loadUrl(urlToLoad);
            }
        }
    }

    @Override
    public void showLoadingDialog() {
        preloaderGr.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingDialog() {
        preloaderGr.setVisibility(View.GONE);
    }

    /**
     * Stores the latest report from the InternetListener callback; reloadPage reads it later.
     */
    @Override
    public void isConnected(boolean isconnected) {
        isConnected = isconnected;
    }

    @Override
    public void onSuccess(ResponseBody body) {

    }

    @Override
    public void onGetTokenSuccess(ResponseBody body) {

    }

    @Override
    public void onGetLinksSuccess(ResponseBody body) {

    }

    @Override
    public void onLoginSuccess(ResponseBody body) {

    }

    @Override
    public void onCheckNotificationSuccess(ResponseBody body) {

    }

    @Override
    public void onGetOTPSuccess(ResponseBody body) {

    }

    /**
     * Handles the sendInfo reply only for a login started by loginFromWebView. The body must parse
     * to a JSON array with an object at index 0 and at least four elements, since index 3 is read.
     * A JSON null or an unreadable body returns early.
     */
    @Override
    public void onSendInfoSuccess(ResponseBody body) {
        String string = null;
        JsonArray jsonArray = null;
        JsonElement jsonElement = null;

        try {
            string = body.string();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (isLoginRequestedFromWebview) {
            if (string != null && !((jsonElement = new JsonParser().parse(string)) instanceof JsonNull)) {
                jsonArray = (JsonArray) jsonElement;
                LogUtils.print("jsonArray: " + jsonArray);
            }
            if (jsonArray == null) return;

            final JsonObject jsonParent = (JsonObject) jsonArray.get(0);
            // Only an object at index 3 is treated as the user. It is mapped to User and written
            // back through Gson, so only User's fields are kept under PERSONAL_INFO, which
            // SplashScreen reads on the next launch for its silent login.
            if (jsonArray.get(3) instanceof JsonObject) {

                Gson gson = new Gson();
                User user = gson.fromJson(jsonArray.get(3).toString(), User.class);
                String userString = gson.toJson(user);
                SharedPreferencesUtils.saveString(mContext, Constants.PERSONAL_INFO, userString);
                SharedPreferencesUtils.saveBoolean(mContext, Constants.CONFIRMED, true);
                SharedPreferencesUtils.saveBoolean(mContext, Constants.SHOULDREFRESH, true);
            }

            if (isLoginRequestedFromWebview) {
                // RESULT_OK with no data is returned even when index 3 was not an object.
                isLoginRequestedFromWebview = false;
                setResult(RESULT_OK, null);
                finish();
            }
        }

    }

    @Override
    public void onGetTotalSuccess(ResponseBody body) {

    }

    @Override
    public void onFail(com.gs.http.Error error) {

    }

    @Override
    public boolean isUIAlive() {
        return true;
    }

    private void loadWebviewForAccount() {
        OSDeviceState device = OneSignal.getDeviceState();
        if (device != null) {
            String userID = device.getUserId();
            // For example, urlToLoad "base/account" with id "42" becomes "base/account?appId=42".
            // If there is no device state yet, nothing loads and the preloader stays visible.
            // An id not yet assigned is left out, and a URL that has a query gets appId as one
            // more parameter.
            Uri.Builder formatedURl = Uri.parse(urlToLoad).buildUpon();
            if (userID != null) formatedURl.appendQueryParameter("appId", userID);
            webView.loadUrl(formatedURl.toString());
        }
    }

    /**
     * Called through WebViewCallBack when a load begins; it shows the preloader unless it is
     * already visible.
     */
    @Override
    public void onLoadStart() {
        if (preloaderGr.getVisibility() != View.VISIBLE)
            preloaderGr.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFinished() {
        if (webView.getTitle() != null) {
            // A title that is empty or contains "error", "http" or "not available"
            // (case-sensitive) leaves the toolbar text unchanged. For example, "Webpage not
            // available" is skipped, while "Rewards" is shown.
            if (webView.getTitle().length() > 0 && !webView.getTitle().contains("error") && !webView.getTitle().contains("http") && !webView.getTitle().contains("not available")) {
                toolbarTitle.setText(webView.getTitle());
            }
        }
        if (preloaderGr.getVisibility() == View.VISIBLE)
            preloaderGr.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again the receiver that onStop removed.
        if (!registeredReciver) registerNetworkBroadcastForNougat();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The flag must be set before sendInfo so the reply reaches the handling branch of
     * onSendInfoSuccess. sendInfo takes the country code first, then the number.
     */
    public void loginFromWebView(String mobileNumber, String countryCodeIso) {

        isLoginRequestedFromWebview = true;

        presenter.sendInfo(countryCodeIso, mobileNumber);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The network receiver is dropped whenever the activity stops, and registered again on
        // resume.
        unregisterNetworkChanges();

    }
}
