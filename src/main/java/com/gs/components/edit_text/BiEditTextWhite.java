/*
 * Builds a text field from the view_bi_et_white layout: a TextInputLayout, the input field and an
 * error TextView. XML attributes choose the hint, pixel text size, side icons and one of an email,
 * password, username, phone or plain text mode. A text watcher hides the error once non-blank text
 * appears, and showError and hideError toggle it explicitly. Below API level M, a touch listener
 * consumes DOWN and MOVE events and refocuses the field after 25 ms.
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
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.gs.R;
import com.gs.config.Fonts;
import com.gs.utils.Methods;

import java.lang.reflect.Field;

/**
 * Custom EditText
 */

public class BiEditTextWhite extends RelativeLayout {
    private TextInputLayout til;
    private DrawableClickableEditText et;
    private TextView txError;

    public BiEditTextWhite(Context context) {
        super(context);
        init(context, null);
    }

    public BiEditTextWhite(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BiEditTextWhite(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads all attributes before recycling the array, then configures the inflated field,
     * attaches it, and adds the watcher and the pre-M touch handler.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BiEditText, 0, 0);
        // The default 16 is raw pixels, applied with COMPLEX_UNIT_PX, so an unset size gives 16
        // px.
        int textSize = array.getDimensionPixelSize(R.styleable.BiEditText_biTextSize, 16);
        String hint = array.getString(R.styleable.BiEditText_biHint);
        Drawable drawableLeft = array.getDrawable(R.styleable.BiEditText_biDrawableLeft);
        Drawable drawableRight = array.getDrawable(R.styleable.BiEditText_biDrawableRight);
        boolean isEmail = array.getBoolean(R.styleable.BiEditText_biIsEmail, false);
        boolean isPassword = array.getBoolean(R.styleable.BiEditText_biIsPassword, false);
        boolean isUsername = array.getBoolean(R.styleable.BiEditText_biIsUsername, false);
        boolean isPhone = array.getBoolean(R.styleable.BiEditText_biIsPhone, false);

        array.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the XML root's layout params are ignored; addView attaches
        // it with default params.
        View view = inflater.inflate(R.layout.view_bi_et_white, null);
        til = view.findViewById(R.id.til);
        et = view.findViewById(R.id.et);
        txError = view.findViewById(R.id.error);
        // The explicit padding of 3 dp left, 8 top, 0 right and 16 bottom is applied only when no
        // icon is given.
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

        // The first true flag wins, in the order email, password, username, phone. setFilters
        // replaces the layout's filters with one length cap, and phone and plain text get no cap.
        InputFilter[] fArray = new InputFilter[1];
        if (isEmail) {
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            fArray[0] = new InputFilter.LengthFilter(context.getResources().getInteger(R.integer.email_max_length));
            et.setFilters(fArray);
        } else if (isPassword) {
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
            fArray[0] = new InputFilter.LengthFilter(context.getResources().getInteger(R.integer.password_max_length));
            et.setFilters(fArray);
        } else if (isUsername) {
            fArray[0] = new InputFilter.LengthFilter(context.getResources().getInteger(R.integer.username_max_length));
            et.setFilters(fArray);
            et.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (isPhone)
            et.setInputType(InputType.TYPE_CLASS_PHONE);
        else
            et.setInputType(InputType.TYPE_CLASS_TEXT);

        til.setHint(hint);
        et.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        addView(view);

        // Hides the error once the field holds non-blank text.
        et.addTextChangedListener(new TextChangeListener(this));

        // Only below API level M; newer devices keep the default touch behaviour.
        if (!Methods.isAboveOrEqualAPILvl(Build.VERSION_CODES.M)) {
            final long[] click = new long[1];
            click[0] = 0;
            et.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // DOWN and MOVE return true and so bypass the field's own touch handling;
                    // other actions pass through.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        long time = System.currentTimeMillis();
                        // A DOWN 10 ms after one recorded at 1990, so at 2000, is under 30 ms
                        // apart and takes this branch. It toggles the selected state and
                        // refocuses, without touching the record or raising the keyboard.
                        if ((click[0] != 0) && (time - click[0] < 30)) {
                            et.setSelected(false);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    et.setSelected(true);
                                    et.requestFocusFromTouch();
                                }
                            }, 25);
                            return true;
                        } else {
                            // A DOWN with no record records its time, a slower one clears the
                            // record, and either refocuses after 25 ms.
                            if (click[0] == 0) {
                                click[0] = time;
                            } else {
                                click[0] = 0;
                            }
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    et.requestFocusFromTouch();
                                    et.requestFocusFromTouch();
                                }
                            }, 25);
                            return true;
                        }
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        // Each MOVE clears the selected state and restores it with focus 25 ms
                        // later.
                        et.setSelected(false);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                et.setSelected(true);
                                et.requestFocusFromTouch();
                                et.requestFocusFromTouch();
                            }
                        }, 25);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    private void setInsertionDisabled() {
        try {
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editorObject = editorField.get(this);

            Class editorClass = Class.forName("android.widget.Editor");
            Field mInsertionControllerEnabledField = editorClass.getDeclaredField("mInsertionControllerEnabled");
            mInsertionControllerEnabledField.setAccessible(true);
            mInsertionControllerEnabledField.set(editorObject, false);
        } catch (Exception ignored) {
            // ignore exception here
        }
    }

    public void showError(String msg) {
        // Prefixes "* " to the message and makes the error line visible.
        txError.setText(String.format("* %s", msg));
        txError.setVisibility(VISIBLE);
    }

    public void hideError() {
        // INVISIBLE keeps the error's space in the layout, so hiding it does not shift the views
        // below.
        txError.setVisibility(INVISIBLE);
    }

    public void setTypeface(Typeface typeface) {
        // The error line always uses Fonts.BOOK_ITALIC; only the hint layout and the field take
        // the given typeface.
        txError.setTypeface(Fonts.BOOK_ITALIC);
        til.setTypeface(typeface);
        et.setTypeface(typeface);
    }

    public class TextChangeListener implements TextWatcher {
        private BiEditTextWhite et;

        public TextChangeListener(BiEditTextWhite et) {
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Whitespace-only text leaves a shown error in place.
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
     * Returns the text trimmed at both ends.
     */
    public String getText() {
        return et.getText().toString().trim();
    }

    public EditText getEditText() {
        // Exposes the inner field, including for adding further listeners.
        return et;
    }
}
