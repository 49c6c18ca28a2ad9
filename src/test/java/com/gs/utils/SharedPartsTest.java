/*
 * Checks two shared pieces under Robolectric. The network broadcast receiver must pass one
 * connectivity flag per broadcast to its callback. The UIDialogs helpers must build dialogs that
 * can't be cancelled, add a neutral third button when one is given, and give a progress dialog
 * whose message shows only when it is non-empty.
 */
package com.gs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.gs.Store;
import com.gs.R;
import com.gs.forceupdate.UIDialogs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SharedPartsTest {

    /**
     * AppCompat's AlertDialog needs an AppCompat theme, so the application context is wrapped in
     * AppTheme before any dialog is built.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void networkStateReceiverReportsConnectivity() {
        List<Boolean> reports = new ArrayList<>();
        NetworkStateReceiver receiver = new NetworkStateReceiver(reports::add);
        receiver.onReceive(context, Store.connectivity(true));
        receiver.onReceive(context, Store.connectivity(false));
        // Flags arrive in broadcast order, one per onReceive.
        assertEquals(List.of(true, false), reports);
    }

    @Test
    public void dialogsStayUpAndProgressMessageShowsOnlyWhenGiven() {
        UIDialogs.showDialog(context, "Update", "Please update", "Update", null, "Leave", null, true);
        // ShadowDialog.getLatestDialog gives the most recently shown dialog, so each check reads
        // the one just built.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        UIDialogs.showDialog(context, "Update", "New version", "Update", null, "Leave", null, "Continue", null, true);
        AlertDialog three = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(three.getButton(DialogInterface.BUTTON_NEUTRAL));
        assertEquals("Continue", three.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertFalse(shadowOf(three).isCancelable());

        AlertDialog progress = UIDialogs.getProgressDialog(context, "Sending code");
        progress.show();
        TextView text = progress.findViewById(R.id.loadingText);
        assertEquals("Sending code", text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());
        // An empty message makes the label INVISIBLE rather than GONE, so it keeps its space in
        // the layout.
        AlertDialog silent = UIDialogs.getProgressDialog(context, "");
        silent.show();
        assertEquals(View.INVISIBLE, silent.findViewById(R.id.loadingText).getVisibility());
        assertFalse(shadowOf(silent).isCancelable());
    }
}
