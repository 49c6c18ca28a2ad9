/*
 * Static helpers that build and show AlertDialogs. Every message dialog ends in the ten-argument
 * showDialog, which adds a title, a message and positive, negative or neutral buttons only when
 * their text is non-null. The error-dialog overloads fill in resource strings for the title and
 * for a single close button. getProgressDialog builds a separate, uncancelable dialog from a
 * custom layout and returns it without showing it.
 */
package com.gs.forceupdate;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gs.R;

public class UIDialogs {

    /**
     * Two-button form; it passes a null text and listener for the neutral button, so no neutral
     * button is added.
     */
    public static void showDialog (Context context, String title, String msg, String textPostive, DialogInterface.OnClickListener clickPositive, String textNegative, DialogInterface.OnClickListener clickNegative, boolean isCancelable){
        showDialog(context, title, msg, textPostive, clickPositive, textNegative, clickNegative, null, null, isCancelable);
    }

    public static void showDialog (Context context, String title, String msg, String textPostive, DialogInterface.OnClickListener clickPositive, String textNegative, DialogInterface.OnClickListener clickNegative, String textCenter, DialogInterface.OnClickListener clickCenter, boolean isCancelable){
        // Any exception raised while building or showing the dialog is caught and dropped, so the
        // caller gets neither an error nor a dialog.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            if (title!=null)
                builder.setTitle(title);
            if (msg!=null)
                builder.setMessage(msg);

            // A button's listener may be null; that button then only closes the dialog.
            if (textPostive!=null)
                builder.setPositiveButton(textPostive, clickPositive);
            if (textNegative!=null)
                builder.setNegativeButton(textNegative, clickNegative);
            if (textCenter!=null)
                builder.setNeutralButton(textCenter, clickCenter);


            // The builder flag is overridden below: the created dialog is always made uncancelable
            // and cannot be closed by an outside touch, whatever isCancelable says.
            builder.setCancelable(isCancelable);
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
        }
    }




    /**
     * Information dialog with a single close button and no click action.
     */
    public static void showDialog(Context context, String title, String msg) {
        showErrorDialog(context, title, msg, context.getString(R.string.close), null);
    }

    /**
     * Uses the attention string as the title. The overload below passes a null title, so its
     * dialog has none.
     */
    public static void showErrorDialog(Context context, String message) {
        showErrorDialog(context, context.getString(R.string.attention), message, context.getString(R.string.close), null);
    }

    public static void showErrorDialog(Context context, String message, DialogInterface.OnClickListener clickListener) {
        showErrorDialog(context,null, message, context.getString(R.string.close), clickListener);
    }

    public static void showErrorDialog(Context context, String title, String message, DialogInterface.OnClickListener onClickListener) {
        showErrorDialog(context, title, message, context.getString(R.string.close), onClickListener);
    }

    /**
     * Every error overload ends here with one positive button and isCancelable set to true, though
     * showDialog still makes the dialog uncancelable.
     */
    public static void showErrorDialog(Context context, String title, String message, String btnText, DialogInterface.OnClickListener onClickListener) {
        showDialog(context, title, message, btnText, onClickListener, null, null, true);
    }

    public static AlertDialog getProgressDialog(Context context, String loadingMessage) {

        // The CustomDialog style applies to this builder only.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomDialog);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.progress_dialog, null);

        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        TextView textView = view.findViewById(R.id.loadingText);
        // A null message leaves the text as inflated. An empty message hides the text view but
        // keeps its space, since INVISIBLE is used rather than GONE.
        if (loadingMessage != null) {
            textView.setText(loadingMessage);
            textView.setVisibility(loadingMessage.isEmpty() ? View.INVISIBLE : View.VISIBLE);

        }
        // SRC_IN keeps the spinner's shape and replaces its colour with white.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        builder.setView(view);
        builder.setCancelable(false);
        return builder.create();
    }

    public static AlertDialog getProgressDialog(Context context){
        return getProgressDialog(context,null);
    }

}
