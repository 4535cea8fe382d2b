/*
 * Checks and requests storage permissions for an activity and shows a dialog that leads to system
 * settings. requestPermissions stores the callback, then either reports success at once or asks
 * the system with request code 100. The activity must pass the system's answer on to
 * onRequestPermissionsResult, which calls that stored callback. The dialog field holds the one
 * dialog built by showPermissionDialog, and both of its buttons dismiss it through dismissDialog.
 */
package app.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

import miuix.appcompat.app.AlertDialog;

import util.ActivityUtils;
import com.miui.optimizecenter.R;

public class StoragePermissionHelper {
    /**
     * Set by showPermissionDialog; dismissDialog sets it back to null only when it was showing.
     */
    private AlertDialog dialog;
    /**
     * Set by requestPermissions and read in onRequestPermissionsResult without a null check, so
     * requestPermissions must be called first.
     */
    private PermissionCallback callback;

    public interface PermissionCallback {
        void onResult(boolean allGranted);
    }

    public static final String[] STORAGE_PERMISSIONS = new String[]{
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    private void dismissDialog() {
        Dialog current = this.dialog;
        if (current != null && current.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    private void openAppSettings(Context context) {
        Intent intent;
        // Android 11+ needs the all-files access screen, older versions use the app details screen
        if (Build.VERSION.SDK_INT >= 30) {
            intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
        } else {
            intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        }
        // The package URI points either settings screen at this app's own entry.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // If the launch fails, for example because no activity handles the action, the error is
        // only logged.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSettingsClicked(Activity activity, View view) {
        dismissDialog();
        openAppSettings(activity);
    }

    private void onExitClicked(Activity activity, View view) {
        dismissDialog();
        activity.finish();
    }

    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        this.callback = callback;
        // When every permission is already held, the callback runs at once and no system request
        // is made.
        if (!hasPermissions(activity, permissions)) {
            // 100 is the request code checked in onRequestPermissionsResult
            ActivityCompat.requestPermissions(activity, permissions, 100);
        } else {
            callback.onResult(true);
        }
    }

    public boolean hasPermissions(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();

        for (String permission : permissions) {
            // A permission counts as missing unless both checks return 0 (granted).
            if (ContextCompat.checkSelfPermission(activity, permission) != 0 || PermissionChecker.checkSelfPermission(activity, permission) != 0) {
                missing.add(permission);
            }
        }
        // An empty permissions array has nothing missing, so it gives true.
        return (missing.size() == 0);
    }

    public boolean hasStoragePermission(Activity activity) {
        // On API 30 and above, all-files access is enough by itself; otherwise the runtime read
        // and write permissions decide.
        if (Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager()) {
            return true;
        }
        return hasPermissions(activity, STORAGE_PERMISSIONS);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored, and the callback is not called.
        if (100 != requestCode) {
            return;
        }

        boolean denied = false;
        // -1 is the denied value; one denial makes the result false, while an empty grantResults
        // array reports success.
        for (int grantResult : grantResults) {
            if (grantResult == -1) {
                denied = true;
                break;
            }
        }

        callback.onResult(!denied);
    }

    public void showPermissionDialog(Activity activity) {
        Dialog current = this.dialog;
        // A new dialog is built only when none is showing, so repeated calls do not stack dialogs.
        if (current == null || !current.isShowing()) {
            if (!ActivityUtils.isActivityValid(activity)) {
                return;
            }
            // Any exception while building or showing the dialog is ignored.
            try {
                this.dialog = new AlertDialog.Builder(activity).create();
                // A touch outside the dialog does not close it, so it stays until a button is
                // pressed or the dialog is cancelled another way.
                this.dialog.setCanceledOnTouchOutside(false);
                View inflate = LayoutInflater.from(activity).inflate(R.layout.uibase_storage_permission_dialog, null);
                // Both buttons dismiss the dialog first; one then opens the settings screen and
                // the other finishes the activity.
                inflate.findViewById(2131427529).setOnClickListener(v -> this.onSettingsClicked(activity, v));
                inflate.findViewById(2131427530).setOnClickListener(v -> this.onExitClicked(activity, v));
                this.dialog.setView(inflate);
                this.dialog.show();
            } catch (Exception e) {
            }
        }
    }
}
