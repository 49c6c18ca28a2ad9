/*
 * An AppCompatEditText that adds no behavior of its own; its three constructors pass straight to
 * the superclass, so it can be built in code, from layout attributes, or with a default style.
 */
package com.gs.components.edit_text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The text field inside BiEditTextGray and BiEditTextWhite.
 */
public class DrawableClickableEditText extends AppCompatEditText {

    public DrawableClickableEditText(Context context) {
        super(context);
    }

    /**
     * This two-argument form is the one Android calls when inflating the view from a layout.
     */
    public DrawableClickableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableClickableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
