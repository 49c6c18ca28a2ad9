/*
 * Drives the Loyalty tab end to end. Each test starts MainActivity from the splash against a fresh
 * store server, selects tab 2, and keeps the page in the loyalty field. The helpers type and click
 * only once a view is shown, laid out and enabled, and idle the main looper after each click so
 * that posted work runs. Tests change server.data to change what the server answers, and signedIn
 * stores a login beforehand to open straight onto the card. setUp also swaps Picasso's singleton
 * so that the card image loads without a network.
 */
package com.gs.ui;

import static com.gs.Store.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.gs.R;
import com.gs.Store;
import com.gs.components.edit_text.BiEditTextGray;
import com.gs.http.DomainInfo;
import com.gs.ui.Activities.MainActivity;
import com.gs.ui.Activities.WebViewActivity;
import com.gs.ui.Fragments.LoyaltyFragment;
import com.gs.utils.SharedPreferencesUtils;
import com.rilixtech.CountryCodePicker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StoreServer;

/** Loyalty sign-in and the loyalty card, on MainActivity's Loyalty tab. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyTest {

    /**
     * Its data JSON is what the server answers from; tests edit it in place, and signedIn reads
     * users from it by index.
     */
    private StoreServer server;
    /**
     * Kept so that tests can pause, resume and destroy the activity themselves, for the SMS
     * consent result and the closed-app case.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Set by openLoyaltyTab; view() reads from it, so openLoyaltyTab must run before any view
     * lookup.
     */
    private LoyaltyFragment loyalty;

    @Before
    public void setUp() throws Exception {
        server = Store.server();
        // The server replacement serves no images: Picasso gets the card image from here instead.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).addRequestHandler(new RequestHandler() {
            public boolean canHandleRequest(Request data) {
                // Only this exact URL under the current domain is served here; any other request
                // falls through to Picasso's other handlers.
                return data.uri.toString().equals(DomainInfo.getInstance().getUrl() + "media/card.png");
            }

            public Result load(Request request, int networkPolicy) {
                // A blank 8x8 bitmap is enough for the image view to get a drawable, which is what
                // the card checks wait for.
                return new Result(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), Picasso.LoadedFrom.NETWORK);
            }
        }).build());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signInWithPhoneAndCodeShowsTheCard() throws Exception {
        // The card's pull-to-refresh animates in draw passes, as on a device (only this test's
        // sandbox draws natively).
        ShadowView.setUseRealDrawTraversals(true);
        // Online, so the page can reach the server during sign-in.
        openLoyaltyTab(true);
        // With the AE picker, the stored login ends up with country_code "971", as checked below.
        sendPhone("AE", "050-123 4567");
        await(() -> view(R.id.SecondView).isShown());
        // Once on the code step, the main screen's next button reads "Resend code" and the loyalty
        // button is visible; clicking it later goes back to the phone step.
        assertEquals("Resend code", text(R.id.next));
        assertEquals(View.VISIBLE, mainView(R.id.loyalty).getVisibility());
        assertEquals("971", user().get("country_code").getAsString());

        // The code the app saved under "my_otp" is typed in, so validation passes, whereas "0000"
        // in the verify test is rejected.
        type(view(R.id.et_otp), pref("my_otp"));
        click(view(R.id.validate));
        await(() -> view(R.id.swipeRefreshLayout).isShown());
        // A successful check stores confirmed as true and shows the card, with the user's name in
        // the toolbar and the card number in groups.
        assertTrue(SharedPreferencesUtils.getBoolean(main, "confirmed", false));
        assertEquals("Sami Haddad", text(R.id.toolbar_title));
        assertEquals("2900 1002 0030 1", text(R.id.barCodeTxt));

        // Points go from the server's 1,200 to 1,500, and the pull below refetches them; the page
        // shows the value grouped as "1,500", and the bar's progress is 1500.
        server.data.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("points", "1500");
        pullToRefresh();
        await(() -> text(R.id.progress_point).equals("1,500"));
        assertEquals(1500, this.<ProgressBar>view(R.id.progress).getProgress());
    }

    @Test
    public void phoneFormShowsFieldErrorsAndDialogs() throws Exception {
        openLoyaltyTab(true);
        sendPhone("AE", "");
        // The empty phone is rejected on the form, shown in the field's own error view.
        assertEquals("* This field is required", text(view(R.id.et_phone_number), R.id.error));

        // The splash's rooted dialog stays the latest until the page shows its own.
        Dialog rooted = ShadowDialog.getLatestDialog();
        // A number the server does not hold for loyalty gives a dialog with no title.
        sendPhone("SA", "05000000000");
        // Both conditions are needed: the latest dialog must differ from the rooted one and must
        // be showing.
        await(() -> ShadowDialog.getLatestDialog() != rooted && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("\nThis phone number is not registered for loyalty.", Store.latestDialogText());
        closeDialog();
        await(() -> view(R.id.FirstView).isShown());

        // With a plain string added to the users array, the next lookup ends in the general error
        // dialog.
        server.data.add("users", new JsonPrimitive("broken"));
        sendPhone("SA", "551234567");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Attention\nAn Error Occured during your request. Please try again later!", Store.latestDialogText());
        closeDialog();
        await(() -> view(R.id.FirstView).isShown());
        // The field takes the new server, so later reads and edits of server.data go to it.
        server = Store.server();

        // A bad token makes the request fail, and the app then fetches and stores a new one.
        SharedPreferencesUtils.saveString(main, "token_gs", "bogus");
        sendPhone("SA", "551234567");
        // The clock stands still: the new token comes back before the form's delayed restore.
        Store.waitFor(() -> pref("token_gs") != null && !pref("token_gs").equals("bogus"));
        // The attempt made with the bad token ends back on the phone step; only the repeat, sent
        // with the new token, reaches the code step.
        await(() -> view(R.id.FirstView).isShown());
        sendPhone("SA", "551234567");
        await(() -> view(R.id.SecondView).isShown());
    }

    @Test
    public void verifyFormChecksResendsTakesTheSmsAndGoesBack() throws Exception {
        openLoyaltyTab(true);
        sendPhone("SA", "551234567");
        await(() -> view(R.id.SecondView).isShown());

        BiEditTextGray otp = view(R.id.et_otp);
        type(otp, "0000");
        click(view(R.id.validate));
        // A wrong code shows the field error and stores no confirmed key.
        assertEquals("* The code you entered is wrong.", text(otp, R.id.error));
        assertFalse(SharedPreferencesUtils.checkIfKeyPrefExist(main, "confirmed"));

        // Cleared first so that the wait below passes only when the resend stores a new code.
        SharedPreferencesUtils.clearKeyPref(main, "my_otp");
        click(mainView(R.id.next));
        await(() -> pref("my_otp") != null);

        // Stands in for the consent screen's intent; its action is what identifies it once it has
        // been started.
        Intent consent = new Intent("consent");
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        sms.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        sms.putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent);
        // The SMS broadcast, with a success status and a consent intent, makes the page start that
        // intent for a result.
        main.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("consent", started.getAction());
        // Pausing and resuming around the result matches the activity being covered by the consent
        // screen. The reply "Your code is 1234" fills the code field with "1234".
        controller.pause();
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your code is 1234"));
        controller.resume();
        assertEquals("1234", otp.getText());
        await(() -> view(R.id.SecondView).isShown());

        // The loyalty button on the main screen goes back from the code step, hides it, and
        // empties the phone field.
        click(mainView(R.id.loyalty));
        await(() -> view(R.id.FirstView).isShown());
        assertEquals(View.GONE, view(R.id.SecondView).getVisibility());
        assertEquals("", this.<BiEditTextGray>view(R.id.et_phone_number).getText());

        // Once the app is closed, a later SMS reaches no page.
        controller.pause().stop().destroy();
        // After destroy, the same broadcast starts no activity.
        main.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void cardOfASignedInUserEditsAndLogsOut() throws Exception {
        // The login is stored before the tab opens, so the page starts on the card instead of on
        // the phone form.
        signedIn(0);
        openLoyaltyTab(true);
        await(() -> view(R.id.swipeRefreshLayout).isShown()
                && "Sami Haddad".equals(text(R.id.toolbar_title)));
        // ZXing reads the drawn barcode as CODE_128 holding the card number without the spaces
        // shown in the text.
        Result barcode = decode(((BitmapDrawable) this.<ImageView>view(R.id.barcodeHolder).getDrawable()).getBitmap());
        assertEquals(BarcodeFormat.CODE_128, barcode.getBarcodeFormat());
        assertEquals("2900100200301", barcode.getText());
        assertEquals("1,200", text(R.id.progress_point));
        assertEquals("BLACK 5,000", text(R.id.progress_max));
        assertEquals(5000, this.<ProgressBar>view(R.id.progress).getMax());
        assertEquals("150 AED", text(R.id.balanceWalletValue));
        assertEquals("1,200 points to go", text(R.id.Txtmessage));
        // For user 0 the progress group is shown and the current-points group is hidden, the
        // opposite of user 1.
        assertEquals(View.VISIBLE, view(R.id.progressGroup).getVisibility());
        assertEquals(View.GONE, view(R.id.currentGroup).getVisibility());
        // The card and the toolbar take the same colour, 0xFF1A2B3C.
        assertEquals(0xFF1A2B3C, ((ColorDrawable) view(R.id.cardContainer).getBackground()).getColor());
        assertEquals(0xFF1A2B3C, ((ColorDrawable) mainView(R.id.toolbar).getBackground()).getColor());

        assertEquals(View.VISIBLE, mainView(R.id.logout).getVisibility());
        click(mainView(R.id.edit_Profile));
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), edit.getComponent().getClassName());
        // The edit button opens WebViewActivity with the account edit URL under the current
        // domain, passed in BUNDLE_WEBVIEW_LINK.
        assertEquals(DomainInfo.getInstance().getUrl() + "customer/account/edit", edit.getStringExtra("BUNDLE_WEBVIEW_LINK"));

        click(mainView(R.id.logout));
        assertEquals("\nAre you sure you want to proceed with logout?", Store.latestDialogText());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the logout returns to the phone step, removes confirmed and personal_info,
        // and, while online, loads the logout URL in the hidden dummyWebView.
        await(() -> view(R.id.FirstView).isShown());
        assertFalse(SharedPreferencesUtils.checkIfKeyPrefExist(main, "confirmed"));
        assertFalse(SharedPreferencesUtils.checkIfKeyPrefExist(main, "personal_info"));
        assertEquals(DomainInfo.getInstance().getUrl() + "loyalty/index/logout", shadowOf((android.webkit.WebView) mainView(R.id.dummyWebView)).getLastLoadedUrl());
    }

    @Test
    public void cardFollowsPublicAndProgressBarFlagsAndLogsOutOffline() throws Exception {
        // User 1 is opened offline. The card shows total and current points in place of the
        // progress bar, and the image still arrives from the Picasso handler set up in setUp.
        signedIn(1);
        openLoyaltyTab(false);
        await(() -> view(R.id.swipeRefreshLayout).isShown());
        assertEquals(View.GONE, view(R.id.progressGroup).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.currentGroup).getVisibility());
        assertEquals("2,750", text(R.id.totalPoints));
        assertEquals("800", text(R.id.currentPoints));
        assertEquals("90 SAR", text(R.id.balanceWalletValue));
        await(() -> this.<ImageView>view(R.id.imageView).getDrawable() != null);

        click(mainView(R.id.logout));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> view(R.id.FirstView).isShown());
        assertFalse(SharedPreferencesUtils.checkIfKeyPrefExist(main, "confirmed"));
        // Offline, the logout still clears the stored login but loads no URL in the dummy WebView.
        assertEquals(null, shadowOf((android.webkit.WebView) mainView(R.id.dummyWebView)).getLastLoadedUrl());

        // From the phone step, the apply button opens the loyalty/apply URL under the current
        // domain.
        click(view(R.id.applyForLoyalty));
        Intent apply = shadowOf(main).getNextStartedActivity();
        assertEquals(DomainInfo.getInstance().getUrl() + "loyalty/apply", apply.getStringExtra("BUNDLE_WEBVIEW_LINK"));

        // A new MainActivity from the splash, for user 2, whose card hides all three groups and
        // shows only the preparing message.
        signedIn(2);
        openLoyaltyTab(false);
        await(() -> view(R.id.swipeRefreshLayout).isShown());
        assertEquals(View.GONE, view(R.id.progressGroup).getVisibility());
        assertEquals(View.GONE, view(R.id.currentGroup).getVisibility());
        assertEquals(View.GONE, view(R.id.walletGroup).getVisibility());
        assertEquals("Your card is being prepared", text(R.id.Txtmessage));
    }

    /** A user who signed in earlier, as the sign-in leaves the login stored. */
    private void signedIn(int index) {
        // Stores the same two keys that a sign-in leaves behind: personal_info as the user's JSON
        // and confirmed as true.
        JsonObject user = server.data.getAsJsonArray("users").get(index).getAsJsonObject();
        SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "personal_info", user.toString());
        SharedPreferencesUtils.saveBoolean(RuntimeEnvironment.getApplication(), "confirmed", true);
    }

    /** Starts MainActivity as a first start does, from the splash, and opens the Loyalty tab. */
    private void openLoyaltyTab(boolean online) {
        // Kept in the field so that tests can drive the lifecycle later.
        controller = Store.mainFromSplash();
        main = controller.get();
        if (online) {
            // Tests that pass false skip the connected broadcast, and the offline logout check
            // relies on that.
            main.sendBroadcast(Store.connectivity(true));
        }
        // Index 2 is the Loyalty tab.
        this.<AHBottomNavigation>mainView(R.id.navigation).setCurrentItem(2);
        // Waits until the tab switch has made the Loyalty page current, since the cast below needs
        // it.
        await(() -> main.currentFragment instanceof LoyaltyFragment);
        loyalty = (LoyaltyFragment) main.currentFragment;
    }

    private void sendPhone(String country, String phone) {
        // Takes an ISO name code; "AE" gives country code 971.
        this.<CountryCodePicker>view(R.id.et_country_code).setDefaultCountryUsingNameCode(country);
        type(view(R.id.et_phone_number), phone);
        click(view(R.id.loginButton));
    }

    /** Types into a field the user can reach: laid out, shown and wider than 0 px. */
    private static void type(BiEditTextGray field, String text) {
        // The inner field must be shown and at least 1 px wide, so text is set only once the page
        // has laid it out.
        await(() -> field.et.isShown() && field.et.getWidth() > 0);
        field.et.setText(text);
    }

    /** Pulls the card down from its top, as a finger does. */
    private void pullToRefresh() {
        // Drags from 10 px below the layout's top at its centre. ACTION_MOVE steps go every 50 px
        // from 10 to 560, twelve moves in all, and the finger lifts at 600, a pull of 590 px.
        // Coordinates are in the window because the events go through the activity.
        View swipe = view(R.id.swipeRefreshLayout);
        int[] at = new int[2];
        swipe.getLocationInWindow(at);
        float x = at[0] + swipe.getWidth() / 2f;
        // All events share one timestamp.
        long time = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, at[1] + 10, 0));
        for (int y = 10; y <= 600; y += 50) {
            main.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, at[1] + y, 0));
        }
        main.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, at[1] + 600, 0));
    }

    private JsonObject user() {
        return JsonParser.parseString(pref("personal_info")).getAsJsonObject();
    }

    private static Result decode(Bitmap bitmap) throws Exception {
        // getPixels fills a row-major ARGB array with a stride equal to the width, which is the
        // layout RGBLuminanceSource reads. MultiFormatReader tries every format and throws
        // NotFoundException if none decodes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))));
    }

    private static void closeDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the dismissal and the button's handler before the caller's next wait.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of a view on the Loyalty page, else on the main screen. */
    private String text(int id) {
        // view() returns null for an id that is not on the Loyalty page, and the lookup then falls
        // back to the whole window, for the toolbar title and the next button.
        View view = view(id);
        return text(view != null ? view : main.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String pref(String key) {
        return SharedPreferencesUtils.getString(main, key);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // The unchecked cast fails only where the caller assigns the view to a wrong type.
        return (T) loyalty.getView().findViewById(id);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T mainView(int id) {
        return (T) main.findViewById(id);
    }

    /** Clicks a view once the user can reach it: shown and enabled. */
    private static void click(View view) {
        // Waits until a user could tap the view, because performClick would fire on a hidden or
        // disabled view anyway, then idles so that the click's posted work runs.
        await(() -> view.isShown() && view.isEnabled());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
