/*
 * Builds and shows an AlertDialog in one call and maps its three ways of closing onto the two
 * listener callbacks. The listener may be null, in which case the dialog still shows and closes
 * but reports nothing.
 */
package com.miui.optimizecenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import miuix.appcompat.app.AlertDialog;

/**
 * A two-button confirm dialog. The positive button confirms; the negative button, back and a tap
 * outside cancel.
 */
public final class ConfirmDialogHelper {

    public interface ConfirmDialogListener {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    private ConfirmDialogHelper() {
    }

    public static Dialog showConfirmDialog(Activity activity, String title, String message,
                                           String negativeText, String positiveText,
                                           final ConfirmDialogListener listener) {
        // A one-element array, because the click listeners are created before the dialog exists.
        // It is filled right after create(), so the listeners can reach the built dialog when they
        // run.
        final Dialog[] shown = new Dialog[1];
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            // The object passed on is the built AlertDialog, not the
                            // DialogInterface argument.
                            listener.onCancel(shown[0]);
                        }
                    }
                })
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onConfirm(shown[0]);
                        }
                    }
                })
                .create();
        shown[0] = dialog;
        // Back and tap-outside close the dialog without a button click, so they reach onCancel
        // through this listener instead.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancel(shown[0]);
                }
            }
        });
        dialog.show();
        // Returned already showing, so the caller can dismiss it later.
        return dialog;
    }
}
