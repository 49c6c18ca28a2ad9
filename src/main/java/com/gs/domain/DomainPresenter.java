/*
 * Fetches the domain configuration and reports the outcome to a DomainListener. getDomain enqueues
 * the request with its own anonymous callback: a non-null body is stored in the DomainInfo
 * singleton before onDomainDetected fires, while a null body or a network failure calls
 * onDomainFailed. The BasePresenter overrides send the same two outcomes to the listener after
 * hiding the loader, and they pass the UI liveness check on to the listener.
 */
package com.gs.domain;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.gs.beans.Domain;
import com.gs.http.APIRequester;
import com.gs.http.BasePresenter;
import com.gs.http.DomainInfo;
import com.gs.utils.LogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DomainPresenter extends BasePresenter<Domain> {

    private AppCompatActivity baseActivity;
    DomainListener listener;
    AlertDialog loader = null;

    public DomainPresenter(AppCompatActivity baseActivity, DomainListener listener) {
        this.baseActivity = baseActivity;
        this.listener = listener;
    }

    public void getDomain() {
        showPopupLoader();
        APIRequester.getService().getDomain()
                .enqueue(new Callback<Domain>() {
                    @Override
                    public void onResponse(Call<Domain> call, Response<Domain> response) {
                        LogUtils.print("domainResponse: "+response.body());
                        if (response.body()!=null) {
                            // The body is stored before the listener is notified, so
                            // onDomainDetected can read it from DomainInfo.
                            DomainInfo.getInstance().setData(response.body());
                            listener.onDomainDetected();
                        }
                        else {
                            listener.onDomainFailed();
                        }
                    }

                    @Override
                    public void onFailure(Call<Domain> call, Throwable t) {
                        t.printStackTrace();
                        listener.onDomainFailed();
                    }
                });
    }

    @Override
    protected void onRequestSuccess(Response<Domain> response) {
        hidePopupLoader();
        LogUtils.print("response: " + response);
        listener.onDomainDetected();
    }

    @Override
    protected void onRequestFail(com.gs.http.Error error) {
        hidePopupLoader();
        listener.onDomainFailed();
    }

    @Override
    protected boolean isUIAlive() {
        return listener.isUIAlive();
    }

    /**
     * Both loader methods do nothing while loader is null.
     */
    public void showPopupLoader() {
        if (loader != null)
            loader.show();
    }

    public void hidePopupLoader() {
        if (loader != null)
            loader.dismiss();
    }
}
