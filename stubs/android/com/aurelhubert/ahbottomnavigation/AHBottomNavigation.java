/*
 * Stand-in for the AHBottomNavigation library's bar (com.aurelhubert:ahbottomnavigation), whose
 * AndroidX build is not served: a row of tabs with titles, icons, colours, the current item, the
 * tab-selected listener and notification badges. Only the members the app calls.
 */
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AHBottomNavigation extends LinearLayout {

    public enum TitleState { ALWAYS_SHOW }

    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final List<TextView> titles = new ArrayList<>();
    private final List<TextView> badges = new ArrayList<>();
    private OnTabSelectedListener listener;
    private int currentItem = 0;
    private int accentColor;
    private int inactiveColor;
    private float activeTextSize = 12;
    private float inactiveTextSize = 12;
    private long notificationAnimationDuration;

    public AHBottomNavigation(Context context) {
        super(context);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds a tab; the item colour tints its icon.
     */
    void addItem(CharSequence title, Drawable icon, int color) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        TextView badge = new TextView(getContext());
        badge.setVisibility(GONE);
        TextView label = new TextView(getContext());
        label.setText(title);
        label.setGravity(Gravity.CENTER);
        if (icon != null) {
            icon = icon.mutate();
            icon.setTint(color);
        }
        label.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        tab.addView(badge);
        tab.addView(label);
        final int position = titles.size();
        tab.setOnClickListener(v -> setCurrentItem(position));
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        titles.add(label);
        badges.add(badge);
        updateItems();
    }

    public void setTitleState(TitleState titleState) {
        // Titles always show in this stand-in.
    }

    public void setTitleTypeface(Typeface typeface) {
        for (TextView title : titles) title.setTypeface(typeface);
    }

    public void setTitleTextSizeInSp(float activeSize, float inactiveSize) {
        activeTextSize = activeSize;
        inactiveTextSize = inactiveSize;
        updateItems();
    }

    public void setAccentColor(int color) {
        accentColor = color;
        updateItems();
    }

    public void setInactiveColor(int color) {
        inactiveColor = color;
        updateItems();
    }

    public void setTranslucentNavigationEnabled(boolean enabled) {
        // No system navigation bar to draw under in this stand-in.
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects a tab and tells the listener, with wasSelected true when it was already the current
     * one.
     */
    public void setCurrentItem(int position) {
        boolean wasSelected = position == currentItem;
        currentItem = position;
        updateItems();
        if (listener != null) listener.onTabSelected(position, wasSelected);
    }

    /**
     * An empty title hides the badge of that tab.
     */
    public void setNotification(String title, int position) {
        TextView badge = badges.get(position);
        badge.setText(title);
        badge.setBackgroundColor(accentColor);
        if (title == null || title.isEmpty()) {
            badge.setVisibility(GONE);
        } else {
            badge.setAlpha(0f);
            badge.setVisibility(VISIBLE);
            badge.animate().alpha(1f).setDuration(notificationAnimationDuration);
        }
    }

    public void setNotificationAnimationDuration(long duration) {
        notificationAnimationDuration = duration;
    }

    /**
     * withAnimation is ignored here and the bar goes GONE, giving up its layout space at once; the
     * library instead slides the bar down out of view, animated when asked.
     */
    public void hideBottomNavigation(boolean withAnimation) {
        setVisibility(GONE);
    }

    /**
     * Likewise this only makes the bar VISIBLE again, with no slide back in.
     */
    public void restoreBottomNavigation(boolean withAnimation) {
        setVisibility(VISIBLE);
    }

    private void updateItems() {
        for (int i = 0; i < titles.size(); i++) {
            boolean selected = i == currentItem;
            titles.get(i).setTextColor(selected ? accentColor : inactiveColor);
            titles.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? activeTextSize : inactiveTextSize);
        }
    }
}
