/*
 * Deletes a given set of images on whatever thread runs it, in batches of at most fifty. For each
 * batch it may first ask the gallery package to delete cloud copies. It then removes the cached
 * thumbnail and SIFT files recorded on each model and deletes the matching MediaStore rows while
 * holding the shared image-file lock. Finally it reports each item to the listener. A listener set
 * before run hears the start, every item and then the finish, in that order.
 */
package com.miui.optimizecenter.similarimage.engine.clean;

import theme.DarkModeChecker;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.miui.optimizecenter.similarimage.CloudImageUtils;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.engine.ImageFileLock;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.IntentUtils;

/**
 * 图片清理任务
 * 接受传入的待删除图片，然后执行删除操作
 *
 */
public class ImageCleanTask implements Runnable {
    /**
     * 每次批量删除最多的图片数量
     */
    private static final int MAX_BATCH_DELETE_COUNT = 50;

    /**
     * Both delete intents are limited to this package through setPackage, so only that app can
     * receive them.
     */
    private static final String PKG_NAME_GALLERY = "com.miui.gallery";

    private Context mContext;
    /**
     * Filled with addAll in the constructor, so later changes to the caller's list do not alter
     * what gets deleted.
     */
    private List<ImageModel> mToBeCleandImages = new ArrayList<>();

    private ImageCleanListener mCleanListener;

    //是否同时删除云端备份
    private boolean mIsDeleteCloudImage;

    /**
     * 图片清理任务
     *
     * @param context               上下文
     * @param toBeCleanedImages     待删除的图片
     * @param isDeleteCloudImage    是否同时删除云端备份
     */
    public ImageCleanTask(Context context, List<ImageModel> toBeCleanedImages, boolean isDeleteCloudImage) {
        // Only the elements are copied here; the ImageModel objects are the caller's own.
        this.mToBeCleandImages.addAll(toBeCleanedImages);
        this.mIsDeleteCloudImage = isDeleteCloudImage;
        this.mContext = context;
    }

    /**
     * 设置图片删除监听接口
     *
     * @param cleanListener 图片删除监听接口
     */
    public void setCleanListener(ImageCleanListener cleanListener) {
        this.mCleanListener = cleanListener;
    }

    /**
     * Builds the path list and a SHA-1 list that lines up with it index by index, using the image
     * file on disk, before sending delete requests to the gallery package.
     */
    private void deleteCloudImages(String[] paths) {
        ArrayList<String> pathList = new ArrayList<String>();
        ArrayList<String> shaList = new ArrayList<String>();
        for (int i = 0; i < paths.length; i++) {
            pathList.add(paths[i]);
            File f = new File(paths[i]);
            String sha1 = CloudImageUtils.getSha1(f);
            shaList.add(sha1);
        }
        // When DarkModeChecker.isEnabled() is true, only the path-based request is sent; otherwise
        // a SHA-1 request goes first and a path request follows.
        if (DarkModeChecker.isEnabled()) {
            Intent intent = new Intent("com.miui.gallery.intent.action.DELETE_IMAGE_BY_PATH");
            intent.putStringArrayListExtra("image-path-list", pathList);
            intent.setPackage(PKG_NAME_GALLERY);
            IntentUtils.send(mContext, intent);
        } else {
            Intent intent1 = new Intent("com.miui.gallery.intent.action.DELETE_IMAGE_BY_SHA1");
            intent1.putStringArrayListExtra("image-sha1-list", shaList);
            intent1.setPackage(PKG_NAME_GALLERY);
            IntentUtils.send(mContext, intent1);

            Intent intent2 = new Intent("com.miui.gallery.intent.action.DELETE_IMAGE_BY_PATH");
            intent2.putStringArrayListExtra("image-path-list", pathList);
            intent2.setPackage(PKG_NAME_GALLERY);
            IntentUtils.send(mContext, intent2);
        }
    }

    private boolean deleteImages(String[] paths) {
        // One placeholder per path, for example three paths give "_data in (?, ?, ?)": the loop
        // adds "?, " twice and the last "?)" closes it. The callers only pass non-empty batches.
        String sql = "_data in (";
        for (int i = 0; i < paths.length - 1; i++) {
            sql += "?, ";
        }
        sql = sql + "?)";
        // Holds the same lock that ImageScanTask.updateImageCache takes, so MediaStore rows are
        // not deleted while scan results are being turned into models.
        synchronized (ImageFileLock.sImageFileLock) {
            int deleteCount = mContext.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, sql, paths);
            // True only if every path matched exactly one deleted row.
            return (deleteCount == paths.length);
        }
    }

    /**
     * Runs the whole clean, invoked from run. onCleanStart and onCleanFinished wrap all batches,
     * even when the list is empty.
     */
    private void startClean() {
        if (mCleanListener != null) {
            mCleanListener.onCleanStart();
        }

        // Collects models until a batch is full. For example, 120 images produce batches of 50, 50
        // and 20.
        List<ImageModel> pendingDelete = new ArrayList<ImageModel>();
        for (ImageModel model : this.mToBeCleandImages) {
            pendingDelete.add(model);
            // The batch is cleared after use so the next fifty start fresh; the same list object
            // is reused.
            if (pendingDelete.size() >= MAX_BATCH_DELETE_COUNT) {
                batchDeleteImages(pendingDelete);
                pendingDelete.clear();
            }
        }
        // Flushes the remainder that did not fill a last batch of fifty.
        if (pendingDelete.size() > 0) {
            batchDeleteImages(pendingDelete);
        }

        if (mCleanListener != null) {
            mCleanListener.onCleanFinished();
        }
    }

    /**
     * Cloud deletion, cache-file deletion and MediaStore deletion happen in that order, all from
     * the same path array.
     */
    public void batchDeleteImages(List<ImageModel> toBecleandImages) {
        String[] paths = new String[toBecleandImages.size()];

        for (int i = 0; i < toBecleandImages.size(); i++) {
            paths[i] = toBecleandImages.get(i).getPath();
        }
        // Cloud requests are sent before the local rows go, while the image files can still be
        // read for their SHA-1.
        if (mIsDeleteCloudImage) {
            deleteCloudImages(paths);
        }
        // Thumbnail and SIFT paths are optional on a model; empty or null ones are skipped.
        for (int i = 0; i < toBecleandImages.size(); i++) {
            ImageModel model = toBecleandImages.get(i);
            if (!TextUtils.isEmpty(model.getThumbnailFilePath())) {
                new File(model.getThumbnailFilePath()).delete();
            }
            if (!TextUtils.isEmpty(model.getSiftFilePath())) {
                new File(model.getSiftFilePath()).delete();
            }
        }
        // The boolean result is not looked at here.
        deleteImages(paths);
        // Every model in the batch is reported whatever the delete count was.
        if (mCleanListener != null) {
            for (ImageModel model : toBecleandImages) {
                mCleanListener.onItemCleaned(model);
            }
        }
    }

    @Override
    public void run() {
        startClean();
    }
}
