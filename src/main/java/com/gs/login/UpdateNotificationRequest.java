/*
 * Gson request body carrying the app id used for the notification check.
 */
package com.gs.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateNotificationRequest {

    @Expose
    @SerializedName("appId")
    public String appId;

}
