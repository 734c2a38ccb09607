/*
 * Builds and shows a one-button alert straight from the given context; callers get no result back.
 */
package com.syvonix.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a titled message with an OK button that closes it.
 */
public class AlertDialogManager {

    public static void showAlertDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
