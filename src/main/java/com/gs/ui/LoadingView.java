/*
 * Shows either a loading state or an error panel, with a message, an image and a retry button, by
 * switching children of a ViewSwitcher inside one inflated layout. Every constructor calls init,
 * and every setter depends on the child views that init looks up. Visibility of the whole view, of
 * the retry button and of the image is controlled separately.
 */
package com.gs.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.gs.R;

public class LoadingView extends FrameLayout {

    private Button btn_retry;
    private TextView txt_error;
    private ViewSwitcher viewSwitcher;
    private LoadingListener listerner = null;

    private ImageView img_error;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflates loading_view into this frame and caches its children; if an id were missing from
     * the layout, that field would stay null.
     */
    private void init() {
        inflate(getContext(), R.layout.loading_view, this);
        viewSwitcher = findViewById(R.id.llviewSwitcher);
        btn_retry = findViewById(R.id.btn_retry);
        txt_error = findViewById(R.id.txt_error);
        img_error = findViewById(R.id.img_error);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // INVISIBLE keeps the view's layout space, unlike the GONE used for the retry button and
        // the image.
        setVisibility(View.INVISIBLE);
    }

    public void setLoading(boolean isLoading) {
        // true shows child 0 and false shows child 1, following the children's order in the
        // ViewSwitcher.
        viewSwitcher.setDisplayedChild(isLoading ? 0 : 1);
    }

    /**
     * Replaces any earlier click handler on the retry button. With a null listener the button
     * stays clickable but does nothing. The parameter is captured, and the listerner field is left
     * untouched.
     */
    public void setListener(final LoadingListener listener) {
        btn_retry.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onRefreshButtonClicked();
            }
        });
    }

    public void setButtonText(String string) {
        btn_retry.setText(string);
    }

    public void setButtonText(int resId) {
        btn_retry.setText(resId);
    }

    public void setMessageText(String string) {
        txt_error.setText(string);
    }

    public void setMessageText(int stringRes) {
        txt_error.setText(stringRes);
    }

    public void hideRetryButton() {
        btn_retry.setVisibility(GONE);
    }

    public void showRetryButton() {
        btn_retry.setVisibility(VISIBLE);
    }

    /**
     * Applies the state, the message and the retry listener in that order in a single call.
     */
    public void set(boolean isLoading, String text, LoadingListener listener) {
        setLoading(isLoading);
        setMessageText(text);
        setListener(listener);
    }

    public void setErrorImage(int resImage) {
        img_error.setImageResource(resImage);
    }

    /**
     * Exposes the image view so callers can change it beyond what these setters offer.
     */
    public ImageView getErrorImage() {
        return img_error;
    }

    public void showErrorImage() {
        img_error.setVisibility(VISIBLE);
    }

    public void hideErrorImage() {
        img_error.setVisibility(GONE);
    }

    public Button getButton() {
        return btn_retry;
    }

    public interface LoadingListener {
        void onRefreshButtonClicked();
    }
}
