/*
 * Shows the loyalty-card screen: a phone-number form, a one-time-code form, and, once the code is
 * confirmed, the member card with barcode, points and wallet. User actions call LoginPresenter.
 * Its callbacks set currentStatus and pass the response body to handleSuccess, which parses a JSON
 * array, keeps the member record (element 3) in shared preferences under PERSONAL_INFO, and then
 * calls handleLayout to show the view that matches the status. The code from the code request is
 * saved under OTP and checked locally in login, and the SMS User Consent API can fill it in. On
 * refresh, the CONFIRMED preference decides whether the profile or the forms appear.
 */
package com.gs.ui.Fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.gs.App;
import com.gs.R;
import com.gs.beans.Profile;
import com.gs.beans.User;
import com.gs.components.edit_text.BiEditTextGray;
import com.gs.config.Constants;
import com.gs.forceupdate.UIDialogs;
import com.gs.login.LoginPresenter;
import com.gs.ui.Activities.MainActivity;
import com.gs.utils.IntentHelper;
import com.gs.utils.LogUtils;
import com.gs.utils.Methods;
import com.gs.utils.SharedPreferencesUtils;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.rilixtech.CountryCodePicker;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Implements LoginPresenter.Callback, so every network result lands in one of the on*Success
 * methods or in onFail, on this fragment.
 */
public class LoyaltyFragment extends BaseFragment implements LoginPresenter.Callback {


    /**
     * Request code used to start the SMS consent activity; onActivityResult matches on it to read
     * the message text.
     */
    private static final int SMS_CONSENT_REQUEST = 2;
    @BindView(R.id.et_otp) BiEditTextGray etOtp;

    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.containerSec) ConstraintLayout containerSec;
    @BindView(R.id.balanceWalletValue) TextView balanceWalletValue;
    @BindView(R.id.Txtmessage) TextView Txtmessage;
    @BindView(R.id.imageView) ImageView imageView;

    @BindView(R.id.currentPoints) TextView currentPoints;
    @BindView(R.id.currentGroup) Group currentGroup;

    @BindView(R.id.progress_point) TextView progressPoint;
    @BindView(R.id.progress_max) TextView progressMax;
    @BindView(R.id.guideline) Guideline guideline;
    @BindView(R.id.progress) ProgressBar progress;
    @BindView(R.id.progressGroup) Group progressGroup;
    @BindView(R.id.walletGroup) Group walletGroup;

    @BindView(R.id.SecondView) LinearLayout SecondView;
    @BindView(R.id.FirstView) Group FirstView;
    @BindView(R.id.applyForLoyalty) TextView applyForLoyalty;


    @BindView(R.id.totalPoints) TextView totalPoints;

    @BindView(R.id.et_country_code) CountryCodePicker etCountryCode;
    @BindView(R.id.barcodeHolder) ImageView barcodeHolder;
    @BindView(R.id.cardContainer) View cardContainer;
    @BindView(R.id.barCodeTxt) TextView barCodeTxt;
    @BindView(R.id.phoneLay) View phoneLay;
    @BindView(R.id.et_phone_number) BiEditTextGray etPhoneNumber;
    @BindView(R.id.loginButton) Button loginButton;

    @BindView(R.id.content) ConstraintLayout fragContainer;
    @BindView(R.id.dontHaveCard) View dontHaveCard;


    Unbinder unbinder;
    private LoginPresenter presenter;


    /**
     * Steps of the sign-in flow: LOGIN shows the phone form, VERIFY the code form, LOGGED the
     * profile, and PROCESSING makes handleLayout do nothing while a follow-up request is pending.
     */
    public enum UserStatus {LOGIN, VERIFY, LOGGED, PROCESSING}

    /**
     * Starts at LOGIN, so a fresh fragment without a CONFIRMED preference shows the phone form.
     */
    private UserStatus currentStatus = UserStatus.LOGIN;

    /**
     * Busy flags for the token, code and total requests; they are set before each request and
     * cleared in handleSuccess.
     */
    private boolean isGettingToken, isGettingOTP = false, isGettingTotal = false;
    private Gson gson = new Gson();

    public Profile profile;
    private User user;

    private Context mContext;


    /**
     * Lets refresh clear the SHOULDREFRESH preference on the first call even when the device is
     * connected and the flag is unset.
     */
    private boolean FirstTime = true;

    /**
     * Holds the result of cancelLoginCall from onPause; while true, onFail shows no dialog and
     * does not re-run handleLayout.
     */
    private boolean isCanceling = false;


    @Override
    public void onGetTokenSuccess(ResponseBody response) {
        // The token reply is not JSON-parsed; handleSuccess strips the quote characters and stores
        // the rest under TOKEN.
        handleSuccess(response, true, false, false, false);
    }

    @Override
    public void onCheckNotificationSuccess(ResponseBody response) {

    }

    @Override
    public void onGetLinksSuccess(ResponseBody response) {

    }

    @Override
    public void onGetTotalSuccess(ResponseBody response) {
        // PROCESSING makes the handleLayout call at the end of handleSuccess return early, so the
        // visible layout is left as it is.
        currentStatus = UserStatus.PROCESSING;
        handleSuccess(response, false, false, true, false);
    }

    @Override
    public void onLoginSuccess(ResponseBody response) {
        // Set before parsing, so the delayed step in handleLayout shows the profile through
        // DisplayProfile.
        currentStatus = UserStatus.LOGGED;
        handleSuccess(response, false, false, true, false);
    }

    @Override
    public void onGetOTPSuccess(ResponseBody response) {
        // VERIFY makes the closing handleLayout show the code-entry form once the code has been
        // stored.
        currentStatus = UserStatus.VERIFY;
        handleSuccess(response, false, true, false, false);
    }


    @Override
    public void onSendInfoSuccess(ResponseBody response) {
        // PROCESSING keeps the layout hidden while handleSuccess chains straight into the code
        // request for the returned member.
        currentStatus = UserStatus.PROCESSING;
        handleSuccess(response, false, false, false, true);
    }


    /**
     * Casts to MainActivity without a type check, so the host activity must be a MainActivity.
     */
    public void loginSilentlyInWebView() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).loginSilentlyInWebView();
        }

    }


    private static final String TAG = "LoyaltyFragment";

    /**
     * The profile goes into the arguments bundle rather than a field so that it can be read again
     * in onViewCreated.
     */
    public static LoyaltyFragment newInstance(Profile profile) {
        LoyaltyFragment fragment = new LoyaltyFragment();
        Bundle args = new Bundle();
        args.putParcelable(Constants.BUNDLE_PARCELABLE, profile);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls the base class's onCreateView overload with the layout id before ButterKnife binds
        // the views below.
        onCreateView(view, R.layout.fragment_loyalty);

        IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        // Registered here and unregistered in onDestroyView, so the receiver only lives as long as
        // the view does.
        requireActivity().registerReceiver(smsVerificationReceiver, intentFilter);
        mContext = view.getContext();

        unbinder = ButterKnife.bind(this, view);
        showContent();
        presenter = new LoginPresenter((AppCompatActivity) getActivity(), this);

        SmsRetrieverClient client = SmsRetriever.getClient(requireContext());
        // Starts listening for one incoming SMS from any sender, since the sender argument is
        // null; the matching broadcast reaches smsVerificationReceiver.
        client.startSmsUserConsent(null);

        if (getArguments() != null) {
            if (getArguments().containsKey(Constants.BUNDLE_PARCELABLE)) {
                profile = getArguments().getParcelable(Constants.BUNDLE_PARCELABLE);
                // If the bundle holds a null profile, setup stops here, so the container, country
                // picker and refresh listener are left unset.
                if (profile == null) return;

            }
        }
        fragmentContainer = fragContainer;
        // Pull-to-refresh stays disabled until DisplayProfile enables it for a confirmed member.
        swipeRefreshLayout.setEnabled(false);
        etCountryCode.setCustomMasterCountries(Methods.getHalalCountries(mContext));
        String countryName = Methods.getCountryName(mContext);
        LogUtils.print("countryName: " + countryName);
        etCountryCode.setDefaultCountryUsingNameCode(countryName);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down re-runs the member login, which reloads the points and profile.
                gettingTotal();
            }
        });


    }


    @Override
    public void refresh() {
        super.refresh();
        // Only the preference is cleared here; the branch does nothing else, so the reload below
        // always happens.
        boolean shouldload = SharedPreferencesUtils.getBoolean(getContext(), Constants.SHOULDREFRESH, false);
        if (!isConnected || FirstTime || shouldload) {
            FirstTime = false;
            SharedPreferencesUtils.clearKeyPref(getContext(), Constants.SHOULDREFRESH);
        }

        // A confirmed member goes straight to the profile; otherwise the form for the current
        // status is shown.
        if (SharedPreferencesUtils.getBoolean(mContext, Constants.CONFIRMED, false)) {
            DisplayProfile();
            currentStatus = UserStatus.LOGGED;
        } else {
            handleLayout();
        }

        displayData();
    }

    /**
     * Hides everything at once, then shows the form for the current status 50 ms later by posting
     * to the refresh layout's queue. PROCESSING skips all of this, so a response that is still
     * being handled leaves the screen untouched.
     */
    public void handleLayout() {
        if (currentStatus == UserStatus.PROCESSING) return;
        showContent();
        hideAllForms();
        swipeRefreshLayout.postDelayed(() -> {
            if (currentStatus == UserStatus.LOGIN) {
                showLoginForm();
            } else if (currentStatus == UserStatus.VERIFY)
                showVerifyForm();
            else if (currentStatus == UserStatus.LOGGED)
                DisplayProfile();
        }, 50);
    }

    /**
     * Uses whether the CONFIRMED key exists, not its value, so a stored false still triggers a
     * reload and a profile display here.
     */
    private void displayData() {
        if (SharedPreferencesUtils.checkIfKeyPrefExist(mContext, Constants.CONFIRMED)) {
            ((MainActivity) getActivity()).showBottomBar();
            gettingTotal();
            DisplayProfile();
        }
    }


    /**
     * Draws the card number from the user field as a CODE_128 barcode as wide as the screen in
     * pixels and 300 pixels high. The visible text uses the display card number, which can differ
     * from the encoded value.
     */
    private void showBarCode(String binCode) {
        barCodeTxt.setText(user.getDisplay_card_number());
        MultiFormatWriter writer = new MultiFormatWriter();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        BitMatrix matrix;
        try {
            // With no card number the caption is set but no barcode image is drawn.
            if (user.getCard_number() == null || user.getCard_number().isEmpty()) return;
            matrix = writer.encode(user.getCard_number(), BarcodeFormat.CODE_128, width, 300);
            BarcodeEncoder encoder = new BarcodeEncoder();
            Bitmap bitmap = encoder.createBitmap(matrix);
            barcodeHolder.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // An encoding failure only logs the stack trace and leaves the previous image in
            // place.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registerReceiver call in onViewCreated; ButterKnife bindings are released
        // afterwards.
        requireActivity().unregisterReceiver(smsVerificationReceiver);
        unbinder.unbind();
    }

    /**
     * Fills the member card from the record saved under PERSONAL_INFO. The public flag decides
     * between the progress-bar layout, the totals layout, or a centred message only.
     */
    private void DisplayProfile() {
        String fullName;
        String profileField;
        String title;
        // Groups thousands, so a point value of 1234567 is shown as 1,234,567.
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        ((MainActivity) getActivity()).showBottomBar();

        ((MainActivity) getActivity()).showLoginEdit();
        swipeRefreshLayout.setEnabled(true);
        LogUtils.print(TAG, Methods.getCurrentDate());


        if (SharedPreferencesUtils.checkIfKeyPrefExist(mContext, Constants.PERSONAL_INFO)) {
            profileField = SharedPreferencesUtils.getString(mContext, Constants.PERSONAL_INFO);
            // Reset before parsing, so a missing or unparsable record never leaves an older
            // member's data on screen.
            user = null;
            if (profileField != null)
                user = gson.fromJson(profileField, User.class);
            if (user != null) {
                showBarCode(user.getCard_number());
                totalPoints.setText(user.getTotal() + " " + getString(R.string.points));
            }
        }

        containerSec.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        fullName = user.getFirst_name() + " " + user.getLast_name();
        // Lower-cases and then capitalises each word, so "JOHN SMITH" becomes "John Smith" for the
        // page title.
        title = WordUtils.capitalize(fullName.toLowerCase());
        if (user.getCard_image_url() != null && !user.getCard_image_url().isEmpty()) {
            Picasso.get().load(user.getCard_image_url()).into(imageView);
        }
        if (user.getPublicX()) {
            // Moves the guideline to the middle of the card, making room for the points and wallet
            // groups; the non-public branch moves it to 0.
            guideline.setGuidelinePercent(.5f);

            // A show_progressbar value of "1" selects the progress layout; any other value shows
            // the total and current point counts instead.
            if (user.getShow_progressbar().equalsIgnoreCase("1")) {
                progressGroup.setVisibility(View.VISIBLE);
                walletGroup.setVisibility(View.VISIBLE);

                currentGroup.setVisibility(View.GONE);
                // Points and max points arrive as strings and go through Integer.parseInt, so a
                // non-numeric value throws NumberFormatException here.
                progressPoint.setText(formatter.format(Integer.parseInt(user.getPoints())));
                // With points 1500 and max points 20000 the texts read "1,500" and "BLACK 20,000",
                // and the bar is filled to 1500 of 20000.
                progressMax.setText("BLACK " + formatter.format(Integer.parseInt(user.getMax_points())));
                progress.setProgress(Integer.parseInt(user.getPoints()));
                progress.setMax(Integer.parseInt(user.getMax_points()));
                balanceWalletValue.setText(user.getWallet());
                Txtmessage.setGravity(Gravity.START);
                Txtmessage.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            } else {
                progressGroup.setVisibility(View.GONE);
                currentGroup.setVisibility(View.VISIBLE);
                walletGroup.setVisibility(View.VISIBLE);
                totalPoints.setText(formatter.format(Integer.parseInt(user.getTotal_points())));
                currentPoints.setText(formatter.format(Integer.parseInt(user.getPoints())));
                balanceWalletValue.setText(user.getWallet());
                Txtmessage.setGravity(Gravity.START);
                Txtmessage.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            }

        } else {
            progressGroup.setVisibility(View.GONE);
            currentGroup.setVisibility(View.GONE);
            walletGroup.setVisibility(View.GONE);
            guideline.setGuidelinePercent(.0f);
            Txtmessage.setGravity(Gravity.CENTER);
            Txtmessage.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        Txtmessage.setText(user.getMessage());
        String color = user.getColor();
        if (listener != null && color != null && !color.isEmpty()) {
            // The colour must be in a form Color.parseColor accepts, such as "#RRGGBB"; the card
            // and the toolbar are only tinted when a listener is set.
            cardContainer.setBackgroundColor(Color.parseColor(color));
            listener.handleToolbar(color);

        }

        // Only when the activity's oldPosition is 2 does the activity switch to the logged-in
        // state and take the member's name as page title for position 2.
        if (((MainActivity) Objects.requireNonNull(getActivity())).oldPosition == 2) {

            ((MainActivity) Objects.requireNonNull(getActivity())).loggedIn();
            ((MainActivity) Objects.requireNonNull(getActivity())).setPageTitle(title, 2);
        }

    }

    /**
     * The flags choose the reply type: token for the token string, isOTP for the code request,
     * details for login or total, person for the submitted phone number. Non-token replies must be
     * a JSON array whose element 3 holds the member or code object. Every path that does not
     * return early ends in handleLayout.
     */
    private void handleSuccess(ResponseBody response, boolean token, boolean isOTP, boolean details, boolean person) {
        JsonArray jsonArray;
        JsonElement element;
        String string;
        JsonObject jsonObject = null;
        try {
            string = response.string();
            if (token) {

                isGettingToken = false;
                if (string != null) {
                    // Removes every double quote from the body, so a body of "abc" (with quotes)
                    // is stored as abc.
                    string = string.replace("\"", "");
                    SharedPreferencesUtils.saveString(mContext, Constants.TOKEN, string);
                }

            } else {
                jsonArray = null;
                element = null;
                if (string != null) {
                    // A JSON null body leaves jsonArray null and returns early, so handleLayout is
                    // not called for it.
                    element = new JsonParser().parse(string);
                    if (!(element instanceof JsonNull)) {
                        // A body that is not an array throws ClassCastException here; it is caught
                        // below and the layout is still refreshed.
                        jsonArray = (JsonArray) element;
                        LogUtils.print("jsonArray: " + jsonArray);
                    }
                }
                if (jsonArray == null) return;
                if (jsonArray.size() > 0) {
                    // The phone-number reply only keeps element 0 to pass the null check; the
                    // member object in element 3 becomes the user and is saved under
                    // PERSONAL_INFO.
                    if (!isOTP && !details) {
                        jsonObject = (JsonObject) jsonArray.get(0);
                        if (jsonArray.get(3) instanceof JsonObject) {
                            user = gson.fromJson(jsonArray.get(3).toString(), User.class);
                            SharedPreferencesUtils.saveString(mContext, Constants.PERSONAL_INFO, jsonArray.get(3).toString());
                            LogUtils.print(TAG, "" + user);
                        }
                    } else {
                        // Code and details replies take their payload from element 3.
                        jsonObject = (JsonObject) jsonArray.get(3);
                    }
                }
                if (jsonObject == null) return;

                if (details) {
                    isGettingTotal = false;
                    swipeRefreshLayout.setRefreshing(false);
                    if (jsonArray.get(3) instanceof JsonObject) {
                        user = gson.fromJson(jsonArray.get(3).toString(), User.class);
                        SharedPreferencesUtils.saveString(mContext, Constants.PERSONAL_INFO, jsonArray.get(3).toString());
                        LogUtils.print(TAG, "" + user);
                    }
                    // Reads the saved record back, so user holds the latest stored member even
                    // when element 3 is not an object.
                    string = SharedPreferencesUtils.getString(mContext, Constants.PERSONAL_INFO);
                    if (string != null) {
                        user = gson.fromJson(string, User.class);
                    }
                } else if (isOTP) {
                    isGettingOTP = false;
                    if (jsonObject.get(Constants.FIELD_OTP) != null) {
                        // JsonElement.toString gives the JSON text of the value, and that exact
                        // text is what login later compares with the typed code.
                        String otp = jsonObject.get(Constants.FIELD_OTP).toString();
                        SharedPreferencesUtils.saveString(mContext, Constants.OTP, otp);
                        System.out.println("DevUser === beofre in success");
                    }
                } else {

                    // The phone-number path reaches here with user unset when element 3 was not an
                    // object. The number is then treated as invalid and the flow goes back to
                    // LOGIN.
                    if (user == null) {
                        UIDialogs.showErrorDialog(mContext, getString(R.string.invalid_phone), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handleLayout();
                            }
                        });
                        currentStatus = UserStatus.LOGIN;
                    } else if (person) {
                        string = gson.toJson(user);
                        SharedPreferencesUtils.saveString(mContext, Constants.PERSONAL_INFO, string);
                        // Chains into the code request, using country code plus mobile number; for
                        // example 961 and 70123456 give "96170123456".
                        isGettingOTP = true;
                        presenter.getOTP(user.getCountry_code() + user.getMobile_number());
                    }

                }
            }

        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        handleLayout();
    }

    /**
     * The stored token is cleared before the new one is requested, so nothing stale is read while
     * the request is running.
     */
    private void getToken() {
        isGettingToken = true;
        SharedPreferencesUtils.clearKeyPref(App.getContext(), Constants.TOKEN);
        presenter.getToken();
    }


    @Override
    public void onFail(com.gs.http.Error error) {
        swipeRefreshLayout.setRefreshing(false);
        showContent();
        if (error == null) return;
        // The code held in Constants.ERROR_CODE triggers a token refresh instead of an error
        // dialog.
        if (error.getErrorCode() == Constants.ERROR_CODE) {
            getToken();
        } else if (!isCanceling && currentStatus != UserStatus.LOGGED)
            UIDialogs.showErrorDialog(mContext, "An Error Occured during your request. Please try again later!");
        // Waits 150 ms before restoring the layout; the dialog above is skipped for LOGGED users,
        // so a background refresh fails without a popup.
        if (!isCanceling)
            new Handler().postDelayed(this::handleLayout, 150);


    }


    public void sendPhoneNumber() {
        // Nothing happens when the phone field reports itself invalid, so the loader is only shown
        // for a real request.
        if (etPhoneNumber.isValid()) {
            showLoader();
            String number = etPhoneNumber.getText();
            hideAllForms();
            String mobile = removeLeadingZeroes(number);
            presenter.sendInfo(mobile, etCountryCode.getSelectedCountryCode());
        }
    }

    /**
     * Keeps digits only, then drops leading zeroes but keeps a final lone zero: "00 961-70"
     * becomes "96170", and "000" becomes "0".
     */
    public static String removeLeadingZeroes(String str) {
        str = str.replaceAll("[^\\d]", "");
        return str.replaceFirst("^0+(?!$)", "");
    }


    @OnClick({R.id.loginButton, R.id.validate, R.id.applyForLoyalty})
    public void onViewClicked(View view) {
        // Casts the context to Activity, which holds because mContext comes from the fragment's
        // view.
        Methods.hideSoftKeyboard((Activity) mContext);
        switch (view.getId()) {
            case R.id.loginButton:

                sendPhoneNumber();
                break;
            case R.id.applyForLoyalty:
                // Opens the apply page from the profile passed to newInstance; the profile must
                // not be null here.
                IntentHelper.openWebViewActivity(this, getString(R.string.apply_loyalty), profile.getLoyalty_apply());
                break;
            case R.id.validate:
                login();
                break;
        }
    }


    public void resend() {
        showLoader();
        isGettingOTP = true;
        // Asks for a new code for the member loaded earlier; the reply goes through
        // onGetOTPSuccess again.
        presenter.getOTP(user.getCountry_code() + user.getMobile_number());

    }

    public void login() {
        if (etOtp.isValid()) {

            String savedOtp = SharedPreferencesUtils.getString(mContext, Constants.OTP);
            // Compared locally with the code saved by the code request; a mismatch only shows an
            // error on the field.
            if (!etOtp.getText().equals(savedOtp)) {
                etOtp.showError(getString(R.string.otp_invalid));
            } else {

                hideAllForms();
                Methods.hideSoftKeyboard(getActivity());
                // CONFIRMED is saved before the login request, so the next refresh shows the
                // profile even if that request fails.
                SharedPreferencesUtils.saveBoolean(mContext, Constants.CONFIRMED, true);
                SharedPreferencesUtils.clearKeyPref(mContext, Constants.OTP);

                if (user != null) {
                    presenter.login(user.getMobile_number(), user.getCard_number(), user.getCountry_code());
                    loginSilentlyInWebView();
                }
                showLoader();

                // Sends a second login request through gettingTotal; both replies arrive in
                // onLoginSuccess.
                gettingTotal();
            }
        }

    }

    /**
     * Reloads the member record by calling presenter.login with the saved mobile number, card
     * number and country code; the reply arrives in onLoginSuccess. Without a saved PERSONAL_INFO
     * nothing is sent.
     */
    private void gettingTotal() {
        String profileIncData = SharedPreferencesUtils.getString(mContext, Constants.PERSONAL_INFO);
        if (profileIncData != null) {
            user = gson.fromJson(profileIncData, User.class);
            // Hides the profile during a normal reload but keeps it visible during a
            // pull-to-refresh so the spinner stays on screen.
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setVisibility(View.GONE);
            } else
                swipeRefreshLayout.setVisibility(View.VISIBLE);
            isGettingTotal = true;
            if (user != null) presenter.login(user.getMobile_number(), user.getCard_number(),
                    user.getCountry_code());
        }

    }

    /**
     * Brings the flow back to the phone form with empty fields and no member. It does not clear
     * the saved preferences, so CONFIRMED still decides what the next refresh shows.
     */
    public void resetView() {
        ((MainActivity) getActivity()).showBottomBar();
        currentStatus = UserStatus.LOGIN;
        etPhoneNumber.setText("");
        etOtp.setText("");
        FirstView.setVisibility(View.VISIBLE);
        SecondView.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.GONE);
        user = null;
        handleLayout();
    }


    @Override
    public void onSuccess(ResponseBody response) {
    }


    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            // Remembers whether a running login call was cancelled, so that the failure it causes
            // does not show a dialog or reset the layout.
            isCanceling = presenter.cancelLoginCall();
        }

    }

    private void showLoginForm() {

        FirstView.setVisibility(View.VISIBLE);
        FirstView.requestLayout();
    }

    private void showVerifyForm() {

        SecondView.setVisibility(View.VISIBLE);
        SecondView.requestLayout();
        if (getActivity() != null) {
            ((MainActivity) getActivity()).showLoyalty();
            ((MainActivity) getActivity()).hideBottomBar();

        }
    }

    private void hideAllForms() {
        FirstView.setVisibility(View.GONE);
        SecondView.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.GONE);
        if (getActivity() != null) {
            ((MainActivity) getActivity()).hideAllButtons();
        }
        if (listener != null) {
            // A null colour resets the toolbar tint that DisplayProfile applied for the member
            // card.
            listener.handleToolbar(null);
        }

    }

    @Override
    public void hideLoadingDialog() {

    }

    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the cancel flag so failures after returning to the screen are reported again.
        isCanceling = false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful activity result hides the forms, including a return from the web page or
        // the SMS consent screen.
        if (resultCode == Activity.RESULT_OK)
            hideAllForms();


        if (requestCode == SMS_CONSENT_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // Get SMS message content
                String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                // Extract the one-time code from the whole SMS text
                String oneTimeCode = parseOneTimeCode(message);
                // The cleaned code is put into the field; the user still has to press validate to
                // run login.
                etOtp.setText(oneTimeCode);
            }
        }
    }

    private String parseOneTimeCode(String message) {
        // Keeps every digit in the message, so "Your code is 4821" gives "4821", and a message
        // with other numbers would join them all together.
        return message.replaceAll("[^0-9]", "");
    }

    private final BroadcastReceiver smsVerificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                // The broadcast carries a Status; only SUCCESS is handled, and any other status,
                // such as a timeout, is ignored.
                Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                switch (smsRetrieverStatus.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        // Get consent intent
                        Intent consentIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                        try {
                            // Start activity to show consent dialog to user
                            startActivityForResult(consentIntent, SMS_CONSENT_REQUEST);
                        } catch (ActivityNotFoundException e) {
                        }
                        // If no activity can handle the consent intent, nothing is shown and the
                        // user types the code by hand.
                        break;
                }
            }
        }
    };

}
