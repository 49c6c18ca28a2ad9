/*
 * Holds shared extra keys and request codes, and opens WebViewActivity with a title and a URL
 * packed into a Bundle under Constants.BUNDLE_STRING and Constants.BUNDLE_WEBVIEW_LINK. The two
 * overloads differ only in who launches the screen: an activity starts it without waiting, while a
 * fragment starts it for a result.
 */
package com.gs.utils;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gs.config.Constants;
import com.gs.ui.Activities.WebViewActivity;
import com.gs.ui.Fragments.BaseFragment;

public class IntentHelper {

    public static final String KEY_AS_DIALOG = "asDialog";

    /**
     * Request codes are kept distinct so onActivityResult can tell which launched screen is
     * returning.
     */
    public static final int RESULT_FORGET = 10101;
    public static final int LOGIN_RESULT = 10102;
    public static final int LOGIN_RESULT_APPLY = 10103;

    // Login details
    public static final String KEY_USERID = "USERID";
    public static final String KEY_FIRSTNAME = "FIRSTNAME";
    public static final String KEY_LASTNAME = "LASTNAME";
    public static final String KEY_EMAIL = "EMAIL";
    public static final String KEY_SOCIALTYPE = "SOCIALTYPE";

    // open web views

    /**
     * @param activity parent activity
     * @param title Title of activity
     * @param url Url to which webView need to hit
     */
    public static void openWebViewActivity(AppCompatActivity activity, String title, String url) {
        // The activity overload uses startActivity, so no result code comes back to the caller.
        Intent intent = new Intent(activity, WebViewActivity.class);
        Bundle extras = new Bundle();
        extras.putString(Constants.BUNDLE_STRING,title);
        extras.putString(Constants.BUNDLE_WEBVIEW_LINK,url);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }

    public static void openWebViewActivity(BaseFragment fragment, String title, String url) {
        Intent intent = new Intent(fragment.getContext(), WebViewActivity.class);
        Bundle extras = new Bundle();
        extras.putString(Constants.BUNDLE_STRING,title);
        extras.putString(Constants.BUNDLE_WEBVIEW_LINK,url);
        intent.putExtras(extras);
        // Launching through the fragment, not its activity, delivers the result with code
        // LOGIN_RESULT_APPLY to this fragment's onActivityResult.
        fragment.startActivityForResult(intent, LOGIN_RESULT_APPLY);
    }



}
