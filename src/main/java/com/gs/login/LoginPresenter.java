/*
 * Sends the login-flow HTTP requests (token, total, login, OTP, notification check, links and
 * info) and routes every result back to one Callback. Each public request method shows the loading
 * dialog, builds a Gson body where one is needed, and enqueues an anonymous BasePresenter; all but
 * getToken also disable the buttons of a MainActivity host. That callback first delegates to this
 * presenter's own success or failure handler, which re-enables the buttons and fires the generic
 * onSuccess or onFail. On success it then calls the Callback method specific to that request.
 */
package com.gs.login;

import androidx.appcompat.app.AppCompatActivity;

import com.gs.http.APICallBack;
import com.gs.http.APIRequester;
import com.gs.http.BasePresenter;
import com.gs.http.DomainInfo;
import com.gs.http.Error;
import com.gs.http.TokenRequest;
import com.gs.ui.Activities.MainActivity;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class LoginPresenter extends BasePresenter<ResponseBody> {

    /**
     * Holds only the most recent login() call so that cancelLoginCall can cancel it; the other
     * requests are never stored here.
     */
    private Call<ResponseBody> loginCall = null;
    /**
     * Receives every result; it is null-checked before the dialog is shown and inside the shared
     * success and failure handlers.
     */
    Callback listener;
    /**
     * Used only to toggle buttons when it is a MainActivity; any other activity type skips that
     * step.
     */
    AppCompatActivity activity;

    /**
     * One success hook per request method; each one runs after the generic onSuccess from
     * APICallBack has already received the same response.
     */
    public interface Callback extends APICallBack<ResponseBody> {

        void onGetTokenSuccess(ResponseBody responseBody);
        void onLoginSuccess(ResponseBody responseBody);

        void onGetOTPSuccess(ResponseBody responseBody);

        void onCheckNotificationSuccess(ResponseBody responseBody);

        void onGetLinksSuccess(ResponseBody responseBody);

        void onSendInfoSuccess(ResponseBody responseBody);

        void onGetTotalSuccess(ResponseBody responseBody);
    }

    public LoginPresenter(AppCompatActivity activity, Callback listener) {
        this.listener = listener;
        this.activity = activity;
    }
    /**
     * Requests a token with the domain username and password from DomainInfo, sent to the service
     * built on DomainInfo's getUrl() rather than the default one. Unlike the other requests, it
     * leaves the buttons enabled.
     */
    public void getToken() {

        if (listener != null)
            listener.showLoadingDialog();

        TokenRequest tokenRequest = new TokenRequest();


        tokenRequest.username= DomainInfo.getInstance().getDomainUserName();
        tokenRequest.password=DomainInfo.getInstance().getDomainPassword();
        Call<ResponseBody> call = APIRequester.getService(DomainInfo.getInstance().getUrl()).getToken(tokenRequest);

        call.enqueue(new BasePresenter<ResponseBody>() {
            @Override
            protected void onRequestSuccess(Response<ResponseBody> response) {

                // The shared handler runs first, so the buttons are re-enabled and onSuccess fires
                // before onGetTokenSuccess.
                LoginPresenter.this.onRequestSuccess(response);
                listener.onGetTokenSuccess(response.body());
            }

            @Override
            protected void onRequestFail(Error error) {
                LoginPresenter.this.onRequestFail(error);
            }

            @Override
            protected boolean isUIAlive() {
                return listener.isUIAlive();
            }
        });
    }

    /**
     * Builds the same body as login() but posts it to getTotal on the default service, and reports
     * the result through onGetTotalSuccess.
     */
    public void getTotal(String mobile, String customerCardNo, String countryCode) {

        if (listener != null)
            listener.showLoadingDialog();

        FBLoginRequest login = new FBLoginRequest();

        login.mobile = mobile;
        login.cardNumber = customerCardNo;
        login.countryCode = countryCode;

        // The buttons stay disabled until the shared success or failure handler re-enables them,
        // which blocks a second tap while the request is pending.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).disableAllButtons();
        }
        Call<ResponseBody> call = APIRequester.getService().getTotal(login);

        call.enqueue(new BasePresenter<ResponseBody>() {
            @Override
            protected void onRequestSuccess(Response<ResponseBody> response) {

                LoginPresenter.this.onRequestSuccess(response);
                listener.onGetTotalSuccess(response.body());
            }

            @Override
            protected void onRequestFail(Error error) {
                LoginPresenter.this.onRequestFail(error);
            }

            @Override
            protected boolean isUIAlive() {
                return listener.isUIAlive();
            }
        });
    }
    /**
     * Stores the new call in loginCall, replacing any earlier reference without cancelling that
     * earlier call.
     */
    public void login(String mobile, String customerCardNo, String countryCode) {

        if (listener != null)
            listener.showLoadingDialog();

        FBLoginRequest login = new FBLoginRequest();

        login.mobile = mobile;
        login.cardNumber = customerCardNo;
        login.countryCode = countryCode;

        if (activity instanceof MainActivity) {
            ((MainActivity) activity).disableAllButtons();
        }
        loginCall = APIRequester.getService().login(login);

        loginCall.enqueue(new BasePresenter<ResponseBody>() {
            @Override
            protected void onRequestSuccess(Response<ResponseBody> response) {

                LoginPresenter.this.onRequestSuccess(response);
                listener.onLoginSuccess(response.body());
            }

            @Override
            protected void onRequestFail(Error error) {
                LoginPresenter.this.onRequestFail(error);
            }

            @Override
            protected boolean isUIAlive() {
                return listener.isUIAlive();
            }
        });
    }
    /**
     * Cancels the pending login call, if there is one, and clears the reference, so a second call
     * does nothing. It returns true whether or not anything was cancelled.
     */
    public boolean cancelLoginCall() {
        if (loginCall != null) {
            loginCall.cancel();
            loginCall = null;
        }
        return true;
    }

    /**
     * Passes the mobile number straight to the service method, with no request body object.
     */
    public void getOTP(String mobile) {

        if (listener != null)
            listener.showLoadingDialog();

        if (activity instanceof MainActivity) {
            ((MainActivity) activity).disableAllButtons();
        }
        Call<ResponseBody> call = APIRequester.getService().getOTP(mobile);

        call.enqueue(new BasePresenter<ResponseBody>() {
            @Override
            protected void onRequestSuccess(Response<ResponseBody> response) {

                LoginPresenter.this.onRequestSuccess(response);
                listener.onGetOTPSuccess(response.body());
            }

            @Override
            protected void onRequestFail(Error error) {
                LoginPresenter.this.onRequestFail(error);
            }

            @Override
            protected boolean isUIAlive() {
                return listener.isUIAlive();
            }
        });
    }

    /**
     * Wraps appId in a request body and sends it to the service built on DomainInfo's
     * getBaseURL().
     */
    public void checkNotification(String appId) {

        if (listener != null)
            listener.showLoadingDialog();

        UpdateNotificationRequest request = new UpdateNotificationRequest();

        request.appId = appId;
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).disableAllButtons();
        }
        Call<ResponseBody> call = APIRequester.getService(DomainInfo.getInstance().getBaseURL()).checkNotifications(request);

        call.enqueue(new BasePresenter<ResponseBody>() {
            @Override
            protected void onRequestSuccess(Response<ResponseBody> response) {

                LoginPresenter.this.onRequestSuccess(response);
                listener.onCheckNotificationSuccess(response.body());
            }

            @Override
            protected void onRequestFail(Error error) {
                LoginPresenter.this.onRequestFail(error);
            }

            @Override
            protected boolean isUIAlive() {
                return listener.isUIAlive();
            }
        });
    }


    /**
     * Uses the same getBaseURL() service as checkNotification and sends no parameters.
     */
    public void getAllLinks() {

        if (listener != null)
            listener.showLoadingDialog();

        if (activity instanceof MainActivity) {
            ((MainActivity) activity).disableAllButtons();
        }
        Call<ResponseBody> call = APIRequester.getService(DomainInfo.getInstance().getBaseURL()).getLinks();

        call.enqueue(new BasePresenter<ResponseBody>() {
            @Override
            protected void onRequestSuccess(Response<ResponseBody> response) {

                LoginPresenter.this.onRequestSuccess(response);
                listener.onGetLinksSuccess(response.body());
            }

            @Override
            protected void onRequestFail(Error error) {
                LoginPresenter.this.onRequestFail(error);
            }

            @Override
            protected boolean isUIAlive() {
                return listener.isUIAlive();
            }
        });
    }

    /**
     * Reuses the login endpoint with an empty card number, so the body carries only the mobile
     * number and country code. The result arrives through onSendInfoSuccess. The call is not
     * stored in loginCall, so cancelLoginCall cannot stop it.
     */
    public void sendInfo(String mobile, String countryCode) {

        if (listener != null)
            listener.showLoadingDialog();

        FBLoginRequest login = new FBLoginRequest();

        login.mobile = mobile;
        login.cardNumber = "";
        login.countryCode = countryCode;

        if (activity instanceof MainActivity) {
            ((MainActivity) activity).disableAllButtons();
        }
        Call<ResponseBody> call = APIRequester.getService().login(login);

        call.enqueue(new BasePresenter<ResponseBody>() {
            @Override
            protected void onRequestSuccess(Response<ResponseBody> response) {

                LoginPresenter.this.onRequestSuccess(response);
                listener.onSendInfoSuccess(response.body());
            }

            @Override
            protected void onRequestFail(Error error) {
                LoginPresenter.this.onRequestFail(error);
            }

            @Override
            protected boolean isUIAlive() {
                return listener.isUIAlive();
            }
        });
    }

    /**
     * Shared success step: it re-enables the buttons and passes the body to onSuccess. It does not
     * hide the loading dialog, which onRequestFail does.
     */
    @Override
    protected void onRequestSuccess(Response<ResponseBody> response) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).enableAllButtons();
        }
        if (listener != null) {
            listener.onSuccess(response.body());
        }
    }

    /**
     * Hides the dialog before calling onFail, so anything onFail shows appears after the dialog is
     * gone.
     */
    @Override
    protected void onRequestFail(Error error) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).enableAllButtons();
        }
        if (listener != null) {
            listener.hideLoadingDialog();
            listener.onFail(error);
        }
    }

    /**
     * Reports the listener's isUIAlive, the same answer every anonymous callback in this class
     * gives.
     */
    @Override
    protected boolean isUIAlive() {
        return listener.isUIAlive();
    }
}
