/*
 * Declares the store endpoints for Retrofit; APIRequester turns this interface into a live client,
 * so each method returns a Call that runs only when executed or enqueued. Every reply except the
 * domain comes back as a raw ResponseBody for the caller to parse.
 */
package com.gs.http;

import com.gs.beans.Domain;
import com.gs.config.Urls;
import com.gs.login.FBLoginRequest;
import com.gs.login.UpdateNotificationRequest;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The store's API.
 */
public interface APIService {

    /**
     * The Gson converter parses this reply straight into Domain.
     */
    @GET("domain")
    Call<Domain> getDomain();

    @GET("forceupdate")
    Call<ResponseBody> getForceUpdate(@Query("platform") String platform, @Query("version") String version);

    @POST(Urls.GET_TOKEN)
    Call<ResponseBody> getToken(@Body TokenRequest request);

    @POST(Urls.GET_TOTAL)
    Call<ResponseBody> getTotal(@Body FBLoginRequest request);

    @POST(Urls.POST_LOGIN)
    Call<ResponseBody> login(@Body FBLoginRequest request);

    /**
     * Urls.POST_OPT must contain a {mobileNumber} placeholder for this parameter to fill.
     */
    @POST(Urls.POST_OPT)
    Call<ResponseBody> getOTP(@Path("mobileNumber") String mobileNumber);

    @POST(Urls.UPDATE_LOGIN_URL)
    Call<ResponseBody> checkNotifications(@Body UpdateNotificationRequest request);

    @GET(Urls.LINKS_URL)
    Call<ResponseBody> getLinks();
}
