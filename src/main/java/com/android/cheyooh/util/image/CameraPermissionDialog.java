/*
 * Builds an alert telling the user that the camera permission is off. It offers Cancel and a
 * button that opens this app's system details page, where permissions can be changed. The
 * constructor both builds and shows the alert; show() supplies the standard message.
 */
package com.android.cheyooh.util.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.android.cheyooh.R;

/**
 * Tells the user that the camera permission is off and offers the app's settings page.
 */
public class CameraPermissionDialog {

    private final AlertDialog mDialog;

    /** Builds and shows the prompt with the given message. */
    public CameraPermissionDialog(final Activity activity, String message) {
        mDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.tip)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.camera_permission_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package uri names this app, so the settings screen opens on its own
                        // entry; FLAG_ACTIVITY_NEW_TASK starts it as a separate task.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                })
                .create();
        // Showing a dialog on a finishing activity fails, so in that case the dialog is built but
        // never shown.
        if (!activity.isFinishing()) {
            mDialog.show();
        }
    }

    public static CameraPermissionDialog show(Activity activity) {
        return new CameraPermissionDialog(activity, activity.getString(R.string.camera_permission_off));
    }
}
