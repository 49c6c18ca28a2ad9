/*
 * Checks the two form field views built from layout attributes. For the gray field it covers the
 * input type, length limit, hint, text size and drawables each flag sets, plus live validation and
 * error text. It also covers the white field's narrower set of flags, tap focusing below API 23,
 * and the static email, username and URL validators. Fields are built under the app theme from
 * synthetic attribute sets, and Robolectric's main looper is run by hand where a tap's delayed
 * step matters.
 */
package com.gs.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.textfield.TextInputLayout;
import com.gs.R;
import com.gs.components.edit_text.BiEditTextGray;
import com.gs.components.edit_text.BiEditTextWhite;
import com.gs.utils.Validations;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric supplies the Android framework, resources and main looper on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class FormFieldsTest {

    /**
     * Wrapping the application in AppTheme lets the fields' themed layouts and the Material
     * TextInputLayout inflate.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    /** The attributes as a layout gives them: pairs of attribute and value. */
    private AttributeSet attrs(Object... pairs) {
        org.robolectric.android.AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        // Arguments alternate attribute id and string value, so attrs(R.attr.biHint, "Email") adds
        // one attribute and attrs() adds none.
        for (int i = 0; i < pairs.length; i += 2) builder.addAttribute((Integer) pairs[i], (String) pairs[i + 1]);
        return builder.build();
    }

    private static TextView error(ViewGroup field) {
        // The error label is looked up by id inside the field's own layout.
        return field.findViewById(R.id.error);
    }

    private static int maxLength(EditText et) {
        InputFilter[] filters = et.getFilters();
        // Returns the limit only when the field has exactly one filter and it is a LengthFilter.
        // Anything else gives -1, so an extra filter would fail the length checks.
        return filters.length == 1 && filters[0] instanceof InputFilter.LengthFilter ? ((InputFilter.LengthFilter) filters[0]).getMax() : -1;
    }

    @Test
    public void emailFieldFromLayoutAttributesValidatesAsTheUserTypes() {
        // "20px" is a raw pixel size, and getTextSize reports pixels, so it must read back as 20.
        BiEditTextGray field = new BiEditTextGray(context, attrs(R.attr.biIsEmail, "true", R.attr.biHint, "Email",
                R.attr.biTextSize, "20px", R.attr.biDrawableLeft, "@drawable/ic_bag"));
        EditText et = field.getEditText();
        assertEquals("Email", ((TextInputLayout) field.findViewById(R.id.til)).getHint().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                et.getInputType());
        assertEquals(50, maxLength(et));
        assertEquals(20f, et.getTextSize(), 0.01);
        // Index 0 is the left drawable and index 2 the right, so only biDrawableLeft was applied.
        assertNotNull(et.getCompoundDrawables()[0]);
        assertNull(et.getCompoundDrawables()[2]);

        // An empty field fails with the required message and shows it at once.
        assertFalse(field.isValid());
        assertEquals("* This field is required", error(field).getText().toString());
        assertEquals(View.VISIBLE, error(field).getVisibility());
        // Typing hides the error until isValid runs again, and that call then picks the
        // invalid-email text.
        et.setText("sami@");
        assertEquals(View.INVISIBLE, error(field).getVisibility());
        assertFalse(field.isValid());
        assertEquals("* Invalid email address", error(field).getText().toString());
        et.setText("sami@gs.com");
        assertTrue(field.isValid());
        // getText trims, so the surrounding spaces are dropped.
        et.setText(" sami@gs.com ");
        assertEquals("sami@gs.com", field.getText());
    }

    @Test
    public void belowApi23EveryTapThatIsNoDoubleTapFocusesTheField() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 22 only while the fields are built. The finally block restores it
        // so later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        ViewGroup[] fields;
        try {
            fields = new ViewGroup[]{new BiEditTextGray(context, attrs()), new BiEditTextWhite(context, attrs())};
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        for (ViewGroup field : fields) {
            EditText et = field instanceof BiEditTextGray ? ((BiEditTextGray) field).getEditText() : ((BiEditTextWhite) field).getEditText();
            // A single ACTION_DOWN at the origin, with no second tap after it.
            et.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            // Advancing the main looper 25 ms lets any step the tap posted with a delay run before
            // focus is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            assertTrue(et.hasFocus());
        }
    }

    @Test
    public void otpFieldNeedsFourDigits() {
        BiEditTextGray otp = new BiEditTextGray(context, attrs(R.attr.biIsOtp, "true"));
        // Three digits fail with the four-digit message; exactly four pass.
        otp.setText("123");
        assertFalse(otp.isValid());
        assertEquals("* The code must be 4 digits", error(otp).getText().toString());
        otp.setText("1234");
        assertTrue(otp.isValid());
    }

    @Test
    public void eachFlagSetsItsInputTypeAndLength() {
        // The password flag masks the text and caps it at 4 characters.
        EditText password = new BiEditTextGray(context, attrs(R.attr.biIsPassword, "true")).getEditText();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(4, maxLength(password));
        // The username flag keeps plain text and caps it at 30 characters.
        EditText username = new BiEditTextGray(context, attrs(R.attr.biIsUsername, "true")).getEditText();
        assertEquals(InputType.TYPE_CLASS_TEXT, username.getInputType());
        assertEquals(30, maxLength(username));
        assertEquals(InputType.TYPE_CLASS_NUMBER, new BiEditTextGray(context, attrs(R.attr.biIsNumber, "true")).getEditText().getInputType());
        assertEquals(InputType.TYPE_CLASS_NUMBER, new BiEditTextGray(context, attrs(R.attr.biIsOtp, "true")).getEditText().getInputType());
        assertEquals(InputType.TYPE_CLASS_PHONE, new BiEditTextGray(context, attrs(R.attr.biIsPhone, "true")).getEditText().getInputType());
        EditText multiline = new BiEditTextGray(context, attrs(R.attr.biIsMultiline, "true")).getEditText();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, multiline.getInputType());
        assertEquals(200, maxLength(multiline));
        // A field with no flag keeps plain text input.
        assertEquals(InputType.TYPE_CLASS_TEXT, new BiEditTextGray(context, attrs()).getEditText().getInputType());
        // The first flag in order wins: email before password.
        assertEquals(50, maxLength(new BiEditTextGray(context, attrs(R.attr.biIsPassword, "true", R.attr.biIsEmail, "true")).getEditText()));

        // The white field reads only the email, password, username and phone flags.
        BiEditTextWhite white = new BiEditTextWhite(context, attrs(R.attr.biIsPhone, "true", R.attr.biHint, "Phone",
                R.attr.biDrawableRight, "@drawable/ic_bag"));
        // The phone flag still applies on the white field, and its hint and right drawable come
        // from the same attribute names as on the gray field.
        assertEquals(InputType.TYPE_CLASS_PHONE, white.getEditText().getInputType());
        assertEquals("Phone", ((TextInputLayout) white.findViewById(R.id.til)).getHint().toString());
        assertNotNull(white.getEditText().getCompoundDrawables()[2]);
        assertEquals(50, maxLength(new BiEditTextWhite(context, attrs(R.attr.biIsEmail, "true")).getEditText()));
        assertEquals(4, maxLength(new BiEditTextWhite(context, attrs(R.attr.biIsPassword, "true")).getEditText()));
        assertEquals(30, maxLength(new BiEditTextWhite(context, attrs(R.attr.biIsUsername, "true")).getEditText()));
        assertEquals(InputType.TYPE_CLASS_TEXT, new BiEditTextWhite(context, attrs(R.attr.biIsOtp, "true")).getEditText().getInputType());
        // showError prefixes "* ", so "Wrong" shows as "* Wrong".
        white.showError("Wrong");
        assertEquals("* Wrong", error(white).getText().toString());
        // Typing hides the error again, as it does on the gray field.
        white.setText("5");
        assertEquals(View.INVISIBLE, error(white).getVisibility());
    }

    @Test
    public void staticValidators() {
        // Where both classes have a static validator, both are checked on the same inputs.
        assertTrue(BiEditTextGray.isEmailValid("sami@gs.com") && Validations.isEmailValid("sami@gs.com"));
        assertFalse(BiEditTextGray.isEmailValid("sami@") || Validations.isEmailValid("sami gs.com"));
        assertTrue(BiEditTextGray.isUserNameValid("a_b1") && Validations.isUserNameValid("Ab__"));
        // A username must start with a letter: a leading underscore or digit fails, and so does an
        // empty string.
        assertFalse(BiEditTextGray.isUserNameValid("_ab") || Validations.isUserNameValid("1ab") || Validations.isUserNameValid(""));
        // http and https pass, with .com, .org and .io domains and with or without a path.
        assertTrue(Validations.isValidUrl("https://shop.gs.com") && Validations.isValidUrl("http://gs.org") && Validations.isValidUrl("https://gs.io")
                && Validations.isValidUrl("https://gs.com/x"));
        // The ftp scheme fails even with an otherwise valid host.
        assertFalse(Validations.isValidUrl("ftp://gs.com"));
    }
}
