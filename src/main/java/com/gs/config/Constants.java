/*
 * Compile-time constants shared across the app: preference and bundle keys, link and path
 * fragments, language codes, and integer codes for errors and permissions. Fields declared in an
 * interface are implicitly public, static and final, so any class reads them as Constants.NAME or
 * inherits them by implementing the interface.
 */
package com.gs.config;

public interface Constants {

    String PACKAGE_NAME = "com.nsmobile.apps.android.gs";
    String TOKEN = "token_gs";
    int ERROR_CODE = 401;
    String Authentication_USER = "mobile-api";
    String Authentication_PASS = "YOUR_API_PASSWORD";
    String WALLET_SCAN_LINK = "gs://wallet/scan";
    String GIFT_CARD_LINK = "/giftcard/customer/";
    String BARCODE = "barcode";
    String ACCOUNT = "account";
    String PERSONAL_INFO = "personal_info";
    String CARD_NUMBER = "card_number";
    String ALL_LINKS = "all_links";
    String CONFIRMED = "confirmed";
    String FIELD_TOTAL = "total";
    String FIELD_PUBLIC = "public";
    String FIELD_PRIVATE = "private";
    String COUNTRY_CODE = "country_code";
    String MOBILE_NUMBER = "mobile_number";
    String LAST_CHECK = "last_check";
    String OTP = "my_otp";
    String SHOULDREFRESH = "shouldrefresh";
    float RecyclerLeftSpacing = 16.0f;

    String Arabic = "ar";
    String English = "en";
    String PREF_LANGUAGE = "language";
    String GOOGLE_ANALYTICS_DOUBLE_CLICK = "stats.g.doubleclick.net";
    String FORCE_UPDATE_KEY = "FORCE_UPDATE_KEY";

    int MAX_PASSWORD_LENGTH = 4;
    String FIELD_OTP = "otp";


    CharSequence NO_AUTHORIZATION = "Consumer is not authorized";
    String FILE_ANDROID_ASSET_ERROR_PAGE_ERROR_HTML = "file:///android_asset/error-page/error.html";


    int ZXING_CAMERA_PERMISSION = 1;

    /**
     * NO_INTERNET, TIME_OUT and GENERAL_ERROR hold the distinct values 0, 1 and 2, so a single int
     * can carry any one of these error kinds.
     */
    int NO_INTERNET = 0;
    int TIME_OUT = 1;
    int GENERAL_ERROR = 2;

    int OS_TYPE_ID = 1;

    String BUNDLE_WEBVIEW_LINK = "BUNDLE_WEBVIEW_LINK";
    String BUNDLE_INTEGER = "BUNDLE_INTEGER";
    String BUNDLE_STRING = "BUNDLE_STRING";
    String BUNDLE_PARCELABLE = "BUNDLE_PARCELABLE";
    String BUNDLE_PARCELABLE_ARRAY = "BUNDLE_PARCELABLE_ARRAY";
    String BUNDLE_LANG = "bundle_lang";

    int NEWS_NOT_AVAILABLE=-3;


}
