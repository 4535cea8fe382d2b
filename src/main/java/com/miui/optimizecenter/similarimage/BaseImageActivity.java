/*
 * Base activity for the image screens. It registers with the shared ImageScanTaskManager on create
 * and unregisters on destroy, so subclasses get scan callbacks, which do nothing by default here.
 * It also keeps a single progress dialog that showProgressDialog creates or reuses and
 * hideProgressDialog dismisses.
 */
package com.miui.optimizecenter.similarimage;

import dialog.ProgressDialog;

import android.os.Bundle;

import com.miui.optimizecenter.common.base.BaseActivity;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.engine.scan.ImageScanListener;
import com.miui.optimizecenter.similarimage.engine.scan.ImageScanTaskManager;

import java.util.List;

public class BaseImageActivity extends BaseActivity implements ImageScanListener {
    protected ProgressDialog mProgressDialog;

    /**
     * Dismisses the dialog and then runs the action. The field is cleared only when no action is
     * given, so after a dismiss with an action the next show reuses the same dialog. Exceptions
     * are swallowed.
     */
    protected void hideProgressDialog(Runnable runnable) {
        if (this.mProgressDialog != null) {
            try {
                this.mProgressDialog.dismissThen(runnable);
                if (runnable == null) {
                    this.mProgressDialog = null;
                }
            } catch (Exception e) {
            }
        }
    }

    protected boolean needChangePadding() {
        return false;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered after super.onCreate and removed after super.onDestroy, which brackets the
        // activity's lifetime.
        ImageScanTaskManager.getInstance(this).registerImageScanListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageScanTaskManager.getInstance(this).unRegisterImageScanListener(this);
    }

    /**
     * Creates the dialog on first use with the given message; later calls only replace the message
     * before showing it. Exceptions are ignored.
     */
    protected void showProgressDialog(int res) {
        try {
            if (this.mProgressDialog == null) {
                this.mProgressDialog = ProgressDialog.create(this, null, getResources().getString(res), true, false);
            } else {
                this.mProgressDialog.setMessage(getString(res));
            }
            this.mProgressDialog.show();
        } catch (Exception e) {
        }
    }

    public void onTargetScan(int target, List<ImageModel> groupList) {
    }

    public void onScanFinished() {
    }

    public void onStartScan() {
    }

    public void onTypedScanFinished(int target) {
    }
}
