/*
 * Builds and shows a TextDialog with a title, a message and two buttons, and routes each button to
 * one method of OnButtonClickListener. Button 1 is cancel and button 2 is confirm.
 */
package com.android.cheyooh.view.dialog;

import android.content.Context;
import android.view.View;

/**
 * Two-button prompt about push messages; each button dismisses the dialog and reports itself.
 */
public class PushDialog {

    public interface OnButtonClickListener {
        void onConfirmClick();

        void onCancelClick();
    }

    /**
     * Returns the dialog, which is already showing; a null listener just makes both buttons close
     * it.
     */
    public static TextDialog showDialog(Context context, String title, String content, String confirm,
            String cancel, final OnButtonClickListener listener) {
        final TextDialog dialog = new TextDialog(context);
        dialog.showTitle(title).setContent(content);
        dialog.showButton1(cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Supplying a listener replaces TextDialog's default dismiss, so each button has
                // to dismiss the dialog itself before reporting.
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancelClick();
                }
            }
        });
        dialog.showButton2(confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirmClick();
                }
            }
        });
        dialog.show();
        return dialog;
    }
}
