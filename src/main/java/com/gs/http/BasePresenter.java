/*
 * Turns Retrofit callbacks into two outcomes for subclasses: the successful response, or an Error
 * code.
 */
package com.gs.http;

import com.gs.config.Constants;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands a reply on as onRequestSuccess or onRequestFail, only while the screen is alive.
 */
public abstract class BasePresenter<T> implements Callback<T> {

    protected abstract void onRequestSuccess(Response<T> response);

    protected abstract void onRequestFail(Error error);

    protected abstract boolean isUIAlive();

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A reply that arrives after the screen is gone calls neither hook.
        if (!isUIAlive()) return;
        if (response.isSuccessful()) {
            onRequestSuccess(response);
        } else {
            // A non-2xx reply whose error body mentions Constants.NO_AUTHORIZATION becomes
            // Constants.ERROR_CODE. Any other keeps its HTTP status, so 500 stays 500.
            onRequestFail(new Error(isNotAuthorized(response) ? Constants.ERROR_CODE : response.code()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (!isUIAlive()) return;
        // The timeout check must come before the IOException check. SocketTimeoutException is an
        // IOException, so otherwise a timeout would be reported as no internet.
        if (t instanceof SocketTimeoutException) {
            onRequestFail(new Error(Constants.TIME_OUT));
        } else if (t instanceof IOException) {
            onRequestFail(new Error(Constants.NO_INTERNET));
        } else {
            onRequestFail(new Error(Constants.GENERAL_ERROR));
        }
    }

    private boolean isNotAuthorized(Response<T> response) {
        try {
            return response.errorBody() != null
                    && response.errorBody().string().contains(Constants.NO_AUTHORIZATION);
        } catch (IOException e) {
            return false;
        }
    }
}
