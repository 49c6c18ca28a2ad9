package com.gs.http;

/**
 * What a screen gives a presenter: loading state, the outcome of a request, and whether it can
 * still take it.
 */
public interface APICallBack<T> {

    void showLoadingDialog();

    void hideLoadingDialog();

    void onSuccess(T body);

    void onFail(Error error);

    boolean isUIAlive();
}
