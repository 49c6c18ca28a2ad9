/*
 * Makes every activity that extends BaseActivity ignore the system font size: attachBaseContext
 * swaps in a context whose configuration has fontScale 1.0, so sp units render like dp.
 * adjustFontScale applies the same override to a Configuration it is given and to the base
 * context's resources.
 */
package com.gs.ui.Activities;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.gs.utils.Methods;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("deprecation")
    public void adjustFontScale(Configuration configuration) {
        configuration.fontScale = 1.0f;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // With fontScale 1.0, scaledDensity equals density, so at density 2.75 text of 16sp
        // becomes 44px.
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

    /**
     * Works on a copy of the configuration, so the caller's resources stay untouched. When the
     * version gate is not met, the original context is returned and the system font scale still
     * applies.
     */
    public static Context getCorrectContext(Context context) {
        Resources resources = context.getResources();
        Configuration cloned = new Configuration(resources.getConfiguration());
        cloned.fontScale = 1.0f;
        if (Methods.isAtLeastVersion(VERSION_CODES.JELLY_BEAN_MR1)) {
            cloned.setLocale(Locale.getDefault());
            return context.createConfigurationContext(cloned);
        }
        return context;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(getCorrectContext(newBase));
    }
}
