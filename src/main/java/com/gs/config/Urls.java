/*
 * Relative endpoint paths with no leading slash; WEBVIEW_URL and GIFT_CARD_URL end at "=" so a
 * value can be appended, and POST_OPT holds a {mobileNumber} placeholder.
 */
package com.gs.config;

public class Urls {

    public static final String WEBVIEW_URL = "gscore/barcode?barcode=";
    public static final String GIFT_CARD_URL = "giftcard/customer/?giftcard=";
    public static final String GET_TOTAL = "loyalty/total";
    public static final String POST_OPT = "loyalty/otp/{mobileNumber}";
    public static final String POST_LOGIN = "loyalty/login";
    public static final String UPDATE_LOGIN_URL = "push/updateLogin";
    public static final String LINKS_URL = "links";
    public static final String GET_TOKEN = "rest/V1/integration/admin/token";

}
