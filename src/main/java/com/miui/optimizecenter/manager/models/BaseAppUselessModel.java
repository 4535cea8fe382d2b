/*
 * Base model for one scanned cleanup item: a list of file paths plus display text, size, check
 * state and a link to an optional parent group. Paths are gathered with addFiles and trimmed with
 * removeFiles, and clear deletes each one from disk recursively, recording every attempted path.
 * The file-list mutators and clear are synchronized on the instance, and the list getters return
 * copies. removeFromParent detaches the item from its BaseGroupModel and can climb upward,
 * removing groups it leaves empty.
 */
package com.miui.optimizecenter.manager.models;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.LogUtils;

@Keep
public class BaseAppUselessModel {

    /**
     * Shared by every subclass, so ids are unique across all models in this process and follow
     * construction order, starting at 0.
     */
    private static AtomicInteger sIdAtomicInteger = new AtomicInteger();
    private static final String TAG = "BaseAppUselessModel";
    private String appName;
    private String cleanTips;
    private boolean defaultChecked;
    /**
     * Filled by deleteFile with each path it tried to delete, whether or not the delete succeeded.
     */
    protected List<String> deletedFileList;
    private String desc;
    private String extraContent;
    /**
     * May hold duplicates and nulls, since addFiles appends without checks; clear skips null
     * entries.
     */
    protected List<String> fileList;
    private int groupPosition;
    private int id = sIdAtomicInteger.getAndIncrement();
    private boolean isAdviseDel;
    private boolean isSupportWhiteList = false;
    protected boolean isChecked;
    private long lastModify;
    private String name;
    private String packageName;
    private BaseGroupModel parent;
    private String path;
    private int position;
    public static final String PKG_EMPTY_FOLDER = "pkg_empty_folder";
    private int scanType;
    /**
     * Protected so BaseGroupModel can keep it as the running total of its children's sizes.
     */
    protected long size;

    public BaseAppUselessModel() {
        this.fileList = new ArrayList();
        this.deletedFileList = new ArrayList();
    }

    /**
     * Works depth first: a directory's children are deleted before the directory, so it is empty
     * when its own delete runs. listFiles returns null on an I/O error, and then only the entry
     * itself is tried.
     */
    private void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File child : listFiles) {
                    deleteFile(child);
                }
            }
        }
        String absolutePath = file.getAbsolutePath();
        // The path is recorded before the delete attempt, so failed deletes also appear in
        // deletedFileList; a failure is only logged.
        this.deletedFileList.add(absolutePath);
        Log.i(TAG, "file.can write " + file.canWrite() + " ， path ： " + absolutePath);
        if (!file.delete()) {
            LogUtils.debug(TAG, "deleteFile fail , path: " + absolutePath + " , canWrite : " + file.canWrite());
        }
    }

    public synchronized void addFiles(String... paths) {
        for (String path : paths) {
            this.fileList.add(path);
        }
    }

    /**
     * Deletes every listed path from disk and appends to deletedFileList; fileList itself is left
     * unchanged.
     */
    public synchronized void clear(Context context) {
        // Groups own no files of their own; BaseGroupModel overrides clear to delegate to its
        // children, so this guard stops a group subclass from reaching the file loop through
        // super.
        if (this instanceof BaseGroupModel) {
            throw new IllegalStateException("do not call this method from " + getClass());
        }
        Log.i(TAG, "deleteFile： ");
        for (String path : this.fileList) {
            if (path != null) {
                deleteFile(new File(path));
            }
        }
    }

    public String getAppName() {
        return this.appName;
    }

    public String getCleanTips() {
        return this.cleanTips;
    }

    public List<String> getDeletedFileList() {
        return new ArrayList(this.deletedFileList);
    }

    public String getDesc() {
        return this.desc;
    }

    public String getExtraContent() {
        return this.extraContent;
    }

    /**
     * A copy, so callers can't change the list outside the synchronized mutators.
     */
    public List<String> getFileList() {
        return new ArrayList(this.fileList);
    }

    public int getFilesCount() {
        return this.fileList.size();
    }

    public int getGroupPosition() {
        return this.groupPosition;
    }

    public int getId() {
        return this.id;
    }

    public long getLastModify() {
        return this.lastModify;
    }

    /**
     * Wildcard default; ApkModel and VideoModel return specific types.
     */
    public String getMimeType() {
        return "*/*";
    }

    public String getName() {
        return this.name;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public BaseGroupModel getParent() {
        return this.parent;
    }

    public String getPath() {
        return this.path;
    }

    public int getPosition() {
        return this.position;
    }

    public int getScanType() {
        return this.scanType;
    }

    public long getSize() {
        return this.size;
    }

    public boolean isAdviseDel() {
        return this.isAdviseDel;
    }

    /**
     * BaseGroupModel overrides this to derive the value from its children instead of this field.
     */
    public boolean isChecked() {
        return this.isChecked;
    }

    public boolean isDefaultChecked() {
        return this.defaultChecked;
    }

    /**
     * An item with no paths left has nothing to delete. For example, after removeFiles takes out
     * its last path, this returns true.
     */
    public boolean isInvalid() {
        return this.fileList.size() == 0;
    }

    public boolean isSupportWhiteList() {
        return this.isSupportWhiteList;
    }

    /**
     * List.remove drops only the first equal entry, so a path added twice needs two removals;
     * paths not in the list are ignored.
     */
    public synchronized void removeFiles(String... paths) {
        for (String path : paths) {
            this.fileList.remove(path);
        }
    }

    public void removeFromParent() {
        removeFromParent(true);
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCleanTips(String cleanTips) {
        this.cleanTips = cleanTips;
    }

    public void setDefaultChecked(boolean defaultChecked) {
        this.defaultChecked = defaultChecked;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExtraContent(String extraContent) {
        this.extraContent = extraContent;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public void setIsAdviseDel(boolean isAdviseDel) {
        this.isAdviseDel = isAdviseDel;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setIsSupportWhiteList(boolean isSupportWhiteList) {
        this.isSupportWhiteList = isSupportWhiteList;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setParent(BaseGroupModel baseGroupModel) {
        this.parent = baseGroupModel;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setScanType(int scanType) {
        this.scanType = scanType;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * On a group, isChecked is derived from the children and setIsChecked pushes the flag down. So
     * toggling a partly checked group checks every child, and toggling a fully checked group
     * unchecks them all.
     */
    public void toogle() {
        setIsChecked(!isChecked());
    }

    /**
     * The parent removes this item without its own empty check, then this method decides whether
     * to climb. For example, with a root group holding group A, which holds only this item, the
     * item leaves A, A is now empty, and A removes itself from the root.
     */
    public void removeFromParent(boolean removeEmptyParent) {
        BaseGroupModel parent = getParent();
        if (parent != null) {
            parent.removeChild(this);
            if (removeEmptyParent && parent.isEmpty()) {
                parent.removeFromParent(removeEmptyParent);
            }
        }
    }

    public synchronized void addFiles(Collection<String> collection) {
        this.fileList.addAll(collection);
    }

    /**
     * Not synchronized itself; each path takes the lock separately through the varargs overload,
     * so other threads may run between paths. A null collection does nothing.
     */
    public void removeFiles(Collection<String> collection) {
        if (collection != null) {
            for (String path : collection) {
                removeFiles(path);
            }
        }
    }
}
