/*
 * Loads three typefaces from the app's assets once, when the class is first used; two use fixed
 * asset paths, and one reads its path from a string resource.
 */
package com.gs.config;

import android.graphics.Typeface;

import com.gs.App;
import com.gs.R;

public class Fonts {

    public final static Typeface LIGHT = Typeface.createFromAsset(App.getContext().getAssets(), "fonts/GOTHAM-LIGHT.TTF");
    public final static Typeface HELVETICA_BOLD = Typeface.createFromAsset(App.getContext().getAssets(), App.getContext().getString(R.string.font_helvetica_bold));
    public final static Typeface BOOK_ITALIC = Typeface.createFromAsset(App.getContext().getAssets(), "fonts/GOTHAM-BOOKITALIC.OTF");

}
