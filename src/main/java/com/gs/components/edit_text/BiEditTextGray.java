/*
 * Builds a compound text field from the view_bi_et_gray layout, which supplies a TextInputLayout,
 * the input field and an error TextView. XML attributes pick the hint, text size, side icons and
 * one input mode with its length cap. A text watcher hides the error once non-blank text appears.
 * isValid shows the error for blank input, a badly formed email or an OTP of the wrong length.
 * Below API level M, a touch listener consumes DOWN and MOVE events and refocuses the field after
 * 25 ms, forcing the soft keyboard open. A nested edit text variant blocks the selection action
 * mode, long clicks and suggestions.
 */
package com.gs.components.edit_text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;
import com.gs.App;
import com.gs.R;
import com.gs.config.Fonts;
import com.gs.utils.Methods;

import java.util.regex.Pattern;

/**
 * Custom EditText
 */

public class BiEditTextGray extends RelativeLayout {
    /**
     * Exact length validOTP requires. OTP input gets no length filter, so a 5-digit entry can be
     * typed and is then rejected by isValid.
     */
    private int OtpLength = 4;

    private TextInputLayout til;
    /**
     * Public, so callers can also reach the field directly; getEditText returns this same object.
     */
    public DrawableClickableEditText et;
    private TextView txError;
    /**
     * Mode flags are read once in init; later, only isEmail and isOTP are consulted, by isValid.
     */
    private boolean isEmail;
    private boolean isNumber;
    /**
     * Used only by the pre-M touch handler to raise the soft keyboard.
     */
    private InputMethodManager imm;
    private boolean isPassword;
    private boolean isUsername;
    private boolean isPhone;
    private boolean isMultiline;
    private boolean isOTP;

    public BiEditTextGray(Context context) {
        super(context);
        init(context, null);
    }

    public BiEditTextGray(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BiEditTextGray(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BiEditText, 0, 0);
        // The default 16 is in raw pixels, and setTextSize below uses COMPLEX_UNIT_PX, so an unset
        // size gives 16 px rather than 16 sp.
        int textSize = array.getDimensionPixelSize(R.styleable.BiEditText_biTextSize, 16);
        String hint = array.getString(R.styleable.BiEditText_biHint);
        Drawable drawableLeft = array.getDrawable(R.styleable.BiEditText_biDrawableLeft);
        Drawable drawableRight = array.getDrawable(R.styleable.BiEditText_biDrawableRight);
        isEmail = array.getBoolean(R.styleable.BiEditText_biIsEmail, false);
        isNumber = array.getBoolean(R.styleable.BiEditText_biIsNumber, false);
        isOTP = array.getBoolean(R.styleable.BiEditText_biIsOtp, false);
        isPassword = array.getBoolean(R.styleable.BiEditText_biIsPassword, false);
        isUsername = array.getBoolean(R.styleable.BiEditText_biIsUsername, false);
        isPhone = array.getBoolean(R.styleable.BiEditText_biIsPhone, false);
        isMultiline = array.getBoolean(R.styleable.BiEditText_biIsMultiline, false);

        // The TypedArray must not be used after recycle, which is why every attribute is copied
        // into locals or fields above.
        array.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the XML root's layout params are not applied; addView later
        // attaches it with this container's default params.
        View view = inflater.inflate(R.layout.view_bi_et_gray, null);
        til = view.findViewById(R.id.til);
        til.setHintAnimationEnabled(true);
        til.bringToFront();
        et = view.findViewById(R.id.et);
        txError = view.findViewById(R.id.error);
        // Icons keep their intrinsic size. The explicit padding of 3 dp left, 8 top, 0 right and
        // 16 bottom is applied only when neither icon is given.
        if (drawableLeft != null && drawableRight != null)
            et.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, drawableRight, null);
        else if (drawableLeft != null)
            et.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
        else if (drawableRight != null)
            et.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
        else {
            int leftPadding = Methods.convertDpToPixel(3f);
            int rightPadding = Methods.convertDpToPixel(0f);
            int topPadding = Methods.convertDpToPixel(8f);
            int bottomPadding = Methods.convertDpToPixel(16f);
            et.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        }

        // One shared filter slot, and setFilters replaces any filters from the layout with this
        // single cap. The branches are tested in order and the first true flag wins, so isEmail
        // together with isPassword yields an unmasked email field. Number, OTP and phone modes set
        // no cap.
        InputFilter[] fArray = new InputFilter[1];
        if (isEmail) {
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            fArray[0] = new InputFilter.LengthFilter(context.getResources().getInteger(R.integer.email_max_length));
            et.setFilters(fArray);
        } else if (isPassword) {
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // Masks the typed characters on top of the password input type.
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
            fArray[0] = new InputFilter.LengthFilter(context.getResources().getInteger(R.integer.password_max_length));
            et.setFilters(fArray);
        } else if (isUsername) {
            fArray[0] = new InputFilter.LengthFilter(context.getResources().getInteger(R.integer.username_max_length));
            et.setFilters(fArray);
            et.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (isNumber || isOTP)
            et.setInputType(InputType.TYPE_CLASS_NUMBER);
        else if (isPhone)
            et.setInputType(InputType.TYPE_CLASS_PHONE);
        else if (isMultiline) {
            fArray[0] = new InputFilter.LengthFilter(context.getResources().getInteger(R.integer.bio_max_length));
            et.setFilters(fArray);
            // The multi-line flag lets Enter insert line breaks; the text is capped at
            // bio_max_length.
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }
        else
            et.setInputType(InputType.TYPE_CLASS_TEXT);

        til.setHint(hint);
        et.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        addView(view);

        // Passes this container so the watcher can call hideError on it.
        et.addTextChangedListener(new TextChangeListener(this));

        // Installed only below API level M; on M and above the field keeps its default touch
        // handling.
        if (!Methods.isAboveOrEqualAPILvl(Build.VERSION_CODES.M)) {
            final long[] click = new long[1];
            click[0] = 0;
            et.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returning true for DOWN and MOVE consumes them, so the field's own handling
                    // of those events does not run; any other action returns false and passes
                    // through.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        long time = System.currentTimeMillis();
                        // click[0] holds the time of an earlier recorded DOWN, or 0 when none is
                        // recorded. A DOWN at 1020 after one recorded at 1000 is 20 ms apart,
                        // which is under 30, so it takes this branch. Any other DOWN records
                        // its time, or clears an earlier record, and refocuses.
                        if ((click[0] != 0) && (time - click[0] < 30)) {
                            et.setSelected(false);
                            // new Handler() binds to the calling thread's looper, the UI thread
                            // during touch dispatch, so the runnable runs there after 25 ms.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    et.setSelected(true);
                                    et.requestFocusFromTouch();
                                    // SHOW_FORCED keeps the keyboard shown after focus is retaken.
                                    imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
                                }
                            }, 25);
                            return true;
                        } else {
                            if (click[0] == 0) {
                                click[0] = time;
                            } else {
                                click[0] = 0;
                            }
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    et.requestFocusFromTouch();
                                    et.requestFocusFromTouch();
                                    imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
                                }
                            }, 25);
                            return true;
                        }
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        et.setSelected(false);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                et.setSelected(true);
                                et.requestFocusFromTouch();
                                et.requestFocusFromTouch();
                                imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
                            }
                        }, 25);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    public void setHint(String hint) {
        til.setHint(hint);
    }

    public static boolean isEmailValid(String email) {
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        return emailPattern.matcher(email).matches();
    }

    /**
     * Requires a leading letter, then an optional underscore and any run of letters, digits or
     * underscores. "ab_1" and "a__b" pass; "_ab" and "1ab" fail. The pattern is compiled on every
     * call.
     */
    public static boolean isUserNameValid(String username) {
        Pattern usernamePattern = Pattern.compile("^[A-Za-z]_?[A-Za-z0-9_]*$", Pattern.CASE_INSENSITIVE);
        return usernamePattern.matcher(username).matches();
    }

    /**
     * Tests blankness on the trimmed text, then email format or OTP length on the untrimmed text;
     * other modes pass once non-blank. Each failure shows its message and returns false. Success
     * does not hide an error itself; the watcher does that as text is typed.
     */
    public boolean isValid() {
        String s = et.getText().toString();
        if (s.trim().length() == 0) {
            showError(App.getContext().getString(R.string.error_field_is_required));
            return false;
        } else {
            if (isEmail) {
                if (!isEmailValid(s)) {
                    showError(App.getContext().getString(R.string.error_invalid_email));
                    return false;
                }
            } else if (isOTP && !validOTP(s)) {
                showError(App.getContext().getString(R.string.error_invalid_otp));
                return false;
            }
            return true;
        }
    }

    private boolean validOTP(String s) {
        return s.length() == OtpLength;
    }

    /**
     * A whole-string match against Patterns.PHONE. isValid does not apply it, so phone fields pass
     * validation on any non-blank text.
     */
    public boolean validCellPhone(String number) {
        return Patterns.PHONE.matcher(number).matches();
    }

    public void showError(String msg) {
        // Prefixes "* ", so the message "Required" shows as "* Required".
        txError.setText(String.format("* %s", msg));
        txError.setVisibility(VISIBLE);
    }

    public void hideError() {
        // INVISIBLE keeps the error's space in the layout, so showing and hiding it does not shift
        // neighbouring views.
        txError.setVisibility(INVISIBLE);
    }

    public void setTypeface(Typeface typeface) {
        // The error line always uses Fonts.BOOK_ITALIC; only the hint layout and the field take
        // the given typeface.
        txError.setTypeface(Fonts.BOOK_ITALIC);
        til.setTypeface(typeface);
        et.setTypeface(typeface);
    }

    @Override
    public void setEnabled(boolean enable) {
        til.setEnabled(enable);
        et.setEnabled(enable);
    }

    public class TextChangeListener implements TextWatcher {
        /**
         * The owning widget, whose hideError is called; it shadows the outer field of the same
         * name.
         */
        private BiEditTextGray et;

        public TextChangeListener(BiEditTextGray et) {
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Whitespace-only input leaves a shown error in place, matching isValid's blank test
            // on trimmed text.
            if (s.toString().trim().length() > 0) {
                et.hideError();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public void setText(String s) {
        et.setText(s);
    }

    /**
     * Accepts styled text, such as the result of Html.fromHtml, keeping its spans.
     */
    public void setText(Spanned html) {
        et.setText(html);
    }

    /**
     * Trimmed, so "  abc " reads back as "abc", while isValid checks the untrimmed text.
     */
    public String getText() {
        return et.getText().toString().trim();
    }

    public EditText getEditText() {
        return et;
    }

    /**
     * Non-static inner edit text that suppresses the text-selection action mode, long clicks and
     * spelling suggestions.
     */
    public class NoMenuEditText extends AppCompatEditText {
        private final Context mContext;

        public NoMenuEditText(Context context) {
            super(context);
            mContext = context;
            init();
        }

        public NoMenuEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
            mContext = context;
            init();
        }

        public NoMenuEditText(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            mContext = context;
            init();
        }

        private void init() {
            // The interceptor's onCreateActionMode returns false, which cancels the selection
            // action mode before its menu appears.
            setCustomSelectionActionModeCallback(new ActionModeCallbackInterceptor());
            setLongClickable(false);
        }

        boolean canPaste() {
            return false;
        }

        @Override
        public boolean isSuggestionsEnabled() {
            return false;
        }

        /**
         * Because onCreateActionMode returns false, the mode is never started and the remaining
         * callbacks are not reached.
         */
        private class ActionModeCallbackInterceptor implements ActionMode.Callback {
            @SuppressWarnings("unused")
            private final String TAG = NoMenuEditText.class.getSimpleName();

            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }
        }
    }
}
