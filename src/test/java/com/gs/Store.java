package com.gs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.widget.TextView;

import com.gs.config.Constants;
import com.gs.http.APIRequester;
import com.gs.http.DomainInfo;
import com.gs.http.Error;
import com.gs.http.TokenRequest;
import com.gs.ui.Activities.MainActivity;
import com.gs.ui.Activities.SplashScreen;
import com.gs.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StoreServer;

/**
 * Test helpers: the store server replacement at the app's setting, and waiting for its replies.
 */
public final class Store {

    private Store() {
    }

    /** Starts the server replacement (or reloads its data) at the address of store_api_url. */
    public static StoreServer server() throws IOException {
        return StoreServer.start(RuntimeEnvironment.getApplication().getString(R.string.store_api_url));
    }

    /** Fetches the domain into DomainInfo, as the splash does before anything else. */
    public static StoreServer serverWithDomain() throws IOException {
        StoreServer server = server();
        DomainInfo.getInstance().setData(APIRequester.getService().getDomain().execute().body());
        return server;
    }

    /** Fetches a token with the domain's credentials and saves it as the app saves it. */
    public static void saveIssuedToken() throws IOException {
        TokenRequest request = new TokenRequest();
        request.username = DomainInfo.getInstance().getDomainUserName();
        request.password = DomainInfo.getInstance().getDomainPassword();
        String token = APIRequester.getService(DomainInfo.getInstance().getUrl()).getToken(request).execute().body().string();
        SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), Constants.TOKEN, token.replace("\"", ""));
    }

    /** The splash as this machine reaches it: domain fetched, rooted dialog up. */
    public static SplashScreen splashPastRootedDialog() {
        Dialog earlier = ShadowDialog.getLatestDialog();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != earlier);
        return splash;
    }

    /**
     * A first start: behind the rooted dialog through the splash's own onFail(401) (token, version
     * check, links), then MainActivity from the intent the splash starts.
     */
    public static ActivityController<MainActivity> mainFromSplash() {
        SplashScreen splash = splashPastRootedDialog();
        splash.onFail(new Error(401));
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    /** A network as the system reports it. */
    public static NetworkInfo networkInfo(boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /** The system's connectivity broadcast, as the host sends it. */
    public static Intent connectivity(boolean connected) {
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, networkInfo(connected))
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected);
    }

    /** A WebView's request for a URL, as the host hands it to the client. */
    public static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** The latest dialog's title and message, joined by a newline. */
    public static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        TextView message = dialog.findViewById(android.R.id.message);
        return (title != null ? title.getText() : "") + "\n" + (message != null ? message.getText() : "");
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    /** Waits as waitFor does, letting the clock run so the screen's delayed steps happen. */
    public static void await(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }
}
