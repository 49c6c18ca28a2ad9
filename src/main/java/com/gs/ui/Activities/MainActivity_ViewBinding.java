/*
 * Connects MainActivity to its layout. The constructor finds each view by id inside the decor view
 * or a given root, stores it in the activity's fields, and routes clicks on logout, edit profile,
 * next and loyalty to onViewClicked. unbind reverses this by nulling the fields and detaching the
 * four listeners, and it may run at most once per instance.
 */
package com.gs.ui.Activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gs.R;

@SuppressWarnings("unchecked")
public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null target marks the binding as already released.
     */
    private MainActivity target;

    /**
     * The four clickable views are kept here, apart from the activity's fields, so unbind can
     * still remove their listeners after those fields are nulled.
     */
    private View viewLogout;

    private View viewEditProfile;

    private View viewNext;

    private View viewLoyalty;

    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        target.preloaderGr = Utils.findRequiredViewAsType(source, R.id.preloaderGr, "field 'preloaderGr'", RelativeLayout.class);
        // findRequiredView throws IllegalStateException when the id is missing from the layout,
        // naming the quoted field and method. castView throws when the view has another type.
        view = Utils.findRequiredView(source, R.id.logout, "field 'logout' and method 'onViewClicked'");
        target.logout = Utils.castView(view, R.id.logout, "field 'logout'", ImageView.class);
        viewLogout = view;
        // DebouncingOnClickListener collapses taps that arrive in quick succession on any bound
        // view, so a rapid second tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_Profile, "field 'edit' and method 'onViewClicked'");
        target.edit = Utils.castView(view, R.id.edit_Profile, "field 'edit'", ImageView.class);
        viewEditProfile = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onViewClicked'");
        target.next = Utils.castView(view, R.id.next, "field 'next'", TextView.class);
        viewNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.loyalty, "field 'loyalty' and method 'onViewClicked'");
        target.loyalty = Utils.castView(view, R.id.loyalty, "field 'loyalty'", TextView.class);
        viewLoyalty = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // shadow and dummyWebView have no click handling, so unbind only nulls them.
        target.shadow = Utils.findRequiredView(source, R.id.shadow, "field 'shadow'");
        target.dummyWebView = Utils.findRequiredViewAsType(source, R.id.dummyWebView, "field 'dummyWebView'", WebView.class);
    }

    @Override
    public void unbind() {
        // The target is read and nulled first, so a second call finds null and throws.
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.preloaderGr = null;
        target.logout = null;
        target.edit = null;
        target.next = null;
        target.loyalty = null;
        target.shadow = null;
        target.dummyWebView = null;

        viewLogout.setOnClickListener(null);
        viewLogout = null;
        viewEditProfile.setOnClickListener(null);
        viewEditProfile = null;
        viewNext.setOnClickListener(null);
        viewNext = null;
        viewLoyalty.setOnClickListener(null);
        viewLoyalty = null;
    }
}
