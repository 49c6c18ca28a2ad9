package com.gs.http;

import com.google.gson.annotations.SerializedName;

/**
 * Gson body of the token request.
 */
public class TokenRequest {

    @SerializedName("username")
    public String username;

    @SerializedName("password")
    public String password;
}
