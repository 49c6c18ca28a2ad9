/*
 * Runs the launch sequence that ends in MainActivity. getDomain starts it; after that the device
 * is checked for root, a token is fetched and stored, the update check runs, and onContinue
 * fetches the links, which are cached before MainActivity opens. Token and links replies both
 * reach handleSuccess, and isGettingToken tells them apart. Separately, onCreate logs a saved user
 * in through a detached WebView post. onFail either requests a new token or falls back to links
 * cached by an earlier run.
 */
package com.gs.ui.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gs.App;
import com.gs.R;
import com.gs.beans.User;
import com.gs.config.Constants;
import com.gs.domain.DomainListener;
import com.gs.domain.DomainPresenter;
import com.gs.forceupdate.ForceUpdateListener;
import com.gs.forceupdate.ForceUpdatePresenter;
import com.gs.forceupdate.UIDialogs;
import com.gs.http.DomainInfo;
import com.gs.login.LoginPresenter;
import com.gs.utils.LogUtils;
import com.gs.utils.Methods;
import com.gs.utils.SharedPreferencesUtils;
import com.scottyab.rootbeer.RootBeer;

import java.io.IOException;
import java.security.MessageDigest;

import okhttp3.ResponseBody;

public class SplashScreen extends BaseActivity implements LoginPresenter.Callback, ForceUpdateListener,DomainListener {

    private LoginPresenter presenter;
    /**
     * Set by getToken and cleared when the token reply arrives. While it is true, handleSuccess
     * treats the body as a token; otherwise it treats the body as the links array.
     */
    private boolean isGettingToken;
    private Context mContext;

    private ForceUpdatePresenter presenterForce;

    private DomainPresenter domainPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        mContext = this;
        presenterForce = new ForceUpdatePresenter(this, this);
        presenter = new LoginPresenter(this, this);
        domainPresenter = new DomainPresenter(this, this);
        // Starts the chain; the presenter answers through onDomainDetected or onDomainFailed.
        domainPresenter.getDomain();



        // A user saved as JSON under PERSONAL_INFO, as WebViewActivity stores it after login,
        // triggers the silent login. Invalid JSON there makes Gson throw from onCreate.
        if (SharedPreferencesUtils.checkIfKeyPrefExist(mContext, Constants.PERSONAL_INFO)) {
            String strUserObject = SharedPreferencesUtils.getString(mContext, Constants.PERSONAL_INFO);
            User user = null;
            if (strUserObject != null) {
                user = new Gson().fromJson(strUserObject
                        , User.class);
            }

            if (user != null) {
                loginSilentlyInWebView(user);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getToken() {
        // The old token is removed before the request, so a failed request leaves no earlier token
        // behind.
        isGettingToken = true;
        SharedPreferencesUtils.clearKeyPref(App.getContext(), Constants.TOKEN);
        presenter.getToken();
    }

    private void getLinks() {
        presenter.getAllLinks();
    }

    @Override
    public boolean isUIAlive() {
        return true;
    }

    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void hideLoadingDialog() {

    }

    public void checkUpdate() {
        // Sends the base URL and this build's version name. The force update presenter answers
        // through ForceUpdateListener, and onContinue carries the chain on.
        presenterForce.getVersion(DomainInfo.getInstance().getBaseURL(), Methods.getVersionName(this));
    }


    @Override
    public void onSuccess(ResponseBody body) {

    }

    @Override
    public void onGetTokenSuccess(ResponseBody body) {
        handleSuccess(body);
    }

    @Override
    public void onGetLinksSuccess(ResponseBody body) {
        handleSuccess(body);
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

    @Override
    public void onSendInfoSuccess(ResponseBody body) {

    }

    @Override
    public void onGetTotalSuccess(ResponseBody body) {

    }

    /**
     * Logs a Base64 SHA digest of each signing certificate, prefixed with AppLogkey;
     * Base64.DEFAULT ends the text with a newline. Any failure, such as an unknown package, is
     * logged instead of thrown.
     */
    public static void printHashKey(Context pContext) {
        try {
            PackageInfo info = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                LogUtils.print("AppLogkey:" + hashKey + "=");
            }
        } catch (Exception e) {
            LogUtils.print("AppLogerror:" + e + "=");
        }

    }

    @Override
    public void onContinue() {
        // Fetches the links; their reply caches them, opens MainActivity and finishes the splash so
        // Back does not return to it.
        getLinks();
    }

    private void handleSuccess(ResponseBody body) {
        String string = null;
        JsonArray jsonArray = null;

        try {
            // If reading fails, string stays null. A token reply then stores nothing but still
            // runs checkUpdate, and a links reply does nothing.
            string = body.string();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (isGettingToken) {
            isGettingToken = false;

            if (string != null) {
                // The token arrives as a JSON string literal, so a body of "abc" is stored as abc.
                String tokenRemovedQuotations = string.replace("\"", "");
                SharedPreferencesUtils.saveString(mContext, Constants.TOKEN, tokenRemovedQuotations);
            }

            checkUpdate();
        } else {

            if (string != null) {
                // The body must be a JSON array whose first element is an object; any other shape
                // makes these casts throw ClassCastException.
                jsonArray = (JsonArray) new JsonParser().parse(string);
                LogUtils.print("jsonArray: " + jsonArray);
            }

            if (jsonArray != null && jsonArray.size() > 0) {
                final JsonObject jsonObj = (JsonObject) jsonArray.get(0);
                if (jsonObj != null) {
                    // Only the first object is cached under ALL_LINKS, and onFail checks this key
                    // to decide whether it can open MainActivity after a failure.
                    SharedPreferencesUtils.saveString(mContext, Constants.ALL_LINKS, jsonObj.toString());

                    // new Handler() binds to the Looper of the thread running this callback, and
                    // the start runs there after 1000 ms; onFail uses the same delayed path.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(SplashScreen.this, MainActivity.class));
                            finish();
                        }
                    }, 1000);
                }
            }
        }
    }

    @Override
    public void onFail(com.gs.http.Error error) {
        // An error code equal to Constants.ERROR_CODE triggers a new token request, whose reply
        // reruns checkUpdate. Any other error opens MainActivity after one second only if links
        // from an earlier run are cached; otherwise the splash stays with nothing pending.
        if (error.getErrorCode() == Constants.ERROR_CODE) {
            getToken();
        } else {
            if (SharedPreferencesUtils.checkIfKeyPrefExist(mContext, Constants.ALL_LINKS)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(SplashScreen.this, MainActivity.class));
                        finish();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Posts a form-encoded login to loyalty/index/login, which is appended directly to
     * DomainInfo's URL, so that URL needs a trailing slash. Country code and number go through
     * Uri.encode, so +44 is sent as %2B44. The WebView is neither attached to a layout nor kept in
     * a field.
     */
    private void loginSilentlyInWebView(User user) {
        if (user == null) return;
        WebView webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String urlLogin = DomainInfo.getInstance().getUrl() + "loyalty/index/login";
        String userInfo = "form_key=" + "SlwsZ3id4peiM5JM" + "&" +
                "country_code=" + Uri.encode(user.getCountry_code()) + "&" +
                "mobile_number=" + Uri.encode(user.getMobile_number());

        webView.postUrl(urlLogin, userInfo.getBytes());
    }

    @Override
    public void onDomainDetected() {

        // On a rooted device only an error dialog appears, and confirming it closes the splash; no
        // token or links are requested.
        RootBeer rootBeer = new RootBeer(this);
        if (rootBeer.isRooted()) {
            UIDialogs.showErrorDialog(SplashScreen.this, getString(R.string.rooted_title), getString(R.string.rooted_body), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }else {
            // The stored token is cleared first and the key is then checked. If it is still
            // present, checkUpdate runs directly; otherwise getToken fetches a token, and its
            // reply runs checkUpdate.
            SharedPreferencesUtils.clearKeyPref(App.getContext(), Constants.TOKEN);
            if (SharedPreferencesUtils.checkIfKeyPrefExist(App.getContext(), Constants.TOKEN))
                checkUpdate();
            else
                getToken();
        }

    }

    @Override
    public void onDomainFailed() {
        // Only a toast is shown; the splash stays open and no retry is started.
        Toast.makeText(this, "error", Toast.LENGTH_LONG).show();
    }
}
