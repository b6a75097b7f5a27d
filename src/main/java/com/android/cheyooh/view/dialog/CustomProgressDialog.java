/*
 * Creates a ProgressDialog, sets its title, message, indeterminate mode and cancelable flag, and
 * shows it in one call.
 */
package com.android.cheyooh.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog shown at once, in the app's dialog style.
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
    }

    /**
     * The dialog is already showing when it is returned; the caller keeps it in order to dismiss
     * it later.
     */
    public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
            boolean indeterminate, boolean cancelable) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
