/*
 * Asks the server whether this app version must or may be updated, then shows a dialog or signals
 * that startup can continue. getVersion enqueues the request with this presenter as the callback,
 * so the outcome comes back through BasePresenter's handling into onRequestSuccess or
 * onRequestFail. On success, the raw body is parsed as a JSON array and its first element decides.
 * A forced update offers only update or leave, a soft update adds a neutral button that continues,
 * and any other answer continues at once. A failed request also continues.
 */
package com.gs.forceupdate;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gs.App;
import com.gs.R;
import com.gs.forceupdate.model.ForceUpdateResponse;
import com.gs.http.APIRequester;
import com.gs.http.BasePresenter;
import com.gs.utils.LogUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class ForceUpdatePresenter extends BasePresenter<ResponseBody> {

    private AppCompatActivity baseActivity;
    ForceUpdateListener listener;
    AlertDialog loader = null;

    public ForceUpdatePresenter(AppCompatActivity baseActivity, ForceUpdateListener listener) {
        this.baseActivity = baseActivity;
        this.listener = listener;
    }

    /**
     * The platform is always sent as "android", together with the given version; appId is not
     * sent.
     */
    public void getVersion(String appId, String version) {
        showPopupLoader();
        APIRequester.getService().getForceUpdate("android", version)
                .enqueue(this);
    }

    @Override
    protected void onRequestSuccess(Response<ResponseBody> response) {
        hidePopupLoader();
        LogUtils.print("response: " + response);


        // string() reads the whole body once. If reading fails, jsonString stays null and the
        // app continues, as with no update rule.
        String jsonString = null;
        try {
            jsonString = response.body().string();
            LogUtils.print("jsonString: " + jsonString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        ForceUpdateResponse forceUpdateResponse = null;
        // The response is a JSON array; only its first element is used. An empty body or empty
        // array means no update is required.
        if (jsonString != null && jsonString.length() > 0) {
            TypeToken<List<ForceUpdateResponse>> token = new TypeToken<List<ForceUpdateResponse>>() {
            };

            // Gson maps each array element to a ForceUpdateResponse. For example, a body holding
            // two objects gives a list of two, and only index 0 is read.
            List<ForceUpdateResponse> updateResponse = gson.fromJson(jsonString, token.getType());

            if (updateResponse.size() > 0) {
                forceUpdateResponse = updateResponse.get(0);
            }
        }
        // With no rule, startup goes on without any dialog.
        if (forceUpdateResponse == null) {
            if (listener != null)
                listener.onContinue();
            return;
        }
        // A forced update takes priority when both flags are set, because it is checked first.
        if (forceUpdateResponse.isShouldForceUpdate()) {
            // The link is copied into a final local so that the click listeners can capture it.
            final String link = forceUpdateResponse.getStoreLink();
            // Only the update and leave buttons are offered, and both finish the activity, so this
            // path never reaches onContinue.
            UIDialogs.showDialog(baseActivity,
                    forceUpdateResponse.getTitle(),
                    forceUpdateResponse.getMessage(),
                    App.getContext().getString(R.string.update_package),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(link));
                            // The store link is opened first, and then the current activity is
                            // finished.
                            baseActivity.startActivity(intent);
                            baseActivity.finish();
                        }
                    },
                    App.getContext().getString(R.string.leave_package),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            baseActivity.finish();
                        }
                    },
                    false
            );
        } else if (forceUpdateResponse.isShouldSoftUpdate()) {


            final String link = forceUpdateResponse.getStoreLink();
            // Three buttons: update opens the store link and finishes, leave finishes, and the
            // neutral button lets startup continue through the listener.
            UIDialogs.showDialog(baseActivity,
                    forceUpdateResponse.getTitle(),
                    forceUpdateResponse.getMessage(),
                    App.getContext().getString(R.string.update_package),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // finish only marks the activity to close, so the startActivity call
                            // right after it still launches the viewer.
                            baseActivity.finish();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(link));
                            baseActivity.startActivity(intent);

                        }
                    },
                    App.getContext().getString(R.string.leave_package),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            baseActivity.finish();
                        }
                    },
                    App.getContext().getString(R.string.natural),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null)
                                listener.onContinue();
                        }
                    },
                    false
            );

        } else {
            if (listener != null)
                listener.onContinue();
        }
    }

    /**
     * A failed version check does not block startup; the loader is hidden and the listener
     * continues.
     */
    @Override
    protected void onRequestFail(com.gs.http.Error error) {
        hidePopupLoader();
        listener.onContinue();
    }

    @Override
    protected boolean isUIAlive() {
        return listener.isUIAlive();
    }

    public void showPopupLoader() {
        if (loader != null)
            loader.show();
    }

    public void hidePopupLoader() {
        if (loader != null)
            loader.dismiss();
    }
}
