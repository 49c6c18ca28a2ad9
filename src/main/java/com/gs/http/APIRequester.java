package com.gs.http;

import android.os.Handler;
import android.os.Looper;

import com.gs.App;
import com.gs.R;
import com.gs.config.Constants;
import com.gs.utils.SharedPreferencesUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the store API. Every request carries the saved token as a bearer authorization, and
 * replies come back on the main thread.
 */
public class APIRequester {

    /** One client for all calls; the token is read for each request. */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(chain -> {
                Request.Builder request = chain.request().newBuilder();
                String token = SharedPreferencesUtils.getString(App.getContext(), Constants.TOKEN);
                if (token != null) {
                    request.header("Authorization", "Bearer " + token);
                }
                return chain.proceed(request.build());
            })
            .build();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The store API at the address that the store_api_url setting names.
     */
    public static APIService getService() {
        return getService(App.getContext().getString(R.string.store_api_url));
    }

    public static APIService getService(String url) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIService.class);
    }
}
