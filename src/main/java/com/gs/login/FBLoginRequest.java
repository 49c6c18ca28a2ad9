/*
 * Gson request body carrying country code, card number and mobile number, sent for login, total
 * and info requests.
 */
package com.gs.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FBLoginRequest {

    @Expose
    @SerializedName("countryCode")
    public String countryCode;

    @Expose
    @SerializedName("cardNumber")
    public String cardNumber;

    /**
     * The Java field is mobile, but Gson writes it under the key mobileNumber.
     */
    @Expose
    @SerializedName("mobileNumber")
    public String mobile;

}
