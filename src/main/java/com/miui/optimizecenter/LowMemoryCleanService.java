/*
 * Service that handles a low-storage request by either warning the user or scanning and cleaning,
 * then stopping itself. onStartCommand accepts two actions and passes the level extra to
 * handleLevel: level 2 shows a dialog, level 3 starts a scan, and any other value stops the
 * service. ScanCallback collects items flagged for deletion into cleanGroup and calls startClean
 * when the scan finishes or is canceled. When cleaning finishes, or when there is nothing to
 * clean, checkStorageSpace may open DeepCleanActivity and then stops the service. The scanning
 * flag keeps a repeated request from starting a second scan.
 */
package com.miui.optimizecenter;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.view.WindowManager;

import com.miui.optimizecenter.deepclean.DeepCleanActivity;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;

import clean.CleanService;

import java.util.ArrayList;
import java.util.List;

import app.scan.ScanListener;
import app.scan.ScanListenerAdapter;
import app.scan.ScanManager;
import app.scan.ScanRangeSet;

import miuix.appcompat.app.AlertDialog;

import app.util.DataSettingsHelper;
import app.util.IntentUtils;

import format.FileSizeFormatter;

public class LowMemoryCleanService extends Service {
    /**
     * Rebuilt for each scan in startScan; ScanCallback adds to it and startClean reads it.
     */
    private BaseGroupModel cleanGroup;
    private clean.CleanCallback cleanCallback = new CleanCallback();
    private ScanListener scanCallback = new ScanCallback();
    /**
     * True from startScan until startClean runs, whether the scan finished or was canceled.
     */
    private boolean scanning = false;
    private int scanTaskId = -1;

    private class CleanCallback extends clean.CleanCallback {
        @Override
        public void onCleanFinished(List list) {
            Log.i("CleanupService", "onCleanFinished");
            super.onCleanFinished(list);
            checkStorageSpace();
        }

        @Override
        public void onItemCleaned(BaseAppUselessModel model) {
            Log.i("CleanupService", "cleaned models " + model.getName() + " packageName :" + model.getPackageName());
        }
    }

    private class ScanCallback extends ScanListenerAdapter {
        @Override
        public void onTargetScan(int taskId, String path, BaseAppUselessModel model) {
            // Results that arrive while no group exists are dropped; of the rest, only models
            // flagged isAdviseDel are kept.
            if (cleanGroup == null) {
                return;
            } else if (model.isAdviseDel()) {
                cleanGroup.addChild(model);
            }
        }

        @Override
        public void onScanCanceled() {
            Log.i("CleanupService", "onScanCanceled");
            // A canceled scan still cleans whatever was collected up to that point.
            startClean();
        }

        @Override
        public void onScanFinished() {
            Log.i("CleanupService", "onScanFinished");
            startClean();
        }

        @Override
        public void onScanStarted() {
            Log.i("CleanupService", "onScanStarted");
        }
    }

    private void checkStorageSpace() {
        DataSettingsHelper.StorageInfo si = DataSettingsHelper.getStorageInfo(Environment.getDataDirectory().getPath());
        long availableSize = si.availableSize;
        long totalSize = si.totalSize;
        Log.i("CleanupService", "storage total size :" + FileSizeFormatter.format(this, totalSize) + " availableSize :" + FileSizeFormatter.format(this, availableSize));
        // The threshold is the smaller of 1E8 and 1% of the total, in the units getStorageInfo
        // reports. Example: a total of 5E9 gives 5E7, which is below 1E8, so the page opens when
        // available space is under 5E7; a total of 5E10 gives 5E8, so 1E8 applies.
        if (availableSize < Math.min(1E8, totalSize * 0.01)) {
            openDeepCleanPage();
        }
        // Stops the service whether or not the page was opened.
        finishService();
    }

    private void startClean() {
        scanning = false;
        // An empty group skips cleaning but still checks storage, so this path also ends in
        // stopSelf.
        if (cleanGroup == null || cleanGroup.getSize() <= 0l) {
            Log.i("CleanupService", "nothing to clean quit");
            checkStorageSpace();
            return;
        }

        List<BaseAppUselessModel> cleanModels = new ArrayList<BaseAppUselessModel>();
        // Copied into a new list, so the cleaner does not work on the group's own child
        // collection.
        cleanModels.addAll(cleanGroup.getChilds());
        Log.i("CleanupService", "start clean");
        CleanService.getInstance(this).clean(cleanModels, cleanCallback);
    }

    private void showLowMemoryDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialog_Theme_DayNight);
        dialogBuilder.setTitle(R.string.low_memory_tip_title);
        dialogBuilder.setMessage(R.string.low_memory_tip_content);
        // With a null listener this button only dismisses the dialog, and the dismiss listener
        // then calls finishService.
        dialogBuilder.setPositiveButton(R.string.low_memory_tip_second_btn, null);
        dialogBuilder.setNegativeButton(R.string.low_memory_tip_first_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openDeepCleanPage();
            }
        });
        // Not cancelable, so the back key does not close it; the two buttons do.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishService();
            }
        });
        final AlertDialog dialog = dialogBuilder.create();
        // A service has no activity window, so the dialog is given an explicit window type, chosen
        // by SDK level.
        if (Build.VERSION.SDK_INT >= 26) {
            dialog.getWindow().setType(2038);
        } else {
            dialog.getWindow().setType(2003);
        }
        try {
            dialog.show();
            // Posted to the decor view so the attribute change runs after show has attached the
            // window; isShowing skips it if the dialog was already dismissed.
            dialog.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (dialog.isShowing()) {
                        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();

                        if (Build.VERSION.SDK_INT >= 28) {
                            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
                        }

                        dialog.getWindow().setAttributes(layoutParams);
                    }
                }
            });
        } catch (Exception e) {
            Log.e("CleanupService", "showLowMemoryWarningDialog error", e);
        }
    }

    private void openDeepCleanPage() {
        Intent intent = new Intent(this, DeepCleanActivity.class);
        intent.putExtra("enter_homepage_way", "low_memory_clean");
        // The same page is opened from the dialog's negative button and from checkStorageSpace.
        intent.putExtra("level", 3);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentUtils.startActivitySafely(this, intent);
    }

    private void handleLevel(int level) {
        if (level == 2) {
            showLowMemoryDialog();
        } else if (level == 3) {
            startScan();
        } else {
            stopSelf();
        }
    }

    public void startScan() {
        if (!scanning) {
            cleanGroup = new BaseGroupModel();
            ScanRangeSet scanRangeSet = new ScanRangeSet();
            // Key 2 is registered with both the ADVANCED and the COMMON range; keys 1 and 8 get
            // one range each.
            scanRangeSet.addRange(1, ScanRangeSet.ScanRange.SCAN_RANGE_COMMON);
            scanRangeSet.addRange(8, ScanRangeSet.ScanRange.SCAN_RANGE_ADVANCED);
            scanRangeSet.addRange(2, ScanRangeSet.ScanRange.SCAN_RANGE_ADVANCED);
            scanRangeSet.addRange(2, ScanRangeSet.ScanRange.SCAN_RANGE_COMMON);
            // Set before the task starts so that a repeated level 3 request is ignored until
            // startClean resets the flag.
            scanning = true;
            scanTaskId = ScanManager.getInstance(this).startTask(scanRangeSet, scanCallback);
            Log.i("CleanupService", "Service start scanning");
        } else {
            Log.i("CleanupService", "Service is scanning ... pass");
        }
    }

    public void finishService() {
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.miui.cleaner.action.START_LOW_MEMORY_CLEAN".equals(action) ||
                    "miui.intent.action.LOW_MEMORY_GARBAGE_DEEPCLEAN".equals(action)) {
                // A missing level defaults to 0, which handleLevel treats as a stop.
                int level = intent.getIntExtra("level", 0);
                handleLevel(level);
            } else {
                stopSelf();
            }
        } else {
            stopSelf();
        }
        // The system does not restart the service after its process is killed; a new start intent
        // is needed.
        return Service.START_NOT_STICKY;
    }
}
