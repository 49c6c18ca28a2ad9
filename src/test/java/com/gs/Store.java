package com.gs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.gs.http.APIRequester;
import com.gs.http.DomainInfo;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
}
