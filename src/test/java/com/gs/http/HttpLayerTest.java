/*
 * Checks how BasePresenter turns Retrofit callbacks into either a success or an error code, using
 * Recorder to log what reaches the two hooks. There are three phases. First, real calls go through
 * APIRequester against the store server, with a good token, a bad token and an unreachable host.
 * Second, onResponse and onFailure are called directly with built responses and exceptions. Third,
 * a presenter whose UI reports itself gone receives a success and a failure.
 */
package com.gs.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gs.Store;
import com.gs.config.Constants;
import com.gs.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    /** Records what a presenter hands on: "ok" for a success, else the error code. */
    private static class Recorder extends BasePresenter<ResponseBody> {
        /**
         * Entries are kept in arrival order, and the assertions compare the whole list, so the
         * order of calls matters.
         */
        final List<Object> got = new ArrayList<>();
        /**
         * Answers isUIAlive; setting it to false must stop both successes and failures from
         * reaching the hooks.
         */
        boolean alive = true;

        @Override
        protected void onRequestSuccess(Response<ResponseBody> response) {
            got.add("ok");
        }

        @Override
        protected void onRequestFail(Error error) {
            got.add(error.getErrorCode());
        }

        @Override
        protected boolean isUIAlive() {
            return alive;
        }
    }

    private static ResponseBody body(String text) {
        // An in-memory JSON body, so that Response.error and Response.success can be built without
        // a server.
        return ResponseBody.create(MediaType.get("application/json"), text);
    }

    @Test
    public void callsAuthorizedByTheSavedTokenAndErrorsMapped() throws Exception {
        Store.serverWithDomain();
        Recorder calls = new Recorder();
        Store.saveIssuedToken();
        APIRequester.getService().getForceUpdate("android", "3.0.10").enqueue(calls);
        // enqueue returns at once, so each wait holds until that call's callback has logged its
        // entry; without it, a later call could finish first and change the order of the list.
        Store.waitFor(() -> calls.got.size() == 1);
        // With the saved token replaced, the same request gets 401, so the token is read from
        // preferences each time a call is made.
        SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), Constants.TOKEN, "bogus");
        APIRequester.getService().getForceUpdate("android", "3.0.10").enqueue(calls);
        Store.waitFor(() -> calls.got.size() == 2);
        // Nothing normally listens on port 1, so the connection fails with an IOException, which
        // is recorded as NO_INTERNET.
        APIRequester.getService("http://localhost:1/").getForceUpdate("android", "3.0.10").enqueue(calls);
        Store.waitFor(() -> calls.got.size() == 3);
        assertEquals(List.of("ok", 401, Constants.NO_INTERNET), calls.got);

        Recorder rules = new Recorder();
        // A null Call is enough here because only the response or the exception is used for the
        // mapping. A 500 keeps its code, while a 403 carrying this message is reported as 401.
        rules.onResponse(null, Response.error(500, body("{\"message\":\"Server error\"}")));
        rules.onResponse(null, Response.error(403, body("{\"message\":\"Consumer is not authorized to access %resources\"}")));
        // SocketTimeoutException is itself an IOException, yet it maps to TIME_OUT rather than
        // NO_INTERNET, so it is told apart from a plain IOException. A non-I/O exception maps to
        // GENERAL_ERROR.
        rules.onFailure(null, new SocketTimeoutException());
        rules.onFailure(null, new IOException());
        rules.onFailure(null, new IllegalStateException());
        assertEquals(List.of(500, 401, Constants.TIME_OUT, Constants.NO_INTERNET, Constants.GENERAL_ERROR), rules.got);

        Recorder gone = new Recorder();
        gone.alive = false;
        gone.onResponse(null, Response.success(body("[]")));
        gone.onFailure(null, new IOException());
        // With the UI gone, neither onRequestSuccess nor onRequestFail is reached, for a response
        // or for a failure.
        assertTrue(gone.got.isEmpty());
    }
}
