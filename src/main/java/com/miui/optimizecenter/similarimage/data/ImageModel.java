/*
 * A plain data holder for one scanned image. It stores paths to the original file, its thumbnail
 * and a sift file, along with its size, modification time and a category type. Each instance takes
 * a sequential id, shared across the process, when it is constructed. The type constants decide
 * which list SimilarImageDataManager keeps the model in.
 */
package com.miui.optimizecenter.similarimage.data;

import java.util.concurrent.atomic.AtomicInteger;

public class ImageModel {
    private static AtomicInteger sIdAtomicInteger = new AtomicInteger();

    /**
     * 相似图片
     */
    public static final int IMAGE_SIMILAR = 1;

    /**
     * 亮度异常
     */
    public static final int IMAGE_BRIGHTNESS_ABNORMAL = 2;

    /**
     * 无用图片
     */
    public static final int IMAGE_TEDIOUT = 3;

    /**
     * 截图
     */
    public static final int IMAGE_SCREENSHOT = 4;

    /**
     * 原图文件路径
     */
    private String mFilePath;

    /**
     * 缩略图文件路径
     */
    private String mThumbnailFilePath;

    private String mSiftFilePath;


    /**
     * 原图文件大小
     */
    private long mFileSize = 0;

    /**
     * 修改时间
     */
    private long mLastModified = 0;

    /**
     * Taken from a shared atomic counter, so ids start at 0 and stay distinct across threads
     * within the process.
     */
    private int id = sIdAtomicInteger.getAndIncrement();


    /**
     * 类型
     */
    public int imageType;



    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * 比较两个ImageModel是否相等<br>
     * 当两个ImageModel的文件路径，和文件大小都相等时即认为相等
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (!(o instanceof ImageModel)) {
            return false;
        }
        // Ids are ignored, so two separate model objects for the same file compare equal. The
        // List.remove calls in SimilarImageDataManager depend on this.
        ImageModel imageModel = (ImageModel) o;
        return imageModel.getSize() == getSize() && imageModel.getPath().equals(getPath());
    }

    public int getId() {
        return id;
    }

    public int getImageType() {
        return imageType;
    }

    public long getLastModified() {
        return mLastModified;
    }

    public String getPath() {
        return mFilePath;
    }



    public String getSiftFilePath(){
        return mSiftFilePath;
    }
    public long getSize() {
        return mFileSize;
    }

    public String getThumbnailFilePath() {
        return mThumbnailFilePath;
    }

    /**
     * Must be one of the IMAGE_ constants for SimilarImageDataManager.remove to find the model;
     * any other value is ignored there.
     */
    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void setLastModified(long lastModified) {
        mLastModified = lastModified;
    }

    public void setPath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public void setSiftFilePath(String siftFilePath){
        this.mSiftFilePath = siftFilePath;
    }


    public void setSize(long size) {
        mFileSize = size;
    }

    public void setThumbnailFilePath(String mThumbnailFilePath) {
        this.mThumbnailFilePath = mThumbnailFilePath;
    }

}
