/*
 * Hosts the tabbed home screen, where a bottom navigation bar drives a view pager of fragments and
 * setPageTitle resets the toolbar title, colours and action buttons for tab positions 0 to 4. At
 * creation it fetches the link set with a stored token, or first fetches a token and then chains
 * into the link request. The presenter reports back through the LoginPresenter.Callback methods,
 * and the parsed links are cached in memory and in shared preferences and handed to the pager
 * adapter. A hidden WebView posts silent login and logout requests to the site. A network receiver
 * reports connectivity, which is pushed to every fragment and gates the notification badge check,
 * while currentFragment and oldPosition are the state that tab selection, back handling and the
 * toolbar buttons read.
 */
package com.gs.ui.Activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationAdapter;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gs.App;
import com.gs.R;
import com.gs.adapters.HomeViewPagerAdapter;
import com.gs.beans.Badge;
import com.gs.beans.LinksClass;
import com.gs.beans.User;
import com.gs.config.Constants;
import com.gs.config.Fonts;
import com.gs.forceupdate.UIDialogs;
import com.gs.http.DomainInfo;
import com.gs.interfaces.NavigationFragmentCallBack;
import com.gs.login.LoginPresenter;
import com.gs.ui.Fragments.BaseFragment;
import com.gs.ui.Fragments.LoyaltyFragment;
import com.gs.ui.Fragments.NotificationFragment;
import com.gs.ui.Fragments.ScannerFragment;
import com.gs.ui.Fragments.ShopFragment;
import com.gs.ui.Fragments.WebViewFragment;
import com.gs.utils.IntentHelper;
import com.gs.utils.InternetListener;
import com.gs.utils.LogUtils;
import com.gs.utils.NetworkStateReceiver;
import com.gs.utils.SharedPreferencesUtils;
import com.onesignal.OSDeviceState;
import com.onesignal.OneSignal;

import java.io.IOException;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.text.WordUtils;

public class MainActivity extends BaseActivity implements LoginPresenter.Callback, NavigationFragmentCallBack, InternetListener {
    private static final String TAG = "MainActivity";
    private Toolbar tollbar;
    private TextView toolbarTitle;
    private AHBottomNavigation bottomNavigation;
    private AHBottomNavigationAdapter navigationAdapter;
    /**
     * Per-tab colours read from R.array.tab_colors and handed to the navigation adapter together
     * with the menu items.
     */
    private int[] tabColors;
    private AHBottomNavigationViewPager viewPager;
    private HomeViewPagerAdapter adapter;
    private Context mContext;
    private User user;
    private LoginPresenter presenter;

    @BindView(R.id.edit_Profile)
    ImageView edit;
    /**
     * Set to true when a token request starts and cleared only in handleSuccess, so it stays true
     * after a failed request.
     */
    private boolean isGettingToken;
    private boolean FirstTime = true;
    private boolean isFirstResume = true;
    /**
     * Same pattern as isGettingToken but for the link request: true from getLinks until a
     * successful response is handled.
     */
    public boolean isGettingLinks = false;
    /**
     * In-memory copy of the link set, filled lazily by getCachedLinks or replaced by a fresh
     * server response in handleSuccess.
     */
    private LinksClass links;
    @BindView(R.id.logout)
    ImageView logout;
    @BindView(R.id.shadow)
    View shadow;
    /**
     * Elevation applied to the toolbar when handleToolbar switches back to the plain white style.
     */
    private float defaultElevation = 0f;
    @BindView(R.id.preloaderGr)
    RelativeLayout preloaderGr;
    /**
     * Last connectivity state reported by the network receiver; it starts false, so
     * refreshNotifications does nothing until the receiver reports a connection.
     */
    private boolean isConnected;
    NetworkStateReceiver networkStateReceiver;
    /**
     * Tracks whether networkStateReceiver is currently registered, so that unregistering and
     * re-registering in onStop and onStart happen at most once each.
     */
    boolean registeredReciver = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        mContext = this;
        // The receiver calls back into isConnected(boolean) on this activity, which is why the
        // activity implements InternetListener.
        networkStateReceiver =new NetworkStateReceiver(this);
        registerNetworkBroadcastForNougat();
        presenter = new LoginPresenter(this, this);

            // A stored token skips the token request and goes straight to the links. Without one,
            // getToken runs first and its success handler calls getLinks, so the links are always
            // fetched after a token exists.
            if (SharedPreferencesUtils.checkIfKeyPrefExist(App.getContext(), Constants.TOKEN)) {
                getLinks();
            } else {
                getToken();
            }

        // initUI must run before initPager because initPager uses the viewPager that initUI looks
        // up.
        initUI();
        initPager();
    }

    /**
     * Registers for connectivity broadcasts on API levels M and above. Both branches do the same
     * thing, and below M nothing is registered, so registeredReciver stays false there.
     */
    private void registerNetworkBroadcastForNougat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registeredReciver=true;
        }

        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registeredReciver=true;
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * the flag check and the catch both keep onStop from crashing in that case.
     */
    protected void unregisterNetworkChanges() {
        try {
            if(registeredReciver){
            unregisterReceiver(networkStateReceiver);
            registeredReciver=false;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void initUI() {
        viewPager = findViewById(R.id.view_pager);

        tollbar = findViewById(R.id.toolbar);
        // The title TextView lives inside the toolbar layout, so it is looked up from the toolbar
        // rather than from the activity.
        toolbarTitle = tollbar.findViewById(R.id.toolbar_title);

        toolbarTitle.setTextColor(Color.BLACK);
        toolbarTitle.setText(getString(R.string.shop));
        toolbarTitle.setTextSize(18);
        toolbarTitle.setTypeface(Fonts.HELVETICA_BOLD);

        setSupportActionBar(tollbar);

        // The support action bar title is blanked so only the custom toolbarTitle view shows text.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);


        // next and loyalty are bound by ButterKnife in onCreate before initUI runs, so they can be
        // hidden here.
        next.setVisibility(View.GONE);
        loyalty.setVisibility(View.GONE);

        tabColors = getApplicationContext().getResources().getIntArray(R.array.tab_colors);


        bottomNavigation = findViewById(R.id.navigation);
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);

        navigationAdapter =
                new AHBottomNavigationAdapter(this, R.menu.navigation);
        navigationAdapter.setupWithBottomNavigation(bottomNavigation, tabColors);

        bottomNavigation.setTitleTypeface(Fonts.HELVETICA_BOLD);
        bottomNavigation.setTitleTextSizeInSp(11, 11);
        bottomNavigation.setAccentColor(ContextCompat.getColor(this, R.color.colorAccent));
        bottomNavigation.setInactiveColor(ContextCompat.getColor(this, R.color.black));
        bottomNavigation.setTranslucentNavigationEnabled(true);

        // Reselecting the current tab refreshes that fragment, and for tab 0 it also reloads the
        // cached home URL. Selecting another tab tells the old fragment it is hidden, switches the
        // pager without animation, and then takes the adapter's current fragment as the new one.
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {


                // Tab 0 runs without a toolbar. setPageTitle below repeats this, but it first
                // makes the toolbar visible, so the final state is set there.
                tollbar.setVisibility(position==0?View.GONE:View.VISIBLE);

                setPageTitle(position);

                if (wasSelected && currentFragment != null) {
                    currentFragment.refresh();
                    if (position == 0) {

                        // The home URL comes from the cached links, so if no link set has been
                        // stored yet, reselecting tab 0 only refreshes the fragment.
                        LinksClass cachedLinks = getCachedLinks();
                        if (cachedLinks != null) {
                            if (currentFragment != null && currentFragment instanceof WebViewFragment){
                                ((WebViewFragment) currentFragment).loadFirstUrl(cachedLinks.getHome());

                            }

                        }

                    }
                    return true;
                }

                if (currentFragment != null) {
                    // The outgoing fragment is notified before the pager moves, so its
                    // willBeHidden and onPause run while it is still the current page.
                    currentFragment.willBeHidden();
                    currentFragment.onPause();
                }
                viewPager.setCurrentItem(position, false);
                // Until some other path has set currentFragment (a link response or a back press),
                // tab switches move the pager but skip the fragment callbacks and leave
                // oldPosition unchanged.
                if (currentFragment == null) {
                    return true;
                }
                currentFragment = adapter.getCurrentFragment();
                currentFragment.willBeDisplayed();
                currentFragment.refresh();
                // Opening tab 4 clears its badge, which onCheckNotificationSuccess may have set.
                if (position == 4) {
                    bottomNavigation.setNotification("", 4);
                }
                // oldPosition is the visible tab; setPageTitle(String, int), goBack and
                // showLoyalty compare or reuse it.
                oldPosition = position;
                return true;
            }
        });
    }

    private void initPager() {
        LinksClass cachedLinks = getCachedLinks();
        // An off-screen limit of 5 keeps up to five pages on each side of the current one alive,
        // so switching among positions 0 to 4 does not destroy fragments or their web state.
        viewPager.setOffscreenPageLimit(5);


        // cachedLinks may be null on a first launch; handleSuccess later hands the server links to
        // the adapter through setLinks.
        adapter = new HomeViewPagerAdapter(getSupportFragmentManager(),
                cachedLinks, this);

        viewPager.setAdapter(adapter);

        // The silent web login is posted one second after the adapter is attached rather than run
        // immediately.
        viewPager.postDelayed(() -> {
            loginSilentlyInWebView();
        }, 1000);


    }


    /**
     * Index of the tab last handled by the tab listener; it stays 0 until a tab switch runs with a
     * non-null currentFragment.
     */
    public int oldPosition;
    /**
     * The fragment the activity treats as visible. It is refreshed from adapter.getCurrentFragment
     * in handleSuccess, onResume, onBackPressed and tab switches.
     */
    public BaseFragment currentFragment;

    /**
     * Memory first, then shared preferences: a stored JSON string is parsed once and kept in
     * links. It returns null when neither source has a value.
     */
    private LinksClass getCachedLinks() {
        if (this.links != null) {
            return this.links;
        } else {
            if (SharedPreferencesUtils.checkIfKeyPrefExist(mContext, Constants.ALL_LINKS)) {
                String linksStr = SharedPreferencesUtils.getString(mContext, Constants.ALL_LINKS);
                this.links = new Gson().fromJson(linksStr, LinksClass.class);
                LogUtils.print(TAG, "" + links);
            }

        }
        return this.links;
    }

    /**
     * Lets a fragment set the title only if its position is the visible tab, so a page loading off
     * screen cannot overwrite the title of the page being shown.
     */
    public void setPageTitle(String title, int position) {
        if (position == this.oldPosition) {
            toolbarTitle.setText(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first onResume follows onCreate directly and is skipped; the refresh below only runs
        // when the activity comes back to the foreground.
        if (isFirstResume) {
            isFirstResume = false;
            return;
        }
        if (currentFragment != null) {
            // The current fragment is re-read from the adapter only if one was already recorded.
            // The loyalty check below runs on whatever value results.
            currentFragment = adapter.getCurrentFragment();
            if (currentFragment instanceof ScannerFragment) {
                ((ScannerFragment) currentFragment).refresh();
            }
        }
        if (currentFragment instanceof LoyaltyFragment) {
            ((LoyaltyFragment) currentFragment).refresh();

        }
    }

    /**
     * Prefers the two-letter SIM country ISO code, then the network country on non-CDMA devices,
     * lower-cased with Locale.US, for example "US" becomes "us". It returns null when neither is a
     * two-letter code or when the telephony lookup throws.
     */
    private String getCountryBasedOnSimCardOrNetwork() {
        try {
            TelephonyManager mTelephonyManager =
                    (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            String simCountry = mTelephonyManager.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            } else if (mTelephonyManager.getPhoneType()
                    != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA device
                String networkCountry = mTelephonyManager.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Switching the navigation item to 2 goes through the tab listener, so the title and toolbar
     * are updated as for a user tap.
     */
    public void openLoginTab() {
        bottomNavigation.setCurrentItem(2);
    }


    /**
     * Returns the raw network country ISO code without the length check used above, or null if the
     * lookup throws.
     */
    private String detectNetworkCountry() {
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String networkCountry = tm.getNetworkCountryIso();
            Log.d(TAG, "detectNetworkCountry: " + networkCountry);
            return networkCountry;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Starts from a neutral state (toolbar and bottom bar shown, all four action buttons hidden)
     * and then applies the settings of one tab. Positions outside 0 to 4 end with an empty title
     * and the neutral state.
     */
    public void setPageTitle(int position) {

        tollbar.setVisibility(View.VISIBLE);

        logout.setVisibility(View.GONE);
        edit.setVisibility(View.GONE);

        next.setVisibility(View.GONE);
        loyalty.setVisibility(View.GONE);
        bottomNavigation.setVisibility(View.VISIBLE);

        String title = "";
        switch (position) {
            case 0:
                tollbar.setVisibility(View.GONE);
                title = getString(R.string.shop);
                handleToolbar(null);
                break;
            case 1:

                title = getString(R.string.find_your_size);
                // The camera permission is requested every time the scanner tab is shown. Its request
                // code is matched in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, Constants.ZXING_CAMERA_PERMISSION);
                handleToolbar(null);
                break;
            // The loyalty tab shows the signed-in user's name and colour once CONFIRMED is stored.
            // For example, first name FOO and last name BAR become "foo bar", which
            // WordUtils.capitalize turns into "Foo Bar". handleToolbar is only called when the
            // profile JSON is present, so otherwise the toolbar keeps its previous colours.
            case 2:
                title = getString(R.string.loyalty);
                if (SharedPreferencesUtils.checkIfKeyPrefExist(MainActivity.this, Constants.CONFIRMED)) {
                    logout.setVisibility(View.VISIBLE);
                    edit.setVisibility(View.VISIBLE);
                    String json = SharedPreferencesUtils.getString(MainActivity.this, Constants.PERSONAL_INFO);
                    if (json != null) {
                        user = new Gson().fromJson(json, User.class);
                        title = user.getFirst_name() + " " + user.getLast_name();
                        title = WordUtils.capitalize(title.toLowerCase());
                        // handleToolbar falls back to the white style if the user's colour is null
                        // or empty.
                        handleToolbar(user.getColor());

                    }
                }
                break;
            case 3:
                title = getString(R.string.profile);
                handleToolbar(null);

                break;
            case 4:
                title = getString(R.string.notifications);
                handleToolbar(null);

                break;
        }
        toolbarTitle.setText(title);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the camera request made from setPageTitle(1) is handled here.
        if (requestCode != Constants.ZXING_CAMERA_PERMISSION) {
            return;
        }
        // Android delivers an empty results array when the request is interrupted, which lands in
        // the else branch with the toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (currentFragment instanceof ScannerFragment) {
                ((ScannerFragment) currentFragment).refresh();
            }

        } else {
            Toast.makeText(this, "Please grant camera permission to use the QR Scanner", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The old token is cleared before the request, so a failed request leaves no token stored and
     * the next onCreate starts with getToken again.
     */
    private void getToken() {
        isGettingToken = true;
        SharedPreferencesUtils.clearKeyPref(App.getContext(), Constants.TOKEN);
        presenter.getToken();
    }

    private void getLinks() {
        isGettingLinks = true;
        presenter.getAllLinks();
    }

    @Override
    public void showLoadingDialog() {
    }

    /**
     * Shared success path for the token and link requests, chosen by the flags; isSendInfo is not
     * read. If reading the body throws, responseStr stays null: the token branch then still calls
     * getLinks without saving a token, and the link branch returns early.
     */
    private void handleSuccess(ResponseBody body, boolean isGetToken, boolean isGetAllLinks, boolean isSendInfo) {

        String responseStr = null;
        try {
            responseStr = body.string();
        } catch (IOException e) {
            e.printStackTrace();
        }


        JsonArray jsonArray = null;
        if (isGetToken) {
            isGettingToken = false;
            if (responseStr != null) {
                // The token arrives as a JSON string literal, so quotes are stripped; a body of
                // "abc123" wrapped in quotes is stored as abc123.
                String token = responseStr.replace("\"", "");
                SharedPreferencesUtils.saveString(mContext, Constants.TOKEN, token);
            }
            // Chains into the link request, which completes the startup sequence started in
            // onCreate.
            getLinks();
        } else if (isGetAllLinks) {
            isGettingLinks = false;

            if (responseStr != null) {
                // A body of the JSON literal null parses to JsonNull and leaves jsonArray null,
                // which ends handling without touching the cached links.
                JsonElement element = new JsonParser().parse(responseStr);
                if (!(element instanceof JsonNull)) {
                    jsonArray = (JsonArray) element;
                    LogUtils.print("jsonArray: " + jsonArray);
                }
            }
            if (jsonArray == null) {
                return;
            }

            if (jsonArray != null && jsonArray.size() > 0) {
                // Only the first object of the array is used. It is saved as JSON in preferences,
                // so getCachedLinks can restore it on a later launch, and it is also parsed for
                // the adapter right away.
                JsonObject jsonObject = (JsonObject) jsonArray.get(0);
                if (jsonObject != null) {
                    String result = jsonObject.toString();
                    SharedPreferencesUtils.saveString(mContext, Constants.ALL_LINKS, result);
                    links = new Gson().fromJson(result, LinksClass.class);
                    adapter.setLinks(links);
                    currentFragment = adapter.getCurrentFragment();
                    if (currentFragment != null) {
                        currentFragment.refresh();
                    }
                }
                // After new links arrive the visible state is reset to the tab 0 title and
                // toolbar.
                setPageTitle(0);

            }
        }
    }

    /**
     * True only between onStart and onStop; reported to the presenter through isUIAlive.
     */
    private boolean isAdded = false;

    @Override
    public void hideLoadingDialog() {

    }

    @Override
    public void onGetTokenSuccess(ResponseBody body) {

        handleSuccess(body, true, false, false);
    }


    /**
     * Reads a JSON array whose first element describes the badge. An empty array or a JsonNull
     * body leaves the tab 4 badge unchanged.
     */
    @Override
    public void onCheckNotificationSuccess(ResponseBody body) {
        String responseStr = null;
        try {
            responseStr = body.string();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (responseStr != null) {

            JsonArray jsonArray = null;
            JsonElement element = new JsonParser().parse(responseStr);
            if (!(element instanceof JsonNull)) {
                jsonArray = (JsonArray) element;
            }
            if (jsonArray != null && jsonArray.size() > 0) {
                Badge badge = new Gson().fromJson(jsonArray.get(0).toString(), Badge.class);

                LogUtils.print(TAG, "" + badge);

                if (badge.isShow_badge()) {
                    // The single-space text shows a badge with no number on tab 4, and the empty
                    // text in the else branch clears it.
                    bottomNavigation.setNotification(" ", 4);
                    bottomNavigation.setNotificationAnimationDuration(1000);
                } else {
                    bottomNavigation.setNotification("", 4);
                }
            }

        }
    }

    @Override
    public void onGetLinksSuccess(ResponseBody body) {

        handleSuccess(body, false, true, false);
    }

    @Override
    public void onGetOTPSuccess(ResponseBody body) {

    }

    @Override
    public void onLoginSuccess(ResponseBody body) {

    }



    @Override
    public void onFail(com.gs.http.Error error) {
        // Only the specific code Constants.ERROR_CODE triggers recovery: a new token is fetched,
        // and its success handler then fetches the links again. Other errors are ignored.
        if (error == null)
            return;
        if (error.getErrorCode() == Constants.ERROR_CODE) {
            getToken();
        }
    }

    @Override
    public boolean isUIAlive() {
        return isAdded;
    }


    /**
     * Uses the navigation bar's animated hide and restore, unlike hideBottomBar and showBottomBar,
     * which set visibility directly.
     */
    public void showOrHideBottomNavigation(boolean show) {
        if (show) {
            bottomNavigation.restoreBottomNavigation(true);
        } else {
            bottomNavigation.hideBottomNavigation(true);

        }
    }

    /**
     * Puts the loyalty flow back to its validate step: the title changes only if oldPosition is
     * still the visible tab, and both step buttons are hidden.
     */
    public void goBack() {
        setPageTitle(getString(R.string.validate), oldPosition);
        next.setVisibility(View.GONE);
        loyalty.setVisibility(View.GONE);

    }

    /**
     * Turns next into a resend button. onViewClicked compares next's text with
     * R.string.resend_code to choose resend over login.
     */
    public void showLoyalty() {
        next.setVisibility(View.VISIBLE);
        next.setText(getString(R.string.resend_code));
        setPageTitle(getString(R.string.otp), oldPosition);
        loyalty.setVisibility(View.VISIBLE);

    }

    public void loggedIn() {
        next.setVisibility(View.GONE);
        loyalty.setVisibility(View.GONE);
        logout.setVisibility(View.VISIBLE);
        edit.setVisibility(View.VISIBLE);

    }

    /**
     * Shows the preloader overlay, which logoutSilently hides when it finishes.
     */
    public void logout() {
        preloaderGr.setVisibility(View.VISIBLE);
        logoutSilently();

    }

    /**
     * Offline, the stored login state is cleared at once. Online, the site's logout page is loaded
     * in the hidden WebView and the preloader is hidden one second after a page finishes. In the
     * online case the stored login keys are cleared only when the loyalty fragment is current.
     */
    public void logoutSilently() {

        if (currentFragment instanceof LoyaltyFragment) {
            SharedPreferencesUtils.clearKeyPref(MainActivity.this, Constants.CONFIRMED);
            SharedPreferencesUtils.clearKeyPref(MainActivity.this, Constants.PERSONAL_INFO);
            ((LoyaltyFragment) currentFragment).resetView();
            handleToolbar(null);
            logout.setVisibility(View.GONE);
            edit.setVisibility(View.GONE);
            toolbarTitle.setText(getString(R.string.loyalty));
            next.setText(getString(R.string.next));
        }

        if (currentFragment != null && currentFragment.isConnected()) {
            dummyWebView.getSettings().setJavaScriptEnabled(true);
            handleToolbar(null);
            dummyWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (!isAtRoot()) {
                        if (!isFirstTime) {
                        }
                    }
                    dummyWebView.postDelayed(() -> preloaderGr.setVisibility(View.GONE), 1000);

                }
            });
            // Loading about:blank first stops the WebView from continuing the previous page before
            // the logout URL starts.
            dummyWebView.stopLoading();
            dummyWebView.loadUrl("about:blank");
            String logoutUrl = DomainInfo.getInstance().getUrl() + "loyalty/index/logout";
            dummyWebView.loadUrl(logoutUrl);
        } else {
            SharedPreferencesUtils.clearKeyPref(MainActivity.this, Constants.CONFIRMED);
            SharedPreferencesUtils.clearKeyPref(MainActivity.this, Constants.PERSONAL_INFO);
            handleToolbar(null);
            logout.setVisibility(View.GONE);
            edit.setVisibility(View.GONE);
            toolbarTitle.setText(getString(R.string.loyalty));
            next.setText(getString(R.string.next));
            if (currentFragment instanceof LoyaltyFragment) {
                ((LoyaltyFragment) currentFragment).resetView();
            }

            preloaderGr.setVisibility(View.GONE);
        }

    }

    /**
     * Lets loginSilentlyInWebView tell the page load triggered by its own login post apart from
     * later loads in the hidden WebView.
     */
    boolean isFirstTime = true;

    @BindView(R.id.dummyWebView)
    WebView dummyWebView;


    /**
     * Posts a form-encoded login with the stored country code and mobile number to the site in the
     * hidden WebView. It does nothing when no profile JSON has been stored and user is still null.
     */
    public void loginSilentlyInWebView() {
        String json = SharedPreferencesUtils.getString(this, Constants.PERSONAL_INFO);
        if (json != null) {
            user = new Gson().fromJson(json, User.class);
        }
        if (user == null) {
            return;
        }

        dummyWebView.getSettings().setJavaScriptEnabled(true);
        dummyWebView.setWebViewClient(new WebViewClient());
        dummyWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each finished load after the first refreshes the shop tab, unless the shop
                // WebView is at its root page. refreshShopTab also clears isFirstTime.
                if (!isAtRoot()) {
                    if (!isFirstTime) {
                        refreshShopTab();
                    }
                }
                isFirstTime = false;
            }

        });

        String loginUrl = DomainInfo.getInstance().getUrl() + "loyalty/index/login";
        // Uri.encode escapes each value, so characters such as + in a phone number survive form
        // encoding.
        String params = "form_key=SlwsZ3id4peiM5JM&country_code=" + Uri.encode(user.getCountry_code()) + "&mobile_number=" + Uri.encode(user.getMobile_number());

        byte[] postData = params.getBytes();

        dummyWebView.postUrl(loginUrl, postData);

    }

    @OnClick({R.id.edit_Profile, R.id.logout, R.id.loyalty, R.id.next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.edit_Profile:
                // The profile is read fresh from preferences so the edit URL matches the last
                // stored login.
                String json = SharedPreferencesUtils.getString(this, Constants.PERSONAL_INFO);
                if (json != null) {
                    user = new Gson().fromJson(json, User.class);
                    if (user != null) {
                        IntentHelper.openWebViewActivity(this, "Edit profile", user.getEdit_url());
                    }
                }
                break;
            case R.id.logout:

                // Logout only runs after the user confirms in the dialog; Cancel just dismisses
                // it.
                UIDialogs.showDialog(this, null, "Are you sure you want to proceed with logout?", "Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.logout();
                    }
                }, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, true);
                break;
            case R.id.loyalty:
                if (currentFragment instanceof LoyaltyFragment) {
                    ((LoyaltyFragment) currentFragment).resetView();
                }
                break;
            case R.id.next:
                if (currentFragment instanceof LoyaltyFragment) {

                    // next doubles as the resend button after showLoyalty changes its text;
                    // otherwise it submits the login.
                    if (next.getText().toString().equals(getString(R.string.resend_code))) {
                        ((LoyaltyFragment) currentFragment).resend();
                    } else {
                        ((LoyaltyFragment) currentFragment).login();
                    }
                }
                break;
            default:
                break;

        }
    }

    @BindView(R.id.next)
    TextView next;
    @BindView(R.id.loyalty)
    TextView loyalty;

    @Override
    public void onSendInfoSuccess(ResponseBody body) {

    }

    @Override
    public void onGetTotalSuccess(ResponseBody body) {

    }

    @Override
    public void onSuccess(ResponseBody body) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Blocks the two loyalty step buttons, for example while a request from the loyalty fragment
     * is running.
     */
    public void disableAllButtons() {
        next.setEnabled(false);
        loyalty.setEnabled(false);
    }

    public void enableAllButtons() {
        next.setEnabled(true);
        loyalty.setEnabled(true);
    }

    /**
     * Hides next along with showing the bar directly, without the animation used by
     * showOrHideBottomNavigation.
     */
    public void showBottomBar() {
        next.setVisibility(View.GONE);
        bottomNavigation.setVisibility(View.VISIBLE);
    }

    public void hideBottomBar() {
        bottomNavigation.setVisibility(View.GONE);
    }

    /**
     * Back first navigates inside the current tab's WebView, then returns to tab 0, and only then
     * counts toward leaving the screen.
     */
    @Override
    public void onBackPressed() {

        if (adapter != null) {
            currentFragment = adapter.getCurrentFragment();
        }

        WebView webView = null;
        if (currentFragment != null) {
            if (currentFragment instanceof ShopFragment) {
                webView = ((ShopFragment) currentFragment).getWebView();
            } else if (currentFragment instanceof NotificationFragment) {
                webView = ((NotificationFragment) currentFragment).getWebView();
            } else if (currentFragment instanceof WebViewFragment) {
                webView = ((WebViewFragment) currentFragment).getWebView();
            }
        }


        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (bottomNavigation.getCurrentItem() != 0) {
            bottomNavigation.setCurrentItem(0);

        } else {
            // At the root of tab 0 the first press only counts. The second press (backClicks of 2)
            // runs the default back action and schedules a reset of the counter after 350 ms.
            backClicks++;
            if (backClicks > 1) {
                new Handler().postDelayed(() -> backClicks = 0, 350);

                super.onBackPressed();

            }
        }

    }

    int backClicks = 0;

    @Override
    protected void onStart() {
        super.onStart();
        // isAdded is true only between onStart and onStop, and is reported through isUIAlive. The
        // network receiver that onStop drops is registered again here.
        isAdded = true;
        // Registers the receiver again after onStop removed it; on the first start onCreate has
        // already registered it, so the flag prevents a second registration.
        if (!registeredReciver) registerNetworkBroadcastForNougat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isAdded = false;
        // The receiver is removed on every stop, so no connectivity callbacks arrive while the
        // activity is in the background.
        unregisterNetworkChanges();
    }

    /**
     * A non-empty hex colour gives a coloured toolbar with white, start-aligned title and no
     * shadow, for example "#336699". Null or empty restores white with a black, centred title and
     * shadow. Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    @Override
    public void handleToolbar(String colorHex) {
        if (colorHex != null && !colorHex.isEmpty()) {
            tollbar.setBackgroundColor(Color.parseColor(colorHex));
            shadow.setVisibility(View.GONE);
            toolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
            Toolbar.LayoutParams params = (Toolbar.LayoutParams) toolbarTitle.getLayoutParams();
            params.gravity = Gravity.START;
            toolbarTitle.setLayoutParams(params);
        } else {
            tollbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            ViewCompat.setElevation(tollbar, defaultElevation);
            shadow.setVisibility(View.VISIBLE);
            toolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
            Toolbar.LayoutParams params = (Toolbar.LayoutParams) toolbarTitle.getLayoutParams();
            params.gravity = Gravity.CENTER;
            toolbarTitle.setLayoutParams(params);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Runs the badge check each time the fragments resume, which includes returning to the
        // activity.
        refreshNotifications();
    }

    public void refreshNotifications() {
        // The badge request needs both a connection and a OneSignal device state; the device's
        // user id is sent to the presenter.
        if (isConnected) {
            OSDeviceState status = OneSignal.getDeviceState();
            if (status != null) {
                String deviceID = status.getUserId();
                presenter.checkNotification(deviceID);

            }
        }
    }

    /**
     * Clears isFirstTime as well, so every later finished load in loginSilentlyInWebView can
     * trigger another refresh.
     */
    public void refreshShopTab() {
        isFirstTime = false;

        if (adapter.getItem(0) instanceof WebViewFragment)
            ((WebViewFragment) adapter.getItem(0)).refreshWebview();
    }


    /**
     * Returns false whenever page 0 is not a WebViewFragment, which makes loginSilentlyInWebView
     * treat the shop as away from its root.
     */
    public boolean isAtRoot() {

        if (adapter.getItem(0) instanceof WebViewFragment)
            return ((WebViewFragment) adapter.getItem(0)).isAtRoot();

        return false;
    }

    /**
     * Called by the network receiver; the new state is stored for refreshNotifications and pushed
     * to every fragment.
     */
    @Override
    public void isConnected(boolean isConnected) {
        this.isConnected = isConnected;
        setupConnectedForallFragments();
    }

    private void setupConnectedForallFragments() {

        if (adapter != null) {
            // Each adapter item gets the state, including off-screen pages kept alive by the
            // off-screen limit, so a fragment sees the current state when it becomes visible.
            for (int i = 0; i < adapter.getCount(); i++) {
                BaseFragment fragment = adapter.getItem(i);
                if (fragment != null) {
                    fragment.setConnected(isConnected);
                }
            }


        }
    }

    /**
     * Hides all four toolbar action buttons, the same starting state that setPageTitle applies
     * before each tab.
     */
    public void hideAllButtons() {
        logout.setVisibility(View.GONE);
        edit.setVisibility(View.GONE);
        next.setVisibility(View.GONE);
        loyalty.setVisibility(View.GONE);
    }

    /**
     * Shows only the profile edit and logout buttons, as loggedIn does, but leaves next and
     * loyalty as they are.
     */
    public void showLoginEdit() {
        edit.setVisibility(View.VISIBLE);
        logout.setVisibility(View.VISIBLE);
    }


}
