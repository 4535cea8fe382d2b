/*
 * Pairs a fixed JunkType with a mutable scan status that starts at STATUS_SCANNING; nothing here
 * moves the status on, it is set from outside.
 */
package model;

import app.clean.JunkType;

import com.miui.optimizecenter.manager.models.BaseGroupModel;

/**
 * One junk category of the main screen (cache, ads, APKs, residuals, memory). Status 0 while its
 * scan types still run, 1 once JunkScanListener reported the type finished.
 */
public class CategoryModel extends BaseGroupModel {
    public static final int STATUS_SCANNING = 0;
    public static final int STATUS_FINISHED = 1;

    private final JunkType type;
    private int status = STATUS_SCANNING;

    public CategoryModel(JunkType type) {
        this.type = type;
    }

    public JunkType getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any int is stored; isFinished is true only for STATUS_FINISHED.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isFinished() {
        return status == STATUS_FINISHED;
    }
}
