/*
 * Shows delete-confirmation dialogs and forwards the user's answer to one stored ConfirmCallback.
 * Each show call replaces that field, and the dialog listeners read it only when the user answers.
 * A dialog that is still open therefore reports to the callback of the latest show call. The
 * constructor, cancel and release do nothing.
 */
package com.miui.optimizecenter.deepclean;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.miui.optimizecenter.deepclean.installedapp.InstalledAppsActivity;
import com.miui.optimizecenter.similarimage.ImageDeleteConfirmDialog;

import miuix.appcompat.app.AlertDialog;

import app.cleanup.AppDeleteDialog;
import com.miui.optimizecenter.R;

public class DeepCleanConfirmHelper {
    private ConfirmCallback callback;

    /**
     * onCancel fires only from the generic dialog; the image dialog's listener handles
     * confirmation alone.
     */
    public interface ConfirmCallback {
        void onCancel();

        void onConfirm(boolean removeCloudImage);
    }

    public DeepCleanConfirmHelper(Context context) {
    }

    /**
     * Ignores the dialog and does nothing when no callback is stored.
     */
    private void onDialogConfirm(AlertDialog dialog, boolean removeCloudImage) {
        ConfirmCallback confirmCallback = this.callback;
        if (confirmCallback != null) {
            confirmCallback.onConfirm(removeCloudImage);
        }
    }

    public void cancel() {
    }

    public void release() {
    }

    /**
     * When the activity is null or finishing, nothing is shown and the previous callback stays.
     * From InstalledAppsActivity the cancel button gets the uninstall-specific label; from any
     * other activity it gets the generic one.
     */
    public void showConfirmDialog(Activity activity, String title, String summary, ConfirmCallback callback2) {
        if (activity != null && !activity.isFinishing()) {
            this.callback = callback2;
            Resources res = activity.getResources();
            String cancelText = res.getString(R.string.deepclean_confirm_cancel);
            if (activity instanceof InstalledAppsActivity) {
                cancelText = res.getString(R.string.deepclean_confirm_cancel_uninstall);
            }
            AppDeleteDialog.newInstance(activity, title, summary, res.getString(R.string.deepclean_confirm_delete), cancelText, new AppDeleteDialog.DialogCallback() {

                @Override // app.cleanup.AppDeleteDialog.DialogCallback
                public void onConfirm(AlertDialog dialog) {
                    // This dialog always reports removeCloudImage as false.
                    if (DeepCleanConfirmHelper.this.callback != null) {
                        DeepCleanConfirmHelper.this.callback.onConfirm(false);
                    }
                }

                @Override // app.cleanup.AppDeleteDialog.DialogCallback
                public void onCancel(AlertDialog dialog) {
                    if (DeepCleanConfirmHelper.this.callback != null) {
                        DeepCleanConfirmHelper.this.callback.onCancel();
                    }
                }
            });
        }
    }

    /**
     * removeCloudImage is passed through from the image dialog unchanged.
     */
    public void showImageConfirmDialog(Activity activity, int count, ConfirmCallback callback2) {
        // Stored before showing, so the confirm lambda finds it through onDialogConfirm.
        this.callback = callback2;
        ImageDeleteConfirmDialog.show(activity, count, (dialog, removeCloudImage) -> onDialogConfirm(dialog, removeCloudImage));
    }
}
